/*
 * Checks that when a response's Meta.Status equals ApiStatusCode.TOKEN_TIMEOUT_ERROR,
 * BaseFragment.goLoginAct logs the user out. After it, the App no longer reports a login, the
 * stored token is gone, and LoginActivity has been started for a result from the host activity.
 */
package com.valnetix.guotaiyayi.framwork.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * No application is overridden here, so getApplication has to return an App for the cast below to
 * work.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentLoginTest {

	public static class Page extends BaseFragment {
		@Override
		protected int onViewRes(Bundle savedInstanceState) {
			return R.layout.activity_base_fragment;
		}
	}

	public static class Host extends BaseFragmentActivity {
		final Page page = new Page();

		@Override
		protected Fragment onLoadFragment() {
			return page;
		}
	}

	@Test
	public void tokenTimeoutLeadsToTheLoginPageWithTheUserCleared() throws JSONException {
		App app = (App) RuntimeEnvironment.getApplication();
		// Only Id and Token are set; a token has to exist so that the check can see it cleared.
		User user = new Gson().fromJson("{\"Id\":9,\"Token\":\"tk\"}", User.class);
		TokenSpUtil.saveUser(app, user);
		// Both the saved copy and the in-memory login are set, so the test can check that each one
		// is cleared.
		app.setLoginUser(user);
		final Host host = Robolectric.buildActivity(Host.class).setup().get();

		// what the screens do with an answer whose Meta.Status is 100
		new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// Status 100 is the token-timeout code; any other status leaves the user logged
				// in.
				if (response.getJSONObject("Meta").getInt("Status") == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					host.page.goLoginAct(host);
				}
			}
		}.onSuccess(200, null, new JSONObject("{\"Meta\":{\"Status\":100,\"Message\":\"\"}}"));

		assertFalse(app.isUserLogin());
		assertNull(TokenSpUtil.getUserToken(app));
		// Taken as a start for a result, not a plain start; a plain start would not show up here.
		Intent next = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
