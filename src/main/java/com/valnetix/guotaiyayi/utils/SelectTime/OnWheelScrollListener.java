package com.valnetix.guotaiyayi.utils.SelectTime;

/**
 * Listener for the start and end of a WheelView scroll, such as for deferring work until the wheel
 * stops.
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 *
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 这种方法会被调用滚动结束。
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
