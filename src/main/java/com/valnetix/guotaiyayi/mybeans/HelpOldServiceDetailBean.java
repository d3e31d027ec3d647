/*
 * Holds the detail view of one service entry: the item, price and label fields of the list form
 * plus GoodNum, IsCollection, DetailUrl, ItemDetl and a list of Evaluate entries. Every field is
 * private with a plain get/set pair and no validation or derived values. Because the class is
 * Serializable, the Evaluate objects inside OrderEval must also be serializable for the bean to
 * pass through Java serialization.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Evaluate;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpOldServiceDetailBean implements Serializable {
	private int Id;
	private int MercId;
	private String MercName;
	private String ItemName;
	private String ItemDesc;
	private String PhotoPath;
	private double Price;
	private int UnitCd;
	/**
	 * Spelled with a lower-case v, so the accessors are getSalevol and setSalevol, which do not
	 * match getSaleVol in HelpOldServiceBean.
	 */
	private int Salevol;
	private String LabelOne;
	private String LabelTwo;
	private String LabelThr;
	private int GoodNum;//点赞数
	/**
	 * An int, not a boolean; it reads 0 until set, and the class gives its values no meaning
	 * beyond what is stored.
	 */
	private int IsCollection;
	private String DetailUrl;//详情URL
	private String ItemDetl;
	/**
	 * Null until setOrderEval runs; the getter returns this same list object, so changes a caller
	 * makes to it show through the bean.
	 */
	private ArrayList<Evaluate> OrderEval;
	


	public String getItemDetl() {
		return ItemDetl;
	}
	public void setItemDetl(String itemDetl) {
		ItemDetl = itemDetl;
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
	public int getGoodNum() {
		return GoodNum;
	}
	public void setGoodNum(int goodNum) {
		GoodNum = goodNum;
	}
	public int getIsCollection() {
		return IsCollection;
	}
	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}
	public String getDetailUrl() {
		return DetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
	public ArrayList<Evaluate> getOrderEval() {
		return OrderEval;
	}
	public void setOrderEval(ArrayList<Evaluate> orderEval) {
		OrderEval = orderEval;
	}
	
}
