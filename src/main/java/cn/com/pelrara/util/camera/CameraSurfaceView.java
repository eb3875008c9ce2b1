/*
 * A SurfaceView that sets up its holder in the constructor, so callers can pass getSurfaceHolder
 * to CameraHelper.startPreview.
 */
package cn.com.pelrara.util.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览视图.<br/>
 */
public class CameraSurfaceView extends SurfaceView {

	Context context;
	SurfaceHolder holder;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		// Push buffers are needed for camera preview on older Android releases; newer releases set
		// this type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}
}
