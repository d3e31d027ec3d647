/*
 * Pairs a TotalSize count with a list of DrugMoreListBean entries. The two are set separately, so
 * nothing keeps the count equal to the list's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeDrugs implements Serializable {
	private int TotalSize ;

	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	/**
	 * Stays null until setDrugsList is called.
	 */
	private List<DrugMoreListBean> DrugsList ;
	public List<DrugMoreListBean> getDrugsList() {
		return DrugsList;
	}
	public void setDrugsList(List<DrugMoreListBean> drugsList) {
		DrugsList = drugsList;
	}
	
}
