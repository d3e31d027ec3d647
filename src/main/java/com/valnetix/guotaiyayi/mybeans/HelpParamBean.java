/*
 * Holds four values that are read back together: the int IsHelp, the doubles FundRatio and
 * RemainAmt, and the string TargName. Each sits behind a plain get/set pair with no checks, so any
 * value, including a negative number or null, is stored as given.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HelpParamBean implements Serializable{

    private int IsHelp;
    private double FundRatio;
    private double RemainAmt;
    private String TargName;

    public double getFundRatio() {
        return FundRatio;
    }

    public void setFundRatio(double fundRatio) {
        FundRatio = fundRatio;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public String getTargName() {
        return TargName;
    }

    public void setTargName(String targName) {
        TargName = targName;
    }

    public double getRemainAmt() {
        return RemainAmt;
    }

    public void setRemainAmt(double remainAmt) {
        RemainAmt = remainAmt;
    }
}
