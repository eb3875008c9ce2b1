/*
 * Lists the user's bound plates for one park in a pull-to-refresh list and lets the user change or
 * delete a plate, or add a new one. Each resume starts a refresh, which calls loadPlates; its
 * callback refills the shared cars list, counts plates and chooses which of the list, empty and
 * no-network views shows. It also uses the add limit to decide whether the add button shows. Row
 * taps and the adapter's icons set selectedCar and actionType, then checkPlateStatus asks the
 * server about the car and opens the change screen or confirms deletion.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.OnViewClickListener;
import android.app.Dialog;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppPlateAddLimit;
import cn.com.pelrara.zhengzhoupark.bo.AppRecord;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ParkPlateListActivity extends BaseActivity implements View.OnClickListener, OnViewClickListener {
	private XListView listView;
	private ParkPlateAdapter adapter;
	@Bind(R.id.ll_no_net) LinearLayout ll_no_net;
	@Bind(R.id.ll_no_plate) LinearLayout ll_no_plate;
	/**
	 * Message code that the handler answers with a success toast and a list refresh.
	 */
	private final static int MSG_DELETE_SUCCESS = 1;
	/**
	 * actionType value for delete; ACTION_DELETE - 1, which is 1, marks the change-plate action
	 * wherever it appears.
	 */
	private final static int ACTION_DELETE = 2;
	/**
	 * Row count sent when loadPlates gets a count of zero or less, as every refresh and load-more
	 * call passes 0.
	 */
	private final static int DEFAULT_PAGE_SIZE = 15;
	private final static String TAG = ParkPlateListActivity.class.getSimpleName();
	private CustomProgressDialog loadingDialog;
	private RelativeLayout noticeLayout;
	private TextView maxAddNumText;
	
	private CustomProgressDialog deleteDialog;
	private BroadcastReceiver plateReceiver = null;
	
	/**
	 * The adapter receives this same instance, and loadPlates changes it in place before notifying
	 * the adapter.
	 */
	private List<AppCar> cars = new ArrayList<AppCar>();
	private AppCar selectedCar = null;
	private int parkId = 0;
	private String parkName = "";
	private Dialog confirmDialog = null;
	/**
	 * Last parsed count of unused spaces; it keeps its earlier value when a response lacks
	 * parkSpaceNoUsed or the value fails to parse.
	 */
	private int freeSpaceCount = 0;
	private AppPlateAddLimit plateAddLimit = null;
	/**
	 * Park user id from the latest list response, passed to the add screen and to the delete
	 * request; it stays 0 until a response supplies it.
	 */
	private int parkUserId = 0;
	/**
	 * Number of cars with source 1 in the current list, reset at the start of each list response
	 * and compared against freeSpaceCount.
	 */
	private int usedPlateCount = 0;

	/**
	 * Starts as the change action, so a plain row tap leads to the change screen.
	 */
	private int actionType = ACTION_DELETE - 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.park_plate);
		// Binding must come before initViews, which sets a click listener on ll_no_net.
		ButterKnife.bind(this);
		initViews();
		// initList needs the listView found in initViews; the first load comes from the
		// startRefresh in onResume, not from here.
		initList();

		registerPlateReceiver();
	}
	private void initList(){
		Bundle extras = getIntent().getExtras();
		if (extras!=null){
			// Without extras, parkId stays 0 and parkName stays empty.
			parkId = extras.getInt("parkID");
			parkName = extras.getString("parkName");
		}
        listView.setPullRefreshEnable(true);
        // Load-more is switched off here and again after each response, so data is loaded only by
        // pull-to-refresh.
        listView.setPullLoadEnable(false);
        adapter = new ParkPlateAdapter(this,cars,this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new RefreshListener());
        listView.setRefreshTime("从未");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
					// Only rows whose view carries an AppCar under tag_first react to a tap; other
					// rows are ignored.
					if(view.getTag(R.id.tag_first)!=null){
						actionType = ACTION_DELETE - 1;
						selectedCar = (AppCar) view.getTag(R.id.tag_first);
						checkPlateStatus();
					}
    		}
        	 
		});
	}
	private void initViews() {
		this.setTitleText("更换车辆");
		this.initBackButton();
		loadingDialog = new CustomProgressDialog(this);
		setRightImageButton(R.drawable.icon_t, clickListener);
		
		noticeLayout = (RelativeLayout)findViewById(R.id.rlyNotice);
		maxAddNumText = (TextView)findViewById(R.id.tv_maxAddNum);
		listView = (XListView)findViewById(R.id.xListView);
		
		deleteDialog = new CustomProgressDialog(this);
		deleteDialog.setCancelable(false);
		// Tapping the no-network panel retries by starting a refresh.
		ll_no_net.setOnClickListener(this);
	}
	
	 /** 车牌列表
	 * @param offset
	 * @param rows
	 */
	private void loadPlates(int offset, int rows) {
		
		//1:刷新 2:加载更多
		final int requestType = offset == 0 ? 1 : 2;
		// requestType is 1 for offset 0 (refresh) and 2 otherwise (load more); for example
		// loadPlates(0, 0) sends offset 0 and rows 15.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("parkID", "" + parkId);
		params.put("offset", ""+offset);
		params.put("rows", ""+(rows <= 0 ? DEFAULT_PAGE_SIZE:rows));
		loadingDialog.show("查询中");
		NetUtil.sendGetRequest(ParkPlateListActivity.this, ApiUrls.getBindPlateByParkUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				// Reset before counting, because the loop below walks the whole cars list.
				usedPlateCount = 0;
				loadingDialog.hide();
				
				if (resultInfo != null && resultInfo.isSuccess()) {
		
					if (resultInfo.getData().containsKey("appCars")){
						@SuppressWarnings("unchecked")
						List<AppCar> list = (List<AppCar>) resultInfo.getData().get("appCars");
						// A refresh replaces the list and records the refresh time; load more
						// appends to it.
						if (requestType == 1) {
							cars.clear();
							Date date = new Date();
							listView.setRefreshTime(date);
						}
						if (list.size() > 0){
						    cars.addAll(list);
						    // Counts over all cars, not only the new page; for example, three cars
						    // with source 1 give usedPlateCount 3.
						    for (int i = 0; i < cars.size(); i++) {
						    	if (cars.get(i).getSource() == 1){
						    		usedPlateCount++;
						    	}
							}
						}
						if (cars.size() > 0){
							listView.setVisibility(View.VISIBLE);
							ll_no_net.setVisibility(View.GONE);
							ll_no_plate.setVisibility(View.GONE);
						}else{
							listView.setVisibility(View.GONE);
							ll_no_plate.setVisibility(View.VISIBLE);
							ll_no_net.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						listView.setPullLoadEnable(false);
					}else{
						listView.setVisibility(View.GONE);
						ll_no_plate.setVisibility(View.VISIBLE);
						ll_no_net.setVisibility(View.GONE);
						listView.setPullLoadEnable(false);
					}
					// A missing limit object hides the add button and shows a cannot-add notice.
					// Limit type 1 hides both the button and the notice. Any other type depends on
					// free spaces and used plates.
					if (resultInfo.getData().containsKey("plateAddLimit")){
						try {
							// If the cast fails, the error is logged and plateAddLimit keeps its
							// previous value.
							plateAddLimit = (AppPlateAddLimit)resultInfo.getData().get("plateAddLimit");
						} catch (Exception e) {
					 		Log.e(TAG, e.getMessage());
						}
						if (plateAddLimit == null){
							setRightImageVisibility(View.GONE);
							noticeLayout.setVisibility(View.VISIBLE);
							maxAddNumText.setText("抱歉,暂时不能添加车辆!");
							
						}else{
							if (plateAddLimit.getLimitType() == 1){
								setRightImageVisibility(View.GONE);
								noticeLayout.setVisibility(View.GONE);
							}else{
								if (resultInfo.getData().containsKey("parkSpaceNoUsed")){
									try {
										freeSpaceCount = Integer.parseInt(resultInfo.getData().get("parkSpaceNoUsed").toString());
									} catch (NumberFormatException e) {
								 		Log.e(TAG, e.getMessage());
									}
									// For example, 5 free spaces show the add button, while 0
									// shows the limit-reached notice.
									if (freeSpaceCount > 0){
										setRightImageVisibility(View.VISIBLE);
										noticeLayout.setVisibility(View.GONE);
									}else{
										setRightImageVisibility(View.GONE);
										maxAddNumText.setText("当前车辆数已达最大限制");
										noticeLayout.setVisibility(View.VISIBLE);
									}
								}
								
								// Runs after the check above and can override it: with 5 free
								// spaces and 5 cars of source 1, the button is hidden again.
								if (usedPlateCount >= freeSpaceCount){
									setRightImageVisibility(View.GONE);
									maxAddNumText.setText("当前车辆数已达最大限制");
									noticeLayout.setVisibility(View.VISIBLE);
								}
									
								
							}
							
						}
					}
					if (resultInfo.getData().containsKey("parkUserID")){
						try {
							parkUserId = Integer.parseInt(resultInfo.getData().get("parkUserID").toString());
						} catch (NumberFormatException e) {
					 		Log.e(TAG, e.getMessage());
						}
					}
				} else {
					// A null or failed response clears the list, then shows the no-network view
					// while the list is empty.
					cars.clear();
					adapter.notifyDataSetChanged();
					if(cars.size() == 0){
						listView.setVisibility(View.GONE);
						ll_no_plate.setVisibility(View.GONE);
						ll_no_net.setVisibility(View.VISIBLE);
					}else{
						showToast("数据请求失败!");
					}
				}
				// Ends the pull indicators whichever branch ran.
				listView.stopRefresh();
		        listView.stopLoadMore();
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				// Network errors clear the list and show the no-network view with a toast.
				loadingDialog.hide();
				cars.clear();
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
		        listView.stopLoadMore();
				listView.setVisibility(View.GONE);
				ll_no_plate.setVisibility(View.GONE);
				ll_no_net.setVisibility(View.VISIBLE);
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			
			@Override
			public void onFinish() {
				// When NetUtil calls onFinish, the list is cleared and the no-network view shown,
				// as in onError but without a toast.
				loadingDialog.hide();
				cars.clear();
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
		        listView.stopLoadMore();
				listView.setVisibility(View.GONE);
				ll_no_plate.setVisibility(View.GONE);
				ll_no_net.setVisibility(View.VISIBLE);
			}
		});
	}
	private void registerPlateReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_PLATE");
		// The receiver only logs the action it gets; it stays registered until onDestroy removes
		// it.
		plateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive"+intent.getAction());
			}
		};
		registerReceiver(plateReceiver, filter);
	}
	
	private void showDeleteProgress(){
		deleteDialog.show(getResources().getString(R.string.pd_delete));
		// The worker thread only schedules work on the handler. After 3000 ms the runnable runs on
		// the handler's thread, hides the delete dialog and sends MSG_DELETE_SUCCESS.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						deleteDialog.hide();
						Message msg = new Message();
						msg.what = MSG_DELETE_SUCCESS;
						handler.sendMessage(msg);
					}
				}, 3000L);
			}
		}).start();
	}
	
	private void unregisterPlateReceiver(){
		unregisterReceiver(plateReceiver);
	}
	
	private MyClickListener clickListener = new MyClickListener();
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELETE_SUCCESS:
				
				showToast("删除车牌成功!");
				// Reloads the list so the deleted plate disappears.
				listView.startRefresh();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_no_net:
			listView.startRefresh();
			break;

		default:
			break;
		}

	}
	class RefreshListener implements XListView.XListViewListener {
		@Override
		public void onRefresh() {
			// A refresh reloads from offset 0 with the default page size.
			loadPlates(0, 0);
		}
		@Override
		public void onLoadMore() {
			// Load more asks from the current list length, for example offset 15 after one full
			// page.
			loadPlates(cars.size(), 0);
		}
     }
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The right image button opens the add-plate screen with parkID and the parkUserId
			// from the last list response.
			case R.id.home_right:
				Intent  intent= new Intent(ParkPlateListActivity.this,ParkAddPlateActivity.class);
				Bundle bb = new Bundle();
				bb.putInt("parkID", parkId);
				bb.putInt("parkUserID", parkUserId);
				intent.putExtras(bb);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads the list, including the first one and returns from the add or
		// change screens.
		listView.startRefresh();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
		if (confirmDialog != null){
			confirmDialog.dismiss();
		}
		if (deleteDialog != null){
			deleteDialog.dismiss();
		}
		// Pairs with the registration in onCreate.
		this.unregisterPlateReceiver();
		super.onDestroy();
	}
	@Override
	public void goBack(View v) {
		finish();
	}
	private void showDeleteConfirm(){
		new AlertDialog.Builder(ParkPlateListActivity.this, R.style.AlertDialog)
		.setTitle("删除车牌")
		.setMessage("确定删除车牌")
		.setPositiveButton(R.string.button_positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						requestDelPlate();
					}
				})
		.setNegativeButton(R.string.button_negative, null)
		.create().show();
	}
	public void requestDelPlate(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("parkID", parkId + "");
		params.put("appUserID", UserConfig.getUserId() + "");
		// When selectedCar is unset, an empty plate is sent.
		params.put("plate", selectedCar == null?"":selectedCar.getPlateNo());
		params.put("parkUserID", parkUserId + "");
		NetUtil.sendGetRequest(ParkPlateListActivity.this, ApiUrls.getRemovePlateUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo info) {
				if (info != null && info.isSuccess()){
					// On success, a progress dialog shows for three seconds before the refresh.
					showDeleteProgress();
				}else{
					showToast("删除车牌失败!");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			
			@Override
			public void onFinish() {
			}
		});
	}
	//跳转去更换车辆
	private void openChangePlate(){
		Intent  intent= new Intent(ParkPlateListActivity.this,ParkChangePlateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(
				"parkID", parkId);
		// Reads selectedCar, which both callers of checkPlateStatus set before the request.
		intent.putExtra("plate", selectedCar.getPlateNo());
		startActivity(intent);
	}
	private void checkPlateStatus(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("userID", UserConfig.getUserId() + "");
		params.put("parkID", parkId + "");
		params.put("plate", selectedCar == null?"":selectedCar.getPlateNo());
		NetUtil.sendGetRequest(ParkPlateListActivity.this, ApiUrls.getCarStateUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo info) {
				if (info != null && info.isSuccess()){
					if (info.getData().containsKey("carRecord")){
						AppRecord record = (AppRecord)info.getData().get("carRecord");
						// A record with usedFlag 0 and deviceType 0 blocks deletion with a
						// "vehicle is parked, try later" toast. Any other record, or no record at
						// all, leads to the delete confirmation. The change action opens the
						// change screen in every branch.
						if (record.getUsedFlag() == 0 && record.getDeviceType() == 0){
							if(actionType == ACTION_DELETE - 1){
								openChangePlate();
							}else if (actionType == ACTION_DELETE){
								showToast("车辆处于停放状态,请稍后再试!");
							}
						} else{
							if(actionType == ACTION_DELETE - 1){
								openChangePlate();
							}else if (actionType == ACTION_DELETE){
								showDeleteConfirm();
							}
						}
					} else{
						if(actionType == ACTION_DELETE - 1){
							openChangePlate();
						}else if (actionType == ACTION_DELETE){
							showDeleteConfirm();
						}
					}
				}else{
					showToast("获取车辆状态失败!");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				showToast("网络异常");
			}
		}, new RequestFinishListener() {

			@Override
			public void onFinish() {
				
			}
		});
	}
	@Override
	public void onClick(View v, View p, int pos, int menuId) {
		switch (menuId) {
		case R.id.plate_delete_img:
			actionType = ACTION_DELETE;
			selectedCar = cars.get(pos);
			checkPlateStatus();
			break;
		case R.id.plate_change_img:
			actionType = ACTION_DELETE - 1;
			selectedCar = cars.get(pos);
			checkPlateStatus();
			break;

		default:
			break;
		}
	}
}
