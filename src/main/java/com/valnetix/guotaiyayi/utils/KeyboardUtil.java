/*
 * Hides the soft keyboard, scrolls a form while the keyboard covers it, and throttles clicks
 * through one static timestamp shared by every caller in the process.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * 软键盘与防重复点击
 */
public class KeyboardUtil {

	/**
	 * 两次点击的最小间隔(毫秒)
	 */
	private static final long CLICK_INTERVAL = 500;

	private static long lastClickTime;

	/**
	 * 距上次点击不到500毫秒时为true(这次点击不处理)；同一次点击的处理里再问一次(同一时刻)不算
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not move lastClickTime. Clicks at 1000, 1300 and 1600 ms give true
		// for 1300 and false for 1600, and 1600 then becomes the new reference.
		if (0 < time - lastClickTime && time - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 隐藏当前焦点的软键盘
	 */
	public static void hintKbTwo(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏view所在窗口的软键盘
	 */
	public static void hiddenKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 软键盘弹出时把scroll向上滚动被遮住的高度，使输入框不被挡住
	 */
	public static void showKeyboardMode(final View root, final ScrollView scroll) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				// The gap between the root view's height and the bottom of the visible frame is
				// taken as the keyboard height. A gap of 100 pixels or less counts as no keyboard
				// and scrolls back to the top.
				int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
				if (invisibleHeight > 100) {
					scroll.smoothScrollTo(0, invisibleHeight);
				} else {
					scroll.smoothScrollTo(0, 0);
				}
			}
		});
	}
}
