/*
 * Holds form parts for HttpClient in insertion order. A repeated name replaces the earlier value
 * but keeps its first position, and a null text value is stored as an empty string.
 */
package cn.com.pelrara.mobilepark.confusion;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data请求的参数：值为String（文本）或File（文件），按加入顺序发送
 */
public class MultipartRequestParams {

	final Map<String, Object> parts = new LinkedHashMap<String, Object>();

	public void addText(String name, String value) {
		parts.put(name, value == null ? "" : value);
	}

	public void addFile(String name, File file) {
		parts.put(name, file);
	}
}
