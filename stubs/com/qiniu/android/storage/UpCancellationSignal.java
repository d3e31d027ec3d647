// Stand-in for the Qiniu SDK (com.qiniu.android.storage.UpCancellationSignal): asked while a file is
// sent; true stops the upload, which then ends as cancelled.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

	boolean isCancelled();
}
