/*
 * Shows the details of one issued invoice: status time, amount, title, tax number, contact fields,
 * the bills it covers, and a PDF view of the invoice file. onCreate inflates the layout, binds
 * views, registers click handlers, then calls handleIntent to pick a data source. A serialized
 * InvoiceObject passed as "invoice" is shown at once. Otherwise a positive "invoiceID" starts a
 * GET request whose result fills the shared invoiceObject field before showInvoice renders it.
 * showInvoice also starts a FileDownloadTask that saves the PDF under the app's invoice path and
 * loads it into the PDFView on success. Clicks open or close the PDF overlay, sort the bill list
 * and pass it to InvoiceBillListActivity, or download the file again with progress and toast
 * feedback.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.FileDownloadTask;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Invoice;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceBill;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceObject;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.github.barteksc.pdfviewer.PDFView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceDetailActivity
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Used as the page name for the MobclickAgent page start and end calls.
     */
    private static final String logTag = InvoiceDetailActivity.class.getSimpleName();
    /**
     * Created in initViews before any request, shown during the query and the manual download, and
     * dismissed and dropped in onDestroy.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Starts as an empty object so queryInvoice can fill it in place; handleIntent replaces it
     * with the intent extra instead. The bill-list and download click handlers read this field, so
     * they rely on handleIntent or the query having filled it first.
     */
    private InvoiceObject invoiceObject = new InvoiceObject();

    //*********************************************页面元素*******************************************
    @Bind(R.id.tv_detail_state)
    TextView tv_detail_state;
    /**
     * Receives the invoice create time, the same value written to tv_invoice_requesttime.
     */
    @Bind(R.id.tv_detail_time)
    TextView tv_detail_time;
    @Bind(R.id.rl_see_invoice)
    RelativeLayout rl_see_invoice;
    @Bind(R.id.tv_invoice_email)
    TextView tv_invoice_email;
    @Bind(R.id.tv_invoice_telno)
    TextView tv_invoice_telno;
    @Bind(R.id.tv_invoice_head)
    TextView tv_invoice_head;
    @Bind(R.id.tv_invoice_nsrsbh)
    TextView tv_invoice_nsrsbh;
    @Bind(R.id.tv_invoice_money)
    TextView tv_invoice_money;
    @Bind(R.id.tv_invoice_requesttime)
    TextView tv_invoice_requesttime;
    @Bind(R.id.tv_detail_info)
    TextView tv_detail_info;
    @Bind(R.id.tv_detail_times)
    TextView tv_detail_times;
    @Bind(R.id.rl_see_bills)
    RelativeLayout rl_see_bills;

    @Bind(R.id.iv_download)
    ImageView iv_download;
    @Bind(R.id.iv_close)
    ImageView iv_close;
    @Bind(R.id.ll_detaill_operate)
    LinearLayout ll_detaill_operate;
    // 发票文件
    @Bind(R.id.pdfV_invoice)
    PDFView pdfV_invoice;
    // 点击查看发票时的布局
    @Bind(R.id.rl_invoice_detail)
    RelativeLayout rl_invoice_detail;
    /**
     * The back button: it first closes the PDF overlay if that is open, and only otherwise
     * finishes the activity.
     */
    @Bind(R.id.home_back)
    ImageButton home_back;
    /**
     * Shown in place of the PDF view when the file download fails.
     */
    @Bind(R.id.iv_loading)
    ImageView iv_loading;
    /**
     * Each ll_detail_* row is hidden by showInvoice when its value is null or empty, so an
     * optional field leaves no blank line.
     */
    @Bind(R.id.ll_detail_email)
    LinearLayout ll_detail_email;
    @Bind(R.id.ll_detail_telno)
    LinearLayout ll_detail_telno;
    @Bind(R.id.ll_detail_head)
    LinearLayout ll_detail_head;
    @Bind(R.id.ll_detail_nsrsbh)
    LinearLayout ll_detail_nsrsbh;
    //*********************************************页面元素*******************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls cannot swap.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invoice_detail_activity);
        // Binding must come after setContentView, so the views exist, and before initViews, which
        // sets listeners on the bound fields.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because queryInvoice shows progressDialog, which initViews creates.
        handleIntent();
    }

    @Override
    protected void onPause() {
        // Ends the analytics page before the system pause, mirroring onResume, which starts it
        // after super.onResume.
        MobclickAgent.onPageEnd(logTag);
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window is not left attached to a destroyed activity.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
    /**
     * @description 设置标题、创建进度框并注册点击事件
     */
    private void initViews() {
        setTitleText("开票详情");
        progressDialog = new CustomProgressDialog(this);
        rl_see_invoice.setOnClickListener(this);
        rl_see_bills.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        home_back.setOnClickListener(this);
    }
    /**
     * @description 处理activity通过intent传递进来的数据
     */
    private void handleIntent() {
        // The default is 0, so with no id and no "invoice" extra nothing is queried and the screen
        // keeps its layout defaults.
        int invoiceID = getIntent().getIntExtra("invoiceID", 0);
        // A passed "invoice" extra takes precedence over "invoiceID". If the extra deserializes to
        // null, nothing is shown and no query is made.
        if(getIntent().hasExtra("invoice")) {
            invoiceObject = (InvoiceObject) getIntent().getSerializableExtra("invoice");
            if(invoiceObject != null) {
                showInvoice(invoiceObject);
            }
        } else if(invoiceID > 0) {
            queryInvoice(invoiceID);
        }
    }

    /**
     * @description 显示发票信息
     */
    private void showInvoice(InvoiceObject invoice) {
        // Each optional text field below follows one rule: show the row with the value when it is
        // non-null and non-empty, otherwise hide the whole row.
        if(invoice != null) {
            if(invoice.getInvoice().getCustomerEmailAddress() != null && !invoice.getInvoice().getCustomerEmailAddress().isEmpty()) {
                tv_invoice_email.setText(invoice.getInvoice().getCustomerEmailAddress()); //邮箱
                ll_detail_email.setVisibility(View.VISIBLE);
            } else {
                ll_detail_email.setVisibility(View.GONE);
            }

            if(invoice.getInvoice().getInvoiceTitle() != null && !invoice.getInvoice().getInvoiceTitle().isEmpty()) {
                tv_invoice_head.setText(invoice.getInvoice().getInvoiceTitle());    //抬头
                ll_detail_head.setVisibility(View.VISIBLE);
            } else {
                ll_detail_head.setVisibility(View.GONE);
            }

            // Formats with two decimals in the default locale; for example, 12.5 is shown as
            // "12.50".
            tv_invoice_money.setText(String.format("%.2f", invoice.getInvoice().getPricePlusTaxes()));  //金额

            if(invoice.getInvoice().getTaxID() != null && !invoice.getInvoice().getTaxID().isEmpty()) {
                tv_invoice_nsrsbh.setText(invoice.getInvoice().getTaxID()); //纳税人识别号
                ll_detail_nsrsbh.setVisibility(View.VISIBLE);
            } else {
                ll_detail_nsrsbh.setVisibility(View.GONE);
            }

            if(invoice.getInvoice().getCustomerTel() != null && !invoice.getInvoice().getCustomerTel().isEmpty()) {
                tv_invoice_telno.setText(invoice.getInvoice().getCustomerTel());    //电话
                ll_detail_telno.setVisibility(View.VISIBLE);
            } else {
                ll_detail_telno.setVisibility(View.GONE);
            }

            tv_invoice_requesttime.setText(DateTimeUtils.formatDate(invoice.getInvoice().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));   //开票时间
            tv_detail_time.setText(DateTimeUtils.formatDate(invoice.getInvoice().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            // With three records this reads "1张发票,含3个账单". The time range after it reads record 0,
            // so recordList must hold at least one bill.
            tv_detail_info.setText(String.format("1张发票,含%d个账单", invoice.getRecordList().size()));  //账单数量

            // 第一个账单的时间范围
            tv_detail_times.setText(String.format("%s-%s",
                    DateTimeUtils.formatDate(invoice.getRecordList().get(0).getStartTime(), "yyyy-MM-dd HH:mm"),
                    DateTimeUtils.formatDate(invoice.getRecordList().get(0).getEndTime(), "yyyy-MM-dd HH:mm")));
            // 加载PDF发票文件
            if(invoice.getInvoice().getInvoiceLocalUrl() != null && !invoice.getInvoice().getInvoiceLocalUrl().isEmpty()) {
                // The file name is the text after the last "/", so ".../files/inv01.pdf" gives
                // "inv01.pdf". A URL with no slash gives -1 here, and the whole string is kept.
                int pos = invoice.getInvoice().getInvoiceLocalUrl().lastIndexOf("/");
                final String fileName = invoice.getInvoice().getInvoiceLocalUrl().substring(pos + 1);

                // The download starts automatically when the invoice is shown, so the PDF overlay
                // has content before the user opens it.
                FileDownloadTask downloadTask = new FileDownloadTask(this, pdfV_invoice);
                downloadTask.setFailureListener(new FileDownloadTask.FailureListener() {
                    @Override
                    public void onFailure(View target) {
                        // On failure, the PDF view is swapped for the iv_loading placeholder.
                        pdfV_invoice.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.VISIBLE);
                    }
                });
                downloadTask.setSuccessListener(new FileDownloadTask.SuccessListener()
                {
                    @Override
                    public void onSuccess(View target) {
                        pdfV_invoice.setVisibility(View.VISIBLE);
                        iv_loading.setVisibility(View.GONE);
                        // Loads from the same local path that execute is given as the save
                        // destination, so both must be built from the same fileName.
                        pdfV_invoice.fromFile(new File(PelraraApplication.getInvoicePath(fileName)))
                                .load();
                    }
                });
                // Arguments are the source URL first, then the local destination path.
                downloadTask.execute(invoice.getInvoice().getInvoiceLocalUrl(), PelraraApplication.getInvoicePath(fileName));
            }
        }
    }

    /**
     * @description 根据发票id查询发票信息
     */
    private void queryInvoice(int invoiceID) {
        // Both values are sent as strings; the user id comes from UserConfig.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("invoiceID", "" + invoiceID);

        progressDialog.show("查询中");

        NetUtil.sendRequest(
                this,
                NetUtil.METHOD_GET,
                ApiUrls.getInvoiceDetailsUrl(),
                params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        // Every callback path hides the dialog; onFinish hides it again after
                        // result or error.
                        progressDialog.hide();
                        if(resultInfo != null && resultInfo.isSuccess()) {
                            if(resultInfo.getData() != null) {
                                // Both keys are required. If either is missing, nothing is
                                // rendered and no message is shown.
                                if(resultInfo.getData().containsKey("invoice") && resultInfo.getData().containsKey("recordList")) {
                                    // These casts expect the data map to already hold an Invoice
                                    // and a List of InvoiceBill; any other type throws
                                    // ClassCastException here.
                                    Invoice invoice = (Invoice) resultInfo.getData().get("invoice");
                                    List<InvoiceBill> records = (List<InvoiceBill>) resultInfo.getData().get("recordList");
                                    invoiceObject.setInvoice(invoice);
                                    invoiceObject.setRecordList(records);
                                    showInvoice(invoiceObject);
                                }
                            }
                        } else {
                            // A server-supplied message replaces this default only when it is
                            // non-null and non-empty.
                            String msg = "查询失败";
                            if(resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) {
                                msg = resultInfo.getMessage();
                            }
                            showToast(msg);
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        progressDialog.hide();
                        // The error text passed in is not shown; the user always sees this generic
                        // network message.
                        showToast("网络异常");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Handles the five views registered in initViews, selected by view id.
        switch(v.getId()){
            case R.id.iv_close:
                rl_invoice_detail.setVisibility(View.GONE);
                break;
            case R.id.rl_see_invoice:   //点击查看发票
                rl_invoice_detail.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_see_bills:     //跳转包含账单
                //所有账单按缴费时间倒序排序
                Collections.sort(invoiceObject.getRecordList(), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareChargeTime((InvoiceBill)o1, (InvoiceBill)o2);
                    }
                    public int compareChargeTime(InvoiceBill bill1,InvoiceBill bill2){
                        if((bill2.getChargeTime().getTime()-bill1.getChargeTime().getTime())>0){
                            return 1;
                        }else{
                            return -1;
                        }
                    }
                });
                // 跳转
                Intent intent = new Intent(this, InvoiceBillListActivity.class);
                intent.putExtra("showType", 1);
                // The list is passed through the intent as Serializable, so its runtime
                // implementation must be serializable or this cast fails.
                intent.putExtra("invoiceBillList", (Serializable) invoiceObject.getRecordList());
                startActivity(intent);
                break;

            case R.id.iv_download:      //下载发票文件
                // Repeats the download from showInvoice, adding a TaskListener for the progress
                // dialog and a result toast. With no file URL, it only shows the "发票文件不存在!" toast.
                if(invoiceObject.getInvoice().getInvoiceLocalUrl() != null && !invoiceObject.getInvoice().getInvoiceLocalUrl().isEmpty()) {
                    int pos = invoiceObject.getInvoice().getInvoiceLocalUrl().lastIndexOf("/");
                    final String fileName = invoiceObject.getInvoice().getInvoiceLocalUrl().substring(pos + 1);

                    FileDownloadTask downloadTask = new FileDownloadTask(this, pdfV_invoice);
                    downloadTask.setFailureListener(new FileDownloadTask.FailureListener() {
                        @Override
                        public void onFailure(View target) {
                            pdfV_invoice.setVisibility(View.GONE);
                            iv_loading.setVisibility(View.VISIBLE);
                        }
                    });
                    downloadTask.setSuccessListener(new FileDownloadTask.SuccessListener() {
                        @Override
                        public void onSuccess(View target)
                        {
                            pdfV_invoice.setVisibility(View.VISIBLE);
                            iv_loading.setVisibility(View.GONE);
                            pdfV_invoice.fromFile(new File(PelraraApplication.getInvoicePath(fileName)))
                                    .load();
                        }
                    });
                    // onStart shows the dialog. onFinish hides it and reports either the saved
                    // path or the failure.
                    downloadTask.setTaskListener(new FileDownloadTask.TaskListener() {
                        @Override
                        public void onStart() {
                            progressDialog.show("下载中");
                        }
                        @Override
                        public void onFinish(boolean success) {
                            if(progressDialog != null) {
                                progressDialog.hide();
                            }
                            if(success) {
                                showToast("下载成功！文件存放在：" + PelraraApplication.getInvoicePath(fileName));
                            } else {
                                showToast("下载失败");
                            }
                        }
                    });
                    downloadTask.execute(invoiceObject.getInvoice().getInvoiceLocalUrl(), PelraraApplication.getInvoicePath(fileName));
                } else {
                    showToast("发票文件不存在!");
                }
                break;
            case R.id.home_back:
                // Back first closes the PDF overlay if it is showing; a second press finishes the
                // activity.
                if(rl_invoice_detail.getVisibility() == View.GONE) {
                    finish();
                } else {
                    rl_invoice_detail.setVisibility(View.GONE);
                }
                break;
        }
    }
}
