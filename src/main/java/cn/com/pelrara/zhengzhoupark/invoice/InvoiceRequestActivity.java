/*
 * Collects the details for an invoice on a set of parking bills and posts them to the
 * invoice-issue API. onCreate binds the views and reads the bills, ids and total from the
 * launching Intent in initData. It then sets up the company/person toggle and click handlers in
 * initViews, and restores any typed-in fields saved by onSaveInstanceState. The optional purchaser
 * details come back from InvoiceMoreInfoActivity through onActivityResult into the four
 * registered/bank fields. Pressing OK runs checkInput, which copies the validated form into the
 * other string fields; only then does submitRequest build its parameter map from those fields.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceBill;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.mycar.CarNoticeActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceRequestActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Used as the analytics page name in onResume and onPause.
     */
    private static final String TAG = InvoiceRequestActivity.class.getSimpleName();

    @Bind(R.id.cb_company_select)
    CheckBox cb_company_select;
    @Bind(R.id.tv_company)
    TextView tv_company;
    @Bind(R.id.ll_company_head)
    LinearLayout ll_company_head;
    @Bind(R.id.cb_person_select)
    CheckBox cb_person_select;
    @Bind(R.id.tv_person)
    TextView tv_person;
    @Bind(R.id.ll_person_head)
    LinearLayout ll_person_head;
    @Bind(R.id.et_invoice_head)
    EditText et_invoice_head;
    @Bind(R.id.et_invoice_nsrsbh)
    EditText et_invoice_nsrsbh;
    @Bind(R.id.tv_invoice_money)
    TextView tv_invoice_money;
    @Bind(R.id.rl_more_info)
    RelativeLayout rl_more_info;
    @Bind(R.id.et_invoice_email)
    EditText et_invoice_email;
    @Bind(R.id.et_invoice_telno)
    EditText et_invoice_telno;
    @Bind(R.id.tv_invoice_notice)
    TextView tv_invoice_notice;
    @Bind(R.id.btn_ok)
    Button btn_ok;
    @Bind(R.id.tv_more_info)
    TextView tv_more_info;

    private CustomProgressDialog progressDialog;
    /**
     * Ties the startActivityForResult call in onClick to the request-code check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_MORE_INFO = 1;

    private int invoiceBillType = 0; //0是申请路边停车发票
    /**
     * Read from the Intent in initData, where a null value makes the activity finish. Beyond that
     * check, this class does not use the list.
     */
    private List<InvoiceBill> invoiceBills = new ArrayList<>();
    /**
     * Comes from the Intent extra invoiceBillIDS and is sent as assoiatedType_billIDs in
     * submitRequest.
     */
    private String billIds = "";
    /**
     * Shown as-is in tv_invoice_money; no arithmetic is done on it.
     */
    private String billTotal = "";

    private int invoiceType = 0; //0是企业单位，1是个人
    /**
     * These four are filled by checkInput from the form, or by onCreate when restoring state.
     * submitRequest reads them.
     */
    private String invoiceTitle = ""; //发票抬头
    private String taxNo = ""; //纳税人识别号
    private String customerEmail = ""; //收件人邮箱
    private String customerTel = ""; //收件人电话

    /**
     * Only onActivityResult sets these, from the more-info screen. onClick sends them back to that
     * screen so it opens with the previous entries.
     */
    private String registeredAddress = ""; // 注册地址
    private String registeredTel = ""; // 注册电话
    private String bankName = ""; // 开户银行
    private String bankAccount = ""; // 银行账户

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invoice_request_activity);

        // Must follow setContentView, because every bound view is looked up in the content just
        // set.
        ButterKnife.bind(this);

        // Runs before initViews, which displays the billTotal read here.
        initData();
        initViews();

        // The Bundle is non-null only when the activity is being recreated. Each key exists only
        // if onSaveInstanceState saw non-empty text in that field. Fields without a saved key keep
        // their starting values.
        if (savedInstanceState != null)
        {
            if (et_invoice_email.getText().toString() != null
                && !et_invoice_email.getText().toString().isEmpty())
            {
                savedInstanceState.putString("invoiceEmail",
                    et_invoice_email.getText().toString());
            }
            // Each restored value is written to its backing field as well as to its EditText.
            if (savedInstanceState.containsKey("invoiceHead"))
            {
                invoiceTitle = savedInstanceState.getString("invoiceHead");
                et_invoice_head.setText(invoiceTitle);
            }
            if (savedInstanceState.containsKey("invoiceNsrsbh"))
            {
                taxNo = savedInstanceState.getString("invoiceNsrsbh");
                et_invoice_nsrsbh.setText(taxNo);
            }
            if (savedInstanceState.containsKey("invoiceTelNo"))
            {
                customerTel = savedInstanceState.getString("invoiceTelNo");
                et_invoice_telno.setText(customerTel);
            }
            if (savedInstanceState.containsKey("invoiceEmail"))
            {
                customerEmail = savedInstanceState.getString("invoiceEmail");
                et_invoice_email.setText(customerEmail);
            }
        }
    }

    @Override
    protected void onPause()
    {
        // Page end is recorded before super.onPause, mirroring onResume, where page start comes
        // after super.onResume. Each start is thus paired with one end under the same TAG.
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
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /** 初始化视图状态和点击事件*/
    private void initViews()
    {
        initBackButton();

        tv_invoice_notice.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        rl_more_info.setOnClickListener(this);
        // Company is the starting selection, matching invoiceType's initial value of 0. The text
        // colours stay as the layout sets them until a head is tapped.
        ll_company_head.setBackgroundResource(R.drawable.invoice_type_selected);
        cb_company_select.setChecked(true);
        ll_person_head.setBackgroundResource(R.drawable.invoice_type_normal);
        cb_person_select.setChecked(false);
        ll_company_head.setOnClickListener(this);
        ll_person_head.setOnClickListener(this);

        // 设置金额
        tv_invoice_money.setText(billTotal);

        // Created once here and reused by every submitRequest call.
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // A missing invoiceBillType defaults to 0, the only value that sets a title here.
        invoiceBillType = getIntent().getIntExtra("invoiceBillType", 0);
        invoiceBills = (List<InvoiceBill>) getIntent().getSerializableExtra(
            "invoiceBillList");
        billIds = getIntent().getStringExtra("invoiceBillIDS");
        billTotal = getIntent().getStringExtra("invoiceBillTOTAL");

        // 开发票类型（0：路边停车账单开据发票）
        if (invoiceBillType == 0)
        {
            setTitleText("路边停车账单开票");
        }

        // If any of the three extras is missing, the screen closes. finish does not stop onCreate,
        // so initViews still runs and shows billTotal, possibly null, before the activity goes
        // away.
        if (invoiceBills == null || billIds == null || billTotal == null)
        {
            finish();
        }
    }

    /**
     * 检查用户输入
     */
    private boolean checkInput()
    {
        // Checks run in a fixed order and stop at the first failure, which shows a toast. The tax
        // number is required only while invoiceType is 0. The email is optional but must pass
        // StringUtils.isEmail when given. For example, with the person head selected (invoiceType
        // 1), a filled title, an empty tax number, a valid phone and an empty email pass every
        // check.
        boolean checkSuccess = false;
        if (et_invoice_head.getText().toString() == null
            || et_invoice_head.getText().toString().isEmpty())
        {
            showToast("发票抬头不能为空");
        }
        else if (invoiceType == 0 && (et_invoice_nsrsbh.getText().toString() == null
            || et_invoice_nsrsbh.getText().toString().isEmpty()))
        {
            showToast("纳税人识别号不能为空");
        }
        else if (et_invoice_telno.getText().toString() == null
            || et_invoice_telno.getText().toString().isEmpty())
        {
            showToast("收件信息手机号不能为空");
        }
        else if (!StringUtils.isPhoneNumber(et_invoice_telno.getText().toString()))
        {
            showToast("请填写正确的手机号");
        }
        else if (!(et_invoice_email.getText().toString() == null
            || et_invoice_email.getText().toString().isEmpty())
            && !StringUtils.isEmail(et_invoice_email.getText().toString()))
        {
            showToast("邮箱格式不正确");
        }
        else
        {
            // The form values are copied into the fields that submitRequest reads only on success.
            // A failed check leaves those fields with their previous values.
            invoiceTitle = et_invoice_head.getText().toString();
            taxNo = et_invoice_nsrsbh.getText().toString();
            customerEmail = et_invoice_email.getText().toString();
            customerTel = et_invoice_telno.getText().toString();
            checkSuccess = true;
        }
        return checkSuccess;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                // Nothing is sent unless checkInput passes, and passing also refreshes the fields
                // used to build the request.
                if (checkInput())
                {
                    submitRequest();
                }
                break;
            case R.id.tv_invoice_notice:
                Intent invoiceNoticeIntent = new Intent(InvoiceRequestActivity.this,
                    CarNoticeActivity.class);
                // The showType extra is read by CarNoticeActivity.
                invoiceNoticeIntent.putExtra("showType", 4);
                startActivity(invoiceNoticeIntent);
                break;
            // The two heads act as a radio pair. Tapping one highlights it, gives the other a
            // hard-coded text colour and sets both checkboxes. It also records invoiceType, which
            // checkInput and submitRequest read.
            case R.id.ll_company_head:
                ll_company_head.setBackgroundResource(R.drawable.invoice_type_selected);
                ll_person_head.setBackgroundResource(R.drawable.invoice_type_normal);
                tv_company.setTextColor(getResources().getColor(R.color.theme_color));
                tv_person.setTextColor(0xff999999);
                cb_company_select.setChecked(true);
                cb_person_select.setChecked(false);

                invoiceType = 0;
                break;
            case R.id.ll_person_head:
                ll_company_head.setBackgroundResource(R.drawable.invoice_type_normal);
                ll_person_head.setBackgroundResource(R.drawable.invoice_type_selected);
                tv_person.setTextColor(getResources().getColor(R.color.theme_color));
                tv_company.setTextColor(0xff999999);
                cb_company_select.setChecked(false);
                cb_person_select.setChecked(true);
                invoiceType = 1;
                break;
            case R.id.rl_more_info:
                Intent moreInfoIntent = new Intent(InvoiceRequestActivity.this,
                    InvoiceMoreInfoActivity.class);
                // The current values are passed out so the more-info screen opens pre-filled.
                // onActivityResult reads the same four keys back.
                moreInfoIntent.putExtra("invoiceAddress", registeredAddress);
                moreInfoIntent.putExtra("invoiceBank", bankName);
                moreInfoIntent.putExtra("invoiceRegTel", registeredTel);
                moreInfoIntent.putExtra("invoiceBankCount", bankAccount);

                startActivityForResult(moreInfoIntent, REQUEST_CODE_MORE_INFO);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Only non-empty fields are saved, under the keys that onCreate looks for. The more-info
        // values and invoiceType are not saved here.
        if (et_invoice_head.getText().toString() != null
            && !et_invoice_head.getText().toString().isEmpty())
        {
            savedInstanceState.putString("invoiceHead",
                et_invoice_head.getText().toString());
        }
        if (et_invoice_nsrsbh.getText().toString() != null
            && !et_invoice_nsrsbh.getText().toString().isEmpty())
        {
            savedInstanceState.putString("invoiceNsrsbh",
                et_invoice_nsrsbh.getText().toString());
        }
        if (et_invoice_telno.getText().toString() != null
            && !et_invoice_telno.getText().toString().isEmpty())
        {
            savedInstanceState.putString("invoiceTelNo",
                et_invoice_telno.getText().toString());
        }
        if (et_invoice_email.getText().toString() != null
            && !et_invoice_email.getText().toString().isEmpty())
        {
            savedInstanceState.putString("invoiceEmail",
                et_invoice_email.getText().toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result or a null Intent leaves the previous more-info values untouched.
        if (requestCode == REQUEST_CODE_MORE_INFO && resultCode == RESULT_OK && data != null)
        {
            // Any key missing from the returned Intent sets its field to null. The counting below
            // and submitRequest both treat null as empty.
            registeredAddress = data.getStringExtra("invoiceAddress");
            registeredTel = data.getStringExtra("invoiceRegTel");
            bankName = data.getStringExtra("invoiceBank");
            bankAccount = data.getStringExtra("invoiceBankCount");

            // Counts how many of the four values are non-empty. For example, an address and a bank
            // name with the other two blank give 2, shown as 已填2项信息. A count of 0 restores the
            // prompt text instead.
            int moreInfoCounts = registeredAddress == null || registeredAddress.isEmpty() ? 0 : 1;
            moreInfoCounts = registeredTel == null || registeredTel.isEmpty() ? moreInfoCounts
                : moreInfoCounts + 1;
            moreInfoCounts = bankName == null || bankName.isEmpty() ? moreInfoCounts
                : moreInfoCounts + 1;
            moreInfoCounts = bankAccount == null || bankAccount.isEmpty() ? moreInfoCounts
                : moreInfoCounts + 1;
            if (moreInfoCounts > 0)
            {
                tv_more_info.setText("已填" + moreInfoCounts + "项信息");
            }
            else
            {
                tv_more_info.setText("填写购买方、备注、收款人等");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发票提交
     */
    private void submitRequest()
    {
        // userID and invoiceType are always sent. Every other parameter is added only when non-empty, so the
        // server sees an absent key rather than an empty value. taxID is sent whenever the tax
        // field held text, whatever the invoiceType.
        Map<String, String> data = new HashMap<>();
        // The user id is concatenated with an empty string to turn it into a String for the map.
        data.put("userID", "" + UserConfig.getUserId()); //用户id
        data.put("invoiceType", "" + invoiceType); //0企业单位 1个人
        if (!(billIds == null || billIds.isEmpty()))
        {
            data.put("assoiatedType_billIDs", billIds);
        }
        if (!(invoiceTitle == null || invoiceTitle.isEmpty()))
        {
            data.put("invoiceTitle", invoiceTitle); //发票抬头
        }
        if (!(taxNo == null || taxNo.isEmpty()))
        {
            data.put("taxID", taxNo);
        }
        if (!(registeredAddress == null || registeredAddress.isEmpty()))
        {
            data.put("registeredAddress", registeredAddress); //注册地址
        }

        if (!(registeredTel == null || registeredTel.isEmpty()))
        {
            data.put("registeredTel", registeredTel); //注册电话
        }

        if (!(bankName == null || bankName.isEmpty()))
        {
            data.put("banker", bankName); //开户行
        }

        if (!(bankAccount == null || bankAccount.isEmpty()))
        {
            data.put("bankAccount", bankAccount); //银行账号
        }

        if (!(customerTel == null || customerTel.isEmpty()))
        {
            data.put("customerTel", customerTel); //收件人手机号
        }

        if (!(customerEmail == null || customerEmail.isEmpty()))
        {
            data.put("customerEmailAddress", customerEmail); //收件人邮箱
        }

        // The dialog is shown before the request starts and hidden in each of the three callbacks
        // below.
        progressDialog.show("提交中...");
        NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getInvoiceIssueUrl(), data,
            new NetUtil.ResultCallback()
            {
                @Override
                public void onResult(ResultInfo result)
                {
                    progressDialog.hide();
                    // A null result counts as failure. A failure shows the server's message when
                    // one is present, and the default text otherwise.
                    if (result != null && result.isSuccess())
                    {
                        showToast("申请成功");
                        // Closing on success returns to whatever screen launched this one.
                        finish();
                    }
                    else
                    {
                        String errorMsg = result == null || result.getMessage() == null
                            || result.getMessage().isEmpty() ? "申请失败" : result.getMessage();
                        showToast(errorMsg);
                    }
                }
            }, new NetUtil.ErrorCallback()
            {
                @Override
                public void onError(String error)
                {
                    showToast("网络异常");
                    progressDialog.hide();
                }
            }, new RequestFinishListener()
            {
                // Shows the same network toast and hides the dialog, as onError does.
                @Override
                public void onFinish()
                {
                    showToast("网络异常");
                    progressDialog.hide();
                }
            });
    }
}
