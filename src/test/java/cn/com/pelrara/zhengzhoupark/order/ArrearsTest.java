/*
 * Drives the unpaid-at-exit flow end to end against the server state. A stay is left unpaid, the
 * bill screen's arrears tab or the fee screen's arrears link is opened, and the resulting pay or
 * photo screen is checked. The first test shows that arrears from two companies are settled one
 * company at a time. The paid record ends up as a type-10 bill covering it. The second shows that
 * the fourth arrear of a list can be scrolled to and that its photo link carries that row's entry
 * time.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** Fees left unpaid at exits: 我的账单's 欠费补缴 tab, chosen one company at a time, paid (OrderUnPayActivity); the fee screen's arrears to choose (OrderUnpayChooseListActivity). */
public class ArrearsTest extends PayScreens
{
	@Test
	public void arrearsAreChosenOneCompanyAtATimeAndPaid()
	{
		UserBO u = owner("13800000061", "豫A12345");
		// A second plate for the same user, so that his arrears span two parks run by different
		// companies.
		server.state.bind(u.getUserID(), "豫A33333", 1, 0);
		server.leave("豫A12345"); // 95 minutes at park 1 (a company): 7.00
		server.enter("豫A33333", 4);
		server.advanceMinutes(100);
		server.leave("豫A33333"); // at park 4 (another company): 5.00
		OrderListActivity bills = start(OrderListActivity.class, new Intent());
		View tab = bills.findViewById(R.id.ll_order_unpay);
		waitFor(() -> tab.getVisibility() == View.VISIBLE);
		tap(tab);
		XListView list = bills.findViewById(R.id.xlv_unpay);
		// Four adapter items are the refresh header, the two arrears and the load-more footer, so
		// index 1 below is the first arrear.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).startsWith("豫A12345--停车费 | 未支付 | 7.00 | "));
		tap(bills.findViewById(R.id.home_right_btn)); // 选择
		assertEquals(View.GONE, bills.findViewById(R.id.cb_select).getVisibility()); // not all at once: two companies
		TextView settle = bills.findViewById(R.id.tv_right_button);
		// With nothing ticked, settling only toasts and starts no screen.
		assertEquals("您还没有选择", toastAfter(settle));
		tap(shown(list, 1).findViewById(R.id.cb));
		assertEquals("结算(1)", settle.getText().toString());
		// Once the park-1 arrear is ticked, tapping the park-4 row is refused, and the count stays
		// at 1.
		assertEquals("停车记录不属于同一家停车管理公司，不能一次性进行补缴", toastAfter(shown(list, 2)));
		tap(settle);
		OrderUnPayActivity pay = start(OrderUnPayActivity.class, nextStarted());
		String shown = texts(pay.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("停车缴费 | 车牌号码 | 豫A12345 | 停车场 | 二七广场地下停车场 | "));
		assertTrue(shown, shown.endsWith("欠费 | 7.00 | 查看车辆照片 | 支付宝 | 微信支付 | 翼支付 | 合计 | 7.00 | 支付 | "));
		assertEquals("验签错误", toastAfter(pay.findViewById(R.id.tv_right_button)));
		State.Bill bill = server.lastBill("豫A12345");
		// Type 10 marks an arrears bill. Status 1 is the unpaid state the sign-check failure
		// leaves, and the total is the single 7.00 record.
		assertEquals("10 1 7.00", bill.type + " " + bill.status + " " + bill.total);
		// covers holds the stay records the bill pays for: just the one ticked.
		assertEquals(1, bill.covers.size());
	}

	@Test
	public void theLastOfFourArrearsToChooseScrollsIntoViewAndShowsItsCar()
	{
		UserBO u = owner("13800000062", "豫A12345");
		// The first unpaid stay, then three more made by the loop below, each 95 minutes at park
		// 1.
		server.leave("豫A12345"); // four stays left unpaid
		for (int i = 0; i < 3; i++)
		{
			server.enter("豫A12345", 1);
			server.advanceMinutes(95);
			server.leave("豫A12345");
		}
		// The car is parked again, so askOrder in feeScreen finds an open stay whose fee screen
		// lists the four arrears.
		server.enter("豫A12345", 1);
		tap(feeScreen(u, "豫A12345").findViewById(R.id.rl_unpay_total));
		OrderUnpayChooseListActivity choose = start(OrderUnpayChooseListActivity.class, nextStarted());
		ViewGroup rows = choose.findViewById(R.id.ll_unpay_list);
		// The scrolling view is the row container's parent; child 3 is the fourth and last arrear.
		View list = (View) rows.getParent(), last = rows.getChildAt(3), car = last.findViewById(R.id.rl_check_car);
		for (int i = 0; i < 3; i++) // swiped up to the end
			touch(list, list.getWidth() / 2, list.getHeight() - 10, 0, 20 - list.getHeight(), 0);
		touch(car, car.getWidth() / 2, car.getHeight() / 2, 0, 0, 0); // 查看车辆照片
		Intent photos = nextStarted();
		assertEquals(CarViewActivity.class.getName(), photos.getComponent().getClassName());
		// The photo screen is told which stay to show by the row's entry-time text, passed as
		// recordTime.
		assertEquals(((TextView) last.findViewById(R.id.tv_intime)).getText().toString(), photos.getStringExtra("recordTime"));
	}
}
