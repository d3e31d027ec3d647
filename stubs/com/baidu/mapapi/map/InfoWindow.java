// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.InfoWindow): the app only declares fields of
// this type and never shows one.
package com.baidu.mapapi.map;

public class InfoWindow {
}
