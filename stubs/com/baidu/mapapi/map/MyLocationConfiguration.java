// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MyLocationConfiguration): how the map's own
// location layer is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		FOLLOWING
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
