/*
 * Shows turn-by-turn route guidance with the Baidu navigation SDK, either through a common
 * navigation module (used while useNaviModule is true, its starting value) or through the
 * BNRouteGuideManager singleton. onCreate builds the guidance view, reads the destination node
 * from the launching intent and registers a broadcast receiver. Each later lifecycle callback,
 * configuration change, back press and key press is forwarded to whichever of the two paths is
 * active. The screen finishes when guidance ends or when a car-entered-parking broadcast arrives,
 * and onDestroy then releases the module and unregisters the receiver.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.NaviModuleFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaiduGuideActivity extends BaseActivity {

	/**
	 * Also used as the analytics page name, so onPageStart in onResume and onPageEnd in onPause
	 * are matched by this same string.
	 */
	private static final String TAG = BaiduGuideActivity.class.getSimpleName();
	
	/**
	 * Message codes for the main-thread handler: the show code draws the destination marker layer,
	 * and the hide code switches the customized layer off.
	 */
	private static final int MSG_SHOW_LAYER = 1;
	private static final int MSG_HIDE_LAYER = 2;
	/**
	 * Key under which the navigation module writes its key-handling result into the bundle that
	 * onKeyDown passes to it.
	 */
	private static final String MODULE_RET_KEY = "module.ret";
	
	// 传入的终点信息
	private BNRoutePlanNode planNode = null;
	/**
	 * Created in onCreate and unregistered in onDestroy; unregisterParkingReceiver uses it without
	 * a null check.
	 */
	private BroadcastReceiver receiver = null;
	
	// 导航模块
	private BaiduNaviCommonModule naviModule = null;
	// 是否使用导航模块
	private boolean useNaviModule = true;
	/**
	 * Bound to the main looper, so layer changes made from its messages run on the UI thread.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initHandler();

		View view = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		}
		// Every later callback checks the same flag, so the path chosen here must stay the same
		// for the life of the activity.
		if (useNaviModule) {
			naviModule = NaviModuleFactory.getNaviModuleManager().getNaviCommonModule(
					0, this,
					5, navigationListener);
			// If the factory returns null, no content view is set and each later callback skips
			// the module through its own null check.
			if (naviModule != null) {
				naviModule.onCreate();
				view = naviModule.getView();
			}
		} else {
			// 使用Manager接口绘制诱导界面
			view = BNRouteGuideManager.getInstance().onCreate(this, navigationListener);
		}
		if (view != null) {
			setContentView(view);
		}
		// planNode stays null when the intent has no extras or no value under the key, and
		// showDestinationMarker then adds no marker item.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				planNode = (BNRoutePlanNode) bundle.getSerializable("KEY_PLAN_NODE");
			}
		}
		registerParkingReceiver();
	}
	
	private void registerParkingReceiver() {
		IntentFilter filter = new IntentFilter();
		// 车辆进入停车场时结束导航
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive" + intent.getAction());
				// The filter lists only this action, so this check passes for every broadcast the
				// receiver gets, and the screen closes.
				if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")){
					finish();
				}
			}
		};
		registerReceiver(receiver, filter);
	}
	
	private void unregisterParkingReceiver(){
		// Runs only from onDestroy, once for the registration made in onCreate; a second
		// unregister of the same receiver would throw IllegalArgumentException.
		unregisterReceiver(receiver);
	}
	
	// 诱导监听
	private BNRouteGuideManager.OnNavigationListener navigationListener = new BNRouteGuideManager.OnNavigationListener(){

		@Override
		public void onNaviGuideEnd() {
			// Finishing here leads to onDestroy, which releases the navigation component and the
			// receiver.
			finish();
		}

		@Override
		public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
			// Action type 0 is logged as arrival at the destination; every action type, including
			// 0, is also logged on the next line.
			if (actionType == 0) {
				Log.i(TAG, "notifyOtherAction actionType = " + actionType + ",导航到达目的地！");
			}
			
			Log.i(TAG, "actionType:" + actionType + "arg1:" + arg1 + "arg2:" + arg2 + "obj:" + obj);
		}
		
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (useNaviModule) {
			if (naviModule != null) {
				naviModule.onStart();
			}
		} else {
			BNRouteGuideManager.getInstance().onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (useNaviModule) {
			if (naviModule != null) {
				naviModule.onResume();
			}
		} else {
			BNRouteGuideManager.getInstance().onResume();
		}
		// Page tracking starts here after the module resumes and ends in onPause before
		// super.onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// onPause, onStop and onDestroy notify navigation before calling super, while onStart and
		// onResume call super first, so navigation starts after the activity and stops before it.
		if (useNaviModule) {
			if (naviModule != null) {
				naviModule.onPause();
			}
		} else {
			BNRouteGuideManager.getInstance().onPause();
		}
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (useNaviModule) {
			if (naviModule != null) {
				naviModule.onDestroy();
				// Clearing the reference makes any later callback skip the module.
				naviModule = null;
			}
		} else {
			BNRouteGuideManager.getInstance().onDestroy();
		}
		// The receiver is removed before super.onDestroy so no broadcast can call finish on a
		// destroyed activity.
		unregisterParkingReceiver();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (useNaviModule) {
			if (naviModule != null) {
				naviModule.onStop();
			}
		} else {
			BNRouteGuideManager.getInstance().onStop();
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// 不调用super.onBackPressed();
		if (useNaviModule) {
			if (naviModule != null) {
				// Back is handed to navigation with false and the activity does not finish here;
				// closing comes from onNaviGuideEnd or the parking broadcast.
				naviModule.onBackPressed(false);
			}
		} else {
			BNRouteGuideManager.getInstance().onBackPressed(false);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (useNaviModule) {
			if (naviModule != null) {
				naviModule.onConfigurationChanged(newConfig);
			}
		} else {
			BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * 显示终点图标
	 */
	private void showDestinationMarker() {
		// 定制图层：终点
		List<BNRouteGuideManager.CustomizedLayerItem> items = new ArrayList<BNRouteGuideManager.CustomizedLayerItem>();
		// With no destination node, no items are set, but the customized layer is still switched
		// on below.
		if (planNode != null) {
			// The marker sits at the node's longitude and latitude in the node's own coordinate
			// type and is drawn with the launcher icon.
			BNRouteGuideManager.CustomizedLayerItem item = new BNRouteGuideManager.CustomizedLayerItem(planNode.getLongitude(),
					planNode.getLatitude(), planNode.getCoordinateType(),
					getResources().getDrawable(R.drawable.ic_launcher), 1);
			items.add(item);
			BNRouteGuideManager.getInstance().setCustomizedLayerItems(items);
		}
		BNRouteGuideManager.getInstance().showCustomizedLayer(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 先交给导航模块处理按键，模块已处理时不再向下传递
		if (useNaviModule) {
			if (naviModule != null) {
				// Key code and event go in one bundle; the module is expected to write its result
				// into this same bundle under MODULE_RET_KEY.
				Bundle bundle = new Bundle();
				bundle.putInt(ModuleParamKeys.KEY_CODE, keyCode);
				bundle.putParcelable(ModuleParamKeys.EVENT, event);
				naviModule.setModuleParams(ModuleParamKeys.ACTION_KEY_DOWN, bundle);
				try {
					// If no result was written, get returns null and unboxing throws
					// NullPointerException; a non-Boolean value throws ClassCastException. Either
					// is caught below, and the key falls through to super.onKeyDown.
					boolean ret =  (Boolean) bundle.get(MODULE_RET_KEY);
					if (ret)
						return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Action code and bundle keys passed to the module through setModuleParams; they must match
	 * the names the module reads.
	 */
	private interface ModuleParamKeys {
		int ACTION_KEY_DOWN = 1;
		String KEY_CODE = "keyCode";
		String EVENT = "event";
	}
	
	private void initHandler() {
		// The null guard keeps one handler even if initHandler runs again.
		if (handler == null) {
			handler = new Handler(getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_SHOW_LAYER) {
						showDestinationMarker();
					} else if (msg.what == MSG_HIDE_LAYER){
						BNRouteGuideManager.getInstance().showCustomizedLayer(false);
					}
				}
			};
		}
	}
}
