/*
 * Opens a bill's detail screen the way the pay screen does after a payment, with showType 1, the
 * plate and the bill code. It then follows the bill through its states. billOf makes the bill by
 * pressing the fee screen's pay button, whose channel always stops at 验签错误 here. detail waits
 * until the bill code is on screen before returning. The tests cover cancelling and then deleting
 * an unpaid bill, and a paid bill whose free leaving time runs out and asks for the overtime fee.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.msg.MsgPushService;

/** A bill's detail (OrderDetailActivity) as the pay screen opens it after a payment by its code. */
public class OrderDetailTest extends PayScreens
{
	/** A bill to pay for the stay, made by the pay button (its channel stops at the sign check). */
	State.Bill billOf(UserBO u, String plate)
	{
		OrderPayActivity pay = feeScreen(u, plate);
		// The toast shows that the server built the bill before the channel call failed, so
		// lastBill finds it.
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		return server.lastBill(plate);
	}

	OrderDetailActivity detail(State.Bill bill)
	{
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("showType", 1).putExtra("plate", bill.plate).putExtra("orderCode", bill.appBillCode));
		// Waiting for the code makes sure the detail request has been answered before callers read
		// the screen.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains(bill.appBillCode));
		return detail;
	}

	@Test
	public void anUnpaidBillIsCancelledThenDeletedFromItsMenu()
	{
		UserBO u = owner("13800000041", "豫A12345");
		State.Bill bill = billOf(u, "豫A12345");
		OrderDetailActivity unpaid = detail(bill);
		String shown = texts(unpaid.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("账单详情 | 取消帐单 | 账单编号 | " + bill.appBillCode + " | 账单状态 | 未支付 | "));
		assertTrue(shown, shown.endsWith("支付宝 | 微信支付 | 翼支付 | 待缴 | 7.00 | 支付 | "));
		// The top-right button cancels an unpaid bill; the screen then closes itself.
		assertEquals("取消帐单成功", toastAfter(unpaid.findViewById(R.id.home_right_btn)));
		assertTrue(unpaid.isFinishing());
		// 4 is the cancelled status, which the reopened detail shows as 已取消.
		assertEquals(4, bill.status);
		OrderDetailActivity cancelled = detail(bill);
		assertTrue(texts(cancelled.getWindow().getDecorView()).contains("账单状态 | 已取消 | "));
		tap(cancelled.findViewById(R.id.ib_bill_help));
		// The help button opens a popup whose list is read from the latest popup window
		// Robolectric recorded.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listview);
		menu.performItemClick(null, 0, 0); // 删除账单
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Deleting asks for confirmation first; the toast follows the positive button.
		assertEquals("删除成功", toastAfter(ask.getButton(DialogInterface.BUTTON_POSITIVE)));
		assertTrue(bill.deleted);
	}

	@Test
	public void aPaidStayCountsDownItsTimeToLeaveThenAsksForTheOvertime()
	{
		UserBO u = owner("13800000042", "豫A12345");
		State.Bill bill = billOf(u, "豫A12345");
		View open = detail(bill).getWindow().getDecorView();
		server.channelPaid(bill.appBillCode); // the channel's notice: the user is told (finishOrder), the open bill follows
		// The push service is started with the server's pending message for this user, which is
		// how the open detail learns of the payment without being reopened.
		Robolectric.buildService(MsgPushService.class, new Intent().putExtra("body", server.pushBody(u.getUserID()))).create().startCommand(0, 1);
		// The 请于1 prefix matches the minutes left to leave, 15 in these cases.
		waitFor(() -> texts(open).contains("账单状态 | 已支付 | 请于1"));
		String paid = texts(open);
		assertTrue(paid, paid.contains("总费用 | 7.00元 | 已缴金额 | 7.00元 | "));
		// 40 minutes is past the 15 allowed after payment, so the reopened detail shows the bill
		// as overtime.
		server.advanceMinutes(40);
		OrderDetailActivity late = detail(bill);
		View screen = late.getWindow().getDecorView();
		assertTrue(texts(screen), texts(screen).endsWith("已超时，请补缴费用 | 补缴 | "));
		tap(late.findViewById(R.id.tv_right_button));
		waitFor(late::isFinishing);
		OrderPayActivity pay = fee(nextStarted());
		// The overtime is charged as a fresh fee on the fee screen: 2.00 here.
		assertTrue(texts(pay.getWindow().getDecorView()), texts(pay.getWindow().getDecorView()).contains("停车费 | 2.00元"));
	}
}
