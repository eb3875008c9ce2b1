/*
 * Tests HomeActivity's parts and entries against the server. open() starts the screen, runs the
 * LocationService it starts so the location-driven parts load, and lets the animations finish.
 * Tests first arrange the user and server.state, always under the state's lock, and only then open
 * the screen. They assert on texts, on the next started intent, and on server.state after taps.
 * Parts built from server answers appear later, so checks on them go through waitFor, and text()
 * gives "" until their views exist. A part is chosen by one tap and used by a second tap once it
 * has settled.
 */
package cn.com.pelrara.zhengzhoupark.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CreateQRImageActivity;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

/** The oldest home (HomeActivity with home.HomeFragment), started as CrashHandler's restart starts it. */
public class HomeActivityTest extends AppTest
{
	/**
	 * Set by open(); text() and drawFrames() read it, so open() must run first.
	 */
	private HomeActivity home;

	private void open()
	{
		home = start(HomeActivity.class, new Intent());
		Intent service;
		// Robolectric only records started services. This loop drains the queue and runs just
		// LocationService, with flags 0 and start ID 1, so the home gets its location; any other
		// queued service is dropped.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (LocationService.class.getName().equals(service.getComponent().getClassName()))
				Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		settle();
	}

	/** Lets the screen's animations run their time. */
	private static void settle()
	{
		// Advances the main looper's clock by two seconds, running every task posted or delayed
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The view's text; "" while the part holding it is not built yet (the car pages come with the server's answer). */
	private String text(int id)
	{
		TextView view = home.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** The drawer slides in as the screen is drawn (Robolectric draws no frames itself): a second of frames. */
	private void drawFrames()
	{
		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if that size is
		// still zero.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms each add up to about one second of sliding.
		for (int i = 0; i < 60; i++)
		{
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * Logs in, binds the plate to the user under the state's lock, then logs in again so the
	 * stored user carries the car; it returns the user from the second login.
	 */
	private UserBO userWithCar(String plate)
	{
		UserBO user = loginAs("13800000011");
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), plate, 1, 0);
		}
		return loginAs("13800000011");
	}

	private Intent started()
	{
		// Some taps start their screen only after a delay or a server answer, so a plain
		// nextStarted() could return null.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted();
	}

	@Test
	public void theDrawerAndTheShortcutsOpenTheirScreens()
	{
		UserBO user = loginAs("13800000011");
		// Clearing the phone number makes the drawer's head show the bind prompt and lead to
		// TelBindActivity.
		user.setTelNo("");
		UserConfig.setUser(user);
		open();
		// With no car bound, this entry leads to adding a plate.
		tap(home.findViewById(R.id.ll_has_no_plate));
		assertEquals(PlateAddActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(home.findViewById(R.id.rl_my_bill));
		assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(home.findViewById(R.id.rl_my_coupon));
		assertEquals(MyCardCouponActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the drawer, opened from the person icon: the user without a phone number is asked to bind one
		tap(home.findViewById(R.id.iv_person_center));
		drawFrames();
		assertEquals("请绑定手机号", text(R.id.tv_l_head_tel));
		int[] entries = {R.id.rl_l_msg_center, R.id.rl_l_park_favorite, R.id.rl_l_mybill, R.id.rl_l_mycar, R.id.rl_l_my_parkingspace,
				R.id.rl_l_coupon, R.id.rl_l_valet_payment, R.id.rl_l_setting, R.id.iv_l_head_qrcode, R.id.tv_l_head_tel};
		Class<?>[] screens = {MsgActivity.class, ParkFavoriteActivity.class, OrderListActivity.class, MyCarListActivity.class,
				MyParkSpaceActivity.class, MyCardCouponActivity.class, PayForOtherActivity.class, MyPageActivity.class,
				CreateQRImageActivity.class, TelBindActivity.class};
		// entries and screens are paired by index, so both arrays must keep the same length and
		// order; each tap consumes exactly one started intent.
		for (int i = 0; i < entries.length; i++)
		{
			tap(home.findViewById(entries[i]));
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (entries[i] == R.id.iv_l_head_qrcode)
				assertEquals("userQRCode", next.getStringExtra("type"));
		}
	}

	@Test
	public void theNearbyWeatherAndLimitPartsComeFromTheLocation()
	{
		loginAs("13800000011");
		open();
		waitFor(() -> text(R.id.tv_near_park_num).contains("个停车场"));
		int near;
		String limit;
		synchronized (server.state)
		{
			// Counts the parks within 1000 of that point, the radius the text names, read at the
			// moment of the check.
			near = server.state.parksNear(113.6655, 34.7579, 1000).size();
			Calendar cal = Calendar.getInstance();
			cal.setTime(server.state.now());
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d + 5) % 7 gives 0 for
			// Monday, since (2 + 5) % 7 = 0, and 6 for Sunday, since (1 + 5) % 7 = 6; that is the
			// index into the city's limits.
			limit = server.state.cities.get(0).limits.get((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		}
		assertEquals("附近1000m内有" + near + "个停车场", text(R.id.tv_near_park_num));
		waitFor(() -> !text(R.id.tv_limit_num).equals("暂无限行"));
		waitFor(() -> !text(R.id.tv_climate).equals("未知"));
		assertEquals("金水区", text(R.id.tv_cur_location));
		// An empty limit for the day means no restriction.
		assertEquals(limit.isEmpty() ? "不限行" : "限行:" + limit, text(R.id.tv_limit_num));
		assertTrue(text(R.id.tv_wash_car_guide).startsWith("洗车指数 "));
		// the map part, once chosen, opens the map
		tap(home.findViewById(R.id.fl_part_2));
		settle();
		tap(home.findViewById(R.id.ll_baidu_map));
		assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theCarPartShowsTheFeeThenTheTimeLeftAfterPayingAndPaysWhereTheServerSays()
	{
		UserBO user = userWithCar("豫A12345"); // in park 1 for 95 minutes, unpaid
		open();
		waitFor(() -> text(R.id.tv_should_pay).equals("7.00元"));
		// 95 minutes is shown as one hour and 35 minutes.
		assertEquals("1小时35分钟", text(R.id.tv_car_stay_time));
		// the car part chosen, a tap pays
		tap(home.findViewById(R.id.fl_part_4));
		settle();
		// The first tap on the part chooses it; the second, after the animation, pays.
		tap(home.findViewById(R.id.fl_part_4));
		Intent pay = started();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// paid by a channel (the push tells the home): the time left to leave counts down by the second
		State.Bill bill;
		synchronized (server.state)
		{
			State.Record in = server.state.openRecord("豫A12345");
			// A bill for the open record at the amount the server says is due, assigned to this
			// user.
			bill = server.state.newBill(in, 1, server.state.due(in));
			bill.userID = user.getUserID();
		}
		assertTrue(server.channelPaid(bill.appBillCode));
		// The last message is taken as the payment's push. Its data is the bill's JSON, parsed
		// into AppBill and sent in the broadcast the home listens for.
		String paid = server.state.msgs.get(server.state.msgs.size() - 1).msgData;
		home.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH").putExtra("bill", JsonParser2.fromJson(paid, AppBill.class)));
		// Accepts 14 or 15 minutes with any seconds, allowing for time already passed; the next
		// wait proves the count ticks.
		waitFor(() -> text(R.id.tv_leaves_time).matches("1[45]分\\d+秒"));
		String left = text(R.id.tv_leaves_time);
		waitFor(() -> !text(R.id.tv_leaves_time).equals(left));
	}

	@Test
	public void theOwnerLocksHisCarIsOfferedTheAutoLockAndOthersAreAskedToCertify()
	{
		UserBO user = userWithCar("豫A12345");
		open();
		waitFor(() -> text(R.id.tv_car_state).equals("车辆已进场，点击右侧图标锁车。"));
		// not certified: the notice, then the certificate form
		tap(home.findViewById(R.id.iv_unlock_car));
		waitFor(() -> home.findViewById(R.id.rl_certify_notice).getVisibility() == View.VISIBLE);
		tap(home.findViewById(R.id.ll_car_owner_certify));
		settle();
		Intent certify = started();
		assertEquals(CarCertificateActivity.class.getName(), certify.getComponent().getClassName());
		assertEquals("豫A12345", certify.getStringExtra("plate"));
		// certified: locked, and the auto-lock is offered; declined, it stays away for a while
		server.reviewCertificate("豫A12345", user.getUserID(), 1);
		tap(home.findViewById(R.id.iv_unlock_car));
		waitFor(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.state.car("豫A12345").isLock);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_open_autolock).getVisibility());
		// Declining hides the offer and keeps it away, so the relock below no longer shows it.
		tap(home.findViewById(R.id.ll_autolock_cancel));
		assertEquals(View.GONE, home.findViewById(R.id.rl_open_autolock).getVisibility());
		waitFor(() -> text(R.id.tv_car_state).equals("车辆已锁，点击右侧图标解锁。"));
		tap(home.findViewById(R.id.iv_unlock_car));
		waitFor(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.state.car("豫A12345").isLock);
		waitFor(() -> text(R.id.tv_car_state).equals("车辆已进场，点击右侧图标锁车。"));
		// Clears the earlier 锁车成功 toast so the wait sees only the new one.
		ShadowToast.reset();
		tap(home.findViewById(R.id.iv_unlock_car));
		waitFor(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, home.findViewById(R.id.rl_open_autolock).getVisibility());
		// some days later it is offered again and taken
		UserConfig.setNoNoticeTime(0);
		waitFor(() -> text(R.id.tv_car_state).equals("车辆已锁，点击右侧图标解锁。"));
		tap(home.findViewById(R.id.iv_unlock_car));
		waitFor(() -> server.state.car("豫A12345").isLock == 0);
		waitFor(() -> text(R.id.tv_car_state).equals("车辆已进场，点击右侧图标锁车。"));
		tap(home.findViewById(R.id.iv_unlock_car));
		waitFor(() -> home.findViewById(R.id.rl_open_autolock).getVisibility() == View.VISIBLE);
		tap(home.findViewById(R.id.ll_autolock_ok));
		// extraState becomes 1 once the user accepts the auto-lock.
		waitFor(() -> server.state.users.get(user.getUserID()).extraState == 1);
		waitFor(() -> home.findViewById(R.id.rl_open_autolock).getVisibility() == View.GONE);
	}

	@Test
	public void theSpacesPartShowsASpaceRentedOutOrReservedAndLeadsOn() throws java.io.IOException
	{
		UserBO user = userWithCar("豫A00001");
		// The first space for rent in park 5 is reserved for this car before the home opens.
		String rentID = callData(user, "/public/apiV3/getRentParkingspaces", "parkID", "5", "rentType", "0")
				.getAsJsonArray("rentableParkingSpaceList").get(0).getAsJsonObject().get("rentID").getAsString();
		callData(user, "/home/rent/parkingspace/reservation", "rentID", rentID, "plate", "豫A00001");
		open();
		waitFor(() -> home.findViewById(R.id.fl_parkspace_rent).getVisibility() == View.VISIBLE);
		settle();
		assertEquals("车位租用-A-101", text(R.id.tv_rent_parkspace));
		// The message argument shows the actual text if the check fails.
		assertTrue(text(R.id.tv_parkspace_state), text(R.id.tv_parkspace_state).endsWith("之前入场"));
		// The car has not entered yet, so the nav icon leads to the route.
		tap(home.findViewById(R.id.iv_nav)); // not in yet: the way there
		assertEquals(cn.com.pelrara.zhengzhoupark.park.RouteMapActivity.class.getName(), nextStarted().getComponent().getClassName());
		// its owner sees it rented out, and goes to his spaces
		loginAs("13800000002");
		open();
		waitFor(() -> home.findViewById(R.id.fl_parkspace_rent).getVisibility() == View.VISIBLE);
		settle();
		assertEquals("出租车位-A-101", text(R.id.tv_rent_parkspace));
		tap(home.findViewById(R.id.iv_nav));
		assertEquals(MyParkSpaceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The user scans with the scan part; the scan screen hands back its text. */
	private void scan(String code)
	{
		// Part 1 opens the scanner; the result is then fed back under parserInfo, as the capture
		// screen would return it.
		tap(home.findViewById(R.id.fl_part_1));
		Intent capture = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// Clears old toasts so a caller's check sees only this scan's outcome.
		ShadowToast.reset();
		shadowOf(home).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent().putExtra("parserInfo", code));
	}

	@Test
	public void aScannedCodeClaimsACoupon()
	{
		UserBO user = userWithCar("豫A12345");
		open();
		// Two code forms both claim a coupon for the user's car, and the count below checks that
		// both reached the server.
		scan("PID1,A10002");
		waitFor(() -> "优惠券领取申请成功".equals(ShadowToast.getTextOfLatestToast()));
		scan("http://weixin.qq.com/q/standin-coupon-51");
		waitFor(() -> "优惠券领取申请成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.state)
		{
			assertEquals(2, server.state.coupons.stream().filter(c -> c.userID == user.getUserID() && "豫A12345".equals(c.plate)).count());
		}
		// This code is rejected on the spot, so the toast is read without waiting.
		scan("bHVsdWNvdXBvbg==");
		assertEquals("无效的二维码信息!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadMessagesAndAFeeLeftUnpaidAreNoticed()
	{
		UserBO user = userWithCar("豫A12345");
		server.leave("豫A12345"); // left park 1 without paying; the server tells the user
		open();
		waitFor(() -> home.findViewById(R.id.rl_have_unread_msg).getVisibility() == View.VISIBLE);
		tap(home.findViewById(R.id.ll_see_msg));
		settle();
		assertEquals(MsgActivity.class.getName(), started().getComponent().getClassName());
		// The unpaid bill's notice comes after the message notice, and it leads to the bill's
		// detail.
		waitFor(() -> home.findViewById(R.id.rl_have_unpay_bill).getVisibility() == View.VISIBLE);
		tap(home.findViewById(R.id.ll_go_pay));
		settle();
		Intent bill = started();
		assertEquals(cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity.class.getName(), bill.getComponent().getClassName());
		// The bill handed over is the server's last bill for the plate.
		assertEquals(server.lastBill("豫A12345").appBillCode, ((AppBill) bill.getSerializableExtra("bill")).getAppBillCode());
	}

	@Test
	public void theUpdatePromptOffersTheNewerVersionUntilIgnored()
	{
		// Runs without logging in.
		open();
		// Creating UpdateService starts the version check; the service is destroyed once the popup
		// shows.
		org.robolectric.android.controller.ServiceController<cn.com.pelrara.zhengzhoupark.receiver.UpdateService> check =
				Robolectric.buildService(cn.com.pelrara.zhengzhoupark.receiver.UpdateService.class).create();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		check.destroy();
		android.widget.PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(tips.getContentView()).startsWith("最新版本:1.0.3 | 版本大小:18.60M | "));
		// Ignoring hides the popup and stores flag 1 for that version.
		tap(tips.getContentView().findViewById(R.id.tv_hulve));
		assertTrue(!tips.isShowing());
		assertEquals(1, UserConfig.getVersionUpdateFlag("1.0.3"));
	}
}
