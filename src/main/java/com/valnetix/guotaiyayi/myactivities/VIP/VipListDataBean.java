/*
 * Holds one VIP package as the list adapter shows it: names, price, id and a list of key/content
 * lines.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 vip列表实体类
 */
@SuppressWarnings("serial")
public class VipListDataBean extends BaseBean implements Serializable {
	/**
	 * Shown in the row's tvName, while VipName goes to tvVipSupName.
	 */
	private String VipSubName;
	/**
	 * Starts as an empty list, so getContentList returns null only after null is set.
	 */
	private List<ContentListBean> ContentList = new ArrayList<ContentListBean>();
	/**
	 * Sent as vipId when creating an order and when opening the intro screen.
	 */
	private int Id;
	private String VipName;
	private double Price;

	public String getVipSubName() {
		return VipSubName;
	}

	public void setVipSubName(String vipSubName) {
		VipSubName = vipSubName;
	}

	public List<ContentListBean> getContentList() {
		return ContentList;
	}

	public void setContentList(List<ContentListBean> contentList) {
		ContentList = contentList;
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

}
