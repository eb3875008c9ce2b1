// Stand-in for the Baidu navigation SDK's NaviModuleFactory.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public final class NaviModuleFactory {
	private static final NaviModuleFactory instance = new NaviModuleFactory();

	public static NaviModuleFactory getNaviModuleManager() {
		return instance;
	}

	public BaiduNaviCommonModule getNaviCommonModule(int moduleType, Activity activity, int layoutType,
			BNRouteGuideManager.OnNavigationListener listener) {
		// Both moduleType and layoutType are ignored here, unlike the SDK.
		return new BaiduNaviCommonModule(activity, listener);
	}
}
