/*
 * Serializable comment entry: article id, text, time, author data, image list, a content link, a
 * reward amount and a nested MessagePingLunBeanTWO for the parent. ParentModel and ImageList start
 * as fresh objects, so their getters give non-null values until a setter passes null. A display
 * flag, isshowDe, lives beside the server fields.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessagePingLunBean implements Serializable {

    private int ArtcId;

    public int getArtcId() {
        return ArtcId;
    }

    public void setArtcId(int artcId) {
        ArtcId = artcId;
    }

    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * A long, so an unset time is 0 rather than null.
     */
    private long AddTime;

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    private String CustName;

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    private String PhotoPath;

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    private int CustId;

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    private int CustCd;

    public int getCustCd() {
        return CustCd;
    }

    public void setCustCd(int custCd) {
        CustCd = custCd;
    }
    /**
     * Every instance creates its own empty parent model. Because MessagePingLunBeanTWO is
     * Serializable, serializing this bean also writes the parent. A field type that is not
     * Serializable would make writing fail with NotSerializableException.
     */
    private MessagePingLunBeanTWO ParentModel = new MessagePingLunBeanTWO();
    public MessagePingLunBeanTWO getParentModel() {
        return ParentModel;
    }

    public void setParentModel(MessagePingLunBeanTWO parentModel) {
        ParentModel = parentModel;
    }

    /**
     * Starts false for each new instance. The getter shares the field's name, which Java allows
     * because fields and methods live in separate namespaces.
     */
    private boolean isshowDe = false;
    public boolean isshowDe() {
        return isshowDe;
    }
    public void setIsshowDe(boolean isshowDe) {
        this.isshowDe = isshowDe;
    }

    /**
     * The setter swaps in the caller's list itself, so later edits to that list show through this
     * bean.
     */
    private List<String> ImageList = new ArrayList<>();
    public List<String> getImageList() {
        return ImageList;
    }

    public void setImageList(List<String> imageList) {
        ImageList = imageList;
    }

    private String ContentUrl;

    public String getContentUrl() {
        return ContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }


    /**
     * A double, so comparing it to 0 works only when the amount is exactly zero.
     */
    private double RewardAmt; //打赏金额 0 代表没有打赏金额

    public double getRewardAmt() {
        return RewardAmt;
    }

    public void setRewardAmt(double rewardAmt) {
        RewardAmt = rewardAmt;
    }
}
