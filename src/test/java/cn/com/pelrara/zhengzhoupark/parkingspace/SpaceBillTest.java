/*
 * Drives the parking-space bill screen through two flows, using the SpaceScreens helpers. One is a
 * stay on a reserved space that ran past its time and must be paid again. The other is a long-rent
 * bill that is cancelled and then deleted. Each flow first builds server state through real
 * screens: it reserves or rents, then presses pay so the server records a bill. It then opens the
 * order-detail screen, either with the bill code read from server.lastBill or with the intent the
 * app itself started. The server clock is moved back before reserving and forward later, so fees
 * and time-outs land where the asserted texts expect them.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;

public class SpaceBillTest extends SpaceScreens
{
	/** A stay on a reserved space paid longer ago than its time to leave: the bill asks for a late payment, which opens the stay's new order. */
	@Test
	public void overdueStayAsksForLatePayment()
	{
		// Winding the server clock back 120 minutes before a 90-minute stay puts the end of the
		// stay 30 minutes earlier than where the clock started.
		server.advanceMinutes(-120);
		reserveAndEnter(90);
		// 其他页面(消息等)按车牌打开缴费页
		ParkingSpacePayActivity pay = start(ParkingSpacePayActivity.class, new Intent().putExtra("type", 1).putExtra("plate", "豫A6P701").putExtra("parkID", 5));
		View payScreen = pay.getWindow().getDecorView();
		// The fee must be loaded before pressing pay, because the pay press builds the payment
		// from what the screen has loaded; 10.00 matches the 90-minute fee asserted in
		// SpacePayTest.
		waitFor(() -> texts(payScreen).contains("10.00"));
		// The pay press has the server record a bill for the plate before this toast shows, and
		// lastBill reads that bill on the next line.
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		String code = server.lastBill("豫A6P701").appBillCode;
		// channelPaid marks the bill paid on the channel side, so the detail screen loads it in
		// the paid state.
		server.channelPaid(code);

		// showType 1 together with orderCode opens the bill by its code rather than by plate.
		ParkingSpaceOrderDetailActivity bill = start(ParkingSpaceOrderDetailActivity.class, new Intent().putExtra("showType", 1).putExtra("orderCode", code));
		View screen = bill.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("已超时，请补缴费用"));
		// The amount, the paid amount and the state sit in consecutive texts; texts joins every
		// text on the screen with " | ".
		assertTrue(texts(screen), texts(screen).contains(" | 10.00元 | 10.00元 | 已支付 | "));
		assertEquals("补缴", bill.tv_right_button.getText().toString());
		// Another 60 minutes pass on the server clock before the late payment is asked for; the
		// new order's amount payable of 3.0 is what the server gives for that point.
		server.advanceMinutes(60);
		tap(bill.tv_right_button);
		// The late payment starts the pay screen with an OrderBO extra instead of a plate, so the
		// amount is read from the intent without starting that screen.
		waitFor(() -> shadowOf(bill.getApplication()).peekNextStartedActivity() != null);
		Intent again = nextStarted();
		assertEquals(ParkingSpacePayActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(3.0, ((OrderBO) again.getSerializableExtra("order")).getAmountPayable(), 0.001);
	}

	/** The unpaid bill of a long rent from my spaces: the lock's countdown, cancelling it, then deleting it. */
	@Test
	public void cancelsAndDeletesALongRentBill()
	{
		UserBO u = loginAs("13800000003");
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		// detailOf(1, 1) opens the first long-rent space of park 1.
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(1, 1));
		waitFor(() -> detail.ll_parking_space_cars.getChildCount() > 0);
		// Submitting locks the space, starts the long-rent pay screen and finishes the detail
		// screen; nextStarted then yields that pay screen's intent.
		tap(detail.btnSubmit);
		waitFor(detail::isFinishing);
		ParkingSpaceLongPayActivity pay = start(ParkingSpaceLongPayActivity.class, nextStarted());
		// After this press the server holds an unpaid bill for the plate, which my spaces then
		// offers to continue paying.
		assertEquals("验签错误", toastAfter(pay.tv_right_button));

		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, new Intent());
		View myScreen = mine.getWindow().getDecorView();
		waitFor(() -> texts(myScreen).contains("继续支付"));
		tap(withText(myScreen, "继续支付"));
		waitFor(() -> shadowOf(mine.getApplication()).peekNextStartedActivity() != null);
		// The intent is kept so that the same bill can be reopened after it has been cancelled.
		Intent open = nextStarted();
		ParkingSpaceOrderDetailActivity bill = start(ParkingSpaceOrderDetailActivity.class, open);
		View screen = bill.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("车位已成功锁定"));
		// Amount, paid amount, state, park, space and monthly price appear in this order.
		assertTrue(texts(screen), texts(screen).contains(" | 300.00元 | 0.00元 | 未支付 | 二七广场地下停车场 | B1-024 | 300.00元/月 | "));
		// home_right_btn on the unpaid bill cancels it, and the screen finishes.
		assertEquals("取消账单成功", toastAfter(bill.findViewById(R.id.home_right_btn)));
		assertTrue(bill.isFinishing());
		// Status 4 is also the value SpacePayTest sees after cancelling a rent.
		assertEquals(4, server.lastBill("豫A6P701").status);

		ParkingSpaceOrderDetailActivity cancelled = start(ParkingSpaceOrderDetailActivity.class, open);
		View cancelledScreen = cancelled.getWindow().getDecorView();
		waitFor(() -> texts(cancelledScreen).contains("已取消"));
		// Only the help button opens the popup menu; its first row deletes the bill.
		tap(cancelled.ib_bill_help);
		ListView menu = shadowOf(cancelled.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listview);
		// The row's view is taken from the adapter so that performItemClick gets the view a real
		// tap would pass.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// Deleting asks for confirmation first; the positive button sends the request, and the
		// toast follows the server's answer.
		assertEquals("删除成功", toastAfter(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
		assertTrue(server.lastBill("豫A6P701").deleted);
	}
}
