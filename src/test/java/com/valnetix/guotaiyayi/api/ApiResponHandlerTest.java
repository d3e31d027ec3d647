/*
 * Checks how ApiResponHandler sorts HTTP answers between its callbacks, using a JDK HttpServer on
 * a free loopback port that serves four fixed bodies. Recorder captures what reaches onData and
 * the int form of onFailure. get sends one AsyncHttpClient request and idles the main looper until
 * a callback fires or ten seconds pass. A parsed JSON body goes to onData whatever its
 * Meta.Status, while an HTTP error or an unparsable body goes to onFailure.
 */
package com.valnetix.guotaiyayi.api;

import android.app.Application;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs with the plain Application rather than the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiResponHandlerTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which get reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answer("/ok", 200, "{\"Meta\":{\"Status\":0,\"Message\":\"\"},\"Response\":{\"Id\":7}}");
		answer("/timeout", 200, "{\"Meta\":{\"Status\":100,\"Message\":\"token\"}}");
		answer("/error", 500, "{\"Meta\":{\"Status\":1}}");
		answer("/text", 200, "not json");
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(String path, final int code, String body) {
		// Encoded once so sendResponseHeaders gets the byte length, not the character count.
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(code, bytes.length);
			exchange.getResponseBody().write(bytes);
			// Closing ends the exchange so the client sees a complete response.
			exchange.close();
		});
	}

	/** What reached the app's two callbacks (JSON is parsed off the main thread, after onFinish). */
	static class Recorder extends ApiResponHandler {
		JSONObject data;
		/**
		 * An Integer, not an int, so null means no failure has been heard yet; get polls on that.
		 */
		Integer failure;

		@Override
		public void onData(JSONObject response) {
			data = response;
		}

		@Override
		public void onFailure(int statusCode) {
			// super still runs, so the base handler's own failure handling stays in play.
			super.onFailure(statusCode);
			failure = statusCode;
		}
	}

	private Recorder get(String path) throws Exception {
		return get(path, new Recorder());
	}

	private Recorder get(String path, Recorder r) throws Exception {
		new AsyncHttpClient().get("http://127.0.0.1:" + server.getAddress().getPort() + path, r);
		// Callbacks reach the main looper, which runs only when idled here; without idle() every
		// call would wait out the full 10 seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (r.data == null && r.failure == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Returned even on timeout, so a missing callback shows up as null fields in the
		// assertions.
		return r;
	}

	@Test
	public void answersGoToOnDataWhateverTheirStatus() throws Exception {
		Recorder ok = get("/ok");
		assertEquals(7, ok.data.getJSONObject("Response").getInt("Id"));
		assertNull(ok.failure);

		// token timeout is the screen's to act on: it reaches onData with Meta.Status 100
		Recorder timeout = get("/timeout");
		assertEquals(ApiStatusCode.TOKEN_TIMEOUT_ERROR, timeout.data.getJSONObject("Meta").getInt("Status"));
		assertNull(timeout.failure);
	}

	@Test
	public void httpErrorsAndUnreadableBodiesGoToOnFailure() throws Exception {
		Recorder error = get("/error");
		assertEquals(Integer.valueOf(500), error.failure);
		assertNull(error.data);

		Recorder text = get("/text");
		// A 200 whose body is not JSON still counts as a failure, reported with status 200.
		assertEquals(Integer.valueOf(200), text.failure);
		assertNull(text.data);
	}

	/** The screens close their dialogs in the String form of onFailure: a failure answered as JSON (or with no body) reaches it too. */
	@Test
	public void jsonFailuresReachTheStringForm() throws Exception {
		// An array because the anonymous subclass can only write through an effectively final
		// variable.
		final Integer[] heard = new Integer[1];
		Recorder page = get("/error", new Recorder() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				heard[0] = statusCode;
				// super is called, so the base handler still forwards to the int form, as
				// page.failure shows.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
		assertEquals(Integer.valueOf(500), heard[0]);
		assertEquals(Integer.valueOf(500), page.failure);
	}
}
