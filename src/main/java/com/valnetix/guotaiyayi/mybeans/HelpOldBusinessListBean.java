/*
 * Holds one merchant's row for a list screen: id, image path, name, service and sales counts, and
 * a list of HelpOldBusinessListServicesBean entries, each with a plain getter and setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpOldBusinessListBean implements Serializable {
	//商家Id
	private int Id;
	//列表图片
	private String PhotoPath;
	//商家名称
	private String MercName;
	//商家服务数量
	private int ItemNum;
	//销售数量
	private int SalesNum;
	//服务列表
	private ArrayList<HelpOldBusinessListServicesBean> Items;
	
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getItemNum() {
		return ItemNum;
	}
	public void setItemNum(int itemNum) {
		ItemNum = itemNum;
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
	public int getSalesNum() {
		return SalesNum;
	}
	public void setSalesNum(int salesNum) {
		SalesNum = salesNum;
	}
	/**
	 * Returns the stored list itself, not a copy, so edits to it change this bean; it is null
	 * until setItems runs.
	 */
	public ArrayList<HelpOldBusinessListServicesBean> getItems() {
		return Items;
	}
	public void setItems(ArrayList<HelpOldBusinessListServicesBean> items) {
		Items = items;
	}
}
