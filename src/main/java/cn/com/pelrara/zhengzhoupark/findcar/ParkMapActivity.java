/*
 * Shows an indoor map of a car park in a WebView, using a local HTML page unpacked in the find-car
 * directory, and passes route data to it once loaded. initData gathers the start point and the car
 * point from intent extras. When there is no start point it falls back to the stored find-car
 * record for user, park and plate. It also reads map.json and builds the options object.
 * initWebView then loads map/m.html. When load progress reaches 100 it calls the page's initPage
 * JavaScript function with the options, point data, map JSON, the park's points and features, and
 * the map version config. The progress dialog spans that loading period and is dismissed in
 * onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.findcar.bo.FindCarInfo;
import cn.com.pelrara.zhengzhoupark.findcar.bo.JsArgsData;
import cn.com.pelrara.zhengzhoupark.findcar.bo.JsArgsOptions;
import cn.com.pelrara.zhengzhoupark.findcar.bo.MapVersion;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 车场地图显示
 */
@SuppressWarnings("deprecation")
public class ParkMapActivity extends BaseActivity
{
    private static final String WEB_CACHE_DIR = "/webCache";
    private static final String TAG = ParkMapActivity.class.getSimpleName();

    WebView webView;

    /**
     * Kept as the string "parkID" extra. It is converted with Integer.valueOf for the
     * stored-record lookup and used as a string for the map files and helper calls.
     */
    String parkId;
    /**
     * Holds the current point, the car point and showType. It is serialized to JSON as the second
     * initPage argument.
     */
    JsArgsData jsArgsData;
    /**
     * Holds appVersion. It is serialized as the first initPage argument.
     */
    JsArgsOptions jsArgsOptions;
    /**
     * Looked up per park in initData. Its config field is spliced in as the last initPage
     * argument.
     */
    MapVersion mapVersion;
    private CustomProgressDialog progressDialog;
    // 地图页面 (map/m.html) 解压在寻车目录下
    String baseUrl = "file://" + FindCarHelper.getFindCarDir() + "/";
    // 地图数据(map.json)
    String mapJson = "";
    private long lastTime = 0L;
    // 车牌，区分车辆
    String plate = "";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // View.requestFeature() must be called before adding content
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.findcar_parkmap);
        // Must come before initWebView. The progress callback serializes jsArgsData,
        // jsArgsOptions, mapJson and mapVersion, and all of these are built in initData.
        initData();
        initWebView();
    }

    private void initData()
    {
        parkId = getIntent().getStringExtra("parkID");
        plate = getIntent().getStringExtra("plate");
        // A missing plate becomes "", so the stored-record lookup always gets a non-null plate
        // key.
        if (plate == null)
        {
            plate = "";
        }
        jsArgsData = new JsArgsData();
        mapVersion = FindCarHelper.getMapVersion(parkId);

        Point currentPoint = (Point) getIntent().getSerializableExtra("startPoint");
        Point carPoint = (Point) getIntent().getSerializableExtra("endPoint");
        // Precedence of sources: with both extras, both points are set. With only startPoint, only
        // the current point is set. Without startPoint, the stored record is used, so an intent
        // carrying only endPoint takes the stored-record branch and its endPoint is ignored.
        if (currentPoint != null && carPoint != null)
        {
            jsArgsData.initCurrentPoint(currentPoint.x, currentPoint.y, currentPoint.floor, currentPoint.pointName, currentPoint.parkingspace);
            jsArgsData.initCarPoint(carPoint.x, carPoint.y, carPoint.floor, carPoint.pointName, carPoint.parkingspace);
        }
        else if (currentPoint != null)
        {
            jsArgsData.initCurrentPoint(currentPoint.x, currentPoint.y, currentPoint.floor, currentPoint.pointName, currentPoint.parkingspace);
        }
        else
        {
            // Each point of the stored record is copied only when it is non-null, so a record
            // holding only a car point leaves the current point at the JsArgsData default.
            FindCarInfo findcarInfo = FindCarHelper.getFindCarInfo(UserConfig.getUserId(), Integer.valueOf(parkId), plate);
            if (findcarInfo != null)
            {
                if (findcarInfo.myPoint != null)
                {
                    jsArgsData.initCurrentPoint(findcarInfo.myPoint.x, findcarInfo.myPoint.y, findcarInfo.myPoint.floor, findcarInfo.myPoint.pointName,
                            findcarInfo.myPoint.parkingspace);
                }
                if (findcarInfo.carPoint != null)
                {
                    jsArgsData.initCarPoint(findcarInfo.carPoint.x, findcarInfo.carPoint.y, findcarInfo.carPoint.floor, findcarInfo.carPoint.pointName,
                            findcarInfo.carPoint.parkingspace);
                }
            }
            else
            {
                // With no stored record, both points get zero coordinates and empty floor, name
                // and space strings.
                jsArgsData.initCarPoint(0, 0, "", "", "");
                jsArgsData.initCurrentPoint(0, 0, "", "", "");
            }
        }

        // 地图数据
        mapJson = readMapJson();
        // showType overrides the JsArgsData default only when the extra is present.
        String showType = getIntent().getStringExtra("showType");
        if (showType != null)
        {
            jsArgsData.showType = showType;
        }
        jsArgsOptions = new JsArgsOptions();
        jsArgsOptions.appVersion = PelraraApplication.getVersionName(getApplicationContext());
    }

    @SuppressWarnings("unused")
    private void enableHardwareAcceleration()
    {
        if (Build.VERSION.SDK_INT >= 14)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        initBackButton();
        setTitleText("室内导航");
        progressDialog = new CustomProgressDialog(ParkMapActivity.this);
        // Shown before the page starts loading and hidden in onProgressChanged once progress hits
        // 100.
        progressDialog.show(getResources().getString(R.string.pd_load));
        webView = (WebView) findViewById(R.id.webview);

        // Both this device-model check and the API-22 check below put the WebView on a software
        // layer; other devices keep the default layer.
        if ("ATH-TL00H".equals(Build.MODEL))
        {
            // 关闭硬件加速
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // android 5.1版本关闭硬件加速
        if (Build.VERSION.SDK_INT == 22)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 设置webview属性
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);

        // 加载页面 m.html，地图部分
        webView.loadUrl(baseUrl + "map/m.html");
        // 页面加载，注册监听、动作
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is loaded inside this WebView rather than handed to another app.
                // Returning true tells the WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                return super.shouldInterceptRequest(view, url);
            };
        });

        // 监听页面加载过程
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // initPage is injected only at 100%, after the page's script has loaded, so the
                // function is defined when the javascript: URL runs.
                if (progress == 100)
                {
                    // 页面加载完成后注入初始化数据
                    progressDialog.hide();
                    // The arguments are passed in the order options, data, map JSON, points,
                    // features, config, and this order must match initPage's parameters in m.html.
                    // Each value is raw JSON text concatenated into the script, not quoted.
                    String options = JsonParser2.toJson(jsArgsOptions);
                    String data = JsonParser2.toJson(jsArgsData);
                    String points = FindCarHelper.getMapPointJson(parkId);
                    String features = FindCarHelper.getMapFeatureJson(parkId);
                    Log.i(TAG, "[options]:" + options);
                    Log.i(TAG, "[data]:" + data);
                    Log.i(TAG, "[points]:" + points);
                    Log.i(TAG, "[features]:" + features);
                    Log.i(TAG, "[config]:" + mapVersion.config);
                    String jsInitPage = "javascript:initPage(" + options + "," + data + "," + mapJson + "," + points + "," + features + ","
                            + mapVersion.config + ")";
                    // The complete call string is also written as bytes through
                    // FindCarHelper.saveLog under this park id.
                    FindCarHelper.saveLog(jsInitPage.getBytes(), parkId);
                    // Loading a javascript: URL runs the call inside the already-loaded page.
                    webView.loadUrl(jsInitPage);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @SuppressWarnings("unused")
    private void initCacheSettings()
    {
        // 有网络时使用默认缓存模式，否则优先使用缓存
        if (isNetworkAvailable())
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 开启数据库存储
        webView.getSettings().setDatabaseEnabled(true);
        // 设置数据库缓存路径
        String databasePath = this.getDir("databases", 0).getPath();
        webView.getSettings().setDatabasePath(databasePath);

        String cacheDirPath = getFilesDir().getAbsolutePath() + WEB_CACHE_DIR;
        Log.d(TAG, "[webview cacheDirPath]" + cacheDirPath);
        // 开启Application caches
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);

        // 设置Application caches缓存目录
        webView.getSettings().setAppCachePath(cacheDirPath);

        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Reads map.json from the park's find-car directory into one buffer sized by available(), then
     * decodes it as UTF-8. On IOException the stack trace is printed and "" is returned, which
     * initData stores in mapJson.
     */
    private String readMapJson()
    {
        String mapJson = "";
        try
        {
            InputStream inputStream = new FileInputStream(new File(FindCarHelper.getFindCarDir("" + parkId) + "/map.json"));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            mapJson = new String(buffer, "UTF-8");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return mapJson;
    }

    @SuppressWarnings("unused")
    private void setZoomDensity()
    {
        android.webkit.WebSettings.ZoomDensity screenDensity = WebSettings.ZoomDensity.FAR;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;

        switch (densityDpi)
        {
        case 120:
            screenDensity = WebSettings.ZoomDensity.CLOSE;
            break;
        case 160:
            screenDensity = WebSettings.ZoomDensity.MEDIUM;
            break;
        case 240:
            screenDensity = WebSettings.ZoomDensity.FAR;
            break;
        case 320:
            screenDensity = WebSettings.ZoomDensity.FAR;
            break;
        case 480:
            screenDensity = WebSettings.ZoomDensity.FAR;
            break;
        case 640:
            screenDensity = WebSettings.ZoomDensity.FAR;
            break;
        }
        Log.i(TAG, "[setScreen]设置分辨率" + densityDpi);
        webView.getSettings().setDefaultZoom(screenDensity);
    }

    private boolean isNetworkAvailable()
    {
        boolean isNetorkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null and the result stays false; otherwise the result
        // is the network's isAvailable flag.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null)
        {
            isNetorkAvailable = networkInfo.isAvailable();
        }
        Log.i(TAG, "[检测网络环境]" + isNetorkAvailable);
        return isNetorkAvailable;
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed here so it is not left attached to a finished activity.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts analytics page timing under TAG; onPause ends it with the same name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
