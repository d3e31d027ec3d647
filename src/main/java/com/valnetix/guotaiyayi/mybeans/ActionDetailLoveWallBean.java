/*
 * Serializable record for one entry: an id, a name, a photo path, a message, a long time value and
 * a double amount. Every field is reached only through its getter and setter.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class ActionDetailLoveWallBean extends BaseBean implements Serializable 
{
	private int Id;
	private String CustName;
	private String PhotoPath;
	private String DonaMess;
	/**
	 * HelpTime is a raw long, returned exactly as set and never converted to a date here; it is 0
	 * until set.
	 */
	private long HelpTime;
	private double DonaAmt;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getCustName() {
		return CustName;
	}
	public void setCustName(String custName) {
		CustName = custName;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getDonaMess() {
		return DonaMess;
	}
	public void setDonaMess(String donaMess) {
		DonaMess = donaMess;
	}
	public long getHelpTime() {
		return HelpTime;
	}
	public void setHelpTime(long helpTime) {
		HelpTime = helpTime;
	}
	public double getDonaAmt() {
		return DonaAmt;
	}
	public void setDonaAmt(double donaAmt) {
		DonaAmt = donaAmt;
	}
	
	
}
