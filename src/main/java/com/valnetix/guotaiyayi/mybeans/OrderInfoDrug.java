/*
 * Holds one drug order as a plain mutable value object: a pharmacy id, an order id and number,
 * status and pay codes, several amounts, a GiveCd code and a list of detail lines. There is no
 * logic here: each getter returns its field as stored, and each setter overwrites it without
 * checks. Because the class implements Serializable, Java serialization also writes the detail
 * list and its elements, so those element objects must be serializable too.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class OrderInfoDrug implements Serializable {

    private int PharId;
    private int PayCd;
    private int OrderId;
    private String OrderNo;
    private int Status;
    private double TrueAmt;
    /**
     * Stored as a double, like the amount fields, not as a date type; no conversion happens in
     * this class.
     */
    private double OrderDateTime;
    private double MileCost;
    private double TotalAmt;
    private int GiveCd;


    /**
     * Null until setOrderDetail is called. The setter keeps the caller's list reference rather
     * than a copy, so later changes to that list show through getOrderDetail.
     */
    private List<OrderInfoDrugListBean> OrderDetail;


    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
    }

    public int getPayCd() {
        return PayCd;
    }

    public void setPayCd(int payCd) {
        PayCd = payCd;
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

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public double getTrueAmt() {
        return TrueAmt;
    }

    public void setTrueAmt(double trueAmt) {
        TrueAmt = trueAmt;
    }

    public double getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(double orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public double getMileCost() {
        return MileCost;
    }

    public void setMileCost(double mileCost) {
        MileCost = mileCost;
    }

    public double getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        TotalAmt = totalAmt;
    }

    public int getGiveCd() {
        return GiveCd;
    }

    public void setGiveCd(int giveCd) {
        GiveCd = giveCd;
    }

    public List<OrderInfoDrugListBean> getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(List<OrderInfoDrugListBean> orderDetail) {
        OrderDetail = orderDetail;
    }
}
