/*
 * Pairs a TotalSize int with a list of DoctorBean entries; the two are set separately, so
 * TotalSize need not equal the list's size, and the list is null until set.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class HomeDoctor implements Serializable {
	private int TotalSize;
	private List<DoctorBean> DoctorList;

	
	
	public int getTotalSize() {
		return TotalSize;
	}



	public void setTotalSize(int totalSize) {
		TotalSize = totalSize;
	}



	public List<DoctorBean> getDoctorList() {
		return DoctorList;
	}



	public void setDoctorList(List<DoctorBean> doctorList) {
		DoctorList = doctorList;
	}
}
