package cn.com.pelrara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilRulesTest
{

	@Test
	public void dateArithmetic()
	{
		Date d = DateUtils.parseDefaultDate("2026-01-31");
		assertEquals("2026-02-02", DateUtils.formatDate(DateUtils.addDays(d, 3)));
		assertEquals("2026-02-27", DateUtils.formatDate(DateUtils.addMonths(DateUtils.parseDefaultDate("2026-01-28"), 1)));
		assertEquals("2027-01-30", DateUtils.formatDate(DateUtils.addYears(d, 1)));
		assertEquals(3, DateUtils.daysBetween(DateUtils.parseDefaultDate("2026-12-30"), DateUtils.parseDefaultDate("2027-01-02")));
		assertEquals(-3, DateUtils.daysBetween(DateUtils.parseDefaultDate("2027-01-02"), DateUtils.parseDefaultDate("2026-12-30")));
		assertEquals(null, DateUtils.parseDefaultDate("bad"));
		// a year from early in a leap year has 366 days, counted either way
		assertEquals(-366, DateUtils.daysBetween(DateUtils.parseDefaultDate("2025-01-10"), DateUtils.parseDefaultDate("2024-01-10")));
		assertEquals(366, DateUtils.daysBetween(DateUtils.parseDefaultDate("2024-01-10"), DateUtils.parseDefaultDate("2025-01-10")));
		Date noon = DateUtils.parseDateTime("2026-12-18 12:00:00");
		assertEquals("2026-12-18 00:00:00", DateUtils.formatDateTime(DateUtils.getDayStart(noon)));
		assertEquals("2026-12-18 23:59:59", DateUtils.formatDateTime(DateUtils.getDayEnd(noon)));
	}

	@Test
	public void urlParamEncoding()
	{
		assertEquals("a%20b%22%25", UrlUtils.encodeParam("a b\"%<>{}"));
		assertEquals("%E8%B1%ABA", UrlUtils.encodeParam("豫A"));
		assertEquals("", UrlUtils.encodeParam(null));
	}

	@Test
	public void codecsRoundTrip() throws Exception
	{
		byte[] data = "豫A12345\u0000\u00ff".getBytes("UTF-8");
		assertArrayEquals(data, Base64.decode(Base64.encode(data)));
		assertEquals("aGVsbG8=", Base64.encode("hello".getBytes()));
		assertEquals("0AFF", DesUtils.toHexString(new byte[] { 10, -1 }));
		assertEquals("plate", DesUtils.decrypt(DesUtils.encrypt("plate", "12345678"), "12345678"));
	}

	@Test
	public void bitReadsAndWrites()
	{
		assertEquals(1, BitUtils.getBit(4, 3));
		assertEquals(0, BitUtils.getBit(4, 2));
		assertEquals(6, BitUtils.setBit(4, 2, 1));
		assertEquals(0, BitUtils.setBit(4, 3, 0));
		assertEquals(1, BitUtils.getBit(1L << 40, 41));
	}

	@Test
	public void parsingFallsBackToDefault()
	{
		assertEquals(12, ParseUtil.parseInt(" 12 ", 0));
		assertEquals(5, ParseUtil.parseInt("12a", 5));
		assertEquals(1, ParseUtil.parseInt(null, 1));
		assertEquals(113.5, ParseUtil.parseDouble("113.5", 0), 0);
		assertEquals(-1, ParseUtil.parseDouble("", -1), 0);
	}

	@Test
	public void phoneEmailPlateAndNicknameChecks()
	{
		assertTrue(StringUtils.isPhoneNumber("13800138000"));
		assertFalse(StringUtils.isPhoneNumber("12800138000"));
		assertFalse(StringUtils.isPhoneNumber("1380013800"));
		assertTrue(StringUtils.isEmail("a.b@mail.example.com"));
		assertFalse(StringUtils.isEmail("a@b"));
		assertTrue(StringUtils.isValidPlate("鄂A12345", 0));
		assertTrue(StringUtils.isValidPlate("豫AB123学", 0));
		assertFalse(StringUtils.isValidPlate("鄂A12345", 1));
		assertTrue(StringUtils.isValidPlate("鄂AD12345", 1));
		assertFalse(StringUtils.isValidPlate("鄂AO1234", 0));
		assertFalse(StringUtils.isValidPlate("A112345", 0));
		assertTrue(StringUtils.isValidNickname("停车_Tom1"));
		assertFalse(StringUtils.isValidNickname("a b"));
	}

	private static String md5Hex(String text) throws Exception
	{
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	@Test
	public void signAndPasswordAreMd5OfTheDocumentedText() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNO", "13800138000");
		params.put("randomString", "2026-01-02 03:04:05");
		params.put("functionType", "1");
		params.put("empty", "");
		assertEquals(md5Hex("functionType=1&randomString=2026-01-02 03:04:05&telNO=13800138000&key=K").toUpperCase(),
				RequestSigner.sign(params, "K"));
		assertEquals(md5Hex("138001380001234pw"), PasswordEncryptor.encrypt("13800138000", "1234", "pw"));
		assertEquals(md5Hex("x"), PasswordEncryptor.md5("x".getBytes("UTF-8")));
	}

	@Test
	public void signatureVerifiedWithGivenKey() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update("orderCode=1&amount=5".getBytes("UTF-8"));
		String sign = java.util.Base64.getEncoder().encodeToString(signer.sign());
		String key = java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		assertTrue(SignVerifier.verify("orderCode=1&amount=5", sign, key));
		assertFalse(SignVerifier.verify("orderCode=1&amount=6", sign, key));
		assertFalse(SignVerifier.verify("orderCode=1&amount=5", sign, "bm90IGEga2V5"));
	}
}
