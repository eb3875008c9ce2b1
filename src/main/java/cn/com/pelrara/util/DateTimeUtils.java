/*
 * Static helpers that test strings for null or blank values, count whole years, months and days
 * between dates, and turn dates, durations and rental periods of a RentableParkingSpace into
 * Chinese display text. formatDate is the shared formatter. isSameDay, isSameMonth and isSameYear
 * compare its output, and daysBetween gives the day counts that the relative-time formatters
 * branch on. Many methods read the current clock through new Date(), so their output depends on
 * the moment of the call and the default time zone. Each parser or formatter is created inside its
 * method, so the class keeps no state between calls. The string parsers print the stack trace on
 * ParseException and fall back to a default value.
 */
package cn.com.pelrara.util;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Has only static methods and no fields, so callers use it as DateTimeUtils.method(...) without
 * creating an instance.
 */
public class DateTimeUtils {

    /**
     * 判断字符串是否为null或空字符串
     */
    public static boolean isEmpty(String value) {

        // Only null or a zero-length string counts as empty, so " " returns false here, unlike
        // isBlank.
        if (value == null || value.equals("")) {
            return true;
        }
        return false;
    }

    //region 字符串方法


    /**
     * 是否为空格或者null
     */
    public static boolean isBlank(String value) {
        // trim() removes leading and trailing characters up to U+0020, so spaces, tabs and
        // newlines alone make a value blank.
        if (value == null || value.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 是否为空格、null或"null"字符串
     */
    public static boolean isBlankOrNullString(String value) {
        // The literal word null in any case, with or without padding, also counts, so " NULL "
        // returns true.
        if (value == null || value.trim().equals("") || value.trim().equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    public static String normalizeBlankToEmpty(String value) {
        // Uses the same test as isBlankOrNullString. Any other value is returned exactly as given,
        // without trimming, so " a " stays " a ".
        if (value == null || value.trim().equals("") || value.trim().equalsIgnoreCase("null")) {
            return "";
        }
        return value;
    }


    /**
     * 当数字值不为0时则转成数字字符串，否则返回默认字符串
     */
    public static String intOrDefault(int nunmber, String defaultStr) {
        String resultStr = "";
        // Only zero switches to defaultStr. Negative numbers are still converted, so -5 gives
        // "-5".
        if (nunmber != 0) {
            resultStr = Integer.toString(nunmber);
        }
        else {
            resultStr = defaultStr;
        }

        return resultStr;
    }

    //endregion


    //region 日期计算

    /**
     * 年份之差
     */
    public static int yearsBetween(Date startTime, Date endTime) {
        //保证startTime时间早于endTime
        if (startTime.after(endTime)) {
            // Swapping the bounds makes the result independent of argument order, so the count is
            // never negative.
            Date laterTime = new Date(endTime.getTime());
            endTime = new Date(startTime.getTime());
            startTime = laterTime;
        }

        // Calendar.getInstance uses the default time zone, so the year, month and day read below
        // are local calendar fields and the time of day is ignored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        int sYear = calendar.get(Calendar.YEAR);
        int sMonth = calendar.get(Calendar.MONTH);
        int sDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(endTime);
        int eYear = calendar.get(Calendar.YEAR);
        int eMonth = calendar.get(Calendar.MONTH);
        int eDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Subtracts one year when the end falls before the anniversary of the start. Example: the
        // 20th of month 4 to the 19th of month 4 ten years later gives 10, the months are equal
        // and 19 < 20, so the result is 9.
        int age = eYear - sYear;
        // An end month earlier than the start month always means the last year is unfinished. Only
        // when the months match is the day of the month also checked.
        if (eMonth < sMonth) {
            age = age - 1;
        }
        else if (eMonth == sMonth) {
            if (eDay < sDay) {
                age = age - 1;
            }
        }
        return age;
    }

    /**
     * 返回相差月份
     */
    public static int monthsBetween(Date startTime, Date endTime) {
        //保证startTime时间早于endTime
        if (startTime.after(endTime)) {
            // The same swap as in yearsBetween, so a reversed pair still yields a non-negative
            // month count.
            Date laterTime = new Date(endTime.getTime());
            endTime = new Date(startTime.getTime());
            startTime = laterTime;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        int sYear = calendar.get(Calendar.YEAR);
        int sMonth = calendar.get(Calendar.MONTH);
        int sDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(endTime);
        int eYear = calendar.get(Calendar.YEAR);
        int eMonth = calendar.get(Calendar.MONTH);
        int eDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Counts calendar months, then subtracts one if the end day of the month is smaller.
        // Example: day 31 of month 0 to day 30 of month 2 in the same year gives 0*12 + 2 = 2,
        // then 30 < 31 lowers it to 1.
        int months = ((eYear - sYear) * 12) + (eMonth - sMonth);

        if (eDay < sDay) {
            months = months - 1;
        }
        return months;
    }

    //endregion

    //region 常用日期方法

    /**
     * 按指定格式格式化日期为字符串
     */
    public static String formatDate(Date dateTime, String pattern) {
        // A null date gives "" instead of an exception. A new SimpleDateFormat is built on every
        // call, so no formatter instance is shared between threads. An invalid pattern makes the
        // constructor throw IllegalArgumentException.
        if (dateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(dateTime);
        }
        return "";
    }

    /**
     * 比较是否在今天之前
     */

    public static boolean isDateBeforeToday(String dateStr) {

        boolean isBefore = false;
        // Formatting today and then parsing it with the same pattern yields today's midnight. Both
        // sides are therefore compared as whole calendar days, and the time of day on either side
        // plays no part.
        String today = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //将字符串转换成日期后比较两个日期
            int result = sdf.parse(dateStr).compareTo(sdf.parse(today));

            // compareTo returns 0 for the same day, so today itself returns false. Only strictly
            // earlier days return true.
            if (result < 0) {
                isBefore = true;
            }

        }
        catch (ParseException e) {
            // Text that does not begin with a yyyy-MM-dd date ends up here. The stack trace is
            // printed and the method returns false, the same answer it gives for today or a future
            // day.
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * 比较是否同一天
     */
    public static boolean isSameDay(Date date, Date sourceDate) {
        // Compares the two days as formatted text in the default time zone. formatDate turns null
        // into "", so two null dates count as the same day and a null paired with a real date does
        // not.
        String oneDate = DateTimeUtils.formatDate(date, "yyyy-MM-dd");
        String otherDate = DateTimeUtils.formatDate(sourceDate, "yyyy-MM-dd");

        if (oneDate.equals(otherDate)) {
            return true;
        }
        return false;
    }

    /**
     * 比较是否同一月
     */
    public static boolean isSameMonth(Date date, Date sourceDate) {
        // Compares the year and month, so the same month in different years does not match. The
        // null handling is the same as in isSameDay.
        String oneDate = DateTimeUtils.formatDate(date, "yyyy-MM");
        String otherDate = DateTimeUtils.formatDate(sourceDate, "yyyy-MM");

        if (oneDate.equals(otherDate)) {
            return true;
        }
        return false;
    }

    /**
     * 比较是否同一年
     */
    public static boolean isSameYear(Date date, Date sourceDate) {
        // Compares only the four-digit year, so the last second of one year and the first second
        // of the next are different years.
        String oneDate = DateTimeUtils.formatDate(date, "yyyy");
        String otherDate = DateTimeUtils.formatDate(sourceDate, "yyyy");

        if (oneDate.equals(otherDate)) {
            return true;
        }
        return false;
    }

    /**
     * 比较两个日期之间相差几天
     */
    public static long daysBetween(Date fDate, Date oDate) {

        // Both calendars are cut back to local midnight before subtracting, so only calendar days
        // count. 23:59 on one day and 00:01 on the next give 1.
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(fDate);

        Calendar bCalendar = Calendar.getInstance();
        bCalendar.setTime(oDate);

        aCalendar.set(Calendar.HOUR_OF_DAY, 0);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);
        aCalendar.set(Calendar.MILLISECOND, 0);

        bCalendar.set(Calendar.HOUR_OF_DAY, 0);
        bCalendar.set(Calendar.MINUTE, 0);
        bCalendar.set(Calendar.SECOND, 0);
        bCalendar.set(Calendar.MILLISECOND, 0);

        // The millisecond gap is divided by the length of a day, 86400000, and rounded, so a 23-
        // or 25-hour day at a daylight-saving change still counts as one. The result is positive
        // when oDate is later than fDate.
        return Math.round((bCalendar.getTime().getTime() - aCalendar.getTime().getTime()) / (double) 86400000);
    }

    /**
     * 获取相对于现在的时间描述，如：刚刚,6小时前,8时0分,昨天,前天,9月7日
     */
    public static String describeRelativeTime(Date dateTime) {

        // Default result. It is returned for null input and for the exact 30-minute case below.
        String result = "未知";
        if (dateTime == null) {
            result = "未知";
        }
        else {
            // now is read once, so every branch in this method compares against the same instant.
            Date now = new Date();
            // A time in the future, for example from a clock ahead of this device, is shown as
            // just now rather than as a negative age.
            if (now.before(dateTime)) {
                result = "刚刚";
            }
            else {
                //相差好几天
                int days = (int) daysBetween(dateTime, now);
                if (days > 0) {
                    // For three or more days back, the output is a date. The year is added only
                    // when it differs from the current year.
                    if (days > 2) {
                        if (isSameYear(now, dateTime)) {
                            result = formatDate(dateTime, "M月d日");
                        }
                        else {
                            result = formatDate(dateTime, "yyyy年M月d日");
                        }
                    }
                    else {
                        if (days == 2) {
                            result = "前天";
                        }
                        else {
                            result = "昨天";
                        }
                    }
                }
                // 同一天
                else {
                    if (isSameDay(now, dateTime)) {
                        // Integer division truncates, so an age of 3 hours 59 minutes shows as
                        // 3小时前. Ages above 6 whole hours switch to the clock time of dateTime
                        // instead.
                        int hours = (int) ((now.getTime() - dateTime.getTime()) / (60 * 60 * 1000));
                        if (hours > 6) {
                            result = formatDate(dateTime, "H时m分");
                        }
                        else if (hours > 0) {
                            result = hours + "小时前";
                        }
                        else {
                            // Reached only for ages under an hour. Under 3 minutes shows as just
                            // now, and 3 to 29 minutes shows the count.
                            int minutes = (int) ((now.getTime() - dateTime.getTime()) / (60 * 1000));
                            if (minutes < 3) {
                                result = "刚刚";
                            }
                            else if (minutes < 30) {
                                result = minutes + "分钟前";
                            }
                            else if (minutes > 30) {
                                result = "半小时前";
                            }
                            else {
                                result = "未知";
                            }
                        }
                    }
                    // 昨天
                    else {
                        result = "昨天";
                    }
                }
            }
        }

        return result;
    }

    /**
     * 持续时间(毫秒)格式化为X小时X分钟X秒
     */
    public static String formatDuration(long duration) {

        // The input is in milliseconds. Seconds and minutes wrap at 60, but hours do not wrap at
        // 24. 90061000 ms gives 25 hours, 1 minute and 1 second, which formats as 25小时1分钟1秒.
        long second = (duration / 1000) % 60;
        long minute = (duration / (60 * 1000)) % 60;
        long hour = (duration / (60 * 60 * 1000));

        StringBuilder durationStr = new StringBuilder();

        // Zero parts are left out, so 3600000 ms gives only 1小时.
        if (hour > 0) {
            durationStr.append(hour).append("小时");
        }

        if (minute > 0) {
            durationStr.append(minute).append("分钟");
        }

        if (second > 0) {
            durationStr.append(second).append("秒");
        }

        // When every part is zero or negative, "0分钟" is returned. This covers inputs under one
        // second, such as 999, and any negative duration.
        if (durationStr.length() == 0) {
            durationStr.append(0).append("分钟");
        }

        return durationStr.toString();
    }

    /**
     * The input is already in minutes. 125 gives 2小时5分钟 and 5 gives 5分钟.
     */
    public static String formatDurationMinutes(long duration) {
        long minute = duration % 60;
        long hour = duration / 60;

        StringBuilder durationStr = new StringBuilder();

        if (hour > 0) {
            durationStr.append(hour).append("小时");
        }

        // For any non-negative input this condition holds, so the minute part is always written.
        // 120 gives 2小时0分钟 and 0 gives 0分钟.
        if (minute >= 0) {
            durationStr.append(minute).append("分钟");
        }

        // Reached only for negative input, where both parts fall below zero. -5 becomes "0",
        // without a unit.
        if (durationStr.length() == 0) {
            durationStr.append(0);
        }

        return durationStr.toString();
    }

    /**
     * 根据时间获得时间段
     */
    private static String getDayPeriod(Date dateTime) {
        String period = "";
        if (dateTime == null) {
            period = "";
        }
        else {

            // Date.getHours reads the hour in the default time zone. The five ranges cover every
            // hour from 0 to 23, so a non-null date always gets one of the five labels.
            int hours = dateTime.getHours();

            if (hours >= 0 && hours <= 5) {
                period = "凌晨";

            }
            else if (hours >= 6 && hours <= 11) {
                period = "上午";

            }
            else if (hours == 12) {
                period = "中午";

            }
            else if (hours >= 13 && hours <= 18) {
                period = "下午";

            }
            else if (hours >= 19 && hours <= 23) {
                period = "晚上";
            }
        }
        return period;
    }

    /**
     * 获得智能的日期和时间显示
     */
    public static String formatSmartDateTime(Date dateTime) {
        String result = "未知";
        if (dateTime == null) {
            result = "未知";
        }
        else {
            Date now = new Date();
            // A past date gives 0 for today, 1 for yesterday and 2 for the day before. A future
            // date gives a negative count and falls through to the full-date branches.
            int days = (int) daysBetween(dateTime, now);

            String dateString = formatDate(dateTime, "yyyy年M月d日");
            String timeString = formatDate(dateTime, "H时m分");
            String dateStringNotYear = formatDate(dateTime, "M月d日");

            //今天几点
            if (days == 0) {
                result ="" + timeString;
            }
            else {
                //昨天几点
                if (days == 1) {
                    result ="昨天 " + timeString;
                }
                else {
                    //前天
                    if (days == 2) {
                        result ="前天 " + timeString;
                    }
                    else {
                        //如果是同一年，则返回M月d日
                        if (isSameYear(dateTime, now)) {
                            // The date and time are joined without a space, giving output such as
                            // 9月5日15时30分.
                            result = dateStringNotYear + timeString;
                        }
                        else {
                            result = dateString + timeString;
                        }
                    }
                }
            }
        }

        return result;
    }

/**
     * 获得智能的日期和时间显示,样式：15:30，昨天 15:30，9月5日15:30，2015年8月6日15:30
     */
    public static String formatSmartDateTimeShort(Date dateTime) {
        String result = "未知";
        if (dateTime == null) {
            result = "未知";
        }
        else {
            Date now = new Date();
            // The same day count as in formatSmartDateTime. Only the time style differs: a
            // zero-padded HH:mm, such as 09:05.
            int days = (int) daysBetween(dateTime, now);

            String dateString = formatDate(dateTime, "yyyy年M月d日");
            String timeString = formatDate(dateTime, "HH:mm");
            String dateStringNotYear = formatDate(dateTime, "M月d日");

            //今天几点
            if (days == 0) {
                result = "" + timeString;
            }
            else {
                //昨天几点
                if (days == 1) {
                    // Yesterday gets a space between the word and the time, for example 昨天 09:05.
                    // The date branches below have no space.
                    result = "昨天 " + timeString;
                }
                else {
                    //前天
                    if (days == 2) {
                        result = "前天 " + timeString;
                    }
                    else {
                        //如果是同一年，则返回M月d日
                        if (isSameYear(dateTime, now)) {
                            result = dateStringNotYear + timeString;
                        }
                        else {
                            result = dateString + timeString;
                        }
                    }
                }
            }
        }

        return result;
    }

    public static String buildRecordUrl(int recordID, int parkID) {
        // Appends a fixed query string to the prefix from AppConfig.getRecordMediaUrl(). recordID
        // fills both the recordID and the parkRecordID parameters. The prefix must already end
        // where a query parameter can begin.
        return AppConfig.getRecordMediaUrl() + String.format("recordID=%d&parkID=%d&parkRecordID=%d&type=special", recordID, parkID, recordID);
    }
    //endregion

    //region 业务方法

    /**
     * 停车场限价
     *
     * @param unit unit
     * @param fee  fee
     * @return string
     */
    public static String formatPriceUnit(int unit, double fee) {
        // Prints the fee with two decimals. unit 30 and fee 2.5 give 2.50元/30分钟. A unit of zero or
        // below gives "".
        return unit > 0 ? String.format("%.2f元/%d分钟", fee, unit) : "";
    }

    /**
     * 出租车位信息
     */
    public static String formatRentPrice(RentableParkingSpace rentParkingSpace) {
        // Requires a non-null space, a positive unit and an end time. The text begins with 元/ and
        // the unit, then two spaces and the result of formatAvailabilityWindow. When the start
        // time is null, that result is "", so the string ends with the two spaces.
        return (rentParkingSpace != null && rentParkingSpace.getUnit() > 0 && rentParkingSpace.getEndTime() != null)
                ? String.format("元/%d分钟  %s", rentParkingSpace.getUnit(), formatAvailabilityWindow(rentParkingSpace)) : "";
    }

    //endregion


    // 1.startDate == endDate
    //     1.1 今天在startDate之前
    //          1.1.1 startDate是今天
    //          1.1.2 startDate是这个月
    //          1.1.3 startDate是今年
    //          1.1.4 其他
    //     1.2 今天在startDate和endDate之间
    //          1.2.1 endDate 与 今天是同一天
    //     1.3 今天在endDate之后
    // 2.startDate != endDate 同一个月
    //     2.1 今天在startDate之前
    //          2.1.1 startDate是今天
    //          2.1.2 startDate是这个月
    //          2.1.3 startDate是今年
    //          2.1.4 其他
    //     2.2 今天在startDate和endDate之间
    //          2.1 endDate 与 今天是同一天
    //          2.2 endDate 与 今天是同一个月
    //     2.3 今天在endDate之后
    // 3.startDate != endDate 同一年
    //     3.1 今天在startDate之前
    //          3.1.1 startDate是今天
    //          3.1.2 startDate是这个月
    //          3.1.3 startDate是今年
    //          3.1.4 其他
    //     3.2 今天在startDate和endDate之间
    //          3.1 endDate 与 今天是同一天的
    //          3.2 endDate 与 今天是同一个月的
    //          3.3 endDate 与 今天是同一年的
    //     3.3 今天在endDate之后
    // 4.startDate != endDate 其他
    //     4.1 今天在startDate之前
    //          4.1.1 startDate是今天
    //          4.1.2 startDate是这个月
    //          4.1.3 startDate是今年
    //          4.1.4 其他
    //     4.2 今天在startDate和endDate之间
    //          4.1 endDate 与 今天是同一天
    //          4.2 endDate 与 今天是同一个月
    //          4.3 endDate 与 今天是同一年
    //     4.3 今天在endDate之后


    /**
     * 获得停车场车位可租时间段 父函数
     * 总共12种情况
     * '1.startDate == endDate
     * '        '1.1 今天在startDate之前
     * '        '             '1.1.1 startDate是今天
     * '        '             '1.1.2 startDate是这个月
     * '        '             '1.1.3 startDate是今年
     * '        '             '1.1.4 其他
     * '        '1.2 今天在startDate和endDate之间
     * '        '             '1.2.1 今天与endDate是同一天
     * '        '1.3 今天在endDate之后
     * '2.startDate != endDate 同一个月
     * '            '2.1 今天在startDate之前
     * '            '            '2.1.1 startDate是今天
     * '            '            '2.1.2 startDate是这个月
     * '            '            '2.1.3 startDate是今年
     * '            '            '2.1.4 其他
     * '            '2.2 今天在startDate和endDate之间
     * '            '            '2.2.1 endDate 与 今天是同一天
     * '            '            '2.2.2 endDate 与 今天是这个月
     * '            '2.3 今天在endDate之后
     * '3.startDate != endDate 同一年
     * '            '3.1 今天在startDate之前
     * '            '            '3.1.1 startDate是今天
     * '            '            '3.1.2 startDate是这个月
     * '            '            '3.1.3 startDate是今年
     * '            '            '3.1.4 其他
     * '            '3.2 今天在startDate和endDate之间
     * '            '            '3.2.1 endDate 与 今天是同一天的
     * '            '            '3.2.2 endDate 与 今天是同一个月的
     * '            '            '3.2.3 endDate 与 今天是同一年的
     * '            '3.3 今天在endDate之后
     * '4.startDate != endDate 其他
     * '            '4.1 今天在startDate之前
     * '            '            '4.1.1 startDate是今天
     * '            '            '4.1.2 startDate是这个月
     * '            '            '4.1.3 startDate是今年
     * '            '            '4.1.4 其他
     * '            '4.2 今天在startDate和endDate之间
     * '            '            '4.2.1 endDate 与 今天是同一天
     * '            '            '4.2.2 endDate 与 今天是同一个月
     * '            '            '4.2.3 endDate 与 今天是同一年
     * '            '4.3 今天在endDate之后
     *
     * @param rentParkingSpace rps
     * @return string
     */
    public static String formatAvailabilityWindow(RentableParkingSpace rentParkingSpace) {
        // 开始时间或结束时间没有的情况,直接返回空
        if (rentParkingSpace == null || rentParkingSpace.getStartTime() == null || rentParkingSpace.getEndTime() == null) {
            // Both bounds are needed, because every branch below compares the current time with
            // the start time and formats the end time.
            return "";
        }

        // The outer chain decides how much of the end time is printed, based on how far apart the
        // start and end are: the same day shows only the time, the same month adds the day, the
        // same year adds month and day, and anything else shows the full date. The inner checks
        // place the current time before, inside or after the window.
        if (isSameDay(rentParkingSpace.getStartTime(), rentParkingSpace.getEndTime())) { // 1.startDate == endDate
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                // The window has not begun and starts later today, so two clock times are enough.
                // A start at 14:00 and an end at 18:00 give 可从14:00租至18:00.
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    return String.format("可从%s租至%s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    // The start is a later day of the current month, so its day is shown with a
                    // zero pad. A window from 08:00 to 12:00 on the 20th gives 可从20日
                    // 08:00租至12:00.
                    return String.format("可从%s  %s租至%s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    // The start lies in a later month of this year, so the month and day are
                    // shown. The end still needs only its time, because it falls on the same day
                    // as the start.
                    return String.format("可从%s  %s租至%s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    // The start is in another year, so the start date is printed in full, followed
                    // by the start and end times.
                    return String.format("可从%s  %s租至%s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The window is open now, and the end falls on the same day as the start, so only
                // the closing time is given, for example 可租至18:00.
                return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
            else { // 今天在endDate之后
                // The window has ended, or the current instant equals the end. The end date is
                // printed in full because it is already past.
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
        // -------------------------------------------------------------------------

        else if (isSameMonth(rentParkingSpace.getStartTime(), rentParkingSpace.getEndTime())) { // startDate != endDate && 同一个月
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                // The start and end share a month but not a day, so the end always carries its
                // day. A start at 14:00 today and an end at 10:00 on the 25th give 可从14:00租至25日
                // 10:00.
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    return String.format("可从%s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The window is open. The day of the end is added only when the end is not today,
                // because a same-day end needs only its clock time.
                if (!isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else {
                    return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
        // -------------------------------------------------------------------------

        else if (isSameYear(rentParkingSpace.getStartTime(), rentParkingSpace.getEndTime())) { // startDate != endDate && 同一年
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                // The start and end share a year but not a month, so the end is shown as month,
                // day and time. The start's precision again depends on how close it is to today.
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    return String.format("可从%s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }

            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The current time is inside the window, so it shares the window's year, and the
                // year never has to be printed. The end gets month and day, only the day, or only
                // the time, as it moves closer to today.
                if (!isSameDay(new Date(), rentParkingSpace.getEndTime()) && !isSameMonth(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天,不是 这个月
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (!isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else {
                    return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
        else {// startDate != endDate && 其他
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                // The start and end are in different years, so the end date is always printed with
                // its year. The start is still shortened when it lies close to today.
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    return String.format("可从%s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }

            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The current time is inside a window that spans years, so the end may lie in a
                // later year. The checks are run from the widest difference to the narrowest, and
                // the first one that matches decides the precision of the end.
                if (!isSameDay(new Date(), rentParkingSpace.getEndTime()) && !isSameMonth(new Date(),
                        rentParkingSpace.getEndTime()) && !isSameYear(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天,不是 这个月,不是 今年
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (!isSameDay(new Date(), rentParkingSpace.getEndTime()) && !isSameMonth(new Date(),
                        rentParkingSpace.getEndTime())) {// endDate 不是 今天 不是 这个月
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (!isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else {
                    return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
    }

    /**
     * Builds the same kinds of text as formatAvailabilityWindow, but only the end time is checked
     * for null. The first branch tests whether the end falls on today, instead of testing whether
     * the start and end share a day. The later branches compare the start with the end exactly as
     * the public method does.
     */
    private static String formatAvailabilityWindowAlt(RentableParkingSpace rentParkingSpace) {
        // 没有结束时间的情况,直接返回空
        if (rentParkingSpace == null || rentParkingSpace.getEndTime() == null) {
            return "";
        }

        // When the end is today, the end is shown only as its time. The start is shown with as
        // little detail as its distance from today allows.
        if (isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate是今天
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    return String.format("可从%s租至%s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The window is open and closes later today, so only the closing time is shown.
                return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
        else if (isSameMonth(rentParkingSpace.getStartTime(), rentParkingSpace.getEndTime())) { // startDate != endDate && 同一个月
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    // Reached when the end is not today but the start and end share a month. The
                    // end is shown as its day and time.
                    return String.format("可从%s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }

            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // Inside an open window within one month, the day of the end is added when the end
                // is not today.
                if (!isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else {
                    return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
        else if (isSameYear(rentParkingSpace.getStartTime(), rentParkingSpace.getEndTime())) { // startDate != endDate && 同一年
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    // The start and end share a year but not a month, so the end is shown as
                    // month, day and time.
                    return String.format("可从%s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }

            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The current time lies inside the window, so it is in the same year. The end gets
                // month and day when it is in another month, otherwise only its day.
                if (!isSameDay(new Date(), rentParkingSpace.getEndTime()) && !isSameMonth(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天,不是 这个月
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (!isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else {
                    return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }
        else {// startDate != endDate && 其他
            // 今天在startDate之前
            if (new Date().getTime() < rentParkingSpace.getStartTime().getTime()) {
                if (isSameDay(new Date(), rentParkingSpace.getStartTime())) { // startDate是今天
                    // The start and end are in different years, so the end always carries a full
                    // date with the year.
                    return String.format("可从%s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameMonth(new Date(), rentParkingSpace.getStartTime())) { // startDate是这个月
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (isSameYear(new Date(), rentParkingSpace.getStartTime())) { // startDate是今年
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else { // 其他
                    return String.format("可从%s  %s租至%s  %s", formatDate(rentParkingSpace.getStartTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            // 今天在startDate和endDate之间
            else if (new Date().getTime() >= rentParkingSpace.getStartTime().getTime() && new Date().getTime() < rentParkingSpace.getEndTime().getTime()) {
                // The same chain as in the public method: the year, then the month, then the day
                // are dropped as the end approaches today.
                if (!isSameDay(new Date(), rentParkingSpace.getEndTime()) && !isSameMonth(new Date(), rentParkingSpace.getEndTime()) && !isSameYear(new Date(),
                        rentParkingSpace.getEndTime())) { // endDate 不是 今天,不是 这个月,不是 今年
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (!isSameDay(new Date(), rentParkingSpace.getEndTime()) && !isSameMonth(new Date(),
                        rentParkingSpace.getEndTime())) {// endDate 不是 今天 不是 这个月
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else if (!isSameDay(new Date(), rentParkingSpace.getEndTime())) { // endDate 不是 今天
                    return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
                else {
                    return String.format("可租至%s", formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
                }
            }
            else { // 今天在endDate之后
                return String.format("可租至%s  %s", formatDate(rentParkingSpace.getEndTime(), "yyyy年MM月dd日"), formatDate(rentParkingSpace.getEndTime(), "HH:mm"));
            }
        }


    }

    public static String formatRelativeDateTime(Date dateTime) {
        // A null date gives "", unlike the formatters above, which return "未知".
        if (dateTime == null) {
            return "";
        }
        // dateTime是今天
        if (isSameDay(dateTime, new Date())) {
            // The precision depends only on how close the date is to now, and a future date
            // follows the same rules. Today gives HH:mm, this month gives a zero-padded day such
            // as 05日  14:30, and this year gives month and day.
            return formatDate(dateTime, "HH:mm");
        }
        // dateTime是这个月
        else if (isSameMonth(dateTime, new Date())) {
            return String.format("%s  %s", formatDate(dateTime, "dd日"), formatDate(dateTime, "HH:mm"));
        }
        // dateTime是今年
        else if (isSameYear(dateTime, new Date())) {
            return String.format("%s  %s", formatDate(dateTime, "MM月dd日"), formatDate(dateTime, "HH:mm"));
        }
        else {
            return String.format("%s  %s", formatDate(dateTime, "yyyy年MM月dd日"), formatDate(dateTime, "HH:mm"));
        }
    }

    public static String formatTimeRange(RentableParkingSpace rentParkingSpace) {
        // 开始时间或结束时间没有的情况,直接返回空
        if (rentParkingSpace == null || rentParkingSpace.getStartTime() == null || rentParkingSpace.getEndTime() == null) {
            // Both bounds are required. Either null returns "" before anything is formatted.
            return "";
        }

        if (isSameDay(rentParkingSpace.getStartTime(), rentParkingSpace.getEndTime())) {// 同一天
            // Within one day, the date is printed once, followed by a start-end pair of times, for
            // example a yyyy-MM-dd date then 08:00-12:00.
            return String.format("%s %s-%s", formatDate(rentParkingSpace.getStartTime(), "yyyy-MM-dd"), formatDate(rentParkingSpace.getStartTime(), "HH:mm"), formatDate
                    (rentParkingSpace.getEndTime(), "HH:mm"));
        }
        else { // 不同天
            // Across days, both ends are formatted with the pattern string of
            // DateFormatType.DATA_FORMAT_YMDHM_EN and joined with a hyphen.
            return String.format("%s-%s", formatDate(rentParkingSpace.getStartTime(), DateFormatType.DATA_FORMAT_YMDHM_EN.toString()), formatDate(rentParkingSpace.getEndTime(), DateFormatType
                    .DATA_FORMAT_YMDHM_EN.toString()));
        }
    }

    /**
     * 获得一天内的时间段，结束早于开始时显示为次日
     */
    public static String formatTimeOfDayRange(Date startTime, Date endTime) {
        // Returns "" when either argument is null. Otherwise both Date objects are changed in
        // place, so after the call the caller's dates keep only their times of day.
        String timeString = "";

        if (startTime != null && endTime != null) {
            // The year, month and day must be set on both dates identically. If either date keeps
            // its own day, the comparison below would mix in the date. The day is set before the
            // month, so a 29th to 31st cannot run over into March.
            startTime.setYear(1970);
            startTime.setDate(1);
            startTime.setMonth(1);

            endTime.setYear(1970);
            endTime.setDate(1);
            endTime.setMonth(1);

            // Once both dates sit on the same fixed day, an earlier end means the period runs past
            // midnight. 22:00 and 06:00 give 22:00-次日06:00. Equal times give a plain range such as
            // 22:00-22:00.
            if (endTime.getTime() < startTime.getTime()) {
                timeString += String.format("%s-次日%s", formatDate(startTime, "HH:mm"), formatDate(endTime, "HH:mm"));
            }
            else {
                timeString += String.format("%s-%s", formatDate(startTime, "HH:mm"), formatDate(endTime, "HH:mm"));
            }
        }

        return timeString;
    }

    /**
     * 比较时间段(HH:mm)
     */
    public static int compareTimeSlots(String startTime, String endTime) {
        // Each argument is split on ':' into hour and minute text. A null or empty argument leaves
        // its array null, and the method then returns 0.
        String[] startTimeArr = null;
        String[] endTimeArr = null;
        // Starts at 1, the normal result. It stays 1 only when the start hour is earlier and the
        // gap is at least one hour.
        int rsType = 1;
        // 返回值：1正常，2相差不足一小时，3开始晚于结束，4开始等于结束，0格式错误
        if ((startTime != null) && (!startTime.equals(""))) {
            startTimeArr = startTime.split(":");
        }
        if ((endTime != null) && (!endTime.equals(""))) {
            endTimeArr = endTime.split(":");
        }


        //去掉前面的0
        if ((startTimeArr != null) && (startTimeArr.length > 0) && (startTimeArr[0] != null) && (startTimeArr[0].length() > 0) && (startTimeArr[0].substring(0, 1).equals("0"))) {
            startTimeArr[0] = startTimeArr[0].substring(1);
        }
        if ((startTimeArr != null) && (startTimeArr.length > 1) && (startTimeArr[1] != null) && (startTimeArr[1].length() > 0) && (startTimeArr[1].substring(0, 1).equals("0"))) {
            startTimeArr[1] = startTimeArr[1].substring(1);
        }

        if ((endTimeArr != null) && (endTimeArr.length > 0) && (endTimeArr[0] != null) && (endTimeArr[0].length() > 0) && (endTimeArr[0].substring(0, 1).equals("0"))) {
            endTimeArr[0] = endTimeArr[0].substring(1);
        }

        if ((endTimeArr != null) && (endTimeArr.length > 1) && (endTimeArr[1] != null) && (endTimeArr[1].length() > 0) && (endTimeArr[1].substring(0, 1).equals("0"))) {
            endTimeArr[1] = endTimeArr[1].substring(1);
        }
        //比较时分大小
        if ((startTimeArr != null) && (endTimeArr != null) && (startTimeArr.length > 1) && (endTimeArr.length > 1) && (Integer.valueOf(startTimeArr[0]) < Integer.valueOf(endTimeArr[0]))) {
            // Hours that differ by exactly one, with the start minute past the end minute, mean a
            // gap under an hour. 08:40 to 09:10 gives 2, while 08:10 to 09:10 stays 1.
            if ((Integer.valueOf(endTimeArr[0]) - Integer.valueOf(startTimeArr[0])) <= 1 && (Integer.valueOf(startTimeArr[1]) > Integer.valueOf(endTimeArr[1]))) {
                rsType = 2;
            }

        }
        else if ((startTimeArr != null) && (endTimeArr != null) && (startTimeArr.length > 1) && (endTimeArr.length > 1) && (Integer.valueOf(startTimeArr[0]) == Integer
                .valueOf(endTimeArr[0]))) {
            // Within the same hour, a later end minute is still less than an hour, so 2. Equal
            // minutes give 4 and an earlier end minute gives 3.
            if (Integer.valueOf(startTimeArr[1]) < Integer.valueOf(endTimeArr[1])) {
                rsType = 2;
            }
            else if (Integer.valueOf(startTimeArr[1]) == Integer.valueOf(endTimeArr[1])) {
                rsType = 4;
            }
            else {
                rsType = 3;
            }
        }
        else if ((startTimeArr != null) && (endTimeArr != null) && (startTimeArr.length > 1) && (endTimeArr.length > 1) && (Integer.valueOf(startTimeArr[0]) > Integer.valueOf(endTimeArr[0]))) {
            rsType = 3;
        }
        else {
            // Reached when either array is null or either time lacks a minute part, as with "08".
            rsType = 0;
        }
        return rsType;
    }

    //endregion

    //region 验证

    /**
     * 比较是否在当前时间之后,判断是否是可以选择的时间
     */

    public static boolean isFutureHour(String date) {

        // Stays false for empty input, for a parse failure, and for any hour that has already
        // begun.
        boolean isFutrue = false;

        if ((date != null) && (!date.equals(""))) {

            //将时间转换成Date类型，得到毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            Date currentDt = new Date();

            try {
                // Parsing with yyyy-MM-dd HH sets minutes and seconds to zero. If the current time
                // is 14:20, the current day's hour 14 gives a negative gap and false, while hour
                // 15 gives true. Any text after the hour field is ignored by DateFormat.parse.
                long dif = sdf.parse(date).getTime() - currentDt.getTime();

                if (dif > 0) {
                    isFutrue = true;
                }

            }
            catch (ParseException e) {
                // A string that does not start with the expected pattern is reported here, and
                // false is returned.
                e.printStackTrace();
            }
        }
        return isFutrue;
    }

    /**
     * 判断时间是否在当前时间之后
     */

    public static boolean isPastDateTime(String date) {

        // True only when the parsed time is later than now, that is, when now minus the time is
        // negative. Empty input and parse failures give false.
        boolean isPast = false;

        if ((date != null) && (!date.equals(""))) {

            //将时间转换成Date类型，得到毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDt = new Date();

            try {
                // The full yyyy-MM-dd HH:mm:ss pattern is needed, so text containing only a date
                // fails to parse and returns false.
                long dif = currentDt.getTime() - sdf.parse(date).getTime();

                if (dif < 0) {
                    isPast = true;
                }

            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isPast;
    }

    /**
     * 判断第一个时间是否小于第二个时间,判断起始时间和结束时间
     */
    public static boolean isEndAfterStart(String startTime, String endTime) {

        // Becomes true only when the end is strictly later than the start. Equal times, either
        // string empty or null, or a parse failure all give false.
        boolean isPast = false;

        if ((startTime != null) && (!startTime.equals("")) && (endTime != null) && (!endTime.equals(""))) {

            //将时间转换成Date类型，得到毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            try {
                // Both strings are parsed with the same yyyy-MM-dd HH:mm:ss pattern. If either one
                // fails, the whole comparison falls to the catch block.
                long dif = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();

                if (dif > 0) {
                    isPast = true;
                }

            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isPast;
    }

    public static long hoursBetween(String B, String A) {


        //将时间转换成Date类型，得到毫秒数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Returned unchanged, as 0, when either string fails to parse.
        long hourFor = 0;
        try {
            long dif = sdf.parse(A).getTime() - sdf.parse(B).getTime();


            // Computes A minus B in whole hours, truncated toward zero. 1 hour 59 minutes gives 1,
            // and minus 90 minutes gives -1.
            hourFor = dif / (60 * 60 * 1000); //结束时间-开始时间,hour

        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return hourFor;

    }


    public static long minutesBetween(String B, String A) {


        //将时间转换成Date类型，得到毫秒数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Returned unchanged, as 0, when either string fails to parse.
        long minuteFor = 0;
        try {
            long dif = sdf.parse(A).getTime() - sdf.parse(B).getTime();

            // Computes A minus B in whole minutes, and leftover seconds are dropped. 119 seconds
            // gives 1.
            minuteFor = dif / (60 * 1000); //结束时间-开始时间,minutes

        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return minuteFor;

    }

    //endregion

    //region 格式转换

    /**
     * 数字转星期
     */
    public static String weekdaysToText(String temp) {

        // Empty or null input gives "".
        String weakDay = "";

        if ((temp == null) || (temp.equals(""))) {
            weakDay = "";
        }
        else {
            // The input is a comma-separated list in which 1 to 6 are Monday to Saturday and 7 is
            // Sunday. Each name is appended with a leading space, so "1,3,7" gives " 周一 周三 周日".
            // The input order is kept, and duplicates repeat.
            String[] temps = temp.split(",");
            weakDay = "";
            for (int i = 0; i < temps.length; i++) {
                // Tokens are matched exactly, so a token with surrounding spaces such as " 2", or
                // any number outside 1 to 7, adds nothing.
                if (temps[i].equals("7"))
                    weakDay += " 周日";
                else if (temps[i].equals("1"))
                    weakDay += " 周一";
                else if (temps[i].equals("2"))
                    weakDay += " 周二";
                else if (temps[i].equals("3"))
                    weakDay += " 周三";
                else if (temps[i].equals("4"))
                    weakDay += " 周四";
                else if (temps[i].equals("5"))
                    weakDay += " 周五";
                else if (temps[i].equals("6"))
                    weakDay += " 周六";
            }
        }
        return weakDay;
    }

    /**
     * 获得距现在相差的天、小时、分钟
     */

    public static String formatElapsedSinceNow(String timeOfString) {
        String sn = "";
        long timeOfLong = 0;

        if ((timeOfString == null) || (timeOfString.equals(""))) {
            sn = "";
        }
        else {
            //将时间转换成Date类型，得到毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
            Date currentDt = new Date();

            try {
                timeOfLong = currentDt.getTime() - sdf.parse(timeOfString).getTime();
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

            //对毫秒数进行换算
            long second = timeOfLong / 1000 % 60; //秒
            // Splits the elapsed milliseconds into whole days, hours modulo 24 and minutes modulo
            // 60.
            long minute = timeOfLong / (60 * 1000) % 60; //分钟

            long hour = (timeOfLong / (60 * 60 * 1000)) % 24; //时

            long day = timeOfLong / (1000 * 60 * 60 * 24); //天

            // 格式如 12天17小时13分钟

            if (timeOfLong > 0)
                sn += day + "天";
            // All three parts are written together only when the time lies in the past. A gap of 1
            // day, 2 hours, 3 minutes and 4 seconds gives 1天2小时3分钟, and zero parts still appear,
            // as in 0天5小时0分钟. A future, equal or unparsable time gives "".
            if (timeOfLong > 0)
                sn += hour + "小时";
            if (timeOfLong > 0)
                sn += minute + "分钟";
        }
        return sn;
    }

    /**
     * 获得两个时间相差的天、小时、分钟
     */

    public static String formatDurationBetween(String startTime, String endTime) {
        String sn = "";
        long timeOfLong = 0;

        if ((startTime == null) || (startTime.equals(""))) {
            // Only startTime is checked for empty input. An endTime that cannot be parsed leaves
            // the gap at 0, which formats as 0分钟.
            sn = "";
        }
        else {
            //将时间转换成Date类型，得到毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());

            try {
                // Measures endTime minus startTime with the same pattern as formatElapsedSinceNow.
                timeOfLong = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

            //对毫秒数进行换算
            long second = timeOfLong / 1000 % 60; //秒
            long minute = timeOfLong / (60 * 1000) % 60; //分钟

            long hour = (timeOfLong / (60 * 60 * 1000)) % 24; //时

            long day = timeOfLong / (1000 * 60 * 60 * 24); //天

            // 格式如 12天17小时13分钟，23小时12分钟

            if (day > 0)
                sn += day + "天";
            // Days and hours appear only when they are positive, while minutes are kept even when
            // zero. 23 hours 12 minutes gives 23小时12分钟, and exactly two days gives 2天0分钟.
            if (hour > 0)
                sn += hour + "小时";
            // A negative gap with a negative minute part, such as minus 30 minutes, adds nothing
            // here, so that input returns "".
            if (minute >= 0)
                sn += minute + "分钟";

        }
        return sn;
    }

    //endregion
}
