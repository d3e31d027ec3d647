/*
 * Computes where a highlight tip sits next to a target rectangle, writing a left margin and a
 * bottom margin into the supplied MarginInfo.
 */
package com.valnetix.guotaiyayi.widget.highlight.shape;

import android.graphics.RectF;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;
import com.valnetix.guotaiyayi.widget.highlight.position.OnBaseCallback;

public class OnMainQuickCallBack extends OnBaseCallback {

    public OnMainQuickCallBack() {
    }

    public OnMainQuickCallBack(float offsetX, float offsetY) {
        super(offsetX, offsetY);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        // This is the horizontal center minus offset: left 100, right 300 and offset 20 give 180.
        marginInfo.leftMargin = rectF.left - offset + (rectF.right - rectF.left) / 2;
        marginInfo.bottomMargin = rectF.height() + bottomMargin - offsetY;
    }
}
