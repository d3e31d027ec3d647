/*
 * Downloads recommended apps into a shared folder on external storage, one new thread per call,
 * and shows each download in its own notification under an id chosen by the caller. downNewFile
 * reaches the running instance through a static field that is set in onCreate and cleared in
 * onDestroy, so the service has to be started first. Progress notifications are posted to the main
 * thread whenever the whole percent changes. At the end the same id is replaced by an
 * auto-cancelling notification that either opens the installer for the file or reports failure
 * after deleting it.
 */
package com.valnetix.guotaiyayi.fragments.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MyRecommendedListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推荐应用下载：每个应用在通知栏显示下载进度(通知id由调用者给出)，
 * 保存到savePath/名称.apk，完成后点击通知安装
 */
public class DownloadServiceTwo extends Service {

	private static final String Tag = DownloadServiceTwo.class.getSimpleName();
	private static final String CHANNEL_ID = "download";

	private static final String savePath = Environment.getExternalStorageDirectory().getPath() + "/guotaiyayi/download/";

	/**
	 * Running instance, so the static downNewFile can reach it; null before onCreate and after
	 * onDestroy.
	 */
	private static DownloadServiceTwo service;

	private NotificationManager nm;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O; on older versions NotificationCompat
		// ignores the channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance keeps the frequent progress updates silent.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		service = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载推荐的应用(服务须已启动)
	 */
	public static void downNewFile(MyRecommendedListBean bean, final String url, final int notifyId, final String name) {
		// The instance is read once on the caller's thread, and the worker uses that same
		// reference throughout.
		final DownloadServiceTwo s = service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				s.download(url, notifyId, name);
			}
		}).start();
	}

	private void download(String url, final int notifyId, final String name) {
		// The file is named after name plus .apk, so two downloads with the same name write the
		// same file.
		final File file = new File(savePath, name + ".apk");
		boolean done = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			new File(savePath).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			int length = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0;
			// Starting at -1 makes the first chunk post a notification even at 0 percent.
			int shown = -1;
			int read;
			while ((read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
				count += read;
				// With no content length the bar stays at 0. With one, 1,000,000 of 4,000,000
				// bytes gives 25, computed as a long to avoid overflow.
				int progress = length > 0 ? (int) (count * 100L / length) : 0;
				// Only a change in the whole percent posts, and the values only rise from 0 to
				// 100, so there are at most 101 progress notifications per download.
				if (progress != shown) {
					shown = progress;
					notifyProgress(notifyId, name, progress);
				}
			}
			done = true;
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
		final boolean finished = done;
		// The final notification is queued on the same main-thread handler after every progress
		// post. It therefore replaces the last progress notification and cannot be overwritten by
		// one.
		handler.post(new Runnable() {
			@Override
			public void run() {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadServiceTwo.this, CHANNEL_ID)
						.setSmallIcon(R.drawable.icon).setContentTitle(name).setAutoCancel(true);
				if (finished) {
					// Using notifyId as the request code keeps each download's PendingIntent
					// distinct, so tapping one notification installs its own file.
					builder.setContentText("下载完成，点击安装").setContentIntent(
							PendingIntent.getActivity(DownloadServiceTwo.this, notifyId, installIntent(file), PendingIntent.FLAG_IMMUTABLE));
				} else {
					// The partial file is removed only on failure; a finished file stays for the
					// install tap.
					file.delete();
					builder.setContentText("下载失败");
				}
				nm.notify(notifyId, builder.build());
			}
		});
	}

	private void notifyProgress(final int notifyId, final String name, final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				nm.notify(notifyId, new NotificationCompat.Builder(DownloadServiceTwo.this, CHANNEL_ID)
						.setSmallIcon(R.drawable.icon).setContentTitle(name).setContentText("正在下载 " + progress + "%")
						.setProgress(100, progress, false).setOngoing(true).build());
			}
		});
	}

	private Intent installIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From Android N a file Uri may not be handed to another app, so a FileProvider content
		// Uri with read permission is used instead. The authority string must match the provider
		// the app declares.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(this, "com.valnetix.guotaiyayi.fileprovider", file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		return intent;
	}
}
