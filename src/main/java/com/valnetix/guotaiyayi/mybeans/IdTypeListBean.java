/*
 * Holds one entry of the identity document type dictionary: a numeric TypeId, its display name and
 * a string-to-string Map. The Map has a getter but no setter, so nothing in this class assigns it.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.Map;

/**
 * 证件类型字典
 */
public class IdTypeListBean implements Serializable {
    private int TypeId;
    private String IdTypeName;
    private Map<String,String> Map;

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getIdTypeName() {
        return IdTypeName;
    }

    public void setIdTypeName(String idTypeName) {
        IdTypeName = idTypeName;
    }

    public Map<String,String> getMap() {
        return Map;
    }
}
