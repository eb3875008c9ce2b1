/*
 * Detects single-finger drag and fling on raw MotionEvents and reports them to an
 * OnGestureListener. A VelocityTracker is obtained on down, fed every move, and recycled on up or
 * cancel. Up also checks the release speed, and isScaling is always false here.
 */
package cn.com.pelrara.util.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single pointer drag and fling: a drag starts once the finger moves past the touch slop, and a
 * release faster than the minimum fling velocity reports a fling.
 */
public class BaseGestureDetector implements GestureDetector {

	protected OnGestureListener gestureListener;
	/**
	 * Last position reported to the listener; it only moves once dragging has started, so the slop
	 * is measured from the down point.
	 */
	float lastX;
	float lastY;
	final float touchSlop;
	final float minimumVelocity;
	private VelocityTracker velocityTracker;
	private boolean dragging;

	public BaseGestureDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		gestureListener = listener;
	}

	/**
	 * Reads the first pointer; these accessors are the only place the position is taken from.
	 */
	float getActivePointerX(MotionEvent event) {
		return event.getX();
	}

	float getActivePointerY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean isDragging() {
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				lastX = getActivePointerX(event);
				lastY = getActivePointerY(event);
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				float x = getActivePointerX(event);
				float y = getActivePointerY(event);
				float dx = x - lastX;
				float dy = y - lastY;
				if (!dragging) {
					// For example, 6 px right and 8 px down is 10 px; with a slop of 8 the drag
					// starts, and the first onDrag receives the whole 10 px.
					dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (dragging) {
					gestureListener.onDrag(dx, dy);
					lastX = x;
					lastY = y;
				}
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (dragging && velocityTracker != null) {
					lastX = getActivePointerX(event);
					lastY = getActivePointerY(event);
					velocityTracker.addMovement(event);
					// Velocity in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity();
					float vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
						// The velocity is passed negated, and the listener receives it as is.
						gestureListener.onFling(lastX, lastY, -vx, -vy);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Up falls through to here as well, so the tracker is released and dragging is
				// cleared on both up and cancel.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				dragging = false;
				break;
		}
		// Always claims the event.
		return true;
	}
}
