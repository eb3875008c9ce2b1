/*
 * Number parsing that never throws: surrounding whitespace is trimmed, and null, empty or
 * malformed input yields the caller's default.
 */
package cn.com.pelrara.util;

/**
 * 数字解析，解析失败时返回默认值
 */
public class ParseUtil {

	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Double.parseDouble also accepts forms such as "1e3" and "NaN", which are returned as parsed.
	 */
	public static double parseDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
