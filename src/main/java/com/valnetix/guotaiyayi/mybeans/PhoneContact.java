/*
 * Holds one phone contact: public name, number and avatar Bitmap fields, and a private sort letter
 * string that only setSortLetters assigns. Unlike the other beans, it does not implement
 * Serializable.
 */
package com.valnetix.guotaiyayi.mybeans;

import android.graphics.Bitmap;

/**
 * 手机联系人
 */
public class PhoneContact {
    public String name;
    public String phoneNum;
    public Bitmap head;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public Bitmap getHead() {
        return head;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
