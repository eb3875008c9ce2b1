/*
 * Shows the exchange rules passed in the "ruleDesc" extra and reports back whether the user
 * accepted them. The confirm button finishes with RESULT_OK, which CardExchangeActivity, having
 * started this screen with request code 1, turns into a ticked rules checkbox. goBack finishes
 * with RESULT_CANCELED instead, leaving that checkbox as it was.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.view.JustifyTextView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

public class CardExchangeRuleActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = CardExchangeRuleActivity.class.getSimpleName();

	@Bind(R.id.jtv_rule_desc)
	JustifyTextView jtvRuleDesc;
	@Bind(R.id.btn_ok)
	Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_exchange_rule);
		ButterKnife.bind(this);


		initViews();
		loadRuleDesc();
	}

	/**
	 * 初始化标题栏和按钮
	 */
	private void initViews()
	{
		setTitleText(getResources().getString(R.string.title_card_exchange_rule));
		initBackButton();

		btnOK.setOnClickListener(this);
	}

	/**
	 * 加载规则说明
	 */
	private void loadRuleDesc()
	{
		Bundle bundle = this.getIntent().getExtras();
		// If the extras are missing or "ruleDesc" is null, the text view keeps whatever the layout
		// gave it.
		if (bundle != null && bundle.getString("ruleDesc") != null)
		{
			jtvRuleDesc.setText(bundle.getString("ruleDesc"));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_ok:
			{
				setResult(RESULT_OK, new Intent());
				CardExchangeRuleActivity.this.finish();
			}
			break;
		}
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
		super.onDestroy();
	}

	/**
	 * Replaces the base back action so that leaving by the back button reports RESULT_CANCELED to
	 * the caller.
	 */
	@Override
	public void goBack(View v)
	{
		setResult(RESULT_CANCELED, new Intent());
		CardExchangeRuleActivity.this.finish();
	}
}
