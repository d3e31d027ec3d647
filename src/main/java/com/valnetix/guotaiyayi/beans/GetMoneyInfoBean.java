/*
 * Serializable withdrawal-page data, each field behind a plain getter and setter: blocking reason,
 * authorization flag, daily count, fee, min and max amounts, ID card images, withdrawable balance
 * and a nested default bank record. No setter validates, so MinAmt above MaxAmt, or a RemainAmt
 * outside that range, is stored as given. Any such check has to happen where these values are
 * used.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 提现模块，个人信息
 */
public class GetMoneyInfoBean implements Serializable {
    /**
     * Normally an empty string; a null value stays distinct from empty, so calling isEmpty() on a
     * null value here would throw.
     */
    private String Reason; //不能提现的原因 / 正常情况下返回空字符串
    /**
     * An int flag rather than a boolean: 0 means unauthorized and 1 authorized, and other values
     * are not rejected.
     */
    private int Authorization;//是否授权 / 0未授权     1已授权
    private int DayNum;//每日可提现次数
    private double CountFee;//提现手续费
    private double MinAmt;//最小提现金额
    private double MaxAmt;//最大提现金额
    private String IncomeDescriptionUrl;
    private String IdCardFront;//身份证正面
    private String IdCardBack;//身份证反面
    private double RemainAmt;//可提现的金额
    /**
     * Holds the passed bank object itself, and getDefaultBankInfo returns null when none was set.
     */
    private GetMoneyBlankInfoBean DefaultBankInfo;// 银行卡信息
    
    public String getReason() {
        return Reason;
    }
    public void setReason(String reason) {
        Reason = reason;
    }
    public int getAuthorization() {
        return Authorization;
    }
    public void setAuthorization(int authorization) {
        Authorization = authorization;
    }
    public int getDayNum() {
        return DayNum;
    }
    public void setDayNum(int dayNum) {
        DayNum = dayNum;
    }

    public double getCountFee() {
        return CountFee;
    }
    public void setCountFee(double countFee) {
        CountFee = countFee;
    }
    public double getMinAmt() {
        return MinAmt;
    }
    public void setMinAmt(double minAmt) {
        MinAmt = minAmt;
    }
    public double getMaxAmt() {
        return MaxAmt;
    }
    public void setMaxAmt(double maxAmt) {
        MaxAmt = maxAmt;
    }
    public String getIncomeDescriptionUrl() {
        return IncomeDescriptionUrl;
    }
    public void setIncomeDescriptionUrl(String incomeDescriptionUrl) {
        IncomeDescriptionUrl = incomeDescriptionUrl;
    }
    
    public String getIdCardFront() {
        return IdCardFront;
    }
    public void setIdCardFront(String idCardFront) {
        IdCardFront = idCardFront;
    }
    public String getIdCardBack() {
        return IdCardBack;
    }
    public void setIdCardBack(String idCardBack) {
        IdCardBack = idCardBack;
    }
    public double getRemainAmt() {
        return RemainAmt;
    }
    public void setRemainAmt(double remainAmt) {
        RemainAmt = remainAmt;
    }
    public GetMoneyBlankInfoBean getDefaultBankInfo() {
        return DefaultBankInfo;
    }
    public void setDefaultBankInfo(GetMoneyBlankInfoBean defaultBankInfo) {
        DefaultBankInfo = defaultBankInfo;
    }
    
    
}
