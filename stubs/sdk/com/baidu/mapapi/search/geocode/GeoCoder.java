// Stand-in for the Baidu search SDK's GeoCoder: any point lies in the city that the system property "stub.location.city" names (default 郑州市).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public final class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.getAddressDetail().city = System.getProperty("stub.location.city", "郑州市");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
