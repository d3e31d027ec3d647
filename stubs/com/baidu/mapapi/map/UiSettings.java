// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.UiSettings): the map's gesture and control settings.
package com.baidu.mapapi.map;

public class UiSettings {

	boolean compassEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
