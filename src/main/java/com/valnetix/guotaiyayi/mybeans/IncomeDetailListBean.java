/*
 * Describes one income record: double amounts, a long AddTime, identifiers and int codes for cash
 * status, source and flow. Each field sits behind a getter and setter pair with no checks.
 * MonthAmtTotal is carried on each record, so a list of records repeats the month total on every
 * entry.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 收入明细
 */

public class IncomeDetailListBean implements Serializable {

    /**
     * Amounts are double, so sums built from them can carry binary rounding error. For example,
     * 0.1 plus 0.2 gives 0.30000000000000004. Round before display.
     */
    private double MonthAmtTotal; //当月合计
    private int Id; //提现详情id
    private double Amt; //操作金额
    /**
     * Stored and returned unchanged; this class fixes no time unit.
     */
    private long AddTime; //添加时间
    private String IncomeNo; //流水编号
    private int CashStatus; //提现状态
    private int SourCd;//收入来源
    private String IncomeDesc;//收入标题
    private int SourceId; //对象Id
    /**
     * Any int is accepted; nothing here limits the value to the codes listed.
     */
    private int FlowCd; //1-普通订单 2-预约订单

    public double getMonthAmtTotal() {
        return MonthAmtTotal;
    }

    public void setMonthAmtTotal(double monthAmtTotal) {
        MonthAmtTotal = monthAmtTotal;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getAmt() {
        return Amt;
    }

    public void setAmt(double amt) {
        Amt = amt;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public String getIncomeNo() {
        return IncomeNo;
    }

    public void setIncomeNo(String incomeNo) {
        IncomeNo = incomeNo;
    }

    public int getCashStatus() {
        return CashStatus;
    }

    public void setCashStatus(int cashStatus) {
        CashStatus = cashStatus;
    }

    public int getSourCd() {
        return SourCd;
    }

    public void setSourCd(int sourCd) {
        SourCd = sourCd;
    }

    public String getIncomeDesc() {
        return IncomeDesc;
    }

    public void setIncomeDesc(String incomeDesc) {
        IncomeDesc = incomeDesc;
    }

    public int getSourceId() {
        return SourceId;
    }

    public void setSourceId(int sourceId) {
        SourceId = sourceId;
    }

    public int getFlowCd() {
        return FlowCd;
    }

    public void setFlowCd(int flowCd) {
        FlowCd = flowCd;
    }
}
