/*
 * Adapts the loopj JSON response handler into two callbacks: onData for every parsed JSON object
 * body, and onFailure(int) for everything else. The JSONObject and JSONArray error overloads turn
 * the error body into a string and join the string overload. That overload alone calls
 * onFailure(int), so subclasses override just one failure method.
 */
package com.valnetix.guotaiyayi.api;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口回调基类：服务器返回的JSON交给onData，网络或解析失败都经由onFailure(int, Header[], String, Throwable)
 * 交给onFailure(int)(statusCode为0表示没有连上网络)。Meta.Status(如100 token过期)由各页面在onData中处理。
 */
public abstract class ApiResponHandler extends JsonHttpResponseHandler {

	private static final String Tag = ApiResponHandler.class.getSimpleName();

	/**
	 * 服务器返回的数据
	 */
	public abstract void onData(JSONObject response) throws JSONException;

	/**
	 * 请求失败
	 */
	public void onFailure(int statusCode) {
		Log.e(Tag, "onFailure statusCode=" + statusCode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			onData(response);
		} catch (JSONException e) {
			Log.e(Tag, "onData " + e.getMessage());
			// A JSONException thrown by a subclass's onData becomes a failure with the same HTTP
			// status, so the caller sees it as a failed request.
			onFailure(statusCode, headers, (String) null, e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}
}
