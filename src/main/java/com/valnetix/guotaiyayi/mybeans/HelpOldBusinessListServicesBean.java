/*
 * Describes one service item offered by a housekeeping merchant: integer id, item name and photo
 * path, all read-only through getters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 家政商家服务项目
 */
public class HelpOldBusinessListServicesBean implements Serializable {
    private int Id;
    private String ItemName;
    private String PhotoPath;

    public int getId() {
        return Id;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }
}
