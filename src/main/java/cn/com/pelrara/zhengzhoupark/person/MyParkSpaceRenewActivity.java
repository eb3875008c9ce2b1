/*
 * Lets a user renew a parking space. It reads the space and order from the intent, loads the
 * latest bill and then the space with its delay rules, lets the user pick a rent unit and count,
 * works out the new validity period and price, submits an order and pays it through one of three
 * channels. Loaded rules fill ruleItems, selectedRule and discountItems; calculateDelay turns them
 * into startDate, endDate and totalPrice, which refreshPriceViews shows and submitOrder sends.
 * Results arrive both through request callbacks and through broadcasts that resultReceiver handles
 * with the same logic. Payment results reported by the channels lead, after three seconds, to
 * MyParkSpaceOrderActivity and close this screen.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.SignVerifier;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.DelayRule;
import cn.com.pelrara.zhengzhoupark.bo.DiscountItem;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceOrder;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.RuleItem;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.AlipayResult;
import cn.com.pelrara.zhengzhoupark.wxapi.PayRequestBuilder;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own row and button clicks in onClick; the three payment checkboxes use separate
 * listeners that are set in initViews.
 */
public class MyParkSpaceRenewActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Value of what on the Message that the Alipay worker thread in pay sends to payHandler.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    /**
     * Request code that onActivityResult must see before it treats the returned result as a
     * payment outcome.
     */
    private static final int REQUEST_PAY = 1000;
    /**
     * payType codes used in this class: 1 for the cbZhifubao channel, 2 for WeChat and 6 for
     * cb_yzf. pay dispatches on these values.
     */
    private static final int PAY_TYPE_WEIXIN = 2;

    private static final String TAG = MyParkSpaceRenewActivity.class.getSimpleName();

    /**
     * Views filled by ButterKnife.bind in onCreate through MyParkSpaceRenewActivity$$ViewBinder,
     * which assigns each field directly, so names and types must match that binder.
     */
    @Bind(R.id.ll_subtract)
    LinearLayout llSubtract;
    @Bind(R.id.tv_renew_time)
    TextView tvRenewTime;
    @Bind(R.id.ll_plus)
    LinearLayout llPlus;
    @Bind(R.id.tv_timeUnit)
    TextView tvTimeUnit;
    @Bind(R.id.ll_change_unit)
    LinearLayout llChangeUnit;
    @Bind(R.id.tv_totalPrice)
    TextView tvTotalPrice;
    @Bind(R.id.tv_validTimeTo)
    TextView tvValidTimeTo;
    @Bind(R.id.cb_zfb)
    CheckBox cbZhifubao;
    @Bind(R.id.rl_aliPay)
    RelativeLayout rlyAliPay;
    @Bind(R.id.cb_wx)
    CheckBox cbWeiXin;
    @Bind(R.id.rl_wx)
    RelativeLayout rlyWeiXinPay;
    @Bind(R.id.lly_allPay)
    LinearLayout llyAllPay;
    @Bind(R.id.ll_rent_by_year)
    LinearLayout llRentByYear;
    @Bind(R.id.ll_rent_by_month)
    LinearLayout llRentByMonth;
    @Bind(R.id.ll_rent_by_day)
    LinearLayout llRentByDay;
    @Bind(R.id.ll_cancel)
    LinearLayout llCancel;
    @Bind(R.id.rl_change_rent_unit)
    RelativeLayout rlChangeRentUnit;
    @Bind(R.id.img_change_unit)
    ImageView imgChangeUnit;
    @Bind(R.id.ll_year_layout)
    LinearLayout llYearLayout;
    @Bind(R.id.ll_month_layout)
    LinearLayout llMonthLayout;
    @Bind(R.id.ll_day_layout)
    LinearLayout llDayLayout;
    @Bind(R.id.tv_right_button)
    TextView tv_right_button;
    @Bind(R.id.tv_money)
    TextView tv_money;

    @Bind(R.id.tv_parkingspace_code)
    TextView tv_parkingspace_code;

    @Bind(R.id.cb_yzf)
    CheckBox cb_yzf;

    @Bind(R.id.rl_yzf)
    RelativeLayout rl_yzf;

    @Bind(R.id.v_yizhifu)
    View v_yizhifu;

    @Bind(R.id.v_delay_starttime)
    View v_delay_starttime;

    @Bind(R.id.tv_validTime_from)
    TextView tv_validTime_from;

    @Bind(R.id.rl_delay_stattime)
    RelativeLayout rl_delay_stattime;

    /**
     * Server order for this renewal. It is set by submitOrder or by the ADD_PARKSPACEORDER
     * broadcast, and it is read for change-payment requests and for the orderCode passed on
     * redirect.
     */
    private OrderBO order;
    private String parkingSpaceCode = "";
    /**
     * Selected channel. It stays -1 until a payment checkbox is checked. The checkbox listeners
     * set it, and pay does nothing for a value other than 1, 2 or 6.
     */
    private int payType = -1;
    /**
     * Number of rent units to buy. It starts at minUnits, moves by one through adjustUnits and
     * goes back to 1 when a rent unit is picked.
     */
    private int renewCount = 1;
    /**
     * Last price from calculateDelay, already discounted and floored at 0.
     */
    private double totalPrice = 0;
    private int parkId = 0;
    private int parkingSpaceId = 0;
    /**
     * Stays false until the server returns an order. After that, submitOrder asks to change the
     * payment channel of that order instead of adding a new one.
     */
    private boolean hasOrder = false;
    private int minUnits = 0;// 最小可延长时间单位
    private int maxUnits = 0;// 最大可延长时间单位
    /**
     * These three are set only for delay orders, in readIntentExtras. Otherwise they stay 0, which
     * makes onClick refuse the year, month and day rows.
     */
    private int maxDay = 0;// 最大日单位延长时间
    private int maxMonth = 0;// 最大月单位延长时间
    private int maxYear = 0;// 最大年单位延长时间
    /**
     * Unit code read from the tapped row, for example 3 for month or 5 for year; calculateDelay
     * lists what each code means.
     */
    private int selectedRentUnit = 0;

    private int chargeType = 1;
    private CustomProgressDialog progressDialog;
    /**
     * Both of these dialogs are made non-cancelable in initViews, so the user cannot dismiss them
     * while a WeChat hand-off or a redirect is pending.
     */
    private CustomProgressDialog wxPayDialog;
    private CustomProgressDialog redirectDialog;// 支付结束跳转对话框

    /**
     * Renewal period computed by calculateDelay and cut to whole days. submitOrder sends these
     * values as start and end.
     */
    private Date startDate = null;
    private Date endDate = null;
    private AppBill lastBill = null;
    /**
     * Passed in the intent and replaced by the GET_PARKSPACEORDER broadcast. Its delay fields
     * decide hasDelay.
     */
    private ParkingSpaceOrder spaceOrder = null;
    /**
     * First entry of the server's parkspaceList. Its validEndTime is the renewal start for normal
     * orders, and submitOrder refuses to run while this field is null.
     */
    private AppParkingSpace parkingSpace = null;
    /**
     * Created while the activity is constructed. pay registers the order's app ID on it right
     * before each WeChat request is sent.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private PaymentTask bestPayTask;

    private BroadcastReceiver resultReceiver;
    /**
     * Always two decimals and at least one integer digit, so 12.5 shows as 12.50 and 0.5 as 0.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("######0.00");
    /**
     * Usable renewal rules after filtering. Index 0 is the default rule, and updateUnitSwitcher
     * shows one row for each unit family found here.
     */
    private List<RuleItem> ruleItems = new ArrayList<RuleItem>();
    /**
     * Rule that prices the renewal. It is null until rules load, and while it is null
     * calculateDelay changes nothing.
     */
    private RuleItem selectedRule = null;
    /**
     * Discount tiers of selectedRule, sorted by ascending num so calculateDelay can stop at the
     * first tier the count does not reach.
     */
    private List<DiscountItem> discountItems = new ArrayList<DiscountItem>();

    private boolean hasDelay = false;//是否是延期停车
    private Date delayStartTime = null;//延期停车开始时间

    /**
     * Created on the main thread, so the delayed redirect runnables it runs may touch views and
     * start activities.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // ButterKnife.bind must run before initViews, which uses the bound views. readIntentExtras
        // comes after initViews because its network results check payment boxes whose listeners
        // and dialogs must already exist. The receiver is registered last and is removed in
        // onDestroy.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_parkspace_renew);
        ButterKnife.bind(this);
        initViews();
        readIntentExtras();
        registerReceivers();
    }

    private void initViews()
    {
        setTitleText("车位续费");
        initBackButton();
        // The right title button is relabelled and used as the pay button.
        tv_right_button.setText("支付");
        // These rows all share onClick, which tells them apart by view id.
        llChangeUnit.setOnClickListener(this);
        tv_right_button.setOnClickListener(this);
        llSubtract.setOnClickListener(this);
        llPlus.setOnClickListener(this);
        
        // The boxes are cleared before their listeners are attached, so payType stays -1 until
        // updatePayTypes or the user checks one.
        cbZhifubao.setChecked(false);
		cb_yzf.setChecked(false);
		// Keeps at most one channel checked and stops the only checked box from being cleared.
		// Checking this box clears the other two. Unchecking it while neither other box is checked
		// checks it again. Clearing the other boxes fires their listeners with isChecked false;
		// those listeners do nothing because this box is checked, so the calls do not loop.
		cbZhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					payType = 1;// 支付宝
					cbWeiXin.setChecked(false);
					cb_yzf.setChecked(false);
				} else if (!cbWeiXin.isChecked() && !cb_yzf.isChecked()
						&& !isChecked) {
					cbZhifubao.setChecked(true);
				}
			}
		});

		cbWeiXin.setChecked(false);
		// Same rule as the first listener, applied to the WeChat channel with payType 2.
		cbWeiXin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					payType = PAY_TYPE_WEIXIN;
					cbZhifubao.setChecked(false);
					cb_yzf.setChecked(false);
				} else if (!cbZhifubao.isChecked() && !cb_yzf.isChecked()
						&& !isChecked) {
					cbWeiXin.setChecked(true);
				}
			}
		});
		
		// Same rule again, applied to the channel with payType 6.
		cb_yzf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbWeiXin.setChecked(false);
					cbZhifubao.setChecked(false);
					payType = 6;// 翼支付
				} else if (!cbWeiXin.isChecked() && !cbZhifubao.isChecked()
						&& !isChecked) {
					cb_yzf.setChecked(true);
				}
			}
		});
		
        rlChangeRentUnit.setOnClickListener(this);
        llRentByYear.setOnClickListener(this);
        llRentByMonth.setOnClickListener(this);
        llRentByDay.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        // progressDialog stays cancelable. It covers submitOrder and is hidden by that request's
        // callbacks and by the ADD_PARKSPACEORDER and GET_PARKSPACEORDER broadcasts.
        progressDialog = new CustomProgressDialog(this);
        wxPayDialog = new CustomProgressDialog(this);
        wxPayDialog.setCancelable(false);
        redirectDialog = new CustomProgressDialog(this);
        redirectDialog.setCancelable(false);
        
		/** 翼支付 */
		bestPayTask = new PaymentTask(this);
    }

    /**
     * Without extras nothing is loaded and the screen keeps its defaults. With extras, spaceOrder
     * is read without a null check, so the spaceOrder extra must be present.
     */
    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            parkId = extras.getInt("parkID");
            parkingSpaceId = extras.getInt("parkingSpaceID");
            parkingSpaceCode = extras.getString("parkingSpaceCode");
            spaceOrder = (ParkingSpaceOrder)extras.getSerializable("spaceOrder");
            // A null or empty code keeps the text from the layout; queryParkingSpace may replace
            // it later.
            if (parkingSpaceCode != null && !parkingSpaceCode.isEmpty())
            {
                tv_parkingspace_code.setText(parkingSpaceCode);
            }
            // An order with neither a max delay time nor a delay start is a normal renewal and
            // takes its unit limits from the order. Otherwise it is a delay: the count starts at
            // 1, maxUnits stays 0 until updateMaxUnits picks the limit for the chosen unit, and
            // the renewal always starts at the delay start.
            if(spaceOrder.getMaxDelayTime() == null && spaceOrder.getStartDelayTime() == null){
            	minUnits = spaceOrder.getMinUnits();// 最小可延长时间单位
                maxUnits = spaceOrder.getMaxUnits();// 最大可延长时间单位
                renewCount = minUnits;// 续停最小数量
            }else{
            	hasDelay = true;
            	maxDay = spaceOrder.getMaxDay();// 最大日单位延长时间
                maxMonth = spaceOrder.getMaxMonth();// 最大月单位延长时间
                maxYear = spaceOrder.getMaxYear();// 最大年单位延长时间
            	minUnits = 1;
            	renewCount = minUnits;
            	delayStartTime = spaceOrder.getStartDelayTime();
            }
            // queryLastBill starts the request chain that ends in queryParkingSpace, which loads
            // the rules and prices the starting count.
            updateRenewTimeViews();
            queryLastBill();
        }
    }

    /**
     * Loads the space and its delay rules. It then rebuilds ruleItems, selects the first rule,
     * parses that rule's discounts, prices renewCount and updates the unit label and switcher. It
     * must run after readIntentExtras has set hasDelay, renewCount and the unit limits. Network
     * errors and the finish event are ignored here.
     */
    private void queryParkingSpace(final int parkID, final int parkingSpaceID)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("parkID", "" + parkID);
        params.put("parkingSpaceID", "" + parkingSpaceID);
        NetUtil.sendRequest(MyParkSpaceRenewActivity.this, NetUtil.METHOD_GET, ApiUrls.getParkSpaceInfoUrl(),
                params, new NetUtil.ResultCallback()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        // On failure no rule is loaded, so selectedRule stays null and the shown
                        // price stays at its default.
                        if (result != null && result.isSuccess())
                        {
                            if (result.getData().containsKey("parkspaceList"))
                            {
                                List<AppParkingSpace> parkingSpaceList = (List<AppParkingSpace>)result.getData().get("parkspaceList");
                                if (parkingSpaceList != null && parkingSpaceList.size() > 0)
                                {
                                    parkingSpace = parkingSpaceList.get(0);

                                    // useType 1 shows the space's own code. useType 2 shows a
                                    // not-fixed-space label, with the region name added when
                                    // regionNum is above 1. Other values keep the current text.
                                    if (parkingSpace != null && parkingSpace.getUseType() == 1)
                                    {
                                        tv_parkingspace_code.setText(parkingSpace.getParkingSpaceCode());
                                    }
                                    else if (parkingSpace != null && parkingSpace.getUseType() == 2)
                                    {
                                        if(parkingSpace.getRegionNum() > 1){
                                            tv_parkingspace_code.setText("不固定车位(" + parkingSpace.getRegionName()+")");
                                        }else{
                                            tv_parkingspace_code.setText("不固定车位");
                                        }
                                    }

                                    // updatePayTypes enables channels from the space's support
                                    // mask and checks the first enabled one, which in turn sets
                                    // payType.
                                    chargeType = parkingSpace.getChargeType();
                                    updatePayTypes(parkingSpace);
                                }
                                else
                                {
                                    // An empty space list shows the server message, or a generic
                                    // failure text when there is none.
                                    showToast((result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "查询失败");
                                }
                            }
                            // Only the first delay rule is used; its content is a JSON array of
                            // RuleItem.
                            if (result.getData().containsKey("delayRuleList"))
                            {
                                List<DelayRule> delayRuleList = (List<DelayRule>)result.getData().get("delayRuleList");
                                if (delayRuleList != null && delayRuleList.size() > 0)
                                {
                                    DelayRule rule = delayRuleList.get(0);
                                    // ruleItems is cleared only when a non-empty delay rule list
                                    // arrives, and it is refilled from that list right after.
                                    ruleItems.clear();
                                    if (!DateTimeUtils.isEmpty(rule.getContent()))
                                    {
                                        List<RuleItem> items = JsonParser2.gson.fromJson(rule.getContent(), new TypeToken<List<RuleItem>>() {}.getType());
                                        if (items != null && items.size() > 0)
                                        {
                                            //判断是否有 mprice 大于0的规则
                                            boolean hasForSummit = false;
                                            // If any item has an mprice above 0, only items with
                                            // an mprice above 0 are kept. In both branches, items
                                            // with unit 2 or 4 are dropped. Example: items (unit
                                            // 1, mprice 0), (unit 3, mprice 50) and (unit 4,
                                            // mprice 200) keep only the unit 3 item.
                                            for (int i = 0; i < items.size(); i++)
                                            {
                                                if (items.get(i).getMprice() > 0)
                                                {
                                                    hasForSummit = true;
                                                    break;
                                                }
                                            }

                                            //有 mprice 规则时只添加 mprice 大于0的规则项
                                            if (hasForSummit)
                                            {
                                                for (int i = 0; i < items.size(); i++)
                                                {
                                                    if (items.get(i).getMprice() > 0 && items.get(i).getUnit() != 2 && items.get(i).getUnit() != 4) //去除单位为2和4的规则
                                                    {
                                                        ruleItems.add(items.get(i));
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                for (int i = 0; i < items.size(); i++)
                                                {
                                                    if (items.get(i).getUnit() != 2 && items.get(i).getUnit() != 4)//去除单位为2和4的规则
                                                    {
                                                        ruleItems.add(items.get(i));
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                            // With no usable delay rule, a single rule is built from the space's
                            // own price and payment unit, so the renewal is priced like an
                            // ordinary space.
                            if (ruleItems.size() == 0)//如果延长规则规则为空则按照普通车位续费计算
                            {
                                if (parkingSpace != null)
                                {
                                    RuleItem ruleItem = new RuleItem();
                                    ruleItem.setPrice(parkingSpace.getPrice());
                                    ruleItem.setUnit(parkingSpace.getPaymentUnit());
                                    ruleItems.add(ruleItem);
                                }
                            }

                            // parseDiscounts must come before calculateDelay, which reads
                            // discountItems. updateUnitLabel runs after the price is computed; it
                            // sets maxUnits for the unit and resets renewCount to minUnits if the
                            // count exceeds that limit.
                            if (ruleItems.size() > 0)//延长规则个数大于0则解析并计算续费明细
                            {
                                selectedRule = ruleItems.get(0);
                                parseDiscounts(selectedRule);
                                calculateDelay(selectedRule, renewCount);
                                refreshPriceViews(renewCount);
                                updateUnitLabel(selectedRule.getUnit());

                            }
                            // Runs even when no rule was found; with one rule or none the unit
                            // switcher is hidden.
                            updateUnitSwitcher();
                        }
                        else
                        {
                            showToast("获取车位信息失败!");
                        }
                    }
                }, new NetUtil.ErrorCallback()
                {
                    // Network errors are ignored here, leaving the screen without loaded rules or
                    // prices.
                    @Override
                    public void onError(String errorMessage)
                    {

                    }
                }, new RequestFinishListener()
                {

                    @Override
                    public void onFinish()
                    {

                    }
                });
    }

    /**
     * Requests a single bill (offset 0, rows 1) filtered by orderStatus 1 and billType 4. Only on
     * success does it go on to queryParkingSpace, so a failed bill query leaves the space and
     * prices unloaded and shows only a toast.
     */
    private void queryLastBill()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("offset", "0");
        params.put("rows", "1");
        params.put("orderStatus", "1");
        params.put("plate", "");
        params.put("billType", "4");
        NetUtil.sendRequest(MyParkSpaceRenewActivity.this, NetUtil.METHOD_GET, ApiUrls.getSelectOrdersUrl(), params,
                new NetUtil.ResultCallback()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        if (result != null && result.isSuccess())
                        {
                            List<AppBill> billList = (List<AppBill>)result.getData().get("billList");
                            if (billList != null && billList.size() > 0)
                            {
                                lastBill = billList.get(0);
                            }
                            queryParkingSpace(parkId, parkingSpaceId);
                        }
                        else
                        {
                            showToast((result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "查询失败");
                        }
                    }

                }, new NetUtil.ErrorCallback()
                {
                    @Override
                    public void onError(String errorMessage)
                    {

                    }
                }, new RequestFinishListener()
                {

                    @Override
                    public void onFinish()
                    {

                    }
                });
    }

    /**
     * For delay orders, maps the unit to its limit: 1 to maxDay, 2 or 3 to maxMonth, and 4 or 5 to
     * maxYear. Other codes and normal orders keep maxUnits as it is. A count above the limit falls
     * back to minUnits. Example: a delay order with maxMonth 3, renewCount 5 and unit 3 gives
     * maxUnits 3 and renewCount 1.
     */
    private void updateMaxUnits(int unit)
    {
        if(hasDelay){
            switch (unit)
            {
                case 1://日
                    maxUnits = maxDay;
                    break;
                case 2:
                case 3://月
                    maxUnits = maxMonth;
                    break;
                case 4:
                case 5://年
                    maxUnits = maxYear;
                    break;
            }
        }
        if(renewCount > maxUnits){
            renewCount = minUnits;
        }
    }

    /**
     * Updates the unit limit first and then the label. Units 2 and 3 both read as months, and 4
     * and 5 both read as years. Any other code leaves the label unchanged.
     */
    private void updateUnitLabel(int unit)
    {
        updateMaxUnits(unit);

        switch (unit)
        {
            case 1://日
                tvTimeUnit.setText("日");
                break;
            case 2:
            case 3://月
                tvTimeUnit.setText("月");
                break;
            case 4:
            case 5://年
                tvTimeUnit.setText("年");
                break;
        }
    }

    /**
     * One receiver covers five actions and is held from onCreate until onDestroy unregisters it.
     * Each action carries a ResultInfo in its result extra, except the WeChat finish action, which
     * carries an int result code there.
     */
    private void registerReceivers()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_PARKSPACEORDER");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEINFO");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER");

        resultReceiver = new BroadcastReceiver()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "onReceive" + intent.getAction());
                // Handles an add-order result the same way as submitOrder's callback. A returned
                // order goes straight to pay, finishPay 1 with an order code redirects, and a
                // failed result re-enables the pay button.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ADD_PARKSPACEORDER"))
                {
                    progressDialog.hide();
                    ResultInfo result = (ResultInfo)intent.getSerializableExtra("result");
                    if (result != null && result.isSuccess())
                    {
                        // A returned order sets hasOrder, so the next submit changes the payment
                        // of this order instead of adding another.
                        if (result.getData().containsKey("order") && result.getData().get("order") != null)
                        {
                            hasOrder = true;
                            OrderBO returnedOrder = (OrderBO)result.getData().get("order");
                            order = returnedOrder;

                            pay(returnedOrder);
                        }
                        else if(result.getData().containsKey("finishPay") && ((int)result.getData().get("finishPay") == 1))
                        {
                            if(result.getData().containsKey("orderCode") && !DateTimeUtils.isBlank(result.getData().get("orderCode").toString())){
                                // Double-quote characters are removed, so a code printed with
                                // surrounding quotes loses them.
                                final String orderCode = result.getData().get("orderCode").toString().replace("\"","");
                                tv_right_button.setText("支付完成");
                                tv_right_button.setEnabled(false);
                                tv_right_button.setClickable(false);
                                redirectDialog.show("即将转入账单详情...");
                                // After 3000 ms the dialog is hidden and MyParkSpaceOrderActivity
                                // opens with showType 0 and the code. CLEAR_TOP drops activities
                                // above it in the task, and this screen finishes.
                                handler.postDelayed(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        if (redirectDialog != null){
                                            redirectDialog.hide();
                                        }
                                        Intent intent = new Intent(MyParkSpaceRenewActivity.this, MyParkSpaceOrderActivity.class);
                                        intent.putExtra("showType", 0);
                                        intent.putExtra("orderCode", orderCode);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 3000);
                            }else{
                                showToast("支付失败");
                                tv_right_button.setClickable(true);
                                tv_right_button.setEnabled(true);
                            }
                        }
                    }
                    else
                    {
                    	tv_right_button.setClickable(true);
                        tv_right_button.setEnabled(true);
                        String errorMessage = (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "未知错误";
                        showToast(errorMessage);
                    }
                }
                else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH"))
                {
                    // A missing result extra reads as -1, which counts as not paid.
                    int errCode = intent.getIntExtra("result", -1);
                    wxPayDialog.hide();
                    // An errCode of 0 marks the payment done and locks the button. Any other code
                    // still redirects after three seconds, with the orderCode added only when an
                    // order is known.
                    if (errCode == 0)
                    {
                        tv_right_button.setText("支付完成");
                        tv_right_button.setEnabled(false);
                        tv_right_button.setClickable(false);
                    }
                    redirectDialog.show("即将跳转到账单详情...", false);
                    handler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            if (redirectDialog != null){
                                redirectDialog.hide();
                            }
                            Intent intent = new Intent(MyParkSpaceRenewActivity.this, MyParkSpaceOrderActivity.class);
                            intent.putExtra("showType", 0);
                            if (order != null) {
                                intent.putExtra("orderCode", order.getOrderCode());
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }, 3000);
                }
                else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS"))
                {
                    // Same handling as queryLastBill's callback, except that the failure toast may
                    // be empty.
                    ResultInfo result = (ResultInfo)intent.getSerializableExtra("result");
                    if (result != null && result.isSuccess())
                    {
                        List<AppBill> billList = (List<AppBill>)result.getData().get("billList");
                        if (billList != null && billList.size() > 0)
                        {
                            lastBill = billList.get(0);
                        }
                        queryParkingSpace(parkId, parkingSpaceId);
                    }
                    else
                    {
                        showToast((result != null && result.getMessage() != null) ? result.getMessage() : "");
                    }
                }
                else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEINFO"))
                {
                    // Same rule processing as queryParkingSpace's callback, but without changing
                    // the space code text.
                    ResultInfo result = (ResultInfo)intent.getSerializableExtra("result");
                    if (result != null && result.isSuccess())
                    {
                        if (result.getData().containsKey("parkspaceList"))
                        {
                            List<AppParkingSpace> parkingSpaceList = (List<AppParkingSpace>)result.getData().get("parkspaceList");
                            if (parkingSpaceList != null && parkingSpaceList.size() > 0)
                            {
                                parkingSpace = parkingSpaceList.get(0);
                                chargeType = parkingSpace.getChargeType();
                                updatePayTypes(parkingSpace);
                            }
                            else
                            {
                                showToast((result.getMessage() == null) ? "" : result.getMessage());
                            }
                        }

                        if (result.getData().containsKey("delayRuleList"))
                        {
                            List<DelayRule> delayRuleList = (List<DelayRule>)result.getData().get("delayRuleList");
                            if (delayRuleList != null && delayRuleList.size() > 0)
                            {
                                DelayRule rule = delayRuleList.get(0);
                                ruleItems.clear();
                                if (!DateTimeUtils.isEmpty(rule.getContent()))
                                {
                                    List<RuleItem> items = JsonParser2.gson.fromJson(rule.getContent(), new TypeToken<List<RuleItem>>() {}.getType());
                                    if (items != null && items.size() > 0)
                                    {
                                        //判断是否有 mprice 大于0的规则
                                        boolean hasForSummit = false;
                                        for (int i = 0; i < items.size(); i++)
                                        {
                                            if (items.get(i).getMprice() > 0)
                                            {
                                                hasForSummit = true;
                                                break;
                                            }
                                        }

                                        //有 mprice 规则时只添加 mprice 大于0的规则项
                                        if (hasForSummit)
                                        {
                                            for (int i = 0; i < items.size(); i++)
                                            {
                                                if (items.get(i).getMprice() > 0 && items.get(i).getUnit() != 2 && items.get(i).getUnit() != 4) //去除单位为2和4的规则
                                                {
                                                    ruleItems.add(items.get(i));
                                                }
                                            }
                                        }
                                        else
                                        {
                                            for (int i = 0; i < items.size(); i++)
                                            {
                                                if (items.get(i).getUnit() != 2 && items.get(i).getUnit() != 4)//去除单位为2和4的规则
                                                {
                                                    ruleItems.add(items.get(i));
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        if (ruleItems.size() == 0)//如果延长规则规则为空则按照普通车位续费计算
                        {
                            if (parkingSpace != null)
                            {
                                RuleItem ruleItem = new RuleItem();
                                ruleItem.setPrice(parkingSpace.getPrice());
                                ruleItem.setUnit(parkingSpace.getPaymentUnit());
                                ruleItems.add(ruleItem);
                            }
                        }

                        if (ruleItems.size() > 0)//延长规则个数大于0则解析并计算续费明细
                        {
                            selectedRule = ruleItems.get(0);
                            parseDiscounts(selectedRule);
                            calculateDelay(selectedRule, renewCount);
                            refreshPriceViews(renewCount);
                            updateUnitLabel(selectedRule.getUnit());

                        }
                        updateUnitSwitcher();

                    }
                    else
                    {
                        showToast("获取车位信息失败!");
                    }
                }
                else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER"))
                {
                    // Replaces spaceOrder and resets the count and both limits from it, then
                    // updates the count views. hasDelay and the price are not recomputed here.
                    progressDialog.hide();
                    ResultInfo result = (ResultInfo)intent.getSerializableExtra("result");
                    if (result != null && result.isSuccess())
                    {
                        List<ParkingSpaceOrder> spaceOrderList = (List<ParkingSpaceOrder>)result.getData()
                                .get("parkSpaceOrderList");
                        if (spaceOrderList != null && spaceOrderList.size() > 0)
                        {
                            spaceOrder = spaceOrderList.get(0);
                            minUnits = spaceOrder.getMinUnits();// 最小可延长时间单位
                            renewCount = minUnits;// 续停最小数量
                            maxUnits = spaceOrder.getMaxUnits();// 最大可延长时间单位
                            updateRenewTimeViews();
                        }
                    }
                    else
                    {
                        showToast("获取续车位费信息失败");
                    }
                }
            }
        };
        registerReceiver(resultReceiver, intentFilter);
    }

    /**
     * Fills discountItems from the rule's discount text, a list of num,discount pairs separated by
     * semicolons. Rules with an mprice above 0 read mdiscount; others read discount. Pairs with
     * fewer than two fields are skipped, and pairs that fail to parse are logged and skipped.
     * Example: 3,10;6,25 gives tiers (3, 10.0) and (6, 25.0). A null rule leaves the old list
     * unchanged.
     */
    private void parseDiscounts(RuleItem rule)
    {
        if (rule != null)
        {
            discountItems.clear();

            if (rule.getMprice() > 0)
            {
                // An empty mdiscount splits into one empty piece, which has fewer than two fields
                // and is skipped.
                String[] pd = rule.getMdiscount().split(";");
                for (int i = 0; i < pd.length; i++)
                {
                    String[] diss = pd[i].split(",");
                    if (diss.length >= 2)
                    {
                        try
                        {
                            DiscountItem discountItem = new DiscountItem();
                            discountItem.setNum(Integer.parseInt(diss[0]));
                            discountItem.setDiscount(Double.parseDouble(diss[1]));
                            discountItems.add(discountItem);
                        }
                        catch (Exception ex)
                        {
                            Log.e(TAG, ex.getMessage());
                        }

                    }
                }
            }
            else
            {
                if (!DateTimeUtils.isEmpty(rule.getDiscount()))
                {
                    String[] pd = rule.getDiscount().split(";");
                    for (int i = 0; i < pd.length; i++)
                    {
                        if (!DateTimeUtils.isEmpty(pd[i]))
                        {
                            String[] diss = pd[i].split(",");
                            if (diss.length >= 2)
                            {
                                try
                                {
                                    DiscountItem discountItem = new DiscountItem();
                                    discountItem.setNum(Integer.parseInt(diss[0]));
                                    discountItem.setDiscount(Double.parseDouble(diss[1]));
                                    discountItems.add(discountItem);
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG, ex.getMessage());
                                }

                            }
                        }
                    }
                }
            }

            //按照优惠项的优惠数量从小到大排序
            Collections.sort(discountItems, new Comparator() {
                // Sorts tiers by ascending num, which calculateDelay's early stop relies on. Tiers
                // with equal num keep their parsed order because Collections.sort is stable.
                public int compare(Object disItem1, Object disItem2) {
                    return compareDiscounts((DiscountItem)disItem1, (DiscountItem)disItem2);
                }
                public int compareDiscounts(DiscountItem disItem1, DiscountItem disItem2) {
                    if(disItem1.getNum() > disItem2.getNum())
                        return 1;
                    else if(disItem1.getNum() < disItem2.getNum())
                        return -1;
                    else
                        return 0;
                }
            });
        }
    }

    /**
     * With one rule or none, hides the switch icon and makes the unit row unclickable. Otherwise
     * it shows a row for each rule's unit family and stores in the row's tag the code that onClick
     * will select. The day tag is always 1; month and year tags hold the rule's own code, so a
     * later rule of the same family overwrites the tag.
     */
    private void updateUnitSwitcher()
    {
        if (ruleItems.size() <= 1)
        {
            imgChangeUnit.setVisibility(View.GONE);
            llChangeUnit.setClickable(false);
        }
        else
        {
            imgChangeUnit.setVisibility(View.VISIBLE);
            llChangeUnit.setClickable(true);
            for (int i = 0; i < ruleItems.size(); i++)
            {
                switch (ruleItems.get(i).getUnit())
                {
                    case 1://日
                        llRentByDay.setTag(1);
                        llDayLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 3://月
                        llRentByMonth.setTag(ruleItems.get(i).getUnit());
                        llMonthLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                    case 5://年
                        llRentByYear.setTag(ruleItems.get(i).getUnit());
                        llYearLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Reads supportPayType as a bit mask. 0 enables the first two channels, and a negative value
     * disables them and the pay button. A positive value enables cbZhifubao for bit 0, WeChat for
     * bit 1, and cb_yzf with its row for bit 5. Example: 35 (binary 100011) enables all three,
     * while 2 enables WeChat only and hides the cb_yzf row. The 0 and negative cases leave cb_yzf
     * as it is. The local payType holds the mask, not the payType field.
     */
    private void updatePayTypes(AppParkingSpace space)
    {
        int payType = space.getSupportPayType();
        if (payType == 0)
        {
            cbWeiXin.setEnabled(true);
            cbZhifubao.setEnabled(true);
        }
        else if (payType < 0)// 不开放支付
        {
            cbWeiXin.setEnabled(false);
            cbZhifubao.setEnabled(false);
            tv_right_button.setEnabled(false);
        }
        else
        {
            if (((payType >> 0) & 1) == 1)
            {
                cbZhifubao.setEnabled(true);
            }
            else
            {
                cbZhifubao.setEnabled(false);
            }

            if (((payType >> 1) & 1) == 1)
            {
                cbWeiXin.setEnabled(true);
            }
            else
            {
                cbWeiXin.setEnabled(false);
            }
    		/**翼支付*/
            if (((payType >> 5) & 1) == 1)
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
        // Checks the first enabled channel in the order cbZhifubao, cbWeiXin, cb_yzf; that box's
        // listener sets the payType field and clears the other boxes. If none is enabled, no box
        // is checked and payType keeps its value.
        if (cbZhifubao.isEnabled())
        {
            cbZhifubao.setChecked(true);
        }
        else if(cbWeiXin.isEnabled())
        {
            cbWeiXin.setChecked(true);
        }else if(cb_yzf.isEnabled())
        {
        	cb_yzf.setChecked(true);
        }
    }

    /**
     * Shows minUnits as the count, because every caller has just reset renewCount to it. A
     * spaceTimeStatus of 0 hides the delay-start row; any other value shows the order's start
     * delay time as a date.
     */
    private void updateRenewTimeViews()
    {
        tvRenewTime.setText(minUnits + "");
        if(spaceOrder.getSpaceTimeStatus() == 0){
            rl_delay_stattime.setVisibility(View.GONE);
            v_delay_starttime.setVisibility(View.GONE);
        }else{
            rl_delay_stattime.setVisibility(View.VISIBLE);
            v_delay_starttime.setVisibility(View.VISIBLE);
            tv_validTime_from.setText(DateTimeUtils.formatDate(spaceOrder.getStartDelayTime(), DateFormatType.DATA_FORMAT_YMD_CH.toString()));
        }
    }

    /**
     * Needs parkingSpace to be loaded. It disables the pay button while the request runs and
     * re-enables it on failure, error or finish. The first call adds an order with the price and
     * dates from calculateDelay. Once hasOrder is set, later calls only ask the server to switch
     * the payment channel of the existing order.
     */
    private void submitOrder()
    {
        if (parkingSpace == null)
        {
            showToast("车位信息为空");
            return;
        }

        progressDialog.show(getResources().getString(R.string.pd_handle));
        tv_right_button.setClickable(false);
        tv_right_button.setEnabled(false);
        String url;
        Map<String, String> params = new HashMap<String, String>();
        if (!hasOrder)
        {
            // publish order
            url = ApiUrls.getAddAppParkingSpaceOrderUrl();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("parkID", "" + parkId);
            params.put("payType", "" + payType);
            // The price is sent with two decimals, so 480.0 becomes 480.00.
            params.put("totalPrice", String.format("%.2f", totalPrice));
            params.put("parkingSpaceID", "" + parkingSpace.getParkingSpaceID());
            // startDate and endDate must already hold values from calculateDelay, which onClick
            // runs just before this.
            params.put("start", DateUtils.formatDateTime(startDate));
            params.put("end", DateUtils.formatDateTime(endDate));
        }
        else
        {
            // change payment
            url = ApiUrls.getChangePayMentUrl();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("payType", "" + payType);
            // The change-payment request sends the device's local IP together with the existing
            // order code.
            params.put("spbill_create_ip", PelraraApplication.getLocalIp());
            params.put("orderCode", "" + order.getOrderCode());
        }

        NetUtil.sendRequest(MyParkSpaceRenewActivity.this, NetUtil.METHOD_GET, url, params, new NetUtil.ResultCallback()
        {
            @Override
            public void onResult(final ResultInfo result)
            {
                progressDialog.hide();
                // Same outcomes as the ADD_PARKSPACEORDER branch of the receiver.
                if (result != null && result.isSuccess())
                {
                    if (result.getData().containsKey("order") && result.getData().get("order") != null)
                    {
                        hasOrder = true;
                        OrderBO returnedOrder = (OrderBO)result.getData().get("order");
                        order = returnedOrder;

                        pay(returnedOrder);
                    }
                    else if(result.getData().containsKey("finishPay") && ((int)result.getData().get("finishPay") == 1))
                    {
                        if(result.getData().containsKey("orderCode") && !DateTimeUtils.isBlank(result.getData().get("orderCode").toString())){
                            final String orderCode = result.getData().get("orderCode").toString().replace("\"","");
                            tv_right_button.setText("支付完成");
                            tv_right_button.setEnabled(false);
                            tv_right_button.setClickable(false);
                            redirectDialog.show("即将转入账单详情...");
                            handler.postDelayed(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    if (redirectDialog != null){
                                        redirectDialog.hide();
                                    }
                                    Intent intent = new Intent(MyParkSpaceRenewActivity.this, MyParkSpaceOrderActivity.class);
                                    intent.putExtra("showType", 0);
                                    intent.putExtra("orderCode", orderCode);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 3000);
                        }else{
                            showToast("支付失败");
                            tv_right_button.setClickable(true);
                            tv_right_button.setEnabled(true);
                        }
                    }
                }
                else
                {
                    tv_right_button.setClickable(true);
                    tv_right_button.setEnabled(true);
                    String errorMessage = (result != null && result.getMessage() != null && !result.getMessage()
                            .isEmpty()) ? result.getMessage() : "未知错误";
                    showToast(errorMessage);
                }
            }
        }, new NetUtil.ErrorCallback()
        {
            @Override
            public void onError(String errorMessage)
            {
                // On a network failure the dialog is hidden and the pay button is freed so the
                // user can retry.
                progressDialog.hide();
                showToast("网络异常");
                tv_right_button.setClickable(true);
                tv_right_button.setEnabled(true);
            }
        }, new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
                progressDialog.hide();
                tv_right_button.setClickable(true);
                tv_right_button.setEnabled(true);
            }
        });
    }

    /**
     * Starts payment of a server order on the channel in payType; other values do nothing. It is
     * called from submitOrder's callback and from the add-order broadcast.
     */
    public void pay(final OrderBO order)
    {
        if (payType == 1) // 支付宝
        {
            try
            {
                // PayTask.pay blocks until its flow ends, so it runs on a worker thread, and the
                // result string goes back to payHandler on the main thread. The try block only
                // covers starting the thread.
                new Thread()
                {
                    public void run()
                    {
                        PayTask alipay = new PayTask(MyParkSpaceRenewActivity.this);
                        String result = alipay.pay(order.getAlipayString());

                        Message msg = new Message();
                        msg.what = MSG_ALIPAY_RESULT;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                }.start();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                showToast(getResources().getString(R.string.remote_call_failed));
            }
        }
        else if (payType == PAY_TYPE_WEIXIN)
        {
            // A non-empty errCode other than SUCCESS (in any letter case) means the WeChat payment
            // could not be prepared. The order is kept so that a retry changes its payment.
            if (order.getErrCode() != null && !"".equalsIgnoreCase(order.getErrCode())
                    && !order.getErrCode().equalsIgnoreCase("SUCCESS"))
            {
                // 微信交易失败，提示
                showToast("支付失败，请您重试或者更换支付方式");
                this.order = order;

            }
            else
            {
                try
                {
                    Log.e(TAG, "Prepay_id = " + order.getPrepay_id());
                    // buildPayReq may return null, in which case nothing is sent and no dialog
                    // shows. After sending, the non-cancelable dialog stays up until the
                    // WX_PAY_FINISH broadcast or onRestart hides it.
                    PayReq req = PayRequestBuilder.buildPayReq(order.getWxPayData());
                    if (req != null)
                    {
                        wxApi.registerApp(order.getWxPayData().getAppID());
                        wxApi.sendReq(req);
                        wxPayDialog.show("微信支付转入中...",false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.remote_call_failed));
                }
            }
        }else if(payType == 6) // 翼支付
		{
			// The pay string is handed to PaymentTask only after SignVerifier.verify accepts
			// paySign for it with the fixed key below. Otherwise the user sees a signature error
			// and nothing is paid.
			String paySign = order.getPaySign();
			String key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALp6m5Tb3k3k1eusRCW7LBebVxxyUlwcG+0ecAya+RLN28+7k8rECrfROAXWx964nsLkyXOdFQBouh5dgo7VPyMCAwEAAQ==";
			boolean isSuccess = SignVerifier.verify(order.getBestPayString(), paySign,key);
			if (isSuccess) {
				bestPayTask.pay(order.getBestPayString());
			} else {
				showToast("验签错误");
			}
		}
    }

    /**
     * Coming back while hasOrder is set and the WeChat dialog is still showing means no finish
     * broadcast arrived. The dialog is hidden and, for the WeChat channel, the pay button is
     * re-enabled so the user can pay again.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (hasOrder)
        {
            if (wxPayDialog != null && wxPayDialog.isShowing()){
                wxPayDialog.hide();
                if (order != null && payType == PAY_TYPE_WEIXIN)
                {
                    showToast("请重新支付");
                    tv_right_button.setEnabled(true);
                    tv_right_button.setClickable(true);
                }
            }

        }
    }

    private void unregisterReceivers()
    {
        unregisterReceiver(resultReceiver);
    }

	/**
	 * Created on the main thread with the activity, so handleMessage runs there. Only
	 * MSG_ALIPAY_RESULT is handled: status 9000 marks success and locks the button, and every
	 * status then redirects after three seconds using the order's code.
	 */
	Handler payHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_ALIPAY_RESULT:
                    AlipayResult alipayResult = new AlipayResult((String)msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    if (resultStatus.equals("9000"))
                    {
                        tv_right_button.setText("支付完成");
                        tv_right_button.setEnabled(false);
                        tv_right_button.setClickable(false);
                    }
                    redirectDialog.show("即将跳转到账单详情...", false);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (redirectDialog != null){
                                redirectDialog.hide();
                            }
                            Intent intent = new Intent(MyParkSpaceRenewActivity.this, MyParkSpaceOrderActivity.class);
                            intent.putExtra("showType", 0);
                            intent.putExtra("orderCode", order.getOrderCode());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

    @Override
    protected void onDestroy()
    {
        // Dismisses the three dialogs and unregisters the receiver before the superclass call.
        // progressDialog and wxPayDialog are also set to null afterwards.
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

        if (redirectDialog != null)
        {
            redirectDialog.dismiss();
        }

        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void goBack(View v)
    {
        // The title back button closes the screen at once, whatever requests are still running.
        this.finish();
    }

    private void refreshPriceViews(int renewCount)
    {
        // Shows the field renewCount, the price with two decimals, and the end date in the
        // year-month-day format.
        tvRenewTime.setText(this.renewCount + "");
        tvTotalPrice.setText(priceFormat.format(totalPrice) + "");
        tv_money.setText(priceFormat.format(totalPrice) + "");
        tvValidTimeTo.setText(DateTimeUtils.formatDate(endDate, DateFormatType.DATA_FORMAT_YMD_CH.toString()));
    }

    /**
     * Moves the count by modif within minUnits and maxUnits, refusing with a toast at either edge.
     * Example with minUnits 1 and maxUnits 3: from 3 plus is refused, from 2 plus gives 3, and
     * from 1 minus is refused. A result below 0 is clamped to 0 and minUnits becomes 0. For delay
     * orders maxUnits is 0 until a unit label sets it, so plus is refused until then.
     */
    private void adjustUnits(int current, int modif)
    {
        if (current <= minUnits && modif < 0)
        {
            showToast("不能少于最小续费时长");
        }
        else
        {
            if (current >= maxUnits && modif > 0)
            {
                showToast("不能大于最大续费时长");
            }
            else
            {
                renewCount = current + modif;
                if(renewCount < 0){
                    renewCount = 0;
                    minUnits = 0;
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.home_title:
                goBack(v);
                break;
            case R.id.ll_cancel:
                rlChangeRentUnit.setVisibility(View.GONE);
                rlChangeRentUnit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
                break;
            case R.id.tv_right_button:
                // Only the WeChat channel needs a check that its app is installed.
                if (!isPayReady())
                {
                    showToast("请先安装微信或者更换支付方式");
                    break;
                }

                // Price and dates are recomputed right before submitting, so the order carries the
                // count currently shown.
                calculateDelay(selectedRule, renewCount);
                refreshPriceViews(renewCount);

                submitOrder();
                break;
            case R.id.ll_change_unit:
                rlChangeRentUnit.setVisibility(View.VISIBLE);
                rlChangeRentUnit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_appear));
                break;
            case R.id.ll_subtract:
                // The count is repriced after each step, even when adjustUnits refused the change.
                adjustUnits(renewCount, -1);
                calculateDelay(selectedRule, renewCount);
                refreshPriceViews(renewCount);
                break;
            case R.id.ll_plus:
                adjustUnits(renewCount, 1);
                calculateDelay(selectedRule, renewCount);
                refreshPriceViews(renewCount);
                break;

            case R.id.ll_rent_by_year:
                // maxYear, maxMonth and maxDay are set only for delay orders, so for a normal
                // renewal these rows show the toast and do nothing.
                if(maxYear <= 0){
                    showToast("最大延期时间不支持按年续费");
                    break;
                }
                // A newly chosen unit starts at one unit. The row's tag holds the unit code
                // written by updateUnitSwitcher.
                renewCount = 1;
                selectedRentUnit = Integer.parseInt(llRentByYear.getTag() == null ? "" : llRentByYear.getTag()
                        .toString());
                selectRentUnit(selectedRentUnit);
                break;
            case R.id.ll_rent_by_month:
                if(maxMonth <= 0){
                    showToast("最大延期时间不支持按月续费");
                    break;
                }
                renewCount = 1;
                selectedRentUnit = Integer.parseInt(llRentByMonth.getTag() == null ? "" : llRentByMonth.getTag()
                        .toString());
                selectRentUnit(selectedRentUnit);
                break;
            case R.id.ll_rent_by_day:
                if(maxDay <= 0){
                    showToast("最大延期时间不支持按日续费");
                    break;
                }
                renewCount = 1;
                // The day row always uses unit code 1.
                selectedRentUnit = 1;
                selectRentUnit(selectedRentUnit);
                break;
            default:
                break;

        }
    }

    /**
     * Only WeChat is checked; every other channel, including payType -1, counts as ready.
     */
    private boolean isPayReady()
    {
        if (payType == PAY_TYPE_WEIXIN)
        {
            return PelraraApplication.isWeixinAvailable(MyParkSpaceRenewActivity.this);
        }
        else
        {
            return true;
        }
    }

    /**
     * Picks the first rule with the tapped unit; when none matches, selectedRule stays as it was.
     * It then reparses discounts and updates the limit and label before pricing, so renewCount is
     * within the new limit. Finally it refreshes the views and closes the unit panel with its hide
     * animation.
     */
    private void selectRentUnit(int selectedRentUnit)
    {
        for (int i = 0; i < ruleItems.size(); i++)
        {
            if (selectedRentUnit == ruleItems.get(i).getUnit())
            {
                selectedRule = ruleItems.get(i);
                break;
            }
        }
        parseDiscounts(selectedRule);
        updateUnitLabel(selectedRentUnit);
        calculateDelay(selectedRule, renewCount);
        refreshPriceViews(renewCount);
        rlChangeRentUnit.setVisibility(View.GONE);
        rlChangeRentUnit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
    }

    /**
     * Computes startDate, endDate and totalPrice for count units of the rule. A null rule changes
     * nothing. When count is below 1 or there is no start date, only startDate is replaced, and
     * the old end date and price remain.
     */
    public void calculateDelay(RuleItem rule, int count)
    {
        if (rule != null)
        {
            if(hasDelay){
                startDate = delayStartTime;//延期停车计费规则中的开始时间不变化
            }else{
                // Normal renewals start where the space's current validity ends, so parkingSpace
                // must already be loaded.
                startDate = parkingSpace.getValidEndTime();
            }
            if (count >= 1 && startDate != null)
            {
                Calendar cd = Calendar.getInstance();

                cd.setTime(startDate);
                startDate = cd.getTime();
                Date realStartDate = null;//实际续费开始时间
                endDate = null;
                // Unit codes: 1 adds days, 3 adds months and 5 adds years from the start. Units 2
                // and 4 cover whole calendar months or years: the start moves back to the first
                // day, and the end is the last day of the period count-1 after it. Example: unit
                // 2, count 2, start on day 15 of a month gives day 1 of that month through the
                // last day of the next month. Months past December roll into the next year because
                // Calendar is lenient by default. Other codes leave endDate null.
                switch (rule.getUnit())
                {
                    case 1: // day
                        endDate = DateUtils.addDays(startDate, count);
                        break;
                    case 2: // whole calendar months
                        cd = Calendar.getInstance();
                        cd.setTime(startDate);
                        cd.set(Calendar.DAY_OF_MONTH, 1);
                        realStartDate = cd.getTime();

                        cd = Calendar.getInstance();
                        cd.setTime(startDate);
                        cd.set(Calendar.DAY_OF_MONTH, 1);
                        cd.set(Calendar.MONTH, cd.get(Calendar.MONTH) + count - 1);
                        cd.set(Calendar.DAY_OF_MONTH, cd.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endDate = cd.getTime();
                        break;
                    case 3: // month
                        endDate = DateUtils.addMonths(startDate, count);
                        break;
                    case 4: // whole calendar years
                        cd = Calendar.getInstance();
                        cd.setTime(startDate);
                        cd.set(Calendar.DAY_OF_YEAR, 1);
                        realStartDate = cd.getTime();

                        cd = Calendar.getInstance();
                        cd.setTime(startDate);
                        cd.set(Calendar.YEAR, cd.get(Calendar.YEAR) + count - 1);
                        cd.set(Calendar.DAY_OF_YEAR, cd.getActualMaximum(Calendar.DAY_OF_YEAR));
                        endDate = cd.getTime();
                        break;
                    case 5: // year
                        endDate = DateUtils.addYears(startDate, count);
                        break;
                }

                // Formatting to a year-month-day string and parsing it back drops the time of day,
                // so both dates are whole days.
                startDate = DateUtils.parseDefaultDate(DateTimeUtils.formatDate(
                        (realStartDate == null ? startDate : realStartDate), DateFormatType.DATA_FORMAT_YMD_EN.toString()));
                endDate = DateUtils.parseDefaultDate(DateTimeUtils.formatDate(endDate, DateFormatType.DATA_FORMAT_YMD_EN.toString()));

                // mprice takes priority over price. Example: mprice 100 with count 6 gives 600.
                if (rule.getMprice() > 0)
                    totalPrice = rule.getMprice() * count;
                else
                    totalPrice = rule.getPrice() * count;

                // Search available discounts
                if (discountItems.size() > 0)
                {
                    /**
                     * 优惠项已经按照数量从小到大排序,根据续费数量计算优惠额度
                     */
                    int discountIndex = -1;
                    // Finds the last tier whose num is at most the field renewCount and subtracts
                    // that tier's discount once, not per unit. Example: with tiers (3, 50) and (6,
                    // 120), count 6 uses the tier at 6 and 600 becomes 480; count 2 reaches no
                    // tier.
                    for (int i = 0; i < discountItems.size(); i++)
                    {
                        if (discountItems.get(i).getNum() <= renewCount)
                        {
                            discountIndex = i;
                        }
                        else
                        {
                            break;
                        }
                    }

                    if (discountIndex >= 0)
                    {
                        totalPrice = totalPrice - discountItems.get(discountIndex).getDiscount();
                    }
                }

                // A discount larger than the price would make the total negative, so the total is
                // floored at 0.
                if(totalPrice < 0)
                {
                    totalPrice = 0;
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the unit panel is open, Back closes it with the hide animation instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && rlChangeRentUnit.getVisibility() == View.VISIBLE)
        {
            rlChangeRentUnit.setVisibility(View.GONE);
            rlChangeRentUnit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result for REQUEST_PAY redirects after three seconds, and RESULT_OK also marks the
        // button as paid. order must be set by then, because the runnable reads its code.
        if (requestCode == REQUEST_PAY)
        {
            if (resultCode == RESULT_OK)
            {
                tv_right_button.setText("支付完成");
                tv_right_button.setEnabled(false);
                tv_right_button.setClickable(false);
            }
            redirectDialog.show("即将跳转到账单详情...", false);
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    if (redirectDialog != null){
                        redirectDialog.hide();
                    }
                    Intent intent = new Intent(MyParkSpaceRenewActivity.this, MyParkSpaceOrderActivity.class);
                    intent.putExtra("showType", 0);
                    intent.putExtra("orderCode", order.getOrderCode());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }
    }
}
