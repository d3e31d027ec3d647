/*
 * Turns date strings and timestamps into display text, such as relative ages, "昨天", weekday labels
 * and "本月", and also offers helpers to parse, reformat, shift and read date fields. The
 * relative-label methods get the current time from the device clock or from a supplied server
 * time. They read fixed character positions of a "yyyy-MM-dd HH:mm" style string, and the
 * string-based ones swallow any exception and return an empty string. Every SimpleDateFormat is
 * created inside its method, so no formatter is shared between calls. The only state kept between
 * calls is the calendar field of the singleton, which the no-argument getters read.
 */
package com.valnetix.guotaiyayi.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * This is set once when the singleton is built and nothing in the class resets it. So
	 * getYear(), getMonth() and getWeekDay() report that instant, not the moment they are called.
	 */
	private Calendar calendar = GregorianCalendar.getInstance(Locale.CHINA);
	private static DateUtil dateUtil;

	private DateUtil() {

	}

	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static DateUtil getInstance() {
		if (dateUtil == null) {
			dateUtil = new DateUtil();
		}
		return dateUtil;
	}

	/**
	 * 根据输入时间格式化日期显示
	 * 
	 * @param time
	 *            时间格式为2013-02-23 10:23格式
	 * @return String 返回一种时间格式
	 */
	public String getTimeDistance(String time) {
		String result = "";
		// The result stays empty if time is shorter than the positions read below or holds
		// non-digits there, because the catch swallows the exception.
		try {
			Date dt = new Date();
			// Only the first 10 characters decide between today, yesterday and older, and an older
			// date is returned as just that date part.
			String daytime = time.substring(0, 10);
			String nowdaytime = getNowTime("yyyy-MM-dd");
			// Yesterday is found by shifting today's date string back one day, so Calendar rolls
			// over month and year boundaries.
			String yesterdaytime = dateTimeAddToStr(nowdaytime,
					Calendar.DAY_OF_MONTH, -1, "yyyy-MM-dd");
			if (daytime.equals(nowdaytime)) {// 当天
				int timehour = Integer.parseInt(time.substring(11, 13));
				int timeMinute = Integer.parseInt(time.substring(14, 16));
				int nowHour = getHour(dt);
				int nowMinute = getMinute(dt);
				// An exact match of hour and minute with the clock gives "刚刚". Otherwise
				// everything from index 11 on is kept, so 14:05 today becomes "下午14:05" because
				// hour 14 is not below 12.
				if (timehour == nowHour && timeMinute == nowMinute) {
					result = "刚刚";
				} else {
					if (timehour < 12) {
						result = "上午" + time.substring(11);
					} else {
						result = "下午" + time.substring(11);
					}
				}
			} else if (daytime.equals(yesterdaytime)) {
				result = "昨天";
			} else {
				result = daytime;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/** 根据输入时间格式化时间显示：分钟前，小时前，天前，月前 */
	public String getTimeDistanceByHour(String time) {
		String result = "";
		try {
			Date dt = new Date();
			String daytime = time.substring(0, 10);// 当天时间
			String nowdaytime = getNowTime("yyyy-MM-dd");
			String yesterdaytime = dateTimeAddToStr(nowdaytime,
					Calendar.DAY_OF_MONTH, -1, "yyyy-MM-dd");// 昨天时间

			// 传过来的
			int timeMinute = Integer.parseInt(time.substring(14, 16));
			// Only month, day, hour and minute are read, by fixed index from a "yyyy-MM-dd HH:mm"
			// string.
			int timeHour = Integer.parseInt(time.substring(11, 13));
			int timeDay = Integer.parseInt(time.substring(8, 10));
			int timeMonth = Integer.parseInt(time.substring(5, 7));

			// 当前的
			int nowMinute = getMinute(dt);
			int nowHour = getHour(dt);
			int nowDay = getDay(dt);
			int nowMonth = getMonth(dt);
			if (nowMonth == timeMonth) {
				if (nowDay == timeDay) {
					// 同一天
					if (nowHour == timeHour) {
						// 同一小时
						int minuteValue = nowMinute - timeMinute;
						if (minuteValue == 0) {
							result = "刚刚";
						} else {
							result = minuteValue + "分钟前";
						}
					} else {
						// Whole hours are compared and the minutes are ignored, so 09:50 seen at
						// 10:05 gives 10 - 9 = "1小时前".
						result = (nowHour - timeHour) + "小时前";
					}
				} else {
					// 不是同一天
					int dayValue = nowDay - timeDay;
					if (dayValue == 1) {
						// 该月相差1天
						int hourValue = nowHour - timeHour;
						// The days are one apart but fewer than 24 clock hours have passed, so the
						// hour gap is wrapped. For example, 15:00 on the previous day seen at
						// 10:00 gives -5 + 24 = "19小时前".
						if (hourValue < 0) {
							result = (hourValue + 24) + "小时前";
						} else {
							result = dayValue + "天前";
						}
					} else {
						result = dayValue + "天前";
					}
				}
			} else {
				// 不是同一个月

				int monthValue = (nowMonth - timeMonth + 12) % 12;
				if (monthValue == 1) {
					// 月份相差1个
					int dayValue = nowDay - timeDay;
					// With a one-month difference, a negative day gap means less than a month has
					// passed, so the length of the earlier month is added. Day 30 of month 4 seen
					// on day 2 gives 30 + (2 - 30) = "2天前".
					if (dayValue < 0) {
						// 获取这个月的天数
						result = getMonthDays(timeMonth) + dayValue + "天前";
					} else {
						// 相差30天，或31天等。
						result = monthValue + "月前";
					}
				} else {
					// 不只相差一个月
					result = monthValue + "月前";
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	/** 根据输入时间格式化月份显示：本月，某月，或原时间 */
	public static String getTimeMonth(String time) {
		String result = "";
		try {
			Date dt = new Date();
			String nowdaytime = getNowTime("yyyy年MM月");// 当天时间

			// 传过来的
			int timeYear = Integer.parseInt(time.substring(0, 4));
			// Year and month come from positions 0-3 and 5-6 of the input. The same positions are
			// read from now formatted as "yyyy年MM月", where the single character 年 sits at index 4.
			int timeMonth = Integer.parseInt(time.substring(5, 7));

			// 当前的
			int timeNowYear = Integer.parseInt(nowdaytime.substring(0, 4));
			int timeNowMonth = Integer.parseInt(nowdaytime.substring(5, 7));

			if (timeYear == timeNowYear) {// 同一年
				if (timeMonth == timeNowMonth) {// 同一个月
					result = "本月";
				} else {
					// Parsing drops a leading zero, so month "03" in the current year becomes
					// "3月". Any other year returns the input unchanged.
					result = timeMonth + "月";
				}
			} else {
				result = time;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Month is 1-based. Even months before 8 and odd months from 8 give 30, except 2, which gives
	 * 28; the rest give 31. Example: 8 gives 31.
	 */
	private int getMonthDays(int month) {
		if (month % 2 == (month < 8 ? 0 : 1)) {
			if (month == 2) {
				return 28;
			} else {
				return 30;
			}
		}
		return 31;
	}

	/**
	 * @Title: get2TimeDistanceByHour
	 * @Description:根据输入服务器时间时间和当前时间格式化时间显示：分钟前，小时前，天前
	 */
	public String get2TimeDistanceByHour(long serverTime, String time) {
		String result = "";
		try {
			Date dt = new Date(serverTime);
			String daytime = time.substring(0, 10);// 当天时间
			// The date strings and the differences below all use serverTime, held in dt.
			String nowdaytime = getTimeByLongTime("yyyy-MM-dd", serverTime);
			// If serverTime is not positive, getTimeByLongTime returns an empty string. Parsing
			// that string here throws, and the empty result is returned.
			String yesterdaytime = dateTimeAddToStr(nowdaytime,
					Calendar.DAY_OF_MONTH, -1, "yyyy-MM-dd");// 昨天时间

			// This is the minute gap from the first 16 characters of time to serverTime, truncated
			// toward zero. For example, 150 minutes gives hourValue 2 and "2小时前", and 3000 minutes
			// gives 50 hours and "2天前".
			long minDiff = (dt.getTime() - getStrToDate(time.substring(0, 16),
					"yyyy-MM-dd HH:mm").getTime()) / 60000;
			int hourValue = (int) (minDiff / 60);// 小时差
			// A gap of less than an hour is shown in minutes. A time later than serverTime also
			// lands here and gives a negative minute count.
			if (hourValue <= 0) {// 同一天,一个小时之内
				int minValue = (int) minDiff;// 分种差
				result = minValue + "分钟前";
			} else if (hourValue > 0 && hourValue < 24) {// 同一天，一小时以前
				result = hourValue + "小时前";
			} else {// 一天以前
				int dayValue = hourValue / 24;
				result = dayValue + "天前";
			}

		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 得到当前时间
	 * 
	 * @param pattern
	 *            时间格式，yyyy-MM-dd 返回时间字符串
	 * */
	public static String getNowTime(String pattern) {
		// This formats the device clock in the default time zone, and the pattern decides which
		// fields appear.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		String time = format.format(date);
		return time;
	}

	/**
	 * 得到当前时间 默认时间格式：yyyy-MM-dd HH:mm:ss
	 * */
	public String getNowTimeDefault() {
		// This formatter uses the default locale rather than Locale.CHINA.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateformat.format(new java.util.Date());
	}

	/**
	 * 根据时间戳返回新格式的时间字符串
	 * 
	 * @param pattern
	 *            时间格式 如 yyyy-MM-dd HH:mm:ss
	 * @param longTime
	 *            时间戳
	 * @return
	 */
	public String getTimeByLongTime(String pattern, long longTime) {
		// A zero or negative timestamp gives an empty string instead of a formatted epoch.
		if (longTime <= 0)
			return "";
		Date date = new Date(longTime);
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		String time = format.format(date);
		return time;
	}

	/**
	 * @Title: StrToDate
	 * @Description:根据输入字符串时间和时间格式转为时间
	 */
	public Date getStrToDate(String str, String formate) throws Exception {
		// Any failure, including an invalid pattern, is rethrown wrapped in a plain Exception.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formate,
					Locale.CHINA);
			return simpleDateFormat.parse(str);
		} catch (ParseException pe) {
			throw new Exception(pe);
		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}

	/**
	 * @Title: strToStr
	 * @Description:根据输入字符串时间和时间格式转为自定义时间
	 */
	public String getStrToStr(String str, String formate1, String formate2)
			throws Exception {
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(formate1,
				Locale.CHINA);

		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(formate2,
				Locale.CHINA);

		// The string is parsed with the first pattern and reformatted with the second, so
		// "yyyy-MM-dd HH:mm" to "HH:mm" keeps only the time. A ParseException propagates
		// unwrapped.
		Date dt = simpleDateFormat1.parse(str);

		return simpleDateFormat2.format(dt);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getYear(Date date) {
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar months are 0-based, hence the + 1. The same applies to getMonth(Date).
		return (calendar.get(Calendar.MONTH) + 1);
	}

	public static int getMonth(Date date) {
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);

		c.setTime(date);
		return c.get(Calendar.MONTH) + 1;
	}

	public int getDay(Date date) {
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		// This is the day of the month, starting at 1.
		return c.get(Calendar.DATE);
	}

	/**
	 * 得到小时0-23
	 * 
	 * @param date
	 * @return
	 */
	public int getHour(Date date) {
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 得到分钟0-59
	 * 
	 * @param date
	 * @return
	 */
	public int getMinute(Date date) {
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.MINUTE);
	}

	public int getDay(String str, String formate) throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formate,
				Locale.CHINA);
		Date date = simpleDateFormat.parse(str);
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.DATE);
	}

	public int getDays(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// The day is set to 1 so that a current day past the target month's length cannot push the
		// month forward before the maximum is read. The month is converted to 0-based, so month 2
		// gives 28 or 29 depending on the year.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getWeekDay() {

		return calendar.get(Calendar.DAY_OF_WEEK);
	}


	public int getWeedDay(Date date) {
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * @Title: getWeedDay
	 * @Description:根据输入字符串时间和时间格式返回星期几(1.星期天 2.星期一 3.星期二 4.星期三
	 *            5.星期四 6.星期五 7.星期六)
	 */
	public static int getWeedDay(String str, String formate) throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formate,
				Locale.CHINA);
		Date date = simpleDateFormat.parse(str);
		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK);
	}


	/**
	 * 时间加减并返回字符串类型时间
	 * 
	 * @param str
	 *            时间
	 * @param type
	 *            加减年、月、日，YEAR,MONTH,DAY
	 * @param amount
	 *            加减的值
	 * @param formate
	 *            转化格式
	 * @return
	 * @throws Exception
	 */
	public static String dateTimeAddToStr(String str, int type, int amount,
			String formate) throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formate,
				Locale.CHINA);

		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);

		try {
			// Calendar.add carries into larger fields, so taking one day from the first of a month
			// gives the last day of the previous month. Only a ParseException is wrapped here.
			c.setTime(simpleDateFormat.parse(str));

			c.add(type, amount);

			return simpleDateFormat.format(c.getTime());
		} catch (ParseException e) {
			throw new Exception(e);
		}
	}

	public Object[] dateTimeAddToObj(String str, int type, int amount,
			String formate) throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formate,
				Locale.CHINA);

		Calendar c = GregorianCalendar.getInstance(Locale.CHINA);

		try {
			c.setTime(simpleDateFormat.parse(str));

			c.add(type, amount);

			// The day is read after the shift, so it matches dateStr. The array returned is the
			// formatted string followed by the Integer day.
			int day = c.get(Calendar.DAY_OF_MONTH);

			String dateStr = simpleDateFormat.format(c.getTime());

			return new Object[] { dateStr, day };

		} catch (ParseException e) {
			throw new Exception(e);
		}
	}

	public static String displayTime(long timestamp) {
		// 与当前时间相比
		SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long currentSeconds = System.currentTimeMillis();
		String timeStr = null;

		// Truncates now to the last local midnight, using the default time zone's offset. The gap
		// is measured back from that point.
		long currentStart = currentSeconds - (currentSeconds
				+ TimeZone.getDefault().getOffset(currentSeconds)) % (3600 * 24 * 1000);

		// A positive gap counts the seconds before today's midnight, so any time from today or
		// later gives a negative gap.
		long timeGap = (currentStart - timestamp) / 1000;// 与现在时间相差秒数

		// A negative gap gives "今天" plus HH:mm. A gap in (0, 24 h) gives "昨天", a gap in (24 h, 48
		// h] gives "前天", and a gap in (48 h, 7 d] gives "周" plus a weekday. Every other gap gives
		// MM-dd HH:mm, so a time 30 hours before midnight shows as 前天 with HH:mm.
		if (timeGap < 0) {
			timeStr = "今天" + hm.format(timestamp);
		} else if (timeGap > 0 && timeGap <= 3600 * 12) {
			timeStr = "昨天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 12 && timeGap < 3600 * 24) {
			timeStr = "昨天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 24 && timeGap <= 3600 * 36) {
			timeStr = "前天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 36 && timeGap <= 3600 * 48) {
			timeStr = "前天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 48 && timeGap <= 86400 * 7) {// 三天前
			int w;
			try {
				// The full date, year included, is reparsed to get the weekday.
				w = getWeedDay(new SimpleDateFormat("yyyy-MM-dd").format(timestamp), "yyyy-MM-dd");
				String wh = "";
				// This maps DAY_OF_WEEK values 1 to 7 onto the characters for Sunday through
				// Saturday.
				switch (w) {
				case 1:
					wh = "日";
					break;
				case 2:
					wh = "一";
					break;
				case 3:
					wh = "二";
					break;
				case 4:
					wh = "三";
					break;
				case 5:
					wh = "四";
					break;
				case 6:
					wh = "五";
					break;
				case 7:
					wh = "六";
					break;
				default:
					break;
				}
				timeStr = "周" + wh + " " + hm.format(timestamp);
			} catch (Exception e) {
				// If the reparse fails, timeStr stays null and null is returned.
				e.printStackTrace();
			}

		} else {
			timeStr = mh.format(timestamp);
		}

		return timeStr;
	}

	/**
	 * This uses the same gap ranges and labels as displayTime, except that times from today show
	 * bare HH:mm with no prefix.
	 */
	public static String displayTime2(long timestamp) {
		// 与当前时间相比
		SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long currentSeconds = System.currentTimeMillis();
		String timeStr = null;

		long currentStart = currentSeconds - (currentSeconds
				+ TimeZone.getDefault().getOffset(currentSeconds)) % (3600 * 24 * 1000);

		long timeGap = (currentStart - timestamp) / 1000;// 与现在时间相差秒数

		if (timeGap < 0) {
			timeStr = "" + hm.format(timestamp);
		} else if (timeGap > 0 && timeGap <= 3600 * 12) {
			timeStr = "昨天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 12 && timeGap < 3600 * 24) {
			timeStr = "昨天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 24 && timeGap <= 3600 * 36) {
			timeStr = "前天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 36 && timeGap <= 3600 * 48) {
			timeStr = "前天" + hm.format(timestamp);
		} else if (timeGap > 3600 * 48 && timeGap <= 86400 * 7) {// 三天前
			int w;
			try {
				w = getWeedDay(new SimpleDateFormat("yyyy-MM-dd").format(timestamp), "yyyy-MM-dd");
				String wh = "";
				switch (w) {
				case 1:
					wh = "日";
					break;
				case 2:
					wh = "一";
					break;
				case 3:
					wh = "二";
					break;
				case 4:
					wh = "三";
					break;
				case 5:
					wh = "四";
					break;
				case 6:
					wh = "五";
					break;
				case 7:
					wh = "六";
					break;
				default:
					break;
				}
				timeStr = "周" + wh + " " + hm.format(timestamp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			timeStr = mh.format(timestamp);
		}

		return timeStr;
	}

	/**
	 * 获取日期 当天为今天， 下一天为明天，其余为 年 月 日
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String displayTime3(long timestamp) {
		// 与当前时间相比
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");

		long currentSeconds = System.currentTimeMillis();
		String timeStr;

		// Shifting by 8 hours before truncating gives the last midnight in GMT+8. "Today" covers
		// [start, start + 86400 s) and "tomorrow" covers the next 86400 s.
		long currentStart = currentSeconds - (currentSeconds + 8 * 3600 * 1000)
				% (3600 * 24 * 1000);

		// The gap is measured forward from midnight, so past timestamps are negative and fall
		// through to the full yyyy-MM-dd form. For example, 30 hours after midnight gives 108000 s
		// and "明天".
		long timeGap = (timestamp - currentStart) / 1000;// 与现在时间相差秒数

		if (timeGap >= 0 && timeGap < 86400) {
			timeStr = "今天";
		} else if (timeGap >= 86400 && timeGap < 86400 * 2) {
			timeStr = "明天";
		} else {
			timeStr = ymd.format(timestamp);
		}
		return timeStr;
	}

	/** 判断时间戳是否比当前时间晚30分钟以上 */
	public static Boolean CounttwoTimeDistance( Long TimeStamp) {
		// A null TimeStamp throws NullPointerException on unboxing. The result of
		// DateTimeUtil.format2String must parse as "yyyy-MM-dd HH:mm:ss" in GMT+8, or the method
		// returns false.
		String startDate=DateTimeUtil.format2String(TimeStamp/1000);
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 设置统一时区
			d.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			// Now is formatted and then reparsed with the same formatter, so both ends have
			// whole-second precision in the same zone.
			String endDate = d.format(date);// 格式化时间字符串
			Boolean b = null;
			// If either string is null, b stays null and null is returned.
			if (startDate != null && endDate != null) {
				try {
					long timeLong = d.parse(startDate).getTime()
							- d.parse(endDate).getTime();
					// The result is true only when the start is more than 30 minutes after now.
					// Exactly 30 minutes, any earlier time and a parse failure all give false.
					if(timeLong>30 * 60 * 1000L){
						b=true;
					}else{
						b=false ;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					b = false;
				}
			}
			return b;

	}
	/** 计算时间戳距当前时间多久以前 */
	public static String CounttwoDateDistance(String TimeStamp) {
		// Long.parseLong throws NumberFormatException on non-numeric input, and it is not caught
		// here.
		String startDate=DateTimeUtil.format2String(Long.parseLong(TimeStamp));
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 设置统一时区
			d.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			String endDate = d.format(date);// 格式化时间字符串
			String str = null;
			if (startDate != null && endDate != null) {
				// 超过三周时返回原时间字符串
				str = startDate;
				try {
					long timeLong = d.parse(endDate).getTime()
							- d.parse(startDate).getTime();
					// The thresholds step through seconds, minutes, hours, days and weeks, each
					// truncated, so 90 minutes gives "1小时前" and 10 days gives "1周前". A negative
					// gap returns an empty string.
					if (timeLong < 0) {
						return "";
					} else if (timeLong == 0) {
						return "刚刚";
					} else if (timeLong < 60 * 1000) {
						return timeLong / 1000 + "秒前";
					} else if (timeLong < 60 * 60 * 1000) {
						timeLong = timeLong / 1000 / 60;
						return timeLong + "分钟前";
					} else if (timeLong < 24 * 60 * 60 * 1000) {
						timeLong = timeLong / 60 / 60 / 1000;
						return timeLong + "小时前";
					} else if (timeLong < 7 * 24 * 60 * 60 * 1000L) {
						timeLong = timeLong / 1000 / 60 / 60 / 24;
						return timeLong + "天前";
					} else if (timeLong < 3 * 7 * 24 * 60 * 60 * 1000L) {
						timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
						return timeLong + "周前";
					}
				} catch (ParseException e) {
					e.printStackTrace();
					str = "";
				}
			}
			return str;
	}
}
