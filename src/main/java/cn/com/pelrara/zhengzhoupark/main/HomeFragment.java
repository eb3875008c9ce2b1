/*
 * Drives the home tab. After ButterKnife binds its views, it builds the top, coupon and car
 * presenters and starts a plate fetch and a weather refresh. Two page parts report their measured
 * heights through communicate; once both have arrived, the nearby-parks presenter is created with
 * the leftover screen height and starts loading. Broadcasts passed into handleFragment fan out to
 * the car presenter and to FindCarHelper's in-park map download chain, which ends by clearing
 * carPresent.mapDownloadState and possibly opening ParkMapActivity. Pull gestures on the
 * OverScrollView move and relabel tv_progress and trigger a refresh.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.ScreenUtil;
import cn.com.pelrara.util.view.OverScrollView;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.home.HomeCommunicator;
import cn.com.pelrara.zhengzhoupark.home.HomeCouponPresent;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OverScrollView.OverScrollListener,
		OverScrollView.OverScrollTinyListener, HomeCommunicator {

	/**
	 * Intent extra keys read by communicate: the part type selects which height slot is filled,
	 * and the height is stored in pixels as reported.
	 */
	public static final String PART_TYPE_KEY = "KEY_PART_TYPE";
	public static final String PART_HEIGHT_KEY = "KEY_PART_HEIGHT";
	public static final int PART_TYPE_CAR = 1;
	public static final int PART_TYPE_NEAR = 2;
	public static final int REQUEST_FIND_CAR_SCAN = 1;
	/**
	 * Public and mutable; onActivityResult compares it before REQUEST_FIND_CAR_SCAN, so if it ever
	 * equals 1 the coupon-scan path wins over the find-car path.
	 */
	public static int parserRequestCode = 0;
	private static final String TAG = HomeFragment.class.getSimpleName();
	@Bind(R.id.ll_top_root)
	LinearLayout ll_top_root;// 顶部区域
	@Bind(R.id.ll_car_root)
	LinearLayout ll_car_root;// 车辆状态
	@Bind(R.id.ll_near_root)
	LinearLayout ll_near_root;// 附近停车场

	@Bind(R.id.osv_part)
	OverScrollView osv_part;
	@Bind(R.id.tv_progress)
	TextView tv_progress;
	private Activity activity;
	private View rootView;
	/**
	 * Looked up in the host activity rather than in rootView, so it lives outside this fragment's
	 * own layout.
	 */
	private LinearLayout coverLayout;

	// 视图
	private HomeTopPresent topPresent;
	private HomeCouponPresent scanPresent;
	private HomeCarPresent carPresent;
	/**
	 * Stays null until both parts have reported through communicate, which is why every use
	 * elsewhere is null-checked.
	 */
	private HomeNearPresent nearPresent;

	/**
	 * Both flags must be true before nearPresent is created; only resetAndRefresh sets them back
	 * to false.
	 */
	private boolean partOneReady = false;// 停车状态 或者 添加车辆完成
	private boolean partTwoReady = false;// 附近停车位可以加载

	private int partOneHeight = 0;// 停车状态的高度
	private int partTwoHeight = 0;// 第二部分的高度

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		activity = getActivity();
		// Order matters: views must be bound before initView hands them to presenters, and the
		// presenters must exist before resetAndRefresh calls into carPresent and topPresent.
		rootView = inflater.inflate(R.layout.zz_home, container, false);
		ButterKnife.bind(this, rootView);

		initView();
		resetAndRefresh();
		return rootView;
	}

	@Override
	public void handleFragment(Intent intent) {
		// Ignores calls that arrive before onCreateView has set activity and rootView, since every
		// branch below depends on them.
		if (intent != null && activity != null && rootView != null && this != null) {
			// 定位完成
			if (intent.getAction().equals("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION") && !AppConfig.isHomeInit()) {
				// Set before loading so that later location broadcasts are skipped; only
				// resetAndRefresh clears the flag again, letting the next location fix reload
				// parks and weather.
				AppConfig.setHomeInit(true);
				// 加载停车场数据
				if (nearPresent != null)
					nearPresent.loadParkData();
				// 刷新天气
				topPresent.refreshWeather();

			} else if (intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS")) {
				// 更新车辆状态
				carPresent.getPlates();
			} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")
					|| intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")
					|| intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")) {
				// These message broadcasts are passed whole to the car presenter, whereas the
				// plate-change group above triggers a full plate reload.
				carPresent.handleBroadcast(intent);
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE")) {
				Log.e(TAG, "tongtong BROADCAST_FIND_CAR_SCAN_SAVE");
				carPresent.showCar(carPresent.curCar);
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN")) {
				Log.e(TAG, "tongtong BROADCAST_FIND_CAR_SCAN");
				carPresent.showCar(carPresent.curCar);
				// Same handling as the REQUEST_FIND_CAR_SCAN branch of onActivityResult: a missing
				// plate becomes an empty string, and a missing parkID defaults to 0.
				String qrcode = intent.getStringExtra("2dcode");
				String plate = intent.getStringExtra("plate");
				int parkID = intent.getIntExtra("parkID", 0);
				if(plate==null){
					plate="";
				}

				Log.i(TAG, "[find car scan code]" + qrcode);
				carPresent.handleQRCode(qrcode, plate, parkID);
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION")) {
				Log.e(TAG, "tongtong BROADCAST_GET_MAP_VERSION");
				ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
				// A failed or missing version result is turned into a MAP_CHECK_FAIL broadcast,
				// which this method handles further down by toasting and clearing a state of 1.
				if (result!=null && result.isSuccess()) {
					FindCarHelper.handleMapVersion(activity,result.getData(),FindCarHelper.getParkId());
				}else{
					activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL"));
				}
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE")) {
				Log.e(TAG, "tongtong BROADCAST_GET_MAP_FEATURE");
				ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
				if (result!=null && result.isSuccess()) {
					FindCarHelper.saveMapFeature(activity, result.getData(),FindCarHelper.getParkId());
				}
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT")) {
				Log.e(TAG, "tongtong BROADCAST_GET_MAP_POINT");
				ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
				if (result!=null && result.isSuccess()) {
					FindCarHelper.saveMapPoint(activity,result.getData(),FindCarHelper.getParkId());
				}
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT")) {
				Log.e(TAG, "tongtong BROADCAST_GET_2DCODE_POINT");
				ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
				if (result!=null && result.isSuccess()) {
					FindCarHelper.saveQrPoints(activity,result.getData(),FindCarHelper.getParkId());
				}
			} else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) {
				Log.e(TAG, "tongtong BROADCAST_MAP_CHECK_FAIL");
				// The toast is shown only while MainActivity is the top activity, so a failure
				// that arrives while another screen is in front stays silent.
				if(PelraraApplication.isTopActivity(activity, MainActivity.class.getName())){
					showToast("场内地图查询失败");
				}
				if(carPresent.mapDownloadState == 1){
					carPresent.mapDownloadState = 0;
				}
			}else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP")) {
				Log.e(TAG, "tongtong BROADCAST_FIND_CAR_DOWN_MAP");
				ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
				// Saving happens only when the result carries an "img" entry, which is cast to
				// byte[]; the next branch applies the same check to the map data.
				if (result!=null && result.isSuccess() && result.getData().containsKey("img")) {
					FindCarHelper.saveMapZip((byte[]) result.getData().get("img"),FindCarHelper.getParkId());
				}
			}else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA")) {
				Log.e(TAG, "tongtong BROADCAST_FIND_CAR_DOWN_MAP_DATA");
				ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
				if (result!=null && result.isSuccess() && result.getData().containsKey("img")) {
					FindCarHelper.saveMapJson((byte[]) result.getData().get("img"),FindCarHelper.getParkId());
				}
			}else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")) {
				Log.e(TAG, "tongtong BROADCAST_MAP_DOWNLOAD_SUCCESS");
				// Navigation happens only when mapDownloadState is 1, and resetting it to 0 first
				// makes a repeated success broadcast do nothing.
				if(carPresent.mapDownloadState == 1){
					carPresent.mapDownloadState = 0;
					if(!PelraraApplication.isTopActivity(activity, MainActivity.class.getName())){
					}
					// Type 0 opens the map with showType "0"; type 4 needs mapPendingCar and opens
					// with showType "4" plus a start point.
					if(carPresent.mapDownloadType == 0){
						startActivity(new Intent(activity, ParkMapActivity.class)
								.putExtra("parkID", FindCarHelper.getParkId()+"")
								.putExtra("showType", "0"));
					}else if(carPresent.mapDownloadType == 4 && carPresent.mapPendingCar!=null){
						// The car's stay space code is preferred, wrapped in a Point with zero
						// coordinates; failing that, the stored find-car record's carPoint is
						// used; with neither, a toast reports that the car was not found.
						if(carPresent.mapPendingCar.getStayParkingspaceCode()!=null && !carPresent.mapPendingCar.getStayParkingspaceCode().isEmpty()){
							Intent intent1 = new Intent(activity, ParkMapActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent1.putExtra("parkID", carPresent.mapPendingCar.getParkID()+"");
							intent1.putExtra("showType",  "4");
							intent1.putExtra("startPoint",
									new Point(0.0, 0.0, "", carPresent.mapPendingCar.getStayParkingspaceCode()));
							startActivity(intent1);
						}else if(FindCarHelper.getFindCarInfo(UserConfig.getUserId(), carPresent.mapPendingCar.getParkID(), carPresent.mapPendingCar.getPlateNo())!=null
								&&FindCarHelper.getFindCarInfo(UserConfig.getUserId(), carPresent.mapPendingCar.getParkID(), carPresent.mapPendingCar.getPlateNo()).carPoint!=null){
							Intent intent1 = new Intent(activity, ParkMapActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent1.putExtra("parkID", ""+carPresent.mapPendingCar.getParkID());
							intent1.putExtra("showType",  "4");
							intent1.putExtra("startPoint",  FindCarHelper.getFindCarInfo(UserConfig.getUserId(), carPresent.mapPendingCar.getParkID(), carPresent.mapPendingCar.getPlateNo()).carPoint);
							startActivity(intent1);
						}else{
							showToast("未查询到您车的位置");
						}
					}
				}
			}else if (intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL")) {
				Log.e(TAG, "tongtong BROADCAST_MAP_DOWNLOAD_FAIL");
				// As with success, only a state of 1 produces the failure message, so unrelated or
				// repeated failures stay quiet.
				if(carPresent.mapDownloadState == 1){
					carPresent.mapDownloadState = 0;

					showMessage("场内地图下载失败");
				}
			}
		}
	}

	@Override
	public void handleRereshView() {
		// 刷新车列表车页面
		AppConfig.setHomeCarInit(false);
		AppConfig.setHomeNearInit(false);
		tv_progress.setVisibility(View.VISIBLE);
		tv_progress.setText("正在刷新");
		// The padding places the label 15dp below the top and 5dp above its bottom, which undoes
		// the negative padding left by scrollDistance.
		tv_progress.setPadding(0, PelraraApplication.dpToPx(15.0F), 0, PelraraApplication.dpToPx(5.0F));
		carPresent.getPlates();
		// 刷新天气
		topPresent.refreshWeather();
		// 刷新附近停车场
		if (nearPresent != null)
			nearPresent.loadParkData();
	}

	public void initView() {
		// Must run after ButterKnife.bind, because ll_top_root and ll_car_root are handed to
		// presenters here; nearPresent is deliberately not built yet.
		coverLayout = (LinearLayout) activity.findViewById(R.id.ll_cover);
		// 初始化顶部
		topPresent = new HomeTopPresent(this, this);
		topPresent.handleClick(ll_top_root, activity, 0);

		// 初始化停车优惠
		scanPresent = new HomeCouponPresent(this);
		scanPresent.handleClick(null, activity, 0);

		// 初始化车页面
		carPresent = new HomeCarPresent(this, this);
		carPresent.handleClick(ll_car_root, activity, 0);

		// 下拉刷新
		osv_part.setOverScrollListener(this);
		osv_part.setOverScrollTinyListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops the car presenter's timers whenever the fragment leaves the foreground; onResume
		// does not restart them.
		carPresent.stopTimers();
		super.onPause();
	}


	/**
	 * Full reset: both part flags and heights are zeroed, so the nearby section is rebuilt only
	 * after both parts report again through communicate.
	 */
	private void resetAndRefresh() {
		partOneReady = false;
		partTwoReady = false;

		partOneHeight = 0;
		partTwoHeight = 0;

		AppConfig.setHomeCarInit(false);
		AppConfig.setHomeNearInit(false);
		AppConfig.setHomeInit(false);
		AppConfig.setHomeWeatherInit(false);
		tv_progress.setVisibility(View.VISIBLE);
		tv_progress.setText("正在刷新");
		tv_progress.setPadding(0, PelraraApplication.dpToPx(15.0F), 0, PelraraApplication.dpToPx(5.0F));
		carPresent.getPlates();
		topPresent.refreshWeather();

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onBaseClick(View v) {
	}

	@Override
	public void showMessage(String message) {
		showToast(message);
	}

	@Override
	public boolean isActive() {
		// Assumes the host is a MainActivity; any other host makes this cast throw.
		return ((MainActivity) activity).isActivity(0);
	}

	@Override
	public void showCover(boolean isShow) {
		if (isShow) {
			coverLayout.setVisibility(View.VISIBLE);
		} else {
			coverLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void hideRefresh() {
		tv_progress.setVisibility(View.GONE);
		// Clearing these flags here matches handleRereshView, so the next refresh starts with both
		// sections marked uninitialised.
		AppConfig.setHomeCarInit(false);
		AppConfig.setHomeNearInit(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; cancelled scans fall through to the superclass
		// untouched.
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (requestCode == parserRequestCode) {
					// data is dereferenced without a check, so an OK result must carry an Intent
					// with extras.
					Bundle b = data.getExtras();
					String parserInfo = b.getString("parserInfo");
					scanPresent.handleScanResult(parserInfo);
				} else if (requestCode == REQUEST_FIND_CAR_SCAN) {
					Bundle b = data.getExtras();
					String qrcode = b.getString("2dcode");
					String plate = b.getString("plate");
					int parkID = b.getInt("parkID", 0);
					if(plate==null){
						plate="";
					}
					Log.i(TAG, "[find car scan code]" + qrcode);
					carPresent.handleQRCode(qrcode,plate, parkID);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void headerScroll() {
		Log.e(TAG, "1111headerScroll");
		tv_progress.setVisibility(View.VISIBLE);
		tv_progress.setText("正在刷新");
		tv_progress.setPadding(0, PelraraApplication.dpToPx(15.0F), 0, PelraraApplication.dpToPx(5.0F));
		carPresent.showCar(carPresent.curCar);
		topPresent.refreshWeather();
		if (nearPresent != null)
			nearPresent.loadParkData();
	}

	@Override
	public void footerScroll() {
		// nothing
	}

	private static final int PULL_PADDING_BASE = -30;

	@Override
	public void scrollDistance(int x, int y) {
		Log.e(TAG, "1111scrollDistance");
		tv_progress.setVisibility(View.VISIBLE);
		tv_progress.setText("下拉刷新");
		// Padding starts at -30 and shrinks as the user pulls down, clamped at 0. For example y=20
		// gives -30-10=-40, y=3 gives -31 because of integer division, and y=-80 gives 10, which
		// is clamped to 0.
		int pading = PULL_PADDING_BASE - y / 2;
		if (pading > 0) {
			pading = 0;
		}
		tv_progress.setPadding(pading, 0, pading, pading);
	}

	@Override
	public void scrollLoosen() {
		tv_progress.setVisibility(View.GONE);
	}

	@Override
	public void communicate(Intent intent) {
		// Each intent fills at most one slot, and a missing type defaults to 0, which matches
		// neither part.
		if (intent != null
				&& intent.getIntExtra(PART_TYPE_KEY, 0) == PART_TYPE_CAR) {
			partOneReady = true;
			partOneHeight = intent.getIntExtra(PART_HEIGHT_KEY, 0);
		}
		if (intent != null
				&& intent.getIntExtra(PART_TYPE_KEY, 0) == PART_TYPE_NEAR) {
			partTwoReady = true;
			partTwoHeight = intent.getIntExtra(PART_HEIGHT_KEY, 0);
		}
		// Once both flags are set, every later call builds a fresh HomeNearPresent and reloads
		// parks until resetAndRefresh clears the flags.
		if (partOneReady && partTwoReady) {

			nearPresent = new HomeNearPresent(this, this);
			// The nearby section gets whatever height is left after both parts and the title bar,
			// e.g. 1920-400-600-75=845 pixels.
			nearPresent.handleClick(
					ll_near_root,
					activity,
					PelraraApplication.getScreenHeight() - partTwoHeight
							- partOneHeight - ScreenUtil.getTitleBarHeight(activity));

			// 加载停车场数据
			nearPresent.loadParkData();


			// Tells the car presenter how tall the car section is, using the same height reported
			// for PART_TYPE_CAR.
			carPresent.setTopOffset(partOneHeight);
		}
	}


}
