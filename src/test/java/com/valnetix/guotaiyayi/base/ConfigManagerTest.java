/*
 * Checks under Robolectric that ConfigManager, once initialised with the application and a
 * properties file name, gives a Config whose server and cookie URLs come from that file, while
 * string resources still resolve.
 */
package com.valnetix.guotaiyayi.base;

import android.app.Application;

import com.valnetix.guotaiyayi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

	@Test
	public void readsServerAddressesFromAssetsAndResourcesFromRes() {
		Application app = RuntimeEnvironment.getApplication();
		// init runs first, so getConfig on the same singleton returns the values read from the
		// named file.
		ConfigManager.getInstance().init(app, "appConfig.properties");
		com.valnetix.guotaiyayi.base.Config config = ConfigManager.getInstance().getConfig();
		assertEquals("http://127.0.0.1:18080", config.getServerUrl());
		// cookieServier is read as a field, not through a getter, and holds the server URL with
		// /watch added.
		assertEquals("http://127.0.0.1:18080/watch", config.cookieServier);
		assertNotNull(app.getString(R.string.app_name));
	}
}
