/*
 * Configures one Baidu LocationClient for GPS-enabled bd09ll coordinates with address data and a
 * 1000 ms scan span, then forwards each fix to a single listener. The registered callback writes
 * the fix into the static sLatitude and sLontitude before notifying. setTime changes the interval
 * by re-applying the shared option object. getDistanceFromXtoY is a stateless distance helper.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 百度定位：start后按间隔(默认1秒，setTime可改)回调定位结果，结果带城市；
 * 最近一次的经纬度也存在sLatitude/sLontitude中供其他页面使用
 */
public class BaiduLocationHelper {

	/**
	 * 最近一次定位的纬度、经度(还没有定位时为0)
	 */
	public static double sLatitude;
	public static double sLontitude;

	private final LocationClient mLocationClient;
	private final LocationClientOption mOption;
	private BaiduLocationOnChangeListener mListener;

	public BaiduLocationHelper(Context context) {
		// The application context is used, so the client does not hold on to an activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mOption = new LocationClientOption();
		mOption.setOpenGps(true);
		// bd09ll selects Baidu's latitude/longitude coordinate system, matching the Baidu map
		// LatLng used below.
		mOption.setCoorType("bd09ll");
		mOption.setScanSpan(1000);
		mOption.setIsNeedAddress(true);
		mLocationClient.setLocOption(mOption);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Without a listener, the fix is dropped and the static coordinates are not
				// updated.
				if (mListener == null) {
					return;
				}
				// A null fix is reported as an error, and the last stored coordinates stay as they
				// were.
				if (location == null) {
					mListener.onError();
					return;
				}
				sLatitude = location.getLatitude();
				sLontitude = location.getLongitude();
				mListener.onChange(location, sLatitude, sLontitude);
			}
		});
	}

	public void setListener(BaiduLocationOnChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 定位间隔(毫秒)
	 */
	public void setTime(int scanSpan) {
		// The same option object is changed and passed to the client again so the new interval
		// applies.
		mOption.setScanSpan(scanSpan);
		mLocationClient.setLocOption(mOption);
	}

	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

	public boolean isStarted() {
		return mLocationClient.isStarted();
	}

	/**
	 * 已开始时再请求一次定位
	 */
	public void requestLocation() {
		mLocationClient.requestLocation();
	}

	/**
	 * 两点(纬度, 经度)间的距离(米)
	 */
	public static double getDistanceFromXtoY(double lat1, double lng1, double lat2, double lng2) {
		// LatLng takes latitude first, then longitude, and the result is in metres.
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}

	public interface BaiduLocationOnChangeListener {
		void onChange(BDLocation location, double latitude, double lontitude);

		void onError();
	}
}
