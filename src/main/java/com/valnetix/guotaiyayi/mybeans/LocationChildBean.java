/*
 * Location entry: type, address and city strings, a time_begin of type MyWearableMoreBeanTwo, and
 * a point.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 位置信息
 */
public class LocationChildBean implements Serializable {
    public String type; //位置类型
    public String address; //位置名称
    public String city; //城市
    public MyWearableMoreBeanTwo time_begin; //位置发生时间
    public MapLocationBean point; //位置对象
}
