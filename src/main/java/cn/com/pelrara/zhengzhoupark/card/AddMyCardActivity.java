/*
 * Screen where a user binds a parking member card to a phone number for one park. onCreate binds
 * the views and reads the park from the launch extras; for a positive park id it then fetches the
 * park's supported cards and lists them. The user requests an SMS code with getSMSCode, which
 * starts a 60-second countdown or reveals the tv_yuyin option. bindCard then submits the code once
 * the agreement box is ticked, either by hand or by a RESULT_OK reply from
 * CardServiceRuleActivity. The park id and name loaded once are shared by every request and by the
 * card rows.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.AppLogger;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.RequestSigner;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMyCardActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = AddMyCardActivity.class.getSimpleName();

	/**
	 * onActivityResult acts only on results that carry this request code.
	 */
	private static final int REQUEST_CODE_RULE = 0x01;

	/**
	 * startCountdown multiplies this by 1000, giving a 60000 ms timer.
	 */
	private static final int COUNTDOWN_SECONDS = 60;

	@Bind(R.id.tv_park_name)
	TextView tvParkName;

	@Bind(R.id.et_phoneNum)
	EditText etPhoneNum;

	@Bind(R.id.btn_fetch_code)
	Button btnFetchCode;

	@Bind(R.id.et_sms_code)
	EditText etSmsCode;

	@Bind(R.id.cb_is_read_rule)
	CheckBox cbIsReadRule;

	@Bind(R.id.tv_soft_rule)
	TextView tvSoftRule;

	@Bind(R.id.btn_ok)
	Button btnOK;

	@Bind(R.id.ll_card_support_cards)
	LinearLayout llCardSupportCards;
	@Bind(R.id.tv_yuyin)
	TextView tv_yuyin;

	@Bind(R.id.ll_yuyin)
	LinearLayout ll_yuyin;

	/**
	 * -1 means no extras were read, and a missing "parkID" extra sets 0; querySupportCard sends a
	 * request only when the id is above 0.
	 */
	private int parkId = -1;

	private String parkName = "";

	/**
	 * Cleared and refilled on each successful query before showSupportCards draws it.
	 */
	private List<AppParkMemberCard> supportCards = new ArrayList<AppParkMemberCard>();

	private CustomProgressDialog queryDialog;

	private CustomProgressDialog submitDialog;

	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private BroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the layout must exist before ButterKnife.bind, initViews uses the bound
		// fields, and loadParkInfo may call querySupportCard, which shows the queryDialog created
		// in initViews.
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_my_card_activity);
		ButterKnife.bind(this);
		initViews();
		loadParkInfo();
		registerCardReceiver();
		//友盟推送统计
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume(); //友盟统计
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void loadParkInfo()
	{
		// With no extras at all nothing below runs: parkId stays -1, the park name is not shown,
		// the phone is not prefilled and no card query is made.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// A serialized Park under "park" takes priority; otherwise the separate "parkID" and
			// "parkName" extras are read, defaulting to 0 and the empty string.
			Park park = (Park) bundle.getSerializable("park");
			if (park != null)
			{
				parkId = park.getParkID();
				parkName = park.getParkName();
			}
			else
			{
				parkId = bundle.getInt("parkID", 0);
				parkName = bundle.getString("parkName", "");
			}
			tvParkName.setText(parkName);
			UserBO userBo = UserConfig.getUser();
			if (userBo != null)
			{
				// The stored user's number is prefilled only when it passes the same phone check
				// that the requests use.
				if (StringUtils.isPhoneNumber(userBo.getTelNo()))
				{
					etPhoneNum.setText(userBo.getTelNo());
				}
			}
			querySupportCard();
		}
	}

	private void initViews()
	{
		setTitleText(getResources().getString(R.string.title_AddCardPark));
		initBackButton();
		btnFetchCode.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		tvSoftRule.setOnClickListener(this);
		queryDialog = new CustomProgressDialog(this);
		submitDialog = new CustomProgressDialog(this);
		// The submit dialog cannot be cancelled, so it stays up until one of bindCard's callbacks
		// hides it; the query dialog keeps the default setting.
		submitDialog.setCancelable(false);
		tv_yuyin.setOnClickListener(this);
	}

	private void registerCardReceiver()
	{
		IntentFilter filter = new IntentFilter();
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
			}
		};
		registerReceiver(receiver, filter);
	}

	private void unregisterCardReceiver()
	{
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing both dialogs before destruction keeps their windows from outliving the
		// activity, since the network callbacks only hide them.
		if (queryDialog != null)
		{
			queryDialog.dismiss();
		}
		if (submitDialog != null)
		{
			submitDialog.dismiss();
		}
		unregisterCardReceiver();
		super.onDestroy();
	}

	@Override
	public void goBack(View view)
	{
		this.finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Both controls request a code through the same method, and the argument is sent as
			// codeSendType: 1 from tv_yuyin, 0 from btnFetchCode.
			case R.id.tv_yuyin:
				getSMSCode(1);

				break;
			case R.id.btn_fetch_code:
				getSMSCode(0);
				break;
			case R.id.tv_soft_rule:
				// Passes the current park id under "parkID"; a RESULT_OK reply ticks the agreement
				// box in onActivityResult.
				Intent toSoftRuleIntent = new Intent(this, CardServiceRuleActivity.class);
				toSoftRuleIntent.putExtra("parkID", parkId);
				startActivityForResult(toSoftRuleIntent, REQUEST_CODE_RULE);
				break;
			case R.id.btn_ok:
				bindCard();
				break;
			default:
				break;
		}
	}

	private void bindCard()
	{
		// Checks run in the order agreement, phone number, code, and the first one that fails
		// returns after a toast without sending anything.
		if (!cbIsReadRule.isChecked())
		{
			showToast("请先阅读并同意会员卡服务协议!");
			return;
		}
		if (!checkPhoneNumber())
		{
			showToast("手机号码格式不对!");
			return;
		}
		String code = etSmsCode.getText().toString();
		if (TextUtils.isEmpty(code))
		{
			showToast("验证码为空");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("idCode", code);
		params.put("phone", etPhoneNum.getText().toString());
		params.put("userID", "" + UserConfig.getUserId());
		params.put("parkID", "" + parkId);
		submitDialog.show(getResources().getString(R.string.pd_handle));
		NetUtil.sendGetRequest(this, ApiUrls.getMemberCardBindUrl(), params, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo result)
			{
				// The dialog is hidden in each of the result, error and finish callbacks, so it
				// does not stay up whichever of them runs.
				submitDialog.hide();
				if (result != null && result.isSuccess())
				{
					showToast("添加会员卡成功");
					// After the broadcast, FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
					// existing MyCardCouponActivity in the task instead of stacking a new copy,
					// and this screen then finishes.
					Intent broadcastIntent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_BIND_MEMBER_CARD_SUCCESS");
					sendBroadcast(broadcastIntent);
					Intent toMyCardCouponIntent = new Intent(AddMyCardActivity.this, MyCardCouponActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("pageType", 2);
					toMyCardCouponIntent.putExtras(bundle);
					toMyCardCouponIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(toMyCardCouponIntent);
					finish();
				}
				else
				{
					// A non-empty server message replaces this default text; a null result keeps
					// the default.
					String msg = "添加会员卡失败,无可绑定会员卡或者会员卡已被其他用户绑定";
					if (result != null && result.getMessage() != null && !result.getMessage().isEmpty())
					{
						msg = result.getMessage();
					}
					showToast(msg);
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String error)
			{
				submitDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener()
		{

			@Override
			public void onFinish()
			{
				submitDialog.hide();
			}
		});
	}

	public void getSMSCode(final int sendType)
	{

		// An invalid number stops here after checkPhoneNumber's own toast, and nothing is sent.
		if (!checkPhoneNumber())
		{
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// 签名只包含以下参数，不含 userID
		Map<String, String> signParams = new HashMap<String, String>();
		// The current time, formatted with DATA_FORMAT_YMDHMS_EN, serves as randomString; the same
		// value goes into both maps so that the signature matches the sent parameters.
		String randomString = DateTimeUtils.formatDate(new Date(),
				DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
		params.put("telNO", etPhoneNum.getText().toString());
		params.put("randomString", randomString);
		params.put("functionType", "3");
		params.put("codeSendType", "" + sendType);
		params.put("loginAppType", "4");
		signParams.put("telNO", etPhoneNum.getText().toString());
		signParams.put("randomString", randomString);
		signParams.put("functionType", "3");
		signParams.put("codeSendType", "" + sendType);
		signParams.put("loginAppType", "4");
		// The signature covers only the five entries in signParams. sign and userID are added to
		// params afterwards, so neither is part of what is signed.
		String sign = RequestSigner.sign(signParams, "YOUR_SIGN_KEY");
		params.put("sign", sign);
		params.put("userID", "" + UserConfig.getUserId());
		NetUtil.requestString(NetUtil.METHOD_POST,
				ApiUrls.getSmsCodeUrl(),
				params,
				new NetUtil.StringCallback()
				{

					@Override
					public void onString(String result)
					{
						// An unparseable reply shows a failure toast and starts no countdown. A
						// failure with errorType 2 reveals and enables tv_yuyin instead of
						// counting down. Every other failure, like success, starts the countdown.
						ResultInfo resultInfo = JsonParser2.getInstance().parseResult(result);
						if (resultInfo == null)
						{
							AppLogger.log((Object) TAG, "JSON解析错误");
							showToast("获取验证码失败");
						}
						else if (!resultInfo.isSuccess())
						{
							String msg = "获取验证码失败";
							if (resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty())
							{
								msg = resultInfo.getMessage();
							}
							showToast(msg);

							if (resultInfo.getData() != null && resultInfo.getData().containsKey("errorType"))
							{

								// The cast expects errorType to be stored as an Integer in the
								// parsed data map; any other type throws ClassCastException here.
								int errorType = (Integer) resultInfo.getData().get("errorType");
								if (errorType == 2)
								{
									ll_yuyin.setVisibility(View.VISIBLE);
									tv_yuyin.setEnabled(true);
									tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
								}
								else
								{
									startCountdown();
								}
							}
							else
							{
								startCountdown();
							}

						}
						else
						{
							startCountdown();
						}
					}
				},
				new NetUtil.ErrorCallback()
				{

					@Override
					public void onError(String error)
					{
						// A network error only shows a toast and starts no countdown, so the fetch
						// button stays enabled for another try.
						showToast("网络异常");
					}
				});
	}

	private void startCountdown()
	{
		// The button shows 60秒 at once, before the first tick, and both code controls stay
		// disabled while counting.
		btnFetchCode.setText(String.format("%d秒", COUNTDOWN_SECONDS));
		btnFetchCode.setEnabled(false);
		tv_yuyin.setEnabled(false);
		tv_yuyin.setTextColor(Color.GRAY);
		new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// Integer division floors the remaining time; for example, 59400 ms left shows
				// 59秒.
				btnFetchCode.setText(String.format("%d秒", millisUntilFinished / 1000));
				btnFetchCode.setEnabled(false);
			}

			@Override
			public void onFinish()
			{
				// At the end the fetch button is restored, and the tv_yuyin row is shown and
				// enabled, so both ways of requesting a code are offered again.
				btnFetchCode.setText("获取验证码");
				btnFetchCode.setEnabled(true);
				ll_yuyin.setVisibility(View.VISIBLE);
				tv_yuyin.setEnabled(true);
				tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
			}
		}.start();
	}

	private boolean checkPhoneNumber()
	{
		// Blank input and a bad format get separate toasts; the result is true only for non-blank
		// text that passes StringUtils.isPhoneNumber.
		final String phoneNumber = etPhoneNum.getText().toString();
		if (DateTimeUtils.isBlankOrNullString(phoneNumber))
		{
			showToast("电话号码为空,请重新输入！");
			return false;
		}
		if (!StringUtils.isPhoneNumber(phoneNumber))
		{
			showToast("电话号码格式错误,请重新输入！");
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public void querySupportCard()
	{
		if (parkId > 0)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("parkID", "" + parkId);
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			queryDialog.show(getResources().getString(R.string.pd_query));
			NetUtil.sendGetRequest(this, ApiUrls.getMemberCardParkCardListUrl(), params,
					new NetUtil.ResultCallback()
					{
						@Override
						public void onResult(ResultInfo result)
						{
							queryDialog.hide();
							if (result != null && result.isSuccess())
							{
								// Cleared before the reply is read, so cards from an earlier query
								// never remain. A present but null or empty cardList leaves the
								// list empty, with no toast and no redraw.
								supportCards.clear();
								if (result.getData().containsKey("cardList"))
								{
									// The unchecked cast relies on the parser having stored
									// AppParkMemberCard objects under "cardList".
									List<AppParkMemberCard> parkMemberCardList = (List<AppParkMemberCard>) result
											.getData().get("cardList");
									if (parkMemberCardList != null && parkMemberCardList.size() > 0)
									{
										supportCards.addAll(parkMemberCardList);
										showSupportCards(supportCards);
									}
								}
								else
								{
									// Reached only when the reply has no "cardList" key at all.
									showToast("暂无支持的会员卡!");
								}

							}
							else
							{
								String msg = "查询失败!";
								if (result != null && result.getMessage() != null
										&& !result.getMessage().isEmpty())
								{
									msg = result.getMessage();
								}
								showToast(msg);
							}
						}
					}, new NetUtil.ErrorCallback()
					{
						@Override
						public void onError(String error)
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
					}
			);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK for the rule request leaves the box as it was.
		if (requestCode == REQUEST_CODE_RULE)
		{
			if (resultCode == RESULT_OK)
			{
				cbIsReadRule.setChecked(true);
			}
		}
	}

	private void showSupportCards(List<AppParkMemberCard> supportCards)
	{
		// An empty list returns before removeAllViews, so rows already shown are kept.
		if (supportCards == null || supportCards.size() < 1)
		{
			return;
		}
		llCardSupportCards.removeAllViews();
		for (int i = 0; i < supportCards.size(); i++)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.card_item, null);
			TextView tvCardName = (TextView) view.findViewById(R.id.tv_card_name);
			// This local hides the field of the same name; it is the row's own text view, which is
			// filled with the activity's parkName for every card.
			TextView tvParkName = (TextView) view.findViewById(R.id.tv_park_name);
			TextView tvCardRule = (TextView) view.findViewById(R.id.tv_card_rule);

			tvCardName.setText(supportCards.get(i).getMemberCardName());
			tvParkName.setText(parkName);
			tvCardRule.setText(supportCards.get(i).getUseDesc());

			// Each row is full width and 66 dp high, with 10 dp margins on the left, right and
			// bottom and none on top.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(66));
			layoutParams.setMargins(PelraraApplication.dpToPx(10), 0,
					PelraraApplication.dpToPx(10), PelraraApplication.dpToPx(10));
			llCardSupportCards.addView(view, layoutParams);

		}
	}

}
