/*
 * Covers paying for someone else's car through PayForOtherActivity, started with showType 1 by a
 * user who may own no car. ask types a plate, submits it, and returns whichever screen the app
 * starts next. For a parked car that is the fee screen, and for a car with only arrears it is the
 * arrears list. Both screens are titled 代客 and leave the park name out. Bills built this way carry
 * the payer's user ID. The last test shows that after paying one arrear and reloading, settling
 * with nothing ticked starts no pay screen.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** 代客缴费 (PayForOtherActivity, as the home's 缴纳费用 opens it): another's car, its fee or its arrears. */
public class PayForOtherTest extends PayScreens
{
	/**
	 * Set by each test before ask is called.
	 */
	PayForOtherActivity other;

	Intent ask(String plate)
	{
		((InputPlateView) other.findViewById(R.id.ip_view)).setPlate(plate);
		tap(other.findViewById(R.id.bSubmit));
		// A one-slot array lets the wait's lambda keep the intent it consumed, because nextStarted
		// removes the intent it returns.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	@Test
	public void paysTheFeeOfAnotherParkedCar()
	{
		UserBO u = loginAs("13800000071"); // with no car of his own
		other = start(PayForOtherActivity.class, new Intent().putExtra("showType", 1));
		View submit = other.findViewById(R.id.bSubmit);
		((InputPlateView) other.findViewById(R.id.ip_view)).setPlate("豫A9999");
		// Six characters after the province prefix is rejected locally with a format toast.
		assertEquals("车牌号:豫A9999格式错误，请重新填写。", toastAfter(submit));
		((InputPlateView) other.findViewById(R.id.ip_view)).setPlate("豫A77777");
		// A well-formed plate with no stay and no arrears gets a toast and no next screen.
		assertEquals("此车辆没有需要支付的订单", toastAfter(submit));
		server.leave("豫A88888"); // 30 hours at park 5 left unpaid: 71.00
		server.enter("豫A88888", 5);
		server.advanceMinutes(90);
		OrderPayActivity pay = fee(ask("豫A88888"));
		String fee = texts(pay.getWindow().getDecorView());
		assertTrue(fee, fee.startsWith("停车缴费(代客) | 刷新 | 车牌号码 | 豫A88888 | 入场时间 | ")); // no park named
		assertTrue(fee, fee.contains("停车时长 | 1小时30分钟 | 停车费 | 9.00元 | 补缴欠费 | 71.00 | "));
		tap(pay.findViewById(R.id.rl_unpay_total));
		OrderUnpayChooseListActivity choose = start(OrderUnpayChooseListActivity.class, nextStarted());
		String arrears = texts(choose.getWindow().getDecorView());
		assertTrue(arrears, arrears.contains(" | 入场时间 | ") && !arrears.contains("停车场")); // nor here
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		State.Bill bill = server.lastBill("豫A88888");
		// The total 80.00 is the 9.00 fee plus the 71.00 arrears. The bill covers that one record
		// and is billed to the payer, who owns no car.
		assertEquals("80.00 1 " + u.getUserID(), bill.total + " " + bill.covers.size() + " " + bill.userID);
	}

	@Test
	public void paysTheArrearsAnotherCarLeft()
	{
		UserBO u = loginAs("13800000072");
		server.enter("豫A44444", 1);
		server.advanceMinutes(70);
		server.leave("豫A44444"); // 7.00 left unpaid
		other = start(PayForOtherActivity.class, new Intent().putExtra("showType", 1));
		OrderUnPayListActivity arrears = start(OrderUnPayListActivity.class, ask("豫A44444"));
		XListView list = arrears.findViewById(R.id.xlv_unpay);
		// Three items: header, the one arrear, footer.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(texts(row), texts(row).startsWith("豫A44444--停车费 | 未支付 | 7.00 | "));
		// A row tap pays that single arrear directly, without the 选择 step.
		list.performItemClick(row, 1, 0);
		OrderUnPayActivity pay = start(OrderUnPayActivity.class, nextStarted());
		String shown = texts(pay.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("停车缴费(代客) | 车牌号码 | 豫A44444 | 入场时间 | ")); // no park, no space
		assertEquals("验签错误", toastAfter(pay.findViewById(R.id.tv_right_button)));
		State.Bill bill = server.lastBill("豫A44444");
		assertEquals("10 1 7.00 " + u.getUserID(), bill.type + " " + bill.status + " " + bill.total + " " + bill.userID);
	}

	@Test
	public void settlingWithNothingTickedAfterAReloadSendsNoRecordPaidBefore()
	{
		loginAs("13800000073");
		server.enter("豫A44444", 1);
		server.advanceMinutes(70);
		server.leave("豫A44444");
		other = start(PayForOtherActivity.class, new Intent().putExtra("showType", 1));
		OrderUnPayListActivity arrears = start(OrderUnPayListActivity.class, ask("豫A44444"));
		XListView list = arrears.findViewById(R.id.xlv_unpay);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0); // paid alone
		assertNotNull(nextStarted());
		list.startRefresh();
		waitForAnswers();
		tap(arrears.findViewById(R.id.home_right_btn)); // 选择, nothing ticked
		tap(arrears.findViewById(R.id.tv_right_button)); // 结算
		// The earlier single payment must not leave its record selected after the reload.
		assertNull(nextStarted()); // nothing to pay, not the record paid before
	}
}
