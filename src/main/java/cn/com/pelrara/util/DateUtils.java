package cn.com.pelrara.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class DateUtils
{

	public static final String EMPTY_STRING = "";
	private static final Pattern PATTERN = Pattern.compile(EMPTY_STRING);

	/**
	 * 将字符串格式化为Date
	 * 
	 * @param strDate 日期字符串
	 * @param fmt 格式化字符串 如"yyyy-MM-dd"
	 * @return 日期
	 */
	public static Date parseDate(String strDate, String fmt)
	{
		Date date = null;
		if (strDate != null)
		{
			try
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
				ParsePosition position = new ParsePosition(0);
				date = dateFormat.parse(strDate, position);
			} catch (Exception e)
			{

			}
		}
		return date;
	}

	/**
	 * 将字符串(yyyy-MM-dd)格式化为Date
	 * 
	 * @param strDate 日期字符串
	 * @return yyyy-MM-dd格式的日期，格式不正确则返回null
	 */
	public static Date parseDefaultDate(String strDate)
	{
		return parseDate(strDate, "yyyy-MM-dd");
	}

	/**
	 * 将字符串(yyyy-MM-dd HH:mm:ss)格式化为Date
	 * 
	 * @param strDate 日期字符串
	 * @return yyyy-MM-dd HH:mm:ss格式的日期，格式不正确则返回null
	 */
	public static Date parseDateTime(String strDate)
	{
		return parseDate(strDate, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 将日期格式为指定的日期字符串
	 * 
	 * @param date 日期
	 * @param fmt 日期格式
	 * @return 日期字符串
	 */
	public static String formatDate(Date date, String fmt)
	{
		String str = null;
		if (date != null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
			str = dateFormat.format(date);
		}
		return str;
	}

	/**
	 * 将日期格式化为yyyy-MM-dd HH:mm:ss格式的日期字符串
	 * 
	 * @param date 日期
	 * @return yyyy-MM-dd HH:mm:ss格式的日期字符串
	 */
	public static String formatDateTime(Date date)
	{
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 将日期格式化为yyyy-MM-dd格式的日期字符串
	 * 
	 * @param date 日期
	 * @return yyyy-MM-dd格式的日期字符串
	 */
	public static String formatDate(Date date)
	{
		return formatDate(date, "yyyy-MM-dd");
	}

	/**
	 * 在日期上增加天数（实际增加 n-1 天）
	 * 
	 * @param date 日期
	 * @param n 天数
	 * @return 增加 n-1 天后的日期
	 */
	public static Date addDays(Date date, int n)
	{

		java.util.Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + n - 1);
		return cal.getTime();
	}

	/**
	 * 在日期上增加月数，再减去一天
	 * 
	 * @param date 日期
	 * @param n 要增加的月数
	 * @return 增加月数并减去一天后的日期
	 */
	public static Date addMonths(Date date, int n)
	{

		java.util.Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + n);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
		return cal.getTime();
	}

	/**
	 * 在日期上增加年数，再减去一天
	 * 
	 * @param date 日期
	 * @param n 要增加的年数
	 * @return 增加年数并减去一天后的日期
	 */
	public static Date addYears(Date date, int n)
	{

		java.util.Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + n);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
		return cal.getTime();
	}

	/**
	 * 在日期上增加小时数
	 * 
	 * @param date 日期
	 * @param n 要增加的小时数
	 * @return 增加小时数后的日期
	 */
	public static Date addHours(Date date, int n)
	{

		java.util.Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + n);
		return cal.getTime();
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param date1
	 * @param date2
	 * @return 相差天数
	 */
	public static int daysBetween(Date date1, Date date2)
	{
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		return daysBetween(cal1, cal2);
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param date1
	 * @param date2
	 * @return 相差天数
	 */
	public static int daysBetween(Calendar date1, Calendar date2)
	{

		int i = 0;
		int year = date1.get(Calendar.YEAR) - date2.get(Calendar.YEAR);
		int day1 = date1.get(Calendar.DAY_OF_YEAR), day2 = date2.get(Calendar.DAY_OF_YEAR);
		date1 = (Calendar) date1.clone();
		date2 = (Calendar) date2.clone();
		if (year != 0)
		{
			if (year > 0)
			{
				for (int j = 0; j < year; j++)
				{
					i -= date2.getActualMaximum(Calendar.DAY_OF_YEAR);
					date2.add(Calendar.YEAR, 1);
					if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR))
					{
						i += day2 - day1;
						break;
					}
				}
				return i;
			} else
			{
				for (int j = 0; j < -year; j++)
				{
					i += date1.getActualMaximum(Calendar.DAY_OF_YEAR);
					date1.add(Calendar.YEAR, 1);

					if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR))
					{
						i += day2 - day1;
						break;
					}
				}
				return i;
			}
		} else
		{
			i = date2.get(Calendar.DAY_OF_YEAR) - date1.get(Calendar.DAY_OF_YEAR);
			return i;
		}
	}

	/**
	 * 获得某天的开始时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date getDayStart(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			if (date != null)
			{
				return sdf.parse(sdf.format(date));
			}
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得某天的结束时间（次日零点前一秒）
	 * 
	 * @param date
	 * @return
	 */
	public static Date getDayEnd(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			if (date != null)
			{
				Date dayStart = addDays(date, 2);
				Date dayStartTime = sdf.parse(sdf.format(dayStart));
				Date dayEnd = new Date();
				dayEnd.setTime(dayStartTime.getTime() - 1000);
				return dayEnd;
			}
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
