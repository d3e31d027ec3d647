/*
 * Shows one target place and the user's own position on a Baidu map. onInitView reads the place's
 * coordinates and name from the hosting activity's intent, sets a starting zoom and starts a
 * location client. The first fix the listener receives stops the client, stores the user's
 * coordinates, draws both markers with text labels and recenters the map. After that, the
 * map-status listener redraws everything when a finished gesture moves the zoom across 12.5:
 * labels are shown above that level and hidden at or below it. The MapView is kept in step with
 * the fragment's resume, pause and destroy callbacks.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;

public class HelpOldHosMapFragment extends BaseFragment implements View.OnClickListener {
  public static final String TAG = HelpOldHosMapFragment.class.getSimpleName();
  @InjectView(R.id.imv_rehabilitation_choose_back) private ImageView imv_rehabilitation_choose_back;
  @InjectView(R.id.imv_rehabilitation_choose_title) private TextView imv_rehabilitation_choose_title;
  @InjectView(R.id.bmapView) private MapView mMapView;
  private Activity activity;
  App app;

  private BaiduMap mBaiduMap;
  private InfoWindow mInfoWindow;
  LocationClient mLocClient;
  public MyLocationListenner myListener = new MyLocationListenner();
  boolean isFirstLoc = true;
  /**
   * Set true in initBaiduMap and set false by the first location callback, so markers are drawn
   * for the first fix only.
   */
  boolean isoneone = true;
  private Dialog mDialog = null;
  int TypeId = 1;
  /**
   * The user's coordinates from the first fix, in bd09ll as requested from the location client;
   * initMyOverlay reads a latitude of 0 as no fix yet.
   */
  private double MYlontitude = 0;
  private double Lat = 0;
  private double Lon = 0;
  private double MYlatitude = 0;
  /**
   * Stays 0 until the first finished map gesture; after that it holds the zoom level at which the
   * overlays were last chosen, which is compared with 12.5 to detect a crossing.
   */
  private float mMapzoom = 0;// 地图层级
  private String hosName = "";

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
    // Missing extras leave Lat and Lon at 0, which initOverlay takes as no position to center on;
    // getStringExtra gives null for hosName when that extra is absent.
    Lat = getActivity().getIntent().getDoubleExtra("Lat", 0);
    Lon = getActivity().getIntent().getDoubleExtra("Lon", 0);
    hosName = getActivity().getIntent().getStringExtra("hosName");
    imv_rehabilitation_choose_title.setText("养老院");
    // 定位初始化
    initBaiduMap();

    // The starting zoom of 14 is above the 12.5 threshold, matching the labelled overlays drawn on
    // the first fix.
    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
    mBaiduMap.setMapStatus(msu);
    mBaiduMap.setOnMapStatusChangeListener(listener);
    // Returning true marks every marker tap as handled, so nothing further happens on a tap.
    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        return true;
      }
    });

  }

  private void initBaiduMap() {
    isoneone = true;
    // Sets the location layer to FOLLOWING mode, with direction enabled and no custom icon passed.
    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
        MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
    mBaiduMap = mMapView.getMap();
    // 开启定位图层
    mBaiduMap.setMyLocationEnabled(true);
    // 定位初始化
    mLocClient = new LocationClient(activity);
    mLocClient.registerLocationListener(myListener);
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);// 打开gps
    option.setCoorType("bd09ll"); // 设置坐标类型
    // A fix is requested every 1000 ms, but the listener stops the client on its first callback.
    option.setScanSpan(1000);
    mLocClient.setLocOption(option);
    mLocClient.start();
  }

  BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
    /**
     * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
     * 
     * @param status 地图状态改变开始时的地图状态
     */
    public void onMapStatusChangeStart(MapStatus status) {
      Log.e("now", "地图状态改变开始时的地图状态");
    }

    public void onMapStatusChangeStart(MapStatus status, int reason) {

    }

    /**
     * 地图状态变化中
     * 
     * @param status 当前地图状态
     */
    public void onMapStatusChange(MapStatus status) {
      Log.e("now", "当前地图状态");

    }

    /**
     * 地图状态改变结束
     * 
     * @param status 地图状态改变结束后的地图状态
     */
    public void onMapStatusChangeFinish(MapStatus status) {
      Log.e("now", "地图状态改变结束后的地图状态");

      // Example: the first finish at zoom 14 only records 14. Zooming out to 11 gives 11 ≤ 12.5
      // while 14 > 12.5, so the map is cleared, redrawn without labels, and 11 is recorded;
      // zooming back in to 13 crosses again and restores the labels. Moves that stay on one side
      // change nothing and leave mMapzoom as it was.
      if (mMapzoom == 0) {
        mMapzoom = status.zoom;
      } else {

        if (status.zoom > 12.5) {
          if (mMapzoom < 12.5) {
            // clear removes every overlay, including the user's marker, which initOverlay redraws
            // through initMyOverlay.
            mBaiduMap.clear();
            initOverlay(true);
            mMapzoom = status.zoom;
          }

        } else {
          if (mMapzoom > 12.5) {
            mBaiduMap.clear();

            initOverlay(false);
            mMapzoom = status.zoom;

          }
        }

      }

    }
  };

  private void showLoadingDialog(Context context) {
    mDialog = DialogUtil.loadingDialog(context);
    mDialog.show();
  }

  private void hidenLoadingDialog() {
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
      mDialog = null;
    }
  }

  public class MyLocationListenner implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
      if (location == null || mMapView == null)
        return;
      MyLocationData locData = new MyLocationData.Builder()
          .accuracy(location.getRadius())
          .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude())
          .build();
      // Stopping here means location is fetched once for each start of the client.
      mLocClient.stop();
      if (isoneone) {
        MYlontitude = location.getLongitude();
        MYlatitude = location.getLatitude();
        initOverlay(true);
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

  private void initMyOverlay(boolean isShowTextOverlay) {
    // Only the latitude is checked against 0; the user's marker, its optional label and the
    // recentering all depend on it.
    if (MYlatitude != 0) {
      BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
      LatLng llA = new LatLng(MYlatitude, MYlontitude);
      OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(18).draggable(true);
      Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
      Bundle bundle = new Bundle();
      bundle.putSerializable("info", null);
      mMarkerA.setExtraInfo(bundle);

      LatLng llText = new LatLng(MYlatitude, MYlontitude);
      OverlayOptions textOption =
          new TextOptions().fontSize(28).fontColor(0xff8f2f28).text("我的位置").position(llText);
      if (isShowTextOverlay) {
        mBaiduMap.addOverlay(textOption);
      }


      // Moves the map center to the user, both animated and at once; the update carries only a
      // position, so the zoom stays as it is.
      LatLng cenpt = new LatLng(MYlatitude, MYlontitude);
      MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(33).build();
      MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
      mBaiduMap.animateMapStatus(u);
      mBaiduMap.setMapStatus(u);
    }
  }

  private void initOverlay(boolean isShowTextOverlay) {
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.hospital_map_icon);
    // The place marker is added at (Lat, Lon) whatever their values; only the recentering below
    // needs both to be non-zero.
    LatLng llA = new LatLng(Lat, Lon);
    OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(18).draggable(true);
    Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
    Bundle bundle = new Bundle();
    mMarkerA.setExtraInfo(bundle);


    if (isShowTextOverlay) {
      LatLng llText = new LatLng(Lat, Lon);
      OverlayOptions textOption =
          new TextOptions().fontSize(28).fontColor(0xff8f2f28).text(hosName).position(llText);

      mBaiduMap.addOverlay(textOption);
    }


    if (Lat != 0 && Lon != 0) {
      LatLng cenpt = new LatLng(Lat, Lon);
      MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(33).build();
      MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
      mBaiduMap.animateMapStatus(u);
      mBaiduMap.setMapStatus(u);
    }

    // Drawn after the place, so when the user's position is known its recentering runs last and
    // the map ends up centered on the user.
    initMyOverlay(isShowTextOverlay);
  }

  @Override
  public void onDestroy() {
    // 退出时销毁定位
    if (mLocClient != null) {
      mLocClient.stop();
      mLocClient.unRegisterLocationListener(myListener);
      mBaiduMap.setMyLocationEnabled(false);
      mMapView.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The MapView is given each resume and pause so it follows the fragment's lifecycle.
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
      case R.id.imv_rehabilitation_choose_back: // 返回按钮点击
        // Back closes the whole hosting activity, not just this fragment.
        getActivity().finish();
        break;
    }

  }

}
