/*
 * Base application class whose exitApp closes the app by finishing every activity tracked by
 * AppManager.
 */
package com.valnetix.guotaiyayi.framwork.core;

import android.app.Application;

import com.valnetix.guotaiyayi.base.AppManager;

/**
 * 应用基类
 */
public class BaseApplication extends Application {

	/**
	 * 退出应用：结束所有Activity
	 */
	public void exitApp() {
		AppManager.getInstance().finishAllActivity();
	}
}
