/*
 * Holds one merchant's detail record: id, name, image path, address, telephone, description, item
 * and sales counts, a list of service items and a detail page URL. Every member is a field with a
 * plain getter and setter, and no value is derived from another.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpOldBusinessDetailBean implements Serializable {
	private int Id;
	private String MercName;
	private String PhotoPath;
	private String Address;
	private String Telephone;
	private String Mercdesc;//商家描述
	/**
	 * ItemNum is stored on its own and is not computed from Items, so the two can differ.
	 */
	private int ItemNum;
	private int SalesNum;
	/**
	 * The getter returns the stored list itself, so changes to it change this bean; it is null
	 * until setItems runs.
	 */
	private ArrayList<HelpOldServiceListBean> Items;//服务项目列表
	private String DetailUrl;// 商家信息介绍网页
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getMercName() {
		return MercName;
	}
	public void setMercName(String mercName) {
		MercName = mercName;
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
	public int getSalesNum() {
		return SalesNum;
	}
	public void setSalesNum(int salesNum) {
		SalesNum = salesNum;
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
	public String getMercdesc() {
		return Mercdesc;
	}
	public void setMercdesc(String mercdesc) {
		Mercdesc = mercdesc;
	}
	public ArrayList<HelpOldServiceListBean> getItems() {
		return Items;
	}
	public void setItems(ArrayList<HelpOldServiceListBean> items) {
		Items = items;
	}
	public String getDetailUrl() {
		return DetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
}
