/*
 * Frame layout that forces itself to an exact size scaled from the width it is offered. The width
 * is multiplied by one ratio, and the height is derived from that same width times another ratio,
 * which gives a fixed aspect ratio.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valnetix.guotaiyayi.R;

public class WidthFrameLayout extends FrameLayout {
    TypedArray styledAttributes;
    float widthRatio;
    float heightRatio;

    public WidthFrameLayout(Context context) {
        super(context);
    }

    public WidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WidthFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.WidthFrameLayout);

        float finalWidth = styledAttributes.getInt(1, 1);
        float width = styledAttributes.getInt(0, 1);
        float finalHeight = styledAttributes.getInt(3, 1);
        float height = styledAttributes.getInt(2, 1);
        // The ratios are index 1 over index 0 and index 3 over index 2, and any unset attribute
        // defaults to 1; e.g. 3 over 4 gives 0.75.
        widthRatio = finalWidth / width;
        heightRatio = finalHeight / height;

        styledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int finalWidth = (int) (originalWidth * widthRatio);
        // Height comes from the offered width, not the offered height: a 400 pixel width with a
        // height ratio of 0.5 measures 200 tall.
        int finalHeight = (int) (originalWidth * heightRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
}
