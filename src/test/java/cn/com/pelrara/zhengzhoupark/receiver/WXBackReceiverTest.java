package cn.com.pelrara.zhengzhoupark.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.wxapi.WXPayEntryActivity;

/** WeChat's return to its pay screen, with the main screen closed, opens the main screen (logged out, the login screen). */
public class WXBackReceiverTest extends AppTest
{
	// the local bus the application registered its receivers on at its start (AppTest's setup then starts a new one)
	private LocalBroadcastManager startBus;

	@Rule
	public final TestRule keepStartBus = (base, description) -> {
		startBus = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		return base;
	};

	@Test
	public void weChatsReturnOpensTheMainOrTheLoginScreen() throws Exception
	{
		Field bus = LocalBroadcastManager.class.getDeclaredField("mInstance");
		bus.setAccessible(true);
		bus.set(null, startBus);
		// logged in: the user leaves WeChat's pay screen by its back control
		loginAs("13800000001");
		start(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).goBack(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// logged out: WeChat's answer itself
		PelraraApplication.getInstance().clearUserInfo();
		WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), null).sendReq(new PayReq());
		start(WXPayEntryActivity.class, nextStarted());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
