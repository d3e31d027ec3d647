/*
 * Holds one service package offered by a care institution: its id and the institution's id and
 * name, display title, subtitle and three labels, a photo path, coordinates, distance, price and
 * several counts. Each method is a plain getter or setter with no logic.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class OldServiceHospitalBean implements Serializable {
    /**
     * No field here is derived, so Distance is kept as given and is not computed from Longitude
     * and Latitude.
     */
    private String FullAddress;// 地址
    private double Distance ;//	距离
    private int Id;//	编号
    private int NursId;//	护理机构编号
    private String PackName;//	内容项目名称
    private String Subtitle;//	内容项目概述
    private String LabelOne;//	服务标识一
    private String LabelTwo;//	服务标识二
    private String LabelThr;//	服务标识三
    private String NursName;//	所属护理机构名称
    private String PhotoPath;//	图片地址
    /**
     * Longitude and Latitude are Strings, so a caller must parse them before any numeric use, and
     * a malformed or null value only fails at that point.
     */
    private String Longitude;//	经度
    private String Latitude;//	纬度
    /**
     * Price and the int fields below are public, so code can change them directly without the
     * setters; both paths write the same field.
     */
    public double Price;//	护理价格
    /**
     * PackCount and Sales have no comment of their own, and both default to 0 until set.
     */
    public int PackCount;
    public int UnitCd;//	单位编码
    /**
     * SelectCnt starts at 0, and its setter checks it against neither PackCount nor any limit.
     */
    public int SelectCnt;// 选择数量
    public int Sales;

    public int getSales() {
        return Sales;
    }

    public void setSales(int sales) {
        Sales = sales;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getNursId() {
        return NursId;
    }

    public void setNursId(int nursId) {
        NursId = nursId;
    }

    public String getPackName() {
        return PackName;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getLabelOne() {
        return LabelOne;
    }

    public void setLabelOne(String labelOne) {
        LabelOne = labelOne;
    }

    public String getLabelTwo() {
        return LabelTwo;
    }

    public void setLabelTwo(String labelTwo) {
        LabelTwo = labelTwo;
    }

    public String getLabelThr() {
        return LabelThr;
    }

    public void setLabelThr(String labelThr) {
        LabelThr = labelThr;
    }

    public String getNursName() {
        return NursName;
    }

    public void setNursName(String nursName) {
        NursName = nursName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    /**
     * Price is a double, so sums of several prices carry binary floating-point rounding; for
     * example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getPackCount() {
        return PackCount;
    }

    public void setPackCount(int packCount) {
        PackCount = packCount;
    }

    public int getUnitCd() {
        return UnitCd;
    }

    public void setUnitCd(int unitCd) {
        UnitCd = unitCd;
    }

    public int getSelectCnt() {
        return SelectCnt;
    }

    public void setSelectCnt(int selectCnt) {
        SelectCnt = selectCnt;
    }
}
