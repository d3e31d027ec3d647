/*
 * Downloads the update package described by the Version in the "downbean" extra on a background
 * thread into one fixed file on external storage. A client binds, receives the DownloadBinder,
 * registers one ICallbackResult and calls start; cancel raises a volatile flag that the read loop
 * checks before each chunk. Whole-percent progress is posted to the main thread for
 * VersionUpdata's dialog and the callback. The final outcome, "finish", "cancel" or "fail", is
 * posted there as well, after which the service stops itself. The App download flag is set on
 * start and cleared when the outcome is posted.
 */
package com.valnetix.guotaiyayi.fragments.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.interfaces.ICallbackResult;
import com.valnetix.guotaiyayi.utils.VersionUpdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版本安装包(Intent中的"downbean")到saveFileName，
 * 进度(0-100)交给VersionUpdata的进度框和绑定者的ICallbackResult，下载完成回调"finish"
 */
public class DownloadService extends Service {

	private static final String Tag = DownloadService.class.getSimpleName();

	private static final String savePath = Environment.getExternalStorageDirectory().getPath() + "/guotaiyayi/";
	public static final String saveFileName = savePath + "guotaiyayi.apk";

	private Version version;
	private ICallbackResult callback;
	private DownloadBinder binder = new DownloadBinder();
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Written by cancel on the caller's thread and read by the download thread, hence volatile.
	 */
	private volatile boolean canceled;
	/**
	 * Last percentage reported; the loop keeps it below 100, so 100 is reported only after the
	 * whole stream is written.
	 */
	private int progress;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		takeVersion(intent);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		takeVersion(intent);
		return binder;
	}

	/**
	 * Both the start and bind paths may carry the version; an intent without the extra keeps the
	 * one already stored.
	 */
	private void takeVersion(Intent intent) {
		if (intent != null && intent.getSerializableExtra("downbean") != null) {
			version = (Version) intent.getSerializableExtra("downbean");
		}
	}

	public class DownloadBinder extends Binder {

		public void addCallback(ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		/**
		 * 开始下载
		 */
		public void start() {
			// Resetting here lets a download run again after a cancel, because a leftover true
			// flag would end the loop at once.
			canceled = false;
			progress = 0;
			((App) getApplication()).setDownload(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloadApk();
				}
			}).start();
		}

		public void cancel() {
			canceled = true;
		}
	}

	private void downloadApk() {
		File apkFile = new File(saveFileName);
		boolean done = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			new File(savePath).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(version.getUrl()).openConnection();
			conn.connect();
			int length = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(apkFile);
			int count = 0;
			byte[] buf = new byte[4096];
			int read;
			// The flag is checked before each read, so a cancel takes effect after at most one
			// more 4096-byte chunk.
			while (!canceled && (read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
				count += read;
				// A missing content length (-1) means no progress is posted until the end.
				if (length > 0) {
					// Multiplying as a long avoids int overflow: 30,000,000 bytes times 100
					// exceeds the int range. With a length of 40,000,000 the result is 75.
					int now = (int) (count * 100L / length);
					// Posts only when the whole percent rises, so at most 99 progress updates come
					// from the loop.
					if (now > progress && now < 100) {
						progress = now;
						postProgress(now);
					}
				}
			}
			// A loop ended by cancel leaves a partial file, so done stays false and the file is
			// deleted below.
			done = !canceled;
		} catch (Exception e) {
			Log.e(Tag, "download " + e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Log.e(Tag, "close " + e);
			}
		}
		if (!done) {
			apkFile.delete();
		}
		final boolean finished = done;
		// The outcome goes through the main-thread handler after all queued progress posts, so
		// VersionUpdata and the callback see it last.
		handler.post(new Runnable() {
			@Override
			public void run() {
				((App) getApplication()).setDownload(false);
				if (finished) {
					progress = 100;
					VersionUpdata.showUpdateDialognumup(100);
					if (callback != null) {
						callback.OnBackResult(100);
						callback.OnBackResult("finish");
					}
				} else {
					// 取消或下载失败：关闭进度框
					VersionUpdata.showUpdateDialognumcre();
					if (callback != null) {
						// canceled is read after the loop has ended, which tells a user cancel
						// apart from an exception.
						callback.OnBackResult(canceled ? "cancel" : "fail");
					}
				}
				stopSelf();
			}
		});
	}

	private void postProgress(final int now) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				VersionUpdata.showUpdateDialognumup(now);
				if (callback != null) {
					callback.OnBackResult(now);
				}
			}
		});
	}
}
