/*
 * Pairs a TotalSize count with a list of HelpOldServiceBean entries. Both are set separately, so
 * the count need not match the list's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeHelpOldService implements Serializable {
	private int TotalSize ;

	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	/**
	 * The field named List still lets the accessor signatures use the java.util.List type.
	 */
	private List<HelpOldServiceBean> List ;
	public List<HelpOldServiceBean> getList() {
		return List;
	}
	public void setList(List<HelpOldServiceBean> list) {
		List = list;
	}

	
}
