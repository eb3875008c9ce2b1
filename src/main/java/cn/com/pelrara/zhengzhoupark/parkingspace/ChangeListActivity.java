/*
 * Screen listing balance changes for one parking space passed in the intent as parkingSpace.
 * initData reads the space and requests the first page. loadChangeList builds the GET parameters,
 * and its callbacks fill the shared changeList that IncomeAdapter displays directly, then switch
 * between the list, an empty panel and a no-network panel. Pull-to-refresh and load-more go
 * through RefreshLoadListener, which reuses loadChangeList with offset zero or with the current
 * item count. Tapping a row opens ChangeDetailActivity with the BalanceChangeBO the adapter stored
 * on the row view.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.content.Intent;
import android.os.Bundle;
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
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.BalanceChangeBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.person.ChangeDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeListActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = ChangeListActivity.class.getSimpleName();
    /**
     * Page size serves as the default rows value and as the threshold for deciding whether another
     * page may exist.
     */
    private static final int PAGE_SIZE = 15;
    @Bind(R.id.xlv_balance)
    XListView xlvBalance;
    @Bind(R.id.ll_no_change)
    LinearLayout llNoChange;
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;
    @Bind(R.id.v_line)
    View vLine;
    /**
     * Single list instance handed to IncomeAdapter; it is only cleared and appended in place,
     * never reassigned, so the adapter keeps seeing the same object.
     */
    private List<BalanceChangeBO> changeList = new ArrayList<BalanceChangeBO>();
    private IncomeAdapter adapter;
    private AppParkingSpace parkingSpace = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_list);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        setTitleText(getResources().getString(R.string.title_change));
        initBackButton();
        // Paging starts disabled and is switched on only after a successful load returns a full
        // page.
        xlvBalance.setPullLoadEnable(false);
        xlvBalance.setPullRefreshEnable(false);
        adapter = new IncomeAdapter(this, changeList);
        xlvBalance.setAdapter(adapter);
        xlvBalance.setXListViewListener(new RefreshLoadListener());
        xlvBalance.setRefreshTime("从未");

        // item 点击事件，跳转至　变动详情界面
        xlvBalance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only rows whose view carries a BalanceChangeBO under secondparm open the detail
                // screen; other taps are ignored.
                if (view.getTag(R.string.secondparm) != null) {
                    Intent intent;
                    intent = new Intent(ChangeListActivity.this, ChangeDetailActivity.class);
                    intent.putExtra("changeDetail", (BalanceChangeBO) view.getTag(R.string.secondparm));
                    startActivity(intent);
                }
            }

        });
    }

    private void initData() {
        // Without a parking space no request is made and the panels stay as laid out;
        // loadChangeList dereferences this field, so it must be set before any load.
        parkingSpace = (AppParkingSpace) getIntent().getSerializableExtra("parkingSpace");
        if (parkingSpace != null)
            loadChangeList(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the no-network panel is handled: tapping it requests the first page again.
        switch (v.getId()) {
            case R.id.ll_no_net:
                loadChangeList(0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;

    private static final int LOAD_MORE_FLAG = 2;

    private void loadChangeList(int offset, int rows) {
        // An offset of zero marks a refresh, which later clears the list; any other offset
        // appends. For example, load-more with 15 items shown sends offset 15 and rows 15.
        final int typeCopy = offset == 0 ? TYPE_REFRESH : LOAD_MORE_FLAG;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("offset", Integer.toString(offset));
        // A rows value of zero or less falls back to PAGE_SIZE, so every caller here, passing
        // zero, requests 15 rows.
        params.put("rows", rows <= 0 ? Integer.toString(PAGE_SIZE) : rows + "");
        params.put("parkID", parkingSpace.getParkID() + "");
        params.put("parkingSpaceID", parkingSpace.getParkingSpaceID() + "");

        NetUtil.sendGetRequest(this,
                ApiUrls.getChangeListUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        if (result != null && result.isSuccess()) {
                            // A successful response without changeList leaves the list untouched
                            // and only disables paging.
                            if (result.getData().containsKey("changeList")) {
                                List<BalanceChangeBO> tmpList = (List<BalanceChangeBO>) result
                                        .getData().get("changeList");
                                if (typeCopy == TYPE_REFRESH) {
                                    // Clearing happens only after a successful response, so a
                                    // failed refresh keeps the old rows on screen.
                                    changeList.clear();
                                    Date date = new Date();
                                    xlvBalance.setRefreshTime(date);
                                }
                                if (tmpList.size() > 0)
                                    changeList.addAll(tmpList);
                                // Visibility follows the merged list, not this page: an empty
                                // refresh shows the no-change panel, while an empty load-more
                                // keeps the existing rows.
                                if (changeList.size() > 0) {
                                    xlvBalance.setVisibility(View.VISIBLE);
                                    vLine.setVisibility(View.VISIBLE);
                                    llNoChange.setVisibility(View.GONE);
                                    llNoNet.setVisibility(View.GONE);
                                } else {
                                    xlvBalance.setVisibility(View.GONE);
                                    vLine.setVisibility(View.GONE);
                                    llNoChange.setVisibility(View.VISIBLE);
                                    llNoNet.setVisibility(View.GONE);
                                }

                                adapter.notifyDataSetChanged();

                                // A short page is taken as the end of the data. Example: 15 rows
                                // enables both pull gestures, 9 rows disables them, so refresh is
                                // also unavailable after the last page.
                                if (tmpList.size() < PAGE_SIZE) {
                                    xlvBalance.setPullLoadEnable(false);
                                    xlvBalance.setPullRefreshEnable(false);
                                } else {
                                    xlvBalance.setPullLoadEnable(true);
                                    xlvBalance.setPullRefreshEnable(true);
                                }
                            } else {
                                xlvBalance.setPullLoadEnable(false);
                                xlvBalance.setPullRefreshEnable(false);
                            }

                        } else {
                            // On failure the no-network panel replaces the list only when nothing
                            // is loaded yet; otherwise the rows stay and a toast reports the
                            // failure.
                            if (changeList.size() == 0) {
                                xlvBalance.setVisibility(View.GONE);
                                vLine.setVisibility(View.GONE);
                                llNoChange.setVisibility(View.GONE);
                                llNoNet.setVisibility(View.VISIBLE);
                            } else {
                                showToast("网络请求失败!");
                            }
                        }
                        // Both indicators are stopped whatever triggered the request, so the list
                        // does not stay in a loading state after a response.
                        xlvBalance.stopRefresh();
                        xlvBalance.stopLoadMore();
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String result) {
                        // Transport errors always show a toast, and show the no-network panel only
                        // when the list is empty.
                        showToast("网络异常");
                        if (changeList.size() == 0) {
                            xlvBalance.setVisibility(View.GONE);
                            vLine.setVisibility(View.GONE);
                            llNoChange.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.VISIBLE);
                        }
                        xlvBalance.stopRefresh();
                        xlvBalance.stopLoadMore();
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                });

    }

    class RefreshLoadListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            ChangeListActivity.this.loadChangeList(0, 0);
        }

        @Override
        public void onLoadMore() {
            // Uses the loaded item count as the offset, so after two full pages the next request
            // starts at 30.
            ChangeListActivity.this.loadChangeList(changeList.size(), 0);
        }
    }

}
