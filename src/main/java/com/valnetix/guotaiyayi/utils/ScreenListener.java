/*
 * Turns three system broadcasts into calls on one ScreenStateListener through a receiver
 * registered on the context given to the constructor. begin and end must be paired on that same
 * context.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听屏幕亮、灭和解锁
 */
public class ScreenListener {

	private final Context mContext;
	private ScreenStateListener mScreenStateListener;
	private BroadcastReceiver mScreenReceiver;

	public ScreenListener(Context context) {
		mContext = context;
	}

	/**
	 * 开始监听：先按当前屏幕状态回调一次，之后每次变化时回调
	 */
	public void begin(ScreenStateListener listener) {
		// Calling begin again replaces both the listener and the receiver field, so end
		// unregisters only the latest receiver.
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					mScreenStateListener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					mScreenStateListener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					mScreenStateListener.onUserPresent();
				}
			}
		};
		mContext.registerReceiver(mScreenReceiver, filter);
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// isInteractive is true while the screen is on; this first callback runs synchronously
		// inside begin, before any broadcast arrives.
		if (pm.isInteractive()) {
			mScreenStateListener.onScreenOn();
		} else {
			mScreenStateListener.onScreenOff();
		}
	}

	/**
	 * 停止监听
	 */
	public void end() {
		if (mScreenReceiver != null) {
			mContext.unregisterReceiver(mScreenReceiver);
			// Nulling the field makes a second end do nothing.
			mScreenReceiver = null;
		}
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
