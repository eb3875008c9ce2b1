/*
 * Lets the user page through member cards and apply one voucher deduction rule and one points
 * deduction rule to a parking fee, then hands the chosen rules back to the calling screen. Intent
 * extras supply the fee, park, plate, discount codes, earlier rule choices and the cards. showCard
 * rebuilds the page for cardIndex, splits the card's rules by deduction type, and either
 * auto-selects rules or restores earlier ones. Switch changes and picks from the voucher and
 * points screens edit the shared usedRules list, which is keyed by card code, and call
 * queryOrderPrice, whose reply redraws the texts through refreshAmounts.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMemberCardRule;
import cn.com.pelrara.zhengzhoupark.bo.AppUsedCardRule;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPayActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Used both as the log tag and as the page name reported to the analytics agent in onResume
	 * and onPause.
	 */
	private static final String TAG = CardPayActivity.class.getSimpleName();
	// 请求码，跳转到积分可用页面
	private static final int SCORE_REQUEST_CODE = 1;
	// 请求码，跳转到可用卡券页面
	private static final int TICKET_REQUEST_CODE = 2;
	// 请求码，跳转到兑换规则页面
	private static final int RULE_REQUEST_CODE = 3;
	// 优惠券抵扣类型
    private static final int TICKET_DEDUCTION_TYPE = 2;
    // 积分抵扣类型
    private static final int SCORE_DEDUCTION_TYPE = 1;
    private static final int TICKET_RULE_CODE = 2;
    public static final int MAX_RULE_COUNT = 15;
    // 向左指示按钮
    private ImageView leftArrowView;
    // 向右指示按钮
    private ImageView rightArrowView;
    // 会员卡名称
    private TextView cardNameView;
    // 商家名称
    private TextView businessNameView;
    // 会员卡号
    private TextView cardNumView;
    // 手机号
    private TextView phoneNumView;
    // 优惠券信息
    private TextView ticketInfoView;
    // 优惠券开关
    private SwitchButton ticketSwitch;
    // 优惠券使用信息布局
    private RelativeLayout ticketUseLayout;
    // 优惠券使用信息
    private TextView ticketUseInfoView;
    // 积分使用信息布局
    private RelativeLayout scoreUseLayout;
    // 积分信息
    private TextView scoreInfoView;
    // 积分开关
    private SwitchButton scoreSwitch;
    // 积分使用信息
    private TextView scoreUseInfoView;
    // 卡券使用金额
    private TextView cardUseNumView;
    // 卡券剩余量
    private TextView cardRemainNumView;
    // 积分优惠券规则
    private TextView cardRuleView;
    // 阅读规则
    private TextView readRulesView;
    // 确认按钮
    private Button okButton;
    // 勾选已阅读按钮
    private CheckBox ruleCheckBox;
    // 进度条
    private CustomProgressDialog progressDialog;
    // 接收报价广播
    private BroadcastReceiver queryReceiver = null;
    // 优惠券是否已经勾选
    private boolean ticketInitialized = false;
    // 积分是否已经勾选
    private boolean scoreInitialized = false;
    // 当前卡券
    private AppUserMemberCard currentCard = null;
    // 当前卡顺序
    private int cardIndex = -1;
    // 卡券列表
    private List<AppUserMemberCard> memberCards = new ArrayList<AppUserMemberCard>();
    // 应付金额
    private double shouldPay = 0;
    // 会员优惠减免
    private double memberFreeMoney = 0;
    // 剩余优惠金额
    private double remainAmountValue = 0;
    // 已经使用的优惠规则列表
    private ArrayList<AppUsedCardRule> usedRules = new ArrayList<AppUsedCardRule>();
    // 当前卡已使用的优惠规则列表
    private ArrayList<AppUsedCardRule> cardUsedRules = new ArrayList<AppUsedCardRule>();
    // 优惠券规则列表
    private List<AppMemberCardRule> ticketRules = new ArrayList<AppMemberCardRule>();
    // 积分规则列表
    private List<AppMemberCardRule> scoreRules = new ArrayList<AppMemberCardRule>();
    // 停车场ID
    private int parkId = -1;
    // 当前卡可用余额
    private BigDecimal remainAmount;
    // 折扣码
    private String discountCodes;
    // 车牌号
    private String plate = "";
    // 向服务器发送数据专用
    private Gson gson = null;
    // 积分
    private BigDecimal totalScore;
    // 剩余积分
    private BigDecimal remainScore;
    
    /**
     * Voucher balance left after the selected voucher rule. showCard resets it to the card's full
     * balance, and so does turning the voucher switch off. refreshAmounts and onActivityResult
     * lower it by the chosen rule's points.
     */
    private BigDecimal remainCoupon;
    
    private int unusedFlag =0;
    
    private DecimalFormat decimalFormat=new DecimalFormat("##.##"); //保留两位小数
    
    
	/**
	 * initViews has to run before readIntentData, because readIntentData reaches showCard through
	 * initCardList, and showCard writes to the views and switches found in initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_pay_activity);
		initViews();
		readIntentData();
		registerQueryReceiver();
	}

	
	/** 设置标题、状态、进度条 */
	private void initViews(){
		this.setTitleText(getResources().getString(R.string.title_CardPay));
		this.initBackButton();
		leftArrowView = (ImageView) findViewById(R.id.img_toleft);
		leftArrowView.setOnClickListener(this);
		rightArrowView = (ImageView) findViewById(R.id.img_toright);
		rightArrowView.setOnClickListener(this);
		cardNameView = (TextView) findViewById(R.id.tv_card_name);
		businessNameView = (TextView) findViewById(R.id.tv_business_name);
		cardNumView = (TextView) findViewById(R.id.tv_card_num);
		phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
		ticketInfoView = (TextView) findViewById(R.id.tv_ticket_info);
		ticketSwitch = (SwitchButton) findViewById(R.id.sb_card_ticket_state);
		// Voucher switch handler. Checking the switch makes the voucher row clickable and shows a
		// zero-amount usage line, or the choose prompt when the card has no voucher rules;
		// unchecking greys the current text. The first callback after ticketInitialized is cleared
		// only sets the flag, so it leaves usedRules untouched and sends no price query. Later
		// callbacks add or remove the voucher rule and re-quote.
		ticketSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if (isChecked){
					ticketUseLayout.setClickable(true);
					if (ticketRules.size() > 0){
						String discountInfo = getString(R.string.used_ticket, 0f, 0f);
						SpannableStringBuilder style = new SpannableStringBuilder(discountInfo);
						// The spans are located by marker words in the formatted text: from just
						// after "使用" to one character before "礼券", and from "抵" to the end. The
						// string resource must contain these markers, since a missing one makes
						// indexOf return -1 and gives setSpan an invalid range.
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("使用") + 2, discountInfo.indexOf("礼券") - 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("抵"), discountInfo.length(),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						ticketUseInfoView.setText(style);
					} else {
						String discountInfo = getString(R.string.click_to_choose_ticket);
						SpannableStringBuilder style = new SpannableStringBuilder(discountInfo);
						// With no rules, the prompt is coloured from just after "点击" up to "礼券",
						// and from two characters past "礼券" to the end.
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("点击") + 2, discountInfo.indexOf("礼券"),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("礼券") + 2, discountInfo.length(),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						ticketUseInfoView.setText(style);
					}
					if (ticketInitialized){
						// 添加使用券
						addRuleByType(TICKET_DEDUCTION_TYPE);
						// 重新询价
						queryOrderPrice();
					} else {
						ticketInitialized = true;
					}
				} else {
					ticketUseLayout.setClickable(false);
					// Rebuilding from getText().toString() drops the blue spans, so the single
					// grey span covers the whole line.
					String discountInfo = ticketUseInfoView.getText().toString();
					SpannableStringBuilder style = new SpannableStringBuilder(discountInfo);
					style.setSpan(new ForegroundColorSpan(Color.rgb(102, 102, 102)), 0, discountInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ticketUseInfoView.setText(style);
					// 如果已经勾选过
					if (ticketInitialized){
						// Drops every voucher rule of the current card and gives its value back to
						// remainAmountValue. It then restores the full voucher balance before
						// re-quoting, so the remaining text shows nothing spent.
						removeRulesByType(TICKET_DEDUCTION_TYPE);
						remainCoupon =remainAmount;
						// 重新询价
						queryOrderPrice();
					} else {
						ticketInitialized = true;
					}
				}
			}
		});
		// 优惠券使用布局
		ticketUseLayout = (RelativeLayout) findViewById(R.id.rl_ticket_use_info);
		ticketUseLayout.setOnClickListener(this);
		ticketUseLayout.setClickable(false);
		ticketUseInfoView = (TextView) findViewById(R.id.tv_ticket_use_info);
		// 积分使用布局
		scoreUseLayout = (RelativeLayout) findViewById(R.id.rl_score_use_info);
		scoreUseLayout.setOnClickListener(this);
		scoreUseLayout.setClickable(false);
		// 总可用积分及积分抵扣金额
		scoreInfoView = (TextView) findViewById(R.id.tv_score_info);
		// 积分开关
		scoreSwitch = (SwitchButton) findViewById(R.id.sb_card_score_state);
		// Set before the listener is attached, so this initial state change triggers no handler.
		scoreSwitch.setChecked(false);
		// Points switch handler, mirroring the voucher handler above but using scoreInitialized,
		// scoreRules and the points texts. Unchecking it resets remainScore to the full point
		// balance.
		scoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if (isChecked){
					scoreUseLayout.setClickable(true);
					if (scoreRules.size() > 0){
						String scoreInfo = getString(R.string.used_score, 0f, 0f);
						SpannableStringBuilder style = new SpannableStringBuilder(scoreInfo);
						// Here the first span ends right at "积分", rather than one character before
						// the marker word as in the voucher version.
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), scoreInfo.indexOf("使用") + 2, scoreInfo.indexOf("积分"),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), scoreInfo.indexOf("抵"), scoreInfo.length(),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						scoreUseInfoView.setText(style);
					} else {
						String scoreInfo = getString(R.string.click_to_choose_score);
						SpannableStringBuilder style = new SpannableStringBuilder(scoreInfo);
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), scoreInfo.indexOf("点击") + 2, scoreInfo.indexOf("积分"),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), scoreInfo.indexOf("积分") + 2, scoreInfo.length(),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						scoreUseInfoView.setText(style);
					}
					if (scoreInitialized){
						// 添加积分抵扣规则
						addRuleByType(SCORE_DEDUCTION_TYPE);
						// 重新询价
						queryOrderPrice();
					} else {
						scoreInitialized = true;
					}
				} else {
					scoreUseLayout.setClickable(false);
					String disccontInfo = scoreUseInfoView.getText().toString();
					SpannableStringBuilder style = new SpannableStringBuilder(disccontInfo);
					style.setSpan(new ForegroundColorSpan(Color.rgb(102, 102, 102)), 0, disccontInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					scoreUseInfoView.setText(style);
					// 如果已经勾选过
					if (scoreInitialized){
						removeRulesByType(SCORE_DEDUCTION_TYPE);
						remainScore = totalScore;
						// 重新询价
						queryOrderPrice();
					} else {
						scoreInitialized = true;
					}
				}
			}
		});
		scoreUseInfoView = (TextView) findViewById(R.id.tv_score_use_info);
		cardUseNumView = (TextView) findViewById(R.id.tv_card_use_num);
		cardRemainNumView = (TextView) findViewById(R.id.tv_card_remain_num);
		cardRuleView = (TextView) findViewById(R.id.tv_card_rule);
		readRulesView = (TextView) findViewById(R.id.tv_read_rules);
		readRulesView.setOnClickListener(this);
		ruleCheckBox = (CheckBox) findViewById(R.id.chk_card_use_rule);
		// Keeps the OK button's enabled state equal to the checkbox. The setChecked calls inside
		// repeat the current state, which CompoundButton ignores, so they cause no further
		// callback. The handler relies on okButton being assigned below before any check change
		// happens.
		ruleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if (isChecked){
					ruleCheckBox.setChecked(true);
					okButton.setEnabled(true);
				} else {
					ruleCheckBox.setChecked(false);
					okButton.setEnabled(false);
				}
			}
		});

		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		// Used only to serialize the current card's used rules into the price query parameters.
		gson = new Gson();
		// Shared by queryOrderPrice, the broadcast receiver and onDestroy.
		progressDialog = new CustomProgressDialog(this);
	}


	@Override
	protected void onStart(){
		super.onStart();
		// Recolours the usage and total texts each time the page becomes visible, since they are
		// set elsewhere as plain strings.
		highlightUsedText();
	}


	/** 强调使用信息 */
	private void highlightUsedText(){
		if (ticketSwitch.isChecked()){
			String discountInfo = ticketUseInfoView.getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(discountInfo);
			if (ticketRules.size() > 0){
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("使用") + 2, discountInfo.indexOf("礼券") - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("抵"), discountInfo.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("点击") + 2, discountInfo.indexOf("礼券"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("礼券") + 2, discountInfo.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			ticketUseInfoView.setText(style);
		}
		if (scoreSwitch.isChecked()){
			String discountInfo = scoreUseInfoView.getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(discountInfo);
			if (scoreRules.size() > 0){
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("使用") + 2, discountInfo.indexOf("积分"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("抵"), discountInfo.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("点击") + 2, discountInfo.indexOf("积分"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), discountInfo.indexOf("积分") + 2, discountInfo.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			scoreUseInfoView.setText(style);
		}
		// Total line: blue from the start up to the first "元", red from two characters past "剩余"
		// up to the last "元".
		String totalDis = cardUseNumView.getText().toString();
		SpannableStringBuilder totalStyle = new SpannableStringBuilder(totalDis);
		totalStyle.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), 0, totalDis.indexOf("元"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		totalStyle.setSpan(new ForegroundColorSpan(Color.rgb(245, 0, 0)), totalDis.indexOf("剩余") + 2, totalDis.lastIndexOf("元"),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		cardUseNumView.setText(totalStyle);
		// Remaining line: blue up to "礼券", and from just after the first "/" up to the last "积分".
		String remainInfo = cardRemainNumView.getText().toString();
		SpannableStringBuilder remainStyle = new SpannableStringBuilder(remainInfo);
		remainStyle.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), 0, remainInfo.indexOf("礼券"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		remainStyle.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), remainInfo.indexOf("/") + 1, remainInfo.lastIndexOf("积分"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardRemainNumView.setText(remainStyle);
	}

	/**
	 * Clears both switch flags before any card is shown and reads each extra only when its key is
	 * present. Otherwise the defaults stay: parkId -1, empty plate, shouldPay 0, null
	 * discountCodes. With no extras at all, no card is shown.
	 */
	private void readIntentData(){
		ticketInitialized = false;
		scoreInitialized = false;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			// 接收停车场ID
			if (bundle.containsKey("parkID")){
				parkId = bundle.getInt("parkID");
			}
			// 接收车牌号
			if (bundle.containsKey("plate")){
				plate = bundle.getString("plate");
			}
			// 接收应付金额
			if (bundle.containsKey("shouldPay")){
				shouldPay = bundle.getDouble("shouldPay", 0);
			}

			// 接收折扣码
			if (bundle.containsKey("discountCodes")){
				discountCodes = bundle.getString("discountCodes");
			}

			// 接收使用的优惠规则
			if (bundle.containsKey("usedRuleList")){
				@SuppressWarnings("unchecked")
				List<AppUsedCardRule> rules = (List<AppUsedCardRule>) bundle.getSerializable("usedRuleList");
				// Earlier choices are appended, so usedRules may already hold rules for several
				// cards before the first card is shown. showCard uses them to decide between
				// restoring and auto-selecting.
				if (rules != null && rules.size() > 0){
					usedRules.addAll(rules);
				}
			}
			// 初始化会员卡列表
			if (bundle.containsKey("memberCards")){
				@SuppressWarnings("unchecked")
				List<AppUserMemberCard> cards = (List<AppUserMemberCard>) bundle.getSerializable("memberCards");
				// The field is replaced by the passed list, and initCardList shows its first card,
				// which runs auto-selection or restoring for it.
				memberCards = cards;
				initCardList(memberCards);
			}
			// 当本次停车应收小于2元时，积分和优惠券不可用
			if (shouldPay < 2){
				scoreSwitch.setClickable(false);
				ticketSwitch.setClickable(false);
				okButton.setClickable(false);
			} else {
				scoreSwitch.setClickable(true);
				ticketSwitch.setClickable(true);
				okButton.setClickable(true);
			}
		}
	}


	/** 向前翻卡 */
	private void showPreviousCard(){
		// showCard hides the left arrow on the first card and the right arrow on the last, so
		// these steps normally stay in range. showCard ignores an index outside the list, but
		// cardIndex keeps the moved value.
		cardIndex--;
		showCard(cardIndex);
	}


	/** 向后翻卡 */
	private void showNextCard(){
		cardIndex++;
		showCard(cardIndex);
	}

	@Override
	public void onClick(View v){
		switch (v.getId())
		{
		case R.id.btn_ok:
			if (!ruleCheckBox.isChecked()){
				showToast("请查看并同意兑换规则");
			} else {
				Intent resultData = new Intent();
				// Only rules whose card code equals the current card's are returned, so choices
				// made on other cards are dropped. When usedRules is empty, the result intent
				// carries no extras.
				if (usedRules != null && usedRules.size() > 0){
					Bundle data = new Bundle();
					ArrayList<AppUsedCardRule> rulesList = new ArrayList<AppUsedCardRule>();
					for (int i = 0; i < usedRules.size(); i++){
						if (usedRules.get(i).getCardCode().equals(currentCard.getCardCode())){
							rulesList.add(usedRules.get(i));
						}
					}
					data.putSerializable("usedRuleList", rulesList);
					resultData.putExtras(data);
				}
				setResult(RESULT_OK, resultData);
				finish();
			}
			break;
		case R.id.img_toleft:
			showPreviousCard();
			break;
		case R.id.img_toright:
			showNextCard();
			break;
		case R.id.rl_ticket_use_info:
			if (currentCard != null){
				// The whole current card is passed serialized; the picked rule comes back in
				// onActivityResult under TICKET_REQUEST_CODE.
				Intent intent = new Intent(this, ChooseTicketActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("card", currentCard);
				intent.putExtras(bundle);
				startActivityForResult(intent, TICKET_REQUEST_CODE);
			} else {
				showToast("会员卡信息为空!");
			}
			break;
		case R.id.rl_score_use_info:
			if (currentCard != null){
				Intent intent = new Intent(this, ChooseScoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("card", currentCard);
				intent.putExtras(bundle);
				startActivityForResult(intent, SCORE_REQUEST_CODE);
			} else {
				showToast("会员卡信息为空!");
			}
			break;
		case R.id.tv_read_rules:
			if (currentCard != null){
				// Only the card's rule description is passed; an OK result ticks the rule checkbox
				// in onActivityResult.
				Intent ruleIntent = new Intent(this, CardExchangeRuleActivity.class);
				ruleIntent.putExtra("ruleDesc", currentCard.getRuleDesc());
				startActivityForResult(ruleIntent, RULE_REQUEST_CODE);
			} else {
				showToast("会员卡信息为空!");
			}
			break;
		default:
			break;
		}
	}


	/** 注册价格查询广播接收器 */
	private void registerQueryReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAT_QUERY_PRICE");
		queryReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent){
				Log.i(TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAT_QUERY_PRICE")){
					progressDialog.dismiss();
					ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
					if (resultInfo != null && resultInfo.isSuccess()){
						if (resultInfo.getData() != null){
							if (resultInfo.getData().get("orderList") != null){
								List<OrderBO> orders = (List<OrderBO>) resultInfo.getData().get("orderList");
								if (orders != null && orders.size() > 0){
									OrderBO order = orders.get(0);
									memberFreeMoney = order.getMemberFreeMoney();
									// 免费优惠金额不能大于应收
									if (memberFreeMoney > shouldPay){
										memberFreeMoney = shouldPay;
									}
								}
							}
							if (resultInfo.getData().get("userMemberCards") != null){
								List<AppUserMemberCard> memberCards = (List<AppUserMemberCard>) resultInfo.getData().get("userMemberCards");
								if (memberCards != null && memberCards.size() > 0){
									for (int i = 0; i < memberCards.size(); i++){
										// Cards are matched by memberCardID; if none matches, the
										// balances keep their previous values.
										if (currentCard.getMemberCardID() == memberCards.get(i).getMemberCardID()){
											totalScore = memberCards.get(i).getMemberPoints();
											remainAmount = memberCards.get(i).getCouponPoints();
											break;
										}
									}
								}
							}
							refreshAmounts();
						}
					}
				}
			}
		};
		this.registerReceiver(queryReceiver, filter);
	}


	/** 刷新当前使用金额信息 */
	private void refreshAmounts(){
		// Example: shouldPay 10 and memberFreeMoney 4 fill the format with 4 and 6.
		cardUseNumView.setText(getString(R.string.total_used, memberFreeMoney, shouldPay - memberFreeMoney));
		int ruleType = 0;
		double discount = 0;
		for (int i = 0; i < usedRules.size(); i++){
			for (int j = 0; j < scoreRules.size(); j++){
				if (usedRules.get(i).getCardCode().equals(currentCard.getCardCode()) && usedRules.get(i).getRuleID() == scoreRules.get(j).getRuleID()){
					ruleType = scoreRules.get(j).getRuleType();
					discount+=scoreRules.get(j).getValue();
					// Uses only the last matched rule's points, not a sum; the removal done before
					// each pick normally leaves one points rule per card.
					remainScore = totalScore.subtract(new BigDecimal(scoreRules.get(j).getPoints()));
					
				}
			}
		}
		// Example: totalScore 500 and remainScore 300 show 200 points used.
		String scoreInfo = getString(R.string.used_score, totalScore.subtract(remainScore), discount);
		if (totalScore.subtract(remainScore).doubleValue()<=0){
			scoreInfo = getString(R.string.click_to_choose_score);
		}
		// For rule type 3 the unit "元" is switched to "分钟" by plain replacement, which also
		// changes every other "元" in the line.
		if (ruleType == 3){
			scoreInfo = scoreInfo.replace("元", "分钟");
		}
		scoreUseInfoView.setText(scoreInfo);

		ruleType = 0;
		discount = 0;
		for (int i = 0; i < usedRules.size(); i++){
			for (int j = 0; j < ticketRules.size(); j++){
				if (usedRules.get(i).getCardCode().equals(currentCard.getCardCode()) && usedRules.get(i).getRuleID() == ticketRules.get(j).getRuleID()){
					ruleType = ticketRules.get(j).getRuleType();
					discount+=ticketRules.get(j).getValue();
					remainCoupon = remainAmount.subtract(new BigDecimal(ticketRules.get(j).getPoints()));
				}
			}
		}
		cardRemainNumView.setText(getString(R.string.total_remain, remainCoupon, remainScore));
		String ticketInfo = getString(R.string.used_ticket, remainAmount.subtract(remainCoupon), discount);
		if (remainAmount.subtract(remainCoupon).doubleValue()<=0){
			ticketInfo = getString(R.string.click_to_choose_ticket);
		}
		if (ruleType == 3){
			ticketInfo = ticketInfo.replace("元", "分钟");
		}
		ticketUseInfoView.setText(ticketInfo);
		highlightUsedText();
	}


	/** 初始化卡列表 */
	private void initCardList(List<AppUserMemberCard> cards){
		if (cards != null && cards.size() != 0){
			cardIndex = 0;
			showCard(cardIndex);
		} else {
			leftArrowView.setVisibility(View.GONE);
			rightArrowView.setVisibility(View.GONE);
			scoreUseLayout.setEnabled(false);
			ticketUseLayout.setEnabled(false);
			okButton.setVisibility(View.GONE);
		}
	}


	/** 显示卡 */
	private void showCard(int index){
		if (index < 0 || index >= memberCards.size())
			return;
		resetSwitches();
		ticketUseLayout.setEnabled(true);
		scoreUseLayout.setEnabled(true);
		// Tests cardIndex rather than index; every caller shown passes cardIndex, so the two are
		// equal.
		if (cardIndex == 0){
			leftArrowView.setVisibility(View.GONE);
		} else {
			leftArrowView.setVisibility(View.VISIBLE);
		}
		if (index == memberCards.size() - 1){
			rightArrowView.setVisibility(View.GONE);
		} else {
			rightArrowView.setVisibility(View.VISIBLE);
		}
		// Each shown card starts with the full fee available for deduction and no member free
		// money.
		remainAmountValue = shouldPay;
		memberFreeMoney = 0;
		currentCard = memberCards.get(cardIndex);
		remainScore = currentCard.getMemberPoints();
		remainCoupon = currentCard.getCouponPoints();
		cardNameView.setText(currentCard.getMemberCardName());
		businessNameView.setText(currentCard.getParkName());
		cardNumView.setText(currentCard.getCardCode() + "");
		
		phoneNumView.setText(currentCard.getPhone());
		cardRuleView.setText(currentCard.getUseDesc());
		ticketUseInfoView.setText(getString(R.string.click_to_choose_ticket));
		scoreUseInfoView.setText(getString(R.string.click_to_choose_score));
		cardUseNumView.setText(getString(R.string.total_used, 0f, shouldPay));
		scoreRules.clear();
		ticketRules.clear();

		if (currentCard.getMemberCardRules() != null){
			for (int i = 0; i < currentCard.getMemberCardRules().size(); i++){
				if (currentCard.getMemberCardRules().get(i).getDeductionType() == SCORE_DEDUCTION_TYPE){
					scoreRules.add(currentCard.getMemberCardRules().get(i));
				} else if (currentCard.getMemberCardRules().get(i).getDeductionType() == TICKET_DEDUCTION_TYPE){
					ticketRules.add(currentCard.getMemberCardRules().get(i));
				}
			}
			sortRulesByValue(ticketRules);
			sortRulesByValue(scoreRules);
		}
		totalScore = currentCard.getMemberPoints();
		remainAmount = currentCard.getCouponPoints();
		remainScore = totalScore;
		remainCoupon = remainAmount;
		cardRemainNumView.setText(getString(R.string.total_remain, remainCoupon, remainScore));
		
		boolean used = false;
		for (int i = 0; i < usedRules.size(); i++){
			if (usedRules.get(i).getCardCode().equals(currentCard.getCardCode())){
				used = true;
				break;
			}
		}
		if (!used){
			applyAutoDeductions();
		} else {
			restoreSelections();
		}
		// Auto-selection adds rules to usedRules, so after it this loop usually finds one and
		// sends a price query; the reply redraws and recolours the texts. Only when the card ends
		// up with no used rule are the current texts highlighted directly.
		boolean firstUse = true;
		if (usedRules != null && usedRules.size() > 0){
			for (int i = 0; i < usedRules.size(); i++){
				if (currentCard.getCardCode().equals(usedRules.get(i).getCardCode())){
					queryOrderPrice();
					firstUse = false;
					break;
				}
			}
		}
		if (firstUse){
			highlightUsedText();
		}
	}


	/** 重设切换按钮 */
	private void resetSwitches(){
		ticketInitialized = false;
		scoreInitialized = false;
		scoreSwitch.setChecked(false);
		ticketSwitch.setChecked(false);
	}


	/** 应用自动抵扣 */
	private void applyAutoDeductions(){
		if (remainAmountValue >= 2){
			ticketSwitch.setClickable(true);
			if (ticketRules.size() >= 1){
				int i;
				int index = 0;
				for (i = 0; i < ticketRules.size(); i++){
					if (ticketRules.get(i).getValue() > shouldPay){
						index = i;
						break;
					} else {
						index = i;
					}
				}
				double value = ticketRules.get(index).getValue();
				double points = ticketRules.get(index).getPoints();
				int ruleType = ticketRules.get(index).getRuleType();
				if (points > 0){
					String ticketText = getString(R.string.total_ticket, remainAmount, points, value);
					if (ruleType == 3){
						ticketText = ticketText.replace("元", "分钟");
					}
					ticketInfoView.setText(ticketText);

				} else {
					ticketInfoView.setText(getString(R.string.total_ticket_no_available, remainAmount));
				}
				AppUsedCardRule rule = new AppUsedCardRule();
				rule.setCardCode(currentCard.getCardCode());
				rule.setRuleID(ticketRules.get(index).getRuleID());
				// contains relies on AppUsedCardRule's equality, so a rule already in the list is
				// not added twice, and the remaining amount and switch are left unchanged.
				if (!usedRules.contains(rule)){
					usedRules.add(rule);
					// Example: remainAmountValue 10 and value 8 leave 2; value 12 leaves 0.
					remainAmountValue = remainAmountValue > value ? remainAmountValue - value : 0;
					// Checking the switch fires the voucher handler. If ticketInitialized is
					// already set, the handler runs addRuleByType and re-quotes; otherwise it only
					// sets the flag.
					ticketSwitch.setChecked(true);
				}

			} else {
				ticketInfoView.setText(getString(R.string.total_ticket_no_available, remainAmount));
			}
		} else {
			ticketInfoView.setText(getString(R.string.total_ticket_no_available, remainAmount));
			ticketSwitch.setClickable(false);
		}
		// Uses the amount left after the voucher pick. Example: with shouldPay 6 and a voucher
		// worth 8 nothing remains, so no points rule is picked and the points switch becomes
		// unclickable.
		if (remainAmountValue >= 2){
			scoreSwitch.setClickable(true);
			if (scoreRules.size() >= 1){
				int index = 0;
				for (int i = 0; i < scoreRules.size(); i++){
					if (scoreRules.get(i).getValue() > shouldPay){
						index = i;
						break;
					} else {
						index = i;
					}
				}
				double amount = scoreRules.get(index).getValue();
				double points = scoreRules.get(index).getPoints();
				int ruleType = scoreRules.get(index).getRuleType();
				if (points > 0){
					String scoreText = getString(R.string.total_score, totalScore, points, amount);
					if (ruleType == 3){
						scoreText = scoreText.replace("元", "分钟");
					}
					scoreInfoView.setText(scoreText);
				} else {

					scoreInfoView.setText(getString(R.string.total_score_no_available, totalScore));
				}
				AppUsedCardRule rule = new AppUsedCardRule();
				rule.setCardCode(currentCard.getCardCode());
				rule.setRuleID(scoreRules.get(index).getRuleID());
				if (!usedRules.contains(rule)){
					usedRules.add(rule);
					remainAmountValue = remainAmountValue > amount ? remainAmountValue - amount : 0;
					// Like the voucher switch above, this fires the points handler, which re-adds
					// and re-quotes only if scoreInitialized is set.
					scoreSwitch.setChecked(true);
				}
			} else {
				scoreInfoView.setText(getString(R.string.total_score_no_available, totalScore));
			}
		} else {
			scoreInfoView.setText(getString(R.string.total_score_no_available, totalScore));
			scoreSwitch.setClickable(false);
		}

	}


	/** 恢复之前用户的选择 */
	private void restoreSelections(){
		if (ticketRules.size() >= 1){
			int index = -1;
			for (int j = 0; j < usedRules.size(); j++){
				for (int i = 0; i < ticketRules.size(); i++){
					if (usedRules.get(j).getRuleID() == ticketRules.get(i).getRuleID() && ticketRules.get(i).getDeductionType() == TICKET_DEDUCTION_TYPE){
						index = i;
						break;
					}
				}
			}
			if (index != -1){
				ticketSwitch.setChecked(true);
			}
			if (index == -1)
				index = ticketRules.size() - 1;
			double value = ticketRules.get(index).getValue();
			double points = ticketRules.get(index).getPoints();
			int ruleType = ticketRules.get(index).getRuleType();
			String ticketText = getString(R.string.total_ticket, remainAmount, points, value);
			if (ruleType == 3){
				ticketText = ticketText.replace("元", "分钟");
			}
			ticketInfoView.setText(ticketText);
		} else {
			// With no voucher rules, the info line shows the balance with zero points and zero
			// value.
			ticketInfoView.setText(getString(R.string.total_ticket, remainAmount.doubleValue(), 0f, 0f));
		}
		if (scoreRules.size() >= 1){
			int index = -1;
			for (int j = 0; j < usedRules.size(); j++){
				for (int i = 0; i < scoreRules.size(); i++){
					if (usedRules.get(j).getRuleID() == scoreRules.get(i).getRuleID() && scoreRules.get(i).getDeductionType() == SCORE_DEDUCTION_TYPE){
						index = i;
						break;
					}
				}
			}
			if (index != -1){
				scoreSwitch.setChecked(true);
			}
			if (index == -1)
				index = scoreRules.size() - 1;
			double value = scoreRules.get(index).getValue();
			double points = scoreRules.get(index).getPoints();
			int ruleType = scoreRules.get(index).getRuleType();
			String scoreText = getString(R.string.total_score, totalScore, points, value);
			if (ruleType == 3){
				scoreText = scoreText.replace("元", "分钟");
			}
			scoreInfoView.setText(scoreText);
		} else {
			scoreInfoView.setText(getString(R.string.total_score_no_available, totalScore));
		}
	}


	/** 对优惠规则进行排序 */
	private void sortRulesByValue(List<AppMemberCardRule> rules){
		if (rules == null || rules.size() == 0 || rules.size() == 1)
			return;
		for (int i = 0; i < rules.size(); i++){
			double tmp = rules.get(i).getValue();
			for (int j = i + 1; j < rules.size(); j++){
				if (tmp > rules.get(j).getValue()){
					AppMemberCardRule rule = rules.get(i);
					rules.set(i, rules.get(j));
					rules.set(j, rule);
					tmp = rules.get(i).getValue();
				}
			}
		}
	}


	/** 注销价格查询广播接收器 */
	private void unregisterQueryReceiver(){
		// Pairs with the registration in onCreate; called once, from onDestroy.
		unregisterReceiver(queryReceiver);
	}


	

	/**
	 * Ends the page timing before the session pause, the reverse of the order used in onResume.
	 */
	@Override
	protected void onPause(){
		// 页面统计代码
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}


	@Override
	protected void onResume(){
		super.onResume();
		// 页面统计代码
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onDestroy(){
		// The dialog is dismissed before the activity goes away, so its window is not left
		// attached to a destroyed activity.
		if (progressDialog != null){
			progressDialog.dismiss();
		}
		unregisterQueryReceiver();
		super.onDestroy();
	}

	/** 询价 */
	private void queryOrderPrice(){
		progressDialog.show(this.getResources().getString(R.string.pd_query));
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userID", Integer.toString(UserConfig.getUserId()));
		parameters.put("plate", plate);
		parameters.put("parkID", parkId + "");
		// 将当前优惠券优惠规则设置解析位json
		cardUsedRules.clear();
		for (int i = 0; i < usedRules.size(); i++){
			if (currentCard.getCardCode().equals(usedRules.get(i).getCardCode())){
				cardUsedRules.add(usedRules.get(i));
			}
		}
		parameters.put("memberCardJsonRule", gson.toJson(cardUsedRules));
		parameters.put("discountCodes", discountCodes);

		NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getAskOrderUrl(), parameters, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo resultInfo){
				progressDialog.hide();
				if (resultInfo != null && resultInfo.isSuccess()){
					if (resultInfo.getData() != null){
						if (resultInfo.getData().get("orderList") != null){
							List<OrderBO> orders = (List<OrderBO>) resultInfo.getData().get("orderList");
							if (orders != null && orders.size() > 0){
								OrderBO order = orders.get(0);
								memberFreeMoney = order.getMemberFreeMoney();

								// 免费优惠金额不能大于应收
								if (memberFreeMoney > shouldPay){
									memberFreeMoney = shouldPay;
								}
							}
						}
						if (resultInfo.getData().get("userMemberCards") != null){
							List<AppUserMemberCard> memberCards = (List<AppUserMemberCard>) resultInfo.getData().get("userMemberCards");
							if (memberCards != null && memberCards.size() > 0){
								for (int i = 0; i < memberCards.size(); i++){
									if (currentCard.getMemberCardID() == memberCards.get(i).getMemberCardID()){
										totalScore = memberCards.get(i).getMemberPoints();
										remainAmount = memberCards.get(i).getCouponPoints();
										break;
									}
								}
							}
						}
						refreshAmounts();
					}
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String error){
				progressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish(){
				progressDialog.hide();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Returning here means data, which may then be null, is never read.
		if (resultCode == RESULT_CANCELED){
			return;
		}
		if (requestCode == RULE_REQUEST_CODE && resultCode == RESULT_OK){
			ruleCheckBox.setChecked(true);
		} else {
			Bundle bundle = data.getExtras();
			if (bundle != null){
				switch (requestCode)
				{
				case SCORE_REQUEST_CODE:
					if (resultCode == RESULT_OK){
						// 清除之前的积分抵扣规则
						removeRulesByType(SCORE_DEDUCTION_TYPE);
						AppUsedCardRule rule = (AppUsedCardRule) bundle.getSerializable("rule");
						double points = bundle.getDouble("points");
						if (!usedRules.contains(rule)){
							// 添加该规则
							usedRules.add(rule);
							// new BigDecimal(double) keeps the double's exact binary value.
							// Example: totalScore 500 and points 200 give remainScore 300.
							remainScore = totalScore.subtract(new BigDecimal(points));
						}
						queryOrderPrice();
					}
					break;
				case TICKET_REQUEST_CODE:
					if (resultCode == RESULT_OK){
						// 清除之前的优惠券抵扣规则
						removeRulesByType(TICKET_DEDUCTION_TYPE);
						AppUsedCardRule rule = (AppUsedCardRule) bundle.getSerializable("rule");
						double points = bundle.getDouble("points");
						if (!usedRules.contains(rule)){
							// 添加该规则
							usedRules.add(rule);
							remainCoupon = remainAmount.subtract(new BigDecimal(points));
						}
						queryOrderPrice();
					}
					break;
				default:
					break;
				}
			}
		}
	}


	/** 根据类型添加规则 */
	private void addRuleByType(int type){
		// 添加优惠券规则
		if (type == TICKET_DEDUCTION_TYPE){
			if (ticketRules.size() >= 1){
				int i;
				int index = 0;
				for (i = 0; i < ticketRules.size(); i++){
					if (ticketRules.get(i).getValue() > remainAmountValue){
						index = i;
						break;
					} else {
						index = i;
					}
				}

				double value = ticketRules.get(index).getValue();
				double points = ticketRules.get(index).getPoints();
				int ruleType = ticketRules.get(index).getRuleType();
				if (points > 0){
					String ticketText = getString(R.string.total_ticket, remainAmount, points, value);
					if (ruleType == 3){
						ticketText = ticketText.replace("元", "分钟");
					}
					ticketInfoView.setText(ticketText);
				} else {
					ticketInfoView.setText(getString(R.string.total_ticket_no_available, remainAmount));
				}
				AppUsedCardRule rule = new AppUsedCardRule();
				rule.setCardCode(currentCard.getCardCode());
				rule.setRuleID(ticketRules.get(index).getRuleID());
				if (!usedRules.contains(rule)){
					usedRules.add(rule);
					remainAmountValue = remainAmountValue > value ? remainAmountValue - value : 0;
				}
			} else {
				ticketInfoView.setText(getString(R.string.total_ticket_no_available, remainAmount));
			}
		} else if (type == SCORE_DEDUCTION_TYPE){
			if (scoreRules.size() >= 1){
				int i;
				int index = 0;
				for (i = 0; i < scoreRules.size(); i++){
					if (scoreRules.get(i).getValue() > remainAmountValue){
						index = i;
						break;
					} else {
						index = i;
					}
				}
				double value = scoreRules.get(index).getValue();
				double points = scoreRules.get(index).getPoints();
				int ruleType = scoreRules.get(index).getRuleType();
				if (points > 0){
					String scoreText = getString(R.string.total_score, totalScore, points, value);
					if (ruleType == 3){
						scoreText = scoreText.replace("元", "分钟");
					}
					scoreInfoView.setText(scoreText);
				} else {
					scoreInfoView.setText(getString(R.string.total_score_no_available, totalScore));
				}
				AppUsedCardRule rule = new AppUsedCardRule();
				rule.setCardCode(currentCard.getCardCode());
				rule.setRuleID(scoreRules.get(index).getRuleID());
				if (!usedRules.contains(rule)){
					usedRules.add(rule);
					remainAmountValue = remainAmountValue > value ? remainAmountValue - value : 0;
				}
			} else {
				scoreInfoView.setText(getString(R.string.total_score_no_available, totalScore));
			}
		}
	}


	/** 根据类型移除规则 */
	private void removeRulesByType(int type){
		if (type == SCORE_DEDUCTION_TYPE){
			// 从已使用列表中清除之前的积分抵扣规则
			for (int i = 0; i < usedRules.size(); i++){
				for (int j = 0; j < scoreRules.size(); j++){
					if (usedRules.get(i).getCardCode().equals(currentCard.getCardCode()) && usedRules.get(i).getRuleID() == scoreRules.get(j).getRuleID()){
						remainAmountValue = Math.min(shouldPay, remainAmountValue + scoreRules.get(j).getValue());
						usedRules.remove(i);
						// Stepping i back stops the element that shifted into position i after
						// remove from being skipped; break then moves on to the next used rule.
						i--;
						break;
					}
				}
			}
		} else if (type == TICKET_DEDUCTION_TYPE){
			// 从已使用列表中清除之前的优惠券抵扣规则
			for (int i = 0; i < usedRules.size(); i++){
				for (int j = 0; j < ticketRules.size(); j++){
					if (usedRules.get(i).getCardCode().equals(currentCard.getCardCode()) && usedRules.get(i).getRuleID() == ticketRules.get(j).getRuleID()){
						remainAmountValue = Math.min(shouldPay, remainAmountValue + ticketRules.get(j).getValue());
						usedRules.remove(i);
						i--;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Back returns RESULT_CANCELED with an empty intent, so the caller receives no rule list.
	 */
	@Override
	public void goBack(View view)
	{
		Intent resultData = new Intent();
		setResult(RESULT_CANCELED, resultData);
		finish();
	}
}
