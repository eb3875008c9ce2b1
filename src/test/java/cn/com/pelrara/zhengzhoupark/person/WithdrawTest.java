/*
 * Drives the owner's cash-withdrawal screen against the test server, first through a whole
 * withdrawal and then through its input checks. The first test runs payReservedStay(90), logs in
 * as the owner, asks for an SMS code, fills the form and confirms the dialog. It expects the
 * screen to finish with a success result. A second screen, given the same balance extra, then
 * shows that the server's balance has dropped. The second test shows the amount field rewriting
 * what is typed, and each empty or wrong field giving its own toast.
 */
package cn.com.pelrara.zhengzhoupark.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.zhengzhoupark.parkingspace.SpaceScreens;

public class WithdrawTest extends SpaceScreens
{
	/** An owner withdraws part of his rent income to Alipay with the SMS code sent to his phone. */
	@Test
	public void withdrawsIncomeWithTheSmsCode()
	{
		payReservedStay(90);
		loginAs("13800000002");
		// The balance arrives as the string extra "balance" and appears twice among the header
		// texts.
		WithdrawCashActivity withdraw = start(WithdrawCashActivity.class, new Intent().putExtra("balance", "10.00"));
		assertEquals("提现 | 10.00 | 10.00 | 将向您尾号0002的手机发送验证码 | 获取验证码 | 确定 | ", texts(withdraw.getWindow().getDecorView()));
		tap(withdraw.btnGetCode);
		// The disabled button shows the code request has gone out, so lastSmsCode can read the
		// code for this phone. Reading it before then could find no code.
		waitFor(() -> !withdraw.btnGetCode.isEnabled());
		withdraw.etCash.setText("5");
		withdraw.etCode.setText(server.lastSmsCode("13800000002"));
		withdraw.etAlipay.setText("owner@example.com");
		withdraw.etName.setText("张三");
		tap(withdraw.btnOk);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm message is built from the typed amount, 5, and the Alipay account.
		assertEquals("点击确认提现5元至owner@example.com支付宝账户", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The caller learns of success only through RESULT_OK plus the isSucceed extra, so both
		// are checked once the screen finishes.
		waitFor(withdraw::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
		assertTrue(shadowOf(withdraw).getResultIntent().getBooleanExtra("isSucceed", false));

		// 服务器上余额已减少：再提6元被拒绝
		WithdrawCashActivity again = start(WithdrawCashActivity.class, new Intent().putExtra("balance", "10.00"));
		// 6 is within the "10.00" extra, so the local checks pass. The refusal appears only after
		// the confirm dialog's positive button, because the server now holds 10 - 5 = 5.
		fill(again, "6", "123456", "owner@example.com", "张三");
		tap(again.btnOk);
		assertEquals("提现金额不能超过账户余额", toastAfter(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
	}

	/**
	 * Sets amount, code, account and name in that order and taps nothing, so callers choose when
	 * to submit.
	 */
	private static void fill(WithdrawCashActivity withdraw, String cash, String code, String alipay, String name)
	{
		withdraw.etCash.setText(cash);
		withdraw.etCode.setText(code);
		withdraw.etAlipay.setText(alipay);
		withdraw.etName.setText(name);
	}

	/** The amount field keeps two decimals and no leading zeros; the form is checked field by field. */
	@Test
	public void checksTheAmountAndTheForm()
	{
		loginAs("13800000002");
		WithdrawCashActivity withdraw = start(WithdrawCashActivity.class, new Intent().putExtra("balance", "10.00"));
		// The amount filter keeps at most two decimals: "12.345" becomes "12.34".
		withdraw.etCash.setText("12.345");
		assertEquals("12.34", withdraw.etCash.getText().toString());
		// A lone "." gets a "0" in front, and "05" collapses to "0", so no amount starts with a
		// redundant zero.
		withdraw.etCash.setText(".");
		assertEquals("0.", withdraw.etCash.getText().toString());
		withdraw.etCash.setText("05");
		assertEquals("0", withdraw.etCash.getText().toString());

		// Each row holds amount, code, account, name and the expected toast, and fills one field
		// more than the row before, so each toast is the first failing check. "10.01" tops the
		// "10.00" balance by one cent and is refused on the screen, before any dialog.
		String[][] cases = {
				{"", "", "", "", "请输入提现金额"},
				{"0", "", "", "", "提现金额需大于0"},
				{"10.01", "", "", "", "提现金额不能超过账户余额"},
				{"5", "", "", "", "请输入验证码"},
				{"5", "123456", "", "", "请输入您的提现支付宝账号"},
				{"5", "123456", "owner", "", "请输入正确支付宝账号（手机号码或者邮箱）"},
				{"5", "123456", "13800000002", "", "请输入您的支付宝认证姓名"}};
		for (String[] c : cases)
		{
			fill(withdraw, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], toastAfter(withdraw.btnOk));
		}
	}
}
