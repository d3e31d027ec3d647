/*
 * Help order row: identifiers, order number, service name, photo, count, time, money, status and
 * order code, plus item, hospital, technician and service ids and a hospital name. The only
 * constructor takes eight values. Java then adds no no-argument constructor, so every creation
 * must supply them.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class MyHelpListBean extends BaseBean implements Serializable{

    private int Id;
    private String OrderNo;
    private String ServiceName;
    private String PhotoPath;
    private int Num;
    /**
     * HelpTime is a double, so fractional durations are kept.
     */
    private double HelpTime;
    private double HelpMoney;
    private int Status;
    private int OrderCd;


    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOrderNo() { return OrderNo; }

    public void setOrderNo(String orderNo) { OrderNo = orderNo; }

    public String getPhotoPath() { return PhotoPath; }

    public void setPhotoPath(String photoPath) { PhotoPath = photoPath; }

    public String getServiceName() { return ServiceName; }

    public void setServiceName(String serviceName) { ServiceName = serviceName; }

    public int getNum() { return Num; }

    public void setNum(int num) { Num = num; }

    public double getHelpTime() { return HelpTime; }

    public void setHelpTime(double helpTime) { HelpTime = helpTime; }

    public double getHelpMoney() { return HelpMoney; }

    public void setHelpMoney(double helpMoney) { HelpMoney = helpMoney; }

    /**
     * The argument order differs from the field order: status comes before helpMoney. Swapping
     * them still compiles only for arguments whose types fit. OrderCd, ItemCd, HospId, TechId,
     * ServiceId and HospName are not set here and stay 0 or null until their setters run.
     */
    public MyHelpListBean(int id, String orderNo, String serviceName, String photoPath, int num, double helpTime, int status, double helpMoney) {
        Id = id;
        OrderNo = orderNo;
        ServiceName = serviceName;
        PhotoPath = photoPath;
        Num = num;
        HelpTime = helpTime;
        Status = status;
        HelpMoney = helpMoney;
    }

    private int ItemCd;

    public int getItemCd() {
        return ItemCd;
    }

    public void setItemCd(int itemCd) {
        ItemCd = itemCd;
    }

    private int HospId;

    public int getHospId() {
        return HospId;
    }

    public void setHospId(int hospId) {
        HospId = hospId;
    }

    private int TechId;

    public int getTechId() {
        return TechId;
    }

    public void setTechId(int techId) {
        TechId = techId;
    }

    private int ServiceId;

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    /**
     * OrderCd is declared with the constructor's fields, but the constructor never sets it.
     */
    public int getOrderCd() {
        return OrderCd;
    }

    public void setOrderCd(int orderCd) {
        OrderCd = orderCd;
    }

    private String HospName;

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }
}
