/*
 * A QR-code scanning screen for recording where a car is parked, built on the zxing capture
 * classes. onCreate initializes CameraManager and shows any stored car position for user, park and
 * plate, with a delete option. onResume opens the camera driver, either at once or after
 * surfaceCreated, and creates a CaptureActivityHandler whose decodes come back through
 * handleDecode. A successful decode beeps and vibrates, returns the scanned text with parkID and
 * plate to the caller through setResult, and finishes. onPause stops the capture handler and then
 * closes the camera driver; the buttons can switch to CameraActivity or delete the stored
 * position.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.ViewId;
import cn.com.pelrara.mobilepark.confusion.ViewInjector;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.findcar.bo.FindCarInfo;
import cn.com.pelrara.zhengzhoupark.qrcode.BaseScanActivity;
import cn.com.pelrara.zhengzhoupark.zxing.CaptureActivityHandler;
import cn.com.pelrara.zhengzhoupark.zxing.CameraManager;
import cn.com.pelrara.zhengzhoupark.zxing.InactivityTimer;
import cn.com.pelrara.zhengzhoupark.zxing.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Vector;

public class Scan4FindCarActivity extends BaseScanActivity implements Callback
{
    /**
     * Used for the decode log line and as the analytics page name.
     */
    static final String TAG = Scan4FindCarActivity.class.getSimpleName();
    // 设计范围：0.0~1.0；1.0为全屏。
    static final float BEEP_VOLUME = 0.10f;

    /**
     * Vibration length in milliseconds passed to the vibrator after each successful decode.
     */
    static final long VIBRATE_MS = 200L;

    // 扫描边框
    @ViewId(id = R.id.viewfinder_view)
    ViewfinderView viewfinderView;

    // 切换到拍照
    @ViewId(id = R.id.btn_cut)
    ImageButton cutButton;

    /**
     * Container for the position text. It is visible only while a stored record with a car point
     * exists.
     */
    @ViewId(id = R.id.rl_car_potision)
    RelativeLayout carPositionLayout;

    // 取消
    @ViewId(id = R.id.tv_cancel)
    TextView cancelButton;

    // 删除车位
    @ViewId(id = R.id.tv_delete)
    TextView deleteButton;

    // 显示车位信息
    @ViewId(id = R.id.tv_car_potision)
    TextView carPositionText;

    // 扫描绘制句柄
    CaptureActivityHandler captureHandler;

    /**
     * True from surfaceCreated until surfaceDestroyed. onResume uses it to choose between opening
     * the camera now or waiting for the surface callback.
     */
    boolean hasSurface;

    // 编码格式
    Vector<BarcodeFormat> decodeFormats;

    // 字符集
    String characterSet;

    /**
     * Notified on each decode and shut down in onDestroy.
     */
    InactivityTimer inactivityTimer;

    /**
     * 音效
     */
    MediaPlayer mediaPlayer;

    /**
     * 播放声音
     */
    boolean playBeep;

    /**
     * 震动响铃
     */
    boolean vibrate;

    /**
     * The stored record last loaded by loadCarPosition, or null when there is none.
     */
    FindCarInfo findCarInfo;

    /**
     * 停车场id
     */
    private int parkId;

    /**
     * 车牌，区分车辆
     */
    private String plate = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_2scan_findcar);
        ViewInjector.inject(this);
        setTitle("扫描二维码");

        // Must run before the CameraManager.get() calls in onResume and onPause.
        CameraManager.init(getApplication());
        // Starting false makes the first onResume register the surface callback instead of opening
        // the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        initListeners();
        // loadCarPosition also reads parkID and plate from the intent, so parkId is set before any
        // button handler can use it.
        loadCarPosition();
    }

    void initListeners()
    {
        // 切换到拍照
        cutButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Scan4FindCarActivity.this, CameraActivity.class);
                // parkId is forwarded so that CameraActivity stores its photo under the same park.
                // The plate is not passed on.
                intent.putExtra("parkID", parkId);
                startActivity(intent);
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
                // 删除车辆停车信息
                FindCarHelper.removeFindCarInfo(UserConfig.getUserId(), parkId, plate);
                LocalBroadcastManager.getInstance(Scan4FindCarActivity.this).sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE"));
                Toast.makeText(getApplicationContext(), "车位信息已删除", Toast.LENGTH_SHORT).show();
                loadCarPosition();
            }
        });
    }

    void loadCarPosition()
    {
        // parkID defaults to 0. Reading the intent on every call gives the same values each time,
        // because the intent does not change.
        parkId = getIntent().getIntExtra("parkID", 0);
        plate = getIntent().getStringExtra("plate");
        if (plate == null)
        {
            plate = "";
        }
        findCarInfo = FindCarHelper.getFindCarInfo(UserConfig.getUserId(), parkId, plate);
        if (findCarInfo != null && findCarInfo.carPoint != null)
        {
            deleteButton.setVisibility(View.VISIBLE);
            carPositionLayout.setVisibility(View.VISIBLE);
            // Shows the floor, followed by "-" and the point name only when the name is non-empty.
            // For example, floor "B1" with name "A12" shows "B1-A12", and with name "" shows "B1".
            carPositionText.setText(findCarInfo.carPoint.floor + (findCarInfo.carPoint.pointName.equals("") ? "" : "-") + findCarInfo.carPoint.pointName);
        }
        else
        {
            // INVISIBLE rather than GONE, so the hidden views keep their space in the layout.
            deleteButton.setVisibility(View.INVISIBLE);
            carPositionLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface)
        {
            initCamera(surfaceHolder);
        }
        else
        {
            surfaceHolder.addCallback(this);
            // The push-buffers surface type is set before the surface is created, as the camera
            // preview requires on older Android versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // 扫描相关的准备
        decodeFormats = null;
        characterSet = null;
        // The beep is only allowed in normal ringer mode, so silent or vibrate mode turns it off;
        // vibration stays on either way.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        // Called after playBeep is decided, so no player is built while the phone is not in normal
        // ringer mode.
        initBeepSound();
        vibrate = true;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        if (captureHandler != null)
        {
            // The capture handler is stopped before the driver closes, so decoding ends before the
            // camera goes away. It is nulled so initCamera builds a fresh one on the next resume.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        // 关闭摄像头
        CameraManager.get().closeDriver();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 初始化预览相机
     * 
     * @param surfaceHolder
     */
    void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            // If the driver fails to open with an IOException or a RuntimeException, the method
            // returns without a capture handler. No scanning then starts, and getHandler keeps
            // returning null.
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (IOException ioe)
        {
            return;
        }
        catch (RuntimeException e)
        {
            return;
        }
        // At most one capture handler exists at a time; onPause clears it.
        if (captureHandler == null)
        {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // 防止重复初始化
        if (!hasSurface)
        {
            // The flag is set before opening, so a repeated callback cannot open the driver twice.
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Makes the next onResume wait for surfaceCreated again.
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
        // Null before the camera has opened, after a failed open, or after onPause.
        return captureHandler;
    }

    @Override
    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();
    }

    /**
     * 二维码识别成功事件
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode)
    {
        inactivityTimer.onActivity();
        Log.i(Scan4FindCarActivity.TAG, "[车场二维码扫描结果]" + rawResult.getText());
        playBeepAndVibrate();
        // 返回扫描结果
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the result under the keys "2dcode", "parkID" and "plate", returned with
        // RESULT_OK.
        bundle.putString("2dcode", rawResult.getText());
        bundle.putInt("parkID", parkId);
        bundle.putString("plate", plate);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化声音
     */
    void initBeepSound()
    {
        // The player is created once and reused across resumes, and only while the beep is wanted.
        if (playBeep && mediaPlayer == null)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            // 打开指定声音资源，AssetFileDescriptor保存返回的文件描述符
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try
            {
                // 根据FileDescriptor来设置数据源
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once the data source has been set, before volume and
                // prepare.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                // On failure the player stays null, so playBeepAndVibrate skips the sound but can
                // still vibrate.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放指定音效
     */
    void playBeepAndVibrate()
    {
        // The sound needs both the ringer check and a successfully prepared player.
        if (playBeep && mediaPlayer != null)
        {
            // 播放指定的声音文件
            mediaPlayer.start();
        }
        if (vibrate)
        {
            // 获取系统震动服务
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // 震动200毫秒
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /**
     * 声音播放完毕监听器
     */
    final OnCompletionListener beepCompletionListener = new OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // Rewinding on completion makes the next start() play the beep from the beginning.
            mp.seekTo(0);
        }
    };
}
