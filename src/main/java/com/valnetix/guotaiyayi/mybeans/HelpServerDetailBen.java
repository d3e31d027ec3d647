/*
 * Groups a list of HelpServerListBen items and a list of HelpDocListBen entries with two separate
 * counts. ItemsCount and DocsCount are stored apart from the lists, so setting a list does not
 * update its count. Both lists are null until set, and the getters return them by reference.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpServerDetailBen implements Serializable{

	private int DocsCount;
	private int ItemsCount;//所有服务项目的总个数
	
	
	public int getItemsCount() {
		return ItemsCount;
	}



	public void setItemsCount(int itemsCount) {
		ItemsCount = itemsCount;
	}



	public int getDocsCount() {
		return DocsCount;
	}



	public void setDocsCount(int docsCount) {
		DocsCount = docsCount;
	}



	private ArrayList<HelpServerListBen> ItemList;
	
	
	

	public ArrayList<HelpServerListBen> getItemList() {
		return ItemList;
	}



	public void setItemList(ArrayList<HelpServerListBen> itemList) {
		ItemList = itemList;
	}



	public ArrayList<HelpDocListBen> getDoctList() {
		return DoctList;
	}



	public void setDoctList(ArrayList<HelpDocListBen> doctList) {
		DoctList = doctList;
	}



	private ArrayList<HelpDocListBen> DoctList;
}
