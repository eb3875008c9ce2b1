/*
 * Screen for paying the rent on a long-term parking space: it shows the fee, the rent period and a
 * payment deadline, keeps exactly one of Alipay, WeChat or Best Pay selected, creates the order on
 * the server and hands it to that payment SDK. onCreate binds views, wires the checkboxes, then
 * takes the LongRentFee from the Intent or queries it, and registers a broadcast receiver. A tap
 * on submit runs onClick, requestPay, handlePayResult and then pay. Each payment outcome
 * (alipayHandler, the WeChat broadcast, onActivityResult) opens the order detail screen after 3
 * seconds. showType separates a first rental (countdown, cancel button) from a renewal.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ErrorCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ListCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ResultCallback;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceRentMsg;
import cn.com.pelrara.zhengzhoupark.bo.LongRentFee;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.AlipayResult;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车位长租 租金支付页面
 * 
 */
public class ParkingSpaceLongPayActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = ParkingSpaceLongPayActivity.class.getSimpleName();
	@Bind(R.id.home_back)ImageButton homeBack;  				
	@Bind(R.id.home_title)TextView homeTitle;					
	@Bind(R.id.home_right_btn)Button homeRightBtn;				
	@Bind(R.id.tv_time)TextView tvTime;							// 支付倒计时
	@Bind(R.id.tv_price)TextView tvPrice;						// 单价
	@Bind(R.id.tv_starttime)TextView tvStarttime;				// 开始时间				
	@Bind(R.id.tv_endtime)TextView tvEndtime;					// 结束时间
	@Bind(R.id.tv_period)TextView tvPeriod;						// 时段
	@Bind(R.id.ll_period)LinearLayout llPeriod;					// 时段行
	@Bind(R.id.tv_money)TextView tv_money;						// 收费
	@Bind(R.id.cb_zfb)CheckBox cbZfb;							// 支付宝
	@Bind(R.id.cb_wx)CheckBox cbWx;								// 微信
	@Bind(R.id.tv_parkspace_code)TextView tv_parkspace_code;	// 车位号
	@Bind(R.id.tv_right_button)TextView tv_right_button;		// 提交支付
	@Bind(R.id.cb_yzf)CheckBox cb_yzf;							// 翼支付
	@Bind(R.id.rl_yzf)RelativeLayout rl_yzf;					// 翼支付选项行
	@Bind(R.id.v_yizhifu)View v_yizhifu;						// 翼支付附属视图
	
	/**
	 * queryDialog covers server calls. wxPayDialog stays up while WeChat handles the payment and
	 * is checked in onRestart. jumpDialog covers cancelling and the 3 second wait before the
	 * detail screen; the last two cannot be cancelled by the user.
	 */
	private CustomProgressDialog queryDialog, wxPayDialog, jumpDialog;
	/**
	 * Kept as a field so the title bar's right button can call cancelReservation.
	 */
	View.OnClickListener cancelListener;
	private int requestType = 0,	// 0-计费信息由Intent传入 其他-查询计费信息
				payMethod = -1,		// 1-支付宝 2-微信 6-翼支付
				rentId = 0,			// 用于取消预约通知
				reservationId;
	private String pendingText = "";
	private PaymentTask bestPayTask;
	private BroadcastReceiver payReceiver = null;
	
	/**
	 * order and hasOrder are set together in handlePayResult once the server returns an order.
	 * From then on requestPay asks to change the payment of this order instead of creating a new
	 * one, and the success paths read this order's plate and code.
	 */
	private OrderBO order;
	private boolean hasOrder = false;
	/**
	 * Shown on screen and later sent by requestPay; it comes either from the Intent or from
	 * queryLongRentFee.
	 */
	private LongRentFee longRentFee;
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);	// 微信支付对象	

	/**
	 * Only one countdown runs: showFeeInfo starts a thread only while this is null, and onDestroy
	 * interrupts it.
	 */
	private Thread countdownThread;
	// 用于处理界面回调、倒计时结束处理
	private Handler uiHandler = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				finish();	
				break;
			}
		};
	};
	
	/**
	 * MSG_FINISH matches case 0 in uiHandler, and MSG_PAY_RESULT matches the what value 1 that the
	 * Alipay thread in pay sends to alipayHandler.
	 */
	private static final int MSG_FINISH = 0,
							 MSG_PAY_RESULT = 1,
							 REQUEST_CODE_PAY = 1000;		// 支付页面返回的请求码
	
	/**
	 * Read from the Intent. At 0, showFeeInfo checks the lock deadline and shows the countdown,
	 * and the fee and order-creation URLs are used. At 1, the cancel button is hidden and the
	 * renewal URLs are used.
	 */
	private int showType = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_space_long_pay_activity);
		// bind must follow setContentView. readIntentData must follow initViews, because
		// showFeeInfo and queryLongRentFee use the checkboxes, listeners and dialogs that
		// initViews sets up.
		ButterKnife.bind(this);
		initViews();
		readIntentData();
		registerPayReceiver();
	}
	
	private void initViews()
	{
		setTitleText("租金支付");
		initBackButton();

		// 右侧按钮默认显示取消预约
		cancelListener = new View.OnClickListener(){ public void onClick(View view) { cancelReservation(reservationId); } };
		setRightButton("取消租用", cancelListener);

		cbZfb.setChecked(false);
		cbWx.setChecked(false);
		cb_yzf.setChecked(false);
		
		// The three listeners keep the choice exclusive: checking a box unchecks the other two and
		// sets payMethod (1 Alipay, 2 WeChat, 6 Best Pay). If unchecking a box leaves neither
		// other box checked, the listener checks it again, so once a choice exists it cannot be
		// cleared. The setChecked(false) calls made here do not re-check anything, because the box
		// just checked is still on.
		cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					cbWx.setChecked(false);
					cb_yzf.setChecked(false);
					payMethod = 1;
				}
				else
				{
					if (!cbWx.isChecked() && !cb_yzf.isChecked() && !isChecked)											
						cbZfb.setChecked(true);					
				}
			}
		});
		
		cbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					cbZfb.setChecked(false);
					cb_yzf.setChecked(false);
					payMethod = 2;
				}
				else
				{
					if (!cbZfb.isChecked() && !cb_yzf.isChecked() && !isChecked)											
						cbWx.setChecked(true);					
				}
			}
		});
		
		cb_yzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					cbWx.setChecked(false);
					cbZfb.setChecked(false);
					payMethod = 6;
				}
				else
				{
					if (!cbWx.isChecked() && !cbZfb.isChecked() && !isChecked)											
						cb_yzf.setChecked(true);					
				}				
			}
		});
    	
       	tv_right_button.setOnClickListener(this);
       	
       	queryDialog = new CustomProgressDialog(this);
		wxPayDialog = new CustomProgressDialog(this);
		wxPayDialog.setCancelable(false);
		jumpDialog = new CustomProgressDialog(this);
		jumpDialog.setCancelable(false);
		
		// Used by pay when payMethod is 6.
		bestPayTask = new PaymentTask(this);
	}
	
	/**
	 * 取消预约
	 */
	private void cancelReservation(int reservationID)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("reservationID", "" + reservationID);
		jumpDialog.show("取消中");
		NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getCancelReservationUrl(), map, new ResultCallback()
		{
			@Override
			public void onResult(ResultInfo result)
			{
				jumpDialog.hide();
				// 成功或失败均提示用户并finish界面
				if(result != null && result.isSuccess())
				{	
					showToast("取消租用成功");
					finish();
				}
				else
				{
					String errMsg = "取消失败";
					// Falls back to the default text when the server message is null or empty.
					if(result!= null && result.getMessage() != null && !result.getMessage().equalsIgnoreCase(""))
						errMsg = result.getMessage();		
					showToast(errMsg);	
					finish();
				}
			}
		}, new ErrorCallback()
		{
			@Override
			public void onError(String errMsg)
			{
				jumpDialog.hide();
				showToast(errMsg);
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish()
			{
				jumpDialog.hide();
			}
		});
	}
	
	/**
	 * 调用接口，返回计费信息
	 */
	private void queryLongRentFee()
	{
		if (UserConfig.isLogin())
		{
			// 查询
			Map<String, String> map = new HashMap<String, String>();
			map.put("userID", Integer.toString(UserConfig.getUserId()));
			map.put("reservationID", Integer.toString(reservationId));
			queryDialog.show(getResources().getString(R.string.pd_query));			
			NetUtil.sendRequestForList(this, NetUtil.METHOD_GET, showType == 0 ? ApiUrls.getLongRentFeeUrl() : ApiUrls.getRenewalUrl(), map, new TypeToken<List<LongRentFee>>()
			{
			}.getType(), new ListCallback()
			{
				@SuppressWarnings("rawtypes")
				@Override
				public <T> void onList(List<T> list, String errMsg)
				{
					queryDialog.hide();
					if (list == null)
					{
						showToast((errMsg == null || errMsg.isEmpty()) ? "查询失败" : errMsg);
					}
					else if (list != null && list.size() > 0)
					{
						// 保存计费信息，供提交支付使用
						longRentFee = (LongRentFee) list.get(0);
						showFeeInfo(longRentFee);
					}
				}
			}, new ErrorCallback()
			{
				@Override
				public void onError(String errMsg)
				{
					queryDialog.hide();
					showToast("网络异常");
				}
			}, new RequestFinishListener()
			{
				@Override
				public void onFinish()
				{
					queryDialog.hide();
				}
			});
		}
		else
		{
			showToast("请先登录，再操作");
		}
	}
	
	// 显示信息
	private void showFeeInfo(LongRentFee fee)
	{
		if (fee != null)
		{
			// The deadline is createTime plus longRentPayMinutes, compared with the server's
			// systemTime rather than the phone clock. For example, created at 10:00:00 with 15
			// minutes and a server time of 10:16:00 gives -60000 ms, so the lock has expired.
			if(showType == 0 &&
				fee.getCreateTime().getTime() + fee.getLongRentPayMinutes() * 60l * 1000l - fee.getSystemTime().getTime() < 0)
			{
				showToast("车位锁定时间已到，请重新租用");
				finish();				
			}
			
			// 设置可用支付方式
			setPayOptions(fee);
			
			// Unit label from longRentTimeType: 1 week, 2 month, 3 quarter, 4 year; any other
			// value keeps 周. For example, unitFee 300 with type 2 shows "300.00" and "300.00元/月".
			String s = "周";
			switch(fee.getLongRentTimeType())
			{
			case 1:
				s = "周";
				break;
			case 2:
				s = "月";
				break;
			case 3:
				s = "季";
				break;
			case 4:
				s = "年";
			}
			tv_money.setText(String.format("%.2f", fee.getUnitFee()));
			tvPrice.setText(String.format("%.2f元/%s", fee.getUnitFee(), s));
			tvStarttime.setText(DateTimeUtils.formatDate(fee.getCreateTime(), "yyyy-MM-dd HH:mm"));
			tvEndtime.setText(DateTimeUtils.formatDate(fee.getRentEndTime(), "yyyy-MM-dd HH:mm"));
			
			// Type 1 shows dates without time plus the time-of-day range row. Other types show
			// full date-times and hide that row.
			if(fee.getType() == 1)
			{
				llPeriod.setVisibility(View.VISIBLE);
				tvPeriod.setVisibility(View.VISIBLE);
				tvStarttime.setText(DateTimeUtils.formatDate(fee.getCreateTime(), "yyyy-MM-dd"));
				tvEndtime.setText(DateTimeUtils.formatDate(fee.getRentEndTime(), "yyyy-MM-dd"));
				tvPeriod.setText(DateTimeUtils.formatTimeOfDayRange(fee.getStartTime(), fee.getEndTime()));
			}
			else
			{
				llPeriod.setVisibility(View.GONE);
				tvPeriod.setVisibility(View.GONE);
			}
			
			// 显示倒计时信息
			if(showType == 0)
			{
				tvTime.setVisibility(View.VISIBLE);
				
				if(countdownThread == null)
				{
					// remainTime is computed once from the server times. It then drops by 1000 on
					// each loop with a 1 second sleep, and is not checked against the clock again.
					// For example, 15 pay minutes with the server 5 min 30 s after creation gives
					// 570000 ms, about 570 ticks. The text is built on this thread but set through
					// uiHandler, since views may only change on the main thread.
					countdownThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								long remainTime = fee.getCreateTime().getTime() + fee.getLongRentPayMinutes() * 60 * 1000L - fee.getSystemTime().getTime(); 
								while(remainTime > 0)
								{
									String comment = "车位已成功锁定，请在" + (DateTimeUtils.formatDate(new Date(remainTime), "mm:ss")
											  + "分钟内完成支付,否则系统将自动取消本次租用。");
									// Splits the text into three spans: grey up to and including
									// 在, red for the time, and grey from 分 onward. indexOf finds
									// the first 在 and 分, which sit directly before and after the
									// time.
									int frontPos = comment.indexOf("在"),
										backPos = comment.indexOf("分");									
									SpannableString textTime = new SpannableString(comment);
									textTime.setSpan(new TextAppearanceSpan(ParkingSpaceLongPayActivity.this, R.style.textMiddleGREY9), 0, frontPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									textTime.setSpan(new TextAppearanceSpan(ParkingSpaceLongPayActivity.this, R.style.textBigRed), frontPos + 1, backPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									textTime.setSpan(new TextAppearanceSpan(ParkingSpaceLongPayActivity.this, R.style.textMiddleGREY9), backPos, comment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									uiHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											tvTime.setText(textTime, TextView.BufferType.SPANNABLE);
										}
									});
									
									remainTime -= 1000;
									Thread.sleep(1000);
								}	
								
								// When the loop runs out, MSG_FINISH closes the screen. An
								// interrupt from onDestroy jumps to the catch instead and sends
								// nothing.
								if(remainTime <= 0)
								{
									Message finishMsg = new Message();
									finishMsg.what = MSG_FINISH;
									uiHandler.sendMessage(finishMsg);
								}
							} catch(InterruptedException ie)
							{
								ie.printStackTrace();
							}							
						}
					});				
					
					countdownThread.start();
				}
			}
			else
			{
				tvTime.setVisibility(View.GONE);
			}
		}
	}
	
	// 读取传入数据
	private void readIntentData()
	{
		// When type is 0 (the default), the fee and ids come from the Intent. Any other value
		// reads only the ids and fetches the fee from the server.
		requestType = getIntent().getIntExtra("type", 0);
		showType = getIntent().getIntExtra("showType", 0);
		if (showType == 1)
		{
			setRightButtonVisibility(View.GONE);
		}
		if (requestType == 0)
		{
			longRentFee = (LongRentFee) getIntent().getSerializableExtra("longRent");
			reservationId = getIntent().getIntExtra("reservationID", 0);
			rentId = getIntent().getIntExtra("rentID", 0);
			
			// Without a fee the screen is closed; showFeeInfo ignores a null fee.
			if(longRentFee == null)
				finish();
			
			showFeeInfo(longRentFee);
		}
		else
		{
			reservationId = getIntent().getIntExtra("reservationID", 0);
			rentId = getIntent().getIntExtra("rentID", 0);
			
			// 查询计费数据
			queryLongRentFee();
		}
	}
	
	// 控制支付方式是否可用
	private void setPayOptions(LongRentFee fee)
	{
	    // payType is a bit set: bit 0 Alipay, bit 1 WeChat, bit 5 Best Pay. For example, 35
	    // (binary 100011) enables all three, and 2 enables only WeChat and hides the Best Pay row.
	    // 0 enables Alipay and WeChat and leaves Best Pay as it was. A negative value disables
	    // both of those plus the submit button.
	    int payType = fee.getPayType();
	    if (payType == 0)
    	{
            cbWx.setEnabled(true);
            cbZfb.setEnabled(true);
    	}
	    else if (payType < 0)
	    {
	        cbWx.setEnabled(false);
	        cbZfb.setEnabled(false);
	        tv_right_button.setEnabled(false);
	    }
	    else
        { 
        	if((payType & 1) == 1)
        		cbZfb.setEnabled(true);
        	else
        		cbZfb.setEnabled(false);
            
			if((payType >> 1 & 1) == 1)
				cbWx.setEnabled(true);
			else
            	cbWx.setEnabled(false);            	

			if((payType >> 5 & 1) == 1)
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
	    
	    // 设置支付方式默认选项，依次检测支付宝 微信 翼支付
	    if(cbZfb.isEnabled())
			cbZfb.setChecked(true);
		else if(cbWx.isEnabled())
			cbWx.setChecked(true);
		else if(cb_yzf.isEnabled())
			cb_yzf.setChecked(true);
	}
	
	// 处理支付结果，判断下单成功，弹出支付窗，支付完成直接进入详情通知
	private void handlePayResult(ResultInfo result)
	{
		// On success, an "order" in the data means a new order: it is stored, hasOrder is set, and
		// the SDK payment starts. Otherwise, finishPay 1 means the server already counts it as
		// paid, so the button is locked and the detail screen opens after 3 seconds with the
		// orderCode from the data. On failure, an isAppFinish key shows the message and closes the
		// screen; without it, submit is re-enabled and a toast shows the message or "支付失败!".
		if(result != null && result.isSuccess())
		{
			if(result.getData().containsKey("order") && result.getData().get("order") != null)
			{// 下单成功
				// 保存单号，直接付款
				hasOrder = true;
				order = (OrderBO)result.getData().get("order");
				pay(order);
			}
			else if (result.getData().containsKey("finishPay") && (Integer)result.getData().get("finishPay") == 1)
			{// 提交成功，并且通知完成付款
				final String orderCode = (String) result.getData().get("orderCode");
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
				jumpDialog.show("即将转入账单详情...");
				uiHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(jumpDialog != null)
							jumpDialog.hide();
						Intent jumpIntent = new Intent(ParkingSpaceLongPayActivity.this, ParkingSpaceOrderDetailActivity.class); 
						jumpIntent.putExtra("showType", 1);
						jumpIntent.putExtra("orderCode", orderCode);
						jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(jumpIntent);
						finish();
						
					}
				}, 3000);
			}
		}
		else
		{// 提交失败
			if(result != null && result.getData() != null && result.getData().containsKey("isAppFinish"))
			{
				// 处理结束,finish掉本页
				// 否则弹出提示
				String message = "";
				if(result.getMessage() != null && !result.getMessage().isEmpty())
					message = result.getMessage();
				showToast(message);
				finish();
			}
			else
			{
				tv_right_button.setEnabled(true);
				tv_right_button.setClickable(true);
	
				String message = "支付失败!";
				if(result != null && result.getMessage() != null && !result.getMessage().isEmpty())
					message = result.getMessage();
				showToast(message);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.tv_right_button:
			if (isPayAvailable())
			{
				// Submit is disabled before the request so a second tap cannot send another order.
				// The error and finish callbacks in requestPay re-enable it.
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
				submitPay(view);				
			}
			else
			{
				showToast("请先安装微信或者更换支付方式");
			}
			break;
		}
	}
	
	// 验证微信安装状态
	private boolean isPayAvailable()
	{
		// Only WeChat needs its app installed; every other method counts as available.
		if(payMethod == 2)
			return PelraraApplication.isWeixinAvailable(this);
		return true;
	}

	/**
	 * 提交支付
	 */
	private void submitPay(View v)
	{
		requestPay(longRentFee);
	}

	/**
	 * 提交支付
	 */
	private void requestPay(LongRentFee fee)
	{
		if (fee != null)
		{
			fee.setPayType(payMethod);
			Map<String, String> map = new HashMap<String, String>();
			if (!hasOrder)
			{
				map.put("userID", Integer.toString(UserConfig.getUserId()));
				map.put("parkID", Integer.toString(fee.getParkID()));
				map.put("payType", String.valueOf(fee.getPayType()));
				map.put("reservationID", String.valueOf(reservationId));
				map.put("fee", String.valueOf(fee.getUnitFee()));
				queryDialog.show(getResources().getString(R.string.pd_query));
				NetUtil.sendRequest(this, NetUtil.METHOD_POST, showType == 0 ? ApiUrls.getAddLongRentOrderUrl() : ApiUrls.getAddLongRentRenewalUrl(), map, new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo result)
					{
						queryDialog.hide();
						handlePayResult(result);
					}
				}, new ErrorCallback()
					{
						@Override
						public void onError(String errMsg)
						{
							queryDialog.hide();
							showToast(errMsg);
							tv_right_button.setEnabled(true);
							tv_right_button.setClickable(true);
						}
					}, new RequestFinishListener()
					{
						@Override
						public void onFinish()
						{
							queryDialog.hide();
							tv_right_button.setEnabled(true);
							tv_right_button.setClickable(true);
						}
					});
			}
			else
			{
				// 换支付方式、重新支付
				map.put("userID", Integer.toString(UserConfig.getUserId()));
				map.put("payType", String.valueOf(fee.getPayType()));
				map.put("spbill_create_ip", PelraraApplication.getLocalIp());
				if(order != null)
				{
					map.put("orderCode", "" + order.getOrderCode());
				}
				queryDialog.show(getResources().getString(R.string.pd_query));
				NetUtil.sendGetRequest(this, ApiUrls.getChangePayMentUrl(), map, new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo result)
					{
						queryDialog.hide();
						handlePayResult(result);
					}
				}, new ErrorCallback()
					{
						@Override
						public void onError(String errMsg)
						{
							queryDialog.hide();
							showToast(errMsg);
							tv_right_button.setEnabled(true);
							tv_right_button.setClickable(true);
						}
					}, new RequestFinishListener()
					{
						@Override
						public void onFinish()
						{
							queryDialog.hide();
							tv_right_button.setEnabled(true);
							tv_right_button.setClickable(true);
						}
					});
			}
		}
	}

	/**
	 * 注册微信支付完成及取消预约的监听广播
	 */
	private void registerPayReceiver()
	{
		// Registered in onCreate and unregistered in onDestroy, so both messages are handled for
		// as long as the activity exists.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
		payReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Log.i(TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH"))
				{
					// The result code defaults to -1 when the extra is missing. Only 0 marks the
					// payment done, but every result opens the detail screen, using the order that
					// handlePayResult stored before WeChat was launched.
					int code = intent.getIntExtra("result", -1);
					wxPayDialog.hide();
					if (code == 0)
					{
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
					}
					jumpDialog.show("即将转入账单详情...", false);
					uiHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if(jumpDialog != null)
								jumpDialog.hide();
							Intent jumpIntent = new Intent(ParkingSpaceLongPayActivity.this, ParkingSpaceOrderDetailActivity.class); 
							jumpIntent.putExtra("showType", 1);
							jumpIntent.putExtra("plate", order.getPlate());
							jumpIntent.putExtra("orderCode", order.getOrderCode());
							jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(jumpIntent);
							finish();
							
						}
					}, 3000);

				}
				else if ((intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")))
				{
					// A cancellation message closes the screen only when its rentID equals the
					// rentId read from the Intent.
					AppParkingSpaceRentMsg msgData = (AppParkingSpaceRentMsg)intent.getSerializableExtra("KEY_PARKINGSPACE_RENT_RECIEVE_MSG");
					// 判断取消预约的通知是否针对于当前页面，是则finish页面
					if(msgData != null && msgData.getRentID() == rentId)
						finish();
				}
			}
		};
		registerReceiver(payReceiver, intentFilter);
	}

	private void unregisterPayReceiver()
	{
		unregisterReceiver(payReceiver);
	}

	/**
	 * 调用支付接口
	 */
	public void pay(final OrderBO orderBO)
	{
		// Dispatches on payMethod. Before starting a payment SDK, it checks that SDK's payload
		// against orderBO.getPaySign with SignVerifier and the key string passed in. A failed
		// check shows a toast and returns without paying.
		if(payMethod == 1)
		{
			//支付宝支付
			//检验订单数据
			if (!SignVerifier.verify(orderBO.getAlipayString(), orderBO.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				showToast("验签错误");
				return;
			}
			try
			{
				// 启动支付
				Thread payThread = new Thread()
				{
					public void run()
					{
						PayTask alipay = new PayTask(ParkingSpaceLongPayActivity.this);
						String alipayResult = alipay.pay(orderBO.getAlipayString());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = alipayResult;
						alipayHandler.sendMessage(msg);

					}
				};

				payThread.start();
			} catch (Exception e)
			{
				e.printStackTrace();
				showToast(getResources().getString(R.string.remote_call_failed));
			}
		}
		else if(payMethod == 2)	
		{ // 微信支付
			// A null or empty errCode, or SUCCESS in any case, continues to signing. Any other
			// code stops with a toast.
			if(orderBO.getErrCode() != null && !"".equalsIgnoreCase(orderBO.getErrCode()) && !orderBO.getErrCode().equalsIgnoreCase("SUCCESS"))
			{
				showToast("支付失败，请您重试或者更换支付方式");
			}
			else
			{
				//检验订单数据
				if (!SignVerifier.verify(orderBO.getPrepay_id(), orderBO.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
				{
					showToast("验签错误");
					return;
				}
				
				try
				{
					Log.e(TAG, "Prepay_id = " + orderBO.getPrepay_id());
					// If buildPayReq returns null, nothing is sent and no dialog appears.
					// registerApp with the order's app id comes before sendReq. The outcome
					// arrives later through the WX_PAY_FINISH broadcast, which hides wxPayDialog.
					final PayReq payReq = PayRequestBuilder.buildPayReq(orderBO.getWxPayData());
					if(payReq != null)
					{
						// 将该app注册到微信
						wxApi.registerApp(orderBO.getWxPayData().getAppID());
						// 开始支付，完成结果由Receiver回调
						wxApi.sendReq(payReq);		
						
						wxPayDialog.show("微信支付转入中...", false);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					showToast(getResources().getString(R.string.remote_call_failed));
				}
			}
		}
		else if (payMethod == 6)
		{ // 翼支付
			if (SignVerifier.verify(orderBO.getBestPayString(), orderBO.getPaySign(), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ=="))
			{
				bestPayTask.pay(orderBO.getBestPayString());
			}
			else
			{
				showToast("验签错误");
				return;
			}
		}
	}
    
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// If the WeChat dialog is still up when the user comes back to this screen, it is hidden.
		// For WeChat the submit button is re-enabled, and because hasOrder is true a new tap goes
		// through the change-payment request.
		if(hasOrder && wxPayDialog != null && wxPayDialog.isShowing())
		{// 等待微信支付结果时返回本页，允许重新支付
			wxPayDialog.hide();
			if(order != null)
			{
				if(payMethod == 2)
				{
					showToast("请重新支付");
					tv_right_button.setEnabled(true);
					tv_right_button.setClickable(true);
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Dismisses the dialogs and interrupts the countdown so its sleep ends without sending
		// MSG_FINISH. The receiver is unregistered here to pair with registerPayReceiver in
		// onCreate.
		if (queryDialog != null)
		{
			queryDialog.dismiss();
			queryDialog = null;
		}
		if (wxPayDialog != null)
		{
			wxPayDialog.dismiss();
			wxPayDialog = null;
		}
		if(jumpDialog != null)
			jumpDialog.dismiss();

		if(countdownThread != null)
		{
			countdownThread.interrupt();
			countdownThread = null;
		}
		unregisterPayReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Ends Umeng page tracking under TAG; onResume starts it again.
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
	
	/**
	 * 支付宝支付异步消息处理
	 */
	private Handler alipayHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Status 9000 marks the payment done. Any other status still opens the detail screen
			// after 3 seconds, using the stored order's plate and code.
			if (ParkingSpaceLongPayActivity.this == null)
				return;

			switch (msg.what)
			{
				case MSG_PAY_RESULT :
				{
					// 支付宝支付完成
					AlipayResult payResult = new AlipayResult((String) msg.obj);
					// 提示支付结果
					String resultStatus = payResult.getResultStatus();
					if (resultStatus.equals("9000"))
					{
						tv_right_button.setText("支付完成");
						tv_right_button.setEnabled(false);
						tv_right_button.setClickable(false);
					}
					jumpDialog.show("即将转入账单详情...", false);
					uiHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if(jumpDialog != null)
								jumpDialog.hide();
							Intent jumpIntent = new Intent(ParkingSpaceLongPayActivity.this, ParkingSpaceOrderDetailActivity.class); 
							jumpIntent.putExtra("showType", 1);
							jumpIntent.putExtra("plate", order.getPlate());
							jumpIntent.putExtra("orderCode", order.getOrderCode());
							jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(jumpIntent);
							finish();
							
						}
					}, 3000);

					break;
				}
			}
		}
	};
	
	// 结束支付宝异步消息处理

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles only request code 1000. RESULT_OK marks the payment done, and any result code
		// opens the detail screen after 3 seconds with the stored order.
		if (requestCode == REQUEST_CODE_PAY)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				tv_right_button.setText("支付完成");
				tv_right_button.setEnabled(false);
				tv_right_button.setClickable(false);
			}
			jumpDialog.show("即将转入账单详情...", false);
			uiHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(jumpDialog != null)
						jumpDialog.hide();
					Intent jumpIntent = new Intent(ParkingSpaceLongPayActivity.this, ParkingSpaceOrderDetailActivity.class); 
					jumpIntent.putExtra("showType", 1);
					jumpIntent.putExtra("plate", order.getPlate());
					jumpIntent.putExtra("orderCode", order.getOrderCode());
					jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(jumpIntent);
					finish();
					
				}
			}, 3000);
		}
	}
}
