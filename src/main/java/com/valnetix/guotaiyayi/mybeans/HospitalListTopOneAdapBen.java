/*
 * Holds the data for the first, collapsible section of each tab: one DoctorGoListBen, one Project,
 * two DepartmentBean lists and two int settings. Doctor and Service are public yet also have
 * accessors, so code can read or write them either way.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.Project;

import java.io.Serializable;
import java.util.List;

/**
 * 康复大厅简洁（每个tab的第一个栏目。嵌套收缩列表）
 */
public class HospitalListTopOneAdapBen implements Serializable {
	/** 价格排序需 */
	private int topflag ;
	/** 价格排序需 */
	public int getTopflag() {
		return topflag;
	}
	/** 价格排序需 */
	public void setTopflag(int topflag) {
		this.topflag = topflag;
	}

	/** 康复大师 */
	public DoctorGoListBen Doctor;
	/** 康复大师 */
	public DoctorGoListBen getDoctor() {
		return Doctor;
	}
	/** 康复大师 */
	public void setDoctor(DoctorGoListBen doctor) {
		Doctor = doctor;
	}

	/**康复项目 */
	public Project Service;
	/**康复项目 */
	public Project getService() {
		return Service;
	}
	/**康复项目 */
	public void setService(Project service) {
		Service = service;
	}
	private List<DepartmentBean> DepartmentList;/** 第一级科室列表 */
	public List<DepartmentBean> getDepartmentList() {
		return DepartmentList;
	}
	public void setDepartmentList(List<DepartmentBean> departmentList) {
		DepartmentList = departmentList;
	}
	/**
	 * Stored separately from DepartmentList; nothing here links the second-level list to the
	 * first.
	 */
	private List<DepartmentBean> SecondDepartmentList;/** 第二级科室列表 */
		public List<DepartmentBean> getSecondDepartmentList() {
			return SecondDepartmentList;
		}
		public void setSecondDepartmentList(List<DepartmentBean> secondDepartmentList) {
			SecondDepartmentList = secondDepartmentList;
		}
	
	/**
	 * This is the only field that starts at a non-default value. A new bean reports 1 until
	 * setShowHosptype changes it.
	 */
	private int showHosptype = 1;/*是否显示院目录*/
	public int getShowHosptype() {
			return showHosptype;
		}
		public void setShowHosptype(int showHosptype) {
			this.showHosptype = showHosptype;
		}
	
	/**
	 * Does nothing beyond the field initializers, so the lists and objects start null, topflag
	 * starts at 0 and showHosptype at 1.
	 */
	public HospitalListTopOneAdapBen() {
		
	}
}
