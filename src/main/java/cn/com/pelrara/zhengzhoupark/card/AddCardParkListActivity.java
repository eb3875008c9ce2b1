/*
 * Shows a searchable, paged list of parks that support member cards, and tapping a row opens
 * AddMyCardActivity with that Park. Every load goes through querySupportCardParkList, which is
 * called from onCreate, from each search-text change, from a tap on the no-network panel and from
 * the pull listener. An offset of 0 means a refresh that replaces the list, and any other offset
 * appends a page. parkList and searchKeyword are shared between the callbacks, and parkList is the
 * same list the adapter displays.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCardParkListActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = AddCardParkListActivity.class.getSimpleName();
	/**
	 * Serves both as the default page size sent to the server and as the threshold for a full
	 * page, which decides whether pulling stays enabled.
	 */
	public static final int ROWS_PER_PAGE = 15; //停车场列表每页显示的停车场数目
	public static final int REQUEST_REFRESH = 1; //停车场列表刷新
	public static final int REQUEST_LOAD_MORE = 2; //停车场列表加载更多
	@Bind(R.id.et_search_keyword)
	EditText etSearchKeyword;
	@Bind(R.id.iv_clear_search_keyword)
	ImageView ivClearSearchKeyword;
	@Bind(R.id.xlv_park)
	 XListView xlvPark;
	@Bind(R.id.ll_park_info)
	LinearLayout llParkInfo; //停车场列表显示区域
	@Bind(R.id.ll_no_park)
	LinearLayout llNoPark; //暂无停车场提示信息显示区域
	@Bind(R.id.ll_card_no_net)
	LinearLayout llCardNoNet; //网络问题提示信息显示区域

	/**
	 * The adapter keeps this exact list, so the code changes it in place and then calls
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Park> parkList = new ArrayList<Park>(); //停车场列表List
	private SupportCardParkAdapter parkAdapter; //停车场列表Adapter
	/**
	 * Refresh and load-more reuse this value, so paging keeps the current filter.
	 */
	private String searchKeyword = ""; //搜索关键字
	private BroadcastReceiver queryReceiver=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_card_park_list);
		ButterKnife.bind(this);
		// initViews must run before the first load, because the result callback uses parkAdapter
		// and the panels that initViews sets up.
		initViews();
		loadParkList();
		registerQueryReceiver();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 加载停车场列表信息
	 */
	private void loadParkList(){
		querySupportCardParkList(searchKeyword, 0, 0);
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		setTitleText(getResources().getString(R.string.title_AddCardPark));
		initBackButton();
		
		etSearchKeyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every text change starts a fresh query from offset 0. Clearing the text resets the
			// keyword, hides the clear icon and loads the unfiltered list.
			if(s!=null && s.length()>0) {
				searchKeyword = s.toString();
				ivClearSearchKeyword.setVisibility(View.VISIBLE);
				querySupportCardParkList(searchKeyword, 0, 0);
			} else {
				searchKeyword = "";
				ivClearSearchKeyword.setVisibility(View.GONE);
				querySupportCardParkList("", 0, 0);
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		ivClearSearchKeyword.setOnClickListener(this);
		llCardNoNet.setOnClickListener(this);
		
		parkAdapter = new SupportCardParkAdapter(this, parkList);
		xlvPark.setAdapter(parkAdapter);
		xlvPark.setRefreshTime("从未");
		// Both pull directions start disabled and are only switched on once a full page arrives or
		// a request fails.
		xlvPark.setPullRefreshEnable(false);
		xlvPark.setPullLoadEnable(false);
		xlvPark.setXListViewListener(new PullRefreshListener());
		xlvPark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a row whose view carries a Park under this tag key opens the next screen;
				// other rows do nothing.
				Object obj = view.getTag(R.string.secondparm);
				if(obj != null) {
					Park park = (Park) obj;
					Intent intent = new Intent(AddCardParkListActivity.this, AddMyCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("park", park);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerQueryReceiver() {
		IntentFilter iFilter=new IntentFilter();
		queryReceiver =new  BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent arg1) {
			}
		};
		this.registerReceiver(queryReceiver, iFilter);
		
	}
	/**
	 * 注销广播接收器
	 */
	private void unregisterQueryReceiver(){
		this.unregisterReceiver(queryReceiver);
	}
	
	@Override
	protected void onDestroy() {
		unregisterQueryReceiver();
		super.onDestroy();
	}

	@Override
	public void goBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_search_keyword: //清除搜索关键字输入
			searchKeyword = "";
			// setText fires onTextChanged with empty text, which hides the clear icon and reloads
			// the unfiltered list, so no extra query is needed here.
			etSearchKeyword.setText(searchKeyword);
			break;
		case R.id.ll_card_no_net: //点击加载停车场列表信息
			querySupportCardParkList(searchKeyword, 0, 0);
			break;
		}
	}

	/**
	 * 加载停车场列表信息
	 * @param searchText 用于搜索
	 * @param offset 记录起始偏移量
	 * @param rows 记录返回条数
	 */
	public void querySupportCardParkList(String searchText,int offset,int rows) {
		// If the stored latitude or longitude is not positive, the method returns without a
		// request and without touching any panel or pull indicator.
		if(UserConfig.getLatitude()<=0||UserConfig.getLongitude()<=0){
			return;
		}
		if(searchText==null)searchText="";

		final int type = offset==0? REQUEST_REFRESH : REQUEST_LOAD_MORE;
		Map<String,String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("coordinateX", Double.toString(UserConfig.getLongitude()));
		params.put("coordinateY", Double.toString(UserConfig.getLatitude()));
		params.put("searchText", searchText);
		params.put("offset",Integer.toString(offset));
		// A rows value of 0 or less sends "15"; for example, rows 20 sends "20".
		params.put("rows", rows<=0? Integer.toString(ROWS_PER_PAGE) : ""+rows);

		NetUtil.ResultCallback successCallback = new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				if (resultInfo != null && resultInfo.isSuccess()) {
					List<Park> tempParkList = (List<Park>) resultInfo.getData().get("parkList");
					// The list is cleared only when the result succeeds, so a failed refresh keeps
					// the rows already shown.
					if(type==REQUEST_REFRESH){
						Log.i(TAG, "cn.com.pelrara.mobilepark.BROADCAST_QUERY_SUPPORT_CARD_PARK");
						parkList.clear();
					}

					if(tempParkList == null){
						tempParkList = new ArrayList<>();
					}
					if(tempParkList.size()>0){
						parkList.addAll(tempParkList);
					}
					// For example, a page of 15 turns on both load-more and refresh, while a page
					// of 7 turns both off, assuming there is nothing more to fetch.
					if(tempParkList.size()<ROWS_PER_PAGE)
					{
						xlvPark.setPullLoadEnable(false);
						xlvPark.setPullRefreshEnable(false);
					}else
					{
						xlvPark.setPullLoadEnable(true);
						xlvPark.setPullRefreshEnable(true);
					}

					if (parkList.size() > 0) {
						llParkInfo.setVisibility(View.VISIBLE);
						llNoPark.setVisibility(View.GONE);
						llCardNoNet.setVisibility(View.GONE);
					} else {
						llParkInfo.setVisibility(View.GONE);
						llNoPark.setVisibility(View.VISIBLE);
						llCardNoNet.setVisibility(View.GONE);
					}
					parkAdapter.notifyDataSetChanged();
				} else {
					// On an unsuccessful result, both pulls are enabled so the user can retry. The
					// no-network panel appears only when nothing is listed; otherwise existing
					// rows stay and a toast is shown.
					xlvPark.setPullLoadEnable(true);
					xlvPark.setPullRefreshEnable(true);
					if (parkList.size() <= 0) {
						llParkInfo.setVisibility(View.GONE);
						llNoPark.setVisibility(View.GONE);
						llCardNoNet.setVisibility(View.VISIBLE);
					} else {
						showToast("网络请求失败!");
					}
				}
				// Both indicators are stopped whatever the outcome, because the list view cannot
				// tell which pull started the request.
				xlvPark.stopRefresh();
				xlvPark.stopLoadMore();
			}
		};

		NetUtil.ErrorCallback errorCallback = new NetUtil.ErrorCallback(){
			@Override
			public void onError(String msg) {
						showToast("网络异常");
						xlvPark.stopRefresh();
						xlvPark.stopLoadMore();
					}
		};

		NetUtil.sendGetRequest(this,
				ApiUrls.getMemberCardParkListUrl(),
				params,
				successCallback,
				errorCallback,
				new RequestFinishListener() {
					@Override
					public void onFinish() {}
				});
	}


	class PullRefreshListener implements XListView.XListViewListener
	{

		@Override
		public void onRefresh() {
			
			querySupportCardParkList(searchKeyword,0,0);
			
		}

		@Override
		public void onLoadMore() {
			
			// The next offset is the number of rows already held. For example, after two full
			// pages of 15, the offset is 30, which takes the load-more path because it is not 0.
			querySupportCardParkList(searchKeyword,parkList.size(),0);
			
		}

	}
}
