/*
 * Serializable record of one day's weather. Its package-private fields are set by WeatherClient,
 * and UserConfig stores it as JSON. Any field can be null, for example lifeIndex when the data has
 * no car-wash entry.
 */
package cn.com.pelrara.mobilepark.confusion;

import java.io.Serializable;

/**
 * 当天天气，由WeatherClient解析得到；date形如"周一 06月03日"，与首页按"E MM月dd日"格式化的当天日期比较
 */
public class WeatherInfo implements Serializable {

	String date;
	String weather;
	String currentTemp;
	String lowTemp;
	String highTemp;
	String lifeIndex;

	public String getDate() {
		return date;
	}

	public String getWeather() {
		return weather;
	}

	public String getCurrentTemp() {
		return currentTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	/**
	 * 洗车指数
	 */
	public String getLifeIndex() {
		return lifeIndex;
	}
}
