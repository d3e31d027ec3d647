/*
 * Checks the bank payment screen. A shadow WebView records the URL and form body the activity
 * posts instead of loading them. The test then calls the screen's WebViewClient with two URLs: one
 * on the bank's own host leaves the screen open, and one on the local server's result path
 * finishes it with RESULT_OK and the order id.
 */
package com.valnetix.guotaiyayi.pay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ICBC: the order's pay parameters are posted to the bank's page; only the page's return ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ICBCpayActivityTest.PostingWebView.class)
public class ICBCpayActivityTest {

	/** A WebView that keeps what was posted to it. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Both fields stay null until postUrl is called, and the test polls on postedUrl.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = new String(postData, StandardCharsets.UTF_8);
		}
	}

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.signIn();
	}

	@After
	public void tearDown() {
		// Stops the server directly once each test ends.
		server.stop();
	}

	@Test
	public void bankPageGetsTheOrdersParametersAndItsReturnEndsThePage() throws Exception {
		// The id extra 3 is the order the result must carry back as orderId; channel 1 is passed
		// as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICBCpayActivity.class)
				.putExtra("id", 3).putExtra("channel", 1);
		// setup runs create, start and resume, so the WebView and its client exist before the post
		// is awaited.
		ActivityController<ICBCpayActivity> c = Robolectric.buildActivity(ICBCpayActivity.class, intent).setup();
		WebView web = c.get().findViewById(R.id.wvIcbcPay);
		PostingWebView shadow = Shadow.extract(web);
		StandIn.waitFor(() -> shadow.postedUrl != null);
		assertEquals("http://mywap2.icbc.com.cn/ICBCWAPBank/servlet/ICBCWAPEBizServlet", shadow.postedUrl);
		// startsWith limits the check to the fixed leading fields, and the full body is given as
		// the failure message.
		assertTrue(shadow.postedData, shadow.postedData.startsWith("interfaceName=ICBC_WAPB_B2C&interfaceVersion=1.0.0.6&tranData=GT1717200000000003&"));
		// a page of the bank's own is not the end
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://mywap2.icbc.com.cn/next"));
		// A false return from shouldOverrideUrlLoading lets the WebView load the bank's page
		// itself, and the screen stays open.
		assertFalse(c.get().isFinishing());
		// the bank's page returns to the merchant
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/icbc/result?tranStat=1"));
		assertTrue(c.get().isFinishing());
		// The result code and orderId 3 are read from the shadow, because finish only records
		// them.
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		assertEquals(3, shadowOf(c.get()).getResultIntent().getIntExtra("orderId", 0));
	}
}
