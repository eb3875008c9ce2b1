/*
 * Exercises the car list, car detail, share and notice screens against the test server. Each test
 * logs in and seeds bindings, certificate reviews and lock state directly on server.state. It then
 * starts a screen, taps, and checks both the screen text and the server's state. A screen started
 * by a tap is opened by passing nextStarted() to start, so the order of started intents matters.
 * row climbs from a text view to the row tagged with its car, and click taps a view's parent and
 * then runs the main looper.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

public class MyCarsTest extends AppTest
{
	@Test
	public void carIsLockedUnlockedAndUnbound()
	{
		UserBO user = loginAs("13800138000");
		State.User u = server.state.users.get(user.getUserID());
		server.state.bind(u.userID, "豫A12345", 1, 0); // 停在二七广场
		// The certificate passes, so the lock label locks instead of asking for certification.
		server.reviewCertificate("豫A12345", u.userID, 1);
		MyCarListActivity list = start(MyCarListActivity.class, new Intent());
		// The lock label appears only once the list has loaded.
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("点击锁车"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("豫A12345 | 二七广场地下停车场"));

		click(withText(list, "点击锁车"));
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("点击解锁"));
		assertEquals(1, server.state.car("豫A12345").isLock);
		// 锁车后提示开启自动锁车
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_open_autolock).getVisibility());
		tap(list.findViewById(R.id.ll_autolock_ok));
		// extraState is set on the server's own user object u, so waitFor polls that object
		// directly.
		waitFor(() -> u.extraState == 1);

		// A long press on a locked car refuses to delete and shows a toast.
		row(withText(list, "豫A12345")).performLongClick();
		assertEquals("请先解锁，当解锁后才能进行删除的操作", ShadowToast.getTextOfLatestToast());
		click(withText(list, "点击解锁"));
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("点击锁车"));
		assertEquals(0, server.state.car("豫A12345").isLock);

		row(withText(list, "豫A12345")).performLongClick();
		// Once the car is unlocked, the long press asks first; confirming unbinds it on the server
		// and leaves the list empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "车辆解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.state.binding(u, "豫A12345"));
		waitFor(() -> list.findViewById(R.id.ll_no_plate).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ownerSharesHisCarAndRemovesTheShare()
	{
		UserBO user = loginAs("13800138000");
		State.User u = server.state.users.get(user.getUserID());
		// A registered second user, created directly on the server.
		State.User friend = server.state.newUser("13900139000");
		server.state.bind(u.userID, "豫A12345", 1, 0);
		server.reviewCertificate("豫A12345", u.userID, 1);
		MyCarListActivity list = start(MyCarListActivity.class, new Intent());
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("豫A12345"));
		tap(row(withText(list, "豫A12345")));
		CarDetailInfoActivity detail = start(CarDetailInfoActivity.class, nextStarted());
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("主用户"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("已通过"));

		tap(detail.findViewById(R.id.ll_add_share));
		CarShareActivity share = start(CarShareActivity.class, nextStarted());
		EditText phone = share.findViewById(R.id.et_phone_num);
		// An empty number and a ten-digit number are each rejected with their own toast.
		for (String[] c : new String[][] {{"", "手机号不能为空,请重新输入！"}, {"1390013900", "手机号格式不正确，请重新输入！"}})
		{
			phone.setText(c[0]);
			tap(share.findViewById(R.id.btn_share_car_submit));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// The clear icon empties the phone field.
		tap(share.findViewById(R.id.iv_clear_phone));
		assertEquals("", phone.getText().toString());
		phone.setText("13900139000");
		tap(share.findViewById(R.id.btn_share_car_submit));
		waitFor(share::isFinishing);
		assertEquals("车辆豫A12345共享成功", ShadowToast.getTextOfLatestToast());
		// The friend now holds a binding of userType 2.
		assertEquals(2, server.state.binding(friend, "豫A12345").userType);
		// 详情页收到共享广播后重新加载，列出共享用户
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("13900139000"));

		// The owner removes the share from the detail screen, and the friend's binding is gone.
		tap(withText(detail, "取消共享"));
		waitFor(() -> "删除车辆共享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.state.binding(friend, "豫A12345"));
		waitFor(() -> !texts(detail.getWindow().getDecorView()).contains("13900139000"));

		tap(detail.findViewById(R.id.rl_notice));
		CarNoticeActivity notice = start(CarNoticeActivity.class, nextStarted());
		// The notice screen shows the main-user notice text.
		assertTrue(texts(notice.getWindow().getDecorView()).contains(notice.getString(R.string.main_user_notice)));
	}

	@Test
	public void uncertifiedCarIsOfferedCertificationAndLockedCarIsNotDeleted()
	{
		UserBO user = loginAs("13800138000");
		State.User u = server.state.users.get(user.getUserID());
		server.state.bind(u.userID, "豫A88888", 1, 0); // 停在郑东新区，未认证
		server.state.bind(u.userID, "豫A12345", 1, 0);
		// Only the second car is certified, and it is set locked directly on the server.
		server.reviewCertificate("豫A12345", u.userID, 1);
		server.state.car("豫A12345").isLock = 1;
		MyCarListActivity list = start(MyCarListActivity.class, new Intent());
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("点击锁车"));
		// The only lock label belongs to the uncertified car; clicking it shows the certify panel
		// and leaves that car unlocked.
		click(withText(list, "点击锁车"));
		waitFor(() -> list.findViewById(R.id.rl_certify_notice).getVisibility() == View.VISIBLE);
		assertEquals(0, server.state.car("豫A88888").isLock);

		tap(row(withText(list, "豫A12345")));
		CarDetailInfoActivity detail = start(CarDetailInfoActivity.class, nextStarted());
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("主用户"));
		// Deleting a locked car from its detail screen shows a toast; confirming the dialog starts
		// the car list and keeps the binding.
		tap(detail.findViewById(R.id.home_right));
		assertEquals("请先解锁，当解锁后才能进行删除的操作", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyCarListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(server.state.binding(u, "豫A12345") != null);
	}

	@Test
	public void carSharedToNewNumberReachesItsFirstLoginAndTheShareUserCanLeave()
	{
		UserBO owner = loginAs("13800138000");
		server.state.bind(owner.getUserID(), "豫A12345", 1, 0);
		server.reviewCertificate("豫A12345", owner.getUserID(), 1);
		// The plate is passed in directly, and the number belongs to no registered user.
		CarShareActivity share = start(CarShareActivity.class, new Intent().putExtra("plate", "豫A12345"));
		((EditText) share.findViewById(R.id.et_phone_num)).setText("13600136000");
		tap(share.findViewById(R.id.btn_share_car_submit));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog says the number is not registered.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("该手机号未注册"));

		// The number's first login finds the share waiting as a binding of userType 2.
		UserBO friend = loginAs("13600136000");
		State.Binding shared = server.state.binding(server.state.users.get(friend.getUserID()), "豫A12345");
		assertEquals(2, shared.userType);
		AppCar car = new AppCar();
		car.setPlateNo("豫A12345");
		// The detail screen gets only the plate and loads the rest, including who shared the car.
		CarDetailInfoActivity detail = start(CarDetailInfoActivity.class, new Intent().putExtra("carInfo", car));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("共享来自 | 13800138000"));
		// Cancelling by the share user finishes the screen and removes his binding.
		tap(withText(detail, "取消共享"));
		waitFor(detail::isFinishing);
		assertNull(server.state.binding(server.state.users.get(friend.getUserID()), "豫A12345"));
	}

	/** The list row showing this view (the row carries its car). */
	static View row(View v)
	{
		// Climbs parents until a view carries the car tag; with no tagged ancestor, the climb runs
		// past the root and fails.
		while (v.getTag(R.string.secondparm) == null)
			v = (View) v.getParent();
		return v;
	}

	/** Clicks the row part holding this view (the lock area reacts as a whole). */
	private static void click(View v)
	{
		tap((View) v.getParent());
		// Runs what the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
