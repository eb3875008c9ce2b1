/*
 * Lets the user enter a recharge amount, pick one of three payment checkboxes and confirm.
 * onCreate binds the views; initViews then sets the title, a history button that opens
 * RechargeListActivity, listeners that keep exactly one checkbox checked, and a watcher that
 * limits the amount to two fraction digits with no extra leading zero. Tapping the confirm button
 * runs checkAmount, which must pass before a confirmation dialog appears. Confirming returns
 * RESULT_OK with isSucceed true to the caller and finishes. The progress dialog is created in
 * initViews and dismissed in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private static final String pageName = RechargeActivity.class.getSimpleName();
    @Bind(R.id.et_recharge)
    EditText etRecharge;//输入充值金额
    @Bind(R.id.cb_zfb)
    CheckBox cbZfb;
    @Bind(R.id.rl_aliPay)
    RelativeLayout rlAliPay;
    @Bind(R.id.cb_wx)
    CheckBox cbWx;
    @Bind(R.id.rl_wx)
    RelativeLayout rlWx;
    @Bind(R.id.cb_union)
    CheckBox cbUnion;
    @Bind(R.id.rl_union)
    RelativeLayout rlUnion;
    @Bind(R.id.btn_ok)
    Button btnOk;
    /**
     * Created non-cancelable in initViews; onDestroy dismisses it when set.
     */
    private CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recharge);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_recharge));
        initBackButton();
        setRightImageButton(R.drawable.card_coupon_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this, RechargeListActivity.class);
                startActivity(intent);
            }
        });

        // The first checkbox starts checked so a method is selected before any listener is
        // attached.
        cbZfb.setChecked(true);
        cbWx.setChecked(false);
        cbUnion.setChecked(false);
        // The three listeners share one pattern: checking a box unchecks the other two, and
        // unchecking the only checked box checks it again. E.g. checking cbWx fires this listener
        // with false for cbZfb; since cbWx is now checked, nothing is restored. Each setChecked
        // re-enters a listener, which stops because the states are already consistent.
        cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbWx.setChecked(false);
                    cbUnion.setChecked(false);
                } else {
                    if (!cbWx.isChecked() && !cbUnion.isChecked()
                            && !isChecked) {
                        cbZfb.setChecked(true);
                    }
                }
            }
        });
        cbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbZfb.setChecked(false);
                    cbUnion.setChecked(false);
                } else {
                    if (!cbZfb.isChecked() && !cbUnion.isChecked()
                            && !isChecked) {
                        cbWx.setChecked(true);
                    }
                }
            }
        });
        cbUnion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbZfb.setChecked(false);
                    cbWx.setChecked(false);
                } else {
                    if (!cbZfb.isChecked() && !cbWx.isChecked()
                            && !isChecked) {
                        cbUnion.setChecked(true);
                    }
                }
            }
        });
        btnOk.setOnClickListener(this);
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);

        // 金额最多两位小数，不允许多余的前导0
        etRecharge.addTextChangedListener(new TextWatcher() {

            // Each setText here fires this watcher again on the new text, and that ends because
            // the rewritten text no longer meets the condition that changed it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts digits after the point: for 12.345 the point is at index 2, so 6-1-2
                    // = 3 > 2, and the text is cut at index 5 to 12.34 with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etRecharge.setText(s);
                        etRecharge.setSelection(s.length());
                    }
                }
                // A lone point becomes 0. with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etRecharge.setText(s);
                    etRecharge.setSelection(2);
                }

                // A leading zero may only be followed by a point; e.g. typing 5 after 0 gives 05,
                // which is reset to 0, so a whole amount cannot start with zero.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etRecharge.setText(s.subSequence(0, 1));
                        etRecharge.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {

    }

    private void confirmRecharge() {
        // The confirmation dialog appears only when checkAmount accepts the text; otherwise
        // checkAmount has already shown a toast.
        if (checkAmount()) {
            MessageBox.confirm(this, "点击确认充值" + etRecharge.getText().toString() + "元",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<>();
                            params.put("amount", etRecharge.getText().toString());
                            progressDialog.show(getResources().getString(R.string.pd_sumbit));
                            progressDialog.hide();
                            Intent intent = new Intent();
                            intent.putExtra("isSucceed", true);
                            // Reports success to the activity that started this one for a result;
                            // isSucceed is set to true on this path only.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }

    /**
     * Returns true only for a non-blank amount greater than zero, and shows a toast for either
     * rejection.
     */
    private boolean checkAmount() {
        boolean ret = false;
        String amount = etRecharge.getText().toString();
        if (DateTimeUtils.isBlank(amount)) {
            showToast("请输入充值金额");
        } else {
            BigDecimal money = new BigDecimal(amount);
            // A compareTo result below 1 means the amount is zero or negative; e.g. 0.00 compares
            // equal to 0 and is rejected, while 0.01 passes.
            if (money.compareTo(new BigDecimal(BigInteger.ZERO)) < 1) {
                showToast("提现金额需大于0");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is routed here; initViews registers this activity as its
        // listener.
        switch (v.getId()) {
            case R.id.btn_ok:
                confirmRecharge();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(RechargeActivity.this);
    }
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(RechargeActivity.this);
    }
}
