package com.valnetix.guotaiyayi.utils.SelectTime;

/**
 * Listener notified when a WheelView's selected item changes, with the indices before and after.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 当前的项目时调用回调方法变化
	 * @param wheel the wheel view whose state has changed 后轮视图其状态变化
	 * @param oldValue the old value of current item  当前项目的旧值
	 * @param newValue the new value of current item  当前项目的新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
