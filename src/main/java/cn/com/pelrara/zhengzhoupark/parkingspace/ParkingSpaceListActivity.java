/*
 * Shows a pageable list of rentable parking spaces for the park and rent type given by the
 * launching intent, fetched from the server in pages of ten. loadSpaces is the one fetch path:
 * offset 0 replaces the contents of spaceList, and any other offset appends to it. The adapter
 * shares that list, so notifyDataSetChanged redraws it. Adapter callbacks either ask for the
 * indoor map version, whose outcome comes back as a broadcast that leads to showSpaceOnMap, or
 * fetch park info and open the outdoor map. A receiver registered in onCreate and unregistered in
 * onDestroy reloads the list on status broadcasts.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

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

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkingSpaceListActivity extends BaseActivity implements View.OnClickListener, OnUserClickListener {
	/**
	 * Covers list queries and the indoor-map version request; for the latter it stays up until a
	 * map broadcast hides it.
	 */
	private CustomProgressDialog  loadingDialog;
	/**
	 * Park id from the "parkID" extra (0 if absent), sent with every list query.
	 */
	private int parkId;
	/**
	 * Non-cancelable dialog covering the park-info and space-point requests.
	 */
	private CustomProgressDialog  pendingDialog;
	private ParkingSpaceAdapter   adapter;
    private LinearLayout          noNetLayout;
    private XListView             listView;
	/**
	 * Serves as the default "rows" value and as the full-page test: a response with fewer rows
	 * than this turns off pull-to-load-more.
	 */
	private static final int      PAGE_SIZE     = 10;
	private static final int      MODE_REFRESH  = 1;
	private static final int      MODE_LOAD_MORE= 2;
	
	private static final int 	  MODE_PULL_UP	= 2;
	/**
	 * Set when the user asks for the indoor map and read later in showSpaceOnMap, after the
	 * download-success broadcast, so it must outlive the request.
	 */
	private RentableParkingSpace  selectedSpace;
	/**
	 * The adapter gets this same instance, so it must be changed in place with clear and addAll,
	 * never reassigned.
	 */
	private List<RentableParkingSpace> spaceList = new ArrayList<RentableParkingSpace>();
	private int rentType = 0;
	private static final String TAG = ParkingSpaceListActivity.class.getName();
	private BroadcastReceiver statusReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_space_list_activity);
		initViews();
		readIntentExtras();
		// Registered after initViews because the receiver uses loadingDialog; the first load
		// happens in onResume, not here.
		registerStatusReceiver();
	}

	private void initViews(){
		setTitleText("可租用车位列表");
		initBackButton();
		loadingDialog = new CustomProgressDialog(this);
		noNetLayout   = (LinearLayout)findViewById(R.id.ll_no_net);
		noNetLayout.setOnClickListener(this);
		listView      = (XListView)findViewById(R.id.xListView);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at offset 0, so the next successful result replaces
				// every row.
				loadSpaces(0,0);
			}

			@Override
			public void onLoadMore() {
				// The offset is the count already shown; with 20 rows loaded this asks for
				// rows=10, offset=20.
				loadSpaces(0,spaceList.size());
			}
		});
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		adapter = new ParkingSpaceAdapter(this, spaceList);
		listView.setAdapter(adapter);
		listView.setRefreshTime("从未");
		adapter.setOnUserClickListener(this);
		// The cast assumes the list's parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(layoutParams);
		listView.setDivider(null);
		listView.setDividerHeight(PelraraApplication.dpToPx(10));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with no RentableParkingSpace under this tag key do nothing when tapped.
				if(view.getTag(R.string.secondparm)!=null) {
					Intent intent = new Intent(ParkingSpaceListActivity.this, ParkingSpaceDetaiForZActivity.class);
					intent.putExtra("data", (RentableParkingSpace) view.getTag(R.string.secondparm));
					intent.putExtra("rentType", ((RentableParkingSpace) view.getTag(R.string.secondparm)).getRentType());
					startActivity(intent);
				}
			}
		});
		pendingDialog = new CustomProgressDialog(this);
		pendingDialog.setCancelable(false);
	}
	
	private void readIntentExtras(){
		parkId = getIntent().getIntExtra("parkID", 0);
		rentType = getIntent().getIntExtra("rentType", 0);
	}

	private void registerStatusReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
		// The twelve status actions all reload the first page. Map download success continues to
		// the space lookup, and map check failure reports the error.
		statusReceiver=new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent){
				Log.i(TAG, "onReceive" + intent.getAction());
				if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG") ||
						intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")){
					loadSpaces(0,0);
				}else	if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")){
					loadingDialog.hide();
					showSpaceOnMap();
				} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) {
					//判断是否是当前页面
					if(!PelraraApplication.isTopActivity(ParkingSpaceListActivity.this,ParkingSpaceListActivity.class.getName())){
						// Another screen may have started the map request, so the failure is only
						// reported while this activity is on top.
						return;
					}
					loadingDialog.hide();
					showToast("场内地图查询失败");
				}

			}
		};
		registerReceiver(statusReceiver, filter);
	}
	
	private void unregisterStatusReceiver() {
		// Paired with the registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(statusReceiver);
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before the activity goes away so their windows do not outlive
		// it.
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		if(pendingDialog!=null)
			pendingDialog.dismiss();
		unregisterStatusReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Each return to the screen, including the first launch, reloads the first page.
		loadSpaces(0, 0);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * pageSize 0 or less means PAGE_SIZE. The mode follows from the offset alone, and the
	 * callbacks use it to decide between replacing and appending.
	 */
	private void loadSpaces(int pageSize, final int offset){
		final int mode=offset==0?MODE_REFRESH:MODE_LOAD_MORE;
		Map<String, String> params=new HashMap<String, String>();
		params.put("parkID", Integer.toString(parkId));
		params.put("coordX",   Double.toString(UserConfig.getLongitude()));
		params.put("coordY",   Double.toString(UserConfig.getLatitude()));
		// For example, loadSpaces(0, 0) sends rows "10" and offset "0".
		params.put("rows",     pageSize<=0?Integer.toString(PAGE_SIZE):""+pageSize);
		params.put("offset",  Integer.toString(offset));
		params.put("rentType",	""+rentType);
		loadingDialog.show("查询中");
		NetUtil.sendGetRequest(this, ApiUrls.getRentParkingSpacesUrl(), params, new NetUtil.ResultCallback(){
			@Override
			public void onResult(ResultInfo result) {
				loadingDialog.hide();
				// The no-net view is hidden only on a successful response.
				if(result!=null&&result.isSuccess()){
					noNetLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if(result.getData().containsKey("rentableParkingSpaceList")){
						List<RentableParkingSpace> resultData=(List<RentableParkingSpace>)result.getData().get("rentableParkingSpaceList");
						// The list is cleared only after a successful refresh, so a failed refresh
						// keeps the old rows on screen.
						if(mode==MODE_REFRESH){
							spaceList.clear();
							Date date = new Date();
							listView.setRefreshTime(date);
						}
						if(resultData.size()>0){
							spaceList.addAll(resultData);
						}
						if(spaceList.size()>0){
							listView.setVisibility(View.VISIBLE);
							noNetLayout.setVisibility(View.GONE);
						}else{
							// An empty result hides both the list and the no-net view, so the
							// screen shows neither.
							listView.setVisibility(View.GONE);
							noNetLayout.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						// For example, 10 rows returned turns load-more on, while 7 means the last
						// page was reached.
						if(resultData.size()<PAGE_SIZE){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(true);
						}
					}else{
						// A success without the list key leaves the rows unchanged and stops
						// further paging.
						listView.setPullLoadEnable(false);
						listView.setPullRefreshEnable(true);
					}
				}else{
					// A failed response shows the no-net view only when there is nothing to show;
					// otherwise the rows stay and a toast explains the failure.
					if(spaceList.size() == 0){
						listView.setVisibility(View.GONE);
						noNetLayout.setVisibility(View.VISIBLE);
					} else{
						showToast("网络请求失败!");
					}
				}
				// Both indicators are stopped whichever gesture started the request.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}, new NetUtil.ErrorCallback(){
			@Override
			public void onError(String message){
				loadingDialog.hide();
				// A request error switches to the no-net view even if rows were already loaded.
				noNetLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				// The dialog can be hidden up to twice per request, by the result or error
				// callback and again here.
				loadingDialog.hide();
			}
		});
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		// Tapping the no-net view retries the first page.
		case R.id.ll_no_net:
			loadSpaces(0,0);
			break;
		}
	}

	@Override
	public void onUserClick(View clickView, int clickCode) {
		// Code 4 is for the indoor map of the tagged space, and code 5 opens the outdoor map.
		if(clickCode == 4){
			if(clickView.getTag()!=null){
				selectedSpace = ((RentableParkingSpace)clickView.getTag());
				// appState 第3位为1时才有场内地图
				boolean canShow = BitUtils.getBit(selectedSpace.getAppState(),3) == 1;

				if(canShow){
					int parkID = selectedSpace.getParkID();
					// 查询场内地图，结果通过广播返回
					FindCarHelper.setParkId(""+parkID);
					FindCarHelper.requestMapVersion(this,FindCarHelper.getParkId());
					// No hide follows here; the MAP_DOWNLOAD_SUCCESS or MAP_CHECK_FAIL broadcast
					// closes this dialog.
					loadingDialog.show("场内地图查询中");
				}else{
					showToast(getString(R.string.space_no_map));
				}

			}
		} else if(clickCode == 5){
			if(clickView.getTag()!=null){

				RentableParkingSpace space = ((RentableParkingSpace)clickView.getTag());
				int parkID = space.getParkID();
				openMapForSpace(parkID, space);
			}
		}
	}

	/**
	 * Looks up the park by id and, if found, opens MapActivity with that park, showType 1 and the
	 * chosen space.
	 */
	private void openMapForSpace(int parkID, final RentableParkingSpace space){
		Map<String, String> params = new HashMap<String, String>();
		params.put("parkID",Integer.toString(parkID));
		pendingDialog.show(getResources().getString(
				R.string.pd_query));
		NetUtil.sendGetRequest(this,ApiUrls.getParkInfoUrl(), params, new NetUtil.ResultCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResultInfo result) {
				pendingDialog.hide();
				// A successful response with an empty list opens nothing and shows no toast.
				if(result != null && result.isSuccess()&&result.getData()!=null &&result.getData().get("list")!=null){
					List<Park> records = (List<Park>)result.getData().get("list");
					if(!records.isEmpty()){
						// Only the first park record returned is used.
						Park park = records.get(0);
						Intent intentMap = new Intent(ParkingSpaceListActivity.this,MapActivity.class);
						// CLEAR_TOP removes any activities above an existing MapActivity in its
						// task, so that MapActivity gets the new extras.
						intentMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentMap.putExtra("park", park);
						intentMap.putExtra("showType", 1);
						intentMap.putExtra("parkingSpace", space);
						startActivity(intentMap);
					}
				}else{
					showToast("获取停车场信息失败");
				}
			}
		}, new NetUtil.ErrorCallback(){
			@Override
			public void onError(String message) {
				pendingDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				pendingDialog.hide();
			}
		});

	}

	/**
	 * Runs only if a space was chosen and this activity is on top, because the success broadcast
	 * can arrive while another screen is showing.
	 */
	private void showSpaceOnMap(){
		//判断是否是当前页面
		if(selectedSpace!=null && PelraraApplication.isTopActivity(ParkingSpaceListActivity.this,ParkingSpaceListActivity.class.getName())){
			Map<String,String> params=new HashMap<String,String>();
			params.put("parkID",""+selectedSpace.getParkID());
			params.put("parkingSpaceCode",selectedSpace.getParkingSpaceCode());
			// The plate is sent as an empty string, so the lookup is by park and space code.
			params.put("plate", "");
			pendingDialog.show("查询中");
			NetUtil.sendGetRequest(this, ApiUrls.getParkingSpacePointUrl(), params,
					new NetUtil.ResultCallback() {
						@Override
						public void onResult(ResultInfo result) {
							pendingDialog.hide();
							if (result != null && result.isSuccess()) {
								if(result.getData().containsKey("parkingSpacePoint")){
									ParkingSpacePoint pointResponse=(ParkingSpacePoint)result.getData().get("parkingSpacePoint");
									String featurePoint=pointResponse.getFeaturePoint();
									// The point string must split on "-" into exactly three parts,
									// otherwise the method returns silently. The second and third
									// parts are parsed as ints with 0 as fallback, so "a-12-34"
									// gives 12 and 34 as the first two Point arguments.
									String temp[]=featurePoint.split("-");
									if(temp==null||temp.length!=3){
										return;
									}
									Point point=new Point(ParseUtil.parseInt(temp[1], 0),ParseUtil.parseInt(temp[2], 0),pointResponse.getFloor(),pointResponse.getName());
									Intent intent=new Intent(ParkingSpaceListActivity.this,ParkMapActivity.class);
									// showType is a string here, while openMapForSpace passes an
									// int to MapActivity.
									intent.putExtra("showType", "7");
									intent.putExtra("startPoint", point);
									intent.putExtra("parkID", ""+selectedSpace.getParkID());
									startActivity(intent);
									
								}
								
							} else {
								// Shows the server message when one is present; otherwise a
								// generic text saying the space location lookup failed.
								showToast((result == null
										|| result.getMessage() == null || "".equalsIgnoreCase(result
										.getMessage())) ? "车位位置获取失败"
										: result.getMessage());
							}
						}
					}, new NetUtil.ErrorCallback() {
						@Override
						public void onError(String message) {
							// Errors only close the dialog, with no message to the user.
							pendingDialog.hide();
						}
					}, new RequestFinishListener() {
						@Override
						public void onFinish() {
							pendingDialog.hide();
						}
					});
		}
	}
	
	
	
	
}
