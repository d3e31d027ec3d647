/*
 * Read-only result of creating an order: two ids, the order and income numbers, a message text and
 * a cash price. All are exposed through getters and none has a setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 创建订单返回
 */
public class CreateOrderBean implements Serializable {
    private int Id;
    private String OrderNo;
    private String IncomeNo;
    private int GiveId;
    private String MsgContent;
    /**
     * CashPrice is a double, so it may not hold decimal amounts exactly.
     */
    private double CashPrice;

    public int getId() {
        return Id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getIncomeNo() {
        return IncomeNo;
    }

    public int getGiveId() {
        return GiveId;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public double getCashPrice() {
        return CashPrice;
    }
}
