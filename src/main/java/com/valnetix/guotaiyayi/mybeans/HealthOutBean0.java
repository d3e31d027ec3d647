/*
 * Has the same shape as HealthOutBean, but its list holds HealthAllListBaseBean0 entries; Jackson
 * 1.x skips unknown JSON properties when reading it.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthOutBean0 implements Serializable {
	private String SortName;
	/**
	 * A bare List in an expression here names this field rather than java.util.List. getList
	 * returns the stored reference, so changes the caller makes reach this bean.
	 */
	private List<HealthAllListBaseBean0> List;
	private int Id;
	private int VideoNum;
	public List<HealthAllListBaseBean0> getList() {
		return List;
	}
	public void setList(List<HealthAllListBaseBean0> list) {
		List = list;
	}
	public String getSortName() {
		return SortName;
	}
	public void setSortName(String sortName) {
		SortName = sortName;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getVideoNum() {
		return VideoNum;
	}
	public void setVideoNum(int videoNum) {
		VideoNum = videoNum;
	}
	
	
}
