/*
 * Logs in, opens settings and taps each menu row, checking the screen each one starts. Feedback
 * opens HelpActivity titled 我要投诉, and clearing the cache shows its toast.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.freepassword.SupportFreePasswordActivity;

public class SettingTest extends AppTest
{
	@Test
	public void settingsMenuOpensItsScreens()
	{
		loginAs("13800138000");
		// 登录后去"设置"(loginForFunc 6)
		SettingActivity settings = start(SettingActivity.class, new Intent());
		assertTrue(texts(settings.getWindow().getDecorView()).startsWith("设置 | "));
		// Each row pairs a view id with the activity it must start. nextStarted is read right
		// after each tap, so every intent is matched to its own row.
		Object[][] rows = {{R.id.rl_free_password, SupportFreePasswordActivity.class}, {R.id.rl_help, HelpActivity.class},
				{R.id.rl_recommend, RecommentActivity.class}, {R.id.rl_about, AboutActivity.class}};
		for (Object[] row : rows)
		{
			tap(settings.findViewById((Integer) row[0]));
			assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// 意见反馈：投诉表单
		tap(settings.findViewById(R.id.rl_advice));
		Intent feedback = nextStarted();
		assertEquals(HelpActivity.class.getName(), feedback.getComponent().getClassName());
		// texts joins view texts with " | ", so removing it leaves the bare title.
		assertEquals("我要投诉", texts(start(HelpActivity.class, feedback).findViewById(R.id.home_title)).replace(" | ", ""));
		tap(settings.findViewById(R.id.rl_clean_cache));
		assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());
	}
}
