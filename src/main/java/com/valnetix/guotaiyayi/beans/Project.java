/*
 * Holds one service project: id, name, image, target and method text, a service time, a price,
 * LeastNum, ActCd and TSHelpFlag, all read-only through getters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 服务项目
 */
public class Project implements Serializable {
    private int Id;
    private String Name;
    private String PhotoPath;
    private String Target;
    private String Method;
    /**
     * Service time is an int whose unit is not fixed here.
     */
    private int ServiceTime;
    /**
     * Price is a double, so totals built from it carry floating-point rounding.
     */
    private double Price;
    private int LeastNum;
    private int ActCd;
    /**
     * Flag kept as an int; Technician carries a field of the same name.
     */
    private int TSHelpFlag;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getTarget() {
        return Target;
    }

    public String getMethod() {
        return Method;
    }

    public int getServiceTime() {
        return ServiceTime;
    }

    public double getPrice() {
        return Price;
    }

    public int getLeastNum() {
        return LeastNum;
    }

    public int getActCd() {
        return ActCd;
    }

    public int getTSHelpFlag() {
        return TSHelpFlag;
    }
}
