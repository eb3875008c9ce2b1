/*
 * Drives the coupon detail screen: detail() fetches the user's first coupon through
 * /home/selectCoupons and opens NewCouponDetailActivity with it, pick() opens the action menu and
 * taps one entry, and confirm() accepts the latest dialog. The lending test walks one coupon
 * through lend, return and plate change, and checks the coupon record in server.state after each
 * step. The give test runs the give form's input checks, a server refusal and a success. Both
 * tests take server.state.coupons.get(0) to be the coupon they just bound, and use owner() and
 * call() from the shared base.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** A coupon's detail as the wallet opens it, its menu, and the give/lend form. */
public class CouponActionsTest extends CouponScreens
{
	/** The detail of the user's newest coupon. */
	NewCouponDetailActivity detail(UserBO u)
	{
		// The list is cast unchecked from the answer's data map, and get(0) throws when the user
		// has no coupon, so every caller binds one first.
		List<AppParkeleDiscont> held = (List<AppParkeleDiscont>) call(u, "/home/selectCoupons", "type", "1").getData().get("couponList");
		// The coupon object itself goes in under the "coupon" extra, so the detail shows exactly
		// what the server listed.
		return start(NewCouponDetailActivity.class, new Intent().putExtra("coupon", held.get(0)));
	}

	/** Opens the menu and picks an action; gives the menu's words. */
	static String pick(NewCouponDetailActivity d, int i)
	{
		// home_right is the button that opens the menu; idling the main looper runs the posted
		// layout work, so the ListView has child rows to read and click.
		tap(d.findViewById(R.id.home_right));
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = d.findViewById(R.id.lv_coupon_operate);
		String words = texts(menu);
		// The words are read before the click because the click can open a dialog or finish the
		// screen. The position also serves as the row id.
		menu.performItemClick(menu.getChildAt(i), i, i);
		return words;
	}

	/**
	 * Waits until some dialog exists, presses its positive button, then idles so the work that
	 * button posts, such as starting the form, has run before the caller looks for it.
	 */
	static void confirm()
	{
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Follows one coupon through a loan, the borrower's return and a move to the owner's other
	 * plate, reading the server's record at each stage.
	 */
	@Test
	public void lendsACouponTheBorrowerReturnsItAndItMovesToAnotherPlate()
	{
		server.state.bind(server.state.newUser("13900000002").userID, "豫B11111", 1, 0);
		server.state.newUser("13800000001");
		// The owner's second plate is bound before owner() signs him in; it is the plate the
		// change-plate list offers later.
		server.state.bind(server.state.userByTel("13800000001").userID, "豫A54321", 1, 0);
		UserBO a = owner("13800000001", "豫A12345");
		// Binding a discount code to the owner's plate at park 1 creates the coupon. Its
		// State.Coupon object is held and read again later, so each assertion sees the server's
		// changes in place.
		call(a, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10001");
		State.Coupon coupon = server.state.coupons.get(0);

		NewCouponDetailActivity d = detail(a);
		assertTrue(texts(d.getWindow().getDecorView()).contains("购物满200元1小时停车券 | A10001 | 豫A12345 | 二七广场地下停车场 | 二七万达广场 | "));
		// Entry 1 is lend; an owner sees give, lend and change plate.
		assertEquals("转赠 | 转借 | 更换车牌 | ", pick(d, 1));
		// 豫A12345 stands in park 1: asked first
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("车牌豫A12345在停车场中，是否继续操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		// The detail starts the form for a result. The test builds that form from the same intent
		// and later feeds the form's result back to the detail.
		Intent lend = shadowOf(d).getNextStartedActivityForResult().intent;
		CouponGiveActivity give = start(CouponGiveActivity.class, lend);
		assertTrue(texts(give.getWindow().getDecorView()).contains("转借停车券 | A10001 | "));
		((EditText) give.findViewById(R.id.coupon_give_telphone)).setText("13900000002");
		((InputPlateView) give.findViewById(R.id.ip_view)).setPlate("豫B11111");
		tap(give.findViewById(R.id.bSubmit));
		// Submitting waits for the server's answer; the form finishes only once it comes.
		waitFor(give::isFinishing);
		assertEquals("转借成功", ShadowToast.getTextOfLatestToast());
		// Handing the form's result back to the detail makes the detail finish as well.
		shadowOf(d).receiveResult(lend, shadowOf(give).getResultCode(), shadowOf(give).getResultIntent());
		assertTrue(d.isFinishing());
		// Both the owner and the plate have moved to the borrower.
		assertEquals(server.state.userByTel("13900000002").userID + " 豫B11111", coupon.userID + " " + coupon.plate);

		// the borrower can only return it (or move it)
		UserBO b = loginAs("13900000002");
		NewCouponDetailActivity borrowed = detail(b);
		// Entry 0 is return; it needs no confirmation, and the screen finishes on its own after
		// the server answers.
		assertEquals("归还 | 更换车牌 | ", pick(borrowed, 0));
		waitFor(borrowed::isFinishing);
		assertEquals("归还成功", ShadowToast.getTextOfLatestToast());
		// The return restores both the owner and his first plate.
		assertEquals(a.getUserID() + " 豫A12345", coupon.userID + " " + coupon.plate);

		// the owner moves it to his other plate
		loginAs("13800000001");
		NewCouponDetailActivity back = detail(a);
		// Entry 2 is change plate, which opens a list dialog of plates.
		pick(back, 2);
		AlertDialog plates = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("豫A54321", plates.getListView().getAdapter().getItem(0));
		// Resetting stops the list dialog from counting as the latest one, so confirm() waits for
		// the confirmation that the item click opens instead of pressing a button on the list.
		ShadowAlertDialog.reset();
		shadowOf(plates).clickOnItem(0);
		confirm();
		waitFor(back::isFinishing);
		assertEquals("更换车牌成功", ShadowToast.getTextOfLatestToast());
		// The record now names the second plate.
		assertEquals("豫A54321", coupon.plate);
	}

	/**
	 * Checks the give form's local checks one by one, then a server refusal for an unregistered
	 * phone, then a successful give.
	 */
	@Test
	public void theGiveFormsChecksAndTheServersRefusal()
	{
		server.state.newUser("13900000002");
		UserBO a = owner("13800000001", "豫A12345");
		call(a, "/home/binddiscountcode", "parkID", "1", "plate", "豫A12345", "discountCode", "A10001");
		State.Coupon coupon = server.state.coupons.get(0);
		NewCouponDetailActivity d = detail(a);
		// Entry 0 is give; like lend, it asks for confirmation before the form starts.
		pick(d, 0);
		confirm();
		Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
		CouponGiveActivity give = start(CouponGiveActivity.class, intent);
		assertTrue(texts(give.getWindow().getDecorView()).contains("转赠停车券 | A10001 | "));
		// a scanned user code is DES text: with the blank key it never decrypts, nothing is filled in
		tap(give.findViewById(R.id.home_right));
		// The scan result goes back, under "parserInfo", to the request that the right button
		// started.
		shadowOf(give).receiveResult(shadowOf(give).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("parserInfo", "3F2A9C"));
		EditText phone = give.findViewById(R.id.coupon_give_telphone);
		InputPlateView plate = give.findViewById(R.id.ip_view);
		assertEquals("", phone.getText().toString());
		// Each row holds the phone, the plate and the expected toast. All rows run in one form
		// without a reset, so each row sets both fields, and only the latest toast is compared.
		String[][] cases = {{"", "豫B11111", "手机号码为空"}, {"1390000000", "豫B11111", "手机号码格式错误"}, {"13900000002", "", "请填写车牌。"},
				{"13900000002", "豫B1234", "车牌号:豫B1234格式错误，请重新填写。"}, {"13800000001", "豫B11111", "请填写他人手机号"},
				{"13900000002", "豫A12345", "请填写非本人绑定的车牌"}, {"13900000002", "豫B1234", "请填写完整车牌。"}};
		for (String[] c : cases)
		{
			phone.setText(c[0]);
			plate.setPlate(c[1]);
			// The same seven-character plate that failed as badly formed fails as incomplete once
			// the view is switched to eight places.
			if (c[2].equals("请填写完整车牌。"))
				tap(plate.findViewById(R.id.ll_plate_change)); // 新能源: 8 places
			tap(give.findViewById(R.id.bSubmit));
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// a phone nobody registered: the server refuses, the form closes
		phone.setText("13700000000");
		plate.setPlate("豫B11111");
		tap(give.findViewById(R.id.bSubmit));
		waitFor(give::isFinishing);
		assertEquals("该手机号还未注册,无法转赠", ShadowToast.getTextOfLatestToast());

		// A refusal also closes the form, so a new form is started from the same intent for the
		// successful try.
		CouponGiveActivity again = start(CouponGiveActivity.class, intent);
		((EditText) again.findViewById(R.id.coupon_give_telphone)).setText("13900000002");
		((InputPlateView) again.findViewById(R.id.ip_view)).setPlate("豫B11111");
		tap(again.findViewById(R.id.bSubmit));
		waitFor(again::isFinishing);
		assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
		// A give moves the owner and the plate and leaves lenderID at 0.
		assertEquals(server.state.userByTel("13900000002").userID + " 豫B11111 0", coupon.userID + " " + coupon.plate + " " + coupon.lenderID);
	}
}
