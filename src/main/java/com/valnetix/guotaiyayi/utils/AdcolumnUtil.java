/*
 * Replaces a container's content with a full-size, auto-cycling image pager and returns the pager
 * for further setup.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import java.util.ArrayList;

/**
 * 广告栏：在root中放一个自动轮播的ImageCycleView
 */
public class AdcolumnUtil {

	/**
	 * 用默认的指示圆点轮播imageUrls
	 */
	public static ImageCycleView autoPager(Context context, ViewGroup root, ArrayList<String> imageUrls,
			ImageCycleView.ImageCycleViewListener listener) {
		// Zero resources select the default indicator dots.
		return autoPager(context, root, imageUrls, listener, 0, 0);
	}

	/**
	 * 轮播imageUrls，focusedRes/normalRes为当前页/其他页指示圆点的图片(0为默认圆点)；root原有的内容被替换
	 */
	public static ImageCycleView autoPager(Context context, ViewGroup root, ArrayList<String> imageUrls,
			ImageCycleView.ImageCycleViewListener listener, int focusedRes, int normalRes) {
		// Clears root first, so repeated calls do not stack pagers.
		root.removeAllViews();
		ImageCycleView cycleView = new ImageCycleView(context);
		root.addView(cycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The indicator images are applied before the URLs and listener are handed over.
		cycleView.setIndicatorResources(focusedRes, normalRes);
		cycleView.setImageResources(imageUrls, listener);
		return cycleView;
	}
}
