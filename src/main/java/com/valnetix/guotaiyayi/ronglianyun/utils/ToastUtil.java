/*
 * Shows short toasts from any thread by posting to the main looper. One shared Toast is kept, so
 * each new message cancels the one on screen. showMessage resolves a string resource and then goes
 * through show.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;

/**
 * 提示信息，可在任意线程调用，提示总在主线程显示
 */
public class ToastUtil {

    private static Toast mToast;

    /**
     * 显示文字提示，空文字不提示
     */
    public static void show(final CharSequence text) {
        // Empty or null text is dropped silently, and so is any call made while CCPAppManager has
        // no context.
        if (TextUtils.isEmpty(text) || CCPAppManager.getContext() == null) {
            return;
        }
        // Posting to the main looper lets background threads call show; mToast is read and written
        // only inside this runnable, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 只保留一个提示，新的提示替换正在显示的
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(CCPAppManager.getContext(), text, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * 显示字符串资源提示
     */
    public static void showMessage(int resId) {
        // The context is checked before getString, so a missing context returns here.
        if (CCPAppManager.getContext() == null) {
            return;
        }
        show(CCPAppManager.getContext().getString(resId));
    }
}
