/*
 * Defines what a scan screen must give CaptureActivityHandler: the viewfinder view, a handler for
 * scan messages, a redraw hook, and a callback that gets the decoded result with its frame.
 */
package cn.com.pelrara.zhengzhoupark.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.com.pelrara.zhengzhoupark.zxing.ViewfinderView;

import com.google.zxing.Result;

/**
 * 扫描界面的基类：CaptureActivityHandler通过它重画扫描框、交回识别结果
 */
public abstract class BaseScanActivity extends Activity
{
    public abstract ViewfinderView getViewfinderView();

    public abstract Handler getHandler();

    public abstract void drawViewfinder();

    /**
     * 识别成功，barcode为识别出的那一帧
     */
    public abstract void handleDecode(Result rawResult, Bitmap barcode);
}
