/*
 * Lets the user replace the nickname. initViews shows the current name as a hint and caps the
 * typed text at 36 bytes. changeNickName runs validateNickname, which also stores the accepted
 * value in the nickname field, then sends it with the user id. On success the cached user is
 * updated, a refresh broadcast is sent and the screen closes; the receiver registered in onCreate
 * is unregistered in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称页面
 */
public class ModifyNickNameActivity extends BaseActivity {

    private static final String TAG = ModifyNickNameActivity.class
            .getSimpleName();

    @Bind(R.id.et_nickname)
    EditText etNickname;
    private CustomProgressDialog savingDialog;

    private BroadcastReceiver receiver = null;

    private String nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_nickname);
        ButterKnife.bind(this);
        initViews();
        initReceiver();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_ChangeNickName));
        initBackButton();
        if (UserConfig.getUser() != null) {
            // The current name is a hint, not text, so the field starts empty and must be filled
            // before saving.
            etNickname.setHint(UserConfig.getUser().getUserName());
        }
        etNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The limit counts the bytes of String.getBytes(), which uses the platform default
                // charset (UTF-8 on Android), so multi-byte characters use it up faster than
                // ASCII.
                int maxLength = 36;
                if (s.toString().getBytes().length > maxLength) {
                    String str = "";
                    // Keeps the longest prefix, at least start characters long and at most one
                    // character shorter than the text, that fits the limit. Example: with 12
                    // three-byte characters (36 bytes) present, typing a 13th gives 39 bytes; i =
                    // 12 yields a 36-byte prefix, the loop ends, and the field is reset to those
                    // 12 characters.
                    for (int i = start; i < s.toString().length(); i++) {
                        String strOld = s.toString().subSequence(0, i)
                                .toString();
                        if (strOld.getBytes().length > maxLength) {
                            break;
                        }
                        str = strOld;
                    }
                    // setText calls this listener again, but the shortened text fits the limit, so
                    // the nested call changes nothing; the cursor is then moved to the end.
                    etNickname.setText(str);
                    etNickname.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        savingDialog = new CustomProgressDialog(this);
        // Not cancellable, so the user cannot dismiss it with back while the update is pending.
        savingDialog.setCancelable(false);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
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
        if (null != savingDialog) {
            savingDialog.dismiss();
        }
        // Must stay paired with registerReceiver in initReceiver; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        releaseReceiver();
        super.onDestroy();
    }

    @Override
    public void goBack(View view) {
        finish();
    }

    public void changeNickName(View view) {
        if (!validateNickname()) {
            return;
        }

        Map<String, String> parameters = new HashMap<String, String>();
        // nickname was set by validateNickname just above and is read again in the success
        // callback to update the cached user.
        parameters.put("username", nickname);
        parameters.put("userID", UserConfig.getUserId() + "");
        savingDialog.show(getResources().getString(R.string.pd_update));
        NetUtil.sendGetRequest(this, ApiUrls.getUpdateUserInfoUrl(), parameters,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        savingDialog.hide();
                        // A null result and an unsuccessful one both end in the same failure
                        // toast.
                        if (result != null
                                && result.isSuccess()) {
                            UserBO userBO = UserConfig.getUser();
                            if (userBO != null) {
                                userBO.setUserName(nickname);
                                UserConfig.setUser(userBO);
                            }

                            // The action string must match, character for character, the filter of
                            // whatever receiver is meant to pick up the refresh.
                            Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCADT_REFRESH_USER_INFO");
                            sendBroadcast(intent);
                            finish();
                            showToast("修改昵称成功！");
                        }else {
                            showToast("修改昵称失败！");
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        savingDialog.hide();
                        showToast("网络异常");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        savingDialog.hide();
                    }
                });
    }

    private boolean validateNickname() {
        boolean valid;
        String nn = etNickname.getText().toString();
        // Checks run in order: blank, then StringUtils.isValidNickname, then equality with the
        // current name ignoring case, e.g. changing abc to ABC is refused; the first failure shows
        // its toast and returns false.
        if (DateTimeUtils.isBlank(nn)) {
            showToast("昵称不能为空,请重新输入！");
            return valid = false;
        } else {
            // nickname is assigned before the format check, so it can hold a rejected value, but
            // changeNickName only reads it after validation returns true.
            nickname = nn;
            if (!StringUtils.isValidNickname(nickname)) {
                showToast("昵称格式不正确，请重新输入！");
                return valid = false;
            }
        }
        if (UserConfig.getUser() != null
                &&
                nickname.equalsIgnoreCase(UserConfig
                        .getUser().getUserName())) {
            showToast("输入的昵称与原昵称一致，请修改！");
            return valid = false;
        }
        valid = true;
        return valid;
    }
}
