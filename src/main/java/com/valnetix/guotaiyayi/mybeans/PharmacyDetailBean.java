/*
 * Describes one pharmacy: id, name, photo path, address, grade, distance, description, phone, a
 * customer id, a browse count, an IsCollection flag, and two category lists with different element
 * types. The accessors read and overwrite fields directly. The only behaviour beyond that comes
 * from the field initialisers, which decide what a freshly built instance reports.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PharmacyDetailBean implements Serializable {

    private int Id;
    private String PharName;
    private String PhotoPath;
    private String Address;
    private int Grade;
    private double Distance;
    private String PharDesc;
    /**
     * CustId and BrowseNum are set to 0 explicitly, which matches Java's default, so an instance
     * that is never filled in reports 0 for both.
     */
    private int CustId = 0;
    /**
     * Both category lists start empty rather than null, so callers can iterate them on a fresh
     * instance. Passing null to either setter replaces the empty list and removes that guarantee.
     */
    private List<DrugSortListOneBean> DrugsClassList = new ArrayList<>();
    private List<DrugSortListTwoBean> DrugsClassLists = new ArrayList<>();
    private int BrowseNum = 0;
    private String TelePhone;

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    /**
     * Declared between accessors but behaves like the other private fields; it reads 0 until
     * setIsCollection is called.
     */
    private int IsCollection;

    public List<DrugSortListOneBean> getDrugsClassList() {
        return DrugsClassList;
    }

    public void setDrugsClassList(List<DrugSortListOneBean> drugsClassList) {
        DrugsClassList = drugsClassList;
    }

    public List<DrugSortListTwoBean> getDrugsClassLists() {
        return DrugsClassLists;
    }

    public void setDrugsClassLists(List<DrugSortListTwoBean> drugsClassLists) {
        DrugsClassLists = drugsClassLists;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getPharDesc() {
        return PharDesc;
    }

    public void setPharDesc(String pharDesc) {
        PharDesc = pharDesc;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public void setBrowseNum(int browseNum) {
        BrowseNum = browseNum;
    }
}
