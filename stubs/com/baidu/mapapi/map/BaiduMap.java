// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap): the map behind a MapView, with no
// rendering. It keeps its status (centre, zoom), its overlays in a list and its settings; a status
// change is reported to the status listener on the main thread, as the map would after redrawing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	int mapType = MAP_TYPE_NORMAL;
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	OnMarkerClickListener onMarkerClickListener;
	OnMapClickListener onMapClickListener;

	/**
	 * Made with no arguments and never drawn, so map type and location settings are only stored;
	 * the real map comes from a MapView and renders them.
	 */
	BaiduMap() {
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** The stand-in draws nothing, so an animated change ends at once, like setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		final MapStatus status = mapStatus;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = onMapStatusChangeListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(status);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	/** Kept; the stand-in map is not touched, so it reports no clicks. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Kept; the stand-in map is not touched, so it reports no clicks. */
	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}
}
