/*
 * Carries one order record as a mutable bean: an id and order number, status, pay and order codes,
 * hospital and doctor ids with their names, a department name, a photo path, two double-valued
 * time fields and RegAmt. Each accessor pair only reads or overwrites one private field with no
 * validation, so any value the caller supplies, including a null string, is kept as is.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class OrderInfoStethoscope implements Serializable {

    private int Id;
    private String OrderNo;
    private int Status;
    private int HospId;
    private String HospName;
    private int DoctId;
    private String DoctName;
    private String DepName;
    /**
     * PayCd, OrderCd and Status are raw ints. No set of allowed values is enforced, and a code
     * that was never set reads as 0.
     */
    private int PayCd;
    /**
     * AddTime and TreatTime are doubles, so an instance built without their setters reports 0.0
     * for both.
     */
    private double AddTime;
    private double TreatTime;
    private int OrderCd;
    private String PhotoPath;

    /**
     * Declared after the other fields, with its accessors placed first in the class. Java allows
     * this because field order does not affect method bodies.
     */
    private double RegAmt;

    public double getRegAmt() {
        return RegAmt;
    }

    public void setRegAmt(double regAmt) {
        RegAmt = regAmt;
    }

    public int getOrderCd() {
        return OrderCd;
    }

    public void setOrderCd(int orderCd) {
        OrderCd = orderCd;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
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

    public double getAddTime() {
        return AddTime;
    }

    public void setAddTime(double addTime) {
        AddTime = addTime;
    }

    public double getTreatTime() {
        return TreatTime;
    }

    public void setTreatTime(double treatTime) {
        TreatTime = treatTime;
    }
}
