// Stand-in for the Qiniu SDK (com.qiniu.android.storage.UpProgressHandler): told on the main thread how
// much of a file has been sent (0 to 1).
package com.qiniu.android.storage;

public interface UpProgressHandler {

	void progress(String key, double percent);
}
