/*
 * Bitmap helpers: a memory-light decode of resource images, a downsample-and-JPEG compression into
 * the app cache, and file deletion, which the compression also uses when the source should be
 * removed.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩(上传前)、资源图片读取、删除文件
 */
public class BitmapHelper {

	/**
	 * 以RGB_565读资源图片，省内存
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 把srcPath的图片按2的幂缩小到不小于rqsW x rqsH，以JPEG存到应用缓存目录下的同名文件
	 *
	 * @param isDelSrc 是否删除原图
	 * @return 压缩后的文件路径；原图读不出或写不下时为srcPath
	 */
	public static String compressBitmap(Context context, String srcPath, int rqsW, int rqsH, boolean isDelSrc) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass reads the image size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int inSampleSize = 1;
		// Doubles the sample while the next halving still meets both limits. For example,
		// 4000x3000 with limits of 1000x800 gives 2 (2000x1500), then stops because 4 would give
		// 1000x750 and 750 is below 800.
		while (options.outWidth / (inSampleSize * 2) >= rqsW && options.outHeight / (inSampleSize * 2) >= rqsH) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		// The output keeps the source file name, so compressing two files with the same name
		// writes to the same cache file.
		File desFile = new File(context.getCacheDir(), new File(srcPath).getName());
		try {
			FileOutputStream out = new FileOutputStream(desFile);
			// JPEG quality is 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return srcPath;
		} finally {
			// The bitmap is recycled on both the success and the failure path.
			bitmap.recycle();
		}
		// The source is deleted only after a successful write.
		if (isDelSrc) {
			deleteFile(srcPath);
		}
		return desFile.getPath();
	}

	/**
	 * 删除文件，删除成功时为true
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Directories and missing paths give false without deleting anything.
		return file.isFile() && file.delete();
	}
}
