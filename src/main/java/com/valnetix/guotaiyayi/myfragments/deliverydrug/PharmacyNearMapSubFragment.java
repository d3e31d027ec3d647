/*
 * Shows nearby pharmacies of one category on a Baidu map, where the category comes from the
 * "pharmType" argument. onInitView sets the title and starts a location client. The first location
 * fix saves the user's coordinates, stops the client and requests pharmacies near that point in
 * the app's current city. The parsed list is kept in pharmacyList and drawn by initOverlay, which
 * finishes by drawing the user's own marker. Zoom changes that cross level 12.5 redraw every
 * marker with or without name labels, and tapping a pharmacy marker opens its detail fragment in
 * the host activity.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyNearMapSubFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = PharmacyNearMapSubFragment.class.getSimpleName();
	/* App对象 */
	private Activity activity; //界面对象
	App app;

	/* View对象 */
	@InjectView(R.id.imv_rehabilitation_choose_title)
	private TextView imv_rehabilitation_choose_title;
	@InjectView(R.id.bmapView)
	private MapView mMapView;
	@InjectView(R.id.imv_rehabilitation_choose_back)
	private ImageView imv_rehabilitation_choose_back;
	private int pharmType = 1;
	/**
	 * Holds the latest server result and is what initOverlay draws. Each successful response
	 * clears and refills it rather than appending.
	 */
	private List<PharmacyListByBean> pharmacyList = new ArrayList<PharmacyListByBean>();
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.sub_fragment_hospital_near_map;
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		imv_rehabilitation_choose_back.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		/* 数据处理 */
		pharmType=this.getArguments().getInt("pharmType");
		switch (pharmType) {
		case 1:
			imv_rehabilitation_choose_title.setText("附近药店");
			break;
		case 2:
			imv_rehabilitation_choose_title.setText("附近医院药店");
			break;
		case 3:
			imv_rehabilitation_choose_title.setText("附近社区药店");
			break;

		default:
			break;
		}
		initBaiduMap();
		/* 数据处理 */
		pharmacyList=new ArrayList<PharmacyListByBean>();
		// Starts the map at zoom 14, above the 12.5 threshold, so the first drawing by
		// initOverlay(true) shows name labels.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapStatusChangeListener(listener);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// The user's own marker stores a null "info", so tapping it does nothing; the
				// event is still consumed by returning true.
				PharmacyListByBean info = (PharmacyListByBean) marker.getExtraInfo().get("info");
				if (info != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("pharmacyList", info);
					// Maps the cooperation flag the other way round: isCooperation 0 gives
					// pharmacytype 1, and any other value gives 0.
					if(info.getIsCooperation() == 0){
						bundle.putInt("pharmacytype",1);						
					}else{
						bundle.putInt("pharmacytype",0);							
					}
					// The host activity must be a DeliveryDrugListActivity, or this cast throws
					// ClassCastException.
					DeliveryDrugListActivity c = (DeliveryDrugListActivity) activity;
					PharmacyDetailFragment fm = new PharmacyDetailFragment();
					fm.setArguments(bundle);
					c.showFragment(fm);		
				}
				/**
				 * 当地图中的Marker被点击时，回调此方法 Marker
				 * marker被点击的Marker 返回值 boolean 表示事件是否被消费，返回true代表被消费提示的事件会被拦截处理
				 * 否则返回false不拦截，允许进行后续的处理。 类型: OnMarkerClickListener
				 */
				return true;
			}
		});
	}
	/**
	 * 地图定位初始化
	 */
	private void initBaiduMap() {
		// Re-arms the one-time load so the next location fix triggers a pharmacy request.
		isoneone=true;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
		/* 定位生命周期 */
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(activity);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but the listener stops the client on the first callback,
		// so in practice one fix is used.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		/* 启动定位 */
		mLocClient.start();
	}

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 查询药店
	 */
	private void GetPharmacyListByPage() {
		ApiService.getInstance();
		// The coordinates are those saved by the first location fix. Before any fix they are still
		// 0.0.
		ApiService.service.GetNearbyPharmacyMapList(HeaderUtil.getHeader(activity, app.getLoginUser()),pharmType, MYlatitude, MYlontitude,
				app.getLocCity().getCityId(),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						/**
						 * 解析返回结构
						 */
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							// "Response" may be missing or not an array. The exception is
							// swallowed and responseObj stays null, so nothing is drawn.
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							/**
							 * 请求成功，解析数据
							 */
							if (responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<PharmacyListByBean>>() {}.getType();
									List<PharmacyListByBean> list = new Gson().fromJson(responseObjStr, lt);
									// The old list is cleared only after a non-empty body is
									// parsed. A failed or non-OK response keeps the previous
									// pharmacies.
									pharmacyList.clear();
									for (PharmacyListByBean listBean : list) {
										pharmacyList.add(listBean);
									}
									if(pharmacyList.size()>0){
										initOverlay(true);
									}

								}
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

					}
					@Override
					public void onFinish() {
						// Runs after both success and failure, and hidenLoadingDialog does nothing
						// when no dialog is showing.
						hidenLoadingDialog();
						super.onFinish();
					}
				});

	}
	private Dialog mDialog = null;
	private void showLoadingDialog(Context context) {
		mDialog=DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	private void hidenLoadingDialog(){
		// Clearing mDialog to null lets a later call do nothing instead of dismissing the same
		// dialog twice.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
	}
	/**
	 * 定位监听，首次定位后加载附近的药店
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so a fix that arrives after destruction is
			// ignored here.
			if (location == null || mMapView == null) {
				return;
			}
			// 设置定位数据
			new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100) // 方向数据
			.latitude(location.getLatitude())// 纬度数据
			.longitude(location.getLongitude())// 经度数据
			.build();
			// 停止定位
			mLocClient.stop();
			// isoneone lets only the first fix after initBaiduMap save coordinates and start the
			// request. It is cleared right after, so any later callbacks are ignored.
			if(isoneone){
				MYlontitude = location.getLongitude();
				MYlatitude = location.getLatitude();
				GetPharmacyListByPage();
				initMyOverlay(true);
			}
			isoneone=false;
			if (isFirstLoc) {
				isFirstLoc = false;
				new LatLng(location.getLatitude(),
						location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	boolean isFirstLoc = true; // 是否首次定位
	boolean isoneone=true;
	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			Log.e("now", "地图状态改变开始时的地图状态");
		}
		@Override
		public void onMapStatusChange(MapStatus status) {
			Log.e("now", "当前地图状态");    
		}
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			Log.e("now", "地图状态改变结束后的地图状态");
			// mMapzoom 0 means no earlier zoom has been recorded, so the first finished change
			// only records the level.
			if(mMapzoom == 0){
				mMapzoom = status.zoom;
			}else{
				// Redraws only when the zoom crosses 12.5. For example, going from 14 to 11 clears
				// the map and redraws without labels, and mMapzoom becomes 11. Going from 11 to 12
				// does nothing, and going from 12 to 13 redraws with labels. Changes that stay on
				// one side leave mMapzoom unchanged.
				if(status.zoom > 12.5){
					if(mMapzoom < 12.5){
						// clear() also removes the user's marker, which is safe because
						// initOverlay re-adds it at the end through initMyOverlay.
						mBaiduMap.clear();
						initOverlay(true);
						mMapzoom=status.zoom;
					}

				}else if(mMapzoom > 12.5){
					mBaiduMap.clear();
					initOverlay(false);
					mMapzoom=status.zoom;
				}
			}
		}
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

		}
	};

	/**
	 * 在地图上标出我的位置
	 */
	private void initMyOverlay(boolean b) {
		// 定义Maker坐标点
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
		// 构建MarkerOption，用于在地图上添加Marker
		LatLng llA = new LatLng(MYlatitude, MYlontitude);
		// The icon is read from the R.drawable.map_icon resource each time a marker is drawn.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		// 在地图上添加Marker，并显示
		Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		Bundle bundle = new Bundle();
		// A null "info" lets the marker click listener tell this marker apart from pharmacy
		// markers.
		bundle.putSerializable("info", null);
		mMarkerA.setExtraInfo(bundle);
		if(b){
			// 构建TextOption对象
			LatLng llText = new LatLng(MYlatitude, MYlontitude);
			OverlayOptions textOption = new TextOptions().fontSize(28)
					.fontColor(0xFF8F2F28).text("我的位置").position(llText);
			// 在地图上添加该文字对象并显示
			mBaiduMap.addOverlay(textOption);
		}
		// 设定中心点坐标
		LatLng cenpt = new LatLng(MYlatitude, MYlontitude);
		// 定义地图缩放级别
		float f = 33;
		// 定义地图状态
		new MapStatus.Builder().target(cenpt).zoom(f)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
		// newLatLng moves only the centre and keeps the current zoom, so the 12.5 label threshold
		// is not crossed by this step.
		mBaiduMap.animateMapStatus(u);

		mBaiduMap.setMapStatus(u);
	}
	// 加载地图
	private void initOverlay(boolean b) {
		// 定义Maker坐标点
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.drug_shop_map_icon);
		// 构建MarkerOption，用于在地图上添加Marker
		for (int i = 0; i < pharmacyList.size(); i++) {
			// Coordinates are read straight from each bean, so a pharmacy without a position is
			// placed at 0.0, 0.0.
			LatLng llA = new LatLng(pharmacyList.get(i).getLatitude(), pharmacyList.get(i).getLongitude());
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(9).draggable(true);
			// 在地图上添加Marker，并显示
			Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
			Bundle bundle = new Bundle();
			// The whole bean is stored on the marker so the click listener can pass it to
			// PharmacyDetailFragment without another lookup.
			bundle.putSerializable("info", pharmacyList.get(i));
			mMarkerA.setExtraInfo(bundle);
			if(b){
				// 构建TextOption对象
				LatLng llText = new LatLng(pharmacyList.get(i).getLatitude(), pharmacyList.get(i).getLongitude());
				OverlayOptions textOption = new TextOptions().fontSize(28)
						.fontColor(0xFF8F2F28).text(pharmacyList.get(i).getPharName()).position(llText);
				// 在地图上添加该文字对象并显示
				mBaiduMap.addOverlay(textOption);
			}
		}
		if (pharmacyList.size() > 0) {
			if (pharmacyList.get(0) != null) {
				// A first pharmacy at exactly 0.0 latitude or longitude is treated as having no
				// position and is not centred on.
				if (pharmacyList.get(0).getLatitude() != 0.0 && pharmacyList.get(0).getLongitude() != 0.0) {
					// 设定中心点坐标
					LatLng cenpt = new LatLng(pharmacyList.get(0).getLatitude(),pharmacyList.get(0).getLongitude());
					// 定义地图缩放级别
					float f = 33;
					// 定义地图状态
					new MapStatus.Builder().target(cenpt).zoom(f).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
					 mBaiduMap.animateMapStatus(u);
					mBaiduMap.setMapStatus(u);					
				}
			}
		}
		// Runs after the centring on the first pharmacy and re-centres on the user, so the map
		// ends on the user's position.
		initMyOverlay(b);
	}
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			// Setting the view to null makes any late location callback return early.
			mMapView = null;
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// 生命周期管理
		mMapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// 生命周期管理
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
			// Goes back by popping the host's fragment back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}
	/**
	 * Longitude and latitude are filled in only by the first location fix and are 0.0 until then.
	 */
	private double MYlontitude=0.0;//经度
	private double MYlatitude=0.0;//纬度
	/**
	 * Holds the zoom level from the last redraw, with 0 meaning not yet recorded. It is compared
	 * against 12.5 to decide whether pharmacy names are shown.
	 */
	private float mMapzoom=0;

}
