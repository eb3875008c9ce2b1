/*
 * Shows a parking lot's card or ticket usage rules, fetched from the server, with a button that
 * closes the screen and reports RESULT_OK. onCreate binds the views, builds the progress dialog,
 * reads the park id from the intent and then requests the description. The request's callbacks
 * fill the justified text view, or fall back to a bundled rule text. A broadcast receiver is
 * registered on create and released on destroy, and analytics page tracking is paired across
 * onResume and onPause.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.JustifyTextView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:卡/券服务使用规则界面
 */
public class CardServiceRuleActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = CardServiceRuleActivity.class.getSimpleName();

    @Bind(R.id.jtv_rule_desc)
    JustifyTextView jtvRuleDesc;
    @Bind(R.id.btn_ok)
    Button btnOK;

    /**
     * Stays -1 when the intent has no "parkID" extra, and that -1 is still sent as the park id.
     */
    private int parkId = -1;

    /** 标记提示Progressdialog */
    private CustomProgressDialog progressDialog;

    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.card_exchange_rule);
        ButterKnife.bind(this);
        // Binding must come before initViews, which uses btnOK. initViews must come before
        // readIntentExtras, because the request that readIntentExtras starts shows progressDialog.
        initViews();
        readIntentExtras();
        initReceiver();
    }

    private void initViews()
    {

        setTitleText(this.getResources().getString(R.string.title_card_service_rule));
        initBackButton();
        btnOK.setOnClickListener(this);
        // 初始化
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * Function：取穿透过来的数据
     */
    private void readIntentExtras()
    {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("parkID"))
            {
                parkId = extras.getInt("parkID");
            }
        }
        loadRuleDesc();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
            {
                // The result carries an empty Intent, so the caller receives only the OK code.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            }
            default:
                break;

        }
    }

    private void initReceiver()
    {
        IntentFilter filterInApp = new IntentFilter();
        // Registered with an empty filter and paired with releaseReceiver in onDestroy.
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the two calls must stay matched.
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {

            }
        };
        registerReceiver(receiver, filterInApp);
    }

    /**
     * Function：获取停车场服务信息
     */
    private void loadRuleDesc()
    {

        Map<String, String> paramsMap = new HashMap<String, String>();
        // String concatenation turns both ints into decimal text for the query parameters.
        paramsMap.put("userID", UserConfig.getUserId() + "");
        paramsMap.put("parkID", parkId + "");

        // The dialog is hidden again in every callback path, including onFinish.
        progressDialog.show(this.getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getMemberCardParkSoftDescUrl(), paramsMap,
                               new NetUtil.ResultCallback()
                               {
                                   @Override
                                   public void onResult(ResultInfo resultInfo)
                                   {
                                       progressDialog.hide();
                                       // A null result, a failed result or missing data shows the
                                       // bundled text R.string.card_rule instead.
                                       if (resultInfo == null || !resultInfo.isSuccess()
                                           || resultInfo.getData() == null)
                                       {
                                           jtvRuleDesc.setText(R.string.card_rule);
                                       }
                                       else
                                       {
                                           if (resultInfo.getData().get("softDesc") != null)
                                           {
                                               String softDesc = (String) resultInfo.getData().get("softDesc");
                                               // The server text carries line breaks as the two
                                               // characters backslash and n, and these become real
                                               // line breaks. One extra line break is added after
                                               // the whole text.
                                               softDesc = softDesc.replace("\\n", "\n");
                                               jtvRuleDesc.setText(softDesc + "\n");
                                           }
                                           else
                                           {
                                               jtvRuleDesc.setText(R.string.card_rule);
                                           }
                                       }

                                   }
                               }, new NetUtil.ErrorCallback()
                               {
                                   @Override
                                   public void onError(String errorMsg)
                                   {
                                       progressDialog.hide();
                                       // On a network error the text view keeps its current
                                       // content and only a toast is shown.
                                       showToast("网络异常");
                                   }
                               },new RequestFinishListener(){
                                   @Override
                                   public void onFinish() {
                                       progressDialog.hide();
                                   }
                               });

    }

    @Override
    protected void onPause()
    {
        // onPageEnd runs before super.onPause, mirroring onResume, where onPageStart runs after
        // super.onResume. This keeps each page start matched by one end.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        releaseReceiver();
        super.onDestroy();
    }

    private void releaseReceiver()
    {
        // Relies on initReceiver having run, which onCreate ensures before the activity can be
        // destroyed.
        unregisterReceiver(receiver);
    }
}
