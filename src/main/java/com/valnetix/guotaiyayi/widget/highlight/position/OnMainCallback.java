package com.valnetix.guotaiyayi.widget.highlight.position;

import android.graphics.RectF;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;

/**
 * 底部标签栏上的提示：提示图片水平居中于高亮控件，放在控件正上方
 */
public class OnMainCallback extends OnBaseCallback {

    public OnMainCallback() {
    }

    public OnMainCallback(float offsetX) {
        super(offsetX, 0);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left - offset + rectF.width() / 2;
        marginInfo.bottomMargin = rectF.height() + bottomMargin;
    }
}
