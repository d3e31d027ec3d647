/*
 * Describes one entry as a VipGrade, a VipFreeCount, a VipFee and a VipRefund. The grade and count
 * are ints and the fee and refund are doubles. Each has a plain getter and setter with no checks,
 * so unset values read 0.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class RechargeVIPListBean implements Serializable {

    private int VipGrade;
    private int VipFreeCount;
    private double VipFee;
    private double VipRefund;

    public int getVipGrade() {
        return VipGrade;
    }

    public void setVipGrade(int vipGrade) {
        VipGrade = vipGrade;
    }

    public int getVipFreeCount() {
        return VipFreeCount;
    }

    public void setVipFreeCount(int vipFreeCount) {
        VipFreeCount = vipFreeCount;
    }

    public double getVipFee() {
        return VipFee;
    }

    public void setVipFee(double vipFee) {
        VipFee = vipFee;
    }

    public double getVipRefund() {
        return VipRefund;
    }

    public void setVipRefund(double vipRefund) {
        VipRefund = vipRefund;
    }
}
