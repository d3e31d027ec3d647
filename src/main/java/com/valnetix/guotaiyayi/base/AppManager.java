/*
 * Lazily created singleton that tracks Activities in one static Stack. Activities are added with
 * addActivity and dropped with removeActivity. The finishing methods walk a copy of the stack, so
 * entries can be removed during the walk. finishOthersActivity also reports whether an Activity of
 * the kept class remains.
 */
package com.valnetix.guotaiyayi.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Static, so it is shared across the process; it is created on the first addActivity.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity(已销毁)
	 */
	public void removeActivity(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			removeActivity(activity);
			activity.finish();
		}
	}

	/**
	 * 结束除cls以外的所有Activity
	 *
	 * @return 堆栈中没有cls的Activity时为true(需要重新启动它)
	 */
	public boolean finishOthersActivity(Class<?> cls) {
		// Also returns true when no Activity was ever added.
		boolean none = true;
		if (activityStack != null) {
			// Iterates over a copy because finishActivity removes entries from the stack, and
			// changing the stack while looping over it directly would throw a
			// ConcurrentModificationException.
			for (Activity activity : new ArrayList<Activity>(activityStack)) {
				// Class.equals matches only the exact class, so subclasses of cls are finished
				// too.
				if (activity.getClass().equals(cls)) {
					none = false;
				} else {
					finishActivity(activity);
				}
			}
		}
		return none;
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack != null) {
			for (Activity activity : new ArrayList<Activity>(activityStack)) {
				activity.finish();
			}
			// activity.finish() here does not remove anything from the stack, so all entries are
			// cleared afterwards.
			activityStack.clear();
		}
	}
}
