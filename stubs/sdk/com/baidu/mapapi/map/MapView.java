// Stand-in for the Baidu map SDK's MapView: a plain view that holds one image view per marker, placed around the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {
	private final BaiduMap map;
	private boolean loaded;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing is rendered in the background, so there is nothing to pause or resume.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		removeAllViews();
	}

	// At zoom 18 one pixel is about one metre, and each zoom level halves that.
	static double pixelsPerDegree(float zoom) {
		return 111000 * Math.pow(2, zoom - 18);
	}

	// Markers are kept in z order: a higher zIndex is drawn later, on top.
	void addMarker(final Marker marker) {
		int index = 0;
		while (index < getChildCount() && ((Marker) getChildAt(index).getTag()).zIndex <= marker.zIndex) {
			index++;
		}
		marker.view.setOnClickListener(v -> {
			if (map.markerClickListener != null) {
				map.markerClickListener.onMarkerClick(marker);
			}
		});
		addView(marker.view, index);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!loaded) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(() -> {
				map.loaded = true;
				if (map.mapLoadedCallback != null) {
					map.mapLoadedCallback.onMapLoaded();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
	}

	// A marker's image stands centred above its point.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double scale = pixelsPerDegree(map.status.zoom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LatLng p = ((Marker) child.getTag()).position;
			// One linear scale serves both axes, with no Mercator stretch as on the SDK's map, so
			// markers far from the centre stray from their true places.
			int x = (r - l) / 2 + (int) ((p.longitude - map.status.target.longitude) * scale);
			int y = (b - t) / 2 - (int) ((p.latitude - map.status.target.latitude) * scale);
			child.layout(x - child.getMeasuredWidth() / 2, y - child.getMeasuredHeight(), x + (child.getMeasuredWidth() + 1) / 2, y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.mapTouchListener != null) {
			map.mapTouchListener.onTouch(event);
		}
		// Any lift of a finger counts as a click and a drag never pans, whereas the SDK pans on
		// drags and clicks only on taps.
		if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null) {
			double scale = pixelsPerDegree(map.status.zoom);
			map.mapClickListener.onMapClick(new LatLng(map.status.target.latitude - (event.getY() - getHeight() / 2f) / scale,
					map.status.target.longitude + (event.getX() - getWidth() / 2f) / scale));
		}
		return super.onTouchEvent(event);
	}
}
