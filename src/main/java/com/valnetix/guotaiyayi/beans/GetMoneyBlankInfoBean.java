/*
 * Holds the bank card used for withdrawal: bank id and names, card number and holder name, plus
 * province, city and area, each as an id and name pair. Every field has only a getter, so no
 * method of this class changes any of them after the object is filled.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 提现银行卡信息
 */
public class GetMoneyBlankInfoBean implements Serializable {
    private int BankId;
    private String BankName;
    private String BankSubName;
    /**
     * The card number is a String, so leading zeros and long digit runs are kept exactly.
     */
    private String BankCardNo;
    private String UserName;
    /**
     * The region is stored as three id-name pairs, one for each level.
     */
    private int ProvId;
    private String ProvName;
    private int CityId;
    private String CityName;
    private int AreaId;
    private String AreaName;

    public int getBankId() {
        return BankId;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankSubName() {
        return BankSubName;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public String getUserName() {
        return UserName;
    }

    public int getProvId() {
        return ProvId;
    }

    public String getProvName() {
        return ProvName;
    }

    public int getCityId() {
        return CityId;
    }

    public String getCityName() {
        return CityName;
    }

    public int getAreaId() {
        return AreaId;
    }

    public String getAreaName() {
        return AreaName;
    }
}
