/*
 * Carries the details of one service order: contact phone, request text, service and order times,
 * package and patient names, order status, address parts, review fields, a group of hmsr_ prefixed
 * record fields, account data and a list of ServicePhotoBean credentials. Most fields are private
 * behind getters and setters that only return or overwrite them, while the eval_ fields,
 * hmsr_remark, hmsr_price and hmsr_serv_class are public with no accessors. No method derives one
 * field from another, so each value holds only what was set into it.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class ServiceDetailsBean implements Serializable {
    private String Telephone;// 电话号码
    private String ServRequest;// 服务需求
    /**
     * ServTime and AddTime are doubles, while hmsr_serv_time and hmsr_add_time further down are
     * longs; they are separate fields and no accessor converts between them.
     */
    private double ServTime;// 服务时间
    private double AddTime;// 下单时间
    private String ServName;//套餐
    private String PattName;
    private int OrderStatus;// 订单状态（1:待支付; 2:已过期; 3:已取消; 4:待接单; 5:不可接单;
    // 6:接单超时; 7:已接单; 8:爽约; 9:服务中; 10:服务完成; 11:退款中; 12:已退款;
    // 13:已驳回; 14:退款超时）
    // 15:已评价
    private int PattId;
    private int ServId;
    private String Address;// 服务地址
    private int OrderId;// 订单Id
    /**
     * The four eval_ fields are public and have no getters or setters, so they are read and
     * written directly.
     */
    public int eval_flag;// 评价类型
    public String eval_det;
    public int eval_cd;
    public String eval_labels;
    private String hmsr_patt_tel;
    private int hmsr_id;

    /**
     * Several fields, hmb_name among them, are declared after their accessors; Java allows this
     * because field order does not matter to method bodies.
     */
    public String getHmb_name() {
        return hmb_name;
    }

    public void setHmb_name(String hmb_name) {
        this.hmb_name = hmb_name;
    }

    private String hmb_name;
    public String getHmsr_address() {
        return hmsr_address;
    }

    public void setHmsr_address(String hmsr_address) {
        this.hmsr_address = hmsr_address;
    }

    private String hmsr_address;
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getServRequest() {
        return ServRequest;
    }

    public void setServRequest(String servRequest) {
        ServRequest = servRequest;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public double getServTime() {
        return ServTime;
    }

    public void setServTime(double servTime) {
        ServTime = servTime;
    }

    public double getAddTime() {
        return AddTime;
    }

    public void setAddTime(double addTime) {
        AddTime = addTime;
    }

    public String getServName() {
        return ServName;
    }

    public void setServName(String servName) {
        ServName = servName;
    }

    public String getPattName() {
        return PattName;
    }

    public void setPattName(String pattName) {
        PattName = pattName;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getServId() {
        return ServId;
    }

    public void setServId(int servId) {
        ServId = servId;
    }

    public int getPattId() {
        return PattId;
    }

    public void setPattId(int pattId) {
        PattId = pattId;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getHmsr_patt_tel() {
        return hmsr_patt_tel;
    }

    public void setHmsr_patt_tel(String hmsr_patt_tel) {
        this.hmsr_patt_tel = hmsr_patt_tel;
    }

    public int getHmsr_id() {
        return hmsr_id;
    }

    public void setHmsr_id(int hmsr_id) {
        this.hmsr_id = hmsr_id;
    }

    public long getHmsr_serv_time() {
        return hmsr_serv_time;
    }

    public void setHmsr_serv_time(long hmsr_serv_time) {
        this.hmsr_serv_time = hmsr_serv_time;
    }

    public int getHmsr_serv_object() {
        return hmsr_serv_object;
    }

    public void setHmsr_serv_object(int hmsr_serv_object) {
        this.hmsr_serv_object = hmsr_serv_object;
    }

    public String getHmsr_obj_name() {
        return hmsr_obj_name;
    }

    public void setHmsr_obj_name(String hmsr_obj_name) {
        this.hmsr_obj_name = hmsr_obj_name;
    }

    public String getHmsr_serv_content() {
        return hmsr_serv_content;
    }

    public void setHmsr_serv_content(String hmsr_serv_content) {
        this.hmsr_serv_content = hmsr_serv_content;
    }

    public int getHmsr_hmb_id() {
        return hmsr_hmb_id;
    }

    public void setHmsr_hmb_id(int hmsr_hmb_id) {
        this.hmsr_hmb_id = hmsr_hmb_id;
    }

    public long getHmsr_add_time() {
        return hmsr_add_time;
    }

    public void setHmsr_add_time(long hmsr_add_time) {
        this.hmsr_add_time = hmsr_add_time;
    }

    private long hmsr_serv_time;
    private int hmsr_serv_object;
    private String hmsr_obj_name;
    private String hmsr_serv_content;
    private int hmsr_hmb_id;
    private long hmsr_add_time;
    /**
     * Account with a capital A and account further down are two different fields: getAccount1 and
     * setAccount1 reach Account, while getAccount and setAccount reach account, so code must use
     * the pair that matches the value it expects.
     */
    private String Account;
    public String hmsr_remark;//用户备注

    public String getAccount1() {
        return Account;
    }

    public void setAccount1(String account) {
        Account = account;
    }

    /**
     * hmsr_price and hmsr_serv_class are public with no accessors, like the eval_ fields.
     */
    public double hmsr_price;
    public int hmsr_serv_class;

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * acct_id, patt_name, patt_tel and the prov_name, city_name, cout_name and street_name parts
     * are separate fields; no method joins the name parts into one address string.
     */
    private int acct_id;
    private String patt_name;
    private String patt_tel;
    private String prov_name;

    public int getAcct_id() {
        return acct_id;
    }

    public void setAcct_id(int acct_id) {
        this.acct_id = acct_id;
    }

    public String getPatt_name() {
        return patt_name;
    }

    public void setPatt_name(String patt_name) {
        this.patt_name = patt_name;
    }

    public String getPatt_tel() {
        return patt_tel;
    }

    public void setPatt_tel(String patt_tel) {
        this.patt_tel = patt_tel;
    }

    public String getProv_name() {
        return prov_name;
    }

    public void setProv_name(String prov_name) {
        this.prov_name = prov_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCout_name() {
        return cout_name;
    }

    public void setCout_name(String cout_name) {
        this.cout_name = cout_name;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }

    private String city_name;
    private String cout_name;
    private String street_name;

    /**
     * Address follows the same split: getAddress1 and setAddress1 read and write the capitalised
     * Address declared near the top, while getAddress and setAddress use the lowercase address
     * field below, and setting one leaves the other unchanged.
     */
    public String getAddress1() {
        return Address;
    }

    public void setAddress1(String address) {
        Address = address;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * serv_cred stays null until set, and getServ_cred returns the stored list itself rather than
     * a copy, so callers iterating it must handle null and changes through it alter this object.
     */
    private List<ServicePhotoBean> serv_cred;


    public List<ServicePhotoBean> getServ_cred() {
        return serv_cred;
    }

    public void setServ_cred(List<ServicePhotoBean> serv_cred) {
        this.serv_cred = serv_cred;
    }
}
