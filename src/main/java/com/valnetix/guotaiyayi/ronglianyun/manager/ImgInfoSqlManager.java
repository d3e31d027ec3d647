/*
 * Stores one row per image message in TABLE_IMGINFO, pairing the message's local id with the full
 * image path, a thumbnail file name and a GIF flag. createImgInfo and getThumbImgInfo build an
 * ImgInfo by decoding a downsampled copy of the image and writing it as a JPEG into the image
 * directory. insertImageInfo then saves that object and writes the new row id back into it, and
 * getImgInfo reads the newest row for a message id. getInstance creates the single instance
 * lazily, and database access goes through sqliteDB() from AbstractSQLManager.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnetix.guotaiyayi.ronglianyun.bean.ImgInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片表：图片消息的原图和缩略图
 */
public class ImgInfoSqlManager extends AbstractSQLManager {

    /**
     * 缩略图的最长边
     */
    public static final int THUMBNAIL_SIZE = 200;

    private static ImgInfoSqlManager sInstance;

    public static ImgInfoSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImgInfoSqlManager();
        }
        return sInstance;
    }

    /**
     * 为要发送的图片生成缩略图
     *
     * @return 图片记录，图片无法读取时为 null
     */
    public ImgInfo createImgInfo(String filePath) {
        // A null thumbnail means the file could not be decoded, so no record is built and the
        // caller gets null.
        String thumb = createThumbnail(filePath);
        if (thumb == null) {
            return null;
        }
        ImgInfo info = new ImgInfo();
        info.setBigImgPath(filePath);
        info.setThumbImgPath(thumb);
        // The GIF flag comes only from the extension, compared case-insensitively, so "a.GIF"
        // counts but a GIF file without that extension does not.
        info.isGif = "gif".equalsIgnoreCase(DemoUtils.getExtensionName(filePath));
        return info;
    }

    /**
     * 为已下载的图片消息生成缩略图
     *
     * @return 图片记录，图片文件不存在或无法读取时为 null
     */
    public ImgInfo getThumbImgInfo(ECMessage msg) {
        // The body must be an ECFileMessageBody or the cast throws, and only an existing regular
        // file at the local path goes on to thumbnail creation.
        String path = ((ECFileMessageBody) msg.getBody()).getLocalUrl();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ImgInfo info = createImgInfo(path);
        if (info != null) {
            info.setMsglocalid(msg.getMsgId());
        }
        return info;
    }

    /**
     * @return 新行的ID
     */
    public long insertImageInfo(ImgInfo info) {
        ContentValues values = new ContentValues();
        values.put("msglocalid", info.getMsglocalid());
        values.put("bigImgPath", info.getBigImgPath());
        values.put("thumbImgPath", info.getThumbImgPath());
        values.put("isGif", info.isGif ? 1 : 0);
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value is
        // still stored as the id and returned.
        long id = sqliteDB().insert(TABLE_IMGINFO, null, values);
        info.setId(id);
        return id;
    }

    /**
     * 消息的图片记录，没有时为 null
     */
    public ImgInfo getImgInfo(String msgId) {
        // Sorting by ID DESC makes moveToFirst pick the most recently inserted row when a message
        // has several.
        Cursor cursor = sqliteDB().query(TABLE_IMGINFO, null, "msglocalid = ?", new String[]{msgId},
                null, null, "ID DESC");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ImgInfo info = new ImgInfo();
            info.setId(cursor.getLong(cursor.getColumnIndex("ID")));
            info.setMsglocalid(msgId);
            info.setBigImgPath(cursor.getString(cursor.getColumnIndex("bigImgPath")));
            info.setThumbImgPath(cursor.getString(cursor.getColumnIndex("thumbImgPath")));
            info.isGif = cursor.getInt(cursor.getColumnIndex("isGif")) == 1;
            return info;
        } finally {
            // The finally closes the cursor on both the empty path and the found path.
            cursor.close();
        }
    }

    /**
     * 按比例缩小到 THUMBNAIL_SIZE 以内，保存到图片目录
     *
     * @return 缩略图文件名，无法读取时为 null
     */
    private static String createThumbnail(String path) {
        BitmapFactory.Options options = DemoUtils.getBitmapOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The power-of-two sample doubles while halving again still leaves the longest side at or
        // above THUMBNAIL_SIZE. For example, 1000x800 gives 1000/2=500 and 1000/4=250, both at
        // least 200, then 1000/8=125 stops at 4, so the image decodes at about 250x200. Images
        // under 400 on the longest side stay at sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        // Pixels are allocated only here, because the earlier bounds pass reads just the size.
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return null;
        }
        // Adding the time to the hash makes each call write a new file, even for the same source
        // path. Only this name, not the full path, is returned and stored as the thumbnail path.
        String name = "thumb_" + DemoUtils.md5(path + System.currentTimeMillis()) + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(FileAccessor.getImagePathName(), name));
            // The thumbnail is always written as JPEG at quality 80, GIF sources included.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return name;
        } catch (IOException e) {
            return null;
        } finally {
            // Recycling in finally frees the pixel memory on success and on failure.
            bitmap.recycle();
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
