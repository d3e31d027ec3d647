package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * Serializable pair of an int image id and a bank name.
 */
public class BankNameListBean implements Serializable {
    private int ImageId;
    private String BankName;

    /**
     * This is the only constructor, so there is no no-argument constructor and every instance
     * starts with both values; the setters can still change them later.
     */
    public  BankNameListBean(int ImageId,String BankName) {
        this.ImageId=ImageId;
        this.BankName=BankName;

    }
    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }
}
