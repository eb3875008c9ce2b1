// Stand-in of the app's backend: a user's balance changes (rent income, withdrawals), withdrawing to Alipay, the cars and parks of space identity auth.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.SpaceApi.Change;
import cn.com.pelrara.standin.SpaceApi.Reservation;
import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.Sms;
import cn.com.pelrara.standin.State.User;

import java.math.BigDecimal;
import java.util.ArrayList;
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
		if (c.bill != null) {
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
			SpaceApi.Space sp = c.reservation == null ? null : c.reservation.rent.space;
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
}
