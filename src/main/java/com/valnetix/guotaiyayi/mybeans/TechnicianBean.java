package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 技师
 */
public class TechnicianBean implements Serializable {
    private String FullName;
    private String PhotoPath;
    private String Rank;
    private String StoreName;
    private int OrderNum;
    private double Distance;

    public String getFullName() {
        return FullName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getRank() {
        return Rank;
    }

    public String getStoreName() {
        return StoreName;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public double getDistance() {
        return Distance;
    }
}
