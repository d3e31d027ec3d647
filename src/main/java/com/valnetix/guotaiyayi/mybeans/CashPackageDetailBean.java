/*
 * Serializable data holder for the detail of one voucher package. It holds scalar fields for
 * identity, sale count, flags, names, prices, image and page addresses, plus two lists for level
 * entries and carousel banners. Each getter and setter only reads or writes its own field, with no
 * checks, conversion or defaults beyond the starting values shown. Because the bean is
 * Serializable, the whole object can be passed between components, and that works only if every
 * type it references is serializable too.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.BannerAds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抵用券
 */
public class CashPackageDetailBean implements Serializable {
	/**
	 * Five int fields are declared together, and the trailing comment applies only to
	 * IsCollection; each starts at 0 until its setter runs.
	 */
	private int Id,SaleNum,OffLineGiftFlag,CardCd,IsCollection ;//是否收藏
	private String CashName,ValDesc;//使用说明
	/**
	 * OrderNum is public and has no getter or setter, so callers read and write it directly.
	 */
	public int OrderNum;//是购买数量
	private String CashDescription;//描述
	/**
	 * Prices are doubles, so sums such as 0.1 + 0.2 give 0.30000000000000004; round before showing
	 * or comparing amounts.
	 */
	private double CashPrice,OldPrice;//售价 原价
	private String PhotoPath;//图片
	private String InstructionUrl,CashDetailUrl;//说明H5,详情H5
	/**
	 * Both lists start empty rather than null, so their getters return an empty list until a
	 * setter runs; a setter given null stores null, and the getter then returns null.
	 */
	private List<HealthDetailLevBean> CashLevelList = new ArrayList<HealthDetailLevBean>();//等级List
	private List<BannerAds> AdvertList = new ArrayList<BannerAds>();//轮播图List
	public int getIsCollection() {
		return IsCollection;
	}
	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}
	public int getCardCd() {
		return CardCd;
	}
	public void setCardCd(int cardCd) {
		CardCd = cardCd;
	}
	public int getOffLineGiftFlag() {
		return OffLineGiftFlag;
	}
	public void setOffLineGiftFlag(int offLineGiftFlag) {
		OffLineGiftFlag = offLineGiftFlag;
	}
	public String getValDesc() {
		return ValDesc;
	}
	public void setValDesc(String valDesc) {
		ValDesc = valDesc;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getCashName() {
		return CashName;
	}
	public void setCashName(String cashName) {
		CashName = cashName;
	}
	public int getSaleNum() {
		return SaleNum;
	}
	public void setSaleNum(int saleNum) {
		SaleNum = saleNum;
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
	public double getOldPrice() {
		return OldPrice;
	}
	public void setOldPrice(double oldPrice) {
		OldPrice = oldPrice;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getInstructionUrl() {
		return InstructionUrl;
	}
	public void setInstructionUrl(String instructionUrl) {
		InstructionUrl = instructionUrl;
	}
	public String getCashDetailUrl() {
		return CashDetailUrl;
	}
	public void setCashDetailUrl(String cashDetailUrl) {
		CashDetailUrl = cashDetailUrl;
	}
	/**
	 * Returns the stored list itself rather than a copy, so adding to the result changes this
	 * bean.
	 */
	public List<HealthDetailLevBean> getCashLevelList() {
		return CashLevelList;
	}
	public void setCashLevelList(List<HealthDetailLevBean> cashLevelList) {
		CashLevelList = cashLevelList;
	}
	public List<BannerAds> getAdvertList() {
		return AdvertList;
	}
	public void setAdvertList(List<BannerAds> advertList) {
		AdvertList = advertList;
	}
	
}
