/*
 * Reads the display size in pixels and derives the long-to-short side ratio used to choose camera
 * sizes.
 */
package cn.com.pelrara.util.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 预览区尺寸
 */
public class CameraUtils {

	/** 屏幕宽高(px)，预览区铺满屏幕 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/** 预览比例 = 屏幕长边/短边，用来挑选相同比例的预览和照片尺寸 */
	public static float getPreviewRate(Context context) {
		Point size = getScreenSize(context);
		// Dividing the longer side by the shorter makes the ratio independent of orientation:
		// 1080x1920 and 1920x1080 both give about 1.777.
		return (float) Math.max(size.x, size.y) / Math.min(size.x, size.y);
	}
}
