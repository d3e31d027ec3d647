/*
 * Helpers for image input: decoding a resource, building camera and gallery Intents, turning the
 * activity result back into a file path, converting between Bitmap and Drawable, and scaling. The
 * camera flow depends on call order: keep the Intent from takeBigPicture and pass it to
 * retrievePath with the result, because the photo path is rebuilt from that Intent's EXTRA_OUTPUT
 * and not from the returned data.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valnetix.guotaiyayi.App;

import java.io.File;
import java.io.InputStream;

/**
 * 图片工具：资源图片读取、拍照/相册选图的Intent和选中图片的路径、Bitmap与Drawable互转、缩放
 */
public class ImageUtil {

	/**
	 * 以RGB_565读资源图片，省内存
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 拍照图片存放的目录
	 */
	public static String getDirPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/gtyy/image/";
	}

	/**
	 * 拍照：照片存到getDirPath()下的新文件(Intent的EXTRA_OUTPUT是它的FileProvider Uri，retrievePath按文件名读回路径)
	 */
	public static Intent takeBigPicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(getDirPath(), System.currentTimeMillis() + ".jpg");
		// From Android N a file Uri cannot be handed to another app, so a content Uri from the
		// FileProvider with this authority is used there. Earlier versions get the plain file Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(App.getInstance(), "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
		return intent;
	}

	/**
	 * 从相册选图
	 */
	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 选中图片的文件路径：拍照的取sourceIntent的EXTRA_OUTPUT，相册的由dataIntent的Uri查出；没有时为null
	 */
	public static String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {
		Uri output = sourceIntent == null ? null : (Uri) sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			// Only the last path segment is kept and joined to getDirPath. This matches the file
			// takeBigPicture created when the provider Uri ends in the file name.
			return getDirPath() + output.getLastPathSegment();
		}
		Uri uri = dataIntent == null ? null : dataIntent.getData();
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path. Any other Uri is looked up through the content
		// resolver's DATA column, which gives null when the query returns no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is raised to at least 1
		// pixel for createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按比例缩放，如 1.5f 把24像素的图变成36像素
	 */
	public static Bitmap bitmapScale(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Passing true as the filter argument smooths the scaled result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
