// Stand-in for the Qiniu SDK (com.qiniu.android.storage.persistent.FileRecorder): a Recorder in a
// directory, made if missing (IOException when it cannot be).
package com.qiniu.android.storage.persistent;

import com.qiniu.android.storage.Recorder;

import java.io.File;
import java.io.IOException;

public class FileRecorder implements Recorder {

	private final File directory;

	public FileRecorder(String directory) throws IOException {
		this.directory = new File(directory);
		if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
			throw new IOException("cannot create directory " + directory);
		}
	}
}
