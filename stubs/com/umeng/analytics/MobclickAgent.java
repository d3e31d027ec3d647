// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): there is no analytics
// service here; page visits and settings are accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	/** Crashes are left to Android's own handler: none are collected. */
	public static void setCatchUncaughtExceptions(boolean catchExceptions) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
