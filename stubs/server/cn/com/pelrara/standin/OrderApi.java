// Stand-in of the app's backend: a parked car's order (fee from the time parked and the park's rule, coupons and member-card deductions, arrears), its bills and their payment (pay channels' orders, the balance), roadside leave.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.Coupon;
import cn.com.pelrara.standin.State.FeeRule;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class OrderApi {

	/** Bill types of stays: 1 the fee of a stay, 10 arrears paid together, 20 a fee left unpaid at the exit. */
	static final int STAY = 1, ARREARS = 10, LEFT_UNPAID = 20;
	/** The WeChat app the prepay orders are for (the app registers this id, wxapi.WXPayEntryActivity). */
	static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/** The server's key for signing pay strings (the app checks them against its own public key). */
	private static KeyPair payKey;

	private OrderApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/askOrder", r -> SpaceApi.withReservation(st, r, askOrder(st, r)));
		s.route("/home/getUnPayBills", r -> unpaidBills(st, r));
		s.route("/home/roadside/applyleave", r -> applyLeave(st, r));
		s.route("/home/buildOrder", r -> buildOrder(st, r));
		s.route("/home/changePayMent", r -> {
			Bill b = bill(st, r.user, r.need("orderCode"));
			if (b == null || b.status > 1) {
				throw new Fail(b == null ? "账单不存在" : b.status == 4 ? "账单已取消" : "账单已支付");
			}
			return mine(b) ? settle(st, b, r.user, r.i("payType", 1)) : SpaceApi.prepay(st, b, r.i("payType", 1));
		});
		s.route("/home/roadsideUnpayOrder/add", r -> payArrears(st, r));
		s.route("/home/getBillInfo", r -> {
			Bill b = bill(st, r.user, r.need("orderCode"));
			if (b == null) {
				throw new Fail("账单不存在");
			}
			Map<String, Object> reservation = SpaceApi.billReservation(st, b);
			Reply reply = Reply.ok("billList", List.of(billJson(st, b)), "unpayRecordList", arrearsJson(st, b.covers));
			return reservation == null ? reply : reply.put("reservation", reservation);
		});
		s.route("/home/selectOrders", r -> bills(st, r));
		s.route("/home/cancelOrder", r -> {
			Bill b = bill(st, r.user, r.need("orderCode"));
			if (b == null || b.status > 1 || b.type == LEFT_UNPAID) {
				throw new Fail(b == null ? "账单不存在" : b.status > 1 ? "账单已支付或已取消" : "欠费账单不能取消");
			}
			b.status = 4;
			return Reply.ok().msg("取消帐单成功");
		});
		s.route("/home/deleteBill", r -> {
			for (Bill b : st.bills) {
				if (b.appBillID == r.i("appBillID", 0) && b.userID == r.user.userID && !b.deleted) {
					if (b.status < 3) {
						throw new Fail("未完成的账单不能删除");
					}
					b.deleted = true;
					return Reply.ok().msg("删除成功");
				}
			}
			throw new Fail("账单不存在");
		});
		s.route("/home/hasunpay", r -> Reply.ok("hasUnpay", arrears(st, r.user, "").isEmpty() ? 0 : 1));
		s.route("/home/unpaylist", r -> Reply.ok("list", arrearsJson(st, arrears(st, r.user, r.s("plate")))));
		s.route("/public/isrequested", r -> {
			for (SettingApi.Help h : st.helps) {
				if (h.type == 4 && h.plate.equalsIgnoreCase(r.s("plate")) && h.parkID == r.i("parkID", 0) && h.recordTime.equals(r.s("recordTime"))) {
					return Reply.ok("isRequested", 1);
				}
			}
			return Reply.ok("isRequested", 0);
		});
	}

	/** Whether a bill is of a stay (this class pays it), not of a space (SpaceApi). */
	static boolean mine(Bill b) {
		return b.type == STAY || b.type == ARREARS || b.type == LEFT_UNPAID;
	}

	static Record record(State s, int recordID) {
		for (Record o : s.records) {
			if (o.recordID == recordID) {
				return o;
			}
		}
		return null;
	}

	/** A user's bill by its code, or by the code of a stay's order ("P" and the record): the stay's newest bill. */
	static Bill bill(State s, User u, String code) {
		Bill found = null;
		for (Bill b : s.bills) {
			if (b.userID == u.userID && (b.appBillCode.equals(code) || (b.type == STAY && code.equals("P" + b.recordID)))) {
				found = b;
			}
		}
		return found;
	}

	/** What a stay owes with coupons and member-card rules applied (each capped by what is left). */
	static final class Quote {
		BigDecimal amount, freeMoney = BigDecimal.ZERO, memberFreeMoney = BigDecimal.ZERO;
		List<Coupon> coupons = new ArrayList<>();
		String cardRules = "";

		BigDecimal payable() {
			return amount.subtract(freeMoney).subtract(memberFreeMoney);
		}
	}

	static Quote quote(State s, Record in, User u, String codes, String cardRules) throws Fail {
		Quote q = new Quote();
		q.amount = s.due(in);
		q.coupons = CouponApi.chosen(s, u, in.plate, in.parkID, codes);
		BigDecimal off = BigDecimal.ZERO;
		for (Coupon c : q.coupons) {
			off = off.add(CouponApi.worth(s, c, in));
		}
		q.freeMoney = off.min(q.amount);
		q.cardRules = cardRules;
		q.memberFreeMoney = CardApi.worth(s, u, in, cardRules).min(q.amount.subtract(q.freeMoney));
		return q;
	}

	/** What minutes off are worth on a stay: the fee less the fee of the shorter stay (after a payment, units of the overtime). */
	static BigDecimal minutesOff(State s, Record in, double minutes) {
		Park p = s.parks.get(in.parkID);
		if (s.lastPaid(in) == null) {
			long m = s.minutes(in);
			return s.fee(p, m).subtract(s.fee(p, Math.max(0, m - (long) minutes)));
		}
		FeeRule f = p.feeRule;
		return BigDecimal.valueOf((long) minutes / f.unitMinutes * f.unitFee);
	}

	/** The pay channels of a park's stays: none where the app cannot pay. */
	static int payTypes(Park p) {
		return p.canAppPay == 0 ? -1 : p.supportPayType;
	}

	/** A stay as the app's OrderBO: amount is what is due now, advPaid what was paid before. */
	static Map<String, Object> orderJson(State s, Record r) {
		Quote q = new Quote();
		q.amount = s.due(r);
		return orderJson(s, r, q);
	}

	static Map<String, Object> orderJson(State s, Record r, Quote q) {
		Park p = s.parks.get(r.parkID);
		Bill last = s.lastPaid(r);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("orderCode", "P" + r.recordID);
		m.put("plate", r.plate);
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("inTime", r.inTime);
		m.put("createTime", s.now());
		m.put("systemTime", s.now());
		m.put("parkingTime", s.minutes(r));
		m.put("amount", q.amount);
		m.put("freeMoney", q.freeMoney);
		m.put("memberFreeMoney", q.memberFreeMoney);
		m.put("amountPayable", q.payable());
		m.put("amountValidTime", (p.feeRule.leaveMinutes + p.feeRule.noticeMinutes) * 60000L);
		m.put("advPaid", s.paid(r));
		m.put("supportPayType", payTypes(p));
		m.put("isRoadside", p.isRoadSide);
		m.put("isApplyLeave", r.applyLeave ? 1 : 0);
		m.put("imageURLs", photos(s, r));
		if (last != null) {
			m.put("oldBillCreateTime", last.payTime);
		}
		return m;
	}

	/** A bill as the app's AppBill; extra carries amountValidTime (ms), inTime, outTime, parkingAmount, parkingTime. */
	static Map<String, Object> billJson(State s, Bill b) {
		if (b.recordID == 0) {
			return SpaceApi.billJson(s, b);
		}
		Park p = s.parks.get(b.parkID);
		FeeRule f = p.feeRule;
		Record r = record(s, b.recordID);
		Map<String, Object> extra = new LinkedHashMap<>();
		extra.put("amountValidTime", (f.leaveMinutes + f.noticeMinutes) * 60000L);
		extra.put("inTime", r.inTime);
		extra.put("outTime", r.outTime);
		extra.put("parkingAmount", b.total);
		extra.put("parkingTime", s.minutes(r));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("appBillID", b.appBillID);
		m.put("appBillCode", b.appBillCode);
		// a stay on a reserved space is the app's space bill type 5
		m.put("type", b.type == STAY && SpaceApi.byRecord(s, b.recordID) != null ? SpaceApi.BILL_RENT_STAY : b.type);
		m.put("status", b.status);
		m.put("title", b.type == LEFT_UNPAID ? "欠费账单" : b.type == ARREARS ? "补缴欠费" : "停车费");
		m.put("createTime", b.payTime != null ? b.payTime : b.createTime);
		m.put("systemTime", s.now());
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("ps1", b.plate);
		m.put("payForOtherFlag", s.users.containsKey(b.userID) && s.binding(s.users.get(b.userID), b.plate) == null ? 1 : 0);
		m.put("total", b.total);
		m.put("paid", b.paid);
		m.put("freeMoney", b.freeMoney.add(b.memberFreeMoney));
		m.put("parkingTime", s.minutes(r));
		m.put("paymentNoticeMinute", f.noticeMinutes);
		m.put("supportPayType", payTypes(p));
		m.put("imageURLs", photos(s, r));
		m.put("discountList", CouponApi.json(s, b.coupons, 1));
		m.put("unpayRecordList", arrearsJson(s, b.covers));
		m.put("extra", StandInServer.GSON.toJson(extra));
		return m;
	}

	/** The camera's pictures of a stay (plate, whole car), made when first asked for: "plate,panorama" paths. */
	static String photos(State s, Record r) {
		String plate = "/files/records/" + r.recordID + "-plate.png", whole = "/files/records/" + r.recordID + "-panorama.png";
		if (!s.files.containsKey(plate)) {
			s.files.put(plate, picture(0x1f4e9c, 160, 50));
			s.files.put(whole, picture(0x6b7b8c, 320, 240));
		}
		return plate + "," + whole;
	}

	private static byte[] picture(int rgb, int width, int height) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.drawRect(width / 8, height / 4, width * 3 / 4, height / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * What a car owes: a bill still to pay (billList), a paid bill within the time to leave (billList), else the stay's
	 * order (orderList, with canAppPay) with the coupons (discountCodes) and card rules (memberCardJsonRule) asked for,
	 * the coupons used before on the stay, the user's cards at the park and the plate's arrears; autoSelectDiscount 1
	 * adds the usable coupons, the server's pick and the park's coupon rules. A car in no park answers its bills left
	 * unpaid, or fails: nothing to pay. A bill not paid within its valid time is dropped. Any plate may be asked
	 * for: a car not bound to the user is paid for someone else (代客缴费, the bills' payForOtherFlag).
	 */
	static Reply askOrder(State s, Req r) throws Fail {
		String plate = r.need("plate");
		Record in = s.openRecord(plate);
		int parkID = r.i("parkID", 0);
		if (in == null || (parkID > 0 && in.parkID != parkID)) {
			List<Map<String, Object>> unpaid = new ArrayList<>();
			for (Bill b : s.bills) {
				if (b.plate.equalsIgnoreCase(plate) && b.status == 1 && b.type == LEFT_UNPAID) {
					unpaid.add(billJson(s, b));
				}
			}
			if (unpaid.isEmpty()) {
				throw new Fail("此车辆没有需要支付的订单");
			}
			return Reply.ok("billList", unpaid);
		}
		FeeRule f = s.parks.get(in.parkID).feeRule;
		for (Bill b : s.bills) {
			if (b.recordID == in.recordID && b.status == 1 && b.type == STAY
					&& s.now().getTime() > b.createTime.getTime() + (f.leaveMinutes + f.noticeMinutes) * 60000L) {
				b.status = 4;
			}
			if (b.recordID == in.recordID && b.status == 1) {
				if (b.userID != r.user.userID) {
					User other = s.users.get(b.userID);
					throw new Fail("账单由" + (other == null ? "" : other.userName) + "创建您无法查看", "otherBill", "1");
				}
				return Reply.ok("billList", List.of(billJson(s, b)));
			}
		}
		if (s.inLeaveTime(in)) {
			return Reply.ok("billList", List.of(billJson(s, s.lastPaid(in))));
		}
		Quote q = quote(s, in, r.user, r.s("discountCodes"), r.s("memberCardJsonRule"));
		List<Coupon> used = new ArrayList<>();
		for (Bill b : s.bills) {
			if (b.recordID == in.recordID && b.status >= 2 && b.status <= 3) {
				used.addAll(b.coupons);
			}
		}
		Reply reply = Reply.ok("orderList", List.of(orderJson(s, in, q)), "canAppPay", s.parks.get(in.parkID).canAppPay,
				"usedDiscounts", CouponApi.json(s, used, 1), "userMemberCards", CardApi.cardsAt(s, r.user, in.parkID));
		List<Bill> arrears = arrears(s, r.user, in.plate);
		if (!arrears.isEmpty()) {
			reply.put("unpayRecordList", arrearsJson(s, arrears)).put("unpayAmount", owed(arrears).toPlainString());
		}
		if (r.i("autoSelectDiscount", 0) == 1) {
			List<Coupon> usable = CouponApi.usable(s, r.user, in.plate, in.parkID);
			reply.put("canUsedDiscount", CouponApi.json(s, usable, 0)).put("discountDesc", CouponApi.rules(s, in.parkID))
					.put("autoSelectDiscount", CouponApi.json(s, CouponApi.autoSelect(s, usable, in, BigDecimal.valueOf(r.d("shouldPay", q.amount.doubleValue()))), 0));
		}
		return reply;
	}

	/**
	 * A bill for the stay's fee as quoted now with the coupons and card rules sent, plus the plate's arrears named
	 * (unpayRecordIDs); the amount the app showed (amountPayable) must still hold. Then paid at once when nothing
	 * is left or the balance pays it, else a channel's order.
	 */
	static Reply buildOrder(State s, Req r) throws Fail {
		Record in = s.openRecord(r.need("plate"));
		if (in == null || in.parkID != r.i("parkID", 0)) {
			throw new Fail("未查到该车辆的停车记录");
		}
		for (Bill b : s.bills) {
			if (b.recordID == in.recordID && b.status == 1) {
				if (b.userID != r.user.userID) {
					throw new Fail("该车辆的账单正由其他用户支付");
				}
				b.status = 4;
			}
		}
		Quote q = quote(s, in, r.user, r.s("discountCodes"), r.s("memberCardJsonRule"));
		List<Bill> arrears = new ArrayList<>();
		for (Bill a : arrears(s, r.user, in.plate)) {
			if (("," + r.s("unpayRecordIDs") + ",").contains("," + a.recordID + ",")) {
				arrears.add(a);
			}
		}
		BigDecimal payable = q.payable().add(owed(arrears));
		if (!r.s("amountPayable").isEmpty() && new BigDecimal(r.s("amountPayable")).compareTo(payable) != 0) {
			throw new Fail("停车费已变化,请刷新后重新支付");
		}
		Bill b = s.newBill(in, STAY, q.amount.add(owed(arrears)));
		b.userID = r.user.userID;
		b.coupons.addAll(q.coupons);
		b.cardRules = q.cardRules;
		b.freeMoney = q.freeMoney;
		b.memberFreeMoney = q.memberFreeMoney;
		b.covers.addAll(arrears);
		return settle(s, b, r.user, r.i("payType", 1));
	}

	/**
	 * Arrears paid together (recordID "a,b,"; his cars' or another's, 代客): a bill for them, then its channel's
	 * order (the app takes finishPay only once an order exists: on changePayMent).
	 */
	static Reply payArrears(State s, Req r) throws Fail {
		List<Bill> arrears = new ArrayList<>();
		for (Bill a : s.bills) {
			if (a.type == LEFT_UNPAID && a.status == 1 && ("," + r.need("recordID") + ",").contains("," + a.recordID + ",")) {
				arrears.add(a);
			}
		}
		if (arrears.isEmpty()) {
			throw new Fail("未查到欠费记录");
		}
		Bill b = s.newBill(record(s, arrears.get(0).recordID), ARREARS, owed(arrears));
		b.userID = r.user.userID;
		b.covers.addAll(arrears);
		return settle(s, b, null, r.i("payType", 1));
	}

	/** Pays a stay's bill: at once when nothing is left to pay or the user (null: none asked) lets the balance pay it (finishPay 1), else by a channel (order). */
	static Reply settle(State s, Bill b, User u, int payType) throws Fail {
		for (Bill o : s.bills) {
			if (o != b && o.status <= 1 && o.covers.stream().anyMatch(b.covers::contains)) {
				o.status = 4;
			}
		}
		b.payType = payType;
		BigDecimal due = b.total.subtract(b.freeMoney).subtract(b.memberFreeMoney);
		if (due.signum() > 0 && u != null && u.paymentFlag == 1 && PersonApi.balance(s, u).compareTo(due) >= 0) {
			SpaceApi.Change c = new SpaceApi.Change();
			c.type = 2;
			c.userID = u.userID;
			c.amount = due;
			c.time = s.now();
			c.bill = b;
			s.spaceBook.changes.add(c);
			due = BigDecimal.ZERO;
		}
		if (due.signum() <= 0) {
			paid(s, b);
			return Reply.ok("finishPay", 1, "orderCode", b.appBillCode).msg("支付完成");
		}
		return Reply.ok("order", payOrder(s, b, payType, due));
	}

	/** A stay's order for a channel (payType 1 Alipay, 2 WeChat, 6 Bestpay): the channel's order and the stay's figures. */
	static Map<String, Object> payOrder(State s, Bill b, int payType, BigDecimal due) throws Fail {
		Park p = s.parks.get(b.parkID);
		Record in = record(s, b.recordID);
		Map<String, Object> m = channelOrder(s, b, payType, due, p.parkName + "-" + b.plate + (b.type == ARREARS ? "补缴欠费" : "停车费"));
		m.put("parkName", p.parkName);
		m.put("inTime", in.inTime);
		m.put("createTime", b.createTime);
		m.put("parkingTime", s.minutes(in));
		m.put("amount", b.total);
		m.put("freeMoney", b.freeMoney);
		m.put("memberFreeMoney", b.memberFreeMoney);
		m.put("orderStatus", b.status);
		m.put("supportPayType", payTypes(p));
		m.put("isRoadside", p.isRoadSide);
		m.put("imageURLs", photos(s, in));
		return m;
	}

	/**
	 * A bill's order on a pay channel (payType 1 Alipay, 2 WeChat, 6 Bestpay) for the amount due: the channel's pay string
	 * or data and the server's sign of it (paySign); stays' and spaces' payments answer it.
	 */
	static Map<String, Object> channelOrder(State s, Bill b, int payType, BigDecimal due, String subject) throws Fail {
		String payload;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("orderCode", b.appBillCode);
		m.put("plate", b.plate);
		m.put("parkID", b.parkID);
		m.put("amountPayable", due);
		m.put("payType", payType);
		if (payType == 1) {
			payload = "partner=\"standin\"&out_trade_no=\"" + b.appBillCode + "\"&subject=\"" + subject + "\"&total_fee=\"" + due
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			m.put("alipayString", payload);
		} else if (payType == 2) {
			// The prepay id is made here from the bill code, with no call to WeChat Pay, whose
			// real prepay ids are issued by its own order service.
			payload = "wx" + b.appBillCode;
			String nonce = Long.toHexString(b.appBillID * 2654435761L), time = String.valueOf(s.now().getTime() / 1000);
			m.put("prepay_id", payload);
			m.put("errCode", "SUCCESS");
			m.put("wxPayData", Map.of("appID", WX_APP_ID, "machineID", "standin", "prepayID", payload, "packageValue", "Sign=WXPay",
					"nonceStr", nonce, "timeStamp", time, "sign", sign(payload + nonce + time)));
		} else if (payType == 6) {
			payload = "MERCHANTID=standin&ORDERSEQ=" + b.appBillCode + "&ORDERAMOUNT=" + due + "&PRODUCTDESC=" + subject;
			m.put("bestPayString", payload);
		} else {
			throw new Fail("不支持的支付方式");
		}
		m.put("paySign", sign(payload));
		return m;
	}

	/** SHA1withRSA of a pay string with the server's key (Base64). */
	static synchronized String sign(String data) {
		try {
			if (payKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				payKey = g.generateKeyPair();
			}
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(payKey.getPrivate());
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(sig.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A bill paid in full (by a channel's notice, the balance, or nothing left to pay): a stay's bill is paid (2) while
	 * the car is in, else done (3); its coupons are used, its card points taken, the arrears it covers done; the user is
	 * told (finishOrder). Space bills are SpaceApi's.
	 */
	static void paid(State s, Bill b) {
		if (!mine(b)) {
			SpaceApi.paid(s, b);
			return;
		}
		b.paid = b.total.subtract(b.freeMoney).subtract(b.memberFreeMoney);
		b.payTime = s.now();
		b.status = b.type == STAY && record(s, b.recordID).outTime == null ? 2 : 3;
		for (Coupon c : b.coupons) {
			c.hasused = 1;
		}
		CardApi.deduct(s, b);
		for (Bill a : b.covers) {
			a.paid = a.total;
			a.payTime = b.payTime;
			a.status = 3;
		}
		s.push(b.userID, "finishOrder", "缴费成功", b.plate + "在" + s.parks.get(b.parkID).parkName + "的账单已支付" + b.paid.toPlainString() + "元",
				StandInServer.GSON.toJson(billJson(s, b)));
		SpaceApi.tick(s);
	}

	/** The fees the user's cars (or one plate, his or another's) left unpaid at exits. */
	static List<Bill> arrears(State s, User u, String plate) {
		List<Bill> list = new ArrayList<>();
		for (Bill b : s.bills) {
			if (b.type == LEFT_UNPAID && b.status == 1 && (plate.isEmpty() ? s.binding(u, b.plate) != null : b.plate.equalsIgnoreCase(plate))) {
				list.add(b);
			}
		}
		return list;
	}

	static BigDecimal owed(List<Bill> arrears) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Bill a : arrears) {
			sum = sum.add(a.total.subtract(a.paid));
		}
		return sum;
	}

	/** Fees left unpaid as the app's UnpayRecord: the stay, its whole fee by the rule (total) and what was left unpaid (should). */
	static List<Map<String, Object>> arrearsJson(State s, List<Bill> arrears) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Bill a : arrears) {
			Record in = record(s, a.recordID);
			Park p = s.parks.get(a.parkID);
			String[] photos = photos(s, in).split(",");
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("recordID", in.recordID);
			m.put("plate", a.plate);
			m.put("parkID", p.parkID);
			m.put("parkName", p.parkName);
			m.put("parkingSpaceCode", in.spaceCode);
			m.put("startTime", String.format("%tF %<tT", in.inTime));
			m.put("endTime", String.format("%tF %<tT", in.outTime));
			m.put("total", s.fee(p, s.minutes(in)).max(a.total));
			m.put("should", a.total);
			m.put("plateURL", photos[0]);
			m.put("panoramaURL", photos[1]);
			m.put("orgID", p.orgID);
			m.put("supportPayType", payTypes(p));
			list.add(m);
		}
		return list;
	}

	/**
	 * The user's bills, newest first, by offset and rows with their number (totalNum): orderStatus -1 those not done
	 * (to pay or paid with the car in), 1 those to pay, 3 done, 4 cancelled, else all; a plate or a billType narrow them.
	 */
	static Reply bills(State s, Req r) {
		int state = r.i("orderStatus", 0), type = r.i("billType", 0);
		String plate = r.s("plate");
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.bills.size() - 1; i >= 0; i--) {
			Bill b = s.bills.get(i);
			boolean inState = state == -1 ? b.status <= 2 : state == 1 || state == 3 || state == 4 ? b.status == state : true;
			if (b.userID == r.user.userID && !b.deleted && inState && (type == 0 || b.type == type) && (plate.isEmpty() || plate.equalsIgnoreCase(b.plate))) {
				list.add(billJson(s, b));
			}
		}
		int offset = Math.max(0, r.i("offset", 0)), rows = r.i("rows", 15);
		return Reply.ok("billList", list.subList(Math.min(offset, list.size()), Math.min(offset + rows, list.size())), "totalNum", list.size());
	}

	/** Bills to pay on the user's cars (type given: only that type), newest first. */
	static Reply unpaidBills(State s, Req r) {
		int type = r.i("type", 0);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.bills.size() - 1; i >= 0; i--) {
			Bill b = s.bills.get(i);
			if (b.status == 1 && (type == 0 || b.type == type) && s.binding(r.user, b.plate) != null) {
				list.add(billJson(s, b));
			}
		}
		return Reply.ok("billList", list);
	}

	/** A car in a roadside park with nothing to pay asks the attendant to let it go. */
	static Reply applyLeave(State s, Req r) throws Fail {
		Record in = s.openRecord(r.need("plate"));
		if (in == null || in.parkID != r.i("parkID", 0) || s.binding(r.user, in.plate) == null) {
			throw new Fail("未查到该车辆的停车记录");
		}
		if (s.parks.get(in.parkID).isRoadSide != 1) {
			throw new Fail("非路边停车无需申请离场");
		}
		if (s.due(in).signum() > 0) {
			throw new Fail("请先缴纳停车费");
		}
		if (in.applyLeave) {
			throw new Fail("已申请离场,请稍候");
		}
		in.applyLeave = true;
		return Reply.ok().msg("申请离场成功!");
	}
}
