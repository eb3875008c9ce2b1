/*
 * Tests two park lists. The followed-parks list is filled from the server's favorites. The
 * nearby-parks list is used to choose a park for a help request and returns the chosen park as its
 * result. Both tests run frame on each poll, because rows exist only after layout.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.frame;
import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.row;
import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

public class ParkListsTest extends AppTest
{
	@Test
	public void followedParksOpenTheirDetail()
	{
		UserBO user = loginAs("13800138000");
		// Favorites are keyed "userID:parkID"; parks 4 and 1 are followed here, so the list must
		// show those two and not the station park.
		server.state.favorites.add(user.getUserID() + ":4");
		server.state.favorites.add(user.getUserID() + ":1");
		ParkFavoriteActivity favorites = start(ParkFavoriteActivity.class, new Intent());
		ListView list = favorites.findViewById(R.id.xListView);
		waitFor(() -> { frame(); return texts(list).contains("二七广场地下停车场") && texts(list).contains("紫荆山公园停车场"); });
		assertTrue(!texts(list).contains("郑州火车站西广场停车场"));
		assertTrue(!texts(favorites.getWindow().getDecorView()).contains("暂无常用车场"));

		tapRow(list, row(list, Park.class));
		// The detail screen is started when the click is handled, so the test waits for it before
		// taking the intent.
		waitFor(() -> shadowOf(favorites).peekNextStartedActivity() != null);
		Intent detail = nextStarted();
		assertEquals(ParkDetailInforActivity.class.getName(), detail.getComponent().getClassName());
		// The first Park row is park 1, so that is the park handed to the detail screen.
		assertEquals(1, ((Park) detail.getSerializableExtra("park")).getParkID());
	}

	@Test
	public void nearbyParkIsChosenForAHelpRequest()
	{
		loginAs("13800138000");
		// The position must be known before the list opens, since the list asks for parks around
		// it.
		Robolectric.buildService(LocationService.class).create();
		waitFor(() -> UserConfig.getLatitude() > 0);
		NearParkListActivity near = start(NearParkListActivity.class, new Intent());
		ListView list = near.findViewById(R.id.xListView);
		// 10公里内的停车场, 由近及远
		waitFor(() -> { frame(); return texts(list).contains("二七广场地下停车场"); });
		String seen = texts(list);
		// The station park must come before the other park, because the list runs nearest first.
		assertTrue(seen, seen.indexOf("郑州火车站西广场停车场") < seen.indexOf("二七广场地下停车场"));
		assertTrue(!texts(near.getWindow().getDecorView()).contains("您附近没有停车场哦"));
		tapRow(list, row(list, Park.class));
		assertEquals(Activity.RESULT_OK, shadowOf(near).getResultCode());
		// Tapping the first row, the nearest park, finishes the screen with RESULT_OK and that
		// park, ID 2, in the result intent.
		assertEquals(2, ((Park) shadowOf(near).getResultIntent().getSerializableExtra("park")).getParkID());
	}
}
