/*
 * Serializable device usage record: record id, device id, use time, duration, device and product
 * names, channel number and a record-number string. Each field sits behind a plain getter and
 * setter with no checks.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 我的使用记录实体类
 * 
 */
public class MyUsageRecordbean implements Serializable {

	private int hdu_recid; // 使用记录的id
	private int hdu_dev_id; // 使用记录的设备id
	/**
	 * A long time value; the duration beside it is an int, and no code here relates the two.
	 */
	private long hdu_dev_usetime; // 使用设备的时间
	private int hdu_dev_uselong; // 使用时长
	private String DevName; // 设备名字
	private String HcName; // 产品名称
	/**
	 * ChannelNo and hdu_swiftnumber are Strings, so any leading zeros or letters in them survive
	 * unchanged.
	 */
	private String ChannelNo; // 通道号
	private String hdu_swiftnumber; //记录编号
	
	
	
	

	public String getHdu_swiftnumber() {
		return hdu_swiftnumber;
	}

	public void setHdu_swiftnumber(String hdu_swiftnumber) {
		this.hdu_swiftnumber = hdu_swiftnumber;
	}

	public int getHdu_recid() {
		return hdu_recid;
	}

	public void setHdu_recid(int hdu_recid) {
		this.hdu_recid = hdu_recid;
	}

	public int getHdu_dev_id() {
		return hdu_dev_id;
	}

	public void setHdu_dev_id(int hdu_dev_id) {
		this.hdu_dev_id = hdu_dev_id;
	}

	public long getHdu_dev_usetime() {
		return hdu_dev_usetime;
	}

	public void setHdu_dev_usetime(long hdu_dev_usetime) {
		this.hdu_dev_usetime = hdu_dev_usetime;
	}

	public int getHdu_dev_uselong() {
		return hdu_dev_uselong;
	}

	public void setHdu_dev_uselong(int hdu_dev_uselong) {
		this.hdu_dev_uselong = hdu_dev_uselong;
	}

	public String getDevName() {
		return DevName;
	}

	public void setDevName(String devName) {
		DevName = devName;
	}

	public String getHcName() {
		return HcName;
	}

	public void setHcName(String hcName) {
		HcName = hcName;
	}

	public String getChannelNo() {
		return ChannelNo;
	}

	public void setChannelNo(String channelNo) {
		ChannelNo = channelNo;
	}

}
