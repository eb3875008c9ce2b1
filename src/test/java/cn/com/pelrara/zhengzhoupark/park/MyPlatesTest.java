/*
 * Drives the car list screen MyPlateListActivity. Two plates are bound, one owner-certified and
 * parked at park 1. The parked plate is locked through its state area, and a locked car refuses
 * deletion on a long press. The other plate is unbound by a long press and a confirm, and tapping
 * a car's info opens owner certification for that plate. plateRow finds a row by its plate text,
 * and hold long-presses a row beside its controls.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;

public class MyPlatesTest extends AppTest
{
	/** The row of a plate in the car list. */
	static View plateRow(MyPlateListActivity screen, String plate)
	{
		ViewGroup cars = screen.findViewById(R.id.ll_car);
		for (int i = 0; i < cars.getChildCount(); i++)
			if (plate.equals(((TextView) cars.getChildAt(i).findViewById(R.id.plateno_txt)).getText().toString()))
				return cars.getChildAt(i);
		// null when no row shows the plate, which lets a test wait for a row to disappear.
		return null;
	}

	/** A finger held on the car's row beside its controls. */
	static void hold(View row)
	{
		View car = row.findViewById(R.id.ll_delete_car);
		// Pressed 10 px in from the right edge, where the row has no control, and held 1000 ms
		// with no movement.
		touch(car, car.getWidth() - 10, car.getHeight() / 2, 0, 0, 1000);
	}

	@Test
	public void ownerLocksHisCarInAParkUnbindsAnotherAndOpensCertification()
	{
		UserBO user = loginAs("13800138000");
		server.state.bind(user.getUserID(), "豫A88888", 1, 0);
		server.state.bind(user.getUserID(), "豫A11111", 1, 0);
		server.reviewCertificate("豫A88888", user.getUserID(), 1);
		server.enter("豫A88888", 1);
		MyPlateListActivity cars = start(MyPlateListActivity.class, new Intent());
		View screen = cars.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("豫A11111"));
		String seen = texts(screen);
		assertTrue(seen, seen.contains("豫A88888 | 认证通过 | 点击锁车 | 二七广场地下停车场 | 月租用户"));
		assertTrue(seen, seen.contains("豫A11111 | 请点击进行车主认证"));

		// 锁车后按服务端的状态显示
		tap(plateRow(cars, "豫A88888").findViewById(R.id.ll_plate_state));
		waitFor(() -> texts(screen).contains("点击解锁"));
		// The lock is made on the server; the row's 点击解锁 only follows the server's state.
		assertEquals(1, server.state.cars.get("豫A88888").isLock);
		hold(plateRow(cars, "豫A88888"));
		// A long press on a locked car gives only this toast; no confirm dialog is opened.
		assertEquals("请先解锁，当解锁后才能进行删除的操作", ShadowToast.getTextOfLatestToast());

		// 长按删除(解绑)未锁的车
		hold(plateRow(cars, "豫A11111"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> plateRow(cars, "豫A11111") == null);
		// Unbinding removes the user's binding for the plate on the server, not just the row.
		assertEquals(null, server.state.binding(server.state.users.get(user.getUserID()), "豫A11111"));

		// 点车辆去车主认证
		tap(plateRow(cars, "豫A88888").findViewById(R.id.ll_car_info));
		// peekNextStartedActivity waits without consuming the intent, so nextStarted can still
		// return it.
		waitFor(() -> org.robolectric.Shadows.shadowOf(cars).peekNextStartedActivity() != null);
		Intent certify = nextStarted();
		assertEquals(CarCertificateActivity.class.getName(), certify.getComponent().getClassName());
		assertEquals("豫A88888", certify.getStringExtra("plate"));
	}
}
