/*
 * Plain serializable holder for a VIP service record: grade, remaining and free counts, fee,
 * refund, refund time text and an expiry flag. Every field is public and also has a getter and
 * setter, so callers can use either form and both touch the same value.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MecailServiceVipInfoBean implements Serializable{

    /**
     * Java serialization stores fields by name, so renaming any of these fields stops previously
     * serialized instances from restoring that value.
     */
    public int VipGrade;

    public int getVipGrade() {
        return VipGrade;
    }

    public void setVipGrade(int vipGrade) {
        VipGrade = vipGrade;
    }

    public int VipLeftCount;
    public int getVipLeftCount() {
        return VipLeftCount;
    }

    public void setVipLeftCount(int vipLeftCount) {
        VipLeftCount = vipLeftCount;
    }

    /**
     * The bean holds the remaining and free counts separately and never derives one from the
     * other.
     */
    public int VipFreeCount;
    public int getVipFreeCount() {
        return VipFreeCount;
    }

    public void setVipFreeCount(int vipFreeCount) {
        VipFreeCount = vipFreeCount;
    }

    public double VipFee;
    public double getVipFee() {
        return VipFee;
    }

    public void setVipFee(double vipFee) {
        VipFee = vipFee;
    }

    public double VipRefund;
    public double getVipRefund() {
        return VipRefund;
    }

    public void setVipRefund(double vipRefund) {
        VipRefund = vipRefund;
    }

    /**
     * Kept as raw text; nothing here parses or checks it as a time.
     */
    public String CanRefundTime;
    public String getCanRefundTime() {
        return CanRefundTime;
    }

    public void setCanRefundTime(String canRefundTime) {
        CanRefundTime = canRefundTime;
    }

    /**
     * An unset bean holds 0, which matches neither listed state, so readers must treat 0 as
     * unknown rather than as not expired.
     */
    public int IsOverdue;// 1 未到期      2  已到期
    public int getIsOverdue() {
        return IsOverdue;
    }

    public void setIsOverdue(int isOverdue) {
        IsOverdue = isOverdue;
    }
}
