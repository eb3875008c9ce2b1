/*
 * Lets a signed-in user withdraw part or all of an account balance to an Alipay account, after a
 * verification code. onCreate inflates the layout and binds the views. initView then wires the
 * listeners and the amount filter, and initData fills in the balance passed in the intent;
 * initData relies on the views already being bound. getMsgCode asks the server for an SMS or voice
 * code. Depending on the reply, it either starts a countdown that blocks repeat requests or
 * reveals the voice option. Pressing OK runs validateInput, asks for confirmation and submits the
 * withdrawal, returning RESULT_OK on success, and onDestroy releases the timer and both progress
 * dialogs.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.MessageBox;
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

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, so the get-code and OK buttons share one dispatcher,
 * onClick. The voice-code link has a separate listener set in initView.
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Used as the page name for the analytics start and end events in onResume and onPause.
     */
    private final static String TAG = WithdrawCashActivity.class.getSimpleName();
    @Bind(R.id.tv_balance_unit)
    TextView  tvBalanceUnit;//提现余额单位
    @Bind(R.id.tv_balance)
    TextView  tvBalance;//提现余额
    @Bind(R.id.tv_withdraw_unit)
    TextView  tvWithdrawUnit;//提现单位
    @Bind(R.id.et_cash)
    EditText  etCash;//提现金额输入框
    @Bind(R.id.tv_send_msg)
    TextView  tvSendMsg;//验证码提示信息
    @Bind(R.id.btn_get_code)
    Button    btnGetCode;//验证码
    @Bind(R.id.et_code)
    EditText  etCode;//验证码
    @Bind(R.id.et_alipay)
    EditText  etAlipay;//支付宝输入框
    @Bind(R.id.et_name)
    EditText  etName;//名字输入框
    @Bind(R.id.btn_ok)
    Button    btnOk;//确认按钮
    /**
     * The voice-code link is disabled while a countdown runs. It is shown and re-enabled when the
     * server reports errorType 2 or when a countdown ends.
     */
    @Bind(R.id.tv_yuyin) TextView tv_yuyin;
    @Bind(R.id.ll_yuyin) LinearLayout ll_yuyin;
    private CustomProgressDialog progressDialog;//短信验证码进度
    private CustomProgressDialog submitDialog;//提交进度
    /**
     * This value is also the first label written to the button, so the button reads 60秒 before the
     * timer's first tick arrives.
     */
    private static final int COUNTDOWN_SECONDS = 60;//验证码倒计时时长
    /**
     * Created by the first startCountDown call and reused on later calls. onDestroy cancels it and
     * sets it back to null.
     */
    private CountDownTimer   countDownTimer    = null;//倒计时定时器

    /**
     * Read once in initData. If it is null or lacks a valid phone number, getMsgCode returns
     * without sending anything.
     */
    private UserBO user;//当前用户
    /**
     * Holds the intent extra as a string. It is displayed, prefilled into the amount box, and used
     * as the upper bound in validateInput.
     */
    private String balance = ""; //帐号余额

    /**
     * 初始化页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to come before setContentView, which Android requires for
        // window features.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.withdraw_cash);//从配置文件找到要展现的页面
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. initView and initData both depend on the bound fields.
        ButterKnife.bind(this);
        //展现页面
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化页面控件
     */
    private void initView()
    {
        setTitleText(getResources().getString(R.string.title_withdraw));
        initBackButton();

        //设置按钮点击监听
        btnGetCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // One dialog instance serves every code request. It is hidden between requests and
        // dismissed only in onDestroy.
        progressDialog = new CustomProgressDialog(this);

        // 输入数字检测
        etCash.addTextChangedListener(new TextWatcher()
        {

            // Rewrites the amount in place whenever it breaks the money format. Each setText fires
            // this watcher again, but the rewritten text passes the checks, so the recursion ends
            // after one round.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String temp = s.toString();
                // 小数点后最多保留两位
                if (temp.contains(".")
                    && (temp.length() - 1 - temp.toString().indexOf(".") > 2))
                {
                    // Cuts the text to two decimals. Example: 12.345 has length 6 and the dot at
                    // index 2, so 6-1-2 = 3 > 2, and subSequence(0, 5) gives 12.34.
                    s = temp.toString().subSequence(0,
                                                    temp.toString().indexOf(".") + 3);
                    // temp is refreshed so the checks below see the truncated text rather than the
                    // original.
                    temp = s.toString();
                    etCash.setText(s);
                    // Places the cursor at the end of the rewritten text, so typing continues
                    // after the last digit.
                    etCash.setSelection(s.length());
                }
                // Only a text that is a lone dot matches. It becomes 0. with the cursor after the
                // dot, at position 2.
                if (temp.trim().substring(0).equals("."))
                {
                    s = "0" + s;
                    temp = s.toString();
                    etCash.setText(s);
                    etCash.setSelection(2);
                }
                // A leading zero may only be followed by a dot. For example, 05 is cut back to 0,
                // while 0.5 is left alone.
                if (temp.startsWith("0") && temp.trim().length() > 1)
                {
                    if (!temp.substring(1, 2).equals("."))
                    {
                        // Keeps just the first character, the zero, and drops whatever followed
                        // it.
                        etCash.setText(s.subSequence(0, 1));
                        etCash.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // 提交对话框
        submitDialog = new CustomProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it while the withdrawal request is in flight.
        // Only the request callbacks hide it.
        submitDialog.setCancelable(false);
        tv_yuyin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Type 1 asks for a voice code. The get-code button sends type 0 through onClick.
                getMsgCode(1);
            }
        });
    }

    /**
     * 初始化加载数据
     */
    private void initData()
    {
        user = UserConfig.getUser();
        // Without this extra, nothing is displayed and neither button is enabled here.
        balance = getIntent().getStringExtra("balance");
        if (balance != null)
        {
            tvBalance.setText(balance);
            etCash.setText(balance);
            etCash.requestFocus();
            if (user != null && StringUtils.isPhoneNumber(user.getTelNo()))
                tvSendMsg.setText("将向您尾号" + user.getTelNo().substring(7) + "的手机发送验证码");
            // The buttons are enabled only for a positive balance: 0.01 enables them, while 0 or
            // 0.00 leaves them as the layout set them.
            if (Double.valueOf(balance) > 0)
            {
                btnOk.setEnabled(true);
                btnGetCode.setEnabled(true);
            }
        }
    }

    /**
     * 点击获取验证码按钮，请求生成验证码
     */
    public void getMsgCode(int codeSendType)
    {
        // Returning here shows no dialog and starts no countdown, so the tap has no visible
        // effect.
        if (user == null || !StringUtils.isPhoneNumber(user.getTelNo()))
        {
            return;
        }
        //准备请求参数
        Map<String, String> paramsList = new HashMap<>();
        // The signature is computed over the same five fields that are sent, excluding the sign
        // itself. The result is then added as the sign parameter, so the two maps have to stay
        // identical for the signed fields to match the sent ones.
        Map<String, String> signList = new HashMap<>();
        // The current time, formatted with the DateFormatType pattern, serves as randomString. Its
        // value therefore changes from one second to the next.
        String randomStr = DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
        paramsList.put("telNO", user.getTelNo());
        paramsList.put("randomString", randomStr);
        paramsList.put("functionType", "4");//4-验证码类型为余额提现
        paramsList.put("codeSendType", "" + codeSendType);//验证码类类型，0： 短信，1：语音
        paramsList.put("loginAppType", "4");//区分是哪一个APP调用

        signList.put("telNO", user.getTelNo());
        signList.put("randomString", randomStr);
        signList.put("functionType", "4");//4-验证码类型为余额提现
        signList.put("codeSendType", "" + codeSendType);//验证码类类型，0： 短信，1：语音
        signList.put("loginAppType", "4");//区分是哪一个APP调用

        paramsList.put("sign", RequestSigner.sign(signList, "YOUR_SIGN_KEY"));

        // Hidden again in every path: result, error and finish.
        progressDialog.show("正获取验证码...");

        NetUtil.sendRequest(this,
                            NetUtil.METHOD_POST,
                            ApiUrls.getSmsCodeUrl(),
                            paramsList,
                            new NetUtil.ResultCallback()
                            {
                                @Override
                                public void onResult(ResultInfo result)
                                {
                                    progressDialog.hide();
                                    // A null result only shows a toast. A failure with errorType 2
                                    // reveals the voice option without a countdown. Any other
                                    // failure, and a success, start the countdown, so the buttons
                                    // lock even when the server rejected the request.
                                    if (result == null)
                                    {
                                        showToast("获取验证码失败");
                                    }
                                    else if (!result.isSuccess())
                                    {
                                        // Falls back to a fixed message when the server sends none
                                        // or an empty one.
                                        showToast((result.getMessage() == null || result.getMessage()
                                                                                        .isEmpty()) ? "获取验证码失败" : result.getMessage());
                                       int errorType=0;
                                        if (result.getData() != null && result.getData()
                                                                              .containsKey("errorType"))
                                        {
                                                // The value is cast directly to int, so it must
                                                // arrive in the data map as an Integer for the
                                                // unboxing cast to work.
                                                errorType=(int) result.getData()
                                                                      .get("errorType");
                                            if(errorType==2){
                                                // errorType 2 makes the voice link visible and
                                                // clickable in the theme colour, while the get-code
                                                // button stays usable.
                                                ll_yuyin.setVisibility(View.VISIBLE);
                                                tv_yuyin.setEnabled(true);
                                                tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
                                            }else{
                                                startCountDown();
                                            }
                                        }
                                        else
                                        {
                                            startCountDown();
                                        }
                                    }
                                    else
                                    {
                                        startCountDown();
                                    }
                                }
                            },
                            new NetUtil.ErrorCallback()
                            {
                                @Override
                                public void onError(String errMsg)
                                {
                                    // A network error starts no countdown, so the user can retry
                                    // at once.
                                    progressDialog.hide();
                                    showToast("网络异常");
                                }
                            },
                            new RequestFinishListener()
                            {
                                @Override
                                public void onFinish()
                                {
                                    progressDialog.hide();
                                }
                            });
    }

    /**
     * 激活验证码倒计时
     */
    private void startCountDown()
    {
        //启动定时器，执行倒计时方法
        btnGetCode.setText(String.format("%d秒", COUNTDOWN_SECONDS));
        // Both ways of requesting a code are disabled for the full countdown, so no second request
        // can start while it runs.
        btnGetCode.setEnabled(false);
        tv_yuyin.setEnabled(false);
        tv_yuyin.setTextColor(Color.GRAY);
        // The timer is built only once. Later calls restart the same instance with start().
        if (countDownTimer == null)
        {
            // Runs 60 * 1000 ms in total, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000)
            {//countDownInterval[],每次计时的间隔，单位毫秒
                // Integer division floors the remaining time. For example, 59400 ms shows as 59秒.
                @Override
                public void onTick(long millisUntilFinished)
                {
                    //计时过程中调用，millisUntilFinished剩余的毫秒数
                    btnGetCode.setText(String.format("%d秒",
                                                     millisUntilFinished / 1000));
                    btnGetCode.setEnabled(false);
                }

                @Override
                public void onFinish()
                {
                    // After every finished countdown, the button returns to 获取 and the voice
                    // option becomes visible and enabled. This offers a voice fallback even if the
                    // SMS arrived.
                    btnGetCode.setText("获取");
                    btnGetCode.setEnabled(true);
                    ll_yuyin.setVisibility(View.VISIBLE);
                    tv_yuyin.setEnabled(true);
                    tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
                }
            };
            countDownTimer.start();
        }
        else
            countDownTimer.start();
    }

    /**
     * 请求对服务器提交提现请求
     */
    private void submitWithdraw()
    {
        //验证输入是否有效
        if (!validateInput())
        {
            // validateInput has already shown a toast for the first failed check, so nothing more
            // is needed here.
            return;
        }
        // Nothing is sent until the user confirms. The message repeats the amount and the account
        // exactly as typed.
        MessageBox.confirm(this,
                           "点击确认提现" + etCash.getText()
                                                                      .toString() + "元至" + etAlipay.getText()
                                                                                                    .toString() + "支付宝账户",
                           new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick(DialogInterface dialog, int which)
                               {
                                   //准备请求参数
                                   Map<String, String> data = new HashMap<String, String>();
                                   // The values are the raw field strings that validateInput
                                   // checked. Because of the watcher, the amount has at most two
                                   // decimals.
                                   data.put("amount", etCash.getText()
                                                            .toString());//提现金额
                                   data.put("account", etAlipay.getText()
                                                               .toString());//账户
                                   data.put("name", etName.getText()
                                                          .toString());//支付宝认证姓名
                                   data.put("idCode", etCode.getText()
                                                            .toString());//验证码

                                   // The withdrawal goes out through sendGetRequest, unlike the
                                   // code request, which uses POST.
                                   submitDialog.show(getResources().getString(R.string.pd_sumbit));
                                   // 请求服务器
                                   NetUtil.sendGetRequest(WithdrawCashActivity.this,
                                                       ApiUrls.getExchangeCashUrl(),
                                                       data,
                                                       new NetUtil.ResultCallback()
                                                       {
                                                           @Override
                                                           public void onResult(ResultInfo result)
                                                           {
                                                               submitDialog.hide();
                                                               if (result != null)
                                                               {
                                                                   if (result.isSuccess())
                                                                   {
                                                                       // On success, the caller receives RESULT_OK with
                                                                       // isSucceed set to true, and this screen closes.
                                                                       Intent intent = new Intent();
                                                                       intent.putExtra("isSucceed", true);
                                                                       setResult(Activity.RESULT_OK, intent);
                                                                       finish();
                                                                   }
                                                                   else
                                                                   {
                                                                       // On failure, the screen stays open with the entered
                                                                       // values, so the user can correct them and submit
                                                                       // again.
                                                                       showToast((result.getMessage() == null || result.getMessage()
                                                                                                                       .isEmpty()) ? "请求失败" : result.getMessage());
                                                                   }
                                                               }
                                                               else
                                                               {
                                                                   showToast("网络请求失败");
                                                               }
                                                           }
                                                       },
                                                       new NetUtil.ErrorCallback()
                                                       {
                                                           @Override
                                                           public void onError(String errMsg)
                                                           {
                                                               // The confirm step is not repeated automatically;
                                                               // the user must press OK again.
                                                               submitDialog.hide();
                                                               showToast("网络异常");
                                                           }
                                                       },
                                                       new RequestFinishListener()
                                                       {
                                                           @Override
                                                           public void onFinish()
                                                           {
                                                               submitDialog.hide();
                                                           }
                                                       });

                               }
                           },
                           new DialogInterface.OnClickListener()
                           {
                               // Cancel only closes the confirmation dialog and sends nothing.
                               @Override
                               public void onClick(DialogInterface dialog, int which)
                               {
                               }
                           });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which alone gets a toast. The
     * method returns true only when every check passes.
     */
    private boolean validateInput()
    {
        boolean isSucceed = false;
        String cashStr = etCash.getText()
                               .toString();
        String alipayStr = etAlipay.getText()
                                   .toString();
        String nameStr = etName.getText()
                               .toString();
        String codeStr = etCode.getText()
                               .toString();

        if (DateTimeUtils.isBlank(cashStr))
        {
            showToast("请输入提现金额");
        }
        else if (new BigDecimal(cashStr).compareTo(new BigDecimal(BigInteger.ZERO)) < 1)
        {
            // A compareTo result below 1 means zero or negative. For example, 0.00 compares equal
            // to 0 and is refused.
            showToast("提现金额需大于0");
        }
        else if (new BigDecimal(cashStr).compareTo(new BigDecimal(balance)) == 1)
        {
            // A compareTo result of 1 means the amount exceeds the balance. With a balance of
            // 10.00, 10 passes and 10.01 is refused; BigDecimal keeps this decimal comparison
            // exact.
            showToast("提现金额不能超过账户余额");
        }
        else if (DateTimeUtils.isBlank(codeStr))
        {
            showToast("请输入验证码");
        }
        else if (DateTimeUtils.isBlank(alipayStr))
        {
            showToast("请输入您的提现支付宝账号");
        }
        else if (!StringUtils.isPhoneNumber(alipayStr)
                 && !StringUtils.isEmail(alipayStr))
        {
            // The account passes if StringUtils accepts it either as a phone number or as an email
            // address.
            showToast("请输入正确支付宝账号（手机号码或者邮箱）");
        }
        else if (DateTimeUtils.isBlank(nameStr))
        {
            showToast("请输入您的支付宝认证姓名");
        }
        else
        {
            // Only reached when every earlier branch was skipped.
            isSucceed = true;
        }

        return isSucceed;
    }

    /**
     * 销毁Activity，停止定时器
     */
    @Override
    protected void onDestroy()
    {
        // Both dialogs are dismissed before super.onDestroy, so no dialog window outlives the
        // activity.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (countDownTimer != null)
        {
            // Cancelling stops further onTick and onFinish calls. Those would otherwise write to
            // the views of a destroyed activity.
            countDownTimer.cancel();//停止倒计时
            // Resetting the field to null keeps the state consistent with a timer that no longer
            // exists.
            countDownTimer = null;

        }
        if (submitDialog != null)
            submitDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v)
    {
        // Only the OK and get-code buttons register this listener. The voice link's clicks never
        // reach this switch.
        switch (v.getId())
        {
            case R.id.btn_ok:
                // Validation, confirmation and the request itself all happen inside
                // submitWithdraw.
                submitWithdraw();
                break;
            case R.id.btn_get_code:
                // Type 0 requests an SMS code, the counterpart of the voice link's type 1.
                getMsgCode(0);
                break;
        }
    }
    /**
     * umeng后台统计页面埋点结束
     */
    @Override
    protected void onPause ()
    {
        super.onPause ();
        // The page end is recorded before the session pause, so the visible period is closed under
        // TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    /**
     * umeng后台统计页面埋点开始
     */
    @Override
    protected void onResume ()
    {
        super.onResume ();
        // The page start is recorded after the session resume, pairing with the end event in
        // onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
