// Stand-in for the Baidu navigation SDK's BNRouteGuideManager: a blank guidance view; leaving it ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class BNRouteGuideManager {
	private static final BNRouteGuideManager instance = new BNRouteGuideManager();
	private OnNavigationListener listener;
	private List<CustomizedLayerItem> layerItems = new ArrayList<>();
	private boolean layerShown;

	public interface OnNavigationListener {
		void onNaviGuideEnd();

		void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
	}

	public static class CustomizedLayerItem {
		final double longitude;
		final double latitude;
		final BNRoutePlanNode.CoordinateType coordinateType;
		final Drawable icon;
		final int alignType;

		public CustomizedLayerItem(double longitude, double latitude, BNRoutePlanNode.CoordinateType coordinateType, Drawable icon,
				int alignType) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.coordinateType = coordinateType;
			this.icon = icon;
			this.alignType = alignType;
		}
	}

	public static BNRouteGuideManager getInstance() {
		return instance;
	}

	public View onCreate(Activity activity, OnNavigationListener listener) {
		this.listener = listener;
		return new FrameLayout(activity);
	}

	/**
	 * The items are only stored and never drawn, unlike the real manager, which shows them on the
	 * guidance map once the layer is shown.
	 */
	public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
		layerItems = items;
	}

	public void showCustomizedLayer(boolean show) {
		layerShown = show;
	}

	// Back ends the guidance; the end is reported on the main looper.
	public void onBackPressed(boolean fromNavigation) {
		final OnNavigationListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onNaviGuideEnd());
		}
	}

	// Nothing runs in the background of the blank guidance view.
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onConfigurationChanged(Configuration config) {
	}

	public void onDestroy() {
		listener = null;
	}
}
