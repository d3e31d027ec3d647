// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): makes marker images.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
