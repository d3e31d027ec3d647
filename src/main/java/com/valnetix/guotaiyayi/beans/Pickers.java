/*
 * Holds one selectable service item in two parallel sets of fields: capitalised ones (ItemCd, Num,
 * Id, ServiceItemId, ServivceName) and sit_-prefixed ones (id, name, price, sales). Every accessor
 * stores or returns its field directly, and no method links the two sets.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 服务剂量的bean
 * ServiceItemId 服务Id
 */
public class Pickers implements Serializable {

    /**
     * The fixed serialVersionUID keeps instances serialized earlier readable after compatible
     * field changes; it must be changed by hand if the class becomes incompatible.
     */
    private static final long serialVersionUID = 1L;
    private int ItemCd;
    private int Num;
    private int Id;
    private int ServiceItemId;
    private String ServivceName;
    private int sit_id;
    private String sit_name;
    /**
     * Price is a double, so sums of prices can carry binary rounding error.
     */
    private double sit_price;
    private int sit_sales;

    public int getSit_id() {
        return sit_id;
    }

    public void setSit_id(int sit_id) {
        this.sit_id = sit_id;
    }

    public String getSit_name() {
        return sit_name;
    }

    public void setSit_name(String sit_name) {
        this.sit_name = sit_name;
    }

    public double getSit_price() {
        return sit_price;
    }

    public void setSit_price(double sit_price) {
        this.sit_price = sit_price;
    }

    public int getSit_sales() {
        return sit_sales;
    }

    public void setSit_sales(int sit_sales) {
        this.sit_sales = sit_sales;
    }

    public String getServivceName() {
        return ServivceName;
    }

    public void setServivceName(String servivceName) {
        ServivceName = servivceName;
    }

    public int getServiceItemId() {
        return ServiceItemId;
    }

    public void setServiceItemId(int serviceItemId) {
        ServiceItemId = serviceItemId;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public void setItemCd(int itemCd) {
        ItemCd = itemCd;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
