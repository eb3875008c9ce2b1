/*
 * Verifies that the user still controls the phone number on record before it is changed. initViews
 * fills in the number from the cached user and wires both send buttons to getMsgCode, which signs
 * the request and, depending on the reply, starts the shared 60-second countdown or reveals the
 * voice option. checkTel then sends the entered code with the user id and, on success, opens
 * TelBindActivity and closes this screen. The countdown timer, both progress dialogs and the
 * receiver are fields so that onDestroy can cancel and release them.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.RequestSigner;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证原有手机号
 */
public class CheckOldTelActivity extends BaseActivity {
    private static final String TAG = TelBindActivity.class
            .getSimpleName();
    /**
     * Length of the resend lock-out; startCountDown multiplies it by 1000 to get the timer length
     * in milliseconds (60 becomes 60000 ms).
     */
    private static final int COUNTDOWN_SECONDS = 60;

    @Bind(R.id.tv_tel)
    TextView tvTel;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;


    @Bind(R.id.tv_yuyin)
    TextView tv_yuyin;
    @Bind(R.id.ll_yuyin)
    LinearLayout ll_yuyin;

    private BroadcastReceiver receiver = null;
    private CustomProgressDialog sendCodeDialog = null;
    private CustomProgressDialog submitDialog;

    /**
     * Set by validateTel to the number it last accepted.
     */
    private String telNo = null;
    /**
     * Created on the first successful send and restarted on later ones, so each screen has at most
     * one timer.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chektel);
        // Binding must come before initViews, which reads the bound views; initReceiver pairs with
        // releaseReceiver in onDestroy.
        ButterKnife.bind(this);
        initViews();
        initReceiver();
    }

    private void initViews() {
        setTitleText("更换手机号");
        initBackButton();
        UserBO user = UserConfig.getUser();
        // A cached number is shown only if it passes the phone check; otherwise tvTel keeps
        // whatever text the layout gives it.
        if(user != null && StringUtils.isPhoneNumber(user.getTelNo())){
            tvTel.setText(user.getTelNo());
        }
        // The send button starts enabled only when the shown number is longer than 10 characters,
        // e.g. an 11-digit number enables it, while an empty label leaves it disabled.
        if(tvTel.getText().toString().length() > 10){
            tvGetCode.setEnabled(true);
        }else{
            tvGetCode.setEnabled(false);
        }
        sendCodeDialog = new CustomProgressDialog(this);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMsgCode(0);
            }
        });
        submitDialog = new CustomProgressDialog(this);
        // The submit dialog cannot be dismissed with back, so the user waits for the code check to
        // answer.
        submitDialog.setCancelable(false);
        tv_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMsgCode(1);
            }
        });
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // Registered here and unregistered in onDestroy; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay paired.
        registerReceiver(receiver, filter);
    }

    private void releaseReceiver() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (null != sendCodeDialog) {
            sendCodeDialog.dismiss();
        }
        if (null != submitDialog) {
            submitDialog.dismiss();
        }
        // Cancelling stops onTick and onFinish from updating views after the activity is
        // destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        releaseReceiver();
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    public void getMsgCode(int code) {
        // No request is made when validateTel rejects the number; validateTel has already shown
        // the reason as a toast.
        if (!validateTel()) {
            return;
        }
        // The current time, formatted with the YMDHMS pattern, is the randomString value and goes
        // into both maps, so the signature covers the same value that is sent.
        String randomStr =
                DateTimeUtils.formatDate(new Date(),
                        DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
        Map<String, String> parameters = new HashMap<String, String>();
        // param holds the same five entries as parameters but never the sign entry, so the
        // signature is computed over the request fields without itself.
        Map<String, String> param = new HashMap<String, String>();
        parameters.put("telNO", tvTel.getText().toString());
        parameters.put("randomString", randomStr);
        parameters.put("functionType", "5");
        //0是文字  1是语音
        parameters.put("codeSendType", code + "");
        parameters.put("loginAppType", "4");

        param.put("telNO", tvTel.getText().toString());
        param.put("randomString", randomStr);
        param.put("functionType", "5");
        //0是文字  1是语音
        param.put("codeSendType", code + "");
        param.put("loginAppType", "4");
        parameters.put("sign", RequestSigner.sign(param, "YOUR_SIGN_KEY"));
        sendCodeDialog.show("正获取验证码...");

        NetUtil.sendRequest(this,
                NetUtil.METHOD_POST,
                ApiUrls.getSmsCodeUrl(),
                parameters,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        // The dialog is hidden in all three callbacks, so it closes whichever of
                        // them NetUtil invokes.
                        sendCodeDialog.hide();
                        if (result == null) {
                            showToast("获取验证码失败");
                        } else {
                            if (result.isSuccess()) {
                                // A successful send locks both send buttons for the countdown.
                                startCountDown();
                            } else {
                                final String msg;
                                if (result.getMessage() == null || result.getMessage().isEmpty()) {
                                    msg = "获取验证码失败";
                                } else {
                                    msg = result.getMessage();
                                }
                                showToast(msg);
                                // errorType 2 in the reply data skips the countdown and instead
                                // shows and enables the voice option at once; any other failure
                                // still starts the countdown as if a code had been sent.
                                if (result.getData() != null && result.getData().containsKey("errorType") && (int) result.getData().get("errorType") == 2) {
                                    ll_yuyin.setVisibility(View.VISIBLE);
                                    tv_yuyin.setEnabled(true);
                                    tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
                                } else {
                                    startCountDown();
                                }
                            }
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        sendCodeDialog.hide();
                        showToast("网络异常");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        sendCodeDialog.hide();
                    }
                });
    }

    /**
     * 校验原手机号的验证码
     */
    public void checkTel(View view) {
        // The number is checked again because it is sent with the code; the View parameter matches
        // the signature Android uses for layout onClick handlers.
        if (!validateTel()) {
            return;
        }

        String smsCode = etCode.getText().toString();
        // When DateTimeUtils.isBlank reports the code blank, a toast is shown and no request is
        // made.
        if (DateTimeUtils.isBlank(smsCode)) {
            showToast("验证码为空");
            return;
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("smscode", smsCode);
        parameters.put("userID", UserConfig.getUserId() + "");
        parameters.put("telNo", tvTel.getText().toString());
        submitDialog.show(getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(this, ApiUrls.getCheckOldTelUrl(), parameters,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        submitDialog.hide();
                        if (result != null && result.isSuccess()) {
                            // On success the flow continues in TelBindActivity with showType 1,
                            // and finish removes this screen so back does not return to the
                            // old-number check.
                            Intent intent = new Intent(CheckOldTelActivity.this,TelBindActivity.class);
                            intent.putExtra("showType",1);
                            startActivity(intent);
                            finish();
                        } else {
                            final String msg;
                            // A null result, or one without a message, falls back to the generic
                            // wrong-code text.
                            if (result == null || result.getMessage() == null || result.getMessage().isEmpty()) {
                                msg = "验证码错误";
                            } else {
                                msg = result.getMessage();
                            }
                            showToast(msg);
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        submitDialog.hide();
                        showToast("网络异常");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        submitDialog.hide();
                    }
                });
    }

    private boolean validateTel() {
        boolean valid = false;
        // Reads the label rather than an input, so the number checked is the one initViews
        // displayed.
        String tel = tvTel.getText().toString();
        if (DateTimeUtils.isBlank(tel)) {
            showToast("手机号不能为空,请重新输入！");
        } else if (!StringUtils.isPhoneNumber(tel)) {
            showToast("手机号格式不正确，请重新输入！");
        } else {
            // telNo is updated only when both checks pass.
            telNo = tel;
            valid = true;
        }
        return valid;
    }

    private void startCountDown() {
        // Both buttons are disabled and the voice text greyed before the timer runs; onFinish
        // reverses all three.
        tvGetCode.setText(String.format("%d秒", COUNTDOWN_SECONDS));
        tvGetCode.setEnabled(false);
        tv_yuyin.setEnabled(false);
        tv_yuyin.setTextColor(Color.GRAY);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, e.g. 59400 ms left displays as 59
                    // seconds.
                    tvGetCode.setText(String.format("%d秒", millisUntilFinished / 1000));
                    tvGetCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    tvGetCode.setText("发送验证码");
                    tvGetCode.setEnabled(true);
                    // Once the lock-out ends, the voice option becomes visible too, so it is
                    // offered as an alternative after the first countdown.
                    ll_yuyin.setVisibility(View.VISIBLE);
                    tv_yuyin.setEnabled(true);
                    tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
                }
            };
            countDownTimer.start();
        }else{
            // An existing timer is restarted from the full 60 seconds rather than replaced.
            countDownTimer.start();
        }
    }
}
