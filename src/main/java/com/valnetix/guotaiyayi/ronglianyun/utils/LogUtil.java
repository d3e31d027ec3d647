/*
 * Static wrappers that send debug and error messages to the Android log under a given tag.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null msg as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
