// Stand-in of the app's backend: input rules, app versions, weather, driving limits, parks near a point, parks' auth types and the user's applications, the oldest home's spaces and change-plate parks.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.City;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Version;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeApi {

	private HomeApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/app/common/getregexpinfo", r -> Reply.ok("telNumberRegExp", st.rules.telNumberRegExp,
				"plateNumberRegExp", st.rules.plateNumberRegExp));
		s.route("/public/checkVersion", r -> versions(st, r));
		s.route("/public/v3api/getWeatherInfo", r -> Reply.ok("weatherResult", weatherJson(st, city(st, r))));
		s.route("/public/v3api/getLocationInfo", r -> locationInfo(st, r));
		s.route("/public/getParksCount", r -> parksCount(st, r));
		s.route("/public/getLimitCar", r -> limit(st, city(st, r), Reply.ok()));
		s.route("/home/getParkAuthType", r -> Reply.ok("parkAuthTpyeList", CarApi.authTypes(st, r.user, st.parks.get(r.i("parkID", 0)))));
		s.route("/home/getUserAuth", r -> Reply.ok("userOwnerList", userAuths(st, r.user)));
		s.route("/home/parkingSpaces", r -> spaces(st, r.user));
		s.route("/home/changeplateparks", r -> Reply.ok("list", changePlateParks(st, r.user)));
		// the packages behind the versions' download addresses (small stand-ins of the APKs)
		for (Version v : st.versions) {
			st.files.put("/files/app/" + v.fileName, ("versionName=" + v.versionName + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	private static City city(State s, Req r) {
		return s.city(r.s("cityName"), r.d("coordX", 0), r.d("coordY", 0));
	}

	/** Versions of the app type newer than the caller's, newest first (data.list of AppVersion). */
	static Reply versions(State s, Req r) {
		int code = r.i("versionCode", 0), type = r.i("appType", 4);
		List<Map<String, Object>> list = new ArrayList<>();
		List<Version> sorted = new ArrayList<>(s.versions);
		sorted.sort((a, b) -> b.versionCode - a.versionCode);
		for (Version v : sorted) {
			if (v.appType == type && v.versionCode > code) {
				list.add(Map.of("versionCode", v.versionCode, "versionName", v.versionName, "remark", v.remark,
						"fileSize", v.fileSize, "downloadUrl", s.baseUrl + "/files/app/" + v.fileName));
			}
		}
		return Reply.ok("list", list);
	}

	/**
	 * The weather of the city's day in the weather service's format (results[0].weather_data, today first, dated
	 * "周一 06月03日 (实时：26℃)", temperature "31 ~ 20℃"; index 洗车). The seed's days repeat as a cycle.
	 */
	static String weatherJson(State s, City c) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(s.now());
		long day = (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET)) / 86400000L;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		JsonArray days = new JsonArray();
		JsonObject today = c.weather.get((int) (day % c.weather.size()));
		for (int i = 0; i < 3; i++) {
			JsonObject w = c.weather.get((int) ((day + i) % c.weather.size()));
			int high = w.get("high").getAsInt(), low = w.get("low").getAsInt();
			String date = new SimpleDateFormat(i == 0 ? "E MM月dd日" : "E", Locale.CHINA).format(cal.getTime());
			if (i == 0) {
				date += " (实时：" + Math.round(low + (high - low) * Math.max(0, 1 - Math.abs(hour - 14) / 10.0)) + "℃)";
			}
			JsonObject o = new JsonObject();
			o.addProperty("date", date);
			o.addProperty("weather", w.get("weather").getAsString());
			o.addProperty("temperature", high + " ~ " + low + "℃");
			days.add(o);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject wash = new JsonObject();
		wash.addProperty("title", "洗车");
		wash.addProperty("zs", today.get("wash").getAsString());
		JsonArray index = new JsonArray();
		index.add(wash);
		JsonObject result = new JsonObject();
		result.addProperty("currentCity", c.name);
		result.add("index", index);
		result.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(result);
		JsonObject root = new JsonObject();
		root.addProperty("error", 0);
		root.addProperty("status", "success");
		root.add("results", results);
		return root.toString();
	}

	/** limitNum: today's restricted tail numbers ("1,6"); no key on a day without limits. */
	static Reply limit(State s, City c, Reply reply) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(s.now());
		int weekday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		String tails = weekday < c.limits.size() ? c.limits.get(weekday) : "";
		return tails.isEmpty() ? reply : reply.put("limitNum", tails);
	}

	/** Parks and free spaces near the point, today's limit and the weather. */
	static Reply locationInfo(State s, Req r) {
		double x = r.d("coordX", 0), y = r.d("coordY", 0);
		List<Park> near = s.parksNear(x, y, s.rules.nearMeters);
		int spaces = 0;
		for (Park p : near) {
			spaces += s.freeSpaces(p);
		}
		City c = city(s, r);
		return limit(s, c, Reply.ok("parkCount", near.size(), "spaceCount", spaces, "weatherResult", weatherJson(s, c)));
	}

	/** The user's applications for parks' auth types (AppUserAuth: parkID, authTypeID, state 1 in review, 2 passed, 3 refused). */
	static List<Map<String, Object>> userAuths(State s, State.User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Integer> e : s.authStates.entrySet()) {
			String[] k = e.getKey().split(":");
			if (Integer.parseInt(k[0]) == u.userID) {
				list.add(Map.of("parkID", Integer.parseInt(k[1]), "authTypeID", Integer.parseInt(k[2]), "state", e.getValue()));
			}
		}
		return list;
	}

	/** The oldest home's spaces card (ParkingSpaceReservationBO): the user's spaces offered for rent, with their current tenant, and his reservations. */
	static Reply spaces(State s, State.User u) {
		SpaceApi.tick(s);
		List<Map<String, Object>> published = new ArrayList<>(), reserved = new ArrayList<>();
		for (SpaceApi.Space sp : s.spaceBook.spaces) {
			if (SpaceApi.owner(s, sp) == u && sp.offer != null && !sp.offer.paused) {
				SpaceApi.Reservation v = SpaceApi.current(s, sp);
				Park p = s.parks.get(sp.parkID);
				published.add(v != null ? SpaceApi.reservationJson(s, v, u) : Map.of("parkID", p.parkID, "parkName", p.parkName,
						"parkingSpaceCode", sp.parkingSpaceCode, "rentID", sp.offer.rentID, "rentType", sp.offer.rentType, "state", 0,
						"rentRemark", SpaceApi.rentStateOf(s, sp)[1]));
			}
		}
		for (List<Map<String, Object>> l : PersonApi.myReservations(s, u).values()) {
			reserved.addAll(l);
		}
		return Reply.ok("publishedParkingSpaceList", published, "reservedParkingSpaceList", reserved);
	}

	/** Parks where the user is a fixed user who may change the plates the park lets in (ParkBO). */
	static List<Map<String, Object>> changePlateParks(State s, State.User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (ParkApi.ParkUser pu : s.parkUsers) {
			if (pu.userID == u.userID && list.stream().noneMatch(m -> m.get("parkID").equals(pu.parkID))) {
				list.add(Map.of("parkID", pu.parkID, "parkName", s.parks.get(pu.parkID).parkName));
			}
		}
		return list;
	}

	/** parkCount and parkPoints (ParkPoint) of the parks near the point. */
	static Reply parksCount(State s, Req r) {
		List<Park> near = s.parksNear(r.d("coordX", 0), r.d("coordY", 0), s.rules.nearMeters);
		List<Map<String, Object>> points = new ArrayList<>();
		for (Park p : near) {
			points.add(Map.of("coordX", p.coordinateX, "coordY", p.coordinateY, "dataType", 0));
		}
		return Reply.ok("parkCount", near.size(), "parkPoints", points);
	}
}
