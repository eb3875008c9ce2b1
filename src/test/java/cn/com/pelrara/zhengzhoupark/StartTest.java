/*
 * Tests the first-run guide, the splash routing, the SMS-code login, the main screen's tabs and
 * double back press, and the return to login after logout or a refused token. Screen changes are
 * read from the queue of started intents. nextStarted() is used where the start happens during the
 * tap itself, and waitNext() where it follows a server answer or a delay on the main looper.
 */
package cn.com.pelrara.zhengzhoupark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.account.MyAccountActivity;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.welcome.GuideActivity;
import cn.com.pelrara.zhengzhoupark.welcome.WelcomeActivity;

public class StartTest extends AppTest
{
	private static final String TEL = "13800138000";

	private static Intent waitNext()
	{
		Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda, because captured locals must be
		// effectively final.
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	@Test
	public void firstRunShowsGuideThenSplashLaterRunsGoStraightToSplash()
	{
		GuideActivity guide = start(GuideActivity.class, new Intent());
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// On first run the guide starts nothing by itself.
		assertTrue(nextStarted() == null);
		pager.setCurrentItem(3, false); // the user has swiped to the last page, which alone shows its button
		View button = null;
		// The pager holds only the pages it has built, so the loop finds the one whose button is
		// shown instead of indexing by position.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.iv_guide_button).getVisibility() == View.VISIBLE)
				button = pager.getChildAt(i).findViewById(R.id.iv_guide_button);
		tap(button);
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Tapping the button clears the first-open flag, which is why the second guide below moves
		// on to the splash at once.
		assertFalse(AppConfig.isFirstOpen());

		start(GuideActivity.class, new Intent());
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void splashGoesToLoginWhenLoggedOutAndToMainWhenLoggedIn()
	{
		start(WelcomeActivity.class, new Intent());
		// The splash moves on only after a wait on the looper, so waitNext is needed here.
		assertEquals(LoginActivity.class.getName(), waitNext().getComponent().getClassName());
		loginAs(TEL);
		start(WelcomeActivity.class, new Intent());
		assertEquals(MainActivity.class.getName(), waitNext().getComponent().getClassName());
	}

	@Test
	public void loginWithSmsCode()
	{
		LoginActivity login = start(LoginActivity.class, new Intent());
		EditText phone = login.findViewById(R.id.et_username);
		EditText code = login.findViewById(R.id.et_password);
		tap(login.findViewById(R.id.btn_get_code));
		// Input is checked before any request, first for an empty number and then for a malformed
		// one.
		assertEquals("电话号码为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		phone.setText("12345");
		tap(login.findViewById(R.id.btn_get_code));
		assertEquals("电话号码格式错误，请重新输入！", ShadowToast.getTextOfLatestToast());

		phone.setText(TEL);
		tap(login.findViewById(R.id.btn_get_code));
		// The code can only be known after the server has recorded sending it.
		waitFor(() -> server.lastSmsCode(TEL) != null);
		tap(login.findViewById(R.id.btn_login));
		assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
		// A code that is surely wrong is picked: if the real code is 000000, 111111 is used
		// instead.
		code.setText("000000".equals(server.lastSmsCode(TEL)) ? "111111" : "000000");
		tap(login.findViewById(R.id.btn_login));
		// The error comes back in the server's answer, so the test waits for the toast instead of
		// asserting it at once.
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));

		code.setText(server.lastSmsCode(TEL));
		tap(login.findViewById(R.id.btn_login));
		waitFor(() -> UserConfig.isLogin());
		assertEquals(TEL, UserConfig.getUser().getTelNo());
		assertEquals(MainActivity.class.getName(), waitNext().getComponent().getClassName());
		// A fresh splash after the login routes to the main screen, showing that the login was
		// stored.
		start(WelcomeActivity.class, new Intent());
		assertEquals(MainActivity.class.getName(), waitNext().getComponent().getClassName());
	}

	/** Taps the tab of the main screen's bottom bar that shows this word: the button holding the word. */
	private static void tapTab(MainActivity main, String word)
	{
		ArrayList<View> words = new ArrayList<>();
		((View) main.findViewById(R.id.ll_home).getParent()).findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
		tap((View) words.get(0).getParent());
	}

	@Test
	public void mainScreenTabsSwitchPagesAndBackTwiceLeaves()
	{
		loginAs(TEL);
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_home).getVisibility());
		tapTab(main, "附近");
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_near).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fl_home).getVisibility());
		tapTab(main, "消息");
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_msg).getVisibility());
		// Starts left queued by the earlier tabs are discarded, so the assertion below sees the
		// one made by the "我的" tab.
		while (nextStarted() != null)
			;
		tapTab(main, "我的");
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_my).getVisibility());
		// That tab both shows its frame and starts MyPageActivity.
		assertEquals(MyPageActivity.class.getName(), nextStarted().getComponent().getClassName());
		tapTab(main, "首页");
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_home).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fl_my).getVisibility());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Either result of a second back press is accepted: the screen finishes, or a
		// home-category intent is started.
		assertTrue(main.isFinishing() || Intent.CATEGORY_HOME.equals(String.valueOf(shadowOf(main).getNextStartedActivity().getCategories().iterator().next())));
	}

	@Test
	public void logoutAndRefusedTokenGoBackToLogin()
	{
		loginAs(TEL);
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		tap(account.findViewById(R.id.rl_exit));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitNext().getComponent().getClassName());
		assertFalse(UserConfig.isLogin());

		loginAs(TEL);
		// Server threads share this state, so it is changed under its lock; clearing the tokens
		// makes the stored appToken refused.
		synchronized (server.state)
		{
			server.state.userByTel(TEL).tokens.clear();
		}
		while (nextStarted() != null)
			;
		start(MainActivity.class, new Intent());
		waitFor(() -> !UserConfig.isLogin());
		Intent next;
		// Other screens may be started before the login screen, so starts are skipped until
		// LoginActivity appears.
		do
			next = waitNext();
		while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
	}
}
