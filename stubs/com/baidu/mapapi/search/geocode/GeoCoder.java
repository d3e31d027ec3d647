// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode.GeoCoder): the answers come on the
// main thread, through the listener. A reverse lookup finds the places within 5 km of the point, the
// nearest first, with their names and addresses: it asks the place search at the address the app's
// config names for Baidu's web services (baiduApiUrl, the backend stand-in) for a circle around the
// point, and finds none (RESULT_NOT_FOUND) when there are none or no answer. An address lookup finds
// nothing (RESULT_NOT_FOUND), as no address data is at hand.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import android.os.Handler;
import android.os.Looper;

import com.valnetix.guotaiyayi.base.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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
		final LatLng point = option.location;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearby(point));
				if (result.getPoiList().isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	/** The place search's answer for a circle of 5 km around the point (the nearest first); none when it can't be had. */
	private static List<PoiInfo> nearby(LatLng point) {
		List<PoiInfo> poiList = new ArrayList<PoiInfo>();
		String url = ConfigManager.getInstance().getConfig().baiduApiUrl + "/place/search?query=&radius=5000&output=json&location="
				+ point.latitude + "," + point.longitude;
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			JSONArray results = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject place = results.getJSONObject(i);
				PoiInfo poi = new PoiInfo();
				poi.name = place.getString("name");
				poi.address = place.getString("address");
				poi.location = new LatLng(place.getJSONObject("location").getDouble("lat"), place.getJSONObject("location").getDouble("lng"));
				poiList.add(poi);
			}
		} catch (Exception e) {
			poiList.clear();   // no answer: no places
		}
		return poiList;
	}

	/** A destroyed GeoCoder answers nothing more. */
	public void destroy() {
		destroyed = true;
	}
}
