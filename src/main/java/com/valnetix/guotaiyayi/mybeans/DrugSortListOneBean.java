/*
 * Category entry whose Id and Name are fixed once built. Its int Istrue can be reset through
 * setIstrue.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 药品一级分类
 */
public class DrugSortListOneBean implements Serializable {
    private int Id;
    private String Name;
    private int Istrue;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getIstrue() {
        return Istrue;
    }

    public void setIstrue(int istrue) {
        Istrue = istrue;
    }
}
