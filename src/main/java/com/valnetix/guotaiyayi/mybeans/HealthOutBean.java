/*
 * Groups a sort name, an id and a video count with a list of HealthAllListBaseBean entries;
 * Jackson 1.x skips unknown JSON properties when reading it.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 医学视频list
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthOutBean implements Serializable {
	private String SortName;
	/**
	 * Inside this class, a bare List in an expression names this field, not java.util.List, so a
	 * static call on the interface here needs the qualified name.
	 */
	private List<HealthAllListBaseBean> List;
	private int Id;
	private int VideoNum;
	public List<HealthAllListBaseBean> getList() {
		return List;
	}
	public void setList(List<HealthAllListBaseBean> list) {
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
