/*
 * Builds an uppercase MD5 signature over request parameters sorted by name, leaving out empty
 * values and any existing sign entry, so a map that already carries its sign gives the same
 * result.
 */
package cn.com.pelrara.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class RequestSigner {

	/** sign = 大写md5(UTF-8("k1=v1&k2=v2...&key=" + key))，参数按名升序，跳过空值和sign */
	public static String sign(Map<String, String> params, String key) {
		StringBuilder text = new StringBuilder();
		// Copying into a TreeMap gives ascending key order whatever map the caller passes; {b=2,
		// a=1, c=""} with key K hashes "a=1&b=2&key=K".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0 && !"sign".equals(e.getKey())) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		text.append("key=").append(key);
		try {
			return PasswordEncryptor.md5(text.toString().getBytes("UTF-8")).toUpperCase();
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
