/*
 * Pairs a TotalSize count with a list of HelpOldHosServiceListBean entries. The two are set
 * independently, so TotalSize need not equal the list's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeOldServiceHosService implements Serializable {
	private int TotalSize ;
	private List<HelpOldHosServiceListBean> List ;

	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	
	public List<HelpOldHosServiceListBean> getList() {
		return List;
	}
	public void setList(List<HelpOldHosServiceListBean> list) {
		List = list;
	}
	
}
