/*
 * Covers a member card's detail screen and the screens it opens: point exchange, the rule screen,
 * use history, and the stop and remove actions. Child screens started for a result get their
 * results handed back by hand, which is what makes the detail screen close. The exchange is traced
 * from 300 points down to 200 through one 100-point coupon. That coupon then appears in the server
 * state and in the card's history. A stopped card is fetched through the list with type 1 and
 * offers only removal. The last test pages through the user's cards when exchange opens without a
 * card, and shows that a rule the points can't pay for is disabled.
 */
package cn.com.pelrara.zhengzhoupark.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.coupon.CouponScreens;

/** A member card's detail as the wallet opens it: points exchanged for a coupon, its use history, stopped and removed. */
public class CardDetailTest extends CouponScreens
{
	/**
	 * Idles the main looper first so the rule list's rows exist, then returns the check box in row
	 * i. getChildAt counts only laid-out rows, so i must be a visible row.
	 */
	static CheckBox ruleBox(CardExchangeActivity exchange, int i)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) exchange.findViewById(R.id.lv_coupon_rule)).getChildAt(i).findViewById(R.id.chk_coupon_check);
	}

	@Test
	public void exchangesPointsForACouponAndShowsTheCardsHistory()
	{
		UserBO u = loginAs("13800000001");
		CardDetailActivity detail = start(CardDetailActivity.class, new Intent().putExtra("card", card(u, 1)));
		// The two balances, 100.00 and 300.00, are the gift-ticket and points figures that the fee
		// screen also shows for this card.
		assertTrue(texts(detail.getWindow().getDecorView()).contains("二七广场会员卡 | 2701000001 | 13800000001 | 100.00 | 300.00 | 停车每消费1元积1分 | "));
		tap(detail.findViewById(R.id.ll_exchange_coupon));
		Intent exchangeIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		CardExchangeActivity exchange = start(CardExchangeActivity.class, exchangeIntent);
		View screen = exchange.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("1小时停车券"));
		// Pressing OK before the rule is agreed is refused. Pressing it again after agreeing, with
		// no coupon chosen, is refused for that reason instead.
		tap(exchange.findViewById(R.id.btn_ok));
		assertEquals("请先阅读并同意会员卡兑换规则!", ShadowToast.getTextOfLatestToast());
		tap(exchange.findViewById(R.id.tv_read));
		Intent ruleIntent = shadowOf(exchange).getNextStartedActivityForResult().intent;
		CardExchangeRuleActivity rule = start(CardExchangeRuleActivity.class, ruleIntent);
		assertTrue(texts(rule.getWindow().getDecorView()).contains("停车每消费1元积1分"));
		tap(rule.findViewById(R.id.btn_ok));
		shadowOf(exchange).receiveResult(ruleIntent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
		tap(exchange.findViewById(R.id.btn_ok));
		assertEquals("请选择要兑换的优惠券!", ShadowToast.getTextOfLatestToast());
		tap(ruleBox(exchange, 0));
		// Choosing the first rule shows the points left: 300.00 less the coupon's 100 is 200.00.
		assertTrue(texts(screen), texts(screen).contains("200.00"));
		tap(exchange.findViewById(R.id.btn_ok));
		waitFor(exchange::isFinishing);
		assertEquals("停车券兑换成功", ShadowToast.getTextOfLatestToast());
		// The result intent carries the remaining 200 points back to the detail screen.
		assertEquals(200.0, shadowOf(exchange).getResultIntent().getDoubleExtra("memberPoints", 0), 0);
		State.Coupon coupon = server.state.coupons.get(0);
		assertEquals(23 + " " + u.getUserID(), coupon.discountID + " " + coupon.userID);
		shadowOf(detail).receiveResult(exchangeIntent, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
		// The detail screen closes as soon as the exchange result comes back.
		assertTrue(detail.isFinishing());

		CardDetailActivity again = start(CardDetailActivity.class, new Intent().putExtra("card", card(u, 1)));
		// Reopened, the card keeps 100.00 gift tickets and shows 200.00 points.
		assertTrue(texts(again.getWindow().getDecorView()).contains(" | 100.00 | 200.00 | "));
		tap(again.findViewById(R.id.rl_use_history));
		CardUseHistoryActivity history = start(CardUseHistoryActivity.class, nextStarted());
		ListView rows = history.findViewById(R.id.xlv_card_use_history);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		// The pattern puts the 100-point exchange row, with its coupon code, before the binding
		// row.
		assertTrue(texts(rows), texts(rows).matches(".*100积分 \\| 会员积分1小时停车券 \\| " + coupon.discountCode + " \\| [-0-9: ]+ \\| 绑定会员卡 \\| .*"));
	}

	@Test
	public void stopsAndRemovesACard()
	{
		UserBO u = loginAs("13800000001");
		AppUserMemberCard card = card(u, 1);
		CardDetailActivity detail = start(CardDetailActivity.class, new Intent().putExtra("card", card));
		// The top-right button opens the card's menu. For an active card the delete entry stays
		// hidden.
		tap(detail.findViewById(R.id.home_right));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_card_delete).getVisibility());
		tap(detail.findViewById(R.id.ll_card_disable));
		waitFor(detail::isFinishing);
		assertEquals("禁用会员卡成功!", ShadowToast.getTextOfLatestToast());
		// A stopped card drops out of the default card list.
		assertTrue(((List<?>) call(u, "/home/membercard/cardlist").getData().get("userCardList")).isEmpty());

		// a stopped card (from the history) can only be removed
		AppUserMemberCard stopped = ((List<AppUserMemberCard>) call(u, "/home/membercard/cardlist", "type", "1").getData().get("userCardList")).get(0);
		CardDetailActivity old = start(CardDetailActivity.class, new Intent().putExtra("card", stopped));
		// A stopped card offers no exchange, and its menu has no stop entry.
		assertEquals(View.GONE, old.findViewById(R.id.ll_exchange_coupon).getVisibility());
		tap(old.findViewById(R.id.home_right));
		assertEquals(View.GONE, old.findViewById(R.id.ll_card_disable).getVisibility());
		tap(old.findViewById(R.id.ll_card_delete));
		waitFor(old::isFinishing);
		assertEquals("删除会员卡成功!", ShadowToast.getTextOfLatestToast());
		// Once removed, the card is gone from the stopped list as well.
		assertTrue(((List<?>) call(u, "/home/membercard/cardlist", "type", "1").getData().get("userCardList")).isEmpty());
	}

	@Test
	public void exchangeFromTheCouponChoiceGoesThroughTheUsersCards()
	{
		UserBO u = loginAs("13800000001");
		card(u, 1);
		card(u, 5);
		server.state.newUser("13900000002");
		// This user's park-1 card has only 30 points, which is fewer than the rule asks for later.
		card(loginAs("13900000002"), 1); // 30 points
		loginAs("13800000001");
		// With fromPage 1 and no card extra, the screen pages through the user's own cards. The
		// first card hides the left arrow, and the last card hides the right one.
		CardExchangeActivity exchange = start(CardExchangeActivity.class, new Intent().putExtra("fromPage", 1));
		View screen = exchange.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("1小时停车券"));
		assertEquals(View.GONE, exchange.findViewById(R.id.iv_left).getVisibility());
		tap(exchange.findViewById(R.id.iv_right));
		waitFor(() -> texts(screen).contains("2小时停车券"));
		assertTrue(texts(screen), texts(screen).contains("CBD商户会员卡 | 5101000001 | "));
		assertEquals(View.GONE, exchange.findViewById(R.id.iv_right).getVisibility());
		tap(exchange.findViewById(R.id.iv_left));
		waitFor(() -> texts(screen).contains("1小时停车券"));

		// too few points: the rule cannot be chosen
		UserBO poor = loginAs("13900000002");
		AppUserMemberCard card = ((List<AppUserMemberCard>) call(poor, "/home/membercard/cardlist").getData().get("userCardList")).get(0);
		CardExchangeActivity few = start(CardExchangeActivity.class, new Intent().putExtra("card", card));
		waitFor(() -> texts(few.getWindow().getDecorView()).contains("1小时停车券"));
		// The rule's box is disabled, so it can't be chosen.
		assertTrue(!ruleBox(few, 0).isEnabled());
	}
}
