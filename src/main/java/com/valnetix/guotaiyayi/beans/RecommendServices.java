/*
 * Holds a recommended service as an id, a name and an image path, readable through getters only.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 推荐服务
 */
public class RecommendServices implements Serializable {
    private int Id;
    private String Name;
    private String PhotoPath;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }
}
