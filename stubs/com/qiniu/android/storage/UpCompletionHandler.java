// Stand-in for the Qiniu SDK (com.qiniu.android.storage.UpCompletionHandler): told on the main thread
// when an upload ends, with its key, its outcome and the server's JSON answer (null when there is none).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	void complete(String key, ResponseInfo info, JSONObject response);
}
