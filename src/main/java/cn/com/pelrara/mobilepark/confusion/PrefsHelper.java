/*
 * Thin static wrapper over SharedPreferences. Every method opens the named file in private mode
 * through the PelraraApplication singleton, then reads or writes; writes end with apply(), which
 * updates the in-memory values at once and saves to disk in the background. Lists of NameValueBO
 * are stored as one string entry per item plus a count entry. Objects are stored as JSON text from
 * JsonParser2 and read back by typed getters, which return null when the key is absent. No state
 * is held in this class; each call opens the file again.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.NameValueBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemIndex;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SharedPreferences工具类
 */
public class PrefsHelper
{
	/**
	 * Name of the count entry written by saveNameValueList and read by loadNameValueList. It is
	 * one fixed name per file, not derived from the list key, so within one file the most recently
	 * saved list's size decides how many indices are read for any key.
	 */
	public static final String KEY_VALUE_SIZE_KEY = "BaseKeyValueSize";

	// ======================== 基础读写 ========================

	public static String getStringPref(String fileName, String key, String defaultStr)
	{
		return PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getString(key, defaultStr);
	}

	public static void putStringPref(String fileName, String key, String value)
	{
		// Mode 0 equals Context.MODE_PRIVATE, so this opens the same file as the methods that pass
		// the constant.
		android.content.SharedPreferences.Editor editor = PelraraApplication.getInstance().getSharedPreferences(
				fileName, 0).edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void clearPrefs(String fileName)
	{
		android.content.SharedPreferences.Editor editor = PelraraApplication.getInstance().getSharedPreferences(
				fileName, 0).edit();
		editor.clear();
		editor.apply();
	}

	// ======================== 列表读写 ========================
	/**
	 * 保存键值对(NameValueBO)列表
	 */
	public static void saveNameValueList(String fileName, String key, List<NameValueBO> list)
	{
		// A null or empty list returns without writing, so any earlier count and entries remain
		// and the next load still returns the old list.
		if (list == null||list.size()<=0) return;
		
		SharedPreferences.Editor editor = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.edit();
		// Entries go under key plus index: key hist with three items writes hist0, hist1, hist2
		// and a count of 3. Saving a shorter list later leaves the higher-index entries in the
		// file, but the new count stops the loader from reading them.
		editor.putInt(KEY_VALUE_SIZE_KEY, list.size());
		NameValueBO keyValue;
		for (int i = 0; i < list.size(); i++)
		{
			keyValue = list.get(i);
			// toSplitStr must produce text that the NameValueBO(String) constructor used in
			// loadNameValueList accepts back.
			editor.putString(key + i, keyValue.toSplitStr());
		}
		editor.apply();
	}
	
	/**
	 * 读取键值对(NameValueBO)列表
	 */
	public static List<NameValueBO> loadNameValueList(String fileName, String key)
	{
		List<NameValueBO> result = new ArrayList<NameValueBO>();
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		int size = prefs.getInt(KEY_VALUE_SIZE_KEY, 0);
		// A missing count gives an empty list, never null.
		if (size <= 0) return result;
		
		String json;
		for (int i = 0; i < size; i++)
		{
			json = prefs.getString(key + i, "");
			// Missing or empty entries are skipped, so the result can hold fewer items than the
			// stored count.
			if (!"".equals(json))
				result.add(new NameValueBO(json));
		}
		return result;
	}
	
	/**
	 * 保存键值对(NameValueBO)列表，其中键值对的键NameValueBO.getName()作为偏好设置的键，
	 * 键值对的值NameValueBO.getValue()作为偏好设置的值
	 */
	public static void saveNameValues(String fileName, List<NameValueBO> list)
	{
		if (list == null||list.size()<=0) return;
		
		SharedPreferences.Editor editor = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.edit();
		NameValueBO keyValue;
		for (int i = 0; i < list.size(); i++)
		{
			keyValue = list.get(i);
			// Each pair's name becomes its own preference key, so if names repeat in the list only
			// the last value is kept.
			editor.putString(keyValue.getName(), keyValue.getValue());
		}
		editor.apply();
	}
	
	/**
	 * 根据指定的键从偏好设置里面读取对应值
	 * 
	 * @param prefsFileName
	 *            偏好设置文件名
	 * @param keys
	 *            键名集合
	 */
	public static List<String> loadStringsByKeys(String prefsFileName, List<String> keys){
		List<String> result=new ArrayList<String>();
		if (keys == null||keys.size()<=0) return result;
		
		SharedPreferences prefs= PelraraApplication.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		String key,value;
		for(int i=0;i<keys.size();i++){
			key=keys.get(i);
			value=prefs.getString(key, "");
			// Absent and empty values are both dropped, so positions do not line up with keys:
			// keys a, b, c with b missing yield just the values of a and c. getStrings keeps the
			// positions instead.
			if(!"".equals(value))
				result.add(value);
		}
		return result;
	}
	
	/**
	 * 根据指定的键保存对应的值到偏好设置里面
	 * 
	 * @param prefsFileName
	 *            偏好设置文件名
	 * @param keys
	 *            键名集合
	 * @param values
	 *            键值集合，此参数与参数keys一一对应
	 */
	public static void putStrings(String prefsFileName, String[] keys, String[] values)
	{
		// A null array or mismatched lengths write nothing and report nothing.
		if (keys == null||values==null||keys.length!=values.length) return;
		
		SharedPreferences.Editor editor = PelraraApplication.getInstance()
				.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keys.length; i++)
		{
			editor.putString(keys[i], values[i]);
		}
		editor.apply();
	}
	
	/**
	 * 根据指定的键从偏好设置里面读取对应值
	 * @param fileName 偏好设置文件名
	 * @param keys 键名集合
	 * @return 返回的值顺序将与参数keys一致
	 */
	public static String[] getStrings(String fileName,String[] keys){
		String[] result=null;
		// Unlike loadStringsByKeys, a null or empty key array gives null, not an empty container.
		if (keys == null||keys.length<=0) return null;
		
		result=new String[keys.length];
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, android.content.Context.MODE_PRIVATE);
		for (int i = 0; i < keys.length; i++)
		{
			// Missing keys become empty strings, which keeps result[i] aligned with keys[i].
			result[i] = prefs.getString(keys[i], "");
		}
		return result;
	}

	// ======================== 对象读写 ========================

	public static Date getDatePref(String fileName,String key){
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, android.content.Context.MODE_PRIVATE);
		// The contains check separates an absent date, returned as null, from a stored 0, which
		// becomes the epoch.
		if (prefs.contains(key))
			return new Date(prefs.getLong(key, 0));
		return null;
	}
	
	public static void putDatePref(String fileName,String key,Date value){
		android.content.SharedPreferences.Editor editor = PelraraApplication.getInstance()
				.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		// value must not be null, since getTime is called on it. The date is kept as milliseconds
		// since the epoch, the form getDatePref reads.
		editor.putLong(key, value.getTime());
		editor.apply();
	}

	public static void putObjectPref(String fileName, String key, Object obj)
	{
		// A null object is ignored, so any earlier value stored under key stays in place.
		if (obj == null)
			return;
		android.content.SharedPreferences.Editor editor = PelraraApplication.getInstance()
				.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		// Stored as JSON text; getObjectList and the typed getters below parse it back with
		// JsonParser2.fromJson.
		editor.putString(key, JsonParser2.toJson(obj));
		editor.apply();
	}

	public static <T> List<T> getObjectList(String fileName, String key, Type targetType)
	{
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// An absent key gives null rather than an empty list, so callers can tell a list that was
		// never saved from an empty one.
		if (!prefs.contains(key))
			return null;
		String objectsJson = prefs.getString(key, "[]");
		// targetType must describe the whole JSON stored under key, matching the list that
		// putObjectPref serialised there.
		return JsonParser2.fromJson(objectsJson, targetType);

	}

	public static void clearPrefsFile(String fileName)
	{
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (prefs != null)
			prefs.edit().clear().apply();
	}

	public static boolean removePref(String fileName, String key)
	{
		boolean result = false;
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = prefs.edit();
		// Returns true only when the key existed. apply() makes the removal visible to later reads
		// in this process at once, even before it reaches disk.
		if (prefs.contains(key))
		{
			editor.remove(key).apply();
			result = true;
		}
		return result;
	}

	public static ServiceItemBO getServiceItemBO(String fileName, String key)
	{
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Same pattern as getObjectList: null for an absent key, otherwise the stored JSON parsed
		// straight into a ServiceItemBO.
		if (!prefs.contains(key))
			return null;
		String objectsJson = prefs.getString(key, "[]");
		return JsonParser2.fromJson(objectsJson, ServiceItemBO.class);
	}

	public static ServiceItemIndex getServiceItemIndex(String fileName, String key)
	{
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Same absent-key-returns-null pattern, parsing into a ServiceItemIndex.
		if (!prefs.contains(key))
			return null;
		String objectsJson = prefs.getString(key, "[]");
		return JsonParser2.fromJson(objectsJson, ServiceItemIndex.class);
	}

	public static ParkInfoBO getParkInfoBO(String fileName, String key)
	{
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Same pattern, parsing into a ParkInfoBO.
		if (!prefs.contains(key))
			return null;
		String objectsJson = prefs.getString(key, "[]");
		return JsonParser2.fromJson(objectsJson, ParkInfoBO.class);
	}

	public static CarMsg getCarMsg(String fileName, String key)
	{
		SharedPreferences prefs = PelraraApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Same pattern, parsing into a CarMsg.
		if (!prefs.contains(key))
			return null;
		String objectsJson = prefs.getString(key, "[]");
		return JsonParser2.fromJson(objectsJson, CarMsg.class);
	}
}
