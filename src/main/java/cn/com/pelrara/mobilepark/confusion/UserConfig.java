/*
 * Static store for user state in the user SharedPreferences file. It covers the login flags, the
 * current user object, token and encrypted password, last located position and address, message
 * and push settings, notice timers and version flags. Weather is kept in a separate weather
 * preferences file together with the district it belongs to. init must run first, because every
 * call reads the stored application context. The user object is cached in memory after the first
 * getUser and written back as JSON by setUser; reloadUser clears only the cache flag, so the next
 * read parses storage again.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

/**
 * 用户状态：登录信息、当前用户、定位结果和各种提醒标记，保存在偏好文件USER中(天气在WEATHER中)
 */
public class UserConfig {

	private static final String USER_INFO_KEY = "USER_INFO";
	private static final String CITY_KEY = "CITY";
	private static final String DISTRICT_KEY = "DISTRICT";
	private static final String PROVINCE_KEY = "PROVINCE";
	private static final String ADDRESS_KEY = "ADDRESS";
	private static final String LAST_CITY_KEY = "LAST_CITY";
	private static final String LAST_DISTRICT_KEY = "LAST_DISTRICT";
	private static final String MSG_PUSH_ON_KEY = "IS_MSG_PUSH_ON";
	private static final String CACHE_VERSION_KEY = "CACHE_VERSION";
	private static final String CURRENT_STATE_KEY = "CURRENT_STATE";
	/** 自动锁车提示被关闭后，7天内不再提示 */
	private static final long NO_NOTICE_PERIOD = 7L * 24 * 60 * 60 * 1000;
	/** 省份与车牌简称，简称为每项的最后一个字 */
	private static final String PLATE_PREFIXES = "北京京,天津津,河北冀,山西晋,内蒙古蒙,辽宁辽,吉林吉,黑龙江黑,上海沪,江苏苏,浙江浙,"
			+ "安徽皖,福建闽,江西赣,山东鲁,河南豫,湖北鄂,湖南湘,广东粤,广西桂,海南琼,重庆渝,四川川,贵州贵,云南云,西藏藏,"
			+ "陕西陕,甘肃甘,青海青,宁夏宁,新疆新";

	private static Context context;
	/**
	 * Valid only while userLoaded is true; init and reloadUser clear the flag so the next getUser
	 * reads storage again.
	 */
	private static UserBO user;
	private static boolean userLoaded;

	/**
	 * 由Application在启动时调用
	 */
	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
		// Clears the cache flag, so the first getUser after init parses storage instead of
		// returning a leftover static value.
		userLoaded = false;
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(AppBroadcastConstants.userPrefName, Context.MODE_PRIVATE);
	}

	private static void put(String key, String value) {
		// Passing null to putString removes the key, so the matching getter then returns its
		// default.
		prefs().edit().putString(key, value).apply();
	}

	private static double getDouble(String key) {
		// Coordinates are stored as strings: a missing key reads as "0", which gives 0.0, and a
		// stored value that is not a number throws NumberFormatException.
		return Double.parseDouble(prefs().getString(key, "0"));
	}

	// ======================== 登录 ========================

	public static boolean isLogin() {
		return prefs().getBoolean(AppBroadcastConstants.isLoginPrefKey, false);
	}

	public static void setLogin(boolean login) {
		prefs().edit().putBoolean(AppBroadcastConstants.isLoginPrefKey, login).apply();
	}

	public static void setAutoLogin(boolean autoLogin) {
		prefs().edit().putBoolean(AppBroadcastConstants.isAutoLoginPrefKey, autoLogin).apply();
	}

	public static void setRememberPassword(boolean remember) {
		prefs().edit().putBoolean(AppBroadcastConstants.isRememberPasswordPrefKey, remember).apply();
	}

	public static boolean isThirdLogin() {
		return prefs().getBoolean(AppBroadcastConstants.isThirdLoginPrefKey, false);
	}

	public static void setThirdLogin(boolean thirdLogin) {
		prefs().edit().putBoolean(AppBroadcastConstants.isThirdLoginPrefKey, thirdLogin).apply();
	}

	public static void setQuit(boolean quit) {
		prefs().edit().putBoolean(AppBroadcastConstants.isQuitPrefKey, quit).apply();
	}

	// ======================== 用户 ========================

	/**
	 * 未登录或已退出时为null。返回的是内存中的同一对象，修改后需setUser保存
	 */
	public static UserBO getUser() {
		if (!userLoaded) {
			// Parsed once; the same object is then returned until reloadUser or init clears
			// userLoaded.
			user = JsonParser2.fromJson(prefs().getString(USER_INFO_KEY, null), UserBO.class);
			userLoaded = true;
		}
		return user;
	}

	public static void setUser(UserBO userBO) {
		user = userBO;
		userLoaded = true;
		// Memory and storage are updated together; null removes the stored JSON, so after a
		// restart getUser reads an empty entry.
		put(USER_INFO_KEY, userBO == null ? null : JsonParser2.toJson(userBO));
	}

	/**
	 * 下次getUser时重新从存储读取
	 */
	public static void reloadUser() {
		userLoaded = false;
	}

	public static int getUserId() {
		return prefs().getInt(AppBroadcastConstants.userIdPrefKey, 0);
	}

	public static void setUserId(int userId) {
		prefs().edit().putInt(AppBroadcastConstants.userIdPrefKey, userId).apply();
	}

	public static String getAppToken() {
		return prefs().getString(AppBroadcastConstants.appTokenPrefKey, "");
	}

	public static void setAppToken(String appToken) {
		put(AppBroadcastConstants.appTokenPrefKey, appToken);
	}

	/**
	 * 加密后的登录密码
	 */
	public static String getUserPassword() {
		return prefs().getString(AppBroadcastConstants.userPasswordPrefKey, "");
	}

	public static void setUserPassword(String password) {
		put(AppBroadcastConstants.userPasswordPrefKey, password);
	}

	public static int getFreePasswordType() {
		// -1 is returned when no type has been stored.
		return prefs().getInt(AppBroadcastConstants.freePasswordTypeKey, -1);
	}

	public static void setFreePasswordType(int type) {
		prefs().edit().putInt(AppBroadcastConstants.freePasswordTypeKey, type).apply();
	}

	// ======================== 定位 ========================

	public static double getLatitude() {
		// Latitude is stored under the Y coordinate key and longitude under the X key, the same
		// pairing as the coordX/coordY request parameters.
		return getDouble(AppBroadcastConstants.keyCoordY);
	}

	public static void setLatitude(double latitude) {
		put(AppBroadcastConstants.keyCoordY, Double.toString(latitude));
	}

	public static double getLongitude() {
		return getDouble(AppBroadcastConstants.keyCoordX);
	}

	public static void setLongitude(double longitude) {
		put(AppBroadcastConstants.keyCoordX, Double.toString(longitude));
	}

	public static String getProvince() {
		return prefs().getString(PROVINCE_KEY, "");
	}

	public static void setProvince(String province) {
		put(PROVINCE_KEY, province);
	}

	public static String getCity() {
		// Unlike the other address getters, this one defaults to null, not an empty string.
		return prefs().getString(CITY_KEY, null);
	}

	public static void setCity(String city) {
		put(CITY_KEY, city);
	}

	public static String getDistrict() {
		return prefs().getString(DISTRICT_KEY, "");
	}

	public static void setDistrict(String district) {
		put(DISTRICT_KEY, district);
	}

	public static String getAddress() {
		return prefs().getString(ADDRESS_KEY, "");
	}

	public static void setAddress(String address) {
		put(ADDRESS_KEY, address);
	}

	/**
	 * 地图上最后查看的城市
	 */
	public static String getLastCity() {
		return prefs().getString(LAST_CITY_KEY, "");
	}

	public static void setLastCity(String city) {
		put(LAST_CITY_KEY, city);
	}

	/**
	 * 定位所在省份的车牌简称，如"河南省"为"豫"；不知道时为""
	 */
	public static String getPlateFirst() {
		// Prefix matching allows extra text such as 省 or 自治区 after the stored name. The first
		// matching item in list order wins, and an empty province matches nothing because every
		// name in the list is non-empty.
		String province = getProvince();
		for (String item : PLATE_PREFIXES.split(",")) {
			// For "内蒙古蒙", the name part is "内蒙古" and the returned character is "蒙".
			if (province.startsWith(item.substring(0, item.length() - 1)))
				return item.substring(item.length() - 1);
		}
		return "";
	}

	public static int getLastSearchParkNum() {
		return prefs().getInt(AppBroadcastConstants.lastSearchParkNumKey, 0);
	}

	public static void setLastSearchParkNum(int num) {
		prefs().edit().putInt(AppBroadcastConstants.lastSearchParkNumKey, num).apply();
	}

	// ======================== 天气 ========================

	public static WeatherInfo getWeather() {
		// Reads from the weather file, not the user file.
		return JsonParser2.fromJson(context.getSharedPreferences(AppBroadcastConstants.weatherPrefName, Context.MODE_PRIVATE)
				.getString(AppBroadcastConstants.keyCurWeather, null), WeatherInfo.class);
	}

	/**
	 * 同时记下天气所属的区县，区县变化后重新获取天气
	 */
	public static void setWeather(WeatherInfo weather) {
		// setWeather reads the current district, so call setDistrict first; otherwise the recorded
		// district would not be the one the weather was fetched for.
		context.getSharedPreferences(AppBroadcastConstants.weatherPrefName, Context.MODE_PRIVATE).edit()
				.putString(AppBroadcastConstants.keyCurWeather, JsonParser2.toJson(weather))
				.putString(LAST_DISTRICT_KEY, getDistrict()).apply();
	}

	public static String getLastDistrict() {
		return context.getSharedPreferences(AppBroadcastConstants.weatherPrefName, Context.MODE_PRIVATE)
				.getString(LAST_DISTRICT_KEY, "");
	}

	// ======================== 消息与推送 ========================

	public static int getLastMsgId() {
		return prefs().getInt(AppBroadcastConstants.lastMsgIdKey, 0);
	}

	public static void setLastMsgId(int msgId) {
		prefs().edit().putInt(AppBroadcastConstants.lastMsgIdKey, msgId).apply();
	}

	/**
	 * 拉取到的未读消息数，首页据此显示未读提示
	 */
	public static int getUnreadMsgCount() {
		return prefs().getInt(AppBroadcastConstants.unReadMsgNoticeKey, 0);
	}

	public static void setUnReadMsgNotice(int count) {
		prefs().edit().putInt(AppBroadcastConstants.unReadMsgNoticeKey, count).apply();
	}

	public static boolean isMsgPushOn() {
		// Push counts as on when it has never been set.
		return prefs().getBoolean(MSG_PUSH_ON_KEY, true);
	}

	public static void setMsgPushOn(boolean on) {
		prefs().edit().putBoolean(MSG_PUSH_ON_KEY, on).apply();
	}

	public static String getDeviceToken() {
		return prefs().getString(AppBroadcastConstants.deviceTokenKey, "");
	}

	public static void setDeviceToken(String deviceToken) {
		put(AppBroadcastConstants.deviceTokenKey, deviceToken);
	}

	// ======================== 提醒与版本 ========================

	public static boolean isNoticeExpired() {
		// True when more than 7 days have passed since the stored time. With nothing stored the
		// time is 0, so the result is true; a stored time in the future makes the difference
		// negative and the result false.
		return System.currentTimeMillis() - prefs().getLong(AppBroadcastConstants.noNoticeTimeKey, 0) > NO_NOTICE_PERIOD;
	}

	public static void setNoNoticeTime(long time) {
		prefs().edit().putLong(AppBroadcastConstants.noNoticeTimeKey, time).apply();
	}

	/**
	 * 上次提醒车主的时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getRemindTime() {
		return prefs().getString(AppBroadcastConstants.remindTimeKey, "");
	}

	public static void setRemindTime(String time) {
		put(AppBroadcastConstants.remindTimeKey, time);
	}

	/**
	 * 大于0表示该版本的升级提示已处理(忽略)
	 */
	public static int getVersionUpdateFlag(String versionName) {
		// The key is the base key with the version name appended, so each version keeps its own
		// flag; for example, version "2.1" uses updateVersionKey + "2.1".
		return prefs().getInt(AppBroadcastConstants.updateVersionKey + versionName, 0);
	}

	public static void markVersionUpdated(String versionName) {
		// Always writes 1; nothing in this class sets the flag back to 0.
		prefs().edit().putInt(AppBroadcastConstants.updateVersionKey + versionName, 1).apply();
	}

	public static void setCacheVersion(long version) {
		prefs().edit().putLong(CACHE_VERSION_KEY, version).apply();
	}

	public static void setCurrentState(String state) {
		put(CURRENT_STATE_KEY, state);
	}
}
