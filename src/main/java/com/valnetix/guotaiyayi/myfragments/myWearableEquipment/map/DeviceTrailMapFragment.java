/*
 * Shows where a wearable device was on a chosen day. It fetches that day's trajectory points from
 * the server, lists them and places one marker on a Baidu map. onInitView sets up the map, wires
 * the listeners and then calls initTime, which requests today's points and hooks the calendar so
 * that each picked date starts a new request. Each successful response replaces data, rebuilds the
 * list adapter and marks the first point; tapping a row moves the marker to that row's point. The
 * fragment forwards its own lifecycle calls to the MapView.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.DeviceTrailMapAdapter;
import com.valnetix.guotaiyayi.mybeans.TrajectoryBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.CoordinateUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.datepicker.MonthDate2View;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header and calendar controls, and as the item listener
 * of the trajectory list.
 */
public class DeviceTrailMapFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.back)      //返回
    private ImageView back;

    @InjectView(R.id.title)      //日期
    private TextView title;

    @InjectView(R.id.bmapView)
    private MapView mMapView;

    @InjectView(R.id.title_layout) //点击日期
    private LinearLayout title_layout;

    @InjectView(R.id.sjx_icon)   //时间选择向下箭头
    private ImageView sjx_icon;

    @InjectView(R.id.iv_left)   //向前
    private ImageView iv_left;

    @InjectView(R.id.date_text)  //年月显示
    private TextView date_text;

    @InjectView(R.id.iv_right)  //向后
    private ImageView iv_right;

    @InjectView(R.id.monthDateView)  //日历控件
    private MonthDate2View monthDateView;

    @InjectView(R.id.listView)    //轨迹列表
    private ListView listView;


    @InjectView(R.id.time_layout)
    private LinearLayout time_layout;


    @InjectView(R.id.empty_layout) //无轨迹数据时显示的
    private LinearLayout empty_layout;


    /**
     * Millisecond timestamp of the last date picked in the calendar, built by getDayStampThirteen
     * and formatted back into the title; it stays 0 until a date is picked.
     */
    private long appo_time_stamp = 0;

    private BaiduMap mBaiduMap;
    private Marker mMarkerA;
    /**
     * 地图控制器
     */
    private UiSettings mUiSettings;


    /**
     * Points of the day on show, replaced by each successful response; onItemClick indexes it by
     * list position, so it must match the adapter's rows.
     */
    private List<TrajectoryBean> data;
    private DeviceTrailMapAdapter adapter;
    /**
     * Marker icon, built once per fragment and reused for every marker that initOverlay places.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);


    @InjectView(R.id.llayout)      //列表和日历选择框
    private RelativeLayout llayout;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // The Baidu SDK must be initialized before a MapView is created, so this runs before the
        // layout containing bmapView is returned for inflation.
        SDKInitializer.initialize(getActivity());
        return R.layout.fragment_device_trail_map;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // The map is set up before initTime starts the first request, so mBaiduMap is already
        // assigned when a response reaches initOverlay.
        initBaiduMap();
        initListener();
        initTime();
    }


    /**
     * 初始化地图
     */
    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
/**
 * 普通地图
 */
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        /**
         * 地图控制器
         */
        mUiSettings = mBaiduMap.getUiSettings();
        //指南针
        mUiSettings.setCompassEnabled(false);
        // 去掉放大缩小控件
        mMapView.showZoomControls(false);
//设置追随定位的模式和样式
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        // FOLLOWING mode, with null meaning no custom location icon, is applied to the map's
        // my-location layer.
        mBaiduMap.setMyLocationConfigeration(configuration);

    }


    private void initTime() {
        // getCurrenTimeStamp is treated as seconds and multiplied by 1000L, so the product is
        // computed in long and gives milliseconds for format2String2. The request gets yyyyMMdd
        // and the title gets MM月dd日 of the same day.
        getLocationdata(DateTimeUtil.format2String2(DateTimeUtil.getCurrenTimeStamp() * 1000L, "yyyyMMdd"));
        final String treattime = DateTimeUtil.format2String2(DateTimeUtil.getCurrenTimeStamp() * 1000L, "MM月dd日");
        title.setText(treattime);
        monthDateView.setTextView(date_text);
        monthDateView.setDateClick(new MonthDate2View.DateClick() {
            @Override
            public void onClickOnDate() {
                // Month and day are zero-padded to two digits, so month 3 and day 7 become "03"
                // and "07". The same pieces build both the dash-separated string for the timestamp
                // and the unseparated yyyyMMdd string for the request.
                final String monthFormat = monthDateView.getmSelMonth() < 10 ? "0" + monthDateView.getmSelMonth() : monthDateView.getmSelMonth() + "";
                final String dayFormat = monthDateView.getmSelDay() < 10 ? "0" + monthDateView.getmSelDay() : monthDateView.getmSelDay() + "";
                appo_time_stamp = DateTimeUtil.getDayStampThirteen(monthDateView.getmSelYear() + "-" + monthFormat + "-" + dayFormat);
                final String treattime = DateTimeUtil.format2String2(appo_time_stamp, "MM月dd日");
                title.setText(treattime);
                getLocationdata(monthDateView.getmSelYear() + monthFormat + dayFormat);
                // The calendar panel closes after a pick, and isVisiBle then resets the arrow icon
                // to match.
                time_layout.setVisibility(View.GONE);
                isVisiBle();
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);

        title_layout.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        time_layout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The ListView shows empty_layout in place of the list whenever the adapter reports no
        // rows.
        listView.setEmptyView(empty_layout);

        // With a listener set, llayout is clickable and takes taps on it; onClick has no case for
        // its id, so those taps do nothing.
        llayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.iv_left:
                monthDateView.onLeftClick();
                break;
            case R.id.iv_right:
                monthDateView.onRightClick();
                break;
            case R.id.title_layout:
                // Each time the calendar panel opens or closes, isVisiBle follows, so the arrow
                // icon matches the panel's state.
                time_layout.setVisibility(View.VISIBLE);
                isVisiBle();
                break;
            case R.id.time_layout:
                time_layout.setVisibility(View.GONE);
                isVisiBle();
                break;
        }
    }

    private void isVisiBle() {
        // isShown is true only if time_layout and all its ancestors are visible, so the arrow
        // reflects what is actually on screen.
        if (time_layout.isShown()) {
            sjx_icon.setImageResource(R.drawable.sjx_btn1);
        } else {
            sjx_icon.setImageResource(R.drawable.sjx_btn);
        }
    }


    //获取轨迹数据
    private void getLocationdata(final String time) {
        // The request is sent only from the success callback of the cookie check.
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();

                // Points are requested with getImei15 of the logged-in user and the yyyyMMdd date
                // string.
                ApiService2.service.getLocationData(App.getInstance().getLoginUser().getImei15(), time, new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // When the success flag is false, error_desc is shown as a toast, and data
                        // and the list stay as they were.
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            final JSONArray jsonObject = response.getJSONArray("objs");

                            // TypeToken keeps the generic List<TrajectoryBean> type, which a plain
                            // class literal loses to erasure, so Gson builds TrajectoryBean
                            // elements.
                            Type lt = new TypeToken<List<TrajectoryBean>>() {
                            }.getType();
                            data = new Gson().fromJson(jsonObject.toString(), lt);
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


    private void setData() {
        // A new adapter is built on every response, and a marker is placed only when at least one
        // point came back.
        adapter = new DeviceTrailMapAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // Index 1 of coordinates is passed as latitude and index 0 as longitude, matching
        // initOverlay's parameter order.
        if (data != null && data.size() > 0)
            initOverlay(data.get(0).point.coordinates[1], data.get(0).point.coordinates[0]);
    }


    @Override
    public void onPause() {
        // The MapView is given the fragment's onPause, onResume and onDestroy, as the Baidu map
        // view requires.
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
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position maps straight to an index in data, because the list has no header rows and its
        // adapter is built from the same list.
        initOverlay(data.get(position).point.coordinates[1], data.get(position).point.coordinates[0]);
    }

    /**
     * 添加标注点
     */
    public void initOverlay(double latitude, double longitude) {
        // add marker overlay
        mBaiduMap.clear();
        // clear() above removes every overlay, so only the newest marker stays on the map; the
        // point goes through CoordinateUtil's bd_encrypt before it is used.
        LatLng llA = CoordinateUtil.getInstance().bd_encrypt(latitude, longitude);
        //构建MarkerOption,用于在地图上添加Marker

        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
        //在地图上添加Marker,并显示
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        // The raw latitude and longitude are passed on because setUserMapCenter converts them
        // itself.
        setUserMapCenter(latitude, longitude);
    }

    private void setUserMapCenter(double latitude, double longitude) {
        Log.v("pcw", "setUserMapCenter : lat : " + latitude + " lon : " + longitude);
        // The same conversion as in initOverlay gives the marker's own point, so the map centres
        // on the marker at zoom level 18.
        LatLng cenpt = CoordinateUtil.getInstance().bd_encrypt(latitude, longitude);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

}
