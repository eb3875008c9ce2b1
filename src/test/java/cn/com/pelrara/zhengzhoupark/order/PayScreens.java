/*
 * Shared helpers for the order screens' tests, built on AppTest's server, login and UI helpers.
 * owner signs a user in with a plate bound to him. feeScreen asks the server for the plate's open
 * order and opens OrderPayActivity with it, as the home car card does. fee waits until every
 * request the screen made has been answered. toastAfter, shown and after3s handle toasts, list
 * rows and the pay screens' 3 s delay on the main looper.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** The order screens' tests: calls to set cases up, the fee screen as the home car card opens it, toasts, the pay screens' wait. */
public abstract class PayScreens extends AppTest
{
	/** Signs in a user with a plate bound to him. */
	UserBO owner(String tel, String plate)
	{
		UserBO u = loginAs(tel);
		server.state.bind(u.getUserID(), plate, 1, 0);
		return u;
	}

	/** The fee screen as the home car card opens it: the stay's order from askOrder. */
	OrderPayActivity feeScreen(UserBO u, String plate)
	{
		ResultInfo r = call(u, "/home/askOrder", "plate", plate);
		// Takes the first order of askOrder's orderList, so the plate must have an open stay or
		// this throws.
		return fee(new Intent().putExtra("order", ((List<OrderBO>) r.getData().get("orderList")).get(0)));
	}

	/** The fee screen once the server has answered all it asked (the order with its coupons, twice). */
	static OrderPayActivity fee(Intent intent)
	{
		OrderPayActivity pay = start(OrderPayActivity.class, intent);
		waitForAnswers();
		return pay;
	}

	static String toastAfter(View button)
	{
		// Clearing first means an older toast cannot satisfy the wait; the value returned is the
		// toast this tap caused.
		ShadowToast.reset();
		tap(button);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list's row at this place as the screen shows it, scrolled to as a user would. */
	static View shown(android.widget.ListView list, int position)
	{
		list.setSelection(position);
		// 50 ms of main-looper time let the list lay out after scrolling before its children are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Children are numbered from the first visible row, so position 12 with row 10 on top is
		// child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Lets the 3 s pass that the pay screens wait before they go on. */
	static Intent after3s()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The intent started when the delay ends, or null if nothing was started.
		return nextStarted();
	}
}
