/*
 * Fetches the day's weather from the server and turns it into a WeatherInfo.
 * fetchWeatherByLocation sends the coordinates as coordX and coordY and blocks on JsonParser2. It
 * passes the weatherResult string on only when the call succeeded and that field is a string.
 * parseWeatherJson reads the first city and that city's first weather_data entry, splits the
 * temperature range and takes the live temperature from the date text. Any mismatch in the JSON
 * structure is logged and returns null.
 */
package cn.com.pelrara.mobilepark.confusion;

import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 天气查询：服务器天气接口（ApiUrls.getWeatherInfoUrl）的data.weatherResult是百度天气格式的JSON字符串，
 * 取其中当天一项解析为WeatherInfo
 */
public class WeatherClient {

	private static final String TAG = "WeatherClient";
	/**
	 * 当天一项的date形如"周一 06月03日 (实时：26℃)"
	 */
	private static final Pattern DATE_WITH_TEMP = Pattern.compile("(.*?)\\s*[(（]实时[：:]\\s*([^)）]*)[)）].*");

	/**
	 * 按经纬度向服务器查询天气，阻塞调用（须在后台线程），失败时返回null
	 */
	public WeatherInfo fetchWeatherByLocation(double longitude, double latitude) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("coordX", Double.toString(longitude)));
		params.add(new BasicNameValuePair("coordY", Double.toString(latitude)));
		ResultInfo result = JsonParser2.getInstance().get(ApiUrls.getWeatherInfoUrl(), params);
		if (result == null || !result.isSuccess() || result.getData() == null
				|| !(result.getData().get("weatherResult") instanceof String)) {
			return null;
		}
		return parseWeatherJson((String) result.getData().get("weatherResult"));
	}

	/**
	 * 解析{"results":[{"index":[{"title":"洗车","zs":"较适宜"},…],"weather_data":[{"date":"周一 06月03日 (实时：26℃)",
	 * "weather":"多云转晴","temperature":"31 ~ 20℃"},…]}]}，温度为"高温 ~ 低温℃"；格式不符时返回null
	 */
	public WeatherInfo parseWeatherJson(String json) {
		try {
			JsonObject city = JsonParser.parseString(json).getAsJsonObject()
					.getAsJsonArray("results").get(0).getAsJsonObject();
			JsonObject today = city.getAsJsonArray("weather_data").get(0).getAsJsonObject();
			WeatherInfo info = new WeatherInfo();
			info.weather = today.get("weather").getAsString();
			String temperature = today.get("temperature").getAsString();
			// Removing ℃ and splitting on ~ turns "31 ~ 20℃" into "31 " and " 20", giving a high
			// of 31℃ and a low of 20℃; a single value without ~ fills both.
			String[] range = temperature.replace("℃", "").split("~");
			info.highTemp = range[0].trim() + "℃";
			info.lowTemp = range[range.length - 1].trim() + "℃";
			String date = today.get("date").getAsString();
			Matcher matcher = DATE_WITH_TEMP.matcher(date);
			if (matcher.matches()) {
				info.date = matcher.group(1).trim();
				info.currentTemp = matcher.group(2).trim();
			} else {
				info.date = date.trim();
				// When the date carries no live reading, the whole range string is used as the
				// current temperature.
				info.currentTemp = temperature;
			}
			if (city.has("index")) {
				for (JsonElement index : city.getAsJsonArray("index")) {
					if ("洗车".equals(index.getAsJsonObject().get("title").getAsString())) {
						// Only the car-wash entry is kept; if it appears more than once the last
						// one wins, and if it is absent lifeIndex stays null.
						info.lifeIndex = index.getAsJsonObject().get("zs").getAsString();
					}
				}
			}
			return info;
		} catch (RuntimeException e) {
			AppLogger.error(TAG, "天气解析错误:" + e);
			return null;
		}
	}
}
