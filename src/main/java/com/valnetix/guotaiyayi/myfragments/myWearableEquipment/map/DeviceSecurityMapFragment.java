/*
 * Lets the user define a safety fence for a wearable device on a Baidu map and keeps it in step
 * with the server. On setup the map is configured, a one-shot location fix may center it, and the
 * device record is fetched. If that record holds a fence with at least four points, the fence is
 * drawn; otherwise taps on the map collect four points, each checked for spacing against the
 * earlier ones. The fourth point triggers hull ordering, polygon drawing, a time-setting child
 * fragment and an upload. The shared points list is the state every step reads and rewrites, and
 * the title bar's right action clears the fence on the server and locally.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment.map;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.DeviceFencesBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.MyWearableMoreBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.CoordinateUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.MapDistance;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSecurityMapFragment extends BaseFragment {
    @InjectView(R.id.bmapView)
    private MapView mMapView;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    private BaiduLocationHelper baidu;
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
    private List<LatLng> points;
    /**
     * Marker icon shared by every marker this fragment adds, both for tapped points and after a
     * redraw.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
    /**
     * Minimum spacing between fence points, checked through MapDistance, and also the radius given
     * to each tap's CircleOptions.
     */
    private static final int DISTANCE = 500;
    /**
     * Point count cached by disPoints for its hull loops; n, queue and vis are scratch state
     * rebuilt on every call.
     */
    private int n;
    Queue<Integer> queue = new LinkedList<Integer>();
    boolean[] vis;
    private SecurityTimeFragment fragment;
    private String pointString;
    /**
     * Fence record first read from the intent; disData replaces it with the server's first fence
     * when one exists.
     */
    private DeviceFencesBean fencesBean;
    public static final String fences = "fences";
    private MyWearableMoreBean mBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // The map SDK is initialized with the activity before the layout id is handed back, so it
        // is set up before the map view is used.
        SDKInitializer.initialize(this.getActivity());
        return R.layout.fragment_device_security_map;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Order matters: initBaiduMap sets mBaiduMap, which initListener needs, and initData
        // starts the network load that may draw a saved fence.
        super.onInitView(view, savedInstanceState);
        initBaiduMap();
        initBaidu();
        initListener();
        initData();
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Reads the fence from the hosting activity's intent under the "fences" key; it may be
        // null, and the other code checks for that.
        fencesBean = (DeviceFencesBean) getActivity().getIntent().getSerializableExtra(fences);
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mMapView.showZoomControls(false);
        //开启定位图层
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
    }

    private void initBaidu() {
        baidu = new BaiduLocationHelper(getActivity());
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                if (location != null && location.getCity() != null) {
                    // The helper is stopped after the first fix that carries a city name, so the
                    // map is centered at most once from location.
                    baidu.stop();
                    // Centers on the user only while no fence points exist, so a saved fence that
                    // is already loaded keeps its own centering.
                    if (points == null || points.size() == 0)
                        setUserMapCenter(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onError() {
                baidu.stop();
                ToastUtil.show("定位失败,请检查是否有开启定位权限！");
            }
        });
        baidu.start();
    }

    private void setUserMapCenter(double latitude, double longitude) {
        Log.v("pcw", "setUserMapCenter : lat : " + latitude + " lon : " + longitude);
        LatLng cenpt = new LatLng(latitude, longitude);
        // Fixed zoom level 16 is used for the user's position and for a loaded fence's center
        // alike.
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    private void initListener() {
        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // The right title action clears the fence; disData and drawRectangle control
                // whether it is visible.
                postFencesClear();
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                Log.e("TAg", "la=" + point.latitude);
                Log.e("TAg", "lon=" + point.longitude);
                // Every tap goes through updateMapState, which applies the spacing rule and the
                // four-point limit.
                updateMapState(point);
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }
        });
    }

    private void initData() {
        getDevice();

    }

    private void updateMapState(LatLng currentPt) {
        if (currentPt == null)
            return;
        // isDisNear also creates points if it is still null, so it must run before points.size()
        // is read below.
        if (!isDisNear(currentPt)) {
            return;
        }
        // A fence holds at most four tapped points; further taps are ignored until the fence is
        // cleared.
        if (points.size() >= 4) {
            return;
        }
        //定义Maker坐标点
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions ooA = new MarkerOptions().position(currentPt).icon(bdA);
        mBaiduMap.addOverlay(ooA);
        // The translucent circle shows the spacing radius around each tapped point.
        // drawRectangle's clear() removes these circles once the fourth point is in.
        OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAFF5815)
                .center(currentPt).radius(DISTANCE);
        mBaiduMap.addOverlay(ooCircle);
        points.add(currentPt);
        // Only the fourth tap finishes the fence: the points are reordered and drawn, then
        // uploaded using the pointString that drawRectangle builds first.
        if (points.size() == 4) {
            drawRectangle();
            postFencesPoint();
        }
    }

    //判断距离是否太近
    private boolean isDisNear(LatLng pointNew) {
        if (points == null)
            points = new ArrayList<LatLng>();
        // An empty list needs no check. A full list is let through here and rejected by the size
        // check in updateMapState.
        if (points.size() == 0 || points.size() >= 4)
            return true;
        for (LatLng point : points) {
            // Any earlier point within DISTANCE rejects the new one with a dialog, so the four
            // points stay pairwise at least that far apart.
            if (MapDistance.getInstance().getShortDistance(point, pointNew) < DISTANCE) {
                showNorMalDialog("安全点过于接近", "请重新选择");
                return false;
            }
        }
        return true;
    }

    private void drawRectangle() {
        // Points are reordered into hull order before drawing, so the polygon edges do not cross
        // when taps came in a zig-zag order.
        disPoints();
        // Clearing removes all overlays, including the spacing circles, before the markers and
        // polygon are added back.
        mBaiduMap.clear();
        for (LatLng point : points) {
            MarkerOptions ooA = new MarkerOptions().position(point).icon(bdA);
            mBaiduMap.addOverlay(ooA);
        }
        OverlayOptions ooPolygon = new PolygonOptions().points(points).fillColor(0xAAFF5815);
        mBaiduMap.addOverlay(ooPolygon);
        title_bar.setRightVisible(true);
        // The upload string is built from the reordered points, so the server gets them in drawing
        // order.
        pointString = disPointString();
        initFragment();
    }

    private void initFragment() {
        // The child fragment is added to R.id.main only once; later fences just make it visible
        // again after a clear hid it.
        if (fragment == null) {
            fragment = new SecurityTimeFragment();
            Bundle args = new Bundle();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().add(R.id.main, fragment).commit();
        } else {
            fragment.setVisible(View.VISIBLE);
        }
        // Passes the current fence record so the child fragment can show its saved time settings.
        if (fencesBean != null)
            fragment.setTime(fencesBean);
    }

    private String disPointString() {
        StringBuffer buffer = new StringBuffer();
        for (LatLng lat : points) {
            // Each point is written as converted longitude, comma, converted latitude, semicolon,
            // using CoordinateUtil's conversions.
            buffer.append(CoordinateUtil.getInstance().bd_decryptLong(lat.latitude, lat.longitude));
            buffer.append(",");
            buffer.append(CoordinateUtil.getInstance().bd_decryptLat(lat.latitude, lat.longitude));
            buffer.append(";");
        }
        // The first point is appended again to close the ring, so four points produce five
        // "lon,lat;" pairs.
        LatLng lat = points.get(0);
        buffer.append(CoordinateUtil.getInstance().bd_decryptLong(lat.latitude, lat.longitude));
        buffer.append(",");
        buffer.append(CoordinateUtil.getInstance().bd_decryptLat(lat.latitude, lat.longitude));
        buffer.append(";");
        return buffer.toString();
    }

    private void disPoints() {
        n = points.size();
        queue = new LinkedList<>();
        vis = new boolean[points.size()];
        int in,ni;//in表示当前所求的交点 ni表示当前所求的最接近交点
        // Bubble sort by ascending longitude puts the westernmost point at index 0; a point that
        // is surely on the hull is the start for gift wrapping.
        for (int i = 0; i < points.size() - 1; i++) {
            for (int j = 0; j < points.size() - i - 1; j++) {
                if (points.get(j).longitude > points.get(j + 1).longitude) {
                    LatLng lat = points.get(j);
                    points.set(j, points.get(j + 1));
                    points.set(j + 1, lat);
                }
            }
        }
        in = 0;
        vis[in] = true;
        while (true) {
            // The candidate starts as the first unvisited point; the scan below then replaces it
            // with any point lying more to the right.
            ni = -1;
            for (int i = 0; i < n; i++)
                if (!vis[i]) {
                    ni = i;
                    break;
                }
            // Ends when every point is already on the hull.
            if (ni == -1) break;//表示没有还未链接上的交点
            //从未在多边形上的交点中找交点的极角最小的，即ni
            for (int i = 0; i < n; i++) {
                //判断ni和in的连线是不是在i都向量的右边
                if (cross(points.get(in), points.get(i), points.get(ni)) > 0
                        || cross(points.get(in), points.get(i), points.get(ni)) == 0
                        && distance(points.get(in), points.get(i)) > distance(points.get(in), points.get(ni))) {
                    ni = i;
                }
            }
            // Landing on a visited point, in practice the start at index 0, means the hull has
            // closed.
            if (vis[ni]) break;//找到了起点
            queue.offer(ni);
            vis[ni] = true;//标记使用了
            in = ni;//未在多边形上的交点连成线了，作为下一个开始的点
        }
        // The start point goes last, so the new order runs from the second hull vertex around and
        // back to the start.
        queue.offer(0);
        // The list is only reordered when every point lies on the hull. If a point is inside or
        // skipped as collinear, the queue is shorter and the longitude order is kept.
        if (queue.size() == points.size()) {
            List<LatLng> newPoint = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                newPoint.add(points.get(queue.poll()));
            }
            points = newPoint;
        }
    }

    double cross(LatLng c, LatLng a, LatLng b) {//求叉积
        // Planar cross product of (a - c) and (b - c), with longitude as x and latitude as y, in
        // raw degrees.
        return (c.longitude - a.longitude) * (a.latitude - b.latitude)
                - (c.latitude - a.latitude) * (a.longitude - b.longitude);
    }

    public double distance(LatLng p1, LatLng p2) {
        // Straight-line distance in degrees, used only to break collinear ties in disPoints, not
        // in metres.
        return Math.hypot(p1.longitude - p2.longitude, p1.latitude - p2.latitude);
    }

    private void showNorMalDialog(String title, String content) {
        // Both dialog buttons just dismiss it; the dialog is purely informational.
        DialogUtil.showNormalDialogSetBg(getActivity(), new String[]{title, content, "", "知道了"}, 0xff007aff, R.drawable.bg_white_radius_transparency, new DialogOnClickListenter() {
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

    @Override
    public void onPause() {
        // The map view must receive the fragment's lifecycle events to pause and resume its
        // rendering.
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
        // Stops location updates in case no fix or error arrived to stop the helper earlier.
        if (baidu != null)
            baidu.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }


    private void getDevice() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // The device is addressed by the logged-in user's 15-digit IMEI as a path segment,
                // after CheckCookie reports success.
                ApiService2.service.getDevice("/" + App.getInstance().getLoginUser().getImei15(),
                        new ApiResponHandler() {
                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                Boolean success = response.getBoolean("success");
                                if (success) {
                                    JSONObject jsonObject = response.getJSONObject("obj");
                                    // The "obj" payload is mapped with Gson, and disData then
                                    // decides between drawing a saved fence and asking for taps.
                                    mBean = new Gson().fromJson(jsonObject.toString(), MyWearableMoreBean.class);
                                    disData();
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

    private void disData() {
        // The server's first fence overrides the one from the intent; if the server has none, the
        // intent's fence is checked instead.
        if (mBean.fences != null && mBean.fences.size() > 0) {
            fencesBean = mBean.fences.get(0);
        }
        if (fencesBean == null || fencesBean.safe_area == null || fencesBean.safe_area.getLatLng() == null
                || fencesBean.safe_area.getLatLng().size() < 4) {
            points = new ArrayList<LatLng>();
            title_bar.setRightVisible(false);
            showNorMalDialog("点击地图上4个不同位置","来添加围栏");
            return;
        }
        // A saved fence may have more than four points; drawRectangle and getCenterPoint handle
        // any count.
        points = fencesBean.safe_area.getLatLng();
        title_bar.setRightVisible(true);
        drawRectangle();
        LatLng latLng = getCenterPoint(points);
        setUserMapCenter(latLng.latitude, latLng.longitude);

    }

    private void postFencesClear() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.postFencesClear("/" + App.getInstance().getLoginUser().getImei15() + "/fences/1", 0,
                        new ApiResponHandler() {
                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                Boolean success = response.getBoolean("success");
                                if (success) {
                                    // On a successful server clear, the local state is reset too,
                                    // so the next four taps build a new fence from scratch.
                                    mBaiduMap.clear();
                                    points.clear();
                                    if (fragment != null)
                                        fragment.setVisible(View.GONE);
                                    if (fencesBean != null) {
                                        // The in-memory record is reset to disabled with zero
                                        // times, so the child fragment starts blank if it is shown
                                        // again.
                                        fencesBean.enable = false;
                                        fencesBean.time_begin = 0;
                                        fencesBean.time_end = 0;
                                    }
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

    private void postFencesPoint() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                // Sends pointString, which must already be built by drawRectangle; on success
                // nothing changes locally, and errors are only shown as a toast.
                ApiService2.service.postFencesPoints("/" + App.getInstance().getLoginUser().getImei15() + "/fences/1",
                        pointString, new ApiResponHandler() {
                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                Boolean success = response.getBoolean("success");
                                if (!success) {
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

    private LatLng getCenterPoint(List<LatLng> points) {
        double x = 0;
        double y = 0;
        // Arithmetic mean of the coordinates, not a true centroid. For example, the corners (lon
        // 0,lat 0), (2,0), (2,2), (0,2) give lon 1, lat 1. The callers only pass lists with at
        // least four points, so the size is never zero here.
        for (int i = 0; i < points.size(); i++) {
            x += points.get(i).longitude;
            y += points.get(i).latitude;
        }
        x /= points.size();
        y /= points.size();
        // LatLng takes latitude first, so y, the mean latitude, comes before x.
        return new LatLng(y, x);
    }


}
