/*
 * Drives the find-car flow through the app's screens. mainScreen() binds the car to a new user and
 * opens the home tab. scan() renders a QR code into a camera preview frame and returns the
 * scanner's result. runNetRequests() runs by hand the NetAccessService starts that Robolectric
 * only records. Scan results go to HomeFragment.onActivityResult, and the point menu
 * (ScanOptionActivity) and park map (ParkMapActivity) are then started from the intents the app
 * asks for. FindCarHelper keeps map files, points and marks in storage and prefs that outlive a
 * test, so some steps clear that state or depend on it.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.findcar.bo.FindCarInfo;
import cn.com.pelrara.zhengzhoupark.findcar.bo.MapVersion;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.main.HomeFragment;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.NetAccessService;
import cn.com.pelrara.zhengzhoupark.qrcode.QrCodeEncoder;
import cn.com.pelrara.zhengzhoupark.zxing.CameraManager;

public class FindCarTest extends AppTest
{
	/**
	 * Owner and car used by every test; mainScreen() binds PLATE at park 1.
	 */
	static final String TEL = "13800138019", PLATE = "豫A12345";
	/** Points A and C of park 1 as their codes give them. */
	static final Point A = new Point(100, 100, "B1", "A柱", 1, "2024-01-01 10:00:00"), C = new Point(300, 140, "B1", "C柱", 2, "2024-01-01 11:00:00");

	@Before
	public void phoneOnSilentWithCamera()
	{
		Context app = RuntimeEnvironment.getApplication();
		// silent, so the scanner plays no beep (Robolectric's player knows no sound of a raw resource)
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Scanning and the spot photo both use the camera, so the package manager is made to
		// report one.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The WeChat code printed at a QR point of park 1. */
	static String code(int pointID)
	{
		// Point IDs 1 and 2 resolve to points A and C, as the scan tests check.
		return "http://weixin.qq.com/q/standin-findcar-1-" + pointID;
	}

	/** Signed in as the owner of the seed's car parked in park 1, on the main screen; gives its home tab. */
	HomeFragment mainScreen()
	{
		// Writes to server.state are made while holding its monitor, so any code that synchronizes
		// on it sees the new user and plate complete.
		synchronized (server.state)
		{
			server.state.bind(server.state.newUser(TEL).userID, PLATE, 1, 0);
		}
		loginAs(TEL);
		MainActivity main = start(MainActivity.class, new Intent());
		// The home tab is found among the fragments by type; if none is a HomeFragment the helper
		// fails instead of returning null.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof HomeFragment)
				return (HomeFragment) f;
		throw new AssertionError("no home tab");
	}

	/** Runs the requests the app hands NetAccessService until the condition holds. */
	static void runNetRequests(BooleanSupplier until)
	{
		// Each poll drains the started-service queue and runs every NetAccessService start through
		// create and startCommand, then tests the condition. Other services are dropped. A request
		// started while another is handled is picked up by the same loop or by a later poll.
		waitFor(() -> {
			Intent svc;
			while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
				if (svc.getComponent().getClassName().equals(NetAccessService.class.getName()))
					Robolectric.buildService(NetAccessService.class, svc).create().startCommand(0, 1);
			return until.getAsBoolean();
		});
	}

	/** Whether park 1's map and all its data have come and are kept (each comes by its own request: page and map, features, points, QR points). */
	static boolean mapKept()
	{
		// All four parts must be present; a downloaded map alone does not count as kept.
		return FindCarHelper.isMapDownloaded("1") && FindCarHelper.getMapFeatureJson("1") != null && FindCarHelper.getMapPointJson("1") != null
				&& PrefsHelper.getStringPref("SP_FINDCAR", "KEY_FINDCAR_2DCODE_POINT_1", null) != null;
	}

	/** Points the scanner, started as the home tab starts it for a car in a park, at a code; gives what it returns. */
	static Intent scan(String text, int parkID, String plate)
	{
		// parkID goes in as an int here, while the point menu later receives it as a string.
		Scan4FindCarActivity scan = start(Scan4FindCarActivity.class, new Intent().putExtra("parkID", parkID).putExtra("plate", plate));
		// surfaceCreated is called by hand so the scanner opens the camera and starts the preview,
		// which the frame below is fed into.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		// a preview frame (640x480, its Y plane) with the code in it
		Bitmap qr = QrCodeEncoder.createQrCodeBitmap(text, 400, 400);
		// A 640x480 YUV420 frame takes 640*480*3/2 = 460800 bytes. Only its Y plane, the first
		// 307200 bytes, forms the picture, and filling it with 255 makes it white.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// The 400x400 code is drawn at column 120 and row 40, which leaves it centred: 120+400+120
		// = 640 and 40+400+40 = 480. Each pixel's index is row*640+column.
		for (int y = 0; y < qr.getHeight(); y++)
			for (int x = 0; x < qr.getWidth(); x++)
				frame[(40 + y) * 640 + 120 + x] = (byte) (qr.getPixel(x, y) == Color.BLACK ? 0 : 255);
		// The camera is read from CameraManager's private field so its shadow can deliver the
		// frame as a preview callback.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(scan::isFinishing);
		// A decode is confirmed by the vibration, since the silent ringer suppresses the beep, and
		// by an OK result.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).isVibrating());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		return shadowOf(scan).getResultIntent();
	}

	static Point point(Intent scanOption)
	{
		return (Point) scanOption.getSerializableExtra("point");
	}

	static Intent waitNext()
	{
		// The one-element array lets the lambda hand back the intent it found, because a captured
		// local must be effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	@Test
	public void scanningParkPointsOpensThePointMenuAndDownloadsTheParkMap()
	{
		HomeFragment home = mainScreen();
		// the server tells what the WeChat code at point A stands for; the point menu opens and the park's map comes
		home.onActivityResult(HomeFragment.REQUEST_FIND_CAR_SCAN, Activity.RESULT_OK, scan(code(1), 1, PLATE));
		// The point menu starts only after the server has resolved the code, so its intent is
		// waited for.
		Intent option = waitNext();
		assertEquals(ScanOptionActivity.class.getName(), option.getComponent().getClassName());
		assertEquals("1", option.getStringExtra("parkID"));
		assertEquals(PLATE, option.getStringExtra("plate"));
		// x and y are floats; casting them to int gives "100,100".
		assertEquals("B1 A柱 100,100", point(option).floor + " " + point(option).pointName + " " + (int) point(option).x + "," + (int) point(option).y);

		// The map's requests run only when the test drives NetAccessService.
		runNetRequests(FindCarTest::mapKept);
		assertTrue(new File(FindCarHelper.getFindCarDir(), "map/m.html").exists());
		assertTrue(new File(FindCarHelper.getFindCarDir("1"), "map.json").exists());
		assertTrue(FindCarHelper.getMapFeatureJson("1").contains("1号电梯"));
		assertTrue(FindCarHelper.getMapPointJson("1").contains("B1-021"));

		// the park's points are kept: point C opens its menu at once
		home.onActivityResult(HomeFragment.REQUEST_FIND_CAR_SCAN, Activity.RESULT_OK, scan(code(2), 1, PLATE));
		// Point C is resolved from the kept QR points without a server call, so its intent is
		// there at once.
		option = nextStarted();
		assertEquals(ScanOptionActivity.class.getName(), option.getComponent().getClassName());
		assertEquals("B1 C柱", point(option).floor + " " + point(option).pointName);
	}

	@Test
	public void markTheSpotThenFindTheCarOnTheParkMap()
	{
		HomeFragment home = mainScreen();
		FindCarHelper.setParkId("1");
		FindCarHelper.requestMapVersion(home.getActivity(), "1");
		// The map is fetched directly, as the scan fetched it in the first test, so the point menu
		// below finds it kept.
		runNetRequests(FindCarTest::mapKept);

		// at point A: the park's menus, and the spot is marked
		ScanOptionActivity at = start(ScanOptionActivity.class, new Intent().putExtra("point", A).putExtra("parkID", "1").putExtra("plate", PLATE));
		waitFor(() -> texts(at.getWindow().getDecorView()).contains("找电梯"));
		assertTrue(texts(at.getWindow().getDecorView()).contains("标记当前位置（停车位置） | 攻城略地，我要一览全貌！ | 找电梯 | 找出口"));
		// At a point with no spot marked, this entry records the current point as the car's spot.
		tap(at.findViewById(R.id.rl_find_car));
		assertEquals("已记录", ShadowToast.getTextOfLatestToast());
		assertEquals("停车位置：B1-A柱", ((TextView) at.findViewById(R.id.tv_car_location)).getText().toString());

		// back at point C: the way from C to the car on the park's map
		ScanOptionActivity atC = start(ScanOptionActivity.class, new Intent().putExtra("point", C).putExtra("parkID", "1").putExtra("plate", PLATE));
		// With a spot marked at A, the same entry at C now offers to find the car.
		assertTrue(texts(atC.getWindow().getDecorView()).contains("现在去找车 | 停车位置：B1-A柱"));
		tap(atC.findViewById(R.id.rl_find_car));
		Intent route = nextStarted();
		// showType is "1" for the route to the car, and the lift route below uses "2".
		assertEquals("1", route.getStringExtra("showType"));
		ParkMapActivity map = start(ParkMapActivity.class, route);
		WebView web = map.findViewById(R.id.webview);
		// The map first loads the page kept in the find-car directory as a file URL.
		assertTrue(new File(shadowOf(web).getLastLoadedUrl().substring("file://".length())).exists());
		// Reporting 100% progress makes the map pass its data to the page as a javascript: URL,
		// which then becomes the last loaded URL.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js.startsWith("javascript:initPage({"));
		// The points carry float coordinates: C is the current point and A is the car.
		assertTrue(js.contains("\"currentPoint\":{\"x\":300.0,\"y\":140.0,\"floor\":\"B1\",\"pointName\":\"C柱\""));
		assertTrue(js.contains("\"carPoint\":{\"x\":100.0,\"y\":100.0,\"floor\":\"B1\",\"pointName\":\"A柱\""));
		// The code list and the default floor come from the kept point data.
		assertTrue(js.contains("\"code\":\"B1-021\"") && js.contains("\"defaultFloor\":\"B1\""));

		// a menu of the park: to the lift from here
		LinearLayout menus = atC.findViewById(R.id.ll_menu_content);
		waitFor(() -> texts(menus).contains("找电梯")); // the menus come with the server's answer
		// The menu item is found by its text, not its position, because the menus are built from
		// the server's list.
		for (int i = 0; i < menus.getChildCount(); i++)
			if (((TextView) menus.getChildAt(i).findViewById(R.id.tv_menu_item)).getText().toString().equals("找电梯"))
				tap(menus.getChildAt(i).findViewById(R.id.ll_menu_item));
		Intent toLift = nextStarted();
		assertEquals("2", toLift.getStringExtra("showType"));
		web = start(ParkMapActivity.class, toLift).findViewById(R.id.webview);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// The lift route also starts from point C.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"showType\":\"2\",\"currentPoint\":{\"x\":300.0,\"y\":140.0,\"floor\":\"B1\",\"pointName\":\"C柱\""));
	}

	@Test
	public void theScannerShowsTheMarkedSpotAndTheSpotPhotoIsTakenShownAndDeleted()
	{
		loginAs(TEL);
		FindCarInfo info = new FindCarInfo();
		info.carPoint = A;
		// No scan here: the spot is saved directly under the user, park 1 as an int, and the
		// plate.
		FindCarHelper.saveFindCarInfo(info, UserConfig.getUserId(), 1, PLATE);
		Scan4FindCarActivity scan = start(Scan4FindCarActivity.class, new Intent().putExtra("parkID", 1).putExtra("plate", PLATE));
		assertEquals("B1-A柱", ((TextView) scan.findViewById(R.id.tv_car_potision)).getText().toString());
		// Deleting clears the saved spot and hides its row.
		tap(scan.findViewById(R.id.tv_delete));
		assertEquals("车位信息已删除", ShadowToast.getTextOfLatestToast());
		assertNull(FindCarHelper.getFindCarInfo(UserConfig.getUserId(), 1, PLATE));
		assertEquals(View.INVISIBLE, scan.findViewById(R.id.rl_car_potision).getVisibility());

		// a photo of the spot instead
		tap(scan.findViewById(R.id.btn_cut));
		Intent toCamera = nextStarted();
		CameraActivity camera = start(CameraActivity.class, toCamera);
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.camera_surfaceview)).getHolder());
		tap(camera.findViewById(R.id.btn_take_pic));
		// The screen finishes right after the shutter tap, and the photo file is at the path
		// FindCarHelper gives for this user.
		assertTrue(camera.isFinishing());
		String path = FindCarHelper.getPhotoPath(UserConfig.getUserId());
		assertTrue(new File(path).exists());

		// kept: shown the next time, until deleted
		camera = start(CameraActivity.class, toCamera);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_photo).getVisibility());
		// Deleting removes the path record and the file and shows the shutter button again.
		tap(camera.findViewById(R.id.tv_delete));
		assertNull(FindCarHelper.getPhotoPath(UserConfig.getUserId()));
		assertFalse(new File(path).exists());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_take_pic).getVisibility());
	}

	@Test
	public void findCarRefusalsAndFallbacks()
	{
		HomeFragment home = mainScreen();
		synchronized (server.state)
		{
			// A second plate for the same user, which the scan below uses with park 5.
			server.state.bind(server.state.userByTel(TEL).userID, "豫A88888", 1, 0);
		}
		// a point of park 1 scanned for the car in park 5
		home.onActivityResult(HomeFragment.REQUEST_FIND_CAR_SCAN, Activity.RESULT_OK, scan(code(1), 5, "豫A88888"));
		waitFor(() -> "不是本车场的二维码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());

		// at the marked point itself; elsewhere before the park's map is there
		tap(start(ScanOptionActivity.class, new Intent().putExtra("point", A).putExtra("parkID", "1").putExtra("plate", PLATE)).findViewById(R.id.rl_find_car));
		tap(start(ScanOptionActivity.class, new Intent().putExtra("point", A).putExtra("parkID", "1").putExtra("plate", PLATE)).findViewById(R.id.rl_find_car));
		assertEquals("您的爱车就在当前位置", ShadowToast.getTextOfLatestToast());
		// At C, with the park's map not counted as downloaded, the route is refused and no screen
		// starts.
		tap(start(ScanOptionActivity.class, new Intent().putExtra("point", C).putExtra("parkID", "1").putExtra("plate", PLATE)).findViewById(R.id.rl_find_car));
		assertEquals("地图未下载，请到网络通畅的地方重试", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// a park without an in-park map offers only the overview
		ScanOptionActivity other = start(ScanOptionActivity.class, new Intent().putExtra("point", A).putExtra("parkID", "5").putExtra("plate", "豫A88888"));
		// Park 5's menu lists only the overview entry once the server's menus arrive.
		waitFor(() -> ((LinearLayout) other.findViewById(R.id.ll_menu_content)).getChildCount() > 0);
		assertTrue(texts(other.findViewById(R.id.ll_menu_content)).equals("攻城略地，我要一览全貌！ | "));

		// a page download that is not the announced one is dropped and the main screen told
		List<String> told = new ArrayList<>();
		LocalBroadcastManager.getInstance(home.getActivity()).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				told.add(intent.getAction());
			}
		}, new IntentFilter("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL"));
		MapVersion version = new MapVersion();
		// The saved version names a page checksum that the bytes saved below do not match.
		version.page_md5 = "0123456789abcdef0123456789abcdef";
		version.page_url = server.url() + "/files/findcar/page.zip";
		FindCarHelper.saveMapVersion(version, "1");
		File zip = new File(FindCarHelper.getFindCarDir(), "map.zip");
		zip.delete(); // the storage outlives a test
		// The failed check empties the saved page checksum, deletes the zip and leaves the map not
		// downloaded.
		FindCarHelper.saveMapZip("broken".getBytes(), "1");
		assertEquals("", FindCarHelper.getMapVersion("1").page_md5);
		assertFalse(zip.exists());
		assertFalse(FindCarHelper.isMapDownloaded("1"));
		// The failure broadcast is delivered asynchronously, and exactly one is expected.
		waitFor(() -> told.size() == 1);
	}
}
