// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.PolygonOptions): a filled polygon on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions extends OverlayOptions {

	List<LatLng> points;
	int fillColor;

	public PolygonOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Overlay() {
		};
	}
}
