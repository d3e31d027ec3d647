/*
 * Holds one store: id, name, address, phone, image, detail text, a distance and a list of Project
 * entries, all read through getters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 门店
 */
public class Store implements Serializable {
    private int Id;
    private String Name;
    private String Address;
    private String Teltephone;
    private String PhotoPath;
    private String Detail;
    /**
     * Distance is a double whose unit is not fixed here.
     */
    private double Distance;
    /**
     * The list is returned as held, not copied, so changes made through getServiceList alter this
     * object; it is null if never filled.
     */
    private List<Project> ServiceList;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getAddress() {
        return Address;
    }

    public String getTeltephone() {
        return Teltephone;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getDetail() {
        return Detail;
    }

    public double getDistance() {
        return Distance;
    }

    public List<Project> getServiceList() {
        return ServiceList;
    }
}
