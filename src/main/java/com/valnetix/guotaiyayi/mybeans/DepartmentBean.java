/*
 * Department entry whose id and name are fixed once built. The one int Offintboo can be changed by
 * callers through its setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 医院科室
 */
public class DepartmentBean implements Serializable {
    private int Id;
    private String DepName;
    private int Offintboo;

    public int getId() {
        return Id;
    }

    public String getDepName() {
        return DepName;
    }

    public int getOffintboo() {
        return Offintboo;
    }

    public void setOffintboo(int offintboo) {
        Offintboo = offintboo;
    }
}
