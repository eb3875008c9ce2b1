// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom, or a whole new status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(MapStatus status, LatLng target, float zoom) {
		this.status = status;
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus old, float minZoom, float maxZoom) {
		MapStatus base = status != null ? status : old;
		float z = Float.isNaN(zoom) ? base.zoom : zoom;
		return new MapStatus(target != null ? target : base.target, Math.max(minZoom, Math.min(maxZoom, z)), base.overlook);
	}
}
