package com.valnetix.guotaiyayi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' tests (orders, payment, services, drugs): the backend stand-in, sign-in and waiting for answers. */
public final class OrdersTesting {

	private OrdersTesting() {
	}

	/** Starts the backend stand-in and points the app's API clients at it. */
	public static Server start() throws Exception {
		Server s = Server.start(0);
		App app = (App) RuntimeEnvironment.getApplication();
		ApiService.getInstance().init(app, s.url(), null);
		ApiService2.getInstance().init(app, s.url() + "/watch");
		return s;
	}

	/** One API call of the test's own. */
	public interface Request {
		void send(ApiResponHandler handler);
	}

	/** Sends the request and waits for its answer. */
	public static JSONObject answer(Request request) throws Exception {
		final JSONObject[] answer = new JSONObject[1];
		request.send(new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				answer[0] = response;
			}
		});
		idleUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** Signs the seeded user in, as the login screen does. */
	public static User signIn() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		JSONObject answer = answer(h -> ApiService.service.phoneLogin(HeaderUtil.getHeader(app, null), "13800000001",
				Md5Util.md5("123456"), h));
		User user = new Gson().fromJson(answer.getJSONObject("Response").toString(), User.class);
		app.setLoginUser(user);
		TokenSpUtil.saveUser(app, user);
		return user;
	}

	/** Runs the main looper until the condition holds (loopj answers arrive there), for at most 30 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Taps the view as a user would: the app ignores a tap within 500 ms of the one before (KeyboardUtil). */
	public static void click(View v) throws InterruptedException {
		Thread.sleep(510);
		v.performClick();
	}

	/** Taps a row of a list, as click does. */
	public static void clickRow(ListView list, int position) throws InterruptedException {
		Thread.sleep(510);
		list.performItemClick(null, position, position);
	}

	/** The text of the latest toast (the app's toasts are custom views). */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return text(toast.getView());
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
