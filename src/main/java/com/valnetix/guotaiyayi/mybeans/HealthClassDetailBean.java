/*
 * Carries the detail of one rehabilitation video: id, name, video and photo paths, description,
 * lecturer name and major name, plus a selection flag. Every field is read-only except IsSelected,
 * whose setter lets a caller mark or unmark this object.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 康复视频详情
 */
public class HealthClassDetailBean implements Serializable {
    private int Id;
    private String VideoName;
    private String VideoPath;
    private String VideoDesc;
    private String PhotoPath;
    private String LectName;
    private String MajorName;
    /**
     * Plain int flag; setIsSelected stores any value without checking its range.
     */
    private int IsSelected;

    public int getId() {
        return Id;
    }

    public String getVideoName() {
        return VideoName;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public String getVideoDesc() {
        return VideoDesc;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getLectName() {
        return LectName;
    }

    public String getMajorName() {
        return MajorName;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }
}
