/*
 * Runs the settings screen. Each row either opens another screen or performs an action, and the
 * cache row wipes local caches and refreshes the displayed size. Page timing is reported through
 * MobclickAgent, with paired calls in onResume and onPause under the TAG name.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.FileInfo;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.freepassword.SupportFreePasswordActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置：免密支付、使用帮助、意见反馈、推荐给好友、清除缓存、关于
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private TextView tv_cache_size;
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_activity);
        initViews();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_setting));
        initBackButton();
        progressDialog = new CustomProgressDialog(this);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        // All six rows share this activity as their listener; onClick tells them apart by view id.
        int[] rows = {R.id.rl_free_password, R.id.rl_help, R.id.rl_advice, R.id.rl_recommend, R.id.rl_clean_cache, R.id.rl_about};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
        showCacheSize();
    }

    private void showCacheSize() {
        // Measures the image cache folder on every call, so it reflects the cache right after
        // clearing.
        tv_cache_size.setText(FileInfo.getFolderSizeText(PelraraApplication.getImageCacheDir()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends page tracking before the session pause, the reverse of the start-then-resume order
        // in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_free_password:
                startActivity(new Intent(this, SupportFreePasswordActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.rl_advice:
                PelraraApplication.getInstance().openFeedback();
                break;
            case R.id.rl_recommend:
                startActivity(new Intent(this, RecommentActivity.class));
                break;
            case R.id.rl_clean_cache:
                progressDialog.show("正在清除缓存...");
                // These steps run in order on the main thread: city-choice prefs, cache version
                // reset to 0, image cache folder, find-car prefs. The size is re-read only after
                // the folder is deleted, so it shows the emptied cache.
                PelraraApplication.getInstance().getSharedPreferences("SP_LOCATE_CITY", MODE_PRIVATE).edit().clear().commit();//清除选择城市信息
                UserConfig.setCacheVersion(0L);
                FileInfo.deleteFolder(PelraraApplication.getImageCacheDir());
                FindCarHelper.clearFindCarPrefs();
                showCacheSize();
                progressDialog.hide();
                showToast("缓存清理完毕");
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }
}
