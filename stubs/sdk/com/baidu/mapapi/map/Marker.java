// Stand-in for the Baidu map SDK's Marker: shown as an image view (tagged with this marker) inside the MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	final LatLng position;
	final int zIndex;
	private final Bundle extraInfo;
	final ImageView view;
	private final MapView mapView;

	Marker(MapView mapView, MarkerOptions options) {
		this.mapView = mapView;
		position = options.position;
		zIndex = options.zIndex;
		extraInfo = options.extraInfo;
		view = new ImageView(mapView.getContext());
		// A marker without an icon shows an empty image here; the SDK refuses one.
		if (options.icon != null && options.icon.bitmap != null) {
			view.setImageBitmap(options.icon.bitmap);
		} else if (options.icon != null) {
			view.setImageResource(options.icon.resId);
		}
		view.setTag(this);
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		mapView.removeView(view);
	}
}
