/*
 * Holds a news item's detail together with its share data: title, source, time, praise count,
 * favourite flag, link, image and a group of share fields. PropagandaFragment builds one with only
 * the title, share content, photo path and link set and hands it to the share dialog; those four
 * are also the only fields with setters.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 资讯详情/分享内容
 */
public class InformationDetail implements Serializable {
    private int Id;
    private String Title;
    private String Source;
    private long AddTime;
    private int Praise;
    /**
     * Favourite state is an int flag rather than a boolean.
     */
    private int IsCollection;
    private String LinkUrl;
    private String PhotoPath;
    /**
     * ShareContent is a separate field from ShareDesc; PropagandaFragment fills ShareContent and
     * leaves ShareDesc unset.
     */
    private String ShareContent;
    /**
     * Share type is an int code with a getter only; no method here assigns it.
     */
    private int ShareType;
    private String ShareTitle;
    private String ShareDesc;
    private String ShareImage;
    /**
     * ShareUrl is independent of LinkUrl, which PropagandaFragment sets from the page's Url
     * argument.
     */
    private String ShareUrl;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSource() {
        return Source;
    }

    public long getAddTime() {
        return AddTime;
    }

    public int getPraise() {
        return Praise;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public int getShareType() {
        return ShareType;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public String getShareDesc() {
        return ShareDesc;
    }

    public String getShareImage() {
        return ShareImage;
    }

    public String getShareUrl() {
        return ShareUrl;
    }
}
