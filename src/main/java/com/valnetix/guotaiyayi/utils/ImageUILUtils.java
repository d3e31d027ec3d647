/*
 * Thin wrappers over the shared Universal Image Loader instance that start an asynchronous load of
 * a URL into an ImageView, using the configured defaults, rounded corners, or options the caller
 * supplies.
 */
package com.valnetix.guotaiyayi.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader 显示网络图片
 */
public class ImageUILUtils {

	/**
	 * 用默认设置(App中配置的)显示图片
	 */
	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 显示圆角图片，roundPixels为圆角半径(像素)
	 */
	public static void displayImage(String url, int roundPixels, ImageView imageView) {
		// These options are built fresh on each call and used in place of the configured defaults,
		// so only caching and the rounded displayer apply.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(roundPixels)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 用给定的设置显示图片
	 */
	public static void displayImageOptions(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
