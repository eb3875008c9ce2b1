/*
 * Checks a park's list of rentable spaces for one rent type, and the two map links in a row: the
 * park on the city map and the space on the in-park map. The user's coordinates are set before the
 * list opens, so each row shows a distance. The in-park map needs its map package first: tapping
 * the row only starts a service with the package url. Once the download-success broadcast arrives,
 * the list starts the in-park map with the space's floor and position.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;

public class SpaceListTest extends AppTest
{
	/** The rentable spaces of a park by rent type, with distance and price; a row opens the space on the in-park map or the park on the map. */
	@Test
	public void listsSpacesOfAParkAndShowsThemOnTheMaps()
	{
		loginAs("13800000003");
		// With these coordinates, row 1 shows 300m to park 1.
		UserConfig.setLongitude(113.6716);
		UserConfig.setLatitude(34.7563);
		ParkingSpaceListActivity list = start(ParkingSpaceListActivity.class, new Intent().putExtra("parkID", 1).putExtra("rentType", 1));
		XListView rows = list.findViewById(R.id.xListView);
		// The rows load asynchronously; the count must pass 2 before position 1 is read, the same
		// position detailOf uses.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays the rows out
		View row = rows.getChildAt(1);
		String seen = texts(row);
		assertTrue(seen, seen.startsWith("二七广场地下停车场-B1-024 | 300m | 300.00元/月  | 可租至"));

		// ll_park_position opens the city map with the park passed as a serializable Park.
		tap(row.findViewById(R.id.ll_park_position));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, ((Park) map.getSerializableExtra("park")).getParkID());

		// 场内地图：先查地图版本，地图就绪后查车位位置
		tap(row.findViewById(R.id.ll_park_space_position));
		// No map screen starts yet; at this point the only thing started is the service, whose url
		// extra names the map package.
		assertTrue(shadowOf(list).getNextStartedService().getStringExtra("url").endsWith("/home/parkingspacepoint/package"));
		// The list goes on to the in-park map only when it receives this broadcast; the test sends
		// the broadcast itself through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS"));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent inPark = nextStarted();
		assertEquals(ParkMapActivity.class.getName(), inPark.getComponent().getClassName());
		// The showType extra is the string "7", not an int.
		assertEquals("7", inPark.getStringExtra("showType"));
		Point at = (Point) inPark.getSerializableExtra("startPoint");
		// Floor, x and y are joined with spaces so that one assertion checks all three.
		assertEquals("B1 165.0 50.0", at.floor + " " + at.x + " " + at.y);
	}
}
