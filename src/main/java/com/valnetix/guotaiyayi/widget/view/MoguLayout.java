/*
 * A FrameLayout with only the three standard constructors, so it inflates from XML and lays out
 * its children exactly as FrameLayout does.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 医院详情里放分页内容的容器
 */
public class MoguLayout extends FrameLayout {

    public MoguLayout(Context context) {
        super(context);
    }

    public MoguLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoguLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
