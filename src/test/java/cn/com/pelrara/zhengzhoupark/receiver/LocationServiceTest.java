/*
 * Checks how LocationService spreads fixes as local broadcasts on the BROADCAST_LOCATION action.
 * It covers a one-shot fix requested by the main screen, repeated fixes while a scanSpan is set,
 * and the toast for a failed Baidu key check. A district is put in a system property before the
 * service runs. One receiver collects every fix in a single list, and the later steps count its
 * growth.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;

public class LocationServiceTest extends AppTest
{
	@After
	public void placeBack()
	{
		// System properties are process-wide, so the stub district is cleared after every test,
		// even a failed one.
		System.clearProperty("stub.location.district");
	}

	@Test
	public void fixesReachTheListeningScreensUntilTheyAskForNone()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The fix delivered later must carry this district, which ties the broadcast to this
		// property.
		System.setProperty("stub.location.district", "郑东新区");
		List<Intent> fixes = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				fixes.add(intent);
			}
		}, new IntentFilter("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION"));

		// 主界面启动时要一次定位（isFROMMAIN=1），得到后服务自行停止
		start(MainActivity.class, new Intent());
		Intent asked;
		// Drains started services until it reaches LocationService, skipping any that MainActivity
		// started before it.
		while (!LocationService.class.getName().equals((asked = shadowOf(app).getNextStartedService()).getComponent().getClassName()))
			;
		assertEquals(1, asked.getIntExtra("isFROMMAIN", 0));
		// The service is built from the captured intent, so it sees isFROMMAIN=1 exactly as the
		// main screen sent it.
		ServiceController<LocationService> once = Robolectric.buildService(LocationService.class, asked).create().startCommand(0, 1);
		waitFor(() -> !fixes.isEmpty());
		assertEquals("郑东新区", fixes.get(0).getStringExtra("district"));
		assertEquals(34.7579, fixes.get(0).getDoubleExtra("latitude", 0), 1e-6);
		// Besides the broadcast, the fix is stored in UserConfig, and city, district and longitude
		// are read back from there.
		assertEquals("郑州市|郑东新区|113.6655", UserConfig.getCity() + "|" + UserConfig.getDistrict() + "|" + UserConfig.getLongitude());
		assertTrue(shadowOf(once.get()).isStoppedBySelf());
		once.destroy();
		// Destroying the service must clear the static isRunning flag.
		assertTrue(!LocationService.isRunning);

		// 地图页要持续定位，直到它要求停止（scanSpan=0）
		ServiceController<LocationService> map = Robolectric.buildService(LocationService.class, new Intent().putExtra("scanSpan", 1000)).create().startCommand(0, 1);
		int seen = fixes.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(fixes.size() >= seen + 3);
		// A new start command with scanSpan 0 on the same service stops the repeating, so the
		// count must stay the same over another ten seconds.
		map.withIntent(new Intent().putExtra("scanSpan", 0)).startCommand(0, 2);
		seen = fixes.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(seen, fixes.size());

		// 百度SDK的key校验失败：主界面注册的接收器提示
		app.sendBroadcast(new Intent("permission check error"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("baidu key 验证出错! 请检查 key 设置", ShadowToast.getTextOfLatestToast());
	}
}
