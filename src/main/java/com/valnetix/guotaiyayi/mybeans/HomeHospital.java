/*
 * Pairs a TotalSize count with a list of SearchHospitalBean entries. The two are stored
 * independently, so TotalSize can differ from HospitalList's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeHospital implements Serializable {
	private int TotalSize ;

	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	/**
	 * Null until setHospitalList is called.
	 */
	private List<SearchHospitalBean> HospitalList ;
	public List<SearchHospitalBean> getHospitalList() {
		return HospitalList;
	}
	public void setHospitalList(List<SearchHospitalBean> hospitalList) {
		HospitalList = hospitalList;
	}

	
}
