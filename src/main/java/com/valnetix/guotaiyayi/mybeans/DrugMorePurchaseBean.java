/*
 * Write-only pair of ints: setters fill Id and Num, but the class has no getters, so the values
 * are read only by direct field access, such as serialization.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 购买药品(编号+数量)
 */
public class DrugMorePurchaseBean implements Serializable {
    private int Id;
    private int Num;

    public void setId(int id) {
        Id = id;
    }

    public void setNum(int num) {
        Num = num;
    }
}
