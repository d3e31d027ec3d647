/*
 * Holds one version entry's details behind plain getters and setters that do no checks or
 * conversions.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 版本升级的Bean
 */
public class Version implements Serializable {
    private  String EditName;
    private  int EditNo;
    private  String EditDet;
    /**
     * ForceFlag is a String, not a boolean, and stays null until set.
     */
    private  String ForceFlag;
    private  String Url;
    /**
     * pubDate is lower-case unlike the other fields, so its setter needs this. to reach it; it is
     * held as a double.
     */
    private  double pubDate;

    public String getEditName() {
        return EditName;
    }

    public void setEditName(String editName) {
        EditName = editName;
    }

    public int getEditNo() {
        return EditNo;
    }

    public void setEditNo(int editNo) {
        EditNo = editNo;
    }

    public String getEditDet() {
        return EditDet;
    }

    public void setEditDet(String editDet) {
        EditDet = editDet;
    }

    public String getForceFlag() {
        return ForceFlag;
    }

    public void setForceFlag(String forceFlag) {
        ForceFlag = forceFlag;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public double getPubDate() {
        return pubDate;
    }

    public void setPubDate(double pubDate) {
        this.pubDate = pubDate;
    }

    public double getAppSize() {
        return AppSize;
    }

    public void setAppSize(double appSize) {
        AppSize = appSize;
    }

    public String getEditCue() {
        return EditCue;
    }

    public void setEditCue(String editCue) {
        EditCue = editCue;
    }

    /**
     * AppSize and EditCue are declared after their accessors, which Java allows; they still
     * default to 0.0 and null until their setters run.
     */
    private  double AppSize;
    private String EditCue;
}
