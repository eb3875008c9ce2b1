/*
 * Shows one parking-space renewal bill and lets the user pay, cancel or delete it. onCreate binds
 * the views, wires three one-of-three payment check boxes, then loads the bill from the intent or
 * the server and renders it through showBill, which also enables payment methods from the bill's
 * bit mask. Paying first sends the chosen payType to the server in requestPay, then pay() hands
 * the returned order to the Alipay, WeChat or BestPay SDK. Each payment path reports back through
 * a handler message, a broadcast or an activity result, and reloads the bill after three seconds
 * through loadBill.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtra_4;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.AlipayResult;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyParkSpaceOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bill currently shown. It is set from the intent extra or from the first entry of a server
     * bill list, and it is read by pay, cancel, delete and every refresh after a payment.
     */
    private AppBill bill = null;
    /**
     * Parsed from the bill's JSON extra in showBill; it supplies the renewal start and end dates.
     */
    private AppBillExtra_4 billExtra = null;
    /**
     * Intent extra: 0 loads the bill from the server and 1 takes it ready-made from the intent.
     * Any other value leaves the screen as initViews set it up.
     */
    private int showType = 0;
    /**
     * Selected payment method: 1 for cbZfb, 2 for cbWx and 6 for cb_yzf. It is written by the
     * check box listeners and by requestPay, and stays -1 until a box is checked; pay() does
     * nothing for -1.
     */
    private int payType=-1;
    private LinearLayout billFapiaoLayout;
    private TextView billFapiaoText;
    /**
     * Created when the field is initialised, with this activity as context. pay() registers it
     * with the order's app ID right before each WeChat request.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private BroadcastReceiver payResultReceiver;
    /**
     * Main-thread handler used only to delay the bill refresh after a payment result.
     */
    private Handler handler = new Handler();
    /**
     * Used for bill loads, the pay request and the refresh. onDestroy sets it to null, and
     * payHandler and the delayed refresh runnables check for that.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Non-cancelable dialog shown while WeChat handles the payment. It is hidden by the pay-finish
     * broadcast or by onRestart.
     */
    private CustomProgressDialog wxPayDialog;
    /**
     * Shown while the bill is being cancelled or deleted; not cancelable.
     */
    private CustomProgressDialog submitDialog;
    private TextView tvMoney, tvBillTime;

    /**
     * Created in initViews; pay() uses it for payType 6 only after the signature check passes.
     */
    private PaymentTask payTask;
    /**
     * Matched in onActivityResult to recognise the return from a payment screen.
     */
    private static final int REQUEST_CODE_PAY = 1000;
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final String TAG = MyParkSpaceOrderActivity.class.getSimpleName();

    /**
     * 车位续期订单号
     */
    private TextView tvSpaceOrderCode;

    /**
     * 账单状态
     */
    private TextView tvOrderStatus;

    private TextView tvAmountPayable;

    private TextView tvAmount;

    /**
     * 车位编号
     */
    private TextView tvParkSpaceId;

    /**
     * 车位所属停车场
     */
    private TextView tvSpacePark;

    /**
     * 车位续期时间 起始时间
     */
    private TextView tvRenewTimeFrom;

    /**
     * 车位续期时间 终止时间
     */
    private TextView tvRenewTimeTo;

    /**
     * 车位续期备注
     */
    private TextView tvRemark;
    /**
     * Pay button. Its text switches to a completed label after a successful payment, or when a
     * paid bill (status 2 or 3) is shown.
     */
    private TextView tvRightButton;

    private LinearLayout orderDetailBottom;
    private LinearLayout llPayStyle;
    /**
     * 支付宝支付,
     */
    private RelativeLayout rlAliPay;
    /**
     * yizhifu
     */
    @Bind(R.id.rl_yzf)
    RelativeLayout rl_yzf;
    /**
     * 微信支付
     */
    private RelativeLayout rlWx;
    private CheckBox cbZfb;
    private CheckBox cbWx;
    /**
     * 易支付
     */
    @Bind(R.id.cb_yzf)
    CheckBox cb_yzf;
    @Bind(R.id.v_yizhifu)
    View v_yizhifu;
    private LinearLayout llRightButton;
    /**
     * Listener for the title bar's right button; each click cancels the current bill on the
     * server.
     */
    View.OnClickListener cancelClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_parkspace_order);
        // Must run before initViews, which calls methods on the bound cb_yzf, rl_yzf and
        // v_yizhifu.
        ButterKnife.bind(this);

        // Views must exist before loadIntentData, because showBill writes into them directly when
        // the bill comes from the intent.
        initViews();

        loadIntentData();

        // Registered here and unregistered in onDestroy, so WeChat results arrive for the whole
        // life of the activity, including while it is in the background.
        registerPayReceiver();
    }

    /**
     * Finds all views and hides the cancel button, the delete button and the payment area until a
     * bill is shown. It also makes the three payment check boxes behave as one-of-three.
     */
    private void initViews() {
        setTitleText(getResources().getString(R.string.title_Order));
        initBackButton();
        cancelClickListener = (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        setRightButton("取消订单", cancelClickListener);
        // showBill reveals the cancel button only for bill status 0 or 1.
        setRightButtonVisibility(View.GONE);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvBillTime = (TextView) findViewById(R.id.tvBillTime);

        billFapiaoLayout = (LinearLayout) findViewById(R.id.bill_fapiao_layout);
        billFapiaoText = (TextView) findViewById(R.id.bill_fapiao_text);

        tvSpaceOrderCode = (TextView) findViewById(R.id.tvSpaceOrderCode);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        tvAmountPayable = (TextView) findViewById(R.id.tvAmountPayable);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvParkSpaceId = (TextView) findViewById(R.id.tvParkSpaceID);
        tvSpacePark = (TextView) findViewById(R.id.tvSpacePark);
        tvRenewTimeFrom = (TextView) findViewById(R.id.tvRenewTimeFrom);
        tvRenewTimeTo = (TextView) findViewById(R.id.tvRenewTimeTo);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        tvRightButton.setOnClickListener(this);
        orderDetailBottom = (LinearLayout) findViewById(R.id.order_detail_bottom);
        llPayStyle = (LinearLayout) findViewById(R.id.lly_paystyle);
        rlAliPay = (RelativeLayout) findViewById(R.id.rl_aliPay);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        cbZfb = (CheckBox) findViewById(R.id.cb_zfb);
        cbWx = (CheckBox) findViewById(R.id.cb_wx);
        cbZfb.setChecked(false);
        cb_yzf.setChecked(false);
        // Checking a box unchecks the other two and sets payType; unchecking the only checked box
        // checks it again, so once a box has been selected exactly one stays checked. When box A
        // is checked, its call to uncheck box B fires B's listener with isChecked false, but A is
        // already checked, so B is not rechecked.
        cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 1;
                    cbWx.setChecked(false);
                    cb_yzf.setChecked(false);
                } else if (!cbWx.isChecked() && !cb_yzf.isChecked() && !isChecked) {
                    cbZfb.setChecked(true);//保证唯一勾中
                }
            }
        });

        cbWx.setChecked(false);
        cbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 2;
                    cbZfb.setChecked(false);
                    cb_yzf.setChecked(false);
                } else if (!cbZfb.isChecked() && !cb_yzf.isChecked() && !isChecked) {
                    cbWx.setChecked(true);//保证唯一勾中
                }
            }
        });
        // Follows the same one-of-three rule and sets payType to 6. The other two listeners leave
        // payType unchanged when they are unchecked here.
        cb_yzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbWx.setChecked(false);
                    cbZfb.setChecked(false);
                    payType = 6;
                } else if (!cbWx.isChecked() && !cbZfb.isChecked() && !isChecked) {
                    cb_yzf.setChecked(true);//保证唯一勾中
                }
            }
        });

        llRightButton = (LinearLayout) findViewById(R.id.ll_right_button);
        llRightButton.setOnClickListener(this);
        // showBill makes the delete button visible for status 3 or 4.
        llRightButton.setVisibility(View.GONE);

        progressDialog = new CustomProgressDialog(this);

        wxPayDialog = new CustomProgressDialog(this);
        wxPayDialog.setCancelable(false);

        orderDetailBottom.setVisibility(View.GONE);
        submitDialog = new CustomProgressDialog(this);
        submitDialog.setCancelable(false);
        payTask = new PaymentTask(this);
    }

    /**
     * Enables payment methods from the bill's supportPayType bit mask, then checks the first
     * usable one. A value of 0 enables cbWx and cbZfb; a negative value disables both and the pay
     * button; any other value uses bit 0 for cbZfb, bit 1 for cbWx and bit 5 for the cb_yzf row.
     * Example: 34 (binary 100010) disables cbZfb, enables cbWx and shows the cb_yzf row, then
     * checks cbWx, whose listener sets payType to 2. For 0 or a negative value, cb_yzf and its row
     * keep their earlier state.
     */
    private void updatePayTypes(AppBill bill) {
        int supportPayType = bill.getSupportPayType();
        if (supportPayType == 0) {
            cbWx.setEnabled(true);
            cbZfb.setEnabled(true);
        } else if (supportPayType < 0) {
            cbWx.setEnabled(false);
            cbZfb.setEnabled(false);
            tvRightButton.setEnabled(false);
        } else {
            if ((supportPayType & 1) == 1) {
                cbZfb.setEnabled(true);
            } else
                cbZfb.setEnabled(false);

            if (((supportPayType >> 1) & 1) == 1) {
                cbWx.setEnabled(true);
            } else
                cbWx.setEnabled(false);
            //易支付
            if (((supportPayType >> 5) & 1) == 1) {
                rl_yzf.setVisibility(View.VISIBLE);
                v_yizhifu.setVisibility(View.VISIBLE);
                cb_yzf.setEnabled(true);
            } else {
                rl_yzf.setVisibility(View.GONE);
                v_yizhifu.setVisibility(View.GONE);
                cb_yzf.setEnabled(false);
            }

        }
        //3.最后选中第一个可以支付的方式。
        if (cbZfb.isEnabled())
            cbZfb.setChecked(true);
        else if (cbWx.isEnabled())
            cbWx.setChecked(true);
        else if (cb_yzf.isEnabled())
            cb_yzf.setChecked(true);
    }

    /**
     * A non-empty orderCode fetches that bill; a missing or empty one falls back to the user's
     * latest bill.
     */
    private void loadIntentData() {
        showType = getIntent().getIntExtra("showType", 0);
        if (showType == 0) {
            String billCode = getIntent().getStringExtra("orderCode");
            if (billCode != null && !"".equalsIgnoreCase(billCode)) {
                loadBill(billCode);
            } else
                queryLatestBill();
        } else if (showType == 1) {
            bill = (AppBill) getIntent().getSerializableExtra("bill");
            showBill(bill);
        }
    }

    /**
     * Requests at most one bill (offset 0, rows 1) for the user, with orderStatus 1 and billType
     * 4, and shows the first entry. An empty list leaves the screen as initialised.
     */
    private void queryLatestBill() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", UserConfig.getUserId() + "");
        params.put("offset", "0");
        params.put("rows", "1");
        params.put("orderStatus", "1");
        params.put("plate", "");
        params.put("billType", "4");
        NetUtil.sendGetRequest(this, ApiUrls.getSelectOrdersUrl(),
                params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        progressDialog.hide();
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            List<AppBill> billList = (List<AppBill>) resultInfo.getData().get("billList");
                            if (billList != null && billList.size() > 0) {
                                bill = billList.get(0);
                                showBill(bill);
                            }
                        } else {
                            // Prefers the server's message and falls back to a fixed text when the
                            // message is null or empty.
                            if (resultInfo != null)
                                showToast((resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "获取数据失败");
                            else
                                showToast("获取数据失败!");
                        }

                    }

                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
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

    /**
     * Renders the bill into the views and chooses the controls to show for its status. Status 0 or
     * 1 shows the cancel button and the payment area; 2 or 3 hides them and shows the invoice
     * line; 4 hides them. Status 3 or 4 also reveals the delete button. A null bill changes
     * nothing.
     */
    private void showBill(AppBill parkSpace) {
        if (parkSpace != null) {
            billFapiaoText.setText(parkSpace.getIsPrintInvoice() > 0 ? "已开发票" : "未开发票");

            tvSpaceOrderCode.setText(parkSpace.getAppBillCode());
            tvOrderStatus.setText(OrderBO.ORDER_STATUS_MAP.get(Integer.toString(parkSpace.getStatus())));
            // tvAmountPayable shows the paid amount and tvAmount shows the total. tvMoney shows
            // their difference: a total of 300.00 and a paid amount of 120.00 give 180.00. All
            // three use two decimals.
            tvAmountPayable.setText(String.format("%.2f", parkSpace.getPaid()));
            tvAmount.setText(String.format("%.2f", parkSpace.getTotal()));
            tvMoney.setText(String.format("%.2f", parkSpace.getTotal().subtract(parkSpace.getPaid())));

            tvSpacePark.setText(parkSpace.getParkName());
            tvParkSpaceId.setText(parkSpace.getPs1() + "");
            tvBillTime.setText(DateTimeUtils.formatDate(parkSpace.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
            // The bill's extra field is JSON, parsed with the shared Gson instance into the
            // renewal start and end times.
            billExtra = JsonParser2.gson.fromJson(parkSpace.getExtra(), AppBillExtra_4.class);
            tvRenewTimeFrom.setText(DateTimeUtils.formatDate(billExtra.getStartTime(), DateFormatType.DATA_FORMAT_YMD_CH.toString()));
            tvRenewTimeTo.setText(DateTimeUtils.formatDate(billExtra.getEndTime(), DateFormatType.DATA_FORMAT_YMD_CH.toString()));

            if (parkSpace.getStatus() == 2 || parkSpace.getStatus() == 3)
                billFapiaoLayout.setVisibility(View.VISIBLE);
            else
                billFapiaoLayout.setVisibility(View.GONE);
            if (parkSpace.getStatus() == 0 ||
                    parkSpace.getStatus() == 1) {
                setRightButtonVisibility(View.VISIBLE);
                tvRightButton.setEnabled(true);
                orderDetailBottom.setVisibility(View.VISIBLE);
                llPayStyle.setVisibility(View.VISIBLE);
            } else if (parkSpace.getStatus() == 2 || parkSpace.getStatus() == 3) {
                setRightButtonVisibility(View.INVISIBLE);
                tvRightButton.setEnabled(false);
                tvRightButton.setText("付款完成");
                if (orderDetailBottom != null)
                    orderDetailBottom.setVisibility(View.INVISIBLE);
                if (llPayStyle != null)
                    llPayStyle.setVisibility(View.INVISIBLE);
            } else if (parkSpace.getStatus() == 4) {
                setRightButtonVisibility(View.INVISIBLE);
                if (orderDetailBottom != null)
                    orderDetailBottom.setVisibility(View.INVISIBLE);
                if (llPayStyle != null)
                    llPayStyle.setVisibility(View.INVISIBLE);
            }
            // Runs after the status branches, so a negative supportPayType disables the pay button
            // even when status 0 or 1 has just enabled it.
            updatePayTypes(parkSpace);

            // Status 3 or 4 bills can be deleted; deleteBill checks the same statuses before
            // sending anything.
            if (parkSpace.getStatus() == 3 || parkSpace.getStatus() == 4)
                llRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the chosen payType, the device IP and the bill code to the server; on success it
     * passes the returned OrderBO to pay(). The pay button is disabled while the request runs and
     * re-enabled in each callback, so it cannot be tapped again until a response or an error
     * arrives.
     */
    private void requestPay(int payType) {
        // Stored so that pay() dispatches on the same method the server was told about.
        this.payType = payType;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("payType", payType + "");
        params.put("spbill_create_ip", PelraraApplication.getLocalIp());
        params.put("orderCode", bill.getAppBillCode() + "");
        progressDialog.show(getResources().getString(R.string.pd_handle));
        tvRightButton.setClickable(false);
        tvRightButton.setEnabled(false);

        NetUtil.sendGetRequest(this, ApiUrls.getChangePayMentUrl(),
                params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        progressDialog.hide();
                        tvRightButton.setClickable(true);
                        tvRightButton.setEnabled(true);
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            OrderBO order = (OrderBO) resultInfo.getData().get("order");
                            pay(order);
                        } else {
                            showToast((resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "支付失败");
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        tvRightButton.setClickable(true);
                        tvRightButton.setEnabled(true);
                        showToast("网络异常");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                        tvRightButton.setClickable(true);
                        tvRightButton.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Receives the Alipay result string from the worker thread in pay() on the main thread, where
     * views can be updated. Only status 9000 marks the button as paid. Every result then shows the
     * refresh dialog and reloads the bill after 3000 ms, so the screen follows the server's state
     * either way.
     */
    Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            // progressDialog is null once onDestroy has run, so a payment result after that is dropped.
            if (progressDialog == null) return;
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    AlipayResult alipayResult = new AlipayResult((String) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    if (resultStatus.equals("9000")) {
                        tvRightButton.setText("支付完成");
                        tvRightButton.setEnabled(false);
                        tvRightButton.setClickable(false);
                    }
                    progressDialog.show("正在刷新账单...", false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null)
                                progressDialog.hide();
                            loadBill(bill.getAppBillCode());
                        }
                    }, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the payment in the SDK that matches payType, using the order data the server returned
     * to requestPay. A payType other than 1, 2 or 6 does nothing.
     */
    public void pay(final OrderBO order) {
        if (payType == 1) {
            try {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
                // the result string is passed to payHandler.
                new Thread() {
                    public void run() {
                        PayTask alipay = new PayTask(MyParkSpaceOrderActivity.this);
                        String result = alipay.pay(order.getAlipayString());

                        Message msg = new Message();
                        msg.what = MSG_ALIPAY_RESULT;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                }.start();

            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.remote_call_failed));
            }
        } else if (payType == 2) {
            // Only a non-empty error code other than SUCCESS (in any letter case) stops here. A
            // null or empty code goes on to the payment request.
            if (order.getErrCode() != null && !"".equalsIgnoreCase(order.getErrCode()) && !order.getErrCode().equalsIgnoreCase("SUCCESS")) {
                showToast("支付失败，请您重试或者更换支付方式");
                return;
            }

            try {
                Log.e(TAG, "Prepay_id = " + order.getPrepay_id());
                // If the builder returns null, nothing is sent and no dialog is shown.
                PayReq request = PayRequestBuilder.buildPayReq(order.getWxPayData());
                if (request != null) {
                    // The app ID comes from each order, so it is registered again before every
                    // request.
                    wxApi.registerApp(order.getWxPayData().getAppID());
                    wxApi.sendReq(request);
                    wxPayDialog.show("微信支付转入中...", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.remote_call_failed));
            }
        }else if(payType == 6){//易支付  本公钥比较 订单中回来
            // The pay string, the order's paySign and a fixed key string go to
            // SignVerifier.verify. Only a true result hands the string to the SDK; otherwise a
            // sign-error toast is shown.
            if(SignVerifier.verify(order.getBestPayString(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")){
                payTask.pay(order.getBestPayString());
            }else{
                showToast("验签错误");
            }
        }
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS");
        payResultReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                // Only the pay-finish action has handling here; the get-orders action, also in the
                // filter, falls through to an empty branch.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH")) {
                    // A missing extra reads as -1; only 0 marks the button as paid, and every
                    // result hides the WeChat dialog.
                    int result = intent.getIntExtra("result", -1);
                    wxPayDialog.hide();
                    if (result == 0) {
                        tvRightButton.setText("支付完成");
                        tvRightButton.setEnabled(false);
                        tvRightButton.setClickable(false);
                        setRightButtonVisibility(View.INVISIBLE);
                    }
                    progressDialog.show("正在刷新账单...", false);
                    // The bill is reloaded after 3000 ms, the same delay used by the Alipay and
                    // activity-result paths.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null)
                                progressDialog.hide();
                            loadBill(bill.getAppBillCode());
                        }
                    }, 3000);
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_ORDER")) {

                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS")) {

                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_BILLS_FORDETAIL")) {

                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHANGETYPE_ORDER")) {

                }

            }
        };
        registerReceiver(payResultReceiver, filter);
    }

    private void unregisterPayReceiver() {
        unregisterReceiver(payResultReceiver);
    }

    /**
     * Dismisses the dialogs and sets progressDialog and wxPayDialog to null, so late Alipay
     * results are dropped and delayed refreshes skip hiding the dialog. It then unregisters the
     * receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (wxPayDialog != null) {
            wxPayDialog.dismiss();
            wxPayDialog = null;
        }
        if (submitDialog != null)
            submitDialog.dismiss();
        unregisterPayReceiver();
        super.onDestroy();
    }

    public void goBack() {
        this.finish();
    }

    /**
     * Asks the server to cancel the current bill and requires bill to be set. Success closes the
     * activity; failure shows the server's message or a fixed text.
     */
    private void cancelOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Integer.toString(UserConfig.getUserId()));
        params.put("orderCode", bill.getAppBillCode());
        submitDialog.show(getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(this, ApiUrls.getCancelOrderUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        submitDialog.hide();
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            showToast("取消账单成功!");
                            finish();
                        } else {
                            if (resultInfo != null)
                                showToast((resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "取消账单失败");
                            else
                                showToast("取消账单失败!");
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
                }
        );
    }

    /**
     * If the WeChat dialog is still showing when the user comes back, the pay-finish broadcast has
     * not hidden it yet. The dialog is hidden and, for WeChat payment, the pay button is
     * re-enabled so the user can try again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (wxPayDialog != null && wxPayDialog.isShowing()) {
            wxPayDialog.hide();
            if (bill != null && payType == 2) {
                showToast("请重新支付");
                tvRightButton.setEnabled(true);
                tvRightButton.setClickable(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_button:
                // WeChat (payType 2) needs the WeChat app to be available; the other methods
                // always pass.
                if (!isPayAvailable()) {
                    showToast("请先安装微信或者更换支付方式");
                    break;
                }
                requestPay(payType);
                break;

            case R.id.ll_right_button:
                // Deletion proceeds only after the user confirms, and deleteBill itself accepts
                // only status 3 or 4.
                AlertDialog deleteDialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("是否确认删除该账单")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteBill(bill);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                deleteDialog.show();
                break;

            default:
                break;
        }
    }

    private boolean isPayAvailable() {
        if (payType == 2)
            return PelraraApplication.isWeixinAvailable(this);
        else
            return true;
    }

    /**
     * Fetches one bill by its code and shows it, but only when the network is connected, this
     * activity is on top and it is not finishing. Otherwise the call is skipped without any
     * message, and that includes the delayed refresh after a payment.
     */
    private void loadBill(String billCode) {
        if (this != null &&
                PelraraApplication.isNetworkConnected(this) &&
                PelraraApplication.isTopActivity(this, getClass().getName()) &&
                !isFinishing()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("orderCode", billCode);
            progressDialog.show(getResources().getString(R.string.pd_handle));
            NetUtil.sendGetRequest(this, ApiUrls.getBillInfoUrl(),
                    params,
                    new NetUtil.ResultCallback() {
                        @Override
                        public void onResult(ResultInfo resultInfo) {
                            progressDialog.hide();
                            if (resultInfo != null && resultInfo.isSuccess()) {
                                // The first entry replaces bill, so later pay, cancel and delete
                                // calls use the refreshed data.
                                List<AppBill> billList = (List<AppBill>) resultInfo.getData().get("billList");
                                if (billList != null && billList.size() > 0) {
                                    bill = billList.get(0);
                                    showBill(bill);
                                }
                            } else {
                                if (resultInfo != null)
                                    showToast((resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "获取数据失败");
                                else
                                    showToast("获取数据失败!");
                            }

                        }

                    },
                    new NetUtil.ErrorCallback() {
                        @Override
                        public void onError(String error) {
                            progressDialog.hide();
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
    }

    /**
     * Posts a delete request for a bill with status 3 or 4, identified by appBillID and the
     * offline flag. A null bill or any other status does nothing. Success closes the activity.
     */
    private void deleteBill(AppBill bill) {
        if (bill != null && (bill.getStatus() == 3 || bill.getStatus() == 4)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("isOffLineBill", bill.getIsOffLineBill() + "");
            params.put("appBillID", bill.getAppBillID() + ""); // 账单Id
            submitDialog.show("删除中");
            NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getDeleteBillUrl(), params, new NetUtil.ResultCallback() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    submitDialog.hide();
                    if (resultInfo != null && resultInfo.isSuccess()) {
                        showToast("删除成功");
                        finish();
                    } else
                        showToast((resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "删除失败");
                }
            }, new NetUtil.ErrorCallback() {
                @Override
                public void onError(String error) {
                    submitDialog.hide();
                    showToast("网络异常");
                }
            }, new RequestFinishListener() {
                @Override
                public void onFinish() {
                    submitDialog.hide();
                    showToast("网络异常");
                }
            });
        }
    }

    /**
     * Handles the return from a screen started with REQUEST_CODE_PAY. RESULT_OK marks the button
     * as paid, and every result shows the refresh dialog and reloads the bill after 3000 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                tvRightButton.setText("支付完成");
                tvRightButton.setEnabled(false);
                tvRightButton.setClickable(false);
            }
            progressDialog.show("正在刷新账单...", false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.hide();
                    loadBill(bill.getAppBillCode());
                }
            }, 3000);
        }
    }
}
