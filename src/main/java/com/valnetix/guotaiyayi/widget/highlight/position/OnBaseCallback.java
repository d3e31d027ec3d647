package com.valnetix.guotaiyayi.widget.highlight.position;

import android.graphics.RectF;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;

/**
 * 算提示布局位置的回调，offset/offsetY 为构造时给的偏移
 */
public abstract class OnBaseCallback {

    protected float offset;
    protected float offsetY;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offsetX, float offsetY) {
        this.offset = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * @param rightMargin  高亮控件右边到遮罩右边的距离
     * @param bottomMargin 高亮控件下边到遮罩下边的距离
     * @param rectF        高亮控件在遮罩里的位置
     * @param marginInfo   填入提示布局的边距
     */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
