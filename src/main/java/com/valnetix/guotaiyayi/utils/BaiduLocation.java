/*
 * Plain mutable holder for one latitude and longitude pair, with getters and setters; both values
 * are 0 until set.
 */
package com.valnetix.guotaiyayi.utils;

/**
 * 一次定位的经纬度
 */
public class BaiduLocation {

	private double latitude;
	private double lontitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}
}
