/*
 * Holds one pharmacy list entry: two ids, name, photo, address, distance, coordinates, a grade, a
 * browse count, and cooperation and validity flags. Id, name, photo path, address, distance and
 * grade have setters, and the other fields are read-only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 药店列表
 */
public class PharmacyListByBean implements Serializable {
    /**
     * Id and ObjId are separate integers, and this class does not relate them to each other.
     */
    private int Id;
    private int ObjId;
    private String PharName;
    private String PhotoPath;
    private String Address;
    private double Distance;
    private double Latitude;
    private double Longitude;
    private int Grade;
    private int BrowseNum;
    /**
     * IsCooperation and ValidFlag are plain int flags with no constants defined here, so callers
     * compare the raw values.
     */
    private int IsCooperation;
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

    public String getPharName() {
        return PharName;
    }

    public void setPharName(String pharName) {
        PharName = pharName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public int getIsCooperation() {
        return IsCooperation;
    }

    public int getValidFlag() {
        return ValidFlag;
    }
}
