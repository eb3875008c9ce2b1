package cn.com.pelrara.zhengzhoupark.bo;

/**
 * 键值对, 以 name + SPLIT + value 的形式存入偏好设置
 */
public class NameValueBO {
	private static final String SPLIT = "\u0001";
	private String name;
	private String value;

	/** 由 toSplitStr() 的结果还原 */
	public NameValueBO(String splitStr) {
		int i = splitStr.indexOf(SPLIT);
		name = i < 0 ? splitStr : splitStr.substring(0, i);
		value = i < 0 ? null : splitStr.substring(i + SPLIT.length());
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public String toSplitStr() {
		return name + SPLIT + (value == null ? "" : value);
	}
}
