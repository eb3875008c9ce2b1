/*
 * Manages one shared android.hardware.Camera through a lazily created singleton. A caller gets the
 * instance, calls open to acquire the camera, then calls startPreview with a surface holder.
 * takePicture only fires while the previewing flag is set. The JPEG then arrives in jpegCallback,
 * which decodes it, turns it 90 degrees, stores it through PhotoUtils.saveBitmap and passes the
 * path to the listener. release or reset stop the preview and free the camera, and the previewing
 * flag follows the preview state through all of these calls.
 */
package cn.com.pelrara.util.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.com.pelrara.util.BitmapUtil;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 相机帮助类.<br/>
 */
public class CameraHelper {
	private final static String TAG = CameraHelper.class.getSimpleName();
	/**
	 * Listener stored by takePicture, read when the JPEG arrives and cleared by reset.
	 */
	PhotoSavedListener pictureCallback;
	private Camera.Parameters parameters;
	/**
	 * Static and set to null by release and reset, so every method checks it for null before
	 * touching the camera.
	 */
	private static Camera camera;
	/**
	 * Set only after startPreview succeeds and cleared at the start of a capture, so extra
	 * takePicture calls are ignored until jpegCallback restarts the preview.
	 */
	private boolean previewing = false;
	/**
	 * Holds the last successful previewRate and goes back to -1 on release.
	 */
	private float previewAspect = -1;
	private static CameraHelper instance;

	private CameraHelper() {

	}

	/**
	 * 得到camera实例.<br/>
	 */
	public synchronized static CameraHelper getInstance() {
		// Because the method is synchronized, two threads racing on the first call still get the
		// same instance.
		if (instance == null) {
			instance = new CameraHelper();
		}
		return instance;
	}

	/**
	 * 初始化camera实例.<br/>
	 */
	public void open(OpenCallback callback) {
		try {
			// Any exception from opening, for example the camera being held by another app, is
			// reported as false; the callback must not be null.
			camera = Camera.open();
		} catch (Exception e) {
			callback.onOpened(false);
			e.printStackTrace();
			return;
		}
		callback.onOpened(true);
	}

	/**
	 * 判断当前设备是否支持相机.<br/>
	 */
	public boolean isCameraSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 开启相机预览.<br/>
	 */
	public void startPreview(SurfaceHolder holder, float previewRate) {
		Log.i(TAG, "doStartPreview...");
		if (camera != null) {
			try {
				// Parameters are read, changed locally and only take effect when setParameters is
				// called below.
				parameters = camera.getParameters();
				// The preview is stopped first because the platform requires it before the preview
				// size can change.
				if (previewing) {
					camera.stopPreview();
				}
				parameters.setPictureFormat(ImageFormat.JPEG);
				cn.com.pelrara.util.camera.CameraParams.getInstance().applyFocusMode(parameters);//自动聚焦
				cn.com.pelrara.util.camera.CameraParams.getInstance().applyWhiteBalance(parameters);//自动白平衡
				// Both sizes are picked from the device's supported lists, so setParameters
				// receives values the driver lists.
				Camera.Size pictureSize = cn.com.pelrara.util.camera.CameraParams.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), previewRate, 480, 1280);
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
				Camera.Size previewSize = cn.com.pelrara.util.camera.CameraParams.getInstance().getPreviewSize(
						parameters.getSupportedPreviewSizes(), previewRate, 640, 960);
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				// Setting the display orientation turns only the on-screen preview, not the JPEG
				// bytes, which is why jpegCallback turns the bitmap by 90 degrees itself.
				camera.setDisplayOrientation(90);
				cn.com.pelrara.util.camera.CameraParams.getInstance().applyExtraParameters(parameters);
				// Continuous-picture focus replaces whatever mode applyFocusMode set, but only
				// when the device supports it.
				if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				camera.setParameters(parameters);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				previewing = true;
				previewAspect = previewRate;
				// The parameters are read again so the log shows the sizes the driver actually
				// applied.
				parameters = camera.getParameters();
				Log.i(TAG,
						"最终设置:PreviewSize--With = " + parameters.getPreviewSize().width
								+ "Height = " + parameters.getPreviewSize().height);
				Log.i(TAG,
						"最终设置:PictureSize--With = " + parameters.getPictureSize().width
								+ "Height = " + parameters.getPictureSize().height);
			} catch (IOException e) {
				// Errors are logged or reported to analytics and never rethrown, so the caller
				// cannot tell that the preview failed.
				Log.d("TAG", "Error is " + e.getMessage());
			} catch (Exception e) {
				MobclickAgent.reportError(PelraraApplication.getInstance().getApplicationContext(), "室内导航相机拍照异常");
			}
		}
	}

	/**
	 * 释放camera.<br/>
	 */
	public void release() {
		if (camera != null) {
			// The frame callback is cleared before the camera is released so no more preview
			// frames are delivered to it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
			previewAspect = -1;
			camera.release();
			camera = null;
		}
	}

	/**
	 * 关闭相机预览.<br/>
	 */
	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			previewing = false;
		}
	}


	/**
	 * 释放cameras，移除pictureCallbacks.<br/>
	 */
	public void reset() {
		// Does the same as release, and also drops the photo listener so a later capture cannot
		// call an old listener.
		if (camera != null) {
			camera.stopPreview();
			previewing = false;
			camera.release();
			camera = null;
		}
		if (pictureCallback != null) {
			pictureCallback = null;
		}
	}

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			Log.i(TAG, "myShutterCallback:onShutter...");
		}
	};
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "myRawCallback:onPictureTaken...");
		}
	};

	/**
	 * The platform halts preview after a capture, so this restarts it at the end while the camera is held, even when
	 * data is null or saving failed.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "myJpegCallback:onPictureTaken...");
			Bitmap bm = null;
			// With null data nothing is decoded or saved, and the code goes straight to the
			// preview restart below.
			if (data != null) {
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (CameraHelper.camera != null) {
					CameraHelper.camera.stopPreview();
				}
				previewing = false;
			}
			if (bm != null) {
				// saveBitmap returns null when writing fails, so the listener only ever receives a
				// path that was written.
				String photoPath = PhotoUtils.saveBitmap(BitmapUtil.rotate(bm, 90.0F));
				if (pictureCallback != null && photoPath != null) {
					pictureCallback.onPhotoSaved(photoPath);
				}
			}
			if (CameraHelper.camera != null) {
				CameraHelper.camera.startPreview();
				previewing = true;
			}
		}
	};

	public void takePicture(PhotoSavedListener listener) {
		// Clearing the flag before the capture means a quick second tap does nothing until the
		// preview is running again.
		if (previewing && camera != null) {
			pictureCallback = listener;
			previewing = false;
			camera.takePicture(shutterCallback, null, jpegCallback);
		}
	}

	/**
	 * open calls onOpened on the caller's thread before it returns.
	 */
	public interface OpenCallback {
		/**
		 * 初始化camera回调.<br/>
		 * 
		 * @param isSuccessed
		 *            camera是否获取到实例
		 */
		void onOpened(boolean isSuccessed);
	}

	public interface PhotoSavedListener {
		/**
		 * 照片保存成功回调.<br/>
		 * 
		 * @param photoPath
		 *            照片路径
		 */
		void onPhotoSaved(String photoPath);
	}
}
