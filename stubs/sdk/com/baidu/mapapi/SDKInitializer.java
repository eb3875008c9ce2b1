// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map needs no engine, key check or native library.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
	public static void initialize(Context context) {
	}
}
