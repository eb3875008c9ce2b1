// Stand-in of the app's backend: parks' member cards (bound by the member's phone, points and gift tickets, exchanged for coupons, deducted in payments, their history) and the wallet's balance and auto-pay switch.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.Coupon;
import cn.com.pelrara.standin.State.Discount;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.Sms;
import cn.com.pelrara.standin.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CardApi {

	/** functionType of the SMS code that proves a member's phone. */
	static final int FOR_CARD = 3;

	/**
	 * A member's card at a park (from the seed's memberCards[].members), bound to a user (userID) or not; useFlag 1
	 * when the user stopped it. Its kind holds the rules: ruleType 1 exchange for a coupon (discountID), 2 money and
	 * 3 minutes off a payment; deductionType 1 points, 2 gift tickets.
	 */
	static final class Card {
		int appMemberCardID, userID, useFlag;
		String cardCode, phone;
		BigDecimal memberPoints, couponPoints;
		Park park;
		JsonObject kind;
		final List<Map<String, Object>> logs = new ArrayList<>();
	}

	private CardApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		for (Park p : st.parks.values()) {
			for (JsonObject k : p.memberCards) {
				for (JsonElement e : k.has("members") ? k.getAsJsonArray("members") : new JsonArray()) {
					JsonObject o = e.getAsJsonObject();
					Card c = new Card();
					c.appMemberCardID = st.newID();
					c.cardCode = o.get("cardCode").getAsString();
					c.phone = o.get("phone").getAsString();
					c.memberPoints = o.get("memberPoints").getAsBigDecimal();
					c.couponPoints = o.get("couponPoints").getAsBigDecimal();
					c.park = p;
					c.kind = k;
					st.memberCards.add(c);
				}
			}
		}
		s.route("/home/membercard/parklist", r -> parks(st, r));
		s.route("/home/membercard/parkcardlist", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonObject k : park(st, r).memberCards) {
				list.add(Map.of("memberCardName", k.get("memberCardName").getAsString(), "useDesc", k.get("useDesc").getAsString()));
			}
			return Reply.ok("cardList", list);
		});
		s.route("/home/membercard/parksoftdesc", r -> {
			Park p = park(st, r);
			StringBuilder text = new StringBuilder(p.parkName + "会员卡由" + p.orgName + "发行,绑定时须验证会员预留的手机号。");
			for (JsonObject k : p.memberCards) {
				text.append("\n").append(k.get("memberCardName").getAsString()).append(":").append(k.get("ruleDesc").getAsString())
						.append(";").append(k.get("useDesc").getAsString()).append("。");
			}
			return Reply.ok("softDesc", text.toString());
		});
		s.route("/home/membercard/bind", r -> bind(st, r));
		s.route("/home/membercard/cardlist", r -> {
			boolean current = r.i("type", r.i("cardType", 0)) == 0;
			List<Map<String, Object>> list = new ArrayList<>();
			for (Card c : st.memberCards) {
				if (c.userID == r.user.userID && current == (c.useFlag == 0)) {
					list.add(cardJson(c));
				}
			}
			return Reply.ok("userCardList", page(list, r), "count", list.size());
		});
		s.route("/home/membercard/disable", r -> {
			Card c = card(st, r);
			if (c.useFlag != 0) {
				throw new Fail("会员卡已停用");
			}
			c.useFlag = 1;
			log(st, c, 0, 0, BigDecimal.ZERO, "停用会员卡");
			return Reply.ok().msg("禁用会员卡成功");
		});
		s.route("/home/membercard/remove", r -> {
			Card c = card(st, r);
			if (c.useFlag == 0) {
				throw new Fail("请先停用会员卡");
			}
			c.userID = 0;
			c.useFlag = 0;
			c.logs.clear();
			return Reply.ok().msg("删除会员卡成功");
		});
		s.route("/home/membercard/exchangeinfo", r -> {
			Card c = card(st, r);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject rule : rules(c)) {
				if (rule.get("deductionType").getAsInt() == r.i("deductionType", 1) && rule.get("ruleType").getAsInt() == r.i("ruleType", 1)) {
					list.add(rule);
				}
			}
			return Reply.ok("ruleList", r.i("rows", -1) < 0 ? list : page(list, r));
		});
		s.route("/home/membercard/exchangediscount", r -> exchange(st, r));
		s.route("/home/membercard/cardlog", r -> {
			List<Map<String, Object>> list = new ArrayList<>(card(st, r).logs);
			java.util.Collections.reverse(list);
			return Reply.ok("cardLogList", page(list, r));
		});
		s.route("/home/getuserbalance", r -> Reply.ok("balance", PersonApi.balance(st, r.user), "paymentFlag", r.user.paymentFlag));
		s.route("/home/setpaymentflag", r -> {
			int flag = r.i("paymentFlag", -1);
			if (flag != 0 && flag != 1) {
				throw new Fail("参数错误:paymentFlag");
			}
			r.user.paymentFlag = flag;
			return Reply.ok("paymentFlag", flag).msg("设置成功");
		});
	}

	static <T> List<T> page(List<T> list, Req r) {
		int offset = Math.max(0, r.i("offset", 0)), rows = r.i("rows", 15);
		return list.subList(Math.min(offset, list.size()), Math.min(offset + Math.max(rows, 0), list.size()));
	}

	private static Park park(State s, Req r) throws Fail {
		Park p = s.parks.get(r.i("parkID", 0));
		if (p == null) {
			throw new Fail("停车场不存在");
		}
		return p;
	}

	/** The user's card named by appMemberCardID. */
	private static Card card(State s, Req r) throws Fail {
		for (Card c : s.memberCards) {
			if (c.appMemberCardID == r.i("appMemberCardID", 0) && c.userID == r.user.userID) {
				return c;
			}
		}
		throw new Fail("会员卡不存在");
	}

	static List<JsonObject> rules(Card c) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : c.kind.getAsJsonArray("rules")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** A card as the app's AppUserMemberCard, with the rules that take money or minutes off a payment (memberCardRules). */
	static Map<String, Object> cardJson(Card c) {
		List<JsonObject> payRules = new ArrayList<>();
		for (JsonObject rule : rules(c)) {
			if (rule.get("ruleType").getAsInt() != 1) {
				payRules.add(rule);
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("appMemberCardID", c.appMemberCardID);
		m.put("memberCardID", c.kind.get("memberCardID").getAsInt());
		m.put("cardCode", c.cardCode);
		m.put("memberCardName", c.kind.get("memberCardName").getAsString());
		m.put("parkID", c.park.parkID);
		m.put("parkName", c.park.parkName);
		m.put("phone", c.phone);
		m.put("ruleDesc", c.kind.get("ruleDesc").getAsString());
		m.put("useDesc", c.kind.get("useDesc").getAsString());
		m.put("useFlag", c.useFlag);
		m.put("enableFlag", 1);
		m.put("memberPoints", c.memberPoints);
		m.put("couponPoints", c.couponPoints);
		m.put("memberCardRules", payRules);
		return m;
	}

	/** The user's cards in use at a park (askOrder's userMemberCards). */
	static List<Map<String, Object>> cardsAt(State s, User u, int parkID) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Card c : s.memberCards) {
			if (c.userID == u.userID && c.useFlag == 0 && c.park.parkID == parkID) {
				list.add(cardJson(c));
			}
		}
		return list;
	}

	/** An entry of a card's history (AppMemberCardUseRecord). */
	private static Map<String, Object> log(State s, Card c, int ruleType, int deductionType, BigDecimal points, String remark) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ruleType", ruleType);
		m.put("deductionType", deductionType);
		m.put("deductionPoints", points);
		m.put("remark", remark);
		m.put("useTime", s.now());
		c.logs.add(m);
		return m;
	}

	/** Binds the park's cards of a member's phone, proved by the SMS code sent to it (idCode). */
	static Reply bind(State s, Req r) throws Fail {
		String phone = r.need("phone");
		Park p = park(s, r);
		Sms code = s.validCode(phone, FOR_CARD);
		if (code == null || !code.code.equals(r.s("idCode"))) {
			throw new Fail("验证码错误或已失效");
		}
		code.used = true;
		int bound = 0, others = 0, mine = 0;
		for (Card c : s.memberCards) {
			if (c.park == p && c.phone.equals(phone)) {
				if (c.userID == 0) {
					c.userID = r.user.userID;
					log(s, c, 0, 0, BigDecimal.ZERO, "绑定会员卡");
					bound++;
				} else if (c.userID == r.user.userID) {
					mine++;
				} else {
					others++;
				}
			}
		}
		if (bound == 0) {
			throw new Fail(others > 0 ? "会员卡已被其他用户绑定" : mine > 0 ? "您已绑定该会员卡" : "该手机号在" + p.parkName + "没有可绑定的会员卡");
		}
		return Reply.ok().msg("添加会员卡成功");
	}

	/** Points (or gift tickets) for a coupon of the rule's kind (ruleType 1); the user is told (memberCard). */
	static Reply exchange(State s, Req r) throws Fail {
		Card c = card(s, r);
		JsonObject rule = null;
		for (JsonObject o : rules(c)) {
			if (o.get("ruleID").getAsInt() == r.i("ruleID", 0) && o.get("ruleType").getAsInt() == 1) {
				rule = o;
			}
		}
		if (c.useFlag != 0 || rule == null) {
			throw new Fail(rule == null ? "兑换规则不存在" : "会员卡已停用");
		}
		BigDecimal points = rule.get("points").getAsBigDecimal();
		boolean tickets = rule.get("deductionType").getAsInt() == 2;
		if ((tickets ? c.couponPoints : c.memberPoints).compareTo(points) < 0) {
			throw new Fail(tickets ? "礼券不足" : "积分不足");
		}
		Discount d = CouponApi.discount(s, c.park.parkID, rule.get("discountID").getAsInt());
		Coupon coupon = CouponApi.give(s, d, r.user, "", 0, "", "");
		if (tickets) {
			c.couponPoints = c.couponPoints.subtract(points);
		} else {
			c.memberPoints = c.memberPoints.subtract(points);
		}
		Map<String, Object> m = log(s, c, 1, tickets ? 2 : 1, points, "兑换" + d.discountName);
		m.put("discountName", d.discountName);
		m.put("discountCode", coupon.discountCode);
		String name = c.kind.get("memberCardName").getAsString(), text = "您已用" + name + "兑换" + d.discountName;
		s.push(r.user.userID, "memberCard", "会员卡兑换", text, StandInServer.GSON.toJson(Map.of("discountCode", coupon.discountCode,
				"memberCardName", name, "msg", text, "msgTime", s.now())));
		return Reply.ok("memberPoints", c.memberPoints, "couponPoints", c.couponPoints).msg("兑换成功");
	}

	/**
	 * The card rules a payment asks for (memberCardJsonRule: [{cardCode, ruleID}]) on the user's cards in use at the
	 * stay's park, each with its card; the points of each card must cover its rules.
	 */
	static List<Object[]> uses(State s, User u, int parkID, String json) throws Fail {
		List<Object[]> uses = new ArrayList<>();
		if (json.isEmpty()) {
			return uses;
		}
		for (JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
			JsonObject want = e.getAsJsonObject();
			Object[] use = null;
			for (Card c : s.memberCards) {
				for (JsonObject rule : c.userID == u.userID && c.useFlag == 0 && c.park.parkID == parkID ? rules(c) : List.<JsonObject>of()) {
					if (c.cardCode.equals(want.get("cardCode").getAsString()) && rule.get("ruleID").getAsInt() == want.get("ruleID").getAsInt()
							&& rule.get("ruleType").getAsInt() != 1) {
						use = new Object[] {c, rule};
					}
				}
			}
			if (use == null) {
				throw new Fail("会员卡抵扣规则不可用");
			}
			uses.add(use);
		}
		for (Card c : s.memberCards) {
			BigDecimal points = BigDecimal.ZERO, tickets = BigDecimal.ZERO;
			for (Object[] use : uses) {
				JsonObject rule = (JsonObject) use[1];
				if (use[0] == c && rule.get("deductionType").getAsInt() == 2) {
					tickets = tickets.add(rule.get("points").getAsBigDecimal());
				} else if (use[0] == c) {
					points = points.add(rule.get("points").getAsBigDecimal());
				}
			}
			if (points.compareTo(c.memberPoints) > 0 || tickets.compareTo(c.couponPoints) > 0) {
				throw new Fail("会员卡" + (points.compareTo(c.memberPoints) > 0 ? "积分" : "礼券") + "不足");
			}
		}
		return uses;
	}

	/** What card rules take off a stay: money (ruleType 2) or minutes (3). */
	static BigDecimal worth(State s, User u, Record in, String json) throws Fail {
		BigDecimal sum = BigDecimal.ZERO;
		for (Object[] use : uses(s, u, in.parkID, json)) {
			JsonObject rule = (JsonObject) use[1];
			double value = rule.get("value").getAsDouble();
			sum = sum.add(rule.get("ruleType").getAsInt() == 3 ? OrderApi.minutesOff(s, in, value) : BigDecimal.valueOf(value));
		}
		return sum;
	}

	/** A paid bill takes the points of its card rules (as far as they still go) and writes them in the cards' history. */
	static void deduct(State s, Bill b) {
		List<Object[]> uses;
		try {
			uses = uses(s, s.users.get(b.userID), b.parkID, b.cardRules);
		} catch (Fail f) {
			return;
		}
		for (Object[] use : uses) {
			Card c = (Card) use[0];
			JsonObject rule = (JsonObject) use[1];
			BigDecimal points = rule.get("points").getAsBigDecimal();
			int type = rule.get("deductionType").getAsInt(), ruleType = rule.get("ruleType").getAsInt();
			if (type == 2) {
				c.couponPoints = c.couponPoints.subtract(points);
			} else {
				c.memberPoints = c.memberPoints.subtract(points);
			}
			String value = new BigDecimal(rule.get("value").getAsString()).stripTrailingZeros().toPlainString();
			log(s, c, ruleType, type, points, ruleType == 3 ? "抵扣时长" + value + "分钟" : "抵扣金额" + value + "元");
		}
	}

	/** Parks whose member cards can be added, nearest first (when a position is given), by name or address, by offset and rows. */
	static Reply parks(State s, Req r) {
		double x = r.d("coordinateX", 0), y = r.d("coordinateY", 0);
		String text = r.s("searchText");
		List<Park> found = new ArrayList<>();
		for (Park p : s.parks.values()) {
			if (!p.memberCards.isEmpty() && (text.isEmpty() || p.parkName.contains(text) || p.address.contains(text))) {
				found.add(p);
			}
		}
		if (x > 0 && y > 0) {
			found.sort((a, b) -> Double.compare(State.distance(x, y, a.coordinateX, a.coordinateY), State.distance(x, y, b.coordinateX, b.coordinateY)));
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Park p : page(found, r)) {
			list.add(s.parkJson(p));
		}
		return Reply.ok("parkList", list);
	}
}
