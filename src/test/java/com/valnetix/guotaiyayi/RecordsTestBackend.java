package com.valnetix.guotaiyayi;

import android.os.Looper;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen tests' backend: the stand-in server, the app's API clients pointed at it, and the seeded user
 * (13800000001 / 123456) signed in the way the login screen does it.
 */
public final class RecordsTestBackend {

	private RecordsTestBackend() {
	}

	public static Server start() throws Exception {
		Server server = Server.start(0);
		App app = (App) RuntimeEnvironment.getApplication();
		ApiService.getInstance().init(app, server.url(), null);
		ApiService2.getInstance().init(app, server.url() + "/watch");
		return server;
	}

	public static User signIn() throws Exception {
		final App app = (App) RuntimeEnvironment.getApplication();
		final User[] user = new User[1];
		ApiService.getInstance().service.phoneLogin(HeaderUtil.getHeader(app, null), "13800000001", Md5Util.md5("123456"),
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						user[0] = new Gson().fromJson(response.getJSONObject("Response").toString(), User.class);
					}
				});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user[0] != null;
			}
		});
		app.setLoginUser(user[0]);
		TokenSpUtil.saveUser(app, user[0]);
		return user[0];
	}

	/** Runs the main looper (where loopj answers arrive) until done, for at most ten seconds. */
	public static void await(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no answer in time", done.call());
	}
}
