/*
 * Runs a phone-number-and-verification-code login screen. It fetches validation patterns, requests
 * a code by text or by voice, submits the login, stores the returned user in UserConfig and then
 * routes to a page chosen by the loginForFunc intent extra. validatePhoneNumber runs before both
 * network requests and also switches the server environment when the number starts with "0000".
 * After a code request a 60-second CountDownTimer locks the code button. The broadcast receiver
 * registered in onCreate is unregistered in onDestroy, and a tap outside a focused EditText hides
 * the soft keyboard.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.AppLogger;
import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.PasswordEncryptor;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.RequestSigner;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.freepassword.SupportFreePasswordActivity;
import cn.com.pelrara.zhengzhoupark.invoice.MyInvoiceActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkDetailInforActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceDetaiForZActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.setting.SettingActivity;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as the log tag and as the page name reported to the analytics agent in onResume and
     * onPause.
     */
    private static final String TAG = LoginActivity.class
            .getSimpleName();
    /**
     * Length of the code-button lockout. startCountDown turns it into 60,000 ms with one tick per
     * second.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * When the password field holds exactly this text, login reuses the saved encrypted password
     * instead of encrypting the input.
     */
    private static final String MASKED_PASSWORD = "******";
    /**
     * Phone number without any "0000" prefix. initViews fills it from the stored user, and login
     * overwrites it before building the request.
     */
    private String telNo;
    /**
     * Set in login before the request is sent, then read in the success callback to persist it. It
     * must be assigned before sendGetRequest runs.
     */
    private String encryptedPassword = "";

    // views
    @Bind(R.id.et_username)
    EditText etUserName;
    @Bind(R.id.iv_clear_username)
    ImageView ivClearUserName;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.iv_clear_pwd)
    ImageView ivClearPwd;
    @Bind(R.id.btn_get_code)
    Button btnGetCode;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_loin_notice)
    TextView tvLoinNotice;
    @Bind(R.id.tv_yuyin)
    TextView tv_yuyin;
    @Bind(R.id.ll_yuyin)
    LinearLayout ll_yuyin;
    @Bind(R.id.tv_skip)
    TextView tv_skip;
    @Bind(R.id.sv_login)
    ScrollView sv_login;

    /**
     * Non-cancelable, so the user can't dismiss it while a login request is pending. loadRegExps
     * also hides it, so it must exist before loadRegExps runs.
     */
    private CustomProgressDialog loginDialog;
    private CustomProgressDialog smsDialog;

    /**
     * Read from the "loginForFunc" extra, defaulting to 0. A value of 0 or more is routed through
     * openTargetPage after login succeeds. A negative value returns RESULT_OK to the caller and
     * finishes.
     */
    private int loginForFunc = 0;

    private BroadcastReceiver authReceiver = null;

    /**
     * At most one timer is live: startCountDown cancels the old one before replacing it, and
     * onDestroy cancels it and clears it to null.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Created on the UI thread along with the activity, so posted runnables run on the UI thread
     * after the current layout pass.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, and ButterKnife.bind must come
        // after it so the ids exist. initViews must run before readIntentExtras, because
        // loadRegExps uses loginDialog, which initViews creates.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login);
        ButterKnife.bind(this);
        initViews();
        readIntentExtras();
        registerAuthReceiver();
    }

    /**
     * Reads the destination code and then starts the background fetch of validation patterns.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        loginForFunc = intent.getIntExtra("loginForFunc", 0);

        loadRegExps();
    }

    /**
     * Wires every listener on the bound views and creates both progress dialogs. It must run after
     * ButterKnife.bind, because every field it touches is a bound view.
     */
    private void initViews() {
        ivClearUserName.setOnClickListener(this);
        ivClearPwd.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        etUserName
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before,
                                                  int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the clear icon only while the username field has text, so clearing
                        // it by any means hides the icon again.
                        if (etUserName.getText().toString().length() > 0) {
                            ivClearUserName.setVisibility(View.VISIBLE);
                        } else {
                            ivClearUserName.setVisibility(View.GONE);
                        }
                    }
                });


        // Compares the root view height with the bottom of the visible window frame. For example,
        // a 1920 px root and a visible bottom of 1200 px give 720, which is positive, so the form
        // scrolls to 120 dp. A result of 0 or less does nothing. The scroll is posted rather than
        // run inline, so it happens after the layout pass that triggered this callback.
        etUserName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                if (heightDiff > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_login.scrollTo(0, PelraraApplication.dpToPx(120.0F));
                        }
                    });

                }
                Log.d("Keyboard Size", "Size: " + heightDiff);

            }
        });

        // Same visible-frame check as the username listener, attached through the password field's
        // observer.
        etPassword.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                if (heightDiff > 0) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_login.scrollTo(0, PelraraApplication.dpToPx(120.0F));
                        }
                    });

                }
                Log.d("Keyboard Size", "Size: " + heightDiff);
            }
        });

        // DialerKeyListener limits input to dialer characters, which suits a numeric verification
        // code.
        etPassword.setKeyListener(DialerKeyListener
                .getInstance());
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the username watcher: the password clear icon is visible only while the
                // field is non-empty.
                if (etPassword.getText().toString().length() > 0) {
                    ivClearPwd.setVisibility(View.VISIBLE);
                } else {
                    ivClearPwd.setVisibility(View.GONE);
                }
            }
        });


        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A codeSendType of 0 is used here; the voice option in onClick sends 1 through
                // the same method.
                getSMSCode(0);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Prefills the stored user's number unless the last login was flagged as third-party. The
        // password field is then emptied either way.
        if (UserConfig.getUser() != null) {
            // 显示当前登录的电话号码
            telNo = UserConfig.getUser().getTelNo();
            if (telNo != null && !UserConfig.isThirdLogin()) {
                etUserName.setText(telNo);
            }
        }
        etPassword.setText("");

        // loginDialog blocks dismissal, while smsDialog keeps the default cancelable setting.
        loginDialog = new CustomProgressDialog(this);
        loginDialog.setCancelable(false);

        smsDialog = new CustomProgressDialog(this);

        // These two views, along with the clear icons and tv_skip, are handled by this activity's
        // onClick.
        tvLoinNotice.setOnClickListener(this);
        tv_yuyin.setOnClickListener(this);
    }

    /**
     * Listens for the single action added to the filter. The receiver is registered for the
     * activity's lifetime and released by unregisterAuthReceiver in onDestroy.
     */
    private void registerAuthReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_COMMAND_SENDAUTH");

        authReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                String action = intent.getAction();

                if (action.equals("cn.com.pelrara.mobilepark.BROADCAST_COMMAND_SENDAUTH")) {
                    // The error code defaults to -1 when the extra is absent, so only an explicit
                    // 0 enters the branch.
                    int errCode = intent.getIntExtra("KEY_WX_ERRCODE", -1);
                    if (errCode == 0) {



                    }

                }

            }
        };
        registerReceiver(authReceiver, filter);

    }


    /**
     * Locks both code-request paths, text and voice, for the countdown period before starting the
     * timer.
     */
    private void startCountDown() {
        btnGetCode.setText(String.format("%d秒", COUNTDOWN_SECONDS));
        btnGetCode.setEnabled(false);
        tv_yuyin.setEnabled(false);
        tv_yuyin.setTextColor(Color.GRAY);


        // Cancelling the previous timer stops two timers from writing to the button at once when a
        // code is requested again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millis) {
                // Integer division truncates. For example, 59,400 ms remaining shows "59秒".
                btnGetCode.setText(String.format("%d秒", millis / 1000));
                btnGetCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
                ll_yuyin.setVisibility(View.VISIBLE);
                tv_yuyin.setEnabled(true);
                tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color_dim));
            }
        };
        countDownTimer.start();
    }


    /**
     * Must be called exactly once per registerAuthReceiver; onDestroy is its only caller.
     */
    private void unregisterAuthReceiver() {
        unregisterReceiver(authReceiver);
    }


    @Override
    protected void onDestroy() {
        // Dismissing both dialogs keeps them from outliving the activity's window.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unregisterAuthReceiver();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the analytics page span that onResume opened, before the superclass pause.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page span after the superclass resume; onPause closes it.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 7 returns a "telNo" extra, which replaces the username field. Other codes
        // and non-OK results leave the field alone.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7:
                    String phoneNum = data.getStringExtra("telNo");

                    etUserName.setText(phoneNum);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so its own login or share flows receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Rejects a blank number or a malformed one, showing a toast, and returns false. A "0000"
     * prefix is stripped before the format check. On success it sets both server environments to 1
     * when the prefix was present and to 0 otherwise. For example, "0000" followed by an 11-digit
     * number checks the 11 digits and selects environment 1. A later unprefixed number switches
     * back to 0.
     */
    private boolean validatePhoneNumber() {
        String phoneNum = etUserName.getText().toString();
        if (DateTimeUtils.isBlankOrNullString(phoneNum)) {
            showToast("电话号码为空，请重新输入！");
            return false;
        }

        boolean isSandbox = false;
        if (phoneNum.startsWith("0000")) {
            phoneNum = phoneNum.substring(4);
            isSandbox = true;
        }

        if (!StringUtils.isPhoneNumber(phoneNum)) {
            showToast("电话号码格式错误，请重新输入！");
            return false;
        }

        AppConfig.setServerEnv(isSandbox ? 1 : 0);
        AppConfig.setRsServerEnv(isSandbox ? 1 : 0);

        return true;
    }

    /**
     * codeSendType is 0 from btnGetCode and 1 from the voice option. Validation runs first because
     * it also selects the server environment used by ApiUrls.
     */
    public void getSMSCode(int codeSendType) {
        if (!validatePhoneNumber()) {
            return;
        }

        String phoneNum = etUserName
                .getText().toString();
        // Strips the prefix again, since validatePhoneNumber returns only a boolean and not the
        // cleaned number.
        if (phoneNum.startsWith("0000")) {
            phoneNum = phoneNum.substring(4);
        }

        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> signParams = new HashMap<String, String>();

        // The current timestamp serves as randomString and is included in the signed fields, so
        // each request's signature differs.
        String dateStr = DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());

        queryParams.put("telNO", phoneNum);
        queryParams.put("randomString", dateStr);
        queryParams.put("functionType", "1");
        queryParams.put("codeSendType", codeSendType + "");
        queryParams.put("loginAppType", "4");


        // signParams holds the same five entries as queryParams. The signature is computed over
        // them and only then added to queryParams, so it is never part of its own input.
        signParams.put("telNO", phoneNum);
        signParams.put("randomString", dateStr);
        signParams.put("functionType", "1");
        signParams.put("codeSendType", codeSendType + "");
        signParams.put("loginAppType", "4");
        queryParams.put("sign", RequestSigner.sign(signParams, "YOUR_SIGN_KEY"));


        smsDialog.show("正获取验证码...");
        NetUtil.requestString(NetUtil.METHOD_POST, ApiUrls.getSmsCodeUrl(), queryParams, new NetUtil.StringCallback() {
            @Override
            public void onString(String jsonStr) {
                smsDialog.dismiss();

                // A parse failure or any other failed result shows a toast. On failure with
                // errorType 2, the voice option is offered at once with no countdown. Every other
                // failure, and success, starts the countdown.
                ResultInfo resultInfo = JsonParser2.getInstance().parseResult(jsonStr);
                if (resultInfo == null) {
                    AppLogger.error(TAG, "JSON解析错误");
                    showToast("获取验证码失败");
                } else if (!resultInfo.isSuccess()) {
                    showToast(resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty() ? resultInfo.getMessage() : "获取验证码失败");
                    if (resultInfo.getData() != null && resultInfo.getData().containsKey("errorType")) {
                        if ((int) resultInfo.getData().get("errorType") == 2) {
                            ll_yuyin.setVisibility(View.VISIBLE);
                            tv_yuyin.setEnabled(true);
                            tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color_dim));
                        } else {
                            startCountDown();
                        }
                    } else {
                        startCountDown();
                    }


                } else {
                    startCountDown();
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                // A network error shows only a toast and starts no countdown, so the code button
                // stays enabled for a retry.
                smsDialog.dismiss();

                showToast("网络异常");
            }
        });


    }


    /**
     * Validates the number, strips any "0000" prefix into telNo, rejects an empty code, then sends
     * the login request. On success it persists the user and routes onward. On failure or a
     * network error it re-enables the button.
     */
    public void login() {
        if (!validatePhoneNumber()) {
            return;
        }

        String phoneNum = etUserName
                .getText().toString();
        if (phoneNum.startsWith("0000")) {
            telNo = phoneNum.substring(4);
        } else {
            telNo = phoneNum;
        }

        String pwd = etPassword.getText().toString();
        if (DateTimeUtils.isEmpty(pwd)) {
            showToast("验证码为空");
            return;
        }

        // 输入框为掩码时沿用已保存的加密密码
        if (!pwd.equals(MASKED_PASSWORD)) {
            // The encrypted value depends on telNo, so telNo must be set from the stripped input
            // before this call.
            encryptedPassword = PasswordEncryptor.encrypt(telNo, pwd, AppConfig.getDefaultPassword());
        } else {
            encryptedPassword = UserConfig.getUserPassword();
        }
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("username", telNo);
        queryParams.put("pwd", encryptedPassword);
        queryParams.put("loginType", "1");
        queryParams.put("loginAppType", "4");

        // Disabling the button blocks a second submission while the request is pending. The
        // failure branch, the error callback and the finish listener each re-enable it.
        loginDialog.show("正在登录...");
        btnLogin.setClickable(false);
        btnLogin.setEnabled(false);
        NetUtil.sendGetRequest(this, ApiUrls.getLoginUrlAlt(), queryParams, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                loginDialog.hide();

                // A null result and an unsuccessful one both land here; a server message is shown
                // when it is non-empty, otherwise a generic failure text.
                if (resultInfo == null || !resultInfo.isSuccess()) {
                    if (resultInfo != null) {
                        showToast(resultInfo
                                .getMessage() != null && !resultInfo.getMessage().isEmpty() ? resultInfo.getMessage() : "登录失败");
                        btnLogin.setClickable(true);
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setClickable(true);
                        btnLogin.setEnabled(true);
                        showToast("登录失败");
                    }

                } else {
                    // Login state and the password are saved before the user object is read, so
                    // they are stored even when "appUser" is absent. In that case token, id and
                    // user are left unchanged.
                    UserConfig.setThirdLogin(false);
                    UserConfig.setLogin(true);
                    UserConfig.setUserPassword(encryptedPassword);
                    UserBO userBO = (UserBO) resultInfo.getData()
                            .get("appUser");

                    if (userBO != null) {
                        UserConfig.setAppToken(userBO.getAppToken());
                        UserConfig.setUserId(userBO.getUserID());
                        UserConfig.setUser(userBO);
                        // A user without free-password info stores -1 as the free-password type.
                        if (userBO.getFreePasswordInfo() != null)
                            UserConfig.setFreePasswordType(userBO.getFreePasswordInfo().getFreePasswordType());
                        else
                            UserConfig.setFreePasswordType(-1);
                    }

                    UserConfig.setAutoLogin(true);//登录成功后默认选中自动登录
                    UserConfig.setRememberPassword(true);//登录成功后默认选中记住密码功能
                    // Sent after UserConfig is updated, so receivers see the new login state.
                    sendBroadcast(
                            new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOGIN_SUCCESS"));


                    // A value of 0 or more opens a page and finishes. A negative value hands
                    // RESULT_OK back to the activity that started this one.
                    if (loginForFunc >= 0) {
                        // 跳转到相应的界面
                        openTargetPage(loginForFunc);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                loginDialog.dismiss();

                showToast("网络异常");
                btnLogin.setClickable(true);
                btnLogin.setEnabled(true);
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {

                loginDialog.hide();
                btnLogin.setClickable(true);
                btnLogin.setEnabled(true);
            }
        });


    }


    /**
     * Each matched case starts its page and then finishes, so Back does not return to the login
     * screen. Values 1, 7 and anything above 21 match no case, and the activity stays open. Codes
     * 2 and 12 both open the order list.
     */
    private void openTargetPage(int loginForFunc) {
        Intent intent;
        switch (loginForFunc) {
            case 0:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case 2:
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                finish();
                break;
            case 3:
                intent = new Intent(this, PlateAddActivity.class);
                startActivity(intent);
                finish();
                break;
            case 4:
                intent = new Intent(this, ParkFavoriteActivity.class);
                startActivity(intent);
                finish();
                break;
            case 5:
                intent = new Intent(this, MyCarListActivity.class);
                startActivity(intent);
                finish();
                break;
            case 6:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case 8:
                intent = new Intent(this, MyParkSpaceActivity.class);
                startActivity(intent);
                finish();
                break;
            case 9:
                intent = new Intent(this, PayForOtherActivity.class);
                startActivity(intent);
                finish();
                break;
            case 10:
                intent = new Intent(this, MsgActivity.class);
                startActivity(intent);
                finish();
                break;
            case 11:
                intent = new Intent(this, CaptureActivity.class);
                startActivity(intent);
                finish();
                break;
            case 12:
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                finish();
                break;
            case 13: //优惠券
                intent = new Intent(this, MyCardCouponActivity.class);
                startActivity(intent);
                finish();
                break;

            case 14: //设置无密码支付
                intent = new Intent(this, SupportFreePasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case 15:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                finish();
                break;
            case 16:
                //反馈界面
                PelraraApplication.getInstance().openFeedback();
                finish();
                break;
            case 17:
                // Forwards the "data" and "rentType" extras this activity was started with to the
                // next page.
                intent = new Intent(this, ParkingSpaceDetaiForZActivity.class);
                intent.putExtra("data", getIntent().getSerializableExtra("data"));
                intent.putExtra("rentType", getIntent().getIntExtra("rentType", 0));
                startActivity(intent);
                finish();
                break;
            case 18: // 停车场详情
                // Forwards the "park" extra this activity was started with to the detail page.
                intent = new Intent(this, ParkDetailInforActivity.class);
                intent.putExtra("park", getIntent().getSerializableExtra("park"));
                startActivity(intent);
                finish();
                break;
            case 19:
                intent = new Intent(this, MyPageActivity.class);
                startActivity(intent);
                finish();
                break;
            case 20: //我的发票
                intent = new Intent(this, MyInvoiceActivity.class);
                startActivity(intent);
                finish();
                break;
            case 21://访客登记
                intent = new Intent(this, VisitorRigistActivity.class);
                startActivity(intent);
                finish();
                break;


        }
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered with this listener in initViews; the code and login buttons
        // use their own listeners.
        switch (v
                .getId()) {

            case R.id.tv_yuyin:
                // codeSendType 1 requests the code by voice through the same validation and
                // signing path as the text code.
                getSMSCode(1);
                break;

            case R.id.iv_clear_username:
                etUserName.setText("");
                break;
            case R.id.iv_clear_pwd:
                // Refocusing the password field after clearing it lets typing continue without
                // another tap.
                etPassword.setText("");
                etPassword.requestFocus();
                etPassword.requestFocusFromTouch();
                break;
            case R.id.tv_loin_notice:
                // Opens the notice screen with a title and a local asset page to display.
                Intent intent = new Intent(LoginActivity.this, LoginNoticeActivity.class);
                intent.putExtra("contentTittle", "服务协议");
                intent.putExtra("contentUrl", "file:///android_asset/tongtongtingchetext.htm");
                startActivity(intent);
                break;
            case R.id.tv_skip:
                // Opens the main screen without logging in.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a keyboard-hide decision is made once per gesture before
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }


        // Other actions follow the window's dispatch and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * 判断是否需要隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the event coordinates with the focused field's rectangle in the window, using
        // strict bounds so a tap on the exact edge counts as outside. For example, a field at left
        // 40, top 300, width 600 and height 120 spans x 40–640 and y 300–420, so a tap at y 500
        // returns true. A null or non-EditText focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }



    /**
     * Fetches the phone and plate validation patterns and stores each one under the "regInfo"
     * preferences. A missing key or a null value leaves the previously stored pattern in place.
     * The error and finish callbacks are empty, so a failed fetch changes nothing.
     */
    private void loadRegExps() {
        Map<String, String> queryParams = new HashMap<String, String>();
        NetUtil.sendGetRequest(this, ApiUrls.getRegexpInfoUrl(), queryParams, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                loginDialog.hide();

                if (resultInfo != null && resultInfo.isSuccess()) {
                    if (resultInfo.getData()
                            .containsKey("telNumberRegExp")) {
                        String phoneNumberReg = (String) resultInfo
                                .getData().get("telNumberRegExp");
                        if (phoneNumberReg != null) {
                            PrefsHelper.putStringPref("regInfo", "phoneNumberReg", phoneNumberReg);
                        }
                    }
                    if (resultInfo.getData()
                            .containsKey("plateNumberRegExp")) {
                        String plateNumberReg = (String) resultInfo
                                .getData().get("plateNumberRegExp");
                        if (plateNumberReg != null) {
                            PrefsHelper.putStringPref("regInfo", "plateNumberRegExp", plateNumberReg);
                        }
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }
}
