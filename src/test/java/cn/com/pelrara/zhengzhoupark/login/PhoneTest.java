/*
 * Checks the two ways the app sets a user's phone: binding one when the account has none, and
 * changing it after the old number is confirmed. Both read the verification code the server sent
 * through lastSmsCode, then check the new number in the server's user record and in UserConfig.
 */
package cn.com.pelrara.zhengzhoupark.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyAccountActivity;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

public class PhoneTest extends AppTest
{
	@Test
	public void userWithoutPhoneBindsOne()
	{
		UserBO user = loginAs("13800138000");
		// The phone is cleared on the server record, the local user and UserConfig, so the bind
		// screen and the server both see an account with no phone.
		server.state.users.get(user.getUserID()).telNo = null;
		user.setTelNo(null);
		UserConfig.setUser(user);
		TelBindActivity bind = start(TelBindActivity.class, new Intent());
		EditText tel = bind.findViewById(R.id.et_tel), code = bind.findViewById(R.id.et_code);
		View ok = withText(bind, "确定");
		// Each case is phone, code and expected toast, in the order the screen checks them; a
		// wrong code is known only after the server answers, hence the wait rather than a direct
		// assert.
		for (String[] c : new String[][] {{"", "", "手机号不能为空,请重新输入！"}, {"2390013900", "", "手机号格式不正确，请重新输入！"},
				{"13900139000", "", "验证码为空"}, {"13900139000", "000000", "验证码错误"}})
		{
			tel.setText(c[0]);
			code.setText(c[1]);
			tap(ok);
			// Copied into a local so the lambda can read it.
			String expected = c[2];
			waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
		tap(bind.findViewById(R.id.tv_get_code));
		// The code exists only once the server has sent the text, so the test waits before typing
		// it.
		waitFor(() -> server.lastSmsCode("13900139000") != null);
		code.setText(server.lastSmsCode("13900139000"));
		tap(ok);
		waitFor(bind::isFinishing);
		assertEquals("绑定手机成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("13900139000", server.state.users.get(user.getUserID()).telNo);
		assertEquals("13900139000", UserConfig.getUser().getTelNo());
	}

	@Test
	public void phoneIsChangedAfterTheOldOneIsChecked()
	{
		UserBO user = loginAs("13800138000");
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		tap(account.findViewById(R.id.rl_change_telphone));
		CheckOldTelActivity check = start(CheckOldTelActivity.class, nextStarted());
		assertTrue(texts(check.getWindow().getDecorView()).contains("13800138000"));
		EditText oldCode = check.findViewById(R.id.et_code);
		// A made-up code is refused before any code was requested.
		oldCode.setText("000000");
		tap(withText(check, "下一步"));
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		tap(check.findViewById(R.id.tv_get_code));
		waitFor(() -> server.lastSmsCode("13800138000") != null);
		oldCode.setText(server.lastSmsCode("13800138000"));
		tap(withText(check, "下一步"));
		waitFor(check::isFinishing);

		TelBindActivity bind = start(TelBindActivity.class, nextStarted());
		// Opened from the check screen, the bind screen is in its change mode.
		assertTrue(texts(bind.getWindow().getDecorView()).contains("更换手机号"));
		((EditText) bind.findViewById(R.id.et_tel)).setText("13700137000");
		tap(bind.findViewById(R.id.tv_get_code));
		waitFor(() -> server.lastSmsCode("13700137000") != null);
		((EditText) bind.findViewById(R.id.et_code)).setText(server.lastSmsCode("13700137000"));
		tap(withText(bind, "确定"));
		waitFor(bind::isFinishing);
		assertEquals("更改手机号成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("13700137000", server.state.users.get(user.getUserID()).telNo);
		// After the change the locally saved password still matches the server's record.
		assertEquals(server.state.users.get(user.getUserID()).password, UserConfig.getUserPassword());
		assertTrue(texts(start(MyAccountActivity.class, new Intent()).getWindow().getDecorView()).contains("13700137000"));
	}
}
