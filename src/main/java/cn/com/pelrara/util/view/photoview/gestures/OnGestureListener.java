/*
 * Callbacks a gesture detector uses to report drags, pinch scaling and flings.
 */
package cn.com.pelrara.util.view.photoview.gestures;

public interface OnGestureListener {
	
	public void onDrag(float dx, float dy);
	public void onScale(float scale, float focusX, float focusY);
	public void onFling(float startX, float startY, float velocityX,float velocityY);
	
}
