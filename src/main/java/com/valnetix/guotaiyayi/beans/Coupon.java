/*
 * Holds one coupon: id, name, content, an amount, a limit amount, a begin and end time as longs
 * and a status code; only the id can be set through a method.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
    private int Id;
    private String CoupName;
    private String Content;
    /**
     * Amounts are doubles, so sums or comparisons built from them carry floating-point rounding.
     */
    private double Amt;
    private double LimitAmt;
    /**
     * Begin and end are raw long values; their unit and epoch are not fixed in this class.
     */
    private long BeginDate;
    private long EndDate;
    private int Status;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCoupName() {
        return CoupName;
    }

    public String getContent() {
        return Content;
    }

    public double getAmt() {
        return Amt;
    }

    public double getLimitAmt() {
        return LimitAmt;
    }

    public long getBeginDate() {
        return BeginDate;
    }

    public long getEndDate() {
        return EndDate;
    }

    public int getStatus() {
        return Status;
    }
}
