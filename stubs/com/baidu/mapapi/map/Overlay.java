// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Overlay): something drawn on the map, made by
// BaiduMap.addOverlay from its options, with the caller's extra data; remove() takes it off that map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle extraInfo;

	BaiduMap map;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null) {
			// Only leaves the list; the real map also redraws without it.
			map.overlays.remove(this);
		}
	}
}
