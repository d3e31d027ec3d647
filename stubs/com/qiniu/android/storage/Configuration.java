// Stand-in for the Qiniu SDK (com.qiniu.android.storage.Configuration): an UploadManager's settings.
// The stand-in sends each file in one request, in pieces of chunkSize bytes (asking the cancellation
// signal and telling progress after each); timeouts are in seconds. The threshold and the recorder of
// chunked, resumable uploads are kept but not used.
package com.qiniu.android.storage;

public class Configuration {

	final int chunkSize;
	final int putThreshold;
	final int connectTimeout;
	final int responseTimeout;
	final Recorder recorder;
	final KeyGenerator keyGenerator;

	private Configuration(Builder builder) {
		chunkSize = builder.chunkSize;
		putThreshold = builder.putThreshold;
		connectTimeout = builder.connectTimeout;
		responseTimeout = builder.responseTimeout;
		recorder = builder.recorder;
		keyGenerator = builder.keyGenerator;
	}

	public static class Builder {

		private int chunkSize = 256 * 1024;
		private int putThreshold = 512 * 1024;
		private int connectTimeout = 10;
		private int responseTimeout = 60;
		private Recorder recorder;
		private KeyGenerator keyGenerator;

		public Builder chunkSize(int size) {
			chunkSize = size;
			return this;
		}

		public Builder putThreshhold(int size) {
			putThreshold = size;
			return this;
		}

		public Builder connectTimeout(int timeout) {
			connectTimeout = timeout;
			return this;
		}

		public Builder responseTimeout(int timeout) {
			responseTimeout = timeout;
			return this;
		}

		public Builder recorder(Recorder recorder) {
			this.recorder = recorder;
			return this;
		}

		public Builder recorder(Recorder recorder, KeyGenerator keyGenerator) {
			this.recorder = recorder;
			this.keyGenerator = keyGenerator;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
