/*
 * Holds one technician's profile: identity and photo, sex, post and rank text, skill, grade and
 * status codes, order and service counts, distance and coordinates, the store id and name,
 * certificate image paths, a Project list and a list of Evaluate entries. Only IsCollection and
 * mEvaluate have setters, so those two can change after the object is filled while the rest are
 * read-only here.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 技师(医生)
 */
public class Technician implements Serializable {
    private int Id;
    private String FullName;
    private String PhotoPath;
    private int Sex;
    private String Exp;
    private int PostId;
    private String PostName;
    private String Position;
    private String Rank;
    private String Skill;
    private int Grade;
    private int Status;
    /**
     * Status and OnlineStatus are two separate int codes read independently.
     */
    private int OnlineStatus;
    private int IsHelp;
    /**
     * Favourite state is an int flag; setIsCollection updates it in place.
     */
    private int IsCollection;
    private int OrderNum;
    private int ServiceNum;
    /**
     * Distance sits beside Latitude and Longitude; this class does not compute it from them.
     */
    private double Distance;
    private double Latitude;
    private double Longitude;
    private int StoreId;
    private String StoreName;
    private int TSHelpFlag;
    /**
     * Declared as a concrete ArrayList and returned as held, so callers share and can change the
     * same list.
     */
    private ArrayList<String> CerPathList;
    private List<Project> ServiceList;
    /**
     * Named with an m prefix unlike the others, so its accessors are getmEvaluate and
     * setmEvaluate; it is null until set.
     */
    private List<Evaluate> mEvaluate;

    public int getId() {
        return Id;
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

    public String getExp() {
        return Exp;
    }

    public int getPostId() {
        return PostId;
    }

    public String getPostName() {
        return PostName;
    }

    public String getPosition() {
        return Position;
    }

    public String getRank() {
        return Rank;
    }

    public String getSkill() {
        return Skill;
    }

    public int getGrade() {
        return Grade;
    }

    public int getStatus() {
        return Status;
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

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public int getServiceNum() {
        return ServiceNum;
    }

    public double getDistance() {
        return Distance;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public int getStoreId() {
        return StoreId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public int getTSHelpFlag() {
        return TSHelpFlag;
    }

    public ArrayList<String> getCerPathList() {
        return CerPathList;
    }

    public List<Project> getServiceList() {
        return ServiceList;
    }

    public List<Evaluate> getmEvaluate() {
        return mEvaluate;
    }

    public void setmEvaluate(List<Evaluate> mEvaluate) {
        this.mEvaluate = mEvaluate;
    }
}
