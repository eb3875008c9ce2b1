/*
 * Tests that the weather parser reads only the first day under the first entry of results. It
 * splits a live reading out of that day's date, splits the temperature range into high and low,
 * and picks the life index from the index list. It also checks the fallbacks when parts are
 * missing and that JSON of any other shape gives null.
 */
package cn.com.pelrara.mobilepark.confusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherClientTest {

	@Test
	public void parsesTodayWithRealtimeTemperature() {
		// Today's date carries a live reading after " (实时："; the second day (周二) is never read.
		WeatherInfo info = new WeatherClient().parseWeatherJson("{\"error\":0,\"status\":\"success\",\"results\":[{\"currentCity\":\"郑州\","
				+ "\"index\":[{\"title\":\"穿衣\",\"zs\":\"热\"},{\"title\":\"洗车\",\"zs\":\"较适宜\"}],"
				+ "\"weather_data\":[{\"date\":\"周一 06月03日 (实时：26℃)\",\"weather\":\"多云转晴\",\"temperature\":\"31 ~ 20℃\"},"
				+ "{\"date\":\"周二\",\"weather\":\"雨\",\"temperature\":\"25 ~ 18℃\"}]}]}");
		// The date keeps only the text before the live-reading bracket.
		assertEquals("周一 06月03日", info.getDate());
		// The current temperature is the number inside the bracket with its unit.
		assertEquals("26℃", info.getCurrentTemp());
		assertEquals("多云转晴", info.getWeather());
		// The range "31 ~ 20℃" is read high first: 20 plus the trailing unit gives the low, "20℃".
		assertEquals("20℃", info.getLowTemp());
		// The first number, 31, takes the unit from the end of the range and becomes "31℃".
		assertEquals("31℃", info.getHighTemp());
		// The life index is the zs value of the entry titled 洗车, here the second entry, not the
		// first (穿衣).
		assertEquals("较适宜", info.getLifeIndex());
	}

	@Test
	public void withoutRealtimeUsesTheRangeAndRejectsOtherShapes() {
		// Without a bracket in the date and with a single temperature, every temperature comes
		// from that one value.
		WeatherInfo info = new WeatherClient().parseWeatherJson("{\"results\":[{\"weather_data\":[{\"date\":\"周一 06月03日\","
				+ "\"weather\":\"晴\",\"temperature\":\"20℃\"}]}]}");
		assertEquals("周一 06月03日", info.getDate());
		// With no live reading, the current temperature falls back to the temperature value,
		// "20℃".
		assertEquals("20℃", info.getCurrentTemp());
		assertEquals("20℃", info.getLowTemp());
		assertEquals("20℃", info.getHighTemp());
		// A result with no index list leaves the life index null rather than failing.
		assertNull(info.getLifeIndex());
		// An object without results is not a forecast, so the parser returns null instead of an
		// empty WeatherInfo.
		assertNull(new WeatherClient().parseWeatherJson("{\"weatherinfo\":{\"city\":\"郑州\"}}"));
	}
}
