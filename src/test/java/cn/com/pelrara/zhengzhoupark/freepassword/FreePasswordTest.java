package cn.com.pelrara.zhengzhoupark.freepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.SettingApi;
import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.login.LoginNoticeActivity;

public class FreePasswordTest extends AppTest
{
	/**
	 * Registers a bare package with the shadow package manager so the app's check for the
	 * channel's app finds it; until this runs, the first tap only brings up the not-installed
	 * dialog.
	 */
	private static void install(String pkg)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The cards once the list has loaded: Alipay and WeChat, the default one first. */
	private static ViewGroup cards(SupportFreePasswordActivity screen)
	{
		ViewGroup cards = screen.findViewById(R.id.ll_support_data);
		// The cards come from the server after the screen starts, so callers wait for both. Index
		// 0 is whichever channel is the default, which is why the second test finds Alipay at
		// index 1 once WeChat has become the default.
		waitFor(() -> cards.getChildCount() == 2);
		return cards;
	}

	private static String message()
	{
		// Throws a NullPointerException when no dialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The page the pay channel returns to after signing. */
	private static ActivityController<SupportFreePasswordActivity> returnFromChannel(String success)
	{
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("zhengzhoupark://freepassword?is_success=" + success));
		// resolveActivity returns null, and the test fails here, when no activity declares this
		// link in the manifest; so the return path is checked as well as made explicit.
		back.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).getComponentInfo().getComponentName());
		// setup runs create, start and resume, so the screen has already acted on is_success when
		// this returns and the dialog can be read at once.
		return Robolectric.buildActivity(SupportFreePasswordActivity.class, back).setup();
	}

	private SettingApi.FreePassword agreement(int userID, int type)
	{
		// Type 1 is Alipay and 2 is WeChat, as the signing steps below show; only records with
		// invalid == 1 count, and a null result means the user has none of that type.
		for (SettingApi.FreePassword f : server.state.freePasswords)
			if (f.userID == userID && f.type == type && f.invalid == 1)
				return f;
		return null;
	}

	@Test
	public void signingGoesToThePayChannelAndComesBackSigned()
	{
		UserBO user = loginAs("13800138000");
		SupportFreePasswordActivity screen = start(SupportFreePasswordActivity.class, new Intent());
		ViewGroup cards = cards(screen);
		assertEquals("支付宝免密支付 | 微信免密支付 | 什么是小额免密支付？ | ", texts(screen.findViewById(R.id.sv_content)));
		// -1 while no agreement has been signed.
		assertEquals(-1, UserConfig.getFreePasswordType());
		tap(cards.getChildAt(0));
		assertEquals("未安装支付宝，请安装支付宝后发起签约!", message());

		// 支付宝：打开支付宝的签约页；用户未签约返回失败，再次签约后返回成功
		install("com.eg.android.AlipayGphone");
		tap(cards.getChildAt(0));
		// Alipay's signing closes the list, which is why every return below builds a new screen.
		waitFor(screen::isFinishing);
		Intent signing = nextStarted();
		assertEquals(Intent.ACTION_VIEW, signing.getAction());
		assertTrue(signing.getDataString().startsWith(server.url() + "/public/freePasswordSign?signNo="));
		returnFromChannel("F");
		assertEquals("支付宝免密签约失败", message());
		// A second failed return serves only to get a live screen to tap again.
		SupportFreePasswordActivity again = returnFromChannel("F").get();
		tap(cards(again).getChildAt(0));
		waitFor(again::isFinishing);
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// The server must mark the agreement signed before the T return, because the fresh screen
		// reloads its cards from the server.
		assertTrue(server.signFreePassword(user.getUserID(), 1));
		ActivityController<SupportFreePasswordActivity> signed = returnFromChannel("T");
		assertEquals("支付宝免密签约成功", message());
		ViewGroup signedCards = cards(signed.get());
		assertEquals("支付宝免密支付 | 已开通 | 默认支付方式 | 微信免密支付 | ", texts(signedCards));
		assertEquals(1, UserConfig.getFreePasswordType());

		// 微信：经微信打开签约页，页面留着，回来时重新载入
		install("com.tencent.mm");
		tap(signedCards.getChildAt(1));
		Intent[] wx = new Intent[1];
		// WeChat's page is started only after a server answer, so this waits for it; the
		// one-element array lets the lambda hand the intent out.
		waitFor(() -> (wx[0] = nextStarted()) != null);
		assertTrue(wx[0].getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
		assertTrue(server.signFreePassword(user.getUserID(), 2));
		// This screen did not finish, so pausing and resuming it is what makes it reload the
		// cards.
		signed.pause().resume();
		waitFor(() -> texts(signedCards).equals("支付宝免密支付 | 已开通 | 默认支付方式 | 微信免密支付 | 已开通 | "));

		tap(signed.get().findViewById(R.id.tv_free_passwprd_note));
		LoginNoticeActivity note = start(LoginNoticeActivity.class, nextStarted());
		assertEquals("file:///android_asset/freepasswordtext.htm", shadowOf((android.webkit.WebView) note.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void detailMakesAnAgreementTheDefaultOrEndsIt() throws Exception
	{
		UserBO user = loginAs("13800138000");
		for (int type = 1; type <= 2; type++)
		{
			// Asks for a signing URL for each type, as a tap does, before signing it; opening and
			// closing the stream only sends the request.
			new URL(server.url() + "/home/getAppSignUrl?userID=" + user.getUserID() + "&appToken=" + user.getAppToken() + "&freePasswordType=" + type).openStream().close();
			server.signFreePassword(user.getUserID(), type);
		}
		// Kept as a controller so the list can be paused and resumed to reload after the default
		// changes.
		ActivityController<SupportFreePasswordActivity> list = Robolectric.buildActivity(SupportFreePasswordActivity.class, new Intent()).setup();
		SupportFreePasswordActivity screen = list.get();
		tap(cards(screen).getChildAt(1));
		FreePasswordDetailActivity wechat = start(FreePasswordDetailActivity.class, nextStarted());
		assertEquals("微信免密支付", texts(wechat.findViewById(R.id.home_title)).replace(" | ", ""));
		assertTrue(wechat.findViewById(R.id.btn_ok).isEnabled());
		tap(wechat.findViewById(R.id.btn_ok));
		waitFor(wechat::isFinishing);
		assertEquals("更新默认免密支付类型成功", ShadowToast.getTextOfLatestToast());
		assertTrue(agreement(user.getUserID(), 2).isDefault);
		assertEquals(2, UserConfig.getFreePasswordType());

		// 关闭支付宝免密：先取消，再确认
		list.pause().resume();
		waitFor(() -> texts(screen.findViewById(R.id.ll_support_data)).startsWith("微信免密支付"));
		tap(cards(screen).getChildAt(1));
		FreePasswordDetailActivity alipay = start(FreePasswordDetailActivity.class, nextStarted());
		SwitchButton open = alipay.findViewById(R.id.sb_open_free_password);
		open.setChecked(false);
		assertEquals("关闭支付宝免密支付后，离场时需手动支付停车费", texts(alipay.findViewById(R.id.tv_close_tip)).replace(" | ", ""));
		// Cancelling puts the switch back on and hides the confirmation panel.
		tap(alipay.findViewById(R.id.ll_unsign_cancel));
		assertTrue(open.isChecked());
		assertEquals(View.GONE, alipay.findViewById(R.id.rl_close_freepassword).getVisibility());
		open.setChecked(false);
		tap(alipay.findViewById(R.id.ll_unsign_ok));
		// Unsigning finishes the screen only after delayed work, so the clock is moved a second
		// before waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(alipay::isFinishing);
		assertEquals("支付宝免密解约成功", ShadowToast.getTextOfLatestToast());
		// Only the Alipay agreement is gone; WeChat's, now the default, stays.
		assertEquals(null, agreement(user.getUserID(), 1));
		assertFalse(agreement(user.getUserID(), 2) == null);
	}
}
