/*
 * Checks a SHA1withRSA signature over the UTF-8 bytes of data with a Base64 X.509 public key,
 * reducing every failure to false.
 */
package cn.com.pelrara.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付串验签
 */
public class SignVerifier {

	/**
	 * 用Base64编码的X.509 RSA公钥校验data的SHA1withRSA签名(Base64)，任何异常都视为验签失败
	 */
	public static boolean verify(String data, String sign, String publicKey) {
		try {
			// Base64 is the same-package class; any exception from decoding a bad key or
			// signature, a null argument or a wrong key type lands in the catch and returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
