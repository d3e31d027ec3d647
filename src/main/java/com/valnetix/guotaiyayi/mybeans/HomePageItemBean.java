/*
 * Adds an int ObjId and a photo path to BaseBean. HomePageBeanNew and HomePageOutBean use this
 * same type for their doctor and service lists.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

/**
 * 首页内部数据数据
 */
public class HomePageItemBean extends BaseBean implements Serializable{
	private int ObjId;
	private String PhotoPath;
	public int getObjId() {
		return ObjId;
	}
	public void setObjId(int objId) {
		ObjId = objId;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	
	
}
