/*
 * Lets the user photograph where the car is parked, or view and delete a photo already saved for
 * the current user. onResume picks the path. If a non-empty photo path is stored, the image and
 * the delete button are shown. Otherwise the camera is opened once the preview surface exists: at
 * once if surfaceReady is already true, or later from surfaceCreated. A taken photo's path is
 * saved against user and park, announced by local broadcast, and the activity finishes. The camera
 * helper is released in onPause and reset in onDestroy, and open failures reach the user through
 * the handler as a permissions hint.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ImageLoader;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.ViewId;
import cn.com.pelrara.mobilepark.confusion.ViewInjector;
import cn.com.pelrara.util.camera.CameraHelper;
import cn.com.pelrara.util.camera.CameraHelper.OpenCallback;
import cn.com.pelrara.util.camera.CameraHelper.PhotoSavedListener;
import cn.com.pelrara.util.camera.CameraSurfaceView;
import cn.com.pelrara.util.camera.CameraUtils;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 停车找车拍照类
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity implements Callback
{
    /**
     * Used as the page name in the paired analytics start and end calls of onResume and onPause.
     */
    private static final String LOG_TAG = CameraActivity.class.getSimpleName();
    // 摄像头预览
    @ViewId(id = R.id.camera_surfaceview)
    CameraSurfaceView cameraSurfaceView;

    // 拍照
    @ViewId(id = R.id.btn_take_pic)
    ImageButton takePicButton;

    // 切换到扫描
    @ViewId(id = R.id.btn_cut)
    ImageButton cutButton;

    // 取消
    @ViewId(id = R.id.tv_cancel)
    TextView cancelButton;

    // 删除
    @ViewId(id = R.id.tv_delete)
    TextView deleteButton;

    // 显示车辆拍照信息
    @ViewId(id = R.id.iv_photo)
    ImageView photoView;

    /**
     * 启动类型
     */
    String action;

    /**
     * 用于显示摄像头(preview)的Surface
     */
    SurfaceHolder surfaceHolder;

    /**
     * 摄像头管理
     */
    CameraHelper cameraManager;

    private int parkId;
    /**
     * True from surfaceCreated until surfaceDestroyed. It lets onResume open the camera directly
     * when the surface survived the pause, because no new surfaceCreated callback would arrive in
     * that case.
     */
    private boolean surfaceReady;

    /**
     * 摄像头预览的旋转角度
     */
    float previewRotation = -1;

    /**
     * 处理摄像头错误
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only what == 2 is handled. The open callback posts it when opening fails, so the
            // error dialog is shown through this handler, which was created with the activity,
            // rather than from inside the callback.
            switch (msg.what)
            {
            // 摄像头打开失败
            case 2:
                showCameraError();
                break;

            default:
                break;
            }
        };
    };
    /**
     * 拍照事件
     */
    OnClickListener takePicListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Turning off both enabled and clickable stops a second tap from starting another
            // capture. The button is not re-enabled here, because a saved photo always ends the
            // activity.
            takePicButton.setEnabled(false);
            takePicButton.setClickable(false);
            cameraManager.takePicture(new PhotoSavedListener()
            {
                @Override
                public void onPhotoSaved(String filePath)
                {
                    // The path is stored under the user id and parkId. This broadcast carries no
                    // extra, so receivers must read the stored path themselves; the delete action
                    // instead sends an empty "path" extra.
                    FindCarHelper.savePhotoPath(filePath, UserConfig.getUserId(), parkId);
                    LocalBroadcastManager.getInstance(CameraActivity.this).sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_PIC_PATH"));
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        ViewInjector.inject(this);
        action = getIntent().getStringExtra("action");
        // parkId falls back to 0 when the "parkID" extra is absent.
        parkId = getIntent().getIntExtra("parkID", 0);
        cameraManager = CameraHelper.getInstance();
        initButtons();
        // Runs before onResume, so previewRotation is filled in before openCamera passes it to
        // startPreview.
        adjustSurfaceSize();
    }

    private void openCamera()
    {
        // 因为有拍照后，显示图片，必须清除原来的。
        photoView.setVisibility(View.GONE);
        if (!cameraManager.isCameraSupported(this))
        {
            showToast("很抱歉，您的设备可能不支持摄像头功能！");
            finish();
        }
        // Opening completes through the callback. On success the preview starts on the custom
        // view's holder with the rotation from adjustSurfaceSize; on failure message 2 is posted
        // to the handler.
        cameraManager.open(new OpenCallback()
        {
            @Override
            public void onOpened(boolean success)
            {
                if (success)
                {
                    // 获得展示摄像头的SurfaceView
                    SurfaceHolder surfaceHolder = cameraSurfaceView.getSurfaceHolder();
                    cameraManager.startPreview(surfaceHolder, previewRotation);
                }
                else
                {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        });
        // The take-picture button only appears and gets its listener here, so it cannot be used
        // while a saved photo is on display.
        takePicButton.setVisibility(View.VISIBLE);
        takePicButton.setOnClickListener(takePicListener);
    }

    private void initButtons()
    {
        // 继续扫描
        cutButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The scan screen replaces this one, and because this activity finishes, Back does
                // not return here.
                startActivity(new Intent(CameraActivity.this, Scan4FindCarActivity.class));
                finish();
            }
        });

        // 取消
        cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        deleteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is hidden and the stored photo cleared for the user. An empty "path"
                // is broadcast so listeners drop the old picture, and the camera is reopened in
                // place so a new photo can be taken.
                deleteButton.setVisibility(View.GONE);
                // 删除车辆拍摄信息
                FindCarHelper.deletePhoto(UserConfig.getUserId());
                // 发送拍照通知
                Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_PIC_PATH");
                intent.putExtra("path", "");
                LocalBroadcastManager.getInstance(CameraActivity.this).sendBroadcast(intent);
                openCamera();
            }
        });
    }

    private void showCameraError()
    {
        // The app name comes from resources, so the settings path in the message matches the
        // installed app's label.
        MessageBox.showTitledMessage(this, "摄像头打开失败", "请在手机的\"设置>应用>" + getResources().getString(R.string.app_name) + ">权限>拍照和录像\"，设置为\"允许\"后再试试");
    }

    /**
     * 设置预览视图大小
     */
    private void adjustSurfaceSize()
    {
        // The preview view is stretched to the full screen size in pixels. The value stored in
        // previewRotation here is later handed to startPreview.
        ViewGroup.LayoutParams params = cameraSurfaceView.getLayoutParams();
        Point size = CameraUtils.getScreenSize(this);
        params.width = size.x;
        params.height = size.y;
        previewRotation = CameraUtils.getPreviewRate(this);
        cameraSurfaceView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy()
    {
        if (cameraManager != null)
        {
            // The helper is reset and then nulled, so the null check turns a repeated onDestroy
            // into a no-op.
            cameraManager.reset();
            cameraManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Releasing on every pause frees the camera. onResume reopens it through openCamera when
        // no photo is stored.
        cameraManager.release();
        MobclickAgent.onPageEnd(LOG_TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(LOG_TAG);
        MobclickAgent.onResume(this);

        java.lang.String picPath = FindCarHelper.getPhotoPath(UserConfig.getUserId());
        // A null or empty stored path sends control to the camera branch. Otherwise the saved
        // picture is shown, and the camera is not opened at all.
        if (picPath != null && picPath.length() > 0)
        {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.displayImage(photoView, picPath);
            deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            surfaceHolder = cameraSurfaceView.getHolder();
            // 如果继续扫描，则surface依然已准备完毕，不会触发surfaceCreated事件了
            if (surfaceReady)
            {
                openCamera();
            }
            else
            {
                // Defers openCamera to surfaceCreated, because the surface is not ready yet.
                surfaceHolder.addCallback(this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // 防止重复触发
        if (!surfaceReady)
        {
            // onResume may register this callback again on each resume before the surface appears.
            // Setting the flag first stops a second callback from opening the camera twice.
            surfaceReady = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Clearing the flag makes the next onResume wait for a fresh surfaceCreated instead of
        // opening the camera on a destroyed surface.
        surfaceReady = false;
    }
}
