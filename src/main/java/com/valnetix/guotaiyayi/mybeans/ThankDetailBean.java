/*
 * Holds only an integer Status, readable through a single getter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 心意详情
 */
public class ThankDetailBean implements Serializable {
    private int Status;

    public int getStatus() {
        return Status;
    }
}
