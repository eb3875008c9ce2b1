/*
 * Shows a web page whose title and address arrive as intent extras, inside an embedded web view
 * that keeps link and back navigation in this screen. onCreate binds the views, configures the web
 * view in initViews and only then loads the page in loadContent. The confirm button and goBack
 * both just close the screen.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 登录提示页面，展示网页内容
 */

public class LoginNoticeActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = LoginNoticeActivity.class
            .getSimpleName();
    private String contentTitle ;
    private String contentUrl;
    @Bind(R.id.wv_content)
    WebView wv_content;
    @Bind(R.id.btn_ok)
    Button btnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_notice);
        ButterKnife.bind(this);
        initViews();

        loadContent();
    }

    private void initViews() {
        initBackButton();
        btnOK.setOnClickListener(this);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setDefaultTextEncodingName("utf-8");
        wv_content.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_content.getSettings().setSupportZoom(true);
        // History, form data and cache are cleared before the first load, so earlier pages are not
        // reused and the back key only walks pages visited in this screen.
        wv_content.clearHistory();
        wv_content.clearFormData();
        wv_content.clearCache(true);
        //滚动条覆盖在内容内侧
        wv_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv_content.setScrollbarFadingEnabled(false);

        wv_content.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL in the same view keeps followed links inside
            // this web view instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadContent(){
        // The extra keys must match the sender exactly, including the spelling contentTittle; if
        // either extra is absent the method returns before setting the title or loading, leaving a
        // blank page.
        contentTitle = getIntent().getStringExtra("contentTittle");
        contentUrl = getIntent().getStringExtra("contentUrl");
        if(contentTitle == null || contentUrl == null){return;}
        setTitleText(contentTitle);
        invokeWebViewMethod("onResume");
        wv_content.loadUrl(contentUrl);
    }

    /**
     * 通过反射调用WebView的无参方法
     */
    private void invokeWebViewMethod(String method) {
        if (wv_content != null) {
            try {
                // getDeclaredMethod looks only at methods declared by the runtime class of
                // wv_content itself, not inherited ones; a miss or a failed call is logged and
                // otherwise ignored.
                Method nMethod = wv_content.getClass().getDeclaredMethod(
                        method);
                nMethod.invoke(wv_content);
            } catch (NoSuchMethodException e) {
                Log.i("No such method: " + method, e.toString());
            } catch (IllegalAccessException e) {
                Log.i("Illegal Access: " + method, e.toString());
            } catch (InvocationTargetException e) {
                Log.e("Exception: " + method, e.toString());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history while there is any; only when none is left does the key
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) { // 表示按返回键
            wv_content.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_ok:
                finish();
                break;
        }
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
    @Override
    public void goBack(View v) {
        finish();
    }
}
