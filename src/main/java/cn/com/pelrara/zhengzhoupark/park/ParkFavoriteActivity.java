/*
 * Shows the current user's parks from the server in a paged pull-to-refresh list, and within each
 * page puts parks whose IDs come from stored messages ahead of the rest. onCreate binds the views
 * and sets up the list and dialogs. It also reads those IDs from preferences once and registers a
 * receiver that reloads the list when a broadcast reports a successful update. Refresh, load-more,
 * the retry panel and the receiver all go through loadParks, which fills the list shared with the
 * adapter and switches between the list, empty and no-network panels. Tapping a row fetches that
 * park's details and opens the detail screen.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.util.view.DialogHelper;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemIndex;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ParkFavoriteActivity extends BaseActivity  implements View.OnClickListener {
	
	/**
	 * Sent as rows when a caller passes 0 or less, and used as the size a page must reach before
	 * load-more is enabled.
	 */
	public static final int PAGE_SIZE = 15;
	/**
	 * loadParks treats offset 0 as REFRESH_TYPE, which replaces the list, and any other offset as
	 * LOAD_MORE_TYPE, which appends to it.
	 */
	public static final int REFRESH_TYPE = 1; 
	public static final int LOAD_MORE_TYPE = 2; 
	public static final int FIRST_PAGE = 1; 
	
	private static final	String KEY_PARK_ID="HASHMAP_KEY_PARKID";
	private static final String LOG_TAG = ParkFavoriteActivity.class.getSimpleName(); 
	
    /**
     * Filled by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @Bind(R.id.btn_go_map) Button btnGoMap;
    @Bind(R.id.ll_no_favorite) LinearLayout llNoFavorite;
    @Bind(R.id.ll_favorite_no_net) LinearLayout llFavoriteNoNet;
    @Bind(R.id.xListView) XListView xvParkFavorite;
    @Bind(R.id.ll_page_loading) LinearLayout ll_page_loading;
    @Bind(R.id.iv_page_loading) ImageView iv_page_loading; 
    @Bind(R.id.ll_content) LinearLayout ll_content; 

	
	/**
	 * Shown while a park's details are fetched after a row tap.
	 */
	private CustomProgressDialog queryDialog;
	/**
	 * Shown at the end of initView and hidden by every loadParks callback.
	 */
	private CustomProgressDialog loadingDialog;
	
	/**
	 * The adapter holds this same list, so it is only changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<Park> parks = new ArrayList<Park>(); 
	// 收藏的车场
	private List<Park> favoriteParks = new ArrayList<Park>(); 
	// 其它车场
	private List<Park> otherParks = new ArrayList<Park>(); 
	
	private NewParkAdapter adapter;   
	
	/**
	 * Read once in onCreate; loadParks uses these IDs to move matching parks to the front of each
	 * page.
	 */
	private HashSet<Integer> favoriteParkIds = new HashSet<Integer>();
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it also reacts while the screen is
	 * paused.
	 */
	private BroadcastReceiver updateReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.park_favorite_a);
	
		// Must come before initView, which uses the bound fields right away.
		ButterKnife.bind(this);
        // 初始化主界面UI
        initView();	
        
        // Fills favoriteParkIds in onCreate, before onResume starts the first load.
        loadFavoriteParkIds();
        
        registerUpdateReceiver();
        
         //统计应用启动数据
       PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the list view's refresh on every resume, not only the first one.
		xvParkFavorite.startRefresh(); 
		MobclickAgent.onPageStart(LOG_TAG);
	    MobclickAgent.onResume(this);          
	} 
	
	@Override
	protected void onPause() {
	    MobclickAgent.onPageEnd(LOG_TAG);
	    MobclickAgent.onPause(this);
	    super.onPause();
	} 

	/**
	 * Reads a count and that many indexed service items from preferences, keeps those whose latest
	 * message has type 2, and orders them newest first. It then adds each message's extend value 1
	 * to favoriteParkIds. A missing count gives 0, and then no IDs are added.
	 */
	private void loadFavoriteParkIds() {
		List<ServiceItemIndex> serviceItemIndexs = null;
		
		int giftCouponNum = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SERVICE_INFO_INDEX", 
				"KEY_SERVICE_INFO_INDEX_NUM", "0"),0);
		
		serviceItemIndexs = new ArrayList<ServiceItemIndex>();
		
		try {
			// An exception anywhere in this loop ends it; the items collected before it are kept.
			for (int i=0; i<giftCouponNum; i++){
				ServiceItemIndex serviceItemIndex = PrefsHelper.getServiceItemIndex(
						"SP_SERVICE_INFO_INDEX", 
						"KEY_SERVICE_INFO_INDEX_CONTENT_"+i);
				
				// Items that are missing, have no latest message, or have a message type other
				// than 2 are left out.
				if ((null != serviceItemIndex) && 
				      (null != serviceItemIndex.getLatestMsg()) &&
				      (2 == serviceItemIndex.getLatestMsg().getMsgType())){
						serviceItemIndexs.add(serviceItemIndex);
				}
			}
	
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		
		if (null != serviceItemIndexs && serviceItemIndexs.size() > 1)
			Collections.sort(serviceItemIndexs, new MsgTimeComparator());
		
		if (null != serviceItemIndexs)
		{
			for (int i = 0; i < serviceItemIndexs.size(); i++)
			{
				ServiceItemIndex tm = serviceItemIndexs.get(i);
				
				// Extend value 1 of each kept message is taken as a park ID. An empty, null or
				// non-numeric value is skipped.
				try {
					favoriteParkIds.add(Integer.valueOf(tm.getLatestMsg().getExtendValue1()));
				} catch (NumberFormatException e) {
					Log.w(LOG_TAG, "skip non-numeric park id");
				}
			}
		}
		
	}
	 
	/**
	 * Orders service items by the time of their latest message, newest first. With times 100 and
	 * 200, compare(item100, item200) returns Long.compare(200, 100) = 1, so the item at 200 comes
	 * first. If either side lacks a message or a time, the pair counts as equal.
	 */
	public class MsgTimeComparator implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {

			ServiceItemIndex tm1 = (ServiceItemIndex) obj1;
			ServiceItemIndex tm2 = (ServiceItemIndex) obj2;

			if (null == tm1 || null == tm1.getLatestMsg()
					|| null == tm1.getLatestMsg().getMsgTime()
					|| null == tm2 || null == tm2.getLatestMsg()
					|| null == tm2.getLatestMsg().getMsgTime())
				return 0;

			// 按消息时间倒序
			return Long.compare(tm2.getLatestMsg().getMsgTime().getTime(), tm1
					.getLatestMsg().getMsgTime().getTime());
		}
	}


	/**
	 * 初始化主界面UI
	 */
	private void initView() { 
		loadingDialog = new CustomProgressDialog(this);
		queryDialog = new CustomProgressDialog(this);
		// The user cannot dismiss queryDialog, so it stays on screen until a detail request
		// callback hides it.
		queryDialog.setCancelable(false); 
		
        btnGoMap.setOnClickListener(this);
        llFavoriteNoNet.setOnClickListener(this); 
 
        // Load-more stays off until a response returns a full page.
        xvParkFavorite.setPullLoadEnable(false);
        adapter = new NewParkAdapter(this, parks);
        xvParkFavorite.setAdapter(adapter);
        xvParkFavorite.setXListViewListener(new PullRefreshListener());
        xvParkFavorite.setRefreshTime("从未");
        // Each row's tag under R.string.secondparm holds its Park. Data type 0 opens the details
        // by park ID and type 1 by UID; any other type, or a missing tag, does nothing.
        xvParkFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 if(view.getTag(R.string.secondparm)!=null){
            		 if (((Park)view.getTag(R.string.secondparm)).getDataType() == 0) {
            			openParkDetailByParkId(((Park) view.getTag(R.string.secondparm)).getParkID());
            		 } else if (((Park)view.getTag(R.string.secondparm)).getDataType() == 1) {
      					openParkDetailByUid(((Park) view.getTag(R.string.secondparm)).getUid());
 					}
            	 } 

            }
        });
        setTitleText("常用车场");
        initBackButton();
        
		// Whichever loadParks callback runs hides this dialog again; the separate full-page
		// loading layout is hidden at once.
		loadingDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
		ll_page_loading.setVisibility(View.GONE);	
	} 
	
 
	/**
	 * Requests one page of the user's parks starting at offset and applies it to parks. Offset 0
	 * is a refresh that clears the list on success; any other offset appends, so a load-more after
	 * 15 parks sends offset 15 and adds the next page after them. A page_size of 0 or less sends
	 * PAGE_SIZE, and every caller here passes 0.
	 */
	private void loadParks(int offset, int page_size) {
		final int requestType = ((offset == 0) ? REFRESH_TYPE : LOAD_MORE_TYPE);  
		 
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("offset", Integer.toString(offset)); 
		// The conditional yields either the default string or the int; concatenating with an empty
		// string turns both into text, so a page_size of 20 sends "20".
		params.put("rows", (((page_size <= 0) ? Integer.toString(PAGE_SIZE) : page_size) + "" )); 
		
        NetUtil.sendGetRequest(this,  ApiUrls.getFavoriteParksUrl(), 
				params, 
				new NetUtil.ResultCallback(){

					@Override
					public void onResult(ResultInfo resultInfo) {
						// Every callback first clears the loading layout and both dialogs,
						// whatever the outcome.
						ll_content.setVisibility(View.VISIBLE);
						ll_page_loading.setVisibility(View.GONE);
			    		DialogHelper.dismissDialog(); 
						loadingDialog.hide();
						if (resultInfo != null && resultInfo.isSuccess()) {
							// A successful response without a list leaves parks and the visible
							// panels unchanged and only turns load-more off.
							if (resultInfo.getData().containsKey("list")) {
								List<Park> list = (List<Park>) resultInfo.getData().get("list");                    									
						
								if (requestType == REFRESH_TYPE){ 
									parks.clear();
									// 设置刷新时间
									Date you = new Date();
									xvParkFavorite.setRefreshTime(you);  
								}
								
								// The split is made per response, so after a load-more the new
								// page's favorites follow the earlier page's other parks;
								// favorites lead only within each page.
								favoriteParks.clear();
								otherParks.clear();
								// 收藏的车场排在前面，其它车场排在后面
								if (list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										if (favoriteParkIds.contains(list.get(i).getParkID())) {
											favoriteParks.add(list.get(i));
										} else {
											otherParks.add(list.get(i));
										}
									}
									parks.addAll(favoriteParks); 
									parks.addAll(otherParks);
									 
								}
								// Emptiness is judged on the whole accumulated list, so an empty
								// later page keeps the earlier rows on screen.
								if (parks.size() > 0) {
									xvParkFavorite.setVisibility(View.VISIBLE);
									llNoFavorite.setVisibility(View.GONE);
									llFavoriteNoNet.setVisibility(View.GONE);									
								} else  { // 没有收藏记录
									xvParkFavorite.setVisibility(View.GONE);
									llNoFavorite.setVisibility(View.VISIBLE);
									llFavoriteNoNet.setVisibility(View.GONE);									
								}  
								// Redraws the rows from the updated list. Load-more is then
								// enabled only after a full page: a page of 15 turns it on, and a
								// following page of 7 turns it off.
								adapter.notifyDataSetChanged();
								
								// 如果获取收藏停车场数量小于分页大小，说明此类型的数据已经全部获取到，就不需要再加载更多了 
					    		if (list.size() < PAGE_SIZE) {
					    			//禁用加载更多
					    			xvParkFavorite.setPullLoadEnable(false);
					    		} else { 
					    			// 如果list大小等于分页大小，说明可能还存在符合条件的数据，所以加载更多可用
					    			xvParkFavorite.setPullLoadEnable(true);
					    		} 
							} else { 								
								// 禁用加载更多
					    		xvParkFavorite.setPullLoadEnable(false);
							}
						} else { 
							// On a null or failed result, the no-network panel replaces the list
							// only when nothing is shown yet; otherwise the rows stay and a toast
							// appears.
							if (parks.size() == 0) {
								xvParkFavorite.setVisibility(View.GONE);
								llNoFavorite.setVisibility(View.GONE);
								llFavoriteNoNet.setVisibility(View.VISIBLE);
							} else { 
								 // 如果已经有数据显示，就提示信息，不隐藏布局
								 showToast("网络请求失败!");
							} 
						} 
						// Ends both the pull-refresh and the load-more indicator, whichever one
						// started the request.
						xvParkFavorite.stopRefresh();
			    		xvParkFavorite.stopLoadMore(); 
					}
				}, new NetUtil.ErrorCallback() {

					@Override
					public void onError(String errorMsg) {
						ll_content.setVisibility(View.VISIBLE);
						ll_page_loading.setVisibility(View.GONE);
						DialogHelper.dismissDialog(); 
						loadingDialog.hide();						
						xvParkFavorite.stopRefresh();
			    		xvParkFavorite.stopLoadMore();
			    		
			    		// An error callback always hides the list, even when rows were loaded
			    		// before.
			    		xvParkFavorite.setVisibility(View.GONE);
						llNoFavorite.setVisibility(View.GONE);
						llFavoriteNoNet.setVisibility(View.VISIBLE);
						showToast("网络异常");
						 
					}
	            },new RequestFinishListener(){

					@Override
					public void onFinish() {
						// onFinish clears the indicators and shows the no-network panel in place
						// of the list and the empty view.
						ll_content.setVisibility(View.VISIBLE);
						ll_page_loading.setVisibility(View.GONE);
						DialogHelper.dismissDialog(); 
						loadingDialog.hide();						
						xvParkFavorite.stopRefresh();
						xvParkFavorite.stopLoadMore();
						
						xvParkFavorite.setVisibility(View.GONE);
						llNoFavorite.setVisibility(View.GONE);
						llFavoriteNoNet.setVisibility(View.VISIBLE); 
					}
	            	
	            }
				);
    }
	
	/**
	 * Listens for the update-favorite broadcast, whose "result" extra is a serialized ResultInfo.
	 * A successful result reloads from the first page; anything else, including a missing extra,
	 * shows a failure toast.
	 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK");

		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(LOG_TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK")) {
					ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");

					if (null != result && result.isSuccess())
					{ 
						// 加载停车场信息
						loadParks(0, 0);
					}
					else
					{
						showToast("取消收藏失败");
					}
				}
			}
		};

		registerReceiver(updateReceiver, filter);
	}
	
	/**
	 * Must pair with the registration in onCreate; unregistering a receiver that was never
	 * registered throws.
	 */
	private void unregisterUpdateReceiver() {
		unregisterReceiver(updateReceiver);
	}

    @Override
    protected void onDestroy() {
    	// The dialogs are dismissed before the activity goes away.
    	if (queryDialog != null) {
    		queryDialog.dismiss();
    	}
    	if (loadingDialog != null) {
    		loadingDialog.dismiss();
			loadingDialog = null;
		}    	 
    	DialogHelper.dismissDialog();
    	
    	unregisterUpdateReceiver();
    	
        super.onDestroy();
    }
	
	@Override
	public void goBack(View view){
		finish();
	}
	
	/**
	 * Fetches one park by ID and opens ParkDetailInforActivity with the first park in the returned
	 * list. An empty list opens nothing and shows no toast, while a null, failed or list-less
	 * result shows the failure toast. Every callback hides queryDialog, which this method shows.
	 */
	private void openParkDetailByParkId(int parkId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("parkID", Integer.toString(parkId));

		 queryDialog.show(getResources().getString(R.string.pd_query));

		NetUtil.sendGetRequest(this,  ApiUrls.getParkInfoUrl(), 
				params, 
				new NetUtil.ResultCallback(){

					@Override
					public void onResult(ResultInfo resultInfo) { 
						queryDialog.hide();
						if (resultInfo != null && resultInfo.isSuccess()
								&& null != resultInfo.getData() && resultInfo.getData().get("list") != null) {
							List<Park> list = (List<Park>) resultInfo.getData().get("list");

							if (list.isEmpty()==false) {
								Park park = list.get(0);

								Intent intent = new Intent(ParkFavoriteActivity.this, ParkDetailInforActivity.class);
								intent.putExtra("park", park);
								startActivity(intent);
							}
						}
						else
						{
							showToast("获取停车场详情失败");
						}
					}
				}, new NetUtil.ErrorCallback() {

					@Override
					public void onError(String errorMsg) {
						queryDialog.hide();
						showToast("网络异常");
					}
	        	
	            },new RequestFinishListener(){

					@Override
					public void onFinish() {
						queryDialog.hide();
					}
	            	
	            }
				);
    
	}
	
	/**
	 * Same request and handling as openParkDetailByParkId, except the park is looked up by its UID
	 * under the "UID" parameter.
	 */
	private void openParkDetailByUid(String uid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("UID", uid);

		 queryDialog.show(getResources().getString(R.string.pd_query));

		NetUtil.sendGetRequest(this,  ApiUrls.getParkInfoUrl(), 
				params, 
				new NetUtil.ResultCallback(){

					@Override
					public void onResult(ResultInfo resultInfo) { 
						queryDialog.hide();
						if (resultInfo != null && resultInfo.isSuccess()
								&& null != resultInfo.getData() && resultInfo.getData().get("list") != null) {
							List<Park> list = (List<Park>) resultInfo.getData().get("list");

							if (list.isEmpty()==false) {
								Park park = list.get(0);

								Intent intent = new Intent(ParkFavoriteActivity.this, ParkDetailInforActivity.class);
								intent.putExtra("park", park);
								startActivity(intent);
							}
						}
						else
						{
							showToast("获取停车场详情失败");
						}
					}
				}, new NetUtil.ErrorCallback() {

					@Override
					public void onError(String errorMsg) {
						queryDialog.hide();
						showToast("网络异常");
					}
	        	
	            },new RequestFinishListener(){

					@Override
					public void onFinish() {
						queryDialog.hide();
					}
	            	
	            }
				);
    
	}
	
	/**
	 * Connects the list's gestures to loadParks: pulling down reloads from offset 0, and pulling
	 * up asks for the rows after the ones already held.
	 */
	class PullRefreshListener implements XListView.XListViewListener {
		 
		@Override
		public void onRefresh() { 
			loadParks(0, 0);
	     	 
	    } 

	    @Override
	    public void onLoadMore() { 
	    	// When parks is empty the offset is 0, so loadParks treats this as a refresh.
	    	loadParks(parks.size(), 0);

	    }
	} 


	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	        // Opens the map and finishes this activity, so going back from the map does not return
	        // here.
	        case R.id.btn_go_map:
	        	Intent mapIntent = new Intent(this, MapActivity.class);
				startActivity(mapIntent);
				finish();
	            break;
	        // The no-network panel works as a retry button that reloads from the first page.
	        case R.id.ll_favorite_no_net:
				loadParks(0, 0); 
	        	break;
	        default:
	            break;
	    } 
	}
}
