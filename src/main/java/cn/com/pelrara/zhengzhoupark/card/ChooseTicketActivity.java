/*
 * Lets the user pick one of a member card's ticket-deduction rules and returns it to the caller.
 * onCreate binds views, builds the list adapter over ticketRules, then fills that list from the
 * card in the 'card' extra, keeping rules whose deduction type is 2, and shows either the list or
 * the empty-state layout. Tapping a row returns RESULT_OK with the chosen rule (card code plus
 * rule id) and its points; the back button returns RESULT_CANCELED. A broadcast receiver lives
 * from onCreate to onDestroy, and analytics page tracking runs in onResume and onPause.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMemberCardRule;
import cn.com.pelrara.zhengzhoupark.bo.AppUsedCardRule;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseTicketActivity extends BaseActivity {
	public static final int REQUEST_CODE = 15;
	private static final String TAG = ChooseTicketActivity.class.getSimpleName();

	@Bind(R.id.xlv_ticket_rule)
	XListView xlvTicketRule;
	@Bind(R.id.ll_has_ticket_rule)
	LinearLayout llHasTicketRule;
	@Bind(R.id.ll_no_ticket_rule)
	LinearLayout llNoTicketRule;
	
	/**
	 * The adapter is built over this same list instance, so loadRules adds rules to it and only
	 * needs notifyDataSetChanged, not a new adapter.
	 */
	private ArrayList<AppMemberCardRule> ticketRules = new ArrayList<AppMemberCardRule>();
	private CardRuleAdapter adapter;
	private AppUsedCardRule usedRule = null;
	private AppUserMemberCard memberCard = null;
	private BroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_ticket_activity);
		ButterKnife.bind(this);

		// initViews must run before loadRules, because loadRules calls notifyDataSetChanged on the
		// adapter that initViews creates.
		initViews();
		loadRules();

		registerUsageReceiver();
	}

	private void initViews() {
		setTitleText(getResources().getString(R.string.title_ChooseTicket));
		initBackButton();
		adapter = new CardRuleAdapter(this,ticketRules);
		xlvTicketRule.setPullLoadEnable(false);
		xlvTicketRule.setPullRefreshEnable(false);
		xlvTicketRule.setAdapter(adapter);
		xlvTicketRule.setRefreshTime("从未");
		xlvTicketRule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only rows whose view carries an AppMemberCardRule under the secondparm tag are
				// acted on; taps on other rows are ignored and the screen stays open.
				if (view.getTag(R.string.secondparm) != null) {
					AppMemberCardRule memberCardRule = (AppMemberCardRule)view.getTag(R.string.secondparm);
					Intent intent = new Intent();
					// Without a card the result is still RESULT_OK, but the intent has no 'rule'
					// or 'points' extras, so callers must check for them.
					if (memberCard != null) {
						usedRule = new AppUsedCardRule();
						usedRule.setCardCode(memberCard.getCardCode());
						usedRule.setRuleID(memberCardRule.getRuleID());
						intent.putExtra("rule", usedRule);
						intent.putExtra("points", memberCardRule.getPoints());
					}
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void loadRules() {

		// Every failing branch below (no extras, no 'card' key, null card, null or empty rule
		// list, no ticket rules) shows only the empty-state layout.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("card")) {
			memberCard = (AppUserMemberCard) bundle.getSerializable("card");
			if (memberCard != null) {
				List<AppMemberCardRule> rules = memberCard.getMemberCardRules();
				if (rules != null && rules.size() > 0) {
					// keep only the rules deducted by ticket
					for (int i = 0; i < rules.size(); i++) {
						if (rules.get(i).getDeductionType() == 2) {
							ticketRules.add(rules.get(i));
						}
					}

					if (ticketRules.size() > 0 ) {
						llHasTicketRule.setVisibility(View.VISIBLE);
						llNoTicketRule.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						llHasTicketRule.setVisibility(View.GONE);
						llNoTicketRule.setVisibility(View.VISIBLE);
					}
				} else {
					llHasTicketRule.setVisibility(View.GONE);
					llNoTicketRule.setVisibility(View.VISIBLE);
				}
			} else {
				llHasTicketRule.setVisibility(View.GONE);
				llNoTicketRule.setVisibility(View.VISIBLE);
			}
		} else {
			llHasTicketRule.setVisibility(View.GONE);
			llNoTicketRule.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void goBack(View v) {
		// Overrides the base back action so the caller sees RESULT_CANCELED with an empty intent.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	private void registerUsageReceiver() {
		// The filter is built with no actions, and onReceive only logs the action of each intent
		// it gets.
		IntentFilter filter = new IntentFilter();
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive" + intent.getAction());
			}
		};

		this.registerReceiver(receiver, filter);
	}

	private void unregisterUsageReceiver() {
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration done in onCreate.
		unregisterUsageReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Umeng page tracking pairs onPageStart in onResume with onPageEnd here, using TAG as the
		// page name.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
