/*
 * Checks the recharge screen's handling of the amount. An empty or zero amount is refused by
 * toast. The field cuts input to two decimals. The confirm dialog repeats the amount, and
 * confirming finishes the screen with RESULT_OK and isSucceed set.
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

public class RechargeTest extends SpaceScreens
{
	/** The amount is checked, kept to two decimals and confirmed; the screen then tells its caller (it makes no server call). */
	@Test
	public void checksAndConfirmsTheAmount()
	{
		loginAs("13800000002");
		RechargeActivity recharge = start(RechargeActivity.class, new Intent());
		assertEquals("请输入充值金额", toastAfter(recharge.btnOk));
		recharge.etRecharge.setText("0");
		assertEquals("提现金额需大于0", toastAfter(recharge.btnOk));
		recharge.etRecharge.setText("20.555");
		// 20.555 becomes 20.55 and not 20.56, so the extra digit is cut rather than rounded.
		assertEquals("20.55", recharge.etRecharge.getText().toString());
		tap(recharge.btnOk);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("点击确认充值20.55元", shadowOf(confirm).getMessage().toString());
		// The screen finishes only after the positive button of the confirm dialog is pressed.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(recharge::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
		assertTrue(shadowOf(recharge).getResultIntent().getBooleanExtra("isSucceed", false));
	}
}
