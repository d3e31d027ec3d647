/*
 * Reads the screen height in pixels once, when constructed from an Activity, and returns that
 * stored value afterwards.
 */
package com.valnetix.guotaiyayi.utils.SelectTime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
