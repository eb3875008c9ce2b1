// Stand-in for the Baidu search SDK's RoutePlanSearch: a driving route is the straight line from start to end, as one step.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public final class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result;
		if (option.from == null || option.to == null) {
			result = new DrivingRouteResult();
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			LatLng a = option.from.location;
			LatLng b = option.to.location;
			RouteNode start = RouteNode.location(a);
			RouteNode end = RouteNode.location(b);
			// The SDK returns road steps from its service, but this stub gives a flat estimate at
			// 111000 m per degree, with longitude scaled by the cosine of the start latitude; for
			// example, 0.01° due north makes dy 1110, dx 0, so the step reads 直行1110米，到达终点.
			double dy = (b.latitude - a.latitude) * 111000;
			double dx = (b.longitude - a.longitude) * 111000 * Math.cos(Math.toRadians(a.latitude));
			String text = "直行" + Math.round(Math.hypot(dx, dy)) + "米，到达终点";
			DrivingRouteLine line = new DrivingRouteLine(start, end,
					Collections.singletonList(new DrivingRouteLine.DrivingStep(start, text)));
			result = new DrivingRouteResult(Collections.singletonList(line));
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}
}
