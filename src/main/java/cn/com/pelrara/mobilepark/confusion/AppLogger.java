/*
 * Wraps android.util.Log at info, debug and error level; String.valueOf turns a null message, and
 * in log also a null tag, into the text "null".
 */
package cn.com.pelrara.mobilepark.confusion;

import android.util.Log;

/**
 * 日志工具类
 */
public class AppLogger {

	public static void log(Object tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
