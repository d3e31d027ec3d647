/*
 * The constructor sets all four values and the getters read them back. setIsSelect is the only way
 * to change anything afterwards, so IsSelect is the single mutable value.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 搜索分类
 */
public class AssistFunctionBean implements Serializable {
    private int TypeId;
    private int PhotoPathId;
    private String TypeName;
    private int IsSelect;

    /**
     * Every field is given at construction; there is no no-argument constructor.
     */
    public AssistFunctionBean(int TypeId, int PhotoPathId, String TypeName, int IsSelect) {
        this.TypeId = TypeId;
        this.PhotoPathId = PhotoPathId;
        this.TypeName = TypeName;
        this.IsSelect = IsSelect;
    }

    public int getTypeId() {
        return TypeId;
    }

    public int getPhotoPathId() {
        return PhotoPathId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public int getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(int isSelect) {
        IsSelect = isSelect;
    }
}
