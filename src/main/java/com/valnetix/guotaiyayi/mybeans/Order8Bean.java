/*
 * Carries the amounts and identifiers for one order: leftover and payable amounts, balance, how
 * much balance and cash are used, the order id and number, and a cash-remain string. Each method
 * only reads or writes one field.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown makes Jackson skip any JSON property this class has no field or setter for,
 * instead of throwing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order8Bean implements Serializable {
    private double LeftAmt;
    private double TrueAmt;
    public double BalAmt;
    private int OrderId;
    private String OrderNo;
    /**
     * UseBalAmt and UseCashAmt are stored independently, and nothing here checks that they add up
     * to TrueAmt or stay within BalAmt.
     */
    public double UseBalAmt ;
    public double UseCashAmt;
    /**
     * CashRemain is a String, unlike the double amounts, so it cannot be used in arithmetic until
     * the caller parses it.
     */
    public String CashRemain;

    public double getUseBalAmt() {
        return UseBalAmt;
    }

    public void setUseBalAmt(double useBalAmt) {
        UseBalAmt = useBalAmt;
    }

    public double getUseCashAmt() {
        return UseCashAmt;
    }

    public void setUseCashAmt(double useCashAmt) {
        UseCashAmt = useCashAmt;
    }

    public double getBalAmt() {
        return BalAmt;
    }

    public void setBalAmt(double balAmt) {
        BalAmt = balAmt;
    }

    public double getTrueAmt() {
        return TrueAmt;
    }

    public void setTrueAmt(double trueAmt) {
        TrueAmt = trueAmt;
    }

    public double getLeftAmt() {
        return LeftAmt;
    }

    public void setLeftAmt(double leftAmt) {
        LeftAmt = leftAmt;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getCashRemain() {
        return CashRemain;
    }

    public void setCashRemain(String cashRemain) {
        CashRemain = cashRemain;
    }
}
