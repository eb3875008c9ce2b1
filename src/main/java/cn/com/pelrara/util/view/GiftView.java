/*
 * View that plays a GIF raw resource through android.graphics.Movie, falling back to a still
 * bitmap when Movie cannot decode it, and draws either one scaled to fit and centered.
 * setMovieResource decodes and restarts; onDraw derives the frame time from uptime since
 * movieStart and requests another draw each frame while not stopped. setStop freezes on the last
 * computed frame time, and setMovieStart resumes by resetting the start.
 */
package cn.com.pelrara.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放gif动画(raw资源)，等比缩放居中铺在视图里。setStop停在当前帧，setMovieStart从头再播
 * (系统解不出动画时显示第一帧)
 */
public class GiftView extends View {

	private Movie movie;
	private Bitmap still;
	/** 开始播放的时刻(uptime毫秒)，0 表示下一次绘制时开始 */
	private long movieStart;
	private boolean stopped;
	/**
	 * Frame time in milliseconds within one loop, kept so a stopped view keeps drawing the same
	 * frame.
	 */
	private int stopTime;

	public GiftView(Context context) {
		super(context);
	}

	public GiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		movie = null;
		still = null;
		try (InputStream in = getResources().openRawResource(resId)) {
			movie = Movie.decodeStream(in);
		} catch (Throwable e) {
			movie = null;
		}
		// A Movie with zero width is treated as a failed decode.
		if (movie == null || movie.width() <= 0) {
			movie = null;
			// The resource is opened again because the first stream was consumed and closed by the
			// Movie attempt.
			try (InputStream in = getResources().openRawResource(resId)) {
				still = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				still = null;
			}
		}
		// Start 0 makes the next onDraw take the current uptime as the start.
		setMovieStart(0L);
	}

	public void setMovieStart(long start) {
		movieStart = start;
		stopped = false;
		invalidate();
	}

	/**
	 * Does not invalidate; the next draw shows the frame at stopTime and schedules no further
	 * draw.
	 */
	public void setStop() {
		stopped = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int h = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		if (w <= 0 || h <= 0) {
			return;
		}
		// Uniform fit: a 200x100 GIF in a 400x400 view scales by min(2, 4) = 2 and is shifted 100
		// px down to center it.
		float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
		canvas.save();
		canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		canvas.scale(scale, scale);
		if (movie != null) {
			if (!stopped) {
				long now = SystemClock.uptimeMillis();
				if (movieStart == 0) {
					movieStart = now;
				}
				// A zero duration is replaced by 1000 ms so the modulo never divides by zero.
				int duration = movie.duration() > 0 ? movie.duration() : 1000;
				stopTime = (int) ((now - movieStart) % duration);
				// Invalidating from inside onDraw keeps the animation running for as long as the
				// view is drawn and not stopped.
				invalidate();
			}
			movie.setTime(stopTime);
			movie.draw(canvas, 0, 0);
		} else {
			canvas.drawBitmap(still, 0, 0, null);
		}
		canvas.restore();
	}
}
