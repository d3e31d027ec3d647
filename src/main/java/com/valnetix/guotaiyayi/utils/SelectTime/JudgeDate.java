/*
 * Parses with a strict SimpleDateFormat; only a ParseException counts as false, so an invalid
 * pattern still throws.
 */
package com.valnetix.guotaiyayi.utils.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是不是给定格式的日期
 */
public class JudgeDate {

	/**
	 * A null date gives false before parsing; strict mode rejects out-of-range values such as day
	 * 30 in February.
	 */
	public static boolean isDate(String date, String format) {
		if (date == null) {
			return false;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			// Only the start of date must match, so text after it, such as the time, is allowed.
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
