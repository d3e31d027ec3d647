/*
 * Repeats the RecPackBean fields and adds labels, an item list, images, a description, an order id
 * and number, a Goods count, an IsCollection flag and a default Address. Most fields are public
 * and also have getters and setters, so callers can reach the same value either way; IsCollection
 * is the only private field. No field has an initialiser, so every list and the Address stay null,
 * and every number 0, until set.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Address;

import java.io.Serializable;
import java.util.ArrayList;

public class RecPackListBean implements Serializable {

    public int Id;
    public String Name;
    public String PhotoPath;
    public String SubName;
    public double Price;
    public int OrderNum;
    public double GoodRate;
    /**
     * LabelList, ItemList and ImageList are declared as ArrayList, not List, so their setters
     * accept only ArrayList instances.
     */
    public ArrayList<String> LabelList;
    public int Goods;

    public int OrderId;
    public String OrderNo;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    /**
     * Its elements are ServicesListBean objects. The setter stores the given list reference, so
     * later changes to that list are visible here.
     */
    public ArrayList<ServicesListBean> ItemList;

    public ArrayList<ServicesListBean> getItemList() {
        return ItemList;
    }

    public void setItemList(ArrayList<ServicesListBean> itemList) {
        ItemList = itemList;
    }

    /**
     * Private, unlike the fields around it, so only getIsCollection and setIsCollection can reach
     * it.
     */
    private int IsCollection;

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public ArrayList<String> ImageList;

    public ArrayList<String> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        ImageList = imageList;
    }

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

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getSubName() {
        return SubName;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public double getGoodRate() {
        return GoodRate;
    }

    public void setGoodRate(double goodRate) {
        GoodRate = goodRate;
    }

    public ArrayList<String> getLabelList() {
        return LabelList;
    }

    public void setLabelList(ArrayList<String> labelList) {
        LabelList = labelList;
    }

    public int getGoods() {
        return Goods;
    }

    public void setGoods(int goods) {
        Goods = goods;
    }

    public Address getDefaultAddress() {
        return DefaultAddress;
    }

    public void setDefaultAddress(Address defaultAddress) {
        DefaultAddress = defaultAddress;
    }

    /**
     * Declared last, after the accessors that use it; Java resolves field names in method bodies
     * regardless of where the field is declared.
     */
    public Address DefaultAddress;


}
