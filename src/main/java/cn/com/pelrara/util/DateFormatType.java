/*
 * Enum of SimpleDateFormat patterns whose toString returns the pattern, so a constant can be used
 * directly wherever a pattern string is built by concatenation or String.valueOf.
 */
package cn.com.pelrara.util;

/**
 * 日期格式，toString()返回SimpleDateFormat格式串
 */
public enum DateFormatType {
	DATA_FORMAT_YMDHMS_EN("yyyy-MM-dd HH:mm:ss"),
	DATA_FORMAT_YMDHM_EN("yyyy-MM-dd HH:mm"),
	DATA_FORMAT_MDHMS_EN("MM-dd HH:mm:ss"),
	DATA_FORMAT_YMD_EN("yyyy-MM-dd"),
	DATA_FORMAT_YMD_CH("yyyy年MM月dd日"),
	DATA_FORMAT_HM("HH:mm"),
	DATE_FORMAT_MD("MM-dd");

	private final String pattern;

	DateFormatType(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public String toString() {
		return pattern;
	}
}
