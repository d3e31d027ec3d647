/*
 * Holds one row of a service list: id, the owning record's id and name, service name, subtitle,
 * three labels, image, price, an integer unit code, and sales and selection counts, each with a
 * plain getter and setter. It carries a subset of HelpOldHosServiceDetailBean's fields under the
 * same names, without the HTML body, the evaluations, the favourite flag or the percentage.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/** 社区养老服务列表 **/
public class HelpOldHosServiceListBean implements Serializable {
	/**
	 * Sales, Price, UnitCd and SelectCnt are public, so they can be set directly without the
	 * setters; the other fields are private.
	 */
	public int Sales;//销量
	public int getSales() {
		return Sales;
	}

	public void setSales(int sales) {
		Sales = sales;
	}

	private String PhotoPath;//服务图片url
	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	private int Id;
	private int NursId;
	private String PackName;//服务名称
	private String Subtitle;//服务简介
	private String LabelOne;//服务标签1
	private String LabelTwo;//服务标签2
	private String LabelThr;//服务标签3
	private String NursName;
	public double Price;//价格
	/**
	 * UnitCd is a numeric code, not a unit name, and this class does not map it to any display
	 * text.
	 */
	public int UnitCd;//单位
	public int SelectCnt;//设为常用的用户数
	
	public int getNursId() {
		return NursId;
	}

	public void setNursId(int nursId) {
		NursId = nursId;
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

	public String getNursName() {
		return NursName;
	}

	public void setNursName(String nursName) {
		NursName = nursName;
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

	public int getSelectCnt() {
		return SelectCnt;
	}

	public void setSelectCnt(int selectCnt) {
		SelectCnt = selectCnt;
	}

	
}
