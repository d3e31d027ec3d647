// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): Umeng's self-update service
// is gone and nothing replaces it, so every check answers "no update" (status 1, no response) to the
// update listener on the main thread; with no update there is no dialog, no download and no install.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static boolean richNotification;
	private static int updateUIStyle;

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			});
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setRichNotification(boolean rich) {
		richNotification = rich;
	}

	public static void setUpdateUIStyle(int style) {
		updateUIStyle = style;
	}

	/** Only ever given a response of an update, which the stand-in never offers: nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/** Nothing is ever downloaded. */
	public static File downloadedFile(Context context, UpdateResponse response) {
		return null;
	}

	/** Only ever given a response of an update, which the stand-in never offers: nothing to download. */
	public static void startDownload(Context context, UpdateResponse response) {
	}

	/** Only ever given a downloaded file, which the stand-in never has: nothing to install. */
	public static void startInstall(Context context, File file) {
	}
}
