/*
 * Shows hospitals near the user's position on a Baidu map, filtered by a type code taken from the
 * fragment arguments. onInitView sets the title from that code and starts the location client. The
 * first fix after initBaiduMap stores the coordinates and requests the nearby-hospital list. A
 * successful reply fills datas, which initOverlay draws as markers, then it adds the user's own
 * marker. Tapping a hospital marker opens its detail screen, and zooming across level 12.5 clears
 * the map and redraws the markers with or without name labels.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalNearMapSubFragment extends BaseFragment implements android.view.View.OnClickListener {
	@InjectView(R.id.imv_rehabilitation_choose_back) private ImageView imv_rehabilitation_choose_back;
	@InjectView(R.id.imv_rehabilitation_choose_title) private TextView imv_rehabilitation_choose_title;
	@InjectView(R.id.bmapView) private MapView mMapView;

	/**
	 * Holds the latest hospital list. It is replaced only by a successful, non-empty reply and is
	 * read again by initOverlay on every zoom-triggered redraw.
	 */
	private List<RehabilitationHospitalListBen> datas = null;
	private Activity activity;
	private BaiduMap mBaiduMap;
	App app;

	public static final String TAG = HospitalNearMapSubFragment.class.getSimpleName();
	private InfoWindow mInfoWindow;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.sub_fragment_hospital_near_map;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		imv_rehabilitation_choose_back.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();

		// Bundle.getInt returns 0 when the key is absent. Then the switch leaves the title
		// unchanged, and 0 is still sent as the type to the service.
		TypeId = getArguments().getInt("TypeId");

		switch (TypeId) {
		case 1:
			imv_rehabilitation_choose_title.setText("附近综合医院");
			break;
		case 2:
			imv_rehabilitation_choose_title.setText("附近专科医院");
			break;
		case 3:
			imv_rehabilitation_choose_title.setText("附近社区医院");
			break;
		default:
			break;
		}

		// 定位初始化
		initBaiduMap();

		datas = new ArrayList<RehabilitationHospitalListBen>();

		// The starting zoom of 14 is above the 12.5 threshold used by the status listener, so the
		// first drawing includes labels.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap.setOnMapStatusChangeListener(listener);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Every marker added here gets an extra bundle. The user's own marker stores null
				// under "info", so tapping it does nothing.
				RehabilitationHospitalListBen b = (RehabilitationHospitalListBen) marker.getExtraInfo().get("info");
				if (b != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("ID", b.getId());

					// An isCooperation of 0 opens the detail screen with type 4, and any other
					// value opens it with type 1.
					if (b.getIsCooperation() == 0) {
						bundle.putInt("type", 4);
					} else {
						bundle.putInt("type", 1);
					}
					Intent intent = new Intent(getActivity(), RehabHospDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Returning true marks the tap as handled even when nothing was opened.
				return true;
			}
		});
	}

	private void initBaiduMap() {
		// Resetting isoneone makes the next received fix load the hospital list again.
		isoneone = true;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
		// 开启定位图层
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(activity);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span asks for repeated fixes, but the listener stops the client on each
		// fix it receives.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mLocClient.stop();
			// Only the first fix after initBaiduMap records the position and requests the list,
			// because isoneone is cleared right after. The own marker is drawn now, and drawn
			// again by initOverlay when the hospitals arrive.
			if (isoneone) {
				MYlontitude = location.getLongitude();
				MYlatitude = location.getLatitude();

				GetHospitalListByPage();
				// 展示我自己的定位图片
				initMyOverlay(true);
			}
			isoneone = false;
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 定位相关
	LocationClient mLocClient;
	/**
	 * The same instance is registered in initBaiduMap and unregistered in onDestroy, so it must
	 * not be replaced.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	boolean isoneone = true;

	private Dialog mDialog = null;

	/**
	 * Shows the loading dialog first. Every exit then hides it: the no-network branch, onData and
	 * onFailure. The request sends TypeId and the stored longitude and latitude.
	 */
	public void GetHospitalListByPage() {
		showLoadingDialog(activity);

		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			// getInstance is called only for its side effect, before the static service field is
			// used.
			ApiService.getInstance();
			ApiService.service.GetNearbyHospitalMapList(HeaderUtil.getHeader(activity, app.getLoginUser()), TypeId,
					MYlontitude, MYlatitude, new ApiResponHandler() {
						@Override
						public void onData(JSONObject response) throws JSONException {
							hidenLoadingDialog();
							// A missing "Meta" throws JSONException out of onData. A missing or
							// non-array "Response" is swallowed and leaves responseObj null.
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");

							// If the status is OK but Response is null, this falls to the else
							// branch and toasts the server message.
							if (status == ApiStatusCode.OK && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type listType = new TypeToken<List<RehabilitationHospitalListBen>>() {
									}.getType();
									List<RehabilitationHospitalListBen> list = (List<RehabilitationHospitalListBen>) new Gson()
											.fromJson(responseObjStr, listType);
									// An empty array "[]" is a non-empty string. It parses to an
									// empty list, so datas is cleared and no markers are drawn.
									// Any failure path keeps the previous list.
									datas.clear();
									for (RehabilitationHospitalListBen technician : list) {
										datas.add(technician);
									}

									if (datas.size() > 0) {
										// 展示医院定位图片
										initOverlay(true);
									}

								}
							} else {
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
						}

					});
		}
	}

	/**
	 * 显示加载中
	 * 
	 */
	private void showLoadingDialog(Context context) {
		// Each call replaces mDialog, and hidenLoadingDialog nulls it once dismissed.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏加载中
	 * 
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Does nothing while MYlatitude is still 0, meaning no fix has been stored. Otherwise it adds
	 * the own-position marker, adds the "my position" label when isShow is true, and moves the map
	 * center there.
	 */
	private void initMyOverlay(boolean isShow) {

		if (MYlatitude != 0) {
			// 默认的位置
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
			// 定义Maker坐标点
			LatLng llA = new LatLng(MYlatitude, MYlontitude);

			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(18).draggable(true);
			Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

			Bundle bundle = new Bundle();
			// The null entry is what makes the marker click listener ignore this marker.
			bundle.putSerializable("info", null);
			mMarkerA.setExtraInfo(bundle);

			LatLng llText = new LatLng(MYlatitude, MYlontitude);
			OverlayOptions textOption = new TextOptions().fontSize(28).fontColor(0XFF8F2F28).text("我的位置")
					.position(llText);
			if (isShow) {
				mBaiduMap.addOverlay(textOption);
			}

			// 改变地图状态到该点
			LatLng cenpt = new LatLng(MYlatitude, MYlontitude);
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(33).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
			// The map is first animated to the point and then set there directly.
			mBaiduMap.animateMapStatus(u);
			// 地图刷新
			mBaiduMap.setMapStatus(u);
		}
	}

	/**
	 * Defaults to 1 until onInitView reads the argument.
	 */
	int TypeId = 1;
	/**
	 * 加载地图定位点datas 我的位置
	 * 
	 * @param isshow
	 */
	private void initOverlay(boolean isshow) {

		// 默认的位置
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.hospital_map_icon);

		// 循环创建地图覆盖物
		for (int i = 0; i < datas.size(); i++) {
			// 定义Maker坐标点
			LatLng llA = new LatLng(datas.get(i).getLatitude(), datas.get(i).getLongitude());

			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(18).draggable(true);
			Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

			Bundle bundle = new Bundle();
			bundle.putSerializable("info", datas.get(i));
			mMarkerA.setExtraInfo(bundle);

			// 是否显示所有文字
			if (isshow) {
				LatLng llText = new LatLng(datas.get(i).getLatitude(), datas.get(i).getLongitude());
				OverlayOptions textOption = new TextOptions().fontSize(28).fontColor(0XFF8F2F28)
						.text(datas.get(i).getHospName()).position(llText);
				mBaiduMap.addOverlay(textOption);
			}
		}

		// 将中心点 移动到 第一个坐标
		if (datas.size() > 0) {

			if (datas.get(0) != null) {
				// A zero latitude or longitude is treated as no location, and the map is not
				// moved.
				if (datas.get(0).getLatitude() != 0 && datas.get(0).getLongitude() != 0) {

					// 初始化中心点
					LatLng cenpt = new LatLng(datas.get(0).getLatitude(), datas.get(0).getLongitude());
					// 设定中心点坐标
					MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(33).build();

					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
					mBaiduMap.animateMapStatus(u);
					// 地图刷新
					mBaiduMap.setMapStatus(u);
				}
			}

		}

		// Needed because mBaiduMap.clear in the zoom listener also removes the own-position
		// marker.
		initMyOverlay(isshow);
	}

	private double MYlontitude = 0;
	private double MYlatitude = 0;

	@Override
	public void onDestroy() {
		// mLocClient is null only if onInitView never ran. The listener's check on mMapView being
		// null depends on it being nulled here.
		if (mLocClient != null) {
			// 退出时销毁定位
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView must receive the fragment's resume and pause calls to manage its own rendering.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_rehabilitation_choose_back:
			// Leaves this screen by popping the activity's fragment back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	/**
	 * 0 means no finished map change has been seen yet.
	 */
	private float mMapzoom = 0;
	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			Log.e("now", "地图状态改变开始时的地图状态");
		}

		
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			Log.e("now", "当前地图状态");

		}
		
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
			
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			Log.e("now", "地图状态改变结束后的地图状态");

			// Example: the first finish records 14. Zooming to 11 gives 11 ≤ 12.5 with a stored 14
			// > 12.5, so the map is cleared, redrawn without labels, and 11 is stored. Zooming to
			// 12 changes nothing. Zooming to 15 gives 15 > 12.5 with a stored 11 < 12.5, so it is
			// redrawn with labels. Redraws happen only when the threshold is crossed.
			if (mMapzoom == 0) {
				mMapzoom = mapStatus.zoom;
			} else {

				if (mapStatus.zoom > 12.5) {
					if (mMapzoom < 12.5) {
						// 从小向上 变大
						mBaiduMap.clear();

						initOverlay(true);

						mMapzoom = mapStatus.zoom;
					}

				} else {
					if (mMapzoom > 12.5) {

						mBaiduMap.clear();

						initOverlay(false);

						mMapzoom = mapStatus.zoom;
					}
				}
			}

		}
	};

}
