/*
 * Serializable VIP snapshot for the withdrawal screen: grade code, validity flag, monthly fee,
 * monthly and remaining service counts, refund time and refund total. Each is exposed through a
 * plain getter and setter with no validation.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 提现模块，VIP信息
 */
public class GetMoneyVIPInfoBean implements Serializable{
    private int VipGrade;//会员等级 0：非vip  1：金卡  2：蓝卡  3：黑卡
    /**
     * The sense is inverted: 0 means expired and 1 means still valid, so a default-constructed
     * object reads as expired.
     */
    private int IsOverdue;//是否失效 0：失效  1：未失效
    private double VipFee;//每个月的会员费用
    private int VipFreeCount;//每月可使用的服务次数
    private int VipLeftCount;//可用的服务次数
    /**
     * Stored as a double, unlike the long time values used in several of the other beans.
     */
    private double CanRefundTime;//可提现返回的时间                        
    private double VipRefund;//可提现返回的总金额
    
    public int getVipGrade() {
        return VipGrade;
    }
    public void setVipGrade(int vipGrade) {
        VipGrade = vipGrade;
    }
    public int getIsOverdue() {
        return IsOverdue;
    }
    public void setIsOverdue(int isOverdue) {
        IsOverdue = isOverdue;
    }
    public double getCanRefundTime() {
        return CanRefundTime;
    }
    public void setCanRefundTime(double canRefundTime) {
        CanRefundTime = canRefundTime;
    }
    public double getVipRefund() {
        return VipRefund;
    }
    public void setVipRefund(double vipRefund) {
        VipRefund = vipRefund;
    }
    public double getVipFee() {
        return VipFee;
    }
    public void setVipFee(double vipFee) {
        VipFee = vipFee;
    }
    public int getVipLeftCount() {
        return VipLeftCount;
    }
    public void setVipLeftCount(int vipLeftCount) {
        VipLeftCount = vipLeftCount;
    }
    public int getVipFreeCount() {
        return VipFreeCount;
    }
    public void setVipFreeCount(int vipFreeCount) {
        VipFreeCount = vipFreeCount;
    }
    
    
}
