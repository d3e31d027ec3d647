package com.valnetix.guotaiyayi.widget.highlight.shape;

import android.graphics.RectF;

import com.valnetix.guotaiyayi.widget.highlight.HighLight;
import com.valnetix.guotaiyayi.widget.highlight.position.OnBaseCallback;

/**
 * 个人中心的提示：提示图片右边对着高亮控件中心，放在控件下方再下移 offsetY
 */
public class OnUserCallBack extends OnBaseCallback {

    public OnUserCallBack() {
    }

    public OnUserCallBack(float offsetX, float offsetY) {
        super(offsetX, offsetY);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left - offset + rectF.width() / 2;
        marginInfo.topMargin = rectF.bottom + offsetY;
    }
}
