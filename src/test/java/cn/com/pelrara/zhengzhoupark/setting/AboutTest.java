/*
 * Covers the About screen: the update check, the download through the system DownloadManager,
 * installation of the finished file, and the pages the screen opens. The update test points shared
 * storage at a temp directory. It completes the download by hand, writing bytes fetched from the
 * request's URI, and then sends the completion broadcast, after which an install intent must
 * follow. A second update must install the same file without a new request. Raising the installed
 * versionCode must give the up-to-date toast instead. The second test checks the service agreement
 * asset and the version-update web page's hand-off of downloads.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.login.LoginNoticeActivity;

public class AboutTest extends AppTest
{
	/**
	 * Remembers the latest popup before tapping, so the wait ends only on a new popup and not on
	 * one left from an earlier check.
	 */
	private static PopupWindow checkUpdate(AboutActivity about)
	{
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(about.findViewById(R.id.rl_update));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aboutOffersTheNewerVersionWhichIsDownloadedAndInstalled() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// the device's shared storage, where public downloads go
		java.nio.file.Path storage = Files.createTempDirectory("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(storage);
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		AboutActivity about = start(AboutActivity.class, new Intent());
		// The installed version, 1.0.2, is what the server's 1.0.3 offer is compared against.
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith(" V1.0.2"));
		PopupWindow tips = checkUpdate(about);
		assertTrue(texts(tips.getContentView()).startsWith("最新版本:1.0.3 | 版本大小:18.60M | 1.修复已知问题\n2.优化停车缴费流程 | 立即更新 | "));
		tap(tips.getContentView().findViewById(R.id.tv_update_ok));

		// 系统下载器取回安装包，下载完成的通知交给ApkDownloadComplete，它打开系统安装界面
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Tapping 立即更新 must enqueue exactly one request, and it is later counted again to prove no
		// second download.
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(server.url() + "/files/app/zhengzhoupark-1.0.3.apk", shadowOf(request).getUri().toString());
		File apk = new File(shadowOf(request).getDestination().getPath());
		// Robolectric's DownloadManager only records requests, so the test fetches the file from
		// the test server itself and writes it to the destination.
		Files.write(apk.toPath(), new URL(shadowOf(request).getUri().toString()).openStream().readAllBytes());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Id 0 is the id under which the request was read with getRequest(0), so the completion
		// refers to that download.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file holds exactly what the server served, so the install intent points at the
		// downloaded bytes.
		assertEquals("versionName=1.0.3\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

		// 已下载过：直接安装，不再下载
		tap(checkUpdate(about).getContentView().findViewById(R.id.tv_update_ok));
		assertEquals(apk.getPath(), nextStarted().getData().getPath());
		assertEquals(1, downloads.getRequestCount());

		// 已是最新版本
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
		tap(about.findViewById(R.id.rl_update));
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serviceAgreementAndWebPagesShowTheirContent() throws Exception
	{
		AboutActivity about = start(AboutActivity.class, new Intent());
		tap(about.findViewById(R.id.rl_service));
		LoginNoticeActivity notice = start(LoginNoticeActivity.class, nextStarted());
		assertEquals("服务协议", ((TextView) notice.findViewById(R.id.home_title)).getText().toString());
		String page = shadowOf((WebView) notice.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertEquals("file:///android_asset/tongtongtingchetext.htm", page);
		// The asset name is the part after the last '/', for example tongtongtingchetext.htm, and
		// it is read from the app's assets to check the page's content.
		String html = new String(notice.getAssets().open(page.substring(page.lastIndexOf('/') + 1)).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("用户服务协议"));

		// 版本更新网页：显示网页，网页中的下载交给系统下载器
		String apk = server.url() + "/files/app/zhengzhoupark-1.0.3.apk";
		// The extras are spelled contentTittle and contentUrl, as the screen reads them.
		SimpleWebActivity web = start(SimpleWebActivity.class, new Intent().putExtra("contentTittle", "版本更新").putExtra("contentUrl", server.url() + "/files/app/"));
		WebView view = web.findViewById(R.id.web_activity_webview);
		assertEquals(server.url() + "/files/app/", shadowOf(view).getLastLoadedUrl());
		// The WebView's download listener is called directly. The request must keep the URL and
		// save under the apk's own file name.
		shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 19);
		ShadowDownloadManager downloads = shadowOf((DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(apk, shadowOf(downloads.getRequest(0)).getUri().toString());
		assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/zhengzhoupark-1.0.3.apk"));
	}
}
