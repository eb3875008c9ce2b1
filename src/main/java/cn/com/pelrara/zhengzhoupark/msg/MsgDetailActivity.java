/*
 * Shows one message as a web page in a WebView and lets the user share, or copy the link of,
 * whatever page is on screen. onCreate binds the views, then initViews installs the WebView
 * settings, the page and progress callbacks and the click listeners, and only after that does
 * loadIntentData read the title and URL extras and start loading. The WebViewClient and
 * WebChromeClient keep the url and title fields in step with navigation. onClick hands those
 * fields to share3, which checks that the target app is installed before building a share through
 * the Umeng share API. Both the back key and the back button step through WebView history before
 * closing the activity.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener{
	@Bind(R.id.wv_content)
	WebView wv_content;
	@Bind(R.id.ll_weixin)
	LinearLayout ll_weixin;
	@Bind(R.id.ll_pengyouquan)
	LinearLayout ll_pengyouquan;
	@Bind(R.id.ll_sina)
	LinearLayout ll_sina;
	@Bind(R.id.ll_qq)
	LinearLayout ll_qq;
	@Bind(R.id.ll_kongjian)
	LinearLayout ll_kongjian;
	@Bind(R.id.ll_link)
	LinearLayout ll_link;
	@Bind(R.id.iv_close)
	ImageView iv_close;
	@Bind(R.id.rl_detail_share)
	RelativeLayout rl_detail_share;
	@Bind(R.id.ib_msg_close)
	ImageButton ib_msg_close;
	@Bind(R.id.pb_webview)
	ProgressBar pb_webview;
	/**
	 * Both start empty. url follows the last page loaded and title follows the
	 * last page title, so sharing and copying act on the page currently shown.
	 */
	private String url ="";
	private String title ="";
	/**
	 * Page name reported to the analytics agent. onResume opens the page under this name and
	 * onPause closes it under the same name, so the two calls pair up.
	 */
	private static final String pageName = MsgDetailActivity.class.getName();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise the window rejects
		// the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_detail_activity);
		// The order matters. Views must be bound before initViews touches them, and initViews must
		// install the clients before loadIntentData starts a load, so the first page's callbacks
		// are received.
		ButterKnife.bind(this);
		initViews();
		loadIntentData();
	}
	

	/**
	 * 初始化控件
	 */
	private void initViews() 
	{
		initBackButton();
		// The share icon only opens the share panel. The actual share happens in onClick, when one
		// entry in the panel is tapped.
		setRightImageButton(R.drawable.open_share, new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				rl_detail_share.setVisibility(View.VISIBLE);
			}
		});
		wv_content.getSettings().setJavaScriptEnabled(true);//设置可以运行JS脚本
		wv_content.getSettings().setDefaultTextEncodingName("utf-8");
		wv_content.getSettings().setPluginState(WebSettings.PluginState.ON);//这个是支持插件
		wv_content.getSettings().setSupportZoom(true);
		// History, form data and cache are cleared (the true argument includes disk files), so
		// canGoBack stays false until the user follows a link.
		wv_content.clearHistory();
		wv_content.clearFormData();
		wv_content.clearCache(true);
		wv_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv_content.setScrollbarFadingEnabled(false);
		wv_content.setWebViewClient(new WebViewClient()
		{
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                MsgDetailActivity.this.url=url;
	                return true;
	        }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				// The page stays hidden while it loads and is shown again in onPageFinished. The
				// progress bar starts at 1 so it is not empty before onProgressChanged reports.
				wv_content.setVisibility(View.INVISIBLE);
				pb_webview.setProgress(1);
			}
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				wv_content.setVisibility(View.VISIBLE);
				pb_webview.setProgress(100);
				// url is replaced by the address that actually finished loading, so sharing and
				// copying use the final address.
				MsgDetailActivity.this.url = url;
				  // ib_msg_close, which finishes the whole activity, is shown only when there is
				  // history to go back through, that is, from the second page onward.
				  if (wv_content.canGoBack()) {
					  ib_msg_close.setVisibility(View.VISIBLE);
					    } else {
					    	ib_msg_close.setVisibility(View.GONE);
					    }
			}
		});
		
		wv_content.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title) 
			{
				// The page title replaces the title taken from the intent, both on screen and as
				// the description used for sharing.
				setTitleText(title);
				MsgDetailActivity.this.title = title;
				  // The same history check as in onPageFinished, repeated so the close button is
				  // updated by whichever of the two callbacks runs.
				  if (wv_content.canGoBack()) {
				  ib_msg_close.setVisibility(View.VISIBLE);
				    } else {
				    ib_msg_close.setVisibility(View.GONE);
				    }
			}
			@Override
		    public void onProgressChanged(WebView view, int progress) {
		        // Below 100 the bar shows the value; at 100 it is hidden. For example, 40 sets the
		        // bar to 40 and keeps it visible, while 100 hides it without changing the value.
		        if (progress < 100) 
		        {
		        	pb_webview.setProgress(progress);
		         pb_webview.setVisibility(View.VISIBLE);
		        } 
		        else if (progress == 100) 
		        {
		        	pb_webview.setVisibility(View.GONE);
		        }
		        super.onProgressChanged(view, progress);
		    }
		});
		ll_weixin.setOnClickListener(this);
		ll_pengyouquan.setOnClickListener(this);
		ll_sina.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_kongjian.setOnClickListener(this);
		ll_link.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		ib_msg_close.setOnClickListener(this);
	}
	
	/**
	 * 获取intent参数
	 */
	private void loadIntentData() 
	{
		// The extra key is spelled contentTittle. A null or empty value falls back to a fixed
		// default title.
		title =getIntent().getStringExtra("contentTittle");
		if(title==null||title.isEmpty())
		{
			title ="消息";
		}
		setTitleText(title);
		// When contentUrl is absent, nothing is loaded and url holds null until a page finishes
		// loading.
		url =getIntent().getStringExtra("contentUrl");
	    if(url!=null)
	    {
	    	// The WebView's own onResume is invoked through reflection before the first load.
	    	invokeWebViewMethod("onResume");
	    	wv_content.loadUrl(url);
	    }
	}
	
	/**
	 * 通过反射调用WebView自身声明的无参方法
	 */
	private void invokeWebViewMethod(String m)
	{
		if(wv_content != null){
			try {
				Method method = wv_content.getClass().getDeclaredMethod(m);
				method.invoke(wv_content);

			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + m, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + m, e.toString());
			} catch (InvocationTargetException e) {
				Log.e("Exception: " + m, e.toString());
			}
		}
	}
	
	 /**
	  * While the WebView has history, Back goes one page back; otherwise it finishes the activity.
	  * Returning true stops the default Back handling from also running. Any other key is passed
	  * to the base class.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {
	            if (wv_content.canGoBack()) 
	            {
	            	wv_content.goBack();   //goBack()表示返回webView的上一页面
	            }
	            else
	            {
	            	finish();
	            }
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
	    /**
	     * Applies the same rule as the Back key, for the on-screen back button that BaseActivity
	     * routes here.
	     */
	    @Override
	    public void goBack(View v)
	    {
	    	 if(wv_content.canGoBack())
	         {
		    	    wv_content.goBack();   //goBack()表示返回webView的上一页面
		     }
	            else
	             {
		    	    finish();
		     }
	    }
	    
	    @Override
	    protected void onResume() 
	    {
	    	super.onResume();
			// The analytics page start and resume calls are mirrored in reverse by the end and
			// pause calls in onPause.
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


		/**
		 * Handles taps from the share panel and the close button. Each share entry passes its type
		 * code to share3, together with the current title and url, and then hides the panel.
		 * iv_close only hides the panel, and ib_msg_close finishes the activity.
		 */
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.iv_close:
				rl_detail_share.setVisibility(View.GONE);
				break;
			case R.id.ib_msg_close:
				finish();
				break;	
			case R.id.ll_weixin :
				share3(0,title,url);
				rl_detail_share.setVisibility(View.GONE);
				break;
			case R.id.ll_pengyouquan :
				share3(1,title,url);
				rl_detail_share.setVisibility(View.GONE);
				break;
			case R.id.ll_sina :
				share3(2,title,url);
				rl_detail_share.setVisibility(View.GONE);
				break;
			case R.id.ll_qq :
				share3(3,title,url);
				rl_detail_share.setVisibility(View.GONE);
				break;
			case R.id.ll_kongjian :
				share3(4,title,url);
				rl_detail_share.setVisibility(View.GONE);
				break;
			case R.id.ll_link :
		         // The link entry copies the current url to the clipboard, using the older
		         // android.text ClipboardManager, and shows a toast instead of sharing.
		         ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		         cmb.setText(url);
		         showToast("复制成功");
		        rl_detail_share.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
		/***
		 * 分享(type=0---微信;type=1---朋友圈;type=2---新浪微博;type=3---QQ;type=4---QQ空间)
		 */
		private void share3(int type, String description,String urlPath)
		{
			UMShareListener mShareListener = new UMShareListener() 
			{
				@Override
				public void onStart(SHARE_MEDIA share_media)
				{
					//回调开始
				}

				@Override
				public void onResult(SHARE_MEDIA share_media) 
				{
					// Only a successful result hides the panel from here. onClick has already
					// hidden it once share3 returned.
					rl_detail_share.setVisibility(View.GONE);
				}

				@Override
				public void onError(SHARE_MEDIA share_media, Throwable throwable)
				{
					//回调出错
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media) {
					//取消分享
				}
			};
			if (type == 0 || type == 1) 
			{
				if (!PelraraApplication.isWeixinAvailable(MsgDetailActivity.this))
				{
					showToast("未安装微信");
					return;
				}
			}
			 if (type == 3 || type == 4)
			{
				if (!UMShareAPI.get(MsgDetailActivity.this).isInstall(
						MsgDetailActivity.this, SHARE_MEDIA.QQ))
				{
					Toast.makeText(MsgDetailActivity.this, "未安装QQ",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (type == 0) 
			{
                UMImage thumb =  new UMImage(MsgDetailActivity.this, R.drawable.ic_launcher);
                UMWeb web = new UMWeb(urlPath);
                web.setTitle("云之泊");	//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(MsgDetailActivity.this)
                .withMedia(web)
                .withText(description)
        		.setPlatform(SHARE_MEDIA.WEIXIN)
        		.setCallback(mShareListener)
        		.share();
			} 
			else if (type == 1) 
			{
                UMImage thumb =  new UMImage(MsgDetailActivity.this, R.drawable.ic_launcher);
                UMWeb web = new UMWeb(urlPath);
                // Unlike the other types, type 1 uses the description as the card title as well as
                // its description.
                web.setTitle(description);	//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(MsgDetailActivity.this)
                .withMedia(web)
                .withText(description)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(mShareListener)
        		.share();
			} 
			else if (type == 2) 
			{
                // Type 2 is the only one that uses the larger ic_launcher_256 thumbnail.
                UMImage thumb =  new UMImage(MsgDetailActivity.this, R.drawable.ic_launcher_256);
                UMWeb web = new UMWeb(urlPath);
                web.setTitle("云之泊");	//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(MsgDetailActivity.this)
                .withMedia(web)
                .withText(description)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(mShareListener)
        		.share();
			} 
			else if (type == 3) 
			{
                UMImage thumb =  new UMImage(MsgDetailActivity.this, R.drawable.ic_launcher);
                UMWeb web = new UMWeb(urlPath);
                web.setTitle("云之泊");	//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(MsgDetailActivity.this)
                .withMedia(web)
                .withText(description)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(mShareListener)
        		.share();
			} 
			else if (type == 4) 
			{
                UMImage thumb =  new UMImage(MsgDetailActivity.this, R.drawable.ic_launcher);
                UMWeb web = new UMWeb(urlPath);
                web.setTitle("云之泊");	//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(description);//描述
                new ShareAction(MsgDetailActivity.this)
                .withMedia(web)
                .withText(description)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(mShareListener)
        		.share();
			}
		}
		
		@Override
		  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		  {
		      super.onActivityResult(requestCode, resultCode, data);
		      // Activity results are forwarded to UMShareAPI, so results from the share flows
		      // reach mShareListener.
		      UMShareAPI.get(MsgDetailActivity.this).onActivityResult(requestCode, resultCode, data);
		  }
}
