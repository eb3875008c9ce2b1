// Stand-in for the Baidu map SDK's overlayutil.OverlayManager: puts a group of markers on the map and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<>();
	private final List<LatLng> points = new ArrayList<>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	protected abstract List<MarkerOptions> getOverlayOptions(List<LatLng> points);

	public final void addToMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		points.clear();
		for (MarkerOptions options : getOverlayOptions(points)) {
			markers.add(baiduMap.addOverlay(options));
		}
	}

	// Centres on the markers and takes the largest zoom at which a 1080 px wide screen still holds them.
	public void zoomToSpan() {
		if (points.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
		float zoom = (float) Math.floor(18 + Math.log(1080 / (span * 111000)) / Math.log(2));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}
}
