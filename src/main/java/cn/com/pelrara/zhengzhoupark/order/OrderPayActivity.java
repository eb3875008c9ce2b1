/*
 * Shows a parking order's charges and takes payment for it, or sends a request to leave when
 * nothing is owed. loadIntentData picks one of three start modes, and each mode fills the shared
 * order field from the intent or a server query. handleQueryResult, queryDiscounts and
 * refreshOrderViews then chain: coupons are fetched, the order is queried again with the chosen
 * coupon codes, member-card rules and arrears, and the screen is redrawn. The pay button runs
 * onPayClick, then submitOrder, then pay(), which hands a server-signed payment string to one of
 * three payment SDKs. Results come back through payHandler, the broadcast receiver or
 * onActivityResult, and all of them end on OrderDetailActivity or a broadcast and finish.
 * RefreshThread re-queries the amount each minute while the screen is on top, and onPause and
 * onResume stop and restart it.
 */
package cn.com.pelrara.zhengzhoupark.order;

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

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppUsedCardRule;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkEleDiscount;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.card.CardPayActivity;
import cn.com.pelrara.zhengzhoupark.coupon.CouponSelectActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车订单付款及查询
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Request code that onActivityResult turns into the paid state, or into the delayed jump to
	 * the order detail screen.
	 */
	private static final int REQUEST_PAY_RESULT = 1000;
	
    /**
     * Values of payType, which starts at -1 until a checkbox listener sets it. PAY_TYPE_ALIPAY is
     * also the Message.what the Alipay worker thread posts to payHandler, and the cb_yzf method
     * uses the literal 6 rather than a constant.
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WECHAT = 2;
	
	/**
	 * Request codes for the member-card and arrears screens. The coupon picker uses the literal 2,
	 * so these must stay apart from 2 and from REQUEST_PAY_RESULT.
	 */
	public static final int REQUEST_CARD_PAY = 3;
    public static final int REQUEST_UNPAY = 4;
	
	/**
	 * Filled by ButterKnife.bind in onCreate through the generated binder, which assigns these
	 * fields directly, so they cannot be private.
	 */
	@Bind(R.id.ll_unpay) LinearLayout llUnpay;
	@Bind(R.id.tv_unpay_total) TextView tvUnpayTotal;
	@Bind(R.id.rl_unpay_total)RelativeLayout rlUnpayTotal;
	@Bind(R.id.rl_cur_total)RelativeLayout rlCurTotal;
	@Bind(R.id.tv_cur_total)TextView tvCurTotal;
	@Bind(R.id.tv_cur_paid)TextView tvCurPaid;
	@Bind(R.id.rl_cur_paid)RelativeLayout rlCurPaid;
	
	@Bind(R.id.tv_right_button)TextView tv_right_button;
	@Bind(R.id.tv_money)TextView tv_money;
	@Bind(R.id.tv_other_info)TextView tv_other_info;
	@Bind(R.id.v_check_car)View vCheckCar;
	@Bind(R.id.rl_check_car)RelativeLayout rlCheckCar;
	@Bind(R.id.v_fore_color)View v_fore_color;	
	@Bind(R.id.ll_park_name)LinearLayout ll_park_name;
	@Bind(R.id.rl_freemoney)RelativeLayout rl_freemoney;
	@Bind(R.id.rl_need_pay)RelativeLayout rl_need_pay;
	@Bind(R.id.tv_order_freemoney_jine)TextView tv_order_freemoney_jine;
	@Bind(R.id.tv_order_needpay_jine)TextView tv_order_needpay_jine;
	@Bind(R.id.cb_yzf) CheckBox cb_yzf;
	@Bind(R.id.rl_yzf)RelativeLayout rl_yzf;
	@Bind(R.id.v_yizhifu)View v_yizhifu;
	
	/**
	 * Used both as the log tag and as the page name reported to MobclickAgent in onPause and
	 * onResume.
	 */
	private static final String TAG = OrderPayActivity.class.getSimpleName();
	
	/**
	 * Plain views looked up with findViewById in initViews. They are null until initViews has run.
	 */
	private TextView tvPark;
	private TextView tvPlate;
	private TextView tvAmount;
	private TextView tvParkingTime;
	private TextView tvFreeMoney;
	private TextView tvTotalAmount;
	private TextView tvInTime;
	private LinearLayout couponsLayout;
	private TextView tvCouponNum;
	private LinearLayout llCardPayLayout;
	private TextView tvCardFreeMoney;
	private LinearLayout llSplit;//分割线
	
	private CheckBox cbZfb;
	private CheckBox cbWx;
	
	/**
	 * Park of the current order, taken from the intent or reset from each order in
	 * refreshOrderViews. Type-1 loading and refreshQuery omit the parkID parameter when this is
	 * not positive.
	 */
	private int parkId;
	
	/**
	 * Spinner, detail block and no-record view. The detail block stays INVISIBLE until
	 * refreshOrderViews has an order to draw.
	 */
	private View progressBar;
	private View orderDetailView;
	private View noParkingInfoView;
	
	/**
	 * queryDialog covers queries and order submission. wxPayDialog covers the hand-off to WeChat
	 * until its result broadcast or onRestart. jumpDialog covers the three-second wait before
	 * opening the order detail, and also the leave request.
	 */
	private CustomProgressDialog queryDialog;
	private CustomProgressDialog wxPayDialog;
	private CustomProgressDialog jumpDialog;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver payReceiver = null;
	
	/**
	 * The order every handler reads. It is replaced by each query, visitor-amount or submit
	 * response, and onPayClick writes the chosen payType into it.
	 */
	private OrderBO order;
	
	/**
	 * Start mode from the "type" extra. 0 shows an order passed in the intent, 1 queries by plate
	 * and park, and 2 asks the visitor-amount endpoint.
	 */
	private int type = 0;
	private String plate = "";
	
	//支付方式
	private int payType = -1;
	
	/**
	 * Becomes true once buildOrder has returned an order. From then on submitOrder calls
	 * changePayMent with that orderCode instead of building a second order.
	 */
	private boolean orderCreated = false;
	/**
	 * refreshing is the loop condition of RefreshThread. needRefresh records that an order was
	 * loaded, so onResume knows to start the thread again.
	 */
	private boolean refreshing = false;
	private boolean needRefresh = false;
	/**
	 * At most one refresh thread exists, and null means none is running. Every start site checks
	 * for null first.
	 */
	private RefreshThread refreshThread;
	
	//翼支付 SDK 
	private PaymentTask paymentTask;
	
	View.OnClickListener clickListener;
	
	/**
	 * Created in the field initializer with this activity as context. pay() registers the app id
	 * from the order's WeChat data before each send.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	
	/**
	 * Main-thread handler for the delayed three-second jumps to the order detail screen.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 1 marks the agent-payment mode: title changed, park name hidden. The value is also forwarded
	 * to the arrears chooser.
	 */
	private int showType=0;//show type =1表示代客缴费
	
	/**
	 * Coupons shown in the picker. queryDiscounts rebuilds it from the server's usable list plus
	 * selectedCouponList, and refreshOrderViews counts entries whose hasUsed is not 1.
	 */
	private List<ParkEleDiscount> couponList=new ArrayList<ParkEleDiscount>();//可用优惠券列表
	/**
	 * Coupons the server reports as already used on this order. They are merged back into
	 * couponList so the picker still lists them.
	 */
	private List<ParkEleDiscount> selectedCouponList=new ArrayList<ParkEleDiscount>();//已选择优惠券列表
	/**
	 * Coupons actually applied. Their codes are joined into the discountCodes parameter of every
	 * order query and of buildOrder.
	 */
	private List<ParkEleDiscount> autoSelectDiscounts=new ArrayList<ParkEleDiscount> ();//自动选择优惠券
	/**
	 * Comma-joined codes of autoSelectDiscounts, rebuilt each time they are sent. Only
	 * CardPayActivity reads this copy.
	 */
	private String discountCodes="";//传给会员卡支付页面
	
	/**
	 * Member cards from the last query response. The card row is shown only when this is non-empty
	 * and the order has a positive gross amount.
	 */
	private ArrayList<AppUserMemberCard> memberCards=new ArrayList<AppUserMemberCard>();//会员卡集合
	/**
	 * Card rules chosen in CardPayActivity. They are sent as JSON in memberCardJsonRule so the
	 * server prices the order with them.
	 */
	private ArrayList<AppUsedCardRule> usedMemberCardRules=new ArrayList<AppUsedCardRule>();//会员卡使用规则
	
	private Gson gson=new Gson();
	
	/**
	 * When 1, a confirmed payment sends the HAD_PAID broadcast and closes this screen instead of
	 * opening the order detail.
	 */
	private int otherFlag=0;//1:支付完成后发广播并关闭页面

	//未缴费集合:
	private ArrayList<UnpayRecord> unpayRecords=new ArrayList<UnpayRecord>();
	//未缴费集合IDs：
	ArrayList<String>unpayRecordIds=new ArrayList<String>();

	/**
	 * Arrears records to settle with this payment. While unpaySelected is false, it is refilled
	 * with every id in unpayRecordIds before it is sent or shown.
	 */
	ArrayList<String>selectedUnpayRecordIds =new ArrayList<String>();
	
	private boolean unpayFlag=false;//是否有未缴费行为
	/**
	 * Total arrears parsed from the server's "unpayAmount" string. BigDecimal keeps the sums exact
	 * when it is added to the order amount.
	 */
	private BigDecimal unpayAmount=new BigDecimal(BigInteger.ZERO);//补缴欠费的总金额
	/**
	 * Arrears total returned by the chooser. It replaces unpayAmount in every displayed and
	 * submitted total once unpaySelected is true.
	 */
	private BigDecimal selectedUnpayAmount=new BigDecimal(BigInteger.ZERO);//已选择的补缴欠费金额

	/**
	 * True only for a roadside order with nothing payable and no advance paid. The pay button then
	 * applies to leave, and arrears are kept out of the total.
	 */
	private boolean canLeaveState=false;//是否可以离场或者以申请离场
	private boolean hasAdvPaid=true;

	//优惠券使用描述
	private String discountDesc="";
	/**
	 * Set when the arrears chooser returns OK and never cleared here, so later queries keep
	 * showing the user's selection rather than the full arrears.
	 */
	private boolean unpaySelected=false;
	/**
	 * Order amount captured by queryDiscounts before coupons are applied. It is sent with the
	 * coupon query and passed to the coupon picker.
	 */
	private double shouldPay=0;

	// 处理支付宝支付结果
	Handler payHandler = new Handler() {
		// Runs on the main thread with the raw result string posted by the Alipay worker thread in
		// pay().
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PAY_TYPE_ALIPAY: {
					AlipayResult payResult = new AlipayResult((String) msg.obj);
					// Only a result status of "9000" locks the button as paid. Any other status
					// still falls through to the jump to the order detail below.
					if (payResult.getResultStatus().equals("9000")) {
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
					}
					// A confirmed payment in the otherFlag mode broadcasts and finishes without
					// opening the order detail.
					if (otherFlag == 1 && payResult.getResultStatus().equals("9000")) {
						sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
						finish();
						break;
					}
					// Every other outcome, failure included, waits 3000 ms and then opens
					// OrderDetailActivity for this order code. CLEAR_TOP removes screens above any
					// existing instance of that activity.
					jumpDialog.show("即将转入账单详情...", false);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (jumpDialog != null) {
								jumpDialog.hide();
							}

							Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
							intent.putExtra("showType", 1);
							intent.putExtra("plate", order.getPlate());
							intent.putExtra("orderCode", order.getOrderCode());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							finish();
						}
					}, 3000L);
					break;
				}
				default:
					break;
			}
		}
	};


    /**
     * Order matters here. ButterKnife must bind before initViews, which uses cb_yzf and other
     * bound views, and initViews must run before loadIntentData, which needs the dialogs and
     * progress views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order);
        ButterKnife.bind(this);

        initViews();
        
        loadIntentData();

        registerPayReceiver();
    }
    
    private void initViews() 
    {
        setTitleText("停车缴费");
        initBackButton();

		// The title's refresh button runs refreshQuery, whose autoPay path reloads coupons as well
		// as the order.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshQuery();
			}
		};
		setRightButton("刷新",clickListener);

		tvFreeMoney= (TextView) findViewById(R.id.order_free_money);
		tvFreeMoney.setOnClickListener(this);
		couponsLayout= (LinearLayout) findViewById(R.id.order_coupons_layout);
		tvTotalAmount = (TextView) findViewById(R.id.order_jine);
		
		cbWx = (CheckBox) findViewById(R.id.cb_wx);
		cbZfb = (CheckBox) findViewById(R.id.cb_zfb);

		// All three start unchecked so that updatePayButtons can pick the default, and that pick
		// fires a listener that sets payType.
		cbZfb.setChecked(false);
		cbWx.setChecked(false);
		cb_yzf.setChecked(false);

		// The three listeners make the checkboxes act as one radio group. Checking one clears the
		// other two and sets payType. Unchecking the only checked box re-checks it. When WeChat is
		// checked, clearing Alipay fires this listener with b false, but WeChat is already
		// checked, so nothing is re-checked.
		cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					cbWx.setChecked(false);
                    cb_yzf.setChecked(false);
					payType = PAY_TYPE_ALIPAY;
				}else{
					if(!cbWx.isChecked() && !cb_yzf.isChecked() && !b){
						cbZfb.setChecked(true);
					}
				}
			}
		});
		
		cbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					cbZfb.setChecked(false);
                    cb_yzf.setChecked(false);
					payType = PAY_TYPE_WECHAT;
				}else{
					if(!cbZfb.isChecked() && !cb_yzf.isChecked() && !b){
						cbWx.setChecked(true);
					}
				}
			}
		});

        // Same radio behaviour for cb_yzf, but it sets payType to 6, the value pay() sends to
        // PaymentTask.
        cb_yzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cbWx.setChecked(false);
                    cbZfb.setChecked(false);
                    payType = 6;
                }else{
                    if(!cbWx.isChecked() && !cbZfb.isChecked() && !b){
                        cb_yzf.setChecked(true);
                    }
                }
            }
        });

        tvPlate = (TextView) findViewById(R.id.spPlate);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvPark = (TextView) findViewById(R.id.tvPark);
		tvParkingTime = (TextView) findViewById(R.id.tvParkingTime);
		tvInTime = (TextView) findViewById(R.id.tvInTime);
		
		progressBar = findViewById(R.id.progressBar);
		orderDetailView = findViewById(R.id.orderDetail);
		noParkingInfoView = findViewById(R.id.tvNoParkingInfo);
		
		// wxPayDialog cannot be cancelled, so it stays up until the WeChat result broadcast or
		// onRestart hides it.
		queryDialog = new CustomProgressDialog(this);
        wxPayDialog = new CustomProgressDialog(this);
        wxPayDialog.setCancelable(false);
		
		// The detail block stays hidden until refreshOrderViews has an order to show.
		progressBar.setVisibility(View.GONE);
		orderDetailView.setVisibility(View.INVISIBLE);

		noParkingInfoView.setOnClickListener(this);

		tvCouponNum= (TextView) findViewById(R.id.tv_coupon_num);
		llCardPayLayout= (LinearLayout) findViewById(R.id.ll_card_pay_layout);
		tvCardFreeMoney= (TextView) findViewById(R.id.tv_card_free_money);
		tvCardFreeMoney.setOnClickListener(this);

		llSplit= (LinearLayout) findViewById(R.id.ll_split);

		rlUnpayTotal.setOnClickListener(this);
		rlCheckCar.setOnClickListener(this);
		tv_right_button.setOnClickListener(this);
		
		//跳转中Dialog
        jumpDialog = new CustomProgressDialog(this);
        // Cannot be cancelled, so the user cannot dismiss it during the delayed jump to the order
        // detail or while a leave request runs.
        jumpDialog.setCancelable(false);//无法取消          

        paymentTask = new PaymentTask(OrderPayActivity.this);

	}

	
	/**
	 * 发送查询停车记录请求
	 */

	private void requestOrderQuery() {

		// Only logged-in users may query. Otherwise only a toast appears. The response goes to
		// handleQueryResult with autoPay false, so it starts the refresh thread rather than
		// loading coupons again, which keeps queryDiscounts from looping back here.
		if (UserConfig.isLogin()) {
			noParkingInfoView.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("plate", plate);
			params.put("parkID", Integer.toString(parkId));

			//如果存在，则传递收费规则参数
			if(usedMemberCardRules!=null && usedMemberCardRules.size()>0){
				// The member-card rules chosen on the card screen go out as JSON, so the server
				// prices the order with them.
				params.put("memberCardJsonRule",gson.toJson(usedMemberCardRules));
			}

			//如果存在优惠券的话
			if(autoSelectDiscounts!=null &&autoSelectDiscounts.size()>0){
				// Joins the codes without a trailing comma, e.g. codes A, B and C give "A,B,C".
				// The result is also kept in discountCodes.
				String codes="";
				for(int i=0;i<autoSelectDiscounts.size();i++){
					if(i==autoSelectDiscounts.size()-1){
						codes+=autoSelectDiscounts.get(i).getDiscountCode();
					}else{
						codes+= autoSelectDiscounts.get(i).getDiscountCode()+",";
					}
				}
				this.discountCodes = codes;
				params.put("discountCodes",codes);
			}

			// Every callback hides the dialog, so it closes whether the request succeeds, fails or
			// just finishes.
			queryDialog.show(getResources().getString(R.string.pd_query));
			NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					queryDialog.hide();
					handleQueryResult(resultInfo, false);
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String error) {
					queryDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
					queryDialog.hide();
				}
			});

		}else{
			showToast("请先登录，再操作");
		}
	}

	/**
	 * Applies an ask-order response. An orderList means there is an order to pay, and its first
	 * entry becomes the order. A billList without an orderList means the order is already billed,
	 * so the screen jumps to its detail. With beAutoPay true, coupons are loaded next, and that
	 * load ends in requestOrderQuery, which calls back here with false and starts the refresh
	 * thread. Member cards, the divider and arrears are handled for any successful response.
	 */
	private void handleQueryResult(ResultInfo result, boolean beAutoPay) {
		if (result != null && result.isSuccess() && result.getData() != null) {
			if (result.getData().get("orderList") != null) {
				List<OrderBO> orderList = (List<OrderBO>) result.getData().get("orderList");
				if (orderList != null && orderList.size() > 0) {
					// Only the first order in the list is used.
					order = orderList.get(0);
					if(result.getData().containsKey("usedDiscounts")){
						selectedCouponList = (List<ParkEleDiscount>) result.getData().get("usedDiscounts");
					}
					showOrder(order);

					if (beAutoPay) {
						queryDiscounts();
					} else {
						// Starts the once-a-minute refresh only when no thread exists, so repeated
						// responses never start a second thread.
						if (refreshThread == null) {
							needRefresh = true;
							refreshing = true;
							refreshThread = new RefreshThread();
							refreshThread.start();
						}
					}
				}
			} else if (result.getData().get("billList") != null) {
				// This branch runs only when the response has no orderList. It replaces this
				// screen with the bill detail.
				List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
				if (billList != null && billList.size() > 0) {
					Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bill", (Serializable) billList.get(0));
					startActivity(intent);
					finish();
				}
			}
			// When the key is present the cards are cleared first, so a null or empty list removes
			// the card row. The views are redrawn only when cards came back.
			if (result.getData().containsKey("userMemberCards")) {
				List<AppUserMemberCard> retcards = (List<AppUserMemberCard>) result.getData().get("userMemberCards");
				memberCards.clear();
				if (retcards != null && retcards.size() > 0) {
					memberCards.addAll(retcards);
					refreshOrderViews();
				}
			}
			//显示会员卡选项
			if (order != null && order.getAmountPayable() + order.getMemberFreeMoney() + order.getFreeMoney() > 0) {
				// The row needs cards and a positive gross amount, payable plus member-card and
				// coupon discounts. For example, payable 0 with a coupon discount of 5 gives 5, so
				// the row still shows.
				if (memberCards.size() > 0) {
					llCardPayLayout.setVisibility(View.VISIBLE);
				} else {
					llCardPayLayout.setVisibility(View.GONE);
				}
			} else {
				llCardPayLayout.setVisibility(View.GONE);
			}

			// The divider is needed only when at least one of the card and coupon rows is visible.
			if (llCardPayLayout.getVisibility() == View.VISIBLE || couponsLayout.getVisibility() == View.VISIBLE) {
				llSplit.setVisibility(View.VISIBLE);
			} else {
				llSplit.setVisibility(View.GONE);
			}

			// Each record id is stored as a string, the form sent in unpayRecordIDs and passed to
			// the arrears chooser.
			if (result.getData().get("unpayRecordList") != null) {
				unpayRecords = (ArrayList<UnpayRecord>) result.getData().get("unpayRecordList");
				unpayRecordIds.clear();
				if (unpayRecords != null && unpayRecords.size() > 0) {
					llUnpay.setVisibility(View.VISIBLE);
					for (int i = 0; i < unpayRecords.size(); i++) {
						unpayRecordIds.add(unpayRecords.get(i).getRecordID() + "");
					}

					// canLeaveState was set just before, by the showOrder and refreshOrderViews
					// calls earlier in this method.
					if (canLeaveState) {
						v_fore_color.setVisibility(View.VISIBLE);
					} else {
						v_fore_color.setVisibility(View.GONE);
					}

				} else {
					llUnpay.setVisibility(View.GONE);
				}
			}

			// In the leave state, arrears are shown only in their own row. Otherwise the payable
			// total becomes order amount plus arrears, all of them or the chosen part. For
			// example, payable 8.5 and arrears "12" give "20.50".
			if (result.getData().get("unpayAmount")!= null) {
				String unpays = (String) result.getData().get("unpayAmount");
				unpayAmount = new BigDecimal(unpays);
				if (canLeaveState) {
					tv_other_info.setVisibility(View.GONE);
					if (!unpaySelected) {
						tvUnpayTotal.setText(unpayAmount.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
					} else {
						tvUnpayTotal.setText(selectedUnpayAmount.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
					}

				} else {
					tv_other_info.setVisibility(View.VISIBLE);
					if (!unpaySelected) {
						tvUnpayTotal.setText(unpayAmount.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
						tv_other_info.setText("(补缴欠费" + unpayAmount.setScale(2, BigDecimal.ROUND_HALF_UP) + "元)");
						// Building the BigDecimal from String.valueOf keeps the short decimal form
						// of the double. For example, 8.5 becomes "8.5" rather than its binary
						// expansion.
						BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
						String total = String.format("%.2f", shouldPaid.add(unpayAmount));
						tv_money.setText(total);
					} else {
						tvUnpayTotal.setText(selectedUnpayAmount.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
						tv_other_info.setText("(补缴欠费" + selectedUnpayAmount.setScale(2, BigDecimal.ROUND_HALF_UP) + "元)");
						BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
						String total = String.format("%.2f", shouldPaid.add(selectedUnpayAmount));
						tv_money.setText(total);
					}
				}
			}

		} else {
			// Falls back to a fixed message when the server gives none.
			String msg = (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "查询支付信息失败!";
			showToast(msg);
		}
	}

	/**
	 * 刷新金额接口
	 */

	private void refreshMoney() {
		// Called by RefreshThread each minute. It sends the same parameters as requestOrderQuery
		// but skips the login check and the dialog, and feeds handleQueryResult with autoPay false
		// so coupons are not reloaded.
		if (this != null) {
			noParkingInfoView.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("plate", plate);
			params.put("parkID", Integer.toString(parkId));

			//如果存在优惠券的话
			if(autoSelectDiscounts!=null &&autoSelectDiscounts.size()>0){
				String codes="";
				for(int i=0;i<autoSelectDiscounts.size();i++){
					if(i==autoSelectDiscounts.size()-1){
						codes+=autoSelectDiscounts.get(i).getDiscountCode();
					}else{
						codes+= autoSelectDiscounts.get(i).getDiscountCode()+",";
					}
				}
				this.discountCodes = codes;
				params.put("discountCodes",codes);
			}

			//如果存在，则传递收费规则参数
			if(usedMemberCardRules!=null && usedMemberCardRules.size()>0){
				params.put("memberCardJsonRule",gson.toJson(usedMemberCardRules));
			}

			// The thread that calls this already exists, so the refresh-thread start inside
			// handleQueryResult is skipped.
			NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					handleQueryResult(resultInfo, false);
				}
			}, new NetUtil.ErrorCallback() {
				// Failures of the periodic refresh are ignored, so no toast appears every minute
				// while offline.
				@Override
				public void onError(String error) {

				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
					queryDialog.hide();
				}
			});

		}
	}

	
	/**
	 * 加载数据
	 */
	private void loadIntentData()
	{
	    // Refresh flags are reset so no thread starts again until an order has actually loaded.
	    refreshing = false;
        needRefresh = false;
        
        // "other" sets otherFlag, which changes the end of a successful payment to a broadcast and
        // finish.
        type = getIntent().getIntExtra("type", 0);

        otherFlag = getIntent().getIntExtra("other", 0);
        
        // Mode 0 draws the order passed in right away, then fetches coupons. queryDiscounts ends
        // with requestOrderQuery, which refreshes the amounts and starts the refresh thread.
        if (type == 0)//正常发送查询请求的流程 
        {
        	progressBar.setVisibility(View.GONE);
        	
        	// 代客缴费
        	showType=getIntent().getIntExtra("showType", 0);
        	// Agent-payment mode changes the title and hides the park name row.
        	if(showType==1){
        		this.setTitleText("停车缴费(代客)");
        		ll_park_name.setVisibility(View.GONE);
        	}else{
        		ll_park_name.setVisibility(View.VISIBLE);
        	}
        	
        	order = (OrderBO) getIntent().getSerializableExtra("order");

            // Without an order, only the no-record view shows. Tapping it runs requestOrderQuery.
            if (order == null) {
                showToast("无停车记录。");
                noParkingInfoView.setVisibility(View.VISIBLE);
            } else {
            	
            	// An optional "result" extra carries the coupons already used, so queryDiscounts
            	// can merge them into couponList.
            	if(getIntent().getSerializableExtra("result") !=null){
            		ResultInfo retInfo = (ResultInfo) getIntent().getSerializableExtra("result");
            		if(retInfo.getData().containsKey("usedDiscounts")){
						selectedCouponList = (List<ParkEleDiscount>) retInfo.getData().get("usedDiscounts");
					}
            	}

                noParkingInfoView.setVisibility(View.GONE);
                plate = order.getPlate();
                parkId = order.getParkID();
                
                refreshOrderViews();
                queryDiscounts();
            }
        } 
		else
        if (type == 1)//停车缴费
		{
            // Mode 1 queries by plate. parkID is added only when positive. autoPay true makes the
            // response load coupons next.
            plate = getIntent().getStringExtra("plate");
            parkId = getIntent().getIntExtra("parkID", 0);
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("plate", plate);
			if(parkId > 0){
				params.put("parkID", parkId + "");
			}
			
			queryDialog.show(getResources().getString(R.string.pd_query));
			NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					queryDialog.hide();
					handleQueryResult(resultInfo, true);
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String error) {
					queryDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
					queryDialog.hide();
				}
			});
        } 
		else 
		if(type == 2)//来访车辆
        {
            // Mode 2 uses the visitor-amount endpoint and shows the returned order directly. It
            // starts no coupon query and no refresh thread.
            plate = getIntent().getStringExtra("plate");
            parkId = getIntent().getIntExtra("parkID", 0);
            
            queryDialog.show(getResources().getString(R.string.pd_query));
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("plate", plate);
            params.put("parkID", Integer.toString(parkId));
 
			NetUtil.sendRequest(OrderPayActivity.this, NetUtil.METHOD_GET, ApiUrls.getAskVisitorAmountUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					queryDialog.hide();
					if (resultInfo != null && resultInfo.isSuccess()) {
						order = (OrderBO) resultInfo.getData().get("order");
						showOrder(order);
					} else {
						String msg = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "查询支付金额失败!";
						showToast(msg);
					}
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String error) {
					queryDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
					queryDialog.hide();
				}
			});
        }
    }
	
	 // 根据支持的支付类型设置支付按钮
    private void updatePayButtons(OrderBO order) 
    {
        // supportPayType rules. 0 enables Alipay and WeChat and leaves cb_yzf as it was. A
        // negative value disables both and the pay button. A positive value is a bit set.
        int type = order.getSupportPayType();

        if (type == 0) 
        {
            cbWx.setEnabled(true);
            cbZfb.setEnabled(true);
        } else if (type < 0) 
        {
            cbWx.setEnabled(false);
            cbZfb.setEnabled(false);
            tv_right_button.setEnabled(false);
        }else 
        {
            // Bit 0 enables Alipay, bit 1 WeChat, and bit 5 shows the cb_yzf row. For example, 35
            // (binary 100011) enables all three, and 2 enables only WeChat and hides the cb_yzf
            // row.
            if (((type >> 0) & 0x01) == 0x01)//支付宝
            {
                cbZfb.setEnabled(true);
            } else {
                cbZfb.setEnabled(false);
            }

            if (((type >> 1) & 0x01) == 0x01)//微信
            {
                cbWx.setEnabled(true);
            } else {
                cbWx.setEnabled(false);
            }

            if(((type >> 5) & 0x01) == 0x01){ //翼支付
                rl_yzf.setVisibility(View.VISIBLE);
                v_yizhifu.setVisibility(View.VISIBLE);
                cb_yzf.setEnabled(true);
            }else{
                rl_yzf.setVisibility(View.GONE);
                v_yizhifu.setVisibility(View.GONE);
                cb_yzf.setEnabled(false);
            }
        }


        // A WeChat or cb_yzf choice is kept while it is still enabled. Otherwise the first enabled
        // method, in the order Alipay, WeChat, cb_yzf, is checked, and its listener sets payType.
        // When nothing is enabled, no box is checked and payType keeps its old value.
        if ((cbWx.isChecked() && cbWx.isEnabled()) || (cb_yzf.isChecked() && cb_yzf.isEnabled())) {
            //保留用户已选择的支付方式
        } else if (cbZfb.isEnabled()) {
            cbZfb.setChecked(true);
        } else if(cbWx.isEnabled()){
            cbWx.setChecked(true);
        } else if (cb_yzf.isEnabled()){
            cb_yzf.setChecked(true);
        }
    }
	
	/**
	 * 更新订单画面
	 */
	private void refreshOrderViews()
	{

		// Redraws the whole order block from order and the shared lists. canLeaveState is cleared
		// and then worked out again, and handleQueryResult reads it right after this call.
		if (order != null) 
		{

			canLeaveState=false;
			updatePayButtons(order);
			
			parkId = order.getParkID();
			
			tvPlate.setText(order.getPlate());

			
			//根据可用优惠券来设置优惠券数量的显示
			int couponAmount=0;
			// Coupons with hasUsed equal to 1 are not counted as available.
			for(int i=0;i<couponList.size();i++){
				if(couponList.get(i).getHasUsed()!=1){
					couponAmount++;
				}
			}
			tvCouponNum.setText(String.format("有%d张可用",couponAmount));

			tv_right_button.setText("支付");
			// The button is disabled when the gross amount is zero or less, or when no payment
			// type is supported. The roadside leave case below can enable it again.
			if(order.getAmountPayable()+order.getFreeMoney()+order.getMemberFreeMoney()<=0 || order.getSupportPayType()<0){
				tv_right_button.setEnabled(false);
			}else{
				tv_right_button.setEnabled(true);
			}

			// With coupons applied, the coupon discount the server returned as freeMoney is shown.
			if(autoSelectDiscounts==null || autoSelectDiscounts.size()<=0){
				tvFreeMoney.setText("未选停车券");
			}else{
				tvFreeMoney.setText("已抵"+getString(R.string.order_amount, order.getFreeMoney()));
			}
			// Gross amount before discounts. For example, payable 6, coupon 3 and member card 1
			// give "10.00".
			tvTotalAmount.setText(String.format("%.2f", order.getAmountPayable()+order.getFreeMoney()+order.getMemberFreeMoney()));
			
			//路侧停车订单
			if(order.getIsRoadside() == 1){
				// Roadside orders also show the total including the advance payment, and the
				// arrears total is coloured by whether anything was paid or charged.
				rlCurTotal.setVisibility(View.VISIBLE);
				tvCurTotal.setText(String.format("%.2f", order.getAdvPaid()+order.getAmountPayable()+order.getFreeMoney()+order.getMemberFreeMoney()));
				if(order.getAdvPaid()+order.getAmount() > 0 ){
					hasAdvPaid=true;
					tvUnpayTotal.setTextColor(getResources().getColor(R.color.red));
				}else{
					hasAdvPaid=false;
					tvUnpayTotal.setTextColor(getResources().getColor(R.color.txt_grey3));
				}
				
				if (order.getAdvPaid() > 0) {
					rlCurPaid.setVisibility(View.VISIBLE);
					tvCurPaid.setText(String.format("%.2f", order.getAdvPaid()));
				}else {
					rlCurPaid.setVisibility(View.GONE);
				}
				
				// Nothing payable and no advance paid turns the button into a leave request. The
				// next check relabels it when a request was already made.
				if(order.getAmountPayable() == 0 && order.getAdvPaid() <= 0){//无需缴费时可申请离场
					tv_right_button.setEnabled(true);
					tv_right_button.setText("申请离场");
					canLeaveState=true;
				}

				if(order.getAmountPayable() == 0 && order.getAdvPaid() <= 0 && order.getIsApplyLeave() == 1){ //该订单已申请离场
					tv_right_button.setEnabled(true);
					tv_right_button.setText("已申请");
					canLeaveState=true;
				}
			}

			tvPark.setText(order.getParkName());
			String lable = DateTimeUtils.formatDuration(order.getParkingTime() * 60000L);
			tvParkingTime.setText(lable);
			tvInTime.setText(DateTimeUtils.formatDate(order.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));

			couponsLayout.setVisibility(View.VISIBLE);

			progressBar.setVisibility(View.GONE);
			orderDetailView.setVisibility(View.VISIBLE);

			// The car-photo row is hidden when the URL list is null, empty or a lone comma.
			if(order.getImageURLs() == null || order.getImageURLs().equals("") || order.getImageURLs().equals(",")){
				rlCheckCar.setVisibility(View.GONE);
				vCheckCar.setVisibility(View.GONE);
			}else{
				rlCheckCar.setVisibility(View.VISIBLE);
				vCheckCar.setVisibility(View.VISIBLE);
			}

			// In the leave state the amount excludes arrears, because arrears cannot be paid
			// together with a zero charge, as the alert in onClick explains.
			if(canLeaveState){
				String money = String.format("%.2f", order.getAmountPayable());
				tv_money.setText(money);
			}else{
				if(!unpaySelected){
					BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
					String money = String.format("%.2f", shouldPaid.add(unpayAmount));
					tv_money.setText(money);
				}else{
					BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
					String money = String.format("%.2f", shouldPaid.add(selectedUnpayAmount));
					tv_money.setText(money);
				}
			}

			// Both discounts are shown as one negative sum. For example, 3 and 1 give "-4.00".
			if(order.getFreeMoney()>0 ||order.getMemberFreeMoney()>0){
				rl_freemoney.setVisibility(View.VISIBLE);
				String jine  = String.format("-%.2f",order.getFreeMoney() + order.getMemberFreeMoney());
				tv_order_freemoney_jine.setText(jine);
			}else{
				rl_freemoney.setVisibility(View.GONE);
			}

			if(canLeaveState){
				String jine  = String.format("%.2f",order.getAmountPayable());
				tv_order_needpay_jine.setText(jine);
			}else{
				if(!unpaySelected){
					BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
					String jine  = String.format("%.2f",shouldPaid.add(unpayAmount));
					tv_order_needpay_jine.setText(jine);
				}else{
					BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
					String jine  = String.format("%.2f",shouldPaid.add(selectedUnpayAmount));
					tv_order_needpay_jine.setText(jine);
				}
			}

		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			// Only WeChat is checked for availability, through isWeixinAvailable. For other
			// methods isPayAvailable always returns true.
			case R.id.tv_right_button:
				if (!isPayAvailable()) {
					showToast("请先安装微信或者更换支付方式");
					break;
				}else{
					onPayClick(v);
					break;
				}

			// The no-record view doubles as a retry button.
			case R.id.tvNoParkingInfo:
				requestOrderQuery();
				break;


			// Opens the car photos with the order's URLs and entry time. Here parkingSpaceCode is
			// always empty.
			case R.id.rl_check_car:
				Intent checkCarIntent = new Intent(OrderPayActivity.this, CarViewActivity.class);
				checkCarIntent.putExtra("imgUrls", order.getImageURLs());
				checkCarIntent.putExtra("plate", order.getPlate());
				checkCarIntent.putExtra("isRoadside", order.getIsRoadside());
				checkCarIntent.putExtra("parkID", order.getParkID());
				checkCarIntent.putExtra("parkingSpaceCode", "");
				checkCarIntent.putExtra("recordTime", DateTimeUtils.formatDate(order.getInTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));

				startActivity(checkCarIntent);
				break;

            case R.id.rl_unpay_total:
				// Outside the leave state the chooser opens with all records. If the user has not
				// chosen yet, every id is preselected. The result arrives as REQUEST_UNPAY.
				if(!canLeaveState){
					Intent unpayIntent = new Intent(this, OrderUnpayChooseListActivity.class);
					Bundle unpayData = new Bundle();
					unpayData.putSerializable("unpayList",unpayRecords);
					unpayData.putBoolean("isCanLeaveState",canLeaveState);//此处可以没有判断免费离场的条件，因为只有为false才会去选择欠费列表
					unpayData.putInt("showType",this.showType);
					if(!unpaySelected){
						selectedUnpayRecordIds.clear();
						selectedUnpayRecordIds.addAll(unpayRecordIds);
					}
					unpayData.putSerializable("unpayRecordIdList", selectedUnpayRecordIds);
					unpayIntent.putExtras(unpayData);
					startActivityForResult(unpayIntent, REQUEST_UNPAY);
				}else{
					// In the leave state, arrears cannot be added. The dialog offers the bill
					// list, opened with orderState 5, and finishes this screen if accepted.
					AlertDialog alert = new AlertDialog.Builder(this, R.style.AlertDialog)
							.setTitle("不能补缴欠费提醒")
							.setMessage("您的本次停车费为0，不能同时补缴欠费，欠费可在“我的账单”中单独补缴。请确认是否进入“我的账单”补缴欠费？")
							.setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(OrderPayActivity.this, OrderListActivity.class);
									intent.putExtra("orderState", 5);
									startActivity(intent);
									finish();
								}
							}).setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
					alert.show();

				}
				break;
            
			// shouldPay here is the amount before the member-card discount, payable plus
			// memberFreeMoney, so the card screen can price from scratch.
			case R.id.tv_card_free_money:
				Intent cardPayIntent = new Intent(OrderPayActivity.this, CardPayActivity.class);
				Bundle cardData = new Bundle();
				cardData.putInt("parkID", parkId);
				cardData.putString("plate",plate);
				cardData.putDouble("shouldPay",order.getAmountPayable()+order.getMemberFreeMoney());
				cardData.putSerializable("memberCards",memberCards);
				cardData.putString("discountCodes",this.discountCodes);
				cardData.putSerializable("usedRuleList",usedMemberCardRules);
				cardPayIntent.putExtras(cardData);
				startActivityForResult(cardPayIntent, REQUEST_CARD_PAY);
				break;
			
			// The picker gets the current coupon lists and answers with request code 2. cardNum
			// counts only the cards for this park and is sent only when the user has any cards.
			case R.id.order_free_money:
				Intent couponIntent = new Intent(OrderPayActivity.this, CouponSelectActivity.class);

				ResultInfo resultInfo = new ResultInfo();
				resultInfo.addData("couponList",couponList);
				resultInfo.addData("selectedCouponList", selectedCouponList);
				resultInfo.addData("autoSelectData", autoSelectDiscounts);

				couponIntent.putExtra("result", resultInfo);
				couponIntent.putExtra("parkID", parkId);
				couponIntent.putExtra("discountDesc",discountDesc);
				couponIntent.putExtra("plate",order.getPlate());
				couponIntent.putExtra("parkName",order.getParkName());
				couponIntent.putExtra("shouldPay",shouldPay);
				if(memberCards.size()>0){
					int cardNum=0;
					for(int i=0;i<memberCards.size();i++){
						if(memberCards.get(i).getParkID()==parkId){
							cardNum++;
						}
					}
					couponIntent.putExtra("cardNum", cardNum);
				}

				startActivityForResult(couponIntent, 2);
				break;

			default:
				break;
		}
	}

    /**
     * Returns false only when WeChat is chosen and isWeixinAvailable reports it unavailable.
     */
    private boolean isPayAvailable()
    {
        boolean ret = true;
        
        if (payType == PAY_TYPE_WECHAT) 
        {
            ret = PelraraApplication.isWeixinAvailable(this);
        }
        
        return ret;
    }

	private void onPayClick(View v)
	{
		final OrderBO tempOrder = order;
		// tempOrder is the same object as the order field, so the chosen payType is written into
		// the shared order.
		tempOrder.setPayType(payType);		
		
		// For roadside orders the refresh is stopped so the amount cannot change while paying.
		// needRefresh stays true, so onResume starts it again.
		if (tempOrder.getIsRoadside() == 1 && refreshThread != null) {
			refreshing = false;
			refreshThread.interrupt();
			refreshThread = null;
		}
		// The same button either applies to leave or pays, depending on canLeaveState.
		if(canLeaveState){
			applyLeave(tempOrder);
		}else{
			submitOrder(tempOrder);
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder(final OrderBO order) {

		// The first attempt calls buildOrder with the full pricing context. Later attempts call
		// changePayMent with only the orderCode and the new payType, which reuses the order
		// already created. A response with "order" goes on to pay(). A response with finishPay of
		// 1 means payment is complete.
		Map<String, String> params = new HashMap<String, String>();
		String url;
		if (!orderCreated) {
			url = AppConfig.getServerUrl() + "/home/buildOrder";
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("plate", order.getPlate());
			params.put("parkID", Integer.toString(order.getParkID()));
			params.put("payType", String.valueOf(order.getPayType()));
			params.put("createTime", DateTimeUtils.formatDate(order.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("paymentType", "1");
			params.put("orderStatus", order.getOrderStatus() + "");
			params.put("inTime", DateTimeUtils.formatDate(order.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("amountValidTime", order.getAmountValidTime() + "");
			params.put("inTime", DateTimeUtils.formatDate(order.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("spbill_create_ip", PelraraApplication.getLocalIp());

			//如果存在优惠券的话
			if (autoSelectDiscounts != null && autoSelectDiscounts.size() > 0) {
				// Joins the codes without a trailing comma, e.g. codes A and B give "A,B", and
				// refreshes discountCodes.
				String codes = "";
				for (int i = 0; i < autoSelectDiscounts.size(); i++) {
					if (i == autoSelectDiscounts.size() - 1) {
						codes += autoSelectDiscounts.get(i).getDiscountCode();
					} else {
						codes += autoSelectDiscounts.get(i).getDiscountCode() + ",";
					}
				}
				this.discountCodes = codes;
				params.put("discountCodes", codes);
			}

			if (order.getParkRemark() != null && !"".equalsIgnoreCase(order.getParkRemark())) {
				params.put("parkRemark", order.getParkRemark());
			}

			//如果存在，则传递收费规则参数
			if (usedMemberCardRules != null && usedMemberCardRules.size() > 0) {
				// memberFreeMoney is sent only together with card rules. freeMoney is always sent.
				params.put("memberCardJsonRule", gson.toJson(usedMemberCardRules));

				params.put("memberFreeMoney", this.order.getMemberFreeMoney()+"");
			}
			params.put("freeMoney", order.getFreeMoney()+"");

			//如果有补缴欠费
			if(!unpaySelected){//没有选择补缴欠费,需要补缴全部金额
				// amountPayable includes arrears: all of them when the user has not chosen, else
				// the chosen part. For example, "8.5" plus "12.00" gives "20.50".
				selectedUnpayRecordIds.clear();
				selectedUnpayRecordIds.addAll(unpayRecordIds);
				BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
				params.put("amountPayable", shouldPaid.add(unpayAmount) + "");
			}else{
				BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
				params.put("amountPayable", shouldPaid.add(selectedUnpayAmount) + "");
			}

			// Ids are joined with commas, e.g. 7 and 9 give "7,9". With no records, amountPayable
			// is reset to the order's own amount.
			if(selectedUnpayRecordIds.size()>0){
				String recordIds="";
				for(String recordId:selectedUnpayRecordIds){
					if(recordIds.length()>0){
						recordIds+=",";
					}
					recordIds+=recordId;
				}
				params.put("unpayRecordIDs", recordIds);
			}else{
				params.put("amountPayable", order.getAmountPayable()+"");
			}

			// Roadside orders also report the advance already paid.
			if (order.getIsRoadside() == 1) {
				params.put("advPaid", order.getAdvPaid() + "");
			}
		} else {
			url = AppConfig.getServerUrl() + "/home/changePayMent";
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("payType", String.valueOf(order.getPayType()));
			params.put("spbill_create_ip", PelraraApplication.getLocalIp());
			params.put("orderCode", order.getOrderCode() + "");
		}


		// The button is disabled while the request runs. Each failure path enables it again.
		queryDialog.show(getResources().getString(R.string.pd_handle));
		tv_right_button.setEnabled(false);
		tv_right_button.setClickable(false);

		NetUtil.sendRequest(this, NetUtil.METHOD_GET, url, params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				queryDialog.hide();
				if (resultInfo != null && resultInfo.isSuccess()) {
					// A new order marks orderCreated and replaces the shared order before pay(),
					// so later retries only change the payment method.
					if (resultInfo.getData().containsKey("order") && resultInfo.getData().get("order") != null) {
						orderCreated = true;

						OrderBO tempOrder = (OrderBO) resultInfo.getData().get("order");
						OrderPayActivity.this.order = tempOrder;

						pay(OrderPayActivity.this.order);
					} else if (resultInfo.getData().containsKey("finishPay")
							&& ((Integer) resultInfo.getData().get("finishPay")).intValue() == 1) {
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);

						if (otherFlag == 1) {
							sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
							finish();
						} else {
							jumpDialog.show("即将转入账单详情...");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (jumpDialog != null) {
										jumpDialog.hide();
									}

									Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
									intent.putExtra("showType", 1);
									intent.putExtra("plate", OrderPayActivity.this.order.getPlate());
									intent.putExtra("orderCode", OrderPayActivity.this.order.getOrderCode());
									// Unlike the Alipay and broadcast paths, this jump adds no
									// CLEAR_TOP flag.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);

									finish();
								}
							}, 3000);
						}
					}
				} else {
					// On failure the button comes back so the user can retry, and the server
					// message is shown when present.
					tv_right_button.setEnabled(true);
					tv_right_button.setClickable(true);

					String msg = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "支付失败";
					showToast(msg);
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				showToast(error);
				queryDialog.hide();
				tv_right_button.setEnabled(true);
				tv_right_button.setClickable(true);
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				queryDialog.hide();
				tv_right_button.setEnabled(true);
				tv_right_button.setClickable(true);
			}
		});
	}

    private void registerPayReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BUILD_BILL");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_VISITOR_AMOUNT");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());

                // Three actions deliver the same results as the direct callbacks: the order query,
                // order building and visitor amount. The fourth carries the WeChat payment result.
                // Each puts a ResultInfo in the "result" extra, except WeChat, which sends an int
                // code.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER")) {
                    queryDialog.hide();

                    // Same handling as handleQueryResult with autoPay false, except that arrears
                    // are not processed here.
                    ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");

                    if (result != null && result.isSuccess() && result.getData() != null) {
                    	if (result.getData().get("orderList") != null) {
							List<OrderBO> orderList = (List<OrderBO>) result.getData().get("orderList");
							if (orderList != null && orderList.size() > 0) {
								order = orderList.get(0);
								
								if(result.getData().containsKey("usedDiscounts")){
									selectedCouponList = (List<ParkEleDiscount>) result.getData().get("usedDiscounts");
								}
								
								showOrder(order);
								
								if (refreshThread == null) 
					            {
					                needRefresh = true;
					                refreshing = true;
					                refreshThread = new RefreshThread();
					                refreshThread.start();
					            }
							}
						} else if (result.getData().get("billList") != null) {
							List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
							if (billList != null && billList.size() > 0) {
								Intent intentParam = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
								intentParam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentParam.putExtra("bill", (Serializable) billList.get(0));
								startActivity(intentParam);
								finish();
							}
						}
						
						//获取用户的会员卡列表
						if(result.getData().containsKey("userMemberCards")){
							// The cards are cleared first, so an empty or null list removes any
							// earlier cards.
							List<AppUserMemberCard> retcards= (List<AppUserMemberCard>) result.getData().get("userMemberCards");
							memberCards.clear();//先清空原集合，再进行赋值
							if(retcards!=null && retcards.size()>0){
								memberCards.addAll(retcards);
								refreshOrderViews();
							}
						}

						if(order!=null && order.getAmountPayable()+order.getMemberFreeMoney()+order.getFreeMoney()>0){
							if(memberCards.size()>0){
								llCardPayLayout.setVisibility(View.VISIBLE);
							}else{
								llCardPayLayout.setVisibility(View.GONE);
							}
						}else{
							llCardPayLayout.setVisibility(View.GONE);
						}

						if(llCardPayLayout.getVisibility()==View.VISIBLE || couponsLayout.getVisibility()==View.VISIBLE){
							llSplit.setVisibility(View.VISIBLE);
						}else{
							llSplit.setVisibility(View.GONE);
						}
						
					} else {
                    	String msg = (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "查询支付信息失败!";
                        showToast(msg);
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BUILD_BILL")) {//订单请求返回
                    // Mirrors the success handling of submitOrder. A new order marks orderCreated
                    // and starts pay(). finishPay 1 locks the button and ends in the broadcast or
                    // the detail jump.
                    queryDialog.hide();

                    ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");

                    if (result != null && result.isSuccess()) {
                        if (result.getData().containsKey("order") && result.getData().get("order") != null) {
                            orderCreated = true;
                            
                            OrderBO tempOrder = (OrderBO) result.getData().get("order");
                            order = tempOrder;
                            
                            pay(order);
                        } else if (result.getData().containsKey("finishPay")
                        		&& ((Integer) result.getData().get("finishPay")).intValue() == 1)
                        {
                    		tv_right_button.setText("支付完成");
                			tv_right_button.setEnabled(false);
                			tv_right_button.setClickable(false);
                			
							if(otherFlag==1){
								sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
								finish();
							}else{
								jumpDialog.show("即将转入账单详情...");
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(jumpDialog != null){
											jumpDialog.hide();
										}

										Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
										intent.putExtra("showType",1);
										intent.putExtra("plate",order.getPlate());
										intent.putExtra("orderCode",order.getOrderCode());
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);

										finish();
									}
								}, 3000);
							}
                        }
                    } else {
                        tv_right_button.setEnabled(true);
                        tv_right_button.setClickable(true);

						String msg = (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "支付失败!";
                        showToast(msg);
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ASK_VISITOR_AMOUNT")) {
                    // Same handling as the mode-2 callback in loadIntentData.
                    queryDialog.hide();

                    ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");

					if (result != null && result.isSuccess()) {
						order = (OrderBO) result.getData().get("order");
						showOrder(order);
					} else {
						String msg = (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "查询支付金额失败!";
						showToast(msg);
					}
				} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH")) {// 微信回调接收
					// The error code defaults to -1 when the extra is missing, so a missing code
					// counts as failure.
					int errCode = intent.getIntExtra("result", -1);
                    wxPayDialog.hide();
					
                    
                    // Only code 0 marks the order as paid.
                    if (errCode == 0)//支付成功 
                    {
                    	tv_right_button.setText("支付完成");
            			tv_right_button.setEnabled(false);
            			tv_right_button.setClickable(false);
					
					}
                    
                    
                    // Success in the otherFlag mode broadcasts and closes. Every other case,
                    // failures included, opens the order detail after 3000 ms when an order
                    // exists.
                    if (errCode == 0&&otherFlag==1) 
					{
						if(otherFlag==1){
							sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
							finish();
							return;
						}
                    }else
                    {
                    	if (order != null) {
							jumpDialog.show("即将转入账单详情...", false);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (jumpDialog != null) {
										jumpDialog.hide();
									}

									Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
									intent.putExtra("showType", 1);
									intent.putExtra("plate", order.getPlate());
									intent.putExtra("orderCode", order.getOrderCode());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									finish();
								}
							}, 3000);
						}
                    }
                }

            }
        };
        registerReceiver(payReceiver, intentFilter);
    }	

    /**
     * Must run once for each registerPayReceiver call. onDestroy calls it.
     */
    private void unregisterPayReceiver()
    {
        unregisterReceiver(payReceiver);
    }

    /**
     * 显示订单
     */
    private void showOrder(OrderBO order)
    {
		// Callers always pass the order field, so this.order and the parameter are the same
		// object. refreshOrderViews, called at the end, later overwrites tv_money.
		tv_money.setText(getString(R.string.order_amount_payable, order.getAmountPayable()));

		if(order.getAmountPayable()+order.getFreeMoney()+order.getMemberFreeMoney()<=0 || this.order.getSupportPayType()<0){
			tv_right_button.setEnabled(false);
		}else{
			tv_right_button.setEnabled(true);
		}

		tvAmount.setText(getString(R.string.order_amount, order.getAmount()));

		// parkingTime is in minutes and formatDuration takes milliseconds. For example, 90 minutes
		// is 5,400,000 ms.
		tvParkingTime.setText(DateTimeUtils.formatDuration(order.getParkingTime() * 60000L));

		tvPlate.setText(order.getPlate());
		
		tvCardFreeMoney.setText("已抵"+ getString(R.string.order_amount, order.getMemberFreeMoney()));
		
		refreshOrderViews();
    }
    
    /**
     * Returns before querying when couponList is empty. Otherwise it groups autoSelectDiscounts by
     * name in first-seen order and counts them, e.g. names A, A, B give "AX2,B", and then asks for
     * the order again so the server prices it with the applied coupons.
     */
    private void buildDiscountDescription(){
    	if(couponList==null || couponList.size()<1){
			return;
		}
		Map<String,Integer> types=new HashMap<String,Integer>();
		List<String> names=new ArrayList<String>();
		for(int j=0;j<autoSelectDiscounts.size();j++){
			if(couponList !=null && couponList.size()>0){
				if(types.containsKey(autoSelectDiscounts.get(j).getDiscountName())){
					int value =types.get(autoSelectDiscounts.get(j).getDiscountName())+1;
					types.put(autoSelectDiscounts.get(j).getDiscountName(), value);
				}else{
					types.put(autoSelectDiscounts.get(j).getDiscountName(),1);
					names.add(autoSelectDiscounts.get( j).getDiscountName());
				}
			}
		}
		String temp="";
		for(int i=0;i<names.size();i++){
			if(i == names.size()-1){
				if(types.get(names.get(i))==1){
					temp+=names.get(i);
				}else{
					temp+=names.get(i)+"X"+types.get(names.get(i));
				}
			}else{
				if(types.get(names.get(i))==1){
					temp+=names.get(i)+",";
				}else{
					temp+=names.get(i)+"X"+types.get(names.get(i))+",";
				}
			}
		}
		
		// This query sends the current autoSelectDiscounts codes.
		this.requestOrderQuery();
    }

    /**
     * Dispatches on payType. Each branch first checks the server's signature over its payment
     * string with SignVerifier and the embedded key, and refuses with a toast on a mismatch. Any
     * payType other than these three does nothing.
     */
    public void pay(OrderBO order)
	{
			if (payType == PAY_TYPE_ALIPAY) {
				// The Alipay payment string and the order's paySign must verify before PayTask
				// receives them.
				if (SignVerifier.verify(order.getAlipayString(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")){//验签支付宝签名
					try {
						final String info = order.getAlipayString();
                        Log.i(TAG, "info = " + info);

                        new Thread() {
                            // PayTask.pay blocks until the user finishes, so it runs on its own
                            // thread and posts the raw result to payHandler as what
                            // PAY_TYPE_ALIPAY.
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(OrderPayActivity.this);
                                // 调用支付接口
                                String result = alipay.pay(info);

                                Log.i(TAG, "result = " + result);

                                Message msg = new Message();
                                msg.what = PAY_TYPE_ALIPAY;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        }.start();

					} catch (Exception e) {
						e.printStackTrace();
						showToast(getResources().getString(R.string.remote_call_failed));
					}
				}else{
					showToast("验签错误");
				}
			} else if (payType == PAY_TYPE_WECHAT) {
				// WeChat goes ahead only when the order's errCode is null, empty or "SUCCESS" in
				// any case. Otherwise the user is asked to retry or change method.
				if(order.getErrCode() == null || "".equalsIgnoreCase(order.getErrCode()) || 
						order.getErrCode().equalsIgnoreCase("SUCCESS")){
					if(SignVerifier.verify(order.getPrepay_id(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")){//验签微信签名
						try {

							Log.e(TAG, "Prepay_id = " + order.getPrepay_id());
							// The request is built from the order's WeChat data. A null request
							// sends nothing and shows no dialog.
							PayReq req = PayRequestBuilder.buildPayReq(order.getWxPayData());
							
							if (req != null) 
							{
							    wxApi.registerApp(order.getWxPayData().getAppID());
							    wxApi.sendReq(req);
								// Stays until the WeChat result broadcast or onRestart hides it.
								wxPayDialog.show("微信支付转入中...", false);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.remote_call_failed));
						}			
					}else{
						showToast("验签错误");
					}
		        } else {
					showToast("支付失败，请您重试或者更换支付方式");
					
				}
			}else if(payType == 6){
                // The cb_yzf method, payType 6, verifies the BestPay string and hands it to
                // PaymentTask.
                if (SignVerifier.verify(order.getBestPayString(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")){//验签翼支付签名
                    paymentTask.pay(order.getBestPayString());
                }else{
                    showToast("验签错误");
                }
            }
	}


	@Override
	public void onDestroy() 
	{
		// Dialogs are dismissed so none outlive the window. The receiver is then unregistered
		// before super.onDestroy.
		if(queryDialog != null){
			queryDialog.dismiss();
			queryDialog = null;
		}
		if(wxPayDialog != null){
			wxPayDialog.dismiss();
			wxPayDialog = null;
		}
		if(jumpDialog != null){
			jumpDialog.dismiss();
		}

        unregisterPayReceiver();
        
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
    	// A running thread is stopped by clearing the loop flag and interrupting its sleep.
    	// needRefresh is left alone so onResume can start it again.
    	if (refreshing) {
			refreshing = false;
			if (refreshThread != null) {
				refreshThread.interrupt();
				refreshThread = null;
			}
		}
    	else
    	{
			refreshThread = null;
		}
        
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
        // Restarts the refresh only after an order has loaded, and only when no thread exists.
        if (needRefresh)
        {
            refreshing = true;
			if (refreshThread == null) {
				refreshThread = new RefreshThread();
				refreshThread.start();
			}
        }

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
	}
	
	@Override
    protected void onRestart() 
    {
        super.onRestart();
        
        // Coming back while the WeChat dialog is still up means no result broadcast has arrived.
        // The dialog is hidden, and for WeChat the pay button is enabled again so the user can
        // retry.
        if (orderCreated && wxPayDialog != null && wxPayDialog.isShowing())
        {
        	wxPayDialog.hide();
        	
            if (order != null && payType == PAY_TYPE_WECHAT) 
            {
                showToast("请重新支付");
                tv_right_button.setEnabled(true);
                tv_right_button.setClickable(true);
            } 
        }
    }
	
	// 每分钟刷新一次金额
	class RefreshThread extends Thread
    {
        /**
         * Loops while refreshing is set and this activity is the top one. Each pass sleeps 60 s
         * and then calls refreshMoney.
         */
        @Override
        public void run()
        {
            while (refreshing && PelraraApplication.isTopActivity(OrderPayActivity.this, OrderPayActivity.class.getName()))
            {
                try
                {
					// An interrupt from onPause or onPayClick ends the sleep with an exception.
					// refreshing is already false by then, so the loop exits at the next check.
					Thread.sleep(1000 * 60);
					refreshMoney();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e(TAG, "MoneyRefreshTime sleep error");
                }
            }
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The coupon picker (request 2) replaces couponList and autoSelectDiscounts with its
		// result. An empty coupon list returns without re-querying. Otherwise discountCodes is
		// rebuilt and the order is queried so the server applies the new coupons.
		if(requestCode==2 && resultCode==RESULT_OK){
			Map<String,Integer> types=new HashMap<String,Integer>();
			List<String> names=new ArrayList<String>();
			if(data.getSerializableExtra("result") !=null){
				ResultInfo retInfo = (ResultInfo) data.getSerializableExtra("result");
				if(retInfo!=null && retInfo.getData().containsKey("couponList")){
					couponList= (List<ParkEleDiscount>) retInfo.getData().get("couponList");
				}
				if(retInfo!=null &&retInfo.getData().containsKey("selectDiscountData")){
					autoSelectDiscounts=(List<ParkEleDiscount>) retInfo.getData().get("selectDiscountData");
				}
			}
			if(couponList==null || couponList.size()<1){
				return;
			}

			for(int j=0;j<autoSelectDiscounts.size();j++){

				if(types.containsKey(autoSelectDiscounts.get(j).getDiscountName())){
					int value =types.get(autoSelectDiscounts.get(j).getDiscountName())+1;
					types.put(autoSelectDiscounts.get(j).getDiscountName(), value);
				}else{
					types.put(autoSelectDiscounts.get(j).getDiscountName(),1);
					names.add(autoSelectDiscounts.get( j).getDiscountName());
				}

			}

			String temp="";
			for(int i=0;i<names.size();i++){
				if(i == names.size()-1){
					if(types.get(names.get(i))==1){
						temp+=names.get(i);
					}else{
						temp+=names.get(i)+"X"+types.get(names.get(i));
					}
				}else{
					if(types.get(names.get(i))==1){
						temp+=names.get(i)+",";
					}else{
						temp+=names.get(i)+"X"+types.get(names.get(i))+",";
					}
				}
			}
			// Joins the codes without a trailing comma, e.g. codes A and B give "A,B".
			String tempcode="";
			for(int m=0;m<autoSelectDiscounts.size();m++){
				if(m == autoSelectDiscounts.size()-1){
					tempcode+=autoSelectDiscounts.get(m).getDiscountCode();
				}else{
					tempcode+=autoSelectDiscounts.get(m).getDiscountCode()+",";
				}
			}
			this.discountCodes = tempcode;

			requestOrderQuery();

		}else if(requestCode==REQUEST_CARD_PAY){
			// OK with a rule list replaces the card rules, and re-queries only if the new list is
			// non-empty. Cancel clears the rules and re-queries only if some were in use.
			if(resultCode==RESULT_OK){
				Bundle b=data.getExtras();
				if(b!=null && b.containsKey("usedRuleList")){
					usedMemberCardRules.clear();
					List<AppUsedCardRule> rets= (List<AppUsedCardRule>) b.getSerializable("usedRuleList");
					if(rets!=null && rets.size()>0){
						usedMemberCardRules.addAll(rets);
						requestOrderQuery();
					}
				}
			} else if(resultCode==RESULT_CANCELED){//不使用会员卡
				tvCardFreeMoney.setText("未使用会员卡");
				if(usedMemberCardRules !=null && usedMemberCardRules.size()>0){
					usedMemberCardRules.clear();
					requestOrderQuery();
				}
			}

		}

		//可补缴欠费，返回结果
		if(requestCode==REQUEST_UNPAY && resultCode==RESULT_OK){
			// From now on the chosen arrears replace the full arrears in every total and in
			// buildOrder.
			unpaySelected=true;
			Bundle bundle=data.getExtras();
			if(bundle !=null){
				if(bundle.containsKey("unpayRecordIdList")){
					selectedUnpayRecordIds.clear();
					List<String> rets= (List<String>) bundle.getSerializable("unpayRecordIdList");
					if(rets!=null && rets.size()>0){
						selectedUnpayRecordIds.addAll(rets);
					}
				}

				if(bundle.containsKey("unpaySelected")){
					// The amount is reset to zero first, so a missing value leaves zero selected.
					BigDecimal v= (BigDecimal) bundle.getSerializable("unpaySelected");
					selectedUnpayAmount=new BigDecimal(BigInteger.ZERO);
					if(v!=null){
						selectedUnpayAmount=v;

						tvUnpayTotal.setText(selectedUnpayAmount.setScale(2,BigDecimal.ROUND_HALF_UP) + "");
						// compareTo below 1 means zero or less, and then the arrears note is
						// hidden. The total is still payable plus selection. For example, payable
						// 8.5 and selected 4.00 give "12.50".
						if(selectedUnpayAmount.compareTo(new BigDecimal(BigInteger.ZERO))<1){
							tv_other_info.setVisibility(View.GONE);
							BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
							String total  = String.format("%.2f",shouldPaid.add(selectedUnpayAmount));
							tv_money.setText(total);
						}else{
							BigDecimal shouldPaid = new BigDecimal(String.valueOf(order.getAmountPayable()));
							String total  = String.format("%.2f",shouldPaid.add(selectedUnpayAmount));
							tv_money.setText(total);
							tv_other_info.setText("(补缴欠费"+selectedUnpayAmount.setScale(2,BigDecimal.ROUND_HALF_UP) + "元)");
							tv_other_info.setVisibility(View.VISIBLE);
						}
					}
				}
			}

		}

		if(requestCode == REQUEST_PAY_RESULT)//支付返回结果处理
		{
			// RESULT_OK locks the button as paid. In the otherFlag mode it broadcasts and closes,
			// and every other result jumps to the order detail after 3000 ms.
			if (resultCode == RESULT_OK) {
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
			}

			if (otherFlag == 1 && resultCode == RESULT_OK) {
				sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID"));
				finish();
				return;
			}
			else
			{
                jumpDialog.show("即将转入账单详情...", false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jumpDialog != null) {
                            jumpDialog.hide();
                        }

                        Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
                        intent.putExtra("showType", 1);
                        intent.putExtra("plate", order.getPlate());
                        intent.putExtra("orderCode", order.getOrderCode());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    }
                }, 3000);
            }
		}
	}


	/**
	 * Same query as type-1 loading. autoPay true makes the response reload coupons, and that chain
	 * ends in requestOrderQuery.
	 */
	private void refreshQuery() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", plate);
		if(parkId > 0){
			params.put("parkID", parkId + "");
		}

		queryDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				queryDialog.hide();
				handleQueryResult(resultInfo, true);
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				queryDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				queryDialog.hide();
			}
		});
	}


	private void queryDiscounts(){

		Map<String, String> params = new HashMap<String, String>();
		// shouldPay is captured before the network check, so the coupon picker still gets the
		// amount when offline.
		shouldPay=order.getAmountPayable();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", order.getPlate());
		params.put("parkID", Integer.toString(order.getParkID()));
		params.put("autoSelectDiscount","1");
		params.put("shouldPay", String.format("%.2f", shouldPay));
		// Offline, only a toast appears, and neither coupons nor the follow-up order query are
		// requested.
		if(!PelraraApplication.isNetworkConnected(OrderPayActivity.this)){
			showToast(getResources().getString(R.string.no_net));
		}else{
			queryDialog.show(getResources().getString(R.string.pd_query));
			NetUtil.sendGetRequest(OrderPayActivity.this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					queryDialog.hide();
					if (resultInfo != null && resultInfo.isSuccess())
					{
						if (resultInfo.getData() != null && resultInfo.getData().get("canUsedDiscount") != null) {
							List<ParkEleDiscount> list = (List<ParkEleDiscount>) resultInfo.getData().get("canUsedDiscount");
							// The usable coupons plus the ones already used on the order make up
							// the picker's list. A response without canUsedDiscount empties it.
							couponList.clear();
							if (list != null && list.size() > 0) {
								couponList.addAll(list);
							}
							if (selectedCouponList != null) {
								couponList.addAll(selectedCouponList);
							}
						} else {
							couponList.clear();
						}

						// Applied coupons are replaced only by a non-empty server list. A missing
						// key clears them, and an empty list keeps the earlier selection.
						if (resultInfo.getData() != null && resultInfo.getData().get("autoSelectDiscount") != null) {
							List<ParkEleDiscount> list = (List<ParkEleDiscount>) resultInfo.getData().get("autoSelectDiscount");
							if (list != null && list.size() > 0) {
								autoSelectDiscounts.clear();
								autoSelectDiscounts.addAll(list);
							}
						} else {
							autoSelectDiscounts.clear();
						}

						buildDiscountDescription();

						if (resultInfo.getData() != null && resultInfo.getData().get("discountDesc") != null) {
							discountDesc = (String) resultInfo.getData().get("discountDesc");
						}
					} else {
						String msg = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty()) ? resultInfo.getMessage() : "查询优惠券信息失败";
						showToast(msg);
						tvCouponNum.setText("有0张可用");
					}
					// Runs after success or failure alike, so the order is always re-priced with
					// the current coupons and card rules.
					requestOrderQuery();
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String error) {
					queryDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
					queryDialog.hide();
				}
			});

		}

	}

	/**
	 * 申请离场
	 * */
	private void applyLeave(final OrderBO order){

		// Sends only plate and park. The button is disabled and jumpDialog serves as the progress
		// dialog while the request runs.
		Map<String, String> params = new HashMap<String, String>();

		params.put("plate", order.getPlate());
		params.put("parkID", "" + order.getParkID());

		tv_right_button.setEnabled(false);
		jumpDialog.show(getResources().getString(R.string.pd_handle));

		NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getRoadsideApplyLeaveUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				jumpDialog.hide();
				// On success the button reads as already applied and the server's message, or a
				// default, is shown in a MessageBox. On failure a toast appears and the button is
				// enabled again.
				if (resultInfo != null && resultInfo.isSuccess()) {
					tv_right_button.setEnabled(true);
					tv_right_button.setText("已申请");
					String error = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().equalsIgnoreCase("")) ? resultInfo.getMessage() : "申请离场成功!";
					MessageBox.showMessage(OrderPayActivity.this, error);
				} else {
					String msg = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().equalsIgnoreCase("")) ? resultInfo.getMessage() : "申请离场失败！";
					showToast(msg);
					tv_right_button.setEnabled(true);
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				jumpDialog.hide();
				showToast(error);
				tv_right_button.setEnabled(true);
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				jumpDialog.hide();
			}
		});
	}

}
