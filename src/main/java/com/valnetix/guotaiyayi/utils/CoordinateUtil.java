/*
 * Converts points between GCJ-02 and BD-09 with a closed-form polar adjustment. One lazily created
 * shared instance serves callers, and each Lat or Long accessor runs the full conversion and keeps
 * one field of the result.
 */
package com.valnetix.guotaiyayi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换：手表上报的是火星坐标(GCJ-02)，百度地图用BD-09
 */
public class CoordinateUtil {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private static CoordinateUtil instance;

	public static CoordinateUtil getInstance() {
		if (instance == null) {
			instance = new CoordinateUtil();
		}
		return instance;
	}

	/**
	 * GCJ-02 -> BD-09
	 */
	public LatLng bd_encrypt(double lat, double lng) {
		// The radius treats the point as (lng, lat) and is nudged by a small term that depends on
		// latitude. Theta below is nudged the same way by longitude, and then fixed offsets are
		// added.
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	public double bd_encryptLat(double lat, double lng) {
		return bd_encrypt(lat, lng).latitude;
	}

	public double bd_encryptLong(double lat, double lng) {
		return bd_encrypt(lat, lng).longitude;
	}

	/**
	 * BD-09 -> GCJ-02
	 */
	private LatLng bd_decrypt(double lat, double lng) {
		// The offsets are removed before the reverse nudges, so decoding only approximately undoes
		// bd_encrypt.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}

	public double bd_decryptLat(double lat, double lng) {
		return bd_decrypt(lat, lng).latitude;
	}

	public double bd_decryptLong(double lat, double lng) {
		return bd_decrypt(lat, lng).longitude;
	}
}
