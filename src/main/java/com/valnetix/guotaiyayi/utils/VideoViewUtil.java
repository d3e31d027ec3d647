/*
 * Shows a floating overlay for a video call whose details are cached as JSON in the IM preferences
 * under gtyy_cache_im_video, and tapping it starts a video call with those details. One instance,
 * kept in a static field, holds the first Context given to getInstance. The static overlay view is
 * added to the WindowManager on the first ShowView that finds cached data. After that, ShowView
 * and dismissView only change its visibility.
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
import com.valnetix.guotaiyayi.mybeans.VideoInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.widget.view.DangLingVideoView;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class VideoViewUtil {

	public static VideoViewUtil voiceViewUtil;
	public static DangLingVideoView voiceView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private VideoInformationBean bean;
	private Context context;

	private VideoViewUtil(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public synchronized static VideoViewUtil getInstance(Context context) {
		if (voiceViewUtil == null) {
			voiceViewUtil = new VideoViewUtil(context);
		}
		return voiceViewUtil;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initvoiceView() {
		voiceView = new DangLingVideoView(App.getInstance());
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeated taps are ignored; the cache is read again on each tap so the call
				// uses the latest stored details, and the overlay hides even when the cache is
				// empty.
				if (!KeyboardUtil.isFastDoubleClick()) {
					Gson gson = new Gson();
					bean = gson.fromJson(SpfUtil.getImInstance(context).get("gtyy_cache_im_video", ""),
							VideoInformationBean.class);
					if (bean != null) {
						CCPAppManager.callVoIPAction(context, ECVoIPCallManager.CallType.VIDEO, bean.Name, bean.Photo,
								bean.TechCd, bean.mRecipients, false, bean.ifCharge, bean.doctorId);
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
		// x is the full screen width under left/top gravity, placing the left edge at the right
		// border; y is 50 dp from the top, and the view is 100 by 140 dp.
		int left = context.getResources().getDisplayMetrics().widthPixels;
		int top = DensityUtil.dip2px(context, 50);
		windowManagerParams.x = left;
		windowManagerParams.y = top;
		windowManagerParams.width = DensityUtil.dip2px(context, 100);
		windowManagerParams.height = DensityUtil.dip2px(context, 140);
		windowManager.addView(voiceView, windowManagerParams);
	}

	public void ShowView() {
		if (App.getInstance().isUserLogin()) {
			Gson gson = new Gson();
			// Gson yields null for the empty default, so with nothing cached the overlay is
			// neither created nor shown.
			bean = gson.fromJson(SpfUtil.getImInstance(context).get("gtyy_cache_im_video", ""),
					VideoInformationBean.class);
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

	public void dismissView() {
		if (voiceView != null) {
			voiceView.clearTime();
			voiceView.setVisibility(View.GONE);
		}
	}
}
