// Stand-in for Umeng analytics' MobclickAgent: nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void reportError(Context context, String error) {
	}
}
