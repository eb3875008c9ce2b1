/*
 * Shows a web page in a WebView whose address and title come from the launching intent, and passes
 * downloads started from that page to the system DownloadManager. onCreate sets up the layout,
 * configures the WebView in initWebView, then loadContent reads the intent extras and starts the
 * load. Links clicked in the page keep loading in the same WebView. The back key steps through
 * page history before leaving, while goBack closes the activity at once.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.receiver.ApkDownloadComplete;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimpleWebActivity extends BaseActivity
{

	/**
	 * Page name sent to MobclickAgent; onResume and onPause pass the same string so each page
	 * start has a matching end.
	 */
	private static final String pageName = SimpleWebActivity.class.getName();

	private String contentTitle = "";

	private String contentUrl = "";

	@Bind(R.id.web_activity_webview)
	WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_activity);
		// Binding after setContentView lets ButterKnife find web in the inflated layout;
		// initWebView and loadContent both use web, so they must run after this.
		ButterKnife.bind(this);

		initWebView();
		loadContent();
	}

	private void initWebView()
	{
		initBackButton();
		setTitleText("版本更新");
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		web.getSettings().setSupportZoom(true);
		web.clearHistory();
		web.clearFormData();
		web.clearCache(true);
		web.setScrollBarStyle(0);
		web.setScrollbarFadingEnabled(false);
		web.setDownloadListener(new DownloadStarter());
		web.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every link loads in this same WebView, and returning true marks the URL as
				// handled, so no outside browser is opened.
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void loadContent()
	{
		contentTitle = getIntent().getStringExtra("contentTittle");
		contentUrl = getIntent().getStringExtra("contentUrl");
		// Both extras must be present; if either is missing, nothing is loaded and the WebView
		// stays empty.
		if (contentTitle != null && contentUrl != null)
		{
			invokeWebMethod("onResume");
			web.loadUrl(contentUrl);
		}
	}

	// Calls a no-argument method declared on the WebView's class by reflection
	private void invokeWebMethod(String method)
	{
		if (web != null)
		{
			try
			{
				// getDeclaredMethod looks only at the runtime class itself, not its superclasses,
				// so an inherited method that is not redeclared ends in the NoSuchMethodException
				// branch, which only logs.
				Method m = web.getClass().getDeclaredMethod(method);
				m.invoke(web);
			}
			catch (NoSuchMethodException e)
			{
				Log.i("No such method: " + method, e.toString());
			}
			catch (IllegalAccessException e)
			{
				Log.i("Illegal Access: " + method, e.toString());
			}
			catch (InvocationTargetException e)
			{
				Log.e("Exception: " + method, e.toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first walks the page history; only when there is no earlier page does the key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack())
		{
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void goBack(View v)
	{
		// Closes the activity immediately, without stepping back through page history.
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
	
	private class DownloadStarter implements DownloadListener
	{
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contenLength)
		{
			// Null or empty URLs are ignored, and no download starts.
			if (url != null && !url.equalsIgnoreCase(""))
			{
				try
				{
					DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(url);
					DownloadManager.Request req = new DownloadManager.Request(uri);
					try
					{
						// Saves the file under the URL's last path segment in the public Downloads
						// directory; for example, .../files/app.apk becomes Downloads/app.apk. The
						// id returned by enqueue is handed to ApkDownloadComplete.
						req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
						long id = dm.enqueue(req);
						ApkDownloadComplete.setDownloadId(id);
					}
					catch (Exception e)
					{
						// A failure while setting the destination or enqueuing shows the missing
						// SD card dialog. Earlier failures, such as getting the service or
						// building the request, reach the outer catch and show a toast instead.
						Log.e(pageName, "[processVerion]", e);
						new AlertDialog.Builder(SimpleWebActivity.this, R.style.AlertDialog)
								.setTitle("未发现sd卡")
								.setMessage("未发现有效的sd卡，请安装好sd卡后重试。").show();
					}
				}
				catch (Exception e)
				{
					Log.e(pageName, "[processVerion]", e);
					showToast("下载失败");
				}
			}
		}
	}
}
