/*
 * Holds a type string and a double array of coordinates. The array's length is not checked.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 对象2维信息
 */
public class MapLocationBean implements Serializable {
    public String type; //类型
    public double[] coordinates;//位置
}
