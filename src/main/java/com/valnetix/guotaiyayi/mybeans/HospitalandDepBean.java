/*
 * Serves as one generic option row for pickers of hospitals, departments, job titles and the
 * province, city, area and street hierarchy, so each use fills only the fields it needs. Id, Name,
 * Flag and Selected are the shared slots, while the hospital, department and title names and the
 * region id and name pairs carry the specific option. Id, Flag, Selected and the hospital and
 * department names have setters so a caller can build or mark an item; the region fields,
 * PostName, Name and Distance are read-only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 医院、科室、职称、省市区街道等选项
 */
public class HospitalandDepBean implements Serializable {
    private int Id;
    private String Name;
    private int Flag;
    /**
     * Integer selection marker; setSelected stores any value without checking it.
     */
    private int Selected;
    private String HospName;
    private String DepName;
    private String PostName;
    private int ProvId;
    private String ProvName;
    private int CityId;
    private String CityName;
    private int AreaId;
    private String AreaName;
    private int StreetId;
    private String StreetName;
    /**
     * Kept as a double; this class fixes no unit for it.
     */
    private double Distance;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public int getSelected() {
        return Selected;
    }

    public void setSelected(int selected) {
        Selected = selected;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getPostName() {
        return PostName;
    }

    public int getProvId() {
        return ProvId;
    }

    public String getProvName() {
        return ProvName;
    }

    public int getCityId() {
        return CityId;
    }

    public String getCityName() {
        return CityName;
    }

    public int getAreaId() {
        return AreaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public int getStreetId() {
        return StreetId;
    }

    public String getStreetName() {
        return StreetName;
    }

    public double getDistance() {
        return Distance;
    }
}
