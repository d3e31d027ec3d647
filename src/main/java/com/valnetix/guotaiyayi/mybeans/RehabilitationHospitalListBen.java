/*
 * Holds one hospital entry as a mutable bean: link, region, id, photo, name, address, grade,
 * distance, descriptive texts, phone, price, coordinates, service counts, department and service
 * lists, customer and object ids, a browse count, and several int flags and codes. Most fields are
 * private behind getters and setters. ValidFlag, HospCd, TSHelpFlag and IsHelp are public, so they
 * can be read or changed either directly or through their accessors. No accessor validates or
 * derives anything; the only defaults come from the field initialisers.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Project;

import java.io.Serializable;
import java.util.List;

public class RehabilitationHospitalListBen implements Serializable {

    private String LinkUrl;
    private String Region;
    private int Id;
    private String PhotoPath;
    private String HospName;
    private String Address;
    private int Grade;
    private double Distance;
    private String HospDesc;
    private String HospScale;
    private String ItemDesc;
    private String WardCond;
    private String TelePhone;
    /**
     * IsCollection, CustId and BrowseNum have explicit 0 initialisers, the same value Java would
     * give, so an unset instance reports 0 for each.
     */
    private int IsCollection = 0;
    private double Price;
    private  int IsCooperation;
    /**
     * The coordinates start at 0.0, so an instance filled in without setLatitude and setLongitude
     * reports 0.0, 0.0. Callers cannot tell that apart from a real zero.
     */
    private double Latitude = 0.0;
    private double Longitude = 0.0;

    public int getIsCooperation() {
        return IsCooperation;
    }

    public void setIsCooperation(int isCooperation) {
        IsCooperation = isCooperation;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    /**
     * Two separate counts declared among the accessors; both read 0 until set.
     */
    private int RecServCount;
    private int CareServCount;

    public int getRecServCount() {
        return RecServCount;
    }

    public void setRecServCount(int recServCount) {
        RecServCount = recServCount;
    }

    public int getCareServCount() {
        return CareServCount;
    }

    public void setCareServCount(int careServCount) {
        CareServCount = careServCount;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    /**
     * Null until setDepartmentList is called. The setter keeps the caller's list reference rather
     * than a copy, so later changes to that list are seen through the getter.
     */
    private List<DepartmentBean> DepartmentList;

    public List<DepartmentBean> getDepartmentList() {
        return DepartmentList;
    }

    public void setDepartmentList(List<DepartmentBean> departmentList) {
        DepartmentList = departmentList;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;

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

    public String getHospDesc() {
        return HospDesc;
    }

    public void setHospDesc(String hospDesc) {
        HospDesc = hospDesc;
    }

    public String getHospScale() {
        return HospScale;
    }

    public void setHospScale(String hospScale) {
        HospScale = hospScale;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        ItemDesc = itemDesc;
    }

    /**
     * Reads TechNum, which is declared further down; field order does not matter to method bodies
     * in Java.
     */
    public int getTechNum() {
        return TechNum;
    }

    public void setTechNum(int techNum) {
        TechNum = techNum;
    }

    public String getWardCond() {
        return WardCond;
    }

    public void setWardCond(String wardCond) {
        WardCond = wardCond;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }


    public int getObjId() {
        return ObjId;
    }

    public void setObjId(int objId) {
        ObjId = objId;
    }

    private int TechNum;
    private int ObjId;
    private int CustId = 0;

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    private int BrowseNum = 0;
    /**
     * Public and also wrapped by getValidFlag and setValidFlag, so direct writes and setter writes
     * update the same field.
     */
    public int ValidFlag;

    public int getBrowseNum() {
        return BrowseNum;
    }

    public void setBrowseNum(int browseNum) {
        BrowseNum = browseNum;
    }

    public int getValidFlag() {
        return ValidFlag;
    }

    public void setValidFlag(int validFlag) {
        ValidFlag = validFlag;
    }

    public List<DepartmentBean> getSecondDepartmentList() {
        return SecondDepartmentList;
    }

    public void setSecondDepartmentList(List<DepartmentBean> secondDepartmentList) {
        SecondDepartmentList = secondDepartmentList;
    }

    /**
     * Holds the same element type as DepartmentList but is a separate list. Setting one never
     * changes the other, and both start null.
     */
    private List<DepartmentBean> SecondDepartmentList;
    /**
     * Holds Project objects from the beans package and is null until setServiceList runs.
     */
    private List<Project> ServiceList;

    public List<Project> getServiceList() {
        return ServiceList;
    }

    public void setServiceList(List<Project> serviceList) {
        ServiceList = serviceList;
    }
    public int HospCd;

    public int getHospCd() {
        return HospCd;
    }

    public void setHospCd(int hospCd) {
        HospCd = hospCd;
    }
    public int getTSHelpFlag() {
        return TSHelpFlag;
    }

    /**
     * The parameter shadows the public field, so the this. qualifier is needed; without it the
     * value would only be written back to the parameter.
     */
    public void setTSHelpFlag(int TSHelpFlag) {
        this.TSHelpFlag = TSHelpFlag;
    }

    public int TSHelpFlag;
   /**
    * Public, like TSHelpFlag; it reads 0 until set, either directly or through setIsHelp.
    */
   public int IsHelp;

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

}
