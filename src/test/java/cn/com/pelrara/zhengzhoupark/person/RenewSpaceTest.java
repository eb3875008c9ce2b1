/*
 * Tests renewing owned spaces from my spaces. renewal opens the renewal screen for the n-th 续租
 * button. The test steps the count with plus and minus against the park's limits and discounts,
 * and payRenewal lets the main looper run until the bill screen is started after the pay SDK
 * answers. PayTask.setPaid decides whether the SDK reports success and is reset after each test.
 * validTo builds the end dates in the same format the screens use.
 */
package cn.com.pelrara.zhengzhoupark.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.parkingspace.SpaceScreens;

public class RenewSpaceTest extends SpaceScreens
{
	/**
	 * PayTask's paid flag outlives a test, so it is cleared here; otherwise one test's paid flag
	 * would make the next test's payment succeed.
	 */
	@After
	public void unpay()
	{
		PayTask.setPaid(false);
	}

	/** The renewal screen of the owner's n-th space (0 first), as my spaces open it. */
	private MyParkSpaceRenewActivity renewal(int n)
	{
		loginAs("13800000001");
		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, new Intent());
		View screen = mine.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("续租"));
		java.util.ArrayList<View> buttons = new java.util.ArrayList<>();
		// The buttons are collected in screen order, so n = 1 is the second space's 续租.
		screen.findViewsWithText(buttons, "续租", View.FIND_VIEWS_WITH_TEXT);
		tap(buttons.get(n));
		waitFor(() -> shadowOf(mine.getApplication()).peekNextStartedActivity() != null);
		MyParkSpaceRenewActivity renew = start(MyParkSpaceRenewActivity.class, nextStarted());
		waitFor(() -> renew.tvTotalPrice.getText().length() > 0);
		return renew;
	}

	/** The bill screen the renewal goes on to 3 s after the pay SDK answers. */
	private MyParkSpaceOrderActivity payRenewal(MyParkSpaceRenewActivity renew)
	{
		tap(renew.tv_right_button);
		waitFor(() -> {
			// The bill screen is started 3 s after the SDK answers; idling 500 ms on each poll
			// lets that delayed start run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(renew.getApplication()).peekNextStartedActivity() != null;
		});
		return start(MyParkSpaceOrderActivity.class, nextStarted());
	}

	/** Renewing by month with the park's count discounts and limits, then paying the bill from its screen and deleting it. */
	@Test
	public void renewsByTheParksRulesAndPaysTheBill()
	{
		MyParkSpaceRenewActivity renew = renewal(0);
		// It starts at 1 month for 300.00; validTo(1, 20, 1) is the new end date this shows.
		assertEquals("车位续费 | B1-023 | - | 1 | + | 月 | 300.00 | " + validTo(1, 20, 1) + " | 支付宝 | 微信支付 | 300.00 | 支付 | ", texts(renew.getWindow().getDecorView()));
		// 1 is the minimum count, so minus is refused there.
		assertEquals("不能少于最小续费时长", toastAfter(renew.llSubtract));
		tap(renew.llPlus);
		tap(renew.llPlus);
		// The park's count rules give 3 months 870.00, 6 months 1710.00 and 12 months 3510.00; 12
		// is the maximum.
		assertEquals("3 870.00", renew.tvRenewTime.getText() + " " + renew.tvTotalPrice.getText());
		for (int i = 3; i < 12; i++)
			tap(renew.llPlus);
		assertEquals("12 3510.00", renew.tvRenewTime.getText() + " " + renew.tvTotalPrice.getText());
		assertEquals("不能大于最大续费时长", toastAfter(renew.llPlus));
		for (int i = 12; i > 6; i--)
			tap(renew.llSubtract);
		assertEquals("6 1710.00", renew.tvRenewTime.getText() + " " + renew.tvTotalPrice.getText());
		tap(renew.llChangeUnit);
		// The year unit is refused for this space with the delay reason.
		assertEquals("最大延期时间不支持按年续费", toastAfter(renew.llRentByYear));

		MyParkSpaceOrderActivity bill = payRenewal(renew);
		View screen = bill.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("未支付"));
		// The bill runs from validTo(0, 20, 0) to validTo(6, 20, 1) and is still unpaid at
		// 1710.00.
		assertTrue(texts(screen), texts(screen).contains(" | 未支付 | 0.00 | 1710.00 | B1-023 | 二七广场地下停车场 | " + validTo(0, 20, 0) + " | " + validTo(6, 20, 1) + " | "));
		TextView pay = bill.findViewById(R.id.tv_right_button);
		// With paid set, the SDK answers success and the button changes to 支付完成; the bill becomes
		// 已完成 only after the channel confirms.
		PayTask.setPaid(true);
		tap(pay);
		waitFor(() -> pay.getText().toString().equals("支付完成"));
		// The order code shown on the bill is the code channelPaid needs.
		server.channelPaid(((TextView) bill.findViewById(R.id.tvSpaceOrderCode)).getText().toString());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return texts(screen).contains("已完成");
		});
		assertEquals("付款完成", pay.getText().toString());
		// ll_right_button asks for confirmation before deleting.
		tap(bill.findViewById(R.id.ll_right_button));
		assertEquals("删除成功", toastAfter(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
	}

	/** An expired space within the park's delay days: renewed by day from its old end up to maxDay; the unpaid bill, found as the latest, cancelled. */
	@Test
	public void delaysAnExpiredSpaceAndCancelsTheBill()
	{
		MyParkSpaceRenewActivity renew = renewal(1);
		// Both dates equal validTo(0, -3, 0): the space's old end, three days back, is where the
		// renewal starts.
		assertEquals("车位续费 | 不固定车位(A区) | - | 1 | + | 日 | 10.00 | " + validTo(0, -3, 0) + " | " + validTo(0, -3, 0) + " | 支付宝 | 微信支付 | 翼支付 | 10.00 | 支付 | ",
				texts(renew.getWindow().getDecorView()));
		// one rule: the unit picker does not open, and its rows (按月 threw with one rule) are not shown
		assertFalse(renew.llChangeUnit.isClickable() || renew.llRentByYear.isShown() || renew.llRentByMonth.isShown() || renew.llRentByDay.isShown());
		for (int i = 1; i < 10; i++)
			tap(renew.llPlus);
		// 10 days at 10.00 make 100.00; counted from the old end three days back, they end 6 days
		// from today.
		assertEquals("10 100.00 " + validTo(0, 6, 0), renew.tvRenewTime.getText() + " " + renew.tvTotalPrice.getText() + " " + renew.tvValidTimeTo.getText());
		assertEquals("不能大于最大续费时长", toastAfter(renew.llPlus));
		// The renewal is not paid (the paid flag stays false), so its bill remains unpaid.
		payRenewal(renew);

		// Opened with no extras, the bill screen loads the latest bill.
		MyParkSpaceOrderActivity latest = start(MyParkSpaceOrderActivity.class, new Intent());
		waitFor(() -> texts(latest.getWindow().getDecorView()).contains("未支付"));
		assertTrue(texts(latest.getWindow().getDecorView()).contains(" | 0.00 | 100.00 | A-102 | 郑东新区CBD地下停车场 | "));
		assertEquals("取消账单成功!", toastAfter(latest.findViewById(R.id.home_right_btn)));
		// This bill is looked up by the space number, not by a plate.
		assertEquals(4, server.lastBill("A-102").status);
	}

	/** A date months and days from today, less some days, as the renewal screens write it. */
	private static String validTo(int months, int days, int lessDays)
	{
		// Days are added before months: Calendar.add with MONTH clamps the day to the month's
		// length, so near a month's end the order changes the result.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, days);
		at.add(Calendar.MONTH, months);
		at.add(Calendar.DATE, -lessDays);
		// %tY, %tm and %td give a four-digit year and a zero-padded month and day, as the screens
		// write dates.
		return String.format("%tY年%<tm月%<td日", at);
	}
}
