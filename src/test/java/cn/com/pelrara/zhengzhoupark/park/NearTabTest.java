/*
 * Robolectric tests of the main screen's nearby tab and its park map. Each test starts the screen
 * and serves its location request through locate. It then drives taps and swipes, while waitFor
 * and frame let the asynchronous server answers and layout passes run before any view is read. The
 * helpers find list rows by the item object tagged on them and map markers by the Park in their
 * extra info. pickParkOnTheMap is shared with other tests that show the same map page.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.ViewFlow;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.main.MapFragment;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

public class NearTabTest extends AppTest
{
	/** Runs the location service the app asked for: it reports the stand-in's place (by the 郑州火车站). */
	static void locate()
	{
		Intent i;
		// Started services are consumed in order and any that is not LocationService is dropped,
		// so only the first pending location request is served; a call with none pending fails.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (LocationService.class.getName().equals(i.getComponent().getClassName()))
			{
				// Building the service from the app's own intent and running onStartCommand (flags
				// 0, start ID 1) makes it report a position, which the app then uses.
				Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1);
				return;
			}
		throw new AssertionError("no location asked for");
	}

	/** Lays the screen out, as the next frame does. */
	public static void frame()
	{
		// Advancing the main looper by 50 ms runs every task due by then, including queued layout
		// passes, so child positions and list rows exist afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The row of a list that shows an item (tagged as the adapters do). */
	static View row(ListView list, Class<?> of)
	{
		// Only laid-out children are searched, so callers run frame first; the first row whose tag
		// under R.string.secondparm is an instance of the class wins.
		for (int i = 0; i < list.getChildCount(); i++)
			if (of.isInstance(list.getChildAt(i).getTag(R.string.secondparm)))
				return list.getChildAt(i);
		throw new AssertionError("no row of " + of.getSimpleName());
	}

	static void tapRow(ListView list, View row)
	{
		// getPositionForView gives the adapter position, header rows included, so the listener
		// receives the same position a real tap would give.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The marker the map shows for a park. */
	private static View marker(MapView map, String park)
	{
		// Every child of the map view must carry a Marker tag whose extra info holds a Park under
		// "park"; otherwise the cast or lookup throws instead of the search failing with the
		// message below.
		for (int i = 0; i < map.getChildCount(); i++)
			if (park.equals(((Park) ((Marker) map.getChildAt(i).getTag()).getExtraInfo().getSerializable("park")).getParkName()))
				return map.getChildAt(i);
		throw new AssertionError("no marker of " + park);
	}

	/** The picture a marker shows (the drawables drawn into it). */
	private static String picture(View marker)
	{
		// The shadow bitmap's description records the drawable resource it was decoded from, so
		// its ending tells the normal marker picture from the clicked one.
		return shadowOf(((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap()).getDescription();
	}

	/** The 附近 tab of the main screen once the user is located: its map marks the four parks around him. */
	private MapFragment openNear()
	{
		// The nearby tab must be shown before locate is called, because locate fails unless the
		// app has already asked for the location service.
		MainActivity main = start(MainActivity.class, new Intent());
		tap(main.findViewById(R.id.ll_near));
		MapFragment near = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName());
		locate();
		// Four children means the markers for all four nearby parks have been added after the
		// position was sent.
		waitFor(() -> near.mapView.getChildCount() == 4);
		return near;
	}

	/**
	 * What a user does on a map of the parks around him (the 附近 tab's and the park map's alike): zooms out with − to see
	 * them, taps the marker in the map's lower half, swipes its card to the next park and back (the selected park's
	 * marker shows its clicked picture), zooms in with +.
	 */
	static void pickParkOnTheMap(View page, MapView map)
	{
		// Two taps on − bring the zoom to 15, and one tap on + later gives 16, so each tap moves
		// the zoom by one level.
		tap(page.findViewById(R.id.map_smaller));
		tap(page.findViewById(R.id.map_smaller));
		assertEquals(15, map.getMap().getMapStatus().zoom, 0);
		// The answers and one frame must pass after zooming out before markers can be found and
		// their positions measured.
		waitForAnswers();
		frame();
		View station = marker(map, "郑州火车站西广场停车场");
		// The station park's marker must lie in the lower half of the map once the zoom has
		// settled; this is checked before the marker is tapped.
		assertTrue(station.getTop() > map.getHeight() / 2);
		// A touch with no movement at the marker's centre acts as a tap, and it selects that
		// park's card.
		touch(station, station.getWidth() / 2, station.getHeight() / 2, 0, 0, 0);
		ViewFlow card = page.findViewById(R.id.viewflow);
		assertTrue(texts(card.getSelectedView()).contains("郑州火车站西广场停车场"));
		assertTrue(picture(marker(map, "郑州火车站西广场停车场")).endsWith("drawable/marker_park_enough_click"));

		// Dragging left by half the card width flips the ViewFlow to the next park: that park's
		// marker switches to the clicked picture and the previous marker reverts.
		touch(card, card.getWidth() / 2, card.getHeight() / 2, -card.getWidth() / 2, 0, 0);
		assertTrue(texts(card.getSelectedView()).contains("二七广场地下停车场"));
		assertTrue(picture(marker(map, "二七广场地下停车场")).endsWith("drawable/marker_park_enough_click"));
		assertTrue(picture(marker(map, "郑州火车站西广场停车场")).endsWith("drawable/marker_park_enough"));
		// Dragging right by the same distance returns to the station park and gives its marker the
		// clicked picture again.
		touch(card, card.getWidth() / 2, card.getHeight() / 2, card.getWidth() / 2, 0, 0);
		assertTrue(picture(marker(map, "郑州火车站西广场停车场")).endsWith("drawable/marker_park_enough_click"));

		tap(page.findViewById(R.id.map_bigger));
		assertEquals(16, map.getMap().getMapStatus().zoom, 0);
	}

	@Test
	public void parksAndRentableSpacesAroundTheUser()
	{
		// 地图上标出定位点周围5公里内的停车场, 列表按距离排列
		View tab = openNear().getView();
		tap(tab.findViewById(R.id.ll_right));
		ListView list = tab.findViewById(R.id.xlist);
		// frame runs on each poll because rows appear only after a layout pass; each row's text
		// joins the park name, a count and the distance.
		waitFor(() -> { frame(); return texts(list).contains("郑州火车站西广场停车场 | 500 | 505m"); });
		// The station park's index must be lower than the other park's, which checks the
		// nearest-first order.
		assertTrue(texts(list).indexOf("郑州火车站西广场停车场") < texts(list).indexOf("二七广场地下停车场 | 299 | 570m"));
		// Tapping the first Park row in the list opens the park detail screen.
		tapRow(list, row(list, Park.class));
		assertEquals(ParkDetailInforActivity.class.getName(), nextStarted().getComponent().getClassName());

		// 可租车位: 全部, 再只看长租
		tap(tab.findViewById(R.id.tv_chewei));
		ListView spaces = tab.findViewById(R.id.listView);
		// The unfiltered space list must show both the B1-024 row, with its distance and monthly
		// price, and A-101 before the filter is applied.
		waitFor(() -> { frame(); return texts(spaces).contains("二七广场地下停车场-B1-024 | 570m | 300.00元/月") && texts(spaces).contains("郑东新区CBD地下停车场-A-101"); });
		tap(tab.findViewById(R.id.tv_select_button));
		tap(tab.findViewById(R.id.tv_space_long));
		// After the long-rent filter is chosen, C-210 must appear and A-101 must be gone, so the
		// wait also covers the old rows being replaced.
		waitFor(() -> { frame(); return texts(spaces).contains("郑东新区CBD地下停车场-C-210") && !texts(spaces).contains("A-101"); });

		// 未登录点车位先登录, 登录后去车位详情
		tapRow(spaces, row(spaces, RentableParkingSpace.class));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(17, login.getIntExtra("loginForFunc", 0));
		assertEquals("B1-024", ((RentableParkingSpace) login.getSerializableExtra("data")).getParkingSpaceCode());
	}

	@Test
	public void markersCardSwipeAndZoom()
	{
		MapFragment near = openNear();
		pickParkOnTheMap(near.getView(), near.mapView);
	}
}
