/*
 * A TextView subclass that adds only the three standard constructors, so it can be inflated from
 * XML with or without a style.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示含表情符号的聊天文字，表情由系统字体绘制
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
