/*
 * Minimal serializable comment view: content, a floor number and an image list. MessagePingLunBean
 * holds one as ParentModel. The image list starts empty, so getImageList returns non-null until
 * setImageList receives null.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessagePingLunBeanTWO implements Serializable {

    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * An int, so an unset floor reads as 0.
     */
    private int FloorNum;

    public int getFloorNum() {
        return FloorNum;
    }

    public void setFloorNum(int floorNum) {
        FloorNum = floorNum;
    }

    private List<String> ImageList = new ArrayList<>();
    public List<String> getImageList() {
        return ImageList;
    }

    public void setImageList(List<String> imageList) {
        ImageList = imageList;
    }
}
