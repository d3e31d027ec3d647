/*
 * Gathers small static helpers for the chat screens: playing asset sounds, reading voice length
 * and image size, turning a picked photo into a file path, hashing strings and taking file
 * extensions. None of them keeps shared state. getBitmapOptions supplies the size check used when
 * thumbnails are created, and md5 names both thumbnail files and the photos copied by
 * resolvePhotoFromIntent.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 聊天模块的通用方法
 */
public class DemoUtils {

    /**
     * 播放 assets 下的提示音，播完释放
     *
     * @param name assets 下的文件名，如 sound/voice_message_sent.mp3
     */
    public static void playNotifycationMusic(Context context, String name) throws IOException {
        AssetFileDescriptor fd = context.getAssets().openFd(name);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // MediaPlayer allows the descriptor to be closed once setDataSource returns, so the asset
        // handle is not held during playback.
        fd.close();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion frees the player, since no reference to it is kept after
                // this method returns.
                mp.release();
            }
        });
        // prepare runs synchronously, so an unreadable asset throws IOException to the caller
        // before playback starts.
        player.prepare();
        player.start();
    }

    /**
     * 语音文件的时长，单位秒，不足一秒按一秒，无法读取时为 0
     */
    public static int calculateVoiceTime(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            int duration = player.getDuration();
            // Rounds up to whole seconds: 1500 ms gives 2, 1000 ms gives 1 and 1 ms gives 1, while
            // a non-positive duration gives 0.
            return duration <= 0 ? 0 : (duration + 999) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            // Releasing in finally frees the player on the success path and after any exception.
            player.release();
        }
    }

    /**
     * 只读取图片尺寸的解码参数（outWidth、outHeight）
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds allocates no bitmap, and outWidth and outHeight are set to -1
        // when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 取得设好边界的图片，用于 setCompoundDrawables
     */
    public static Drawable getDrawables(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its intrinsic
        // size here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * 文件扩展名（最后一个 . 之后的部分），没有时为空串
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // A dot at or before the last slash belongs to a directory name, and a trailing dot has
        // nothing after it. For example, "a.b/file" gives "" and "pic.GIF" gives "GIF".
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff keeps negative bytes as two lowercase hex digits, giving a
                // 32-character string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 从相册返回的 Intent 取得图片文件路径；内容地址的图片先复制到 dir 目录下
     *
     * @return 图片路径，无法取得时为 null
     */
    public static String resolvePhotoFromIntent(Context context, Intent data, String dir) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file URI already names a path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named by the hash of the URI, so picking the same content URI again
        // overwrites the same file.
        File target = new File(dir, md5(uri.toString()) + ".jpg");
        new File(dir).mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
