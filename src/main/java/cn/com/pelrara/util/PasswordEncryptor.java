/*
 * Produces lowercase hex MD5 digests; encrypt joins phone number, code and default password in
 * that order before hashing, and RequestSigner reuses md5 for its signatures.
 */
package cn.com.pelrara.util;

import java.security.MessageDigest;

/**
 * 登录密码加密与MD5摘要
 */
public class PasswordEncryptor {

	/** MD5摘要，32位小写十六进制 */
	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0–255 so %02x prints exactly two
				// digits, e.g. byte -1 becomes "ff"; the 16 digest bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must support MD5 and UTF-8, so the checked exceptions are
			// rethrown unchecked rather than declared.
			throw new IllegalStateException(e);
		}
	}

	/** 登录密码 = md5(UTF-8(手机号 + 验证码 + 默认密码))，null按空串计 */
	public static String encrypt(String telNo, String password, String defaultPassword) {
		// Nulls become empty strings so no "null" text enters the digest; the parts are joined
		// with no separator.
		String text = (telNo == null ? "" : telNo) + (password == null ? "" : password) + (defaultPassword == null ? "" : defaultPassword);
		try {
			return md5(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
