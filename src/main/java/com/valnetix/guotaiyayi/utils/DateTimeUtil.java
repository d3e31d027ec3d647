/*
 * Converts between timestamps, date strings, weekday names, ages and minute-of-day clock text,
 * using the default time zone and locale. Every parse goes through parse, which turns a
 * ParseException into 0, so bad input yields 0 or the epoch instead of an exception. A new
 * SimpleDateFormat is built on each call because that class keeps mutable state.
 */
package com.valnetix.guotaiyayi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * <p>
 * 时间戳单位：format2String、getTimeStamp、getCurrenTimeStamp、getTodayStamp()、getDayStamp 为秒；
 * format2String2、getTodayStamp(String)、getTodayStamp2、getDayStamp2、getDayStampThirteen 为毫秒。
 */
public class DateTimeUtil {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	/**
	 * 秒级时间戳按pattern格式化
	 */
	public static String format2String(long timeStamp, String pattern) {
		// Multiplying by 1000 turns seconds into the milliseconds Date expects.
		return new SimpleDateFormat(pattern).format(new Date(timeStamp * 1000));
	}

	/**
	 * 秒级时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String format2String(long timeStamp) {
		return format2String(timeStamp, DEFAULT_PATTERN);
	}

	/**
	 * 毫秒级时间戳按pattern格式化
	 */
	public static String format2String2(long timeStamp, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(timeStamp));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转秒级时间戳，格式不对时为0
	 */
	public static long getTimeStamp(String time) {
		return parse(time, DEFAULT_PATTERN) / 1000;
	}

	/**
	 * 当前秒级时间戳
	 */
	public static long getCurrenTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 今天0点的秒级时间戳
	 */
	public static long getTodayStamp() {
		Calendar c = Calendar.getInstance();
		// Zeroing hour, minute, second and millisecond gives local midnight, and the division then
		// drops the value to seconds.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/**
	 * 当前时间按pattern的精度截取后的毫秒级时间戳，如 "yyyyMMddHHmmss" 截到秒
	 */
	public static long getTodayStamp(String pattern) {
		// Formatting now with the pattern and parsing it back drops every field the pattern lacks,
		// so "yyyy-MM" gives midnight on the first of this month.
		return parse(format2String2(System.currentTimeMillis(), pattern), pattern);
	}

	/**
	 * 同getTodayStamp(String)，如 "yyyy-MM-dd" 为今天0点的毫秒级时间戳
	 */
	public static long getTodayStamp2(String pattern) {
		return getTodayStamp(pattern);
	}

	/**
	 * yyyy-MM-dd 转秒级时间戳
	 */
	public static long getDayStamp(String day) {
		return parse(day, "yyyy-MM-dd") / 1000;
	}

	/**
	 * 按pattern转毫秒级时间戳
	 */
	public static long getDayStamp2(String day, String pattern) {
		return parse(day, pattern);
	}

	/**
	 * yyyy-MM-dd 转13位(毫秒级)时间戳
	 */
	public static long getDayStampThirteen(String day) {
		return parse(day, "yyyy-MM-dd");
	}

	/**
	 * yyyy-MM-dd 的星期，如 "周一"
	 */
	public static String getWeek(String day) {
		return "周" + weekDay(day);
	}

	/**
	 * yyyy-MM-dd 的星期；type为1时为 "星期一" 的写法，否则同getWeek(String)
	 */
	public static String getWeek(String day, int type) {
		return (type == 1 ? "星期" : "周") + weekDay(day);
	}

	private static String weekDay(String day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(parse(day, "yyyy-MM-dd"));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK. An
		// unparsable day falls back to the weekday of timestamp 0.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 由毫秒级的出生时间算周岁
	 */
	public static int getAge(long birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is taken off when this year's birthday has not yet come: someone born in June,
		// checked in May ten years later, gets 10 - 1 = 9.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * 一天中的分钟数转 HH:mm，如 510 -> "08:30"
	 */
	public static String formatTime(int minutes) {
		// Hours do not wrap at 24, so 1500 gives "25:00".
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static long parse(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
