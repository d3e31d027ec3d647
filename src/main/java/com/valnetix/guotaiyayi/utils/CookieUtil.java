/*
 * Stores one cookie value. CheckCookie either calls back synchronously from the stored value or
 * asynchronously after GetSwCookie succeeds, and Clean removes the value so the next CheckCookie
 * fetches a new one.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.util.Log;

import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表服务器(ApiService2)的cookie：存在SpfUtil的"cookie"里，ApiService2每次请求带上
 */
public class CookieUtil {

	private static final String KEY = "cookie";

	private static CookieUtil instance;

	public static CookieUtil getInstance() {
		if (instance == null) {
			instance = new CookieUtil();
		}
		return instance;
	}

	/**
	 * 已有cookie时直接回调；没有时先由主服务器(GetSwCookie)为当前登录用户取一个存下再回调，取不到时不回调
	 */
	public void CheckCookie(final Context context, final CookieCallBack callBack) {
		// An empty stored string counts as no cookie, the same as a missing key read through the
		// "" default.
		if (!StringUtil.isEmpty(SpfUtil.getInstance(context).get(KEY, ""))) {
			callBack.success();
			return;
		}
		ApiService.getInstance();
		// The request is authorized with the stored user token, not with a login user object.
		ApiService.service.GetSwCookie(HeaderUtil.getHeader(context, TokenSpUtil.getUserToken(context)),
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						if (meta.getInt("Status") == ApiStatusCode.OK) {
							SpfUtil.getInstance(context).put(KEY,
									response.getJSONObject("Response").getString("Cookie"));
							callBack.success();
						} else {
							Log.e("CookieUtil", meta.optString("Message"));
						}
					}
				});
	}

	/**
	 * 退出登录时清除
	 */
	public void Clean(Context context) {
		SpfUtil.getInstance(context).remove(KEY);
	}

	public interface CookieCallBack {
		void success();
	}
}
