/*
 * Holds one list entry: identity numbers, photo path, titles, department, free-text fields,
 * several int counters and flags, and a double Distance. Only Id has a setter; all other fields
 * can only be read through the class's methods.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 医生/护士列表
 */
public class DoctorGoListBen implements Serializable {
    /**
     * Id and ObjId are separate values, and only Id can be replaced, via setId.
     */
    private int Id;
    private int ObjId;
    private String FullName;
    private String PhotoPath;
    /**
     * Sex is a plain int, and the class defines no constants for its allowed values.
     */
    private int Sex;
    private String PostName;
    private String Position;
    private String DepName;
    private String Exp;
    private String Skill;
    /**
     * Grade, OnlineStatus, IsHelp, IsCollection, AskNum, OrderNum and ValidFlag are all plain
     * ints, with no range checks in this class.
     */
    private int Grade;
    private int OnlineStatus;
    private int IsHelp;
    private int IsCollection;
    private int AskNum;
    private int OrderNum;
    private int ValidFlag;
    /**
     * Distance is a double, and this class gives no unit for it.
     */
    private double Distance;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getObjId() {
        return ObjId;
    }

    public String getFullName() {
        return FullName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public int getSex() {
        return Sex;
    }

    public String getPostName() {
        return PostName;
    }

    public String getPosition() {
        return Position;
    }

    public String getDepName() {
        return DepName;
    }

    public String getExp() {
        return Exp;
    }

    public String getSkill() {
        return Skill;
    }

    public int getGrade() {
        return Grade;
    }

    public int getOnlineStatus() {
        return OnlineStatus;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public int getAskNum() {
        return AskNum;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public int getValidFlag() {
        return ValidFlag;
    }

    public double getDistance() {
        return Distance;
    }
}
