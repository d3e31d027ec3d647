/*
 * Holds one hospital search result: id, name, photo path, region text, distance as a double,
 * browse count and an integer IsHelp flag. Every field is read-only through getters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 搜索医院
 */
public class SearchHospitalBean implements Serializable {
    private int Id;
    private String HospName;
    private String PhotoPath;
    private String Region;
    private double Distance;
    private int BrowseNum;
    private int IsHelp;

    public int getId() {
        return Id;
    }

    public String getHospName() {
        return HospName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getRegion() {
        return Region;
    }

    public double getDistance() {
        return Distance;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public int getIsHelp() {
        return IsHelp;
    }
}
