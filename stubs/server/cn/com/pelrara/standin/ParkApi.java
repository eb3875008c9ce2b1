// Stand-in of the app's backend: parks on the map (by place and keyword), park detail, favourites, auth at parks and the plates of a park's users.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Car;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParkApi {

	/** Parks the map shows around its centre when no keyword is given. */
	static final double MAP_METERS = 5000;

	/**
	 * A user's application for an auth type of a park (its state is in State.authStates: 1 in review, 2 passed, 3 refused).
	 * Once passed, plates holds the plates the park lets in for him: source 0 registered by the park, 1 added in the app,
	 * at most spaces of the latter.
	 */
	static final class ParkUser {
		int parkUserID, parkID, userID, authTypeID, spaces;
		String plate = "", userInfo = "";
		final Map<String, Integer> plates = new LinkedHashMap<>();
	}

	private ParkApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/public/newSearchParks", r -> Reply.ok("list", search(st, r)));
		s.route("/public/searchNearParks", r -> Reply.ok("list", page(st.parksNear(r.d("userX", 0), r.d("userY", 0), r.d("distance", 10000)), r, 15)
				.stream().map(p -> park(st, p, r.user)).toList()));
		s.route("/public/getParkInfo", r -> parkInfo(st, r));
		s.route("/home/updateFavoritePark", r -> favorite(st, r));
		s.route("/home/getFavoriteParks", r -> favorites(st, r));
		s.route("/home/v3api/getUserAuthType", r -> Reply.ok("authTypeList", authTypes(st, r.user, r.i("parkID", 0))));
		s.route("/home/v3api/userAuthApply", r -> authApply(st, r));
		s.route("/home/getParkUserID", r -> parkUserID(st, r));
		s.route("/home/getBindPlateByPark", r -> parkPlates(st, r));
		s.route("/home/getCarState", r -> {
			Record in = st.openRecord(r.need("plate"));
			return in != null && in.parkID == r.i("parkID", 0) ? Reply.ok("carRecord", Map.of("usedFlag", 0, "deviceType", 0)) : Reply.ok();
		});
		s.route("/home/removePlate", r -> removePlate(st, r));
		s.route("/home/updatePlate", r -> updatePlate(st, r));
		// registered after CarApi's: a plate sent for a park's user goes to that park's list, any other to the user's cars
		s.route("/home/addPlate", r -> r.i("parkUserID", 0) > 0 ? addParkPlate(st, r) : CarApi.addPlate(st, r));
	}

	/** One page of a list by the request's offset and rows. */
	static <T> List<T> page(List<T> all, Req r, int defaultRows) {
		int from = Math.max(0, Math.min(all.size(), r.i("offset", 0)));
		int rows = r.i("rows", defaultRows);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + (rows > 0 ? rows : defaultRows))));
	}

	/** A park as the app's Park, with the user's follow mark and its entrances. */
	static Map<String, Object> park(State s, Park p, User u) {
		Map<String, Object> m = s.parkJson(p);
		m.put("isFav", u != null && s.favorites.contains(u.userID + ":" + p.parkID) ? 1 : 0);
		m.put("coordinateEntrance", p.coordinateEntrance);
		m.put("rentCount", offers(s, p, 0));
		m.put("longRentCount", offers(s, p, 1));
		return m;
	}

	/** How many of the park's spaces are offered now for a rent type (0 single, 1 long), as the rentable list has them. */
	static int offers(State s, Park p, int rentType) {
		int n = 0;
		for (SpaceApi.Rent o : s.spaceBook.rents.values()) {
			try {
				if (o.space.parkID == p.parkID && o.space.offer == o && !o.paused && o.rentType == rentType
						&& SpaceApi.current(s, o.space) == null && (rentType == 1 || SpaceApi.window(s, o) != null)) {
					n++;
				}
			} catch (Fail f) {
				// an offer whose times do not parse is not offered
			}
		}
		return n;
	}

	/** Parks around the point whose name or address holds the keyword; without a keyword those within MAP_METERS. */
	static List<Map<String, Object>> search(State s, Req r) {
		String key = r.s("searchText");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Park p : s.parksNear(r.d("userX", 0), r.d("userY", 0), key.isEmpty() ? MAP_METERS : Double.MAX_VALUE)) {
			if (p.parkName.contains(key) || p.address.contains(key)) {
				list.add(park(s, p, r.user));
			}
		}
		return list;
	}

	/** The park a request names by UID (parks known by their outside id) or parkID. */
	static Park park(State s, Req r) throws Fail {
		String uid = r.s("UID");
		for (Park p : s.parks.values()) {
			if (uid.isEmpty() ? p.parkID == r.i("parkID", 0) : uid.equals(p.uid)) {
				return p;
			}
		}
		throw new Fail("停车场不存在");
	}

	/** Detail: the park (list[0]), its services, its first single and long rent offers and the functions its passed users have. */
	static Reply parkInfo(State s, Req r) throws Fail {
		Park p = park(s, r);
		List<JsonObject> services = new ArrayList<>();
		for (JsonObject o : p.services) {
			JsonObject item = o.deepCopy();
			item.addProperty("parkID", p.parkID);
			services.add(item);
		}
		Reply reply = Reply.ok("list", List.of(park(s, p, r.user)), "parkServiceList", services);
		Map<String, Object> single = SpaceApi.firstOffer(s, p, 0), longRent = SpaceApi.firstOffer(s, p, 1);
		if (single != null) {
			reply.put("rentableParkingSpace", single);
		}
		if (longRent != null) {
			reply.put("longRentableParkingSpace", longRent);
		}
		if (r.user != null && passed(s, r.user.userID, p.parkID) != null) {
			reply.put("userAuthFuncs", List.of(Map.of("funcID", 6, "funcName", "增删车牌"), Map.of("funcID", 2, "funcName", "访客登记")));
		}
		return reply;
	}

	/** Follows (isFavorite 1) or unfollows (0) a park; echoes parkID, or outParkUID when the park was named by UID. */
	static Reply favorite(State s, Req r) throws Fail {
		Park p = park(s, r);
		String key = r.user.userID + ":" + p.parkID;
		if (r.i("isFavorite", 1) == 1) {
			s.favorites.add(key);
		} else {
			s.favorites.remove(key);
		}
		return r.s("UID").isEmpty() ? Reply.ok("parkID", p.parkID) : Reply.ok("outParkUID", p.uid);
	}

	static Reply favorites(State s, Req r) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Park p : s.parks.values()) {
			if (s.favorites.contains(r.user.userID + ":" + p.parkID)) {
				list.add(park(s, p, r.user));
			}
		}
		return Reply.ok("list", page(list, r, 15));
	}

	static int state(State s, int userID, int parkID, int authTypeID) {
		return s.authStates.getOrDefault(userID + ":" + parkID + ":" + authTypeID, -1);
	}

	/**
	 * Auth types (AppParkAuthType) with the user's state (-1 none). Of one park; for parkID 0, those of every park he
	 * applied to or that has one of his plates as a fixed user's car.
	 */
	static List<Map<String, Object>> authTypes(State s, User u, int parkID) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Park p : s.parks.values()) {
			for (JsonObject a : p.authTypes) {
				int id = a.get("authTypeID").getAsInt(), state = state(s, u.userID, p.parkID, id);
				boolean fixed = false;
				for (State.Binding b : s.bindingsOf(u)) {
					fixed |= Integer.valueOf(id).equals(p.fixedPlates.get(b.plate));
				}
				if (parkID == p.parkID || parkID == 0 && (state != -1 || fixed)) {
					Map<String, Object> t = new LinkedHashMap<>();
					t.put("parkID", p.parkID);
					t.put("parkName", p.parkName);
					t.put("authTypeID", id);
					t.put("authTypeName", a.get("authTypeName").getAsString());
					t.put("applyKey", a.get("applyKey").getAsString());
					t.put("noNeedPlate", a.get("noNeedPlate").getAsInt());
					t.put("state", state);
					list.add(t);
				}
			}
		}
		return list;
	}

	/** An application for an auth type goes into review (state 1), with the plate and the details the user gave. */
	static Reply authApply(State s, Req r) throws Fail {
		Park p = s.parks.get(r.i("parkID", 0));
		int id = r.i("authTypeID", 0);
		JsonObject type = p == null ? null : authType(p, id);
		if (type == null) {
			throw new Fail("该车场没有此认证类型");
		}
		int state = state(s, r.user.userID, p.parkID, id);
		if (state == 1 || state == 2) {
			throw new Fail(state == 1 ? "您已提交申请" : "您已通过用户认证");
		}
		ParkUser pu = null;
		for (ParkUser o : s.parkUsers) {
			if (o.userID == r.user.userID && o.parkID == p.parkID && o.authTypeID == id) {
				pu = o;
			}
		}
		if (pu == null) {
			pu = new ParkUser();
			pu.parkUserID = s.newID();
			pu.userID = r.user.userID;
			pu.parkID = p.parkID;
			pu.authTypeID = id;
			s.parkUsers.add(pu);
		}
		pu.plate = r.s("plate").toUpperCase();
		pu.userInfo = r.s("userInfo");
		s.authStates.put(r.user.userID + ":" + p.parkID + ":" + id, 1);
		return Reply.ok();
	}

	static JsonObject authType(Park p, int id) {
		for (JsonObject a : p.authTypes) {
			if (a.get("authTypeID").getAsInt() == id) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The back office's review: passed (2), the park registers the plate applied with and the user's plates it has as
	 * fixed cars of that type, and allows as many more as the type's plateLimit; refused (3). The user is told (authMsg).
	 */
	static void review(State s, int userID, int parkID, int authTypeID, int result) {
		Park p = s.parks.get(parkID);
		for (ParkUser pu : s.parkUsers) {
			if (pu.userID == userID && pu.parkID == parkID && pu.authTypeID == authTypeID) {
				int state = result == 1 ? 2 : 3;
				s.authStates.put(userID + ":" + parkID + ":" + authTypeID, state);
				if (state == 2) {
					JsonObject type = authType(p, authTypeID);
					pu.spaces = type.has("plateLimit") ? type.get("plateLimit").getAsInt() : 1;
					if (!pu.plate.isEmpty()) {
						pu.plates.put(s.car(pu.plate).plate, 0);
					}
					for (State.Binding b : s.bindingsOf(s.users.get(userID))) {
						if (Integer.valueOf(authTypeID).equals(p.fixedPlates.get(b.plate))) {
							pu.plates.put(b.plate, 0);
						}
					}
				}
				String text = p.parkName + authType(p, authTypeID).get("authTypeName").getAsString() + "认证" + (state == 2 ? "已通过" : "未通过");
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("plate", pu.plate);
				m.put("parkID", parkID);
				m.put("parkName", p.parkName);
				m.put("state", state);
				m.put("msgTitle", "认证通知");
				m.put("msgTime", s.now());
				m.put("content", text);
				m.put("msg", text);
				s.push(userID, "authMsg", "认证通知", text, StandInServer.GSON.toJson(m));
			}
		}
	}

	/** The user's passed application at the park, or null. */
	static ParkUser passed(State s, int userID, int parkID) {
		for (ParkUser pu : s.parkUsers) {
			if (pu.userID == userID && pu.parkID == parkID && state(s, userID, parkID, pu.authTypeID) == 2) {
				return pu;
			}
		}
		return null;
	}

	/** The caller's passed application a plate request names (parkUserID, else parkID). */
	static ParkUser parkUser(State s, Req r) throws Fail {
		ParkUser pu = passed(s, r.user.userID, r.i("parkID", 0));
		if (pu == null || r.i("parkUserID", 0) > 0 && pu.parkUserID != r.i("parkUserID", 0)) {
			throw new Fail("您还不是该车场的认证用户");
		}
		return pu;
	}

	/** parkUserID of the park's user who has the plate. */
	static Reply parkUserID(State s, Req r) throws Fail {
		String plate = r.need("plate").toUpperCase();
		for (ParkUser pu : s.parkUsers) {
			if (pu.parkID == r.i("parkID", 0) && pu.plates.containsKey(plate)) {
				return Reply.ok("parkUserID", pu.parkUserID);
			}
		}
		throw new Fail("未找到该车牌的车场用户");
	}

	/** The plates of the caller at the park (AppCar: source, state 1 in this park), his add limit and quota, his parkUserID. */
	static Reply parkPlates(State s, Req r) throws Fail {
		ParkUser pu = parkUser(s, r);
		List<Map<String, Object>> cars = new ArrayList<>();
		for (Map.Entry<String, Integer> e : pu.plates.entrySet()) {
			Record in = s.openRecord(e.getKey());
			cars.add(Map.of("carID", s.car(e.getKey()).carID, "plateNo", e.getKey(), "parkID", pu.parkID, "source", e.getValue(),
					"state", in != null && in.parkID == pu.parkID ? 1 : 0));
		}
		return Reply.ok("appCars", page(cars, r, 15), "plateAddLimit", Map.of("limitType", pu.spaces > 0 ? 0 : 1),
				"parkSpaceNoUsed", pu.spaces, "parkUserID", pu.parkUserID);
	}

	static String plate(State s, String plate) throws Fail {
		plate = plate.toUpperCase();
		if (!plate.matches(s.rules.plateNumberRegExp)) {
			throw new Fail("车牌号:" + plate + "格式错误");
		}
		return plate;
	}

	/** A plate the user adds at the park, up to his quota. */
	static Reply addParkPlate(State s, Req r) throws Fail {
		ParkUser pu = parkUser(s, r);
		String plate = plate(s, r.need("plate"));
		if (pu.plates.containsKey(plate)) {
			throw new Fail("该车牌已添加");
		}
		if (pu.plates.values().stream().filter(v -> v == 1).count() >= pu.spaces) {
			throw new Fail(pu.spaces > 0 ? "当前车辆数已达最大限制" : "抱歉,暂时不能添加车辆!");
		}
		Car c = s.car(plate);
		if (!r.s("carBrand").isEmpty()) {
			c.carBrand = r.s("carBrand");
		}
		if (!r.s("carModel").isEmpty()) {
			c.carModel = r.s("carModel");
		}
		pu.plates.put(plate, 1);
		return Reply.ok();
	}

	/** Removes a plate the user added, unless the car is parked in the park. */
	static Reply removePlate(State s, Req r) throws Fail {
		ParkUser pu = parkUser(s, r);
		String plate = r.need("plate").toUpperCase();
		Integer source = pu.plates.get(plate);
		if (source == null || source != 1) {
			throw new Fail(source == null ? "该车牌未在车场登记" : "车场登记的车牌不能删除");
		}
		Record in = s.openRecord(plate);
		if (in != null && in.parkID == pu.parkID) {
			throw new Fail("车辆处于停放状态,请稍后再试!");
		}
		pu.plates.remove(plate);
		return Reply.ok();
	}

	/** Puts a new plate in the place of one of the user's plates at the park (same source and position). */
	static Reply updatePlate(State s, Req r) throws Fail {
		ParkUser pu = parkUser(s, r);
		String old = r.need("oldPlate").toUpperCase(), plate = plate(s, r.need("newPlate"));
		if (!pu.plates.containsKey(old)) {
			throw new Fail("该车牌未在车场登记");
		}
		if (pu.plates.containsKey(plate)) {
			throw new Fail(plate.equals(old) ? "新车牌与原车牌相同" : "该车牌已添加");
		}
		Map<String, Integer> plates = new LinkedHashMap<>(pu.plates);
		pu.plates.clear();
		plates.forEach((k, v) -> pu.plates.put(k.equals(old) ? s.car(plate).plate : k, v));
		return Reply.ok().msg("更换车辆成功!");
	}
}
