/*
 * Carries the same VIP service fields as the list entity (sub name, id, name, price and
 * key/content lines), each with a plain getter and setter.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 
 * VIP服务信息实体类
 */
@SuppressWarnings("serial")
public class VipServiceDataBean extends BaseBean implements Serializable {
	private String VipSubName;
	private int Id;
	private String VipName;
	/**
	 * Kept as a double, so fractional prices are held as given.
	 */
	private double Price;
	/**
	 * Starts as an empty list, so getContentList returns null only after setContentList(null).
	 */
	private List<ContentListBean> ContentList = new ArrayList<ContentListBean>();
	public String getVipSubName() {
		return VipSubName;
	}
	public void setVipSubName(String vipSubName) {
		VipSubName = vipSubName;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getVipName() {
		return VipName;
	}
	public void setVipName(String vipName) {
		VipName = vipName;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public List<ContentListBean> getContentList() {
		return ContentList;
	}
	public void setContentList(List<ContentListBean> contentList) {
		ContentList = contentList;
	}
	
	

}
