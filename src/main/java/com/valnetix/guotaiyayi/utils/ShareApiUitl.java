/*
 * Sends the share of the item with the given id to the server, with headers built from the app's
 * logged-in user.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApiUitl {

	public static void share(final Context context, final App app, final int id) {

		ApiService.getInstance();
		ApiService.service.addShare(HeaderUtil.getHeader(context, app.getLoginUser()),
				id, new ApiResponHandler() {
					// The reply is ignored, so the caller gets no result or error from the share.
					@Override
					public void onData(JSONObject response) throws JSONException {

					}
				});

	}

}
