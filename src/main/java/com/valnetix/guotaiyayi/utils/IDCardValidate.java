/*
 * Validates resident ID numbers by checking the digit pattern, the area prefix against AREA_CODES
 * and the embedded birth date. For 18-digit numbers it also checks the weighted checksum, which
 * 15-digit numbers skip.
 */
package com.valnetix.guotaiyayi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号校验
 */
public class IDCardValidate {

	/**
	 * 省级行政区代码(前两位)
	 */
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
			"23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 18位：前17位数字，省代码、出生日期(不晚于今天)有效，末位校验码正确(x大小写都可)；
	 * 15位(旧号)：全为数字，省代码和19yyMMdd出生日期有效
	 */
	public static boolean IDCardValidate(String idCard) throws ParseException {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		String birth;
		// The pattern checks come first so the substring calls below always stay in range.
		if (id.matches("\\d{17}[0-9X]")) {
			birth = id.substring(6, 14);
		} else if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else {
			return false;
		}
		if (!AREA_CODES.contains(id.substring(0, 2)) || !isBirthday(birth)) {
			return false;
		}
		if (id.length() == 15) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight and summed, and the sum mod 11
		// picks the expected last character: a sum of 100 gives 1, which selects '0'.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	private static boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates, such as a 30th of February, instead of rolling
		// them over.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
