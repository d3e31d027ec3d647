/*
 * Forwards to View.postOnAnimation, an API 16 call, which runs the runnable on the next animation
 * frame.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
