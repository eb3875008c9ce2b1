/*
 * Screen for binding a phone number to the account, or for replacing it when started with showType
 * 1. The user enters a number and requests an SMS code, or a voice code after certain failures or
 * after the countdown ends, then submits the code. validateTel gates both requests and records the
 * validated number in pendingTel, which the bind success handler writes into the stored user. One
 * 60-second CountDownTimer, reused across requests, locks the send controls between code requests.
 * On success the activity updates UserConfig, sends a local broadcast and closes, and onDestroy
 * releases the dialogs, timer and receiver.
 */
package cn.com.pelrara.zhengzhoupark.login;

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
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TelBindActivity extends BaseActivity
{

    private static final String TAG = TelBindActivity.class.getSimpleName();
    /**
     * Used both for the timer length (60 * 1000 = 60000 ms) and for the first label shown, "60秒".
     */
    private static final int COUNTDOWN_SECONDS = 60;//倒计时秒数
    @Bind(R.id.et_tel)
    EditText etTel;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_get_code)//发送验证码按钮
    TextView tvGetCode;
    @Bind(R.id.tv_tel)
    TextView tvTel;
    @Bind(R.id.tv_yuyin)
    TextView tv_yuyin;
    @Bind(R.id.ll_yuyin)
    //语音验证码布局
    LinearLayout ll_yuyin;
    private CustomProgressDialog bindProgressDialog;
    private BroadcastReceiver telReceiver = null;//广播接收器
    private CustomProgressDialog codeProgressDialog;//获取验证码对话框
    /**
     * Set only by validateTel, so it holds the last number that passed validation. bindTel
     * validates again just before sending, so the value saved on success matches the submitted
     * telNo.
     */
    private String pendingTel = "";//准备绑定的电话号码
    /**
     * Read from the "showType" extra in initView. Any value other than 0 is treated as a number
     * change, both for the title and for the result toasts.
     */
    private int showType = 0;// 0(默认绑定手机)；1（更换手机号），设置导航栏文字
    private CountDownTimer countDownTimer = null;//倒计时器

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // ButterKnife.bind must follow setContentView, because the @Bind fields are looked up in
        // the inflated layout. initView must come after both, since it reads those fields.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tel_bind);
        ButterKnife.bind(this);
        initView();
        registerTelReceiver();
    }

    private void initView()
    {
        setTitleText(getResources().getString(R.string.title_bind_tel));
        initBackButton();
        Intent intent = getIntent();
        // A missing extra defaults to 0, the bind case.
        showType = intent.getIntExtra("showType", 0);//设置类型
        if (showType == 0)//绑定手机号的逻辑
        {
            UserBO bo = UserConfig.getUser();
            // Prefills the field only when a stored user exists and the stored number passes the
            // phone check. Otherwise the field stays empty and the code button starts disabled.
            if (bo != null && StringUtils.isPhoneNumber(bo.getTelNo()))//判断手机号是不是合法
            {
                etTel.setText(bo.getTelNo());//设置手机号码
            }
        }
        else//修改手机号的逻辑
        {
            setTitleText("更换手机号");
            tvTel.setText("新手机号");
        }

        // Length greater than 10 means at least 11 characters. Only this length rule enables the
        // button; the format check happens in validateTel when it is clicked.
        if (etTel.getText().toString().length() > 10)
        {
            tvGetCode.setEnabled(true);
        }
        else
        {
            tvGetCode.setEnabled(false);
        }

        //验证码 进度条
        codeProgressDialog = new CustomProgressDialog(this);

        // Code type 0 is passed as codeSendType "0" in the request, the ordinary SMS code.
        tvGetCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getMsgCode(0);
            }
        });

        etTel.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-applies the 11-character rule on every edit. Because of this, editing the
                // number can enable the button again while a countdown is running.
                if (etTel.getText().toString().length() > 10)
                {
                    tvGetCode.setEnabled(true);
                }
                else
                {
                    tvGetCode.setEnabled(false);
                }
            }
        });

        bindProgressDialog = new CustomProgressDialog(this);
        // The bind dialog cannot be dismissed by the user; it closes only through the network
        // callbacks or onDestroy.
        bindProgressDialog.setCancelable(false);

        tv_yuyin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Code type 1 is sent as codeSendType "1". This control is reachable once ll_yuyin
                // is shown, after errorType 2 or when a countdown finishes.
                getMsgCode(1);
            }
        });

    }

    private void registerTelReceiver()//注册广播接收器（未设置action）
    {
        // The filter has no actions added, and onReceive is empty.
        IntentFilter filter = new IntentFilter();
        telReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
            }
        };
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
        // since unregistering a receiver that was never registered throws.
        registerReceiver(telReceiver, filter);
    }

    private void unregisterTelReceiver()//取消广播
    {
        unregisterReceiver(telReceiver);
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        if (codeProgressDialog != null)
        {
            codeProgressDialog.dismiss();
        }
        if (bindProgressDialog != null)
        {
            bindProgressDialog.dismiss();
        }
        // Cancelling and nulling the timer stops onTick and onFinish from touching the views after
        // the activity is gone.
        if (countDownTimer!= null)
        {
            countDownTimer.cancel();
            countDownTimer=null;
        }
        // The field is set in onCreate, so it is non-null by the time the activity is destroyed.
        unregisterTelReceiver();
        super.onDestroy();
    }

    //获取验证码
    public void  getMsgCode(int codeSendTypeValue)
    {
        // Nothing is sent if validation fails; validateTel has already shown the reason.
        if (validateTel())
        {
            final String tel = etTel.getText().toString();
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> ParamsMap = new HashMap<String, String>();
            // The current time, formatted, is sent as randomString and is also part of the signed
            // values, so the signature changes with every request.
            String randomString = DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
            params.put("telNO",tel);
            params.put("randomString", randomString);
            params.put("functionType", "4");
            params.put("codeSendType", codeSendTypeValue+"");
            params.put("loginAppType", "4");

            // ParamsMap repeats the five values from params without "sign", so the signature is
            // computed only over the business parameters and then added to params.
            ParamsMap.put("telNO", tel);
            ParamsMap.put("randomString",randomString);
            ParamsMap.put("functionType", "4");
            ParamsMap.put("codeSendType",  codeSendTypeValue+"");
            ParamsMap.put("loginAppType", "4");
            params.put("sign", RequestSigner.sign(ParamsMap, "SIGN_KEY_PLACEHOLDER"));
            codeProgressDialog.show("正获取验证码...");

            NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getSmsCodeUrl(), params,
                    new NetUtil.ResultCallback()
                    {
                        @Override
                        public void onResult(ResultInfo rs)
                        {
                            // The dialog is hidden in the result, error and finish callbacks
                            // alike, so whichever one runs, it does not stay on screen.
                            codeProgressDialog.hide();
                            if (rs == null)
                            {
                                showToast("获取验证码失败");
                            }
                            else
                            {
                                if (rs.isSuccess())
                                {
                                    // A successful request starts the 60-second lock; a null
                                    // result does not, so the user can retry at once.
                                    startCountDown();//开始倒计时
                                }
                                else
                                {
                                    showToast(rs.getMessage() != null && !rs.getMessage().isEmpty() ? rs.getMessage()
                                            : "获取验证码失败");
                                    // A failed response still starts the countdown unless its data
                                    // carries errorType 2. For example, errorType 1 or no
                                    // errorType gives a toast plus the lock, while errorType 2
                                    // gives a toast and reveals the voice-code option without
                                    // locking.
                                    if (rs.getData()!=null && rs.getData().containsKey("errorType"))
                                    {
                                        // The cast unboxes the map value, so it must be stored as
                                        // an Integer.
                                        if ((int)rs.getData().get("errorType")==2)
                                        {
                                            ll_yuyin.setVisibility(View.VISIBLE);
                                            tv_yuyin.setEnabled(true);

                                            tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));

                                        }
                                        else
                                        {
                                            startCountDown();//开始倒计时
                                        }
                                    }
                                    else// 不存在errorType字段
                                    {
                                        startCountDown();//开始倒计时
                                    }
                                }
                            }
                        }
                    }, new NetUtil.ErrorCallback()
                    {
                        @Override
                        public void onError(String rs)
                        {
                            codeProgressDialog.hide();
                            showToast("网络异常");
                        }
                    }, new RequestFinishListener()
                    {
                        @Override
                        public void onFinish()
                        {
                            codeProgressDialog.hide();
                        }
                    });
        }
    }

    //绑定电话
    public void bindTel(View v)
    {
        // Binding re-validates the number even if a code was already requested, which also
        // refreshes pendingTel.
        if (validateTel())
        {
            String code = etCode.getText().toString();
            if (DateTimeUtils.isBlank(code))
            {
                showToast("验证码为空");
            }
            else
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("smscode", code);
                // The user id comes from UserConfig, not from the screen, so the number is bound
                // to the currently stored user.
                params.put("userID", "" + UserConfig.getUserId());
                params.put("telNo", etTel.getText().toString());
                bindProgressDialog.show(getResources().getString(R.string.pd_sumbit));

                // Unlike the code request, this call goes through sendGetRequest and carries no
                // signature.
                NetUtil.sendGetRequest(this, ApiUrls.getTelBindUrl(), params, new NetUtil.ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo rs)
                    {
                        bindProgressDialog.hide();
                        // A null result falls through to the failure branch, whose toasts check rs
                        // for null before reading its message.
                        if (rs != null && rs.isSuccess())
                        {
                            UserBO _user = UserConfig.getUser();
                            // Writes pendingTel, which validateTel set from the same field just
                            // before the request, into the cached user.
                            _user.setTelNo(pendingTel);
                            // newPsw and appToken are each optional. When present, each is stored
                            // both on the user object and through its own UserConfig setter before
                            // setUser saves the whole user.
                            if (rs.getData() != null && rs.getData().containsKey("newPsw"))//保存用户的密码
                            {
                                String _NewPsw = (String) rs.getData().get("newPsw");
                                _user.setPassword(_NewPsw);
                                UserConfig.setUserPassword(_NewPsw);
                            }
                            if (rs.getData() != null && rs.getData().containsKey("appToken"))//保存用户的token
                            {
                                String _appToken = (String) rs.getData().get("appToken");
                                _user.setAppToken(_appToken);
                                UserConfig.setAppToken(_appToken);
                            }
                            UserConfig.setUser(_user);
                            if (showType == 0)//绑定手机号
                            {
                                showToast("绑定手机成功!");
                            }
                            else//更换手机号
                            {
                                showToast("更改手机号成功!");
                            }

                            // Sent with LocalBroadcastManager, so only receivers registered
                            // locally in this app see the successful bind; the activity then
                            // closes.
                            Intent i = new Intent("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS");//广播手机号绑定成功
                            LocalBroadcastManager.getInstance(TelBindActivity.this).sendBroadcast(i);
                            finish();
                        }
                        else
                        {
                            // A server message wins over the default text; an empty or missing
                            // message falls back to the bind or change failure text chosen by
                            // showType.
                            if (showType == 0)//绑定手机号
                            {
                                showToast(rs != null && rs.getMessage() != null && !rs.getMessage().isEmpty() ? rs.getMessage() : "绑定手机失败");
                            }
                            else//更换手机号
                            {
                                showToast(rs != null && rs.getMessage() != null && !rs.getMessage().isEmpty() ? rs.getMessage() : "更改手机号失败");
                            }

                        }
                    }
                }, new NetUtil.ErrorCallback()
                {
                    @Override
                    public void onError(String rs)
                    {
                        bindProgressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                        bindProgressDialog.hide();
                    }
                });
            }
        }
    }

    @Override
    public void goBack(View view)
    {
        finish();
    }

    private boolean validateTel()//验证手机号码
    {
        // Returns false after a toast on a blank or malformed number. Only a valid number reaches
        // the assignment to pendingTel.
        boolean isValid = false;
        String tel = etTel.getText().toString();
        if (DateTimeUtils.isBlank(tel))
        {
            showToast("手机号不能为空,请重新输入！");
            return  isValid;
        }
        else if (!StringUtils.isPhoneNumber(tel))
        {
            showToast("手机号格式不正确，请重新输入！");
            return isValid;
        }
        pendingTel = tel;
        isValid = true;
        return  isValid;
    }

    //处理验证码时间显示(60秒内不可重复获取)
    private void startCountDown()//倒计时
    {
        // Sets the label to "60秒" right away, since the first onTick only runs after the timer
        // starts.
        tvGetCode.setText(String.format("%d秒", COUNTDOWN_SECONDS));
        tvGetCode.setEnabled(false);

        // The voice option is greyed out during the countdown and turned back on with the theme
        // color in onFinish.
        tv_yuyin.setEnabled(false);//禁止点击语音
        tv_yuyin.setTextColor(Color.GRAY);

        // The timer is created once and reused. Calling start on the existing instance restarts it
        // from the full 60 seconds.
        if (countDownTimer == null)
        {
            countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Integer division truncates, so 59999 ms remaining shows as "59秒".
                    tvGetCode.setText(String.format("%d秒", millisUntilFinished / 1000));
                    tvGetCode.setEnabled(false);
                }

                @Override
                public void onFinish()
                {
                    tvGetCode.setText("发送验证码");
                    tvGetCode.setEnabled(true);

                    // When the countdown ends, the SMS button returns to "发送验证码" and the voice
                    // option is shown and enabled.
                    ll_yuyin.setVisibility(View.VISIBLE);//显示语音展示布局
                    tv_yuyin.setEnabled(true);//开始点击语音

                    tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));

                }
            };
            countDownTimer.start();
        }
        else
        {
            countDownTimer.start();
        }
    }

}
