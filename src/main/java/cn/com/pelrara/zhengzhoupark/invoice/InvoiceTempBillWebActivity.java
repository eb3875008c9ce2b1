/*
 * Shows a server page in a WebView and intercepts PDF links, so the invoice is downloaded to local
 * storage and rendered in an overlay PDF viewer. onCreate binds the views and configures the
 * WebView and its client. It then reads the page type and relative URL from the intent and loads
 * the full server URL. A link whose URL contains "/pdf?" is remembered in pdfUrl and fetched into
 * the invoice path, and other links load in the same WebView. The download button fetches the
 * remembered pdfUrl again with a progress dialog and toasts, and the close button hides the
 * overlay.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.util.FileDownloadTask;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;

import com.github.barteksc.pdfviewer.PDFView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class InvoiceTempBillWebActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.webview)
    WebView web;
    @Bind(R.id.rl_invoice_detail)
    RelativeLayout rl_invoice_detail;
    @Bind(R.id.ll_detaill_operate)
    LinearLayout ll_detaill_operate;
    @Bind(R.id.iv_download)
    ImageView iv_download;
    @Bind(R.id.iv_close)
    ImageView iv_close;
    @Bind(R.id.pdfV_invoice)
    PDFView pdfV_invoice;
    @Bind(R.id.iv_loading)
    ImageView iv_loading;
    private static final String TAG = InvoiceTempBillWebActivity.class.getName();
    /**
     * Relative path taken from the intent and appended to the server base URL; it becomes null if
     * the extra is absent, and then no page is loaded.
     */
    private String contentUrl = "";
    private int pageType = 0;//0表示发票，即默认，1  开票记录
    /**
     * Last PDF link intercepted in the WebView; the empty string means none yet, which the
     * download button checks.
     */
    private String pdfUrl = "";
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invoice_temp_bill_web);
        // Binding must come before initViews, which dereferences bound fields such as web and
        // iv_download.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        initBackButton();

        //设置web控件属性
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultTextEncodingName("utf-8"); //设置网页文本编码特性，避免乱码
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setSupportZoom(true); // 支持放大缩小

        // Clearing history, form data and the cache makes each opening of the screen start from a
        // fresh load with no earlier page to go back to.
        web.clearHistory();
        web.clearFormData();
        web.clearCache(true);

        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上：
        web.setScrollbarFadingEnabled(false);//设置滚动条的显示效果

        web.setWebViewClient(new WebViewClient() {
            // Both branches return true, so the WebView never navigates on its own. PDF links go
            // to the download task and are never shown as pages, and other URLs are loaded
            // explicitly into the same view.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if(url.contains("/pdf?"))
                {
                    pdfUrl = url;
                    if(!url.equals("")){
                        // The file name is the text after the last '=' plus '.pdf', e.g.
                        // '.../pdf?id=123' gives '123.pdf'; with no '=' lastIndexOf is -1, so the
                        // whole URL is used.
                        final String fileName = url.substring(url.lastIndexOf("=")+1)+".pdf";
                        FileDownloadTask downLoadTask= new FileDownloadTask(InvoiceTempBillWebActivity.this,pdfV_invoice);
                        downLoadTask.setFailureListener(new FileDownloadTask.FailureListener() {
                            @Override
                            public void onFailure(View v) {
                                pdfV_invoice.setVisibility(View.GONE);
                                iv_loading.setVisibility(View.VISIBLE);
                            }
                        });
                        downLoadTask.setSuccessListener(new FileDownloadTask.SuccessListener() {
                            @Override
                            public void onSuccess(View v) {
                                pdfV_invoice.setVisibility(View.VISIBLE);
                                iv_loading.setVisibility(View.GONE);
                                // The viewer opens the same path that was passed to the task as
                                // its target, so both must be built from the same fileName.
                                pdfV_invoice.fromFile(new File(PelraraApplication.getInvoicePath(fileName))).load();
                            }
                        });
                        downLoadTask.execute(new String[]{url, PelraraApplication.getInvoicePath(fileName)});
                    }
                    // The overlay appears as soon as the link is intercepted, before the download
                    // ends; the listeners then switch between the viewer and the loading image.
                    rl_invoice_detail.setVisibility(View.VISIBLE);
                }
                else
                {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });

        progressDialog = new CustomProgressDialog(this);
        iv_download.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    private void initData() {
        // A missing pageType extra defaults to 0; values other than 0 and 1 leave the title
        // unchanged.
        pageType = getIntent().getIntExtra("pageType", 0);
        contentUrl = getIntent().getStringExtra("contentUrl");
        Log.e("222", "222"+AppConfig.getServerUrl() + contentUrl);
        if(pageType == 0)
        {
            setTitleText("发票管理");
        }else if(pageType == 1)
        {
            setTitleText("开票记录");
        }
        if (contentUrl != null)
        {
            callWebViewMethod("onResume");
            web.loadUrl(AppConfig.getServerUrl() + contentUrl);
        }
    }
    /**
     * Invokes a no-argument method by name through reflection. getDeclaredMethod only finds
     * methods declared on the WebView's exact runtime class, so an inherited or absent method is
     * just logged. Every failure is logged and swallowed, and nothing happens when web is null.
     */
    private void callWebViewMethod(String name) {
        if (web != null)
        {
            try {
                web.getClass().getDeclaredMethod(name).invoke(web);
            } catch (NoSuchMethodException e) {
                Log.i("No such method: " + name,e.toString());
            } catch (IllegalAccessException e) {
                Log.i("Illegal Access: " + name, e.toString());
            } catch (InvocationTargetException e) {
                Log.e("Exception: " + name, e.toString());
            }
        }
    }

    //判断是否是"网页"的按键
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key first steps back through pages visited in the WebView, and leaves the
        // screen only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            //返回上一页面
            web.goBack();
            return true;
        } else {
            //退出
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unlike the back key, this closes the screen at once without walking the WebView history.
     */
    @Override public void goBack(View view)
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Tracking is paired: onResume starts the page and session under TAG, and onPause ends
        // them with the same name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down and the field is nulled, which
        // onFinish checks before hiding it.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_download:
                // pdfUrl is set only by an intercepted PDF link, so before any such link this
                // shows a not-found toast instead of downloading.
                if(!pdfUrl.equals(""))
                {
                    Log.e("222", "222pdfUrl" + pdfUrl);
                    int flag = pdfUrl.lastIndexOf("=");
                    final String fileName = pdfUrl.substring(flag+1)+".pdf";
                    FileDownloadTask downLoadTask= new FileDownloadTask(InvoiceTempBillWebActivity.this,pdfV_invoice);
                    downLoadTask.setFailureListener(new FileDownloadTask.FailureListener() {
                        @Override
                        public void onFailure(View v) {
                            pdfV_invoice.setVisibility(View.GONE);
                            iv_loading.setVisibility(View.VISIBLE);
                        }
                    });
                    downLoadTask.setSuccessListener(new FileDownloadTask.SuccessListener() {
                        @Override
                        public void onSuccess(View v) {
                            pdfV_invoice.setVisibility(View.VISIBLE);
                            iv_loading.setVisibility(View.GONE);
                            pdfV_invoice.fromFile(new File(PelraraApplication.getInvoicePath(fileName))).load();
                        }
                    });
                    // Unlike the link path, this task also reports start and finish: a progress
                    // dialog while it runs, then a toast with the saved path or a failure message
                    // depending on the result flag.
                    downLoadTask.setTaskListener(new FileDownloadTask.TaskListener() {
                        @Override
                        public void onStart() {
                            progressDialog.show("下载中");
                        }

                        @Override
                        public void onFinish(boolean result) {
                            if(progressDialog!=null){
                                progressDialog.hide();
                            }
                            if(result)
                            {
                                showToast("下载成功！"+"文件存放在："+PelraraApplication.getInvoicePath(fileName));
                            }else
                            {
                                showToast("下载失败");
                            }
                        }
                    });
                    downLoadTask.execute(new String[]{pdfUrl, PelraraApplication.getInvoicePath(fileName)});
                }else
                {
                    showToast("发票文件不存在!");
                }
                break;
            case R.id.iv_close:
                // Only the overlay is hidden; pdfUrl keeps the last intercepted link.
                rl_invoice_detail.setVisibility(View.GONE);
                break;
        }
    }
}
