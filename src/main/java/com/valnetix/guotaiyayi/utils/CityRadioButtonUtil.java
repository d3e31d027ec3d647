/*
 * Builds a centred radio button with no indicator for one city, adds it at full width to the
 * group, and can add a 1 px divider view after it.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 选择城市弹窗中的城市按钮
 */
public class CityRadioButtonUtil {

	/**
	 * 在group中加一个文字为name的按钮，hasLine为true时按钮下面再加一条分隔线(最后一个城市不加)
	 */
	public static RadioButton NewRadioButton(Context context, RadioGroup group, String name, boolean hasLine) {
		RadioButton radio = new RadioButton(context);
		radio.setText(name);
		// A null button drawable hides the radio circle, so only the text shows.
		radio.setButtonDrawable(null);
		radio.setGravity(Gravity.CENTER);
		radio.setTextSize(15);
		int padding = DensityUtil.dip2px(context, 10);
		radio.setPadding(padding, padding, padding, padding);
		group.addView(radio, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT));
		if (hasLine) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#e5e5e5"));
			// The divider is also a child of the group, so child indexes count buttons and lines
			// together.
			group.addView(line, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1));
		}
		return radio;
	}
}
