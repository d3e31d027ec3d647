/*
 * Holds one map place: a name, an address, and latitude and longitude as doubles. Every field has
 * a getter and a setter, so a caller can build an instance field by field from a location search
 * result.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 百度地点
 */
public class baiduBean implements Serializable {
    private String name;
    private String address;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
