/*
 * Image entry: Photopath has a getter, while Sort has none and is reachable only inside the class.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 用药记录图片
 */
public class DrugRecPhList implements Serializable {
    private String Photopath;
    private int Sort;

    public String getPhotopath() {
        return Photopath;
    }
}
