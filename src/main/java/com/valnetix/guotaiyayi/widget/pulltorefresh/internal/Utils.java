package com.valnetix.guotaiyayi.widget.pulltorefresh.internal;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class Utils {

	/**
	 * 取视频的缩略图，缩放到给定的宽高
	 */
	public static Bitmap getVoiceBitmap(String videoPath, int width, int height) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
