/*
 * Adds an item id, count and name, each in a plain get/set pair, on top of whatever BaseBean
 * supplies; nothing is validated, so counts can be zero or negative.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class HelpageItemListBean extends BaseBean implements Serializable {
	private int ItemId;
	private int ItemCnt;
	private String ItemName;

	public int getItemId() {
		return ItemId;
	}
	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	public int getItemCnt() {
		return ItemCnt;
	}
	public void setItemCnt(int itemCnt) {
		ItemCnt = itemCnt;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}

}
