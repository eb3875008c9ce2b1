/*
 * Lets the user share a car, whose plate comes from the plate extra, with another phone number.
 * Submit validates the typed number, then sends a GET request with plate, telNo and userID through
 * NetUtil while a non-cancelable progress dialog is shown. On success it broadcasts
 * BROADCAST_ADD_SHARE_CAR and closes the page. A failure flagged notRegister=1 still sends that
 * broadcast and offers an app invite through PelraraApplication.share2. A receiver for
 * SMS_SEND_ACTION, registered in onCreate and removed in onDestroy, shows a toast for each send
 * result.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class CarShareActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CarShareActivity.class.getSimpleName();
    /**
     * The receiver's filter matches only this exact action string.
     */
    private static String SMS_SEND_ACTION = "SMS_SEND_ACTIOIN";
    @Bind(R.id.et_phone_num) EditText etPhoneNum;
    @Bind(R.id.btn_share_car_submit) Button btnShareCarSubmit;
    @Bind(R.id.iv_clear_phone) ImageView ivClearPhone;
    /**
     * Set only by validatePhone after both checks pass, so the request and the invite use the last
     * valid number.
     */
    private String phoneNum = "";
    private String plateNo = "";
    private BroadcastReceiver smsSendReceiver;
    private CustomProgressDialog progressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_share);
        ButterKnife.bind(this);
        initViews();
        loadPlate();
        registerSmsReceiver();
    }

    private void initViews() {
        setTitleText(this.getResources().getString(R.string.title_shareCar));
        initBackButton();
        btnShareCarSubmit.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The clear icon is visible only while the field has text.
            @Override public void afterTextChanged(Editable s) {
                String str = etPhoneNum.getText().toString();
                if (str.length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });
        progressDialog = new CustomProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss the dialog while the request is running.
        progressDialog.setCancelable(false);
    }

    private void loadPlate() {
        // Holds null when the extra is missing; submitShare checks it with DateTimeUtils.isEmpty
        // before any request.
        plateNo = this.getIntent().getStringExtra("plate");
    }

    private void submitShare() {
        // validatePhone shows its own toast when it fails, so this just returns.
        if (!validatePhone())
            return;

        if (DateTimeUtils.isEmpty(plateNo)) {
            showToast("车牌号为空,不能共享");
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("plate", plateNo);
        param.put("telNo", phoneNum);
        // The user ID is turned into a string by appending it to an empty string.
        param.put("userID", UserConfig.getUserId() + "");

        progressDialog.show(getResources().getString(R.string.pd_handle));
        NetUtil.sendGetRequest(this, ApiUrls.getShareCarUrl(), param,
                new NetUtil.ResultCallback() {
                    @Override public void onResult(ResultInfo result) {
                        // The dialog is hidden in the result, error and finish callbacks alike.
                        // hide keeps it for reuse, and onDestroy dismisses it.
                        progressDialog.hide();
                        if (result != null && result.isSuccess()) {
                            showToast(String.format("车辆%s共享成功", plateNo));
                            Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_ADD_SHARE_CAR");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            // 手机号未注册时提示分享下载链接
                            if (result != null && !result.isSuccess()) {
                                // The notRegister flag counts only when its toString is exactly
                                // "1". Any other value falls through to the failure toast.
                                if (result.getData() != null && result.getData().containsKey("notRegister")) {
                                    if (result.getData().get("notRegister").toString().equals("1")) {
                                        Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_ADD_SHARE_CAR");
                                        sendBroadcast(intent);
                                        new AlertDialog.Builder(CarShareActivity.this, R.style.AlertDialog)
                                                .setTitle("提示")
                                                .setMessage("车辆共享成功，但该手机号未注册，是否分享云之泊的下载链接？")
                                                .setPositiveButton(R.string.button_positive,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                                sendInvite(phoneNum);
                                                            }
                                                        })
                                                .setNegativeButton(R.string.button_negative, null).create().show();
                                        // Returns so that the generic failure toast below does not
                                        // appear on top of the invite dialog.
                                        return;
                                    }
                                }
                            }

                            // Uses the server's message when it has one; a null result or a null
                            // or empty message gives the generic failure text with the plate.
                            showToast((result == null || result.getMessage() == null || result.getMessage()
                                            .isEmpty()) ? String.format("车辆%s共享失败", plateNo) : result.getMessage());
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override public void onError(String error) {
                        progressDialog.hide();
                        showToast(String.format("车辆%s共享失败", plateNo));
                    }
                }, new RequestFinishListener() {
                    @Override public void onFinish() {
                        progressDialog.hide();
                    }
                });
    }

    /**
     * Checks the number again, because it can be called outside validatePhone's flow.
     */
    private void sendInvite(String phoneNum) {
        if (DateTimeUtils.isBlank(phoneNum)) {
            showToast("手机号码为空");
            return;
        }
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            showToast("手机号码格式不正确");
            return;
        }

        hideKeyboard();
        // The invite text goes through PelraraApplication.share2. No SMS is sent from this method.
        PelraraApplication.share2(this, "邀请你和我一起使用云之泊APP，请用手机号登录", null);
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        /* 切换软键盘显示状态 */
        im.toggleSoftInput(0x0000, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long as
     * the activity.
     */
    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SMS_SEND_ACTION);
        smsSendReceiver = new BroadcastReceiver() {

            @Override public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                if (intent.getAction().equals(SMS_SEND_ACTION)) {
                    // Every result other than RESULT_OK, including unlisted codes, shows the same
                    // failure toast.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            showToast("邀请用户共享车辆成功!");
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            showToast("邀请用户共享车辆失败!");
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            showToast("邀请用户共享车辆失败!");
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            showToast("邀请用户共享车辆失败!");
                            break;
                        default:
                            showToast("邀请用户共享车辆失败!");
                            break;

                    }
                }
            }
        };

        registerReceiver(smsSendReceiver, filter);
    }

    private void unregisterSmsReceiver() {

        unregisterReceiver(smsSendReceiver);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_clear_phone:
                etPhoneNum.setText("");
                break;

            case R.id.btn_share_car_submit:
                // 验证手机号是否正确
                submitShare();
                break;

            default:
                break;
        }
    }

    /**
     * 验证输入的手机号，通过后保存
     *
     * @return 手机号是否有效
     */
    private boolean validatePhone() {
        String phone = etPhoneNum.getText().toString();
        if (DateTimeUtils.isBlank(phone)) {
            showToast("手机号不能为空,请重新输入！");
            return false;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("手机号格式不正确，请重新输入！");
            return false;
        }
        // The number is saved only after it passes both checks.
        this.phoneNum = phone;
        return true;
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override protected void onDestroy() {
        // The dialog is dismissed here so it is not left attached to a window that is being
        // destroyed.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        unregisterSmsReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to Umeng's share API so that share flows it launched can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
