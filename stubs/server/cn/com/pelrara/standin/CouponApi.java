// Stand-in of the app's backend: coupons taken by a printed code or a WeChat QR code, and given from one user to another.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Coupon;
import cn.com.pelrara.standin.State.Discount;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.QrCode;
import cn.com.pelrara.standin.State.User;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class CouponApi {

	private CouponApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/binddiscountcode", r -> bindCode(st, r));
		s.route("/home/getQRCodeByUrl", r -> qrCode(st, r));
		s.route("/home/sendParkDiscount", r -> send(st, r));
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

	/** A coupon as the app's AppParkeleDiscont. */
	static Map<String, Object> couponJson(State s, Coupon c) {
		Discount d = null;
		for (Park o : s.parks.values()) {
			if (discount(s, o.parkID, c.discountID) != null) {
				d = discount(s, o.parkID, c.discountID);
			}
		}
		Park p = s.parks.get(d.parkID);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("eleDiscountID", c.eleDiscountID);
		m.put("issueID", d.discountID);
		m.put("discountName", d.discountName);
		m.put("discountType", d.discountType);
		m.put("discountCode", c.discountCode);
		m.put("businessName", d.businessName);
		m.put("parkID", String.valueOf(p.parkID));
		m.put("parkName", p.parkName);
		m.put("parkOperatorName", p.orgName);
		m.put("plate", c.plate);
		m.put("hasused", c.hasused);
		m.put("status", c.hasused == 1 ? 1 : c.validTime.before(s.now()) ? 2 : 0);
		m.put("validTime", c.validTime);
		m.put("useDesc", d.discountType == 1 ? "抵扣停车时长" + (int) d.value + "分钟" : "抵扣停车费" + d.value + "元");
		return m;
	}

	static Coupon give(State s, Discount d, User to, String plate, int from, String code, String unique) {
		Coupon c = new Coupon();
		c.eleDiscountID = s.newID();
		c.discountID = d.discountID;
		c.userID = to.userID;
		c.fromUserID = from;
		c.plate = plate.toUpperCase();
		c.discountCode = code;
		c.unique = unique;
		c.time = s.now();
		c.validTime = new Date(c.time.getTime() + d.validDays * 86400000L);
		s.coupons.add(c);
		return c;
	}

	/** A printed code of the park's coupons ("PID<park>,<code>"), good once, for one of the user's plates. */
	static Reply bindCode(State s, Req r) throws Fail {
		String code = r.need("discountCode"), plate = r.s("plate");
		if (s.binding(r.user, plate) == null) {
			throw new Fail("请先绑定车辆");
		}
		Park p = s.parks.get(r.i("parkID", 0));
		for (Discount d : p == null ? java.util.List.<Discount>of() : p.discounts) {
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
				if (c.userID == from.userID && c.discountID == d.discountID && c.hasused == 0 && !c.validTime.before(s.now())) {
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
