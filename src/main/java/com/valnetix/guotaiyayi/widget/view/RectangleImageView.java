/*
 * An ImageView that clips its own drawing to a rounded rectangle inside the padding, with a 4dp
 * corner radius converted to pixels once at construction.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的ImageView（头像、项目图片）
 */
public class RectangleImageView extends ImageView {

    private static final int ROUND_DP = 4;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRound;

    public RectangleImageView(Context context) {
        super(context);
        init(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Density-scaled, so a density of 3 gives a 12px radius.
        mRound = ROUND_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw, so size and padding changes need no extra hook; only ImageView's
        // own drawing is clipped, while the background drawn before onDraw keeps square corners.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mPath.reset();
        mPath.addRoundRect(mRect, mRound, mRound, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip before anything is drawn after onDraw.
        canvas.restoreToCount(save);
    }
}
