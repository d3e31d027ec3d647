/*
 * Holds one service row for a list: the service id, name, subtitle, three labels, image, price,
 * and sales and selection counts, plus the owning record's id, name, description, address and
 * coordinates. The only constructor takes a noData string and sets nothing else, so every other
 * field starts at Java defaults and is filled through setters.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class HelpOldHosListBean implements Serializable{
	/**返回没有之后的类型*/
	private String noData = "";
	/**
	 * Being the only constructor, it removes the implicit no-argument one, so new
	 * HelpOldHosListBean() does not compile; it overwrites the "" initial value, so passing null
	 * leaves noData null.
	 */
	public HelpOldHosListBean(String noData) {
		super();
		this.noData = noData;
	}

	public String getNoData() {
		return noData;
	}

	public void setNoData(String noData) {
		this.noData = noData;
	}

	private int Id;
	private String PhotoPath;//服务图片url
	private String LabelThr;//服务标签3
	private String FullAddress;
	private double Longitude;
	/**
	 * SelectCnt, PackCount, Sales and Price are public, so callers can read or change them
	 * directly as well as through their accessors; both paths reach the same field.
	 */
	public int SelectCnt;//设为常用的用户数
	private String Subtitle;//服务明细
	private String NursDesc;
	private double Latitude;
	public int PackCount;//定制数量
	public int Sales;//销量

	
	public String getSubtitle() {
		return Subtitle;
	}

	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}

	public int getSales() {
		return Sales;
	}

	public void setSales(int sales) {
		Sales = sales;
	}

	public String getFullAddress() {
		return FullAddress;
	}
	
	public void setFullAddress(String fullAddress) {
		FullAddress = fullAddress;
	}

	public String getNursDesc() {
		return NursDesc;
	}

	public void setNursDesc(String nursDesc) {
		NursDesc = nursDesc;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public int getPackCount() {
		return PackCount;
	}

	public void setPackCount(int packCount) {
		PackCount = packCount;
	}
	
	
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
	private int NursId;
	private String PackName;//服务名称
	private String LabelOne;//服务标签1
	private String LabelTwo;//服务标签2
	private String NursName;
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

	public int getSelectCnt() {
		return SelectCnt;
	}

	public void setSelectCnt(int selectCnt) {
		SelectCnt = selectCnt;
	}

	/**
	 * Price is a double, so an amount such as 0.1 is held in binary floating point and may need
	 * rounding when shown.
	 */
	public double Price;


}
