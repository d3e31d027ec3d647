// Stand-in for the Qiniu SDK (com.qiniu.android.storage.UploadManager): Qiniu's cloud cannot be had here,
// so a file is stored with the backend stand-in instead: on a background thread its bytes are sent by
// HTTP POST to the URL in the system property "qiniu.upload.url" (by default the backend stand-in's
// http://127.0.0.1:18080/upload), with the key and token as query parameters. The server answers JSON
// such as {"key": ..., "hash": ...}; the completion handler gets, on the main thread, the key (the
// server's when none was given), the outcome and that JSON.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UploadManager {

	static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";
	static final String DEFAULT_UPLOAD_URL = "http://127.0.0.1:18080/upload";

	private final Configuration config;

	public UploadManager(Configuration config) {
		this.config = config;
	}

	public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
			UploadOptions options) {
		put(new File(filePath), key, token, completionHandler, options);
	}

	public void put(final File file, final String key, final String token,
			final UpCompletionHandler completionHandler, final UploadOptions options) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				try {
					// One attempt only; the real manager retries failed uploads as its
					// configuration allows.
					HttpURLConnection connection = send(file, key, token, options, mainHandler);
					if (connection == null) {
						info = new ResponseInfo(-2, "cancelled by user");
					} else {
						int status = connection.getResponseCode();
						InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
						String body = in != null ? read(in) : "";
						connection.disconnect();
						try {
							response = new JSONObject(body);
						} catch (JSONException e) {
							response = null;
						}
						info = new ResponseInfo(status, status == HttpURLConnection.HTTP_OK ? null : body);
					}
				} catch (IOException e) {
					info = new ResponseInfo(-1, e.toString());
				}
				final ResponseInfo finalInfo = info;
				final JSONObject finalResponse = response;
				final String finalKey = key != null || response == null ? key : response.optString("key", null);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(finalKey, finalInfo, finalResponse);
					}
				});
			}
		}).start();
	}

	/** Sends the file; null when the cancellation signal stopped it. */
	private HttpURLConnection send(File file, final String key, String token, UploadOptions options,
			Handler mainHandler) throws IOException {
		StringBuilder url = new StringBuilder(System.getProperty(UPLOAD_URL_PROPERTY, DEFAULT_UPLOAD_URL));
		char separator = url.indexOf("?") < 0 ? '?' : '&';
		if (key != null) {
			url.append(separator).append("key=").append(URLEncoder.encode(key, "UTF-8"));
			separator = '&';
		}
		if (token != null) {
			url.append(separator).append("token=").append(URLEncoder.encode(token, "UTF-8"));
			separator = '&';
		}
		if (options != null && options.params != null) {
			for (Map.Entry<String, String> param : options.params.entrySet()) {
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
		}
		final long length = file.length();
		InputStream in = new FileInputStream(file);
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			connection.setConnectTimeout(config.connectTimeout * 1000);
			connection.setReadTimeout(config.responseTimeout * 1000);
			// The body is the file's raw bytes; Qiniu's form upload sends a multipart form with
			// the key and token as fields.
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", options != null && options.mimeType != null
					? options.mimeType : "application/octet-stream");
			connection.setFixedLengthStreamingMode(length);
			OutputStream out = connection.getOutputStream();
			// chunkSize only sizes the read buffer here; the real manager uses it for the blocks
			// of a resumable upload of large files.
			byte[] buffer = new byte[Math.max(1, config.chunkSize)];
			long sent = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
					connection.disconnect();
					return null;
				}
				out.write(buffer, 0, n);
				sent += n;
				if (options != null && options.progressHandler != null) {
					final UpProgressHandler progressHandler = options.progressHandler;
					final double percent = (double) sent / length;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							progressHandler.progress(key, percent);
						}
					});
				}
			}
			out.close();
			return connection;
		} finally {
			in.close();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
