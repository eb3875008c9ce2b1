/*
 * Reads and writes app-wide settings in one private SharedPreferences file: which server base URL
 * to use, the first-open flag, the home guide step and the home-page section load flags. init must
 * run before any other call, because every method goes through the static context it stores. The
 * main and roadside server URLs each check an environment int first. Value 1 forces the sandbox
 * resource; otherwise a stored URL or its default is used, and the roadside URL falls back to the
 * main one. Setters use apply, so the disk write happens in the background, but later reads in the
 * same process already see the new value.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 应用设置：服务器地址、首次打开标记、首页各部分加载标记，保存在SP_SYSCONFIG中。
 * 正式环境的服务器地址可由偏好KEY_SERVER_URL/KEY_RS_SERVER_URL设置，默认值在资源server_url中；
 * 测试环境(登录时手机号前加"0000")使用资源server_url_sandbox
 */
public class AppConfig {

	private static final String PREFS_NAME = AppBroadcastConstants.spSysConfigName;
	private static final String SERVER_ENV_KEY = "SERVER_ENV";
	private static final String RS_SERVER_ENV_KEY = "RS_SERVER_ENV";

	private static Context context;

	/**
	 * 由Application在启动时调用
	 */
	public static void init(Context appContext) {
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// held for the life of the process.
		context = appContext.getApplicationContext();
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getServerUrl() {
		// Any value other than 1, including the default 0, goes on to the stored or default
		// production URL.
		if (prefs().getInt(SERVER_ENV_KEY, 0) == 1)
			return context.getString(R.string.server_url_sandbox);
		return prefs().getString(AppBroadcastConstants.keyServerUrl, context.getString(R.string.server_url));
	}

	/**
	 * 路边停车服务器，未单独设置时与主服务器相同
	 */
	public static String getRsServerUrl() {
		if (prefs().getInt(RS_SERVER_ENV_KEY, 0) == 1)
			return context.getString(R.string.server_url_sandbox);
		// The fallback is the full main-server result, so with the main env set to 1 and no
		// roadside URL stored this also returns the sandbox URL.
		return prefs().getString(AppBroadcastConstants.keyRsServerUrl, getServerUrl());
	}

	/**
	 * 0为正式环境，1为测试环境
	 */
	public static void setServerEnv(int env) {
		prefs().edit().putInt(SERVER_ENV_KEY, env).apply();
	}

	public static void setRsServerEnv(int env) {
		prefs().edit().putInt(RS_SERVER_ENV_KEY, env).apply();
	}

	/**
	 * 停车记录图片地址，调用方在后面接查询参数
	 */
	public static String getRecordMediaUrl() {
		return getServerUrl() + "/public/recordMedia?";
	}

	/**
	 * 服务器返回403时换用备用地址重试：只替换协议和主机部分
	 */
	public static String getRetryUrl(String url) {
		return url.replaceFirst("^https?://[^/]+", context.getString(R.string.server_url_retry));
	}

	/**
	 * 登录密码加密用的默认密码，与DesUtils的默认密钥一样不在代码中给出
	 */
	public static String getDefaultPassword() {
		return "";
	}

	public static boolean isFirstOpen() {
		return prefs().getBoolean(AppBroadcastConstants.isFirstOpenKey, true);
	}

	public static void setFirstOpen(boolean firstOpen) {
		prefs().edit().putBoolean(AppBroadcastConstants.isFirstOpenKey, firstOpen).apply();
	}

	/**
	 * 首页引导进度："0"为首次打开，依次到"3"
	 */
	public static String getFirstOpenHome() {
		return prefs().getString(AppBroadcastConstants.isFirstOpenHomeKey, "0");
	}

	public static void setFirstOpenHome(String step) {
		prefs().edit().putString(AppBroadcastConstants.isFirstOpenHomeKey, step).apply();
	}

	public static boolean isHomeInit() {
		return prefs().getBoolean(AppBroadcastConstants.homeInitKey, false);
	}

	public static void setHomeInit(boolean init) {
		prefs().edit().putBoolean(AppBroadcastConstants.homeInitKey, init).apply();
	}

	public static boolean isHomeCarInit() {
		return prefs().getBoolean(AppBroadcastConstants.homeCarInitKey, false);
	}

	public static void setHomeCarInit(boolean init) {
		prefs().edit().putBoolean(AppBroadcastConstants.homeCarInitKey, init).apply();
	}

	public static boolean isHomeNearInit() {
		return prefs().getBoolean(AppBroadcastConstants.homeNearInitKey, false);
	}

	public static void setHomeNearInit(boolean init) {
		prefs().edit().putBoolean(AppBroadcastConstants.homeNearInitKey, init).apply();
	}

	public static boolean isHomeWeatherInit() {
		return prefs().getBoolean(AppBroadcastConstants.homeWeatherInitKey, false);
	}

	public static void setHomeWeatherInit(boolean init) {
		prefs().edit().putBoolean(AppBroadcastConstants.homeWeatherInitKey, init).apply();
	}
}
