/*
 * A RelativeLayout subclass that adds no behavior of its own. Its three constructors pass straight
 * to the superclass, so it can be built in code or inflated from XML with or without a style.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 地址编辑页的根布局，收起软键盘时作为取窗口token的View
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
