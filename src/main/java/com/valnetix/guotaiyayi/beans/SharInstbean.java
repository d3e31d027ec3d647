/*
 * Holds six values for one device entry, each with a getter and setter that store and return the
 * field unchanged.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class SharInstbean implements Serializable {

    /**
     * The setter parameters reuse the capitalised field names, so each setter needs this. to reach
     * the field; without it the assignment would only change the parameter.
     */
    private String DevName;
    private String PhotoPath;
    private int ServLength;
    private int DevLeftCnt;
    private int DevType;
    /**
     * AreaLimit is a String, not a number, and stays null until set.
     */
    private String AreaLimit;
    public String getDevName() {
        return DevName;
    }

    public void setDevName(String DevName) {
        this.DevName = DevName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public int getServLength() {
        return ServLength;
    }

    public void setServLength(int ServLength) {
        this.ServLength = ServLength;
    }

    public int getDevLeftCnt() {
        return DevLeftCnt;
    }

    public void setDevLeftCnt(int DevLeftCnt) {
        this.DevLeftCnt = DevLeftCnt;
    }

    public int getDevType() {
        return DevType;
    }

    public void setDevType(int DevType) {
        this.DevType = DevType;
    }

    public String getAreaLimit() {
        return AreaLimit;
    }

    public void setAreaLimit(String AreaLimit) {
        this.AreaLimit = AreaLimit;
    }
}
