/*
 * Holds one reward entry as a user name, photo path, message and a double amount, all read-only
 * through getters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 心意打赏
 */
public class MindRewardBean implements Serializable {
    private String UserName;
    private String PhotoPath;
    private String Message;
    private double TrueAmt;

    public String getUserName() {
        return UserName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getMessage() {
        return Message;
    }

    public double getTrueAmt() {
        return TrueAmt;
    }
}
