/*
 * Adds zoom, pan and fling to an ImageView by setting its image matrix. baseMatrix fits the
 * drawable centred in the view, and suppMatrix accumulates the user's scale and translation. Every
 * change goes through applyMatrix, which clamps suppMatrix so the image stays in bounds, then sets
 * base followed by supp on the view. Touches go to a tap detector and to the scale/drag detector,
 * whose callbacks onDrag, onScale and onFling edit suppMatrix. A layout or drawable change
 * rebuilds baseMatrix and resets the user's zoom.
 */
package cn.com.pelrara.util.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import cn.com.pelrara.util.view.photoview.gestures.GestureDetectorFactory;
import cn.com.pelrara.util.view.photoview.gestures.OnGestureListener;

/**
 * 让ImageView支持双指缩放(1到3倍)、拖动、快速滑动，以及点按图片内外的回调
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix shared by getDisplayRect and applyMatrix; applyMatrix refills it after
	 * measuring.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final cn.com.pelrara.util.view.photoview.gestures.GestureDetector scaleDragDetector;
	private final GestureDetector tapDetector;
	private OnPhotoTapListener photoTapListener;
	/**
	 * Size and drawable the base matrix was last built for; onGlobalLayout compares the view
	 * against them.
	 */
	private int lastWidth, lastHeight;
	private Drawable lastDrawable;
	/**
	 * The running fling task; replacing it or setting it to null makes the old task stop on its
	 * next frame.
	 */
	private Runnable fling;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scaleDragDetector = GestureDetectorFactory.createGestureDetector(imageView.getContext(), this);
		tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				handleTap(e.getX(), e.getY());
				return true;
			}
		});
		// At construction the view may not be laid out yet, so width or height can be 0; the base
		// then stays identity until onGlobalLayout sees the real size.
		updateBaseMatrix();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	private void handleTap(float x, float y) {
		if (photoTapListener == null) {
			return;
		}
		RectF rect = getDisplayRect();
		if (rect != null && rect.contains(x, y)) {
			// Coordinates are relative to the displayed image, so left 100 and width 800 with a
			// tap at x 500 give 0.5.
			photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
		} else {
			photoTapListener.onOutsidePhotoTap();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new finger down cancels any running fling.
			fling = null;
		}
		tapDetector.onTouchEvent(event);
		scaleDragDetector.onTouchEvent(event);
		// The touch is always consumed so the detectors see the whole gesture.
		return true;
	}

	@Override
	public void onGlobalLayout() {
		if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight || imageView.getDrawable() != lastDrawable) {
			updateBaseMatrix();
		}
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Translation is skipped while a scale is in progress.
		if (!scaleDragDetector.isScaling()) {
			suppMatrix.postTranslate(dx, dy);
			applyMatrix();
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// For example, current scale 2.5 and factor 1.5 give 3.75, which is clamped to 3, so the
		// matrix is scaled by 1.2 about the focus point.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		final OverScroller scroller = new OverScroller(imageView.getContext());
		// Scroller coordinates are offsets from the current position. minX is how far the image
		// can move left before its right edge meets the view's right edge, and maxX how far it can
		// move right before its left edge reaches 0. A 1000 px view and a rect from -500 to 1500
		// give -500 and 500; Y works the same way.
		int minX = (int) Math.min(0, imageView.getWidth() - rect.right);
		int maxX = (int) Math.max(0, -rect.left);
		int minY = (int) Math.min(0, imageView.getHeight() - rect.bottom);
		int maxY = (int) Math.max(0, -rect.top);
		// The detector already negates the velocity, so negating it again moves the image the way
		// the finger went.
		scroller.fling(0, 0, (int) -velocityX, (int) -velocityY, minX, maxX, minY, maxY);
		fling = new Runnable() {
			int lastX, lastY;

			@Override
			public void run() {
				if (fling != this || !scroller.computeScrollOffset()) {
					return;
				}
				// Applies only the step since the previous frame, then reposts itself each
				// animation frame until the scroller finishes.
				suppMatrix.postTranslate(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
				lastX = scroller.getCurrX();
				lastY = scroller.getCurrY();
				applyMatrix();
				imageView.postOnAnimation(this);
			}
		};
		imageView.postOnAnimation(fling);
	}

	/** 基础矩阵：图片按比例缩放后居中放进视图 */
	private void updateBaseMatrix() {
		Drawable d = imageView.getDrawable();
		lastDrawable = d;
		lastWidth = imageView.getWidth();
		lastHeight = imageView.getHeight();
		baseMatrix.reset();
		// Leaves the identity matrix when the drawable or the view has no size yet.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && lastWidth > 0 && lastHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, lastWidth, lastHeight), Matrix.ScaleToFit.CENTER);
		}
		// Any zoom or pan is discarded along with the old base.
		suppMatrix.reset();
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		// Maps the drawable's own bounds through base and then supp to get where it is drawn in
		// view coordinates; the result is null when there is no drawable.
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** 拖动不越界：图比视图小的方向居中，大的方向边缘不离开视图边缘 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// The correction is posted onto suppMatrix itself, so later gestures start from the
			// clamped position.
			suppMatrix.postTranslate(boundDelta(rect.left, rect.right, imageView.getWidth()),
					boundDelta(rect.top, rect.bottom, imageView.getHeight()));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private static float boundDelta(float start, float end, int viewSize) {
		if (end - start <= viewSize) {
			// When the image fits, it is shifted to the centre, e.g. a 1000 px view with an image
			// spanning 0 to 600 gives 200.
			return (viewSize - (end - start)) / 2 - start;
		}
		// When the image is larger than the view, a gap at the start or end is pulled back to the
		// edge; the result is 0 when both edges already lie outside.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	public interface OnPhotoTapListener {
		/** x、y为点按处在图片中的相对位置(0到1) */
		void onPhotoTap(View view, float x, float y);

		void onOutsidePhotoTap();
	}
}
