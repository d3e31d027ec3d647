/*
 * Carries only an order id, read through getOrderId; no method sets it.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderInfo implements Serializable {
    private int OrderId;

    public int getOrderId() {
        return OrderId;
    }
}
