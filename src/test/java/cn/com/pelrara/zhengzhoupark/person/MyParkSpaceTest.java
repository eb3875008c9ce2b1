/*
 * Tests the my-spaces screen. It covers owned spaces grouped by park with their rent state, a
 * reservation with its navigation, cancel and certify actions, finding a rented space on the
 * in-park map, the refusal to renew outside the allowed window, and publishing an owned space from
 * its row. Reservations and rents are made through the detail screen, reached by detailOf, before
 * my spaces opens. Lease changes are made with server.leaseSpace, and the screen is opened again
 * afterwards so that it reloads them.
 */
package cn.com.pelrara.zhengzhoupark.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkSpaceRentActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceDetaiForZActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.SpaceScreens;

public class MyParkSpaceTest extends SpaceScreens
{
	/** An owner who also reserved a space sees his spaces by park and his reservation with its actions: navigation, cancel; certify opens identity auth. */
	@Test
	public void showsOwnedSpacesAndReservations()
	{
		// Owner 13800000001 also reserves park 5's short-rent space, so owned spaces and a
		// reservation appear together.
		MyParkSpaceActivity mine = reserved("13800000001", "豫A6P702");
		View screen = mine.getWindow().getDecorView();
		String seen = texts(screen);
		assertTrue(seen, seen.startsWith("我的车位 | 车位认证 | 二七广场地下停车场 | （共1个车位，已进场0辆车） | B1-023 | "));
		assertTrue(seen, seen.contains(" | 未设置出租信息 | 续租 | 郑东新区CBD地下停车场 | （共1个车位，已进场0辆车） | 不固定车位(A区) | 已过期 | "));
		// the time to enter by names its day too when that is not today (near midnight)
		assertTrue(seen, seen.matches("(?s).* \\| 郑东新区CBD地下停车场 \\| A-101 \\| 可停放至[-0-9: ]+ \\| 豫A6P702请在([^|]+日  )?\\d\\d:\\d\\d之前入场 \\| 取消预约 \\| 导航 \\| 车位位置 \\| "));

		// The text view itself is not clickable; its parent holds the click.
		tap((View) withText(screen, "导航").getParent());
		Intent route = nextStarted();
		// The route intent carries the park's longitude in its poi extra.
		assertTrue(route.getStringExtra("poi").contains("113.7346"));
		assertEquals("取消预约成功", toastAfter(withText(screen, "取消预约")));
		assertEquals(4, server.reservationState("豫A6P702"));
		// The reservation row disappears only after the list reloads.
		waitFor(() -> !texts(screen).contains("取消预约"));

		tap(mine.btnParkSpaceCertify);
		assertEquals(IdentityAuthActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** My spaces after reserving the short-rent space of park 5 for the user's car, as the detail screen opens them. */
	private MyParkSpaceActivity reserved(String tel, String plate)
	{
		// The user returned by loginAs is where the plate gets bound, so the detail screen can
		// list it.
		server.state.bind(loginAs(tel).getUserID(), plate, 1, 0);
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(5, 0));
		View form = detail.getWindow().getDecorView();
		waitFor(() -> texts(form).contains(plate));
		tap(withText(form, "预约该车位"));
		waitFor(detail::isFinishing);
		// After reserving, the detail screen starts my spaces, and this helper opens that intent.
		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, nextStarted());
		waitFor(() -> texts(mine.getWindow().getDecorView()).contains("取消预约"));
		return mine;
	}

	/** A user with no space of his own cancels his only reservation: the list is hidden and its rows with it. */
	@Test
	public void cancelledReservationLeavesNoRows()
	{
		MyParkSpaceActivity mine = reserved("13800000003", "豫A6P701");
		View screen = mine.getWindow().getDecorView();
		assertEquals("取消预约成功", toastAfter(withText(screen, "取消预约")));
		// With no owned space and no reservation, the whole scroll view is hidden; only the title
		// and the certify button keep their texts.
		waitFor(() -> mine.scvParkSpace.getVisibility() == View.GONE);
		assertEquals("我的车位 | 车位认证 | ", texts(screen));
	}

	/** A long-rented space found on the in-park map: from the park's entrance to the space. */
	@Test
	public void findsTheRentedSpaceOnTheInParkMap()
	{
		UserBO u = loginAs("13800000003");
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(1, 1));
		View form = detail.getWindow().getDecorView();
		waitFor(() -> texts(form).contains("豫A6P701"));
		// Renting locks the space; the pay screen it starts is dropped, because the lock alone
		// puts the space on my spaces.
		tap(withText(form, "租用该车位"));
		waitFor(detail::isFinishing);
		nextStarted();

		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, new Intent());
		View screen = mine.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("找车位"));
		// 找车位 goes through the same map-package handshake as the space list: first the service,
		// then the success broadcast, then the map screen.
		tap((View) withText(screen, "找车位").getParent());
		assertTrue(shadowOf(mine).getNextStartedService().getStringExtra("url").endsWith("/home/parkingspacepoint/package"));
		LocalBroadcastManager.getInstance(mine).sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS"));
		waitFor(() -> shadowOf(mine.getApplication()).peekNextStartedActivity() != null);
		Intent map = nextStarted();
		assertEquals(ParkMapActivity.class.getName(), map.getComponent().getClassName());
		Point from = (Point) map.getSerializableExtra("startPoint"), to = (Point) map.getSerializableExtra("endPoint");
		// showType 6 with a start point at the park's entrance and an end point at the rented
		// space.
		assertEquals("6 入口 20.0 220.0 B1-024", map.getStringExtra("showType") + " " + from.pointName + " " + from.x + " " + from.y + " " + to.parkingspace);
	}

	/** Renewing is refused with the park's reason before the renewal window and after the delay days. */
	@Test
	public void refusesRenewalOutsideItsWindow()
	{
		loginAs("13800000002");
		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, new Intent());
		waitFor(() -> texts(mine.getWindow().getDecorView()).contains("续租"));
		// Before the renewal window, the park's reason is shown and no renewal screen opens.
		assertEquals("现在还不能续费，请等待车场管理员通知。", toastAfter(withText(mine.getWindow().getDecorView(), "续租")));

		// After leaseSpace(501, ..., -20) the space shows 已过期, and renewing is refused with the
		// expired reason.
		server.leaseSpace(501, "13800000002", -20);
		MyParkSpaceActivity expired = start(MyParkSpaceActivity.class, new Intent());
		waitFor(() -> texts(expired.getWindow().getDecorView()).contains("已过期"));
		assertEquals("车位已过期，不能使用移动支付续费，请联系车场管理人员续费。", toastAfter(withText(expired.getWindow().getDecorView(), "续租")));
	}

	/** The park leases B1-024, which it offers for long rent: the owner's spaces list it for its rent period, and he publishes his other space again. */
	@Test
	public void listsALeasedLongRentSpaceAndPublishesAnother()
	{
		// leaseSpace(102, ..., 30) puts B1-024 on this owner's list with a rent period.
		server.leaseSpace(102, "13800000002", 30);
		loginAs("13800000002");
		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, new Intent());
		View screen = mine.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("A-101"));
		assertTrue(texts(screen), texts(screen).matches("(?s).* \\| B1-024 \\| [-0-9]+ \\| 已发布,等待租用 \\| 续租 \\| 郑东新区CBD地下停车场 .*"));
		// A-101's row opens its rent page
		View row = withText(screen, "A-101");
		// The loop climbs from the text view to the row that holds rl_state, so the tap hits
		// A-101's row and not the first row's.
		while (row.findViewById(R.id.rl_state) == null)
			row = (View) row.getParent();
		tap(row.findViewById(R.id.rl_state));
		ParkSpaceRentActivity page = start(ParkSpaceRentActivity.class, nextStarted());
		View rent = page.getWindow().getDecorView();
		waitFor(() -> texts(rent).contains("已发布,等待租用"));
		tap(page.findViewById(R.id.iv_rent_stop));
		waitFor(() -> texts(rent).contains("现在发布"));
		// The reset comes after pausing, so the toast checked below is the one from publishing.
		ShadowToast.reset();
		tap(page.findViewById(R.id.tv_rent_operate));
		waitFor(() -> texts(rent).contains("已发布,等待租用"));
		assertEquals("已成功发布出租信息", ShadowToast.getTextOfLatestToast());
	}
}
