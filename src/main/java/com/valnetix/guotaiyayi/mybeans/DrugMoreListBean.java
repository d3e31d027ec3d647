/*
 * One drug list entry: identity, names, specification, photo, double price, pharmacy id and name,
 * browse count and ValidFlag. Id, Num and PharId have setters, so callers can change those on an
 * entry in place. Every other field is read-only through the class's methods.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 药品列表
 */
public class DrugMoreListBean implements Serializable {
    private int Id;
    private int ObjId;
    private String DrugName;
    private String FactName;
    private String Standard;
    private String PhotoPath;
    private double Price;
    /**
     * Num is a plain int, and setNum has no bounds check, so zero or negative values are stored as
     * given.
     */
    private int Num;
    private int PharId;
    private String PharName;
    private int BrowseNum;
    private int ValidFlag;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getObjId() {
        return ObjId;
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

    public String getPhotoPath() {
        return PhotoPath;
    }

    /**
     * Price is a double, so amounts are binary floating point.
     */
    public double getPrice() {
        return Price;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
    }

    public String getPharName() {
        return PharName;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public int getValidFlag() {
        return ValidFlag;
    }
}
