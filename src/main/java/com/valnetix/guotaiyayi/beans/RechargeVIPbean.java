/*
 * Holds a fee, a refund, a free-use count and a flag, all set together through the only
 * constructor and changeable afterwards through setters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class RechargeVIPbean implements Serializable {

    /**
     * 充值会员时的bean
     *
     * @param VipFee      缴费
     * @param VipRefund   退款
     * @param VipFreeCount 免费次数
     */


    public RechargeVIPbean(double VipFee, double VipRefund, int VipFreeCount, int flag) {
        // The assignments need this. because the constructor parameters shadow the fields of the
        // same names.
        this.VipFee = VipFee;
        this.VipRefund = VipRefund;
        this.VipFreeCount = VipFreeCount;
        this.flag = flag;
    }

    private int flag;


    /**
     * VipGrade is not a constructor argument, so it stays 0 until setVipGrade is called. With no
     * no-argument constructor, instances can only be made by passing all four values.
     */
    private int VipGrade;
    private double VipFee;
    private double VipRefund;
    private int VipFreeCount;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getVipGrade() {
        return VipGrade;
    }

    public void setVipGrade(int vipGrade) {
        VipGrade = vipGrade;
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

    public int getVipFreeCount() {
        return VipFreeCount;
    }

    public void setVipFreeCount(int vipFreeCount) {
        VipFreeCount = vipFreeCount;
    }
}
