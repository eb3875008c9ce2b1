/*
 * Tests the "my" page both logged in and logged out. The auto-lock switch changes the user's
 * extraState on the server, turning off only after a confirm panel. Rows tapped while logged out
 * open the login screen with a per-row loginForFunc code. With no network, the switch shows the
 * no-network toast and turns back without sending anything.
 */
package cn.com.pelrara.zhengzhoupark.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;

public class MyPageTest extends AppTest
{
	@Test
	public void myTabShowsTheUserAndSwitchesAutoLock()
	{
		UserBO user = loginAs("13800138000");
		MyPageActivity page = start(MyPageActivity.class, new Intent()); // 首页"我的"标签打开
		String seen = texts(page.getWindow().getDecorView());
		// The page shows the stored user's name and phone together with the "立即开通" offer.
		assertTrue(seen.contains("用户8000") && seen.contains("13800138000") && seen.contains("立即开通"));

		SwitchButton autoLock = page.findViewById(R.id.sb_auto_lock);
		autoLock.setChecked(true);
		// Turning the switch on sends the change at once; the server records 1.
		waitFor(() -> server.state.users.get(user.getUserID()).extraState == 1);
		autoLock.setChecked(false);
		// Turning it off sends nothing yet and shows the confirm panel, and ll_ok sends the change
		// that sets 0.
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_lock_operate).getVisibility());
		tap(page.findViewById(R.id.ll_ok));
		waitFor(() -> server.state.users.get(user.getUserID()).extraState == 0);

		tap(page.findViewById(R.id.rl_clean_cache));
		assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());
		tap(page.findViewById(R.id.rl_mycar));
		assertEquals(MyCarListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedOutRowsAskForLoginAndOfflineSwitchIsTurnedBack()
	{
		MyPageActivity out = start(MyPageActivity.class, new Intent());
		assertTrue(texts(out.getWindow().getDecorView()).contains("登录/注册"));
		tap(out.findViewById(R.id.rl_mybill));
		// The bill row asks for login with code 12 and, unlike the auto-lock row, leaves the page
		// open.
		assertEquals(12, nextStarted().getIntExtra("loginForFunc", 0));
		tap(out.findViewById(R.id.rl_auto_lock));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(19, login.getIntExtra("loginForFunc", 0));
		// The auto-lock row asks for login with code 19 and also finishes the page.
		assertTrue(out.isFinishing());

		UserBO user = loginAs("13800138000");
		MyPageActivity page = start(MyPageActivity.class, new Intent());
		ConnectivityManager net = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the page treat the device as offline.
		shadowOf(net).setActiveNetworkInfo(null);
		SwitchButton autoLock = page.findViewById(R.id.sb_auto_lock);
		autoLock.setChecked(true);
		assertEquals(page.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// The switch turns back only after the looper runs, and the server's value stays 0.
		assertFalse(autoLock.isChecked());
		assertEquals(View.GONE, page.findViewById(R.id.rl_lock_operate).getVisibility());
		assertEquals(0, server.state.users.get(user.getUserID()).extraState);
	}
}
