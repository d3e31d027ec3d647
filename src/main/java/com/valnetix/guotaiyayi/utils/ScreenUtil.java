/*
 * Reads the screen size in pixels and converts dp to pixels using the display metrics.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp转像素
	 */
	public static int Dp2Px(Context context, float dp) {
		// The cast truncates, so 10dp at density 2.75 gives 27, not the 28 that DensityUtil.dip2px
		// returns.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
