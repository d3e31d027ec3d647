/*
 * Holds one package entry as an id, a PackName and a LeftNum count, each behind a plain getter and
 * setter with no checks. LeftNum reads 0 until it is set.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class PackageOrderBean implements Serializable {

    private int Id;
    private String PackName;
    private int LeftNum;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPackName() {
        return PackName;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    public int getLeftNum() {
        return LeftNum;
    }

    public void setLeftNum(int leftNum) {
        LeftNum = leftNum;
    }
}
