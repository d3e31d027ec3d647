/*
 * Holds one service's details: identity, name, duration, prompt text, link and detail addresses, a
 * favourite flag, order status, a price range, an item code, lists of path photos, content entries
 * and tech levels, plus target text, level names and several flags and counts. Accessors only
 * return or replace their field; some fields are public, while MinPrice, MaxPrice, ItemCd, IsHelp,
 * OrderNum, HospFlag and VisitFlag are private and reachable only through their getters and
 * setters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class ServiceDetailBean implements Serializable {

    public int Id;
    public String Name;
    public int ServiceTime;
    public String Prompt;
    public String LinkUrl;
    public String DetailUrl;
    /**
     * IsCollection is an int flag whose values are not defined in this class.
     */
    public int IsCollection;
//订单状态（1：待支付；2：支付超时；
// 3：已申退委（技术已接单）；4：已申退委（技术未接单）；
// 5：已拒绝（技术已接单）;
// 6：已拒绝（技术未接单）;
// 7：已接单；8：服务中；9：服务完成；10：退委拒绝；
// 11：拒绝接单；12：已退款；13：退款被拒绝）
    public int Status;
    /**
     * MinPrice and MaxPrice are independent; nothing here keeps MinPrice at or below MaxPrice.
     */
    private double MinPrice;// 起步价
    private double MaxPrice;// 最高价

    private int ItemCd;
    /**
     * The three lists stay null until assigned, and their getters return the stored reference
     * itself, so changing a list obtained from a getter changes this object's list.
     */
    public List<ServicePathListBean> ServicePath;
    public List<ServiceContentListBean> ServiceContent;
    public List<TechLevelListBean> TechLevelList;

    private int IsHelp;// 是否免费体验
    public String Target;// 服务对象
    private int OrderNum;// 购买量
    public String LevelNames;// 技术等级名称
    /**
     * HospFlag and VisitFlag are separate ints, so either, both or neither may be set; nothing
     * here keeps them exclusive.
     */
    private int HospFlag;// 专业技术服务
    private int VisitFlag;// 上门服务


    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;

    }

    public String getLevelNames() {
        return LevelNames;
    }

    public void setLevelNames(String levelNames) {
        LevelNames = levelNames;
    }

    public int getHospFlag() {
        return HospFlag;
    }

    public void setHospFlag(int hospFlag) {
        HospFlag = hospFlag;
    }

    public int getVisitFlag() {
        return VisitFlag;
    }

    public void setVisitFlag(int visitFlag) {
        VisitFlag = visitFlag;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(double minPrice) {
        MinPrice = minPrice;
    }

    public double getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        MaxPrice = maxPrice;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public void setItemCd(int itemCd) {
        ItemCd = itemCd;
    }

    public int getId() {
        return Id;
    }

    /**
     * The parameter has the same name as the field, so this.Id is required; without it the
     * assignment would copy the parameter onto itself and leave the field at its old value.
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    public List<ServicePathListBean> getServicePath() {
        return ServicePath;
    }

    public void setServicePath(List<ServicePathListBean> ServicePath) {
        this.ServicePath = ServicePath;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(int ServiceTime) {
        this.ServiceTime = ServiceTime;
    }

    public List<ServiceContentListBean> getServiceContent() {
        return ServiceContent;
    }

    public void setServiceContent(List<ServiceContentListBean> ServiceContent) {
        this.ServiceContent = ServiceContent;
    }

    public List<TechLevelListBean> getTechLevelList() {
        return TechLevelList;
    }

    public void setTechLevelList(List<TechLevelListBean> TechLevelList) {
        this.TechLevelList = TechLevelList;
    }

    public String getPrompt() {
        return Prompt;
    }

    public void setPrompt(String Prompt) {
        this.Prompt = Prompt;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
