/*
 * Shows one parking-space bill, lets the user pay it through the Alipay, WeChat or BestPay SDK,
 * and keeps the display current. onCreate binds the views, reads a bill or an order code from the
 * intent and registers a receiver. loadOrderDetail fetches the bill and hands it to showBillDetail
 * and showRentInfo; these set visibility, money and time texts and may start one of two countdown
 * threads. The pay button asks the server for a payment order in requestPayOrder and hands it to
 * pay, which checks its signature before calling the chosen SDK. Completion arrives through a
 * broadcast, payResultHandler or onActivityResult, and each of these reloads the bill 3000 ms
 * later; bill, remainingSeconds, countingDown, supplementMode and payType are shared across these
 * callbacks and threads.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtraInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceRentMsg;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.AlipayResult;
import cn.com.pelrara.zhengzhoupark.park.PopuGroupAdapter;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkingSpaceOrderDetailActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = ParkingSpaceOrderDetailActivity.class.getSimpleName();
	/**
	 * onActivityResult reacts only to this request code: it marks the bill paid on RESULT_OK and
	 * reloads it either way.
	 */
	private static final int REQUEST_CODE_PAY = 1000;
	/**
	 * These values are sent to the server as payType in requestPayOrder and select the branch in
	 * pay. BestPay has no constant and uses the literal 6, both in its check box listener and in
	 * pay.
	 */
	private static final int PAY_TYPE_ALIPAY = 1;
	private static final int PAY_TYPE_WECHAT = 2;
	@Bind(R.id.ll_park_name)
	LinearLayout ll_park_name;
	@Bind(R.id.ll_park_space_code)
	LinearLayout ll_park_space_code;
	@Bind(R.id.orderDetail)
	RelativeLayout orderDetail;
	@Bind(R.id.tvOrderCode)
	TextView tvOrderCode;
	@Bind(R.id.tvOrderTime)
	TextView tvOrderTime;
	@Bind(R.id.tvAmount)
	TextView tvAmount;
	@Bind(R.id.tvAmountPayable)
	TextView tvAmountPayable;
	@Bind(R.id.tvOrderStatus)
	TextView tvOrderStatus;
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
	@Bind(R.id.lly_payorder_payStyle)
	LinearLayout llyAllPay;

	@Bind(R.id.rl_aliPay)
	RelativeLayout rl_aliPay;
	@Bind(R.id.rl_wx)
	RelativeLayout rl_wx;

	@Bind(R.id.bill_out_time_layout)
	LinearLayout lly_bill_out_time_layout;

	@Bind(R.id.tvAmoutValidTime)
	TextView billGoOutText;

	@Bind(R.id.cb_wx)
	CheckBox weiXinZhifuCheck;
	@Bind(R.id.cb_zfb)
	CheckBox zhiFuBaoCheck;

	@Bind(R.id.ll_split)
	LinearLayout ll_split;

	@Bind(R.id.ib_bill_help)
	ImageButton ib_bill_help;


	@Bind(R.id.ll_overtimes)
	LinearLayout ll_overtimes;
	@Bind(R.id.tv_overtimes)
	TextView tv_overtimes;
	@Bind(R.id.ll_overtime_price)
	LinearLayout ll_overtime_price;
	@Bind(R.id.tv_overtime_price)
	TextView tv_overtime_price;

	@Bind(R.id.ll_long_rent_start)
	LinearLayout ll_long_rent_start;
	@Bind(R.id.ll_long_rent_end)
	LinearLayout ll_long_rent_end;
	@Bind(R.id.ll_space_rent_time)
	LinearLayout ll_space_rent_time;
	@Bind(R.id.tvLongRentEndTime)
	TextView tvLongRentEndTime;
	@Bind(R.id.tvLongRentStartTime)
	TextView tvLongRentStartTime;


	@Bind(R.id.ll_parking_time)
	LinearLayout ll_parking_time;
	@Bind(R.id.ll_in_time)
	LinearLayout ll_in_time;
	@Bind(R.id.ll_yuyue_time)
	LinearLayout ll_yuyue_time;


	@Bind(R.id.tv_time)
	TextView tv_time;

	@Bind(R.id.order_pay_bottom)
	LinearLayout bottomLayout;
	@Bind(R.id.tv_right_button)
	TextView tv_right_button;


	/**
	 * Installed in initViews as the title bar's right-button handler; it cancels the displayed
	 * bill by its code.
	 */
	View.OnClickListener cancelBillListener;
	private AppBillExtraInfo billExtra;

	@Bind(R.id.tv_money)
	TextView tv_money;
	/**
	 * The list and the popup are built once, on the first call to showOperationPopup, and reused
	 * after that.
	 */
	private ListView popupListView;
	private ArrayList<AppAuthPopupBO> popupItems;
	private PopupWindow operationPopupWindow;
	/**
	 * These are the IDs stored in popupItems and matched in the popup's item click switch.
	 */
	private static final int POPUP_ID_DELETE = 1;
	private static final int POPUP_ID_HELP = 2;


	/**
	 * The bill on screen. Every reload that returns a bill replaces it. The receiver, the delayed
	 * refreshes, the pay button and the popup actions all read its code, status and ids.
	 */
	private AppBill bill;
	@Bind(R.id.v_yizhifu)
	View v_yizhifu;
	@Bind(R.id.cb_yzf)
	CheckBox cb_yzf;
	@Bind(R.id.ll_pay_info)
	LinearLayout ll_pay_info;
	@Bind(R.id.tv_other_info)
	TextView tv_other_info;
	@Bind(R.id.rl_yzf)
	RelativeLayout rl_yzf;


	private BroadcastReceiver payResultReceiver;
	private CustomProgressDialog queryProgressDialog;
	private CustomProgressDialog wxPayProgressDialog;//微信支付窗口
	private CustomProgressDialog submitProgressDialog;
	private PaymentTask bestPayTask; //翼支付调用的类
	/**
	 * Written on the main thread by showBillDetail and decremented once a second by
	 * BillCountdownTask on its own thread. It goes negative once the leave-by time has passed.
	 */
	private long remainingSeconds; //支付倒计时剩余的时间，单位秒
	private Thread countdownThread;
	private int showType = 0;//0为通过Intent传入账单，1为通过订单号查询
	//create a IWXAPI instance
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity, the main thread. Message 0, sent when the reservation countdown expires, finishes
	 * the activity; the 3000 ms delayed reloads are also posted here.
	 */
	private Handler mainHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					finish();
					break;
			}
		}

		;
	};

	/**
	 * Defaults to Alipay. Whenever updatePayTypeChecks checks a box, the box's listener overwrites
	 * this value.
	 */
	private int payType = PAY_TYPE_ALIPAY;
	/**
	 * Set to 1 only by showOvertimeSupplement and showFreeTimeExpired, and nothing here resets it
	 * to 0. While it is 1, the pay button calls queryOrderByPlate instead of requestPayOrder.
	 */
	private int supplementMode = 0;//0表示正常支付，1表示超时后的补缴

	/**
	 * Order matters here. Views must be bound before initViews touches them, and initViews must
	 * create the progress dialogs before loadIntentData starts a request that shows one. The
	 * receiver registered last is unregistered in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_space_detail_bill_activity);
		ButterKnife.bind(this);

		initViews();
		loadIntentData();
		registerBroadcastReceiver();
	}

	private void initViews()
	{
		setTitleText("账单详情");
		initBackButton();

		// Cancelling acts only once a bill is loaded. The button starts hidden, and showBillDetail
		// reveals it for status 0 or 1.
		cancelBillListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (bill != null)
					cancelOrder(bill.getAppBillCode());
			}
		};
		setRightButton("取消账单", cancelBillListener);
		setRightButtonVisibility(View.GONE);

		// All three start unchecked, so the first setChecked(true) in updatePayTypeChecks really
		// changes state, fires its listener and so sets payType.
		zhiFuBaoCheck.setChecked(false);
		weiXinZhifuCheck.setChecked(false);
		cb_yzf.setChecked(false);

		// The three listeners make the boxes behave like one radio group. Checking a box unchecks
		// the other two and records its pay type, and unchecking the only checked box checks it
		// again, so once one is checked one always stays checked. The programmatic unchecks fire
		// the other listeners with false, but those listeners see a box still checked and do
		// nothing.
		zhiFuBaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					weiXinZhifuCheck.setChecked(false);
					cb_yzf.setChecked(false);
					payType = PAY_TYPE_ALIPAY;
				} else
				{
					if (!weiXinZhifuCheck.isChecked() && !cb_yzf.isChecked() && !isChecked)
						zhiFuBaoCheck.setChecked(true);
				}
			}
		});
		weiXinZhifuCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					zhiFuBaoCheck.setChecked(false);
					cb_yzf.setChecked(false);
					payType = PAY_TYPE_WECHAT;
				} else
				{
					if (!zhiFuBaoCheck.isChecked() && !cb_yzf.isChecked() && !isChecked)
						weiXinZhifuCheck.setChecked(true);
				}
			}
		});
		//添加翼支付的checkbox的选值
		cb_yzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					weiXinZhifuCheck.setChecked(false);
					zhiFuBaoCheck.setChecked(false);
					// 6 is the BestPay type that pay's third branch tests for.
					payType = 6;
				} else
				{
					if (!weiXinZhifuCheck.isChecked() && !zhiFuBaoCheck.isChecked() && !isChecked)
						cb_yzf.setChecked(true);
				}
			}
		});

		tv_right_button.setOnClickListener(this);
		ib_bill_help.setOnClickListener(this);

		// Not cancelable, so only the WeChat result broadcast or onRestart hides it.
		queryProgressDialog = new CustomProgressDialog(this);
		wxPayProgressDialog = new CustomProgressDialog(this);
		wxPayProgressDialog.setCancelable(false);

		// Payment controls and the help button stay hidden until showBillDetail decides from the
		// bill's status.
		bottomLayout.setVisibility(View.GONE);
		ib_bill_help.setVisibility(View.GONE);

		submitProgressDialog = new CustomProgressDialog(this);
		submitProgressDialog.setCancelable(false);
		//初始化翼支付
		bestPayTask = new PaymentTask(this);
	}

	private void loadIntentData()
	{
		// showType 0 expects a serialized AppBill under "bill", and showType 1 expects an
		// "orderCode" string; any other value loads nothing.
		showType = getIntent().getIntExtra("showType", 0);
		// Details stay invisible until a bill is shown. For showType 0 they become visible at the
		// end of that branch; otherwise only a successful loadOrderDetail shows them. A null or
		// empty order code leaves the page blank.
		orderDetail.setVisibility(View.INVISIBLE);
		Bundle bundle = getIntent().getExtras();
		if (showType == 0)
		{
			if (bundle != null && bundle.getSerializable("bill") != null)
			{
				bill = (AppBill) bundle.getSerializable("bill");
				//未传入预约信息时重新查询账单
				RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) getIntent().getSerializableExtra("reservation");
				// Without the reservation extra, only the code of the passed bill is used, and the
				// bill is fetched again together with its reservation. With the extra, both are
				// shown at once without any request.
				if (rentableParkingSpace == null)
					loadOrderDetail(bill.getAppBillCode());
				else
				{
					updatePayTypeChecks(bill);
					showBillDetail(bill);
					showRentInfo(rentableParkingSpace);
				}
			} else
			{
				bottomLayout.setVisibility(View.GONE);
			}
			orderDetail.setVisibility(View.VISIBLE);
		} else if (showType == 1)
		{
			String orderCode = getIntent().getStringExtra("orderCode");
			if (orderCode != null && !"".equalsIgnoreCase(orderCode))
			{
				loadOrderDetail(orderCode);
			}
		}
		// Both menu entries are built up front, and the popup lists them in this order, with
		// delete first.
		popupItems = new ArrayList<AppAuthPopupBO>();
		AppAuthPopupBO item = new AppAuthPopupBO();
		item.setDisplay("删除账单");
		item.setResID(R.drawable.bill_delete);
		item.setID(POPUP_ID_DELETE);
		popupItems.add(item);

		item = new AppAuthPopupBO();
		item.setDisplay("我要求助");
		item.setResID(R.drawable.bill_help);
		item.setID(POPUP_ID_HELP);
		popupItems.add(item);

	}

	/**
	 * Listens for the WeChat pay result, a refreshed bill, finished parking-space or reservation
	 * messages, and a cancelled reservation. The receiver runs on the main thread, so its branches
	 * update views directly.
	 */
	private void registerBroadcastReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");

		payResultReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent != null && intent.getAction() != null)
				{
					Log.i(TAG, "onReceive" + intent.getAction());
					if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH"))
					{
						// result defaults to -1 when the extra is absent, so a missing value shows
						// the same retry toast as a failure. 0 marks the bill paid; any other
						// value only refreshes.
						int result = intent.getIntExtra("result", -1);
						wxPayProgressDialog.hide();
						if (result == 0)
						{
							tv_right_button.setText("支付完成");
							tv_right_button.setEnabled(false);
							tv_right_button.setClickable(false);
							setRightButtonVisibility(View.GONE);
						} else if (result == -1)
						{
							showToast("请登录微信后重试或者选择其他支付方式" + result);
						}
						// Whatever the result code, the bill is reloaded 3000 ms later with the
						// progress dialog shown meanwhile. loadOrderDetail still drops the reload
						// if this screen is no longer on top.
						queryProgressDialog.show("正在刷新账单...", false);
						mainHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (queryProgressDialog != null)
									queryProgressDialog.hide();
								loadOrderDetail(bill.getAppBillCode());
							}
						}, 3000);
					} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH"))
					{
						queryProgressDialog.hide();
						ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
						if (resultInfo != null && resultInfo.isSuccess())
						{
							AppBill refreshedBill = (AppBill) resultInfo.getData().get("bill");
							// Only a bill with the same AppBillID replaces the current one, so
							// broadcasts about other bills are ignored. This path does not call
							// updatePayTypeChecks.
							if (refreshedBill != null && bill != null && refreshedBill.getAppBillID() == bill.getAppBillID())
							{
								bill = refreshedBill;
								showBillDetail(bill);
								if (resultInfo.getData().get("reservation") != null)
								{
									RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) resultInfo.getData().get("reservation");
									showRentInfo(rentableParkingSpace);
								}
							}
						}
					} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG") ||
							intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG"))
					{
						if (bill != null)
							loadOrderDetail(bill.getAppBillCode());
					} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG"))
					{
						AppParkingSpaceRentMsg rentMsg = (AppParkingSpaceRentMsg) intent.getSerializableExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG");
						// rentId is 0 until showRentInfo runs. The page closes only while the bill
						// is in status 0 or 1, so a cancellation for a bill in any other status
						// leaves it open.
						if (rentMsg != null && rentMsg.getRentID() == rentId && (bill != null && (bill.getStatus() == 0 || bill.getStatus() == 1)))
						{
							finish();
						}
					}
				}
			}
		};
		registerReceiver(payResultReceiver, filter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_right_button:
				if (!isPayEnvironmentReady())
				{
					showToast("请先安装微信或者更换支付方式");
					return;
				} else
				{
					// The button is disabled before the request so repeated taps cannot send a
					// second order. The result, error and finish callbacks of each request enable
					// it again.
					tv_right_button.setClickable(false);
					tv_right_button.setEnabled(false);
					if (supplementMode == 0)
					{
						requestPayOrder(payType);
					} else
					{
						//补缴，需要通过车牌号重新查询账单。
						queryOrderByPlate();
					}
				}
				break;
			case R.id.ib_bill_help:
				onHelpClicked(v);
				break;
		}
	}

	/**
	 * Only WeChat needs a check for an installed client here; Alipay and BestPay always count as
	 * ready.
	 */
	private boolean isPayEnvironmentReady()
	{
		if (payType == PAY_TYPE_WECHAT && !PelraraApplication.isWeixinAvailable(this))
		{
			return false;
		}
		return true;
	}

	private void unregisterBroadcastReceiver()
	{
		unregisterReceiver(payResultReceiver);
	}

	@Override
	protected void onDestroy()
	{
		if (queryProgressDialog != null)
		{
			queryProgressDialog.dismiss();
			queryProgressDialog = null;
		}
		if (wxPayProgressDialog != null)
		{
			wxPayProgressDialog.dismiss();
			wxPayProgressDialog = null;
		}

		if (submitProgressDialog != null)
		{
			submitProgressDialog.dismiss();
		}

		unregisterBroadcastReceiver();
		// Clearing countingDown ends BillCountdownTask's loop within about one second. The
		// reservation thread is interrupted instead, which breaks its sleep and ends it without
		// sending the finish message.
		if (countingDown)
		{
			countingDown = false;
		}
		if (reservationCountdownThread != null)
		{
			reservationCountdownThread.interrupt();
			reservationCountdownThread = null;
		}
		super.onDestroy();
	}

	private Thread reservationCountdownThread;

	@Override
	protected void onPause()
	{
		// The page-end call pairs with the page-start call in onResume, both using TAG as the page
		// name for the analytics agent.
		MobclickAgent.onPageEnd(TAG); //统计页面
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onRestart()
	{
		super.onRestart();
		// If the WeChat dialog is still showing when the user returns, no result broadcast has
		// arrived. The dialog is hidden and the pay button enabled again so the user can retry.
		if (wxPayProgressDialog != null && wxPayProgressDialog.isShowing())
		{
			wxPayProgressDialog.hide();
			if (bill != null && payType == PAY_TYPE_WECHAT)
			{
				showToast("请重新支付");
				tv_right_button.setEnabled(true);
				tv_right_button.setClickable(true);
			}
		}
	}

	private void updatePayTypeChecks(AppBill bill)
	{
		// A value of 0 enables Alipay and WeChat. A negative value disables both and the pay
		// button. A positive value is read as flags: bit 0 for Alipay, bit 1 for WeChat, bit 5 for
		// BestPay. For example, 35 (binary 100011) enables all three, 2 enables only WeChat, and
		// 32 enables only BestPay.
		int PayType = bill.getSupportPayType();
		// With 0, the BestPay row keeps whatever visibility and enabled state it already had.
		if (PayType == 0)
		{
			weiXinZhifuCheck.setEnabled(true);
			zhiFuBaoCheck.setEnabled(true);
		} else if (PayType < 0)
		{
			weiXinZhifuCheck.setEnabled(false);
			zhiFuBaoCheck.setEnabled(false);
			tv_right_button.setEnabled(false);
		} else
		{
			if ((PayType & 1) == 1)
			{
				zhiFuBaoCheck.setEnabled(true);
			} else
			{
				zhiFuBaoCheck.setEnabled(false);
			}
			if ((PayType >> 1 & 1) == 1)
			{
				weiXinZhifuCheck.setEnabled(true);
			} else
			{
				weiXinZhifuCheck.setEnabled(false);
			}

			//此时是翼支付的checkbox是否选中处理
			if ((PayType >> 5 & 1) == 1)
			{
				rl_yzf.setVisibility(View.VISIBLE);
				v_yizhifu.setVisibility(View.VISIBLE);
				cb_yzf.setEnabled(true);
			} else
			{
				rl_yzf.setVisibility(View.GONE);
				v_yizhifu.setVisibility(View.GONE);
				cb_yzf.setEnabled(false);
			}

		}

		// The first enabled box, checked in the order Alipay, WeChat, BestPay, is checked, and its
		// listener sets payType. If none is enabled, the previous choice stays.
		if (zhiFuBaoCheck.isEnabled())
		{
			zhiFuBaoCheck.setChecked(true);
		} else if (weiXinZhifuCheck.isEnabled())
		{
			weiXinZhifuCheck.setChecked(true);
		} else if (cb_yzf.isEnabled())//添加翼支付的选择
		{
			cb_yzf.setChecked(true);
		}

	}


	/**
	 * Sends the user id, the pay type, the local IP and the bill code; on success the returned
	 * OrderBO is passed to pay. The dialog is hidden and the button re-enabled in the result,
	 * error and finish callbacks alike.
	 */
	private void requestPayOrder(int payType)
	{
		this.payType = payType;
		Map<String, String> requestArgs = new HashMap<String, String>();
		requestArgs.put("userID", Integer.toString(UserConfig.getUserId()));
		requestArgs.put("payType", payType + "");
		requestArgs.put("spbill_create_ip", PelraraApplication.getLocalIp());
		requestArgs.put("orderCode", bill.getAppBillCode() + "");

		queryProgressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(ParkingSpaceOrderDetailActivity.this, ApiUrls.getChangePayMentUrl(), requestArgs, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo resultInfo)
			{
				queryProgressDialog.hide();
				tv_right_button.setClickable(true);
				tv_right_button.setEnabled(true);
				if (resultInfo != null && resultInfo.isSuccess())
				{
					OrderBO order = (OrderBO) resultInfo.getData().get("order");
					pay(order);
				} else
				{
					String msg = "支付失败!";
					if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty())
					{
						msg = resultInfo.getMessage();
					}
					showToast(msg);
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String errorMessage)
			{
				queryProgressDialog.hide();
				showToast("网络异常");
				tv_right_button.setClickable(true);
				tv_right_button.setEnabled(true);
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish()
			{
				queryProgressDialog.hide();
				tv_right_button.setClickable(true);
				tv_right_button.setEnabled(true);
			}
		});
	}

	/**
	 * On success the page closes. On failure the toast shows the server's message when it has one,
	 * and a fixed text otherwise.
	 */
	private void cancelOrder(String orderCode)
	{

		Map<String, String> requestArgs = new HashMap<String, String>();
		requestArgs.put("userID", "" + UserConfig.getUserId());
		requestArgs.put("orderCode", orderCode);

		submitProgressDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(ParkingSpaceOrderDetailActivity.this, ApiUrls.getCancelOrderUrl(), requestArgs, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo resultInfo)
			{
				submitProgressDialog.hide();
				if (resultInfo != null && resultInfo.isSuccess())
				{
					showToast("取消账单成功");
					finish();
				} else
				{
					String msg = "取消账单失败!";
					if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty())
					{
						msg = resultInfo.getMessage();
					}
					showToast(msg);
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String errorMessage)
			{
				submitProgressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish()
			{
				submitProgressDialog.hide();
			}
		});
	}

	private void loadOrderDetail(String orderCode)
	{
		// Requests are skipped unless the app is in the foreground and this activity is on top and
		// not finishing. As a result, the delayed and broadcast-triggered reloads do nothing while
		// another screen covers this one.
		if (this == null || !PelraraApplication.isAppInForeground(this) || !PelraraApplication.isTopActivity(this, this.getClass().getName()) || isFinishing())
			return;
		Map<String, String> requestArgs = new HashMap<String, String>();
		requestArgs.put("userID", Integer.toString(UserConfig.getUserId()));
		requestArgs.put("orderCode", orderCode);

		queryProgressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(ParkingSpaceOrderDetailActivity.this, ApiUrls.getBillInfoUrl(), requestArgs, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo resultInfo)
			{
				queryProgressDialog.hide();
				if (resultInfo != null && resultInfo.isSuccess())
				{
					orderDetail.setVisibility(View.VISIBLE);
					// Only the first bill in billList is used. An empty list keeps the current
					// bill but still makes the details panel visible.
					List<AppBill> billList = (List<AppBill>) resultInfo.getData().get("billList");
					if (billList != null && billList.size() > 0)
					{
						bill = billList.get(0);
						updatePayTypeChecks(bill);
						showBillDetail(billList.get(0));
					}
					if (resultInfo.getData().get("reservation") != null)
					{
						RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) resultInfo.getData().get("reservation");
						showRentInfo(rentableParkingSpace);
					}
				} else
				{
					String msg = "获取数据失败!";
					if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty())
					{
						msg = resultInfo.getMessage();
					}
					showToast(msg);
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String errorMessage)
			{
				queryProgressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish()
			{
				queryProgressDialog.hide();
			}
		});
	}

	/**
	 * Runs in supplement mode and looks up the car by the bill's ps1 plate and park id. An
	 * orderList answer opens ParkingSpacePayActivity with the first order and closes this page. A
	 * billList answer redisplays the first bill without refreshing the pay-type boxes. orderList
	 * is checked first when both keys exist.
	 */
	private void queryOrderByPlate()
	{
		Map<String, String> requestArgs = new HashMap<String, String>();
		requestArgs.put("userID", Integer.toString(UserConfig.getUserId()));
		requestArgs.put("plate", bill.getPs1());
		requestArgs.put("parkID", bill.getParkID() + "");

		queryProgressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(ParkingSpaceOrderDetailActivity.this, ApiUrls.getAskOrderUrl(), requestArgs, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo resultInfo)
			{
				queryProgressDialog.hide();
				tv_right_button.setClickable(true);
				tv_right_button.setEnabled(true);
				if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null)
				{
					if (resultInfo.getData().containsKey("orderList"))
					{
						List<OrderBO> orderList = (List<OrderBO>) resultInfo.getData().get("orderList");
						if (orderList != null && orderList.size() > 0)
						{
							OrderBO order = orderList.get(0);
							Intent orderIntent = new Intent(ParkingSpaceOrderDetailActivity.this, ParkingSpacePayActivity.class);
							orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							orderIntent.putExtra("order", order);
							orderIntent.putExtra("type", 0);
							if (resultInfo.getData().get("reservation") != null)
							{
								orderIntent.putExtra("reservation", (RentableParkingSpace) resultInfo.getData().get("reservation"));
							}

							startActivity(orderIntent);
							startActivity(orderIntent);
							finish();
						}
					} else if (resultInfo.getData().containsKey("billList"))
					{
						List<AppBill> billList = (List<AppBill>) resultInfo.getData().get("billList");
						if (billList != null && billList.size() > 0)
						{
							bill = billList.get(0);
							showBillDetail(billList.get(0));
							if (resultInfo.getData().get("reservation") != null)
							{
								RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) resultInfo.getData().get("reservation");
								showRentInfo(rentableParkingSpace);
							}
						}
					}
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String errorMessage)
			{
				queryProgressDialog.hide();
				showToast("网络异常");
				tv_right_button.setClickable(true);
				tv_right_button.setEnabled(true);
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish()
			{
				queryProgressDialog.hide();
				tv_right_button.setClickable(true);
				tv_right_button.setEnabled(true);
			}
		});

	}

	private void showBillDetail(AppBill bill)
	{
		if (bill != null)
		{
			long createTime = bill.getCreateTime().getTime();
			long syncTime = new Date().getTime();
			tv_right_button.setText("支付");
			tv_other_info.setVisibility(View.GONE);
			ll_pay_info.setVisibility(View.VISIBLE);
			billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtraInfo.class);
			tvOrderCode.setText(bill.getAppBillCode());
			tvOrderStatus.setText(OrderBO.ORDER_STATUS_MAP.get(Integer.toString(bill.getStatus())));
			// tvAmountPayable shows the paid amount and tvAmount the total. tv_money is total
			// minus paid minus freeMoney: a total of 20.00 with 5.00 paid and 3 free gives
			// "12.00".
			tvAmountPayable.setText(String.format("%.2f元", bill.getPaid()));
			tvAmount.setText(String.format("%.2f元", bill.getTotal()));
			//无论是待支付还是已支付都需要将补缴的费用呈现出来
			tv_money.setText(String.format("%.2f", bill.getTotal().subtract(bill.getPaid()).doubleValue() - bill.getFreeMoney()));

			tv_plate.setText(DateTimeUtils.normalizeBlankToEmpty(bill.getPs1()));
			tvPark.setText(DateTimeUtils.normalizeBlankToEmpty(bill.getParkName()));
			tvInTime.setText(DateTimeUtils.formatDate(billExtra.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			// parkingTime is in minutes and is converted to milliseconds: 90 becomes 5400000.
			tvParkingTime.setText(DateTimeUtils.formatDuration(bill.getParkingTime() * 60L * 1000));

			// Worked in milliseconds: the valid time, less the notice window, plus creation time
			// minus now, divided down to seconds. Example: a valid time of 900000 with a 5-minute
			// notice, for a bill created 120000 ms ago, gives 900000 − 300000 − 120000 = 480000
			// ms, so 480 s, shown as 8分0秒.
			remainingSeconds = billExtra.getAmountValidTime() - bill.getPaymentNoticeMinute() * 60 * 1000;
			remainingSeconds = (remainingSeconds + createTime - syncTime) / 1000;

			if (billExtra.getOutTime() == null)
			{
				ll_out_time.setVisibility(View.GONE);
			} else
			{
				ll_out_time.setVisibility(View.VISIBLE);
			}
			tv_out_time.setText(DateTimeUtils.formatDate(billExtra.getOutTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			tvOrderTime.setText(DateTimeUtils.formatDate(bill.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));


			// Status 0 and 1 show the pay bar, the method list, the divider and the cancel button;
			// any other status hides them all.
			if (bill.getStatus() == 0 || bill.getStatus() == 1)
			{
				bottomLayout.setVisibility(View.VISIBLE);
				llyAllPay.setVisibility(View.VISIBLE);
				setRightButtonVisibility(View.VISIBLE);
				ll_split.setVisibility(View.VISIBLE);
			} else
			{
				bottomLayout.setVisibility(View.GONE);
				setRightButtonVisibility(View.GONE);
				llyAllPay.setVisibility(View.GONE);
				ll_split.setVisibility(View.GONE);
			}

			// For type 5 bills in status 2, take a 5-minute notice window (300 s). At 120 s
			// remaining, the leave prompt reads 2分0秒. At −100 s the free-time-expired text
			// appears. At −400 s the page switches to supplement mode. Exactly 0 or exactly −300
			// falls into neither branch.
			if (bill.getType() == 5)
			{
				if (bill.getStatus() == 2 && (remainingSeconds > 0 || (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60)))
				{
					billGoOutText.setVisibility(View.VISIBLE);
					if (remainingSeconds > 0)
					{
						int minutes = (int) (remainingSeconds / 60);
						int seconds = (int) (remainingSeconds - minutes * 60);
						billGoOutText.setText("请于" + minutes + "分" + seconds + "秒内离开停车场");
						lly_bill_out_time_layout.setVisibility(View.VISIBLE);
						billGoOutText.setVisibility(View.VISIBLE);
					} else
					{
						//免费时间到显示
						showFreeTimeExpired();
					}
					// The flag keeps a reload from starting a second BillCountdownTask. The
					// running task keeps its old bill object but counts down the shared
					// remainingSeconds that was just recomputed.
					if (!countingDown)
					{
						countingDown = true;
						countdownThread = new Thread(new BillCountdownTask(bill));
						countdownThread.start();
					}
				} else if (bill.getStatus() == 2 && remainingSeconds <= 0 && Math.abs(remainingSeconds) > bill.getPaymentNoticeMinute() * 60)
				{
					//补缴，需要通过车牌号重新查询账单。
					showOvertimeSupplement();
				}
				// Status 3 stops the countdown loop and hides the leave prompt and the cancel
				// button.
				if (bill.getStatus() == 3)
				{
					countingDown = false;
					lly_bill_out_time_layout.setVisibility(View.GONE);
					setRightButtonVisibility(View.GONE);
				}
			}

			if (bill.getType() == 6 || bill.getType() == 12)
			{
				tv_time.setVisibility(View.VISIBLE);
			} else
			{
				tv_time.setVisibility(View.GONE);
			}
			// For status 3 and 4, the help button shows the more icon, and onHelpClicked opens the
			// delete/help popup; other statuses go straight to HelpActivity.
			if (bill.getStatus() == 3 || bill.getStatus() == 4)
			{
				ib_bill_help.setImageResource(R.drawable.park_detail_more);
			} else
			{
				ib_bill_help.setImageResource(R.drawable.help);
			}
			ib_bill_help.setVisibility(View.VISIBLE);
			//代缴账单（payForOtherFlag 为 1）不显示车场和车位信息
			if (bill.getPayForOtherFlag() == 1)
			{
				ll_park_name.setVisibility(View.GONE);
				ll_park_space_code.setVisibility(View.GONE);
			}
		}
	}


	//当前账单对应的租用ID
	private int rentId;

	private void showRentInfo(final RentableParkingSpace rentableParkingSpace)
	{
		if (rentableParkingSpace != null)
		{
			// Recorded even when no countdown starts, so that cancellation broadcasts can be
			// matched to this rent.
			rentId = rentableParkingSpace.getRentID();
			// The payment lock applies only to long-rent (rentType 1) bills of type 6 or 12 that
			// are still in status 0 or 1.
			if (bill != null && (bill.getType() == 6 || bill.getType() == 12) && rentableParkingSpace.getRentType() == 1
					&& (bill.getStatus() == 0 || bill.getStatus() == 1))
			{
				// The deadline is creation time plus longRentPayMinutes, measured against the
				// server's systemTime rather than the device clock. Example: created 10:00:00 with
				// 15 minutes, server time 10:05:00, gives 600000 ms left. A negative result or a
				// missing creation time closes the page.
				tv_time.setVisibility(View.VISIBLE);
				//锁定时间已过则提示并退出该页面
				if (rentableParkingSpace.getCreateTime() == null || rentableParkingSpace.getCreateTime().getTime() + rentableParkingSpace.getLongRentPayMinutes() * 60L * 1000L
						- rentableParkingSpace.getSystemTime().getTime() < 0)
				{
					showToast("车位锁定时间已到，请重新租用");
					finish();
					return;
				}

				// Only one reservation thread is started per activity. Later reloads skip this
				// block, and the thread keeps counting from the values it captured first.
				if (reservationCountdownThread == null)
				{
					reservationCountdownThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								long longRentMsTime = rentableParkingSpace.getCreateTime().getTime() + rentableParkingSpace.getLongRentPayMinutes() * 60L * 1000L;
								long systemDate = rentableParkingSpace.getSystemTime().getTime();
								// The thread counts down its own local copy by 1000 ms per loop
								// and never resynchronises with the server.
								long millisUntilFinished = longRentMsTime - systemDate;
								while (millisUntilFinished > 0)
								{
									// The remaining milliseconds are wrapped in a Date and
									// formatted with the pattern mm:ss.
									String reservationText = "车位已成功锁定，请在" + DateTimeUtils.formatDate(new Date(millisUntilFinished), "mm:ss") + "分钟内完成支付,否则系统将自动取消本次租用。";
									// The spans split the text at the first "在" and the first "分":
									// grey up to and including "在", large red for the time between
									// them, and grey again from "分" onward. The formatted digits
									// contain neither character, so the indices stay valid on
									// every tick.
									int startIndex = reservationText.indexOf("在");
									int endIndex = reservationText.indexOf("分");
									final SpannableString reservationContent = new SpannableString(reservationText);
									TextAppearanceSpan first = new TextAppearanceSpan(ParkingSpaceOrderDetailActivity.this, R.style.textMiddleGREY9);
									reservationContent.setSpan(first, 0, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									TextAppearanceSpan second = new TextAppearanceSpan(ParkingSpaceOrderDetailActivity.this, R.style.textBigRed);
									reservationContent.setSpan(second, startIndex + 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									TextAppearanceSpan third = new TextAppearanceSpan(ParkingSpaceOrderDetailActivity.this, R.style.textMiddleGREY9);
									reservationContent.setSpan(third, endIndex, reservationText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									// The spans are built on this worker thread, but setText is
									// posted to the main thread, since views may only be changed
									// there.
									mainHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											tv_time.setText(reservationContent, TextView.BufferType.SPANNABLE);
										}
									});
									millisUntilFinished -= 1000;
									Thread.sleep(1000);
								}
								// Reaching zero sends message 0, which mainHandler turns into
								// finish(). An interrupt from onDestroy jumps to the catch block
								// and skips this.
								if (millisUntilFinished <= 0)
								{
									Message msg = new Message();
									msg.what = 0;
									mainHandler.sendMessage(msg);
								}
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					});
					reservationCountdownThread.start();
				}
			} else
			{
				tv_time.setVisibility(View.GONE);
			}
			tvPark.setText(rentableParkingSpace.getParkName());
			tvSpaceCode.setText(rentableParkingSpace.getParkingSpaceCode());
			// Short rent prices per unit of minutes, so a fee of 2.00 per 30 minutes shows as
			// "2.00元/30分钟".
			if (rentableParkingSpace.getRentType() == 0)
			{
				tvSpacePrice.setText(String.format("%.2f元/%d分钟", rentableParkingSpace.getUnitFee(), rentableParkingSpace.getUnit()));
				tvSpaceRentTime.setText(DateTimeUtils.formatTimeRange(rentableParkingSpace));
				tvYuYueTime.setText(DateTimeUtils.formatDate(rentableParkingSpace.getCreateTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));

				if (rentableParkingSpace.getOverTimeMinutes() > 0)
				{
					ll_overtimes.setVisibility(View.VISIBLE);
					ll_overtime_price.setVisibility(View.VISIBLE);
					tv_overtimes.setText(DateTimeUtils.formatDuration(rentableParkingSpace.getOverTimeMinutes() * 60L * 1000));
					// The overtime rate is the unit fee times rentOvertimeTimes: 2.00 × 1.5 per 30
					// minutes shows as "3.00元/30分钟".
					tv_overtime_price.setText(String.format("%.2f元/%d分钟", rentableParkingSpace.getUnitFee() * rentableParkingSpace.getRentOvertimeTimes(), rentableParkingSpace.getUnit()));
				} else
				{
					ll_overtimes.setVisibility(View.GONE);
					ll_overtime_price.setVisibility(View.GONE);
				}
				ll_long_rent_start.setVisibility(View.GONE);
				ll_long_rent_end.setVisibility(View.GONE);
			} else if (rentableParkingSpace.getRentType() == 1)
			{
				ll_long_rent_start.setVisibility(View.VISIBLE);
				ll_long_rent_end.setVisibility(View.VISIBLE);
				ll_overtimes.setVisibility(View.GONE);
				ll_overtime_price.setVisibility(View.GONE);
				tvYuYueTime.setVisibility(View.GONE);
				ll_parking_time.setVisibility(View.GONE);
				ll_in_time.setVisibility(View.GONE);
				ll_yuyue_time.setVisibility(View.GONE);
				String timeTypeString = "周";
				// Values 1 to 4 pick week, month, quarter or year; any other value keeps the 周
				// default.
				switch (rentableParkingSpace.getLongRentTimeType())
				{
					case 1:
						timeTypeString = "周";
						break;
					case 2:
						timeTypeString = "月";
						break;
					case 3:
						timeTypeString = "季";
						break;
					case 4:
						timeTypeString = "年";
						break;
				}
				tvSpacePrice.setText(String.format("%.2f元/%s", rentableParkingSpace.getUnitFee(), timeTypeString));
				// Type 1 shows a time-of-day window plus date-only start and end. Otherwise start
				// and end include hour and minute, and the rent-time row is hidden.
				if (rentableParkingSpace.getType() == 1)
				{
					tvSpaceRentTime.setText(DateTimeUtils.formatTimeOfDayRange(rentableParkingSpace.getStartTime(), rentableParkingSpace.getEndTime()));
					tvLongRentStartTime.setText(DateTimeUtils.formatDate(rentableParkingSpace.getCreateTime(), "yyyy-MM-dd"));
					tvLongRentEndTime.setText(DateTimeUtils.formatDate(rentableParkingSpace.getRentEndTime(), "yyyy-MM-dd"));
					ll_space_rent_time.setVisibility(View.VISIBLE);
				} else
				{
					tvLongRentStartTime.setText(DateTimeUtils.formatDate(rentableParkingSpace.getCreateTime(), "yyyy-MM-dd HH:mm"));
					tvLongRentEndTime.setText(DateTimeUtils.formatDate(rentableParkingSpace.getRentEndTime(), "yyyy-MM-dd HH:mm"));
					ll_space_rent_time.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Each branch checks the server's signature over the exact payload handed to its SDK, using
	 * the key string passed to SignVerifier, and shows 验签错误 instead of paying when the check
	 * fails. A payType other than 1, 2 or 6 does nothing.
	 */
	public void pay(OrderBO order)
	{
		if (payType == PAY_TYPE_ALIPAY)
		{
			if (SignVerifier.verify(order.getAlipayString(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				try
				{
					// PayTask.pay blocks until the Alipay flow returns, so it runs on a new
					// thread. Its result string comes back to the main thread as message 1 on
					// payResultHandler.
					new Thread()
					{
						@Override
						public void run()
						{
							PayTask aliPay = new PayTask(ParkingSpaceOrderDetailActivity.this);
							String result = aliPay.pay(order.getAlipayString());
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							payResultHandler.sendMessage(msg);
						}
					}.start();
				} catch (Exception e)
				{
					e.printStackTrace();
					showToast(getResources().getString(R.string.remote_call_failed));
				}
			} else
			{
				showToast("验签错误");
			}
		}
		else if (payType == PAY_TYPE_WECHAT)
		{
			// A non-empty errCode other than SUCCESS (in any letter case) stops before the
			// signature check; a null or empty errCode counts as success.
			if (order.getErrCode()!=null && !"".equalsIgnoreCase(order.getErrCode()) && !order.getErrCode().equalsIgnoreCase("SUCCESS")){
				showToast("支付失败，请您重试或者更换支付方式");
				return;
			}
			if (SignVerifier.verify(order.getPrepay_id(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				try
				{

					Log.e(TAG, "Prepay_id = " + order.getPrepay_id());

					// If buildPayReq returns null, nothing is sent and the progress dialog stays
					// hidden.
					PayReq request = PayRequestBuilder.buildPayReq(order.getWxPayData());
					if (request != null)
					{
						//register to app
						wxApi.registerApp(order.getWxPayData().getAppID());
						//sending request
						wxApi.sendReq(request);
						// This dialog cannot be cancelled; it closes on the WeChat result
						// broadcast or in onRestart.
						wxPayProgressDialog.show("微信支付转入中...", false);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					showToast(getResources().getString(R.string.remote_call_failed));
				}
			} else
			{
				showToast("验签错误");
			}
		} else if (payType == 6)//此时选择的是翼支付
		{
			if (SignVerifier.verify(order.getBestPayString(), order.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				bestPayTask.pay(order.getBestPayString());
			} else
			{
				showToast("验签错误");
			}
		}
	}


	//显示超时缴费的状态
	private void showOvertimeSupplement()
	{
		// Turns the bottom bar into supplement mode. The pay details are swapped for the overtime
		// message, the button is relabelled and enabled, and supplementMode is set so the next tap
		// calls queryOrderByPlate. The leave prompt and the cancel button are hidden.
		bottomLayout.setVisibility(View.VISIBLE);
		tv_right_button.setEnabled(true);
		tv_right_button.setClickable(true);
		tv_right_button.setText("补缴");
		ll_pay_info.setVisibility(View.GONE);
		tv_other_info.setVisibility(View.VISIBLE);
		tv_other_info.setText("已超时，请补缴费用");
		tv_other_info.setTextColor(0xff333333);
		supplementMode = 1;
		billGoOutText.setVisibility(View.GONE);
		lly_bill_out_time_layout.setVisibility(View.GONE);
		setRightButtonVisibility(View.GONE);
	}

	//显示免费时间到后的状态
	private void showFreeTimeExpired()
	{
		// Unlike the supplement state, this hides the bottom bar, so the user has no pay button
		// here even though supplementMode is already 1.
		billGoOutText.setText("免费时间已到,请尽快离场");
		bottomLayout.setVisibility(View.GONE);
		supplementMode = 1;
		billGoOutText.setVisibility(View.VISIBLE);
		lly_bill_out_time_layout.setVisibility(View.VISIBLE);
		setRightButtonVisibility(View.GONE);
	}


	/**
	 * 账单离场倒计时是否在运行
	 */
	private boolean countingDown = false;

	/**
	 * Runs on its own thread. Each loop subtracts one from the shared remainingSeconds, sleeps a
	 * second, and posts the text update to payResultHandler. Once the time is past the notice
	 * window, it sends message 2 and clears countingDown, which ends the loop. Its bill field
	 * hides the activity's and is read only for the notice window.
	 */
	public class BillCountdownTask implements Runnable
	{
		private AppBill bill = null;

		public BillCountdownTask(AppBill bill)
		{
			this.bill = bill;
		}

		@Override
		public void run()
		{
			while (countingDown)
			{
				try
				{
					remainingSeconds = remainingSeconds - 1;
					Thread.sleep(1000);
					payResultHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (remainingSeconds > 0)
							{
								int minutes = (int) (remainingSeconds / 60);
								int seconds = (int) (remainingSeconds - minutes * 60);
								billGoOutText.setText("请于" + minutes + "分" + seconds + "秒内离开停车场");
							} else
							{
								//时间超时了
								if (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60)
								{
									showFreeTimeExpired();
								}
							}
						}
					});
					// With a 5-minute notice window, the loop ends on the tick where
					// remainingSeconds reaches −301.
					if (remainingSeconds <= 0 && Math.abs(remainingSeconds) > bill.getPaymentNoticeMinute() * 60)
					{
						payResultHandler.sendEmptyMessage(2);
						countingDown = false;
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Message 1 carries the Alipay result string from pay's worker thread; message 2 comes from
	 * BillCountdownTask when the notice window has passed.
	 */
	private Handler payResultHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// Any status other than the success code leaves the button as it was, but the
					// bill is still reloaded 3000 ms later.
					AlipayResult alipayResult = new AlipayResult((String) msg.obj);
					String resultStatus = alipayResult.getResultStatus();
					// resultStatus 为“9000”代表支付成功
					if (resultStatus.equals("9000"))
					{
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
						setRightButtonVisibility(View.GONE);
					}
					queryProgressDialog.show("正在刷新账单...", false);
					mainHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (queryProgressDialog != null)
								queryProgressDialog.hide();
							loadOrderDetail(bill.getAppBillCode());
						}
					}, 3000);
					break;
				case 2:
					showOvertimeSupplement();
					break;
			}
		}
	};

	private void onHelpClicked(View view)
	{
		if (bill == null)
		{
			showToast("数据获取异常");
			return;
		}

		// Status 3 and 4 toggle the popup menu; any other status opens HelpActivity with the park,
		// plate and entry time.
		if (bill.getStatus() == 3 || bill.getStatus() == 4)
		{
			showOperationPopup(view);
		} else
		{
			Intent intent = new Intent(ParkingSpaceOrderDetailActivity.this, HelpActivity.class);
			intent.putExtra("parkID", bill.getParkID());
			intent.putExtra("parkName", bill.getParkName());
			intent.putExtra("plate", bill.getPs1());
			// The extra JSON is parsed again here, and the entry time is added only when it
			// parses.
			billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtraInfo.class);
			if (billExtra != null)
				intent.putExtra("billInTime", DateTimeUtils.formatDate(billExtra.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			startActivity(intent);
		}
	}

	private void showOperationPopup(View view)
	{
		// Built once with a fixed size: 152 dp wide, and 45 dp per item plus 8 dp tall, so two
		// items give 98 dp.
		if (operationPopupWindow == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popu_view, null);
			popupListView = (ListView) layout.findViewById(R.id.popu_listview);

			PopuGroupAdapter adapter = new PopuGroupAdapter(this, popupItems);
			popupListView.setAdapter(adapter);
			operationPopupWindow = new PopupWindow(layout, PelraraApplication.dpToPx(152), PelraraApplication.dpToPx(popupItems.size() * 45 + 8));
		}
		if (operationPopupWindow.isShowing())
		{
			operationPopupWindow.dismiss();
		} else
		{
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
				}
			});
			// A background drawable is set because PopupWindow needs one to close on an outside
			// touch on older Android versions.
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			if (popupItems != null && popupItems.size() > 0)
			{
				operationPopupWindow.showAsDropDown(view, (PelraraApplication.getScreenWidth(this) / 24) - 10, 10);
			} else
			{
				showToast("暂没有可用的功能开放");
			}
		}
		// The item listener is replaced on every call and reads bill when an item is tapped, not
		// when the popup was opened.
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int iCurrentSelID = popupItems.get(position).getID();
				switch (iCurrentSelID)
				{
					// Delete asks for confirmation first; deleteBill then checks the status again
					// itself.
					case POPUP_ID_DELETE:
						new AlertDialog.Builder(ParkingSpaceOrderDetailActivity.this, R.style.AlertDialog)
								.setTitle("提示")
								.setMessage("是否确认删除该账单")
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										deleteBill(bill);
										dialog.dismiss();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								}).create().show();
						break;
					case POPUP_ID_HELP:
						Intent intent = new Intent(ParkingSpaceOrderDetailActivity.this, HelpActivity.class);
						intent.putExtra("parkID", bill.getParkID());
						intent.putExtra("parkName", bill.getParkName());
						intent.putExtra("plate", bill.getPs1());
						billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtraInfo.class);
						if (billExtra != null)
							intent.putExtra("billInTime", DateTimeUtils.formatDate(billExtra.getInTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
						startActivity(intent);
						break;
					default:
						showToast("不支持此功能，请检查是否有新版本");
						break;

				}
				operationPopupWindow.dismiss();
			}
		});
	}

	private void deleteBill(AppBill bill)
	{
		// Only status 3 or 4 bills are sent, as a POST with the user id, the offline flag and the
		// bill id; success closes the page.
		if (bill != null && (bill.getStatus() == 3 || bill.getStatus() == 4))
		{
			Map<String, String> requestArgs = new HashMap<String, String>();
			requestArgs.put("userID", Integer.toString(UserConfig.getUserId()));
			requestArgs.put("isOffLineBill", bill.getIsOffLineBill() + "");
			requestArgs.put("appBillID", bill.getAppBillID() + "");

			submitProgressDialog.show("删除中");
			NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getDeleteBillUrl(), requestArgs, new NetUtil.ResultCallback()
			{
				@Override
				public void onResult(ResultInfo resultInfo)
				{
					submitProgressDialog.hide();
					if (resultInfo != null && resultInfo.isSuccess())
					{
						showToast("删除成功");
						finish();
					} else
					{
						String errorStr = "删除失败";
						if (resultInfo != null && resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty())
						{
							errorStr = resultInfo.getMessage();
						}
						showToast(errorStr);
					}
				}
			}, new NetUtil.ErrorCallback()
			{
				@Override
				public void onError(String errorMessage)
				{
					submitProgressDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener()
			{
				@Override
				public void onFinish()
				{
					submitProgressDialog.hide();
					showToast("网络异常");
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_OK marks the button done. Any result for this code reloads the bill after 3000
		// ms.
		if (requestCode == REQUEST_CODE_PAY)
		{
			if (resultCode == RESULT_OK)
			{
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
				setRightButtonVisibility(View.GONE);
			}
			queryProgressDialog.show("正在刷新账单...", false);
			mainHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (queryProgressDialog != null)
						queryProgressDialog.hide();
					loadOrderDetail(bill.getAppBillCode());
				}
			}, 3000);
		}
	}
}
