// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): the point found for
// an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final LatLng location;

	GeoCodeResult(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
