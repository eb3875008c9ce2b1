/*
 * Shows a pull-to-refresh, pageable list of the current user's member cards, one collapsible row
 * per card titled with its park name, and swaps in an empty panel or an offline panel when there
 * is nothing to show. The list view's listener, onResume and the offline panel's click all go
 * through loadCards. loadCards sends a GET with an offset and a row count. Its callbacks update
 * the shared records list, the adapter and the visibility of the three views, then stop the list's
 * refresh and load-more indicators. ButterKnife must bind the fields before initViews uses them,
 * and the receiver registered in onCreate is released in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取优惠券 activity
 *
 */
public class CouponCenterActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so none of these views can be used before that call.
     */
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;
    @Bind(R.id.ll_no_park)
    LinearLayout llNoPark;
    @Bind(R.id.xlv_coupon_center)
    XListView xlvCouponCenter;

    private CouponCenterAdapter adapter;

    /**
     * Passed by reference to the adapter, so the clear and addAll calls in loadCards show up in
     * the list once notifyDataSetChanged runs.
     */
    private List<AppUserMemberCard> records = new ArrayList<>();

    /**
     * Also the threshold for load-more: a page shorter than this turns pulling up off.
     */
    public static final int PAGE_SIZE = 15; // 每一页数据的条数
    /**
     * loadCards picks the type from the offset: 0 means refresh, and anything else means load
     * more.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;

    private BroadcastReceiver receiver = null;

    private static final String TAG = CouponCenterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.coupon_center_activity);
        // Must follow setContentView so the bound ids exist, and precede initViews, which
        // dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
        registerBroadcast();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_CouponCenter));
        initBackButton();
        llNoNet.setOnClickListener(this);

        adapter = new CouponCenterAdapter(this, records);
        // Load-more stays off until a successful response returns a full page.
        xlvCouponCenter.setPullLoadEnable(false);
        xlvCouponCenter.setAdapter(adapter);
        xlvCouponCenter.setXListViewListener(new RefreshListener());
        xlvCouponCenter.setRefreshTime("从未");

        xlvCouponCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With one header, a tap on raw position 3 toggles records index 2. Taps on the
                // header (giving -1) or on a footer past the end fall outside the adapter's range
                // checks and change nothing.
                position = position - xlvCouponCenter.getHeaderViewsCount(); // 下拉刷新的头部占第0行
                if (adapter.getItemState(position)) {
                    adapter.setItemState(position, false);
                } else {
                    adapter.setItemState(position, true);
                }
                // Redraws so getView reads the new state and flips the icon and the coupon
                // section.
                adapter.notifyDataSetChanged();
            }
        });
        xlvCouponCenter.startRefresh();
    }

    class RefreshListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            // Offset 0 makes the response replace records, and rows 0 falls back to PAGE_SIZE.
            loadCards(0, 0);
        }

        @Override
        public void onLoadMore() {
            // Uses the current count as the offset: with 15 records the request asks for rows
            // starting at 15 and appends them.
            loadCards(records.size(), 0);
        }
    }

    /**
     * 加载数据
     */
    private void loadCards(int offset, int rows) {
        final int type = (offset == 0 ? TYPE_REFRESH : TYPE_LOAD_MORE);
        Map<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("offset", Integer.toString(offset));
        // Example: onResume with 22 records shown sends rows=22 to reload them all in one request,
        // while rows 0 sends 15.
        params.put("rows", rows <= 0 ? Integer.toString(PAGE_SIZE) : ("" + rows));
        params.put("cardType", "0");
        NetUtil.sendGetRequest(this, ApiUrls.getMemberCardListUrl(), params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        if (result != null && result.isSuccess()) {
                            // A successful result without this key only turns off load-more,
                            // leaving records and views as they were.
                            if (result.getData().containsKey("userCardList")) {
                                List<AppUserMemberCard> list = (List<AppUserMemberCard>) result.getData().get("userCardList");
                                // Old rows are cleared only after new data arrives, so a failed
                                // refresh keeps them on screen.
                                if (type == TYPE_REFRESH) {
                                    Log.i(TAG, "cn.com.pelrara.mobilepark.BROADCAST_GET_PARKCARD");
                                    records.clear();
                                    Date now = new Date();
                                    xlvCouponCenter.setRefreshTime(now);
                                }
                                if (list != null && list.size() > 0) {
                                    records.addAll(list);
                                }
                                // Visibility follows the whole list, not just this page, so an
                                // empty load-more page still shows the earlier rows.
                                if (records != null && records.size() > 0) {
                                    xlvCouponCenter.setVisibility(View.VISIBLE);
                                    llNoPark.setVisibility(View.GONE);
                                    llNoNet.setVisibility(View.GONE);
                                } else {
                                    xlvCouponCenter.setVisibility(View.GONE);
                                    llNoPark.setVisibility(View.VISIBLE);
                                    llNoNet.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                // Example: load-more at offset 15 returning 7 cards leaves 22
                                // records and disables pulling up, while a full page of 15 keeps
                                // it enabled. A null list takes the else branch.
                                if (list != null && list.size() < PAGE_SIZE) {
                                    xlvCouponCenter.setPullLoadEnable(false);
                                } else {
                                    xlvCouponCenter.setPullLoadEnable(true);
                                }
                            } else {
                                xlvCouponCenter.setPullLoadEnable(false);
                            }

                        } else {
                            // A failed result shows the offline panel only when nothing is loaded;
                            // otherwise the rows stay and a toast reports the failure.
                            if (records == null || records.size() == 0) {
                                xlvCouponCenter.setVisibility(View.GONE);
                                llNoPark.setVisibility(View.GONE);
                                llNoNet.setVisibility(View.VISIBLE);
                            } else {
                                showToast("数据请求失败!");
                            }
                        }
                        // Both indicators are stopped on every path of this callback, whichever
                        // type started the request.
                        xlvCouponCenter.stopRefresh();
                        xlvCouponCenter.stopLoadMore();

                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        // Transport errors always show a toast. As with a failed result, they
                        // replace the list with the offline panel only when no records are loaded.
                        showToast("网络异常");
                        if (records == null || records.size() == 0) {
                            xlvCouponCenter.setVisibility(View.GONE);
                            llNoPark.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.VISIBLE);
                        }
                        xlvCouponCenter.stopRefresh();
                        xlvCouponCenter.stopLoadMore();
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                }
        );


    }

    /**
     * 注册接收广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Kept in a field so onDestroy unregisters the same instance that was registered.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        registerReceiver(receiver, intentFilter);
    }

    private void unregisterBroadcast() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Relies on registerBroadcast having run in onCreate, because unregisterReceiver throws
        // for a receiver that was never registered.
        unregisterBroadcast();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPageEnd here pairs with onPageStart in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0 with as many rows as are currently shown, so coming back to the
        // screen does not shrink the list to one page. On first launch records is empty, so this
        // asks for PAGE_SIZE rows.
        loadCards(0, records.size());
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void goBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_net:
                // Retries as a fresh first-page load from the offline panel.
                loadCards(0, 0);
                break;
            default:
                break;
        }
    }
}
