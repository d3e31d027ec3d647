/*
 * Holds one list entry: an id, a favorite flag, an image path, a cash name, description, validity
 * term and text, a cash price, a pack name, description, price and old price, a use count and a
 * unit. It uses the same field names as the matching part of HealthAllListBaseBean0, but it
 * extends no base class and has no Jackson annotation. Every accessor returns or overwrites its
 * field with no check, so unset numbers read 0 and unset strings read null.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HealthListBean implements Serializable {
	private int Id;
	private int FavFlag;
	private String PhotoPath;
	private String CashName;
	private String CashDescription;//简述
	private int ValidTerm;
	
	public String getValDesc() {
		return ValDesc;
	}

	public void setValDesc(String valDesc) {
		ValDesc = valDesc;
	}

	/**
	 * Declared after its own accessors, which Java allows; field order here has no effect.
	 */
	private String ValDesc;
	private double CashPrice;
	private String PackDesc;
	/**
	 * OldPrice, CashPrice and PackPrice are independent, and no method derives one from another.
	 */
	private double OldPrice;
	private int UseNum;
	private double PackPrice;
	private String PackName;
	private int Unit;
	
	
	
	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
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

	public String getPackDesc() {
		return PackDesc;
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
