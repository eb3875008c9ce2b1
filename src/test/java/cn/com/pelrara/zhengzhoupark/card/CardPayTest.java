/*
 * Covers the member-card deduction screen as a stay's fee screen opens it. fromFeeScreen asks the
 * server for the plate's order, opens the fee screen on it, and follows the card link. Every
 * figure on the card screen comes from the server after each change: switching gift tickets off,
 * or choosing a points rule again, reprices the stay. The result handed back to the fee screen
 * lists the card rules actually used. The second test covers rules counted in minutes, and a fee
 * left below 2 yuan, where nothing on the card can be used.
 */
package cn.com.pelrara.zhengzhoupark.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUsedCardRule;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.coupon.CouponScreens;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;

/** Member-card deductions on a stay's fee, as the fee screen opens them. */
public class CardPayTest extends CouponScreens
{
	/** The card screen as the fee screen of the user's car opens it. */
	CardPayActivity fromFeeScreen(UserBO u, String plate)
	{
		// The first order in the server's answer for this plate is the one the fee screen opens.
		ResultInfo r = call(u, "/home/askOrder", "plate", plate);
		OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("order", ((List<OrderBO>) r.getData().get("orderList")).get(0)));
		// The card section appears only once the server has answered for this order.
		waitFor(() -> pay.findViewById(R.id.ll_card_pay_layout).getVisibility() == View.VISIBLE);
		tap(pay.findViewById(R.id.tv_card_free_money));
		return start(CardPayActivity.class, nextStarted());
	}

	@Test
	public void cardRulesAreAppliedAndTheServerComputesTheDeduction()
	{
		// Trace: the 7.00 fee is covered by 50 gift tickets worth 5.00 and 20 points worth 2.00,
		// leaving 0.00. The card keeps 50 gift tickets and 280 points.
		UserBO u = owner("13800000001", "豫A12345"); // in park 1 for 95 minutes: 7.00
		card(u, 1);
		CardPayActivity card = fromFeeScreen(u, "豫A12345");
		View screen = card.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("抵扣 7.00 元"));
		assertTrue(texts(screen), texts(screen).contains("二七广场会员卡 | 二七广场地下停车场 | 2701000001 | 13800000001 | 礼券 100.00（50.00 礼券抵 5.00 元） | 使用 50.00 礼券，抵 5.00 元 | "
				+ "积分 300.00（20.00 积分抵 2.00 元） | 使用 20.00 积分，抵 2.00 元 | 抵扣 7.00 元，剩余 0.00 元待付 | 剩余 50.00 礼券 / 280.00 积分 | "));
		// gift tickets off: the server takes off the points' 2.00 only
		tap(card.findViewById(R.id.sb_card_ticket_state));
		// With gift tickets off, only the 2.00 from points comes off, and 5.00 is left to pay.
		waitFor(() -> texts(screen).contains("抵扣 2.00 元，剩余 5.00 元待付"));
		// the points' rule chosen again from the list
		tap(card.findViewById(R.id.rl_score_use_info));
		Intent chooseIntent = shadowOf(card).getNextStartedActivityForResult().intent;
		ChooseScoreActivity choose = start(ChooseScoreActivity.class, chooseIntent);
		android.widget.ListView rules = choose.findViewById(R.id.xlv_score_rule);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(rules), texts(rules).contains("使用 20.00 积分，抵 2.00 元"));
		// Row 1 chooses the same 20-point rule again. The price stays the same, and since no gift
		// tickets are used, their balance is back at 100.00.
		rules.performItemClick(rules.getChildAt(1), 1, 1);
		shadowOf(card).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		waitFor(() -> texts(screen).contains("抵扣 2.00 元，剩余 5.00 元待付 | 剩余 100.00 礼券 / 280.00 积分"));

		tap(card.findViewById(R.id.btn_ok));
		// OK is refused until the rule screen has been confirmed.
		assertEquals("请查看并同意兑换规则", ShadowToast.getTextOfLatestToast());
		tap(card.findViewById(R.id.tv_read_rules));
		Intent ruleIntent = shadowOf(card).getNextStartedActivityForResult().intent;
		CardExchangeRuleActivity rule = start(CardExchangeRuleActivity.class, ruleIntent);
		tap(rule.findViewById(R.id.btn_ok));
		shadowOf(card).receiveResult(ruleIntent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
		tap(card.findViewById(R.id.btn_ok));
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		List<AppUsedCardRule> used = (List<AppUsedCardRule>) shadowOf(card).getResultIntent().getSerializableExtra("usedRuleList");
		// The first used rule is checked by card code and rule ID. The text " more" is added if
		// there is a second entry, so the check also proves that only the points rule was used.
		assertEquals("2701000001 113", used.get(0).getCardCode() + " " + used.get(0).getRuleID() + (used.size() > 1 ? " more" : ""));
	}

	@Test
	public void minutesRulesAndTheTwoYuanMinimum()
	{
		// Trace: each 30 points buy 60 minutes, which the server prices at 3.00, so 68.00 of the
		// 71.00 is left. This card has no gift tickets, so they are shown as unavailable.
		UserBO u = owner("13800000001", "豫A88888"); // in park 5 for 30 hours
		card(u, 5);
		CardPayActivity card = fromFeeScreen(u, "豫A88888");
		View screen = card.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("使用 30.00 积分，抵 60.00 分钟"));
		assertTrue(texts(screen), texts(screen).contains("礼券 0.00，暂不可用 | 点击选择礼券抵扣 | 积分 200.00（30.00 积分抵 60.00 分钟） | 使用 30.00 积分，抵 60.00 分钟 | 抵扣 3.00 元，剩余 68.00 元待付 | "));

		// coupons leave nothing of 95 minutes at park 1 to pay: below 2 元 the card can take nothing
		server.state.bind(u.getUserID(), "豫A12345", 1, 0);
		card(u, 1);
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10001");
		call(u, "/home/sendParkDiscount", "parkID", "1", "discountID", "22", "plate", "豫A12345", "unique", "5元");
		CardPayActivity cheap = fromFeeScreen(u, "豫A12345");
		assertTrue(texts(cheap.getWindow().getDecorView()), texts(cheap.getWindow().getDecorView()).contains("礼券 100.00，暂不可用 | 点击选择礼券抵扣 | 积分 300.00，暂不可用 | "));
		assertTrue(!cheap.findViewById(R.id.sb_card_ticket_state).isClickable() && !cheap.findViewById(R.id.sb_card_score_state).isClickable()
				&& !cheap.findViewById(R.id.btn_ok).isClickable());
	}
}
