/*
 * Encrypts and decrypts strings with DES, turning the ciphertext into uppercase hex text and back.
 * Both directions build the key from the key string's bytes in the platform default charset, so
 * each side needs the same key string and charset.
 */
package cn.com.pelrara.util;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils
{
	private static final String DEFAULT_KEY = "";
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	private static final byte[] DEFAULT_KEY_BYTES = DEFAULT_KEY.getBytes();

	public static final String getDefaultKey()
	{
		return DEFAULT_KEY;
	}

	public static String encrypt(String str, String key) throws Exception
	{
		byte[] keyBytes = key.getBytes();
		byte[] bytes = str.getBytes();
		byte[] encrypt = encryptBytes(bytes, keyBytes);
		return toHexString(encrypt);
	}

	private static byte[] encryptBytes(byte[] src, byte[] bkey) throws Exception
	{
		SecureRandom sr = new SecureRandom();

		// DESKeySpec reads the first 8 bytes of the key and throws if fewer are given.
		DESKeySpec dks = new DESKeySpec(bkey);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey key = keyFactory.generateSecret(dks);

		// Only the algorithm name is given, so mode and padding are the provider's defaults;
		// decryptBytes must resolve to the same ones.
		Cipher cipher = Cipher.getInstance(ALGORITHM);

		cipher.init(Cipher.ENCRYPT_MODE, key, sr);
		byte encryptedData[] = cipher.doFinal(src);
		return encryptedData;
	}

	public static String decrypt(String str, String key) throws IOException, Exception
	{
		if (str == null)
			return null;

		byte[] keyBytes = key.getBytes();
		byte[] bytes = str.getBytes();
		bytes = fromHexString(bytes);
		byte[] bt = decryptBytes(bytes, keyBytes);
		return new String(bt);
	}

	private static byte[] decryptBytes(byte[] src, byte[] bkey) throws Exception
	{
		SecureRandom sr = new SecureRandom();

		DESKeySpec dks = new DESKeySpec(bkey);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey key = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance(ALGORITHM);

		cipher.init(Cipher.DECRYPT_MODE, key, sr);
		return cipher.doFinal(src);
	}

	public static String toHexString(byte[] b)
	{
		String ret = "";
		for (int i = 0; i < b.length; i++)
		{
			// Masking keeps negative bytes positive: byte -1 becomes 255, giving "ff"; byte 10
			// gives "a", which is padded to "0a", so every byte yields two digits.
			String hex = Integer.toHexString(b[i] & 0xff);

			if (hex.length() == 1)
				ret += ("0" + hex);
			else
				ret += hex;
		}
		return ret.toUpperCase();
	}

	public static byte[] fromHexString(byte[] b)
	{
		if ((b.length % 2) != 0)
			throw new IllegalArgumentException("长度不是偶数");

		byte[] b2 = new byte[b.length / 2];

		for (int n = 0; n < b.length; n += 2)
		{
			String item = new String(b, n, 2);

			// Each pair of hex digits is one byte: "FF" parses to 255, and the cast turns it into
			// -1.
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

}
