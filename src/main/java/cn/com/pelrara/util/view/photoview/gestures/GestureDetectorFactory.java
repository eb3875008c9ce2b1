/*
 * Builds a touch gesture detector suited to the running SDK level and attaches the listener before
 * returning it.
 */
package cn.com.pelrara.util.view.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {

	public static GestureDetector createGestureDetector(Context context, OnGestureListener listener) {
		
		final int sdkVersion = Build.VERSION.SDK_INT;
		
		GestureDetector detector;
		// API levels below 5 get the single-pointer base detector, levels 5 to 7 add pointer
		// tracking, and level 8 upward adds pinch scaling.
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			 detector =  new BaseGestureDetector(context);
		}
		else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			detector =  new MultiPointerGestureDetector(context);
		}
		else {
			detector =  new ScalingGestureDetector(context);
		}
		
		detector.setOnGestureListener(listener);
		return detector;
	}
	
}
