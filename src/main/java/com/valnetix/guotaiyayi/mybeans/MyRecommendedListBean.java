/*
 * Serializable entry for a recommended app: description, name, image, link and a sort value. Each
 * field has a plain getter and setter with no checks.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MyRecommendedListBean implements Serializable {

    private String ApkDesc;

    public String getApkDesc() {
        return ApkDesc;
    }

    public void setApkDesc(String apkDesc) {
        ApkDesc = apkDesc;
    }


    private String ApkName;

    public String getApkName() {
        return ApkName;
    }

    public void setApkName(String apkName) {
        ApkName = apkName;
    }


    private String ApkImg;

    public String getApkImg() {
        return ApkImg;
    }

    public void setApkImg(String apkImg) {
        ApkImg = apkImg;
    }


    private String ApkUrl;

    public String getApkUrl() {
        return ApkUrl;
    }

    public void setApkUrl(String apkUrl) {
        ApkUrl = apkUrl;
    }


    /**
     * Only an int is stored; nothing in this class sorts by it.
     */
    private int ApkSort;

    public int getApkSort() {
        return ApkSort;
    }

    public void setApkSort(int apkSort) {
        ApkSort = apkSort;
    }


}
