/*
 * Holds one city as an id, a display name and a sort-letters string, each with a getter and setter
 * and no further logic.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    private int CityId;
    private String CityName;
    /**
     * Kept as a String, so any grouping or sorting by it compares text.
     */
    private String SortLetters;

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public void setSortLetters(String sortLetters) {
        SortLetters = sortLetters;
    }
}
