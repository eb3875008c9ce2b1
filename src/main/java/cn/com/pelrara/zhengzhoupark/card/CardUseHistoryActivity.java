/*
 * Shows a paged list of usage records for one member card, fetched from the server 15 at a time.
 * The card id comes from the intent. The first load, pull-to-refresh and a tap on the no-network
 * panel all request offset 0, while loading more starts from the number of records already held.
 * Each response updates the shared records list that the adapter renders, and switches between the
 * list, the no-card panel and the no-network panel. Loading more is enabled only after a full
 * page.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMemberCardUseRecord;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:卡/券使用明细界面
 */
public class CardUseHistoryActivity extends BaseActivity implements View.OnClickListener
{

    /** 存放窗口名称的Key */
    private static final String TAG = CardUseHistoryActivity.class.getSimpleName();

    /**
     * Used as the row count when none is given, and as the threshold for deciding whether more
     * pages may exist.
     */
    public final static int PAGE_SIZE = 15;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;


    @Bind(R.id.xlv_card_use_history)
    XListView xlvCardUseHistory;
    @Bind(R.id.ll_no_card)
    LinearLayout llNoCard;
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;

    private CardUseHistoryAdapter adapter;

    /**
     * Stays -1 when the intent has no "appMemberCardID" extra, and then loadRecords sends no
     * request.
     */
    private int appMemberCardId = -1;

    /**
     * Shared with the adapter, which renders this same list. Responses change it in place and then
     * notify the adapter.
     */
    private List<AppMemberCardUseRecord> records = new ArrayList<>();


    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 不显示窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.card_use_history_activity);
        // 绑定注解库
        ButterKnife.bind(this);
        initViews();
        readIntentExtras();
        // 初始化广播接收器
        initReceiver();
    }

    private void initViews()
    {

        setTitleText(this.getResources().getString(R.string.title_Card_USE_HISTORY));
        initBackButton();
        llNoNet.setOnClickListener(this);

        adapter = new CardUseHistoryAdapter(this, records);
        // Loading more stays off until a response returns a full page.
        xlvCardUseHistory.setPullLoadEnable(false);
        xlvCardUseHistory.setAdapter(adapter);
        xlvCardUseHistory.setXListViewListener(new RefreshLoadListener());
        xlvCardUseHistory.setRefreshTime("从未");
    }

    /**
     * Function：取穿透过来的数据
     */
    private void readIntentExtras()
    {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("appMemberCardID"))
            {
                appMemberCardId = extras.getInt("appMemberCardID");
            }

        }
        loadRecords(0, 0);
    }

    /**
     * Function：获取卡券交易记录
     */
    private void loadRecords(int offset, int rows)
    {

        if (appMemberCardId < 0)
        {
            return;
        }
        // Offset 0 means a refresh, which replaces the list, while any other offset appends to it.
        final int type = offset == 0 ? TYPE_REFRESH : TYPE_LOAD_MORE;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userID", Integer.toString(UserConfig.getUserId()));
        paramsMap.put("offset", Integer.toString(offset));
        // A row count of 0 or less falls back to PAGE_SIZE, so loadRecords(0, 0) asks for the
        // first 15 records.
        paramsMap.put("rows", rows <= 0 ? Integer.toString(PAGE_SIZE) : rows + "");
        paramsMap.put("appMemberCardID", appMemberCardId + "");
        NetUtil.sendGetRequest(this, ApiUrls.getMemberCardLogUrl(), paramsMap, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (resultInfo != null && resultInfo.isSuccess()) {
                    if (resultInfo.getData().containsKey("cardLogList")) {
                        List<AppMemberCardUseRecord> ls = (List<AppMemberCardUseRecord>) resultInfo.getData().get("cardLogList");
                        // A refresh clears the old records before the new ones are added, and
                        // stamps the current time as the last refresh time.
                        if (type == TYPE_REFRESH) {
                            records.clear();
                            Date curDate = new Date();
                            xlvCardUseHistory.setRefreshTime(curDate);
                        }
                        if (ls.size() > 0) {
                            records.addAll(ls);
                        }
                        // If the list holds records after the merge, the list is shown; otherwise
                        // the no-card panel is shown. The no-network panel is hidden in both
                        // cases.
                        if (records != null && records.size() > 0) {
                            xlvCardUseHistory.setVisibility(View.VISIBLE);
                            llNoCard.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.GONE);
                        } else {
                            xlvCardUseHistory.setVisibility(View.GONE);
                            llNoCard.setVisibility(View.VISIBLE);
                            llNoNet.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        // A short page means the server has no more records. For example, after
                        // two full pages the list holds 30 records. A load-more with offset 30
                        // that returns 7 items leaves 37 records and turns loading more off.
                        if (ls.size() < PAGE_SIZE) {
                            xlvCardUseHistory.setPullLoadEnable(false);
                        } else
                            xlvCardUseHistory.setPullLoadEnable(true);
                    } else {
                        // A successful response without cardLogList leaves the records and panels
                        // as they were, but stops further paging.
                        xlvCardUseHistory.setPullLoadEnable(false);
                    }

                } else {
                    // On a failed result, the no-network panel replaces an empty screen. When
                    // records are already shown, they stay visible and only a toast appears.
                    if (records == null || records.size() == 0){
                        xlvCardUseHistory.setVisibility(View.GONE);
                        llNoCard.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                    }else{
                        showToast("数据请求失败!");
                    }
                }
                // Both stop calls run whichever gesture started the request, so the active
                // indicator always ends.
                xlvCardUseHistory.stopRefresh();
                xlvCardUseHistory.stopLoadMore();
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String errorMsg) {
                // A toast is shown; with nothing shown yet, the no-network panel appears for retry.
                showToast("网络异常");
                if (records == null || records.size() == 0) {
                    xlvCardUseHistory.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.GONE);
                    llNoNet.setVisibility(View.VISIBLE);
                }
                xlvCardUseHistory.stopRefresh();
                xlvCardUseHistory.stopLoadMore();
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Function：注册广播接收器
     */
    private void initReceiver()
    {
        IntentFilter filterInApp = new IntentFilter();
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {

            }
        };
        registerReceiver(receiver, filterInApp);
    }

    /** function：释放广播接收器 */
    private void releaseReceiver()
    {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy()
    {
        releaseReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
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
    public void goBack(View view)
    {
        // The back action only finishes the activity.
        finish();
    }

    @Override
    public void onClick(View v)
    {
            switch (v.getId())
            {
                case R.id.ll_no_net:
                {
                    // Tapping the no-network panel retries from the first page.
                    loadRecords(0, 0);
                    break;
                }
                default:
                    break;

            }
    }

    class RefreshLoadListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            loadRecords(0, 0);
        }

        @Override
        public void onLoadMore() {
            // The number of records already held serves as the offset of the next page.
            loadRecords(records.size(), 0);
        }
    }

}
