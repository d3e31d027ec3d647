/*
 * Carries one search result for a package: its name and description, two city prices, good rate,
 * three labels, selected count and unit code, plus an item name, description, id, sales volume,
 * photo path and price. Each getter returns its field and each setter overwrites it, with no
 * checks or conversions.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class SearchFamilyDocBean implements Serializable {
    public String PacgName;
    public String PacgDesc;
    /**
     * OneCityPrice and DefCityPrice are stored separately; nothing in this class picks one of them
     * over the other.
     */
    public double OneCityPrice;
    public double DefCityPrice;
    public double GoodRate;
    public String LabelOne;
    public String LabelTwo;
    public String LabelThr;
    public int SeltNum;//已选中人数
    public int UnitCd;

    public double getDefCityPrice() {
        return DefCityPrice;
    }

    public void setDefCityPrice(double defCityPrice) {
        DefCityPrice = defCityPrice;
    }

    public double getGoodRate() {
        return GoodRate;
    }

    public void setGoodRate(double goodRate) {
        GoodRate = goodRate;
    }

    public String getPacgName() {
        return PacgName;
    }

    public void setPacgName(String pacgName) {
        PacgName = pacgName;
    }

    public String getPacgDesc() {
        return PacgDesc;
    }

    public void setPacgDesc(String pacgDesc) {
        PacgDesc = pacgDesc;
    }

    public int getSeltNum() {
        return SeltNum;
    }

    public void setSeltNum(int seltNum) {
        SeltNum = seltNum;
    }

    public double getOneCityPrice() {
        return OneCityPrice;
    }

    public void setOneCityPrice(double oneCityPrice) {
        OneCityPrice = oneCityPrice;
    }

    /**
     * The accessors from here on serve fields declared at the end of the class; Java lets methods
     * refer to fields declared after them.
     */
    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        ItemDesc = itemDesc;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * SaleVol is the only private field, so unlike every other field it can be reached only
     * through getSaleVol and setSaleVol.
     */
    public int getSaleVol() {
        return SaleVol;
    }

    public void setSaleVol(int saleVol) {
        SaleVol = saleVol;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public int getUnitCd() {
        return UnitCd;
    }

    public void setUnitCd(int unitCd) {
        UnitCd = unitCd;
    }

    /**
     * Price is a third price field alongside OneCityPrice and DefCityPrice, and each of the three
     * is set independently.
     */
    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getLabelTwo() {
        return LabelTwo;
    }

    public void setLabelTwo(String labelTwo) {
        LabelTwo = labelTwo;
    }

    public String getLabelThr() {
        return LabelThr;
    }

    public void setLabelThr(String labelThr) {
        LabelThr = labelThr;
    }

    public String getLabelOne() {
        return LabelOne;
    }

    public void setLabelOne(String labelOne) {
        LabelOne = labelOne;
    }

    public String ItemName;
    public String ItemDesc;
    public int Id;
    private int SaleVol;
    public String PhotoPath;
    public double Price;
}
