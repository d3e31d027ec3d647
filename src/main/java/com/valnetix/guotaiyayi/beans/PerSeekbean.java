/*
 * Holds one person's record as a flat set of mutable fields, each read and written only through
 * its own getter and setter, with no checks or conversions. Numeric codes and their display names
 * sit side by side, for example IdType with IdTypeName and ProvCd with ProvName, and nothing here
 * keeps the two in step, so callers must set both. The class implements Serializable without a
 * serialVersionUID, so the runtime derives one from the class shape. Adding or removing any field
 * therefore makes copies serialized earlier unreadable.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class PerSeekbean implements Serializable {

    /**
     * Primitive int fields start at 0 when never set, so a 0 read back cannot be told apart from
     * an explicit zero value.
     */
    private int Id;
    private String PattName;
    private String Telephone;
    /**
     * The setter accepts any int; no range check is made here, and the same holds for every int
     * field below.
     */
    private int DefaultFlag;
    private int Sex;
    /**
     * Kept as a raw long; the class does no date conversion, so the unit is whatever the caller
     * stores.
     */
    private long Birthday;
    private String IdcardNo;
    private String MedCardNo;
    private String PhotoPath;
    /**
     * Code counterpart of IdTypeName; changing one through its setter leaves the other untouched.
     */
    private int IdType;
    /**
     * Paired with RelacdName further down; the two are stored independently, so a new code keeps
     * the old name until setRelacdName is also called.
     */
    private int Relacd;
    private int Bloodcd;
    private int Rhbldcd;
    private int Marrycd;
    private int Medcpaycd;
    private int Allgflag;
    /**
     * The run of int flag fields from here through Disaflag carries no validation; each getter
     * returns exactly what its setter last stored.
     */
    private int Surgflag;
    private int Bldflag;
    private int Daddissflag;
    private int Momdissflag;
    private int Bsdissflag;
    private int Chddissflag;
    private int Gentdisshist;
    private int Disaflag;
    /**
     * ChronicDisFlag, ChronicDis and ChronicDisName are three separate fields; setting the flag
     * does not clear or fill either text field.
     */
    private int ChronicDisFlag;
    private String ChronicDis;
    /**
     * The four area codes ProvCd, CityCd, CoutCd and StreetCd have name twins declared below; no
     * method derives a name from its code or a code from its name.
     */
    private int ProvCd;
    private int CityCd;
    private int CoutCd;
    private int StreetCd;
    /**
     * Free-text address stored beside the area codes and not built from them; it is null until
     * set.
     */
    private String Address;

    /**
     * String fields default to null, so getters such as getCoutName return null, not an empty
     * string, when nothing was stored.
     */
    private String CoutName;
    private String ProvName;
    private String CityName;
    private String StreetName;
    private String RelacdName;
    private String ChronicDisName;

    private String IdTypeName;

    public String getRelacdName() {
        return RelacdName;
    }

    public void setRelacdName(String relacdName) {
        RelacdName = relacdName;
    }

    public String getChronicDisName() {
        return ChronicDisName;
    }

    public void setChronicDisName(String chronicDisName) {
        ChronicDisName = chronicDisName;
    }

    public String getIdTypeName() {
        return IdTypeName;
    }

    public void setIdTypeName(String idTypeName) {
        IdTypeName = idTypeName;
    }

    public int getIdType() {
        return IdType;
    }

    public void setIdType(int idType) {
        IdType = idType;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPattName() {
        return PattName;
    }

    public void setPattName(String pattName) {
        PattName = pattName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public int getDefaultFlag() {
        return DefaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        DefaultFlag = defaultFlag;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public long getBirthday() {
        return Birthday;
    }

    public void setBirthday(long birthday) {
        Birthday = birthday;
    }

    public String getIdcardNo() {
        return IdcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        IdcardNo = idcardNo;
    }

    public String getMedCardNo() {
        return MedCardNo;
    }

    public void setMedCardNo(String medCardNo) {
        MedCardNo = medCardNo;
    }

    /**
     * Returns the stored path string as is; no path check happens here.
     */
    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }


    public int getRelacd() {
        return Relacd;
    }

    public void setRelacd(int relacd) {
        Relacd = relacd;
    }

    public int getBloodcd() {
        return Bloodcd;
    }

    public void setBloodcd(int bloodcd) {
        Bloodcd = bloodcd;
    }

    public int getRhbldcd() {
        return Rhbldcd;
    }

    public void setRhbldcd(int rhbldcd) {
        Rhbldcd = rhbldcd;
    }

    public int getMarrycd() {
        return Marrycd;
    }

    public void setMarrycd(int marrycd) {
        Marrycd = marrycd;
    }

    public int getMedcpaycd() {
        return Medcpaycd;
    }

    public void setMedcpaycd(int medcpaycd) {
        Medcpaycd = medcpaycd;
    }

    public int getAllgflag() {
        return Allgflag;
    }

    public void setAllgflag(int allgflag) {
        Allgflag = allgflag;
    }

    public int getSurgflag() {
        return Surgflag;
    }

    public void setSurgflag(int surgflag) {
        Surgflag = surgflag;
    }

    public int getBldflag() {
        return Bldflag;
    }

    public void setBldflag(int bldflag) {
        Bldflag = bldflag;
    }

    public int getDaddissflag() {
        return Daddissflag;
    }

    public void setDaddissflag(int daddissflag) {
        Daddissflag = daddissflag;
    }

    public int getMomdissflag() {
        return Momdissflag;
    }

    public void setMomdissflag(int momdissflag) {
        Momdissflag = momdissflag;
    }

    public int getBsdissflag() {
        return Bsdissflag;
    }

    public void setBsdissflag(int bsdissflag) {
        Bsdissflag = bsdissflag;
    }

    public int getChddissflag() {
        return Chddissflag;
    }

    public void setChddissflag(int chddissflag) {
        Chddissflag = chddissflag;
    }

    public int getGentdisshist() {
        return Gentdisshist;
    }

    public void setGentdisshist(int gentdisshist) {
        Gentdisshist = gentdisshist;
    }

    public int getDisaflag() {
        return Disaflag;
    }

    public void setDisaflag(int disaflag) {
        Disaflag = disaflag;
    }

    public int getChronicDisFlag() {
        return ChronicDisFlag;
    }

    public void setChronicDisFlag(int chronicDisFlag) {
        ChronicDisFlag = chronicDisFlag;
    }

    public String getChronicDis() {
        return ChronicDis;
    }

    public void setChronicDis(String chronicDis) {
        ChronicDis = chronicDis;
    }

    public int getProvCd() {
        return ProvCd;
    }

    public void setProvCd(int provCd) {
        ProvCd = provCd;
    }

    public int getCityCd() {
        return CityCd;
    }

    public void setCityCd(int cityCd) {
        CityCd = cityCd;
    }

    public int getCoutCd() {
        return CoutCd;
    }

    public void setCoutCd(int coutCd) {
        CoutCd = coutCd;
    }

    public int getStreetCd() {
        return StreetCd;
    }

    public void setStreetCd(int streetCd) {
        StreetCd = streetCd;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public String getCoutName() {
        return CoutName;
    }

    public void setCoutName(String coutName) {
        CoutName = coutName;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }
}
