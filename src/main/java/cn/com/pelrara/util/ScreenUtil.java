/*
 * Measures the status bar and title bar heights in pixels; the title bar height is the content
 * view's top in the window minus the status bar height.
 */
package cn.com.pelrara.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

/**
 * 状态栏、标题栏高度
 */
public class ScreenUtil {

	/** 状态栏高度(px)：取系统的status_bar_height，取不到时用窗口可见区域的顶部 */
	public static int getStatusBarHeight(Activity activity) {
		// getIdentifier returns 0 when the platform has no such dimension, which selects the
		// visible-frame fallback.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return activity.getResources().getDimensionPixelSize(id);
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/** 标题栏高度(px)：内容区在窗口中的顶部减去状态栏高度，无标题栏时为0 */
	public static int getTitleBarHeight(Activity activity) {
		View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int[] location = new int[2];
		content.getLocationInWindow(location);
		// Clamped at 0, so a window without a title bar, or a content view still at the top, never
		// yields a negative height.
		return Math.max(0, location[1] - getStatusBarHeight(activity));
	}
}
