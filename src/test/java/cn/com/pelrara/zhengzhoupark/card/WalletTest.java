/*
 * Covers the wallet screen with its balance, coupon and card tabs, and the history screen it
 * opens. rentIncome creates a balance by having a tenant rent a space in park 5 and pay through
 * the channel, so the space's account can log in and see 10.00. answer clicks one dialog button
 * and resets the shadow dialog, so a later wait only sees a new dialog. The coupon and card tests
 * prepare their data through server calls and direct edits to the state. They check that the
 * history result brings the wallet back to the tab the history showed last.
 */
package cn.com.pelrara.zhengzhoupark.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.coupon.CouponCenterActivity;
import cn.com.pelrara.zhengzhoupark.coupon.CouponScreens;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponDetailActivity;
import cn.com.pelrara.zhengzhoupark.person.ChangeDetailActivity;
import cn.com.pelrara.zhengzhoupark.person.RechargeActivity;

/** 我的钱包 as My page opens it: balance and changes, auto-pay from the balance, the coupon and card tabs with their history. */
public class WalletTest extends CouponScreens
{
	/**
	 * Waits for the latest dialog and clicks the given button. The reset stops the next call from
	 * finding this same dialog, and idling runs the work the click posted.
	 */
	static void answer(int button)
	{
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tenant stays 90 minutes on the space 13800000002 rents out in park 5 and pays: 10.00 to its owner. */
	void rentIncome()
	{
		// This account is the one that later logs in to see the income.
		server.state.newUser("13800000002");
		UserBO t = owner("13800000003", "豫A6P701");
		// The tenant books the first rentable space that the server lists for park 5.
		int rentID = ((List<RentableParkingSpace>) call(t, "/public/apiV3/getRentParkingspaces", "parkID", "5").getData().get("rentableParkingSpaceList")).get(0).getRentID();
		call(t, "/home/rent/parkingspace/reservation", "rentID", "" + rentID, "plate", "豫A6P701");
		server.enter("豫A6P701", 5);
		server.advanceMinutes(90);
		call(t, "/home/buildOrder", "plate", "豫A6P701", "parkID", "5");
		server.channelPaid(server.lastBill("豫A6P701").appBillCode);
	}

	@Test
	public void balanceWithItsChangesWithdrawRecharge()
	{
		loginAs("13800000001");
		MyCardCouponActivity none = start(MyCardCouponActivity.class, new Intent());
		// A new user has no balance changes, and asking to withdraw is refused with a toast.
		waitFor(() -> none.findViewById(R.id.ll_no_change).getVisibility() == View.VISIBLE);
		tap(none.findViewById(R.id.ll_withdraw));
		assertEquals("您当前没有余额不能提现", ShadowToast.getTextOfLatestToast());

		rentIncome();
		loginAs("13800000002");
		MyCardCouponActivity wallet = start(MyCardCouponActivity.class, new Intent());
		View screen = wallet.getWindow().getDecorView();
		ListView changes = wallet.findViewById(R.id.xlv_balance);
		// More than 2 adapter entries means the income row has arrived. Idling lays out the rows
		// before they are read.
		waitFor(() -> changes.getAdapter().getCount() > 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(screen), texts(screen).contains("10.00 | 自动使用余额支付停车费 | 提现 | 充值 | 收益（豫A6P701停车费） | 郑东新区CBD地下停车场-A-101 | "));
		changes.performItemClick(changes.getChildAt(1), 1, 1);
		assertEquals(ChangeDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(wallet.findViewById(R.id.ll_withdraw));
		Intent withdraw = shadowOf(wallet).getNextStartedActivityForResult().intent;
		// The withdraw screen receives the balance as the text 10.00.
		assertEquals("10.00", withdraw.getStringExtra("balance"));
		tap(wallet.findViewById(R.id.ll_recharge));
		assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theAutoPaySwitch()
	{
		UserBO u = loginAs("13800000001");
		State.User user = server.state.users.get(u.getUserID());
		MyCardCouponActivity wallet = start(MyCardCouponActivity.class, new Intent());
		waitFor(() -> wallet.findViewById(R.id.ll_no_change).getVisibility() == View.VISIBLE);

		CheckBox auto = wallet.findViewById(R.id.cb_auto);
		tap(auto);
		assertEquals("是否确定自动使用余额支付停车费？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming the dialog sets the server's paymentFlag to 1.
		assertEquals(1, user.paymentFlag);
		// turned off, then thought better of: the switch goes back on
		tap(auto);
		// Cancelling the turn-off dialog puts the box back to checked and leaves the flag at 1. A
		// freshly opened wallet reads it back as checked.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(auto.isChecked());
		assertEquals(1, user.paymentFlag);
		MyCardCouponActivity again = start(MyCardCouponActivity.class, new Intent());
		waitFor(() -> ((CheckBox) again.findViewById(R.id.cb_auto)).isChecked());
	}

	@Test
	public void couponAndCardTabsWithTheirHistory()
	{
		UserBO u = owner("13800000001", "豫A12345");
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10001");
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10002");
		// The second bound coupon is marked used directly in the state, so it belongs in the
		// history. The park-5 card is disabled, so it shows among the stopped cards.
		server.state.coupons.get(1).hasused = 1;
		card(u, 1);
		call(u, "/home/membercard/disable", "appMemberCardID", "" + card(u, 5).getAppMemberCardID());
		MyCardCouponActivity wallet = start(MyCardCouponActivity.class, new Intent());
		View screen = wallet.getWindow().getDecorView();

		tap(wallet.findViewById(R.id.ll_my_coupon));
		ListView coupons = wallet.findViewById(R.id.xListView_my_coupon);
		waitFor(() -> coupons.getAdapter().getCount() == 3); // with the pull header and footer
		// a printed code scanned here
		tap(wallet.findViewById(R.id.ll_scan_qrcode));
		// The scanner result carries parserInfo as a park part and a discount code separated by a
		// comma, so A10003 is bound and the list grows to 4 entries.
		shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("parserInfo", "PID1,A10003"));
		waitFor(() -> coupons.getAdapter().getCount() == 4);
		assertEquals("领取停车券申请成功。", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(screen), texts(screen).contains("购物满200元1小时停车券 | 抵扣停车时长60分钟 | 二七万达广场 | 二七广场地下停车场 | "));
		// Position 1 is the first coupon after the header, and it must be the scanned A10003.
		coupons.performItemClick(coupons.getChildAt(1), 1, 1);
		Intent detail = nextStarted();
		assertEquals(NewCouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("A10003", ((AppParkeleDiscont) detail.getSerializableExtra("coupon")).getDiscountCode());
		tap(wallet.findViewById(R.id.ll_coupon_center));
		assertEquals(CouponCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
		// history: the used one
		tap(wallet.findViewById(R.id.home_right));
		// The history is started for a result, and its intent is kept so the result can be handed
		// back to the wallet.
		Intent old = shadowOf(wallet).getNextStartedActivityForResult().intent;
		MyCardCouponHistoryActivity history = start(MyCardCouponHistoryActivity.class, old);
		ListView used = history.findViewById(R.id.xListView_my_coupon);
		waitFor(() -> used.getAdapter().getCount() == 3);
		// The used coupon A10002 shows in the history.
		assertEquals("A10002", ((AppParkeleDiscont) used.getAdapter().getItem(1)).getDiscountCode());
		tap(history.findViewById(R.id.ll_my_card));
		ListView stopped = history.findViewById(R.id.xListView_my_card);
		// The card history lists the disabled park-5 card.
		waitFor(() -> stopped.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(stopped), texts(stopped).contains("CBD商户会员卡 | 郑东新区CBD地下停车场 | "));
		tap(history.findViewById(R.id.home_back));
		// back on the tab the history showed last
		shadowOf(wallet).receiveResult(old, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		ListView cards = wallet.findViewById(R.id.ListView_my_card);
		// The history's result switches the wallet to the card tab, which holds the one active
		// card.
		waitFor(() -> cards.getAdapter().getCount() == 1 && wallet.findViewById(R.id.ll_my_card_list).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(screen), texts(screen).contains("二七广场会员卡 | 二七广场地下停车场 | 本停车场停车缴费可用积分兑换停车券 | 添加会员卡 | "));
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		assertEquals("二七广场会员卡", ((AppUserMemberCard) nextStarted().getSerializableExtra("card")).getMemberCardName());
		tap(wallet.findViewById(R.id.ll_add_card));
		assertEquals(AddCardParkListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void fromTheCardTabAfterABindingToTheBalance()
	{
		rentIncome();
		loginAs("13800000002");
		Bundle cardTab = new Bundle();
		cardTab.putInt("pageType", 2); // as AddMyCardActivity opens it
		// pageType 2 opens the card tab first, and waitForAnswers is used before switching tabs.
		MyCardCouponActivity wallet = start(MyCardCouponActivity.class, new Intent().putExtras(cardTab));
		waitForAnswers();
		// a park's code without its discount code: told, not closed
		tap(wallet.findViewById(R.id.ll_my_coupon));
		tap(wallet.findViewById(R.id.ll_scan_qrcode));
		// parserInfo with no comma part carries no discount code. The wallet only shows a toast
		// and stays open.
		shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("parserInfo", "PID1"));
		assertEquals("扫面的二维码不包含停车券信息!", ShadowToast.getTextOfLatestToast());
		tap(wallet.findViewById(R.id.ll_my_balance));
		waitForAnswers();
		// The balance tab shows the 10.00 earned from rentIncome.
		assertEquals("10.00", ((android.widget.TextView) wallet.findViewById(R.id.tv_wallet)).getText().toString());
	}
}
