/*
 * Shows the watch and the phone on a Baidu map, with the distance between them. The watch position
 * comes from the Intent, and the map centres on it at zoom 16. BaiduLocationHelper supplies one
 * phone fix; both markers are then redrawn and the distance is written in metres or kilometres.
 * MapView lifecycle calls are forwarded, and the location helper is stopped on destroy.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.MapDistance;

/**
 * 路径导航：地图上标出手表位置(Intent的Latitude/Longitude)和我的位置，并显示两者的距离
 */
public class DeviceNavigationMapFragment extends BaseFragment {

	@InjectView(R.id.bmapView)
	private MapView mMapView;
	@InjectView(R.id.tvNavDistance)
	private TextView tvNavDistance;

	private BaiduMap mBaiduMap;
	private LatLng deviceLatLng;
	private BaiduLocationHelper locationHelper;
	BitmapDescriptor bdDevice = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
	BitmapDescriptor bdMe = BitmapDescriptorFactory.fromResource(R.drawable.map_appbar_icon);

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		// 地图SDK要在载入含MapView的布局前初始化
		SDKInitializer.initialize(getActivity());
		return R.layout.fragment_device_navigation_map;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Missing extras default to 0, which puts the watch marker at latitude 0, longitude 0.
		double latitude = getActivity().getIntent().getDoubleExtra("Latitude", 0);
		double longitude = getActivity().getIntent().getDoubleExtra("Longitude", 0);
		// DeviceBaseMapFragment传来的已是百度坐标
		deviceLatLng = new LatLng(latitude, longitude);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMapView.showZoomControls(false);
		// The first draw shows only the watch, since there is no phone fix yet.
		showOverlay(null);
		tvNavDistance.setText("正在定位...");

		locationHelper = new BaiduLocationHelper(getActivity());
		locationHelper.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				// 只需要一次定位
				locationHelper.stop();
				LatLng me = new LatLng(latitude, lontitude);
				// Redraws both markers; the map recentres on the watch, not the phone.
				showOverlay(me);
				double distance = MapDistance.getInstance().getShortDistance(me, deviceLatLng);
				// The value is treated as metres. E.g. 2345 shows "约2.3公里", and 987.6 shows
				// "约987米" because the int cast drops the fraction.
				if (distance >= 1000) {
					tvNavDistance.setText("距离手表约" + String.format("%.1f", distance / 1000) + "公里");
				} else {
					tvNavDistance.setText("距离手表约" + (int) distance + "米");
				}
			}

			@Override
			public void onError() {
				// The watch marker stays on the map; only the text changes.
				tvNavDistance.setText("定位失败");
			}
		});
		locationHelper.start();
	}

	/**
	 * 标出手表(及已定位时我的位置)，地图以手表为中心
	 */
	private void showOverlay(LatLng me) {
		// Clearing first keeps repeated calls from stacking duplicate markers.
		mBaiduMap.clear();
		// zIndex 9 over 8 keeps the watch marker on top when the two markers overlap.
		mBaiduMap.addOverlay(new MarkerOptions().position(deviceLatLng).icon(bdDevice).zIndex(9));
		if (me != null) {
			mBaiduMap.addOverlay(new MarkerOptions().position(me).icon(bdMe).zIndex(8));
		}
		MapStatus mapStatus = new MapStatus.Builder().target(deviceLatLng).zoom(16).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
	}

	@Override
	public void onPause() {
		// Baidu MapView needs the host's pause, resume and destroy calls forwarded.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Null when onInitView never ran.
		if (locationHelper != null) {
			locationHelper.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
