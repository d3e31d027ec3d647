/*
 * Serializable bean for one address: the contact's FullName and Telephone, CoorAddress with
 * DetAddress and HouseName, Latitude and Longitude, the integer fields ProvCd, CityCd and ContCd,
 * and a DefaultFlag. Only DefaultFlag has a setter, so it is the only field callers can change
 * after the object is filled.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 收货/服务地址
 */
public class Address implements Serializable {
    private int AddressId;
    private String FullName;
    private String Telephone;
    private String CoorAddress;
    private String DetAddress;
    private String HouseName;
    private double Latitude;
    private double Longitude;
    private int ProvCd;
    private int CityCd;
    private int ContCd;
    /**
     * An int rather than a boolean; setDefaultFlag lets callers change it on an existing object.
     */
    private int DefaultFlag;

    public int getAddressId() {
        return AddressId;
    }

    public String getFullName() {
        return FullName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getCoorAddress() {
        return CoorAddress;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public String getHouseName() {
        return HouseName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public int getProvCd() {
        return ProvCd;
    }

    public int getCityCd() {
        return CityCd;
    }

    public int getContCd() {
        return ContCd;
    }

    public int getDefaultFlag() {
        return DefaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        DefaultFlag = defaultFlag;
    }
}
