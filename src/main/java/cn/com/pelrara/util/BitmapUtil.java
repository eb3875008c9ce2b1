/*
 * Draws a view into a new bitmap, and makes rotated copies of bitmaps.
 */
package cn.com.pelrara.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * 视图截图与图片旋转
 */
public class BitmapUtil {

	/** 把视图按当前大小画成位图(未布局时先按自身内容测量布局) */
	public static Bitmap fromView(View view) {
		// A view that has not been laid out has size 0, so it is measured with UNSPECIFIED specs,
		// which gives its own content size, and laid out at the origin before drawing.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Math.max(1, …) keeps createBitmap from being given a 0 width or height when the view
		// still measures 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 按角度顺时针旋转，返回新位图 */
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For angles that are not multiples of 90°, the new bitmap grows to fit the rotated image,
		// and filter true smooths the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
