/*
 * Lets the user edit the optional extra invoice details and hands them back to the screen that
 * opened it. Values arriving as intent extras prefill the fields. On confirm the phone entry is
 * checked, and if it passes, all four texts are returned under the same extra keys with RESULT_OK
 * and the activity finishes.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 高级发票详情填写界面
 */
public class InvoiceMoreInfoActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = InvoiceMoreInfoActivity.class
			.getSimpleName();
	/**
	 * 0 is both the default when the extra is missing and the roadside parking case that sets the
	 * title; other values leave the title unset here.
	 */
	private int invoiceBillType = 0;

	@Bind(R.id.et_invoice_address)
	EditText et_invoice_address;
	@Bind(R.id.et_invoice_telno)
	EditText et_invoice_telno;
	@Bind(R.id.et_invoice_bank)
	EditText et_invoice_bank;
	@Bind(R.id.et_invoice_bank_num)
	EditText et_invoice_bank_num;
	@Bind(R.id.btn_ok)
	Button btn_ok;

	private String invoiceBank;
	private String invoiceAddress;
	private String invoiceBankCount;
	private String invoiceRegTel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice_request_more_inifo);
		ButterKnife.bind(this);
		// loadIntentExtras writes into the bound EditTexts, so it must run after ButterKnife.bind.
		loadIntentExtras();
		initViews();
	}
	@Override
	protected void onPause() {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		initBackButton();
		btn_ok.setOnClickListener(this);
	}

	// 加载从上一个界面传来的参数，我们设置文本框的默认数据。
	private void loadIntentExtras() {
		invoiceBillType = getIntent().getIntExtra("invoiceBillType", 0);
		if (invoiceBillType == 0) { // 路边停车
			setTitleText("路边停车账单开票");
		}
		// A missing or empty extra leaves the matching field as the layout defines it.
		invoiceBank = getIntent().getStringExtra("invoiceBank");
		invoiceAddress = getIntent().getStringExtra("invoiceAddress");
		invoiceBankCount = getIntent().getStringExtra("invoiceBankCount");
		invoiceRegTel = getIntent().getStringExtra("invoiceRegTel");
		// 设置界面上默认值
		if (invoiceBank != null && !invoiceBank.isEmpty()) {
			et_invoice_bank.setText(invoiceBank);
		}
		if (invoiceAddress != null && !invoiceAddress.isEmpty()) {
			et_invoice_address.setText(invoiceAddress);
		}
		if (invoiceRegTel != null && !invoiceRegTel.isEmpty()) {
			et_invoice_telno.setText(invoiceRegTel);
		}
		if (invoiceBankCount != null && !invoiceBankCount.isEmpty()) {
			et_invoice_bank_num.setText(invoiceBankCount);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// 验证数据合法性。
			if (validateInput()) {
				//确认编辑信息
				Intent intent = new Intent();
				intent.putExtra("invoiceAddress", et_invoice_address.getText()
						.toString());
				intent.putExtra("invoiceRegTel", et_invoice_telno.getText()
						.toString());
				intent.putExtra("invoiceBank", et_invoice_bank.getText()
						.toString());
				intent.putExtra("invoiceBankCount",
						et_invoice_bank_num.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 验证编辑框内容的合法性。
	 */
	private boolean validateInput() {
		boolean success = true;
		// 验证手机号
		if (et_invoice_telno.getText().toString() != null
				&& !et_invoice_telno.getText().toString().isEmpty()
				&& !StringUtils.isPhoneNumber(et_invoice_telno.getText()
						.toString())) {
			showToast("请填写正确的手机号");
			success = false;
		}
		return success;
	}

	
}
