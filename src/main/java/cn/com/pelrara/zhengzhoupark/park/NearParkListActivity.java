/*
 * Shows the parks near the user in a pull-to-refresh list and returns the tapped one to the
 * calling screen through setResult. Each resume starts the list's refresh, and the
 * RefreshListener's refresh and load-more hooks both go to loadParks, which sends one GET request
 * with the user's position and paging values. Its callbacks share the parks list with the adapter:
 * a refresh clears and refills it, a later page appends to it, and the callbacks then pick which
 * of the list, the empty panel or the no-network panel is visible. A tap on the no-network panel
 * retries from the first page.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的选择停车场列表界面
 */
public class NearParkListActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = NearParkListActivity.class.getSimpleName();
    
    /**
     * Page size sent when rows is 0 or less, and the threshold deciding whether load-more stays
     * enabled.
     */
    public static final int PAGE_SIZE = 15;
    
    public static final int TYPE_REFRESH = 1;
    
    public static final int TYPE_LOAD_MORE = 2;
    
    private SelectParkAdapter adapter;
    
    @Bind(R.id.xListView)
    XListView xvParkFavorite;
    
    @Bind(R.id.btn_go_map)
    Button btnGoMap;
    
    // 无收藏记录
    @Bind(R.id.ll_no_favorite)
    LinearLayout llNoFavorite;
    
    // 网络不正常
    @Bind(R.id.ll_favorite_no_net)
    LinearLayout llFavoriteNoNet;
    
    @Bind(R.id.tv_no_park)
    TextView tv_no_park;
    
    @Bind(R.id.ll_page_loading)
    LinearLayout ll_page_loading;
    
    @Bind(R.id.iv_page_loading)
    ImageView iv_page_loading;
    
    @Bind(R.id.ll_content)
    LinearLayout ll_content;
    
    private CustomProgressDialog progressDialog;
    
    private List<Park> parks = new ArrayList<Park>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.park_favorite_a);
        ButterKnife.bind(this);
        initViews();
        getStatusBarHeight();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        xvParkFavorite.startRefresh();
        // 页面调用统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd(TAG); // 页面调用统计
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    private void getStatusBarHeight()
    {
    }
    
    private void initViews()
    {
        progressDialog = new CustomProgressDialog(this);
        btnGoMap.setOnClickListener(this);
        llFavoriteNoNet.setOnClickListener(this);
        // Load-more stays off until loadParks receives a full page.
        xvParkFavorite.setPullLoadEnable(false); // 使上拉加载失效
        // The adapter shares the same parks list that loadParks clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new SelectParkAdapter(this, parks);
        xvParkFavorite.setAdapter(adapter);
        xvParkFavorite.setXListViewListener(new RefreshListener());
        xvParkFavorite.setRefreshTime("从未");
        xvParkFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 当点击对象是子项目时
                if (view.getTag(R.string.secondparm) != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra("park", (Park)view.getTag(R.string.secondparm));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        setTitleText("选择停车场");
        initBackButton();
        // The dialog shown here is hidden by whichever request callback runs.
        progressDialog.show(this.getResources().getString(R.string.xlistview_header_hint_loading));
		// 加载进度条
		ll_page_loading.setVisibility(View.GONE);
		btnGoMap.setVisibility(View.GONE);
		tv_no_park.setText("您附近没有停车场哦");
    }
    
    class RefreshListener implements XListView.XListViewListener
    {
        
        /**
         * 当手指手动下拉时，调用该方法
         */
        @Override
        public void onRefresh()
        {
            // Offset 0 marks the request as a refresh, and rows 0 selects PAGE_SIZE.
            loadParks(0, 0);
        }
        
        /**
         * 当ListView 的上拉加载更多时调用该方法
         */
        @Override
        public void onLoadMore()
        {
            // The next page starts after the rows already held, e.g. 15 loaded parks give offset
            // 15.
            loadParks(parks.size(), 0);
        }
    }
    
    /**
     * 载入数据
     * 
     * @param offset
     *            分页Offset
     * @param rows
     *            分页大小
     */
    private void loadParks(int offset, int rows)
    {
		// Any non-zero offset is treated as a page to append rather than a replacement.
		final int requestType = offset == 0 ? TYPE_REFRESH : TYPE_LOAD_MORE;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("offset", Integer.toString(offset));
		// userX carries the longitude and userY the latitude, the same UserConfig position the
		// rows use for distances.
		params.put("userX", UserConfig.getLongitude() + "");
		params.put("userY", UserConfig.getLatitude() + "");
		params.put("distance", 10000 + "");
		params.put("useType", 1 + "");
		// A non-positive rows sends PAGE_SIZE, e.g. 0 becomes "15"; a positive value is sent as
		// given.
		params.put("rows", (rows <= 0 ? Integer.toString(PAGE_SIZE) : rows) + "");
		
		NetUtil.sendGetRequest(this, ApiUrls.getSearchNearParksAltUrl(), params, new NetUtil.ResultCallback() {
			
			@Override
			public void onResult(ResultInfo lastResult) {
				ll_content.setVisibility(View.VISIBLE);
				ll_page_loading.setVisibility(View.GONE);
				DialogHelper.dismissDialog();
				progressDialog.hide();
				// Only a non-null, successful result is used; a success without a "list" key
				// disables load-more and leaves the current rows unchanged.
				if (lastResult != null && lastResult.isSuccess()) {
					if (lastResult.getData().containsKey("list")) {
						// The value under "list" is cast to a list of Park without a check.
						List<Park> listData = (List<Park>) lastResult.getData().get("list");
						// A refresh empties the list before adding, so the first page replaces old
						// rows, while load-more appends.
						if(requestType == TYPE_REFRESH){
							parks.clear();
							Date nowTime = new Date();
							xvParkFavorite.setRefreshTime(nowTime);
						}
						parks.addAll(listData);
						// An empty result after a refresh swaps the list for the no-parks panel.
						if (parks.size() > 0) {
							xvParkFavorite.setVisibility(View.VISIBLE);
							llNoFavorite.setVisibility(View.GONE);
							llFavoriteNoNet.setVisibility(View.GONE);
						} else {
							xvParkFavorite.setVisibility(View.GONE);
							llNoFavorite.setVisibility(View.VISIBLE);
							llFavoriteNoNet.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						// A short page means no more data: 7 of 15 disables pull-up, while exactly
						// 15 enables it, so a last page of exactly 15 is followed by one more
						// request that returns fewer.
						if (listData.size() < PAGE_SIZE) {
							xvParkFavorite.setPullLoadEnable(false);
						} else {
							xvParkFavorite.setPullLoadEnable(true);
						}
					} else {
						xvParkFavorite.setPullLoadEnable(false);
					}
				} else {
					// 网络请求失败
					if (parks.size() == 0) {
						xvParkFavorite.setVisibility(View.GONE);
						llNoFavorite.setVisibility(View.GONE);
						llFavoriteNoNet.setVisibility(View.VISIBLE);
					} else {
		            	showToast("网络请求失败!");
					}
				}
				// Both indicators stop on every outcome, as the same callback serves refresh and
				// load-more.
				xvParkFavorite.stopRefresh();
				xvParkFavorite.stopLoadMore();
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorMsg) {
				// An error gets the same handling as an unsuccessful result.
				ll_content.setVisibility(View.VISIBLE);
				ll_page_loading.setVisibility(View.GONE);
				DialogHelper.dismissDialog();
				progressDialog.hide();
				// 网络请求失败
				if (parks.size() == 0) {
					xvParkFavorite.setVisibility(View.GONE);
					llNoFavorite.setVisibility(View.GONE);
					llFavoriteNoNet.setVisibility(View.VISIBLE);
				} else {
					showToast("网络请求失败!");
				}
				xvParkFavorite.stopRefresh();
				xvParkFavorite.stopLoadMore();
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				// Only the loading indicators are reset here; the list and panels are left to the
				// result and error callbacks.
				ll_content.setVisibility(View.VISIBLE);
				ll_page_loading.setVisibility(View.GONE);
				DialogHelper.dismissDialog();
				progressDialog.hide();
			}
		});
		
	}
    
    @Override
    protected void onDestroy()
    {
        // Dismissing and clearing the dialog releases it together with the activity.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        DialogHelper.dismissDialog();
        super.onDestroy();
    }
    
    @Override
    public void goBack(View v)
    {
        finish();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 重新加载列表数据
            case R.id.ll_favorite_no_net:
                // Retrying always reloads the first page at the default page size.
                loadParks(0, 0);
                break;
            default:
                break;
        }
    }
}
