/*
 * Runs a camera scan screen. The camera is opened only once the preview surface exists: onResume
 * either starts it at once or waits for surfaceCreated. initCamera then builds a
 * CaptureActivityHandler, which drives preview and decoding and calls handleDecode on success.
 * onPause must stop that handler before closing the camera. An InactivityTimer closes the screen
 * if it is left open without a result.
 */
package cn.com.pelrara.zhengzhoupark.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.zxing.CameraManager;
import cn.com.pelrara.zhengzhoupark.zxing.CaptureActivityHandler;
import cn.com.pelrara.zhengzhoupark.zxing.InactivityTimer;
import cn.com.pelrara.zhengzhoupark.zxing.ViewfinderView;

import com.google.zxing.Result;

/**
 * 扫一扫：识别出的文字以"parserInfo"返回给调用的界面
 */
public class CaptureActivity extends BaseScanActivity implements Callback
{
    static final String TAG = CaptureActivity.class.getSimpleName();

    ViewfinderView viewfinderView;

    CaptureActivityHandler captureHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera straight away.
     */
    boolean hasSurface;

    InactivityTimer inactivityTimer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform only accepts window features
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qrcode_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The application context goes to the singleton, so the singleton outlives this activity;
        // only the first init call has any effect.
        CameraManager.init(getApplication());
        hasSurface = false;
        // Starts the countdown that finishes this activity unless something resets it.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // When the surface survived the pause, surfaceCreated will not fire again, so the camera
        // is opened here.
        if (hasSurface)
        {
            initCamera(surfaceHolder);
        }
        else
        {
            // Registering on every resume does no harm: surfaceCreated ignores repeat calls once
            // hasSurface is set.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause()
    {
        // Stops preview and the decode thread before the camera is released below. Setting it to
        // null lets the next initCamera build a fresh handler, whose constructor restarts preview.
        if (captureHandler != null)
        {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (Exception e)
        {
            // 没有摄像头或没有相机权限
            Log.e(TAG, "[initCamera]", e);
            // Back or an outside touch cannot dismiss the dialog, so its button is the only way
            // out, and that button closes the screen.
            new AlertDialog.Builder(this).setMessage(R.string.qr_camera_error).setCancelable(false)
                    .setPositiveButton(R.string.qr_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    }).show();
            return;
        }
        if (captureHandler == null)
        {
            // Null formats and a null character set mean only QR codes are decoded. The
            // constructor starts preview and asks for the first frame.
            captureHandler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }

    @Override
    public Handler getHandler()
    {
        return captureHandler;
    }

    @Override
    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();
    }

    /**
     * 识别成功，把文字返回给调用的界面
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode)
    {
        // Resets the countdown just before finish; onDestroy then cancels it.
        inactivityTimer.onActivity();
        Log.i(TAG, "[二维码扫描结果]" + rawResult.getText());
        Intent intent = new Intent();
        intent.putExtra("parserInfo", rawResult.getText());
        // The cancel button and the timeout call finish without setResult, so in those cases the
        // caller gets RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }
}
