/*
 * Holds one list entry as a flat set of fields covering an item, a card, an order, a post, a cash
 * item and a pack, with names, descriptions, prices, counts, flags and an end date. Each private
 * field has a plain getter and setter with no checks, so a value comes back exactly as last set,
 * and primitives read 0 or 0.0 until then. Jackson 1.x skips unknown JSON properties when reading
 * it, so extra keys do not cause a failure. HealthAllListBean0 pairs two of these as left and
 * right, and HealthOutBean0 holds a list of them.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 医学视频list
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthAllListBaseBean0 extends BaseBean implements Serializable {
	private int Id;
	private int CardCd;
	private int FavFlag;//收藏或者是点赞
	private int OrderId;
	private int PostId;
	private int CashId;
	private String Name;//标题
	private int ServiceTime;
	private int LeftNum;
	private int AllNum;
	/**
	 * Kept as a long rather than an int, unlike the count fields, so its setter and getter carry
	 * the full 64-bit value.
	 */
	private long EndDate;
	private int Status;
	private String CashName;
	private String CashDescription;//简述
	private int ValidTerm;
	private String ValDesc;
	/**
	 * ItemId, GiveId, CashId, OrderId, PostId and Id are distinct int fields. Nothing here links
	 * them, and each reads 0 until it is set.
	 */
	private int ItemId;
	private int GiveId;
	private String CashDesc;//详情
	/**
	 * The spelling IsFalg is part of the accessor names getIsFalg and setIsFalg, so callers must
	 * use it as written.
	 */
	private int IsFalg;
	private int GiveFlag;
	private String PackDesc;
	/**
	 * OldPrice, PackPrice, CashPrice and Price are separate doubles. Nothing here keeps them in
	 * step, so setting one leaves the others as they were.
	 */
	private double OldPrice;
	private int UseNum;
	private double PackPrice;
	private String PackName;
	private double CashPrice;
	private int OffLineGiftFlag;
	private int Unit;
	private String PhotoPath;
	
	private String Target;

	public String getPackDesc() {
		return PackDesc;
	}
	public int getOffLineGiftFlag() {
		return OffLineGiftFlag;
	}
	public void setOffLineGiftFlag(int offLineGiftFlag) {
		OffLineGiftFlag = offLineGiftFlag;
	}
	public int getCardCd() {
		return CardCd;
	}
	public void setCardCd(int cardCd) {
		CardCd = cardCd;
	}
	public int getGiveId() {
		return GiveId;
	}
	public void setGiveId(int giveId) {
		GiveId = giveId;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getCashId() {
		return CashId;
	}
	public void setCashId(int cashId) {
		CashId = cashId;
	}
	public String getCashDesc() {
		return CashDesc;
	}
	public void setCashDesc(String cashDesc) {
		CashDesc = cashDesc;
	}
	public int getIsFalg() {
		return IsFalg;
	}
	public void setIsFalg(int isFalg) {
		IsFalg = isFalg;
	}
	public int getPostId() {
		return PostId;
	}
	public void setPostId(int postId) {
		PostId = postId;
	}
	public int getLeftNum() {
		return LeftNum;
	}
	public void setLeftNum(int leftNum) {
		LeftNum = leftNum;
	}
	public int getAllNum() {
		return AllNum;
	}
	public void setAllNum(int allNum) {
		AllNum = allNum;
	}
	public long getEndDate() {
		return EndDate;
	}
	public void setEndDate(long endDate) {
		EndDate = endDate;
	}
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getGiveFlag() {
		return GiveFlag;
	}

	public void setGiveFlag(int giveFlag) {
		GiveFlag = giveFlag;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		ItemId = itemId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public int getServiceTime() {
		return ServiceTime;
	}

	public void setServiceTime(int serviceTime) {
		ServiceTime = serviceTime;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	
	/**
	 * Declared after the accessors that use it. Java lets methods use a field declared anywhere in
	 * the class, so this position has no effect on behavior.
	 */
	private double Price;
	public String getValDesc() {
		return ValDesc;
	}

	public void setValDesc(String valDesc) {
		ValDesc = valDesc;
	}
	
	public String getCashName() {
		return CashName;
	}

	public void setCashName(String cashName) {
		CashName = cashName;
	}

	public String getCashDescription() {
		return CashDescription;
	}

	public void setCashDescription(String cashDescription) {
		CashDescription = cashDescription;
	}

	public double getCashPrice() {
		return CashPrice;
	}

	public void setCashPrice(double cashPrice) {
		CashPrice = cashPrice;
	}

	public int getFavFlag() {
		return FavFlag;
	}

	public void setFavFlag(int favFlag) {
		FavFlag = favFlag;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	
	

	public String getPackName() {
		return PackName;
	}

	public void setPackName(String packName) {
		PackName = packName;
	}

	public void setPackDesc(String packDesc) {
		PackDesc = packDesc;
	}

	public double getOldPrice() {
		return OldPrice;
	}

	public void setOldPrice(double oldPrice) {
		OldPrice = oldPrice;
	}

	public double getPackPrice() {
		return PackPrice;
	}

	public void setPackPrice(double packPrice) {
		PackPrice = packPrice;
	}

	public int getUseNum() {
		return UseNum;
	}

	public void setUseNum(int useNum) {
		UseNum = useNum;
	}

	public int getValidTerm() {
		return ValidTerm;
	}

	public void setValidTerm(int validTerm) {
		ValidTerm = validTerm;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}





}
