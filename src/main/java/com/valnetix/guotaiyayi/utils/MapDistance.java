/*
 * Measures the distance between two points with the Baidu map SDK's DistanceUtil, exposed through
 * one lazily created shared instance.
 */
package com.valnetix.guotaiyayi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 两点间的距离
 */
public class MapDistance {

	private static MapDistance instance;

	public static MapDistance getInstance() {
		if (instance == null) {
			instance = new MapDistance();
		}
		return instance;
	}

	/**
	 * 两点间的距离(米)
	 */
	public double getShortDistance(LatLng a, LatLng b) {
		return DistanceUtil.getDistance(a, b);
	}
}
