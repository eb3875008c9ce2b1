// Stand-in for the Baidu navigation SDK's BaiduNaviManager: the engine is ready once initialised, and a route with a start and an end is planned at once.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Context context, String sdcardRootPath, String appFolderName) {
		inited = true;
	}

	public void uninit() {
		inited = false;
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGuide,
			final RoutePlanListener listener) {
		final boolean planned = inited && nodes != null && nodes.size() >= 2;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (planned) {
				listener.onJumpToNavigator();
			} else {
				listener.onRoutePlanFailed();
			}
		});
		return planned;
	}
}
