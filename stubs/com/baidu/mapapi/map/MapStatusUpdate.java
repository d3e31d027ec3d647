// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the map's centre
// and/or zoom, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus change;

	MapStatusUpdate(MapStatus change) {
		this.change = change;
	}

	/** The map's status after this change; the zoom stays within the map's levels 3 to 21. */
	MapStatus applyTo(MapStatus current) {
		float zoom = Float.isNaN(change.zoom) ? current.zoom : Math.max(3f, Math.min(21f, change.zoom));
		return new MapStatus(change.target != null ? change.target : current.target, zoom);
	}
}
