/*
 * Holds one chronic-disease dictionary entry: an id, a name, an int selection marker and a string
 * map, all plain state with no logic.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;
import java.util.Map;

/**
 * 慢性病字典
 */
public class ChronicDisListbean implements Serializable {
    private int cd_id;
    private String cd_name;
    /**
     * Selection is kept as an int and is 0 until setSelect is called.
     */
    private int select;
    /**
     * Only getMap reads this field and no method here assigns it, so it stays null unless filled
     * from outside this class.
     */
    private Map<String,String> Map;

    public int getCd_id() {
        return cd_id;
    }

    public void setCd_id(int cd_id) {
        this.cd_id = cd_id;
    }

    public String getCd_name() {
        return cd_name;
    }

    public void setCd_name(String cd_name) {
        this.cd_name = cd_name;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public Map<String,String> getMap() {
        return Map;
    }
}
