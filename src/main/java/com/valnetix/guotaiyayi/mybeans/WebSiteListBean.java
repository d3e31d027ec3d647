/*
 * Holds one recommended website entry: a name, content text, a photo path and a target Url, all
 * strings readable through getters only.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 网站推荐
 */
public class WebSiteListBean implements Serializable {
    private String Name;
    private String Content;
    private String PhotoPath;
    private String Url;

    public String getName() {
        return Name;
    }

    public String getContent() {
        return Content;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getUrl() {
        return Url;
    }
}
