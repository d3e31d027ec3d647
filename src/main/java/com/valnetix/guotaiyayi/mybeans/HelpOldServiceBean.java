/*
 * Holds one service entry as plain state: fourteen private fields, each reached only through its
 * matching get/set pair, with no validation, derived values or cross-field checks. Every field is
 * a String or a primitive, so the object can go through Java serialization as it is.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HelpOldServiceBean implements Serializable {
	/**
	 * Until a setter runs, the fields hold Java defaults: 0 for the ints, 0.0 for Price and null
	 * for each String.
	 */
	private int Id;
	private int MercId;
	private String MercName;
	private String ItemName;
	private String ItemDesc;
	private String PhotoPath;
	/**
	 * Price is a double, so sums such as 0.1 + 0.2 come out as 0.30000000000000004; round before
	 * display.
	 */
	private double Price;
	private int UnitCd;
	/**
	 * The capital V gives the accessors the names getSaleVol and setSaleVol, unlike getSalevol in
	 * the detail and list beans.
	 */
	private int SaleVol;
	private String LabelOne;
	private String LabelTwo;
	private String LabelThr;
	private String NursName;
	private String NursDesc;
	
	public String getNursName() {
		return NursName;
	}
	public void setNursName(String nursName) {
		NursName = nursName;
	}
	public String getNursDesc() {
		return NursDesc;
	}
	public void setNursDesc(String nursDesc) {
		NursDesc = nursDesc;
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
	public int getSaleVol() {
		return SaleVol;
	}
	public void setSaleVol(int saleVol) {
		SaleVol = saleVol;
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
