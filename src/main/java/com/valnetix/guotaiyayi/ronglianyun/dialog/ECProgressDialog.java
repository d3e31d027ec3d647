/*
 * ProgressDialog whose message comes from a string resource and which a touch outside does not
 * close.
 */
package com.valnetix.guotaiyayi.ronglianyun.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 处理中提示框
 */
public class ECProgressDialog extends ProgressDialog {

    /**
     * @param resId 提示文字
     */
    public ECProgressDialog(Context context, int resId) {
        super(context);
        setMessage(context.getString(resId));
        setCanceledOnTouchOutside(false);
    }
}
