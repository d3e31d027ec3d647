// Stand-in for the Qiniu SDK (com.qiniu.android.storage.UploadOptions): extra parameters (sent as query
// parameters), the file's MIME type, and the progress and cancellation handlers of an upload. The
// backend stand-in checks no CRC, so checkCrc changes nothing.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {

	final Map<String, String> params;
	final String mimeType;
	final boolean checkCrc;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.params = params;
		this.mimeType = mimeType;
		this.checkCrc = checkCrc;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
