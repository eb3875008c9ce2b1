/*
 * Exercises the coupon choice screen as it is reached from an order's fee screen. fromFeeScreen()
 * asks the server for the car's order, opens the pay screen, waits for its answers and taps the
 * discount line to reach the chooser. rows() reduces the list to each coupon name's first two
 * characters plus a mark read from the row's check box, so one string shows which coupons are
 * checked, open, blocked or used. The tests toggle rows, feed scanner results back through
 * receiveResult, and check the toasts, the returned result and the coupon records the server
 * keeps.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.card.AddMyCardActivity;
import cn.com.pelrara.zhengzhoupark.bo.ParkEleDiscount;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;

public class CouponSelectTest extends CouponScreens
{
	/** The coupon choice as the fee screen of the user's car (豫A12345, in park 1) opens it, once it has all its answers and shows the usable coupons. */
	CouponSelectActivity fromFeeScreen(UserBO u, String usable)
	{
		// askOrder for the plate gives an order list; its first order goes to the pay screen under
		// the "order" extra.
		ResultInfo r = call(u, "/home/askOrder", "plate", "豫A12345");
		OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("order", ((List<OrderBO>) r.getData().get("orderList")).get(0)));
		waitForAnswers(); // it asks for the order twice; the usable coupons show from the first answer on
		assertTrue(texts(pay.getWindow().getDecorView()).contains(usable));
		// order_free_money starts the chooser; nextStarted() gives that intent, and the chooser is
		// built from it directly.
		tap(pay.findViewById(R.id.order_free_money));
		return start(CouponSelectActivity.class, nextStarted());
	}

	static ListView list(CouponSelectActivity select)
	{
		return select.findViewById(R.id.lv_coupon);
	}

	static View row(CouponSelectActivity select, int i)
	{
		// Idling lets the adapter redraw after a tap, so the row fetched matches the current list.
		shadowOf(Looper.getMainLooper()).idle();
		return list(select).getChildAt(i);
	}

	/** Each row: its coupon name and state (+ checked, o open, x blocked, - used). */
	static String rows(CouponSelectActivity select)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(select);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			android.widget.CheckBox cb = row.findViewById(R.id.select_coupon_check);
			// The checks run in order: a hidden box reads "-" whatever else is true, then a
			// disabled box reads "x", then "+" if checked, else "o". For example, two checked
			// shopping coupons and a blocked member coupon give "购物+ 购物+ 会员x".
			b.append(((android.widget.TextView) row.findViewById(R.id.tv_coupon_name)).getText().subSequence(0, 2))
					.append(cb.getVisibility() != View.VISIBLE ? "-" : !cb.isEnabled() ? "x" : cb.isChecked() ? "+" : "o").append(' ');
		}
		// trim drops the space after the last row.
		return b.toString().trim();
	}

	@Test
	public void choosesCouponsByTheParksRulesAndAddsOneByScanning()
	{
		UserBO u = owner("13800000001", "豫A12345");
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10001");
		call(u, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10002");
		// Exchanging through the new park-1 card adds a third coupon, the one the screen later
		// marks as not combinable.
		call(u, "/home/membercard/exchangediscount", "appMemberCardID", "" + card(u, 1).getAppMemberCardID(), "ruleID", "111");
		CouponSelectActivity select = fromFeeScreen(u, "有3张可用");
		// the server's pick comes checked; a coupon that goes with no other is blocked beside it
		assertEquals("购物+ 购物+ 会员x", rows(select));
		assertTrue(texts(select.getWindow().getDecorView()).contains("会员积分1小时停车券不可与其他停车券同时使用"));
		tap(select.findViewById(R.id.home_right_btn)); // 重选
		// After re-choosing, nothing is checked and all three coupons are open.
		assertEquals("购物o 购物o 会员o", rows(select));
		tap(row(select, 2));
		// Checking the exclusive member coupon blocks both shopping coupons.
		assertEquals("购物x 购物x 会员+", rows(select));
		tap(row(select, 2));
		tap(row(select, 0));
		// Unchecking it and checking the first shopping coupon blocks the member coupon again; the
		// second shopping coupon stays open.
		assertEquals("购物+ 购物o 会员x", rows(select));

		// a printed code scanned: one more, but at most 2 of a kind
		tap(select.findViewById(R.id.ll_business_discount));
		Intent scan = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The second shopping coupon is checked before the scan returns, so the scanned coupon
		// arrives blocked by the two-of-a-kind limit.
		tap(row(select, 1));
		// The scanned text is a park ID and a printed discount code joined by a comma; the screen
		// sends it to the server to take that coupon.
		shadowOf(select).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("parserInfo", "PID1,A10003"));
		waitFor(() -> list(select).getChildCount() == 4);
		assertEquals("领取停车券申请成功。", ShadowToast.getTextOfLatestToast());
		assertEquals("购物+ 购物+ 会员x 购物x", rows(select));
		State.Coupon taken = server.state.coupons.get(server.state.coupons.size() - 1);
		// The scanned coupon is bound to this user and to the fee screen's plate.
		assertEquals("A10003 豫A12345 " + u.getUserID(), taken.discountCode + " " + taken.plate + " " + taken.userID);

		// OK finishes with the server's ResultInfo under "result": the checked coupons in
		// selectDiscountData and all four coupons in couponList.
		tap(select.findViewById(R.id.btn_coupon_ok));
		waitFor(select::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		ResultInfo back = (ResultInfo) shadowOf(select).getResultIntent().getSerializableExtra("result");
		String codes = "";
		for (ParkEleDiscount d : (List<ParkEleDiscount>) back.getData().get("selectDiscountData"))
			codes += d.getDiscountCode() + " ";
		assertEquals("A10001 A10002 ", codes);
		assertEquals(4, ((List<?>) back.getData().get("couponList")).size());
	}

	@Test
	public void scansOfOtherKindsAndTheCardEntry()
	{
		UserBO u = owner("13800000002", "豫A12345");
		CouponSelectActivity select = fromFeeScreen(u, "有0张可用");
		// With no coupons the empty view shows.
		assertEquals(View.VISIBLE, select.findViewById(R.id.ll_no_coupon).getVisibility());
		tap(select.findViewById(R.id.ll_business_discount));
		Intent scan = shadowOf(select).getNextStartedActivityForResult().intent;
		// nothing read; a DES text (the key is blank here, so it never decrypts); a park's code without its discount code; a code the park never printed
		for (String[] c : new String[][] {{"", "扫面的二维码无信息!"}, {"3F2A9C", "扫面的二维码不包含停车券信息!"}, {"PID1", "扫面的二维码不包含停车券信息!"}, {"PID1,A99999", "领取停车券申请失败。"}})
		{
			// Two cases share the same toast text, so each case clears the last toast and waits
			// for a fresh one before comparing.
			ShadowToast.reset();
			shadowOf(select).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("parserInfo", c[0]));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// a WeChat code the server resolves: the park's coupon, once
		for (String toast : new String[] {"领取停车券申请成功。", "领取停车券申请失败。"})
		{
			ShadowToast.reset();
			// The same resolved code is sent twice: the first scan takes the park's coupon and the
			// second is refused.
			shadowOf(select).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("parserInfo", "http://weixin.qq.com/q/standin-coupon-22"));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		// The list reloads asynchronously, so the test waits until the one taken coupon shows as
		// open.
		waitFor(() -> "5元o".equals(rows(select)));
		assertEquals(View.GONE, select.findViewById(R.id.ll_no_coupon).getVisibility());
		State.Coupon taken = server.state.coupons.get(0);
		// The record carries the fee screen's plate, and its discountID and unique values both
		// match the scanned code.
		assertEquals("22 豫A12345 standin-coupon-22", taken.discountID + " " + taken.plate + " " + taken.unique);
		// no card at the park: add one
		tap(select.findViewById(R.id.ll_park_discount));
		// The card entry starts AddMyCardActivity with the order's park ID as an int and the
		// park's name.
		Intent add = nextStarted();
		assertEquals(AddMyCardActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("1 二七广场地下停车场", add.getIntExtra("parkID", 0) + " " + add.getStringExtra("parkName"));
	}
}
