/*
 * Serializable holder for one device mode: id, derived code, name, status, channel count, channel
 * status, a role value and an enabled flag. The top comment's layout rules are not carried out
 * here. Each getter only returns what its setter stored.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MyOpenFacDevModeBean implements Serializable{
    //根据货道显示原有，抽屉，取物口 顺序排版  13个取物口的写死的  抽屉暂时写死的。。只有便民商店的是三层货架是动态的。1 2 3

    private int ModeId;//模式guid

    public int getModeId() {
        return ModeId;
    }

    public void setModeId(int modeId) {
        ModeId = modeId;
    }

    private String ModeNo;//模式派生码

    public String getModeNo() {
        return ModeNo;
    }

    public void setModeNo(String modeNo) {
        ModeNo = modeNo;
    }

    private String ModeName;//模式名称

    public String getModeName() {
        return ModeName;
    }

    public void setModeName(String modeName) {
        ModeName = modeName;
    }

    /**
     * An unset bean holds 0 and so reads as closed.
     */
    private int ModeStatus;//模式状态，0--关闭；1—正常；2—忙碌

    public int getModeStatus() {
        return ModeStatus;
    }

    public void setModeStatus(int modeStatus) {
        ModeStatus = modeStatus;
    }

    /**
     * 这台售货机总共有几个货道(在便民商店中表示有几个货架)
     */
    private int ChannelCnt;

    public int getChannelCnt() {
        return ChannelCnt;
    }

    public void setChannelCnt(int channelCnt) {
        ChannelCnt = channelCnt;
    }

    /**
     * 在便民商店中磅秤的状态 0：正常 1：故障 -1：通讯故障
     */
    private int ChannelStatus;

    public int getChannelStatus() {
        return ChannelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        ChannelStatus = channelStatus;
    }

    /**
     * The field name starts lower-case, unlike the others, and the accessors follow that spelling.
     */
    private int isSetShow;//0为管理员  1为拆零员


    public int getIsSetShow() {
        return isSetShow;
    }

    public void setIsSetShow(int isSetShow) {
        this.isSetShow = isSetShow;
    }

    /**
     * Set to 0 at declaration, which is also Java's int default, so a new bean reads as disabled.
     */
    private int IsEnabled=0;//0关闭1启用
    public int getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        IsEnabled = isEnabled;
    }
}
