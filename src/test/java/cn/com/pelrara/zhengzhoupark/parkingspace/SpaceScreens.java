/*
 * Shared flows for the parking-space and person tests, built on AppTest's start, tap, waitFor and
 * nextStarted. Each helper drives real screens and hands back the intent or activity the app moved
 * to, so the caller carries on from where a user would be. Server state a helper sets stays for
 * the rest of the test: the bound car, the reservation, the moved clock and the paid bill.
 * toastAfter clears the recorded toasts first, so a toast left over from an earlier step is never
 * returned.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.content.Intent;
import android.view.View;

import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;

/** Steps the space and person tests share: opening a space from the list, reserving it, reading toasts. */
public abstract class SpaceScreens extends AppTest
{
	/** The detail screen as the list opens it for the park's first space of a rent type. */
	protected static Intent detailOf(int parkID, int rentType)
	{
		ParkingSpaceListActivity list = start(ParkingSpaceListActivity.class, new Intent().putExtra("parkID", parkID).putExtra("rentType", rentType));
		XListView rows = list.findViewById(R.id.xListView);
		// The rows load asynchronously; position 1 can be read only once the count passes 2.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		// The list answers the click by starting the detail screen, and nextStarted returns that
		// intent.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		return nextStarted();
	}

	/** Reserves the short-rent space of park 5 for a car of a signed-in user that then enters and stays a while (server clock); gives the screen the app went on to. */
	protected Intent reserveAndEnter(int minutes)
	{
		UserBO u = loginAs("13800000003");
		// Binding the plate gives the detail screen a car to reserve for; the same plate is the
		// key later bills are looked up by.
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(5, 0));
		// Submit is pressed only after the car rows are drawn.
		waitFor(() -> detail.ll_parking_space_cars.getChildCount() > 0);
		tap(detail.btnSubmit);
		waitFor(detail::isFinishing);
		// Entry and clock movement happen after the detail screen has finished, so the intent
		// returned is the one it started when reserving.
		server.enter("豫A6P701", 5);
		server.advanceMinutes(minutes);
		return nextStarted();
	}

	/** A tenant's stay of some minutes on the owner's space of park 5, paid as the pay screen builds it and the channel confirms: the owner's income. */
	protected void payReservedStay(int minutes)
	{
		// Going back by the same minutes means the stay ends where the clock started.
		server.advanceMinutes(-minutes);
		reserveAndEnter(minutes);
		ParkingSpacePayActivity pay = start(ParkingSpacePayActivity.class, new Intent().putExtra("type", 1).putExtra("plate", "豫A6P701").putExtra("parkID", 5));
		waitFor(() -> pay.tv_right_button.isEnabled() && texts(pay.tv_money).length() > 0);
		// The toast is not checked; only the bill it leaves on the server is needed.
		toastAfter(pay.tv_right_button);
		server.channelPaid(server.lastBill("豫A6P701").appBillCode);
	}

	/** The rent page of the signed-in owner's first space, as my spaces open it. */
	protected ParkSpaceRentActivity rentPage(String tel)
	{
		loginAs(tel);
		MyParkSpaceActivity mine = start(MyParkSpaceActivity.class, new Intent());
		// rl_state shows once the owner's spaces are drawn; findViewById returns the first one,
		// the first space's.
		waitFor(() -> mine.findViewById(R.id.rl_state) != null);
		tap(mine.findViewById(R.id.rl_state));
		ParkSpaceRentActivity page = start(ParkSpaceRentActivity.class, nextStarted());
		// The page has loaded once its state text is set.
		waitFor(() -> page.tvRentState.getText().length() > 0);
		return page;
	}

	/**
	 * Returns the text of the first toast shown after tapping the view. The reset comes first,
	 * because otherwise a toast from an earlier step would end the wait at once and be returned.
	 */
	protected static String toastAfter(View button)
	{
		ShadowToast.reset();
		tap(button);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the first view under root whose text contains the given string, ignoring case. That
	 * is how Android's findViewsWithText matches with FIND_VIEWS_WITH_TEXT. If nothing matches,
	 * get(0) throws.
	 */
	protected static View withText(View root, String text)
	{
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
