/*
 * Holds one application's data: identity details, contact data, a four-level region kept as both
 * ids and names, free-text addresses, map coordinates, a status code, photo lists and ID-card
 * image paths. Every value sits in its own field behind a plain get/set pair, with no validation
 * and no field derived from another. Ids, names and descriptions of the same thing must therefore
 * be kept in step by the code that fills the bean. Every list except ImageList starts as an empty
 * ArrayList, and the image path strings start empty, so callers can add to or read them before any
 * setter runs.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpTragetInfoBean implements Serializable{
    /**
     * gender, birthday and IDCaddress are Strings with no enforced format; gender is kept apart
     * from the int Sex below, and nothing keeps the two in step.
     */
    private String IDCaddress;//身份证发证机关
    private String gender;//性别
    private String birthday;//出生年月
    private String Name;//姓名
    private String Telephone;//联系人电话
    /**
     * Stored exactly as given; nothing here checks its length or its check digit.
     */
    private String IdCardNo;//身份证号码
    private int IsHelp;//是否需要陪护服务（1：是；0：否）
    private String DissDesc;//障碍类型（可以多选）
    /**
     * TargTypeId, TargType and TargTypeName are three separate fields; setting one leaves the
     * others as they were.
     */
    private int TargTypeId;//申请类型（0：陪护服务；1：基金购买）
    private String TargType;
    /**
     * Address, DetAddress and CoorAddress are independent strings, and none of them is built from
     * the region names below.
     */
    private String Address;//详细地址
    private String ApplyReason;//申请原因
    /**
     * Each region level has an int id and a String name in separate fields; setting ProvId does
     * not fill ProvName, so both must be set together to stay consistent.
     */
    private int ProvId;//省
    private String ProvName;
    private int CityId;//市
    private String CityName;
    private int AreaId;//区
    private String AreaName;
    private int StreetId;//街道
    private String StreetName;
    private int Sex;//性别（1：男，0:女）
    /**
     * An int with no range check, so the setter stores any value it receives, including codes
     * outside the listed ones.
     */
    private int Status;//状态(0:申请;1:门店审核通过；2:移动平台审核通过；3:已生效（医院审核通过）；4:门店拒绝；5:移动平台拒绝；6：医院拒绝；7:已失效)

    private String RejReason;//开通陪护服务时，这里为驳回原因
    private String CoorAddress;//地图上点击得到的地址
    /**
     * Longitude and Latitude default to 0.0, which is also a valid coordinate, so a 0.0 reading
     * alone cannot tell an unset point from a real one.
     */
    private double Longitude;
    private double Latitude;
    private String RecuTypeDesc;
    private String NursTypeDesc;

    /**
     * Package-private, unlike its neighbours, so classes in this package can reach the list
     * directly; it starts empty, and setPhotoBeen replaces it with the caller's list object, which
     * may be null.
     */
    List<ApplyBFHelpPhotoBean> photoBeen=new ArrayList<>();
    /**
     * ChooseIdcFrontPath/ChooseIdcBackPath and IdcFrontPath/IdcBackPath are two separate pairs;
     * all four start with the same initializer, and nothing copies one pair into the other.
     */
    private String ChooseIdcFrontPath="";//正面
    private String ChooseIdcBackPath="";//反面

    /**
     * kangHuGviewBeen and NursTypeList share the element type KangHuGviewBean but are separate
     * lists; each getter returns the stored list itself, so additions made through it change the
     * bean.
     */
    private List<KangHuGviewBean> kangHuGviewBeen=new ArrayList<>();//伤病康复指导

    private List<KangHuGviewBean> NursTypeList=new ArrayList<>();

    private String IdcFrontPath="";
    private String IdcBackPath="";
    /**
     * Unlike the other lists, ImageList has no initializer and stays null until setImageList runs,
     * so callers must check it before iterating.
     */
    private List<ImageListBeans> ImageList;
    private String TargName;
    private String TargTypeName;
    private String DetAddress;

    public String getTargTypeName() {
        return TargTypeName;
    }

    public void setTargTypeName(String targTypeName) {
        TargTypeName = targTypeName;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getDissDesc() {
        return DissDesc;
    }

    public void setDissDesc(String dissDesc) {
        DissDesc = dissDesc;
    }

    public int getTargTypeId() {
        return TargTypeId;
    }

    public void setTargTypeId(int targTypeId) {
        TargTypeId = targTypeId;
    }

    public String getTargType() {
        return TargType;
    }

    public void setTargType(String targType) {
        TargType = targType;
    }

    public int getProvId() {
        return ProvId;
    }

    public void setProvId(int provId) {
        ProvId = provId;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public int getStreetId() {
        return StreetId;
    }

    public void setStreetId(int streetId) {
        StreetId = streetId;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getApplyReason() {
        return ApplyReason;
    }

    public void setApplyReason(String applyReason) {
        ApplyReason = applyReason;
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
    public List<ImageListBeans> getImageList() {
        return ImageList;
    }

    public void setImageList(List<ImageListBeans> imageList) {
        ImageList = imageList;
    }
    public String getRejReason() {
        return RejReason;
    }

    public void setRejReason(String rejReason) {
        RejReason = rejReason;
    }
    public String getCoorAddress() {
        return CoorAddress;
    }

    public void setCoorAddress(String coorAddress) {
        CoorAddress = coorAddress;
    }
    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }
    public List<ApplyBFHelpPhotoBean> getPhotoBeen() {
        return photoBeen;
    }

    public void setPhotoBeen(List<ApplyBFHelpPhotoBean> photoBeen) {
        this.photoBeen = photoBeen;
    }



    public String getChooseIdcFrontPath() {
        return ChooseIdcFrontPath;
    }

    public void setChooseIdcFrontPath(String chooseIdcFrontPath) {
        ChooseIdcFrontPath = chooseIdcFrontPath;
    }

    public String getChooseIdcBackPath() {
        return ChooseIdcBackPath;
    }

    public void setChooseIdcBackPath(String chooseIdcBackPath) {
        ChooseIdcBackPath = chooseIdcBackPath;
    }
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getIDCaddress() {
        return IDCaddress;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is needed; without it, the
     * assignment would write the parameter to itself.
     */
    public void setIDCaddress(String IDCaddress) {
        this.IDCaddress = IDCaddress;
    }

    public List<KangHuGviewBean> getKangHuGviewBeen() {
        return kangHuGviewBeen;
    }

    public void setKangHuGviewBeen(List<KangHuGviewBean> kangHuGviewBeen) {
        this.kangHuGviewBeen = kangHuGviewBeen;
    }

    public List<KangHuGviewBean> getNursTypeList() {
        return NursTypeList;
    }

    public void setNursTypeList(List<KangHuGviewBean> nursTypeList) {
        NursTypeList = nursTypeList;
    }

    public String getRecuTypeDesc() {
        return RecuTypeDesc;
    }

    public void setRecuTypeDesc(String recuTypeDesc) {
        RecuTypeDesc = recuTypeDesc;
    }

    public String getNursTypeDesc() {
        return NursTypeDesc;
    }

    public void setNursTypeDesc(String nursTypeDesc) {
        NursTypeDesc = nursTypeDesc;
    }

    public String getTargName() {
        return TargName;
    }

    public void setTargName(String targName) {
        TargName = targName;
    }

    public String getIdcFrontPath() {
        return IdcFrontPath;
    }

    public void setIdcFrontPath(String idcFrontPath) {
        IdcFrontPath = idcFrontPath;
    }

    public String getIdcBackPath() {
        return IdcBackPath;
    }

    public void setIdcBackPath(String idcBackPath) {
        IdcBackPath = idcBackPath;
    }

}
