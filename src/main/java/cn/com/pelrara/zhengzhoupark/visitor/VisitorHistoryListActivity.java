/*
 * Shows a paged list of the current user's visitors, split into not-yet-arrived and arrived tabs.
 * Each page comes from one GET request in loadVisitors. Its callbacks fill the shared visitCars
 * list, which the adapter displays, and switch between the list, "no visitor" and "no network"
 * panels. The first page is reloaded on every onResume, on a tab change, on a tap of the
 * no-network panel, on pull-to-refresh and when either visitor broadcast arrives. Pull-up asks for
 * currentPage + 1. The currentPage and totalPage fields hold the page numbers the server last
 * reported, and they decide whether pull-up stays enabled.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.DialogHelper;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.PageInfo;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.VisitCar;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorHistoryListActivity extends BaseActivity implements View.OnClickListener
{
    public static final int STATE_NOT_COME = 1;
    public static final int STATE_HAS_COME = 2;
    public static final int DEFAULT_PAGE_SIZE = 15;

    /**
     * Only the mode chosen inside loadVisitors uses these. Callers pass REFRESH_MODE as the page
     * argument, and because it equals 0 it selects a first-page refresh.
     */
    private static final int REFRESH_MODE = 0;
    private static final int LOAD_MORE_MODE = 1;

    private static final String TAG = VisitorHistoryListActivity.class.getSimpleName();
    @Bind(R.id.tv_not_come)
    TextView tvNotCome;
    @Bind(R.id.ll_not_come)
    LinearLayout llNotCome;
    @Bind(R.id.tv_has_come)
    TextView tvHasCome;
    @Bind(R.id.ll_has_come)
    LinearLayout llHasCome;
    @Bind(R.id.ll_visit_state)
    LinearLayout llVisitState;
    @Bind(R.id.ll_no_visitor)
    LinearLayout llNoVisitor;
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;
    @Bind(R.id.xListView)
    XListView xListView;
    @Bind(R.id.ll_xlist)
    LinearLayout llXlist;
    @Bind(R.id.tv_no_visitor)
    TextView tvNoVisitor;
    /** 加载需要时间 */
    @Bind(R.id.ll_page_loading)
    LinearLayout ll_page_loading;
    @Bind(R.id.iv_page_loading)
    ImageView iv_page_loading;

    /**
     * Built over visitCars itself, so callbacks change that list in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private VisitorHistoryItemAdapter adapter;

    /** 访问状态，0：未到；1：已到 */
    private int visitState = 0;
    /** 当前页 */
    private int currentPage = 0;
    /** 总页数 */
    private int totalPage = 0;

    private BroadcastReceiver receiver = null;

    /**
     * The single backing list for the adapter. A refresh clears it and a load-more appends to it.
     */
    private List<VisitCar> visitCars = new ArrayList<VisitCar>();

	@Bind(R.id.ll_content)
    LinearLayout ll_content;

    CustomProgressDialog progressDialog;

    /**
     * Nothing in this class assigns it, so the parkID parameter is sent as "0".
     */
    private int parkId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.visitor_history_list);
        // Must run before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime, not only while it is visible.
        registerVisitorReceiver();
    }

    private void initData()
    {
    }

    /** 初始化页面 */
    private void initViews()
    {
        progressDialog = new CustomProgressDialog(this);
        setTitleText(getResources().getString(R.string.title_visitor_history));
        initBackButton();
        llNoNet.setOnClickListener(this);
        llNotCome.setOnClickListener(this);
        llHasCome.setOnClickListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        adapter = new VisitorHistoryItemAdapter(this, visitCars);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new RefreshLoadListener());
        xListView.setRefreshTime("从未");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only rows the adapter tagged with a VisitCar under R.string.secondparm open the
                // detail screen. Other rows, such as the list's header or footer views, are
                // ignored.
                if (view.getTag(R.string.secondparm) != null)
                {
                    VisitCar visitCar = (VisitCar) view.getTag(R.string.secondparm);
                    Intent intent = new Intent(VisitorHistoryListActivity.this, VisitorHistoryDetailActivity.class);
                    intent.putExtra("visitCar", visitCar);
                    startActivity(intent);
                }
            }
        });
        llXlist.setVisibility(View.GONE);
        llNoVisitor.setVisibility(View.VISIBLE);
        llNoNet.setVisibility(View.GONE);

        progressDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));

        ll_page_loading.setVisibility(View.GONE);
    }

    /**
     * 加载历史记录 currentPage 为 0 时刷新第一页，其他情况都视为加载更多
     * 
     * @param currentPage
     *            当前页
     * @param pageSize
     *            页面显示条数,设置为小于等于0的值则使用默认值
     */
    private void loadVisitors(int currentPage, int pageSize)
    {
        // The page argument shadows the field. A value of 0 means refresh, and any other value
        // appends; for example, onLoadMore at field page 2 sends 3 in LOAD_MORE_MODE.
        final int mode = currentPage == 0 ? REFRESH_MODE : LOAD_MORE_MODE;
        Map<String, String> param = new HashMap<String, String>();
        param.put("userID", Integer.toString(UserConfig.getUserId()));
        param.put("parkID", parkId + "");
        param.put("curPage", currentPage + "");
        // A pageSize of 0 or less becomes "15", while a pageSize of 20 is sent as "20".
        param.put("rows", (pageSize <= 0 ? Integer.toString(DEFAULT_PAGE_SIZE) : pageSize) + "");
        // 设置查询用户
        param.put("operatorID", Integer.toString(UserConfig.getUserId()));
        param.put("isVisited", visitState + "");

        NetUtil.sendGetRequest(this, ApiUrls.getVisitorHistoryV2Url(), param, new NetUtil.ResultCallback()
        {
            @Override
            public void onResult(ResultInfo result)
            {
            	// Every reply first clears the loading indicators, whatever its outcome.
            	ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                progressDialog.hide();

                if (result.isSuccess())
                {
                    if (result.getData().containsKey("pageInfo"))
                    {
                        PageInfo pageInfo = (PageInfo) result.getData().get("pageInfo");
                        if (pageInfo != null)
                        {
                            // The server's page numbers overwrite the field, so the next load-more
                            // requests the page after the one actually returned.
                            VisitorHistoryListActivity.this.currentPage = pageInfo.getCurrentPage();
                            totalPage = pageInfo.getTotalPage();
                        }
                    }
                    if (result.getData().containsKey("appVisitors"))
                    {
                        List<VisitCar> cars = (List<VisitCar>) result.getData().get("appVisitors");
                        // Clearing happens only after a successful reply, so a failed refresh
                        // falls to the branches below instead.
                        if (mode == REFRESH_MODE)
                        {
                            visitCars.clear();
                            Date date = new Date();
                            xListView.setRefreshTime(date);
                        }

                        if (cars.size() > 0)
                        {
                            // The first record's isVisited must match the selected tab. If the
                            // user switched tabs while a request was pending, a reply for the
                            // other tab is dropped here, along with any rows already shown.
                            boolean isSameFlag =
                                    ((visitState == 0 && cars.get(0).getIsVisited() == 0) || (visitState == 1 && cars
                                            .get(0).getIsVisited() == 1));
                            if (isSameFlag)
                            {
                                visitCars.addAll(cars);
                            }
                            else
                            {
                                visitCars.clear();
                                showToast("数据请求失败!");
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Pull-up stays enabled only while pages remain; for example, page 2 of 2
                        // disables it, while page 1 of 3 keeps it.
                        if (VisitorHistoryListActivity.this.currentPage == totalPage)
                        {
                            xListView.setPullLoadEnable(false);
                            xListView.setPullRefreshEnable(true);
                        }
                        else
                        {
                            xListView.setPullLoadEnable(true);
                            xListView.setPullRefreshEnable(true);
                        }
                        // An empty result, on refresh or after a dropped page, shows the "no
                        // visitor" panel with the tab-specific text set in onClick.
                        if (visitCars.size() > 0)
                        {
                            llXlist.setVisibility(View.VISIBLE);
                            llNoVisitor.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.GONE);
                        }
                        else
                        {
                            llXlist.setVisibility(View.GONE);
                            llNoVisitor.setVisibility(View.VISIBLE);
                            llNoNet.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // A successful reply without appVisitors is treated as having no visitors,
                        // and pull-up is turned off.
                        visitCars.clear();
                        adapter.notifyDataSetChanged();
                        if (visitCars.size() > 0)
                        {
                            llXlist.setVisibility(View.VISIBLE);
                            llNoVisitor.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.GONE);
                        }
                        else
                        {
                            llXlist.setVisibility(View.GONE);
                            llNoVisitor.setVisibility(View.VISIBLE);
                            llNoNet.setVisibility(View.GONE);
                        }
                        xListView.setPullLoadEnable(false);
                    }
                }
                else
                {
                    // A failed result clears the list, so the no-network panel, which retries on
                    // tap, is shown.
                    visitCars.clear();
                    adapter.notifyDataSetChanged();
                    if (visitCars.size() == 0)
                    {
                        llXlist.setVisibility(View.GONE);
                        llNoVisitor.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        showToast("数据请求失败!");
                    }
                }
                // Ends whichever pull animation started this request, in either branch.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        }, new NetUtil.ErrorCallback()
        {
            @Override
            public void onError(String error)
            {
                // A transport error clears the data and shows the retryable no-network panel, the
                // same as a failed result.
                visitCars.clear();
                adapter.notifyDataSetChanged();

                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                progressDialog.hide();

                xListView.stopRefresh();
                xListView.stopLoadMore();
                llXlist.setVisibility(View.GONE);
                llNoVisitor.setVisibility(View.GONE);
                llNoNet.setVisibility(View.VISIBLE);
                showToast("网络异常");
            }
        }, new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
                visitCars.clear();
                adapter.notifyDataSetChanged();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                llXlist.setVisibility(View.GONE);
                llNoVisitor.setVisibility(View.GONE);
                llNoNet.setVisibility(View.VISIBLE);

                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                progressDialog.hide();
            }
        });
    }

    private void registerVisitorReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "onReceive" + intent.getAction());
                // Either visitor action reloads the first page so the list reflects the change
                // while the screen is open.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG"))
                {
                    loadVisitors(REFRESH_MODE, 0);
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    private void unregisterVisitorReceiver()
    {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy()
    {
        // The receiver is unregistered and both dialogs dismissed before super.onDestroy so
        // nothing outlives the window.
        unregisterVisitorReceiver();

        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        DialogHelper.dismissDialog();

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on each resume also refreshes the list after the user returns from
        // VisitorHistoryDetailActivity.
        loadVisitors(REFRESH_MODE, 0);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void goBack(View view)
    {
        finish();
    }

    /*
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_no_net:
            loadVisitors(REFRESH_MODE, 0);
            break;
        case R.id.ll_not_come:
            // Tapping the already-selected tab does nothing. Otherwise the tab styling flips, the
            // empty panel shows the new tab's message and the first page for the new state is
            // requested.
            if (visitState != 0)
            {
                visitState = 0;
                llNotCome.setBackgroundResource(R.drawable.tab_bg_l_b);
                llHasCome.setBackgroundResource(R.drawable.tab_bg_r_g);
                tvNotCome.setTextColor(getResources().getColor(R.color.white));
                tvHasCome.setTextColor(getResources().getColor(R.color.txt_grey6));
                NetUtil.addToQueue(VisitorHistoryListActivity.class.getSimpleName());

                llXlist.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                tvNoVisitor.setText("您目前没有未到访的访客哦");
                llNoVisitor.setVisibility(View.VISIBLE);
                loadVisitors(REFRESH_MODE, 0);
            }
            break;
        case R.id.ll_has_come:
            if (visitState != 1)
            {
                visitState = 1;
                llNotCome.setBackgroundResource(R.drawable.tab_bg_l_g);
                llHasCome.setBackgroundResource(R.drawable.tab_bg_r_b);
                tvNotCome.setTextColor(getResources().getColor(R.color.txt_grey6));
                tvHasCome.setTextColor(getResources().getColor(R.color.white));
                NetUtil.addToQueue(VisitorHistoryListActivity.class.getSimpleName());

                llXlist.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                tvNoVisitor.setText("您目前没有已到访的访客哦");
                llNoVisitor.setVisibility(View.VISIBLE);
                loadVisitors(REFRESH_MODE, 0);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Connects the list's pull gestures to loadVisitors. A refresh always asks for page 0, and a
     * load-more asks for the page after the last one the server reported.
     */
    class RefreshLoadListener implements XListView.XListViewListener
    {
        @Override
        public void onRefresh()
        {
            loadVisitors(REFRESH_MODE, 0);
        }

        @Override
        public void onLoadMore()
        {
            loadVisitors(currentPage + 1, 0);
        }
    }
}
