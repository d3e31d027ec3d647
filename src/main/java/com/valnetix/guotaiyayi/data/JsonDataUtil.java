/*
 * Caches JSON data as strings in a private SharedPreferences file under caller-chosen keys and
 * reads it back as a JSONObject or JSONArray. Writes use commit, so each store is finished when
 * the method returns, and both readers return null when the key is missing and also when the
 * stored text does not parse as the requested type.
 */
package com.valnetix.guotaiyayi.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据的本地缓存(没有网络时用上次的数据)，键见JsonDataKey或接口地址
 */
public class JsonDataUtil {

	/**
	 * Every entry shares this one file, so clean wipes all keys at once.
	 */
	private static final String NAME = "gtyy_json_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void updataJsonData(Context context, String key, JSONObject data) {
		// commit writes synchronously on the calling thread; a null data argument throws here at
		// toString.
		sp(context).edit().putString(key, data.toString()).commit();
	}

	public static void updataJsonDataJsonarray(Context context, String key, JSONArray data) {
		sp(context).edit().putString(key, data.toString()).commit();
	}

	/**
	 * 没有缓存(或缓存的不是JSON对象)时为null
	 */
	public static JSONObject getJson(Context context, String key) {
		// Reading with getJson a key that holds array text ends in the catch and returns null, and
		// getJsonArray behaves the same for object text.
		String json = sp(context).getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 没有缓存(或缓存的不是JSON数组)时为null
	 */
	public static JSONArray getJsonArray(Context context, String key) {
		String json = sp(context).getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 清除所有缓存
	 */
	public static void clean(Context context) {
		sp(context).edit().clear().commit();
	}
}
