// Stand-in for the Baidu map SDK's BaiduMap: keeps the status, layers and listeners the app sets; markers go to the MapView.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	OnMapClickListener mapClickListener;
	OnMapLoadedCallback mapLoadedCallback;
	OnMapTouchListener mapTouchListener;
	OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	boolean loaded;
	private boolean changeHeard;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions can be drawn here, since any other OverlayOptions fails the cast; the
		// SDK's addOverlay draws each kind and returns an Overlay.
		Marker marker = new Marker(mapView, (MarkerOptions) options);
		mapView.addMarker(marker);
		return marker;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	// The map moves at once; the listener hears of it on the main looper, as from the SDK's render thread: once for the
	// changes made in one go, and nothing before the map is loaded (it opens at the status set by then).
	private void changeStatus(MapStatusUpdate update) {
		status = update.applyTo(status, getMinZoomLevel(), getMaxZoomLevel());
		mapView.requestLayout();
		if (!loaded || changeHeard) {
			return;
		}
		changeHeard = true;
		mainHandler.post(() -> {
			changeHeard = false;
			MapStatus changed = status;
			if (statusChangeListener != null) {
				statusChangeListener.onMapStatusChangeStart(changed);
				statusChangeListener.onMapStatusChange(changed);
				statusChangeListener.onMapStatusChangeFinish(changed);
			}
		});
	}

	public float getMinZoomLevel() {
		return 4;
	}

	public float getMaxZoomLevel() {
		return 21;
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * Only stored: no tiles are drawn, so map type and traffic change nothing on screen, as they
	 * would with the SDK.
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Only kept: no my-location dot is drawn, unlike the SDK, which shows it once the layer is
	 * enabled.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
