/*
 * Serializable service row with snake_case fields: service class, price, id, service time, object
 * name, service content, an hmb_name value and an evaluation flag. The accessors keep the
 * underscore names, so a getter name follows its field's spelling exactly.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MySeviceListBean implements Serializable {

    /**
     * An unset bean holds 0, which matches none of the listed classes. Callers should handle that
     * case and any other value not in the list.
     */
    private int hmsr_serv_class;//2:上门采血3 注射 4:陪诊

    public int getHmsr_serv_class() {
        return hmsr_serv_class;
    }

    public void setHmsr_serv_class(int hmsr_serv_class) {
        this.hmsr_serv_class = hmsr_serv_class;
    }

    /**
     * A double, so show it rounded rather than compared exactly.
     */
    private double hmsr_price;

    public double getHmsr_price() {
        return hmsr_price;
    }

    public void setHmsr_price(double hmsr_price) {
        this.hmsr_price = hmsr_price;
    }

    private int hmsr_id;

    public int getHmsr_id() {
        return hmsr_id;
    }

    public void setHmsr_id(int hmsr_id) {
        this.hmsr_id = hmsr_id;
    }

    /**
     * Also a double, so fractional service times are kept.
     */
    private double hmsr_serv_time;

    public double getHmsr_serv_time() {
        return hmsr_serv_time;
    }

    public void setHmsr_serv_time(double hmsr_serv_time) {
        this.hmsr_serv_time = hmsr_serv_time;
    }

    private String hmsr_obj_name;

    public String getHmsr_obj_name() {
        return hmsr_obj_name;
    }

    public void setHmsr_obj_name(String hmsr_obj_name) {
        this.hmsr_obj_name = hmsr_obj_name;
    }

    private String hmsr_serv_content;

    public String getHmsr_serv_content() {
        return hmsr_serv_content;
    }

    public void setHmsr_serv_content(String hmsr_serv_content) {
        this.hmsr_serv_content = hmsr_serv_content;
    }

    private String hmb_name;

    public String getHmb_name() {
        return hmb_name;
    }

    public void setHmb_name(String hmb_name) {
        this.hmb_name = hmb_name;
    }

    /**
     * An int with no meaning fixed here. Unset, it reads as 0.
     */
    private int eval_flag;

    public int getEval_flag() {
        return eval_flag;
    }

    public void setEval_flag(int eval_flag) {
        this.eval_flag = eval_flag;
    }
}
