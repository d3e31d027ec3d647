/*
 * Runs UploadManager end to end against a local server.Server on a free port; the qiniu.upload.url
 * system property points uploads at its /upload path. The upload helper starts a put with
 * 1024-byte chunks, then spins the main looper until the completion handler fills the key, info
 * and response fields, or until ten seconds pass. The test fetches a token from the same server,
 * then checks four uploads in turn: a keyed one, a keyless one, one with a bad token and a
 * cancelled one.
 */
package com.qiniu.android.storage;

import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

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
import java.net.URL;

import server.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadManagerTest {

	private String key;
	/**
	 * Reset to null before each put, so the wait loop can tell when the new answer has arrived.
	 */
	private ResponseInfo info;
	private JSONObject response;

	/**
	 * Reads the whole body at the URL in 4096-byte slices until the stream ends.
	 */
	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private void upload(File file, String k, String token, UploadOptions options) throws Exception {
		info = null;
		// With 1024-byte chunks the 3000-byte test file spans 1024 + 1024 + 952 bytes.
		new UploadManager(new Configuration.Builder().chunkSize(1024).build()).put(file, k, token, new UpCompletionHandler() {
			@Override
			public void complete(String k, ResponseInfo i, JSONObject r) {
				key = k;
				info = i;
				response = r;
			}
		}, options);
		// If the deadline passes with no answer, info stays null and the caller's next assertion
		// fails on it.
		long deadline = System.currentTimeMillis() + 10000;
		while (info == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void uploadIsStoredByTheBackendAndAnsweredWithItsKey() throws Exception {
		Server server = Server.start(0);
		// Set before any UploadManager is built and cleared in finally, so later tests don't
		// inherit it.
		System.setProperty("qiniu.upload.url", server.url() + "/upload");
		try {
			JSONObject qiniu = new JSONObject(new String(get(server.url() + "/api/user/GetQiNiuToken"), "UTF-8"))
					.getJSONObject("Response");
			String token = qiniu.getString("Token");
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
			// Byte values wrap through 0 to 255, so the content is not uniform and a truncated or
			// shuffled copy fails the array comparison.
			byte[] bytes = new byte[3000];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) i;
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();

			upload(file, "a b.jpg", token, null);
			assertTrue(info.isOK());
			assertEquals("a b.jpg", key);
			assertEquals("a b.jpg", response.getString("key"));
			// The stored object is fetched back under UrlPrefix with the space encoded as %20, and
			// its bytes must match the file.
			assertArrayEquals(bytes, get(qiniu.getString("UrlPrefix") + "a%20b.jpg"));

			upload(file, null, token, null);
			assertTrue(info.isOK());
			// With a null key, the handler's key equals the hash in the response.
			assertEquals(response.getString("hash"), key);

			upload(file, "c.jpg", "not-a-token", null);
			assertFalse(info.isOK());

			// The cancellation signal reports cancelled from the start, and the upload must not
			// succeed.
			upload(file, "d.jpg", token, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
				@Override
				public boolean isCancelled() {
					return true;
				}
			}));
			assertFalse(info.isOK());
		} finally {
			server.stop();
			System.clearProperty("qiniu.upload.url");
		}
	}
}
