/*
 * Shows where the wearable device bound to the signed-in user was last located on a Baidu map,
 * together with its address, how long ago it reported and a set of action buttons. onInitView sets
 * up the loading overlay, click listeners and map, then sends two requests: one for location data
 * and one for the device record. The location path runs getDeviceLocation → setData → initOverlay
 * → setUserMapCenter. The record path runs getDevice → mBean → disData. Both requests pass through
 * CookieUtil.CheckCookie first and address the device by the login user's imei15. The latitude and
 * longitude fields are shared state: setData writes them, and the marker, map centre and
 * navigation intent read them. The map view's lifecycle is forwarded from onResume, onPause and
 * onDestroy.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MySOSSetPhoActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceNavigationMapActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceSecurityMapActivity;
import com.valnetix.guotaiyayi.mybeans.LocationBean;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBeanTwo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.CoordinateUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBaseMapFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.bmapView)
    private MapView mMapView;
    @InjectView(R.id.Level_Text)
    private TextView Level_Text;
    @InjectView(R.id.refresh_icon)
    private ImageView refresh_icon;
    @InjectView(R.id.address)
    private TextView address;
    @InjectView(R.id.timeText)
    private TextView timeText;
    @InjectView(R.id.anqyxd_icon)
    private ImageView anqyxd_icon;
    @InjectView(R.id.dh_layout)
    private LinearLayout dh_layout;
    @InjectView(R.id.ljpd_icon)
    private ImageView ljpd_icon;
    @InjectView(R.id.yjhj_icon)
    private ImageView yjhj_icon;


    /**
     * Latest location response; stays null until the first successful location request.
     */
    private LocationBean moreBean;
    /**
     * Latest device record. The call button and disData read it, and it stays null until getDevice
     * succeeds.
     */
    private MyWearableMoreBean mBean;
    /**
     * Recomputed from the wifi list each time the home-check button gets a response.
     */
    private boolean isHome;
    /******************
     * 百度地图相关
     ******************/
    private double latitude = 24.496081;
    /**
     * latitude and longitude start at fixed defaults, which the marker and navigation use until
     * setData overwrites them with converted device coordinates.
     */
    private double longitude = 118.182691;
    /**
     * One icon descriptor is built with the fragment and reused for every marker drawn.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.map_icon);
    private BaiduMap mBaiduMap = null; // 地图实例
    private Marker mMarkerA;
    private UiSettings mUiSettings;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // The Baidu SDK has to be initialised before the layout containing the MapView is
        // inflated, which is why it happens here rather than in onInitView.
        SDKInitializer.initialize(getActivity());
        return R.layout.activity_device_base_map;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        initListener();
        initBaiduMap();
        // The overlay is shown before both requests. Whichever onData arrives hides it, and either
        // failure switches it to the retry panel.
        rlLoading.setVisibility(View.VISIBLE);
        rlLoading0.setVisibility(View.VISIBLE);
        rlLoading60.setVisibility(View.GONE);
        getDeviceLocation();
        // false only stores the device record; no home/away dialog is shown on first load.
        getDevice(false);

    }


    private void initListener() {
        dh_layout.setOnClickListener(this);
        anqyxd_icon.setOnClickListener(this);
        refresh_icon.setOnClickListener(this);
        ljpd_icon.setOnClickListener(this);
        yjhj_icon.setOnClickListener(this);
    }
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy( DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        // 普通地图 MAP_TYPE_NORMAL
        mBaiduMap.setMapType(1);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mMapView.showZoomControls(false);
        // FOLLOWING mode with direction enabled and the default location icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));

        // The scale label is updated when a pan or zoom starts and while it moves; the finish
        // event is ignored.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // disLevel treats the map level value as a distance in metres.
                int MapLevel=mMapView.getMapLevel();
                disLevel(MapLevel);
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                int MapLevel=mMapView.getMapLevel();
                disLevel(MapLevel);
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
        mBaiduMap.setMyLocationEnabled(true);
    }


    /**
     * 描绘覆盖物图层
     */
    public void initOverlay() {
        // Uses whatever latitude and longitude hold now: the defaults, or the last converted
        // device position.
        LatLng llA = new LatLng(latitude, longitude);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                .zIndex(9).draggable(true);

        // Each location refresh replaces the previous marker with a new one.
        if (mMarkerA != null) {
            mMarkerA.remove();
        }
        // addOverlay returns a general Overlay; MarkerOptions produce a Marker, so the cast holds
        // and the marker can be removed on the next refresh.
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        setUserMapCenter();
    }


    /**
     * 设置地图中心点
     */
    private void setUserMapCenter() {
        Log.v("pcw", "setUserMapCenter : lat : " + latitude + " lon : " + longitude);
        // Zoom is fixed at 18, so every location refresh resets any zoom the user chose.
        LatLng cenpt = new LatLng(latitude, longitude);
        // 定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在fragment执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh reloads only the location, not the device record.
            case R.id.refresh_icon:
                getDeviceLocation();
                break;
            case R.id.dh_layout:
                Intent intent = new Intent(getActivity(),
                        DeviceNavigationMapActivity.class);
                // Passes the current coordinates, which are still the defaults if no location has
                // arrived yet.
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                startActivity(intent);
                break;
            case R.id.yjhj_icon:
                // mBean is only set once the getDevice response arrives; until then this tap
                // requests the device record again.
                if (mBean == null) {
                    getDevice(false);
                    break;
                }
                // With no SIM number on record, the dialog offers a jump to the SOS phone settings
                // screen instead of dialling.
                if (TextUtils.isEmpty(mBean.getSim_phone())) {
                    showNorMalDialog1("", "您尚未该设备设备SIM号码");
                }else {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mBean.getSim_phone()));
                    startActivity(intent1);
                }
                break;
            case R.id.anqyxd_icon:
                Intent intent1 = new Intent(getActivity(),DeviceSecurityMapActivity.class);
                startActivity(intent1);
                break;
            case R.id.ljpd_icon:
                // Fetches the device record again with isJump true, so the response ends in the
                // home/away dialog.
                getDevice(true);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在fragment执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在fragment执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    private void getDeviceLocation() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // Location data sits under the device path plus "/data/locationdata". getDevice
                // calls the same service method with only "/" plus imei15.
                ApiService2.service.getDevice("/" + App.getInstance().getLoginUser().getImei15() + "/data/locationdata", new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A failed location request leaves the overlay on screen with the retry
                        // panel showing.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        rlLoading.setVisibility(View.GONE);
                        // Response shape: a boolean success flag, with the payload in obj on
                        // success or a message in error_desc on failure.
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = response.getJSONObject("obj");
                            moreBean = new Gson().fromJson(jsonObject.toString(), LocationBean.class);
                            setData();
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }

    private void getDevice(final boolean isJump) {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.getDevice("/" + App.getInstance().getLoginUser().getImei15(), new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        rlLoading.setVisibility(View.GONE);
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = response.getJSONObject("obj");
                            mBean = new Gson().fromJson(jsonObject.toString(), MyWearableMoreBean.class);
                            disData(isJump);
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Examples: 2500 becomes "2km" through integer division, while 500 stays "500m".
     */
    private void disLevel(int level) {
        if (level >= 1000) {
            Level_Text.setText(level / 1000 + "km");
        } else {
            Level_Text.setText(level + "m");
        }
    }

    private void setData() {
        if (moreBean != null) {
            // Both converters take coordinates[1] first and coordinates[0] second. If the array is
            // null, the previous latitude and longitude are kept, but the address and time are
            // still updated.
            if (moreBean.locationdata.point.coordinates != null) {
                latitude = CoordinateUtil.getInstance().bd_encryptLat(
                        moreBean.locationdata.point.coordinates[1],
                        moreBean.locationdata.point.coordinates[0]);
                longitude = CoordinateUtil.getInstance().bd_encryptLong(
                        moreBean.locationdata.point.coordinates[1],
                        moreBean.locationdata.point.coordinates[0]);
            }
            address.setText(moreBean.locationdata.address);
            String str = "";
            // time_begin is divided by 1000 to get seconds, then 28800 seconds are taken off
            // before the elapsed time is measured against the current timestamp.
            long time = moreBean.locationdata.time_begin.get$date() / 1000;
            long time2 = time - 28800;
            time = DateTimeUtil.getCurrenTimeStamp() - time2;
            // The elapsed value is split as seconds. Example: 125 gives 2 and 5, so the label
            // reads "更新于 2分钟5秒前". Minutes are never rolled into hours, so 7200 shows "120分钟", and
            // an elapsed time of 0 leaves just "更新于 前".
            int min = (int) (time / 60);
            int sec = (int) (time % 60);
            str += "更新于 ";
            if (min != 0) {
                str += min + "分钟";
            }
            if (sec != 0) {
                str += sec + "秒";
            }
            str += "前";
            timeText.setText(str);
            // Redraws the marker and recentres the map on the coordinates just written.
            initOverlay();
        }
    }

    private void disData(boolean isJump) {
        if (isJump) {
            int number = 0;
            // The device counts as home if any reported wifi entry's address equals
            // home_wifi_addr. An empty wifi list means not home.
            for (MyWearableMoreBeanTwo Bean : mBean.getWifi()) {
                if (Bean.getAddr().equals(mBean.getHome_wifi_addr())) {
                    number++;
                }
            }
            if (number != 0) {
                isHome = true;
            } else {
                isHome = false;
            }
            if (isHome) {
                showNorMalDialog("", "设备在家");
            } else {
                showNorMalDialog("", "设备不在家");
            }
        }
    }

    private void showNorMalDialog(String title, String content) {
        // A single-button notice: the array holds title, content, an empty cancel label and the
        // confirm label. Both callbacks only dismiss the dialog.
        DialogUtil.showNormalDialogSetBg(getActivity(), new String[]{title, content,"", "知道了"}, 0xFF007AFF, R.drawable.bg_white_radius_transparency, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
    private void showNorMalDialog1(String title, String content) {
        // The confirm button opens MySOSSetPhoActivity with SOSType 2 and a null moreBean, using
        // request code 139.
        DialogUtil.showNormalDialogSetBg(getActivity(), new String[]{title, content, "取消", "前往设置"}, 0xFF007AFF, R.drawable.bg_white_radius_transparency, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                Intent intentsim = new Intent(getActivity(), MySOSSetPhoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("moreBean", null);
                bundle.putInt("SOSType", 2);
                intentsim.putExtras(bundle);
                startActivityForResult(intentsim, 139);
                dialog.dismiss();
            }
        });
    }
}
