package cn.com.pelrara.zhengzhoupark.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.State;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

public class PlateAddTest extends AppTest
{
	@Test
	public void plateWithBrandIsAddedThenParkAuthIsOffered()
	{
		UserBO user = loginAs("13800138000");
		// The car list's add button starts the add screen, and the intent taken from nextStarted
		// is used to start it, as the app would.
		tap(start(MyCarListActivity.class, new Intent()).findViewById(R.id.btn_add_plate));
		PlateAddActivity add = start(PlateAddActivity.class, nextStarted());
		// This user still has a phone, so the bind-phone section stays hidden.
		assertEquals(View.GONE, add.findViewById(R.id.ll_bind_tel).getVisibility());
		((InputPlateView) add.findViewById(R.id.ip_view)).setPlate("豫A88888");
		((EditText) add.findViewById(R.id.etCarBrand)).setText("大众");
		((EditText) add.findViewById(R.id.etCarModel)).setText("朗逸");
		tap(add.findViewById(R.id.bSubmit));
		// The dialog only appears once the server has answered, so the toast and the stored state
		// are read after waiting for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("车辆:豫A88888绑定成功。", ShadowToast.getTextOfLatestToast());
		State.Car car = server.state.car("豫A88888");
		assertEquals("大众/朗逸", car.carBrand + "/" + car.carModel);
		// The binding is looked up through the server's own user record, and its userType must be
		// 1.
		assertEquals(1, server.state.binding(server.state.users.get(user.getUserID()), "豫A88888").userType);
		// The new plate must also reach the user held in UserConfig, not only the server.
		assertTrue(UserConfig.getUser().getCars().stream().anyMatch(c -> "豫A88888".equals(c.getPlateNo())));
		// 该车是某停车场的固定用户车辆：提示身份认证
		assertTrue(((String) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("的固定用户车辆"));
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click, so the started auth
		// intent is there when nextStarted reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent auth = nextStarted();
		assertEquals(IdentityAuthActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("豫A88888", auth.getStringExtra("plate"));
		// Handing RESULT_OK back from the auth screen must finish the add screen.
		shadowOf(add).receiveResult(auth, Activity.RESULT_OK, null);
		assertTrue(add.isFinishing());
	}

	@Test
	public void userWithoutPhoneBindsOneWhileAddingAndPlateIsChecked()
	{
		UserBO user = loginAs("13800138000");
		// The phone is cleared on the server record and on the cached user, and the cached user is
		// stored back before the screen starts, so that the phone section shows.
		server.state.users.get(user.getUserID()).telNo = null;
		user.setTelNo(null);
		UserConfig.setUser(user);
		PlateAddActivity add = start(PlateAddActivity.class, new Intent());
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_bind_tel).getVisibility());
		InputPlateView plate = add.findViewById(R.id.ip_view);
		EditText tel = add.findViewById(R.id.et_tel), code = add.findViewById(R.id.et_code);
		// Each row holds phone, code, plate and the expected toast. Each row clears the previous
		// row's failure, which pins the order of checks: phone present, phone format (a six-digit
		// number fails), code present, plate present, plate format, plate length.
		for (String[] c : new String[][] {{"", "", "豫A12345", "请填写手机号码。"}, {"139001", "", "豫A12345", "手机号格式不正确，请重新填写。"},
				{"13900139000", "", "豫A12345", "请填写验证码。"}, {"13900139000", "1", "", "请填写车牌。"},
				{"13900139000", "1", "豫AI2345", "车牌号:豫AI2345格式错误，请重新填写。"}, {"13900139000", "1", "豫A1234", "请填写完整车牌。"}})
		{
			tel.setText(c[0]);
			code.setText(c[1]);
			plate.setPlate(c[2]);
			// Only the six-character plate row taps the plate-type toggle, so the completeness
			// message is checked against the longer new-energy form.
			if (c[2].length() == 6)
				tap(plate.getLl_plate_change()); // 新能源车牌(8位)
			tap(add.findViewById(R.id.bSubmit));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		plate.setPlate("豫A12345");
		tap(add.findViewById(R.id.tv_get_code));
		waitFor(() -> server.lastSmsCode("13900139000") != null);
		code.setText(server.lastSmsCode("13900139000"));
		tap(add.findViewById(R.id.bSubmit));
		// A good submit binds the phone and the plate, then closes the screen.
		waitFor(add::isFinishing);
		State.User u = server.state.users.get(user.getUserID());
		assertEquals("13900139000", u.telNo);
		assertEquals("13900139000", UserConfig.getUser().getTelNo());
		// After the six refused submits and the final good one, exactly one binding exists.
		assertEquals(1, server.state.bindingsOf(u).size());
	}
}
