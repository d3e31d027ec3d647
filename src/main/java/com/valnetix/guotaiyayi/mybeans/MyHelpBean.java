/*
 * Summary holder for a help fund: total and used amounts, a help count, a fund ratio and an end
 * time. The end time is stored as a long but read back as formatted text. Because getter and
 * setter types differ, getEndTime's result cannot be passed back to setEndTime.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.io.Serializable;

public class MyHelpBean extends BaseBean implements Serializable{

    private double TotalAmt;
    private double UsedAmt;
    private int HelpNum;
    /**
     * Stored as given; nothing here computes it from TotalAmt and UsedAmt.
     */
    private double FundRatio;
    private long EndTime;


    public double getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        TotalAmt = totalAmt;
    }

    public double getUsedAmt() { return UsedAmt; }

    public void setUsedAmt(double usedAmt) { UsedAmt = usedAmt; }

    public int getHelpNum() { return HelpNum; }

    public void setHelpNum(int helpNum) { HelpNum = helpNum; }


    public double getFundRatio() { return FundRatio; }

    public void setFundRatio(double fundRatio) { FundRatio = fundRatio; }

    /**
     * Treats 0 as "no end time" and returns an empty string. Any other value goes to
     * DateTimeUtil.format2String2 with the pattern "yyyy-MM-dd".
     */
    public String getEndTime() {
        return EndTime == 0?"":DateTimeUtil.format2String2(EndTime, "yyyy-MM-dd");
    }

    public void setEndTime(long endTime) { EndTime = endTime; }

}
