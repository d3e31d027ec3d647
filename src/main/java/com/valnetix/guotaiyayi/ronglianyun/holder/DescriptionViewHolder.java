/*
 * Holder for text rows. After the base lookups it finds the text view and the card container.
 * getFaceLayout and getMessageLayout return the avatar and the text view as plain Views.
 * getDescRecView and getDescLayoutView both return the same container, whatever the row's
 * direction.
 */
package com.valnetix.guotaiyayi.ronglianyun.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

/**
 * 文字消息行：头像、文字气泡，以及显示卡片（病历、医嘱、通话记录等）的容器
 */
public class DescriptionViewHolder extends BaseHolder {

    private TextView descTextView;
    private LinearLayout descLayout;

    public DescriptionViewHolder(int type) {
        super(type);
    }

    /**
     * @param receive true 收到的消息行，false 发出的消息行
     */
    public DescriptionViewHolder initBaseHolder(View baseView, boolean receive) {
        // The base lookups run first so the avatar, time and state getters are filled. Returning
        // this lets a row construct and initialise the holder in one expression.
        super.initBaseHolder(baseView);
        descTextView = (TextView) baseView.findViewById(R.id.chatting_content_itv);
        descLayout = (LinearLayout) baseView.findViewById(R.id.chatting_desc_ll);
        return this;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    /**
     * 头像
     */
    public View getFaceLayout() {
        return chattingAvatar;
    }

    /**
     * 文字气泡
     */
    public View getMessageLayout() {
        return descTextView;
    }

    /**
     * 发出的消息行的卡片容器
     */
    public LinearLayout getDescRecView() {
        return descLayout;
    }

    /**
     * 收到的消息行的卡片容器
     */
    public LinearLayout getDescLayoutView() {
        return descLayout;
    }
}
