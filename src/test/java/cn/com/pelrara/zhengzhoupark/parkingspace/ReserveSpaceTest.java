/*
 * Tests reserving a rentable space at park 5 from its detail screen, either for one of the user's
 * bound cars or for another person's car given by phone and plate. The server's bindings and enter
 * state decide which plates appear and which answers the screen gets, and server.reservationState
 * reads back the result for each plate. The second test turns on ShareAction's static shared flag,
 * so unshare resets it after every test.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;

import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;

public class ReserveSpaceTest extends SpaceScreens
{
	@After
	public void unshare()
	{
		// The flag is static, so without this reset a later test would find sharing already done.
		ShareAction.setShared(false);
	}

	@Test
	public void reservesASpaceForTheOwnCarChosen()
	{
		UserBO u = loginAs("13800000003");
		// Two plates are bound on the server before the screen opens, so both appear as choices.
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		server.state.bind(u.getUserID(), "豫A6P702", 1, 0);
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, detailOf(5, 0));
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("豫A6P702"));
		assertTrue(texts(screen), texts(screen).contains("郑东新区CBD地下停车场 | 车位编号:A-101 | 5.00 | 元/60分钟 | "));
		RadioButton first = ((View) withText(screen, "豫A6P701").getParent()).findViewById(R.id.rb_select);
		RadioButton second = ((View) withText(screen, "豫A6P702").getParent()).findViewById(R.id.rb_select);
		// The first bound plate is selected by default, and tapping the second moves the single
		// selection to it.
		assertTrue(first.isChecked());
		tap(second);
		assertTrue(second.isChecked() && !first.isChecked());

		assertTrue(toastAfter(detail.btnSubmit).startsWith("预约成功,请于"));
		assertEquals(MyParkSpaceActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(detail.isFinishing());
		// The reservation is recorded for the chosen second plate, with state 3.
		assertEquals(3, server.reservationState("豫A6P702"));
	}

	/** The form's checks, then the server's answers: a car already in the park, an unregistered phone, a space taken meanwhile. */
	@Test
	public void checksTheFormAndFollowsTheServersAnswers()
	{
		UserBO u = loginAs("13800000003");
		Intent open = detailOf(5, 0);
		ParkingSpaceDetaiForZActivity detail = start(ParkingSpaceDetaiForZActivity.class, open);
		// No plate is bound yet, so the first submit asks for one.
		assertEquals("请选择绑定的车牌", toastAfter(detail.btnSubmit));
		// 添加车辆后回到本页重新查询可用车牌
		tap(detail.tv_parking_add_car);
		Intent add = nextStarted();
		server.state.bind(u.getUserID(), "豫A6P701", 1, 0);
		// The add-car screen's result is delivered by hand after the binding exists on the server,
		// which makes the page query its plates again.
		shadowOf(detail).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> texts(detail.ll_parking_space_cars).contains("豫A6P701"));

		// Switching to another person's car replaces the plate choice with a phone and plate form,
		// checked in this order: phone empty, phone format, plate empty, plate format.
		tap(detail.rl_select_other);
		assertEquals("手机号不能为空，请重新输入", toastAfter(detail.btnSubmit));
		detail.etTel.setText("1391234");
		assertEquals("手机号格式不正确，请重新输入", toastAfter(detail.btnSubmit));
		detail.etTel.setText("13912345678");
		detail.ip_view.setPlate("");
		assertEquals("请填写车牌。", toastAfter(detail.btnSubmit));
		detail.ip_view.setPlate("豫B12");
		assertEquals("车牌号:豫B12格式错误，请重新填写。", toastAfter(detail.btnSubmit));

		// 车辆已在场内：提示后查询该车的订单去缴费
		server.enter("豫A6P701", 5);
		// The own car's row is chosen again; that car is now in the park, so the server refuses
		// the reservation with a dialog.
		tap(detail.ll_parking_space_cars.getChildAt(0));
		tap(detail.btnSubmit);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(detail.getApplication()).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen opens for that car's order with "other" set to 1, and no reservation is
		// made for the car.
		assertEquals(1, pay.getIntExtra("other", 0));
		assertEquals(0, server.reservationState("豫A6P701"));
		// 缴费页通知已支付后重新提交预约(车仍在场内，再次提示)
		ShadowAlertDialog.reset();
		// The paid broadcast makes the page submit the reservation again; the car is still inside,
		// so the same refusal comes back.
		LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("车辆豫A6P701已在停车场内,请先缴纳停车费", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// 为他人车辆预约，手机号未注册：确认后分享告知对方
		ShadowAlertDialog.reset();
		// With sharing set to succeed, confirming the unregistered-phone dialog shares the
		// reservation and then closes the page.
		ShareAction.setShared(true);
		tap(detail.rl_select_other);
		// The phone number typed earlier is still in the form, so only the plate changes.
		detail.ip_view.setPlate("豫B54321");
		tap(detail.btnSubmit);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog unregistered = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("手机号13912345678尚未注册,已为车辆豫B54321预约成功,请分享告知对方", shadowOf(unregistered).getMessage().toString());
		unregistered.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		assertEquals(MyParkSpaceActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(3, server.reservationState("豫B54321"));

		// 车位已被预约：提示并关闭
		ParkingSpaceDetaiForZActivity again = start(ParkingSpaceDetaiForZActivity.class, open);
		// Waiting for the plate rows makes the submit run against a loaded page; the space is now
		// reserved, so the page toasts and finishes.
		waitFor(() -> again.ll_parking_space_cars.getChildCount() > 0);
		assertEquals("该车位已被预约", toastAfter(again.btnSubmit));
		assertTrue(again.isFinishing());
	}
}
