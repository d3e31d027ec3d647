/*
 * Shows a pull-to-refresh list of technicians for the service named in the hosting activity's
 * intent, and returns the one the user confirms as the activity result. When the intent carries a
 * detailAddress, the list is fetched using that address's coordinates. Otherwise a Baidu location
 * request is raised, and the first fix that arrives while the request flag is set and a city is
 * known starts a store-and-service query. Both fetch paths share pageIndex, technicianList and the
 * adapter: page 1 replaces the list, later pages append, and each parsed page advances pageIndex.
 * Tapping a row opens a TechnicianPopouWindow, and confirming there finishes the activity with the
 * chosen technician.
 */
package com.valnetix.guotaiyayi.fragments.technician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.TechnicianListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocation;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐技师
 */
public class TechnicianSelecteFragment extends BaseFragment {
    private static final String Tag = TechnicianSelecteFragment.class.getSimpleName();
    @InjectView(R.id.topBar)
    private TopBarView topBar;


    @InjectView(R.id.rootLayout)
    private LinearLayout rootLayout;

    @InjectView(R.id.technicianListView)
    private PullToRefreshListView technicianListView;
    private TechnicianListAdapter adapter;

    /**
     * Page number for the next request, starting at 1. Pull-down resets it to 1 and each
     * successfully parsed page increments it, so after the first load it is 2 and a pull-up asks
     * for page 2.
     */
    private int pageIndex = 1;
    /**
     * Number of technicians requested per page, sent with every query on both fetch paths.
     */
    private int pageSize = 10;
    /**
     * Backing data handed to the adapter. The fetch callbacks clear or append to this same list
     * object and then call notifyDataSetChanged.
     */
    private List<Technician> technicianList = new ArrayList<Technician>();
    /**
     * Set on row tap before the popup opens; the popup's confirmation returns this field rather
     * than its own argument.
     */
    private Technician selectTechnician = null;

    private TechnicianPopouWindow mTechnicianPopouWindow;


    /**
     * Both ids are read from intent extras in onArguments and stay 0 when an extra is absent.
     * storeId is sent only by the location-based query.
     */
    private int storeId = 0;
    private int serviceId = 0;

    /**
     * Result code given to the hosting activity when a technician is confirmed.
     */
    public static final int RESULT_CODE = 1;
    App app;
    private City mCity = null;

    /**
     * When non-null, this selects the address-based query for the initial load and for both
     * refresh directions.
     */
    private Location address;

    /**
     * Filled only by the location listener; once set, refreshes without an address reuse this last
     * fix.
     */
    public BaiduLocation mBaiduLocation = null;

    private BaiduLocationHelper mBaiduLocationHelper;
    /**
     * Set by requestLocation and cleared by the listener once it acts, so only one load follows
     * each request.
     */
    private boolean isRequest = false;
    private boolean isFristLoad = true;
    private Activity activity;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.technician_selecte_fagment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        storeId = getActivity().getIntent().getIntExtra("storeId", 0);
        serviceId = getActivity().getIntent().getIntExtra("serviceId", 0);
        // A missing detailAddress extra leaves address null, which routes the initial load through
        // the Baidu location request.
        address = (Location) getActivity().getIntent().getSerializableExtra("detailAddress");
        App app = (App) getActivity().getApplication();
        // mCity may be null; every load path checks it and starts no request without a city.
        mCity = app.getLocCity();
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // requestLocation only reaches the helper once this has created it and the helper reports
        // isStarted.
        initBaiduLoc();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached because the fetch methods and the item-click callback use activity and app.
        activity = getActivity();
        app = (App) activity.getApplication();
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // BOTH enables pull-down for a fresh page 1 and pull-up for the next page.
        technicianListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TechnicianListAdapter(getActivity(), technicianList);
        technicianListView.setAdapter(adapter);
        technicianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one turns the clicked position into a technicianList index, so
                // position 1 picks element 0.
                selectTechnician = technicianList.get(position - 1);
                new TechnicianPopouWindow(activity, technicianList.get(position - 1), new TechnicianPopouWindow.OnSeclectClickListener() {
                    @Override
                    public void onSelected(Technician t) {
                        Intent intent = new Intent();
                        // Sends the field set above, which holds the same technician the popup was
                        // built with.
                        intent.putExtra("technician", selectTechnician);
                        activity.setResult(RESULT_CODE, intent);
                        activity.finish();
                    }

                    @Override
                    public void onCancle() {

                    }
                }).showAtLocation(technicianListView, Gravity.BOTTOM, 0, 0);

            }
        });
        technicianListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(Tag, "ListView onPullDownToRefresh()");
                // The address takes priority over the device location, matching the initial load;
                // with neither usable, the refresh starts no request.
                if (address != null && mCity != null) {
                    // Resetting to 1 makes the success handler clear the list before adding the
                    // fresh page.
                    pageIndex = 1;
                    doTechnicianListTaskByaddress(serviceId, mCity.getCityId(),
                            address.getLontitude(), address.getLatitude(), technicianListView);
                } else if (mCity != null && mBaiduLocation != null) {
                    pageIndex = 1;
                    doTechnicianListTask(storeId, serviceId, mCity.getCityId(),
                            mBaiduLocation.getLontitude(), mBaiduLocation.getLatitude(), refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(Tag, "ListView onPullUpToRefresh()");
                // pageIndex is not reset here, so the request fetches the page after the last one
                // loaded and the results are appended.
                if (address != null && mCity != null) {
                    doTechnicianListTaskByaddress(serviceId, mCity.getCityId(),
                            address.getLontitude(), address.getLatitude(), technicianListView);
                } else if (mCity != null && mBaiduLocation != null) {
                    doTechnicianListTask(storeId, serviceId, mCity.getCityId(),
                            mBaiduLocation.getLontitude(), mBaiduLocation.getLatitude(), refreshView);
                }
            }
        });
        // With an address but no city, nothing is loaded and no location is requested. Without an
        // address, the load waits for the location listener.
        if (address != null) {
            if (mCity != null) {
                doTechnicianListTaskByaddress(serviceId, mCity.getCityId(),
                        address.getLontitude(), address.getLatitude(), technicianListView);
            }
        } else {
            requestLocation();
        }

    }

    private void initBaiduLoc() {
        mBaiduLocationHelper = new BaiduLocationHelper(getActivity().getApplication());
        // The listener is attached before start so it is in place for the first location change.
        mBaiduLocationHelper.setListener(baiduLocListener);
        mBaiduLocationHelper.start();
    }

    private BaiduLocationHelper.BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationHelper
            .BaiduLocationOnChangeListener() {
        @Override
        public void onChange(BDLocation location, double latitude, double lontitude) {
            Log.i(Tag, "Location (" + latitude + "," + lontitude + ")");
            // Acts only while a request is pending and a city is known. Clearing isRequest makes
            // later location changes do nothing until requestLocation is called again.
            if (location != null && isRequest && mCity != null) {
                mBaiduLocation = new BaiduLocation();
                mBaiduLocation.setLatitude(latitude);
                mBaiduLocation.setLontitude(lontitude);
                isRequest = false;

                // pageIndex is not reset here, so this loads whichever page is current; on the
                // first request that is page 1.
                doTechnicianListTask(storeId, serviceId, mCity.getCityId(), mBaiduLocation.getLontitude(), mBaiduLocation.getLatitude(), technicianListView);

            }
        }

        @Override
        public void onError() {

        }
    };

    /**
     * Geocodes a free-text address with Locale.CHINA and returns the first of up to 10 matches as
     * a Location bean. It returns null for a null string, for no match, or after an IOException.
     */
    public com.valnetix.guotaiyayi.beans.Location getGeoPointBystr(Context context, String str) {
        com.valnetix.guotaiyayi.beans.Location gpGeoPoint = null;
        if (str != null) {
            Geocoder geocoder = new Geocoder(context, Locale.CHINA);

            List<Address> addressList;
            try {
                addressList = geocoder.getFromLocationName(str, 10);
                if (!addressList.isEmpty()) {
                    Address address_temp = addressList.get(0);
                    double Latitude = address_temp.getLatitude(); // 纬度
                    double Longitude = address_temp.getLongitude(); // 经度
                    System.out.println("经度：" + Latitude);
                    System.out.println("纬度：" + Longitude);
                    gpGeoPoint = new com.valnetix.guotaiyayi.beans.Location();
                    gpGeoPoint.setLatitude(Latitude);
                    gpGeoPoint.setLontitude(Longitude);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return gpGeoPoint;

    }

    public void requestLocation() {
        // The flag is set even when the helper is missing or not started, so the listener would
        // still act on a later onChange.
        isRequest = true;
        if (mBaiduLocationHelper != null && mBaiduLocationHelper.isStarted()) {
            mBaiduLocationHelper.requestLocation();
        } else {
            Log.d(Tag, "BaiduLocationHelper is null or not started");
        }
    }


    @Override
    public void onDestroy() {
        // Stops the helper started in initBaiduLoc before the fragment's own teardown.
        if (mBaiduLocationHelper != null) {
            mBaiduLocationHelper.stop();
        }
        super.onDestroy();
    }

    /**
     * 执行网络请求获取技师列表
     */
    public void doTechnicianListTask(int storeId, int serviceId, int city, double jd, double wd, final PullToRefreshBase<ListView> refreshView) {
        ApiService.getInstance();
        // Call sites pass getLontitude() as jd and getLatitude() as wd. The handler below updates
        // the shared paging state when the reply arrives.
        ApiService.service.getTechListByStoreAndService(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, storeId, serviceId, city, jd, wd, new ApiResponHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Completing the refresh releases the pull indicator. pageIndex is left unchanged,
                // so the next pull-up asks for the same page again.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // meta is required, since getJSONObject throws when it is missing. A missing or
                // non-array "response" is swallowed and leaves responseObj null.
                JSONObject meta = response.getJSONObject("meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("response");
                } catch (Exception e) {

                }
                int status = meta.getInt("status");
                meta.getString("msg");
                // Only an OK status with a response array changes the list. Otherwise the list and
                // pageIndex stay as they were, but the refresh is still completed below.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<Technician>>() {
                        }.getType();
                        List<Technician> list = new Gson().fromJson(responseObjStr, lt);
                        // Page 1 replaces the list and later pages append. For example, at
                        // pageIndex 1 a page of ten clears the list, adds ten, and moves pageIndex
                        // to 2.
                        if (pageIndex == 1) {
                            technicianList.clear();
                        }
                        for (Technician technician : list) {
                            technicianList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                    }
                }
                refreshView.onRefreshComplete();
            }
        });
    }

    public void doTechnicianListTaskByaddress(int serviceId, int cityId, double longitude, double latitude, final PullToRefreshBase<ListView> refreshView) {
        ApiService.getInstance();
        // Here the service takes cityId before serviceId, and storeId is not sent.
        ApiService.service.GetTechListByServiceAndLngLat(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, pageSize, cityId, serviceId, longitude, latitude, new ApiResponHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Releases the pull indicator and leaves pageIndex unchanged.
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("response");
                        } catch (Exception e) {

                        }
                        int status = meta.getInt("status");
                        meta.getString("msg");
                        // Follows the same parsing and paging rules as doTechnicianListTask: an OK
                        // status with an array is parsed through Gson, page 1 clears the list, and
                        // pageIndex advances.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<Technician>>() {
                                }.getType();
                                List<Technician> list = new Gson().fromJson(responseObjStr, lt);
                                if (pageIndex == 1) {
                                    technicianList.clear();
                                }
                                for (Technician technician : list) {
                                    technicianList.add(technician);
                                }
                                adapter.notifyDataSetChanged();
                                pageIndex++;

                            }

                        }
                        refreshView.onRefreshComplete();
                    }
                });
    }

    /**
     * Shows a warning toast through ToastUtils, with a bottom offset computed from the screen
     * height minus locations[1].
     */
    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        int toastMaginBottomHeight = screenHight - locations[1];
        ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
    }
}
