// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClientOption): the options a
// LocationClient is started with. Only the address flag changes what the stand-in reports.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The stand-in's positions are taken as given in this coordinate type (the app asks for "bd09ll"). */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** The stand-in reports once per start() or requestLocation(), whatever the span. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Without it a reported location has no city or province. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
