/*
 * Exercises MsgActivity, the message tab inside MainActivity, MsgPushService, MsgItemAdapter and
 * MsgStorage against the server inherited from AppTest. Tests create messages on the server with
 * push, enter, parkNotice or channelPaid. They then either open a list, which polls, or hand the
 * server's push body straight to the push service. After waiting for the list's row count, they
 * tap rows or their inner buttons and check the screen started, the toast shown or the server
 * state changed. Direct reads and writes of server.state here are all made while holding its
 * monitor.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.park.RouteMapActivity;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;

/** The message centre and the message tab against the stand-in server: polling, push, taps, row actions, deleting. */
@Config(qualifiers = "h2400dp") // a tall screen: every row of the lists is laid out
public class MsgCentreTest extends AppTest
{
	/**
	 * The one plate used throughout: owner binds and certifies it, and enter, lock and the pushed
	 * payloads refer to it.
	 */
	private static final String PLATE = "豫A7M321";

	private static int rows(ListView list)
	{
		// The adapter count includes the list's header and footer views, so they are subtracted;
		// with one header, one footer and two messages, 4 - 1 - 1 gives 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row of the list showing this text. */
	private static View row(ListView list, String text)
	{
		// Only children currently laid out are searched, which is why the class asks for a tall
		// screen: a row scrolled out of view would not be found. The failure message lists every
		// text in the list.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The next screen started of this kind (others started on the way are passed over). */
	private static Intent started(Class<?> cls)
	{
		// Intents for other screens are consumed on the way and cannot be read again, so callers
		// must look for screens in the order they were started. An empty queue ends the loop with
		// an AssertionError.
		for (Intent i = nextStarted(); i != null; i = nextStarted())
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** The push channel delivers the user's newest message to the app's push service. */
	private void deliverPush(int userID)
	{
		// The server builds the body for the user's newest message, and it is passed under the
		// "body" extra.
		Intent intent = new Intent().putExtra("body", server.pushBody(userID));
		// The controller calls onCreate and then onStartCommand directly, handing the service this
		// intent once.
		Robolectric.buildService(MsgPushService.class, intent).create().startCommand(0, 1);
	}

	private boolean readOnDevice(State.Msg m)
	{
		synchronized (server.state)
		{
			// readBy holds whoever reported the message as read, so a non-empty set means the app
			// confirmed it back to the server.
			return !m.readBy.isEmpty();
		}
	}

	/** A user who owns (and certified) PLATE. */
	private UserBO owner(String tel)
	{
		// The first login creates the user, who is then bound to PLATE and certified.
		UserBO user = loginAs(tel);
		synchronized (server.state)
		{
			server.state.bind(user.getUserID(), PLATE, 1, 0);
		}
		// The review also leaves a message for the user, which is why a list opened later already
		// holds one row before anything else is sent.
		server.reviewCertificate(PLATE, user.getUserID(), 1);
		// Logging in again refreshes the app's copy of the user so it carries the bound, certified
		// car.
		return loginAs(tel);
	}

	@Test
	public void pollStoresMarksReadCountsNotifiesAndListsNewestFirst()
	{
		UserBO user = loginAs("13800000031");
		MainActivity main = start(MainActivity.class, new Intent());
		server.push(user.getUserID(), "normalMsg", "停车提醒", "早上好", Map.of("title", "停车提醒", "content", "早上好"));
		// Advancing the server clock gives the second message a later time, which the newest-first
		// check relies on.
		server.advanceMinutes(1);
		State.Msg last = server.push(user.getUserID(), "normalMsg", "缴费提醒", "晚上好", Map.of("title", "缴费提醒", "content", "晚上好"));
		MsgActivity centre = start(MsgActivity.class, new Intent());
		ListView list = centre.findViewById(R.id.xListView);
		// Opening the centre polls the server, which is what stores both messages on the device.
		waitFor(() -> rows(list) == 2);
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("晚上好") < shown.indexOf("早上好"));
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_msg_num)).getText().toString());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification ticker is expected to start with the newest message's title and content
		// joined by a colon.
		assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> n.tickerText.toString().startsWith("缴费提醒:晚上好")));
		waitFor(() -> readOnDevice(last));
		// the messages are the user's: another user on this phone sees none of them
		loginAs("13800000032");
		assertTrue(MsgStorage.getServiceItems(0).isEmpty());
	}

	@Test
	public void pushedMessageIsListedWithoutPollingAlsoWithoutTheMainScreen()
	{
		UserBO user = owner("13800000033");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // the phone starts: push on
		MsgActivity centre = start(MsgActivity.class, new Intent());
		ListView list = centre.findViewById(R.id.xListView);
		waitFor(() -> rows(list) == 1); // the certificate's review, polled on opening
		// The list is not refreshed after this, so the second row can only come from the delivered
		// push.
		server.enter(PLATE, 1);
		State.Msg entered;
		synchronized (server.state)
		{
			// The entry message is the last one the server holds; it is taken under the lock so
			// its msgID can be compared later.
			entered = server.state.msgs.get(server.state.msgs.size() - 1);
		}
		deliverPush(user.getUserID());
		waitFor(() -> rows(list) == 2);
		assertTrue(texts(row(list, "车辆入场")).contains("您的车辆" + PLATE + "于"));
		assertTrue(texts(row(list, "车辆入场")).contains("进入二七广场地下停车场"));
		waitFor(() -> readOnDevice(entered));
		// pushed again (the channel repeats itself): listed once
		deliverPush(user.getUserID());
		// Draining the main looper runs anything the repeated push posted before the stored items
		// are counted by msgID.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, MsgStorage.getServiceItems(0).stream().filter(i -> i.getMsgID() == entered.msgID).count());
	}

	@Test
	public void tappingAMessageOpensWhatItsTypeOpens()
	{
		UserBO user = owner("13800000034");
		synchronized (server.state)
		{
			// The favourite key is the user ID and park ID joined by a colon, so park 1's notice
			// is among this user's messages.
			server.state.favorites.add(user.getUserID() + ":1");
		}
		server.parkNotice(1, "停车场公告", "本周末地面车位维修", "<html><body>维修公告</body></html>");
		server.enter(PLATE, 1);
		server.advanceMinutes(90);
		MsgActivity centre = start(MsgActivity.class, new Intent());
		ListView list = centre.findViewById(R.id.xListView);
		// The three rows are the certificate review, the park notice and the entry.
		waitFor(() -> rows(list) == 3);
		// a park's notice with a page behind it: the page
		tap(row(list, "本周末地面车位维修"));
		Intent page = started(MsgDetailActivity.class);
		assertTrue(page.getStringExtra("contentUrl").startsWith(server.url() + "/files/notice/"));
		MsgDetailActivity detail = start(MsgDetailActivity.class, page);
		assertEquals("停车场公告", ((TextView) detail.findViewById(R.id.home_title)).getText().toString());
		assertEquals(page.getStringExtra("contentUrl"), shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
		// a car in a park: its fee to pay
		tap(row(list, "车辆入场"));
		// The pay screen is not started during the tap itself, so the test waits until some
		// activity intent is queued.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent pay = started(OrderPayActivity.class);
		assertNotNull(pay.getSerializableExtra("order"));
		// the stay's bill paid through the channel: the finished order opens its bill
		String code;
		synchronized (server.state)
		{
			// The bill is made for the record PLATE has open, in park 1, for 8.00 and owned by the
			// user. channelPaid settles it, and the pulled refresh brings in its paid message as
			// the fourth row.
			State.Bill b = server.state.newBill(server.state.openRecord(PLATE), 1, new BigDecimal("8.00"));
			b.userID = user.getUserID();
			code = b.appBillCode;
		}
		assertTrue(server.channelPaid(code));
		((cn.com.pelrara.util.view.XListView) list).startRefresh();
		waitFor(() -> rows(list) == 4);
		tap(row(list, "已支付"));
		Intent bill = started(OrderDetailActivity.class);
		assertEquals(code, ((AppBill) bill.getSerializableExtra("bill")).getAppBillCode());
		assertEquals(3, bill.getIntExtra("showType", 0));
		// the certificate passed: the auto-lock offer, taken
		tap(row(list, "车主认证已通过"));
		// This row opens no screen; it shows the auto-lock panel, and confirming must set
		// extraState to 1 both in UserConfig and on the server.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_open_autolock).getVisibility());
		tap(centre.findViewById(R.id.ll_autolock_ok));
		waitFor(() -> UserConfig.getUser().getExtraState() == 1);
		synchronized (server.state)
		{
			assertEquals(1, server.state.users.get(user.getUserID()).extraState);
		}
	}

	@Test
	public void aCarLockedByASharerIsUnlockedFromItsMessage()
	{
		// The sharer logs in first so the account exists, then the owner becomes the signed-in
		// user.
		UserBO sharer = loginAs("13800000036");
		UserBO user = owner("13800000035");
		State.Record in = server.enter(PLATE, 1);
		synchronized (server.state)
		{
			// The sharer is bound to the same plate under the owner and locks the car during the
			// open stay.
			server.state.bind(sharer.getUserID(), PLATE, 2, user.getUserID());
			server.state.lock(server.state.car(PLATE), in, server.state.users.get(sharer.getUserID()), 1);
		}
		loginAs("13800000035"); // signs in again: his car shows locked
		MsgActivity centre = start(MsgActivity.class, new Intent());
		ListView list = centre.findViewById(R.id.xListView);
		waitFor(() -> texts(list).contains("锁车通知"));
		tap(row(list, "锁车通知"));
		// The confirmation panel names the plate before anything is sent.
		assertEquals("确认解锁车辆" + PLATE + "？出场前再解锁以保证安全。", ((TextView) centre.findViewById(R.id.tv_tip)).getText().toString());
		tap(centre.findViewById(R.id.ll_ok));
		// Unlocking completes after the tap returns, so the server's lock flag is polled until it
		// reads 0.
		waitFor(() -> {
			synchronized (server.state)
			{
				return server.state.car(PLATE).isLock == 0;
			}
		});
	}

	@Test
	public void messagesAreDeletedSelectedOrAllOrOneByOne()
	{
		UserBO user = loginAs("13800000037");
		// The messages are a minute apart so each one has a different time.
		for (String text : new String[] {"一号消息", "二号消息", "三号消息"})
		{
			server.push(user.getUserID(), "normalMsg", "通知", text, Map.of("title", "通知", "content", text));
			server.advanceMinutes(1);
		}
		MsgActivity centre = start(MsgActivity.class, new Intent());
		ListView list = centre.findViewById(R.id.xListView);
		waitFor(() -> rows(list) == 3);
		tap(centre.findViewById(R.id.home_right)); // the trash icon: delete mode
		tap(centre.findViewById(R.id.tv_delete));
		// With nothing selected, the delete button only shows a toast.
		assertEquals("请选择需要删除的消息", ShadowToast.getTextOfLatestToast());
		// In delete mode a row tap selects the row instead of opening it.
		tap(row(list, "二号消息"));
		tap(centre.findViewById(R.id.tv_delete));
		waitFor(() -> rows(list) == 2 && !texts(list).contains("二号消息"));
		// one from its row: long press, confirm
		row(list, "一号消息").performLongClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list) == 1);
		tap(centre.findViewById(R.id.home_right));
		tap(centre.findViewById(R.id.tv_select_all));
		tap(centre.findViewById(R.id.tv_delete));
		// Once everything is gone, the empty-state view appears and storage holds nothing for the
		// user either.
		waitFor(() -> centre.findViewById(R.id.ll_no_msg).getVisibility() == View.VISIBLE);
		assertTrue(MsgStorage.getServiceItems(0).isEmpty());
	}

	@Test
	public void theMessageTabsRowsPublishASpaceLockACarAskForHelpAndNavigate()
	{
		UserBO user = owner("13800000001"); // holds space B1-023 in park 1
		server.enter(PLATE, 1);
		// Nine pairs are given here; Map.of takes at most ten, so adding more fields would need
		// Map.ofEntries.
		Map<String, Object> space = Map.of("parkID", 1, "parkName", "二七广场地下停车场", "parkingSpaceID", 101, "parkingSpaceCode", "B1-023",
				"unitFee", 4, "type", 2, "timePeriod", "", "startTime", "2030-01-01 08:00:00", "endTime", "2030-01-01 20:00:00");
		server.push(user.getUserID(), "parkingSpaceManualPublish", "车位出租", "您的车位可以发布出租",
				Map.of("msg", "您的车位可以发布出租", "msgTitle", "车位出租", "rentableList", List.of(space)));
		server.push(user.getUserID(), "checkVisitor", "访客到达", "访客已到达", Map.of("msg", "访客已到达", "msgTitle", "访客到达",
				"coordinateX", 113.66, "coordinateY", 34.75));
		MainActivity main = start(MainActivity.class, new Intent());
		tap(main.findViewById(R.id.ll_msg));
		ListView list = main.findViewById(R.id.fl_msg).findViewById(R.id.xListView);
		((cn.com.pelrara.util.view.XListView) list).startRefresh(); // pulled
		// The four rows are the certificate review, the entry, the offered space and the visitor.
		waitFor(() -> rows(list) == 4);
		// publish the space offered in the message
		tap(row(list, "B1-023").findViewById(R.id.ll_space1));
		waitFor(() -> "已成功发布出租信息".equals(ShadowToast.getTextOfLatestToast()));
		// lock the car the message says is in
		tap(row(list, "车辆入场").findViewById(R.id.ll_lockcar_info));
		waitFor(() -> {
			synchronized (server.state)
			{
				return server.state.car(PLATE).isLock == 1;
			}
		});
		// navigate to the visitor's place
		tap(row(list, "访客已到达").findViewById(R.id.ll_lockcar_info));
		assertNotNull(started(RouteMapActivity.class).getStringExtra("poi"));
		// a roadside reminder pushed: complain from its row
		server.push(user.getUserID(), "roadsideTenMinutes", "提醒", "车辆缴费后未离场", Map.of("plate", PLATE, "parkID", 3,
				"parkName", "德化街路边停车", "parkingSpaceCode", "D-07", "msgTitle", "提醒", "content", "车辆缴费后未离场"));
		deliverPush(user.getUserID());
		waitFor(() -> rows(list) == 5);
		// The roadside row is found by its complaint label. Its button opens HelpActivity carrying
		// the plate and space code from the pushed payload.
		tap(row(list, "点击投诉").findViewById(R.id.ll_msg_ohter));
		Intent help = started(HelpActivity.class);
		assertEquals(1, help.getIntExtra("showType", 0));
		assertEquals(PLATE, help.getStringExtra("plate"));
		assertEquals("D-07", help.getStringExtra("parkingSpaceCode"));
	}

	@Test
	public void aComplaintsRowReusedForAParkNoticeLeavesNoComplaint()
	{
		loginAs("13800000040");
		ServiceItemBO complaint = new ServiceItemBO(), notice = new ServiceItemBO();
		complaint.setMsgType(38);
		complaint.setMsgObject("{\"plate\":\"" + PLATE + "\"}");
		notice.setMsgType(2);
		notice.setMsgObject("{\"parkID\":1,\"detailUrl\":\"" + server.url() + "/files/notice/1.html\"}");
		MsgItemAdapter adapter = new MsgItemAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(complaint, notice)));
		List<Integer> clicks = new ArrayList<>();
		adapter.setOnUserClickListener((v, code) -> clicks.add(code));
		// The row built for the complaint (type 38) is handed back as convertView for the notice
		// (type 2). The adapter must therefore reset both the label and the action: the button
		// reads as a details link and no user-click code is reported.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		row.findViewById(R.id.ll_msg_ohter).performClick();
		assertEquals("查看详情", ((TextView) row.findViewById(R.id.tv_msg_other)).getText().toString());
		assertTrue(clicks.isEmpty());
	}

	@Test
	public void parkInfoIsKeptApartForEachPark()
	{
		loginAs("13800000041");
		ParkInfoBO other = new ParkInfoBO();
		other.setParkID(11);
		// One record is saved for park 11 before eleven for park 1. The later saves must not
		// replace or shift it: the first result of the lookup must still carry park ID 11.
		MsgStorage.saveParkInfo(other);
		for (int i = 0; i < 11; i++) // park 1's eleventh and park 11's first
		{
			ParkInfoBO info = new ParkInfoBO();
			info.setParkID(1);
			MsgStorage.saveParkInfo(info);
		}
		assertEquals(11, MsgStorage.getParkInfos(1, 11).get(0).getParkID());
	}

	@Test
	public void anExitMessageLogsTheUserOutEverywhere()
	{
		UserBO user = loginAs("13800000038");
		MainActivity main = start(MainActivity.class, new Intent());
		MsgActivity centre = start(MsgActivity.class, new Intent());
		// An exit message with an empty payload, delivered by push, must finish both open screens,
		// clear the login and start LoginActivity.
		server.push(user.getUserID(), "exitMsg", "下线通知", "您的账号已在其它设备登录", Map.of());
		deliverPush(user.getUserID());
		waitFor(() -> main.isFinishing() && centre.isFinishing());
		assertFalse(UserConfig.isLogin());
		assertEquals("用户在其它地方登录，您被迫下线", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
	}

	@Test
	public void tapsThatFindNothingToOpen()
	{
		UserBO user = loginAs("13800000039");
		synchronized (server.state)
		{
			// The plate is bound but never certified, which is what makes the lock attempt below
			// ask for certification.
			server.state.bind(user.getUserID(), PLATE, 1, 0);
		}
		loginAs("13800000039");
		server.enter(PLATE, 1);
		// An empty billCode makes tapping this row show a toast and open nothing.
		server.push(user.getUserID(), "reservationFinished", "车位租用结束", "车辆已离场,车位租用结束", Map.of("msg", "车辆已离场,车位租用结束",
				"msgTitle", "车位租用结束", "billCode", ""));
		MainActivity main = start(MainActivity.class, new Intent());
		tap(main.findViewById(R.id.ll_msg));
		ListView list = main.findViewById(R.id.fl_msg).findViewById(R.id.xListView);
		((cn.com.pelrara.util.view.XListView) list).startRefresh();
		// The two rows are the rent-ended message and the entry.
		waitFor(() -> rows(list) == 2);
		// a rent ended without a bill
		tap(row(list, "车位租用结束"));
		assertEquals("账单信息为空", ShadowToast.getTextOfLatestToast());
		// locking needs the owner's certificate: the certify panel, then the certificate screen
		View tab = main.findViewById(R.id.fl_msg);
		tap(row(list, "车辆入场").findViewById(R.id.ll_lockcar_info));
		waitFor(() -> tab.findViewById(R.id.rl_certify_notice).getVisibility() == View.VISIBLE);
		tap(tab.findViewById(R.id.ll_car_owner_certify));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the panel slides away
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(PLATE, started(CarCertificateActivity.class).getStringExtra("plate"));
		// the car has left meanwhile: nothing to pay
		server.leave(PLATE);
		tap(row(list, "车辆入场"));
		waitFor(() -> "您的车辆没有需要支付的订单".equals(ShadowToast.getTextOfLatestToast()));
	}
}
