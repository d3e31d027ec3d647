package com.valnetix.guotaiyayi.widget.highlight.position;

import android.graphics.RectF;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;

public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback() {
    }

    public OnBottomPosCallback(float offsetX, float offsetY) {
        super(offsetX, offsetY);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        // Puts the horizontal centre of the target rectangle into leftMargin, shifted by offset.
        // With left 100, right 200 and offset 0, this gives 150.
        marginInfo.leftMargin = rectF.left - offset + (rectF.right - rectF.left) / 2;
        // top plus height is the target's bottom edge, plus offsetY. With top 50, height 40 and
        // offsetY 10, this gives 100.
        marginInfo.topMargin = rectF.top + rectF.height() + offsetY;
    }
}
