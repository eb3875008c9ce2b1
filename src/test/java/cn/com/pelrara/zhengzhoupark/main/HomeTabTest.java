/*
 * Drives the home tab of MainActivity against the server and checks what it shows and starts.
 * open() starts the screen, runs the LocationService it asked for and waits for all answers.
 * refresh() taps the tab and waits again, and tests move the server's clock or state between
 * refreshes. payStay pays a bill and sends the broadcast the app uses for finished bills, and menu
 * and choose work the car's popup menu. Server state is shared with the server's threads, so tests
 * change or read it inside synchronized blocks.
 */
package cn.com.pelrara.zhengzhoupark.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.FuncPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.card.AddMyCardActivity;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.mycar.CarDetailInfoActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;
import cn.com.pelrara.zhengzhoupark.receiver.UpdateService;

/** The home tab of the main screen against the stand-in server. */
public class HomeTabTest extends AppTest
{
	/**
	 * Set by open(); every helper that reads views uses it, so tests call open() first.
	 */
	private MainActivity main;

	/** The main screen as the welcome screen opens it; the device finds where it is (LocationService). */
	private void open()
	{
		main = start(MainActivity.class, new Intent());
		Intent service;
		// Drains every started service; only LocationService is run, the others are taken off the
		// queue unrun, and the loop ends when none is left.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (LocationService.class.getName().equals(service.getComponent().getClassName()))
				locate(service);
		// The progress view goes away once the car and parks have answered; the remaining calls
		// are waited for next.
		waitFor(() -> main.findViewById(R.id.tv_progress).getVisibility() == View.GONE);
		waitForAnswers(); // the weather, and parks asked for before the place was known, may still be on their way
	}

	private static void locate(Intent service)
	{
		// create() then one start command (flags 0, start ID 1) runs the service as the system
		// would for that intent.
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
	}

	/** Tapping the home tab refreshes it; waits until all its parts have answered (the indicator waits for the car and parks only). */
	private void refresh()
	{
		tap(main.findViewById(R.id.ll_home));
		waitFor(() -> main.findViewById(R.id.tv_progress).getVisibility() == View.GONE);
		waitForAnswers();
	}

	private String text(int id)
	{
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private UserBO userWithCar(String plate)
	{
		UserBO user = loginAs("13800000011");
		// bind changes shared server state, so it is done under the state's lock.
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), plate, 1, 0);
		}
		return user;
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void weatherIsFetchedAndKeptForTheDayAndDistrict()
	{
		loginAs("13800000011");
		open();
		String first = text(R.id.tv_weather);
		// The first weather is a temperature followed by one of the conditions the server hands
		// out.
		assertTrue(first, first.matches("\\d+℃ (晴|多云转晴|阴|小雨|多云)"));
		refresh(); // now with the district the device found
		// the weather service changes its mind: the home keeps today's weather of this district
		synchronized (server.state)
		{
			for (JsonObject day : server.state.cities.get(0).weather)
				day.addProperty("weather", "小雪");
		}
		refresh();
		assertEquals(first, text(R.id.tv_weather));
		// in another district it asks again
		System.setProperty("stub.location.district", "二七区");
		try
		{
			locate(new Intent(main, LocationService.class).putExtra("isFROMMAIN", 1));
			// The new district is known only once UserConfig holds it; the weather then asked for
			// shows the changed condition.
			waitFor(() -> "二七区".equals(UserConfig.getDistrict()));
			refresh();
			assertTrue(text(R.id.tv_weather).endsWith(" 小雪"));
		} finally
		{
			System.clearProperty("stub.location.district");
		}
	}

	@Test
	public void nearbyParksAreCountedAndTheMapOpens()
	{
		loginAs("13800000011");
		open();
		refresh(); // with the place the device found
		int near;
		synchronized (server.state)
		{
			// Counted under the lock, with the same centre and 1000 m radius the label uses.
			near = server.state.parksNear(113.6655, 34.7579, 1000).size();
		}
		assertNotEquals(0, near);
		assertEquals("附近1000米内有" + near + "个停车场", text(R.id.tv_near_parks));
		assertEquals("河南省郑州市金水区", text(R.id.tv_location));
		tap(main.findViewById(R.id.iv_map));
		assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void shortcutsOpenTheirScreensOrTheLogin()
	{
		// Three parallel tables: the control, the screen it opens when logged in, and the
		// loginForFunc code the login screen gets when logged out.
		int[] controls = {R.id.iv_scan, R.id.ll_money, R.id.ll_mycars, R.id.ll_myparkingspace, R.id.ll_visit, R.id.ll_bills,
				R.id.ll_wallet, R.id.ll_collection, R.id.ll_more};
		Class<?>[] screens = {CaptureActivity.class, PayForOtherActivity.class, MyCarListActivity.class, MyParkSpaceActivity.class,
				VisitorRigistActivity.class, OrderListActivity.class, MyCardCouponActivity.class, ParkFavoriteActivity.class,
				MyPageActivity.class};
		// -1 marks the last entry, which opens its screen without a login; it matches the -1
		// default read back below.
		int[] loginFor = {11, 9, 5, 8, 21, 12, 13, 4, -1};
		loginAs("13800000011");
		open();
		EditText search = main.findViewById(R.id.et_destination);
		search.setText("二七");
		// A search action opens the map with the typed text and showType 0, then empties the box.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("二七", map.getStringExtra("searchPark"));
		assertEquals(0, map.getIntExtra("showType", -1));
		assertEquals("", search.getText().toString());
		for (int i = 0; i < controls.length; i++)
		{
			tap(main.findViewById(controls[i]));
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the second shortcut, paying for another car, passes showType 1.
			if (i == 1)
				assertEquals(1, next.getIntExtra("showType", 0));
		}
		// logged out, each asks for the login first and names what to open after it ("更多" needs none)
		UserConfig.setLogin(false);
		for (int i = 0; i < controls.length; i++)
		{
			tap(main.findViewById(controls[i]));
			Intent next = nextStarted();
			// Logged out, all but the last go to the login screen, carrying the code of what to
			// open after it.
			assertEquals((loginFor[i] < 0 ? screens[i] : LoginActivity.class).getName(), next.getComponent().getClassName());
			assertEquals(loginFor[i], next.getIntExtra("loginForFunc", -1));
		}
	}

	/** A bill of the stay, paid through a pay channel; the app hears of it as MsgDispatcher tells it (BROADCAST_BILL_FINISH). */
	private void payStay(UserBO user, String plate)
	{
		State.Bill bill;
		synchronized (server.state)
		{
			State.Record in = server.state.openRecord(plate);
			// The bill is for what is due on the open record, and is given to the user so the
			// payment counts as theirs.
			bill = server.state.newBill(in, 1, server.state.due(in));
			bill.userID = user.getUserID();
		}
		assertTrue(server.channelPaid(bill.appBillCode));
		// The server's newest message carries the paid bill as JSON, which the broadcast needs as
		// an AppBill.
		String paid = server.state.msgs.get(server.state.msgs.size() - 1).msgData;
		main.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH").putExtra("bill", JsonParser2.fromJson(paid, AppBill.class)));
	}

	@Test
	public void carCardShowsTheCarsAndTheStateOfAParkedCar()
	{
		UserBO user = loginAs("13800000011");
		open();
		// With no car bound, the card offers to add one and opens PlateAddActivity.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_car).getVisibility());
		tap(main.findViewById(R.id.rl_no_car));
		assertEquals(PlateAddActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the plate is added there (the seed has the car in park 1 for 95 minutes); that screen tells the home
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), "豫A12345", 1, 0);
		}
		// The plate is added on the server, then announced with the same broadcast the add screen
		// sends, so the home reloads the cars.
		main.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS"));
		waitFor(() -> text(R.id.tv_infor1).startsWith("请缴费"));
		assertEquals(View.GONE, main.findViewById(R.id.rl_no_car).getVisibility());
		assertEquals("豫A12345", text(R.id.tv_plate));
		// Not certified, the owner sees the park name masked.
		assertEquals("***停车场", text(R.id.tv_park));
		assertEquals("请缴费：7.00元", text(R.id.tv_infor1));
		assertTrue(text(R.id.tv_infor2), text(R.id.tv_infor2).endsWith("已停：1小时35分钟"));
		// paid: the time left to leave, counting down with the clock; then the grace time; then the fee for the overtime
		payStay(user, "豫A12345");
		waitFor(() -> text(R.id.tv_infor1).equals("已缴费"));
		// Paid, the card counts down the time left to leave: 15 minutes, 5 after ten more, and
		// after seventeen the grace notice.
		assertEquals("请在15分钟内离场", text(R.id.tv_infor2));
		server.advanceMinutes(10);
		refresh();
		assertEquals("请在5分钟内离场", text(R.id.tv_infor2));
		server.advanceMinutes(7);
		refresh();
		assertEquals("免费时间已到，请尽快离场，否则将产生费用", text(R.id.tv_infor2));
		server.advanceMinutes(5);
		refresh();
		assertEquals("请补缴：2.00元", text(R.id.tv_infor1));
		// The clock has moved 10 + 7 + 5 = 22 minutes since the payment, so the card asks for the
		// overtime fee of 2.00.
		assertTrue(text(R.id.tv_infor2), text(R.id.tv_infor2).matches(".*缴费  超时2[23]分钟未离场")); // 22 minutes and some seconds
	}

	@Test
	public void payingFromTheCardGoesWhereTheServerSays() throws IOException
	{
		UserBO user = userWithCar("豫A12345"); // in park 1 for 95 minutes, unpaid
		open();
		tap(main.findViewById(R.id.ll_infor));
		// The pay screen starts only after the server says what is due, so it is polled for.
		Intent pay = waitForStarted();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("豫A12345", ((OrderBO) pay.getSerializableExtra("order")).getPlate());
		// it leaves without paying: the bill of the fee left unpaid
		server.leave("豫A12345");
		tap(main.findViewById(R.id.ll_infor));
		Intent bill = waitForStarted();
		assertEquals(OrderDetailActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals(server.lastBill("豫A12345").appBillCode, ((AppBill) bill.getSerializableExtra("bill")).getAppBillCode());
		// that bill paid, nothing is due
		assertTrue(server.channelPaid(server.lastBill("豫A12345").appBillCode));
		tap(main.findViewById(R.id.ll_infor));
		waitFor(() -> "此车辆没有需要支付的订单".equals(ShadowToast.getTextOfLatestToast()));
		// another car of his, on a space he reserved: the space's pay screen
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), "豫A00001", 1, 0);
		}
		// The first rentable space of park 5 is reserved for the second car, which then parks
		// there; the card shows that car and opens the space's pay screen with the same
		// reservation.
		String rentID = callData(user, "/public/apiV3/getRentParkingspaces", "parkID", "5", "rentType", "0")
				.getAsJsonArray("rentableParkingSpaceList").get(0).getAsJsonObject().get("rentID").getAsString();
		callData(user, "/home/rent/parkingspace/reservation", "rentID", rentID, "plate", "豫A00001");
		server.enter("豫A00001", 5);
		server.advanceMinutes(90);
		refresh();
		assertEquals("豫A00001", text(R.id.tv_plate));
		tap(main.findViewById(R.id.ll_infor));
		Intent space = waitForStarted();
		assertEquals(ParkingSpacePayActivity.class.getName(), space.getComponent().getClassName());
		assertEquals("豫A00001", ((OrderBO) space.getSerializableExtra("order")).getPlate());
		assertEquals(Integer.parseInt(rentID), ((RentableParkingSpace) space.getSerializableExtra("reservation")).getRentID());
	}

	private static Intent waitForStarted()
	{
		// A one-slot array because the lambda cannot assign a local; unlike nextStarted alone, it
		// polls until a screen has been started.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** The entries of the current car's menu (iv_car_more), in order. */
	private List<String> menu()
	{
		// Each call taps the menu button, so the popup is opened again and the latest one is read.
		tap(main.findViewById(R.id.iv_car_more));
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listview);
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			entries.add(((FuncPopupBO) list.getAdapter().getItem(i)).getDisplay());
		return entries;
	}

	/** Chooses an entry of the current car's menu. */
	private void choose(String entry)
	{
		// Opens the menu through menu() and fails if the entry is missing; the item is clicked by
		// position, with no view, using the position as ID too.
		int i = menu().indexOf(entry);
		assertTrue(entry, i >= 0);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listview);
		list.performItemClick(null, i, i);
	}

	@Test
	public void theOwnerLocksAndUnlocksHisParkedCar()
	{
		UserBO user = userWithCar("豫A12345");
		// The certificate is reviewed for the user, so the card names the park.
		server.reviewCertificate("豫A12345", user.getUserID(), 1);
		open();
		assertEquals("二七广场地下停车场", text(R.id.tv_park)); // a certified owner sees where it is
		choose("立即锁车");
		waitFor(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's car record holds the lock state: 1 after locking, 0 after unlocking.
		assertEquals(1, server.state.car("豫A12345").isLock);
		choose("解锁车辆");
		waitFor(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.state.car("豫A12345").isLock);
		assertTrue(menu().contains("立即锁车"));
	}

	@Test
	public void theCarMenuCertifiesAddsACardAppliesToLeaveShowsTheDetailAndSwitchesCars()
	{
		UserBO user = userWithCar("豫A12345");
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), "豫B22222", 1, 0);
		}
		open();
		// The first car is parked and owes a fee, so its menu starts with paying.
		assertEquals(List.of("缴费", "立即锁车", "添加会员卡", "进入详情", "切换车辆"), menu());
		choose("添加会员卡");
		Intent card = nextStarted();
		assertEquals(AddMyCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(1, card.getIntExtra("parkID", 0));
		assertEquals("二七广场地下停车场", card.getStringExtra("parkName"));
		choose("进入详情");
		Intent detail = nextStarted();
		assertEquals(CarDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("豫A12345", ((AppCar) detail.getSerializableExtra("carInfo")).getPlateNo());
		// the other car, in no park and not certified
		choose("切换车辆");
		// The second car is in no park and has no certificate, so the card prompts certification
		// and the menu offers it.
		assertEquals("豫B22222", text(R.id.tv_plate));
		assertEquals("您还未进行车主认证 点击立即认证", text(R.id.tv_infor2));
		choose("立即认证");
		Intent certify = waitForStarted();
		assertEquals(CarCertificateActivity.class.getName(), certify.getComponent().getClassName());
		assertEquals("豫B22222", certify.getStringExtra("plate"));
		assertEquals(server.state.car("豫B22222").carID, certify.getIntExtra("carID", 0));
		// parked at the roadside within the free time, it may ask to leave
		server.enter("豫B22222", 3);
		refresh();
		assertEquals("豫B22222", text(R.id.tv_plate));
		assertEquals("您无需缴费", text(R.id.tv_infor1));
		choose("申请离场");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("申请离场成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The request is stored on the car's open record; after a refresh the menu shows it as
		// applied.
		assertTrue(server.state.openRecord("豫B22222").applyLeave);
		refresh();
		assertTrue(menu().contains("已申请离场"));
	}

	@Test
	public void aCarRemovedElsewhereLeavesTheCardOnTheFirstCar()
	{
		UserBO user = userWithCar("豫A12345");
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), "豫B22222", 1, 0);
		}
		open();
		choose("切换车辆");
		assertEquals("豫B22222", text(R.id.tv_plate));
		// removed on another phone; then a message about the other car comes
		assertTrue(call(user, "/home/bindPlate", "plateOperationType", "2", "plate", "豫B22222").isSuccess());
		// The pay message about the first car makes the home reload; the removed car is gone, so
		// the card falls back to the first car.
		payStay(user, "豫A12345");
		waitForAnswers();
		assertEquals("豫A12345", text(R.id.tv_plate));
	}

	/** The user scans a code with the scan button; the scan screen hands back its text. */
	private void scan(String code)
	{
		tap(main.findViewById(R.id.iv_scan));
		Intent capture = nextStarted();
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// Clears old toasts so each scan's toast check sees only what this scan caused.
		ShadowToast.reset();
		// Hands the code back as the scan screen's result under parserInfo.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("parserInfo", code));
	}

	private State.Coupon coupon(UserBO user, int discountID)
	{
		synchronized (server.state)
		{
			// Searched under the lock; null when the user has no coupon of that discount yet.
			for (State.Coupon c : server.state.coupons)
				if (c.userID == user.getUserID() && c.discountID == discountID)
					return c;
		}
		return null;
	}

	@Test
	public void aScannedCodeClaimsACoupon()
	{
		UserBO user = userWithCar("豫A12345");
		open();
		// a park's code "PID<park>,<code>": the coupon of that code, once
		scan("PID1,A10001");
		waitFor(() -> coupon(user, 21) != null);
		assertEquals("A10001", coupon(user, 21).discountCode);
		assertEquals("豫A12345", coupon(user, 21).plate);
		scan("PID1,A10001");
		// The same code a second time is refused.
		waitFor(() -> "该优惠码已被使用".equals(ShadowToast.getTextOfLatestToast()));
		// a WeChat code the server issued for a coupon
		scan("http://weixin.qq.com/q/standin-coupon-22");
		waitFor(() -> coupon(user, 22) != null);
		// The coupon keeps the code's last path segment as its unique value.
		assertEquals("standin-coupon-22", coupon(user, 22).unique);
		// a code of a user's coupon is DES-encrypted with a key this build leaves empty: it cannot be read
		scan("bHVsdWNvdXBvbg==");
		assertEquals("无效的二维码信息!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUpdatePromptOffersTheNewerVersionUntilIgnored()
	{
		open();
		int[] offers = {0};
		// The counting receiver lets the test wait until each check has broadcast before reading
		// the popup; the array holds the count because the anonymous class cannot assign a local.
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				offers[0]++;
			}
		}, new IntentFilter("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION"));
		checkVersion(offers, 1);
		PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tips.isShowing());
		// The popup shows the server's newest version, its size and its notes.
		assertTrue(texts(tips.getContentView()).startsWith("最新版本:1.0.3 | 版本大小:18.60M | 1.修复已知问题\n2.优化停车缴费流程 | "));
		tap(tips.getContentView().findViewById(R.id.tv_update_ok));
		assertFalse(tips.isShowing());
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Accepting hides the popup and queues a download of the server's APK file.
		assertEquals(server.url() + "/files/app/zhengzhoupark-1.0.3.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		// offered again at the next check; ignored, it stays away
		checkVersion(offers, 2);
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The next check shows a new popup, not the old one.
		assertNotEquals(tips, again);
		tap(again.getContentView().findViewById(R.id.tv_hulve));
		assertFalse(again.isShowing());
		// After ignoring, a third check still broadcasts but shows no popup, so the latest popup
		// is still the ignored one.
		checkVersion(offers, 3);
		assertEquals(again, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** UpdateService's check, as it runs once a day. */
	private static void checkVersion(int[] offers, int count)
	{
		// Creating the service starts a check; the wait ends once the broadcast count reaches the
		// given number, and the service is destroyed so the next check starts anew.
		ServiceController<UpdateService> check = Robolectric.buildService(UpdateService.class).create();
		waitFor(() -> offers[0] == count);
		check.destroy();
	}
}
