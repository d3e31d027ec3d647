/*
 * Static wrappers over a single private SharedPreferences file. Each put uses commit(), so the
 * value has been written when the call returns and the calling thread blocks until then; getInt
 * and getLong return 0 for absent keys, so a stored 0 cannot be told apart from a missing one.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储(消息计数、广告时间、填写过的联系信息等)
 */
public class SharedPreUtils {

	/**
	 * Name of the preferences file; changing it leaves all previously stored values unreachable.
	 */
	private static final String NAME = "gtyy_config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putInt(String key, int value, Context context) {
		sp(context).edit().putInt(key, value).commit();
	}

	/**
	 * 没有存过时为0
	 */
	public static int getInt(String key, Context context) {
		return sp(context).getInt(key, 0);
	}

	public static void putLong(String key, long value, Context context) {
		sp(context).edit().putLong(key, value).commit();
	}

	/**
	 * 没有存过时为0
	 */
	public static long getLong(String key, Context context) {
		return sp(context).getLong(key, 0);
	}

	public static void putString(String key, String value, Context context) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue, Context context) {
		return sp(context).getString(key, defValue);
	}
}
