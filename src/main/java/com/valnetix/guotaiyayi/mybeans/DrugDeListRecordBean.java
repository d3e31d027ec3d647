/*
 * One record holding an id, a time, the drug name, dose and symptom, and an Img list of
 * DrugRecPhList entries. IsSelected and PhotoBeen have setters, so callers can change them after
 * the record is built. Img and PhotoBeen are separate lists of different element types, so setting
 * PhotoBeen leaves Img untouched.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 用药记录
 */
public class DrugDeListRecordBean implements Serializable {
    private int Id;
    private long Taketime;
    private String Drugname;
    private String Drugdose;
    private String Symptom;
    private List<DrugRecPhList> Img;
    private int IsSelected;
    private List<ApplyBFHelpPhotoBean> PhotoBeen;

    public int getId() {
        return Id;
    }

    public long getTaketime() {
        return Taketime;
    }

    public String getDrugname() {
        return Drugname;
    }

    public String getDrugdose() {
        return Drugdose;
    }

    public String getSymptom() {
        return Symptom;
    }

    public List<DrugRecPhList> getImg() {
        return Img;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }

    /**
     * Returns the stored reference itself, which stays null by Java default until setPhotoBeen
     * assigns one.
     */
    public List<ApplyBFHelpPhotoBean> getPhotoBeen() {
        return PhotoBeen;
    }

    public void setPhotoBeen(List<ApplyBFHelpPhotoBean> photoBeen) {
        PhotoBeen = photoBeen;
    }
}
