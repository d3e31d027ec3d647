/*
 * Keeps small values in separate SharedPreferences files: a push client id, a last location, a
 * chosen city and a city in the "BaiDuCity" file. Objects are stored as Gson JSON strings. Each
 * read has its own fallback when nothing is stored: an empty string for the id, fixed coordinates
 * for the location, a new City for the chosen city and null for the other city.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;

public class SpPushCid {

	/**
	 * A null id or context is ignored. Writing is skipped when the stored id already equals cid,
	 * and commit writes synchronously.
	 */
	public static void savaCid(Context conttext, String cid) {
		if ((cid == null) || (conttext == null)) {
			return;
		}
		if (cid.equals(getCid(conttext))) {
			return;
		}
		SharedPreferences sp = conttext.getSharedPreferences("GtyyPushCid",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Cid", cid);
		editor.commit();
	}

	public static String getCid(Context conttext) {
		SharedPreferences sp = conttext.getSharedPreferences("GtyyPushCid",
				Context.MODE_PRIVATE);
		String cid = sp.getString("Cid", "");

		return cid;
	}

	public static boolean isNotCid(Context conttext) {
		// True when no id has been stored, because getCid falls back to "".
		return "".equals(getCid(conttext));
	}


	public static Location getLocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences("LocationXY", Context.MODE_PRIVATE);
		String locationJson = sp.getString("Location", "");
		Location location=null;
		if(!TextUtils.isEmpty(locationJson)){
			location = new Gson().fromJson(locationJson, Location.class);
		}else{
			// Used when no location has been saved, so callers always get a non-null Location.
			location=new Location();
			location.setLatitude(24.494420);
			location.setLontitude(118.202041);
		}
		return location;
	}

	public static void saveLocation(Context context, Location location) {
		SharedPreferences sp = context.getSharedPreferences("LocationXY", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// A null location still commits, leaving any earlier value in place.
		if (location != null) {
			String loca = new Gson().toJson(location);
			edit.putString("Location", loca);
		}
		edit.commit();
	}

	public static void saveChooseCity(Context context, City city) {
		SharedPreferences sp = context.getSharedPreferences("ChooseCity", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if (city != null) {
			String ccity = new Gson().toJson(city);
			edit.putString("CCity", ccity);
		}
		edit.commit();
	}

	public static City getChooseCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ChooseCity", Context.MODE_PRIVATE);
		String cityjson = sp.getString("CCity", "");
		City city=null;
		if (!"".equals(cityjson)) {
			city = new Gson().fromJson(cityjson, City.class);
		}else{
			// Returns an empty City rather than null when nothing is stored.
			city=new City();
		}
		return city;
	}

	public static void saveBaiduCity(Context context, City city) {
		SharedPreferences sp = context.getSharedPreferences("BaiDuCity", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if (city != null) {
			String ccity = new Gson().toJson(city);
			edit.putString("BCity", ccity);
		}
		edit.commit();
	}

	public static City getBaiduCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("BaiDuCity", Context.MODE_PRIVATE);
		String cityjson = sp.getString("BCity", "");
		City city=null;
		if (!"".equals(cityjson)) {
			city = new Gson().fromJson(cityjson, City.class);
		}
		// Unlike getChooseCity, this returns null when nothing is stored.
		return city;
	}
}
