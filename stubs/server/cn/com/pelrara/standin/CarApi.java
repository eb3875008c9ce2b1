// Stand-in of the app's backend: plates and cars of a user (own and shared), where they are parked, locking.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Binding;
import cn.com.pelrara.standin.State.Car;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CarApi {

	private CarApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/myCarsWithShare", r -> Reply.ok("appCarsWithShare", carsOf(st, r.user)));
		s.route("/home/getMyCars", r -> Reply.ok("appCars", carsOf(st, r.user), "AppMyCarParkInfo", carInfos(st, r.user)));
		s.route("/home/addPlate", r -> addPlate(st, r));
		s.route("/home/bindPlate", r -> r.i("plateOperationType", 1) == 2 ? unbind(st, r) : addPlate(st, r));
		s.route("/home/lockCar", r -> lockCar(st, r));
		s.route("/home/getAuthInfo", r -> Reply.ok("list", authTypes(st, r.user, st.parks.get(r.i("parkID", 0)))));
		s.route("/home/getCarCertificate", r -> certificate(st, r));
		s.route("/home/carCertificate", r -> applyCertificate(st, r));
		s.route("/home/carDetail", r -> carDetail(st, r));
		s.route("/home/v3api/getCarParkInfo", r -> carParkInfo(st, r));
		s.route("/home/shareCar", r -> shareCar(st, r));
		s.route("/home/deleteShareCar", r -> deleteShare(st, r));
		s.route("/home/updateExtraState", r -> {
			r.user.extraState = r.i("value", r.user.extraState);
			return Reply.ok("extraState", r.user.extraState);
		});
	}

	/** A user's tie to a car as the app's AppCar. */
	static Map<String, Object> appCar(State s, Binding b) {
		Car c = s.car(b.plate);
		Record in = s.openRecord(b.plate);
		Record last = in;
		for (Record r : s.records) {
			if (r.plate.equals(b.plate) && (last == null || r.inTime.after(last.inTime))) {
				last = r;
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("carID", c.carID);
		m.put("plateNo", c.plate);
		m.put("carBrand", c.carBrand);
		m.put("carModel", c.carModel);
		m.put("userType", b.userType);
		m.put("isLock", c.isLock);
		m.put("carState", s.carState(b));
		m.put("certificateState", c.certifiedUserID == b.userID || c.certifiedUserID == b.shareFrom ? c.certificateState : -1);
		m.put("parkID", in == null ? 0 : in.parkID);
		if (in != null) {
			Park p = s.parks.get(in.parkID);
			m.put("parkName", p.parkName);
			m.put("appState", p.appState);
			m.put("inRoadSidePark", p.isRoadSide);
			m.put("stayParkingspaceCode", in.spaceCode);
		}
		if (last != null) {
			Park p = s.parks.get(last.parkID);
			m.put("lastRecordTime", last.outTime != null ? last.outTime : last.inTime);
			m.put("lastCoordX", p.coordinateX);
			m.put("lastCoordY", p.coordinateY);
		}
		return m;
	}

	static List<Map<String, Object>> carsOf(State s, User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Binding b : s.bindingsOf(u)) {
			list.add(appCar(s, b));
		}
		return list;
	}

	/** Cars as AppNewMyCarInfo, each with the parks it has stayed in and their auth types (AppMyCarParkInfo). */
	static List<Map<String, Object>> carInfos(State s, User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Binding b : s.bindingsOf(u)) {
			Car c = s.car(b.plate);
			Record in = s.openRecord(b.plate);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("carID", c.carID);
			m.put("plate", c.plate);
			m.put("carBrand", c.carBrand);
			m.put("carModel", c.carModel);
			m.put("carState", s.carState(b));
			m.put("carCertificateState", c.certificateState);
			m.put("isLock", c.isLock);
			m.put("inPark", in == null ? 0 : in.parkID);
			Map<Integer, Map<String, Object>> parks = new LinkedHashMap<>();
			for (int i = s.records.size() - 1; i >= 0; i--) {
				Record r = s.records.get(i);
				if (r.plate.equals(c.plate) && !parks.containsKey(r.parkID)) {
					Park p = s.parks.get(r.parkID);
					List<Map<String, Object>> auths = authTypes(s, u, p);
					parks.put(p.parkID, Map.of("parkID", p.parkID, "parkName", p.parkName,
							"isFav", s.favorites.contains(u.userID + ":" + p.parkID) ? 1 : 0, "authList", auths));
				}
			}
			m.put("parkInfo", new ArrayList<>(parks.values()));
			list.add(m);
		}
		return list;
	}

	/** The park's auth types (AppParkAuthType) with the state of the user's application (-1 none, 1 in review, 2 passed, 3 refused). */
	static List<Map<String, Object>> authTypes(State s, User u, Park p) {
		List<Map<String, Object>> list = new ArrayList<>();
		if (p != null) {
			for (JsonObject a : p.authTypes) {
				Map<String, Object> t = new LinkedHashMap<>();
				t.put("parkID", p.parkID);
				t.put("parkName", p.parkName);
				t.put("authTypeID", a.get("authTypeID").getAsInt());
				t.put("authTypeName", a.get("authTypeName").getAsString());
				t.put("applyKey", a.get("applyKey").getAsString());
				t.put("noNeedPlate", a.get("noNeedPlate").getAsInt());
				t.put("state", s.authStates.getOrDefault(u.userID + ":" + p.parkID + ":" + t.get("authTypeID"), -1));
				list.add(t);
			}
		}
		return list;
	}

	/** A park that has the plate as a fixed user's car, with that auth type (carParkInfo), unless the user passed it already. */
	static Reply carParkInfo(State s, Req r) throws Fail {
		String plate = r.need("plate").toUpperCase();
		for (Park p : s.parks.values()) {
			Integer type = p.fixedPlates.get(plate);
			if (type != null) {
				for (Map<String, Object> a : authTypes(s, r.user, p)) {
					if (type.equals(a.get("authTypeID")) && !Integer.valueOf(2).equals(a.get("state"))) {
						return Reply.ok("carParkInfo", Map.of("parkID", p.parkID, "parkName", p.parkName,
								"isFav", s.favorites.contains(r.user.userID + ":" + p.parkID) ? 1 : 0, "authList", List.of(a)));
					}
				}
			}
		}
		return Reply.ok();
	}

	/** Locks (lockflag 1) or unlocks (0) a car parked in the park; needs the owner certificate ("owner" in the failure). */
	static Reply lockCar(State s, Req r) throws Fail {
		Binding b = s.binding(r.user, r.need("plate"));
		int flag = r.i("lockflag", 1);
		if (b == null) {
			throw new Fail("您未绑定该车辆");
		}
		Record in = s.openRecord(b.plate);
		if (in == null || in.parkID != r.i("parkID", 0)) {
			throw new Fail("车辆不在该停车场内");
		}
		if (!s.certified(b)) {
			throw new Fail("请先进行车主认证", "owner", 1);
		}
		if (s.parks.get(in.parkID).isRoadSide == 1) {
			throw new Fail("路边停车不支持锁车");
		}
		s.lock(s.car(b.plate), in, r.user, flag);
		return Reply.ok().msg(flag == 1 ? "锁车成功" : "解锁成功");
	}

	/** The owner certificate the user sent for the plate (CarCertificateData), if any. */
	static Reply certificate(State s, Req r) throws Fail {
		Binding b = s.binding(r.user, r.need("plate"));
		if (b == null) {
			throw new Fail("您未绑定该车辆");
		}
		Car c = s.car(b.plate);
		return c.certificate != null && c.certifiedUserID == r.user.userID ? Reply.ok("CarCertificateData", c.certificate) : Reply.ok();
	}

	/** Photo parts of an owner certificate and the AppCarCertificate keys they are served under. */
	private static final String[][] PHOTOS = {{"vLicence", "drivingLicenseImagepath"}, {"dLicence", "licenseNoImagepath"},
			{"idCardFace", "idcardFaceImagepath"}, {"idCardCon", "idcardConImagepath"}};

	/** An owner certificate (texts and photos, multipart) goes into review (state 2); the back office passes or refuses it. */
	static Reply applyCertificate(State s, Req r) throws Fail {
		Binding b = s.binding(r.user, r.need("plate"));
		if (b == null) {
			throw new Fail("您未绑定该车辆");
		}
		Car c = s.car(b.plate);
		if (c.certificateState == 1 && c.certifiedUserID != r.user.userID) {
			throw new Fail("该车辆已由其他车主认证");
		}
		Map<String, Object> cert = c.certificate != null && c.certifiedUserID == r.user.userID ? c.certificate : new LinkedHashMap<>();
		if (!cert.containsKey("drivingLicenseImagepath") && !r.files.containsKey("vLicence")) {
			throw new Fail("请上传行驶证照片。");
		}
		for (String[] photo : PHOTOS) {
			if (r.files.containsKey(photo[0])) {
				cert.put(photo[1], s.saveFile("certificate", c.plate.hashCode() + "-" + r.fileNames.get(photo[0]), r.files.get(photo[0])));
			}
		}
		cert.put("carBrand", r.s("carBrand"));
		cert.put("carSeries", r.s("carSeries"));
		cert.put("carEngine", r.s("carEngine"));
		cert.put("certificateRemark", "");
		c.certificate = cert;
		s.reviewCertificate(c.plate, r.user.userID, 2);
		return Reply.ok().msg("认证申请已提交");
	}

	/** A share as the app's AppCarShareInfo: shareTelNo (the other side's phone), userID (who shared), shareUserID (to whom). */
	static Map<String, Object> shareJson(State s, Binding share, String tel) {
		return Map.of("shareTelNo", tel == null ? "" : tel, "userID", share.shareFrom, "shareUserID", share.userID);
	}

	/** The car as CarDetail; its owner sees the shares he gave, a share user who shared it to him. */
	static Reply carDetail(State s, Req r) throws Fail {
		Binding b = s.binding(r.user, r.need("plate"));
		if (b == null) {
			throw new Fail("您未绑定该车辆");
		}
		Car c = s.car(b.plate);
		List<Map<String, Object>> shares = new ArrayList<>();
		for (Binding o : s.bindings) {
			if (o.plate.equals(b.plate) && o.userType == 2 && o.shareFrom == r.user.userID) {
				shares.add(shareJson(s, o, o.userID == 0 ? o.tel : s.users.get(o.userID).telNo));
			}
		}
		if (b.userType == 2) {
			User from = s.users.get(b.shareFrom);
			shares.add(shareJson(s, b, from == null ? "" : from.telNo));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("plate", c.plate);
		m.put("userType", b.userType);
		m.put("isLock", c.isLock);
		m.put("carState", s.carState(b));
		m.put("carCertificateState", c.certifiedUserID == r.user.userID ? c.certificateState : -1);
		m.put("carShareInfo", shares);
		return Reply.ok("carDetail", m);
	}

	/** The owner shares his car with a phone; an unregistered phone gets it at its first login (failure with notRegister 1). */
	static Reply shareCar(State s, Req r) throws Fail {
		Binding b = s.binding(r.user, r.need("plate"));
		String tel = r.need("telNo");
		if (b == null || b.userType != 1) {
			throw new Fail("只有车主才能共享车辆");
		}
		if (!tel.matches(s.rules.telNumberRegExp)) {
			throw new Fail("手机号格式不正确");
		}
		if (tel.equals(r.user.telNo)) {
			throw new Fail("不能共享给自己");
		}
		User to = s.userByTel(tel);
		for (Binding o : s.bindings) {
			if (o.plate.equals(b.plate) && (to != null ? o.userID == to.userID : tel.equals(o.tel))) {
				throw new Fail("该用户已绑定此车辆");
			}
		}
		Binding share = s.bind(to != null ? to.userID : 0, b.plate, 2, r.user.userID);
		share.tel = tel;
		if (to == null) {
			throw new Fail("该手机号未注册", "notRegister", "1");
		}
		String text = r.user.telNo + "将车辆" + b.plate + "共享给您";
		s.push(to.userID, "carShareMsg", "车辆共享", text, StandInServer.GSON.toJson(Map.of("msgTitle", "车辆共享",
				"msgContent", text, "msgTime", s.now())));
		return Reply.ok("notRegister", "0");
	}

	/** Ends a share: the owner who gave it (appUserID) or the user it was given to (shareUserID). */
	static Reply deleteShare(State s, Req r) throws Fail {
		String plate = r.need("plate"), tel = r.s("telNo");
		int from = r.i("appUserID", 0), to = r.i("shareUserID", 0);
		if (r.user.userID != from && r.user.userID != to) {
			throw new Fail("无权取消该共享");
		}
		boolean removed = s.bindings.removeIf(o -> o.plate.equalsIgnoreCase(plate) && o.userType == 2 && o.shareFrom == from
				&& (to > 0 ? o.userID == to : tel.equals(o.tel)));
		if (!removed) {
			throw new Fail("未找到该共享");
		}
		return Reply.ok();
	}

	/** Binds a plate to the user as his own car. */
	static Reply addPlate(State s, Req r) throws Fail {
		String plate = r.need("plate").toUpperCase();
		if (!plate.matches(s.rules.plateNumberRegExp)) {
			throw new Fail("车牌号:" + plate + "格式错误");
		}
		if (s.binding(r.user, plate) != null) {
			throw new Fail("您已绑定车辆:" + plate);
		}
		Car c = s.car(plate);
		if (!r.s("carBrand").isEmpty()) {
			c.carBrand = r.s("carBrand");
		}
		if (!r.s("carModel").isEmpty()) {
			c.carModel = r.s("carModel");
		}
		return Reply.ok("appCar", appCar(s, s.bind(r.user.userID, plate, 1, 0)));
	}

	/** Unbinds a plate; a locked car must be unlocked first; an owner's shares of it end with it. */
	static Reply unbind(State s, Req r) throws Fail {
		Binding b = s.binding(r.user, r.need("plate"));
		if (b == null) {
			throw new Fail("您未绑定该车辆");
		}
		if (b.userType == 1 && s.car(b.plate).isLock == 1) {
			throw new Fail("请先解锁，当解锁后才能进行删除的操作");
		}
		s.bindings.remove(b);
		s.bindings.removeIf(o -> o.shareFrom == r.user.userID && o.plate.equals(b.plate));
		return Reply.ok();
	}
}
