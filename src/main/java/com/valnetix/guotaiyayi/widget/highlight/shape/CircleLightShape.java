package com.valnetix.guotaiyayi.widget.highlight.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;

/**
 * 圆形高亮：圆心为控件中心，直径为控件的长边；dx/dy(dp)向内缩小
 */
public class CircleLightShape extends BaseLightShape {

    public CircleLightShape() {
    }

    public CircleLightShape(float dx, float dy) {
        super(dx, dy);
    }

    @Override
    protected void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy) {
        viewPosInfoRectF.inset(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dx, Resources.getSystem().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dy, Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rectF = viewPosInfo.rectF;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.max(rectF.width(), rectF.height()) / 2, paint);
    }
}
