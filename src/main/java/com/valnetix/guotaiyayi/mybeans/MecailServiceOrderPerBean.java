/*
 * Holds order parameters for one item: clause and card_adv texts, a quantity num, member and
 * regular prices as doubles, a photo path, names and several int ids and codes. Every field is
 * public and also has a getter and setter pair, so both routes read and write the same value, and
 * no setter checks its input. The accessor names keep the fields' underscores; for example,
 * hel_mem_price is read by getHel_mem_price.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MecailServiceOrderPerBean  implements Serializable{
    public String clause;
    public String card_adv;

    /**
     * Defaults to 0 when never set; nothing stops a zero or negative quantity.
     */
    public int num;
    /**
     * Both prices are double, so totals built from them drift. For example, num 3 times hel_price
     * 0.1 gives 0.30000000000000004, not 0.3. Round before display.
     */
    public double hel_mem_price;
    public double hel_price;
    public String hel_photo_path;
    public int hel_devs;
    /**
     * Any int is stored as given; this class attaches no meaning to the code.
     */
    public int hel_item_type;
    public int hel_id;
    public int hel_sev_id;
    public String hel_name;
    public String hel_item_name;
    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }
    public String getCard_adv() {
        return card_adv;
    }

    public void setCard_adv(String card_adv) {
        this.card_adv = card_adv;
    }
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getHel_mem_price() {
        return hel_mem_price;
    }

    public void setHel_mem_price(double hel_mem_price) {
        this.hel_mem_price = hel_mem_price;
    }

    public double getHel_price() {
        return hel_price;
    }

    public void setHel_price(double hel_price) {
        this.hel_price = hel_price;
    }

    public String getHel_photo_path() {
        return hel_photo_path;
    }

    public void setHel_photo_path(String hel_photo_path) {
        this.hel_photo_path = hel_photo_path;
    }

    public int getHel_devs() {
        return hel_devs;
    }

    public void setHel_devs(int hel_devs) {
        this.hel_devs = hel_devs;
    }

    public int getHel_item_type() {
        return hel_item_type;
    }

    public void setHel_item_type(int hel_item_type) {
        this.hel_item_type = hel_item_type;
    }

    public int getHel_id() {
        return hel_id;
    }

    public void setHel_id(int hel_id) {
        this.hel_id = hel_id;
    }

    public int getHel_sev_id() {
        return hel_sev_id;
    }

    public void setHel_sev_id(int hel_sev_id) {
        this.hel_sev_id = hel_sev_id;
    }

    public String getHel_name() {
        return hel_name;
    }

    public void setHel_name(String hel_name) {
        this.hel_name = hel_name;
    }

    public String getHel_item_name() {
        return hel_item_name;
    }

    public void setHel_item_name(String hel_item_name) {
        this.hel_item_name = hel_item_name;
    }

}
