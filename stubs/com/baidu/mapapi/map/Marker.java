// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Marker): a marker overlay, made from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}
}
