/*
 * Collects the values of one order request as private fields behind plain getters and setters,
 * plus a list of DrugMorePurchaseBean items. No method checks or links the fields, and the class
 * has no serialVersionUID, so changing its fields changes the derived one.
 */
package com.valnetix.guotaiyayi.beans;

import com.valnetix.guotaiyayi.mybeans.DrugMorePurchaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartCartOrders implements Serializable {


    /**
     * AddressId 地址ID
     * ItemId 商品ID
     * MercId 商家ID
     * ExptTime 期望开始时间
     * ExptEndTime 期望结束时间
     * Remark 留言
     * CityId 城市ID
     * Num 数目
     * ScoreVal 抵扣积分
     * CusCoupIdList 优惠券Id
     * BuyCd 购买方式
     * Sort 商品类型
     */

    private int AddressId;
    private int ItemId;
    private int MercId;
    /**
     * ExptTime and ExptEndTime are independent longs; nothing here checks that the end comes after
     * the start.
     */
    private long ExptTime;
    private long ExptEndTime;
    private String Remark;
    private int CityId;
    private int Num;
    private double ScoreVal;
    /**
     * CusCoupIdList is a single String, not a List; the class stores it as given and never splits
     * it.
     */
    private String CusCoupIdList;
    private int BuyCd;
    private int Sort;
    private int CarryType;

    public int getCarryType() {
        return CarryType;
    }

    public void setCarryType(int carryType) {
        CarryType = carryType;
    }

    /**
     * The list starts as an empty ArrayList, so getDrugList returns a non-null list unless
     * setDrugList was given null. The getter returns this same list object, so items added through
     * it change the bean, and the setter replaces the reference without copying.
     */
    private List<DrugMorePurchaseBean> DrugList=new ArrayList<>();

    public int getAddressId() {
        return AddressId;
    }

    public void setAddressId(int addressId) {
        AddressId = addressId;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getMercId() {
        return MercId;
    }

    public void setMercId(int mercId) {
        MercId = mercId;
    }

    public long getExptTime() {
        return ExptTime;
    }

    public void setExptTime(long exptTime) {
        ExptTime = exptTime;
    }

    public long getExptEndTime() {
        return ExptEndTime;
    }

    public void setExptEndTime(long exptEndTime) {
        ExptEndTime = exptEndTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public double getScoreVal() {
        return ScoreVal;
    }

    public void setScoreVal(double scoreVal) {
        ScoreVal = scoreVal;
    }

    public String getCusCoupIdList() {
        return CusCoupIdList;
    }

    public void setCusCoupIdList(String cusCoupIdList) {
        CusCoupIdList = cusCoupIdList;
    }

    public int getBuyCd() {
        return BuyCd;
    }

    public void setBuyCd(int buyCd) {
        BuyCd = buyCd;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public List<DrugMorePurchaseBean> getDrugList() {
        return DrugList;
    }

    public void setDrugList(List<DrugMorePurchaseBean> drugList) {
        DrugList = drugList;
    }

    /**
     * Declared after the other accessors, but initialised at construction like every field, so it
     * defaults to 0 until set.
     */
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
