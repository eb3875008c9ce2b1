/*
 * Format checks for mainland mobile numbers, e-mail addresses, nicknames and licence plates, built
 * on precompiled regular expressions; every check returns false for null.
 */
package cn.com.pelrara.util;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱、车牌、昵称格式校验
 */
public class StringUtils {

	private static final String PROVINCES = "京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新台";
	/**
	 * Eleven digits: 1, then 3 to 9, then nine more digits, e.g. 13900000000.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
	// 首格: 省份+发牌机关字母, WJ+省份, 使+数字, 军牌字母+字母; 字母不含I、O
	private static final String HEAD = "(?:[" + PROVINCES + "][A-HJ-NP-Z]|WJ[" + PROVINCES + "]|使[0-9]|[VKHBSLJNGC][A-HJ-NP-Z])";
	private static final String LAST = "[A-HJ-NP-Z0-9警学领挂港澳试超]";
	/** mode 0: 7位普通车牌, mode 1: 8位新能源车牌 */
	private static final Pattern[] PLATES = {
			Pattern.compile("^" + HEAD + "[A-HJ-NP-Z0-9]{4}" + LAST + "$"),
			Pattern.compile("^" + HEAD + "[A-HJ-NP-Z0-9]{5}" + LAST + "$") };

	/** 11位大陆手机号 */
	public static boolean isPhoneNumber(String value) {
		// Phone and e-mail are trimmed before matching; nickname and plate are not, so surrounding
		// spaces make those fail.
		return value != null && PHONE.matcher(value.trim()).matches();
	}

	public static boolean isEmail(String value) {
		return value != null && EMAIL.matcher(value.trim()).matches();
	}

	/** 昵称只含汉字、字母、数字和下划线 */
	public static boolean isValidNickname(String value) {
		return value != null && NICKNAME.matcher(value).matches();
	}

	/** plateMode 为车牌输入框的模式: 0 普通车牌(7位), 1 新能源车牌(8位) */
	public static boolean isValidPlate(String plate, int plateMode) {
		// An out-of-range plateMode returns false instead of throwing; with a province head, mode
		// 0 needs 2 + 4 + 1 = 7 characters and mode 1 needs 2 + 5 + 1 = 8, and a WJ head adds one
		// more.
		return plate != null && plateMode >= 0 && plateMode < PLATES.length && PLATES[plateMode].matcher(plate).matches();
	}
}
