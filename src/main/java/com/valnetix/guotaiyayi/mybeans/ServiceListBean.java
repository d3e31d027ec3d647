/*
 * Describes one service item with its pricing and payment options: name, photo, target, service
 * time, a single price, a min and max price range, order count, validity, item code and several
 * help flags. It also carries deduction and conversion rates, a maximum deduction amount, a
 * remaining score and two nested objects, HelpParam and DefaultPattInfo. Only Id, Name and
 * IsSelect have setters, and IsSelect lets a list mark the chosen item on the object it holds.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.PerSeekbean;

import java.io.Serializable;

/**
 * 服务项目
 */
public class ServiceListBean implements Serializable {
    private int Id;
    private String Name;
    private String PhotoPath;
    private String Target;
    private int ServiceTime;
    /**
     * Price and the MinPrice/MaxPrice range are independent doubles; nothing here checks that
     * Price lies inside the range or that MinPrice is at most MaxPrice.
     */
    private double Price;
    private double MinPrice;
    private double MaxPrice;
    private int OrderNum;
    private int ValidFlag;
    private int ItemCd;
    private int IsSelect;
    private String HospName;
    private int HelpFlag;
    private int HopsHelpFlag;
    private int HospServHelpFlag;
    private int HasTools;
    private String CardAdv;
    /**
     * DeduRate, MaxDeduAmt, ConvRate and LeftScore are stored as received; this class computes no
     * deduction or conversion from them.
     */
    private double DeduRate;
    private double MaxDeduAmt;
    private double ConvRate;
    private int LeftScore;
    /**
     * Both nested objects stay null unless assigned, and their getters return the stored
     * references rather than copies, so changes made through them alter this item.
     */
    private HelpParamBean HelpParam;
    private PerSeekbean DefaultPattInfo;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getTarget() {
        return Target;
    }

    public int getServiceTime() {
        return ServiceTime;
    }

    public double getPrice() {
        return Price;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public double getMaxPrice() {
        return MaxPrice;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public int getValidFlag() {
        return ValidFlag;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public int getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(int isSelect) {
        IsSelect = isSelect;
    }

    public String getHospName() {
        return HospName;
    }

    public int getHelpFlag() {
        return HelpFlag;
    }

    public int getHopsHelpFlag() {
        return HopsHelpFlag;
    }

    public int getHospServHelpFlag() {
        return HospServHelpFlag;
    }

    public int getHasTools() {
        return HasTools;
    }

    public String getCardAdv() {
        return CardAdv;
    }

    public double getDeduRate() {
        return DeduRate;
    }

    public double getMaxDeduAmt() {
        return MaxDeduAmt;
    }

    public double getConvRate() {
        return ConvRate;
    }

    public int getLeftScore() {
        return LeftScore;
    }

    public HelpParamBean getHelpParam() {
        return HelpParam;
    }

    public PerSeekbean getDefaultPattInfo() {
        return DefaultPattInfo;
    }
}
