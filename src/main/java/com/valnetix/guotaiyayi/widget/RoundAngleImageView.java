/*
 * Clips the image content to a rounded rectangle with a 5 dp corner radius, rebuilding the path on
 * every draw from the current size. Only what ImageView.onDraw paints is clipped; the view
 * background is drawn before onDraw and keeps square corners.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角为圆角的ImageView
 */
public class RoundAngleImageView extends ImageView {

	private static final int ROUND_DP = 5;

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRound;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts the dp radius to pixels: at density 3 the radius is 15 px.
		mRound = ROUND_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRound, mRound, Path.Direction.CW);
		// Saving and restoring to this count keeps the clip from affecting anything drawn after
		// onDraw.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
