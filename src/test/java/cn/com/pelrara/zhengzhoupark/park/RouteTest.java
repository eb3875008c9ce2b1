/*
 * Follows the route screen that navigation opens toward a park entrance. The screen plans a drive
 * from the located user, the test steps through the route text, and then guidance starts; guidance
 * closes once the car is reported inside a park. PelraraApplication.startNavigation opens the
 * route screen, locate serves its position, and the guidance screen listens for the entered
 * broadcast.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.locate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;

public class RouteTest extends AppTest
{
	@Test
	public void routeFromTheUserToAParkThenGuidanceUntilTheCarIsIn()
	{
		// 详情页"导航"打开的路线规划(手机存储可用, 导航引擎就绪): 定位后规划驾车路线, 逐段查看
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Longitude comes first, then latitude; 34.7751 is the same entrance latitude that
		// ParkDetailTest expects.
		PelraraApplication.startNavigation(113.7339, 34.7751, Robolectric.setupActivity(Activity.class));
		RouteMapActivity route = start(RouteMapActivity.class, nextStarted());
		locate();
		TextView step = route.findViewById(R.id.step_content);
		// Next is tapped on every poll until a step text appears, because the route may not be
		// planned yet at the first tap.
		waitFor(() -> { tap(route.findViewById(R.id.next)); return step.getText().length() > 0; });
		// The step shown must be the last one: a straight run of some metres to the destination.
		assertTrue(step.getText().toString(), step.getText().toString().matches("直行\\d+米，到达终点"));

		// 开始导航: 导航引擎算路后进入诱导界面, 起点为用户所在处
		tap(route.findViewById(R.id.navigation));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent guide = nextStarted();
		assertEquals(BaiduGuideActivity.class.getName(), guide.getComponent().getClassName());
		BNRoutePlanNode from = (BNRoutePlanNode) guide.getSerializableExtra("KEY_PLAN_NODE");
		// The start node's latitude must lie within 0.01 of 34.7579, the user's located position,
		// not the park's 34.7751.
		assertEquals(34.7579, from.getLatitude(), 0.01);
		BaiduGuideActivity guiding = start(BaiduGuideActivity.class, guide);
		// The entered broadcast is what makes the guidance screen finish.
		guiding.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG"));
		waitFor(guiding::isFinishing);
	}
}
