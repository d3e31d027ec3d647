/*
 * Static list of selected images, shared between the album and preview screens.
 */
package com.valnetix.guotaiyayi.utils;

import com.valnetix.guotaiyayi.mybeans.ImageItem;

import java.util.ArrayList;

/**
 * 相册/大图浏览共用的已选图片
 */
public class Bimp {

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
