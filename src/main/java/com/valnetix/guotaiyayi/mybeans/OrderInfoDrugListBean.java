/*
 * Holds one drug line of an order: drug id, name, photo path, specification text, unit price as a
 * double and quantity as an int. Price and Num are stored separately and the class computes no
 * total.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 药品订单明细
 */
public class OrderInfoDrugListBean implements Serializable {
    private int DrugId;
    private String DrugName;
    private String PhotoPath;
    private String Standard;
    private double Price;
    private int Num;

    public int getDrugId() {
        return DrugId;
    }

    public String getDrugName() {
        return DrugName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getStandard() {
        return Standard;
    }

    public double getPrice() {
        return Price;
    }

    public int getNum() {
        return Num;
    }
}
