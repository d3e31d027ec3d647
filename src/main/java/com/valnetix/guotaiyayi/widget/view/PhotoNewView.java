/*
 * An ImageView adding getInfo, which builds a new default ImageInfo on each call without reading
 * anything from the view or its image.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.mybeans.ImageInfo;

/**
 * 列表里的缩略图，点击后把 getInfo() 交给大图预览
 */
public class PhotoNewView extends ImageView {

    public PhotoNewView(Context context) {
        super(context);
    }

    public PhotoNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 这张图的预览信息
     */
    public ImageInfo getInfo() {
        // A new object on every call, so two calls never return the same instance.
        return new ImageInfo();
    }
}
