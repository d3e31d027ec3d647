/*
 * Holder for image rows: the base lookups plus the image view, returned so that construction and
 * initialisation chain in one expression.
 */
package com.valnetix.guotaiyayi.ronglianyun.holder;

import android.view.View;
import android.widget.ImageView;

import com.valnetix.guotaiyayi.R;

/**
 * 图片消息行：头像和图片
 */
public class ImageRowViewHolder extends BaseHolder {

    private ImageView imageView;

    public ImageRowViewHolder(int type) {
        super(type);
    }

    public ImageRowViewHolder initBaseHolder(View baseView, boolean receive) {
        super.initBaseHolder(baseView);
        imageView = (ImageView) baseView.findViewById(R.id.chatting_content_iv);
        return this;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
