// Stand-in for the Baidu location SDK's LocationClient: reports the place the system properties "stub.location.lat",
// "stub.location.lng" (BD09LL), "stub.location.province", "stub.location.city" and "stub.location.district" give
// (default: Zhengzhou), on the main looper, once on start and on each request, and every scan span of 1 s or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private int scanSpan;
	private boolean started;
	private final Runnable periodicReport = new Runnable() {
		@Override
		public void run() {
			report();
			if (started && scanSpan >= 1000) {
				mainHandler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	// As in the SDK, later changes to the option count only once it is set again.
	public void setLocOption(LocationClientOption option) {
		this.option = new LocationClientOption();
		this.option.coorType = option.coorType;
		this.option.needAddress = option.needAddress;
		scanSpan = option.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			mainHandler.post(periodicReport);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(periodicReport);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Only 0 or 1 comes back here; the SDK also answers 2 when no listener is registered and 6
	 * when requests come too close together.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(() -> report());
		return 0;
	}

	private void report() {
		if (!started) {
			return;
		}
		BDLocation loc = new BDLocation();
		loc.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "34.7579")));
		loc.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "113.6655")));
		loc.radius = 30f;
		if (option.needAddress) {
			loc.province = System.getProperty("stub.location.province", "河南省");
			loc.city = System.getProperty("stub.location.city", "郑州市");
			loc.district = System.getProperty("stub.location.district", "金水区");
			loc.addrStr = "中国" + loc.province + loc.city + loc.district;
		}
		// Any other type, bd09 Mercator too, gets the BD09LL point unchanged here, while the SDK
		// gives each type its own coordinates.
		if ("gcj02".equalsIgnoreCase(option.coorType)) {
			loc = getBDLocationInCoorType(loc, "bd09ll2gcj");
		}
		for (BDLocationListener l : new ArrayList<>(listeners)) {
			l.onReceiveLocation(loc);
		}
	}

	// "bd09ll2gcj" turns a BD09LL point into GCJ02 (Baidu's published inverse of its offset); other types are left as they are.
	public static BDLocation getBDLocationInCoorType(BDLocation from, String type) {
		BDLocation to = new BDLocation();
		to.radius = from.radius;
		to.province = from.province;
		to.city = from.city;
		to.district = from.district;
		to.addrStr = from.addrStr;
		double lat = from.getLatitude();
		double lng = from.getLongitude();
		if ("bd09ll2gcj".equals(type)) {
			double x = lng - 0.0065;
			double y = lat - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
			lng = z * Math.cos(theta);
			lat = z * Math.sin(theta);
		}
		to.setLatitude(lat);
		to.setLongitude(lng);
		return to;
	}
}
