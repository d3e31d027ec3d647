// Stand-in for the Qiniu SDK (com.qiniu.android.http.ResponseInfo): the outcome of an upload to the
// backend stand-in: its HTTP status (or -1 for a network error, -2 for a cancelled upload) and error text.
package com.qiniu.android.http;

import java.net.HttpURLConnection;

public class ResponseInfo {

	private final int statusCode;
	private final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		// Only the status counts here; Qiniu's isOK also needs no error.
		return statusCode == HttpURLConnection.HTTP_OK;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status: " + statusCode + ", error: " + error + "}";
	}
}
