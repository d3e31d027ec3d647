/*
 * Pairs a list of SearchFamilyDocBean entries with a TotalSize count. Each is set separately, so
 * the count need not equal the list's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeHomeDoctor implements Serializable {
	/**
	 * The list stays null until setList is called.
	 */
	private List<SearchFamilyDocBean> List ;
	private int TotalSize ;
	public List<SearchFamilyDocBean> getList() {
		return List;
	}

	public void setList(List<SearchFamilyDocBean> list) {
		List = list;
	}

	public int getTotalSize() {
		return TotalSize;
	}

	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	
	
}
