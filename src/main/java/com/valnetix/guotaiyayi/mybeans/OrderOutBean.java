/*
 * Groups the data of one order response: the order itself, a coupon list, help parameters, a score
 * value, and balance figures with a conversion rate. The Jackson annotation makes deserialization
 * skip JSON properties that have no matching member instead of failing.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOutBean implements Serializable {


    public HelpParamBean getHelpParam() {
        return HelpParam;
    }

    /**
     * Public, with a getter but no setter, so anything filling this object must write the field
     * directly.
     */
    public HelpParamBean HelpParam;

    private int ScoreValue;

    public int getScoreValue() {
        return ScoreValue;
    }

    public void setScoreValue(int scoreValue) {
        ScoreValue = scoreValue;
    }

    private List<CoupListBean> CoupList;

    public List<CoupListBean> getCoupList() {
        return CoupList;
    }

    public void setCoupList(List<CoupListBean> coupList) {
        CoupList = coupList;
    }

    private OrderInfo Order;

    public OrderInfo getOrder() {
        return Order;
    }

    public void setOrder(OrderInfo order) {
        Order = order;
    }

    private double ConvRate;
    private double LeftAmt;
    private int LeftScore;

    public double getConvRate() {
        return ConvRate;
    }

    /**
     * The parameter shadows the field, so the this. qualifier is required; without it the
     * assignment would only rewrite the parameter. The same applies to setLeftAmt and
     * setLeftScore.
     */
    public void setConvRate(double ConvRate) {
        this.ConvRate = ConvRate;
    }

    public double getLeftAmt() {
        return LeftAmt;
    }

    public void setLeftAmt(double LeftAmt) {
        this.LeftAmt = LeftAmt;
    }

    public int getLeftScore() {
        return LeftScore;
    }

    public void setLeftScore(int LeftScore) {
        this.LeftScore = LeftScore;
    }


}
