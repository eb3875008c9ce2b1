/*
 * Holds the one camera used for scanning as a process-wide singleton: init creates it once and get
 * returns it. openDriver must run before startPreview, and requestPreviewFrame does anything only
 * while previewing. Each request delivers a single frame to the given handler, so callers must ask
 * again for every frame. closeDriver stops preview and releases the camera, after which openDriver
 * can open it again.
 */
package cn.com.pelrara.zhengzhoupark.zxing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫描用的摄像头：打开、预览、取预览帧
 */
public final class CameraManager
{
    private static CameraManager cameraManager;

    private final Context context;

    private Camera camera;

    private boolean previewing;

    public static void init(Context context)
    {
        // Later calls keep the first context. get returns null until init has run.
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get()
    {
        return cameraManager;
    }

    private CameraManager(Context context)
    {
        this.context = context;
    }

    /**
     * 打开摄像头并把预览显示到surface上，没有摄像头或打不开时抛异常
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        // Does nothing when the camera is already open, so the calls from onResume and
        // surfaceCreated open it only once.
        if (camera == null)
        {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            {
                throw new IOException("没有可用的摄像头");
            }
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException("没有可用的摄像头");
            }
            camera.setPreviewDisplay(holder);
            // 竖屏显示
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver()
    {
        if (camera != null)
        {
            // Stops preview and clears any pending frame callback before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    void stopPreview()
    {
        if (camera != null && previewing)
        {
            // Drops a pending one-shot callback so no frame arrives after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览，以消息what发给handler：obj为帧数据，arg1、arg2为宽高
     */
    void requestPreviewFrame(final Handler handler, final int what)
    {
        if (camera != null && previewing)
        {
            // One-shot: the callback fires for one frame and is then removed, so each further
            // frame needs another request.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback()
            {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera)
                {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    // Frame bytes go in obj, and preview width and height go in arg1 and arg2,
                    // which is where decodeFrame reads them.
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
