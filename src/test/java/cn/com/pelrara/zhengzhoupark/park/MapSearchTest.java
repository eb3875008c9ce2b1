/*
 * Drives MapActivity's BaiduMapFragment through the map SDK's search: a keyword park search before
 * a location is known, then a place search in the located city. Places the search can return are
 * added to PoiSearch before a test and cleared after it. The tests wait on the map view's child
 * count between steps and use NearTabTest's locate, frame and pickParkOnTheMap helpers.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.frame;
import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.locate;
import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.pickParkOnTheMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;

/**
 * Each test starts its own MapActivity, one with a search keyword from the home screen and one
 * from the home map button.
 */
public class MapSearchTest extends AppTest
{
	@After
	public void forgetPlaces()
	{
		// Clearing after each test keeps places added by one test out of the next.
		PoiSearch.clearPlaces();
	}

	@Test
	public void parksByKeywordAndPlacesInTheCity()
	{
		PoiInfo place = new PoiInfo();
		place.name = "郑州国际会展中心";
		place.address = "郑东新区商务外环路";
		place.city = "郑州市";
		place.location = new LatLng(34.776, 113.739);
		PoiSearch.addPlace(place);

		// 首页目的地搜索打开地图: 按关键字找停车场; 尚未定位, 不知所在城市
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		intent.putExtra("searchPark", "二七");
		intent.putExtra("showType", 0);
		MapActivity map = start(MapActivity.class, intent);
		BaiduMapFragment fragment = (BaiduMapFragment) map.getSupportFragmentManager().findFragmentByTag(BaiduMapFragment.class.getName());
		// Opened before any location fix, so the screen reports that locating failed.
		assertEquals("未成功定位", ShadowToast.getTextOfLatestToast());
		waitFor(() -> fragment.mapView.getChildCount() == 3);

		// 清空搜索框后定位, 在所在城市搜索地点, 选中地点后显示它周围的停车场
		View page = fragment.getView();
		tap(page.findViewById(R.id.map_clear_search_keyword));
		locate();
		waitFor(() -> fragment.mapView.getChildCount() == 4);
		waitForAnswers();
		EditText box = page.findViewById(R.id.map_search_keyWord);
		box.setText("会展");
		ListView places = page.findViewById(R.id.lv_map_search_mode);
		// frame() is called on each check, and the wait ends once the typed keyword has brought
		// the added place into the suggestions list.
		waitFor(() -> { frame(); return texts(places).contains("郑州国际会展中心"); });
		places.performItemClick(places.getChildAt(0), 0, 0);
		waitFor(() -> fragment.mapView.getChildCount() == 2);
		assertEquals(View.GONE, page.findViewById(R.id.map_search_mode).getVisibility());
		// The map is centred on the chosen place's latitude.
		assertTrue(fragment.mapView.getMap().getMapStatus().target.latitude == 34.776);
	}

	@Test
	public void markersCardSwipeAndZoom()
	{
		// 首页地图按钮打开的地图: 定位后标出周围的停车场
		MapActivity map = start(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
		BaiduMapFragment fragment = (BaiduMapFragment) map.getSupportFragmentManager().findFragmentByTag(BaiduMapFragment.class.getName());
		locate();
		waitFor(() -> fragment.mapView.getChildCount() == 4);
		// The rest of the marker, card, swipe and zoom checks run inside NearTabTest's
		// pickParkOnTheMap.
		pickParkOnTheMap(fragment.getView(), fragment.mapView);
	}
}
