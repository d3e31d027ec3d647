/*
 * Holds a time value as a long in the field $date, plus a WiFi SSID and an address string, each
 * readable through a getter only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 手表接口的时间对象({"$date": 毫秒})及WiFi热点
 */
public class MyWearableMoreBeanTwo implements Serializable {
    private long $date;
    private String ssid;
    private String addr;

    public long get$date() {
        return $date;
    }

    public String getSsid() {
        return ssid;
    }

    public String getAddr() {
        return addr;
    }
}
