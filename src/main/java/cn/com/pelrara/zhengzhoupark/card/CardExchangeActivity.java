/*
 * Lets a user trade member-card points for a parking coupon. onCreate binds views, wires
 * listeners, and then reads the launch extras. Mode 0 shows a single card passed in, and mode 1
 * fetches the user's cards. Both paths end in queryCouponRules, which lists the exchange rules for
 * the current card. The arrows step cardIndex through cardList and reload the rules. Picking a
 * rule in the adapter sets selectedRuleId and a remaining-points preview. The checkbox, ticked
 * directly or after CardExchangeRuleActivity returns RESULT_OK, gates exchangeCoupon, which sends
 * the card and rule ids and hands the previewed balance back to the caller.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.MemberCardRule;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员卡优惠券兑换页面, 可左右切换会员卡并查询对应卡的可兑换券种
 */
public class CardExchangeActivity extends BaseActivity implements View.OnClickListener, OnUserClickListener
{
	/**
	 * 刷新标志
	 */
	public final static int MODE_REFRESH = 1;

	/**
	 * 加载更多标志
	 */
	public final static int MODE_LOAD_MORE = 2;

	/**
	 * 默认加载数量
	 */
	public final static int DEFAULT_ROWS = 15;
	
	/**
	 * Used both as the log tag and as the page name passed to MobclickAgent in onResume and
	 * onPause.
	 */
	private static final String TAG = CardExchangeActivity.class.getSimpleName();
	
	private static final int DEFAULT_MODE = MODE_REFRESH;


	/**
	 * The bound fields are package-private rather than private because the generated ViewBinder
	 * assigns them directly.
	 */
	@Bind(R.id.tv_card_name)
	TextView tvCardName;
	@Bind(R.id.iv_left)
	ImageView ivLeft;
	@Bind(R.id.iv_right)
	ImageView ivRight;
	@Bind(R.id.tv_num)
	TextView tvNum;
	@Bind(R.id.tv_tel)
	TextView tvTel;
	@Bind(R.id.tv_credit_had)
	TextView tvCreditHad;
	@Bind(R.id.tv_coupon_tip)
	TextView tvCouponTip;
	@Bind(R.id.lv_coupon_rule)
	ListView lvCouponRule;
	@Bind(R.id.ll_rule_lst)
	LinearLayout llRuleLst;
	@Bind(R.id.tv_credit_overplus)
	TextView tvCreditOverplus;
	@Bind(R.id.cb_read)
	CheckBox cbRead;
	@Bind(R.id.tv_read)
	TextView tvRead;
	@Bind(R.id.btn_ok)
	Button btnOK;
	/**
	 * Built over ruleList. queryCouponRules refills that same list in place and then calls
	 * notifyDataSetChanged instead of handing the adapter a new list.
	 */
	private MemberCardRuleAdapter adapter;
	private CustomProgressDialog queryDialog;
	private CustomProgressDialog exchangeDialog;
	
	/**
	 * -1 means no rule is chosen, and exchangeCoupon refuses to send while the value is below 0.
	 * showCardAt resets it on every card switch, so a rule picked for one card is never sent with
	 * another.
	 */
	private int selectedRuleId = -1;
	/**
	 * Position of currentCard in cardList. It stays -1 in mode 0, where cardList is never filled,
	 * and becomes 0 once updateCardList runs.
	 */
	private int cardIndex = -1;
	private AppUserMemberCard currentCard = null;

	private List<MemberCardRule> ruleList = new ArrayList<MemberCardRule>();
	private List<AppUserMemberCard> cardList = new ArrayList<AppUserMemberCard>();
	private BroadcastReceiver receiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_exchange);
		ButterKnife.bind(this);
		// initViews must run before loadIntentData, because loading uses the adapter and
		// queryDialog that initViews creates.
		initViews();
		
		loadIntentData();
		registerReceivers();
	}



	/**
	 * 初始化界面控件
	 */
	private void initViews()
	{
		setTitleText(getResources().getString(R.string.title_card_exchange));
		initBackButton();
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		tvRead.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		// Keeps the confirm button's enabled state in step with the checkbox. Calling setChecked
		// with the value the box already holds does not fire this listener again, because
		// CompoundButton ignores an unchanged state.
		cbRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					cbRead.setChecked(true);
					btnOK.setEnabled(true);
				} else
				{
					cbRead.setChecked(false);
					btnOK.setEnabled(false);
				}
			}
		});
		adapter = new MemberCardRuleAdapter(this, ruleList);
		adapter.setOnUserClickListener(this);
		lvCouponRule.setAdapter(adapter);
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		
		queryDialog = new CustomProgressDialog(this);
		exchangeDialog = new CustomProgressDialog(this);
		// Only the exchange dialog is made non-cancelable; the query dialog keeps its default.
		exchangeDialog.setCancelable(false);
	}
	
	private void loadIntentData()
	{
		Bundle bd = getIntent().getExtras();
		if (bd != null)
		{
			// A missing "fromPage" key reads as 0, so extras without it are treated as a single
			// passed card.
			int inputMode = bd.getInt("fromPage", 0);
			
			if(inputMode == 0)
			{
				// Mode 0 needs a serializable "card" extra. If it is absent or null, nothing is
				// shown and no rules are queried.
				if(bd.containsKey("card"))
				{
					currentCard = (AppUserMemberCard) bd.getSerializable("card");
					if(currentCard != null)
					{
						adapter.setCurScore(currentCard.getMemberPoints());
						showCurrentCard();
						queryCouponRules(currentCard.getAppMemberCardID());
					}
				}
			}else if(inputMode == 1)
			{
				// Mode 1 loads the first page. Offset 0 selects refresh mode, and rows 0 falls
				// back to DEFAULT_ROWS.
				queryCards(0, 0);
			}
			
		}
	}
	
	/**
     * 查询会员卡
     */
    private void queryCards(final int offset, int rows)
    {
    	// Offset 0 means refresh, which clears cardList before filling it; any other offset
    	// appends. For example, queryCards(0, 0) refreshes and sends rows "15".
    	final int queryMode = offset == 0 ? MODE_REFRESH: MODE_LOAD_MORE;
    	Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("userID", Integer.toString(UserConfig.getUserId()));
		mapParam.put("offset", Integer.toString(offset));
		mapParam.put("rows", rows <= 0 ? Integer.toString(DEFAULT_ROWS) : rows + "");
		mapParam.put("cardType", "0");
		
		queryDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getMemberCardListUrl(),  mapParam, new NetUtil.ResultCallback()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResultInfo ri)
			{
				// The dialog is hidden in the result, error and finish callbacks alike, so it
				// closes whichever of them runs.
				queryDialog.hide();
				if (ri != null && ri.isSuccess())
				{
					if(ri.getData().containsKey("userCardList"))
					{
						List<AppUserMemberCard> tmpList = (List<AppUserMemberCard>) ri.getData().get("userCardList");
						if(queryMode == MODE_REFRESH)
						{
							Log.i(TAG, "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKCARD");
							cardList.clear();
						}
						
						// An empty page adds nothing and sends no rule query. In refresh mode this
						// leaves cardList cleared.
						if(tmpList.size() > 0)
						{
							cardList.addAll(tmpList);
							// updateCardList shows index 0 and sets currentCard from it, so
							// currentCard is set before the rule query on the next line reads its
							// id.
							updateCardList(cardList);
							queryCouponRules(currentCard.getAppMemberCardID());
						}
					}
				} else
				{
					showToast("数据请求失败!");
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
		});
    }
	

	/**
	 * 显示当前卡信息
	 */
	private void showCurrentCard()
	{
		if (currentCard != null)
		{
			tvCardName.setText(currentCard.getMemberCardName());
			tvNum.setText(currentCard.getCardCode());
			tvTel.setText(currentCard.getPhone());

			// Points are shown at two decimals with half-up rounding, for example 12.345 shows as
			// 12.35. Until a rule is picked, the remaining balance equals the full balance.
			tvCreditHad.setText(String.format("%s", currentCard.getMemberPoints().setScale(2, BigDecimal.ROUND_HALF_UP)));
			tvCreditOverplus.setText(String.format("%s", currentCard.getMemberPoints().setScale(2, BigDecimal.ROUND_HALF_UP)));
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_left:
			{
				showPreviousCard();
			}
			break;
			case R.id.iv_right:
			{
				showNextCard();
			}
			break;
			// Opens the rule screen with request code 1, which onActivityResult matches to tick
			// the checkbox.
			case R.id.tv_read:
			{
				if (currentCard == null)
				{
					showToast("会员卡信息为空!");
					break;
				}
				Intent intent = new Intent(this, CardExchangeRuleActivity.class);
				intent.putExtra("ruleDesc", currentCard.getRuleDesc());
				startActivityForResult(intent, 1);
			}
			break;
			case R.id.btn_ok:
			{
				exchangeCoupon();
			}
			break;
		}
	}
	
	private void showPreviousCard()
	{
		// Steps back one card, shows it, then reloads the coupon rules, since rules are queried
		// per card.
		cardIndex--;
		showCardAt(cardIndex);
		queryCouponRules(currentCard.getAppMemberCardID());
	}

	private void showNextCard()
	{
		cardIndex++;
		showCardAt(cardIndex);
		queryCouponRules(currentCard.getAppMemberCardID());
	}
	
	private void showCardAt(int index)
	{
		// An index outside cardList returns without changing any view or currentCard. For example,
		// index 3 with three cards returns here.
		if (index < 0 || index >= cardList.size()) return;

		// The left arrow is hidden on the first card and the right arrow on the last, so with a
		// single card both are hidden.
		if (cardIndex == 0)
		{
			ivLeft.setVisibility(View.GONE);
		} else
		{
			ivLeft.setVisibility(View.VISIBLE);
		}

		if (index == cardList.size() - 1)
		{
			ivRight.setVisibility(View.GONE);
		} else
		{
			ivRight.setVisibility(View.VISIBLE);
		}

		currentCard = cardList.get(index);
		selectedRuleId = -1;
		// Gives the adapter the new card's balance before its rules are reloaded.
		adapter.setCurScore(currentCard.getMemberPoints());

		tvCardName.setText(currentCard.getMemberCardName());
		tvNum.setText(currentCard.getCardCode());
		tvTel.setText(currentCard.getPhone());
		tvCreditHad.setText(String.format("%s", currentCard.getMemberPoints().setScale(2, BigDecimal.ROUND_HALF_UP)));
		tvCreditOverplus.setText(String.format("%s", currentCard.getMemberPoints().setScale(2, BigDecimal.ROUND_HALF_UP)));
	}
	
	@Override
	public void onUserClick(View v, int clickedType)
	{
		// 6: 选中了某个兑换规则
		if (clickedType == 6)
		{
			MemberCardRule tagRule = (MemberCardRule) v.getTag();
			if (tagRule != null)
			{
				selectedRuleId = tagRule.getRuleID();
				// Previews the balance after the exchange as card points minus rule points,
				// rounded to two decimals; for example 100 minus 30 shows 70.00. exchangeCoupon
				// later parses this text back as the new balance.
				tvCreditOverplus.setText(String.format("%s", currentCard.getMemberPoints().subtract(tagRule.getPoints()).setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK from the rule screen ticks the box. Leaving that screen through goBack
		// returns RESULT_CANCELED and changes nothing here.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			cbRead.setChecked(true);
			btnOK.setEnabled(true);
		}
	}

	private void registerReceivers()
	{
		IntentFilter intentFilter = new IntentFilter();

		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{

			}
		};

		// Registered in onCreate and unregistered in onDestroy, so the two calls stay paired over
		// the activity's life.
		registerReceiver(receiver, intentFilter);
	}

	private void updateCardList(List<AppUserMemberCard> cardList)
	{
		// For a null or empty list, the arrows and confirm button are hidden, and the later
		// showCardAt(0) returns early because index 0 is out of range.
		if (cardList == null || cardList.size() == 0)
		{
			ivLeft.setVisibility(View.GONE);
			ivRight.setVisibility(View.GONE);
			btnOK.setVisibility(View.GONE);
		}
		cardIndex = 0;
		showCardAt(cardIndex);
	}

	private void unregisterReceivers()
	{
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause()
	{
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
	protected void onDestroy()
	{
		// Dismisses both dialogs so neither window outlives the activity.
		if (queryDialog != null)
		{
			queryDialog.dismiss();
		}
		if (exchangeDialog != null)
		{
			exchangeDialog.dismiss();
		}
		
		unregisterReceivers();
		super.onDestroy();
	}

	/**
	 * 查询可以兑换的停车券列表
	 * @param appMemberCardID 会员卡ID
	 */
	private void queryCouponRules(int appMemberCardID)
	{
		Map<String, String> mapParam = new HashMap<String, String>();
		// Only the card id varies between calls; the paging and type parameters are fixed.
		mapParam.put("appMemberCardID", appMemberCardID + "");
		mapParam.put("offset", "0");
		mapParam.put("rows", "-1");
		mapParam.put("deductionType", "1");
		mapParam.put("ruleType", "1");
		
		queryDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getMemberCardExchangeInfoUrl(), mapParam, new NetUtil.ResultCallback()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResultInfo ri)
			{
				queryDialog.hide();
				if (ri != null && ri.isSuccess() && ri.getData() != null)
				{
					// If the response has no "ruleList" entry, the list and tip are left exactly
					// as they were.
					if(ri.getData().get("ruleList") != null)
					{
						List<MemberCardRule> tmpList = (List<MemberCardRule>) ri.getData().get("ruleList");
						if(tmpList != null && tmpList.size() > 0)
						{
							ruleList.clear();
							ruleList.addAll(tmpList);
							llRuleLst.setVisibility(View.VISIBLE);
							tvCouponTip.setText("可兑换券种");
						} else
						{
							// An empty rule list hides the section and changes the tip, but does
							// not clear ruleList.
							llRuleLst.setVisibility(View.GONE);
							tvCouponTip.setText("可兑换券种(暂无)");
						}
						// The adapter is notified before the height is fitted, because
						// fitListViewHeight measures the adapter's current rows.
						adapter.notifyDataSetChanged();
						fitListViewHeight(lvCouponRule);
					}
				} else if(ri != null)
				{
					llRuleLst.setVisibility(View.GONE);
					tvCouponTip.setText("可兑换券种(暂无)");
					String infoMsg = ri.getMessage();
					showToast(infoMsg != null && !infoMsg.isEmpty() ? infoMsg : "无可兑换券种");
					
					// A response that arrives but reports failure closes the screen after the
					// toast. A null response, in the branch below, keeps the screen open.
					CardExchangeActivity.this.finish();
				}else
				{
					llRuleLst.setVisibility(View.GONE);
					tvCouponTip.setText("可兑换券种(暂无)");
					showToast("网络请求异常,请重试");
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
		});
	}
	
	/**
	 * 兑换停车券
	 */
	private void exchangeCoupon()
	{
		// The two checks run in order: rules must be accepted first, then a rule must be chosen.
		// currentCard is only read after a rule has been picked through onUserClick.
		if(!cbRead.isChecked())
		{
			showToast("请先阅读并同意会员卡兑换规则!");
			return;
		}
		
		if(selectedRuleId < 0)
		{
			showToast("请选择要兑换的优惠券!");
			return;
		}
		
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("appMemberCardID", currentCard.getAppMemberCardID() + "");
		mapParam.put("ruleID", selectedRuleId + "");
		
		exchangeDialog.show(getResources().getString(R.string.pd_exchange));
		NetUtil.sendGetRequest(this, ApiUrls.getMemberCardExchangeDiscountUrl(), mapParam, new NetUtil.ResultCallback()
		{
			@Override
			public void onResult(ResultInfo ri)
			{
				exchangeDialog.hide();
				if (ri != null && ri.isSuccess())
				{
					showToast("停车券兑换成功");
					Intent it = new Intent();
					// Parses the preview text set by onUserClick back into a number, for example
					// "70.00" becomes 70.0. This is returned as the card's new balance under
					// "memberPoints".
					it.putExtra("memberPoints", Double.valueOf(tvCreditOverplus.getText().toString()));
					CardExchangeActivity.this.setResult(RESULT_OK, it);
					CardExchangeActivity.this.finish();
				} else if(ri != null)
				{
					String infoMsg = ri.getMessage();
					showToast(infoMsg != null && !infoMsg.isEmpty() ? infoMsg : "停车券兑换失败");
					// A server refusal also closes the screen; only a null response leaves it open
					// for a retry.
					CardExchangeActivity.this.finish();
				}else
				{
					showToast("网络请求异常,请重试");
				}
			}
		}, new NetUtil.ErrorCallback()
		{
			@Override
			public void onError(String error)
			{
				exchangeDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener()
		{
			@Override
			public void onFinish()
			{
				exchangeDialog.hide();
			}
		});
	}
	
	/**
	 * 设置ListView的高度
	 * @param listView 要设置的ListView
	 */
	private void fitListViewHeight(ListView listView) 
	{  
	    // Sets the list to the full height of all its rows so it shows every row without scrolling
	    // by itself. Each row is built and measured with measure(0, 0), which is UNSPECIFIED in
	    // both directions. Dividers are added between rows, for example 3 rows of 60px with a 1px
	    // divider give 180 + 2 = 182.
	    ListAdapter listAdapter = listView.getAdapter();   
	  
	    if (listAdapter == null)
	        return ; 
	       
	    int totalHeight = 0;  
	    for (int i = 0; i < listAdapter.getCount(); i++)
	    {     
	      View listItem = listAdapter.getView(i, null, listView); 
	      listItem.measure(0, 0);
	      totalHeight += listItem.getMeasuredHeight();  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    listView.setLayoutParams(params);  
	}  
}
