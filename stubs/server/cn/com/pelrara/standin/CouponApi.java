// Stand-in of the app's backend: coupons taken by a printed code or a WeChat QR code, given, lent, returned, moved to another plate, and chosen for a payment by the park's rules.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.Coupon;
import cn.com.pelrara.standin.State.Discount;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.QrCode;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CouponApi {

	private CouponApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/binddiscountcode", r -> bindCode(st, r));
		s.route("/home/getQRCodeByUrl", r -> qrCode(st, r));
		s.route("/home/sendParkDiscount", r -> send(st, r));
		s.route("/home/v3api/getCanUseDiscount", r -> Reply.ok("parkEleDiscountList", json(st, usable(st, r.user, r.s("plate"), r.i("parkID", 0)), 0),
				"discountDesc", rules(st, r.i("parkID", 0))));
		s.route("/home/limitDiscount", r -> {
			chosen(st, r.user, null, r.i("parkID", 0), r.s("discountCodes"));
			return Reply.ok();
		});
		s.route("/home/selectCoupons", r -> held(st, r));
		s.route("/home/getCouponByIssueID", r -> {
			Coupon c = mine(st, r.user, r.i("issueID", 0));
			return Reply.ok("couponList", c == null ? List.of() : List.of(couponJson(st, c)));
		});
		s.route("/home/getCouponCarState", r -> {
			Coupon c = need(st, r);
			Record in = st.openRecord(r.s("oldPlate"));
			return Reply.ok("IsInPark", in != null && in.parkID == kind(st, c).parkID ? 1 : 0);
		});
		s.route("/home/changeCoupons", r -> change(st, r));
		s.route("/home/getBindPlates", r -> Reply.ok("appCars", CarApi.carsOf(st, r.user)));
	}

	static Discount discount(State s, int parkID, int discountID) {
		Park p = s.parks.get(parkID);
		if (p != null) {
			for (Discount d : p.discounts) {
				if (d.discountID == discountID) {
					return d;
				}
			}
		}
		return null;
	}

	/** The kind of a coupon. */
	static Discount kind(State s, Coupon c) {
		for (Park p : s.parks.values()) {
			Discount d = discount(s, p.parkID, c.discountID);
			if (d != null) {
				return d;
			}
		}
		throw new IllegalStateException("no coupon kind " + c.discountID);
	}

	/** Bits of the actions the holder may take: a lent coupon can only be returned (3), else the kind's give (1) and lend (2). */
	static int giveFlag(State s, Coupon c) {
		return c.lenderID > 0 ? 4 : kind(s, c).giveFlag;
	}

	/** A coupon as the app's AppParkeleDiscont (issueID and eleDiscountID name the coupon; status 1 received). */
	static Map<String, Object> couponJson(State s, Coupon c) {
		Discount d = kind(s, c);
		Park p = s.parks.get(d.parkID);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("eleDiscountID", c.eleDiscountID);
		m.put("issueID", c.eleDiscountID);
		m.put("discountName", d.discountName);
		m.put("discountType", d.discountType);
		m.put("discountCode", c.discountCode);
		m.put("businessName", d.businessName);
		m.put("parkID", String.valueOf(p.parkID));
		m.put("parkName", p.parkName);
		m.put("parkOperatorName", p.orgName);
		m.put("plate", c.plate);
		m.put("hasused", c.hasused);
		m.put("status", 1);
		m.put("giveFlag", giveFlag(s, c));
		m.put("validTime", c.validTime);
		m.put("useDesc", d.discountType == 1 ? "抵扣停车时长" + (int) d.value + "分钟" : "抵扣停车费" + BigDecimal.valueOf(d.value).stripTrailingZeros().toPlainString() + "元");
		return m;
	}

	/** Coupons as the app's ParkEleDiscount for a payment (hasUsed 1: already used on this stay). */
	static List<Map<String, Object>> json(State s, List<Coupon> list, int hasUsed) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Coupon c : list) {
			Discount d = kind(s, c);
			Park p = s.parks.get(d.parkID);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("discountCode", c.discountCode);
			m.put("discountID", d.discountID);
			m.put("discountName", d.discountName);
			m.put("discountType", d.discountType);
			m.put("hasUsed", hasUsed);
			m.put("maxUseCount", d.maxUseCount);
			m.put("joinUseFlag", d.joinUseFlag);
			m.put("joinUseDisIDs", d.joinUseDisIDs);
			m.put("useFlag", 1);
			m.put("status", 1);
			m.put("validTime", c.validTime);
			m.put("businessName", d.businessName);
			m.put("operatorName", p.orgName);
			m.put("parkName", p.parkName);
			out.add(m);
		}
		return out;
	}

	static Coupon give(State s, Discount d, User to, String plate, int from, String code, String unique) {
		Coupon c = new Coupon();
		c.eleDiscountID = s.newID();
		c.discountID = d.discountID;
		c.userID = to.userID;
		c.fromUserID = from;
		c.plate = plate.toUpperCase();
		c.discountCode = code.isEmpty() ? "E" + c.eleDiscountID : code;
		c.unique = unique;
		c.time = s.now();
		c.validTime = new Date(c.time.getTime() + d.validDays * 86400000L);
		s.coupons.add(c);
		return c;
	}

	/** The unpaid bill a coupon is held by, or null. */
	static Bill holder(State s, Coupon c) {
		for (Bill b : s.bills) {
			if (b.status <= 1 && b.coupons.contains(c)) {
				return b;
			}
		}
		return null;
	}

	/** The user's coupons that can pay for a plate (null: any) at a park now: unused, unexpired, for that plate or none, not held by a bill. */
	static List<Coupon> usable(State s, User u, String plate, int parkID) {
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : s.coupons) {
			if (c.userID == u.userID && c.hasused == 0 && !c.validTime.before(s.now()) && kind(s, c).parkID == parkID
					&& (plate == null || c.plate.isEmpty() || c.plate.equalsIgnoreCase(plate)) && holder(s, c) == null) {
				list.add(c);
			}
		}
		return list;
	}

	/** Why coupons may not be used together by the park's rules (what the app's CouponSelectAdapter checks), or null. */
	static String combinationError(State s, List<Coupon> list) {
		Map<Discount, Integer> counts = new LinkedHashMap<>();
		for (Coupon c : list) {
			counts.merge(kind(s, c), 1, Integer::sum);
		}
		for (Map.Entry<Discount, Integer> e : counts.entrySet()) {
			Discount d = e.getKey();
			if (d.maxUseCount > 0 && e.getValue() > d.maxUseCount) {
				return d.discountName + "每次最多使用" + d.maxUseCount + "张";
			}
			for (Discount o : counts.keySet()) {
				if (o != d && d.joinUseFlag == 1 && !Arrays.asList(d.joinUseDisIDs.split(",")).contains(String.valueOf(o.discountID))) {
					return d.discountName + "不能与" + o.discountName + "同时使用";
				}
			}
		}
		return null;
	}

	/** The coupons named by codes ("a,b"), each usable for the plate at the park and allowed together. */
	static List<Coupon> chosen(State s, User u, String plate, int parkID, String codes) throws Fail {
		List<Coupon> usable = usable(s, u, plate, parkID), list = new ArrayList<>();
		for (String code : codes.split(",")) {
			if (!code.trim().isEmpty()) {
				Coupon found = null;
				for (Coupon c : usable) {
					if (c.discountCode.equalsIgnoreCase(code.trim()) && !list.contains(c)) {
						found = c;
					}
				}
				if (found == null) {
					throw new Fail("停车券" + code.trim() + "不可用");
				}
				list.add(found);
			}
		}
		String error = combinationError(s, list);
		if (error != null) {
			throw new Fail(error);
		}
		return list;
	}

	/** What a coupon takes off a stay's fee. */
	static BigDecimal worth(State s, Coupon c, Record in) {
		Discount d = kind(s, c);
		return d.discountType == 1 ? OrderApi.minutesOff(s, in, d.value) : BigDecimal.valueOf(d.value);
	}

	/** The coupons the server picks for a stay: the worthiest first (sooner expiring on a tie) while allowed together, until they cover the fee. */
	static List<Coupon> autoSelect(State s, List<Coupon> usable, Record in, BigDecimal fee) {
		List<Coupon> sorted = new ArrayList<>(usable), chosen = new ArrayList<>();
		sorted.sort(Comparator.comparing((Coupon c) -> worth(s, c, in)).reversed().thenComparing(c -> c.validTime));
		BigDecimal sum = BigDecimal.ZERO;
		for (Coupon c : sorted) {
			if (sum.compareTo(fee) >= 0) {
				break;
			}
			chosen.add(c);
			if (combinationError(s, chosen) != null) {
				chosen.remove(c);
			} else {
				sum = sum.add(worth(s, c, in));
			}
		}
		return chosen;
	}

	/** The park's coupon rules in words (discountDesc). */
	static String rules(State s, int parkID) {
		List<String> parts = new ArrayList<>();
		for (Discount d : s.parks.containsKey(parkID) ? s.parks.get(parkID).discounts : List.<Discount>of()) {
			if (d.maxUseCount > 0) {
				parts.add(d.discountName + "每次最多使用" + d.maxUseCount + "张");
			}
			if (d.joinUseFlag == 1) {
				List<String> names = new ArrayList<>();
				for (String id : d.joinUseDisIDs.split(",")) {
					Discount o = id.isEmpty() ? null : discount(s, parkID, Integer.parseInt(id));
					if (o != null) {
						names.add(o.discountName);
					}
				}
				parts.add(d.discountName + (names.isEmpty() ? "不可与其他停车券同时使用" : "仅可与" + String.join("、", names) + "同时使用"));
			}
		}
		return String.join("；", parts);
	}

	static Coupon mine(State s, User u, int issueID) {
		for (Coupon c : s.coupons) {
			if (c.eleDiscountID == issueID && c.userID == u.userID) {
				return c;
			}
		}
		return null;
	}

	private static Coupon need(State s, Req r) throws Fail {
		Coupon c = mine(s, r.user, r.i("issueID", 0));
		if (c == null) {
			throw new Fail("停车券不存在");
		}
		return c;
	}

	/** The user's coupons, newest first: type 1 those still to use, 0 the used and expired ones; count is how many in all. */
	static Reply held(State s, Req r) {
		boolean current = r.i("type", 1) == 1;
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.coupons.size() - 1; i >= 0; i--) {
			Coupon c = s.coupons.get(i);
			if (c.userID == r.user.userID && current == (c.hasused == 0 && !c.validTime.before(s.now()))) {
				list.add(couponJson(s, c));
			}
		}
		int offset = Math.max(0, r.i("offset", 0)), rows = r.i("rows", 15);
		return Reply.ok("couponList", list.subList(Math.min(offset, list.size()), Math.min(offset + rows, list.size())), "count", list.size());
	}

	/** Type 1 gives and 2 lends a coupon to the user of a phone for a plate, 3 returns a borrowed one, 4 moves it to another of the user's plates. */
	static Reply change(State s, Req r) throws Fail {
		Coupon c = need(s, r);
		int type = r.i("type", 0);
		String plate = r.s("newPlate").toUpperCase();
		if (c.hasused == 1 || c.validTime.before(s.now())) {
			throw new Fail("停车券已使用或已过期");
		}
		if (holder(s, c) != null) {
			throw new Fail("停车券正在支付中,请稍后再试");
		}
		if (type >= 1 && type <= 3 && (giveFlag(s, c) >> (type - 1) & 1) == 0) {
			throw new Fail("该停车券不能" + (type == 1 ? "转赠" : type == 2 ? "转借" : "归还"));
		}
		String what = type == 1 ? "转赠" : "转借";
		if (type == 1 || type == 2) {
			User to = s.userByTel(r.need("telNO"));
			if (to == null) {
				throw new Fail("该手机号还未注册,无法" + what);
			}
			if (to.userID == r.user.userID) {
				throw new Fail("不能" + what + "给自己");
			}
			if (!plate.matches(s.rules.plateNumberRegExp)) {
				throw new Fail("车牌号格式不正确");
			}
			if (type == 2) {
				c.lenderID = r.user.userID;
				c.lenderPlate = c.plate;
			}
			c.fromUserID = r.user.userID;
			move(s, c, to.userID, plate, r.user.userName + what + "给您一张" + kind(s, c).discountName);
			return Reply.ok().msg(what + "成功");
		} else if (type == 3) {
			move(s, c, c.lenderID, c.lenderPlate, r.user.userName + "归还了您的" + kind(s, c).discountName);
			c.lenderID = 0;
			return Reply.ok().msg("归还成功");
		} else if (type == 4) {
			if (s.binding(r.user, plate) == null) {
				throw new Fail("请先绑定车牌" + plate);
			}
			c.plate = plate;
			return Reply.ok().msg("更换车牌成功");
		}
		throw new Fail("参数错误:type");
	}

	/** Hands a coupon to a user for a plate and tells him (discountRecvMsg). */
	private static void move(State s, Coupon c, int userID, String plate, String text) {
		c.userID = userID;
		c.plate = plate;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("issueID", c.eleDiscountID);
		m.put("msg", text);
		m.put("msgTitle", "收到停车券");
		m.put("msgTime", s.now());
		s.push(userID, "discountRecvMsg", "收到停车券", text, StandInServer.GSON.toJson(m));
	}

	/** A printed code of the park's coupons ("PID<park>,<code>"), good once, for one of the user's plates. */
	static Reply bindCode(State s, Req r) throws Fail {
		String code = r.need("discountCode"), plate = r.s("plate");
		if (s.binding(r.user, plate) == null) {
			throw new Fail("请先绑定车辆");
		}
		Park p = s.parks.get(r.i("parkID", 0));
		for (Discount d : p == null ? List.<Discount>of() : p.discounts) {
			if (d.codes.contains(code)) {
				for (Coupon c : s.coupons) {
					if (c.discountID == d.discountID && code.equals(c.discountCode)) {
						throw new Fail("该优惠码已被使用");
					}
				}
				return Reply.ok("coupon", couponJson(s, give(s, d, r.user, plate, 0, code, code))).msg("领取成功");
			}
		}
		throw new Fail("无效的优惠码");
	}

	/** What a WeChat QR code the server issued stands for (QRCodeWX: dataType, data, ticket). */
	static Reply qrCode(State s, Req r) throws Fail {
		String url = r.need("codeUrl");
		for (QrCode q : s.qrCodes) {
			if (q.url.equals(url)) {
				return Reply.ok("qrCode", Map.of("dataType", q.dataType, "data", q.data.toString(), "ticket", q.ticket));
			}
		}
		throw new Fail("无效的二维码");
	}

	/**
	 * A coupon to toAppUserID for a plate: from appUserID's own unused coupons of the kind (a gift), or from the park's
	 * stock when appUserID is no user; once per unique key (the QR ticket or code).
	 */
	static Reply send(State s, Req r) throws Fail {
		User to = s.users.get(r.i("toAppUserID", r.user.userID));
		Discount d = discount(s, r.i("parkID", 0), r.i("discountID", 0));
		String plate = r.need("plate"), unique = r.s("discountCode").isEmpty() ? r.s("unique") : r.s("discountCode");
		if (to == null || d == null) {
			throw new Fail("无效的优惠券");
		}
		if (s.binding(to, plate) == null) {
			throw new Fail("请先绑定车辆");
		}
		for (Coupon c : s.coupons) {
			if (!unique.isEmpty() && c.userID == to.userID && c.discountID == d.discountID && unique.equals(c.unique)) {
				throw new Fail("您已领取过该优惠券");
			}
		}
		User from = s.users.get(r.i("appUserID", 0));
		if (from != null) {
			for (Coupon c : s.coupons) {
				if (c.userID == from.userID && c.discountID == d.discountID && c.hasused == 0 && !c.validTime.before(s.now())
						&& holder(s, c) == null) {
					c.userID = to.userID;
					c.fromUserID = from.userID;
					c.plate = plate.toUpperCase();
					c.unique = unique;
					return Reply.ok("coupon", couponJson(s, c)).msg("领取成功");
				}
			}
			throw new Fail("赠送人已没有该优惠券");
		}
		if (d.stock <= 0) {
			throw new Fail("优惠券已领完");
		}
		d.stock--;
		return Reply.ok("coupon", couponJson(s, give(s, d, to, plate, 0, "", unique))).msg("领取成功");
	}
}
