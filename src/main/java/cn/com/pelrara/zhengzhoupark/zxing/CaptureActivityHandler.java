/*
 * Drives the scan loop between the main thread and a dedicated decode thread. The constructor
 * starts preview and requests one frame for decodeHandler. decodeFrame runs on the decode thread
 * and posts DECODE_SUCCEEDED or DECODE_FAILED back to this main-thread handler. A failure requests
 * the next frame while running is true; a success stops the loop and passes the result to the
 * activity. quitSynchronously must run before the camera is closed, and the static decode methods
 * also serve still images.
 */
package cn.com.pelrara.zhengzhoupark.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.com.pelrara.zhengzhoupark.qrcode.BaseScanActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描流程：取预览帧，在解码线程里识别，识别不出就取下一帧，识别出来交给扫描界面
 */
public final class CaptureActivityHandler extends Handler
{
    /**
     * decodeHandler handles DECODE; this handler handles DECODE_SUCCEEDED and DECODE_FAILED on the
     * main thread.
     */
    static final int DECODE = 1;

    static final int DECODE_SUCCEEDED = 2;

    static final int DECODE_FAILED = 3;

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final BaseScanActivity activity;

    private final Map<DecodeHintType, Object> hints;

    private final HandlerThread decodeThread;

    private final Handler decodeHandler;

    /**
     * Read and written on the main thread. Once it is false, a failed frame no longer requests
     * another, which ends the loop.
     */
    private boolean running;

    public CaptureActivityHandler(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet)
    {
        // Bound to the main looper, so activity callbacks run on the UI thread whichever thread
        // builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        hints = buildHints(decodeFormats, characterSet);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper())
        {
            @Override
            public void handleMessage(Message message)
            {
                if (message.what == DECODE)
                {
                    // Runs on the decode thread, which keeps ZXing's work off the UI thread.
                    decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        running = true;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case DECODE_SUCCEEDED:
                // Set before the handover so a later DECODE_FAILED cannot restart the loop.
                running = false;
                Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 没有识别出来，取下一帧接着识别
                if (running)
                {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    public void quitSynchronously()
    {
        running = false;
        // Order matters: stop preview, which clears any pending frame callback; quit the decode
        // looper; wait up to 500 ms for it to end; then drop result messages it may already have
        // posted. This way none of them reach the activity after pause.
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try
        {
            decodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * 解码线程中识别一帧预览
     */
    void decodeFrame(byte[] data, int width, int height)
    {
        Result result = decode(data, width, height, hints);
        if (result == null)
        {
            // Sent to this handler, so the failure is handled on the main thread.
            sendEmptyMessage(DECODE_FAILED);
            return;
        }
        // 识别出的那一帧的灰度缩略图
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
        // The result goes in obj and the thumbnail goes in the data bundle under BARCODE_BITMAP.
        Message message = obtainMessage(DECODE_SUCCEEDED, result);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * 识别灰度数据（预览帧的Y数据，每像素一个字节，按行排列）中的二维码，识别不出返回null
     */
    public static Result decode(byte[] luminance, int width, int height, Map<DecodeHintType, Object> hints)
    {
        // Reads only the first width*height bytes, so a preview frame's leading Y plane is used
        // and the chroma bytes after it are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try
        {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        }
        catch (ReaderException e)
        {
            // Not-found, checksum and format errors all come back as null.
            return null;
        }
    }

    /**
     * 识别图片中的二维码，识别不出返回null
     */
    public static Result decode(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            int p = pixels[i];
            // Weighted gray (R + 2G + B) / 4, with alpha ignored. White gives (255 + 510 + 255) /
            // 4 = 255; pure red gives 255 / 4 = 63.
            luminance[i] = (byte) ((((p >> 16) & 0xff) + ((p >> 8) & 0xff) * 2 + (p & 0xff)) / 4);
        }
        // Default hints: QR only, no character set.
        return decode(luminance, width, height, buildHints(null, null));
    }

    /**
     * 没指定编码格式时只识别二维码
     */
    static Map<DecodeHintType, Object> buildHints(Vector<BarcodeFormat> decodeFormats, String characterSet)
    {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty list falls back to QR only; CaptureActivity always passes null.
        if (decodeFormats == null || decodeFormats.isEmpty())
        {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        else
        {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null)
        {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        return hints;
    }
}
