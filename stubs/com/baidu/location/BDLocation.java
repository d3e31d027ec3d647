// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one position reported by the
// stand-in LocationClient. City and province are only filled when the client's option asks for the address.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String province;

	BDLocation(double latitude, double longitude, String city, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres: the position comes from a setting, not from a measurement, so it is exact. */
	public float getRadius() {
		return 0f;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
