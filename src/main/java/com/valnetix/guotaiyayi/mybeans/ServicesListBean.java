/*
 * Holds one service inside a package: id, item id, item code, a Tpye field, an order flag and
 * order id, and ordered, total and used counts. Every field is read-only, and the class derives
 * nothing from the counts.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 套餐服务项目
 */
public class ServicesListBean implements Serializable {
    private int Id;
    private int ItemId;
    private int ItemCd;
    private int Tpye;
    private int IsOrders;
    private int OrderId;
    private int OrderNum;
    private int TotalNum;
    private int UsedNum;

    public int getId() {
        return Id;
    }

    public int getItemId() {
        return ItemId;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public int getTpye() {
        return Tpye;
    }

    public int getIsOrders() {
        return IsOrders;
    }

    public int getOrderId() {
        return OrderId;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public int getUsedNum() {
        return UsedNum;
    }
}
