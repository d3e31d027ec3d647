/*
 * Pairs a TotalSize count with a list of DoctorGoListBen entries. The two are stored
 * independently, so the count can differ from the list's size.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 首页，产品搜索  -- 更多
 */
public class HomeTechnicianKF implements Serializable {
	private int TotalSize ;

	public int getTotalSize() {
		return TotalSize;
	}
	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}
	/**
	 * Null until setTechnicianList is called.
	 */
	private List<DoctorGoListBen> TechnicianList ;

	public List<DoctorGoListBen> getTechnicianList() {
		return TechnicianList;
	}

	public void setTechnicianList(List<DoctorGoListBen> technicianList) {
		TechnicianList = technicianList;
	}


	
}
