/*
 * Pairs an int Type with a Name string; it has no logic.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 首页主体数据
 */
public class HomePageConfigTypeBean implements Serializable {
    public int Type;
    public String Name;
}
