/*
 * Shows the about screen: the app version name, a row that opens the bundled service agreement,
 * and a row that checks for updates. A check sends the current version code to the version
 * endpoint. A non-empty reply opens a full-screen popup describing the first AppVersion.
 * Confirming either installs a file of the same name already in the public Downloads folder, or
 * queues the download with DownloadManager and hands its id to ApkDownloadComplete. Page start and
 * end are reported to the analytics agent on resume and pause.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppVersion;
import cn.com.pelrara.zhengzhoupark.login.LoginNoticeActivity;
import cn.com.pelrara.zhengzhoupark.receiver.ApkDownloadComplete;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = AboutActivity.class.getSimpleName();
    /**
     * Holds the current update popup so its buttons can dismiss it. It is replaced on every
     * showUpdateDialog call.
     */
    PopupWindow popupWindow;
    /**
     * These three fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.rl_update)
    RelativeLayout rl_update;
    @Bind(R.id.tv_version)
    TextView tv_version;
    @Bind(R.id.rl_service)
    RelativeLayout rl_service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        // Binding must follow setContentView so the ids resolve, and initViews relies on the bound
        // fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_about));
        initBackButton();
        rl_update.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        // The version name fills %s after the V in the fixed prefix. For example, 2.1.0 is shown
        // as V2.1.0.
        tv_version.setText(String.format("云之泊 V%s", PelraraApplication.getVersionName(AboutActivity.this)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.rl_service:
                Intent intent2 = new Intent(this, LoginNoticeActivity.class);
                intent2.putExtra("contentTittle", "服务协议");
                // The agreement page is loaded from a file bundled in the app's assets.
                intent2.putExtra("contentUrl", "file:///android_asset/tongtongtingchetext.htm");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionCode", PelraraApplication.getVersionCode(AboutActivity.this) + "");
        params.put("appType", "4");
        NetUtil.requestList(NetUtil.METHOD_GET, ApiUrls.getCheckVersionUrl(), params, new TypeToken<List<AppVersion>>() {
        }.getType(), new NetUtil.ListCallback() {
            @Override
            public <T> void onList(List<T> results, String errMsg) {
                List<AppVersion> usList = (List<AppVersion>) results;
                // A null list and an empty list both count as up to date. Only a network failure
                // reaches onError, which has its own toast.
                if (usList == null) {
                    AboutActivity.this.showToast("当前已是最新版本");
                } else {
                    if ((usList != null) && (usList.size() > 0)) {
                        AppVersion version = usList.get(0);
                        // Only the first entry is offered, even if the server returns several.
                        showUpdateDialog(version);
                    } else {
                        AboutActivity.this.showToast("当前已是最新版本");
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String errMsg) {
                AboutActivity.this.showToast("网络异常");
            }
        });
    }

    protected void showUpdateDialog(final AppVersion appVersion) {
        popupWindow = new PopupWindow(AboutActivity.this);
        View view1 = LayoutInflater.from(AboutActivity.this).inflate(R.layout.update_tips_layout, null);
        TextView tv_version_name = (TextView) view1.findViewById(R.id.tv_version_name);
        TextView tv_version_size = (TextView) view1.findViewById(R.id.tv_version_size);
        TextView tv_update_content = (TextView) view1.findViewById(R.id.tv_update_content);
        TextView tv_update_ok = (TextView) view1.findViewById(R.id.tv_update_ok);
        TextView tv_hulve = (TextView) view1.findViewById(R.id.tv_hulve);
        // tv_hulve is hidden, leaving only the close icon and the update button.
        tv_hulve.setVisibility(View.GONE);
        ImageView iv_close = (ImageView) view1.findViewById(R.id.iv_close);
        tv_version_name.setText("最新版本:"+ appVersion.getVersionName());
        tv_update_content.setText(appVersion.getRemark());
        tv_update_content.setMovementMethod(new ScrollingMovementMethod());
        //版本大小设置
        tv_version_size.setText(String.format("版本大小:%.2fM", appVersion.getFileSize()));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                try {
                    Uri uri = Uri.parse(appVersion.getDownloadUrl());
                    // The path is the public Downloads folder plus the URL's last segment; for
                    // example, a URL ending in /app-2.apk maps to Download/app-2.apk. The same
                    // name is used as the DownloadManager destination, so a file fetched earlier
                    // is found here and installed directly.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + uri.getLastPathSegment();
                    File file = new File(path);
                    if (file.exists()) {
                        ApkDownloadComplete.installApk(AboutActivity.this, new File(path));
                    } else {
                        DownloadManager dm = (DownloadManager) AboutActivity.this.getSystemService(DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // setDestinationInExternalPublicDir throws when external storage is
                        // unavailable, and that case is reported as a missing SD card.
                        try {
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri
                                    .getLastPathSegment());
                            // The enqueued id is stored with ApkDownloadComplete. This activity
                            // does not track the download itself.
                            ApkDownloadComplete.setDownloadId(dm.enqueue(request));
                        } catch (Exception e) {
                            Log.e(TAG, "[processVerion]", e);
                            AlertDialog.Builder build = new AlertDialog.Builder(AboutActivity.this, R.style.AlertDialog);
                            build.setTitle("未发现sd卡").setMessage("未发现有效的sd卡，请安装好sd卡后重试。").show();
                        }
                    }
                } catch (Exception e) {
                    // Any other exception in the click handler, including one from building the
                    // URI, shows a download-failed toast.
                    Log.e(TAG, "[processVerion]", e);
                    AboutActivity.this.showToast("下载失败");
                }
            }
        });
        popupWindow.setContentView(view1);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable plus a background drawable let the back key and outside touches dismiss the
        // popup.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xC0000000);
        popupWindow.setBackgroundDrawable(dw);
        // The anchor is looked up by the id ll_root in the current content view. The popup fills
        // the screen and is centred on it.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.CENTER, 0, 0);
    }
}
