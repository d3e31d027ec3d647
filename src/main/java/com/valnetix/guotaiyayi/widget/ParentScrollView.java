/*
 * Subclass of ScrollView that adds no behaviour; all three constructors pass straight to
 * ScrollView.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 药店详情的外层ScrollView
 */
public class ParentScrollView extends ScrollView {

	public ParentScrollView(Context context) {
		super(context);
	}

	public ParentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
