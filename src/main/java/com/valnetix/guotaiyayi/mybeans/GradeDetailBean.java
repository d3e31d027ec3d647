/*
 * Carries a grade summary: the current grade name, another grade name with an int gap value, an
 * int total and a list of ConfigureListBean entries. Each is stored and returned unchanged.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

/**
 * 康币升级详情
 *
 */
public class GradeDetailBean implements Serializable{
	/*
	 * 当前等级
	 */
	private String GradeName;
	private String DifferGradeName;
	private int DifferVal;
	
	private int AllVal;
	
	/*
	 * 配置列表list
	 */
	private List<ConfigureListBean> ConfigureList;

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public int getDifferVal() {
		return DifferVal;
	}

	public void setDifferVal(int differVal) {
		DifferVal = differVal;
	}

	public String getDifferGradeName() {
		return DifferGradeName;
	}

	public void setDifferGradeName(String differGradeName) {
		DifferGradeName = differGradeName;
	}

	public int getAllVal() {
		return AllVal;
	}

	public void setAllVal(int allVal) {
		AllVal = allVal;
	}

	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show in this
	 * bean. It is null until setConfigureList is called.
	 */
	public List<ConfigureListBean> getConfigureList() {
		return ConfigureList;
	}

	public void setConfigureList(List<ConfigureListBean> configureList) {
		ConfigureList = configureList;
	}
	
	
}
