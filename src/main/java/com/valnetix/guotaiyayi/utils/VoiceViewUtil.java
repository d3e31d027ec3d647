/*
 * Shows a floating overlay for a voice call whose details are cached as JSON in the IM preferences
 * under gtyy_cache_im_voice, and tapping it starts a voice call with those details. One instance,
 * kept in a static field, holds the first Context given to getInstance, which is used for
 * preferences, sizes and the call. The static overlay view is added to the WindowManager once, on
 * the first ShowView that finds cached data. After that, it is only shown, refreshed with setTime
 * or hidden.
 */
package com.valnetix.guotaiyayi.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.mybeans.VoiceInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.widget.view.DangLingVoiceView;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class VoiceViewUtil {

    public static VoiceViewUtil voiceViewUtil;
    public static DangLingVoiceView voiceView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowManagerParams = null;
    private VoiceInformationBean bean;
    private Context context;

    private VoiceViewUtil(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public synchronized static VoiceViewUtil getInstance(Context context) {
        if (voiceViewUtil == null) {
            voiceViewUtil = new VoiceViewUtil(context);
        }
        return voiceViewUtil;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initvoiceView() {
        voiceView = new DangLingVoiceView(App.getInstance());
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored; the cache is reread on each tap, and the overlay
                // hides afterwards even when nothing was cached and no call was placed.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Gson gson = new Gson();
                    bean = gson.fromJson(SpfUtil.getImInstance(context).get("gtyy_cache_im_voice", ""), VoiceInformationBean.class);
                    if (bean != null) {
                        CCPAppManager.callVoIPAction(context, ECVoIPCallManager.CallType.VOICE, bean.Name, bean.Photo, bean.TechCd, bean.mRecipients, false, bean.ifCharge, bean.doctorId);
                    }
                    dismissView();
                }
            }
        });
        windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        windowManagerParams = App.getInstance().getWindowParams();
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        windowManagerParams.format = 1;
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        int left = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division runs before the multiply: a 1920-pixel-high screen gives 1920 / 6 =
        // 320, times 4 = 1280, two thirds down; x is the full screen width, so the left edge
        // starts at the right border.
        int top = context.getResources().getDisplayMetrics().heightPixels / 6 * 4;
        windowManagerParams.x = left;
        windowManagerParams.y = top;
        windowManagerParams.width = DensityUtil.dip2px(context, 60);
        windowManagerParams.height = DensityUtil.dip2px(context, 60);
        windowManager.addView(voiceView, windowManagerParams);
    }

    public void ShowView() {
        if (App.getInstance().isUserLogin()) {
            Gson gson = new Gson();
            // Gson yields null for the empty default, so with nothing cached the overlay is
            // neither created nor updated.
            bean = gson.fromJson(SpfUtil.getImInstance(context).get("gtyy_cache_im_voice", ""), VoiceInformationBean.class);
            if (bean != null) {
                if (voiceView == null) {
                    initvoiceView();
                } else {
                    voiceView.setVisibility(View.VISIBLE);
                }
                voiceView.setTime(bean);
            }
        } else {
            dismissView();
        }
    }

    /**
     * Hiding keeps the view attached to the WindowManager, so the next ShowView reuses it instead
     * of adding it again; clearTime resets what setTime displayed.
     */
    public void dismissView() {
        if (voiceView != null) {
            voiceView.clearTime();
            voiceView.setVisibility(View.GONE);
        }
    }
}
