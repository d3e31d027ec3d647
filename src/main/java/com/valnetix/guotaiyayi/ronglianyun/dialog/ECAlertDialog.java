/*
 * AlertDialog subclass reached only through buildAlert, which sets the message and a single
 * positive button and returns the dialog without showing it. The caller must call show().
 */
package com.valnetix.guotaiyayi.ronglianyun.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框
 */
public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
    }

    /**
     * 只有一个确定按钮的提示框
     *
     * @param message  提示内容
     * @param positive 按钮文字
     * @param listener 按钮点击，点击后提示框关闭
     */
    public static ECAlertDialog buildAlert(Context context, CharSequence message, CharSequence positive,
                                           DialogInterface.OnClickListener listener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        // AlertDialog dismisses itself after any button click, so a null listener simply closes
        // the dialog.
        dialog.setButton(BUTTON_POSITIVE, positive, listener);
        return dialog;
    }
}
