package cn.com.pelrara.zhengzhoupark.home;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DesUtils;
import cn.com.pelrara.util.FileInfo;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.BaseFragmentActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppVersion;
import cn.com.pelrara.zhengzhoupark.bo.CouponQrCodeInfo;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWXData;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.NetAccessService;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.receiver.ApkDownloadComplete;
import cn.com.pelrara.zhengzhoupark.receiver.BaiduSDKReceiver;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;
import cn.com.pelrara.zhengzhoupark.receiver.UpdateService;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
	PopupWindow updatePopup;
	private FrameLayout homeContainer;
	private List<FrameLayout> containers;

	private BaseFragment.FragmentSwitchListener fsListener;
	private CustomProgressDialog progressDialog;
	private CustomProgressDialog lockProgressDialog;
	private BroadcastReceiver messageReceiver = null;
	private BaiduSDKReceiver baiduReceiver = null;
	private FragmentManager fragmentManager = null;
	private List<BaseFragment> fragments = Collections.synchronizedList(new ArrayList<BaseFragment>());
	private List<BaseFragment> allFragments = Collections.synchronizedList(new ArrayList<BaseFragment>());
	private AlertDialog alertDialog = null;
	private long lastBackPressTime = 0;
	public static final String TITLE = "title";
	private static final String TAG = HomeActivity.class.getSimpleName();
	private CouponQrCodeInfo couponQrCodeInfo = null;
	private String[] plateNos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		registerBDSDKReceivers();
		initView();
		registerMessageReceiver();
		startBackgroundServices();

		handleRouteIntent();
		
		//刷新未读消息
		recieveUnReadMsg();

		int version = PelraraApplication.getVersionCode(this);
		int firstRun = ParseUtil.parseInt(PrefsHelper.getStringPref("SP_SYSCONFIG", "firstRun", "1"),1);
		if (version > 6 &&firstRun == 1) {
            String default_value = "";
			PrefsHelper.putStringPref("SP_USER_INFO", "KEY_MY_FUNC_MODULE",default_value);
			PrefsHelper.putStringPref("SP_USER_INFO", "KEY_MY_FUNC_MODULE_VERSION", "0");
			PrefsHelper.putStringPref("SP_SYSCONFIG", "firstRun", "0");
			FileInfo.deleteFolder(PelraraApplication.getAppDir());
		}
	}

	private void handleRouteIntent() {
		// handle route intent
		int flag = getIntent().getIntExtra("KEY_FROM_ROUTE_TO_MAIN", 0);
		if (flag == 1) {
			startActivity(new Intent(HomeActivity.this, MsgActivity.class));
		} else if(flag == 2){
			startActivity(new Intent(HomeActivity.this, MyCarListActivity.class));
		}
	}

	

	/**启动依赖的服务*/
	private void startBackgroundServices() {
        String tag = "initService";
		Log.i(TAG, tag);
		Intent localIntent = new Intent(this, LocationService.class);
		localIntent.putExtra("isFROMMAIN", 1);
		startService(localIntent);
		startService(new Intent(this, NetAccessService.class)); // 启动后台服务
		Intent updateService = new Intent(this, UpdateService.class);
		startService(updateService); // 启动后台更新程序

	}

	/** 初始化 */
	public void initView() {
		containers = new ArrayList<FrameLayout>();

		homeContainer = (FrameLayout) findViewById(R.id.main_activity_home);
		containers.add(homeContainer);

		fsListener = new BaseFragment.FragmentSwitchListener() {
			@Override
			public void onFragmentSwitch(BaseFragment fragment,
										 Class<? extends BaseFragment> newFragmentClass, Bundle argument) {
				String tag = "[fsListener.onNew]";
				Log.i(TAG, tag + "start");
				FragmentManager fragmentManager = fragment.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				try {
					BaseFragment newFragment = newFragmentClass.newInstance();
					newFragment.setFsListener(fsListener);
					newFragment.setArguments(argument);

					 fragmentTransaction.replace(fragment.getId(), newFragment,fragment.getClass().getName());
					// 添加到回退栈,使这次替换具有可逆性
					fragmentTransaction.addToBackStack(null);
					// 提交事务
					fragmentTransaction.commit();
					fragments.add(newFragment);
				} catch (InstantiationException e1) {
					Log.e(TAG, tag, e1);
				} catch (IllegalAccessException e1) {
					Log.e(TAG, tag, e1);
				}
				Log.d(TAG, tag + "end");
			}

			@Override
			public void onFragmentSelected(BaseFragment fragment) {
				String tag = "[fsListener.onBack]";
				Log.d(TAG, tag + "start");
				FragmentManager fragmentManager =  fragment.getFragmentManager();
				Log.i(TAG, tag + "start" + ":" + fragmentManager);
				fragmentManager.popBackStack();
			}

			@Override
			public void onPageInfo(Bundle msg) {

			}
		};

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		HomeFragment homeFragment = new HomeFragment();
		homeFragment.setFsListener(fsListener);
        Bundle homeargument = new Bundle();
		homeFragment.setArguments(homeargument);
		fragmentTransaction.add(R.id.main_activity_home, homeFragment,
				HomeFragment.class.getName());
		fragments.add(homeFragment);


		allFragments.addAll(fragments);
		fragmentTransaction.commit();
        int index = 0;
		map(index);

		progressDialog = new CustomProgressDialog(this);
        lockProgressDialog = new CustomProgressDialog(this);
	}

	public void map(int index) {
		if (index >= 0) {
			for (int i = 0; i < containers.size(); i++) {
				FrameLayout container = containers.get(i);
				if (fragmentManager != null) {
					BaseFragment bf = (BaseFragment) fragmentManager.findFragmentById(container.getId());

				}
			}
		}
	}

	/** 注册百度SDK权限检测广播 */
	public void registerBDSDKReceivers() {
		if (baiduReceiver == null) {
			IntentFilter sdkReceiverFilter = new IntentFilter();
			sdkReceiverFilter.addAction("permission check error");
			sdkReceiverFilter.addAction("network error");
			baiduReceiver = new BaiduSDKReceiver();
			registerAppReceiver(PelraraApplication.getInstance(), baiduReceiver, sdkReceiverFilter);
		}
	}

	/** 反注册百度SDK权限检测广播 */
	public void unRegisterBDSDKReceiver() {
		if (baiduReceiver != null) {
			PelraraApplication.getInstance().unregisterReceiver(baiduReceiver);
			baiduReceiver = null;
		}
	}

	private void registerMessageReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION");
		intentFilter.addAction("cn.com.pelrara.mobilepark.UPDATE_APK");
		intentFilter.addAction("cn.com.pelrara.mobilepark.UPDATE_ITEM_PROGRESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.UPDATE_CITYINFO");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGIN");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REGISTER");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_SMSCODE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_SMSCODE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FORGET_PASSWORD");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_USERINFO");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_USERINFO");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHANGE_PASSWORD");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS_BY_USER");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARK");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_NEAR_PARKS");
		intentFilter.addAction("cn.com.pelrara.sellmanager.update.BROADCAST_AUTOCOMPLETE_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_ROUTE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKIMAGE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_FAVORITE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_FAVORITE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_ROUTE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FEEDBACK");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_CHECK");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BIND_PLATE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCK_PLATE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_USABLE_COUPONS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_USABLE_COUPONS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_COUPONS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_COUPONS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_COUPON_LOGS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_COUPON_LOGS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_COUPON");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GIVE_COUPONS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_ORDERS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MORE_ORDERS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_ORDER");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_AMOUNT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_VISITOR_AMOUNT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGIN_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_FAVORITE_PARKIDS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_PLATE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHANGE_IDENTIFY_PLATE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_TOAST_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_NEAR_PARKS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MODULE_FORCENTER");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARK_DETAIL");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ASK_ORDER_FOR_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_BILLS_FORMSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GOTO_MAP");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_DISCOUNT_INFO");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_QUERY_NEAR_PARK_COUNT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_QUERY_LIMIT_CAR");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCADT_REFRESH_USER_INFO");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE_FOR_HOME");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_QRCODEBYURL");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_RECORD_PARK_FOR_HOME");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKED_CAR_EXIT_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UNLOCK_PLATE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_PIC_PATH");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION");


		messageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "onReceive" + intent.getAction());
				// toast, map and version broadcasts are not passed on to the fragments
				if ("cn.com.pelrara.mobilepark.BROADCAST_TOAST_MSG".equals(intent.getAction())) {
					showToast(intent.getStringExtra("message"));
					return;
				} else if ("cn.com.pelrara.mobilepark.BROADCAST_GOTO_MAP".equals(intent.getAction())) {
					return;
				} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION")) {

					AppVersion version = (AppVersion) intent.getSerializableExtra("appVersion");
					if (version != null) {
						showUpdateTips(version);
					}
					return;
        
				} else if("cn.com.pelrara.mobilepark.BROADCAST_LOGIN_SUCCESS".equals(intent.getAction()))
                {
                        PelraraApplication.getInstance().refreshUserInfo();
                } else if("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_DEVICE".equals(intent.getAction())){
                
                }else if("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL".equals(intent.getAction())){
                        // 1，清除保存用户相关信息
                        PelraraApplication.getInstance().clearUserInfo();
                        // 登陆页面
                        Intent loginIntents = new Intent(context, LoginActivity.class);
                        loginIntents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(loginIntents);

                        showToast("用户在其它地方登录，您被迫下线");
                        finish();
                }else if("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE".equals(intent.getAction()))
                {
                        // 1，清除保存用户相关信息
                        PelraraApplication.getInstance().clearUserInfo();
                        UserConfig.setAutoLogin(false);
                        // 登陆页面
                        Intent lIntents = new Intent(context, LoginActivity.class);
                        lIntents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(lIntents);

                        showToast("用户密码已修改,请重新登录");
                        finish();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE_FOR_HOME")) {
                        ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
                        if (result != null && result.isSuccess()) {
                                if (result.getData().containsKey("appCars")){
                                        @SuppressWarnings("unchecked")
                                        List<AppCar> appCars = (List<AppCar>) result.getData().get("appCars");
                                        if (appCars.size() > 0) {
                                                plateNos = new String[appCars.size()];
                                                for (int i = 0; i < appCars.size(); i++) {
                                                        plateNos[i] = appCars.get(i).getPlateNo();
                                                }
                                                claimCouponWithCarChoice(couponQrCodeInfo);
                                        }
                                }
                        } else {
                                showToast("获取车牌信息失败!");
                        }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT")) {
                        ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
                        if (result != null && result.isSuccess()) {
                                showToast("优惠券领取申请成功");
                        } else {
                                showToast(result == null || result.getMessage()==null || result.getMessage().isEmpty() ? "优惠券领取申请失败" : result.getMessage());
                        }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_QRCODEBYURL")) {
                        ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
                        if (result != null && result.isSuccess()) {
                                if (result.getData().containsKey("qrCode")){
                                        QRCodeWX qrCode = (QRCodeWX) result.getData().get("qrCode");
                                        if (qrCode.getDataType() == 0) {
                                                claimWeixinCoupon(qrCode);
                                        }else if(qrCode.getDataType() == 1){
                                                FindCarHelper.handleScanResult(HomeActivity.this, qrCode, 0);
                                        }
                                }
                        } else {
                                showToast(result == null || result.getMessage()==null || result.getMessage().isEmpty() ? "获取车牌信息失败" : result.getMessage());
                        }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN")) {
                        String code = intent.getStringExtra("2dcode");
                        Log.i(TAG, "[find car scan code]" + code);

                        handleScanCode(code);
                }else if("cn.com.pelrara.mobilepark.BROADCAST_LOCKED_CAR_EXIT_MSG".equals(intent.getAction())){
                        Bundle bundle = intent.getExtras();
                        final LockCarMsg lockedCarMsg = (LockCarMsg) bundle.getSerializable("lockedCarMsg");
                        if(PelraraApplication.isAppInForeground(HomeActivity.this)){
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialog);

                                builder.setTitle("车辆解锁提醒");
                                builder.setMessage("抱歉，你的车辆" + lockedCarMsg.getPlate()
                                                + "未解锁，请先解锁再出场？");
                                builder.setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                lockCarOp(2, lockedCarMsg.getPlate(), lockedCarMsg.getParkID(), 0);
                                        }
                                });
                                builder.setNegativeButton(R.string.button_negative, null);
                                builder.create().show();
                        }

                }else if("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG".equals(intent.getAction())){
                }
                
                for(BaseFragment aFragment : fragments){
					aFragment.handleFragment(intent);
				}
			}
		};
		registerReceiver(messageReceiver, intentFilter);

	}

	private static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter);
	}

	private void claimCouponByPlate(String plate ,CouponQrCodeInfo couponInfo ) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("toAppUserID", "" + UserConfig.getUserId());
		params.put("parkID", "" + couponInfo.getParkID());
		params.put("discountID", "" + couponInfo.getCouponID());
		params.put("plate", plate);
		params.put("unique",couponInfo.getUnique()==null?"":couponInfo.getUnique());
		params.put("appUserID", "" + couponInfo.getAppUserID());
		params.put("authTypeID", "-1");
		NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getSendParkDiscountUrl(), params,
				new NetUtil.ResultCallback() {

					@Override
					public void onResult(ResultInfo resultInfo) {
						if (resultInfo != null && resultInfo.isSuccess()) {
							showToast("优惠券领取申请成功");
						}else {
							showToast(resultInfo == null || resultInfo.getMessage()==null || resultInfo.getMessage().isEmpty() ? "优惠券领取失败" : resultInfo.getMessage());
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String err) {
						showToast("网络异常");
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 领取优惠券
	 * 
	 * @param plate
	 * @param appUserId
	 * @param parkId
	 * @param couponId
	 */
	private void claimDiscount(String plate, int appUserId, int parkId, int couponId, String couponCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("toAppUserID", "" + UserConfig.getUserId());
		params.put("parkID", "" + parkId);
		params.put("discountID", "" + couponId);
		params.put("plate", plate);
		params.put("unique", "");
		params.put("appUserID", "" + appUserId);
		params.put("authTypeID", "-1");
		params.put("discountCode", couponCode);
		NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getSendParkDiscountUrl(), params, new NetUtil.ResultCallback() {

			@Override
			public void onResult(ResultInfo resultInfo) {
				if (resultInfo != null && resultInfo.isSuccess()) {
					showToast("优惠券领取申请成功");
				} else {
					showToast(resultInfo == null || resultInfo.getMessage()==null || resultInfo.getMessage().isEmpty() ? "优惠券领取失败": resultInfo.getMessage());
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String err) {
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
			}
		});
	}


    private void claimCouponWithCarChoice(final CouponQrCodeInfo couponInfo) {
            if (couponInfo != null) {
                    // 选择车辆领取
                    if (plateNos == null || plateNos.length == 0) {
                            showToast("你还没有车辆,请先绑定车辆再领取!");
                            return;
                    }
                    if (plateNos.length == 1) {
                            claimCouponByPlate(plateNos[0],couponInfo);
                    } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("请选择要领取的车牌").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(plateNos, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                            String plate = plateNos[which];
                                            claimCouponByPlate(plate, couponInfo);
                                            dialog.dismiss();
                                    }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.show();
                    }
            }
    }

	private void claimWeixinCoupon(final QRCodeWX qrCode){
		if(qrCode != null){
			if(UserConfig.getUser().getCars() == null || UserConfig.getUser().getCars().size() < 1){
				showToast("你还没有车辆,请先绑定车辆再领取!");
			}else{
				String data = qrCode.getData().replace("\"", "");
				final QRCodeWXData wxData = JsonParser2.gson.fromJson(data, QRCodeWXData.class);
				plateNos = new String[UserConfig.getUser().getCars().size()];
				for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
					plateNos[i] = UserConfig.getUser().getCars().get(i).getPlateNo();
				}
				if (UserConfig.getUser().getCars().size() == 1) {
					claimDiscount(plateNos[0], wxData.getAppUserID(), wxData.getParkID(), wxData.getDiscountID(),qrCode.getTicket());
				} else {
					// 选择车辆领取
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("请选择要领取的车牌").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(plateNos, 0,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String plate = plateNos[which];
							claimDiscount(plate,wxData.getAppUserID(), wxData.getParkID(), wxData.getDiscountID(),qrCode.getTicket());
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		}
	}

	private void unregisterMessageReceiver() {
		unregisterReceiver(messageReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK: {
			Bundle extras = data.getExtras();
			String qrCode = extras.getString("parserInfo");
			handleScanCode(qrCode);
		}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleScanCode(String qrCode) {
		if (qrCode ==null || qrCode.equals("")) {
		    showToast("扫面的二维码无信息!");
		    return;
		}

		if(FindCarHelper.tryOpenCachedQrPoint(this, qrCode, FindCarHelper.getParkId(),"")){
			return;
		}
		
		Gson gson = new Gson();

		if(qrCode.startsWith("PID")){
			handlePidCode(qrCode);
			return;
		}
		
		if (qrCode.startsWith("http://weixin.qq.com")) {
			handleWeixinUrl(qrCode);
			return;
		}
		
		try {
			couponQrCodeInfo = gson.fromJson(DesUtils.decrypt(qrCode, DesUtils.getDefaultKey()), CouponQrCodeInfo.class);
		} catch (Exception e) {
			showToast("无效的二维码信息!");
			Log.e(TAG, e.getMessage());
			return;
		}
		if (couponQrCodeInfo != null && couponQrCodeInfo.getCouponID() > 0) {
			queryCarsForCoupon();

		} else {
			showToast("无效的二维码信息!");
			return;
		}
	}

    private void queryCarsForCoupon() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getBindPlatesUrl(), params, new NetUtil.ResultCallback() {

                    @Override
                    public void onResult(ResultInfo result) {
                            if (result != null && result.isSuccess()) {
                                    if (result.getData().containsKey("appCars")) {
                                            @SuppressWarnings("unchecked")
                                            List<AppCar> appCars = (List<AppCar>) result.getData().get("appCars");
                                            if (appCars.size() > 0) {
                                                    plateNos = new String[appCars.size()];
                                                    for (int i = 0; i < appCars.size(); i++) {
                                                            plateNos[i] = appCars.get(i).getPlateNo();
                                                    }
                                                    claimCouponWithCarChoice(couponQrCodeInfo);
                                            }
                                    }
                            } else {
                                    showToast(result == null || result.getMessage()==null || result.getMessage().isEmpty() ? "获取车牌信息失败" : result.getMessage());
                            }
                    }
            }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String err) {
                            showToast("网络异常");
                    }
            }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                    }
            });
    }
	

	private void handleWeixinUrl(String weixinUrl){
		Map<String, String> params = new HashMap<String, String>();
		params.put("codeUrl", weixinUrl);
		NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getQrCodeUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				if (resultInfo != null && resultInfo.isSuccess()) {
					if (resultInfo.getData().containsKey("qrCode")){
						QRCodeWX qrCode = (QRCodeWX) resultInfo.getData().get("qrCode");
						if (qrCode.getDataType() == 0) {
							claimWeixinCoupon(qrCode);
						}else if(qrCode.getDataType() == 1){
							FindCarHelper.handleScanResult(HomeActivity.this, qrCode, 0);
						}
					}
				} else {
					showToast(resultInfo==null || resultInfo.getMessage()==null || resultInfo.getMessage().isEmpty() ? "获取车牌信息失败" : resultInfo.getMessage());
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String err) {
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
			}
		});

	}
	
	private void handlePidCode(String pidCode){
		UserBO userBO = UserConfig.getUser();
		if(userBO != null){
			List<AppCar> carList = userBO.getCars();
			String plate = "";
			if (carList != null && carList.size() > 0) {
				plate = carList.get(0).getPlateNo();
			}
			int parkId;
			try {
				parkId = Integer.parseInt(pidCode.substring(pidCode.indexOf("PID") + 3, pidCode.indexOf(',')));
			} catch (IndexOutOfBoundsException | NumberFormatException e) {
				showToast("无效的二维码信息!");
				return;
			}
			String discountCode = pidCode.substring(pidCode.indexOf(",") + 1);

			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", "" + UserConfig.getUserId());
			params.put("parkID", "" + parkId);
			params.put("discountCode", discountCode);
			params.put("plate", plate);
			
			NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getBindDiscountCodeUrl(), params, new NetUtil.ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					if (resultInfo != null && resultInfo.isSuccess()) {
						showToast("优惠券领取申请成功");
					} else {
						showToast(resultInfo == null || resultInfo.getMessage()==null || resultInfo.getMessage().isEmpty() ? "优惠券领取失败" : resultInfo.getMessage());
					}
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String err) {
					showToast("网络异常");
				}
			}, new RequestFinishListener() {
				@Override
				public void onFinish() {
				}
			});
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        String tag = "onResume";
		Log.i(TAG, tag);
		// 刷新用户信息
		PelraraApplication.getInstance().refreshUserInfo();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		//未支付账单提示
		queryUnpayBills();

	}

	@Override
	protected void onDestroy() {
		PelraraApplication.getInstance().setHomeActivity(false, (V3HomeActivity) null);
		unregisterMessageReceiver();
		stopBackgroundServices();
		UserConfig.setCurrentState("");
		
		if(updatePopup != null){
			updatePopup.dismiss();
			updatePopup = null;
		}
		if(lockProgressDialog != null){
			lockProgressDialog.dismiss();
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		unRegisterBDSDKReceiver();
		super.onDestroy();
	}

	private void stopBackgroundServices() {
		stopService(new Intent(getApplicationContext(), LocationService.class)); // 停止后台服务
		stopService(new Intent(getApplicationContext(), NetAccessService.class)); // 停止后台服务
		stopService(new Intent(getApplicationContext(), UpdateService.class)); // 停止后台更新程序
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        lastBackPressTime = System.currentTimeMillis();
                        showToast("再按一次退出程序");
                        return result;
                } else {
                        UserConfig.setQuit(true);
                }

                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.FROYO) {
                        Intent changeSmallScreen = new Intent(Intent.ACTION_MAIN);
                        changeSmallScreen.addCategory(Intent.CATEGORY_HOME);
                        changeSmallScreen
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(changeSmallScreen);
                        finish();
                } else if (sdk < Build.VERSION_CODES.FROYO) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        am.restartPackage(getPackageName());
                }
                // falls through to the default key handling
        }
        default:
                result = super.onKeyDown(keyCode, event);
        }
		return result;
	}
    
    private void lockCarOp(final int changeFlag, String plate, int parkId, int flag) {
            int lock = BitUtils.getBit(changeFlag, 2);
            if (lock != 1) {
                    showToast("您未被认证成为业主，不能进行锁车操作。");
                    return;
            }
            
            String progressMessage = "";
            if(flag == 0){
                    progressMessage = "正在解锁...";
            }
            else{
                    progressMessage = "正在提交...";
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("parkID", Integer.toString(parkId));
            params.put("plate", plate);
            params.put("lockflag", Integer.toString(flag));

            lockProgressDialog.show(progressMessage);
            NetUtil.sendGetRequest(this, ApiUrls.getLockCarUrl(), params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                            lockProgressDialog.hide();
                            if (result != null && result.isSuccess()) {
                                    Intent intent = new Intent(
                                                    "cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
                                    sendBroadcast(intent);
                                    
                                    showToast((result.getMessage()) == null
                                                    || ("").equalsIgnoreCase(result.getMessage()) ?"操作成功":result.getMessage());
                            } else {
                                    showToast(result == null || result.getMessage() == null
                                                    || ("").equalsIgnoreCase(result.getMessage()) ? "操作失败" : result.getMessage());
                            }
                    }
            }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String err) {
                            lockProgressDialog.hide();
                            showToast("网络异常");
                    }
            }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                            lockProgressDialog.hide();
                    }
            });
    }

    @Override
    public void onClick(View v) {

    }
    
    protected void showUpdateTips(final AppVersion version) {
		final String tag = "[processVerion]";
		if (UserConfig.getVersionUpdateFlag(version.getVersionName()) > 0) {
			return;
		} else {
			updatePopup = new PopupWindow(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.update_tips_layout, null);
			TextView tvVersionName = (TextView) view
					.findViewById(R.id.tv_version_name);
			TextView tvVersionSize = (TextView) view
					.findViewById(R.id.tv_version_size);
			TextView tvContent = (TextView) view
					.findViewById(R.id.tv_update_content);
			TextView tvOk = (TextView) view.findViewById(R.id.tv_update_ok);
			TextView tvHulve = (TextView) view.findViewById(R.id.tv_hulve);
			ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
			tvVersionName.setText("最新版本:" + version.getVersionName());
			tvContent.setText(version.getRemark());
			tvContent.setMovementMethod(new ScrollingMovementMethod()); 
			tvVersionSize.setText(String.format("版本大小:%.2fM",version.getFileSize()));
			ivClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updatePopup.dismiss();
				}
			});

			tvOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updatePopup.dismiss();
					try {
						Uri uri = Uri.parse(version.getDownloadUrl());
						String fullFileName = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ Environment.DIRECTORY_DOWNLOADS
								+ "/"
								+ uri.getLastPathSegment();
						File file = new File(fullFileName);
						if (file.exists()) {
							// 文件已下载,直接安装
							ApkDownloadComplete.installApk(HomeActivity.this, file);
						} else {
							// 文件未下载,通过DownloadManager下载
							DownloadManager downloadManager;
							downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

							DownloadManager.Request request = new DownloadManager.Request(
									uri);
							try {
								request.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS,
										uri.getLastPathSegment());
								long id = downloadManager.enqueue(request);
								ApkDownloadComplete.setDownloadId(id);
							} catch (Exception ex) {
								Log.e(TAG, tag, ex);
								new AlertDialog.Builder(HomeActivity.this)
										.setTitle("未发现sd卡")
										.setMessage("未发现有效的sd卡，请安装好sd卡后重试。")
										.show();
							}
						}
					} catch (Exception ex) {
						Log.e(TAG, tag, ex);
						showToast("下载失败");
					}
				}
			});

			tvHulve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserConfig.markVersionUpdated(version.getVersionName());
					updatePopup.dismiss();
				}
			});

			updatePopup.setContentView(view);
			updatePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			updatePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			updatePopup.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xC0000000);
			updatePopup.setBackgroundDrawable(dw);
			if(fragments != null && fragments.get(0) instanceof HomeFragment){
				updatePopup.showAtLocation(((HomeFragment)fragments.get(0)).getView(), Gravity.CENTER, 0, 0);
			}

		}
	}
    
	public void recieveUnReadMsg(){
		if(UserConfig.isLogin()){
			String token = "";
			if(UserConfig.getDeviceToken().isEmpty()){
				token = "";
			}else{
				token = UserConfig.getDeviceToken();
			}
			if(token.isEmpty()){
				if (PelraraApplication.getInstance().pushAgent != null) {
					token = PelraraApplication.getInstance().pushAgent.getRegistrationId();
				}
			}
			if(UserConfig.isMsgPushOn() && token != null && !token.isEmpty()){
				Map<String, String> params = new HashMap<String, String>();
				params.put("deviceToken", token);
				params.put("lastMsgID", "" + UserConfig.getLastMsgId());
				params.put("platform", "1");
				NetUtil.sendRequest(HomeActivity.this, NetUtil.METHOD_GET, ApiUrls.getIosMsgByUserUrl(), params, new NetUtil.ResultCallback() {

					@Override
					public void onResult(ResultInfo result) {
						if (result != null && result.isSuccess()) {
							if(result.getData() != null && result.getData().containsKey("msgList")){
								List msgList = (List) result.getData().get("msgList");
								if(msgList != null && msgList.size() > 0){
									PelraraApplication.getInstance().handleUnreadMessages(msgList);
									if(UserConfig.getUnreadMsgCount() > 0 && fragments != null && fragments.get(0) instanceof HomeFragment){
										((HomeFragment)fragments.get(0)).showUnReadMsgNotice();
									}
								}
							}
						} 
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String err) {
						
					}
				}, null);
			}
		}	
	}

	private void queryUnpayBills() {
		if(UserConfig.isLogin()){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", "" + UserConfig.getUserId());
			params.put("type", "20");
			NetUtil.sendRequest(HomeActivity.this, NetUtil.METHOD_GET, ApiUrls.getUnPayBillsUrl(), params, new NetUtil.ResultCallback() {

				@Override
				public void onResult(ResultInfo resultInfo) {
					if (resultInfo != null && resultInfo.isSuccess()) {
						if(resultInfo.getData() != null && resultInfo.getData().containsKey("billList")){
							@SuppressWarnings("unchecked")
							List<AppBill> bills = (List<AppBill>) resultInfo.getData().get("billList");
							if(bills != null && bills.size() > 0){
								if(fragments != null && fragments.get(0) instanceof HomeFragment){
									((HomeFragment)fragments.get(0)).showUnPayNotice(bills.get(0));
								}
							}else{
								if(fragments != null && fragments.get(0) instanceof HomeFragment){
									((HomeFragment)fragments.get(0)).backDrawerOpen();
								}
							}
						}
					} 
				}
			}, new NetUtil.ErrorCallback() {
				@Override
				public void onError(String err) {
					
				}
			}, null);
		}
    }
}
