/*
 * Serializable wearable message with an int data-type code, a long start time, and a String that
 * per its comment carries a JSON array of latitude and longitude. No parsing happens here.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 我的穿戴设备实体类
 * 
 */
public class MyWeraMessagebean implements Serializable {

	private int wmr_type; // 数据类型(温度,血压,心跳,血糖,血氧等)--结构体
	private long time_begin; // 设备开始生效时间--结构体
	private String wmr_url; // 发送数据，json数组：地理纬度、地理经度
	

	public int getWmr_type() {
		return wmr_type;
	}

	public void setWmr_type(int wmr_type) {
		this.wmr_type = wmr_type;
	}

	public long getTime_begin() {
		return time_begin;
	}

	public void setTime_begin(long time_begin) {
		this.time_begin = time_begin;
	}

	public String getWmr_url() {
		return wmr_url;
	}

	public void setWmr_url(String wmr_url) {
		this.wmr_url = wmr_url;
	}
	

}
