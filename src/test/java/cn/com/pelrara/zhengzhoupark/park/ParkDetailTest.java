/*
 * Tests the park detail screen for park 5 with a logged-in user: the rent offers it lists, an auth
 * request, following and unfollowing through the title menu, and navigation from the located user.
 * park builds the Park the way the lists hand it over, by running the server's park JSON through
 * the app's parser. detailOf wraps that Park in the intent the screen expects. ParkPlatesTest
 * reuses both helpers.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.StandInServer;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.msg.MsgStorage;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

public class ParkDetailTest extends AppTest
{
	/** A park as the lists hand it to the detail screen. */
	static Park park(StandInServer server, int parkID)
	{
		// The server's park JSON is written with Gson and read back with JsonParser2, so the
		// object matches what the app parses rather than the server's own record.
		return JsonParser2.fromJson(StandInServer.GSON.toJson(server.state.parkJson(server.state.parks.get(parkID))), Park.class);
	}

	static Intent detailOf(Park park)
	{
		return new Intent(RuntimeEnvironment.getApplication(), ParkDetailInforActivity.class).putExtra("park", park);
	}

	@Test
	public void detailWithRentOffersAuthFollowAndNavigation()
	{
		UserBO user = loginAs("13800138000");
		ParkDetailInforActivity detail = start(ParkDetailInforActivity.class, detailOf(park(server, 5)));
		View screen = detail.getWindow().getDecorView();
		// Waiting for both texts makes sure the auth section and the service phone row have loaded
		// before the screen text is read once.
		waitFor(() -> texts(screen).contains("申请认证") && texts(screen).contains("服务电话"));
		String seen = texts(screen);
		assertTrue(seen, seen.contains("郑东新区CBD地下停车场 | 郑州市金水区CBD商务外环路 | 800"));
		assertTrue(seen, seen.contains("A-101") && seen.contains("C-210"));
		// 只有一个出租/长租车位: 不显示车位数和"更多"那一行
		assertEquals("共有1个出租车位", ((TextView) detail.findViewById(R.id.tv_parking_chuzhu_info)).getText().toString());
		assertEquals("共有1个长租车位", ((TextView) detail.findViewById(R.id.tv_long_num)).getText().toString());
		assertTrue(seen, !seen.contains("共有1个") && !seen.contains("更多"));

		// 申请认证: 送审后显示正在审批
		tap(detail.findViewById(R.id.ll_parkauth_layout));
		waitFor(() -> texts(screen).contains("正在审批"));
		// The server keeps the auth state under a key of user ID, park 5 and a third part; once
		// the request is sent, the value stored there is 1.
		assertEquals(1, (int) server.state.authStates.get(user.getUserID() + ":5:2"));

		// 关注: 服务端记下, 本地存一条欢迎消息
		tap(detail.findViewById(R.id.home_right));
		// The title button opens a popup menu, and its first item toggles following.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.popu_listview);
		items.performItemClick(items.getChildAt(0), 0, 0);
		// Polling the local message store waits until the follow answer has arrived and its
		// welcome message has been saved.
		waitFor(() -> !MsgStorage.getServiceItems(0).isEmpty());
		assertTrue(server.state.favorites.contains(user.getUserID() + ":5"));
		ServiceItemBO welcome = MsgStorage.getServiceItems(0).get(0);
		assertEquals("5", welcome.getExtendValue1());
		assertEquals("尊敬的用户您好，欢迎关注【郑东新区CBD地下停车场】停车场", welcome.getMsgContent());
		tap(detail.findViewById(R.id.home_right));
		// The reopened menu's rows are read after a layout pass, when the first item reads as
		// already followed.
		NearTabTest.frame();
		assertTrue(texts(items).contains("已关注"));
		items.performItemClick(items.getChildAt(0), 0, 0);
		waitFor(() -> "取消关注成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!server.state.favorites.contains(user.getUserID() + ":5"));

		// 导航: 去离用户(郑州火车站旁)最近的入口
		Robolectric.buildService(LocationService.class).create();
		waitFor(() -> UserConfig.getLatitude() > 0);
		tap(detail.findViewById(R.id.lly_navigation));
		Intent route = nextStarted();
		assertEquals(RouteMapActivity.class.getName(), route.getComponent().getClassName());
		// The route screen receives its destination as PoiInfo JSON, and its latitude is that of
		// the entrance the detail screen chose for the user's position.
		PoiInfo to = JsonParser2.fromJson(route.getStringExtra("poi"), PoiInfo.class);
		assertEquals(34.7751, to.location.latitude, 1e-9);
	}
}
