// Stand-in for the Baidu navigation SDK's BaiduNaviCommonModule: the guidance module, working as BNRouteGuideManager does.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public final class BaiduNaviCommonModule {
	private final Activity activity;
	private final BNRouteGuideManager.OnNavigationListener listener;
	private View view;

	BaiduNaviCommonModule(Activity activity, BNRouteGuideManager.OnNavigationListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void onCreate() {
		view = BNRouteGuideManager.getInstance().onCreate(activity, listener);
	}

	public View getView() {
		return view;
	}

	// The module handles no keys, and says so under "module.ret".
	public void setModuleParams(int action, Bundle params) {
		// The action is ignored and every call answers false, unlike the SDK's module, which sets
		// this flag by whether it used the key.
		params.putBoolean("module.ret", false);
	}

	public void onStart() {
		BNRouteGuideManager.getInstance().onStart();
	}

	public void onResume() {
		BNRouteGuideManager.getInstance().onResume();
	}

	public void onPause() {
		BNRouteGuideManager.getInstance().onPause();
	}

	public void onStop() {
		BNRouteGuideManager.getInstance().onStop();
	}

	public void onBackPressed(boolean fromNavigation) {
		BNRouteGuideManager.getInstance().onBackPressed(fromNavigation);
	}

	public void onConfigurationChanged(Configuration config) {
		BNRouteGuideManager.getInstance().onConfigurationChanged(config);
	}

	public void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
	}
}
