/*
 * Shows one parking bill and lets the user pay it through one of three payment SDKs. The bill
 * comes from an intent extra or from a server query by order code or plate, and bindBillInfo draws
 * it, computes the seconds left to leave, and may start a countdown thread that switches the
 * screen to an overdue mode. The right button either starts a payment, which pay hands to the
 * chosen SDK, or, in overdue mode, queries for a follow-up order. Payment outcomes arrive through
 * handler, a broadcast receiver or onActivityResult, and each one closes the screen or reloads the
 * bill three seconds later.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ErrorCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ResultCallback;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtra_1;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkEleDiscount;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.PopuGroupAdapter;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so a single onClick serves the help button, the unpaid-list toggle,
 * the check-car row and the right button, switching on the view id.
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener {
    // UI elements
    @Bind(R.id.tv_order_code)
    TextView tvOrderCode;// 订单号
    @Bind(R.id.tv_amout_valid_time)
    TextView tvAmoutValidTime;// 超时提示
    @Bind(R.id.tv_order_status)
    TextView tvOrderStatus;// 订单状态
    @Bind(R.id.tv_amount_payable)
    TextView tvAmountPayable;// 应付金额
    @Bind(R.id.tv_amount)
    TextView tvAmount;// 总费用
    @Bind(R.id.tv_plate)
    TextView tvPlate;// 车牌号
    @Bind(R.id.tv_park)
    TextView tvPark;// 停车场
    @Bind(R.id.tv_unpay_total_label)
    TextView tvUnpayTotalLabel;// 未缴账单
    @Bind(R.id.tv_unpay_total)
    TextView tvUnpayTotal;// 未缴总额
    @Bind(R.id.ll_unpay_control)
    LinearLayout llUnpayControl;// 未缴总控
    @Bind(R.id.ll_unpay)
    LinearLayout llUnpay;// 未缴内容
    @Bind(R.id.ll_unpay_list)
    LinearLayout llUnpayList;// 未缴内容
    @Bind(R.id.bill_paid_money)
    TextView billPaidMoney;// 已缴金额
    @Bind(R.id.bill_fapiao_text)
    TextView billFapiaoText;// 开票状态
    @Bind(R.id.bill_fapiao_layout)
    LinearLayout billFapiaoLayout;// 开票状态layout
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;// 停车时长
    @Bind(R.id.tv_stay_time)
    TextView tvStayTime;// 停车时长
    @Bind(R.id.tv_unpay_des)
    TextView tvUnpayDes;// 未缴账单描述
    @Bind(R.id.ll_cur_bill)
    LinearLayout llCurBill;// 当前账单
    @Bind(R.id.tv_cur_bill)
    TextView tvCurBill;// 当前账单
    @Bind(R.id.ll_cur_bill_in_time)
    LinearLayout ll_cur_bill_in_time;// 当前账单
    @Bind(R.id.ll_parking_info)
    LinearLayout ll_parking_info;// 停车信息
    @Bind(R.id.ll_unpay_info)
    LinearLayout ll_unpay_info;// 未缴账单
    /**
     * Label on the unpaid-list toggle, switched between 展开 and 收起 each time the toggle is clicked.
     */
    @Bind(R.id.tv_open_control)
    TextView tv_open_control;
    /**
     * Main action button. Its text and enabled state follow the payment flow, and buttonMode
     * decides what a click on it does.
     */
    @Bind(R.id.tv_right_button)
    TextView tv_right_button;
    /**
     * Amount still due, set in bindBillInfo as total minus paid minus free money.
     */
    @Bind(R.id.tv_money)
    TextView tv_money;
    @Bind(R.id.ll_pay_button)
    LinearLayout ll_pay_button;// 支付按钮
    @Bind(R.id.ll_pay_info)
    LinearLayout ll_pay_info;// 支付信息
    @Bind(R.id.tv_other_info)
    TextView tv_other_info;// 其他提示信息
    @Bind(R.id.ll_park_name)
    LinearLayout ll_park_name;// 停车场名
    /**
     * Shown and hidden together with rlCheckCar, depending on whether the bill carries image URLs.
     */
    @Bind(R.id.v_check_car)
    View vCheckCar;
    @Bind(R.id.rl_check_car)
    RelativeLayout rlCheckCar;
    @Bind(R.id.ll_order_freemoney)
    LinearLayout ll_order_freemoney;// 免费券标识
    @Bind(R.id.tv_freemoney)
    TextView tv_freemoney;// 免费券金额
    /**
     * This box is the third payment choice; its row appears only when bit 5 of the bill's
     * supported pay types is set.
     */
    @Bind(R.id.cb_yzf) CheckBox cb_yzf;// 翼支付的标识
    @Bind(R.id.rl_yzf) RelativeLayout rl_yzf;
    /**
     * Hidden and shown together with rl_yzf in setupPayMethods.
     */
    @Bind(R.id.v_yizhifu) View v_yizhifu;

    private LinearLayout payStyleLayout; // 支付方式
    private CheckBox wxCheckBox; // 微信
    private CheckBox alipayCheckBox; // 支付宝
    private LinearLayout fapiaoContainer;
    private TextView fapiaoText;
    private LinearLayout discountInfoLayout; // 优惠信息
    private LinearLayout usedDiscountLayout; // 使用的优惠
    private LinearLayout billOutParkLayout; // 账单出场
    private LinearLayout outTimeLayout; // 离场时间
    private TextView inTimeText; // 入场时间
    private TextView outTimeText; // 出场时间
    private TextView orderTimeText; // 账单时间
    private View progressBar; // 进度条
    private View orderDetailView; // 订单详情信息
    private LinearLayout bottomLayout;
    private ImageButton helpButton;

    /**
     * Bill on screen. It is replaced whenever a server reply or a broadcast brings a newer copy,
     * and most handlers read it without a null check, so they expect a bill to have been loaded
     * first.
     */
    private AppBill currentBill; // 当前账单信息
    /**
     * Parsed from the bill's JSON extra on every bindBillInfo. It supplies the entry and exit
     * times, the parking amount and the validity window used for the countdown.
     */
    private AppBillExtra_1 billExtra;

    private OnClickListener cancelOrderListener; // 取消订单事件
    /**
     * Used only to build row views that showUnpayRecords adds to llUnpayList by hand; it is never
     * attached to a list view.
     */
    private OrderDetailUnpayItemAdapter unpayAdapter; // 未支付适配器
    /**
     * Used for queries and for the three-second refresh after a payment outcome.
     */
    private CustomProgressDialog progressDialog; // 查询/刷新对话框
    /**
     * Stays up while the WeChat client is open for payment; onRestart treats a still-showing
     * dialog as a sign that the user came back without a result.
     */
    private CustomProgressDialog loadingDialog; // 加载对话框
    private CustomProgressDialog deleteDialog; // 删除对话框
    private PopupWindow popupWindow;

    private PaymentTask bestPayTask; // 翼支付SDK中支付对象
    private BroadcastReceiver payReceiver = null;
    /**
     * Started at most once per countingDown cycle by bindBillInfo.
     */
    private Thread countdownThread; // 倒计时线程

    /**
     * Loop condition of the countdown thread and the guard against starting a second one. It is
     * cleared when the overdue threshold passes or in onDestroy.
     */
    private boolean countingDown = false; // 倒计时标志

    /**
     * Created with a null app id; pay registers the app id carried by each order before sending a
     * request.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null); // 微信API

    /**
     * Set by the checkbox listeners: 1 for the cb_zfb box, 2 for cb_wx, 6 for cb_yzf. It stays -1
     * until one is checked, and the same values are sent to the server and select the branch in
     * pay.
     */
    private int payType = -1; // 支付类型
    /**
     * Chosen by the intent: 0 means a bill was passed in, 1 or 2 means query by plate or code, and
     * 3 means reload a passed bill by code. loadIntentData may rewrite it.
     */
    private int showType = 0; // 显示类型
    /**
     * Reset to 0 by refreshBill and set to 1 by showOvertime and showFreeTimeExpired.
     */
    private int buttonMode = 0; // 按钮状态:0支付,1补缴
    /**
     * Seconds until the leaving window ends, negative once it has passed. Computed in bindBillInfo
     * and decremented once a second by CountdownRunnable.
     */
    private long remainingSeconds; // 剩余时长

    private static final String LOG_TAG = OrderDetailActivity.class
            .getSimpleName();

    private static final int REQUEST_PAY = 1000;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_OVERTIME = 2;
    private static final int STATE_DEFAULT = 1;
    private static final int STATE_OVERTIME = 2;

    /**
     * Created with the activity on the UI thread, so the countdown thread posts its view updates
     * through it.
     */
    private Handler countdownHandler = new Handler();
    private String plate = "";
    /**
     * When it is 1, a successful payment also sends the HAD_PAID broadcast before the screen
     * closes.
     */
    private int fromOther = 0; // 为1时支付成功后直接关闭页面
    /**
     * Shared with unpayAdapter, which reads it by position. showUnpayRecords replaces its contents
     * in place so the adapter keeps seeing the same list object.
     */
    private List<UnpayRecord> unpayRecords = Collections
            .synchronizedList(new ArrayList<UnpayRecord>());
    private boolean unpayExpanded = false;
    private ListView popupListView = null;
    private ArrayList<AppAuthPopupBO> popupItems = new ArrayList<AppAuthPopupBO>();// 菜单列表的数据源

    /**
     * Static, so it is shared by every instance; used to delay bill reloads by 3000 ms after a
     * payment outcome.
     */
    private static Handler mainHandler = new Handler();

    /**
     * Receives what 1 from the Alipay worker thread with the SDK's result string, and what 2 from
     * the countdown thread when the bill turns overdue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 支付宝请求回应
                    AlipayResult result = new AlipayResult((String) msg.obj); // 支付宝结果

                    // Only status 9000 marks the button as done; any other status still reaches
                    // the reload below.
                    if (result.getResultStatus().equals("9000")) {
                        tv_right_button.setText("支付完成");
                        tv_right_button.setEnabled(false);
                        tv_right_button.setClickable(false);
                        setRightButtonVisibility(View.GONE);
                    }

                    // With fromOther set, a success notifies other screens through the HAD_PAID
                    // broadcast and closes. Otherwise, including failure or cancel, the bill is
                    // reloaded by code after 3 s so its status comes from the server.
                    if (fromOther == 1 && result.getResultStatus().equals("9000")) {
                        sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
                        finish();
                    } else {
                        progressDialog.show("正在刷新账单...", false);
                        mainHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                if (progressDialog != null) {
                                    progressDialog.hide();
                                }
                                // loadBillByCode skips the request unless this activity is in the
                                // foreground and on top, so a reload that fires while another
                                // screen covers this one is dropped.
                                loadBillByCode(currentBill.getAppBillCode());
                            }
                        }, 3000);
                    }
                    break;
                // Sent by CountdownRunnable once the bill has passed the notice window.
                case 2: // 根据超时进行显示
                    showOvertime();
                    break;
            }
        }
    };

    /**
     * Order matters here: the layout must be set before ButterKnife.bind, initViews needs bound
     * views such as cb_yzf and tv_right_button, and loadIntentData fills views that initViews
     * looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.order_detail_a);
        ButterKnife.bind(this);

        initViews();
        loadIntentData();
        // Registered once per instance and unregistered in onDestroy.
        registerPayReceiver();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 标题与返回键
        setTitleText(getResources().getString(R.string.title_Order));
        initBackButton();

        // 取消账单事件
        cancelOrderListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        };
        // The cancel button starts hidden; bindBillInfo shows it only for bill status 0 or 1.
        setRightButton("取消帐单", cancelOrderListener);
        setRightButtonVisibility(View.GONE);

        // These find the same views that ButterKnife bound to billFapiaoLayout and billFapiaoText,
        // and bindBillInfo writes through these copies.
        fapiaoContainer = (LinearLayout) findViewById(R.id.bill_fapiao_layout);
        fapiaoText = (TextView) findViewById(R.id.bill_fapiao_text);
        payStyleLayout = (LinearLayout) findViewById(R.id.order_pay_style);

        wxCheckBox = (CheckBox) findViewById(R.id.cb_wx);
        alipayCheckBox = (CheckBox) findViewById(R.id.cb_zfb);

        // All three start unchecked, so payType stays -1 until setupPayMethods checks the first
        // enabled method.
        alipayCheckBox.setChecked(false);
        wxCheckBox.setChecked(false);
        cb_yzf.setChecked(false);

        // The three listeners make the boxes act as a radio group: checking one unchecks the other
        // two and sets payType. The newly checked box is already checked when the others'
        // listeners run, so their keep-one-selected branch does not fire; unchecking the only
        // checked box re-checks it.
        alipayCheckBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChecked) {
                        if (isChecked) {
                            wxCheckBox.setChecked(false);
                            cb_yzf.setChecked(false);
                            payType = 1;
                        } else if (!wxCheckBox.isChecked()
                                && !cb_yzf.isChecked() && !isChecked) {
                            // 其他方式都未选中时阻止取消自己,直接选中自己
                            alipayCheckBox.setChecked(true);
                        }
                    }
                });
        wxCheckBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChecked) {
                        if (isChecked) {
                            alipayCheckBox.setChecked(false);
                            cb_yzf.setChecked(false);
                            payType = 2;
                        } else if (!alipayCheckBox.isChecked()
                                && !cb_yzf.isChecked() && !isChecked) {
                            wxCheckBox.setChecked(true);
                        }
                    }
                });
        cb_yzf
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChecked) {
                        if (isChecked) {
                            wxCheckBox.setChecked(false);
                            alipayCheckBox.setChecked(false);
                            // 6 is the value sent as payType for this method and tested in pay.
                            payType = 6;
                        } else if (!wxCheckBox.isChecked()
                                && !alipayCheckBox.isChecked() && !isChecked) {
                            cb_yzf.setChecked(true);
                        }
                    }
                });


        discountInfoLayout = (LinearLayout) findViewById(R.id.ll_discount_info);
        usedDiscountLayout = (LinearLayout) findViewById(R.id.ll_used_discount);

        billOutParkLayout = (LinearLayout) findViewById(R.id.bill_out_park);
        outTimeLayout = (LinearLayout) findViewById(R.id.bill_out_time_layout);

        inTimeText = (TextView) findViewById(R.id.tvInTime);
        outTimeText = (TextView) findViewById(R.id.tvOutTime);
        orderTimeText = (TextView) findViewById(R.id.tvOrderTime);

        progressBar = findViewById(R.id.progressBar);
        orderDetailView = findViewById(R.id.orderDetail);
        bottomLayout = (LinearLayout) findViewById(R.id.order_detail_bottom);
        helpButton = (ImageButton) findViewById(R.id.ib_bill_help);

        helpButton.setOnClickListener(this);

        progressDialog = new CustomProgressDialog(this);

        llUnpayControl.setOnClickListener(this);

        // Receives the same list object as unpayRecords, so later in-place updates are visible to
        // the adapter.
        unpayAdapter = new OrderDetailUnpayItemAdapter(this, unpayRecords);

        tv_right_button.setOnClickListener(this);

        loadingDialog = new CustomProgressDialog(this);
        // Not cancellable, so it stays up during WeChat payment until the finish broadcast or
        // onRestart hides it.
        loadingDialog.setCancelable(false);

        // The help button and bottom bar stay hidden until bindBillInfo decides, from the bill's
        // status, whether to show them.
        helpButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        rlCheckCar.setOnClickListener(this);

        // Rows built in showUnpayRecords carry their UnpayRecord as the view tag, which is how
        // this listener finds the record. Button id 14 opens the car images for it.
        unpayAdapter.setOnUserClickListener(new OnUserClickListener() {
            @Override
            public void onUserClick(View view, int buttonID) {
                if (buttonID == 14) {// 查车
                    UnpayRecord bo = (UnpayRecord) view.getTag();
                    if (bo != null) {
                        Intent intent = new Intent(OrderDetailActivity.this,
                                CarViewActivity.class);
                        // With a plate image, both URLs are passed joined by a comma, plate first;
                        // otherwise only the panorama URL is passed.
                        if (bo.getPlateURL() != null
                                && !bo.getPlateURL().equals("")) {
                            intent.putExtra("imgUrls", bo.getPlateURL() + ","
                                    + bo.getPanoramaURL());
                        } else {
                            intent.putExtra("imgUrls", bo.getPanoramaURL());
                        }

                        intent.putExtra("plate", bo.getPlate());
                        // Unpaid records are always opened as roadside.
                        intent.putExtra("isRoadside", 1);
                        intent.putExtra("parkID", bo.getParkID());
                        intent.putExtra("parkingSpaceCode",
                                bo.getParkingSpaceCode());
                        intent.putExtra("recordTime", bo.getStartTime());
                        startActivity(intent);
                    }
                }
            }
        });

        deleteDialog = new CustomProgressDialog(this);
        deleteDialog.setCancelable(false);


        // Created once; pay reuses it for every payment made with payType 6.
        bestPayTask = new PaymentTask(this);

    }

    /**
     * Reads showType and other from the intent and chooses where the bill comes from. The detail
     * view is hidden until data arrives: for showType 0 it is shown here, and for the query modes
     * refreshBill makes it visible when a reply comes back.
     */
    private void loadIntentData() {
        showType = getIntent().getIntExtra("showType", 0);
        fromOther = getIntent().getIntExtra("other", 0);

        orderDetailView.setVisibility(View.INVISIBLE);

        Bundle bundle = getIntent().getExtras();

        if (showType == 0) { // 显示具体账单
            if (bundle != null && bundle.getSerializable("bill") != null) {
                currentBill = (AppBill) bundle.getSerializable("bill");
                bindBillInfo(currentBill);
                setupPayMethods(currentBill); // 根据返回信息修改支付方式
                showDiscounts(currentBill.getDiscountList());
                // Types 8 and 10 are reloaded from the server by code even though the passed bill
                // was already drawn, and showType becomes 2. Other types use the unpaid records
                // carried in the passed bill.
                if (currentBill.getType() == 8
                        || currentBill.getType() == 10) {
                    showType = 2;
                    loadBillByCode(currentBill.getAppBillCode());
                } else {
                    showUnpayRecords(currentBill.getUnpayRecordList());
                }
            } else {
                // Without a bill extra, the discount section and pay button are hidden and nothing
                // is loaded.
                discountInfoLayout.setVisibility(View.GONE);
                ll_pay_button.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            orderDetailView.setVisibility(View.VISIBLE);
        } else if (showType == 1
                || showType == 2) { // 车牌号或者订单号查询
            plate = getIntent().getStringExtra("plate");
            String orderCode = getIntent().getStringExtra("orderCode");

            // An empty or missing orderCode falls back to a plate lookup; plate is null when that
            // extra is absent too.
            if (orderCode == null || "".equalsIgnoreCase(orderCode)) {
                loadBillByPlate(plate);
            } else {
                loadBillByCode(orderCode);
            }
        } else if (showType == 3) { // 跳转访问
            // showType becomes 2 for type 8 and 0 otherwise. The bill is drawn only after the
            // reload by code, and a bill with no code loads nothing.
            if (bundle != null && bundle.getSerializable("bill") != null) {
                currentBill = (AppBill) bundle.getSerializable("bill");
                if (currentBill != null && currentBill.getType() == 8) {
                    showType = 2;
                } else {
                    showType = 0;
                }
                if (currentBill != null
                        && (currentBill.getAppBillCode() != null && !currentBill
                        .getAppBillCode().equals(""))) {
                    loadBillByCode(currentBill.getAppBillCode());
                }
            }
        }

        // Items for the more-popup. Their ids 1 and 2 are what showPopupMenu's click switch tests,
        // and they are added once because this method runs only from onCreate.
        AppAuthPopupBO deleteBill = new AppAuthPopupBO();
        deleteBill.setDisplay("删除账单");
        deleteBill.setResID(R.drawable.bill_delete);
        deleteBill.setID(1);
        popupItems.add(deleteBill);

        AppAuthPopupBO help = new AppAuthPopupBO();
        help.setDisplay("我要求助");
        help.setResID(R.drawable.bill_help);
        help.setID(2);
        popupItems.add(help);
    }

    /**
     * 使用的优惠信息
     *
     * @param discountInfos
     */
    private void showDiscounts(List<ParkEleDiscount> discountInfos) {
        // A null or empty list returns early, leaving rows and section visibility from an earlier
        // bill unchanged.
        if (discountInfos == null || discountInfos.size() == 0) {
            return;
        }
        usedDiscountLayout.removeAllViews();
        // Counts each discount name while keeping the order in which names first appear; for
        // example, names A, B, A give the rows A X 2, then B.
        Map<String, Integer> discountCountMap = new HashMap<String, Integer>();
        ArrayList<String> discountNames = new ArrayList<String>();

        for (int i = 0; i < discountInfos.size(); i++) {
            if (discountCountMap.containsKey(discountInfos.get(i)
                    .getDiscountName())) {
                int count = discountCountMap.get(discountInfos.get(i)
                        .getDiscountName())
                        + 1;
                discountCountMap
                        .put(discountInfos.get(i).getDiscountName(), count);
            } else {
                discountCountMap.put(discountInfos.get(i).getDiscountName(), 1);
                discountNames.add(discountInfos.get(i).getDiscountName());
            }
        }

        if (discountNames.size() > 0) {
            LayoutInflater inflator = getLayoutInflater();
            for (int i = 0; i < discountNames.size(); i++) {
                String discountName = discountNames.get(i);
                LinearLayout view = (LinearLayout) inflator.inflate(
                        R.layout.used_discount_item, null);
                TextView labelText = (TextView) view.findViewById(R.id.tv_item_label);
                TextView infoText = (TextView) view.findViewById(R.id.tv_discount_name);

                // The label appears only on the first row; INVISIBLE rather than GONE keeps the
                // later rows' names aligned under it.
                if (i == 0) {
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.INVISIBLE);
                }

                if (discountCountMap.get(discountName) > 1) {
                    infoText.setText(discountName + " X "
                            + discountCountMap.get(discountName));
                } else {
                    infoText.setText(discountName);
                }
                usedDiscountLayout.addView(view);
            }

            discountInfoLayout.setVisibility(View.VISIBLE);

        } else {
            discountInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示未缴账单
     *
     * @param actualUnpayRecords
     */
    private void showUnpayRecords(List<UnpayRecord> actualUnpayRecords) {
        // An empty list hides both unpaid sections but leaves unpayRecords as it was.
        if (actualUnpayRecords == null || actualUnpayRecords.size() == 0) {
            llUnpay.setVisibility(View.GONE);
            ll_unpay_info.setVisibility(View.GONE);
        } else {
            ll_unpay_info.setVisibility(View.VISIBLE);
            llCurBill.setVisibility(View.VISIBLE);
            // Replaced in place because unpayAdapter holds this same list object.
            unpayRecords.clear();
            unpayRecords.addAll(actualUnpayRecords);

            // Reads currentBill, so a bill must already be set before this method runs.
            if (currentBill.getPayForOtherFlag() == 0) {
                unpayAdapter.setShowParkName(true);
            } else {
                unpayAdapter.setShowParkName(false);
            }

            unpayAdapter.notifyDataSetChanged();
            BigDecimal decimal = new BigDecimal(BigInteger.ZERO);

            if (unpayRecords != null && unpayRecords.size() > 0) {
                llUnpayList.removeAllViews();
                // Each row is built by the adapter with no recycled view and added straight into a
                // plain LinearLayout, so every record gets its own view. The tag links the row to
                // its record for the check-car click.
                for (int i = 0; i < unpayRecords.size(); i++) {
                    View view = unpayAdapter.getView(i,
                            null, llUnpayList);
                    view.setTag(unpayRecords.get(i));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    llUnpayList.addView(view, params);

                    // Sums each record's should amount, then rounds to two places half up; for
                    // example, 1.005 and 2 give 3.005, shown as 3.01.
                    decimal = decimal.add(unpayRecords.get(i).getShould());
                }

            }

            tvUnpayTotal.setText(String.format("%s",
                    decimal.setScale(2, BigDecimal.ROUND_HALF_UP)));
        }
    }

    @Override
    public void onClick(View v) {
        // 右键和查询
        int id = v.getId();
        switch (id) {
            case R.id.tv_right_button:
                // Only WeChat needs an installed-client check; other methods always pass.
                if (!isPayMethodAvailable()) {
                    showToast("请先安装微信或者更换支付方式");
                    return;
                }

                // buttonMode 0 starts a payment for the current bill. Mode 1, set once the bill is
                // overdue, instead asks the server for a follow-up order.
                if (buttonMode == 0) {
                    requestPayment(payType);
                } else {
                    queryOrderForPay();
                }
                break;
            // 查车
            case R.id.rl_check_car:
                Intent intent = new Intent(this, CarViewActivity.class);
                intent.putExtra("imgUrls", currentBill.getImageURLs());
                intent.putExtra("plate", tvPlate.getText().toString().trim());
                // Types 8, 10 and 9 open the image viewer as roadside; all other types do not.
                if (currentBill.getType() == 8
                        || currentBill.getType() == 10
                        || currentBill.getType() == 9) {
                    intent.putExtra("isRoadside", 1);
                } else {
                    intent.putExtra("isRoadside", 0);
                }
                intent.putExtra("parkID", currentBill.getParkID());
                intent.putExtra("parkingSpaceCode", "");
                // The entry time comes from billExtra, which is null before any bill has been
                // bound; in that case an empty time is passed.
                intent.putExtra(
                        "recordTime",
                        billExtra == null ? "" : DateTimeUtils
                                .formatDate(billExtra.getInTime(),
                                        DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                startActivity(intent);
                break;
            // 订单帮助
            case R.id.ib_bill_help:
                onHelpClicked(v);
                break;
            // Toggles the unpaid list and its label, then falls through into default, which only
            // breaks.
            case R.id.ll_unpay_control:
                if (unpayExpanded) {
                    llUnpayList.setVisibility(View.GONE);
                    tv_open_control.setText("展开");
                    unpayExpanded = false;
                } else {
                    llUnpayList.setVisibility(View.VISIBLE);
                    tv_open_control.setText("收起");
                    unpayExpanded = true;
                }
            default:
                break;
        }
    }

    /**
     * True for every method except WeChat, which also needs PelraraApplication to report the
     * client available.
     */
    private boolean isPayMethodAvailable() {
        return this.payType != 2 || PelraraApplication.isWeixinAvailable(this);
    }

    // 取消订单
    private void cancelOrder() {
        // Needs currentBill. On success the screen closes; otherwise the server message or a
        // fallback text is shown. Each callback hides loadingDialog, so whichever one ends the
        // request clears it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("orderCode", currentBill.getAppBillCode());
        loadingDialog.show(getResources().getString(R.string.pd_sumbit));
        // 发送取消账单的请求
        NetUtil.sendGetRequest(this, ApiUrls.getCancelOrderUrl(), params,
                new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        loadingDialog.hide();
                        if (result != null && result.isSuccess()) {
                            showToast("取消帐单成功");
                            finish();
                        } else {
                            String msg = "";
                            if (result != null && result.getMessage() != null
                                    && !result.getMessage().isEmpty()) {
                                msg = result.getMessage();
                            } else {
                                msg = "取消账单单失败!";
                            }
                            showToast(msg);
                        }
                    }
                }, new ErrorCallback() {

                    @Override
                    public void onError(String msg) {
                        loadingDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {

                    @Override
                    public void onFinish() {
                        loadingDialog.hide();
                    }
                }
        );
    }

    /**
     * 注册支付接收器
     * <p/>
     * 接收微信支付完成和账单完成的广播
     */
    private void registerPayReceiver() {
        // Listens for two actions: the WeChat payment finish, which carries an int result, and a
        // bill update, which carries a serialized AppBill.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");

        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive" + intent.getAction());

                if (intent.getAction().equals(
                        "cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH")) {
                    // Result 0 is success and -1 gets a login hint; -1 is also the default when
                    // the extra is missing. Any value other than 0 leads to the delayed reload
                    // below.
                    int result = intent.getIntExtra("result", -1);
                    loadingDialog.hide();

                    if (result == 0) {
                        tv_right_button.setText("支付完成");
                        tv_right_button.setEnabled(false);
                        tv_right_button.setClickable(false);
                        setRightButtonVisibility(View.GONE);
                    } else if (result == -1) {
                        showToast("请登录微信后重试或者选择其他支付方式" + result);
                    }

                    if (fromOther == 1 && result == 0) {
                        sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
                        finish();
                    } else {
                        progressDialog.show("正在刷新账单...", false);
                        mainHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                if (progressDialog != null) {
                                    progressDialog.hide();
                                }
                                loadBillByCode(currentBill.getAppBillCode());
                            }
                        }, 3000);
                    }
                } else if (intent.getAction().equals(
                        "cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")) {
                    progressDialog.hide();

                    AppBill bill = (AppBill) intent.getSerializableExtra("bill");
                    // Only a broadcast for the bill on screen, matched by AppBillID, replaces
                    // currentBill and redraws; a broadcast for any other bill just hides the
                    // discount section.
                    if (bill != null && currentBill != null
                            && bill.getAppBillID() == currentBill.getAppBillID()) {
                        currentBill = bill;
                        refreshBill(bill);
                        List<ParkEleDiscount> discounts = currentBill
                                .getDiscountList();
                        showDiscounts(discounts);
                    } else {
                        discountInfoLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        registerReceiver(payReceiver, filter);
    }

    /**
     * 根据账单支持的支付类型设置支付方式.
     *
     * @param bill
     */
    private void setupPayMethods(AppBill bill) {
        // payMethod is a bit set: bit 0 enables the cb_zfb box, bit 1 enables cb_wx, and bit 5
        // shows cb_yzf. For example, 35 (binary 100011) enables all three, while 2 enables only
        // cb_wx and hides the cb_yzf row.
        int payMethod = bill.getSupportPayType();

        // 0 enables cb_zfb and cb_wx; a negative value disables them and the pay button. In both
        // cases the cb_yzf row keeps its earlier state.
        if (payMethod == 0) {
            wxCheckBox.setEnabled(true);
            alipayCheckBox.setEnabled(true);
        } else if (payMethod < 0) {
            wxCheckBox.setEnabled(false);
            alipayCheckBox.setEnabled(false);
            tv_right_button.setEnabled(false);
        } else {
            if (((payMethod >> 0) & 1) == 1) {
                alipayCheckBox.setEnabled(true);
            } else {
                alipayCheckBox.setEnabled(false);
            }

            if (((payMethod >> 1) & 1) == 1) {
                wxCheckBox.setEnabled(true);
            } else {
                wxCheckBox.setEnabled(false);
            }

            if (((payMethod >> 5) & 1) == 1) {
                rl_yzf.setVisibility(View.VISIBLE);
                v_yizhifu.setVisibility(View.VISIBLE);
                cb_yzf.setEnabled(true);
            } else {
                rl_yzf.setVisibility(View.GONE);
                v_yizhifu.setVisibility(View.GONE);
                cb_yzf.setEnabled(false);
            }
        }

        // Checks the first enabled method in the order cb_zfb, cb_wx, cb_yzf, and that box's
        // listener then sets payType. If none is enabled, nothing is checked and payType keeps its
        // previous value.
        if (alipayCheckBox.isEnabled()) {
            alipayCheckBox.setChecked(true);
        } else if (wxCheckBox.isEnabled()) {
            wxCheckBox.setChecked(true);
        } else if (cb_yzf.isEnabled()){
            cb_yzf.setChecked(true);
        }
    }


    /**
     * 绑定AppBill数据.
     *
     * @param bill AppBill数据
     */
    private void bindBillInfo(AppBill bill) {
        // Reads createTime from currentBill rather than from bill, so callers set currentBill to
        // bill first, as every caller here does.
        long createTime = currentBill.getCreateTime().getTime();
        // Server time is preferred over the device clock when computing the countdown; device time
        // is used only when the bill carries none.
        long nowTime = bill.getSystemTime() == null ? new Date().getTime() : bill.getSystemTime().getTime();

        // The lines below read billExtra without a null check, so bill.getExtra() is expected to
        // hold a JSON object.
        billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);

        tvOrderCode.setText(bill.getAppBillCode());
        tvOrderStatus.setText(OrderBO.ORDER_STATUS_MAP.get(Integer.toString(bill.getStatus())));
        tvAmountPayable.setText(String.format("%.2f元", bill.getPaid()));
        tvAmount.setText(String.format("%.2f元", bill.getTotal()));
        // Amount due is total minus paid minus free money; for example, 10.00 - 2.00 - 3.00 shows
        // 5.00.
        tv_money.setText(String.format("%.2f",
                        bill.getTotal().doubleValue() - bill.getPaid().doubleValue() - bill.getFreeMoney()
                )
        );
        fapiaoText.setText(bill.getIsPrintInvoice() > 0 ? "已开发票" : "未开发票");
        tvPlate.setText(DateTimeUtils.normalizeBlankToEmpty(bill.getPs1()));
        this.plate = currentBill.getPs1();
        tvPark.setText(DateTimeUtils.normalizeBlankToEmpty(bill.getParkName()));

        inTimeText.setText(DateTimeUtils.formatDate(billExtra.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
        outTimeText.setText(DateTimeUtils.formatDate(billExtra.getOutTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
        orderTimeText.setText(DateTimeUtils.formatDate(currentBill.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));

        if (billExtra.getParkingAmount() != null) {
            tvCurBill.setText(billExtra.getParkingAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元");
        }
        // Both terms are in milliseconds: the notice window is taken off the validity time, then
        // the time elapsed since creation. Example: 900000 ms valid and 5 notice minutes give
        // 600000; created 120000 ms ago, that becomes (600000 - 120000) / 1000 = 480 seconds.
        remainingSeconds = billExtra.getAmountValidTime() - 60 * 1000 * bill.getPaymentNoticeMinute();
        remainingSeconds = (remainingSeconds + createTime - nowTime) / 1000;// 换算为秒

        // Type 8 always shows the exit section; type 9 hides it and shows the parking duration
        // when that is known.
        if (bill.getType() == 8) {
            billOutParkLayout.setVisibility(View.VISIBLE);
        } else if (bill.getType() == 9) {
            billOutParkLayout.setVisibility(View.GONE);
            if (billExtra.getParkingTime() != null) {
                llStayTime.setVisibility(View.VISIBLE);
                tvStayTime.setText(DateTimeUtils.formatDurationMinutes(billExtra
                        .getParkingTime().longValue()));
            }
        }

        // Status 0 or 1 shows the pay bar, the payment methods and the cancel button; any other
        // status hides all three.
        if (bill.getStatus() == 0 || bill.getStatus() == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            payStyleLayout.setVisibility(View.VISIBLE);
            setRightButtonVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            setRightButtonVisibility(View.GONE);
            payStyleLayout.setVisibility(View.GONE);
        }

        // The invoice line is shown only for status 2 or 3.
        if (bill.getStatus() == 2
                || bill.getStatus() == 3) {
            fapiaoContainer.setVisibility(View.VISIBLE);
        } else {
            fapiaoContainer.setVisibility(View.GONE);
        }

        // Runs after the type checks, so status 3 re-shows the exit section for every type except
        // 9.
        if (bill.getType() != 9 && bill.getStatus() == 3) {
            billOutParkLayout.setVisibility(View.VISIBLE);
        }

        // 离场倒计时
        if (bill.getType() == 1
                && bill.getStatus() == 2
                && (remainingSeconds > 0 || (remainingSeconds < 0 && Math
                .abs(remainingSeconds) < 60 * bill.getPaymentNoticeMinute()))) {
            tvAmoutValidTime.setVisibility(View.VISIBLE);

            if (remainingSeconds > 0) {
                // 480 seconds gives 8 minutes and 0 seconds, shown as 请于8分0秒内离开停车场; 125 gives 2
                // and 5.
                int minutes = (int) (remainingSeconds / 60);
                int seconds = (int) (remainingSeconds - minutes * 60);
                tvAmoutValidTime.setText("请于" + minutes + "分" + seconds + "秒内离开停车场");
                outTimeLayout.setVisibility(View.VISIBLE);
                tvAmoutValidTime.setVisibility(View.VISIBLE);
            } else {
                showFreeTimeExpired();
            }

            // countingDown stops a rebind from starting a second thread. A thread already running
            // keeps its CountdownRunnable's original bill but reads the shared remainingSeconds
            // that was just recomputed.
            if (!this.countingDown) {
                countingDown = true;
                countdownThread = new Thread(new CountdownRunnable(bill));
                countdownThread.start();
            }
        } else if (bill.getStatus() == 2
                && remainingSeconds <= 0
                && (Math.abs(remainingSeconds) > 60 * bill
                .getPaymentNoticeMinute())) {
            showOvertime();
        }

        // Parking information is shown only for types 1, 9 and 20.
        if (bill.getType() == 1
                || bill.getType() == 9
                || bill.getType() == 20) {
            ll_parking_info.setVisibility(View.VISIBLE);
        } else {
            ll_parking_info.setVisibility(View.GONE);
        }
        //类型为20的账单没有取消按钮
        if (bill.getType() == 20) {
            setRightButtonVisibility(View.GONE);
        }

        // The icon follows the same rule as onHelpClicked: status 3 or 4 opens the popup menu, and
        // any other status opens HelpActivity.
        if (bill.getStatus() == 3
                || bill.getStatus() == 4) {
            helpButton.setImageResource(R.drawable.park_detail_more);// 显示三点
        } else {
            helpButton.setImageResource(R.drawable.help);// 显示我要求助
        }
        helpButton.setVisibility(View.VISIBLE);

        // 停车场名
        if (currentBill.getPayForOtherFlag() == 0) {
            ll_park_name.setVisibility(View.VISIBLE);
            unpayAdapter.setShowParkName(true);
        } else {
            ll_park_name.setVisibility(View.GONE);
            unpayAdapter.setShowParkName(false);
        }

        // The check-car row appears only when the bill has image URLs, which onClick passes on to
        // CarViewActivity.
        if (bill.getImageURLs() == null || bill.getImageURLs().equals("")) {
            rlCheckCar.setVisibility(View.GONE);
            vCheckCar.setVisibility(View.GONE);
        } else {
            rlCheckCar.setVisibility(View.VISIBLE);
            vCheckCar.setVisibility(View.VISIBLE);
        }

        // 显示免费券
        if (bill.getFreeMoney() > 0) {
            // Free money is shown as a negative amount; for example, 3 gives -3.00元.
            ll_order_freemoney.setVisibility(View.VISIBLE);
            tv_freemoney.setText(String.format("-%.2f元", bill.getFreeMoney()));
        } else {
            ll_order_freemoney.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新账单.
     *
     * @param newBill 更新的账单信息
     */
    private void refreshBill(AppBill newBill) {
        // Does nothing until a first bill exists. Otherwise it resets the screen to normal pay
        // mode, clearing the countdown text, the overdue message and buttonMode, so that
        // bindBillInfo can reapply countdown or overdue state from the new data.
        if (currentBill != null) {
            currentBill = newBill;
            orderDetailView.setVisibility(View.VISIBLE);

            outTimeLayout.setVisibility(View.GONE);
            tvAmoutValidTime.setVisibility(View.GONE);
            buttonMode = 0;
            tv_right_button.setText("支付");

            tv_other_info.setVisibility(View.GONE);
            ll_pay_info.setVisibility(View.VISIBLE);

            if (newBill.getType() == 20) {
                setRightButtonVisibility(View.GONE);

            }
            if (newBill.getStatus() == 3 || newBill.
                    getStatus() == 4) {
                helpButton.setImageResource(R.drawable.park_detail_more);// 显示三点
            } else {
                helpButton.setImageResource(R.drawable.help);// 显示我要求助
            }
            helpButton.setVisibility(View.VISIBLE);


            bindBillInfo(newBill);
            // Payment methods are re-derived for the new bill after its views are bound.
            setupPayMethods(newBill); // 根据返回信息修改支付方式
        }
    }


    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        // Clearing the flag ends the countdown loop after its current one-second sleep; the thread
        // itself is not interrupted.
        if (countingDown) {
            countingDown = false;
        }

        // Pairs with registerPayReceiver in onCreate.
        unregisterPayReceiver();

        // When this is the last activity in its task, MainActivity is started so that closing the
        // bill does not leave the app without a screen.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        super.onDestroy();
    }

    private void unregisterPayReceiver() {
        this.unregisterReceiver(payReceiver);
    }

    @Override
    protected void onPause() {
        // MobclickAgent page tracking uses LOG_TAG as the page name and pairs with the calls in
        // onResume.
        MobclickAgent.onPageEnd(LOG_TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LOG_TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A loadingDialog still showing means the user came back from the WeChat client without a
        // finish broadcast. It is hidden, and for payType 2 the pay button is re-enabled with a
        // prompt to pay again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            if (currentBill != null) {
                if (payType == 2) {
                    showToast("请重新支付");
                    tv_right_button.setEnabled(true);
                    tv_right_button.setClickable(true);
                }
            }
        }
    }

    /**
     * 查询待支付订单
     */
    private void queryOrderForPay() {
        // Used in overdue mode to ask the server for pending orders for this plate and park. The
        // button stays disabled until one of the callbacks re-enables it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", currentBill.getPs1()); // 车牌号
        params.put("parkID", currentBill.getParkID() + ""); // 停车场Id

        progressDialog.show(getResources().getString(R.string.pd_query));
        tv_right_button.setClickable(false);
        tv_right_button.setEnabled(false);

        NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params,
                new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        progressDialog.hide();
                        tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);
                        List<AppBill> billList = null;

                        if (resultInfo != null && resultInfo.isSuccess()
                                && resultInfo.getData() != null) {
                            // An orderList reply opens OrderPayActivity with its first order and
                            // closes this screen. A billList reply refreshes this screen with its
                            // first bill instead, and any other reply only re-enables the button.
                            if (resultInfo.getData().containsKey("orderList")) {
                                List<OrderBO> orderList = (List<OrderBO>) resultInfo
                                        .getData().get("orderList");
                                if (orderList != null && orderList.size() > 0) {
                                    Intent i = new Intent(
                                            OrderDetailActivity.this,
                                            OrderPayActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("order", (Serializable) orderList.get(0));

                                    // The whole reply is attached as result only when
                                    // usedDiscounts is present and non-null.
                                    if (resultInfo
                                            .getData()
                                            .containsKey(
                                                    "usedDiscounts")) {
                                        List<String> discounts = (List<String>) resultInfo
                                                .getData()
                                                .get("usedDiscounts");
                                        if (discounts != null
                                                && orderList.size() > 0) {
                                            i.putExtra("result", resultInfo);
                                        }
                                    }

                                    startActivity(i);
                                    finish();
                                }
                            } else if (resultInfo.getData().containsKey(
                                    "billList")) {
                                billList = (List<AppBill>) resultInfo.getData()
                                        .get("billList");
                                if (billList != null && billList.size() > 0) {
                                    currentBill = billList.get(0);
                                    refreshBill(billList.get(0));
                                }
                                tv_right_button.setClickable(true);
                                tv_right_button.setEnabled(true);
                            }
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {

                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                        tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);
                    }
                }
        );
    }

    /**
     * 通过账单Code加载账单.
     *
     * @param orderCode 订单编号
     */
    private void loadBillByCode(final String orderCode) {

        // Reloads are dropped when this activity is not the visible top activity or is finishing,
        // so a delayed reload after payment does nothing once the user has moved elsewhere.
        if (this != null && PelraraApplication.isAppInForeground(this)
                && PelraraApplication.isTopActivity(this, this.getClass().getName())) {
            if (isFinishing()) {
                return;
            }
        } else {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("orderCode", orderCode);

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getBillInfoUrl(), params,
                new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        progressDialog.hide();

                        List<AppBill> billList;
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            // The first bill in billList replaces currentBill and is redrawn with
                            // its discounts; unpayRecordList, when present, rebuilds the unpaid
                            // section.
                            billList = (List<AppBill>) resultInfo.getData().get("billList");
                            if (billList != null && billList.size() > 0) {
                                currentBill = billList.get(0);
                                refreshBill(billList.get(0));
                                List<ParkEleDiscount> discounts = currentBill.getDiscountList();
                                showDiscounts(discounts);
                            }
                            // 更新未支付列表
                            List<UnpayRecord> unpayList = (List<UnpayRecord>) resultInfo.getData().get("unpayRecordList");
                            if (unpayList != null) {
                                showUnpayRecords(unpayList);
                            }
                        } else {
                            // A failed or empty reply hides the discount section and shows the
                            // server message, or a fallback text.
                            discountInfoLayout.setVisibility(View.GONE);

                            String msg = "";
                            if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) {
                                msg = resultInfo.getMessage();
                            } else {
                                msg = "获取数据失败!";
                            }
                            showToast(msg);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {

                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });
    }

    /**
     * 加载订单和它的状态.
     *
     * @param plate 账单的车牌号
     */
    private void loadBillByPlate(final String plate) {
        // Asks for a single type 1 bill for the plate, at offset 0 with one row. Unlike
        // loadBillByCode, it has no foreground check and does not touch the unpaid list.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", plate);
        params.put("billType", "1");
        params.put("offset", "0");
        params.put("rows", "1");

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getSelectOrdersUrl(), params,
                new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        progressDialog.hide();
                        List<AppBill> billList;
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            billList = (List<AppBill>) resultInfo.getData().get("billList");
                            if (billList != null && billList.size() > 0) {
                                currentBill = billList.get(0);
                                refreshBill(billList.get(0));
                                List<ParkEleDiscount> discounts = currentBill.getDiscountList();
                                showDiscounts(discounts);
                            }

                        } else {
                            discountInfoLayout.setVisibility(View.GONE);

                            String msg = "";
                            if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) {
                                msg = resultInfo.getMessage();
                            } else {
                                msg = "获取数据失败!";
                            }
                            showToast(msg);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {

                    @Override
                    public void onFinish() {
                       progressDialog.hide();
                    }
                });
    }

    /**
     * 请求订单支付.
     *
     * @param payType 支付类型
     */
    private void requestPayment(int payType) {

        // The field is updated first because pay and onRestart branch on the field, not on this
        // argument.
        this.payType = payType;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("payType", payType + ""); // 支付方式
        params.put("spbill_create_ip", PelraraApplication.getLocalIp()); // IP
        params.put("orderCode", currentBill.getAppBillCode() + ""); // 订单Code

        progressDialog.show(getResources().getString(R.string.pd_query));
        tv_right_button.setClickable(false);
        tv_right_button.setEnabled(false);

        // A successful reply carries either an order to hand to a payment SDK, or finishPay set to
        // 1, in which case no SDK is opened: the button shows done and the bill reloads after 3 s.
        NetUtil.sendGetRequest(this, ApiUrls.getChangePayMentUrl(), params,
                new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        progressDialog.hide();
                        tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);

                        OrderBO order = null;
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            if (resultInfo.getData().containsKey("order")
                                    && resultInfo.getData().get("order") != null) {
                                order = (OrderBO) resultInfo.getData().get("order");
                                pay(order);
                            } else if (resultInfo.getData().containsKey("finishPay")
                                    && (Integer) resultInfo.getData().get("finishPay") == 1) {
                                tv_right_button.setText("支付完成");
                                tv_right_button.setEnabled(false);
                                tv_right_button.setClickable(false);

                                progressDialog.show("正在刷新账单...", false);
                                mainHandler.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.hide();
                                        }
                                        loadBillByCode(currentBill.getAppBillCode());
                                    }
                                }, 3000);
                            }
                        } else {
                            String msg = "";
                            if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) {
                                msg = resultInfo.getMessage();
                            } else {
                                msg = "支付失败!";
                            }
                            showToast(msg);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        showToast("网络异常");
                        tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);
                    }
                }, new RequestFinishListener() {

                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                        tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);
                    }
                }
        );
    }

    /**
     * 调起支付方式.
     *
     * @param order 支付方式SDK对象
     */
    public void pay(final OrderBO order) {
        // Every branch first checks the SDK payload against its paySign using SignVerifier and the
        // key string passed with it; a mismatch stops with a toast and no SDK call.
        if (payType == 1) {
            // 验签
            if (!SignVerifier.verify(order.getAlipayString(),
                    order.getPaySign(),
                    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")) {
                showToast("验签错误");
                return;
            } else {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and
                // its result string goes back to handler as what 1 for the UI update.
                try {
                    // 在子线程中调起支付宝支付
                    Thread payThread = new Thread() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(
                                    OrderDetailActivity.this);
                            String result = alipay.pay(order.getAlipayString());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    payThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.remote_call_failed));
                }
            }
        } else if (payType == 2) {
            // A non-empty errCode other than SUCCESS, compared ignoring case, stops before the SDK
            // with a failure toast.
            if (order.getErrCode() != null
                    && !"".equalsIgnoreCase(order.getErrCode())
                    && !order.getErrCode().equalsIgnoreCase("SUCCESS")) {
                showToast("支付失败，请您重试或者更换支付方式");
            } else {
                // 验签
                if (!SignVerifier.verify(order.getPrepay_id(),
                        order.getPaySign(),
                        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")) {
                    showToast("验签错误");
                    return;
                } else {
                    try {
                        Log.e(LOG_TAG,
                                "Prepay_id = " + order.getPrepay_id());
                        // The request is built from the order's WeChat data, and a null request
                        // sends nothing. The order's app id is registered on wxApi before sending,
                        // and loadingDialog stays up until the finish broadcast or onRestart hides
                        // it.
                        PayReq req = PayRequestBuilder.buildPayReq(order.getWxPayData());

                        if (req != null) {
                            wxApi.registerApp(order.getWxPayData().getAppID());
                            wxApi.sendReq(req);
                            loadingDialog.show("微信支付转入中...", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.remote_call_failed));
                    }
                }
            }
        } else if (payType == 6) {
            // 验签
            if (!SignVerifier.verify(order.getBestPayString(),
                    order.getPaySign(),
                    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")) {
                showToast("验签错误");
            } else {
                // Hands the verified payload string to the BestPay task created in initViews.
                bestPayTask.pay(order.getBestPayString());
            }
        }
    }


    /**
     * 显示超时账单.
     */
    private void showOvertime() {
        // Only type 1 bills switch to 补缴 mode. The bottom bar and pay button are shown, the amount
        // row gives way to the overdue message, buttonMode becomes 1 so a click goes to
        // queryOrderForPay, and the countdown views and cancel button are hidden.
        if (currentBill != null) {
            if (currentBill.getType() == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                ll_pay_button.setVisibility(View.VISIBLE);

                tv_right_button.setEnabled(true);
                tv_right_button.setClickable(true);
                tv_right_button.setText("补缴");
                ll_pay_info.setVisibility(View.GONE);
                tv_other_info.setVisibility(View.VISIBLE);
                tv_other_info.setText("已超时，请补缴费用");
                tv_other_info.setTextColor(0xff333333);

                buttonMode = 1;
                tvAmoutValidTime.setVisibility(View.GONE);
                outTimeLayout.setVisibility(View.GONE);

                setRightButtonVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示过期时间.
     */
    private void showFreeTimeExpired() {
        // Used while the bill is inside the notice window. buttonMode is already 1, but the pay
        // button row is hidden, so 补缴 becomes reachable only when showOvertime shows that row.
        tvAmoutValidTime.setText("免费时间已到,请尽快离场");
        bottomLayout.setVisibility(View.VISIBLE);
        ll_pay_button.setVisibility(View.GONE);

        buttonMode = 1;
        tvAmoutValidTime.setVisibility(View.VISIBLE);
        outTimeLayout.setVisibility(View.VISIBLE);

        setRightButtonVisibility(View.GONE);
    }

    /**
     * 点击帮助按钮事件.
     *
     * @param view 点击的控件
     */
    private void onHelpClicked(View view) {

        // Without a bill there is nothing to describe, so only a toast is shown.
        if (currentBill == null) {
            showToast("数据获取异常");
        } else {
            if (currentBill.getStatus() == 3
                    || currentBill.getStatus() == 4) {
                showPopupMenu(view);
            } else {
                Intent helpIntent = new Intent(this, HelpActivity.class);
                // Type 10 bills take the park, plate and entry time from the first unpaid record,
                // and the whole list is wrapped in a ResultInfo under unpayRecordList. With no
                // records, a bare intent is sent.
                if (currentBill.getType() == 10) {
                    if (unpayRecords != null && unpayRecords.size() > 0) {
                        helpIntent.putExtra("parkID", unpayRecords.get(0).getParkID());
                        helpIntent.putExtra("parkName", unpayRecords.get(0).getParkName());
                        helpIntent.putExtra("plate", unpayRecords.get(0).getPlate());

                        if (unpayRecords.get(0).getStartTime() != null) {
                            helpIntent.putExtra("billInTime", unpayRecords.get(0).getStartTime());
                        }
                        ResultInfo result = new ResultInfo();
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("unpayRecordList", unpayRecords);
                        result.setData(data);
                        helpIntent.putExtra("unpayRecordList", result);
                    }
                } else {
                    helpIntent.putExtra("parkID", currentBill.getParkID());
                    helpIntent.putExtra("parkName", currentBill.getParkName());
                    helpIntent.putExtra("plate", currentBill.getPs1());
                    // billExtra is parsed again from currentBill here, replacing the field; a null
                    // result just omits billInTime.
                    billExtra = JsonParser2.gson.fromJson(currentBill.getExtra(), AppBillExtra_1.class);
                    if (billExtra != null) {
                        helpIntent.putExtra("billInTime", DateTimeUtils.formatDate(billExtra.getInTime(),
                                DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                    }
                }
                startActivity(helpIntent);
            }
        }
    }

    /**
     * 导航栏更多菜单.
     *
     * @param view 点击的控件
     */
    private void showPopupMenu(View view) {
        // The window and its list are built once and reused. The height is 45 dp per item plus 8,
        // which is 98 dp for the two items added in loadIntentData.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View menuView = layoutInflater.inflate(R.layout.popu_view, null);

            popupListView = (ListView) menuView.findViewById(R.id.popu_listview);

            PopuGroupAdapter mAdapter = new PopuGroupAdapter(this, popupItems);
            popupListView.setAdapter(mAdapter);

            popupWindow = new PopupWindow(menuView, PelraraApplication.dpToPx(152),
                    PelraraApplication.dpToPx(popupItems.size() * 45 + 8));
        }

        // A second tap while the menu is open closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setFocusable(true); // 使其聚集
            popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            // 点back键和其他地方使其消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            if (popupItems != null && popupItems.size() > 0) { // 有菜单项时才打开菜单列表
                // The horizontal offset is one twenty-fourth of the screen width less 10; for
                // example, a width of 1080 gives 35.
                popupWindow.showAsDropDown(view, PelraraApplication.getScreenWidth(this) / 24 - 10, 10);
            } else {
                showToast("暂没有可用的功能开放");
            }
        }

        // The item listener is set again on every call, and it reads popupItems by the clicked
        // position.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Id 1 asks for confirmation before calling deleteBill; id 2 opens HelpActivity
                // with the same extras as onHelpClicked; any other id shows an unsupported toast.
                // Every choice closes the popup.
                switch (popupItems.get(position).getID()) {
                    case 1: {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                OrderDetailActivity.this,
                                R.style.AlertDialog)
                                .setTitle("提示")
                                .setMessage("是否确认删除该账单")
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                deleteBill(currentBill);
                                                dialog.dismiss();
                                            }
                                        }
                                )
                                .setNegativeButton(
                                        "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                ).create();
                        alertDialog.show();
                        break;
                    }
                    case 2: {
                        Intent helpIntent = new Intent(OrderDetailActivity.this, HelpActivity.class);
                        if (currentBill.getType() == 10) {
                            if (unpayRecords != null && unpayRecords.size() > 0) {
                                helpIntent.putExtra("parkID", unpayRecords.get(0).getParkID());
                                helpIntent.putExtra("parkName", unpayRecords.get(0).getParkName());
                                helpIntent.putExtra("plate", unpayRecords.get(0).getPlate());

                                if (unpayRecords.get(0).getStartTime() != null) {
                                    helpIntent.putExtra("billInTime", unpayRecords.get(0).getStartTime());
                                }
                                ResultInfo result = new ResultInfo();
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("unpayRecordList", unpayRecords);
                                result.setData(data);
                                helpIntent.putExtra("unpayRecordList", result);
                            }
                        } else {
                            helpIntent.putExtra("parkID", currentBill.getParkID());
                            helpIntent.putExtra("parkName", currentBill.getParkName());
                            helpIntent.putExtra("plate", currentBill.getPs1());

                            billExtra = JsonParser2.gson.fromJson(currentBill.getExtra(), AppBillExtra_1.class);

                            if (billExtra != null) {
                                helpIntent.putExtra("billInTime", DateTimeUtils
                                        .formatDate(
                                                billExtra.getInTime(),
                                                DateFormatType.DATA_FORMAT_YMDHMS_EN
                                                        .toString()));
                            }
                        }
                        startActivity(helpIntent);
                        break;
                    }
                    default:
                        showToast("不支持此功能，请检查是否有新版本");
                        break;
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 删除账单.
     *
     * @param bill 将要删除的对象
     */
    private void deleteBill(AppBill bill) {
        // Only bills in status 3 or 4 are deleted, the same statuses for which the menu is
        // offered; other bills are ignored without feedback. The request is a POST carrying the
        // offline flag and the bill id, and success closes the screen.
        if (bill != null &&
                (bill.getStatus() == 3 ||
                bill.getStatus() == 4)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("isOffLineBill", "" + bill.getIsOffLineBill());
            params.put("appBillID", "" + bill.getAppBillID());

            deleteDialog.show("删除中");

            NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getDeleteBillUrl(), params,
                    new ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            deleteDialog.hide();
                            if (result != null && result.isSuccess()) {
                                showToast("删除成功");
                                finish();
                            } else {
                                String msg = "";
                                if (result != null
                                        && result.getMessage() != null
                                        && !result.getMessage().isEmpty()) {
                                    msg = result.getMessage();
                                } else {
                                    msg = "删除失败";
                                }
                                showToast(msg);
                            }
                        }
                    }, new ErrorCallback() {

                        @Override
                        public void onError(String msg) {
                            deleteDialog.hide();
                            showToast("网络异常");
                        }
                    }, new RequestFinishListener() {

                        @Override
                        public void onFinish() {
                            deleteDialog.hide();
                            showToast("网络异常");
                        }
                    }
            );
        }
    }

    /**
     * 从子Activity回到本Activity的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQUEST_PAY result follows the same rule as the other payment paths: RESULT_OK marks
        // the button done and, with fromOther set, broadcasts and closes; anything else reloads
        // the bill after 3 s.
        if (requestCode == REQUEST_PAY) { // 支付订单
            if (resultCode == RESULT_OK) {
                tv_right_button.setText("支付完成");
                tv_right_button.setEnabled(false);
                tv_right_button.setClickable(false);
                setRightButtonVisibility(View.GONE);
            }

            if (fromOther == 1 && resultCode == RESULT_OK) {
                sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
                finish();
            } else {
                progressDialog.show("正在刷新账单...", false);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        loadBillByCode(currentBill.getAppBillCode());
                    }
                }, 3000);
            }
        }
    }


    /**
     * 倒计时Runnable.
     */
    public class CountdownRunnable implements Runnable {

        /**
         * The bill whose paymentNoticeMinute sets the overdue threshold for this thread.
         */
        private AppBill bill = null;

        /**
         * Takes the bill being bound when the thread starts; later rebinds do not replace it.
         */
        public CountdownRunnable(AppBill bill) {
            this.bill = bill;
        }

        @Override
        public void run() {
            // Each pass takes one second off remainingSeconds, sleeps one second, then posts the
            // text update to the UI thread through countdownHandler. Views are touched only inside
            // the posted runnable.
            while (countingDown) {
                try {
                    remainingSeconds--;
                    Thread.sleep(1000);

                    countdownHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (remainingSeconds > 0) {
                                int minutes = (int) (remainingSeconds / 60);
                                int seconds = (int) (remainingSeconds - minutes * 60);
                                tvAmoutValidTime.setText("请于" + minutes + "分" + seconds
                                        + "秒内离开停车场");
                            } else if (remainingSeconds < 0
                                    && Math.abs(remainingSeconds) < 60 * bill
                                    .getPaymentNoticeMinute()) {
                                showFreeTimeExpired();
                            }
                        }
                    });

                    // Passing the notice window stops the loop and sends what 2, so handler runs
                    // showOvertime; with 5 notice minutes this happens once remainingSeconds
                    // reaches -301.
                    if (remainingSeconds <= 0
                            && (Math.abs(remainingSeconds) > 60 * bill
                            .getPaymentNoticeMinute())) {
                        handler.sendEmptyMessage(2);
                        countingDown = false;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps running while countingDown
                    // stays true.
                    e.printStackTrace();
                }
            }
        }

    }

}
