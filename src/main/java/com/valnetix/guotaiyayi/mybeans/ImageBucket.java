/*
 * Holds the list of picked images. The list starts as an empty ArrayList, so it is null only if
 * null is passed to setImageList.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中的图片
 */
public class ImageBucket implements Serializable {
    private List<ImageItem> ImageList = new ArrayList<ImageItem>();

    /**
     * Returns the live list, so a caller that adds or removes items changes this bucket.
     */
    public List<ImageItem> getImageList() {
        return ImageList;
    }

    public void setImageList(List<ImageItem> imageList) {
        ImageList = imageList;
    }
}
