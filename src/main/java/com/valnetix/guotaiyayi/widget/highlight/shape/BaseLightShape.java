package com.valnetix.guotaiyayi.widget.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;

/**
 * 高亮的形状：先按 dx/dy 调整高亮区域，再把形状画到位图上（画到的地方在遮罩上挖空）
 */
public abstract class BaseLightShape {

    protected float dx;
    protected float dy;

    public BaseLightShape() {
    }

    public BaseLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void shape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        resetRectF4Shape(viewPosInfo.rectF, dx, dy);
        drawShape(bitmap, viewPosInfo);
    }

    /**
     * 调整高亮区域（如按 dx/dy 缩小或放大）
     */
    protected abstract void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy);

    /**
     * 在位图上画出高亮形状
     */
    protected abstract void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo);
}
