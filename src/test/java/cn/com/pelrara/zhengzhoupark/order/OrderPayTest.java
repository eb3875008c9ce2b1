/*
 * Checks the fee screen (OrderPayActivity) and how it pays. The screen is opened through feeScreen
 * with the order askOrder returns. The total shown is the parking fee plus any arrears minus
 * coupon and card discounts. Refreshing asks again, and the arrears chooser returns its choice
 * through an activity result. Paying builds a bill on the server before the channel is called, so
 * the tests read that bill after the channel fails with 验签错误. Other cases cover WeChat needing its
 * package installed, coupons covering the whole fee, a free roadside stay that only applies to
 * leave, and no stay or no login.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.wxapi.WXPayEntryActivity;

/** The fee of a parked car and its payment (OrderPayActivity, as the home car card opens it); WeChat's answer relayed. */
public class OrderPayTest extends PayScreens
{
	@Test
	public void showsTheFeeWithCouponCardAndArrearsRefreshesAndLeavesArrearsOut()
	{
		UserBO u = owner("13800000001", "豫A12345");
		server.leave("豫A12345"); // 95 minutes at park 1 left unpaid: 7.00
		server.enter("豫A12345", 1);
		// 155 minutes at park 1 are 2 h 35 min: 5.00 for the first hour and 2.00 for each of the
		// two started hours after it, giving the 9.00 asserted below.
		server.advanceMinutes(155); // 5 + 2 + 2
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10001"); // a 1-hour coupon
		// The member card is bound with a code the server state issues for this phone.
		call(u, "/home/membercard/bind", "parkID", "1", "phone", "13800000001", "idCode", server.state.issueCode("13800000001", 3, 0).code);
		OrderPayActivity pay = feeScreen(u, "豫A12345");
		View screen = pay.getWindow().getDecorView();
		// The discount text shows up only once the coupons answer has arrived, after the fee
		// itself.
		waitFor(() -> texts(screen).contains("已抵2.00元"));
		String fee = texts(screen);
		assertTrue(fee, fee.contains("停车时长 | 2小时35分钟 | 停车费 | 9.00元 | 补缴欠费 | 7.00 | 停车券 | 已抵2.00元 | 有1张可用 | 会员卡 | "));
		// The total 14.00 is 9.00 + 7.00 arrears - 2.00 off.
		assertTrue(fee, fee.contains("优惠 | -2.00 | ") && fee.endsWith("14.00 | (补缴欠费7.00元) | 支付 | "));
		// an hour later the refresh asks again
		server.advanceMinutes(60);
		tap(pay.findViewById(R.id.home_right_btn));
		// At 215 minutes the fee is 5 + 2 + 2 + 2 = 11.00, and the total becomes 11.00 + 7.00 -
		// 2.00 = 16.00.
		waitFor(() -> texts(screen).contains("停车费 | 11.00元"));
		waitFor(() -> texts(screen).endsWith("16.00 | (补缴欠费7.00元) | 支付 | "));
		// the arrears chosen: none
		tap(pay.findViewById(R.id.rl_unpay_total));
		OrderUnpayChooseListActivity choose = start(OrderUnpayChooseListActivity.class, nextStarted());
		// The chooser opens with every arrear ticked, so its button offers to untick them all.
		assertEquals("取消全选", ((android.widget.Button) choose.findViewById(R.id.home_right_btn)).getText().toString());
		tap(choose.findViewById(R.id.home_right_btn));
		choose.goBack(null);
		// Hands the chooser's result back to the fee screen, matched to the request it started.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		// With no arrears chosen, the total drops to 11.00 - 2.00 = 9.00.
		assertTrue(texts(screen), texts(screen).contains("补缴欠费 | 0.00") && texts(screen).endsWith("9.00 | 支付 | "));
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		State.Bill bill = server.lastBill("豫A12345");
		// The bill carries the fee and the discount separately and covers no arrears records.
		assertEquals("11.00 2.00 0", bill.total + " " + bill.freeMoney + " " + bill.covers.size());
	}

	@Test
	public void paysByChannelAfterTheSignCheckAndRelaysWeChatsAnswer()
	{
		UserBO u = owner("13800000031", "豫A12345");
		OrderPayActivity pay = feeScreen(u, "豫A12345");
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		State.Bill bill = server.lastBill("豫A12345");
		// The bill is for 7.00, unpaid (status 1), with payType 1 because no channel was picked
		// yet.
		assertEquals("7.00 1 1", bill.total + " " + bill.status + " " + bill.payType);
		tap(pay.findViewById(R.id.cb_wx));
		// Without the WeChat package the screen refuses at once and builds no bill.
		assertEquals("请先安装微信或者更换支付方式", toastAfter(pay.tv_right_button));
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		assertEquals("验签错误", toastAfter(pay.tv_right_button)); // the same bill, now to pay by WeChat
		// Paying again reuses the same bill object and only switches its payType to 2.
		assertEquals(bill, server.lastBill("豫A12345"));
		assertEquals(2, bill.payType);
		// WeChat answers to its entry screen; "not paid" too leads to the bill
		WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), null).sendReq(new PayReq());
		WXPayEntryActivity answer = start(WXPayEntryActivity.class, nextStarted());
		// The entry screen finishes as soon as it has passed on the answer.
		assertTrue(answer.isFinishing());
		// After 3 s the detail of the same bill is opened and the fee screen closes, even though
		// the bill stays unpaid (status 1).
		Intent detail = after3s();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(bill.appBillCode, detail.getStringExtra("orderCode"));
		assertTrue(pay.isFinishing());
		assertEquals(1, bill.status);
	}

	/** Leaving WeChat's pay screen by its 返回 before WeChat answered is no payment. */
	@Test
	public void leavingWeChatUnansweredIsNoPayment()
	{
		UserBO u = owner("13800000034", "豫A12345");
		OrderPayActivity pay = feeScreen(u, "豫A12345");
		// The entry screen is started with no WeChat answer, and its 返回 is tapped.
		tap(withText(start(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)), "返回"));
		shadowOf(Looper.getMainLooper()).idle();
		// The pay button still reads 支付, so the fee screen has not treated the payment as done.
		assertEquals("支付", pay.tv_right_button.getText().toString());
	}

	@Test
	public void couponsCoveringTheFeeFinishThePaymentWithoutAChannel()
	{
		UserBO u = owner("13800000032", "豫A23456");
		server.enter("豫A23456", 1);
		// 50 minutes at park 1 cost the 5.00 of the first hour, which the coupon bound next
		// removes in full.
		server.advanceMinutes(50); // 5.00, what an hour off takes
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A23456", "discountCode", "A10002");
		OrderPayActivity pay = feeScreen(u, "豫A23456");
		View screen = pay.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("已抵5.00元"));
		tap(pay.tv_right_button);
		waitFor(() -> texts(screen).contains("支付完成"));
		State.Bill bill = server.lastBill("豫A23456");
		// Status 2 is paid, and the coupon is marked used, with no channel having been called.
		assertEquals(2, bill.status);
		assertEquals(1, bill.coupons.get(0).hasused);
		Intent detailIntent = after3s();
		OrderDetailActivity detail = start(OrderDetailActivity.class, detailIntent);
		View shown = detail.getWindow().getDecorView();
		waitFor(() -> texts(shown).contains(bill.appBillCode));
		assertTrue(texts(shown), texts(shown).contains("账单状态 | 已支付 | 请于1")); // 15 minutes to leave
		// Nothing was paid in money: 0.00 paid, and the whole 5.00 shown as the named coupon's
		// discount.
		assertTrue(texts(shown), texts(shown).contains("总费用 | 5.00元 | 已缴金额 | 0.00元 | 优惠金额 | -5.00元 | 购物满200元1小时停车券 | "));
	}

	@Test
	public void aRoadsideCarWithNothingToPayAsksToLeave()
	{
		UserBO u = owner("13800000033", "豫A55555");
		// Park 3 is roadside with 15 free minutes, so 10 minutes cost nothing.
		server.enter("豫A55555", 3); // roadside, 15 minutes free
		server.advanceMinutes(10);
		OrderPayActivity pay = feeScreen(u, "豫A55555");
		assertTrue(texts(pay.getWindow().getDecorView()).contains("本次停车费 | 0.00 | "));
		// With nothing to pay, the pay button becomes a request to leave.
		assertEquals("申请离场", pay.tv_right_button.getText().toString());
		tap(pay.tv_right_button);
		waitFor(() -> "已申请".contentEquals(pay.tv_right_button.getText()));
		assertEquals("申请离场成功!", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		// The request is recorded on the car's open stay record on the server.
		assertTrue(server.state.openRecord("豫A55555").applyLeave);
	}

	@Test
	public void tellsWhenThereIsNoStayOrNoLogin()
	{
		// An intent with no order and no signed-in user.
		OrderPayActivity pay = start(OrderPayActivity.class, new Intent());
		assertEquals("无停车记录。", ShadowToast.getTextOfLatestToast());
		View none = pay.findViewById(R.id.tvNoParkingInfo);
		assertEquals(View.VISIBLE, none.getVisibility());
		// The no-stay notice is tappable, but without a login it only toasts.
		assertEquals("请先登录，再操作", toastAfter(none));
	}
}
