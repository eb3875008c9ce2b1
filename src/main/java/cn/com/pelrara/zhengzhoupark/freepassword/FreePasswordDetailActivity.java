/*
 * Shows one saved small-amount password-free payment agreement and lets the user either end it or
 * make its type the default. The agreement arrives as a serializable intent extra. initData uses
 * it, together with the default type kept in UserConfig, to fill the labels and to set the switch
 * and the confirm button. Turning the switch off slides in a confirmation panel: confirming sends
 * the unsign request, and cancelling flips the switch back. Whoever flips the switch in code first
 * sets ignoreCheckChange to false, so the listener swallows that one change instead of reopening
 * the panel.
 */
package cn.com.pelrara.zhengzhoupark.freepassword;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppFreePasswordInfo;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 小额免密支付页面
 * 
 */
public class FreePasswordDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key passed to the analytics page start and end calls in onResume and onPause, so both calls
     * report the same page.
     */
    private static final String pageName = FreePasswordDetailActivity.class.getSimpleName();
    private CustomProgressDialog progressDialog;
    /**
     * True means the next switch change came from the user and should be handled. Set it to false
     * just before a programmatic setChecked; the listener then consumes exactly that change and
     * sets it back to true.
     */
    private boolean ignoreCheckChange = true;
    /**
     * Filled in initData from the "appFreePassword" extra. Read when unsigning and when the
     * confirm button sets the default type.
     */
    private AppFreePasswordInfo freePasswordInfo;
    @Bind(R.id.iv_free_type)
    ImageView iv_free_type;
    @Bind(R.id.tv_free_type)
    TextView tv_free_type;
    @Bind(R.id.ll_free_type_info)
    LinearLayout ll_free_type_info;
    @Bind(R.id.sb_open_free_password)
    SwitchButton sb_open_free_password;
    @Bind(R.id.rl_open_free_password)
    RelativeLayout rl_open_free_password;
    @Bind(R.id.tv_close_tip)
    TextView tv_close_tip;
    @Bind(R.id.ll_unsign_ok)
    LinearLayout ll_unsign_ok;
    @Bind(R.id.ll_unsign_cancel)
    LinearLayout ll_unsign_cancel;
    @Bind(R.id.rl_close_freepassword)
    RelativeLayout rl_close_freepassword;
    @Bind(R.id.btn_ok)
    Button btn_ok;

    /**
     * requestWindowFeature has to run before setContentView adds content. ButterKnife.bind must
     * come before initView and initData because both use the bound fields. initView runs first so
     * that initData's specific title and button state replace its generic defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.free_password_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * If the extra is absent, only the switch listener is attached, and the screen keeps the
     * generic title and a disabled button. Type values other than 1 or 2 keep the generic
     * appearance but still set the button and switch state.
     */
    private void initData() {
        freePasswordInfo = (AppFreePasswordInfo) getIntent().getSerializableExtra("appFreePassword");
        if (freePasswordInfo != null) {
            if (freePasswordInfo.getFreePasswordType() == 1) {
                setTitleText("支付宝免密支付");
                ll_free_type_info.setBackgroundResource(R.drawable.zfb_free_password_back);
                iv_free_type.setImageResource(R.drawable.alipay_detail_free_type);
                tv_free_type.setText("支付宝支付");
                // The string resource is a format string; the agreement's display name is
                // substituted into its placeholder.
                tv_close_tip.setText(String.format(getResources().getString(R.string.close_freepassword_tip),
                                                   "支付宝免密支付"));
            } else if (freePasswordInfo.getFreePasswordType() == 2) {
                setTitleText("微信免密支付");
                ll_free_type_info.setBackgroundResource(R.drawable.wx_free_password_back);
                iv_free_type.setImageResource(R.drawable.weixin_detail_free_type);
                tv_free_type.setText("微信支付");
                tv_close_tip.setText(String.format(getResources().getString(R.string.close_freepassword_tip),
                                                   "微信免密支付"));
            }
            // The button is enabled only when this agreement is not already the default. For
            // example, stored default 1 and shown type 2 enables it; stored 2 and shown 2 disables
            // it, since there is nothing to change.
            if (freePasswordInfo.getFreePasswordType() == UserConfig.getFreePasswordType()) {
                btn_ok.setEnabled(false);
                btn_ok.setClickable(false);
            } else {
                btn_ok.setEnabled(true);
                btn_ok.setClickable(true);
            }

            if (freePasswordInfo.getInvalid() == 1) {//当前免密协议生效
                // Setting the initial state here happens before the listener is attached, so it
                // cannot open the close panel.
                sb_open_free_password.setChecked(true);
            } else {
                sb_open_free_password.setChecked(false);
            }
        }

        sb_open_free_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With the flag true, only the user turning the switch off shows the panel;
                // turning it on does nothing. With the flag false, the change was made in code,
                // and the flag is restored without any UI reaction.
                if (ignoreCheckChange) {//需要
                    if (!isChecked) {
                        rl_close_freepassword.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(FreePasswordDetailActivity.this,
                                                                           R.anim.footer_appear);
                        rl_close_freepassword.startAnimation(animation);
                    }
                } else {
                    ignoreCheckChange = true;
                }
            }
        });
    }

    /**
     * The button starts disabled, so it stays unusable if initData receives no agreement. The
     * progress dialog is made non-cancelable so the user cannot dismiss it while a request is
     * running.
     */
    private void initView() {
        initBackButton();
        ll_unsign_ok.setOnClickListener(this);
        ll_unsign_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        setTitleText("小额免密支付");
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        btn_ok.setEnabled(false);
        btn_ok.setClickable(false);
    }

    /**
     * Dismisses the dialog while the activity's window still exists, then drops the reference.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Page end is reported before the activity pauses, pairing with the page start in onResume.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Does nothing for a null agreement. Otherwise it sends a GET with the user id and the
     * agreement id. On success it shows a message for the agreement's type and closes the screen.
     * On failure it shows the server's message, falling back to a generic text when that message
     * is null or empty, and turns the switch back on.
     */
    private void unsign(final AppFreePasswordInfo passwordInfo) {
        if (passwordInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("userID", UserConfig.getUserId() + "");
            params.put("freePasswordInfoID", passwordInfo.getFreepasswordinfoid() + "");
            progressDialog.show("请求中...");

            NetUtil.ResultCallback callback = new NetUtil.ResultCallback() {
                @Override
                public void onResult(ResultInfo ri) {
                    FreePasswordDetailActivity.this.progressDialog.hide();
                    if (ri != null && ri.isSuccess()) {
                        if (passwordInfo.getFreePasswordType() == 1) {
                            showToast("支付宝免密解约成功");
                        } else if (passwordInfo.getFreePasswordType() == 2) {
                            showToast("微信支付免密解约成功");
                        }
                        FreePasswordDetailActivity.this.finish();
                    } else {
                        FreePasswordDetailActivity.this.showToast(
                            ri != null && ri.getMessage() != null && !"".equalsIgnoreCase(ri.getMessage()) ?
                                ri.getMessage() : "签约协议状态改变失败");
                        // The user had switched off to get here. Flipping the switch restores the
                        // on state, and the false flag keeps the listener from reopening the close
                        // panel.
                        FreePasswordDetailActivity.this.ignoreCheckChange = false;
                        boolean chk = FreePasswordDetailActivity.this.sb_open_free_password.isChecked();
                        FreePasswordDetailActivity.this.sb_open_free_password.setChecked(!chk);
                    }
                }
            };

            NetUtil.ErrorCallback errorCallback = new NetUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    // Network error: hides the dialog and restores the switch the same way as a
                    // failed result, but shows no message.
                    FreePasswordDetailActivity.this.progressDialog.hide();
                    FreePasswordDetailActivity.this.ignoreCheckChange = false;
                    boolean chk = FreePasswordDetailActivity.this.sb_open_free_password.isChecked();
                    FreePasswordDetailActivity.this.sb_open_free_password.setChecked(!chk);
                }
            };

            RequestFinishListener finishListener = new RequestFinishListener() {
                @Override
                public void onFinish() {
                    // Also hides the dialog and flips the switch with the listener suppressed, in
                    // the same way as the error path.
                    FreePasswordDetailActivity.this.progressDialog.hide();
                    FreePasswordDetailActivity.this.ignoreCheckChange = false;
                    boolean chk = FreePasswordDetailActivity.this.sb_open_free_password.isChecked();
                    FreePasswordDetailActivity.this.sb_open_free_password.setChecked(!chk);
                }
            };
            NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getFreePasswordUnSignUrl(), params, callback,
                                errorCallback, finishListener);
        }
    }

    /**
     * Sends a GET with the user id and the new default type. The button is disabled for the
     * duration so the request cannot be submitted twice. Success stores the type and closes the
     * screen; a failure, network error or finish callback re-enables the button.
     */
    private void updateFreePasswordType(final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", UserConfig.getUserId() + "");
        params.put("freePasswordType", type + "");
        progressDialog.show("请求中...");
        btn_ok.setEnabled(false);
        btn_ok.setClickable(false);
        NetUtil.ResultCallback callback = new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo ri) {
                FreePasswordDetailActivity.this.progressDialog.hide();
                if (ri != null && ri.isSuccess()) {
                    FreePasswordDetailActivity.this.showToast(
                        ri.getMessage() != null && !"".equalsIgnoreCase(ri.getMessage()) ? ri.getMessage() :
                            "更新默认免密支付类型成功");
                    // Keeping the type locally means initData later compares against it, so this
                    // agreement's button will open disabled.
                    UserConfig.setFreePasswordType(type);
                    FreePasswordDetailActivity.this.finish();
                } else {
                    FreePasswordDetailActivity.this.showToast(
                        ri != null && ri.getMessage() != null && !"".equalsIgnoreCase(ri.getMessage()) ?
                            ri.getMessage() : "更新默认免密支付类型失败");
                    FreePasswordDetailActivity.this.btn_ok.setEnabled(true);
                    FreePasswordDetailActivity.this.btn_ok.setClickable(true);
                }
            }
        };

        NetUtil.ErrorCallback errorCallback = new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                FreePasswordDetailActivity.this.progressDialog.hide();
                // Unlike a failed result, a network error always shows a fixed message, whatever
                // msg contains.
                FreePasswordDetailActivity.this.showToast("网络异常");
                FreePasswordDetailActivity.this.btn_ok.setEnabled(true);
                FreePasswordDetailActivity.this.btn_ok.setClickable(true);
            }
        };

        RequestFinishListener finishListener = new RequestFinishListener() {
            @Override
            public void onFinish() {
                FreePasswordDetailActivity.this.progressDialog.hide();
                FreePasswordDetailActivity.this.btn_ok.setEnabled(true);
                FreePasswordDetailActivity.this.btn_ok.setClickable(true);
            }
        };
        NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getUpdatePayFreeTypeUrl(), params, callback, errorCallback,
                            finishListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_unsign_ok:
                // The panel is hidden at once while the disappear animation plays on it. unsign is
                // deferred to the animation's end so the request starts only after the panel has
                // left the screen.
                rl_close_freepassword.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.footer_disappear);
                if (animation != null) {
                    rl_close_freepassword.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            unsign(freePasswordInfo);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else {
                    // Without an animation there is nothing to wait for, so the request is sent at
                    // once.
                    unsign(freePasswordInfo);
                }

                break;
            case R.id.ll_unsign_cancel:
                // The user had switched off. Flipping the switch back on with the flag false
                // restores it without the listener reopening the panel, and then the panel is slid
                // out.
                ignoreCheckChange = false;
                boolean chk = sb_open_free_password.isChecked();
                sb_open_free_password.setChecked(!chk);

                rl_close_freepassword.setVisibility(View.GONE);
                rl_close_freepassword.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
                break;
            case R.id.btn_ok:
                // Makes the shown agreement's type the default. The button is only enabled when an
                // agreement is loaded and its type differs from the stored default.
                updateFreePasswordType(freePasswordInfo.getFreePasswordType());
                break;
        }
    }
}
