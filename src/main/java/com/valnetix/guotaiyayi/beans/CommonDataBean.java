/*
 * Holds a generic id and type-name pair plus a post name, with no logic beyond the accessors.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 通用类型(编号+名称)
 */
public class CommonDataBean implements Serializable {
    private int Id;
    private String TypeName;
    /**
     * Read-only here: only a getter exists and no method assigns it.
     */
    private String PostName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getPostName() {
        return PostName;
    }
}
