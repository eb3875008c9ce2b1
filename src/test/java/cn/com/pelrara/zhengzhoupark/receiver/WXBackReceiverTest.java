/*
 * Follows the user's return from WeChat's pay screen in two states. Logged in, tapping 返回 on
 * WXPayEntryActivity must start MainActivity. Logged out, the intent the WeChat API starts in
 * answer to a PayReq is replayed into the pay screen, which must start LoginActivity. Each branch
 * idles the main looper so posted work runs before nextStarted is read.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.wxapi.WXPayEntryActivity;

/** WeChat's return to its pay screen, with the main screen closed, opens the main screen (logged out, the login screen). */
public class WXBackReceiverTest extends AppTest
{
	@Test
	public void weChatsReturnOpensTheMainOrTheLoginScreen()
	{
		// logged in: the user leaves WeChat's pay screen by its 返回
		loginAs("13800000001");
		tap(withText(start(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)), "返回"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// logged out: WeChat's answer itself
		PelraraApplication.getInstance().clearUserInfo();
		// The intent this request starts is taken with nextStarted and used to open
		// WXPayEntryActivity as WeChat's answer.
		WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), null).sendReq(new PayReq());
		start(WXPayEntryActivity.class, nextStarted());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
