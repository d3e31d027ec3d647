/*
 * Reports whether the running-process list from ActivityManager holds a process whose name equals
 * the given package name; the one-argument overload checks the app's own package. The match is on
 * the exact process name, so a process named with a suffix such as "pkg:remote" is not counted.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关
 */
public class SystemUtils {

	/**
	 * 包名为packageName的应用是否有进程在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list is treated as nothing running.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 本应用是否有进程在运行
	 */
	public static boolean isAppAlive(Context context) {
		return isAppAlive(context, context.getPackageName());
	}
}
