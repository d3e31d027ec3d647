/*
 * Converts dp to pixels with the current display density and reads the screen size in pixels. Both
 * converters round to the nearest pixel.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;

/**
 * dp与像素换算
 */
public class DensityUtil {

	/**
	 * dp转像素(四舍五入)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the value: 10dp at density 2.75 is 27.5 + 0.5,
		// which gives 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dp转像素
	 */
	public static int fromDPToPix(Context context, int dp) {
		return Math.round(context.getResources().getDisplayMetrics().density * dp);
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
