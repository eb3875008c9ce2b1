/*
 * Shows a parking-space rental bill for one plate and park, lets the user pick one of three
 * payment channels, and carries the payment through to ParkingSpaceOrderDetailActivity. Order data
 * comes from intent extras or the ask-order endpoint. Manual refresh, the first query, the
 * one-minute MoneyRefreshThread and the BROADCAST_ASK_ORDER receiver all fill the same views.
 * Paying first builds an order on the server, or switches the pay type of an order already
 * returned, then checks the payload's signature and starts the chosen SDK. Every channel's result
 * ends in the same three-second jump to the detail screen.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.AlipayResult;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks only for the pay button. The title's refresh button uses refreshListener instead.
 */
public class ParkingSpacePayActivity extends BaseActivity  implements View.OnClickListener {

	@Bind(R.id.ll_park_name)
	LinearLayout ll_park_name;
	@Bind(R.id.ll_parkingspace_code)
	LinearLayout ll_parkingspace_code;
	@Bind(R.id.tvPark)
	TextView tvPark;
	@Bind(R.id.tvSpaceCode)
	TextView tvSpaceCode;
	@Bind(R.id.tvSpacePrice)
	TextView tvSpacePrice;
	@Bind(R.id.tvSpaceRentTime)
	TextView tvSpaceRentTime;
	@Bind(R.id.tv_plate)
	TextView tv_plate;
	@Bind(R.id.tvYuYueTime)
	TextView tvYuYueTime;
	@Bind(R.id.tvInTime)
	TextView tvInTime;
	@Bind(R.id.tv_out_time)
	TextView tv_out_time;
	@Bind(R.id.ll_out_time)
	LinearLayout ll_out_time;
	@Bind(R.id.tvParkingTime)
	TextView tvParkingTime;
	@Bind(R.id.ll_park_paid)
	LinearLayout ll_park_paid;
	@Bind(R.id.tv_paid)
	TextView tv_paid;
	@Bind(R.id.ll_overtimes)
	LinearLayout ll_overtimes;
	@Bind(R.id.tv_overtimes)
	TextView tv_overtimes;
	@Bind(R.id.ll_overtime_price)
	LinearLayout ll_overtime_price;
	@Bind(R.id.tv_overtime_price)
	TextView tv_overtime_price;
	@Bind(R.id.cb_wx)
	CheckBox cb_wx;
	@Bind(R.id.cb_zfb)
	CheckBox cb_zfb;
	@Bind(R.id.order_pay_bottom)
	LinearLayout bottomLayout;
	@Bind(R.id.tv_right_button)
	TextView tv_right_button;
	@Bind(R.id.tv_money)
	TextView tv_money;
	@Bind(R.id.cb_yzf)
	CheckBox  cb_yzf;
	@Bind(R.id.rl_yzf)
	RelativeLayout rl_yzf;
	/**
	 * Divider that is shown and hidden together with rl_yzf by updatePayOptions.
	 */
	@Bind(R.id.v_yizhifu)
	View  v_yizhifu;

	/**
	 * Attached to the title's right button in initViews, and runs refreshOrder.
	 */
	View.OnClickListener refreshListener;//刷新

	/**
	 * Not cancelable. It stays up after the WeChat request is sent until the pay-finish broadcast
	 * or onRestart hides it.
	 */
	private CustomProgressDialog wxPayDialog;
	private CustomProgressDialog progressDialog;
	/**
	 * Current order. It is replaced by each successful query and by handlePayResult, and the
	 * delayed jump runnables read its plate and order code.
	 */
	private OrderBO orderBO;
	private int parkId;
	private static final String TAG = ParkingSpacePayActivity.class.getSimpleName();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
	 */
	private BroadcastReceiver payResultReceiver = null;//支付回调
	/**
	 * Only onActivityResult checks this code.
	 */
	private static final int REQUEST_CODE_PAY = 1000;
	private CustomProgressDialog jumpDialog;
	/**
	 * 0 means the intent carries an "order" extra. Any other value means it carries "plate" and
	 * "parkID" extras.
	 */
	private int entryType = 0;
	private int showType = 0;//0：常规，1：代客
	private String plate="";
	/**
	 * -1 until a checkbox is first checked. The listeners set 1, 2 or 6, and that value is sent to
	 * the server as payType and chosen in pay().
	 */
	private int payMethod = -1;

	/**
	 * Set once the server returns an order to pay. After that, submitPayment calls the
	 * change-payment endpoint instead of building a new order.
	 */
	private boolean orderPending = false;
	private boolean refreshing = false;
	/**
	 * refreshing is the loop flag the thread reads. wasRefreshing remembers that polling was ever
	 * started, so onResume can restart it after onPause stopped it.
	 */
	private boolean wasRefreshing = false;
	private MoneyRefreshThread moneyRefreshThread;
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_space_pay_activity);
		// Binding has to happen before initViews and initData, because both use the bound views.
		ButterKnife.bind(this);
		initViews();
		initData();
		registerPayReceiver();//注册支付回调广播
	}

	private void initViews() {
		setTitleText("车位租用缴费");
		initBackButton();
		refreshListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshOrder();
			}
		};

		setRightButton("刷新", refreshListener);
		// Cleared before the listeners are attached, so these calls fire no listener and payMethod
		// stays -1.
		cb_zfb.setChecked(false);
		cb_wx.setChecked(false);
		cb_yzf.setChecked(false);
		// The three listeners keep the boxes exclusive. Checking one unchecks the other two, and
		// unchecking the only checked box checks it again, so one method stays selected. The
		// nested setChecked(false) calls fire the other listeners, but those see this box already
		// checked and do nothing.
		cb_zfb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_wx.setChecked(false);
					cb_yzf.setChecked(false);
					payMethod = 1;
				}else{
					if(!cb_wx.isChecked() &&!cb_yzf.isChecked() && !isChecked){
						cb_zfb.setChecked(true);
					}
				}
			}
		});

		cb_wx.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_zfb.setChecked(false);
					cb_yzf.setChecked(false);
					payMethod = 2;
				}else{
					if(!cb_zfb.isChecked() &&!cb_yzf.isChecked() && !isChecked){
						cb_wx.setChecked(true);
					}
				}
			}
		});

		cb_yzf.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_wx.setChecked(false);
					cb_zfb.setChecked(false);
					payMethod = 6;
				}else{
					if(!cb_wx.isChecked() &&!cb_zfb.isChecked() && !isChecked){
						cb_yzf.setChecked(true);
					}
				}
			}
		});

		tv_right_button.setOnClickListener(this);
		progressDialog = new CustomProgressDialog(this);
		wxPayDialog = new CustomProgressDialog(this);
		wxPayDialog.setCancelable(false);
		jumpDialog = new CustomProgressDialog(this);
		jumpDialog.setCancelable(false);
		//bestPay
		bestPayTask = new PaymentTask(this);
	}

	private void refreshOrder() {
		// Only logged-in users can refresh. Otherwise it shows a toast and sends no request.
		if(UserConfig.isLogin()){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("plate", plate);
			params.put("parkID",Integer.toString(parkId));
			progressDialog.show(getResources().getString(R.string.pd_query));
			// Every callback hides the progress dialog, so it is closed whether the request
			// succeeds, fails or just finishes.
			NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					progressDialog.hide();
					handleQueryResult(resultInfo);
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String errorInfo) {
					progressDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
					progressDialog.hide();
				}
			});
		}else{
			showToast("请先登录，再操作");
		}

	}

	/**
	 * Common handler for ask-order results. An "orderList" takes the first order, redraws the
	 * views and starts polling. Otherwise a "billList" means the order is already billed, so it
	 * opens the detail screen with the first bill and finishes.
	 */
	private void handleQueryResult(ResultInfo resultInfo) {
		if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
			if(resultInfo.getData().get("orderList") != null){
				List<OrderBO> orderBOs = (List<OrderBO>) resultInfo.getData().get("orderList");
				if (orderBOs != null && orderBOs.size() > 0) {
					orderBO = orderBOs.get(0);
					refreshOrderView(orderBO);

					// The null check makes sure only one polling thread runs, however often the
					// query repeats.
					if (moneyRefreshThread == null) {
						wasRefreshing = true;
						refreshing = true;
						moneyRefreshThread = new MoneyRefreshThread();
						moneyRefreshThread.start();
					}
				}
			}else if(resultInfo.getData().get("billList") != null){
				List billBOs = (List) resultInfo.getData().get("billList");
				if(billBOs != null && billBOs.size() > 0) {
					Intent intent = new Intent(ParkingSpacePayActivity.this, ParkingSpaceOrderDetailActivity.class);
					// CLEAR_TOP together with finish() leaves this screen out of the back stack
					// once the bill exists.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bill", (Serializable) billBOs.get(0));
					startActivity(intent);
					finish();
				}
			}

			// Rental info is applied after either branch whenever the server includes it.
			if(resultInfo.getData().get("rentParkingSpace") != null){
				RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) resultInfo.getData().get("rentParkingSpace");
				fillRentInfo(rentableParkingSpace);
			}

		} else {
			// Falls back to a fixed message when the result is null or has a null or empty
			// message.
			String errorMessage = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage()
					.isEmpty()) ? resultInfo.getMessage() : "查询支付信息失败!";
			showToast(errorMessage);
		}
	}

	/**
	 * Silent initial query: no progress dialog, and errors are ignored. Its results go through
	 * handleQueryResult.
	 */
	private void queryOrder() {
		if(ParkingSpacePayActivity.this != null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("plate", plate);
			params.put("parkID",Integer.toString(parkId));
			NetUtil.sendGetRequest(ParkingSpacePayActivity.this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					handleQueryResult(resultInfo);
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String errorInfo) {}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {}
			});
		}
	}

	/**
	 * Used by MoneyRefreshThread. It sends the same ask-order query through
	 * sendRequestWithoutToast, so polling does not show toasts.
	 */
	private void refreshMoney() {
		if(ParkingSpacePayActivity.this != null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("plate", plate);
			params.put("parkID",Integer.toString(parkId));
			NetUtil.sendRequestWithoutToast(this, NetUtil.METHOD_GET, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					handleQueryResult(resultInfo);
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String errorInfo) {}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {}
			});
		}
	}

	/**
	 * Polls for the amount while refreshing is true. It sleeps first, so the first poll comes one
	 * minute (60,000 ms) after the thread starts.
	 */
	class MoneyRefreshThread extends Thread {
		@Override
		public void run() {
			while (refreshing) {
				try {
					Thread.sleep(1 * 60 * 1000);
					refreshMoney();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "MoneyRefreshTime sleep error");
				}
			}
		}
	}

	/**
	 * The refresh flags are reset first, so polling starts only after an order query succeeds.
	 */
	private void initData() {
		refreshing = false;
		wasRefreshing = false;
		entryType = getIntent().getIntExtra("type", 0);
		showType = getIntent().getIntExtra("showType", 0);
		// showType 1 hides the park name and space code rows. Any value other than 0 or 1 leaves
		// the layout's defaults and the title set in initViews.
		if(showType == 0){
			setTitleText("车位租用缴费");
			ll_park_name.setVisibility(View.VISIBLE);
			ll_parkingspace_code.setVisibility(View.VISIBLE);
		}else if (showType == 1){
			setTitleText("车位租用缴费(代客)");
			ll_park_name.setVisibility(View.GONE);
			ll_parkingspace_code.setVisibility(View.GONE);
		}
		if (entryType == 0) {
			orderBO = (OrderBO) getIntent().getSerializableExtra("order");

			// Without an order there is nothing to pay, so the activity closes before any later
			// step reads orderBO.
			if (orderBO == null) {
				showToast("无停车记录");
				finish();
				return;
			}
			plate = orderBO.getPlate();
			parkId = orderBO.getParkID();
			//车位信息
			RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) getIntent().getSerializableExtra("reservation");
			// When the caller passed both order and rental data, the screen is filled locally.
			// Otherwise it asks the server.
			if (rentableParkingSpace != null) {
				fillOrderInfo();
				fillRentInfo(rentableParkingSpace);
			}else{
				queryOrder();
			}

		} else {
			plate = getIntent().getStringExtra("plate");
			parkId = getIntent().getIntExtra("parkID",0);
			queryOrder();//查询订单信息
		}
	}

	/**
	 * Enables methods from bit flags. Bit 0 is the zfb box, bit 1 is wx and bit 5 is yzf. For
	 * example, 35 (binary 100011) enables all three and shows the yzf row, while 2 enables only wx
	 * and hides yzf.
	 */
	private void updatePayOptions(OrderBO order) {
		int supportPayType = order.getSupportPayType();
		// 0 enables wx and zfb and leaves yzf in whatever state it had.
		if(supportPayType == 0){
			cb_wx.setEnabled(true);
			cb_zfb.setEnabled(true);
		} else if (supportPayType < 0) {
			cb_wx.setEnabled(false);
			cb_zfb.setEnabled(false);
			tv_right_button.setEnabled(false);
		} else {
			if((supportPayType & 1) == 1)
				cb_zfb.setEnabled(true);
			else
				cb_zfb.setEnabled(false);

			if(((supportPayType >> 1) & 1) == 1)
				cb_wx.setEnabled(true);
			else
				cb_wx.setEnabled(false);

			if(((supportPayType >> 5) & 1 ) == 1){//判断是否支持翼支付
				rl_yzf.setVisibility(View.VISIBLE);
				v_yizhifu.setVisibility(View.VISIBLE);
				cb_yzf.setEnabled(true);
			}else{
				rl_yzf.setVisibility(View.GONE);
				v_yizhifu.setVisibility(View.GONE);
				cb_yzf.setEnabled(false);
			}
		}

		// Keeps a wx or yzf choice that is still enabled. Otherwise it checks the first enabled
		// box in the order zfb, wx, yzf, and that fires its listener to set payMethod.
		if((cb_wx.isChecked() && cb_wx.isEnabled()) || (cb_yzf.isChecked() && cb_yzf.isEnabled())) {
			//保留用户已选择的支付方式
		}else if(cb_zfb.isEnabled()) {
			cb_zfb.setChecked(true);
		}else if(cb_wx.isEnabled()){
			cb_wx.setChecked(true);
		}else if(cb_yzf.isEnabled()){
			cb_yzf.setChecked(true);
		}

	}

	/**
	 * Reads the orderBO field, not a parameter. It also sets parkId again from the order, so later
	 * queries use the order's park.
	 */
	private void fillOrderInfo() {
		if(orderBO != null) {
			tvPark.setText(orderBO.getParkName());
			parkId = orderBO.getParkID();
			tv_plate.setText(orderBO.getPlate());
			// Formats with two decimals, for example 12.5 becomes "12.50".
			tv_money.setText(String.format("%.2f", orderBO.getAmountPayable()));
			// parkingTime is in minutes and is converted to milliseconds. For example, 90 becomes
			// 5,400,000 ms.
			tvParkingTime.setText(DateTimeUtils.formatDuration(orderBO.getParkingTime() * 60 * 1000L));
			tvInTime.setText(DateTimeUtils.formatDate(orderBO.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			// The exit-time row is shown only when the order has an out time.
			if(orderBO.getOutTime() != null){
				ll_out_time.setVisibility(View.VISIBLE);
				tv_out_time.setText(DateTimeUtils.formatDate(orderBO.getOutTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			}else{
				ll_out_time.setVisibility(View.GONE);
			}
			tv_right_button.setText("支付");
			updatePayOptions(orderBO);

			// Disables paying when the payable amount plus both discounts is below zero, or when
			// no payment type is supported. This runs after updatePayOptions, so its result is the
			// button state that remains.
			if (orderBO.getAmountPayable() + orderBO.getFreeMoney() + orderBO.getMemberFreeMoney() < 0
					|| orderBO.getSupportPayType() < 0) {
				tv_right_button.setEnabled(false);
			} else {
				tv_right_button.setEnabled(true);
			}

			// The advance-paid row appears only for a positive amount, for example "5.00元".
			if(orderBO.getAdvPaid() > 0){
				ll_park_paid.setVisibility(View.VISIBLE);
				tv_paid.setText(String.format("%.2f元",orderBO.getAdvPaid()));
			}else{
				ll_park_paid.setVisibility(View.GONE);
			}
		}
	}

	private void fillRentInfo(RentableParkingSpace rentableParkingSpace){
		if(rentableParkingSpace != null){
			tvPark.setText(rentableParkingSpace.getParkName());
			tvSpaceCode.setText(rentableParkingSpace.getParkingSpaceCode());
			// For example, unitFee 2.0 and unit 30 give "2.00元/30分钟".
			tvSpacePrice.setText(String.format("%.2f元/%d分钟",rentableParkingSpace.getUnitFee(), rentableParkingSpace.getUnit()));
			tvSpaceRentTime.setText(DateTimeUtils.formatTimeRange(rentableParkingSpace));
			tvYuYueTime.setText(DateTimeUtils.formatDate(rentableParkingSpace.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			if(rentableParkingSpace.getOverTimeMinutes() > 0){
				ll_overtimes.setVisibility(View.VISIBLE);
				ll_overtime_price.setVisibility(View.VISIBLE);
				tv_overtimes.setText(DateTimeUtils.formatDuration(rentableParkingSpace.getOverTimeMinutes() * 60 * 1000L));
				// The overtime rate is unitFee multiplied by getRentOvertimeTimes over the same
				// unit. For example, 2.0 × 1.5 gives "3.00元/30分钟".
				tv_overtime_price.setText(String.format("%.2f元/%d分钟", rentableParkingSpace.getUnitFee() * rentableParkingSpace.getRentOvertimeTimes(),rentableParkingSpace.getUnit()));
			}else{
				ll_overtimes.setVisibility(View.GONE);
				ll_overtime_price.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles both build-order and change-payment replies. An "order" entry marks the order
	 * pending and starts the SDK payment. A finishPay of 1 means nothing is left to pay, so it
	 * jumps to the detail screen by order code.
	 */
	private void handlePayResult(ResultInfo resultInfo) {
		if (resultInfo != null && resultInfo.isSuccess()) {
			if (resultInfo.getData().containsKey("order") && resultInfo.getData().get("order") != null) {
				orderPending = true;
				orderBO = (OrderBO) resultInfo.getData().get("order");
				pay(orderBO);
			} else if (resultInfo.getData().containsKey("finishPay") && (Integer) resultInfo.getData().get("finishPay") == 1) {
				final String orderCode = (String) resultInfo.getData().get("orderCode");
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
				jumpDialog.show("即将转入账单详情...");
				// The jump runs after 3000 ms on mainHandler. finish() inside it closes this
				// screen after the detail activity starts.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (jumpDialog != null) {
							jumpDialog.hide();
						}
						final Intent intent = new Intent(ParkingSpacePayActivity.this, ParkingSpaceOrderDetailActivity.class);
						intent.putExtra("showType", 1);
						intent.putExtra("orderCode", orderCode);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}, 3000);
			}
		} else {
			String errorMessage = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage()
					.isEmpty()) ? resultInfo.getMessage() : "支付失败!";
			showToast(errorMessage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_right_button:
				// The button is disabled before submitting so a second tap cannot send a second
				// request. The network callbacks in submitPayment enable it again.
				if (isWxAvailable()) {
					tv_right_button.setEnabled(false);
					tv_right_button.setClickable(false);
					startPay(v);
				} else {
					showToast("请先安装微信或者更换支付方式");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks installation only when WeChat is selected. Every other method passes.
	 */
	private boolean isWxAvailable() {
		if (payMethod == 2) {
			return PelraraApplication.isWeixinAvailable(this);
		}

		return true;
	}

	private void startPay(View v) {
		submitPayment(orderBO);
	}

	/**
	 * Asks the amount endpoint for the current order and replaces orderBO with the reply. It
	 * assumes orderBO is non-null.
	 */
	private void queryAmount(View v) {
		final OrderBO order = orderBO;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", order.getPlate());
		params.put("parkID", Integer.toString(order.getParkID()));
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getAskAmountUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				progressDialog.hide();
				if (resultInfo != null && resultInfo.isSuccess()) {
					orderBO = (OrderBO) resultInfo.getData().get("order");
					refreshOrderView(orderBO);
				} else {
					String errorMessage = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage()
							.isEmpty()) ? resultInfo.getMessage() : "查询支付金额失败!";
					showToast(errorMessage);
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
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
	 * Stores payMethod on the order first, so both branches send it as payType. A null order sends
	 * nothing, and the button stays disabled.
	 */
	private void submitPayment(OrderBO order) {
		if (order != null) {
			order.setPayType(payMethod);
			Map<String, String> params = new HashMap<String, String>();
			// First payment: builds a server order from the current order's details.
			if(orderPending == false){
				params.put("userID", Integer.toString(UserConfig.getUserId()));
				params.put("plate", order.getPlate());
				params.put("parkID", Integer.toString(order.getParkID()));
				params.put("payType", String.valueOf(order.getPayType()));
				params.put("createTime", DateTimeUtils.formatDate(order.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
				params.put("paymentType", "5");
				params.put("orderStatus", "" + order.getOrderStatus());
				params.put("inTime", DateTimeUtils.formatDate(order.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
				params.put("amountPayable", "" + order.getAmountPayable());
				params.put("amountValidTime", "" + order.getAmountValidTime());
				params.put("inTime", DateTimeUtils.formatDate(order.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
				// The device's local IP goes to the server along with the order.
				params.put("spbill_create_ip", PelraraApplication.getLocalIp());

				progressDialog.show(getResources().getString(R.string.pd_query));
				NetUtil.sendGetRequest(this, ApiUrls.getBuildOrderUrl(), params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo resultInfo) {
						progressDialog.hide();
						handlePayResult(resultInfo);
					}
				}, new NetUtil.ErrorCallback() {    //网络异常时的回调函数
					@Override
					public void onError(String errorInfo) {
						progressDialog.hide();
						tv_right_button.setEnabled(true);
						tv_right_button.setClickable(true);
						showToast(errorInfo);
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
						tv_right_button.setEnabled(true);
						tv_right_button.setClickable(true);
					}
				});
			}else{
				params.put("userID", Integer.toString(UserConfig.getUserId()));
				params.put("payType", String.valueOf(order.getPayType()));
				params.put("spbill_create_ip", PelraraApplication.getLocalIp());
				params.put("orderCode", ""+ order.getOrderCode());
				progressDialog.show(getResources().getString(R.string.pd_query));
				NetUtil.sendGetRequest(this, ApiUrls.getChangePayMentUrl(), params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo resultInfo) {
						progressDialog.hide();
						handlePayResult(resultInfo);
					}
				}, new NetUtil.ErrorCallback() {    //网络异常时的回调函数
					@Override
					public void onError(String errorInfo) {
						progressDialog.hide();
						tv_right_button.setEnabled(true);
						tv_right_button.setClickable(true);
						showToast(errorInfo);
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
						tv_right_button.setEnabled(true);
						tv_right_button.setClickable(true);
					}
				});
			}

		}

	}

	/**
	 * Listens for two actions. One carries an ask-order ResultInfo in the "result" extra, and the
	 * other reports the WeChat pay outcome as an int "result".
	 */
	private void registerPayReceiver() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
		payResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive" + intent.getAction());
				// Handles orderList and billList the same way handleQueryResult does, but ignores
				// any rentParkingSpace entry.
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER")) {
					progressDialog.hide();
					ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");

					if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
						if(resultInfo.getData().get("orderList") != null){
							List<OrderBO> orderBOs = (List<OrderBO>) resultInfo.getData().get("orderList");
							if (orderBOs != null && orderBOs.size() > 0) {
								orderBO = orderBOs.get(0);
								refreshOrderView(orderBO);

								if (moneyRefreshThread == null) {
									wasRefreshing = true;
									refreshing = true;
									moneyRefreshThread = new MoneyRefreshThread();
									moneyRefreshThread.start();
								}
							}
						}else if(resultInfo.getData().get("billList") != null){
							List billBOs = (List) resultInfo.getData().get("billList");
							if(billBOs != null && billBOs.size() > 0) {
								Intent intent1 = new Intent(ParkingSpacePayActivity.this, ParkingSpaceOrderDetailActivity.class);
								intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent1.putExtra("bill", (Serializable) billBOs.get(0));
								startActivity(intent1);
								finish();
							}
						}

					} else {
						String errorMessage = (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage()
								.isEmpty()) ? resultInfo.getMessage() : "查询支付信息失败!";
						showToast(errorMessage);
					}
				} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH")) {
					// A missing extra reads as -1. Only 0 marks the button as paid, yet every
					// outcome goes on to the detail screen.
					int result = intent.getIntExtra("result", -1);
					wxPayDialog.hide();
					if (result == 0) {
						//支付成功
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
					}
					jumpDialog.show("即将转入账单详情...",false);
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (jumpDialog != null) {
								jumpDialog.hide();
							}
							Intent intent = new Intent(ParkingSpacePayActivity.this, ParkingSpaceOrderDetailActivity.class);
							intent.putExtra("showType", 1);
							intent.putExtra("plate", orderBO.getPlate());
							intent.putExtra("orderCode", orderBO.getOrderCode());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					}, 3000);
				}
			}
		};
		registerReceiver(payResultReceiver, filter);
	}

	private void unregisterPayReceiver() {
		unregisterReceiver(payResultReceiver);
	}

	/**
	 * Sets the button from amountPayable > 0. fillOrderInfo then sets it again from its own rule,
	 * and that later setting is the one that stays.
	 */
	private void refreshOrderView(OrderBO order) {
		if (order.getAmountPayable() <= 0) {
			tv_right_button.setEnabled(false);
		} else {
			tv_right_button.setEnabled(true);
		}
		tvParkingTime.setText(DateTimeUtils.formatDuration(order.getParkingTime() * 60 * 1000L));
		tv_plate.setText(order.getPlate());
		fillOrderInfo();
	}

	private static final int PAY_RESULT_WHAT = 1;

	/**
	 * Receives the Alipay result on the thread that created this handler, so the views can be
	 * updated here.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(ParkingSpacePayActivity.this != null){
				switch (msg.what) {
					case PAY_RESULT_WHAT:
						String result = (String) msg.obj;
						AlipayResult alipayResult = new AlipayResult(result);
						// Only the status "9000" marks the button as paid. Any other status still
						// leads to the detail screen after the delay.
						if (alipayResult.getResultStatus().equals("9000")) {
							tv_right_button.setText("支付完成");
							tv_right_button.setEnabled(false);
							tv_right_button.setClickable(false);
							//支付成功
						}

						jumpDialog.show("即将转入账单详情...", false);
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (jumpDialog != null) {
									jumpDialog.hide();
								}
								Intent intent = new Intent(ParkingSpacePayActivity.this, ParkingSpaceOrderDetailActivity.class);
								intent.putExtra("showType", 1);
								intent.putExtra("plate", orderBO.getPlate());
								intent.putExtra("orderCode", orderBO.getOrderCode());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}, 3000);

						break;
				}
			}

		}
	};

	/**
	 * Starts the SDK for payMethod. Each branch first checks the server's paySign over the
	 * method's payload against the embedded public key and shows "验签错误" if the check fails. Any
	 * other payMethod does nothing.
	 */
	public void pay(OrderBO order) {
		if (payMethod == 1) {    //支付宝
			if (SignVerifier.verify(order.getAlipayString(), order.getPaySign(),
					"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")) {
				try {
					// PayTask.pay blocks until the Alipay flow returns, so it runs on its own
					// thread and sends its result string through payHandler as PAY_RESULT_WHAT.
					new Thread() {
						public void run() {
							PayTask alipay = new PayTask(ParkingSpacePayActivity.this);
							String result = alipay.pay(order.getAlipayString());
							Message msg = new Message();
							msg.what = PAY_RESULT_WHAT;
							msg.obj = result;
							payHandler.sendMessage(msg);
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getResources().getString(R.string.remote_call_failed));
				}
			} else {
				showToast("验签错误");
			}

		} else if (payMethod == 2) {    //微信
			// A non-empty errCode other than SUCCESS means the WeChat order failed on the server,
			// so the SDK is not started.
			if (order.getErrCode() != null && !"".equalsIgnoreCase(order.getErrCode()) && !order.getErrCode().equalsIgnoreCase("SUCCESS")) {//微信下单失败
				showToast("支付失败，请您重试或者更换支付方式");
			} else {
				if (SignVerifier.verify(order.getPrepay_id(), order.getPaySign(),
						"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")) {
					try {
						Log.e(TAG, "Prepay_id = " + order.getPrepay_id());
						PayReq req = PayRequestBuilder.buildPayReq(order.getWxPayData());
						if (req != null) {
							// The app id comes from the order's WeChat data and is registered
							// before the request is sent. The dialog opens only if a request was
							// built.
							wxApi.registerApp(order.getWxPayData().getAppID());
							wxApi.sendReq(req);
							wxPayDialog.show("微信支付转入中...", false);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(getResources().getString(R.string.remote_call_failed));
					}
				} else {
					showToast("验签错误");
				}
			}
		} else if (payMethod == 6) {
			// After the check passes, the BestPay payload goes to bestPayTask.
			if(SignVerifier.verify(order.getBestPayString(),order.getPaySign(),
					"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==")) {
				bestPayTask.pay(order.getBestPayString());
			}else {
				showToast("验签错误");
			}
		}

	}

	/**
	 * Returning while the WeChat dialog is still up means no pay-finish broadcast arrived. The
	 * dialog is hidden, and for WeChat the user is asked to pay again with the button enabled.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (orderPending && wxPayDialog != null && wxPayDialog.isShowing()) {
			wxPayDialog.hide();
			if (orderBO != null && payMethod == 2) {
				showToast("请重新支付");
				tv_right_button.setEnabled(true);
				tv_right_button.setClickable(true);
			}
		}
	}

	/**
	 * Dismisses the dialogs and unregisters the receiver registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (wxPayDialog != null) {
			wxPayDialog.dismiss();
			wxPayDialog = null;
		}

		if (jumpDialog != null) {
			jumpDialog.dismiss();
		}

		unregisterPayReceiver();
		super.onDestroy();
	}

	/**
	 * Stops polling while the screen is not visible. wasRefreshing is left as it is, so onResume
	 * can start polling again.
	 */
	@Override
	protected void onPause() {
		if (refreshing) {
			refreshing = false;
			if (moneyRefreshThread != null) {
				moneyRefreshThread.interrupt();
				moneyRefreshThread = null;
			}
		} else {
			moneyRefreshThread = null;
		}
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Restarts polling only if it had been started before, using a new thread because the old one
	 * was dropped in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (wasRefreshing) {
			refreshing = true;
			if (moneyRefreshThread == null) {
				moneyRefreshThread = new MoneyRefreshThread();
				moneyRefreshThread.start();
			}
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Requests with REQUEST_CODE_PAY end like the other channels. RESULT_OK marks the button as
	 * paid, and every result opens the detail screen after 3000 ms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAY) {
			if (resultCode == RESULT_OK) {
				//支付成功
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
			}
			jumpDialog.show("即将转入账单详情...",false);
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (jumpDialog != null) {
						jumpDialog.hide();
					}
					Intent intent = new Intent(ParkingSpacePayActivity.this, ParkingSpaceOrderDetailActivity.class);
					intent.putExtra("showType", 1);
					intent.putExtra("plate", orderBO.getPlate());
					intent.putExtra("orderCode", orderBO.getOrderCode());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}, 3000);
		}
	}

	/**
	 * Created when the activity is constructed, so the delayed jumps run on that thread.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Set in initViews and used only by the payMethod 6 branch of pay().
	 */
	private PaymentTask bestPayTask;


}
