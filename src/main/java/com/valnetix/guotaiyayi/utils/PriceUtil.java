/*
 * Formats prices for display, either in a fixed two-decimal form or with trailing zeros trimmed.
 */
package com.valnetix.guotaiyayi.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 价格格式化
 */
public class PriceUtil {

	/**
	 * 保留两位小数(四舍五入)，如 185 -> "185.00"，0.125 -> "0.13"；小数点总是"."，结果可用Double.parseDouble读回
	 */
	public static String price(double price) {
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(price);
	}

	/**
	 * 去掉小数末尾多余的0和小数点，如 "12.50" -> "12.5"，"12.0" -> "12"
	 */
	public static String subZeroAndDot(String s) {
		// Trimming only happens when a dot follows at least one character. Without this check,
		// "120" would lose its zero and become "12".
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}
}
