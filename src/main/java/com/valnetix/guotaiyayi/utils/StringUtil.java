/*
 * Stateless static helpers that validate, measure and clean strings, including phone and bank card
 * number checks, date parsing, CJK-aware length and filtering, and full-width to half-width
 * conversion.
 */
package com.valnetix.guotaiyayi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 为null、空串或只有空白字符时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号：1开头的11位数字，第二位3-9
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Pattern.matches must match the whole string, so spaces, dashes or a country prefix make
		// the number fail.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 按pattern把字符串转成时间，格式不对时为null
	 */
	public static Date getDateTime(String date, String pattern) {
		try {
			// A new SimpleDateFormat is made on each call, so the method can be called from any
			// thread; parsing is lenient by default and text after the matched part is ignored.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 是否含有表情等不是普通文字的字符(UTF-16代理对等)
	 */
	public static boolean containsEmoji(String source) {
		// Surrogate chars (0xD800-0xDFFF) fail isNormalChar, so any supplementary character makes
		// the result true; so do control chars below 0x20 other than tab, LF and CR, and
		// 0xFFFE/0xFFFF.
		for (int i = 0; i < source.length(); i++) {
			if (!isNormalChar(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isNormalChar(char c) {
		return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD);
	}

	/**
	 * 长度：汉字算2，其他字符算1
	 */
	public static int getChineseLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only the range 0x4E00-0x9FA5 counts double: "ab中" gives 1 + 1 + 2 = 4, while
			// full-width punctuation counts 1.
			length += (c >= 0x4E00 && c <= 0x9FA5) ? 2 : 1;
		}
		return length;
	}

	/**
	 * 只保留汉字
	 */
	public static String stringFilter(String str) {
		return str.replaceAll("[^\u4E00-\u9FA5]", "");
	}

	/**
	 * 只保留汉字和数字
	 */
	public static String stringnumFilter(String str) {
		return str.replaceAll("[^\u4E00-\u9FA50-9]", "");
	}

	/**
	 * 按英文逗号拆成列表
	 */
	public static List<String> StringToList(String str) {
		List<String> list = new ArrayList<String>();
		// String.split drops trailing empty strings, so "a,b,," gives [a, b], while "" gives a
		// list with one empty string.
		for (String s : str.split(",")) {
			list.add(s);
		}
		return list;
	}

	/**
	 * 全角转半角
	 */
	public static String fullToHalf(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// The full-width block FF01-FF5E lies exactly 0xFEE0 above ASCII 0x21-0x7E, so 'Ａ'
				// (FF21) becomes 'A' (0x41); the ideographic space U+3000 becomes an ASCII space.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 银行卡号：全为数字且通过Luhn校验
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		boolean doubleIt = false;
		// Luhn check from the rightmost digit: every second digit is doubled, and 9 is subtracted
		// if the result exceeds 9. Example: "18" gives 8 + 1*2 = 10, and 10 % 10 == 0, so it
		// passes.
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int d = cardId.charAt(i) - '0';
			if (doubleIt) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			doubleIt = !doubleIt;
		}
		return sum % 10 == 0;
	}
}
