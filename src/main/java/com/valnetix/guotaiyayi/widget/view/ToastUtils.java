/*
 * Shows custom-layout toasts through one shared static Toast, so each new call cancels the one
 * still on screen before building its own. The short and long helpers, for text or string resource
 * ids, end in the bottom-anchored warm layout 150 pixels above the bottom edge; other methods
 * choose a centred, rounded or plain layout. getToastHeight measures how far a view sits above the
 * screen bottom, a value callers can pass as marginbottom.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.utils.ScreenUtil;

public final class ToastUtils {
	/**
	 * The most recent toast built by any method here; it is kept only so the next call can cancel
	 * it.
	 */
	private static Toast toast;

	/**
	 * 长时间显示Toast
	 * 
	 * @param msg
	 */
	public static void showToastLong(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToastShort(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Both durations funnel here with a fixed 150 pixel bottom offset, e.g. showToastShort(ctx,
	 * "ok") becomes showWarmBottomToast(ctx, "ok", LENGTH_SHORT, 150).
	 */
	private static void showToast(Context context, String msg, int length) {
		showWarmBottomToast(context, msg, length,150);
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param msg
	 */
	public static void showToastLong(Context context, int msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToastShort(Context context, int msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Same path as the String version, but the int is a string resource id, resolved by
	 * TextView.setText(int).
	 */
	private static void showToast(Context context, int msg, int length) {
		showWarmBottomToast(context, msg, length,150);

	}

	// 带关闭按钮的toast，无须调用释放资源。
	public static void showWarmToast(Context context, String msg, int length) {
		// The previous toast is cancelled even when context is null; in that case nothing new is
		// shown and the old reference is kept.
		if (toast != null) {
			toast.cancel();
		}
		if (context != null) {
			toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_warm_layout, null);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast);
			tv.setText(msg);
			toast.setView(layout);
			toast.setDuration(length);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * 圆角toast
	 * @param context
	 * @param msg
	 * @param length
	 */
	public static void showWarmToastCircle(Context context, String msg, int length) {
		// Identical to showWarmToast apart from the rounded layout; both centre the toast with no
		// offset.
		if (toast != null) {
			toast.cancel();
		}
		if (context != null) {
			toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_warm_circle_layout, null);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast);
			tv.setText(msg);
			toast.setView(layout);
			toast.setDuration(length);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * 带关闭按钮的toast.固定到界面底部，无须调用释放资源。
	 * 
	 * @param context
	 * @param msg
	 * @param length
	 */
	public static void showWarmBottomToast(Context context, String msg,
			int length) {
		// Three-argument form that defaults the bottom offset to 150 pixels.
		showWarmBottomToast(context, msg, length,150);
	}
	/**
	 * 带关闭按钮的toast.固定到界面底部，无须调用释放资源。
	 * @param context
	 * @param msg
	 * @param length
	 * @param marginbottom 距离底部的像素
	 */
	public static void showWarmBottomToast(Context context, String msg,
			int length,int marginbottom) {
		if (toast != null) {
			toast.cancel();
		}
		if (context != null) {
			toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_warm_layout, null);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast);
			tv.setText(msg);
			toast.setView(layout);
			toast.setDuration(length);
			// With Gravity.BOTTOM the y offset lifts the toast up from the bottom edge, so a
			// marginbottom of 150 places it 150 pixels above that edge.
			toast.setGravity(Gravity.BOTTOM, 0, marginbottom);
			toast.show();
		}

	}

	/**
	 * 带关闭按钮的toast.固定到界面底部，无须调用释放资源。
	 * 
	 * @param context
	 * @param msg
	 * @param length
	 */
	public static void showWarmBottomToast(Context context, int msg,
			int length, int marginbottom) {
		if (toast != null) {
			toast.cancel();
		}
		if (context != null) {
			toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_warm_layout, null);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast);
			tv.setText(msg);
			toast.setView(layout);
			toast.setDuration(length);
			toast.setGravity(Gravity.BOTTOM, 0, marginbottom);
			toast.show();
		}

	}

	/**
	 * Same bottom placement as showWarmBottomToast, but it uses the plain custom_toast layout
	 * instead of the warm one.
	 */
	public static void showBottomToast(Context context, String msg,
			int length, int marginbottom) {
		if (toast != null) {
			toast.cancel();
		}
		if (context != null) {
			toast = new Toast(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.custom_toast, null);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast);
			tv.setText(msg);
			toast.setView(layout);
			toast.setDuration(length);
			toast.setGravity(Gravity.BOTTOM, 0, marginbottom);
			toast.show();
		}

	}

	/**
	 * Returns the screen height minus the view's top y on screen; e.g. a view at y 1700 on a 1920
	 * pixel screen gives 220, the gap from its top edge to the bottom.
	 */
	public static int getToastHeight(Context context, View view) {
		// 以屏幕左上角为原点，向右为x轴正方向，向下为y轴正方向
		int[] locations = new int[2];
		view.getLocationOnScreen(locations);
		int x = locations[0];
		int y = locations[1];
		int mHeight = 0;
		/** 距离底部的距离 */
		mHeight = (ScreenUtil.getScreenHeight(context) - y);
		return mHeight;
	}

	private ToastUtils() {
		/** cannot be instantiated **/
	}
}
