/*
 * Holds a latitude and longitude pair as doubles with plain getters and setters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 经纬度
 */
public class Location implements Serializable {
    private double Latitude;
    /**
     * The accessors repeat this field's spelling, so callers must use getLontitude and
     * setLontitude.
     */
    private double Lontitude;

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLontitude() {
        return Lontitude;
    }

    public void setLontitude(double lontitude) {
        Lontitude = lontitude;
    }
}
