// Stand-in of the app's backend: visitors a park's authorized user registers (cars and persons with a pass), their arrival and departure, fees.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Routes registered on a StandInServer read and change the shared State's visit list, and every
 * status they report comes from state(), which works from the cancelled flag, the in and out times
 * and State.now(). record checks the park's visitor config and the form, then appends a visit;
 * history pages the list newest first. carAt and pass are driven by gate and guard events: they
 * mark a due visit as come or left and push a message to the user who registered it. A car's entry
 * (type 1) stores the gate record's recordID on the visit, and only after that can its exit and
 * amount() find the visit.
 */
final class VisitorApi {

	/**
	 * A registered visit: visitorType 0 a car, 1 a person (with a car when plate is set); visitTimeType 0 a whole day
	 * (visitTime), 1 a period. It is due from..to; a car is matched at the gate, a person by the pass code (qrcode).
	 */
	static final class Visit {
		int visitID, userID, parkID, visitorType, visitTimeType, visitorsex, lockParkingSpace, recordID;
		String plate = "", carUnit = "", visitorPhone = "", qrcode = "", visitTime = "", visitstarttime = "", visitendtime = "";
		Date from, to, createTime, inTime, outTime;
		boolean cancelled;
	}

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private VisitorApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/authVisitorParkList", r -> Reply.ok("parks", parks(st, r.user).stream().map(p -> Map.of("parkID", p.parkID,
				"parkName", p.parkName, "address", p.address, "spaceCount", st.freeSpaces(p))).toList()));
		s.route("/home/visitor/getvisitorconfig", r -> {
			Park p = st.parks.get(r.i("parkID", 0));
			if (p == null || p.visitConfig == null) {
				throw new Fail("该停车场未开通访客登记");
			}
			return Reply.ok("visitConfig", p.visitConfig);
		});
		s.route("/home/recordvisitor", r -> record(st, r));
		s.route("/home/visitor/getvisitorhistory", r -> history(st, r));
		s.route("/home/visitor/cancelvisitor", r -> cancel(st, r));
		s.route("/home/askVisitorAmount", r -> amount(st, r));
	}

	/** 1 came and left, 2 came (not left), 3 not come and overdue, 4 not come yet, 5 cancelled. */
	static int state(State s, Visit v) {
		if (v.cancelled) {
			return 5;
		}
		if (v.inTime != null) {
			return v.outTime != null ? 1 : 2;
		}
		return s.now().after(v.to) ? 3 : 4;
	}

	/** Parks that take visitors where the user's auth application passed (State.authStates 2). */
	static List<Park> parks(State s, User u) {
		List<Park> list = new ArrayList<>();
		for (Park p : s.parks.values()) {
			String prefix = u.userID + ":" + p.parkID + ":";
			if (p.visitConfig != null && s.authStates.entrySet().stream().anyMatch(e -> e.getKey().startsWith(prefix) && e.getValue() == 2)) {
				list.add(p);
			}
		}
		return list;
	}

	/** A visit as the app's VisitCar (times as text). */
	static Map<String, Object> json(State s, Visit v) {
		SimpleDateFormat f = new SimpleDateFormat(TIME);
		int state = state(s, v);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("visitID", v.visitID);
		m.put("parkID", v.parkID);
		m.put("parkName", s.parks.get(v.parkID).parkName);
		m.put("operatorID", v.userID);
		m.put("visitorType", v.visitorType);
		m.put("carUnit", v.carUnit);
		m.put("visitorsex", v.visitorsex);
		m.put("visitorPhone", v.visitorPhone);
		m.put("plate", v.plate);
		m.put("lockParkingSpace", v.lockParkingSpace);
		m.put("qrcode", v.qrcode);
		m.put("visitTimeType", v.visitTimeType);
		m.put("visitTime", v.visitTime);
		m.put("visitstarttime", v.visitstarttime);
		m.put("visitendtime", v.visitendtime);
		m.put("createTime", f.format(v.createTime));
		m.put("inTime", v.inTime == null ? "" : f.format(v.inTime));
		m.put("outTime", v.outTime == null ? "" : f.format(v.outTime));
		m.put("visitState", state);
		m.put("isVisited", state <= 2 ? 1 : 0);
		return m;
	}

	/** Registers a visit after the park's visitor config and the form's rules; a person gets a pass code (visitQRCode). */
	static Reply record(State s, Req r) throws Fail {
		Park p = s.parks.get(r.i("parkID", 0));
		if (p == null || !parks(s, r.user).contains(p)) {
			throw new Fail("您不是该停车场的授权用户,不能登记访客");
		}
		Visit v = new Visit();
		v.visitorType = r.i("visitorType", 0);
		boolean person = v.visitorType == 1, withCar = !person || r.i("hasCarFlag", 1) == 0;
		if (person && p.visitConfig.get("humanVisitFlag").getAsInt() != 1) {
			throw new Fail("该停车场不支持人员访客登记");
		}
		v.carUnit = r.s("carUnit");
		if (person && v.carUnit.isEmpty()) {
			throw new Fail("请填写访客姓名！");
		}
		v.visitorPhone = r.s("visitorPhone");
		if (!v.visitorPhone.isEmpty() && !v.visitorPhone.matches(s.rules.telNumberRegExp)) {
			throw new Fail("手机号格式不正确，请重新输入！");
		}
		if (withCar) {
			v.plate = r.s("plate").toUpperCase();
			if (!v.plate.matches(s.rules.plateNumberRegExp)) {
				throw new Fail(String.format("车牌号%s格式错误，请重新填写。", v.plate));
			}
			for (Visit o : s.visits) {
				if (o.parkID == p.parkID && o.plate.equals(v.plate) && state(s, o) == 4) {
					throw new Fail("车辆" + v.plate + "已有未到访的登记");
				}
			}
			v.lockParkingSpace = r.i("lockParkingSpace", 0);
			if (v.lockParkingSpace == 1 && p.visitConfig.get("useSelfParkSpaceFlag").getAsInt() == 3) {
				throw new Fail("访客车辆不能使用自有车位");
			}
		}
		v.visitTimeType = r.i("visitTimeType", 0);
		try {
			if (v.visitTimeType == 0) {
				v.visitTime = r.need("visitTime");
				v.from = new SimpleDateFormat("yyyy-MM-dd").parse(v.visitTime);
				v.to = new Date(v.from.getTime() + 86400000L);
				if (!v.to.after(s.now())) {
					throw new Fail("预约时间不可早于今天");
				}
			} else {
				v.visitstarttime = r.need("visitstarttime");
				v.visitendtime = r.need("visitendtime");
				v.from = new SimpleDateFormat(TIME).parse(v.visitstarttime);
				v.to = new SimpleDateFormat(TIME).parse(v.visitendtime);
				if (v.to.getTime() - v.from.getTime() < 3600000L) {
					throw new Fail("结束时间与起始时间需至少相隔1个小时");
				}
				if (!v.to.after(s.now())) {
					throw new Fail("结束时间不能早于当前时间");
				}
				v.visitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(v.from) + "-" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(v.to);
			}
		} catch (ParseException e) {
			throw new Fail("预约时间格式错误");
		}
		v.visitID = s.newID();
		v.userID = r.user.userID;
		v.parkID = p.parkID;
		v.visitorsex = r.i("visitorsex", 0);
		v.createTime = s.now();
		while (person && v.qrcode.isEmpty()) {
			String code = String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
			if (s.visits.stream().noneMatch(o -> o.qrcode.equals(code))) {
				v.qrcode = code;
			}
		}
		s.visits.add(v);
		return Reply.ok("visitQRCode", v.qrcode, "visitID", v.visitID).msg("访客登记成功");
	}

	/** The user's visits (a park's, or all for parkID 0), come (isVisited 1) or not, newest first, by 1-based pages. */
	static Reply history(State s, Req r) {
		int parkID = r.i("parkID", 0), visited = r.i("isVisited", 0), rows = r.i("rows", 15), page = Math.max(1, r.i("curPage", 1));
		rows = rows > 0 ? rows : 15;
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = s.visits.size() - 1; i >= 0; i--) {
			Visit v = s.visits.get(i);
			if (v.userID == r.user.userID && (parkID <= 0 || v.parkID == parkID) && (state(s, v) <= 2 ? 1 : 0) == visited) {
				all.add(json(s, v));
			}
		}
		int total = Math.max(1, (all.size() + rows - 1) / rows);
		int from = Math.min(all.size(), (page - 1) * rows);
		return Reply.ok("pageInfo", Map.of("currentPage", Math.min(page, total), "totalPage", total),
				"appVisitors", new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
	}

	/** Cancels a visit not come yet. */
	static Reply cancel(State s, Req r) throws Fail {
		int id = r.i("visitorID", 0);
		for (Visit v : s.visits) {
			if (v.visitID == id && v.userID == r.user.userID) {
				int state = state(s, v);
				if (state != 4) {
					throw new Fail(state == 5 ? "该登记已取消" : state == 3 ? "该登记已过期" : "访客已到访,不能取消");
				}
				v.cancelled = true;
				return Reply.ok().msg("取消登记成功");
			}
		}
		throw new Fail("未找到该访客登记");
	}

	/** What a visitor's car in the park owes now, as the app's OrderBO (order), for the user who registered it. */
	static Reply amount(State s, Req r) throws Fail {
		Record in = s.openRecord(r.need("plate"));
		int parkID = r.i("parkID", 0);
		for (Visit v : s.visits) {
			if (in != null && v.userID == r.user.userID && v.recordID == in.recordID && (parkID <= 0 || parkID == in.parkID)) {
				return Reply.ok("order", OrderApi.orderJson(s, in));
			}
		}
		throw new Fail("未查到该访客车辆的停车记录");
	}

	/** The gate let a car in (type 1) or out (2): a visit due for it comes or leaves, and its user is told (visitorCarMsg). */
	static void carAt(State s, Record r, int type) {
		for (Visit v : s.visits) {
			boolean hit = type == 1 ? v.parkID == r.parkID && v.plate.equals(r.plate) && state(s, v) == 4 && !s.now().before(v.from)
					: v.recordID == r.recordID && v.inTime != null && v.outTime == null;
			if (hit) {
				if (type == 1) {
					v.inTime = r.inTime;
					v.recordID = r.recordID;
				} else {
					v.outTime = r.outTime;
				}
				Park p = s.parks.get(r.parkID);
				String title = type == 1 ? "访客车辆入场" : "访客车辆离场";
				String text = "您登记的访客车辆" + r.plate + "于" + new SimpleDateFormat(TIME).format(s.now()) + (type == 1 ? "进入" : "离开") + p.parkName;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("parkID", p.parkID);
				m.put("parkName", p.parkName);
				m.put("appUserID", v.userID);
				m.put("plate", r.plate);
				m.put("type", type);
				m.put("isOwner", 0);
				m.put("appState", p.appState);
				m.put("carState", type == 1 ? 1 : 0);
				m.put("recordID", r.recordID);
				m.put("recordTime", type == 1 ? r.inTime : r.outTime);
				m.put("visitorID", v.visitID);
				m.put("msg", text);
				m.put("msgTitle", title);
				m.put("msgTime", s.now());
				s.push(v.userID, "visitorCarMsg", title, text, StandInServer.GSON.toJson(m));
				return;
			}
		}
	}

	/**
	 * The park's guard checks a person's pass code: a visit due comes, one come without its car leaves; its user is told
	 * (visitorMsg, type 0 came, 1 left). False when the code lets no one through.
	 */
	static boolean pass(State s, String code) {
		for (Visit v : s.visits) {
			if (!code.isEmpty() && v.qrcode.equals(code)) {
				int state = state(s, v);
				boolean come = state == 4 && !s.now().before(v.from);
				if (!come && (state != 2 || v.recordID > 0)) {
					return false;
				}
				if (come) {
					v.inTime = s.now();
				} else {
					v.outTime = s.now();
				}
				Park p = s.parks.get(v.parkID);
				String title = come ? "访客到访" : "访客离开";
				String text = "您登记的访客" + v.carUnit + (come ? "已到访" : "已离开") + p.parkName;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("parkID", p.parkID);
				m.put("parkName", p.parkName);
				m.put("type", come ? 0 : 1);
				m.put("visitorID", v.visitID);
				m.put("visitorTime", s.now());
				m.put("msg", text);
				m.put("msgTitle", title);
				m.put("msgTime", s.now());
				s.push(v.userID, "visitorMsg", title, text, StandInServer.GSON.toJson(m));
				return true;
			}
		}
		return false;
	}
}
