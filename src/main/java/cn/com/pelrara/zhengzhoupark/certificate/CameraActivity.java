/*
 * Full-screen capture screen that takes one photo and returns the saved file's path to the caller.
 * onCreate injects the annotated views, hides the crop, delete and switch controls, and sizes the
 * preview to the screen. The camera is opened only once the preview surface exists, either
 * directly in onResume or later from surfaceCreated; the surfaceReady flag shared by these
 * callbacks keeps the two in step. CameraHelper does the opening, preview and capture through
 * callbacks. The camera is released in onPause and reset in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.certificate;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ViewInjector;
import cn.com.pelrara.mobilepark.confusion.ViewId;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.util.camera.CameraHelper;
import cn.com.pelrara.util.camera.CameraSurfaceView;
import cn.com.pelrara.util.camera.CameraUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback{
	static String TAG = "[CameraActivity]";

	@ViewId(value = R.id.camera_surfaceview)
	CameraSurfaceView surfaceView;

	@ViewId(value = R.id.btn_take_pic)
	ImageButton takePicButton;

	@ViewId(value = R.id.btn_cut)
	ImageButton cutButton;

	@ViewId(value = R.id.tv_cancel)
	TextView cancelText;

	@ViewId(value = R.id.tv_delete)
	TextView deleteText;

	@ViewId(value = R.id.iv_photo)
	ImageView photoView;

	@ViewId(value = R.id.rl_change_button)
	RelativeLayout changeButtonLayout;

	String action;

	SurfaceHolder holder;
	private boolean surfaceReady;

	/**
	 * Stays -1 until adjustPreviewSize sets it in onCreate, which runs before any startCamera call
	 * passes it to startPreview.
	 */
	float previewRate = -1f;

	CameraHelper cameraManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		ViewInjector.inject(this);
		action = getIntent().getStringExtra("action");

		cameraManager = CameraHelper.getInstance();

		hideExtraButtons();
		setupCancelButton();
		adjustPreviewSize();
	}

	private void hideExtraButtons() {
		cutButton.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
		changeButtonLayout.setVisibility(View.GONE);
	}

	private void setupCancelButton() {
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startCamera() {
		photoView.setVisibility(View.GONE);

		if (!cameraManager.isCameraSupported(this)) {
			showToast("很抱歉，您的设备可能不支持摄像头功能！");
			CameraActivity.this.finish();
		}

		// Opening reports back through a callback. On failure a what=2 message is sent to handler,
		// so the error dialog is shown from the handler's thread.
		cameraManager.open(new CameraHelper.OpenCallback() {
			@Override
			public void onOpened(boolean success) {
				if (success) {
					SurfaceHolder h = surfaceView.getSurfaceHolder();
					cameraManager.startPreview(h, previewRate);
				}
				else{
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		});

		takePicButton.setVisibility(View.VISIBLE);
		takePicButton.setOnClickListener(takePicListener);
	}

	/**
	 * Built with no Looper argument, so it handles messages on the thread that creates the
	 * activity, the main thread; what=2 means the camera failed to open.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showCameraErrorDialog();
				break;
			}
		}
	};

	private void showCameraErrorDialog() {
		String msg = "请在手机的\"设置>应用>" + getResources().getString(R.string.app_name) + ">权限>拍照和录像\"，设置为\"允许\"后再试试";
		MessageBox.showTitledMessage(CameraActivity.this, "摄像头打开失败", msg);
	}

	View.OnClickListener takePicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled before capture so repeated taps cannot start a second capture while one is
			// running.
			takePicButton.setEnabled(false);
			takePicButton.setClickable(false);
			cameraManager.takePicture(new CameraHelper.PhotoSavedListener() {
				@Override
				public void onPhotoSaved(String path) {
					Intent intent = new Intent();
					// The caller receives the saved file under the "path" extra with RESULT_OK;
					// the cancel text finishes without setting a result.
					intent.putExtra("path", path);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	};

	private void adjustPreviewSize(){
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		Point screenSize = CameraUtils.getScreenSize(CameraActivity.this);
		lp.width = screenSize.x;
		lp.height = screenSize.y;

		previewRate = CameraUtils.getPreviewRate(CameraActivity.this);
		Log.i(TAG, "previewRate  = " + previewRate);

		surfaceView.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		if (cameraManager != null) {
			cameraManager.reset();
			cameraManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Frees the camera while the screen is hidden; the next onResume opens it again through
		// startCamera.
		cameraManager.release();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		// If the surface already exists, as after a pause, the camera starts at once; otherwise
		// startup waits for surfaceCreated.
		holder = surfaceView.getHolder();
		if (surfaceReady)
			startCamera();
		else
			holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The flag stops a second start when the camera is already running for this surface.
		if (!surfaceReady) {
			surfaceReady = true;
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clearing the flag makes the next onResume wait for a new surface instead of starting the
		// camera on a destroyed one.
		surfaceReady = false;
	}
}
