/*
 * Public-field snapshot of a reading: online state, temperature, remaining power, pm25, weather
 * text and a nested location.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class LocationBean implements Serializable {
    public boolean online;
    public int temperature;
    public int remaining_power;
    public int pm25;
    public String weather;
    public LocationChildBean locationdata;
}
