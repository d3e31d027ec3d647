/*
 * Describes one picked image: a string id, a file path and an integer Updatype. Each field has a
 * getter and a setter, so a picker can fill an item and change it later.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 图片选择项
 */
public class ImageItem implements Serializable {
    private String ImageId;
    private String ImagePath;
    private int Updatype;

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getUpdatype() {
        return Updatype;
    }

    public void setUpdatype(int updatype) {
        Updatype = updatype;
    }
}
