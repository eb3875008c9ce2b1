// Stand-in of the app's backend: my spaces and reservations, renewing an owned space, balance changes (rent income, withdrawals), withdrawing, space identity lookups.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.SpaceApi.Change;
import cn.com.pelrara.standin.SpaceApi.Rent;
import cn.com.pelrara.standin.SpaceApi.Reservation;
import cn.com.pelrara.standin.SpaceApi.Space;
import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.Sms;
import cn.com.pelrara.standin.State.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PersonApi {

	/** functionType of the SMS code a withdrawal needs (the app sends 4, as for binding a phone). */
	static final int FOR_WITHDRAW = 4;

	private PersonApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/parkingSpaceAuth/query", r -> mySpaces(st, r));
		s.route("/home/apiV3/getParkSpaceInfo", r -> homeSpaces(st, r));
		s.route("/home/appParkingSpaceOrder/query", r -> renewOrders(st, r));
		s.route("/home/getParkSpaceInfo", r -> spaceInfo(st, r));
		s.route("/home/appParkingSpaceOrder/add", r -> addRenewBill(st, r));
		s.route("/home/getchangelist", r -> changes(st, r));
		s.route("/home/exchangecash", r -> withdraw(st, r));
		s.route("/home/getMyStockCars", r -> Reply.ok("myStockCars", stockCars(st, r)));
		s.route("/home/getMyCarsByParkID", r -> Reply.ok("appCars", CarApi.carsOf(st, r.user)));
		s.route("/home/getParkSpaceAuthInfo", r -> Reply.ok("parkSpaceAuthList", CarApi.authTypes(st, r.user, st.parks.get(r.i("parkID", 0)))));
	}

	/** The balance: rent incomes less withdrawals not returned or cancelled. */
	static BigDecimal balance(State s, User u) {
		SpaceApi.tick(s);
		BigDecimal sum = BigDecimal.ZERO;
		for (Change c : s.spaceBook.changes) {
			if (c.userID == u.userID) {
				sum = c.type == 1 ? sum.add(c.amount) : c.exchangeStatus <= 2 ? sum.subtract(c.amount) : sum;
			}
		}
		return sum;
	}

	/** A change as the app's BalanceChangeBO; an income carries its stay and rent terms. */
	static Map<String, Object> changeJson(State s, Change c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", c.type);
		m.put("changeBalance", c.amount.stripTrailingZeros());
		m.put("changeTime", c.time);
		m.put("exchangeStatus", c.exchangeStatus);
		m.put("account", c.account);
		m.put("reason", c.reason);
		m.put("plate", "");
		m.put("parkName", "");
		m.put("parkingSpaceCode", "");
		if (c.bill != null && c.reservation == null) {
			// a stay's fee paid from the balance (OrderApi, type 2)
			m.put("billType", OrderApi.STAY);
			m.put("billCode", c.bill.appBillCode);
			m.put("billTime", c.bill.payTime);
			m.put("plate", c.bill.plate);
			m.put("parkName", s.parks.get(c.bill.parkID).parkName);
		} else if (c.bill != null) {
			Reservation v = c.reservation;
			Record in = SpaceApi.record(s, v);
			m.put("billType", SpaceApi.BILL_RENT_STAY);
			m.put("billCode", c.bill.appBillCode);
			m.put("billTime", c.bill.payTime);
			m.put("status", c.bill.status);
			m.put("plate", v.plate);
			m.put("parkName", s.parks.get(v.rent.space.parkID).parkName);
			m.put("parkingSpaceCode", v.rent.space.parkingSpaceCode);
			m.put("unitPrice", v.rent.unitFee.stripTrailingZeros());
			m.put("unit", v.rent.space.unit);
			m.put("rentStartTime", v.startTime);
			m.put("rentEndTime", v.endTime);
			m.put("bookTime", v.createTime);
			m.put("startTime", in.inTime);
			m.put("endTime", in.outTime);
			long minutes = s.minutes(in);
			m.put("stayDuration", (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
		}
		return m;
	}

	/** The user's changes, newest first: type -1 all, else that type; parkID / parkingSpaceID -1 any, else incomes of that park / space. */
	static Reply changes(State s, Req r) {
		SpaceApi.tick(s);
		int type = r.i("type", -1), parkID = r.i("parkID", -1), spaceID = r.i("parkingSpaceID", -1);
		int offset = r.i("offset", 0), rows = r.i("rows", 15);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.spaceBook.changes.size() - 1; i >= 0; i--) {
			Change c = s.spaceBook.changes.get(i);
			Space sp = c.reservation == null ? null : c.reservation.rent.space;
			if (c.userID == r.user.userID && (type == -1 || c.type == type) && (parkID == -1 || (sp != null && sp.parkID == parkID))
					&& (spaceID == -1 || (sp != null && sp.parkingSpaceID == spaceID))) {
				list.add(changeJson(s, c));
			}
		}
		return Reply.ok("changeList", list.subList(Math.min(offset, list.size()), Math.min(offset + rows, list.size())), "totalCount", list.size());
	}

	/** A withdrawal to an Alipay account (phone or e-mail), checked by the SMS code sent to the user's phone; it waits for the back office (exchangeStatus 1). */
	static Reply withdraw(State s, Req r) throws Fail {
		BigDecimal amount;
		try {
			amount = new BigDecimal(r.need("amount"));
		} catch (NumberFormatException e) {
			throw new Fail("提现金额格式错误");
		}
		String account = r.need("account"), name = r.need("name");
		if (amount.signum() <= 0 || amount.scale() > 2) {
			throw new Fail("提现金额需大于0");
		}
		if (amount.compareTo(balance(s, r.user)) > 0) {
			throw new Fail("提现金额不能超过账户余额");
		}
		if (!account.matches(s.rules.telNumberRegExp) && !account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			throw new Fail("请输入正确支付宝账号（手机号码或者邮箱）");
		}
		Sms code = r.user.telNo == null ? null : s.validCode(r.user.telNo, FOR_WITHDRAW);
		if (code == null || !code.code.equals(r.s("idCode"))) {
			throw new Fail("验证码错误或已失效");
		}
		code.used = true;
		Change c = new Change();
		c.type = 3;
		c.userID = r.user.userID;
		c.exchangeStatus = 1;
		c.amount = amount;
		c.time = s.now();
		c.account = account;
		c.name = name;
		s.spaceBook.changes.add(c);
		return Reply.ok("balance", balance(s, r.user)).msg("提现申请已提交");
	}

	/** For space identity auth (certifiteType "车位"): each car with the parks that have spaces, nearest first, and their auth types (AppNewMyCarInfo). */
	static List<Map<String, Object>> stockCars(State s, Req r) {
		double x = r.d("coordX", 0), y = r.d("coordY", 0);
		List<Park> parks = new ArrayList<>();
		for (Park p : s.parks.values()) {
			if (!p.spaces.isEmpty() && !p.authTypes.isEmpty()) {
				parks.add(p);
			}
		}
		parks.sort((a, b) -> Double.compare(State.distance(x, y, a.coordinateX, a.coordinateY), State.distance(x, y, b.coordinateX, b.coordinateY)));
		List<Map<String, Object>> cars = new ArrayList<>();
		for (Map<String, Object> car : CarApi.carInfos(s, r.user)) {
			List<Map<String, Object>> infos = new ArrayList<>();
			for (Park p : parks) {
				infos.add(Map.of("parkID", p.parkID, "parkName", p.parkName, "isFav", s.favorites.contains(r.user.userID + ":" + p.parkID) ? 1 : 0,
						"authList", CarApi.authTypes(s, r.user, p)));
			}
			car.put("parkInfo", infos);
			cars.add(car);
		}
		return cars;
	}

	// ---- my spaces

	/** The user's spaces by park (parkspaceMap), his cars in those parks (parkspaceOccupyMap), his reservations and rents by park (parkReservationMap). */
	static Reply mySpaces(State s, Req r) {
		SpaceApi.tick(s);
		Map<String, List<Map<String, Object>>> spaces = new LinkedHashMap<>();
		Map<String, Integer> occupied = new LinkedHashMap<>();
		for (Space sp : s.spaceBook.spaces) {
			if (SpaceApi.owner(s, sp) == r.user) {
				String key = String.valueOf(sp.parkID);
				spaces.computeIfAbsent(key, k -> new ArrayList<>()).add(SpaceApi.spaceJson(s, sp));
				int cars = 0;
				for (State.Binding b : s.bindingsOf(r.user)) {
					Record in = s.openRecord(b.plate);
					cars += in != null && in.parkID == sp.parkID ? 1 : 0;
				}
				occupied.put(key, cars);
			}
		}
		return Reply.ok("parkspaceMap", spaces, "parkspaceOccupyMap", occupied, "parkReservationMap", myReservations(s, r.user));
	}

	static Map<String, List<Map<String, Object>>> myReservations(State s, User u) {
		Map<String, List<Map<String, Object>>> map = new LinkedHashMap<>();
		for (Reservation v : s.spaceBook.reservations) {
			boolean mine = v.userID == u.userID || (!v.tel.isEmpty() && v.tel.equals(u.telNo));
			if (mine && (v.state == SpaceApi.ACTIVE || v.state == SpaceApi.LOCKED)) {
				map.computeIfAbsent(String.valueOf(v.rent.space.parkID), k -> new ArrayList<>()).add(SpaceApi.reservationJson(s, v, u));
			}
		}
		return map;
	}

	/** The older home's spaces card: per park the user's spaces (AppUserParkingSpaceInfo), his reservations, whether spaces are near. */
	static Reply homeSpaces(State s, Req r) {
		SpaceApi.tick(s);
		Map<Integer, Map<String, Object>> parks = new LinkedHashMap<>();
		for (Space sp : s.spaceBook.spaces) {
			if (SpaceApi.owner(s, sp) == r.user) {
				Park p = s.parks.get(sp.parkID);
				Map<String, Object> m = parks.computeIfAbsent(p.parkID, k -> new LinkedHashMap<>(Map.of("parkID", p.parkID,
						"parkName", p.parkName, "address", p.address, "userAuthType", 1, "parkingSpaceData", new ArrayList<>(),
						"supportVistorRegistration", p.visitConfig != null ? 1 : 0)));
				@SuppressWarnings("unchecked")
				List<Object> data = (List<Object>) m.get("parkingSpaceData");
				Map<String, Object> js = SpaceApi.spaceJson(s, sp);
				data.add(js);
				m.put("regionNum", js.get("regionNum"));
				int used = 0;
				for (State.Binding b : s.bindingsOf(r.user)) {
					Record in = s.openRecord(b.plate);
					used += in != null && in.parkID == p.parkID ? 1 : 0;
				}
				m.put("haveUsedNum", used);
			}
		}
		Reply reply = Reply.ok("appParkSpaceInfo", new ArrayList<>(parks.values()), "parkReservationMap", myReservations(s, r.user));
		double x = r.d("coordX", 0), y = r.d("coordY", 0);
		int near = 0;
		for (Rent o : s.spaceBook.rents.values()) {
			Park p = s.parks.get(o.space.parkID);
			near += o.space.offer == o && !o.paused && SpaceApi.current(s, o.space) == null
					&& State.distance(x, y, p.coordinateX, p.coordinateY) <= s.rules.nearMeters ? 1 : 0;
		}
		return near > 0 ? reply.put("spaceCount", near) : reply;
	}

	// ---- renewing an owned space

	/**
	 * The renewal order the park opens for a space: within renewDays before the lease ends (minUnits..maxUnits),
	 * or, up to delayDays after it ended, a delay from the old end (maxDay/maxMonth/maxYear); else none.
	 */
	static Map<String, Object> renewOrder(State s, Space sp) {
		Date validEnd = SpaceApi.validEnd(s, sp);
		long now = s.now().getTime(), end = validEnd.getTime();
		int parkID = sp.parkID;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("parkID", parkID);
		m.put("parkingSpaceID", sp.parkingSpaceID);
		m.put("parkingSpaceCode", sp.parkingSpaceCode);
		if (now < end && end - now <= SpaceApi.rule(s, parkID, "renewDays", 30) * 86400000L) {
			m.put("minUnits", 1);
			m.put("maxUnits", SpaceApi.rule(s, parkID, "maxUnits", 12));
			m.put("spaceTimeStatus", 0);
			return m;
		}
		if (now >= end && now - end <= SpaceApi.rule(s, parkID, "delayDays", 0) * 86400000L) {
			m.put("startDelayTime", validEnd);
			m.put("maxDelayTime", new Date(end + SpaceApi.rule(s, parkID, "delayDays", 0) * 86400000L));
			m.put("maxDay", SpaceApi.rule(s, parkID, "maxDay", 30));
			m.put("maxMonth", SpaceApi.rule(s, parkID, "maxMonth", 3));
			m.put("maxYear", SpaceApi.rule(s, parkID, "maxYear", 1));
			m.put("spaceTimeStatus", 1);
			return m;
		}
		return null;
	}

	static Reply renewOrders(State s, Req r) throws Fail {
		Space sp = SpaceApi.ownSpace(s, r);
		Map<String, Object> order = renewOrder(s, sp);
		return Reply.ok("parkSpaceOrderList", order == null ? List.of() : List.of(order));
	}

	/** The renewal rules: the park's delayRules (RuleItem list as JSON text), or none (the app then uses the space's price per paymentUnit). */
	static Reply spaceInfo(State s, Req r) throws Fail {
		Space sp = SpaceApi.ownSpace(s, r);
		JsonElement rules = s.parks.get(sp.parkID).spaceRules.get("delayRules");
		Reply reply = Reply.ok("parkspaceList", List.of(SpaceApi.spaceJson(s, sp)));
		return rules == null ? reply : reply.put("delayRuleList", List.of(Map.of("content", rules.toString())));
	}

	/** The rule items the app offers (only mprice ones if any, units 2 and 4 dropped), else the space's price per paymentUnit. */
	static List<JsonObject> ruleItems(State s, Space sp) {
		List<JsonObject> all = new ArrayList<>(), items = new ArrayList<>();
		JsonElement rules = s.parks.get(sp.parkID).spaceRules.get("delayRules");
		boolean mprice = false;
		for (JsonElement e : rules == null ? new com.google.gson.JsonArray() : rules.getAsJsonArray()) {
			all.add(e.getAsJsonObject());
			mprice |= num(e.getAsJsonObject(), "mprice") > 0;
		}
		for (JsonObject o : all) {
			int unit = (int) num(o, "unit");
			if ((!mprice || num(o, "mprice") > 0) && unit != 2 && unit != 4) {
				items.add(o);
			}
		}
		if (items.isEmpty()) {
			JsonObject o = new JsonObject();
			o.addProperty("unit", sp.paymentUnit);
			o.addProperty("price", sp.price);
			items.add(o);
		}
		return items;
	}

	private static double num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsDouble() : 0;
	}

	/** The end of n units from a start, as the app reckons it: unit 1 days, 3 months, 5 years, each ending the day before. */
	static Date renewEnd(Date start, int unit, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		if (unit == 1) {
			c.add(Calendar.DATE, n - 1);
		} else {
			c.add(unit == 5 ? Calendar.YEAR : Calendar.MONTH, n);
			c.add(Calendar.DATE, -1);
		}
		return SpaceApi.day(c.getTime(), 0).getTime();
	}

	/** The price of n units of a rule: n times mprice (or price) less the discount of the largest count "count,discount" reached, at least 0. */
	static BigDecimal renewPrice(JsonObject rule, int n) {
		boolean m = num(rule, "mprice") > 0;
		double total = (m ? num(rule, "mprice") : num(rule, "price")) * n, off = 0;
		String discounts = rule.has(m ? "mdiscount" : "discount") ? rule.get(m ? "mdiscount" : "discount").getAsString() : "";
		int best = 0;
		for (String d : discounts.split(";")) {
			String[] pair = d.split(",");
			if (pair.length >= 2 && Integer.parseInt(pair[0].trim()) <= n && Integer.parseInt(pair[0].trim()) >= best) {
				best = Integer.parseInt(pair[0].trim());
				off = Double.parseDouble(pair[1].trim());
			}
		}
		return BigDecimal.valueOf(Math.max(0, total - off)).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * The bill of an owned space's renewal: start must be where the lease (or the delay) starts, end and
	 * totalPrice one of the rules' counts within the order's limits; an older unpaid renewal bill is cancelled.
	 */
	static Reply addRenewBill(State s, Req r) throws Fail {
		Space sp = SpaceApi.ownSpace(s, r);
		Map<String, Object> order = renewOrder(s, sp);
		if (order == null) {
			throw new Fail(!s.now().before(SpaceApi.validEnd(s, sp)) ? "车位已过期，不能使用移动支付续费，请联系车场管理人员续费。" : "现在还不能续费，请等待车场管理员通知。");
		}
		Date start = SpaceApi.day(SpaceApi.parse(r.need("start"), "yyyy-MM-dd HH:mm:ss"), 0).getTime(), end = SpaceApi.parse(r.need("end"), "yyyy-MM-dd HH:mm:ss");
		BigDecimal total = new BigDecimal(r.need("totalPrice")).setScale(2, RoundingMode.HALF_UP);
		if (!start.equals(SpaceApi.day(SpaceApi.validEnd(s, sp), 0).getTime())) {
			throw new Fail("续费开始时间有误");
		}
		boolean delay = order.containsKey("startDelayTime");
		JsonObject match = null;
		for (JsonObject rule : ruleItems(s, sp)) {
			int unit = (int) num(rule, "unit");
			int max = !delay ? (Integer) order.get("maxUnits")
					: (Integer) order.get(unit == 1 ? "maxDay" : unit == 3 ? "maxMonth" : "maxYear");
			for (int n = delay ? 1 : (Integer) order.get("minUnits"); n <= max && match == null; n++) {
				if (renewEnd(start, unit, n).equals(end) && renewPrice(rule, n).compareTo(total) == 0) {
					match = rule;
				}
			}
		}
		if (match == null) {
			throw new Fail("续费时长或金额有误,请重新选择");
		}
		Bill old = SpaceApi.openBill(s, SpaceApi.BILL_RENEW_SPACE, 0, sp.parkingSpaceID);
		if (old != null) {
			old.status = 4;
		}
		Bill b = SpaceApi.newBill(s, SpaceApi.BILL_RENEW_SPACE, sp, sp.parkingSpaceCode, total, r.user);
		b.startTime = start;
		b.endTime = end;
		return SpaceApi.prepay(s, b, r.i("payType", 1));
	}
}
