/*
 * Screen where a user registers a car plate, and links a phone number first when the stored user
 * lacks a valid one. initViews decides from the stored user's phone whether the phone section
 * shows, and records that choice in telBindRequired. On submit, that flag routes to bindTel, which
 * verifies an SMS code and on success chains into submitAddPlate; otherwise submitAddPlate runs
 * directly. Both paths run validateInput first, which also fills the plate field that the add
 * request reads. getMsgCode asks for the SMS code, and startCountdown then locks the code buttons
 * for sixty seconds using one shared timer.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.RequestSigner;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.mycar.CarNoticeActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加车牌
 * 
 */
public class ParkAddPlateActivity extends BaseActivity implements OnClickListener
{
    /**
     * Serves as the log tag and as the page name passed to the analytics calls in onPause and
     * onResume.
     */
    private static final String TAG = ParkAddPlateActivity.class.getSimpleName();
    @Bind(R.id.etCarBrand)
    EditText etCarBrand;
    @Bind(R.id.etCarModel)
    EditText etCarModel;
    @Bind(R.id.bSubmit)
    Button bSubmit;

    @Bind(R.id.ll_bind_tel)
    LinearLayout llBindTel;
    @Bind(R.id.et_tel)
    EditText etTel;

    @Bind(R.id.et_code)
    EditText etCode;

    @Bind(R.id.tv_get_code)
    TextView tvGetCode;

    @Bind(R.id.tv_tel)
    TextView tvTel;

    @Bind(R.id.tv_bind_note)
    TextView tvBindNote;

    private CustomProgressDialog codeDialog;
    private CustomProgressDialog submitDialog;

    @Bind(R.id.iv_close)
    ImageButton ivClose;

    @Bind(R.id.ll_keyboard)
    LinearLayout llKeyboard;

    @Bind(R.id.tv_yuyin)
    TextView tv_yuyin;

    @Bind(R.id.ll_yuyin)
    LinearLayout ll_yuyin;
    private LayoutInflater inflater;

    @Bind(R.id.ip_view)
    InputPlateView ip_view;

    /**
     * Set from the trimmed brand and model boxes only just before the add request is built.
     */
    private String carBrand = "";
    private String carModel = "";
    /**
     * Both stay 0 when the launching intent carries no extras, and are then sent as "0".
     */
    private int parkUserID = 0;
    private int parkID = 0;
    /**
     * Written only by validateInput from the plate input view, so any code that reads it must run
     * validateInput first.
     */
    private String plate;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver plateReceiver = null;
    /**
     * Created on the first successful code request and reused afterwards. Calling start again
     * restarts the same sixty-second run.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Chooses the submit path and whether phone and code are checked. It is true when the stored
     * user's phone is null or fails the phone-number check.
     */
    private boolean telBindRequired;
    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Order matters: the views must be bound before initViews touches them, and the receiver
     * registered here is released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plate_add_a);
        ButterKnife.bind(this);
        initViews();
        readIntentExtras();
        registerPlateReceiver();
    }

    private void initViews()
    {
        inflater = LayoutInflater.from(this);
        ivClose.setOnClickListener(this);
        bSubmit.setOnClickListener(this);
        codeDialog = new CustomProgressDialog(this);
        setTitleText("添加车辆");
        initBackButton();
        // A stored number that passes StringUtils.isPhoneNumber hides the phone section and skips
        // binding. A null or malformed number shows the section and makes submit bind the phone
        // first.
        if (UserConfig.getUser().getTelNo() != null && StringUtils.isPhoneNumber(UserConfig.getUser().getTelNo()))
        {
            llBindTel.setVisibility(View.GONE);
            telBindRequired = false;
        } else
        {
            telBindRequired = true;
            llBindTel.setVisibility(View.VISIBLE);
        }
        tvBindNote.setOnClickListener(this);

        // Enables the code button only once the box holds at least 11 characters: 10 characters
        // leave it disabled, 11 enable it. This mirrors the text watcher below.
        if (etTel.getText().toString().length() > 10)
            tvGetCode.setEnabled(true);
        else
            tvGetCode.setEnabled(false);

        codeDialog = new CustomProgressDialog(this);
        tvGetCode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Passes 0 as codeSendType; the tv_yuyin handler below passes 1 instead.
                getMsgCode(0);
            }
        });
        etTel.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Rechecks the length after every edit, so deleting one digit of an 11-character
            // number disables the button again.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (etTel.getText().toString().length() > 10)
                    tvGetCode.setEnabled(true);
                else
                    tvGetCode.setEnabled(false);
            }
        });
        submitDialog = new CustomProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a bind or add request is
        // still running.
        submitDialog.setCancelable(false);

        tv_yuyin.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getMsgCode(1);
            }
        });

        // Default first plate character, replaced by the value from UserConfig.getPlateFirst when
        // that value is not empty.
        String strPlate = "鄂";
        if (!"".equalsIgnoreCase(UserConfig.getPlateFirst()))
        {
            strPlate = UserConfig.getPlateFirst();
        }
        ip_view.setPlate(strPlate);
        // Hands llKeyboard to the plate view, which controls its own keyboard; the close button
        // and back key hide the layout and clear the view's keyboard flag together.
        ip_view.initWork(this, llKeyboard);

    }

    /**
     * Reads parkID and parkUserID when extras exist; missing keys leave the getInt default of 0.
     */
    private void readIntentExtras()
    {
        Bundle intent = getIntent().getExtras();
        if (intent != null)
        {
            parkID = intent.getInt("parkID");
            parkUserID = intent.getInt("parkUserID");
        }
    }

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
        case R.id.bSubmit:
            // With binding required, the plate is added only after the phone bind succeeds.
            if (telBindRequired)
                bindTel(arg0);
            else
                submitAddPlate(arg0);
            break;
        case R.id.iv_close:
            // Hides the layout and resets the plate view's flag together, so onKeyDown later sees
            // the keyboard as closed.
            llKeyboard.setVisibility(View.GONE);
            ip_view.setKeyboardShow(false);
            break;

        case R.id.tv_bind_note:
            Intent intent = new Intent(this, CarNoticeActivity.class);
            // Opens the notice screen with showType 1.
            intent.putExtra("showType", 1);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Back first closes an open plate keyboard and consumes the key. Only when the
            // keyboard is closed does the default back handling run.
            if (ip_view.isKeyboardShow())
            {
                llKeyboard.setVisibility(View.GONE);
                ip_view.setKeyboardShow(false);
                return true;
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Verifies the SMS code against the entered phone and saves the number. On success it hands
     * over to submitAddPlate.
     */
    public void bindTel(View arg0)
    {

        if (validateInput())
        {
            String code = etCode.getText().toString();
            // Gives a separate message for a code made only of blanks, which validateInput's
            // empty-string check does not catch.
            if (DateTimeUtils.isBlank(code))
            {
                showToast("验证码为空");
                return;
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("smscode", code);
            parameters.put("userID", UserConfig.getUserId() + "");
            parameters.put("telNo", etTel.getText().toString());
            submitDialog.show(getResources().getString(R.string.pd_sumbit));
            NetUtil.sendGetRequest(this, ApiUrls.getTelBindUrl(), parameters, new NetUtil.ResultCallback()
            {

                @Override
                public void onResult(ResultInfo resultInfo)
                {
                    submitDialog.hide();
                    // A null result counts as failure, so the user object is updated only on an
                    // explicit success.
                    if (resultInfo != null && resultInfo.isSuccess())
                    {
                        UserBO user = UserConfig.getUser();
                        user.setTelNo(etTel.getText().toString());
                        // The server may return a new password with the bind. It is stored on the
                        // user object and in UserConfig before the user is saved.
                        if (resultInfo.getData().containsKey("newPsw"))
                        {
                            String pwd = (String) resultInfo.getData().get("newPsw");
                            user.setPassword(pwd);
                            UserConfig.setUserPassword(pwd);
                        }
                        UserConfig.setUser(user);

                        // Broadcast locally, so only receivers in this app process learn that the
                        // phone was bound.
                        Intent bindSuccess = new Intent("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS");
                        LocalBroadcastManager.getInstance(ParkAddPlateActivity.this).sendBroadcast(bindSuccess);
                        // Reruns validateInput inside submitAddPlate, which refreshes plate before
                        // the add request is built.
                        submitAddPlate(null);
                    } else
                    {
                        // Shows the server's message when it is present and not empty, and
                        // otherwise a generic bind failure text.
                        showToast(resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty() ? resultInfo.getMessage()
                                : "绑定手机失败");
                    }
                }
            }, new NetUtil.ErrorCallback()
            {
                @Override
                public void onError(String error)
                {
                    submitDialog.hide();
                    showToast("网络异常");
                }
            }, new RequestFinishListener()
            {
                @Override
                public void onFinish()
                {
                    submitDialog.hide();
                }
            });
        }

    }

    /**
     * Sends the plate, the park ids and the trimmed brand and model for the current user. On
     * success it closes the screen.
     */
    private void submitAddPlate(View arg0)
    {
        if (validateInput())
        {
            carBrand = etCarBrand.getText().toString().trim();
            carModel = etCarModel.getText().toString().trim();
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("appUserID", UserConfig.getUserId() + "");
            // Uses the plate value that validateInput stored a line earlier.
            parameters.put("plate", plate);
            parameters.put("parkUserID", parkUserID + "");
            parameters.put("parkID", parkID + "");
            parameters.put("carBrand", carBrand);
            parameters.put("carModel", carModel);

            submitDialog.show(getResources().getString(R.string.pd_sumbit));
            NetUtil.sendGetRequest(this, ApiUrls.getAddPlateUrl(), parameters, new NetUtil.ResultCallback()
            {
                @Override
                public void onResult(ResultInfo resultInfo)
                {
                    submitDialog.hide();
                    if (resultInfo != null && resultInfo.isSuccess())
                    {
                        showToast("添加车牌成功!");
                        // Closes the screen only on explicit success. Failures leave the form
                        // filled so the user can retry.
                        finish();
                    } else
                    {
                        if (resultInfo != null)
                        {
                            showToast(resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty() ? resultInfo.getMessage()
                                    : "添加车牌失败");
                            Log.i(TAG, "" + resultInfo.getMessage());
                        } else
                        {
                            showToast("添加车牌失败!");
                        }
                    }
                }
            }, new NetUtil.ErrorCallback()
            {
                @Override
                public void onError(String error)
                {
                    submitDialog.hide();
                    showToast("网络异常");
                }
            }, new RequestFinishListener()
            {
                @Override
                public void onFinish()
                {
                    submitDialog.hide();
                }
            });
        }
    }

    /**
     * Stores the plate from the input view, then checks phone and code only when binding is
     * required, then checks the plate. It returns false at the first failed check, after showing a
     * toast.
     */
    private boolean validateInput()
    {
        plate = ip_view.getPlate();
        if (telBindRequired)
        {
            // toString never returns null here, so only the empty string actually takes this
            // branch.
            if (etTel.getText().toString() == null || "".equalsIgnoreCase(etTel.getText().toString()))
            {
                showToast("手机号不能为空，请重新输入");
                return false;
            } else if (!StringUtils.isPhoneNumber(etTel.getText().toString()))
            {
                showToast("手机号格式不正确，请重新输入");
                return false;
            }
            if (etCode.getText().toString() == null || "".equalsIgnoreCase(etCode.getText().toString()))
            {
                showToast("验证码不能为空");
                return false;
            }
        }
        // In plate mode 1, a plate must have at least 8 characters: a 7-character plate is
        // rejected as incomplete before the format check runs. A plate of any other mode goes
        // straight to StringUtils.isValidPlate with that mode.
        if (DateTimeUtils.isEmpty(plate))
        {
            showToast("请填写车牌。");
            return false;
        } else if (ip_view.getPlateMode() == 1 && plate.length() < 8)
        {
            showToast("请填写完整车牌。");
            return false;
        } else if (!DateTimeUtils.isEmpty(plate) && !StringUtils.isValidPlate(plate, ip_view.getPlateMode()))
        {
            showToast(String.format("车牌号:%s格式错误，请重新填写。", plate));
            return false;
        }
        return true;
    }

    private void registerPlateReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        // Only logs the action it receives. The filter is created with no actions added.
        plateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                Log.i(TAG, "onReceive" + action);
            }
        };
        registerReceiver(plateReceiver, intentFilter);
    }

    private void unregisterPlateReceiver()
    {
        unregisterReceiver(plateReceiver);
    }

    @Override
    protected void onDestroy()
    {
        if (codeDialog != null)
            codeDialog.dismiss();
        if (submitDialog != null)
            submitDialog.dismiss();
        unregisterPlateReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Ends the analytics page started in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts the analytics page after super.onResume, pairing with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void goBack(View arg0)
    {
        finish();
    }

    /**
     * Checks only the phone box, so a code can be requested before the plate or the code is filled
     * in.
     */
    private boolean validateTel()
    {
        String tel = etTel.getText().toString();
        if (DateTimeUtils.isBlank(tel))
        {
            showToast("手机号不能为空,请重新输入！");
            return false;
        } else if (!StringUtils.isPhoneNumber(tel))
        {
            showToast("手机号格式不正确，请重新输入！");
            return false;
        }
        return true;
    }

    /**
     * Signs and posts an SMS code request for the entered phone, with sendType forwarded as
     * codeSendType. Success, or any failure other than errorType 2, starts the countdown.
     */
    public void getMsgCode(int sendType)
    {
        if (validateTel())
        {
            String tel = etTel.getText().toString();
            HashMap<String, String> parameters = new HashMap<String, String>();
            HashMap<String, String> dic = new HashMap<String, String>();
            // The current time, formatted with the DATA_FORMAT_YMDHMS_EN pattern, is sent as
            // randomString, so each request signs a different string.
            String random = DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
            parameters.put("telNO", tel);
            parameters.put("randomString", random);
            parameters.put("functionType", "4");
            parameters.put("codeSendType", sendType + "");
            parameters.put("loginAppType", "4");

            // dic repeats the five request entries without sign, so the signature covers exactly
            // the values sent and never itself.
            dic.put("telNO", tel);
            dic.put("randomString", random);
            dic.put("functionType", "4");
            dic.put("codeSendType", sendType + "");
            dic.put("loginAppType", "4");
            // The signature is added after signing, so parameters carries the five entries plus
            // sign.
            parameters.put("sign", RequestSigner.sign(dic, "YOUR_SIGN_KEY"));

            // No request is sent when offline. The signature work above is simply dropped.
            if (!PelraraApplication.isNetworkConnected(this))
            {
                showToast(getResources().getString(R.string.no_net));
                return;
            }
            codeDialog.show("正获取验证码...");
            NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getSmsCodeUrl(), parameters, new NetUtil.ResultCallback()
            {
                @Override
                public void onResult(ResultInfo result)
                {
                    codeDialog.hide();
                    if (result == null)
                    {
                        showToast("获取验证码失败");
                        return;
                    }
                    if (!result.isSuccess())
                    {
                        showToast(result.getMessage() != null && !result.getMessage().isEmpty() ? result.getMessage() : "获取验证码失败");
                        // An errorType of 2 shows and enables the tv_yuyin row instead of starting
                        // the countdown. Any other type, or a missing one, still locks the
                        // buttons.
                        if (result.getData() != null && result.getData().containsKey("errorType"))
                        {
                            int errorType = (Integer) result.getData().get("errorType");
                            if (errorType == 2)
                            {
                                ll_yuyin.setVisibility(View.VISIBLE);
                                tv_yuyin.setEnabled(true);
                                tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
                            } else
                                startCountdown();
                        } else
                            startCountdown();
                    } else
                    {
                        startCountdown();
                    }
                }
            }, new NetUtil.ErrorCallback()
            {
                @Override
                public void onError(String error)
                {
                    codeDialog.hide();
                    showToast("网络异常");
                }
            }, new RequestFinishListener()
            {
                @Override
                public void onFinish()
                {
                    codeDialog.hide();
                }
            });
        }
    }

    /**
     * Locks both code buttons and shows the 60-second label at once. The timer's first tick then
     * replaces that text.
     */
    private void startCountdown()
    {
        tvGetCode.setText(String.format("%d秒", COUNTDOWN_SECONDS));
        tvGetCode.setEnabled(false);
        tv_yuyin.setEnabled(false);
        tv_yuyin.setTextColor(Color.GRAY);

        // A timer already created is restarted rather than replaced, so a second request after the
        // first run ends starts a fresh sixty seconds.
        if (countDownTimer == null)
        {
            // Runs for 60 * 1000 ms with 1000 ms ticks, matching COUNTDOWN_SECONDS only because
            // both are written as 60.
            countDownTimer = new CountDownTimer(60 * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Integer division truncates, so 59,400 ms remaining displays as 59 seconds.
                    tvGetCode.setText(String.format("%d秒", millisUntilFinished / 1000));
                    tvGetCode.setEnabled(false);
                }

                @Override
                public void onFinish()
                {
                    // Restores the code button and always reveals and enables the tv_yuyin row,
                    // even when it was hidden before the countdown started.
                    tvGetCode.setText("发送验证码");
                    tvGetCode.setEnabled(true);
                    ll_yuyin.setVisibility(View.VISIBLE);
                    tv_yuyin.setEnabled(true);
                    tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
                }
            };
            countDownTimer.start();
        } else
        {
            countDownTimer.start();
        }
    }
}
