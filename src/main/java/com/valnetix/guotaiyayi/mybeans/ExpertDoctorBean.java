/*
 * Holds one expert's profile and service state: identity and text fields, online and collection
 * flags, price, service length and times, an order reference, a count limit and clause text. Most
 * fields are private with getters, and only IsCollection has a setter. Three fields are public:
 * ServLength, which also has a getter, and ServEndTime and VoipAccount, which have none and are
 * read directly.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 专家医生
 */
public class ExpertDoctorBean implements Serializable {
    private int Id;
    private String DoctName;
    private String PhotoPath;
    private String HospName;
    private String TwoDepName;
    private String PostName;
    private String Exp;
    private String Skill;
    private int OnlineStatus;
    private int IsCollection;
    private double ServPrice;
    /**
     * Being public, ServLength can be written directly even though it has no setter.
     */
    public int ServLength;
    private int LeftSevTime;
    private int ServStatus;
    /**
     * ServBeginTime and ServEndTime are both longs, but only the begin time has a getter.
     */
    private long ServBeginTime;
    public long ServEndTime;
    private int RefOrderId;
    private int CntLimit;
    public String VoipAccount;
    private String Clause;

    public int getId() {
        return Id;
    }

    public String getDoctName() {
        return DoctName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getHospName() {
        return HospName;
    }

    public String getTwoDepName() {
        return TwoDepName;
    }

    public String getPostName() {
        return PostName;
    }

    public String getExp() {
        return Exp;
    }

    public String getSkill() {
        return Skill;
    }

    public int getOnlineStatus() {
        return OnlineStatus;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    /**
     * No check is made, so any int is stored as given.
     */
    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public double getServPrice() {
        return ServPrice;
    }

    public int getServLength() {
        return ServLength;
    }

    public int getLeftSevTime() {
        return LeftSevTime;
    }

    public int getServStatus() {
        return ServStatus;
    }

    public long getServBeginTime() {
        return ServBeginTime;
    }

    public int getRefOrderId() {
        return RefOrderId;
    }

    public int getCntLimit() {
        return CntLimit;
    }

    public String getClause() {
        return Clause;
    }
}
