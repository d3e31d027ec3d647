/*
 * Draws a sine curve across the full width, with amplitude taken from value / maxValue and period
 * full waves across the width. startAni posts a Runnable that advances the phase every 30 ms and
 * re-posts itself while animating is true. stopAni and detaching from the window clear the flag
 * and remove the pending Runnable.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的声波：正弦曲线，振幅 = value / maxValue，period 为整个宽度内的波数，动画时曲线向左移动
 */
public class SineWave extends View {

	/** 每帧的间隔(ms) */
	private static final int FRAME_DELAY = 30;
	/** 每帧移动的相位 */
	private static final float PHASE_STEP = 0.3f;

	private float value;
	private float maxValue = 1f;
	private float period = 1f;
	private float phase;
	private boolean animating;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			// The flag check stops a run that was already dequeued when stopAni was called from
			// scheduling itself again.
			if (animating) {
				phase += PHASE_STEP;
				invalidate();
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public SineWave(Context context) {
		super(context);
		init();
	}

	public SineWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(0xff3399ff);
	}

	public void setValue(float value) {
		this.value = value;
		invalidate();
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setPeriod(float period) {
		this.period = period;
		invalidate();
	}

	public void startAni() {
		if (!animating) {
			// The guard prevents a second self-posting loop, which would double the animation
			// speed.
			animating = true;
			post(frame);
		}
	}

	public void stopAni() {
		animating = false;
		removeCallbacks(frame);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAni();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float centerY = getHeight() / 2f;
		// The ratio is capped at 1 and scaled to half the height minus the stroke, so the curve
		// stays inside the view. Example: height 100, stroke 4 px and value 0.5 of 1 give 0.5 *
		// (50 - 4) = 23 px; maxValue 0 or below gives a flat line.
		float amplitude = maxValue > 0 ? Math.min(1f, value / maxValue) * (centerY - paint.getStrokeWidth()) : 0;
		path.reset();
		for (int x = 0; x <= width; x += 2) {
			// Sampled every 2 px; each frame's 0.3 rad phase step shifts the curve by width * 0.3
			// / (2π * period) px, about 29 px for width 600 and period 1.
			float y = centerY + amplitude * (float) Math.sin(2 * Math.PI * period * x / width - phase);
			if (x == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
