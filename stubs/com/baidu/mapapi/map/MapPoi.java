// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapPoi): a place tapped on the map's base layer;
// the stand-in map has no base layer, so none is ever reported.
package com.baidu.mapapi.map;

public class MapPoi {
}
