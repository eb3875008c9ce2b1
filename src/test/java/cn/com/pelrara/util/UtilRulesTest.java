package cn.com.pelrara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import java.util.Date;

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
}
