/*
 * Extends the base detector so drag coordinates follow one tracked finger among several.
 * onTouchEvent updates the tracked pointer id and index on each event, then delegates to the
 * superclass, which reads positions through getActivePointerX and getActivePointerY.
 */
package cn.com.pelrara.util.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import cn.com.pelrara.util.view.photoview.MotionEventHelper;

@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector {
	
	private static final int INVALID_POINTER_ID = -1;
	private int activePointerId = INVALID_POINTER_ID;
	private int activePointerIndex = 0;
	
	public MultiPointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getActivePointerX(MotionEvent event) {
		// An invalid stored index, such as -1 from findPointerIndex, throws here, and the primary
		// pointer's X is returned instead.
		try {
			return event.getX(activePointerIndex);
		}
		catch (Exception e) {
			return event.getX();
		}
	}
	
	@Override
	float getActivePointerY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		}
		catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				break;
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;
				break;
			
			case MotionEvent.ACTION_POINTER_UP:
				int pointerIndex = MotionEventHelper.getPointerIndex(event.getAction());
				int pointerId = event.getPointerId(pointerIndex);
				// If the tracked finger lifts, tracking moves to index 1 when index 0 lifted,
				// otherwise to index 0, and lastX/lastY take that finger's position.
				if (pointerId == activePointerId) {
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = event.getPointerId(newPointerIndex);
					lastX = event.getX(newPointerIndex);
					lastY = event.getY(newPointerIndex);
				}
				break;
			default:
			break;
		}
		
		// Recomputed on each event because indices shift as fingers lift; with no tracked id,
		// pointer id 0 is looked up.
		activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
		
		boolean handled = true;
		// An IllegalArgumentException from the superclass is swallowed, and true is returned.
		try {
			handled = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {

		}
		return handled;
	}
}
