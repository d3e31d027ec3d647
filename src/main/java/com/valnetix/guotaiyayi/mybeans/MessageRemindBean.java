/*
 * Serializable reminder record: id, title, remark, visit and add times as longs, hospital, doctor,
 * post, department, address, a fee, a message text and a display flag. Each field is private, with
 * a plain getter and setter and no checks.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MessageRemindBean implements Serializable {

    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * VisitTime and AddTime are primitive longs, so a missing time arrives as 0, not null. Check
     * for 0 before formatting.
     */
    private long VisitTime;

    public long getVisitTime() {
        return VisitTime;
    }

    public void setVisitTime(long visitTime) {
        VisitTime = visitTime;
    }

    private String HospName;

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    private String DoctName;

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
    }

    private String PostName;

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    private String DepartName;

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        DepartName = departName;
    }

    private String Address;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    private long AddTime;

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    /**
     * 服务费用
     */
    private double Money;

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    /**
     * 内容
     */
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * Starts false for each new object. The getter shares the field's name, which Java allows.
     */
    private boolean isshowDe = false;
    public boolean isshowDe() {
        return isshowDe;
    }
    public void setIsshowDe(boolean isshowDe) {
        this.isshowDe = isshowDe;
    }
}
