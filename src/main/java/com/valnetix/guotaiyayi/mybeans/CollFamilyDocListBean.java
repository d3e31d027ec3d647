/*
 * Carries one favorited item's data as private fields exposed only through getters. There are no
 * setters or constructor arguments, so the class's methods offer no way to change a value once the
 * object exists.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 收藏的家庭医生/养老服务
 */
public class CollFamilyDocListBean implements Serializable {
    private int Id;
    private int ObjId;
    private String Name;
    private String ServiceName;
    private String Desc;
    private String PhotoPath;
    /**
     * Price is a double, so amounts are binary floating-point values and may not hold decimal
     * cents exactly.
     */
    private double Price;
    private long CollTime;
    private int ValidFlag;

    public int getId() {
        return Id;
    }

    public int getObjId() {
        return ObjId;
    }

    public String getName() {
        return Name;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public String getDesc() {
        return Desc;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public double getPrice() {
        return Price;
    }

    public long getCollTime() {
        return CollTime;
    }

    public int getValidFlag() {
        return ValidFlag;
    }
}
