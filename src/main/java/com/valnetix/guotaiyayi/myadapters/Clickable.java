/*
 * A ClickableSpan that sends clicks on its text range to a View.OnClickListener and draws that
 * range in the paint's link colour with no underline.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的一段：点击交给listener，显示为链接色、不带下划线
 */
public class Clickable extends ClickableSpan {

	private final View.OnClickListener mListener;

	public Clickable(View.OnClickListener listener, Context context) {
		mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		mListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
