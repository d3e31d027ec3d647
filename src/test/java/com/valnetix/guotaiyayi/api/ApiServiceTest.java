/*
 * Checks the request envelope ApiService and ApiService2 send, using an in-process HttpServer on a
 * free local port. The server handler records each request's method, path, Cookie header and form
 * fields (from the query and the body) into the seen list. It answers with Meta status 0 and, for
 * paths ending in GetSwCookie, adds a cookie in Response. Before each test both services are
 * re-initialised against the new base URL, and the server stops after it. Each test calls the API,
 * spins the main looper until a handler has its answer, then inspects what the server saw.
 */
package com.valnetix.guotaiyayi.api;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServiceTest {

	/** One request as the server saw it. */
	static class Seen {
		/**
		 * The path excludes the query string, and the cookie is null when no Cookie header came.
		 */
		String method, path, cookie;
		/**
		 * Query and body pairs share this map; the body is parsed second, so its value wins on a
		 * repeated name.
		 */
		Map<String, String> form = new HashMap<>();
	}

	private HttpServer server;
	/**
	 * Filled on the server's thread, with the add guarded by a lock; tests read it only after
	 * awaiting an answer.
	 */
	private final List<Seen> seen = new ArrayList<>();
	private String base;
	private Application app;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		app = RuntimeEnvironment.getApplication();
		ApiService.getInstance().init(app, base, base);
		// ApiService2 is rooted at /watch, so its requests arrive under that path, as the cookie
		// test asserts.
		ApiService2.getInstance().init(app, base + "/watch");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws java.io.IOException {
		Seen s = new Seen();
		s.method = ex.getRequestMethod();
		s.path = ex.getRequestURI().getPath();
		s.cookie = ex.getRequestHeaders().getFirst("Cookie");
		parse(ex.getRequestURI().getRawQuery(), s.form);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Reads the body one byte at a time until read returns -1.
		for (int b; (b = in.read()) >= 0; ) {
			body.write(b);
		}
		parse(body.toString("UTF-8"), s.form);
		synchronized (seen) {
			seen.add(s);
		}
		// Only the cookie call gets a Response object; every other request gets status 0 alone.
		String answer = s.path.endsWith("GetSwCookie")
				? "{\"Meta\":{\"Status\":0,\"Message\":\"\"},\"Response\":{\"Cookie\":\"sessionid=abc\"}}"
				: "{\"Meta\":{\"Status\":0,\"Message\":\"\"}}";
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/**
	 * Splits on '&', cuts each pair at its first '=' and URL-decodes both sides; for example
	 * "a=1&b=x%20y" gives a to "1" and b to "x y". Every pair is expected to contain '='.
	 */
	private static void parse(String s, Map<String, String> form) throws java.io.IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** A handler that records the answer's Meta.Status. */
	static class Status extends ApiResponHandler {
		/**
		 * Stays null until the answer is parsed, which await polls for.
		 */
		Integer status;

		@Override
		public void onData(JSONObject response) throws org.json.JSONException {
			// An answer without Meta or Status throws here, and status stays null.
			status = response.getJSONObject("Meta").getInt("Status");
		}
	}

	/**
	 * Polls for ten seconds at most; a status still null at the deadline fails the assertion just
	 * as a wrong status does.
	 */
	private static void await(Status h) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (h.status == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Integer.valueOf(ApiStatusCode.OK), h.status);
	}

	private static void assertHash(JsonObject req) {
		JsonObject header = req.getAsJsonObject("Header");
		// The hash is md5 of Data re-serialised by Gson followed by the Timestamp as a decimal
		// long, for example the Data JSON text with the timestamp digits appended.
		String expected = Md5Util.md5(new Gson().toJson(req.get("Data")) + header.get("Timestamp").getAsLong());
		assertEquals(expected, header.get("Hash").getAsString());
	}

	@Test
	public void sendsApiRequestEnvelopeWithHeaderDataAndHash() throws Exception {
		// The stored clientid is what the header's DeviceId must carry.
		SpfUtil.getInstance(app).put("clientid", "cid-1");
		// Gives the header a user with Id 9 and Token "tk", as asserted below.
		User user = new Gson().fromJson("{\"Id\":9,\"Token\":\"tk\"}", User.class);
		Status posted = new Status();
		// The 31 and 2 arrive as ObjId and CollId in Data.
		ApiService.service.addCollection(HeaderUtil.getHeader(app, user), 31, 2, posted);
		await(posted);

		Seen s = seen.get(0);
		assertEquals("POST", s.method);
		assertEquals("/api/collection/AddCollection", s.path);
		// The whole envelope is a JSON string in the single form field named by API_QUERY_KEY.
		JsonObject req = JsonParser.parseString(s.form.get(ApiService.API_QUERY_KEY)).getAsJsonObject();
		JsonObject data = req.getAsJsonObject("Data");
		assertEquals(31, data.get("ObjId").getAsInt());
		assertEquals(2, data.get("CollId").getAsInt());
		JsonObject header = req.getAsJsonObject("Header");
		assertEquals("tk", header.get("Token").getAsString());
		assertEquals(9, header.get("UserId").getAsInt());
		assertEquals("cid-1", header.get("DeviceId").getAsString());
		assertEquals(2, header.get("OSType").getAsInt());
		long now = System.currentTimeMillis() / 1000;
		// The timestamp is in seconds and must be within a minute of now.
		assertTrue(Math.abs(now - header.get("Timestamp").getAsLong()) < 60);
		assertHash(req);

		// without a header argument the proxy builds one (no token) and still signs the data
		Status got = new Status();
		ApiService.service.getLocationData("IMEI1", "20240105", got);
		await(got);
		s = seen.get(1);
		assertEquals("GET", s.method);
		req = JsonParser.parseString(s.form.get(ApiService.API_QUERY_KEY)).getAsJsonObject();
		assertEquals("IMEI1", req.getAsJsonObject("Data").get("device").getAsString());
		assertFalse(req.getAsJsonObject("Header").has("Token"));
		assertFalse(req.getAsJsonObject("Header").get("DeviceId").getAsString().isEmpty());
		assertHash(req);
	}

	@Test
	public void watchRequestsCarryTheCookieFetchedOnce() throws Exception {
		// The saved user's token "tk" is what the cookie request must carry in its header.
		TokenSpUtil.saveToken(app, "{\"Id\":9,\"Token\":\"tk\"}");
		final int[] successes = {0};
		CookieUtil.CookieCallBack count = () -> successes[0]++;
		// The first check fetches the cookie over HTTP, so the success count only rises once the
		// looper delivers the answer.
		CookieUtil.getInstance().CheckCookie(app, count);
		long deadline = System.currentTimeMillis() + 10000;
		while (successes[0] == 0 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, successes[0]);
		assertEquals("/api/smartwatch/GetSwCookie", seen.get(0).path);
		JsonObject req = JsonParser.parseString(seen.get(0).form.get(ApiService.API_QUERY_KEY)).getAsJsonObject();
		assertEquals("tk", req.getAsJsonObject("Header").get("Token").getAsString());

		// the stored cookie is reused without asking again, and goes out with the device request
		CookieUtil.getInstance().CheckCookie(app, count);
		// This second count rises without any looper run, and seen still holds one request until
		// the device call below.
		assertEquals(2, successes[0]);
		Status device = new Status();
		// The path argument is appended under /watch/api/device, and the 1 is sent as the form
		// field clear.
		ApiService2.service.postFencesClear("/IMEI1/fences/1", 1, device);
		await(device);
		assertEquals(2, seen.size());
		Seen s = seen.get(1);
		assertEquals("/watch/api/device/IMEI1/fences/1", s.path);
		assertEquals("sessionid=abc", s.cookie);
		assertEquals("1", s.form.get("clear"));

		// Clean empties the stored "cookie" value, read back here with "" as the default.
		CookieUtil.getInstance().Clean(app);
		assertEquals("", SpfUtil.getInstance(app).get("cookie", ""));
	}
}
