/*
 * Serializable record spanning cash vouchers, service packages and favourites: ids, names, prices,
 * counts, dates, status and flags. No getter computes or checks anything; each returns the stored
 * field and each setter overwrites it. Which fields are filled depends on the data source, and
 * unset numbers read as 0 and strings as null.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class MyHealthListBean implements Serializable {

    //服务标题：CashName  订单类型：Target  日期：EndDate  状态：Status
    //楼层号 可选）CashDesc  保留两位小数：CashPrice

    private int CashId;

    public int getCashId() {
        return CashId;
    }

    public void setCashId(int cashId) {
        CashId = cashId;
    }

    private String CashName;

    public String getCashName() {
        return CashName;
    }

    public void setCashName(String cashName) {
        CashName = cashName;
    }

    private String CashDesc;

    public String getCashDesc() {
        return CashDesc;
    }

    public void setCashDesc(String cashDesc) {
        CashDesc = cashDesc;
    }

    /**
     * The two-decimal rule in the top comment is not applied here. The double is stored as given,
     * so the caller must format it, for example 12.5 to "12.50".
     */
    private double CashPrice;

    public double getCashPrice() {
        return CashPrice;
    }

    public void setCashPrice(double cashPrice) {
        CashPrice = cashPrice;
    }

    /**
     * The name is kept as it stands. A getter or setter renamed to differ from it would no longer
     * match the field.
     */
    private int IsFalg;

    public int getIsFalg() {
        return IsFalg;
    }

    public void setIsFalg(int isFalg) {
        IsFalg = isFalg;
    }
    private int PostId;

    public int getPostId() {
        return PostId;
    }

    public void setPostId(int postId) {
        PostId = postId;
    }

    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * LeftNum and AllNum are separate fields. Nothing here keeps LeftNum at or below AllNum.
     */
    private int LeftNum;

    public int getLeftNum() {
        return LeftNum;
    }

    public void setLeftNum(int leftNum) {
        LeftNum = leftNum;
    }

    private int AllNum;

    public int getAllNum() {
        return AllNum;
    }

    public void setAllNum(int allNum) {
        AllNum = allNum;
    }

    /**
     * OldPrice, PackPrice, Price and CashPrice are independent doubles, and no method relates one
     * to another.
     */
    private double OldPrice;

    public double getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }

    private double PackPrice;

    public double getPackPrice() {
        return PackPrice;
    }

    public void setPackPrice(double packPrice) {
        PackPrice = packPrice;
    }

    /**
     * A primitive long, so an absent date is 0.
     */
    private long EndDate;

    public long getEndDate() {
        return EndDate;
    }

    public void setEndDate(long endDate) {
        EndDate = endDate;
    }

    // 0:表示新服务凭证  1:表示已使用   2:已过期
    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * GiveFlag and FavFlag are ints with no meaning fixed by this class.
     */
    private int GiveFlag;

    public int getGiveFlag() {
        return GiveFlag;
    }

    public void setGiveFlag(int giveFlag) {
        GiveFlag = giveFlag;
    }

    private int ItemId;

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    private String PhotoPath;

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    private String Target;

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }


    /**
     * An int, unlike the double service times in other beans, so fractional values cannot be
     * stored.
     */
    private int ServiceTime;

    public int getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(int serviceTime) {
        ServiceTime = serviceTime;
    }

    /**
     * A double, so comparisons need rounding.
     */
    private double Price;

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    private String PackName;

    public String getPackName() {
        return PackName;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    private String PackDesc;

    public String getPackDesc() {
        return PackDesc;
    }

    public void setPackDesc(String packDesc) {
        PackDesc = packDesc;
    }


    private int FavFlag;

    public int getFavFlag() {
        return FavFlag;
    }

    public void setFavFlag(int favFlag) {
        FavFlag = favFlag;
    }

}
