/*
 * Adds pinch scaling to the multi-pointer detector. Each touch event goes first to a platform
 * ScaleGestureDetector, whose callback forwards the scale factor and focus point to the inherited
 * gestureListener. The event then goes to the superclass for dragging and flinging.
 */
package cn.com.pelrara.util.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScalingGestureDetector extends MultiPointerGestureDetector {
	
	protected final ScaleGestureDetector scaleDetector;
	
	public ScalingGestureDetector(Context context) {
		super(context);
		
		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
	
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				
				// NaN or infinite factors are dropped rather than forwarded; returning false
				// leaves the platform detector accumulating until it gets a usable factor.
				if (Float.isNaN(scale) || Float.isInfinite(scale)) {
					return false;
				}
				
				gestureListener.onScale(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
	
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning true lets the platform detector go on to deliver onScale calls for
				// this gesture.
				return true;
			}
	
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// NO-OP	
			}
			
		};
		
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}
	
	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// If the scale detector throws IllegalArgumentException, the superclass is skipped for
		// that event and true is still returned.
		try {
			scaleDetector.onTouchEvent(event);
			handled = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {

		}
		return handled;
	}
}
