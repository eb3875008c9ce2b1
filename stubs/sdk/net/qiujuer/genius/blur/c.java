// Stand-in for the Genius blur helper (net.qiujuer.genius.blur): a box blur of the given radius, in Java.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public final class c {
	// Blurs rows, then columns; with reuse the input bitmap (if mutable) takes the result, else a new one does.
	public static Bitmap c(Bitmap original, int radius, boolean reuse) {
		int w = original.getWidth();
		int h = original.getHeight();
		int[] pixels = new int[w * h];
		original.getPixels(pixels, 0, w, 0, 0, w, h);
		pass(pixels, w, h, 1, w, radius);
		pass(pixels, h, w, w, 1, radius);
		Bitmap out = reuse && original.isMutable() ? original : original.copy(Bitmap.Config.ARGB_8888, true);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	// Averages each of `lines` lines of `len` pixels (step apart; lines lineStep apart) over a sliding window of 2r+1.
	private static void pass(int[] px, int len, int lines, int step, int lineStep, int r) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				line[i] = px[base + i * step];
			}
			long[] sum = new long[4];
			int n = 0;
			for (int k = 0; k <= Math.min(len - 1, r); k++, n++) {
				add(sum, line[k], 1);
			}
			for (int i = 0; i < len; i++) {
				px[base + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16 | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
				if (i + r + 1 < len) {
					add(sum, line[i + r + 1], 1);
					n++;
				}
				if (i - r >= 0) {
					add(sum, line[i - r], -1);
					n--;
				}
			}
		}
	}

	private static void add(long[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * ((p >> 16) & 0xff);
		sum[2] += sign * ((p >> 8) & 0xff);
		sum[3] += sign * (p & 0xff);
	}
}
