/*
 * Tests V3HomeActivity's cards against the server. open() marks the guide as seen, starts the
 * screen, and runs any LocationService it starts so the location-driven cards load. Tests arrange
 * the user and server.state first, under the state's lock, and then assert on texts, started
 * intents and server.state. The cards are filled from server answers, so checks wait for them.
 * pull() sends the touch events of a pull-down, which makes the cards reload. row() and
 * spaceCard() find a card's entry by its text and return null until the cards are built.
 */
package cn.com.pelrara.zhengzhoupark.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

/** The card home (V3HomeActivity), started as the host would start it, against the stand-in server. */
public class V3HomeActivityTest extends AppTest
{
	private V3HomeActivity home;

	private void open()
	{
		// "3" is the value the first test sees once the last guide page is passed; without it, the
		// guide pages show first.
		AppConfig.setFirstOpenHome("3");
		home = start(V3HomeActivity.class, new Intent());
		Intent service;
		// Robolectric only records started services; this runs just LocationService, with flags 0
		// and start ID 1, so the cards get a location.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (LocationService.class.getName().equals(service.getComponent().getClassName()))
				Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
	}

	private String text(int id)
	{
		// Casts without a null check, so the id must already be in the built layout.
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Logs in, binds the plate under the state's lock, then logs in again so the stored user
	 * carries the car.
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

	/** The user pulls the cards down past the threshold and lets go. */
	private void pull()
	{
		// Events go straight to the card view's onTouchEvent: down at y 0, a move to y 600 after
		// 50 ms, and up at 100 ms; the 600-pixel drag must exceed the refresh distance.
		View cards = home.findViewById(R.id.osv_part);
		long t = SystemClock.uptimeMillis();
		cards.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		cards.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		cards.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static View withText(View root, String text)
	{
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void theGuideTheSearchAndTheQuickButtonsLeadToTheirScreensOrTheLogin()
	{
		// Started without open(), so the guide is not marked as seen and shows.
		home = start(V3HomeActivity.class, new Intent());
		// first opening: three guide pages, the last one since there is no car
		tap(home.findViewById(R.id.iv_guide1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.fl_guide2).getVisibility());
		tap(home.findViewById(R.id.iv_guide2));
		assertEquals(View.VISIBLE, home.findViewById(R.id.fl_guide3).getVisibility());
		tap(home.findViewById(R.id.iv_guide3));
		assertEquals("3", AppConfig.getFirstOpenHome());
		int[] buttons = {R.id.ll_home_scan, R.id.ll_home_paymoney, R.id.ll_home_mycar, R.id.ll_home_mymsg, R.id.rl_no_car};
		Class<?>[] screens = {CaptureActivity.class, PayForOtherActivity.class, MyCarListActivity.class, MsgActivity.class, PlateAddActivity.class};
		// When logged out, each button starts LoginActivity with its own loginForFunc code; the
		// codes are paired with the buttons by index.
		int[] loginFor = {11, 9, 5, 10, 3};
		for (int i = 0; i < buttons.length; i++)
		{
			tap(home.findViewById(buttons[i]));
			Intent next = nextStarted();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(loginFor[i], next.getIntExtra("loginForFunc", 0));
		}
		loginAs("13800000011");
		for (int i = 0; i < buttons.length; i++)
		{
			tap(home.findViewById(buttons[i]));
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The pay-for-other screen also gets showType 1.
			if (i == 1)
				assertEquals(1, next.getIntExtra("showType", 0));
		}
		tap(home.findViewById(R.id.iv_home_head_pic));
		assertEquals(MyPageActivity.class.getName(), nextStarted().getComponent().getClassName());
		EditText search = home.findViewById(R.id.et_destination);
		search.setText("紫荆山");
		// The IME search opens the map with the typed text and clears the field.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("紫荆山", map.getStringExtra("searchPark"));
		assertEquals("", search.getText().toString());
	}

	@Test
	public void weatherLimitsAndNearbyParksComeFromTheLocationAndAPullRefreshesThem()
	{
		loginAs("13800000011");
		open();
		waitFor(() -> text(R.id.tv_location).equals("河南省郑州市金水区"));
		// The count may read 0 before the parks answer arrives.
		waitFor(() -> !text(R.id.tv_near_parks).contains("有0个"));
		int near;
		String limit;
		synchronized (server.state)
		{
			near = server.state.parksNear(113.6655, 34.7579, 1000).size();
			Calendar cal = Calendar.getInstance();
			cal.setTime(server.state.now());
			// Same index as on the old home: (d + 5) % 7 maps Monday to 0 and Sunday to 6.
			limit = server.state.cities.get(0).limits.get((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		}
		assertEquals("附近1000米内有" + near + "个停车场", text(R.id.tv_near_parks));
		// Unlike the old home, commas in the day's limit become 和 and 限行 follows; an empty limit
		// still means none.
		assertEquals(limit.isEmpty() ? "不限行" : limit.replace(",", "和") + "限行", text(R.id.tv_limit_num));
		assertTrue(text(R.id.tv_temperature), text(R.id.tv_temperature).matches("\\d+℃"));
		assertTrue(text(R.id.tv_wash_car_guide).startsWith("洗车指数："));
		// a pull: "正在刷新" until every card has answered (the opening's answers all in first: the cards count answers)
		waitForAnswers();
		synchronized (server.state)
		{
			// Every day's weather becomes 小雪, so that a refresh shows a change.
			for (com.google.gson.JsonObject day : server.state.cities.get(0).weather)
				day.addProperty("weather", "小雪");
		}
		pull();
		// The progress text shows as soon as the pull ends.
		assertEquals("正在刷新", text(R.id.tv_progress));
		waitFor(() -> home.findViewById(R.id.tv_progress).getVisibility() == View.GONE);
		assertEquals("小雪", text(R.id.tv_climate));
	}

	/** The row of the cars card showing this plate. */
	private View row(String plate)
	{
		// Rows without a plate view are skipped; the result is null until the row is built, hence
		// the null checks in the waits.
		ViewGroup cars = home.findViewById(R.id.ll_home_car_part);
		for (int i = 0; i < cars.getChildCount(); i++)
		{
			TextView plateView = cars.getChildAt(i).findViewById(R.id.tv_plate);
			if (plateView != null && plateView.getText().toString().equals(plate))
				return cars.getChildAt(i);
		}
		return null;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void settle()
	{
		// Moves the main looper's clock one second so posted and delayed tasks run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void theCarsCardShowsEachCarAndItsActions()
	{
		UserBO user = userWithCar("豫A12345"); // in park 1 for 95 minutes, unpaid
		synchronized (server.state)
		{
			// A second car, entered at park 3 below, so the card has two rows.
			server.state.bind(user.getUserID(), "豫B22222", 1, 0);
		}
		server.enter("豫B22222", 3); // at the roadside, in its free time
		// Logs in again so the stored user carries both cars.
		user = loginAs("13800000011");
		open();
		waitFor(() -> row("豫A12345") != null && text(row("豫A12345"), R.id.tv_infor1).startsWith("请缴费"));
		View car = row("豫A12345");
		// The park shows as ***停车场 here, and by its name only after the certificate is approved
		// and the cards reload below.
		assertEquals("***停车场", text(car, R.id.tv_park));
		assertEquals("请缴费:7.00元", text(car, R.id.tv_infor1));
		assertEquals("已停1小时35分钟", text(car, R.id.tv_infor3));
		tap(car.findViewById(R.id.tv_pay));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.order.OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// more: the member card of the park, the car's detail
		tap(car.findViewById(R.id.tv_more));
		android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listview);
		// Item 0 of the popup opens the park's member card with its park ID; item 1 opens the
		// car's detail.
		menu.performItemClick(null, 0, 0);
		Intent card = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.card.AddMyCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(1, card.getIntExtra("parkID", 0));
		tap(car.findViewById(R.id.tv_more));
		menu.performItemClick(null, 1, 1);
		assertEquals(cn.com.pelrara.zhengzhoupark.mycar.CarDetailInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		// locking needs the owner certificate: the notice offers it
		tap(car.findViewById(R.id.tv_lock_operate));
		waitFor(() -> home.findViewById(R.id.rl_certify_notice).getVisibility() == View.VISIBLE);
		assertTrue(texts(home.findViewById(R.id.ll_other_certify)).contains("月租用户认证"));
		tap(home.findViewById(R.id.ll_car_owner_certify));
		settle();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent certify = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity.class.getName(), certify.getComponent().getClassName());
		assertEquals("豫A12345", certify.getStringExtra("plate"));
		// certified, the owner locks it
		server.reviewCertificate("豫A12345", user.getUserID(), 1);
		// The pull reloads the cards, so the approved certificate takes effect.
		pull();
		waitFor(() -> row("豫A12345") != null && text(row("豫A12345"), R.id.tv_park).equals("二七广场地下停车场"));
		TextView lock = row("豫A12345").findViewById(R.id.tv_lock_operate);
		tap(lock);
		waitFor(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once locked, the button turns to unlocking.
		assertEquals("解锁车辆", lock.getText().toString());
		assertEquals(1, server.state.car("豫A12345").isLock);
		// the roadside car asks to leave
		waitFor(() -> row("豫B22222") != null && row("豫B22222").findViewById(R.id.tv_leave_request).getVisibility() == View.VISIBLE);
		TextView leave = row("豫B22222").findViewById(R.id.tv_leave_request);
		assertEquals("申请离场", leave.getText().toString());
		tap(leave);
		waitFor(() -> "已申请离场".equals(leave.getText().toString()));
		// The server records the request on the car's open record.
		assertTrue(server.state.openRecord("豫B22222").applyLeave);
	}

	/** The card of the spaces card showing this text. */
	private View spaceCard(String text)
	{
		// Returns the first card whose joined texts contain the text, or null if there is none.
		ViewGroup cards = home.findViewById(R.id.ll_home_parkspace_part);
		for (int i = 0; i < cards.getChildCount(); i++)
			if (texts(cards.getChildAt(i)).contains(text))
				return cards.getChildAt(i);
		return null;
	}

	@Test
	public void theSpacesCardRenewsHiresOutAndRegistersVisitorsForAnOwner()
	{
		loginAs("13800000001"); // holds B1-023 in park 1 (20 days left) and a space in park 5 that ran out 3 days ago
		open();
		waitFor(() -> spaceCard("B1-023") != null);
		View own = spaceCard("B1-023");
		// The message shows the actual texts if the check fails.
		assertTrue(texts(own), texts(own).startsWith("二七广场地下停车场 | B1-023 | 空置 | 有效期至"));
		tap(own.findViewById(R.id.tv_renew));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent renew = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.person.MyParkSpaceRenewActivity.class.getName(), renew.getComponent().getClassName());
		// The ID the server holds for B1-023.
		assertEquals(101, renew.getIntExtra("parkingSpaceID", 0));
		assertTrue(renew.getSerializableExtra("spaceOrder") != null);
		tap(own.findViewById(R.id.tv_hire));
		Intent hire = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.parkingspace.ParkSpaceRentActivity.class.getName(), hire.getComponent().getClassName());
		assertEquals("B1-023", ((cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace) hire.getSerializableExtra("parkingSpace")).getParkingSpaceCode());
		tap(own.findViewById(R.id.tv_visit));
		Intent visit = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals(1, visit.getIntExtra("parkID", 0));
		assertEquals("郑州市二七区二七广场地下一层", visit.getStringExtra("address"));
		// The expired space in park 5 refuses renewal with a toast, which is read without waiting.
		tap(spaceCard("郑东新区CBD地下停车场").findViewById(R.id.tv_renew));
		assertEquals("过期车位无法续费", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReservedSpaceIsCancelledOrPaidFromItsCard() throws java.io.IOException
	{
		UserBO user = userWithCar("豫A00001");
		String rentID = callData(user, "/public/apiV3/getRentParkingspaces", "parkID", "5", "rentType", "0")
				.getAsJsonArray("rentableParkingSpaceList").get(0).getAsJsonObject().get("rentID").getAsString();
		callData(user, "/home/rent/parkingspace/reservation", "rentID", rentID, "plate", "豫A00001");
		open();
		// The reserved space's card is found by the plate followed by 请在, once it has been built.
		waitFor(() -> spaceCard("豫A00001请在") != null);
		View rent = spaceCard("豫A00001请在");
		assertEquals("取消预约", text(rent, R.id.tv_rent_operate));
		tap(rent.findViewById(R.id.tv_rent_operate));
		waitFor(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// The card goes away once the reservation is cancelled.
		waitFor(() -> spaceCard("豫A00001") == null);
		// reserved again, the car comes in and stays past its free time: it pays for the space on leaving
		callData(user, "/home/rent/parkingspace/reservation", "rentID", rentID, "plate", "豫A00001");
		// The car enters park 5 and then 90 minutes pass, beyond its free time; the pull brings
		// the 离场缴费 card.
		server.enter("豫A00001", 5);
		server.advanceMinutes(90);
		pull();
		waitFor(() -> spaceCard("离场缴费") != null);
		tap(spaceCard("离场缴费").findViewById(R.id.tv_rent_operate));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen gets the reservation with the same rent ID.
		assertEquals(Integer.parseInt(rentID), ((cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace) pay.getSerializableExtra("reservation")).getRentID());
	}

	@Test
	public void aFixedUserAppliesForHisParksAuthFromItsCard()
	{
		UserBO user = userWithCar("豫A88888"); // park 5 lets this plate in as an owner's (业主)
		open();
		// Null until the auth card is built from the server's answer.
		waitFor(() -> home.findViewById(R.id.rl_parkspace_auth) != null);
		View auth = home.findViewById(R.id.rl_parkspace_auth);
		assertEquals("郑东新区CBD地下停车场", text(auth, R.id.tv_auth));
		tap(auth);
		waitFor(() -> "身份认证申请已发出，请等候批复!".equals(ShadowToast.getTextOfLatestToast()));
		// The key is userID:parkID:authTypeID; type 2 is the one applied for here, and 1 means in
		// review.
		assertEquals(Integer.valueOf(1), server.state.authStates.get(user.getUserID() + ":5:2"));
		// the home hears of it and shows the card in review
		waitFor(() -> ((cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType) home.findViewById(R.id.rl_parkspace_auth).getTag(R.id.tag_first)).getState() == 1);
	}

	@Test
	public void aFeeLeftUnpaidAtTheExitIsOfferedForPayment()
	{
		userWithCar("豫A12345");
		server.leave("豫A12345"); // left park 1 without paying
		open();
		waitFor(() -> home.findViewById(R.id.rl_have_unpay_bill).getVisibility() == View.VISIBLE);
		tap(home.findViewById(R.id.ll_go_pay));
		settle();
		Intent bill = nextStarted();
		assertEquals(cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity.class.getName(), bill.getComponent().getClassName());
		// The detail receives the server's last bill for the plate.
		assertEquals(server.lastBill("豫A12345").appBillCode, ((cn.com.pelrara.zhengzhoupark.bo.AppBill) bill.getSerializableExtra("bill")).getAppBillCode());
	}
}
