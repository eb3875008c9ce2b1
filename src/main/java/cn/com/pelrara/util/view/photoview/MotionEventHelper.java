/*
 * Extracts the pointer index packed into the high bits of a pointer-down or pointer-up action.
 */
package cn.com.pelrara.util.view.photoview;

import android.view.MotionEvent;

public class MotionEventHelper {

	/** ACTION_POINTER_DOWN/UP 中抬起或按下的手指序号 */
	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
