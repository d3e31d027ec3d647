/*
 * Custom view that draws, on one line, a thin reached bar, a percentage label and an unreached
 * bar, split by progress over max. The setters ignore out-of-range values and use postInvalidate,
 * so they can be called from worker threads. onMeasure keeps the width it is given and makes the
 * height the taller of the text and the bar, plus padding.
 */
package com.valnetix.guotaiyayi.fragments.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的进度条：已完成部分 + "xx%" + 未完成部分
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		barHeight = 2 * density;
		textOffset = 3 * density;
		reachedPaint.setColor(0xff3498db);
		unreachedPaint.setColor(0xffcccccc);
		textPaint.setColor(0xff3498db);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setMax(int max) {
		// Zero or a negative max is ignored, which keeps the divisions in onDraw away from zero.
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	/**
	 * 可以在下载线程里调用
	 */
	public void setProgress(int progress) {
		// Values outside 0..max are dropped without change, and the last valid value stays shown.
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.max(textPaint.descent() - textPaint.ascent(), barHeight) + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Integer percent of max: progress 37 of max 200 shows 18%.
		String text = progress * 100 / max + "%";
		float textWidth = textPaint.measureText(text);
		// The label and its two gaps are reserved first, so at full progress the label ends at the
		// right padding. With 300 px between the paddings, a 30 px label and 6 px gaps, progress
		// 50 of 100 ends the bar at left + 129.
		float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * progress / max;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		// ascent is negative, so subtracting the average of descent and ascent puts the baseline
		// where the text is centered on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At full progress no space is left, so the unreached bar is skipped.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
