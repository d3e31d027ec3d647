/*
 * Mutable, serializable holder for one detail record: two URL strings, a nested ImageItem, several
 * text fields, an int id and two numeric counters. Each field has a plain getter and setter with
 * no checks or derived values, and BaseBean's members are inherited as well.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class ActionDetailBean  extends BaseBean implements Serializable
{
    /**
     * Fields start with a capital letter and setter parameters do not, so setters can assign
     * without this. If a parameter is renamed to match its field, the line assigns the parameter
     * to itself and the field stays unchanged.
     */
    private String LinkUrl;
	/**
	 * Serializing this bean also writes the referenced ImageItem, so any ImageItem set here must
	 * itself be serializable.
	 */
	private ImageItem imageItem;
	private String ShareUrl;
	private double DonaTotal; 
	private String ActvDet;
	private String ReceiveCompanyName;
	private String ReceiveCompanyDesc;
	private int Id;
	private String ActvName;
	private String PhotoPath;
	private String ActvDesc;
	private int DonaNum;
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public ImageItem getImageItem() {
		return imageItem;
	}
	public void setImageItem(ImageItem imageItem) {
		this.imageItem = imageItem;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public double getDonaTotal() {
		return DonaTotal;
	}
	public void setDonaTotal(double donaTotal) {
		DonaTotal = donaTotal;
	}
	public String getActvDet() {
		return ActvDet;
	}
	public void setActvDet(String actvDet) {
		ActvDet = actvDet;
	}
	public String getReceiveCompanyName() {
		return ReceiveCompanyName;
	}
	public void setReceiveCompanyName(String receiveCompanyName) {
		ReceiveCompanyName = receiveCompanyName;
	}
	public String getReceiveCompanyDesc() {
		return ReceiveCompanyDesc;
	}
	public void setReceiveCompanyDesc(String receiveCompanyDesc) {
		ReceiveCompanyDesc = receiveCompanyDesc;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getActvName() {
		return ActvName;
	}
	public void setActvName(String actvName) {
		ActvName = actvName;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getActvDesc() {
		return ActvDesc;
	}
	public void setActvDesc(String actvDesc) {
		ActvDesc = actvDesc;
	}
	public int getDonaNum() {
		return DonaNum;
	}
	public void setDonaNum(int donaNum) {
		DonaNum = donaNum;
	}
	
	
}
