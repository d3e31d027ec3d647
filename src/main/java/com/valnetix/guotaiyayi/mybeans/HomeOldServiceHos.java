/*
 * Pairs a TotalSize count with a list of OldServiceHospitalBean entries. Neither setter checks the
 * other, so the count need not match the list's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索 --不是更多
 */
public class HomeOldServiceHos implements Serializable {
	private int TotalSize ;
	private List<OldServiceHospitalBean> List ;
	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	
	public List<OldServiceHospitalBean> getList() {
		return List;
	}
	public void setList(List<OldServiceHospitalBean> list) {
		List = list;
	}
	
}
