/*
 * Holds one rehabilitation video list entry: an integer Id, the video name and a photo path, all
 * read-only through getters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 康复视频
 */
public class HealthAllListBaseBean implements Serializable {
    private int Id;
    private String VideoName;
    private String PhotoPath;

    public int getId() {
        return Id;
    }

    public String getVideoName() {
        return VideoName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }
}
