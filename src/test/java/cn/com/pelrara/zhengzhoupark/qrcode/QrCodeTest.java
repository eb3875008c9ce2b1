/*
 * Round-trips a text through QrCodeEncoder and the static decoder of CaptureActivityHandler, and
 * checks that a blank bitmap decodes to null. It then hands the decoded result to the scan screen,
 * which must finish with RESULT_OK and put the text under parserInfo.
 */
package cn.com.pelrara.zhengzhoupark.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.pelrara.zhengzhoupark.zxing.CaptureActivityHandler;

import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest
{
    @Test
    public void encodedCodeIsScannedBackToTheCaller()
    {
        // The text mixes ASCII and Chinese, so the round trip also covers the non-ASCII character
        // encoding.
        String text = "PID12,豫A12345";
        Bitmap image = QrCodeEncoder.createQrCodeBitmap(text, 300, 300);
        Result result = CaptureActivityHandler.decode(image);
        assertEquals(text, result.getText());
        // 没有二维码的图片识别不出
        assertNull(CaptureActivityHandler.decode(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));

        // 扫描界面把文字以parserInfo交回调用的界面
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // handleDecode is called directly with the decoded result, so no camera is involved. The
        // screen must close itself at once.
        activity.handleDecode(result, image);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("parserInfo"));
    }
}
