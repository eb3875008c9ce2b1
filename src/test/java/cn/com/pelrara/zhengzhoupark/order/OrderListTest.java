/*
 * Covers 我的账单, the bill list opened with an empty intent, on its XListView. The list shows bills
 * by state tab and loads them in pages through a footer. Tapping a row opens a bill and a long
 * press deletes it. row and rows translate between bill indexes and adapter items, which add a
 * refresh header before the bills and a load-more footer after them. The second test shows that
 * the pull-to-refresh header opens during a pull and shrinks back to zero height once the reload
 * is answered.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** 我的账单 (OrderListActivity, as My page opens it): bills by state and page, opened by type, deleted by a long press. */
public class OrderListTest extends PayScreens
{
	static View row(XListView list, int i)
	{
		// Index 0 of the adapter is the header, so bill i is item i + 1.
		return list.getAdapter().getView(i + 1, null, list); // after the pull-to-refresh header
	}

	static int rows(XListView list)
	{
		// With one bill the adapter counts 3 and this returns 1; with none it returns 0.
		return list.getAdapter().getCount() - 2; // less the header and the load-more footer
	}

	@Test
	public void listsBillsByStateAndPageOpensThemAndDeletesByLongPress()
	{
		UserBO u = owner("13800000051", "豫A12345");
		// Each buildOrder for the same plate and park replaces the bill before it.
		for (int i = 0; i < 17; i++) // each new bill cancels the one before: 16 cancelled, 1 to pay
			call(u, "/home/buildOrder", "plate", "豫A12345", "parkID", "1", "payType", "1");
		OrderListActivity bills = start(OrderListActivity.class, new Intent());
		XListView list = bills.findViewById(R.id.xListView);
		// Only the one bill still to pay is in the default tab.
		waitFor(() -> rows(list) == 1);
		assertTrue(texts(row(list, 0)), texts(row(list, 0)).startsWith("停车费 | 未支付 | 7.00 | "));
		assertEquals(View.GONE, bills.findViewById(R.id.ll_order_unpay).getVisibility()); // no arrears
		tap(shown(list, 1));
		// Tapping a row starts the next screen with the whole AppBill in the bill extra.
		AppBill opened = (AppBill) nextStarted().getSerializableExtra("bill");
		assertEquals(server.lastBill("豫A12345").appBillCode, opened.getAppBillCode());
		tap(bills.findViewById(R.id.ll_order_canceled));
		// The cancelled tab holds 16 bills, but its first page shows 15, so the footer has one
		// more to load.
		waitFor(() -> rows(list) == 15);
		assertTrue(texts(row(list, 0)), texts(row(list, 0)).startsWith("停车费 | 已取消 | 7.00 | "));
		ListAdapter a = list.getAdapter();
		shown(list, rows(list)); // scrolled down to the last bill and the footer below it
		// The footer's first child is what takes the load-more tap.
		tap(((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0)); // load more
		waitFor(() -> rows(list) == 16);
		View last = row(list, 15);
		// A row made by getView has no parent; attached to a frame, a long press the row does not
		// consume still reaches a handler above it.
		new android.widget.FrameLayout(bills).addView(last); // a long press not taken goes on to its parent
		last.performLongClick();
		assertEquals("删除成功", toastAfter(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));
		waitFor(() -> rows(list) == 15);
		// Deletion is on the server: exactly one bill is now flagged deleted.
		assertEquals(1, server.state.bills.stream().filter(b -> b.deleted).count());
		tap(bills.findViewById(R.id.ll_order_finished));
		// No bill was ever paid, so the finished tab shows its empty-list view.
		waitFor(() -> bills.findViewById(R.id.rlyNoOrder).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aPullShowsTheRefreshHeaderThatTheListHidesAtRest()
	{
		UserBO u = owner("13800000052", "豫A12345");
		call(u, "/home/buildOrder", "plate", "豫A12345", "parkID", "1", "payType", "1");
		OrderListActivity bills = start(OrderListActivity.class, new Intent());
		XListView list = bills.findViewById(R.id.xListView);
		waitFor(() -> rows(list) == 1);
		// Child 0 is the refresh header, which sits at zero height while no pull is in progress.
		View header = list.getChildAt(0);
		assertEquals(0, header.getHeight()); // the first row on top
		int[] tallest = {0};
		// The layout listener records the greatest height the header reaches during the pull,
		// because by the end it is back to zero.
		header.getViewTreeObserver().addOnGlobalLayoutListener(() -> tallest[0] = Math.max(tallest[0], header.getHeight()));
		// A 300 px downward drag from y = 10, released at once.
		touch(list, 100, 10, 0, 300, 0); // pulled down and let go: the list asks again
		waitForAnswers();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(tallest[0] > 0);
		// Once the reload is answered and 300 ms have passed, the header is collapsed again and
		// its hint is reset to the pull prompt.
		assertEquals(0, header.getHeight());
		assertEquals("下拉刷新", ((TextView) header.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
	}
}
