/*
 * Radio button that resizes and repositions its left compound drawable from the measure specs on
 * every measure pass.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

public class LevelRadioButton extends RadioButton{

	private int rb_width = 0, rb_height = 0;
	private int icon_width = 60, icon_height = 60, icon_padding_height = 15;

	public LevelRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LevelRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LevelRadioButton(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		rb_width = MeasureSpec.getSize(widthMeasureSpec);
		rb_height = MeasureSpec.getSize(heightMeasureSpec);
		// The icon is a square of the spec height minus 15 on each side; a height of 90 gives 60
		// by 60.
		icon_width = rb_height - icon_padding_height * 2;
		icon_height = rb_height - icon_padding_height * 2;
		setIconCenter(); // 图标居中
	}

	/**
	 * 设置图标居中.
	 */
	private void setIconCenter() {
		// The left edge is half the width minus the icon width, so the icon ends at the horizontal
		// center; a width of 300 places it from 90 to 150. Without a left drawable nothing
		// changes.
		int icon_padding_left = rb_width / 2 - icon_width;
		Drawable d1 = getCompoundDrawables()[0];
		if (d1 != null) {
			d1.setBounds(icon_padding_left, 0, icon_width + icon_padding_left,
					icon_height);
			setCompoundDrawables(d1, null, null, null);
		}
	}
}
