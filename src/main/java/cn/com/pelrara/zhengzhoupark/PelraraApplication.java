/*
 * Application entry point. attachBaseContext prepares the hot-fix patch loader before anything
 * else. onCreate stores the singleton and sets up configuration, the network request queue, the
 * crash handler, the activity tracker and a local broadcast receiver. It then starts map and push
 * SDK setup on a background thread, which sets sdkInitialized when done. The static helpers read
 * the singleton stored in onCreate, so they may only be called after it. A lifecycle callback
 * keeps the live activity list, the top activity and the started count that the foreground and
 * alive checks read.
 */
package cn.com.pelrara.zhengzhoupark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.pelrara.mobilepark.confusion.AppBroadcastConstants;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.CrashHandler;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppMsg;
import cn.com.pelrara.zhengzhoupark.home.V3HomeActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgDispatcher;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.park.RouteMapActivity;
import cn.com.pelrara.zhengzhoupark.receiver.WXBackReceiver;

import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 应用入口：初始化各SDK、网络队列和异常处理，记录页面与消息状态，并提供屏幕、网络、路径等工具方法
 */
public class PelraraApplication extends Application {

	private static final String TAG = "PelraraApplication";
	private static final String NAVI_FOLDER = "BaiduNavi";

	/**
	 * Set in onCreate; the static helpers dereference it without a null check.
	 */
	private static PelraraApplication instance;

	/** 第三方SDK初始化完成，启动页等它为true后才跳转 */
	public volatile boolean sdkInitialized;
	/** 热修复补丁已加载，需要重启生效：应用退到后台时退出 */
	public volatile boolean patchApplied;
	public MainActivity mainActivity;
	public V3HomeActivity homeActivity;
	public PushAgent pushAgent;

	private boolean mainActivityAlive;
	private boolean homeActivityAlive;
	private MyPageActivity myPageActivity;
	/** 已创建未销毁的页面，及最后恢复且未停止的页面 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Last created or resumed activity, cleared when that activity stops; volatile so reads from
	 * other threads see the latest value.
	 */
	private volatile Activity topActivity;
	/**
	 * Number of activities started but not stopped; above 0 means some page is visible. If A and B
	 * start the count is 2, and after A stops it is 1.
	 */
	private int startedCount;

	/**
	 * Raised by incrementMsgCount, replaced by setMsgCount, and zeroed by clearUserInfo.
	 */
	private int msgCount;
	private Date latestDate;
	private Date previousDate;

	public static PelraraApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		SophixManager.getInstance().setContext(this).setPatchLoadStatusStub(new PatchLoadStatusListener() {
			@Override
			public void onLoad(int mode, int code, String info, int handlePatchVersion) {
				// Only a patch that needs a relaunch to take effect sets the flag.
				if (code == PatchStatus.CODE_LOAD_RELAUNCH)
					patchApplied = true;
			}
		}).initialize();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps, so anything they reach through getInstance sees
		// this object.
		instance = this;
		AppConfig.init(this);
		UserConfig.init(this);
		NetUtil.requestQueue = Volley.newRequestQueue(this);
		CrashHandler.getInstance().init(this);
		// Application.onCreate runs before any activity is created, so the tracker sees every
		// activity from the first one on.
		registerActivityLifecycleCallbacks(new ActivityTracker());
		// 微信支付页的本地广播：主界面已关闭时打开主界面(未登录时打开登录页)
		LocalBroadcastManager.getInstance(this).registerReceiver(new WXBackReceiver(),
				new IntentFilter(AppBroadcastConstants.broadcastWxPayFinish));
		// SDK setup runs off the main thread; pushAgent stays null until it finishes, which
		// enablePush and disablePush check for.
		new Thread() {
			@Override
			public void run() {
				initSdk();
			}
		}.start();
	}

	private void initSdk() {
		SDKInitializer.initialize(this);
		pushAgent = PushAgent.getInstance(this);
		pushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				UserConfig.setDeviceToken(deviceToken);
			}

			@Override
			public void onFailure(String code, String message) {
				Log.e(TAG, "[push register]" + code + "," + message);
			}
		});
		// Written last, so a thread that reads true from this volatile flag also sees pushAgent
		// assigned.
		sdkInitialized = true;
	}

	/**
	 * 关闭所有页面并结束进程
	 */
	public void exitApp() {
		// Iterates over a copy because finishing leads to onActivityDestroyed removing entries
		// from activities.
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		// The process is killed right after the finish calls, without waiting for the activities
		// to be destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// ======================== 推送与消息 ========================

	public void enablePush() {
		if (pushAgent != null)
			pushAgent.enable();
		UserConfig.setMsgPushOn(true);
	}

	public void disablePush() {
		if (pushAgent != null)
			pushAgent.disable();
		UserConfig.setMsgPushOn(false);
	}

	/**
	 * 收到消息时调用，通知栏据前后两条消息的间隔决定是否响铃
	 */
	public void recordMsgTime() {
		// The first message gets epoch 0 as its predecessor, so the gap before it is as long as
		// possible; later messages get the previous latestDate.
		previousDate = latestDate != null ? latestDate : new Date(0);
		latestDate = new Date();
	}

	public Date getLatestDate() {
		return latestDate;
	}

	public Date getPreviousDate() {
		return previousDate;
	}

	public void incrementMsgCount() {
		msgCount++;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int count) {
		msgCount = count;
	}

	/**
	 * 处理拉取到的未读消息(AppMsg)：逐条存入消息列表并通知，记下条数供首页提示
	 */
	public void handleUnreadMessages(List<?> msgList) {
		MsgDispatcher dispatcher = new MsgDispatcher();
		int count = 0;
		// Every element must be an AppMsg or the cast throws; only messages for which processMsg
		// returns true are counted, and the count replaces the stored notice value.
		for (Object msg : msgList) {
			if (dispatcher.processMsg((AppMsg) msg, true))
				count++;
		}
		UserConfig.setUnReadMsgNotice(count);
	}

	// ======================== 页面登记 ========================

	public void setMainActivity(boolean alive, MainActivity activity) {
		mainActivityAlive = alive;
		mainActivity = activity;
	}

	public boolean isMainActivityAlive() {
		return mainActivityAlive;
	}

	public void setHomeActivity(boolean alive, V3HomeActivity activity) {
		homeActivityAlive = alive;
		homeActivity = activity;
	}

	public boolean isHomeActivityAlive() {
		return homeActivityAlive;
	}

	public void setMyPageActivity(boolean alive, MyPageActivity activity) {
		myPageActivity = alive ? activity : null;
	}

	public static boolean isTopActivity(Context context, String className) {
		// Compares fully qualified class names, so className must match getClass().getName(); the
		// result is false when no page is resumed.
		Activity top = instance.topActivity;
		return top != null && top.getClass().getName().equals(className);
	}

	public static boolean isActivityAlive(Activity activity) {
		// True from onActivityCreated until onActivityDestroyed.
		return instance.activities.contains(activity);
	}

	public static boolean isAppInForeground(Context context) {
		return instance.startedCount > 0;
	}

	private class ActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
			topActivity = activity;	// 新启动的页面即任务栈顶(与系统的任务栈一致)
		}

		@Override
		public void onActivityStarted(Activity activity) {
			startedCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			topActivity = activity;
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedCount--;
			// Cleared only if the stopping page is still on top; when A opens B, B resumes before
			// A stops, so the top stays B.
			if (topActivity == activity)
				topActivity = null;
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}
	}

	// ======================== 用户 ========================

	/**
	 * 重新从存储读取当前用户
	 */
	public void refreshUserInfo() {
		UserConfig.reloadUser();
	}

	/**
	 * 退出登录：清除登录标记、用户和令牌，保留记住的密码
	 */
	public void clearUserInfo() {
		UserConfig.setLogin(false);
		UserConfig.setUser(null);
		UserConfig.setUserId(0);
		UserConfig.setAppToken("");
		// The message counter is reset along with the user.
		msgCount = 0;
	}

	/** 意见反馈：打开投诉页(HelpActivity showType 1) */
	public void openFeedback() {
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		startActivity(new Intent(this, HelpActivity.class).putExtra("showType", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// ======================== 屏幕 ========================

	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds the result, so 3 dp at density 1.5 gives 5 px
		// instead of 4.
		return (int) (dp * instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return instance.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 消息图片高宽比
	 */
	public static float getImageHeightRatio() {
		// Fixed ratio, so an image 720 px wide is shown 360 px high.
		return 0.5f;
	}

	// ======================== 网络与设备 ========================

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型，如"WIFI"；无网络时为""
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	/**
	 * 本机IPv4地址，微信支付的spbill_create_ip
	 */
	public static String getLocalIp() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Takes the first non-loopback 4-byte (IPv4) address across all interfaces;
					// IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[getLocalIp]", e);
		}
		// Returned when no such address exists or the enumeration throws.
		return "127.0.0.1";
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Only existence matters; a missing package throws NameNotFoundException, which is
			// turned into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWeixinAvailable(Context context) {
		return isPackageInstalled(context, "com.tencent.mm");
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 here, and "" in getVersionName, stand for package info that could not be read.
		return info != null ? info.versionCode : 0;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// ======================== 路径 ========================

	public static String getAppDir() {
		return AppBroadcastConstants.externalMobileParkDir;
	}

	public static String getImageCacheDir() {
		return getAppDir() + "/cache";
	}

	public static String getInvoicePath(String fileName) {
		return fileIn(getAppDir() + "/invoice", fileName);
	}

	public static String getFullImageUrl(String path) {
		return AppConfig.getServerUrl() + path;
	}

	public String getHeadImageFilePath(int userId) {
		return fileIn(getAppDir() + "/head", userId + ".jpg");
	}

	public String getTempHeadImageFilePath(int userId) {
		return fileIn(getAppDir() + "/head", userId + "_temp.jpg");
	}

	private static String fileIn(String dir, String fileName) {
		// Creates the directory and any parents if they are missing, then joins the parts, e.g.
		// ".../head" and "42.jpg" give ".../head/42.jpg".
		new File(dir).mkdirs();
		return dir + "/" + fileName;
	}

	/**
	 * 建立应用在存储卡上的目录，导航和寻车数据放在这里；没有存储卡时返回false
	 */
	public boolean prepareSdkDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return false;
		File dir = new File(getAppDir());
		// False when storage is not mounted or the directory cannot be created; true when it
		// already exists.
		return dir.exists() || dir.mkdirs();
	}

	// ======================== 导航与分享 ========================

	public void initNavi() {
		BaiduNaviManager.getInstance().init(this, getAppDir(), NAVI_FOLDER);
	}

	public void resetNavi() {
		// Uninitializes only when initialized, so repeated calls are harmless.
		if (BaiduNaviManager.isNaviInited())
			BaiduNaviManager.getInstance().uninit();
	}

	/**
	 * 打开路线规划，终点为经度x、纬度y
	 */
	public static void startNavigation(double x, double y, Activity activity) {
		PoiInfo poi = new PoiInfo();
		// LatLng takes latitude first, hence y before x.
		poi.location = new LatLng(y, x);
		Intent intent = new Intent(activity, RouteMapActivity.class);
		intent.putExtra("searchType", RouteMapActivity.SEARCH_POI);
		// The POI reaches RouteMapActivity as JSON in the "poi" extra, and searchType selects POI
		// search.
		intent.putExtra("poi", JsonParser2.toJson(poi));
		activity.startActivity(intent);
	}

	/**
	 * 分享文字到微信
	 */
	public static void share2(Activity activity, String text, UMShareListener listener) {
		// Shares plain text to the chat platform; the listener receives the share result
		// callbacks.
		new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(text).setCallback(listener).share();
	}
}
