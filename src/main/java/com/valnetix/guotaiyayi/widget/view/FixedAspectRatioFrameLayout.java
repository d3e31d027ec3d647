/*
 * Measures as a FrameLayout boxed to an exact 2:1 shape: the height spec from the parent is
 * ignored, and the height is always half the given width.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 宽高比固定的FrameLayout（广告位、项目图片）：高度按宽度的 2:1 算出。
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private static final int ASPECT_RATIO_WIDTH = 2;
    private static final int ASPECT_RATIO_HEIGHT = 1;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates, so a 301px width gives 301 * 1 / 2 = 150px of height; a
        // width spec carrying size 0 yields a 0 by 0 box.
        int height = width * ASPECT_RATIO_HEIGHT / ASPECT_RATIO_WIDTH;
        // Both specs are EXACTLY, so wrap_content or any parent height limit is overridden and
        // children are measured against the fixed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
