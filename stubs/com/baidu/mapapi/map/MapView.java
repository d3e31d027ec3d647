// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView): a plain, empty view (inflated from
// layouts) that holds a BaiduMap; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	/** Length in metres of the map's scale bar at zoom levels 3 to 21. */
	private static final int[] SCALE_METRES = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
			20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5};

	private final BaiduMap map = new BaiduMap();
	boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	/** The scale bar's length in metres at the map's current zoom. */
	public int getMapLevel() {
		int level = Math.round(map.mapStatus.zoom);
		return SCALE_METRES[Math.max(3, Math.min(21, level)) - 3];
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
