/*
 * Holds one entry of the relationship dictionary: a numeric Relacd code, its display name and a
 * string-to-string Map. The Map has only a getter, so nothing in this class assigns it.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.Map;

/**
 * 关系字典
 */
public class RelationListBean implements Serializable {
    private int Relacd;
    private String RelacdName;
    private Map<String,String> Map;

    public int getRelacd() {
        return Relacd;
    }

    public void setRelacd(int relacd) {
        Relacd = relacd;
    }

    public String getRelacdName() {
        return RelacdName;
    }

    public void setRelacdName(String relacdName) {
        RelacdName = relacdName;
    }

    public Map<String,String> getMap() {
        return Map;
    }
}
