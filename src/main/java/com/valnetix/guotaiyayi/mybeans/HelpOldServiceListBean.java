/*
 * Holds one row of a service list: the same first twelve item, price and label fields as
 * HelpOldServiceDetailBean, plus a noData string. The only constructor takes noData, so any code
 * that builds a row must supply that value. All other fields keep Java defaults until their
 * setters run, and no setter validates or derives anything.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HelpOldServiceListBean implements Serializable {
	private int Id;
	private int MercId;
	private String MercName;
	private String ItemName;
	private String ItemDesc;
	private String PhotoPath;
	private double Price;
	private int UnitCd;
	private int Salevol;
	private String LabelOne;
	private String LabelTwo;
	private String LabelThr;

	/**
	 * The initializer runs before the constructor body, and the single constructor then always
	 * assigns its argument, so the stored value is whatever the caller passed, including null.
	 */
	private String noData="";
	

	public HelpOldServiceListBean(String noData) {
		this.noData=noData;
	}

	public String getNoData() {
		return noData;
	}

	public void setNoData(String noData) {
		this.noData = noData;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getMercId() {
		return MercId;
	}

	public void setMercId(int mercId) {
		MercId = mercId;
	}

	public String getMercName() {
		return MercName;
	}

	public void setMercName(String mercName) {
		MercName = mercName;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemDesc() {
		return ItemDesc;
	}

	public void setItemDesc(String itemDesc) {
		ItemDesc = itemDesc;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public int getUnitCd() {
		return UnitCd;
	}

	public void setUnitCd(int unitCd) {
		UnitCd = unitCd;
	}

	public int getSalevol() {
		return Salevol;
	}

	public void setSalevol(int salevol) {
		Salevol = salevol;
	}

	public String getLabelOne() {
		return LabelOne;
	}

	public void setLabelOne(String labelOne) {
		LabelOne = labelOne;
	}

	public String getLabelTwo() {
		return LabelTwo;
	}

	public void setLabelTwo(String labelTwo) {
		LabelTwo = labelTwo;
	}

	public String getLabelThr() {
		return LabelThr;
	}

	public void setLabelThr(String labelThr) {
		LabelThr = labelThr;
	}

}
