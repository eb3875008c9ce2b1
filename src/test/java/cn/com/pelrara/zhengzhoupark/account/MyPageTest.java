package cn.com.pelrara.zhengzhoupark.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;

public class MyPageTest extends AppTest
{
	@Test
	public void myTabShowsTheUserAndSwitchesAutoLock()
	{
		UserBO user = loginAs("13800138000");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.ll_my).performClick();
		Intent opened = nextStarted();
		while (opened != null && !MyPageActivity.class.getName().equals(opened.getComponent().getClassName()))
			opened = nextStarted();
		MyPageActivity page = start(MyPageActivity.class, opened);
		String seen = texts(page.getWindow().getDecorView());
		System.out.println(seen);
		assertTrue(seen.contains("用户8000") && seen.contains("13800138000") && seen.contains("立即开通"));

		SwitchButton autoLock = page.findViewById(R.id.sb_auto_lock);
		autoLock.setChecked(true);
		waitFor(() -> server.state.users.get(user.getUserID()).extraState == 1);
		autoLock.setChecked(false);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_lock_operate).getVisibility());
		page.findViewById(R.id.ll_ok).performClick();
		waitFor(() -> server.state.users.get(user.getUserID()).extraState == 0);

		page.findViewById(R.id.rl_clean_cache).performClick();
		assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.rl_mycar).performClick();
		assertEquals(MyCarListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
