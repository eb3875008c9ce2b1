/*
 * Hosts a single map fragment container and passes state, tab clicks, back presses and broadcasts
 * to the BaseFragment inside it. On first launch the initial BaiduMapFragment is configured from
 * intent extras; after recreation, fragments the FragmentManager restored are reattached, and
 * saved values are used only if none were. Fragments navigate through one shared
 * FragmentSwitchListener, which replaces the container content and pushes a back-stack entry that
 * a later pop undoes. onCreate registers a broadcast receiver and starts the location and network
 * services, and onDestroy undoes both, so the two must stay paired.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.BaseFragmentActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.netaccess.NetAccessService;
import cn.com.pelrara.zhengzhoupark.park.BaiduMapFragment;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Serves as the log tag and as the analytics page name in onPause and onResume, so renaming
	 * the class changes the reported page.
	 */
	private static final String tag = MapActivity.class.getSimpleName();

	/**
	 * Created in initReceiver during onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = null;
	private FragmentManager fragmentManager = null;
	private FrameLayout nearFragmentContainer;
	/**
	 * Every fragment created or reattached here; each received broadcast goes to all of them in
	 * list order. Entries are only ever added, so fragments replaced by a switch stay in the list.
	 */
	private List<BaseFragment> fragments = Collections.synchronizedList(new ArrayList<BaseFragment>());
	private List<BaseFragment> allFragments = Collections.synchronizedList(new ArrayList<BaseFragment>());
	/**
	 * Containers that map iterates; initView adds only the map container.
	 */
	private List<FrameLayout> frameContainers;
	/**
	 * Time of the last back press that was consumed; 0 means none yet, so the first press always
	 * counts as outside the 2000 ms window.
	 */
	private long lastBackPressTime = 0;
	private LinearLayout switchLayout;
	private ImageView switchImage;
	private BaseFragment.FragmentSwitchListener fsListener;
	/**
	 * 0 selects the left (fujin) tab and 1 the right (chewei) tab; onClick switches only between
	 * these two values.
	 */
	private int showType = 0;
	private int showMode = 1;
	private int rentType = -1;
	/**
	 * Latitude and longitude restored from saved state; they reach the fragment only when both are
	 * above zero, so the default 0 means none.
	 */
	private double y = 0;
	private double x = 0;
	private Park park;
	private RentableParkingSpace parkingSpace;
	private String searchKeyword;
	private TextView fujinTab;
	private TextView cheweiTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		// Saved state takes priority over the intent: only the five saved keys come back, and
		// park, parkingSpace and searchKeyword stay null.
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey("rentType")){
				rentType = savedInstanceState.getInt("rentType");
			}
			if(savedInstanceState.containsKey("showType")){
				showType = savedInstanceState.getInt("showType");
			}
			if(savedInstanceState.containsKey("showMode")){
				showMode = savedInstanceState.getInt("showMode");
			}
			if(savedInstanceState.containsKey("y")){
				y = savedInstanceState.getDouble("y");
			}
			if(savedInstanceState.containsKey("x")){
				x = savedInstanceState.getDouble("x");
			}
		}else{
			readIntentExtras();
		}
		// The receiver is registered before the services start, so broadcasts those services send
		// right away already have a receiver.
		initView();
		initReceiver();
		startServices();
	}
	
	private void readIntentExtras(){
		// showType falls back to 0 (fujin tab) when the extra is missing; the other fields stay
		// null when their extras are absent.
		showType = getIntent().getIntExtra("showType", 0);
		if (getIntent().hasExtra("park")) {
			park = (Park)getIntent().getSerializableExtra("park");
		}
		if (getIntent().hasExtra("parkingSpace")) {
			parkingSpace = (RentableParkingSpace)getIntent().getSerializableExtra("parkingSpace");
		}
		
		if (getIntent().hasExtra("searchPark")) {
			searchKeyword = getIntent().getStringExtra("searchPark");
		}
	}

	public void initView() {
		frameContainers = new ArrayList<FrameLayout>();
		switchImage = (ImageView)findViewById(R.id.img_map_switch);
		fujinTab = (TextView)findViewById(R.id.tv_fujin);
		fujinTab.setOnClickListener(this);
		cheweiTab = (TextView)findViewById(R.id.tv_chewei);
		cheweiTab.setOnClickListener(this);
		// Same styling as onClick: showType 1 highlights the right tab, any other value the left
		// tab.
		if (showType == 1) {
			fujinTab.setBackgroundResource(R.drawable.tab_left_normal);
			cheweiTab.setBackgroundResource(R.drawable.tab_right_selected);
			fujinTab.setTextColor(0xff333333);
			cheweiTab.setTextColor(0xffffffff);
		}else {
			fujinTab.setBackgroundResource(R.drawable.tab_left_selected);
			fujinTab.setTextColor(0xffffffff);
			cheweiTab.setBackgroundResource(R.drawable.tab_right_normal);
			cheweiTab.setTextColor(0xff333333);
		}
		switchLayout = (LinearLayout)findViewById(R.id.img_map_switch_layout);
		// Toggles the map fragment's mode and swaps the icon: mode 0 shows map_park, mode 1
		// near_park, any other result leaves it unchanged.
		switchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != fragmentManager) {
					BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.map_activity_near);
					if (fragment instanceof BaiduMapFragment) {
						int mode = ((BaiduMapFragment)fragment).switchMode();
						if (mode == 0) {
							switchImage.setImageResource(R.drawable.map_park);
						}else if (mode == 1) {
							switchImage.setImageResource(R.drawable.near_park);
						}
					}
				}
			}
		});

		nearFragmentContainer = (FrameLayout)findViewById(R.id.map_activity_near);
		frameContainers.add(nearFragmentContainer);
		// Shared by every fragment, including ones created by switches, so navigation always comes
		// back to this activity.
		fsListener = new BaseFragment.FragmentSwitchListener() {
			@Override
			public void onPageInfo(Bundle arguments) {
			}
			
			@Override
			public void onFragmentSwitch(BaseFragment fragment, Class<? extends BaseFragment> cls, Bundle bundle) {
				Log.i(tag, "[fsListener.onNew]start");
				final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
				try {
					// Needs an accessible no-argument constructor; if instantiation fails the
					// error is only logged and the transaction is never committed, so the screen
					// stays as it was.
					BaseFragment newFragment = cls.newInstance();
					newFragment.setFsListener(fsListener);
					newFragment.setArguments(bundle);
					// Replaces whatever is in the calling fragment's container and tags the new
					// fragment with the outgoing fragment's class name.
					transaction.replace(fragment.getId(), newFragment, fragment.getClass().getName());
					// The back-stack entry is what onFragmentSelected pops to return to the
					// previous fragment.
					transaction.addToBackStack(null);
					transaction.commit();
					// Added so the new fragment also receives broadcasts.
					fragments.add(newFragment);
				} catch (InstantiationException e) {
					Log.e(tag, "[fsListener.onNew]", e);
				} catch (IllegalAccessException e) {
					Log.e(tag, "[fsListener.onNew]", e);
				}
				Log.d(tag, "[fsListener.onNew]end");
			}
			
			@Override
			public void onFragmentSelected(BaseFragment fragment) {
				Log.d(tag, "[fsListener.onBack]start");
				FragmentManager fm = fragment.getFragmentManager();
				Log.i(tag, "[fsListener.onBack]start:" + fm);
				// The fragment argument only supplies the manager; going back means popping the
				// entry pushed in onFragmentSwitch.
				fm.popBackStack();
			}
		};
		fragmentManager  = getSupportFragmentManager();
		// A fragment already in the container means the FragmentManager restored it after
		// recreation. Restored instances come back without the listener, so it is set again, and
		// returning here avoids adding a second BaiduMapFragment to the same container.
		if (null != fragmentManager.findFragmentById(R.id.map_activity_near)) {
			for (Fragment f : fragmentManager.getFragments()) {
				if (f instanceof BaseFragment) {
					((BaseFragment)f).setFsListener(fsListener);
					fragments.add((BaseFragment)f);
				}
			}
			allFragments.addAll(fragments);
			map(0);
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BaiduMapFragment searchParkFragment = new BaiduMapFragment();
		searchParkFragment.setTitle(getString(R.string.app_name));
		searchParkFragment.setFsListener(fsListener);
		Bundle bundle = new Bundle();
		bundle.putInt("showType", showType);
		bundle.putInt("showMode", showMode);
		bundle.putInt("rentType", rentType);
		// With saved values of, say, y=34.7 and x=113.6, both keys are passed; if either is 0 or
		// below, neither is.
		if(y > 0 && x > 0){
			bundle.putDouble("y", y);
			bundle.putDouble("x", x);
		}
		if (null != searchKeyword && !searchKeyword.equals("")) {
			bundle.putString("searchPark", searchKeyword);
		}
		// parkingSpace is forwarded only together with park and may be null.
		if (null != park) {
			bundle.putSerializable("park", park);
			bundle.putSerializable("parkingSpace", parkingSpace);
		}
		searchParkFragment.setArguments(bundle);
		transaction.add(R.id.map_activity_near, searchParkFragment, BaiduMapFragment.class.getName());
		fragments.add(searchParkFragment);

		allFragments.addAll(fragments);
		// commit is asynchronous, but map can run right away because it works from the fragments
		// list, which already holds the new fragment.
		transaction.commit();
		map(0);
	}

	public void map(int position) {
		if (position >= 0) {
				for (int i = 0; i < frameContainers.size(); i++) {
						FrameLayout container = frameContainers.get(i);
						if (null != fragmentManager) {
							BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(container.getId());
						}
				}
			// Starts location on the first listed fragment whose id is the map container; each
			// earlier fragment that does not match stops LocationService if it is running.
			// Negative positions do nothing.
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i).getId() == R.id.map_activity_near) {
					((BaiduMapFragment)fragments.get(i)).startLocate();
					break;
				} else {
					if (LocationService.isRunning) {
						Intent stopservice = new Intent(getApplicationContext(), LocationService.class);
						stopService(stopservice);
					}
				}
			}
		}
	}

	/**
	 * Started in onCreate and stopped in onDestroy; stopService ends a service no matter which
	 * component started it.
	 */
	private void startServices() {
		Log.i(tag, "initService");
		Intent intent = new Intent(this, LocationService.class);
		intent.putExtra("isFROMMAIN", 1);
		startService(intent);
		intent = new Intent(this, NetAccessService.class);
		startService(intent);
	}

	private void stopServices() {
		Intent intent = new Intent(getApplicationContext(), LocationService.class);
		stopService(intent);
		intent = new Intent(getApplicationContext(), NetAccessService.class);
		stopService(intent);
	}

	private void initReceiver() {
		// One receiver listens for a long list of actions from across the app, so this screen
		// reacts to login, order, coupon, park and map events alike.
		final IntentFilter theFilter = new IntentFilter();
		theFilter.addAction("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION");
		theFilter.addAction("cn.com.pelrara.mobilepark.UPDATE_APK");
		theFilter.addAction("cn.com.pelrara.mobilepark.UPDATE_ITEM_PROGRESS");
		theFilter.addAction("cn.com.pelrara.mobilepark.UPDATE_CITYINFO");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGIN");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REGISTER");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_SMSCODE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_SMSCODE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FORGET_PASSWORD");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_USERINFO");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_USERINFO");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHANGE_PASSWORD");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS_BY_USER");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARK");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_NEAR_PARKS");
		theFilter.addAction("cn.com.pelrara.sellmanager.update.BROADCAST_AUTOCOMPLETE_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_ROUTE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKIMAGE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_FAVORITE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_FAVORITE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_ROUTE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FEEDBACK");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_CHECK");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BIND_PLATE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCK_PLATE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_USABLE_COUPONS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_USABLE_COUPONS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_COUPONS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_COUPONS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_COUPON_LOGS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_COUPON_LOGS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_COUPON");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GIVE_COUPONS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_ORDERS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_ORDER");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_AMOUNT");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_VISITOR_AMOUNT");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGIN_SUCCESS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_FAVORITE_PARKIDS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_PLATE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHANGE_IDENTIFY_PLATE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_TOAST_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_NEAR_PARKS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_HOME");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MODULE_FORCENTER");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARK_DETAIL");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_BILLS_FORMSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GOTO_MAP");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_DISCOUNT_INFO");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
		theFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
		// Broadcasts are not filtered here: every fragment in the list receives each one, and each
		// fragment's handleFragment decides what the action means for it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e(tag, "onReceive" + intent.getAction());
				for (BaseFragment fragment : fragments) {
					fragment.handleFragment(intent);
				}
			}
		};
		// Stays registered from onCreate to onDestroy, so broadcasts arrive while the activity is
		// paused or stopped too.
		this.registerReceiver(this.receiver, theFilter);
	}

	/**
	 * Acts only when the container holds a BaiduMapFragment: search mode 1 closes the activity,
	 * mode 2 returns the map to scan mode, other modes do nothing. The view is unused, so
	 * onKeyDown passes null.
	 */
	public void goBack(View v){
		BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.map_activity_near);
		if(fragment instanceof BaiduMapFragment){
			int mode = ((BaiduMapFragment)fragment).getSearchMode();
			if(mode == 1){
				finish();
            }else if(mode == 2){
            	((BaiduMapFragment)fragment).backScanMode();
            }
		}
	}
	
	private void removeReceiver() {
		this.unregisterReceiver(this.receiver);
	}

	@Override
	protected void onPause() {
		// Ends the analytics page before pausing the session, the reverse of the order in
		// onResume.
		MobclickAgent.onPageEnd(MapActivity.tag);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(tag, "onResume");
		MobclickAgent.onPageStart(tag);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		Log.e(tag, "onDestroy");
		// Teardown order: reset navigation state, stop receiving broadcasts, then stop the
		// services this activity started.
		PelraraApplication.getInstance().resetNavi();
		removeReceiver();
		stopServices();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// A press more than 2000 ms after the last recorded one runs goBack, is consumed
				// and restarts the window. A quicker press runs goBack, then the default handling,
				// without updating the time. Example: a press at 10000 is consumed and recorded;
				// one at 11500 falls through; one at 12500 would be consumed again.
				if(System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = System.currentTimeMillis();
					goBack(null);
					flag = true;
				}else{
					goBack(null);
					flag = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.tv_fujin:
			// Reacts only when the tab actually changes, so tapping the selected tab does not call
			// changeShowType again.
			if (showType == 1) {
				showType = 0;
				fujinTab.setBackgroundResource(R.drawable.tab_left_selected);
				fujinTab.setTextColor(0xffffffff);
				cheweiTab.setBackgroundResource(R.drawable.tab_right_normal);
				cheweiTab.setTextColor(0xff333333);
				BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.map_activity_near);
				if(fragment instanceof BaiduMapFragment){
					((BaiduMapFragment)fragment).changeShowType(showType);
				}
			}
			break;
		case R.id.tv_chewei:
			if (showType == 0) {
				showType = 1;
				fujinTab.setBackgroundResource(R.drawable.tab_left_normal);
				cheweiTab.setBackgroundResource(R.drawable.tab_right_selected);
				fujinTab.setTextColor(0xff333333);
				cheweiTab.setTextColor(0xffffffff);
				BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.map_activity_near);
				if(fragment instanceof BaiduMapFragment){
					((BaiduMapFragment)fragment).changeShowType(showType);
				}
			}
			break;
			default:
				break;
		}
		
	}

	/**
	 * Same icon mapping as the switch button, for callers that learn the mode elsewhere; does
	 * nothing before initView sets fragmentManager or when another fragment type is shown.
	 */
	public void changeRightButton(int mode) {
		if (null != fragmentManager) {
			BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.map_activity_near);
			if (fragment instanceof BaiduMapFragment) {
				if (mode == 0) {
					switchImage.setImageResource(R.drawable.map_park);
				}else if (mode == 1) {
					switchImage.setImageResource(R.drawable.near_park);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the fragment's own current values rather than this activity's fields, with the
		// visible map center stored as y (latitude) and x (longitude). If another fragment type is
		// on top, none of these keys are written and onCreate keeps its defaults.
		BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.map_activity_near);
		if (fragment instanceof BaiduMapFragment){
			outState.putInt("rentType", ((BaiduMapFragment)fragment).rentType) ;
			outState.putInt("showType", ((BaiduMapFragment)fragment).showType);
			outState.putInt("showMode", ((BaiduMapFragment)fragment).viewMode);
			LatLng latLng = ((BaiduMapFragment)fragment).mapView.getMap().getMapStatus().bound.getCenter();
			outState.putDouble("y", latLng.latitude);
			outState.putDouble("x", latLng.longitude);
		}
		super.onSaveInstanceState(outState);
	}
}
