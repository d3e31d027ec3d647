/*
 * ViewPager whose swipe paging can be switched off with setScrollble(false): both touch handling
 * and interception then return false, so touches pass on to children and the parent while
 * setCurrentItem still changes the page. Swiping is on by default.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉左右滑动翻页的ViewPager（关掉后只能用 setCurrentItem 换页）
 */
public class NoScrollViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is disabled, super is never called, so ViewPager never sees the start of a
		// drag.
		return isCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}
}
