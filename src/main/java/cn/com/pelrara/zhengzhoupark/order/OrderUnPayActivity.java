/*
 * Lets the user pay one or more unpaid parking records passed in through the launching Intent. It
 * lists each record with its fee breakdown and offers three mutually exclusive payment checkboxes,
 * then submits the record IDs to the server. The first submission creates an order and sets
 * orderCreated; later submissions ask the server to change the payment type of that same order.
 * The payload of the returned OrderBO is checked with SignVerifier before it goes to the Alipay,
 * WeChat or Bestpay SDK. Results arrive through payHandler, a registered broadcast receiver or
 * onActivityResult, and each of these waits three seconds on finishHandler before opening
 * OrderDetailActivity and finishing.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayFee;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderUnPayActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code that onActivityResult treats as a returning payment screen.
     */
    private static final int REQUEST_CODE_PAY = 1000;
	/**
	 * Alipay's pay type value, also used as the Message.what tag that the Alipay worker thread
	 * sends to payHandler.
	 */
	private static final int PAY_TYPE_ALIPAY = 1;
	private static final int MSG_FINISH = 0;
	private static final String TAG = OrderUnPayActivity.class.getSimpleName();
	@Bind(R.id.cb_zfb) CheckBox cbZfb;
	@Bind(R.id.cb_wx) CheckBox cbWx;
	@Bind(R.id.rl_aliPay) RelativeLayout rlAliPay;
	@Bind(R.id.rl_wx) RelativeLayout rlWx;
	@Bind(R.id.ll_unpay) LinearLayout ll_unpay;
	@Bind(R.id.tv_right_button) TextView tv_right_button;
	private CustomProgressDialog progressDialog;
	private CustomProgressDialog wxPayDialog;
	private Thread payThread;
	@Bind(R.id.tv_money) TextView tv_money;
    private CustomProgressDialog loadingDialog;
	@Bind(R.id.sv_order_unpay) ScrollView sv_order_unpay;
	
	@Bind(R.id.cb_yzf) CheckBox cb_yzf; //翼支付
	@Bind(R.id.rl_yzf) RelativeLayout rl_yzf;
	@Bind(R.id.v_yizhifu) View v_yizhifu;
	
	private BroadcastReceiver wxPayReceiver = null;
	private OrderBO order;
	/**
	 * Set once the server returns an order; requestPay uses it to choose between creating an order
	 * and changing the payment type of the existing one.
	 */
	private boolean orderCreated = false;
	private int payRetryCount = 0;
	private UnpayFee unpayFee = new UnpayFee();
	private String payMessage = "";
	/**
	 * Sent to the server as payType and switched on by pay(); the checkbox listeners set it to 1
	 * for cbZfb, 2 for cbWx and 6 for cb_yzf.
	 */
	private int payType = PAY_TYPE_ALIPAY;
	/**
	 * Created with a null app ID; pay() registers the app ID from the order's WeChat data before
	 * each request.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	private UnpayRecord currentRecord;
	private int retryCount;
	private Gson gson = new Gson();
	/**
	 * Rows shown on screen, filled once from the Intent in initData.
	 */
	private List<UnpayRecord> unpayRecords = Collections
			.synchronizedList(new ArrayList<UnpayRecord>());
	List<String> recordIdList = new ArrayList<>();

	/**
	 * Taken from the unpayRecordIDs extra and sent as recordID when the order is created.
	 */
	private String recordIDs = "";
	/**
	 * Taken from the unpayTotal extra for display only; requestPay does not send it.
	 */
	private String totalFee = "";
	/**
	 * Main-thread handler used to run the post-layout scroll and the delayed move to the order
	 * detail screen.
	 */
	private Handler finishHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_FINISH:
					finish();
					break;
			}
		};
	};

	// 代客模式
	private int showType = 0;// 0: 默认菜单 非0: 代客模式

	/**
	 * Built in initView; pay() hands it the verified Bestpay string.
	 */
	private PaymentTask bestPayTask;

	/**
	 * Order matters: ButterKnife.bind must run before the views are touched, and initView must
	 * install the checkbox listeners before initData, because updatePayTypes checks boxes and
	 * relies on those listeners to set payType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_unpay);
		ButterKnife.bind(this);
		initView();
		initData();
		registerWxPayReceiver();
	}
	
	private void initView()
	{
		setTitleText("停车缴费");
		initBackButton();

		// 默认使用支付宝支付
		cbZfb.setChecked(true);
		cbWx.setChecked(false);
		cb_yzf.setChecked(false);
		// The three listeners together keep exactly one option checked. Checking one unchecks the
		// other two and sets payType. When a box is unchecked and neither of the others is
		// checked, it re-checks itself. Unchecks caused by another box being checked do not
		// trigger this, because that box already reads as checked.
		cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					cbWx.setChecked(false);
					cb_yzf.setChecked(false);
					payType = PAY_TYPE_ALIPAY;
				}
				else
				{
					// 如果没有其他选项被选，则自身被选
					if ((!cbWx.isChecked() && !cb_yzf.isChecked()) && !isChecked)
					{
						cbZfb.setChecked(true);
					}
				}
			}
		});
		cbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					cbZfb.setChecked(false);
					cb_yzf.setChecked(false);
					payType = 2;
				}
				else
				{
					// 如果没有其他选项被选，则自身被选
					if ((!cbZfb.isChecked() && !cb_yzf.isChecked()) && !isChecked)
					{
						cbWx.setChecked(true);
					}
				}
			}
		});
		//翼支付监听
		cb_yzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					cbWx.setChecked(false);
					cbZfb.setChecked(false);
					payType = 6;
				}
				else
				{
					// 如果没有其他选项被选，则自身被选
					if ((!cbWx.isChecked() && !cbZfb.isChecked()) && !isChecked)
					{
						cb_yzf.setChecked(true);
					}
				}
			}
		});

		tv_right_button.setText("支付");
		tv_right_button.setOnClickListener(this);
		rlAliPay.setOnClickListener(this);
		rlWx.setOnClickListener(this);

		// The dialogs and the Bestpay task are created here so that every later callback finds
		// them non-null until onDestroy.
		progressDialog = new CustomProgressDialog(this);
		wxPayDialog = new CustomProgressDialog(this);
		wxPayDialog.setCancelable(false);
		loadingDialog = new CustomProgressDialog(this);
		loadingDialog.setCancelable(false);
		bestPayTask = new PaymentTask(this);
	}

	private void initData()
	{
		@SuppressWarnings("unchecked")
		List<UnpayRecord> recordList = (List<UnpayRecord>) getIntent()
				.getSerializableExtra("unpayList");
		// Missing extra defaults to 0, the default menu mode.
		showType = getIntent().getIntExtra("showType", 0);

		if (recordList != null && recordList.size() > 0)
		{
			unpayRecords.clear();
			unpayRecords.addAll(recordList);
			// 初始的时候设置可用的支付方式
			updatePayTypes(recordList.get(0));
		}
		
		renderRecords();
		recordIDs = getIntent().getStringExtra("unpayRecordIDs");
		totalFee = getIntent().getStringExtra("unpayTotal");
		tv_money.setText(totalFee);
		// Posted rather than run directly so the scroll to the bottom happens after the rows added
		// by renderRecords have been laid out.
		finishHandler.post(new Runnable() {
			
			@Override
			public void run() {
				sv_order_unpay.fullScroll(View.FOCUS_DOWN);
			}
		});
		
		// Overrides the title set in initView according to showType.
		if (showType == 0) {
			setTitleText("停车缴费");
		}else {
			setTitleText("停车缴费(代客)");
		}
	}

	/**
	 * 根据支持的支付类型更新渲染JCheckbox
	 * @param record
     */
	private void updatePayTypes(UnpayRecord record)
	{
		// Example: 3 (binary 11) enables Alipay and WeChat and hides the Bestpay row. 34 (binary
		// 100010) enables WeChat and Bestpay and disables Alipay, so the fallback below checks
		// WeChat.
		int supportPayType = record.getSupportPayType();
		//0 表示全都支持
		if(supportPayType == 0)
		{
			// In this branch and the negative one the Bestpay row and checkbox are not touched.
			cbWx.setEnabled(true);
			cbZfb.setEnabled(true);
		}
		else if(supportPayType < 0)
		{
			//两个都不支持
			cbWx.setEnabled(false);
			cbZfb.setEnabled(false);
			// The pay button is disabled as well, so no order can be created from this screen.
			tv_right_button.setEnabled(false);
		}
		else {
			//支付类型大于0
			//按位判断: 第0位 支付宝 第1位 微信 第5位 翼支付
			if((supportPayType & 1) == 1)
			{
				cbZfb.setEnabled(true);
			}
			else
			{
				cbZfb.setEnabled(false);
			}

			if(((supportPayType >> 1) & 1) == 1)
			{
				cbWx.setEnabled(true);
			}
			else
			{
				cbWx.setEnabled(false);
			}
			
			if(((supportPayType >> 5) & 1) == 1)
			{
				rl_yzf.setVisibility(View.VISIBLE);
				v_yizhifu.setVisibility(View.VISIBLE);
				cb_yzf.setEnabled(true);
			}
			else
			{
				rl_yzf.setVisibility(View.GONE);
				v_yizhifu.setVisibility(View.GONE);
				cb_yzf.setEnabled(false);
			}
		}

		//选中支持的支付类型
		if(cbZfb.isEnabled())
		{
			cbZfb.setChecked(true);
		}
		else if(cbWx.isEnabled())
		{
			cbWx.setChecked(true);
		}
		else if(cb_yzf.isEnabled())
		{
			cb_yzf.setChecked(true);
		}
	}

	// 刷新界面
	private void renderRecords()
	{
		// Clears the container before rebuilding so repeated calls never duplicate rows. Each row
		// is inflated with a null parent, so the item root's layout params are not applied.
		ll_unpay.removeAllViews();
		if (unpayRecords.size() > 0)
		{
			for (int i = 0; i < unpayRecords.size(); i++)
			{
				final View view = LayoutInflater.from(this).inflate(
						R.layout.order_unpay_list_item, null);
				// The holder only groups this row's views while it is filled; it is not attached
				// to the view.
				OrderUnpayAdapter.ViewHolder holder = new OrderUnpayAdapter.ViewHolder();
				holder.tvParkingCode = (TextView) view
						.findViewById(R.id.tv_parkingcode);
				holder.tvPark = (TextView) view.findViewById(R.id.tv_park);
				holder.tvInTime = (TextView) view.findViewById(R.id.tv_in_time);
				holder.tvOutTime = (TextView) view
						.findViewById(R.id.tv_out_time);
				holder.tvStayTime = (TextView) view
						.findViewById(R.id.tv_stay_time);
				holder.tvTotal = (TextView) view.findViewById(R.id.tv_total);
				holder.tvPaid = (TextView) view.findViewById(R.id.tv_paid);
				holder.tvUnpay = (TextView) view.findViewById(R.id.tv_unpay);
				holder.tvPlate = (TextView) view.findViewById(R.id.tv_plate);
				holder.llRow = (LinearLayout) view
						.findViewById(R.id.ll_park_name);
				holder.llFooter = (LinearLayout) view
						.findViewById(R.id.ll_parking_space);
				holder.rlCheckCar = (RelativeLayout) view
						.findViewById(R.id.rl_check_car);
				holder.vCheckCar = view.findViewById(R.id.v_check_car);
				holder.tvParkingCode.setText(unpayRecords.get(i)
						.getParkingSpaceCode());

				holder.tvPark.setText(unpayRecords.get(i).getParkName());
				holder.tvInTime.setText(unpayRecords.get(i).getStartTime());
				holder.tvOutTime.setText(unpayRecords.get(i).getEndTime());
				holder.tvStayTime.setText(DateTimeUtils.formatDurationBetween(
						unpayRecords.get(i).getStartTime(), unpayRecords.get(i)
								.getEndTime()));

				// Amounts are rounded half-up to two places, and paid is derived as total minus
				// should. Example: total 12.5 and should 4.255 show 12.50 total, 8.25 paid (12.5 −
				// 4.255 = 8.245) and 4.26 unpaid.
				holder.tvTotal.setText(String.format("%s",
						unpayRecords.get(i).getTotal().setScale(2, BigDecimal.ROUND_HALF_UP)));
				holder.tvPaid.setText(String.format("%s",
						unpayRecords.get(i).getTotal().
								subtract(unpayRecords.get(i).getShould()).setScale(2,
								BigDecimal.ROUND_HALF_UP)));
				holder.tvUnpay.setText(String.format("%s", unpayRecords.get(i)
						.getShould().setScale(2, BigDecimal.ROUND_HALF_UP)));
				holder.tvPlate.setText(unpayRecords.get(i).getPlate());

				// In any non-zero showType the park name row and the parking space footer are
				// hidden.
				if (showType == 0)
				{
					holder.llRow.setVisibility(View.VISIBLE);
					holder.llFooter.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.llRow.setVisibility(View.GONE);
					holder.llFooter.setVisibility(View.GONE);
				}

				// The view-car entry appears when either the plate URL or the panorama URL is
				// non-empty.
				if ((unpayRecords.get(i).getPlateURL() != null && !unpayRecords
						.get(i).getPlateURL().equals(""))
						|| (unpayRecords.get(i).getPanoramaURL() != null && !unpayRecords
								.get(i).getPanoramaURL().equals("")))
				{
					holder.vCheckCar.setVisibility(View.VISIBLE);
					holder.rlCheckCar.setVisibility(View.VISIBLE);
					holder.rlCheckCar.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// The record is read from the row's tag, set below, so each click
							// resolves to its own row's record.
							final UnpayRecord unpayRecord = (UnpayRecord) view
									.getTag();
							if (unpayRecord != null)
							{
								Intent intent = new Intent(
										OrderUnPayActivity.this,
										CarViewActivity.class);
								// With a plate image, imgUrls becomes "plateURL,panoramaURL";
								// otherwise it is just the panorama URL.
								if (unpayRecord.getPlateURL() != null
										&& !unpayRecord.getPlateURL().equals(""))
									intent.putExtra(
											"imgUrls",
											unpayRecord.getPlateURL()
													+ ","
													+ unpayRecord
															.getPanoramaURL());
								else
									intent.putExtra("imgUrls",
											unpayRecord.getPanoramaURL());

								intent.putExtra("plate", unpayRecord.getPlate());
								intent.putExtra("isRoadside", 1);
								intent.putExtra("parkID", unpayRecord.getParkID());
								intent.putExtra("parkingSpaceCode", unpayRecord.getParkingSpaceCode());
								intent.putExtra("recordTime", unpayRecord.getStartTime());
								startActivity(intent);
							}
						}
					});
					holder.rlCheckCar.setTag(unpayRecords.get(i));

				}
				else
				{
					holder.vCheckCar.setVisibility(View.GONE);
					holder.rlCheckCar.setVisibility(View.GONE);
				}

				ll_unpay.addView(view);
			}
		}
	}

	/**
	 * Only the pay button starts work; every other click falls through to default.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_right_button:
				// The WeChat install check only applies when payType is 2; isWxAvailable returns
				// true for the other channels.
				if (!isWxAvailable())
				{
					showToast("请先安装微信或者更换支付方式");
					break;
				}
				submitPay(view);
				break;

			default:
				break;
		}
	}

	private boolean isWxAvailable()
	{
		if (payType == 2)
		{
			return PelraraApplication.isWeixinAvailable(this);
		}
		return true;
	}

	private void submitPay(View view)
	{
		// 设置停车记录
		unpayFee.setRecordID(recordIDs);
		requestPay();
	}

	/**
	 * 请求支付接口
	 */
	private void requestPay()
	{
		// The button stays disabled while a request is in flight. The error and finish callbacks
		// re-enable it, and so does handlePayResult on failure.
		if (unpayFee != null)
		{
			unpayFee.setPayType(payType);

			// 设置按钮不可用
			tv_right_button.setClickable(false);
			tv_right_button.setEnabled(false);

			final Map<String, String> map = new HashMap<String, String>();

			// First submission: POST the user and record IDs to create an order. The result goes
			// to handlePayResult, which stores the returned order.
			if (!orderCreated)
			{
				map.put("userID",
						Integer.toString(UserConfig.getUserId()));

				map.put("recordID", unpayFee.getRecordID());
				map.put("payType",
						String.valueOf(unpayFee.getPayType()));
					

				loadingDialog.show(getResources().getString(R.string.pd_query));
				NetUtil.sendRequest(this, NetUtil.METHOD_POST,
						ApiUrls.getAddRoadsideUnpayOrderUrl(), map,
						new NetUtil.ResultCallback()
						{
							@Override
							public void onResult(ResultInfo result)
							{
								loadingDialog.hide();
								handlePayResult(result);
							}
						}, new NetUtil.ErrorCallback()
						{
							@Override
							public void onError(String errorMsg){
								loadingDialog.hide();
								tv_right_button.setClickable(true);
								tv_right_button.setEnabled(true);
								showToast(errorMsg);
							}
						}, new RequestFinishListener()
						{
							@Override
							public void onFinish(){
								loadingDialog.hide();
								tv_right_button.setClickable(true);
								tv_right_button.setEnabled(true);
							}
						});

			}

			else
			{
				// Later submissions: GET the change-payment endpoint for the held order, adding
				// the device IP and the orderCode when an order is present.
				map.put("userID",
						Integer.toString(UserConfig.getUserId()));
				map.put("payType",
						String.valueOf(unpayFee.getPayType()));
				map.put("spbill_create_ip", PelraraApplication.getLocalIp());
				
				if(order!= null)
				{
					map.put("orderCode", ""+order.getOrderCode());
				}

				loadingDialog.show(getResources().getString(R.string.pd_query));
				NetUtil.sendGetRequest(this, ApiUrls.getChangePayMentUrl(),map,
						new NetUtil.ResultCallback()
						{
							@Override
							public void onResult(ResultInfo result)
							{
								loadingDialog.hide();
								handlePayResult(result);
							}
						}, new NetUtil.ErrorCallback()
						{
							@Override
							public void onError(String errorMsg){
								loadingDialog.hide();
								tv_right_button.setClickable(true);
								tv_right_button.setEnabled(true);
								showToast(errorMsg);
							}
						}, new RequestFinishListener()
						{
							@Override
							public void onFinish(){
								loadingDialog.hide();
								tv_right_button.setClickable(true);
								tv_right_button.setEnabled(true);
							}
						});

			}
		}
	}

	/**
	 * A successful result carries either an order, which is stored and paid through the SDK, or
	 * finishPay equal to 1, which launches no SDK and moves to the order detail screen after three
	 * seconds. A null or unsuccessful result re-enables the button and shows the server message.
	 */
	private void handlePayResult(ResultInfo resultInfo)
	{
		if (resultInfo != null && resultInfo.isSuccess())
		{
			// 没有创建order且结果已经返回
			if (resultInfo.getData().containsKey("order")
					&& resultInfo.getData().get("order") != null)
			{
				orderCreated = true;
				// Later change-payment requests and every delayed move to the order detail screen
				// read the plate and orderCode from this stored order.
				order = (OrderBO) resultInfo.getData().get("order");
				pay(order);
			}

			// 已经创建order且结果已经返回
			else if (resultInfo.getData().containsKey("finishPay")
					&& (Integer) resultInfo.getData().get("finishPay") == 1)
			{
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);

				loadingDialog.show("即将转入账单详情...");
				// After 3000 ms the dialog is hidden, the order detail screen opens in showType 2
				// and this activity finishes.
				finishHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (loadingDialog != null)
						{
							loadingDialog.hide();
						}
						Intent intent = new Intent(OrderUnPayActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("showType", 2);
						intent.putExtra("plate", order.getPlate());
						intent.putExtra("orderCode", order.getOrderCode());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}, 3000);
			}
		}

		else
		{
			tv_right_button.setEnabled(true);
			tv_right_button.setClickable(true);
			// Falls back to a generic failure text when the result or its message is null or
			// empty.
			showToast((resultInfo == null || resultInfo.getMessage() == null || resultInfo
					.getMessage().isEmpty()) ? "支付失败!"
					: resultInfo.getMessage());
		}
	}

	public void pay(final OrderBO orderBO)
	{
		// Each branch first checks the channel's payload against getPaySign with the same embedded
		// key string. On a mismatch a toast shows and no SDK call is made.
		if (payType == PAY_TYPE_ALIPAY)
		{
			if (SignVerifier.verify(orderBO.getAlipayString(),
					orderBO.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				try
				{
					// 完整的符合支付宝参数规范的订单信息
					new Thread(){
						@Override
						public void run() {
							PayTask alipay = new PayTask(OrderUnPayActivity.this);
							String result = alipay.pay(orderBO.getAlipayString());
							Message msg = new Message();
							msg.what = PAY_TYPE_ALIPAY;
							msg.obj = result;
							payHandler.sendMessage(msg);
						}
					}.start();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					showToast(getResources().getString(
							R.string.remote_call_failed));
				}
			}
			else
			{
				showToast("验签错误");
			}
		}
		else if (payType == 2)
		{
			// Proceeds when errCode is null, empty or SUCCESS in any case; any other code shows a
			// retry message and nothing is sent.
			if (orderBO.getErrCode() == null
					|| "".equalsIgnoreCase(orderBO.getErrCode())
					|| orderBO.getErrCode().equalsIgnoreCase("SUCCESS"))
			{
				if (SignVerifier.verify(orderBO.getPrepay_id(),
						orderBO.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
				{
					try
					{
                        Log.e(TAG, "Prepay_id = "+orderBO.getPrepay_id());
						// If buildPayReq returns null, nothing is sent to WeChat and no dialog is
						// shown.
						PayReq req = PayRequestBuilder.buildPayReq(orderBO.getWxPayData());
						if (req != null)
						{
							// 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
							wxApi.registerApp(orderBO.getWxPayData().getAppID());
							wxApi.sendReq(req);
							// This dialog stays up until the broadcast receiver or onRestart hides
							// it.
							wxPayDialog.show("微信支付转入中...", false);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						showToast(getResources().getString(
								R.string.remote_call_failed));
					}
				}
				else
				{
					showToast("验签错误");
				}
			}
			else
			{
			 showToast("支付失败，请您重试或者更换支付方式");
			}
		}
		
		else if (payType == 6)
		{
			if (SignVerifier.verify(orderBO.getBestPayString(),
					orderBO.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				bestPayTask.pay(orderBO.getBestPayString() );
			}
			else
			{
				showToast("验签错误");
			}
		}
	}

	/**
	 * 支付宝支付结果处理Handler
	 */
	private Handler payHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// loadingDialog is null once onDestroy has run, so a payment result after that is dropped.
			if (loadingDialog == null)
			{
				return;
			}
			switch (msg.what)
			{
				case PAY_TYPE_ALIPAY:
					// AlipayResult parses the raw string. Only status "9000" marks the button
					// complete, but the move to order detail below happens for any status.
					AlipayResult result = new AlipayResult((String) msg.obj);
					if (result.getResultStatus().equals("9000"))
					{
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
					}
					loadingDialog.show("即将转入账单详情...", false);
					// Same three-second delay before opening the order detail screen and
					// finishing.
					finishHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (loadingDialog != null)
							{
								loadingDialog.hide();
							}
							Intent intent = new Intent(OrderUnPayActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("showType", 2);
							intent.putExtra("plate", order.getPlate());
							intent.putExtra("orderCode", order.getOrderCode());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					}, 3000);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Listens for the WeChat finish broadcast. It is registered in onCreate and unregistered in
	 * onDestroy, and that pairing must be kept.
	 */
	private void registerWxPayReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
		wxPayReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Log.i(TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals(
						"cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH"))
				{
					// 0 marks the payment complete; a missing extra reads as -1. Either way the
					// dialog is hidden.
					int result = intent.getIntExtra(
							"result", -1);
					wxPayDialog.hide();
					if (result == 0)
					{
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
					}
					// Navigation needs a held order. This path also adds CLEAR_TOP, unlike the
					// other delayed navigations.
					if (order != null)
					{
						loadingDialog.show("即将转入账单详情...", false);
						finishHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (loadingDialog != null)
								{
									loadingDialog.hide();
								}
								Intent intent = new Intent(
										OrderUnPayActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("showType", 2);
								intent.putExtra("plate", order.getPlate());
								intent.putExtra("orderCode", order
										.getOrderCode());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						}, 3000);
					}
				}
			}
		};
		registerReceiver(wxPayReceiver, filter);
	}

	private void unregisterWxPayReceiver()
	{
		unregisterReceiver(wxPayReceiver);
	}

	@Override
	public void onDestroy()
	{
		// Dialogs are dismissed to avoid leaking windows. Nulling loadingDialog is what
		// payHandler's early return and the delayed runnables' null checks test.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (wxPayDialog != null)
		{
			wxPayDialog.dismiss();
			wxPayDialog = null;
		}
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Pairs with the registration in onCreate; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterWxPayReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Umeng page timing: onPageEnd is called before onPause here, and onPageStart after
		// onResume below, so the two stay paired.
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
	protected void onRestart()
	{
		super.onRestart();
		// Returning to the screen while the WeChat dialog still shows means no finish broadcast
		// arrived. The dialog is hidden and, for WeChat, the button is re-enabled. A retry then
		// goes through the change-payment request because orderCreated is true.
		if (orderCreated && wxPayDialog != null && wxPayDialog.isShowing())
		{
			wxPayDialog.hide();
			if (order != null && payType == 2)
			{
				showToast("请重新支付");
				tv_right_button.setEnabled(true);
				tv_right_button.setClickable(true);
			}
		}
	}

	/**
	 * onActivityResult 获取支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_OK only marks the button complete; any result with this request code still moves
		// to order detail after three seconds, reading the stored order's plate and orderCode.
		if (requestCode == REQUEST_CODE_PAY)
		{
			if(resultCode==Activity.RESULT_OK){
                tv_right_button.setText("支付完成");
                tv_right_button.setEnabled(false);
                tv_right_button.setClickable(false);
			}
            loadingDialog.show("即将转入账单详情...", false);
			finishHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (loadingDialog != null)
					{
						loadingDialog.hide();
					}
					Intent intent = new Intent(OrderUnPayActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("showType", 2);
					intent.putExtra("plate", order.getPlate());
					intent.putExtra("orderCode", order.getOrderCode());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}, 3000);
		}
	}
}
