/*
 * Every field (Id, PostName and IsSelect) has both a getter and a setter. Unlike the getter-only
 * beans here, any value can be changed after creation.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 医生职称
 */
public class DocLevelListBean implements Serializable {
    private int Id;
    private String PostName;
    private int IsSelect;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public int getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(int isSelect) {
        IsSelect = isSelect;
    }
}
