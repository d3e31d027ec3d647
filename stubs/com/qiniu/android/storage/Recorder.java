// Stand-in for the Qiniu SDK (com.qiniu.android.storage.Recorder): where the progress of chunked
// uploads would be kept for resuming. The stand-in uploads each file in one request, so it keeps none.
package com.qiniu.android.storage;

public interface Recorder {
}
