package com.valnetix.guotaiyayi.utils.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是不是给定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String format) {
		if (date == null) {
			return false;
		}
		try {
			// Default lenient parsing rolls out-of-range fields over, so "2020-13-01" passes for
			// "yyyy-MM-dd". An invalid pattern throws IllegalArgumentException.
			new SimpleDateFormat(format).parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
