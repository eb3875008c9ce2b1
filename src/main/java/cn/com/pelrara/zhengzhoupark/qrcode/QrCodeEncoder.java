/*
 * Turns a string into a black-and-white QR bitmap using ZXing's QRCodeWriter, then copies the bit
 * matrix into the bitmap pixel by pixel.
 */
package cn.com.pelrara.zhengzhoupark.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QrCodeEncoder
{
    static final String TAG = QrCodeEncoder.class.getSimpleName();

    /**
     * 生成width*height的黑白二维码图片，内容为空或生成失败返回null
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height)
    {
        if (content == null || content.length() == 0)
        {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded. MARGIN sets the quiet zone, measured in modules.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try
        {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        }
        catch (WriterException e)
        {
            Log.e(TAG, "[createQrCodeBitmap]", e);
            return null;
        }
        // 尺寸小于二维码所需时，图片按二维码的尺寸
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                // Row-major index: with w = 300, pixel (x 5, y 2) lands at 2*300 + 5 = 605.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
