/*
 * Gathers everything kept for one drug: text fields, price, pharmacy id, name and address,
 * distance, grade, browse count, customer id, a collection flag, and two nested lists
 * (PharmacyList of PharmacyListByBean and PhotoPathList of BannerAds). IsCollection is the only
 * field with a setter, so it is the one value a caller can change in place after the object is
 * filled. Every other field is read through getters only.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.BannerAds;

import java.io.Serializable;
import java.util.List;

/**
 * 药品详情
 */
public class DrugsDetailByBean implements Serializable {
    private int Id;
    private String DrugName;
    private String FactName;
    private String Standard;
    private String UseDesc;
    private String PhotoPath;
    private String LinkUrl;
    /**
     * Price and Distance are doubles, so both are binary floating-point values.
     */
    private double Price;
    private int PharId;
    private String PharName;
    private String Address;
    private double Distance;
    private int Grade;
    private int BrowseNum;
    private int CustId;
    private int IsCollection;
    private List<PharmacyListByBean> PharmacyList;
    private List<BannerAds> PhotoPathList;

    public int getId() {
        return Id;
    }

    public String getDrugName() {
        return DrugName;
    }

    public String getFactName() {
        return FactName;
    }

    public String getStandard() {
        return Standard;
    }

    public String getUseDesc() {
        return UseDesc;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public double getPrice() {
        return Price;
    }

    public int getPharId() {
        return PharId;
    }

    public String getPharName() {
        return PharName;
    }

    public String getAddress() {
        return Address;
    }

    public double getDistance() {
        return Distance;
    }

    public int getGrade() {
        return Grade;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public int getCustId() {
        return CustId;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    /**
     * No check is made, so any int is stored as given.
     */
    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    /**
     * Both list getters return the held reference itself, not a copy, and it is null by Java
     * default until assigned.
     */
    public List<PharmacyListByBean> getPharmacyList() {
        return PharmacyList;
    }

    public List<BannerAds> getPhotoPathList() {
        return PhotoPathList;
    }
}
