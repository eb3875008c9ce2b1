/*
 * Covers the parking-space pay screens in four flows. A long rent is locked, then paid or
 * cancelled. A reserved short stay is paid and leads on to its bill. The chosen pay channel must
 * survive a refresh. The pay options must follow the park's supportPayType. Each flow passes
 * through real screens, starting every next screen from the intent the previous one fired
 * (nextStarted), and reads results back through server.reservationState and server.lastBill. Park
 * 5's rules are changed between screen starts, so each new screen loads them again.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;

public class SpacePayTest extends SpaceScreens
{
	/** A long rent: rent time from the server, the space locked, its fee shown with the lock's countdown, a payment built, the rent cancelled. */
	@Test
	public void rentsASpaceLongThenPaysOrCancels()
	{
		UserBO u = loginAs("13800000003");
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(1, 1));
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("豫A6P701"));
		assertTrue(texts(screen), texts(screen).contains("二七广场地下停车场 | 车位编号:B1-024 | 300.00 | 元/月 | "));
		// The lock time given in this toast is the same time the pay screen counts down from.
		assertEquals("车位已锁定,请在15分钟内完成支付", toastAfter(detail.btnSubmit));
		waitFor(detail::isFinishing);
		Intent fee = nextStarted();
		assertEquals(ParkingSpaceLongPayActivity.class.getName(), fee.getComponent().getClassName());
		// After locking, the reservation's state is 1; cancelling below moves it to 4.
		assertEquals(1, server.reservationState("豫A6P701"));

		ParkingSpaceLongPayActivity pay = start(ParkingSpaceLongPayActivity.class, fee);
		View payScreen = pay.getWindow().getDecorView();
		waitFor(() -> texts(payScreen).contains("车位已成功锁定"));
		// The countdown is mm:ss, and it can tick before the text is read, so both 14 and 15
		// minutes are accepted.
		assertTrue(texts(payScreen), texts(payScreen).matches("(?s).*请在1[45]:[0-9]{2}分钟内完成支付,否则系统将自动取消本次租用。 \\| 300.00元/月 \\| .*"));
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		// The bill recorded by the pay press has type 6.
		assertEquals(6, server.lastBill("豫A6P701").type);
		// homeRightBtn cancels the rent, and this moves both the reservation and its bill to 4.
		assertEquals("取消租用成功", toastAfter(pay.homeRightBtn));
		assertEquals(4, server.reservationState("豫A6P701"));
		assertEquals(4, server.lastBill("豫A6P701").status);
	}

	/** A stay on a reserved space: my spaces lead to its order (rent terms, fee), a payment is built, paid by the channel, and a refresh turns to the bill. */
	@Test
	public void paysTheStayOnAReservedSpace()
	{
		// Going back 90 minutes, then staying 90, leaves the clock where it started. 90 minutes at
		// 5.00 per 60 minutes is shown as 10.00, two whole periods rather than 7.50.
		server.advanceMinutes(-90);

		// Here reserveAndEnter returns the my-spaces intent that the detail screen started after
		// reserving.
		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, reserveAndEnter(90));
		View myScreen = mine.getWindow().getDecorView();
		waitFor(() -> texts(myScreen).contains("离场缴费"));
		tap(withText(myScreen, "离场缴费"));
		waitFor(() -> shadowOf(mine.getApplication()).peekNextStartedActivity() != null);
		// Tapping 离场缴费 starts the pay screen for this stay.
		ParkingSpacePayActivity pay = start(ParkingSpacePayActivity.class, nextStarted());
		View payScreen = pay.getWindow().getDecorView();
		String seen = texts(payScreen);
		assertTrue(seen, seen.contains("郑东新区CBD地下停车场 | A-101 | 5.00元/60分钟 | "));
		assertTrue(seen, seen.contains("豫A6P701 | ") && seen.contains("1小时30分钟 | 10.00 | 支付 | "));
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		// The bill is paid on the channel side, so the next refresh finds it paid.
		server.channelPaid(server.lastBill("豫A6P701").appBillCode);
		// Once the stay is paid, a refresh finishes the pay screen and opens the bill instead.
		tap(pay.findViewById(R.id.home_right_btn));
		waitFor(pay::isFinishing);
		Intent bill = nextStarted();
		assertEquals(ParkingSpaceOrderDetailActivity.class.getName(), bill.getComponent().getClassName());
		// 已支付的预约停车账单：离场倒计时
		ParkingSpaceOrderDetailActivity detail = start(ParkingSpaceOrderDetailActivity.class, bill);
		View billScreen = detail.getWindow().getDecorView();
		waitFor(() -> texts(billScreen).contains("离开停车场"));
		// A paid stay gets a countdown to leave; 14 or 15 minutes are accepted because the seconds
		// keep moving.
		assertTrue(texts(billScreen), texts(billScreen).matches("(?s).* \\| 10.00元 \\| 10.00元 \\| 已支付 \\| .* \\| 请于1[45]分[0-9]+秒内离开停车场 \\| .*"));
	}

	/** The channel the user picks stays picked when the fee is refreshed: the payment is built for it. */
	@Test
	public void aRefreshKeepsTheChosenChannel()
	{
		server.advanceMinutes(-30);
		reserveAndEnter(30);
		ParkingSpacePayActivity pay = start(ParkingSpacePayActivity.class, new Intent().putExtra("type", 1).putExtra("plate", "豫A6P701").putExtra("parkID", 5));
		// Both conditions are needed: the fee has to be loaded and the button enabled before the
		// channel is chosen and a refresh requested.
		waitFor(() -> pay.tv_right_button.isEnabled() && texts(pay.tv_money).length() > 0);
		tap(pay.cb_yzf);
		// The refresh reloads the fee; cb_yzf must still be the chosen channel afterwards.
		tap(pay.findViewById(R.id.home_right_btn));
		waitForAnswers();
		assertEquals("验签错误", toastAfter(pay.tv_right_button));
		// payType 6 on the recorded bill shows the payment was built for the channel picked before
		// the refresh.
		assertEquals(6, server.lastBill("豫A6P701").payType);
	}

	/** The pay options follow the park's supportPayType: 35 all three with Alipay first, 2 WeChat only (which needs WeChat installed), below 0 no payment. */
	@Test
	public void payOptionsFollowTheParksPayTypes()
	{
		UserBO u = loginAs("13800000003");
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		// detailOf(5, 1) opens park 5's long-rent space, which uses the day-period rent asserted
		// below.
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(5, 1));
		waitFor(() -> detail.ll_parking_space_cars.getChildCount() > 0);
		tap(detail.btnSubmit);
		waitFor(detail::isFinishing);
		Intent fee = nextStarted();
		ParkingSpaceLongPayActivity all = start(ParkingSpaceLongPayActivity.class, fee);
		// With the park's starting rules, Alipay is checked and the other two channels are
		// enabled, including the 翼支付 row.
		assertTrue(all.cbZfb.isChecked() && all.cbWx.isEnabled() && all.cb_yzf.isEnabled() && all.rl_yzf.getVisibility() == View.VISIBLE);
		// 按日时段长租：日期不带时间，另列时段
		assertTrue(texts(all.getWindow().getDecorView()).matches("(?s).* \\| 100.00元/周 \\| [-0-9]{10} \\| [-0-9]{10} \\| 08:00-18:00 \\| .*"));

		// 其他页面按预约号打开时自行查询租金
		Intent query = new Intent().putExtra("type", 1).putExtra("reservationID", fee.getIntExtra("reservationID", 0));
		// The rule is changed before the next start, because the screen reads supportPayType as it
		// loads.
		server.state.parks.get(5).spaceRules.addProperty("supportPayType", 2);
		// type 1 together with a reservationID makes the screen query the rent itself instead of
		// taking it from the extras.
		ParkingSpaceLongPayActivity weChat = start(ParkingSpaceLongPayActivity.class, query);
		waitFor(() -> weChat.cbWx.isChecked());
		assertTrue(!weChat.cbZfb.isEnabled() && weChat.rl_yzf.getVisibility() == View.GONE);
		// WeChat is the only channel, and it is not installed here, so paying stops at this toast.
		assertEquals("请先安装微信或者更换支付方式", toastAfter(weChat.tv_right_button));

		// With a negative supportPayType, no channel is enabled and neither is the pay button,
		// although the fee still loads.
		server.state.parks.get(5).spaceRules.addProperty("supportPayType", -1);
		ParkingSpaceLongPayActivity none = start(ParkingSpaceLongPayActivity.class, query);
		waitFor(() -> texts(none.getWindow().getDecorView()).contains("100.00"));
		assertTrue(!none.cbZfb.isEnabled() && !none.cbWx.isEnabled() && !none.tv_right_button.isEnabled());
	}
}
