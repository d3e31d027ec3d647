/*
 * Serializable, all-public list item for a collected home elderly-care entry, holding ids, names,
 * three labels, a price and an add time. Each getter and setter only mirrors its public field, so
 * direct field access and the accessors always see the same values.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 收藏居家养老
 */
public class CollOldHomeListBean implements Serializable {
	/**
	 * ValidFlag starts at 1 instead of Java's default of 0, so an item whose flag is never set
	 * reads as 1; every other int here starts at 0.
	 */
	public int Id , NursId , ValidFlag=1,UnitCd,SelectCnt,ObjId;
	/**
	 * The three labels are separate fields rather than a list, and each stays null until set.
	 */
	public String PhotoPath,NursName,PackName,Subtitle,LabelOne,LabelTwo,LabelThr,ServiceName;
	/**
	 * Price is a double, so floating-point rounding must be handled before display.
	 */
	public double Price;
	/**
	 * AddTime is stored as a raw long with no conversion in this class; turning it into a readable
	 * time is up to the caller.
	 */
	public long AddTime;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getNursId() {
		return NursId;
	}
	public void setNursId(int nursId) {
		NursId = nursId;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getNursName() {
		return NursName;
	}
	public void setNursName(String nursName) {
		NursName = nursName;
	}
	public String getPackName() {
		return PackName;
	}
	public void setPackName(String packName) {
		PackName = packName;
	}
	public String getSubtitle() {
		return Subtitle;
	}
	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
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
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		AddTime = addTime;
	}
	public int getUnitCd() {
		return UnitCd;
	}
	public void setUnitCd(int unitCd) {
		UnitCd = unitCd;
	}
	public int getSelectCnt() {
		return SelectCnt;
	}
	public void setSelectCnt(int selectCnt) {
		SelectCnt = selectCnt;
	}
	public int getValidFlag() {
		return ValidFlag;
	}
	public void setValidFlag(int validFlag) {
		ValidFlag = validFlag;
	}
	public int getObjId() {
		return ObjId;
	}
	public void setObjId(int objId) {
		ObjId = objId;
	}
}
