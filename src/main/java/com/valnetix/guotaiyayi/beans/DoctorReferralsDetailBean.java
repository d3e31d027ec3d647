/*
 * Serializable referral record with private fields and plain getter/setter pairs covering fee,
 * status, hospital, department, doctor, payment type, times, insurance card and patient contact
 * data. Each setter only assigns its field and each getter only returns it, with no checks, so any
 * value passes through unchanged, including null strings and out-of-range status codes. TreatTime
 * is the only field with an explicit default (0), and the only one whose getter boxes its value
 * into a Long.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 医检通 <br/>
 * 
 * 转诊列表，实体类
 * 
 */
public class DoctorReferralsDetailBean implements Serializable {

    /** 转诊费 */
    private double RegAmt;
    /** 转诊ID */
    private int Id;
    /** 状态：0:待预约，1:待支付，2:待就诊，3:已就诊 */
    private int Status;
    /** 医院ID */
    private int HospId;
    /** 医院名称 */
    private String HospName;
    /** 医技ID */
    private int DoctId;
    /** 医技名称 */
    private String DoctName;
    /** 科室名称 */
    private String DepName;
    /**
     * 科室ID
     */
    private int DepId;
    /** 支付类型：1: 支付宝，2:银行卡,3:微信 */
    private int PayCd;
    /** 添加时间 */
    private double AddTime;
    /** 诊疗时间 */
    private long TreatTime = 0;
    /** 医院地址 */
    private String HospAddress;
    /** 医保卡名称 */
    private String MedCardName;
    /** 医保卡号 */
    private String MedCardNo;
    /** 用户名 */
    private String UserName;
    /** 电话 */
    private String TelePhone;
    /**
     * RefDoctId and RefDoctName form a second doctor id/name pair beside DoctId and DoctName;
     * nothing in this class links the two pairs.
     */
    private int RefDoctId;
    private String RefDoctName;

    /**
     * Treatment id, held apart from the referral Id; no check ties the two together.
     */
    private int TreatId;//诊疗ID
    private String IdcardNo;//身份证号码

    /**
     * The fee is kept as a double, so sums of amounts can carry binary rounding: for example, 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    public double getRegAmt() {
        return RegAmt;
    }

    public void setRegAmt(double regAmt) {
        RegAmt = regAmt;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getHospId() {
        return HospId;
    }

    public void setHospId(int hospId) {
        HospId = hospId;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public int getDoctId() {
        return DoctId;
    }

    public void setDoctId(int doctId) {
        DoctId = doctId;
    }

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public int getPayCd() {
        return PayCd;
    }

    public void setPayCd(int payCd) {
        PayCd = payCd;
    }

    /**
     * AddTime is a double while TreatTime is a long, so callers reading both times must convert
     * one of them before comparing.
     */
    public double getAddTime() {
        return AddTime;
    }

    public void setAddTime(double addTime) {
        AddTime = addTime;
    }

    public String getHospAddress() {
        return HospAddress;
    }

    public void setHospAddress(String hospAddress) {
        HospAddress = hospAddress;
    }

    /**
     * Takes a primitive long, so passing a null Long here throws a NullPointerException on
     * unboxing.
     */
    public void setTreatTime(long treatTime) {
        TreatTime = treatTime;
    }

    /**
     * Returns a boxed Long built from the primitive field, so it is never null, and an unset
     * treatment time reads as 0.
     */
    public Long getTreatTime() {
        return TreatTime;
    }

    public String getMedCardName() {
        return MedCardName;
    }

    public void setMedCardName(String medCardName) {
        MedCardName = medCardName;
    }

    public String getMedCardNo() {
        return MedCardNo;
    }

    public void setMedCardNo(String medCardNo) {
        MedCardNo = medCardNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }

    public int getRefDoctId() {
        return RefDoctId;
    }

    public void setRefDoctId(int refDoctId) {
        RefDoctId = refDoctId;
    }

    public String getRefDoctName() {
        return RefDoctName;
    }

    public void setRefDoctName(String refDoctName) {
        RefDoctName = refDoctName;
    }

    public int getTreatId() {
        return TreatId;
    }

    public void setTreatId(int treatId) {
        TreatId = treatId;
    }

    public String getIdcardNo() {
        return IdcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        IdcardNo = idcardNo;
    }

    public int getDepId() {
        return DepId;
    }

    public void setDepId(int depId) {
        DepId = depId;
    }
}
