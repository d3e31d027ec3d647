package com.valnetix.guotaiyayi.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when wheel scrolling starts.
 * <p>
 * The onScrollingFinished() method is called when wheel scrolling is ended
 * after call of onScrollingStarted();
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when wheel scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when wheel scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
