/*
 * Holds one package service time entry: an item name and a ServiceTime held as a long, both
 * read-only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 套餐服务时间
 */
public class UserPackTimeListBean implements Serializable {
    private String ItemName;
    private long ServiceTime;

    public String getItemName() {
        return ItemName;
    }

    public long getServiceTime() {
        return ServiceTime;
    }
}
