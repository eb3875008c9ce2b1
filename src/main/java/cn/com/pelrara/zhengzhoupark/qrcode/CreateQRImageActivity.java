/*
 * Shows the user's own QR code when the screen is started with the matching type extra; any other
 * type leaves the image and the title untouched. The content comes from buildUserQrCode as an
 * encrypted JSON string, and QrCodeEncoder draws it 220 dp square.
 */
package cn.com.pelrara.zhengzhoupark.qrcode;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import cn.com.pelrara.mobilepark.confusion.AppBroadcastConstants;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DesUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示二维码，type为"userQRCode"时是我的二维码
 */
public class CreateQRImageActivity extends BaseActivity
{
    static final String TAG = CreateQRImageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_create);
        initBackButton();
        ImageView qrImage = (ImageView) findViewById(R.id.iv_qrcode);
        if (AppBroadcastConstants.userQrCodeKey.equals(getIntent().getStringExtra("type")))
        {
            setTitleText(getString(R.string.qr_my_qrcode));
            String content = buildUserQrCode();
            // Null means either no user is logged in or encryption failed. A toast is shown and
            // the image stays empty.
            if (content == null)
            {
                showToast(getString(R.string.qr_create_failed));
                return;
            }
            int size = PelraraApplication.dpToPx(220);
            // createQrCodeBitmap can return null, which leaves the view without a bitmap.
            qrImage.setImageBitmap(QrCodeEncoder.createQrCodeBitmap(content, size, size));
        }
    }

    /**
     * 我的二维码：手机号和车牌的json，用默认密钥DES加密；别人给我赠送优惠券时扫描它（CouponGiveActivity解出UserQrCodeInfo）
     */
    String buildUserQrCode()
    {
        UserBO user = UserConfig.getUser();
        if (user == null)
        {
            return null;
        }
        List<String> plates = new ArrayList<String>();
        // A user without cars still gets an empty plates array, not a missing key.
        if (user.getCars() != null)
        {
            for (AppCar car : user.getCars())
            {
                plates.add(car.getPlateNo());
            }
        }
        // LinkedHashMap keeps insertion order, so the JSON always reads {"telNO":…,"plates":[…]}
        // in that key order.
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("telNO", user.getTelNo());
        info.put("plates", plates);
        try
        {
            return DesUtils.encrypt(new Gson().toJson(info), DesUtils.getDefaultKey());
        }
        catch (Exception e)
        {
            Log.e(TAG, "[buildUserQrCode]", e);
            return null;
        }
    }
}
