/*
 * Base activity that adds itself to AppManager in onCreate and removes itself in onDestroy.
 * Subclasses receive broadcasts through it: registerReceiver routes every listed action to one
 * InternalReceiver, which forwards to handleReceiver, and onDestroy unregisters that receiver.
 */
package com.valnetix.guotaiyayi.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.valnetix.guotaiyayi.base.AppManager;

/**
 * 主界面的基类：加入AppManager的界面栈；可以按action注册广播，收到后交给 handleReceiver 处理，界面销毁时注销。
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	private InternalReceiver internalReceiver;

	/**
	 * 注册要接收的广播action
	 */
	protected final void registerReceiver(String[] actionArray) {
		if (actionArray == null) {
			return;
		}
		IntentFilter intentfilter = new IntentFilter();
		for (String action : actionArray) {
			intentfilter.addAction(action);
		}
		// One receiver is created on first use and shared across calls; onDestroy unregisters only
		// that instance.
		if (internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}
		registerReceiver(internalReceiver, intentfilter);
	}

	/**
	 * 收到 registerReceiver 注册的广播
	 */
	protected void handleReceiver(Context context, Intent intent) {
	}

	/**
	 * 把界面内容放进侧滑菜单，返回该菜单
	 */
	public SlidingMenu getSlidingMenu() {
		// Must run after setContentView. Each call moves the current first child of the content
		// view into a new SlidingMenu, so a second call nests the earlier menu inside another.
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		content.removeView(view);
		SlidingMenu menu = new SlidingMenu(this);
		menu.addView(view);
		content.addView(menu);
		return menu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		if (internalReceiver != null) {
			unregisterReceiver(internalReceiver);
			internalReceiver = null;
		}
		super.onDestroy();
	}

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceiver(context, intent);
		}
	}
}
