package cn.com.pelrara.zhengzhoupark.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (LocationService.class.getName().equals(i.getComponent().getClassName()))
			{
				Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1);
				return;
			}
		throw new AssertionError("no location asked for");
	}

	/** Lays the screen out, as the next frame does. */
	public static void frame()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The row of a list that shows an item (tagged as the adapters do). */
	static View row(ListView list, Class<?> of)
	{
		for (int i = 0; i < list.getChildCount(); i++)
			if (of.isInstance(list.getChildAt(i).getTag(R.string.secondparm)))
				return list.getChildAt(i);
		throw new AssertionError("no row of " + of.getSimpleName());
	}

	static void tapRow(ListView list, View row)
	{
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void parksAndRentableSpacesAroundTheUser()
	{
		MainActivity main = start(MainActivity.class, new Intent());
		tap(main.findViewById(R.id.ll_near));
		MapFragment near = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName());
		View tab = near.getView();
		locate();
		// 地图上标出定位点周围5公里内的停车场, 列表按距离排列
		waitFor(() -> near.mapView.getChildCount() == 4);
		tap(tab.findViewById(R.id.ll_right));
		ListView list = tab.findViewById(R.id.xlist);
		waitFor(() -> { frame(); return texts(list).contains("郑州火车站西广场停车场 | 500 | 505m"); });
		assertTrue(texts(list).indexOf("郑州火车站西广场停车场") < texts(list).indexOf("二七广场地下停车场 | 299 | 570m"));
		tapRow(list, row(list, Park.class));
		assertEquals(ParkDetailInforActivity.class.getName(), nextStarted().getComponent().getClassName());

		// 可租车位: 全部, 再只看长租
		tap(tab.findViewById(R.id.tv_chewei));
		ListView spaces = tab.findViewById(R.id.listView);
		waitFor(() -> { frame(); return texts(spaces).contains("二七广场地下停车场-B1-024 | 570m | 300.00元/月") && texts(spaces).contains("郑东新区CBD地下停车场-A-101"); });
		tap(tab.findViewById(R.id.tv_select_button));
		tap(tab.findViewById(R.id.tv_space_long));
		waitFor(() -> { frame(); return texts(spaces).contains("郑东新区CBD地下停车场-C-210") && !texts(spaces).contains("A-101"); });

		// 未登录点车位先登录, 登录后去车位详情
		tapRow(spaces, row(spaces, RentableParkingSpace.class));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(17, login.getIntExtra("loginForFunc", 0));
		assertEquals("B1-024", ((RentableParkingSpace) login.getSerializableExtra("data")).getParkingSpaceCode());
	}
}
