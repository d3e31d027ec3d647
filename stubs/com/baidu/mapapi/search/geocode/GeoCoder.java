// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode.GeoCoder): there is no geocoding
// service here, so the answers (on the main thread, through the listener) hold only what the caller
// passed: a reverse lookup finds one place, the point itself, named by its coordinates; an address
// lookup finds nothing (RESULT_NOT_FOUND), as no address data is at hand.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (destroyed) {
			return false;
		}
		final GeoCodeResult result = new GeoCodeResult(null);
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed) {
			return false;
		}
		LatLng point = option.location;
		List<PoiInfo> poiList = new ArrayList<PoiInfo>();
		PoiInfo poi = new PoiInfo();
		poi.location = point;
		poi.name = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
		poi.address = poi.name;
		poiList.add(poi);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(poiList);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** A destroyed GeoCoder answers nothing more. */
	public void destroy() {
		destroyed = true;
	}
}
