/*
 * Sends a blocking GET with URL-encoded query parameters and reads the body as UTF-8 text. Any
 * non-200 status or IOException, including a malformed URL, comes back as "".
 */
package com.valnetix.guotaiyayi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求(须在工作线程中调用)
 */
public class NetUtils {

	/**
	 * GET url?参数，返回响应内容(UTF-8)；请求失败时为""
	 */
	public static String getRequest(String url, Map<String, String> params) {
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null && !params.isEmpty()) {
				// Parameters follow ? or, when the url already has a query, &. For example,
				// "/a?x=1" with k = "v w" becomes "/a?x=1&k=v+w", in the map's iteration order.
				sb.append(url.contains("?") ? '&' : '?');
				boolean first = true;
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (!first) {
						sb.append('&');
					}
					first = false;
					sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			// Connecting and each read are each limited to 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return "";
		}
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		// A null key or value is sent as empty text.
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
