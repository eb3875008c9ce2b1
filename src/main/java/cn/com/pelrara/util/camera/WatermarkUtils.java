/*
 * Composes a new ARGB bitmap from a source image, an optional centered watermark image and
 * optional bottom-right text; src and watermark are only read, never drawn into.
 */
package cn.com.pelrara.util.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片加水印
 */
public class WatermarkUtils {

	/**
	 * 返回加了水印的新图：水印图画在正中(比原图宽时缩到原图宽)，文字(可为空)画在右下角
	 */
	public static Bitmap addWatermark(Bitmap src, Bitmap watermark, String text) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		if (watermark != null && watermark.getWidth() > 0) {
			// Only shrinks: a 2000 px wide watermark on a 1000 px image gets scale 0.5 and is
			// drawn 1000 px wide at half its height; narrower watermarks keep their size.
			float scale = Math.min(1f, (float) w / watermark.getWidth());
			// The scaled height is at least 1 because createScaledBitmap rejects zero dimensions.
			Bitmap mark = scale < 1f ? Bitmap.createScaledBitmap(watermark, w, Math.max(1, (int) (watermark.getHeight() * scale)), true) : watermark;
			canvas.drawBitmap(mark, (w - mark.getWidth()) / 2f, (h - mark.getHeight()) / 2f, null);
		}
		if (text != null && text.length() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			// Text size follows the image width, w/30 but never below 12 px; a 1200 px wide image
			// gets 40 px text.
			paint.setTextSize(Math.max(12, w / 30f));
			// The text's right end sits half a text size from the right border and its baseline
			// half a text size above the bottom.
			canvas.drawText(text, w - paint.measureText(text) - paint.getTextSize() / 2, h - paint.getTextSize() / 2, paint);
		}
		return result;
	}
}
