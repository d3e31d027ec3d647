/*
 * Holds one detail record for display: name, image, description, a full address and separate
 * province, city and county names, coordinates, two labels, a telephone, a bed count and several
 * counters. It also holds packList, a list of HelpOldHosListBean service rows. Each field has a
 * plain getter and setter and none is derived from another, so FullAddress, Address and the three
 * region names agree only if whoever fills the bean keeps them so.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpOldHosDetailBean implements Serializable{
	private int Id;
	private String NursName;
	private String PhotoPath;
	
	private String FullAddress;
	/**
	 * Longitude and Latitude are doubles that default to 0.0 when unset, so a bean with no
	 * coordinates reads as 0,0, not as missing.
	 */
	private double Longitude;
	private String NursDesc;
	private double Latitude;
	/**
	 * PackCount is stored apart from packList, so it need not equal packList.size().
	 */
	private int 	PackCount;
	
	private int ItemNum;
	private int SelectCnt; 
	private String Address;//地址
	private String Telephone;//电话
	private String LabelOne;//标签1
	private String LabelTwo;//标签2
	private String ProvName;//省市区
	private String CityName;//省市区
	private String CoutName;//省市区
	private int BedCnt;//床位数
	/**
	 * HelpOldHosListBean declares only a constructor taking a noData string, so code that builds
	 * these elements directly must pass one.
	 */
	private ArrayList<HelpOldHosListBean> packList;
	public String getFullAddress() {
		return FullAddress;
	}
	
	public void setFullAddress(String fullAddress) {
		FullAddress = fullAddress;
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
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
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
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public int getItemNum() {
		return ItemNum;
	}
	public void setItemNum(int itemNum) {
		ItemNum = itemNum;
	}
	public int getSelectCnt() {
		return SelectCnt;
	}
	public void setSelectCnt(int selectCnt) {
		SelectCnt = selectCnt;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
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
	public String getProvName() {
		return ProvName;
	}
	public void setProvName(String provName) {
		ProvName = provName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getCoutName() {
		return CoutName;
	}
	public void setCoutName(String coutName) {
		CoutName = coutName;
	}
	public int getPackCount() {
		return PackCount;
	}
	public void setPackCount(int packCount) {
		PackCount = packCount;
	}
	public int getBedCnt() {
		return BedCnt;
	}
	public void setBedCnt(int bedCnt) {
		BedCnt = bedCnt;
	}
	public ArrayList<HelpOldHosListBean> getPackList() {
		return packList;
	}
	/**
	 * Stores the caller's list by reference, so later changes to that list show through
	 * getPackList.
	 */
	public void setPackList(ArrayList<HelpOldHosListBean> packList) {
		this.packList = packList;
	}
}
