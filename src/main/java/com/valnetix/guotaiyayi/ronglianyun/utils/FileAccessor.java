/*
 * Builds the chat storage directories under the external storage root and hands them out, creating
 * each directory again whenever it is requested. The paths are fixed when the class loads. DelAll
 * wipes the whole root and then recreates the three subdirectories.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.os.Environment;

import java.io.File;

/**
 * 聊天文件（图片、语音、附件）在存储卡上的目录
 */
public class FileAccessor {

    public static final String APPS_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/guotaiyayi";
    public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
    public static final String IMESSAGE_VOICE = APPS_ROOT_DIR + "/voice";
    public static final String IMESSAGE_FILE = APPS_ROOT_DIR + "/file";

    /**
     * 建立各目录
     */
    public static void initFileAccess() {
        new File(IMESSAGE_IMAGE).mkdirs();
        new File(IMESSAGE_VOICE).mkdirs();
        new File(IMESSAGE_FILE).mkdirs();
    }

    public static File getImagePathName() {
        return mkdir(IMESSAGE_IMAGE);
    }

    public static File getVoicePathName() {
        return mkdir(IMESSAGE_VOICE);
    }

    public static File getFilePathName() {
        return mkdir(IMESSAGE_FILE);
    }

    /**
     * 拍照保存的新文件，文件名为当前时间
     */
    public static File getTackPicFilePathNew() {
        // Two calls in the same millisecond produce the same file name.
        return new File(getImagePathName(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 地址中的文件名（最后一个 / 之后的部分）
     */
    public static String getFileName(String pathName) {
        if (pathName == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
        // gives an empty string.
        return pathName.substring(pathName.lastIndexOf('/') + 1);
    }

    /**
     * 删除聊天模块保存的全部文件
     */
    public static void DelAll() {
        delete(new File(APPS_ROOT_DIR));
        initFileAccess();
    }

    private static File mkdir(String path) {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists or cannot be made, and the File
        // is returned either way.
        dir.mkdirs();
        return dir;
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete only removes empty directories. listFiles
        // returns null for plain files, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
