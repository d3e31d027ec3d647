/*
 * Serializable holder that combines an order, a service, a conversion rate, a remaining amount and
 * a remaining score, each with a plain getter and setter. The field names keep their capitalized
 * form, so with Gson's default naming a JSON key has to match them exactly, case included.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class VipConsultDataBean  extends BaseBean implements Serializable {

    private VipServiceOrderBean  Order;
    public VipServiceOrderBean getOrder() {
        return Order;
    }

    public void setOrder(VipServiceOrderBean  order) {
        Order = order;
    }


    private double ConvRate;

    public double getConvRate() {
        return ConvRate;
    }

    public void setConvRate(double convRate) {
        ConvRate = convRate;
    }

    public double getLeftAmt() {
        return LeftAmt;
    }

    public void setLeftAmt(double leftAmt) {
        LeftAmt = leftAmt;
    }

    public int getLeftScore() {
        return LeftScore;
    }

    public void setLeftScore(int leftScore) {
        LeftScore = leftScore;
    }

    private double LeftAmt;
    private int LeftScore;

    private VipServiceDataBean  Service;
    public VipServiceDataBean getService() {
        return Service;
    }
    public void setService(VipServiceDataBean  service) {
        Service = service;
    }

}
