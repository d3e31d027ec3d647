package com.qiniu.android.storage;

import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadManagerTest {

	private String query;
	private byte[] body;
	private String key;
	private ResponseInfo info;
	private JSONObject response;

	/** Answers like the backend stand-in: the key asked for, or one of its own for none. */
	private HttpServer server() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				query = exchange.getRequestURI().getQuery();
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
				body = bytes.toByteArray();
				String k = query.startsWith("key=") ? query.substring(4, query.indexOf('&')) : "generated";
				byte[] answer = ("{\"key\":\"" + k + "\",\"hash\":\"h1\"}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private void upload(UploadManager manager, File file, String k, UploadOptions options) throws Exception {
		info = null;
		manager.put(file, k, "tok en", new UpCompletionHandler() {
			@Override
			public void complete(String k, ResponseInfo i, JSONObject r) {
				key = k;
				info = i;
				response = r;
			}
		}, options);
		long deadline = System.currentTimeMillis() + 10000;
		while (info == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void uploadIsStoredByTheServerAndAnsweredWithItsKey() throws Exception {
		HttpServer server = server();
		System.setProperty("qiniu.upload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
		try {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
			byte[] bytes = new byte[3000];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) i;
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
			UploadManager manager = new UploadManager(new Configuration.Builder().chunkSize(1024).build());

			upload(manager, file, "a.jpg", null);
			assertTrue(info.isOK());
			assertEquals("a.jpg", key);
			assertEquals("a.jpg", response.getString("key"));
			assertEquals("key=a.jpg&token=tok+en", query);
			assertArrayEquals(bytes, body);

			upload(manager, file, null, null);
			assertEquals("generated", key);

			UploadOptions cancelled = new UploadOptions(null, null, false, null, new UpCancellationSignal() {
				@Override
				public boolean isCancelled() {
					return true;
				}
			});
			upload(manager, file, "b.jpg", cancelled);
			assertFalse(info.isOK());
		} finally {
			server.stop(0);
			System.clearProperty("qiniu.upload.url");
		}
	}
}
