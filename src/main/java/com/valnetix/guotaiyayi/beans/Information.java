/*
 * Holds one news item summary: its id, a separate object id, a title, an image path and an int
 * validity flag, all read-only through getters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 资讯
 */
public class Information implements Serializable {
    private int Id;
    private int ObjId;
    private String Title;
    private String PhotoPath;
    private int ValidFlag;

    public int getId() {
        return Id;
    }

    public int getObjId() {
        return ObjId;
    }

    public String getTitle() {
        return Title;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public int getValidFlag() {
        return ValidFlag;
    }
}
