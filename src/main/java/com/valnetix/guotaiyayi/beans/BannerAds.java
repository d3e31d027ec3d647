/*
 * Holds one banner advertisement: its ids, a type code, a name, two image paths and two link
 * fields, each a plain field behind getters and setters with no logic of its own.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 广告图
 */
public class BannerAds implements Serializable {
    /**
     * Only a setter exists for this id; no getter in this class reads it back.
     */
    private int Id;
    private int AdvId;
    private int AdvCd;
    private String AdvName;
    /**
     * Unlike the other fields this one is public, so it can be read or written directly as well as
     * through getPhotoPath and setPhotoPath.
     */
    public String PhotoPath;
    private String LinkUrl;
    private String Url;
    /**
     * A second image path kept apart from PhotoPath; only a getter reads it and nothing here
     * assigns it.
     */
    private String hsip_photo_path;

    public void setId(int id) {
        Id = id;
    }

    public int getAdvId() {
        return AdvId;
    }

    public void setAdvId(int advId) {
        AdvId = advId;
    }

    public int getAdvCd() {
        return AdvCd;
    }

    public void setAdvCd(int advCd) {
        AdvCd = advCd;
    }

    public String getAdvName() {
        return AdvName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getHsip_photo_path() {
        return hsip_photo_path;
    }
}
