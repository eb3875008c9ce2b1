// Stand-in for the Baidu map SDK's overlayutil.DrivingRouteOverlay: a marker at the start, at each step entrance and at the end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	protected List<MarkerOptions> getOverlayOptions(List<LatLng> points) {
		List<MarkerOptions> list = new ArrayList<>();
		if (routeLine == null) {
			return list;
		}
		points.add(routeLine.getStarting().getLocation());
		for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
			points.add(step.getEntrance().getLocation());
		}
		points.add(routeLine.getTerminal().getLocation());
		// Only markers are made here, with system icons; the real DrivingRouteOverlay also draws
		// the route itself as a polyline.
		for (int i = 0; i < points.size(); i++) {
			int icon = i == 0 ? android.R.drawable.star_on : i == points.size() - 1 ? android.R.drawable.star_off : android.R.drawable.presence_online;
			list.add(new MarkerOptions().position(points.get(i)).zIndex(10).icon(BitmapDescriptorFactory.fromResource(icon)));
		}
		return list;
	}

	// The route's own markers take no action of their own on a click.
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
