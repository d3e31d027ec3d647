/*
 * Serializable record for one target entry: name, type, sex, an address split into ProvName,
 * CityName, AreaName, StreetName and DetAddress, telephone, ID card number, status and an added
 * time. No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing members changes that value, and instances serialized earlier then fail to deserialize
 * with InvalidClassException.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ApplyTragetiInfoListBen implements Serializable {
    private int Id;
    private String TargName;
    private String TargType;
    /**
     * Stored as a raw int, with no check on its range.
     */
    private int Sex;
    /**
     * A raw long, 0 until set, never converted to a date in this class.
     */
    private long AddTime;
    private String ProvName;
    private String CityName;
    private String AreaName;
    private String StreetName;
    private String DetAddress;
    private String Telephone;
    /**
     * Stored and returned as given, with no format check.
     */
    private String IdCardNo;
    /**
     * A raw int status code, 0 until set.
     */
    private int Status;

    public String getTargName() {
        return TargName;
    }

    public void setTargName(String targName) {
        TargName = targName;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getIdCardNo() {
        return IdCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        IdCardNo = idCardNo;
    }

    public String getTargType() {
        return TargType;
    }

    public void setTargType(String targType) {
        TargType = targType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getProvName() {
        return ProvName;
    }

    public void setProvName(String provName) {
        ProvName = provName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }
}
