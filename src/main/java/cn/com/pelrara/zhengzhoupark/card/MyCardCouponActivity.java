/*
 * Drives a wallet screen with three tabs: the account balance with its change history and an
 * auto-pay switch, parking coupons, and member cards. pageType records the selected tab, with
 * MODE_DEFAULT doubling as the wallet tab. Tab clicks rebuild visibility and colours before
 * starting a load, and each load's reply is dropped if pageType has moved to another tab in the
 * meantime. Coupon claims start from a scan result in onActivityResult, which routes by QR content
 * to one of three claim paths, each ending with a plate chosen from the user's cars. A receiver
 * registered in onCreate reloads the matching list when other screens broadcast changes, and it is
 * removed in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ErrorCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ResultCallback;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DesUtils;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.BalanceChangeBO;
import cn.com.pelrara.zhengzhoupark.bo.CouponQrCodeInfo;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWXData;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.coupon.CouponCenterActivity;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponAdapter;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponDetailActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.person.ChangeDetailActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceOrderActivity;
import cn.com.pelrara.zhengzhoupark.person.RechargeActivity;
import cn.com.pelrara.zhengzhoupark.person.WithdrawCashActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCardCouponActivity extends BaseActivity implements OnClickListener
{	
	// 页面类型：包月卡停车券
	public static final int PAGE_COUPON = 1;
	public static final int PAGE_CARD = 2;
	/**
	 * Request code for the history screen. It shares the value 2 with PAGE_CARD but is only ever
	 * compared against requestCode; the scan, withdraw and recharge screens use the literal codes
	 * 0, 1 and 3.
	 */
	public static final int REQUEST_HISTORY = 2;
	
	// 设置对齐滚动分页的默认每页记录数
	public static final int DEFAULT_PAGE_SIZE = 15;
	public static final int PAGE_FIRST = 1;
	/**
	 * Passed as offset it means the first page, and the list is replaced. Passed as rows it makes
	 * the loaders request DEFAULT_PAGE_SIZE rows, since any rows value of 0 or less falls back to
	 * 15.
	 */
	public static final int PAGE_NONE = 0;
	
	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_ERROR = 3;
	
	/**
	 * Decides how a list reply is merged: MODE_REFRESH clears the list first and MODE_LOAD_MORE
	 * appends. MODE_DEFAULT is not used as a merge mode; it is stored in pageType as the value for
	 * the wallet tab.
	 */
	private static final int MODE_REFRESH = 1;
	private static final int MODE_LOAD_MORE = 2;
	private static final int MODE_DEFAULT = 3;
	
	private static final String TAG =MyCardCouponActivity.class.getSimpleName();
	/**
	 * Selected tab: PAGE_COUPON, PAGE_CARD, or MODE_DEFAULT for the wallet. Every list loader
	 * checks it when the reply arrives, so it must be updated before a load starts, not after.
	 */
	private int pageType = MODE_DEFAULT;
	/**
	 * One-shot guard for the auto-pay checkbox. Code that calls cbAuto.setChecked itself sets this
	 * first, so the listener skips the confirmation dialog. The listener clears the guard after
	 * each event, whether or not the event was ignored.
	 */
	private boolean ignoreSwitchChange = false;
	/**
	 * Set by a decrypted scan and read later, once the plate list has arrived, so it outlives the
	 * request that first uses it.
	 */
	private CouponQrCodeInfo couponQrInfo = null;
	private CustomProgressDialog progressDialog;
	private List<AppUserMemberCard> cardList = new ArrayList<AppUserMemberCard>();
	private List<AppParkeleDiscont> couponList = new ArrayList<AppParkeleDiscont>();
	private List<BalanceChangeBO> balanceList = new ArrayList<BalanceChangeBO>();
	/**
	 * Plates offered for a coupon claim. queryCarsForCoupon or receiveCouponByWxQr fills it, and
	 * the plate dialog's click handler indexes into it, so it must not be replaced while that
	 * dialog is open.
	 */
	private String[] plateNumbers = null;
	/**
	 * Filled by the generated ViewBinder during ButterKnife.bind in onCreate. These fields stay
	 * null until then, so nothing may touch them before setContentView and bind have run.
	 */
	@Bind(R.id.tv_coupon) TextView tvCoupon;
	@Bind(R.id.ll_my_coupon) LinearLayout llMyCoupon;
	@Bind(R.id.tv_card) TextView tvCard;
	@Bind(R.id.ll_my_card) LinearLayout llMyCard;
	@Bind(R.id.ll_no_card) LinearLayout llNoCard;
	@Bind(R.id.ll_no_coupon) LinearLayout llNoCoupon;
	@Bind(R.id.ll_no_net) LinearLayout llNoNet;
	@Bind(R.id.ListView_my_card) ListView listViewCard;
	@Bind(R.id.ll_my_card_list) LinearLayout llMyCardList;
	@Bind(R.id.xListView_my_coupon) XListView listViewCoupon;
	@Bind(R.id.ll_add_card) LinearLayout llAddCard;
	@Bind(R.id.ll_scan_qrcode) LinearLayout llScanQrcode;
	@Bind(R.id.ll_exchange_coupon) LinearLayout llExchangeCoupon;
	@Bind(R.id.ll_coupon_center) LinearLayout llCouponCenter;
	@Bind(R.id.ll_get_coupon_info) LinearLayout llGetCouponInfo;
	@Bind(R.id.tv_balance) TextView tvBalance;
	@Bind(R.id.ll_my_balance) LinearLayout llMyBalance;
	@Bind(R.id.ll_no_change) LinearLayout llNoChange;
	@Bind(R.id.ll_no_net_change) LinearLayout llNoNetChange;
	@Bind(R.id.v_left) View vLeft;
	@Bind(R.id.v_right) View vRight;
	@Bind(R.id.tv_wallet) TextView tvWallet;
	@Bind(R.id.ll_withdraw) LinearLayout llWithdraw;
	@Bind(R.id.cb_auto) CheckBox cbAuto;
	@Bind(R.id.xlv_balance)	XListView xlvBalance;
	@Bind(R.id.ll_wallet) LinearLayout llWallet;
	@Bind(R.id.ll_card_coupon) LinearLayout llCardCoupon;
	@Bind(R.id.ll_bottom) LinearLayout llBottom;
	@Bind(R.id.ll_recharge) LinearLayout llRecharge;
	
	private NewCouponAdapter couponAdapter;
	private CardAdapter cardAdapter;
	private WalletItemAdapter walletAdapter;
	
	/**
	 * Balance text exactly as the server returned it. The withdraw button parses it with
	 * BigDecimal, so it has to remain a plain decimal string; the initial "0.00" blocks withdrawal
	 * until a balance has loaded.
	 */
	private String balance="0.00";
	/**
	 * Last auto-pay flag the server confirmed, 0 for off and anything else for on. After a failed
	 * or cancelled change the checkbox is restored from this value, not from what the user tapped.
	 */
	private int paymentFlag =0;
	private BroadcastReceiver broadcastReceiver = null;
	
	/**
	 * Server-reported totals that decide whether pull-to-load stays enabled: a list shorter than
	 * its total can load more.
	 */
	private int balanceTotal = 0;
	private int couponTotal = 0;
	private int cardTotal = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_card_coupon_activity);
		// Binding needs the inflated layout, and initViews uses the bound fields, so this order is
		// fixed. The receiver is registered last because its handlers call loaders that touch
		// those views.
		ButterKnife.bind(this);
		initViews();
		initPageState();
		registerCouponReceivers();
	}
	
	private void initViews()
	{
		setTitleText(getResources().getString(R.string.title_my_wallet));
		initBackButton();
		setRightImageButton(R.drawable.history, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The wallet tab has no history screen, so on that tab the button does nothing;
				// the wallet tab hides it anyway.
				if(pageType == PAGE_COUPON || pageType == PAGE_CARD)
				{
					Intent intent = new Intent(MyCardCouponActivity.this, 
							MyCardCouponHistoryActivity.class);
					intent.putExtra("type", pageType);
					startActivityForResult(intent, REQUEST_HISTORY);
				}
			}
		});
		// Hidden at start because the default tab is the wallet. Switching to the coupon or card
		// tab shows it again.
		setRightImageVisibility(View.GONE);
		
		llNoNet.setOnClickListener(this);
		llMyCard.setOnClickListener(this);
		llMyCoupon.setOnClickListener(this);
		
		cardAdapter = new CardAdapter(this, cardList);
		listViewCard.setAdapter(cardAdapter);
		listViewCard.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// A row is handled only when its view carries the item object under the
				// R.string.secondparm tag; rows without that tag are ignored.
				if(arg1.getTag(R.string.secondparm)!=null)
				{
					Intent intent = new Intent(MyCardCouponActivity.this,CardDetailActivity.class);
					intent.putExtra("card", (AppUserMemberCard)(arg1.getTag(R.string.secondparm)));
					startActivity(intent);
				}
			}
		});
		
		// Pull gestures stay off until loadCoupons learns from the server total that more rows
		// exist.
		listViewCoupon.setPullLoadEnable(false);
		listViewCoupon.setPullRefreshEnable(false);
		couponAdapter = new NewCouponAdapter(this, couponList);
		listViewCoupon.setAdapter(couponAdapter);
		listViewCoupon.setXListViewListener(new CouponRefreshListener());
		listViewCoupon.setRefreshTime("从未");
		listViewCoupon.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				if(arg1.getTag(R.string.secondparm)!=null)
				{
					Intent intent = new Intent(MyCardCouponActivity.this,NewCouponDetailActivity.class);
					intent.putExtra("coupon", (AppParkeleDiscont)arg1.getTag(R.string.secondparm));
					intent.putExtra("canGive", true);
					startActivity(intent);
				}
			}
		});
		llAddCard.setOnClickListener(this);
		llScanQrcode.setOnClickListener(this);
		llExchangeCoupon.setOnClickListener(this);
		llCouponCenter.setOnClickListener(this);
		llMyBalance.setOnClickListener(this);
		llWithdraw.setOnClickListener(this);
		llRecharge.setOnClickListener(this);
		
		xlvBalance.setPullLoadEnable(false);
		xlvBalance.setPullRefreshEnable(false);
		walletAdapter = new WalletItemAdapter(this, balanceList);
		xlvBalance.setAdapter(walletAdapter);
		xlvBalance.setXListViewListener(new BalanceRefreshListener());
		xlvBalance.setRefreshTime("从未");
		xlvBalance.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				if(arg1.getTag(R.string.secondparm)!=null)
				{
					BalanceChangeBO item = (BalanceChangeBO)arg1.getTag(R.string.secondparm);
					// Type 1 opens ChangeDetailActivity. Type 2 picks a screen by billType: 1
					// opens OrderDetailActivity, 4 opens MyParkSpaceOrderActivity and 5 opens
					// ParkingSpaceOrderDetailActivity. Any other type or bill type does nothing.
					if(item.getType()==1)
					{
						Intent intent = new Intent(MyCardCouponActivity.this, ChangeDetailActivity.class);
						intent.putExtra("changeDetail", (BalanceChangeBO)arg1.getTag(R.string.secondparm));
						startActivity(intent);
					}
					else if(item.getType()==2)
					{
						if(item.getBillType()==1)
						{
							Intent intent = new Intent(MyCardCouponActivity.this, OrderDetailActivity.class);
							intent.putExtra("showType", 1);
							intent.putExtra("plate", item.getPlate());
							intent.putExtra("orderCode", item.getBillCode());
							startActivity(intent);
						}
						else if(item.getBillType()==4)
						{
							Intent intent = new Intent(MyCardCouponActivity.this,
									MyParkSpaceOrderActivity.class);
							intent.putExtra("showType", 0);
							intent.putExtra("orderCode", item.getBillCode());
							startActivity(intent);
						}
						else if(item.getBillType()==5)
						{
							Intent intent = new Intent(MyCardCouponActivity.this,ParkingSpaceOrderDetailActivity.class);
							intent.putExtra("showType", 1);
							intent.putExtra("orderCode", item.getBillCode());
							startActivity(intent);
						}
					}
				}
			}
		});
		cbAuto.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// A user toggle asks the server to set the flag to 1 when checked and 0 when
				// unchecked. A setChecked made while the guard is raised is skipped. Example:
				// paymentFlag is 0 and a request fails, so the code raises the guard and calls
				// setChecked(false); the listener sees the guard, skips setAutoPayment and clears
				// it.
				if(!ignoreSwitchChange)
				{
					if(isChecked)
					{
						setAutoPayment(1);
					}
					else
					{
						setAutoPayment(0);
					}
				}	
				// Cleared on every call, so each guarded setChecked swallows at most one event.
				ignoreSwitchChange = false;
			}
		});
		progressDialog = new CustomProgressDialog(this);
		// 页面从创建到显示完毕期间，忽略滑块的状态切换事件
		ignoreSwitchChange = true;
	}

	private void initPageState()
	{
		// With no "pageType" extra the field keeps MODE_DEFAULT and the wallet tab loads. A value
		// other than the three known ones leaves the screen without any load.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("pageType"))
		{
			pageType = bundle.getInt("pageType", PAGE_COUPON);
		}
		if(pageType == PAGE_COUPON)
		{
			// onClick switches to the coupon tab only from another tab.
			pageType = MODE_DEFAULT;
			onClick(llMyCoupon);
		}
		else if(pageType == PAGE_CARD)
		{
			showCardTab();
		}
		else if(pageType == MODE_DEFAULT)
		{
			loadWalletBalance();
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the scanner. The scanned text is routed by its content: a "PID" prefix
		// goes to receiveParkingCouponByCode, the WeChat link prefix goes to handleWechatQr, and
		// anything else is treated as DES-encrypted JSON describing a coupon.
		if(requestCode == 0 && resultCode == RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			String parserInfo = bundle.getString("parserInfo");
			
			// A blank scan result is rejected before any parsing.
			if(DateTimeUtils.isEmpty(parserInfo))
			{
				showToast("扫面的二维码无信息!");
				return;
			}
			Gson gson = new Gson();
			
			if(parserInfo.startsWith("PID"))
			{
				receiveParkingCouponByCode(parserInfo);
			}
			else if(parserInfo.startsWith("http://weixin.qq.com"))
			{
				handleWechatQr(parserInfo);
			}
			else
			{
				// A failure in decryption or JSON parsing lands in the catch below and shows the
				// same toast as a failed coupon-ID check.
				try
				{
					couponQrInfo = 
							gson.fromJson(DesUtils.decrypt(parserInfo, DesUtils.getDefaultKey()), CouponQrCodeInfo.class);	
				}
				catch (Exception e)
				{
					showToast("扫面的二维码不包含停车券信息!");
					Log.e(TAG, e.getMessage());
					return;
				}
				// A decrypted payload with no coupon, or with an ID of 0 or less, is rejected
				// before any network call.
				if(couponQrInfo == null || couponQrInfo.getCouponID() <= 0)
				{
					showToast("扫面的二维码不包含停车券信息!");
					return;
				}
				// The plate list is fetched first; the claim itself is sent from that request's
				// reply.
				queryCarsForCoupon();
			}
		}
		else if(requestCode == 1 && resultCode == RESULT_OK)
		{
			// Withdraw screen: the balance is reloaded only when that screen reports isSucceed.
			Bundle bundle = data.getExtras();
			boolean isSucceed = bundle.getBoolean("isSucceed");
			if(isSucceed)
			{
				loadWalletBalance();
			}
		}
		else if(requestCode == 3)
		{
			// Recharge screen: the balance is reloaded on every return, whatever the result code.
			loadWalletBalance();
		}
		else if(requestCode == REQUEST_HISTORY && resultCode == RESULT_OK)
		{
			// The history screen returns the tab to show. This repeats the tab setup from onClick
			// without the addToQueue call. pageType is set first so that the load's reply is kept.
			Bundle b = data.getExtras();
			pageType = b.getInt("type");
			if(pageType == PAGE_COUPON)
			{
				setRightImageVisibility(View.VISIBLE);
				llBottom.setVisibility(View.VISIBLE);
				llWallet.setVisibility(View.GONE);
				llCardCoupon.setVisibility(View.VISIBLE);
				llAddCard.setVisibility(View.GONE);
				llMyCardList.setVisibility(View.GONE);
				llNoCard.setVisibility(View.GONE);
				llNoCoupon.setVisibility(View.GONE);
				llNoNet.setVisibility(View.GONE);
				listViewCoupon.setVisibility(View.GONE);
				llGetCouponInfo.setVisibility(View.VISIBLE);
				tvBalance.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
		    	tvCard.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
		    	tvCoupon.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		    	llMyBalance.setBackgroundResource(R.drawable.tab_bg_l_g);
		    	llMyCoupon.setBackgroundResource(R.drawable.tab_bg_c_b);
		    	llMyCard.setBackgroundResource(R.drawable.tab_bg_r_g);
		    	vLeft.setVisibility(View.GONE);
		    	vRight.setVisibility(View.GONE);
				loadCoupons(PAGE_NONE, PAGE_NONE);
			}
			else if(pageType == PAGE_CARD)
			{
				setRightImageVisibility(View.VISIBLE);
				llBottom.setVisibility(View.VISIBLE);
				llWallet.setVisibility(View.GONE);
				llCardCoupon.setVisibility(View.VISIBLE);
				listViewCoupon.setVisibility(View.GONE);
				llNoCard.setVisibility(View.GONE);
				llNoCoupon.setVisibility(View.GONE);
				llNoNet.setVisibility(View.GONE);
				llGetCouponInfo.setVisibility(View.GONE);
				llMyCardList.setVisibility(View.GONE);
				llAddCard.setVisibility(View.VISIBLE);
				tvBalance.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
		    	tvCard.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		    	tvCoupon.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
		    	llMyBalance.setBackgroundResource(R.drawable.tab_bg_l_g);
		    	llMyCoupon.setBackgroundResource(R.drawable.tab_bg_c_g);
		    	llMyCard.setBackgroundResource(R.drawable.tab_bg_r_b);
		    	vLeft.setVisibility(View.VISIBLE);
		    	vRight.setVisibility(View.GONE);
				loadCards(PAGE_NONE, PAGE_NONE);
			}
		}
	}
	
	/**
	 * Asks for confirmation, then sends the flag. Only a successful reply updates paymentFlag. A
	 * failed reply, a network error or the negative button each restore the checkbox to
	 * paymentFlag with the guard raised, so the revert does not reopen this dialog.
	 */
	private void setAutoPayment(final int flag)
	{
		MessageBox.confirm(this, "是否确定"+(flag==0 ? "不":"")+"自动使用余额支付停车费？", 
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("paymentFlag", flag+"");
						progressDialog.show(getResources().getString(R.string.pd_sumbit));
						NetUtil.sendGetRequest(MyCardCouponActivity.this, ApiUrls.getSetPaymentFlagUrl(), paramMap, 
								new ResultCallback()
								{
									@Override
									public void onResult(ResultInfo info)
									{
										progressDialog.hide();
										if(info != null && info.isSuccess())
										{
											showToast("设置成功");
											// Stored only after the server accepts it, so later
											// reverts use the new value.
											paymentFlag=flag;
										}
										else
										{	
											ignoreSwitchChange=true;
											if(paymentFlag==0)
											{
												cbAuto.setChecked(false);
											}
											else
											{
												cbAuto.setChecked(true);
											}
											showToast("网络请求失败!");
										}
									}
								}, new ErrorCallback()
								{
									@Override
									public void onError(String errorInfo)
									{
										progressDialog.hide();
										ignoreSwitchChange=true;
										if(paymentFlag==0)
										{
											cbAuto.setChecked(false);
										}
										else
										{
											cbAuto.setChecked(true);
										}
										showToast("网络异常");
									}
								}, new RequestFinishListener()
								{
									@Override
									public void onFinish()
									{
										progressDialog.hide();
									}
								});
					}
				}, new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Declining restores the checkbox as well, so it again matches
						// paymentFlag.
						ignoreSwitchChange=true;
						if(paymentFlag==0)
						{
							cbAuto.setChecked(false);
						}
						else
						{
							cbAuto.setChecked(true);
						}
					}
				});
	}	
	
	/**
	 * Claims a coupon from a "PID" code by binding the code to the user's first car. With no
	 * logged-in user it returns silently; with no cars, the plate is sent as an empty string.
	 */
	private void receiveParkingCouponByCode(String code)
	{
		UserBO user = UserConfig.getUser();
		if(user == null)
		{
			return;
		}
		List<AppCar> appCarList = user.getCars();
		String plate = "";
		if(appCarList != null && appCarList.size()>0)
		{
			plate = appCarList.get(0).getPlateNo();
		}
		// Expects "PID<park id>,<discount code>". For example, "PID12,AB34" gives park 12 and code
		// "AB34". A missing comma or a non-numeric id is reported as a code without coupon info.
		int parkId;
		try
		{
			parkId = Integer.parseInt(code.substring(code.indexOf("PID")+3, code.indexOf(",")));
		}
		catch (RuntimeException e)
		{
			showToast("扫面的二维码不包含停车券信息!");
			return;
		}
		// Everything after the first comma becomes the code, later commas included; for example,
		// "PID12,AB,34" gives "AB,34".
		String discountCode = code.substring(code.indexOf(",")+1);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userID", UserConfig.getUserId()+"");
		paramMap.put("parkID", parkId+"");
		paramMap.put("discountCode", discountCode);
		paramMap.put("plate", plate);
		NetUtil.sendGetRequest(MyCardCouponActivity.this, ApiUrls.getBindDiscountCodeUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						progressDialog.hide();
						if(info != null && info.isSuccess())
						{
							showToast("领取停车券申请成功。");
							// The coupon list is reloaded only on the coupon tab, because
							// loadCoupons discards its reply on the other tabs.
							if(pageType == PAGE_COUPON)
							{
								loadCoupons(PAGE_NONE, PAGE_NONE);
							}
						}
						else
						{
							showToast((info==null||info.getMessage()==null||info.getMessage().isEmpty())?"领取停车券申请失败。":info.getMessage());
							Log.i(TAG, info==null ? "null" : info.getMessage());
						}
					}
				}, new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Sends the scanned URL to the server for lookup. Only a "qrCode" result with data type 0
	 * continues to a coupon claim; any other data type ends without a message.
	 */
	private void handleWechatQr(String strCodeUrl)
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("codeUrl", strCodeUrl);
		NetUtil.sendGetRequest(this, ApiUrls.getQrCodeUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						if(info!=null && info.isSuccess() )
						{
							if(info.getData().containsKey("qrCode"))
							{
								QRCodeWX wxQrCode = (QRCodeWX)info.getData().get("qrCode");
								if(wxQrCode.getDataType() ==0)
								{
									receiveCouponByWxQr(wxQrCode);
								}
							}
						}
						else
						{
							showToast("获取车牌信息失败!");
						}
					}
				}, new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Fetches the user's plates from the server before claiming the coupon held in couponQrInfo.
	 * If the returned list is empty, no claim is attempted, no message is shown, and a
	 * plateNumbers array from an earlier scan stays as it was.
	 */
	private void queryCarsForCoupon()
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userID", Integer.toString(UserConfig.getUserId()));
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getBindPlatesUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						progressDialog.hide();
						if(info!=null && info.isSuccess() )
						{
							if(info.getData().containsKey("appCars"))
							{
								List<AppCar> appCarList = (List<AppCar>)info.getData().get("appCars");
								if(appCarList.size() > 0)
								{
									plateNumbers = new String[appCarList.size()];
									for(int i=0; i<appCarList.size(); i++)
									{
										plateNumbers[i] = appCarList.get(i).getPlateNo();
									}
									receiveCouponByQrCode(couponQrInfo);
								}
							}
						}
						else
						{
							showToast("获取车牌信息失败!");
						}
					}
				}, new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						progressDialog.hide();
					}
				});
	}
	
	private void receiveCouponByQrCode(final CouponQrCodeInfo couponInfo)
	{
		if(couponInfo == null)
		{
			return;
		}
		if(plateNumbers == null || plateNumbers.length == 0)
		{
			showToast("你还没有车辆,请先绑定车辆再领取!");
			return;
		}
		// A single plate is claimed directly; with several, the user picks one. The dialog
		// pre-selects the first entry, but a claim is sent only when an entry is tapped, and
		// Cancel sends nothing.
		if(plateNumbers.length == 1)
		{
			submitCouponReceive(plateNumbers[0], couponInfo);
		}
		else
		{
			new AlertDialog.Builder(this, R.style.AlertDialog)
			.setTitle("请选择要领取的车牌")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(plateNumbers, 0, new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which)
			    {
			    	String plate = plateNumbers[which];
			    	submitCouponReceive(plate, couponInfo);
			        dialog.dismiss();
			    }
			}).setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * Sends the claim for a decrypted QR coupon to the discount endpoint. The current user is the
	 * receiver (toAppUserID), and appUserID is taken from the QR payload.
	 */
	private void submitCouponReceive(String plate, CouponQrCodeInfo couponInfo)
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("toAppUserID", UserConfig.getUserId()+"");
		paramMap.put("parkID", couponInfo.getParkID()+"");
		paramMap.put("discountID", couponInfo.getCouponID()+"");
		paramMap.put("plate", plate);
		// A missing unique value is sent as an empty string rather than left out of the request.
		paramMap.put("unique", couponInfo.getUnique()==null ? "" : couponInfo.getUnique());
		paramMap.put("appUserID", couponInfo.getAppUserID()+"");
		paramMap.put("authTypeID", "-1");
		progressDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(MyCardCouponActivity.this, ApiUrls.getSendParkDiscountUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						progressDialog.hide();
						if(info != null && info.isSuccess())
						{
							showToast("领取停车券申请成功。");
							if(pageType == PAGE_COUPON)
							{
								loadCoupons(PAGE_NONE, PAGE_NONE);
							}
						}
						else
						{
							showToast((info==null||info.getMessage()==null||info.getMessage().isEmpty())?"领取停车券申请失败。":info.getMessage());
							Log.i(TAG, info==null ? "null" : info.getMessage());
						}
					}
				}, new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Loads the balance and the auto-pay flag, then, only when that succeeds, the first page of
	 * balance changes. On a network error the wallet shows a placeholder balance and the
	 * no-network view.
	 */
	private void loadWalletBalance()
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userID", Integer.toString(UserConfig.getUserId()));
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getUserBalanceUrl(), paramMap,
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						progressDialog.hide();
						if(info != null && info.isSuccess())
						{
							if(info.getData().containsKey("balance"))
							{
								// Shown as the server sent it, and also kept in balance for the
								// withdraw check.
								balance = info.getData().get("balance").toString();
								tvWallet.setText(balance);
							}
							if(info.getData().containsKey("paymentFlag"))
							{
								// Parsed from the value's string form, so that form must be an
								// integer such as "0" or "1".
								paymentFlag=Integer.valueOf(info.getData().get("paymentFlag").toString());
								ignoreSwitchChange=true;
								if(paymentFlag==0)
								{
									cbAuto.setChecked(false);
								}
								else
								{
									cbAuto.setChecked(true);
								}
								// setChecked above fires the listener only if the state changed.
								// If the box already matched, the flag set just before setChecked
								// would still be true and would swallow the user's first real
								// toggle, so it is cleared here explicitly.
								ignoreSwitchChange=false;
							}						
							// Chained here so the change list is requested only after the balance
							// has arrived.
							loadBalanceChanges(PAGE_NONE, PAGE_NONE);
						}
						else
						{
							showToast(info==null||info.getMessage()==null||info.getMessage().isEmpty()?
									"查询失败" : info.getMessage());
						}
					}
				},new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						progressDialog.hide();
						tvWallet.setText("未获取到");
						xlvBalance.setVisibility(View.GONE);
				  		llNoChange.setVisibility(View.GONE);
				  		llNoNetChange.setVisibility(View.VISIBLE);
						showToast("网络异常");
					}
				},new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						tvWallet.setText("未获取到");
						xlvBalance.setVisibility(View.GONE);
				  		llNoChange.setVisibility(View.GONE);
				  		llNoNetChange.setVisibility(View.VISIBLE);
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Loads one page of balance changes. An offset of PAGE_NONE starts over and replaces the list;
	 * a positive offset appends to it.
	 */
	private void loadBalanceChanges(int offset, int rows)
	{
		final int refresh = (offset == PAGE_NONE ? MODE_REFRESH : MODE_LOAD_MORE);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "-1");
		paramMap.put("userID", Integer.toString(UserConfig.getUserId()));
		paramMap.put("offset", Integer.toString(offset));
		paramMap.put("rows", rows<=0 ? Integer.toString(DEFAULT_PAGE_SIZE) : ""+rows);
		paramMap.put("parkID", "-1");
		paramMap.put("parkingSpaceID", "-1");
		NetUtil.sendGetRequest(this, ApiUrls.getChangeListUrl(), paramMap,
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						// Drops the reply if the user left the wallet tab while the request was in
						// flight, so a late reply cannot change wallet views while another tab is
						// shown.
						if(pageType == PAGE_COUPON || pageType == PAGE_CARD)
						{
							return;
						}
						if(info != null && info.isSuccess())
						{
							if(info.getData().containsKey("totalCount"))
							{
								  balanceTotal = (Integer)(info.getData().get("totalCount"));
							}	
							if(info.getData().containsKey("changeList"))
							{
								   List<BalanceChangeBO> tempList = 
										   (List<BalanceChangeBO>)info.getData().get("changeList");
								   // The header's refresh time is stamped only when the list is
								   // replaced, not when a page is appended.
								   if(refresh == MODE_REFRESH)
								   {
									   balanceList.clear();
									   Date date = new Date();
									   xlvBalance.setRefreshTime(date);  
								   }
								   if(tempList.size() > 0)
								   {
									   balanceList.addAll(tempList);
								   }
								   if(balanceList.size()>0)
									{
										xlvBalance.setVisibility(View.VISIBLE);
										llNoChange.setVisibility(View.GONE);
										llNoNetChange.setVisibility(View.GONE);
									}
									else
									{
										xlvBalance.setVisibility(View.GONE);
										llNoChange.setVisibility(View.VISIBLE);
										llNoNetChange.setVisibility(View.GONE);
									}
								   walletAdapter.notifyDataSetChanged();
								   // Pull gestures stay on while fewer rows are held than the
								   // total. Example: total 40 with pages of 15. Loading continues
								   // after 15 and after 30 rows; the third page brings 10 more,
								   // and at 40 both gestures are switched off.
								   if(balanceList.size() < balanceTotal)
							       {
							    	   xlvBalance.setPullLoadEnable(true);
							    	   xlvBalance.setPullRefreshEnable(true);
							       }
							       else
							       {
							    	   xlvBalance.setPullLoadEnable(false);
							    	   xlvBalance.setPullRefreshEnable(false);
							       }
							} 
							else
								{
									xlvBalance.setPullLoadEnable(false);
									xlvBalance.setPullRefreshEnable(false);
								}
						}
						else
						{
							// If nothing is shown yet, the no-network view replaces the list. If
							// rows are already shown they are kept, and only a toast appears.
							if(balanceList.size() == 0)
							{
								xlvBalance.setVisibility(View.GONE);
								llNoChange.setVisibility(View.GONE);
								llNoNetChange.setVisibility(View.VISIBLE);
							}
							else
							{
								showToast("网络请求失败!");
							}
						}		
						// Ends the XListView refresh and load-more indicators, whichever of the
						// two started this request.
						xlvBalance.stopRefresh();
						xlvBalance.stopLoadMore();
					}
				},new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						xlvBalance.setVisibility(View.GONE);
				  		llNoChange.setVisibility(View.GONE);
				  		llNoNetChange.setVisibility(View.VISIBLE);
						showToast("网络异常");
					}
				},new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						xlvBalance.setVisibility(View.GONE);
				  		llNoChange.setVisibility(View.GONE);
				  		llNoNetChange.setVisibility(View.VISIBLE);
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Loads one page of the user's coupons with the same offset, rows and merge rules as
	 * loadBalanceChanges. The reply is used only while the coupon tab is selected.
	 */
	private void loadCoupons(int offset, int rows)
	{
		final int refresh = (offset == PAGE_NONE ? MODE_REFRESH : MODE_LOAD_MORE);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("selectCouponType", "2");
		paramMap.put("userID", Integer.toString(UserConfig.getUserId()));
		paramMap.put("offset", Integer.toString(offset));
		paramMap.put("rows", rows<=0 ? Integer.toString(DEFAULT_PAGE_SIZE) : ""+rows);
		paramMap.put("type","1");
		NetUtil.sendGetRequest(MyCardCouponActivity.this, ApiUrls.getSelectCouponsUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						if(pageType == PAGE_CARD || pageType == MODE_DEFAULT)
						{
							return;
						}
						if(info != null && info.isSuccess())
						{
							if(info.getData().containsKey("count"))
							{
								couponTotal = (Integer)(info.getData().get("count"));
							}
							if(info.getData().containsKey("couponList"))
							{
							   List<AppParkeleDiscont> tempList = 
									   (List<AppParkeleDiscont>)info.getData().get("couponList");
							   if(refresh == MODE_REFRESH)
							   {
								   couponList.clear();
								   Date date = new Date();
								   listViewCoupon.setRefreshTime(date);
							   }
							   if(tempList.size() > 0)
							   {
								   couponList.addAll(tempList);
							   }
							   if(couponList.size()>0)
								{
								   llMyCardList.setVisibility(View.GONE);
								   listViewCoupon.setVisibility(View.VISIBLE);
								   llNoCoupon.setVisibility(View.GONE);
								   llNoCard.setVisibility(View.GONE);
								   llNoNet.setVisibility(View.GONE);
								}
								else
								{
									llMyCardList.setVisibility(View.GONE);
									listViewCoupon.setVisibility(View.GONE);
									llNoCoupon.setVisibility(View.VISIBLE);
									llNoCard.setVisibility(View.GONE);
									llNoNet.setVisibility(View.GONE);
								}
							   couponAdapter.notifyDataSetChanged();
							   // Called after the adapter update so the height matches the new row
							   // count.
							   adjustCouponListHeight(listViewCoupon);
							   // Same rule as the balance list: more pages are allowed while
							   // couponList is shorter than the server's count.
							   if(couponList.size() < couponTotal)
						       {
						    	   listViewCoupon.setPullLoadEnable(true);
						    	   listViewCoupon.setPullRefreshEnable(true);
						       }
						       else
						       {
						    	   listViewCoupon.setPullLoadEnable(false);
						    	   listViewCoupon.setPullRefreshEnable(false);
						       }
							} 
							else
							{
								listViewCoupon.setPullLoadEnable(false);
								listViewCoupon.setPullRefreshEnable(false);
							}
						}
						else
						{
							if(couponList.size() == 0)
							{
								listViewCoupon.setVisibility(View.GONE);
								llMyCardList.setVisibility(View.GONE);
								llNoCoupon.setVisibility(View.GONE);
								llNoNet.setVisibility(View.VISIBLE);
							}
							else
							{
								showToast("网络请求失败!");
							}
						}		
						listViewCoupon.stopRefresh();
						listViewCoupon.stopLoadMore();
					}
				},new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						listViewCoupon.stopRefresh();
						listViewCoupon.stopLoadMore();
						listViewCoupon.setVisibility(View.GONE);
				  		llMyCardList.setVisibility(View.GONE);
				  		llNoCoupon.setVisibility(View.GONE);
				  		llNoNet.setVisibility(View.VISIBLE);
						showToast("网络异常");
					}
				},new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						listViewCoupon.stopRefresh();
						listViewCoupon.stopLoadMore();
						listViewCoupon.setVisibility(View.GONE);
				  		llMyCardList.setVisibility(View.GONE);
				  		llNoCoupon.setVisibility(View.GONE);
				  		llNoNet.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Loads the user's member cards, and the reply is used only on the card tab. No total is read
	 * here and the pull gestures are not touched, unlike the coupon and balance loaders.
	 */
	private void loadCards(int offset, int rows)
	{
		// Every call in this class passes PAGE_NONE, so each reply replaces cardList.
		final int refresh = (offset == PAGE_NONE ? MODE_REFRESH : MODE_LOAD_MORE);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userID", Integer.toString(UserConfig.getUserId()));
		paramMap.put("offset", Integer.toString(offset));
		paramMap.put("rows", rows<=0 ? Integer.toString(DEFAULT_PAGE_SIZE) : ""+rows);
		paramMap.put("type","0");
		NetUtil.sendGetRequest(MyCardCouponActivity.this, ApiUrls.getMemberCardListUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						if(pageType == PAGE_COUPON || pageType == MODE_DEFAULT)
						{
							return;
						}
						if(info != null && info.isSuccess())
						{
							if(info.getData().containsKey("userCardList"))
							{
							   List<AppUserMemberCard> tempList = 
									   (List<AppUserMemberCard>)info.getData().get("userCardList");
							   if(refresh == MODE_REFRESH)
							   {
								   cardList.clear();
							   }
							   if(tempList.size() > 0)
							   {
								   cardList.addAll(tempList);
							   }
							   if(cardList ==null || cardList.size()== 0)
							   {
								   llMyCardList.setVisibility(View.GONE);
								   listViewCoupon.setVisibility(View.GONE);
								   llNoCoupon.setVisibility(View.GONE);
								   llNoCard.setVisibility(View.VISIBLE);
								   llNoNet.setVisibility(View.GONE);
							   }
							   else
							   {
								   llMyCardList.setVisibility(View.VISIBLE);
								   listViewCoupon.setVisibility(View.GONE);
								   llNoCoupon.setVisibility(View.GONE);
								   llNoCard.setVisibility(View.GONE);
								   llNoNet.setVisibility(View.GONE);
							   }
							   cardAdapter.notifyDataSetChanged();
							   adjustCardListHeight(listViewCard);
							} 
							else
							{
								listViewCoupon.setVisibility(View.GONE);
								llMyCardList.setVisibility(View.GONE);
								llNoCoupon.setVisibility(View.GONE);
								llNoCard.setVisibility(View.VISIBLE);
								llNoNet.setVisibility(View.GONE);
							}
						}
						else
						{
							if(cardList ==null || cardList.size()== 0)
							{
								listViewCoupon.setVisibility(View.GONE);
								llMyCardList.setVisibility(View.GONE);
								llNoCoupon.setVisibility(View.GONE);
								llNoCard.setVisibility(View.GONE);
								llNoNet.setVisibility(View.VISIBLE);
							}
							else
							{
								showToast("数据请求失败!");
							}
						}
					}
				},new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						listViewCoupon.setVisibility(View.GONE);
						llMyCardList.setVisibility(View.GONE);
						llNoCoupon.setVisibility(View.GONE);
						llNoCard.setVisibility(View.GONE);
						llNoNet.setVisibility(View.VISIBLE);
						showToast("网络异常");
					}
				},new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						listViewCoupon.setVisibility(View.GONE);
						llMyCardList.setVisibility(View.GONE);
						llNoCoupon.setVisibility(View.GONE);
						llNoCard.setVisibility(View.GONE);
						llNoNet.setVisibility(View.VISIBLE);
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Registers one receiver for eight broadcast actions. Coupon actions reload the coupons, card
	 * actions redraw the card tab, and the withdraw action reloads the wallet. Most of them act
	 * only when the matching tab is selected.
	 */
	private void registerCouponReceivers()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_COUPON");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GIVE_COUPONS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BIND_MEMBER_CARD_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_MEMBER_CARD_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISABLE_MEMBER_CARD_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_EXCHANGE_SCORE_SUCCESS");	
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG");
		broadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Log.i(TAG, "onReceive" + intent.getAction());
				// Added and given coupons reload only when the broadcast's "result" extra reports
				// success, whatever tab is selected. loadCoupons then discards its reply unless
				// the coupon tab is open.
				if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ADD_COUPON")
						||intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GIVE_COUPONS"))
				{
					ResultInfo info = (ResultInfo) intent.getSerializableExtra("result");
					if(info != null && info.isSuccess())
					{
						loadCoupons(PAGE_NONE, PAGE_NONE);
					}
				}
				else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG"))
				{
					if(pageType == PAGE_COUPON)
					{
						loadCoupons(PAGE_NONE, PAGE_NONE);
					}
				}
				else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISABLE_MEMBER_CARD_SUCCESS")
						||intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BIND_MEMBER_CARD_SUCCESS")
						||intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_MEMBER_CARD_SUCCESS"))
				{
					// showCardTab relies on pageType already being PAGE_CARD, which this check
					// guarantees.
					if(pageType == PAGE_CARD)
					{
						showCardTab();
					}
				}
				else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_EXCHANGE_SCORE_SUCCESS"))
				{
					if(pageType == PAGE_COUPON)
					{
						loadCoupons(PAGE_NONE, PAGE_NONE);
					}
				}
				else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG"))
				{
					// 刷新钱包信息
					if(pageType == MODE_DEFAULT)
					{
						loadWalletBalance();
					}
				}
			}
		};
		// Registered in onCreate and removed in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private void unregisterCouponReceivers()
	{
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onDestroy()
	{
		// Dismissed before the activity is destroyed so that its window is not leaked.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		unregisterCouponReceivers();
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		// Page timing is reported under TAG; onPageEnd here pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The page is shown now, so the user's toggles are no longer ignored.
		ignoreSwitchChange = false;
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void goBack(View view)
	{
		finish();
	}
	
	@Override
	public void onClick(View arg0)
	{
		// Handles the three tab headers, the retry view and the action buttons. A tab case runs
		// only when switching from a different tab, so tapping the current tab does not reload it.
		switch (arg0.getId())
		{
			case R.id.ll_exchange_coupon:
			{
				// From the coupon tab this switches to the card tab; on the other tabs it does
				// nothing.
				if(pageType == PAGE_COUPON)
				{
					pageType = PAGE_CARD;
					showCardTab();
				}
				break;
			}
			
			// Retries the list of the current tab. On the wallet tab this case does nothing.
			case R.id.ll_no_net:
			{
				if(pageType == PAGE_COUPON)
				{
					loadCoupons(PAGE_NONE, PAGE_NONE);
				}
				else if(pageType == PAGE_CARD)
				{
					loadCards(PAGE_NONE, PAGE_NONE);
				}
				break;
			}
			case R.id.ll_my_balance:
			{
				if(pageType == PAGE_COUPON || pageType == PAGE_CARD)
				{
					// pageType changes before the load so the reply passes the check in
					// loadBalanceChanges. The balance is reloaded here, and the change list follows it.
					pageType = MODE_DEFAULT;
					setRightImageVisibility(View.GONE);
					llBottom.setVisibility(View.GONE);
					llWallet.setVisibility(View.VISIBLE);
					llCardCoupon.setVisibility(View.GONE);
					llMyCardList.setVisibility(View.GONE);
					llAddCard.setVisibility(View.GONE);
					tvBalance.setTextColor(getBaseContext().getResources().getColor(R.color.white));
					tvCard.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
					tvCoupon.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
					llMyBalance.setBackgroundResource(R.drawable.tab_bg_l_b);
					llMyCoupon.setBackgroundResource(R.drawable.tab_bg_c_g);
					llMyCard.setBackgroundResource(R.drawable.tab_bg_r_g);
					vLeft.setVisibility(View.GONE);
					vRight.setVisibility(View.VISIBLE);
					NetUtil.addToQueue(MyCardCouponActivity.class.getSimpleName());
					loadWalletBalance();
				}
				break;
			}
			case R.id.ll_my_coupon:
			{
				if(pageType == PAGE_CARD || pageType == MODE_DEFAULT)
				{
					setRightImageVisibility(View.VISIBLE);
					pageType = PAGE_COUPON;
					llBottom.setVisibility(View.VISIBLE);
					llWallet.setVisibility(View.GONE);
					llCardCoupon.setVisibility(View.VISIBLE);
					llAddCard.setVisibility(View.GONE);
					llMyCardList.setVisibility(View.GONE);
					llNoCard.setVisibility(View.GONE);
					llNoCoupon.setVisibility(View.GONE);
					llNoNet.setVisibility(View.GONE);
					listViewCoupon.setVisibility(View.GONE);
					llGetCouponInfo.setVisibility(View.VISIBLE);
					tvBalance.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
			    	tvCard.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
			    	tvCoupon.setTextColor(getBaseContext().getResources().getColor(R.color.white));
			    	llMyBalance.setBackgroundResource(R.drawable.tab_bg_l_g);
			    	llMyCoupon.setBackgroundResource(R.drawable.tab_bg_c_b);
			    	llMyCard.setBackgroundResource(R.drawable.tab_bg_r_g);
			    	vLeft.setVisibility(View.GONE);
			    	vRight.setVisibility(View.GONE);
			    	NetUtil.addToQueue(MyCardCouponActivity.class.getSimpleName());
					loadCoupons(PAGE_NONE, PAGE_NONE);
				}
				break;
			}
			case R.id.ll_my_card:
			{
				if(pageType == PAGE_COUPON || pageType == MODE_DEFAULT)
				{
					setRightImageVisibility(View.VISIBLE);
					pageType = PAGE_CARD;
					llBottom.setVisibility(View.VISIBLE);
					llWallet.setVisibility(View.GONE);
					llCardCoupon.setVisibility(View.VISIBLE);
					listViewCoupon.setVisibility(View.GONE);
					llNoCard.setVisibility(View.GONE);
					llNoCoupon.setVisibility(View.GONE);
					llNoNet.setVisibility(View.GONE);
					llGetCouponInfo.setVisibility(View.GONE);
					llMyCardList.setVisibility(View.GONE);
					llAddCard.setVisibility(View.VISIBLE);
					tvBalance.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
			    	tvCard.setTextColor(getBaseContext().getResources().getColor(R.color.white));
			    	tvCoupon.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
			    	llMyBalance.setBackgroundResource(R.drawable.tab_bg_l_g);
			    	llMyCoupon.setBackgroundResource(R.drawable.tab_bg_c_g);
			    	llMyCard.setBackgroundResource(R.drawable.tab_bg_r_b);
			    	vLeft.setVisibility(View.VISIBLE);
			    	vRight.setVisibility(View.GONE);
			    	NetUtil.addToQueue(MyCardCouponActivity.class.getSimpleName());
					loadCards(PAGE_NONE, PAGE_NONE);
				}
				break;
			}
			case R.id.ll_withdraw:
			{
				BigDecimal bdTotal1  = new BigDecimal(balance);
				// compareTo returns 1 only for a positive amount. Example: "0.00" compares as 0
				// and shows the no-balance toast; "12.50" compares as 1 and opens the withdraw
				// screen with the balance string.
				if(bdTotal1.compareTo(new BigDecimal(BigInteger.ZERO))==1)
				{
					Intent intent = new Intent(this,WithdrawCashActivity.class);
					intent.putExtra("balance", balance);
					startActivityForResult(intent, 1);
				}
				else
				{
					showToast("您当前没有余额不能提现");
				}
				break;
			}
			case R.id.ll_recharge:
			{
				Intent intentRecharge = new Intent(this, RechargeActivity.class);
				// Request code 3 makes onActivityResult reload the balance when this screen
				// returns.
				startActivityForResult(intentRecharge,3);
				break;
			}
			case R.id.ll_add_card:
			{
				Intent intent = new Intent(this,AddCardParkListActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.ll_scan_qrcode:
			{
				Intent scanIntent = new Intent(this, CaptureActivity.class);
				// Request code 0 sends the scanned text into the claim paths in onActivityResult.
				startActivityForResult(scanIntent, 0);
				break;
			}
			case R.id.ll_coupon_center:
			{
				Intent intent = new Intent(this,CouponCenterActivity.class);
				startActivity(intent);
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Shared card-tab setup used by initPageState and the receiver. It does not set pageType, so
	 * callers must set it to PAGE_CARD first, or loadCards drops its reply.
	 */
	private void showCardTab()
	{
		setRightImageVisibility(View.VISIBLE);
		llBottom.setVisibility(View.VISIBLE);
		llWallet.setVisibility(View.GONE);
		llCardCoupon.setVisibility(View.VISIBLE);
		listViewCoupon.setVisibility(View.GONE);
		llNoCard.setVisibility(View.GONE);
		llNoCoupon.setVisibility(View.GONE);
		llNoNet.setVisibility(View.GONE);
		llGetCouponInfo.setVisibility(View.GONE);
		llMyCardList.setVisibility(View.GONE);
		llAddCard.setVisibility(View.VISIBLE);
		tvBalance.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
		tvCard.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		tvCoupon.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
		llMyBalance.setBackgroundResource(R.drawable.tab_bg_l_g);
		llMyCoupon.setBackgroundResource(R.drawable.tab_bg_c_g);
		llMyCard.setBackgroundResource(R.drawable.tab_bg_r_b);
		vLeft.setVisibility(View.VISIBLE);
		vRight.setVisibility(View.GONE);
		loadCards(PAGE_NONE, PAGE_NONE);
	}
	
	private void receiveCouponByWxQr(QRCodeWX wxQrCode)
	{
		if(wxQrCode == null)
		{
			return;
		}
		// Unlike the encrypted-QR path, the plates come from the locally stored user rather than
		// from a server query.
		if(UserConfig.getUser().getCars() == null || UserConfig.getUser().getCars().size()<1)
		{
			showToast("你还没有车辆,请先绑定车辆再领取!");
			return;
		}
		// Every double quote in the payload is removed before it is parsed as QRCodeWXData.
		String qrData = wxQrCode.getData().replace("\"", "");
		final QRCodeWXData data = JsonParser2.gson.fromJson(qrData, QRCodeWXData.class);
		// Overwrites plateNumbers, which the plate dialog below indexes by the tapped position.
		plateNumbers = new String[UserConfig.getUser().getCars().size()];
		for(int i=0; i<UserConfig.getUser().getCars().size(); i++)
		{
			plateNumbers[i] = UserConfig.getUser().getCars().get(i).getPlateNo();
		}
		if(UserConfig.getUser().getCars().size() == 1)
		{
			// The QR ticket is sent as the discount code.
			submitCouponReceiveWithPlate(plateNumbers[0], data.getAppUserID(), data.getParkID(), data.getDiscountID(), wxQrCode.getTicket());
		}
		else
		{
			new AlertDialog.Builder(this, R.style.AlertDialog)
			.setTitle("请选择要领取的车牌")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(plateNumbers, 0, new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which)
			    {
			    	String plate = plateNumbers[which];
			    	submitCouponReceiveWithPlate(plate, 
			    			data.getAppUserID(), data.getParkID(), data.getDiscountID(), wxQrCode.getTicket());
			        dialog.dismiss();
			    }
			}).setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * Like submitCouponReceive, except that the IDs come from the WeChat QR data, unique is sent
	 * empty, and the ticket goes in discountCode.
	 */
	private void submitCouponReceiveWithPlate(String plate, int appUserId, int parkId, int discountId, String discountCode)
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("toAppUserID", UserConfig.getUserId()+"");
		paramMap.put("parkID", parkId+"");
		paramMap.put("discountID", discountId+"");
		paramMap.put("plate", plate);
		paramMap.put("unique", "");
		paramMap.put("appUserID", appUserId+"");
		paramMap.put("authTypeID", "-1");
		paramMap.put("discountCode", discountCode);
		NetUtil.sendGetRequest(MyCardCouponActivity.this, ApiUrls.getSendParkDiscountUrl(), paramMap, 
				new ResultCallback()
				{
					@Override
					public void onResult(ResultInfo info)
					{
						progressDialog.hide();
						if(info != null && info.isSuccess())
						{
							showToast("领取停车券申请成功。");
							if(pageType == PAGE_COUPON)
							{
								loadCoupons(PAGE_NONE, PAGE_NONE);
							}
						}
						else
						{
							showToast((info==null||info.getMessage()==null||info.getMessage().isEmpty())?"领取停车券申请失败。":info.getMessage());
							Log.i(TAG, info==null ? "null" : info.getMessage());
						}
					}
				}, new ErrorCallback()
				{
					@Override
					public void onError(String errorInfo)
					{
						progressDialog.hide();
						showToast("网络异常");
					}
				}, new RequestFinishListener()
				{
					@Override
					public void onFinish()
					{
						progressDialog.hide();
					}
				});
	}
	
	/**
	 * Gives the card list an exact height for its rows, or makes it fill its parent when that
	 * height would pass the cap.
	 */
	private void adjustCardListHeight(ListView listView)
    {
    	if(listView.getAdapter() == null)
        {
            return;   
        } 
        
        // Height in dp: 66 per card plus 10 between cards. Example: 3 cards give 198 + 20 = 218
        // dp. That height is used as it is if its pixel size is at most the screen height minus
        // 200 dp; otherwise the list fills its parent.
        int height = cardList.size() * 66 + (cardList.size()-1)*10;
        int maxHeight = PelraraApplication.getScreenHeight()-PelraraApplication.dpToPx(200);
        LayoutParams params;
        if(PelraraApplication.dpToPx(height) <= maxHeight)
        {
        	params = new LayoutParams(LayoutParams.FILL_PARENT, 
        		PelraraApplication.dpToPx(height));
        }
        else
        {
        	params = new LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT);
        }
        listViewCard.setLayoutParams(params);
    }
	
	private void adjustCouponListHeight(XListView listView)
    {
    	if(listView.getAdapter() == null)
        {
            return;   
        } 
        
        // Height in dp: 68 per coupon plus 10 above, between and below. Example: 2 coupons give
        // 136 + 30 = 166 dp, checked against the screen height minus 178 dp.
        int height = couponList.size() * 68 + (couponList.size()+1)*10;
        int maxHeight = PelraraApplication.getScreenHeight()-PelraraApplication.dpToPx(178);
        LayoutParams params;
        if(PelraraApplication.dpToPx(height) <= maxHeight)
        {
        	params = new LayoutParams(LayoutParams.FILL_PARENT, 
        		PelraraApplication.dpToPx(height));
        }
        else
        {
        	params = new LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT);
        }
        // The 12 dp top margin is set on every new params object, because the replacement layout
        // params start with no margins.
        params.topMargin = PelraraApplication.dpToPx(12.0F);
        listViewCoupon.setLayoutParams(params);
    }

	/**
	 * Pull gestures on the coupon list. Refresh reloads from the start; load-more asks for the
	 * next page at the current row count.
	 */
	class CouponRefreshListener implements XListView.XListViewListener
	{
		@Override
		public void onRefresh()
		{
			loadCoupons(PAGE_NONE, PAGE_NONE);
		}

		@Override
		public void onLoadMore()
		{
			// Example: with 15 coupons held, the next request uses offset 15 and the default 15
			// rows.
			loadCoupons(couponList.size(), PAGE_NONE);
		}
	}
	
	class BalanceRefreshListener implements XListView.XListViewListener
	{
		@Override
		public void onRefresh()
		{
			loadBalanceChanges(PAGE_NONE, PAGE_NONE);
		}

		@Override
		public void onLoadMore()
		{
			// The offset equals the number of rows already held, so the next page starts right
			// after the last row shown.
			loadBalanceChanges(balanceList.size(), PAGE_NONE);
		}
	}
}
