/*
 * Romanizes Chinese text with one lazily built ICU transliterator that is shared behind a lock.
 * The second step of the chain strips tone marks down to plain ASCII.
 */
package com.valnetix.guotaiyayi.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(系统ICU的Han-Latin转写，不带声调)
 */
public class PinyinHelper {

	private static Transliterator transliterator;

	private static synchronized String toPinyin(String str) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(str);
	}

	/**
	 * 全拼，各字拼音以空格分开，如 "厦门" -> "xia men"；非汉字原样保留
	 */
	public static String getChinesePinyin(String str) {
		return toPinyin(str).trim();
	}

	/**
	 * 各字拼音的首字母，如 "张三" -> "zs"
	 */
	public static String getFirstPinyin(String str) {
		StringBuilder sb = new StringBuilder();
		// Splitting on any whitespace makes a run of letters without spaces count as one word, so
		// it gives one initial.
		for (String s : toPinyin(str).trim().split("\\s+")) {
			if (s.length() > 0) {
				sb.append(s.charAt(0));
			}
		}
		return sb.toString();
	}
}
