// Stand-in for the Baidu map SDK's MapStatus: centre, zoom and overlook of the map, and the area shown.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final float overlook;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
		// Half a nominal 1080 px screen, at the degrees per pixel of this zoom.
		double half = 540 / MapView.pixelsPerDegree(zoom);
		// A square in degrees, not the view's real size and shape as with the SDK; at zoom 18 half
		// is 540 / 111000, about 0.0049.
		bound = new LatLngBounds(new LatLng(target.latitude - half, target.longitude - half),
				new LatLng(target.latitude + half, target.longitude + half));
	}

	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float overlook;

		public Builder(MapStatus status) {
			target = status.target;
			zoom = status.zoom;
			overlook = status.overlook;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder overlook(int overlook) {
			this.overlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, overlook);
		}
	}
}
