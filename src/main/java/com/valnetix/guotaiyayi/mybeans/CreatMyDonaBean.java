/*
 * Read-only holder for a donation order's id, order number, activity name, activity image path and
 * amount, exposed only through getters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 捐款订单
 */
public class CreatMyDonaBean implements Serializable {
    private int Id;
    private String OrderNo;
    private String ActvName;
    private String ActvPhotoPath;
    /**
     * DonaAmt is a double, so the amount is stored in binary floating point.
     */
    private double DonaAmt;

    public int getId() {
        return Id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getActvName() {
        return ActvName;
    }

    public String getActvPhotoPath() {
        return ActvPhotoPath;
    }

    public double getDonaAmt() {
        return DonaAmt;
    }
}
