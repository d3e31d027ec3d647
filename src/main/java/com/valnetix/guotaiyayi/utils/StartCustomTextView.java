/*
 * Subclass of TextView that adds no behaviour; all three constructors pass straight to TextView,
 * so it inflates from XML and behaves exactly like one.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用药记录里显示服药症状的文字
 */
public class StartCustomTextView extends TextView {

	public StartCustomTextView(Context context) {
		super(context);
	}

	public StartCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StartCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
