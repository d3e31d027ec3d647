// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): the stand-in map loads no native
// engine and draws no tiles, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
