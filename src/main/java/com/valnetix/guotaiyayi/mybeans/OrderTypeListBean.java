/*
 * Describes one order type tab built in code through the constructor: a position Index, a label
 * and two int values, Iv1 and Iv2. There are no setters, so an instance cannot change after
 * construction.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 订单类型标签
 */
public class OrderTypeListBean implements Serializable {
    private int Index;
    private String OrderType;
    private int Iv1;
    private int Iv2;

    public OrderTypeListBean(int Index, String OrderType, int Iv1, int Iv2) {
        this.Index = Index;
        this.OrderType = OrderType;
        this.Iv1 = Iv1;
        this.Iv2 = Iv2;
    }

    public int getIndex() {
        return Index;
    }

    public String getOrderType() {
        return OrderType;
    }

    public int getIv1() {
        return Iv1;
    }

    public int getIv2() {
        return Iv2;
    }
}
