package cn.com.pelrara.util.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * Detects drag, fling and scale gestures from touch events and reports them
 * to an {@link OnGestureListener}.
 */
public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent ev);
	public void setOnGestureListener(OnGestureListener listener);
	/**
	 * ScalingGestureDetector answers this from its ScaleGestureDetector.
	 */
	public boolean isScaling();
	public boolean isDragging();
}
