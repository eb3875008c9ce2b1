/*
 * Reads and sets single bits by 1-based position, so pos 1 is the lowest bit: getBit(6, 2)
 * computes 6 >> 1 & 1 = 1.
 */
package cn.com.pelrara.util;

public class BitUtils
{

	public static int getBit(int num, int pos)
	{
		return num >> (pos - 1) & 1;
	}

	public static int getBit(long num, int pos)
	{
		return ((int) (num >> (pos - 1) & 1));
	}

	public static int setBit(int num, int pos, int newbit)
	{
		return newbit << (pos - 1) | ~(1 << (pos - 1)) & num;
	}

	public static long setBit(long num, int pos, long newbit)
	{
		return newbit << (pos - 1) | ~(1L << (pos - 1)) & num;
	}
}
