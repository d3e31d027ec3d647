/*
 * Home screen fragment that fills a banner carousel and a row of recommended service tiles from a
 * home configuration response, or from the copy of it cached after the last successful fetch when
 * offline. It also starts a location helper whose first fix with a city name triggers a city list
 * request, and the label of the city button is set from that match. Tapping the city button builds
 * or reshows a city popup, and the other buttons open list activities. onActivityResult turns
 * selected result codes into one broadcast. homeContext and app must be set in onFragmentCreated
 * before any loader runs, and cityData, mPop and cityShow are shared by the location callback and
 * the city popup.
 */
package com.valnetix.guotaiyayi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.activities.StoreDetailActivity;
import com.valnetix.guotaiyayi.activities.StoreListActivity;
import com.valnetix.guotaiyayi.activities.appointment.TeamAppointmentActivity;
import com.valnetix.guotaiyayi.activities.service.ServiceProjectActivity;
import com.valnetix.guotaiyayi.activities.service.ServiceProjectDetailActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianListActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.RecommendServices;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CityRadioButtonUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshScrollView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.IconTextButton;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.RecommendServicesFrameLayout;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.local_city)
    private IconTextButton city;

    @InjectView(R.id.call)
    private IconTextButton call;

    @InjectView(R.id.prScrollView)
    private PullToRefreshScrollView prScrollView;

    @InjectView(R.id.loading)
    private LinearLayout loading;

    @InjectView(R.id.homepage_ll)
    private LinearLayout homepage_ll;

    @InjectView(R.id.service)
    private LinearLayout service;

    @InjectView(R.id.addroot)
    private LinearLayout addroot;

    @InjectView(R.id.technicianDirect)
    private LinearLayout technicianDirect;

    @InjectView(R.id.serviceProjectLayout)
    private LinearLayout serviceProjectLayout;

    @InjectView(R.id.appointmentStoreLayout)
    private LinearLayout appointmentStoreLayout;

    @InjectView(R.id.teamAppointmentLayout)
    private LinearLayout teamAppointmentLayout;

    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;

    /**
     * Built by initCity; cityListener reshows it instead of rebuilding once cityShow is true, or
     * while offline with cityData already set.
     */
    PopupWindow mPop;
    /**
     * Becomes true only after an online city list request returns OK, so a failed or non-OK
     * request is retried on the next tap.
     */
    boolean cityShow; // 城市列表是否初始化
    /**
     * Written by both the first location match and the online city request. While offline, a
     * non-null value makes cityListener only reshow mPop, which shows nothing if initCity has
     * never run.
     */
    JSONObject cityData; // 缓存的城市列表
    App app;
    /**
     * adcolumn
     */
    private ArrayList<String> mImageUrl = null;
    /**
     * Filled in the same order as mImageUrl, so a carousel position indexes both lists alike.
     */
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Cleared and refilled on each recommendation load, then read back to build one tile per
     * entry.
     */
    private ArrayList<RecommendServices> serviecsList = new ArrayList<RecommendServices>();

    private BaiduLocationHelper baidu;
    private Activity activity;
    /**
     * Set on the first fix with a city name and never reset here, so later fixes and
     * pull-to-refresh do not request the city list again.
     */
    boolean isFrist;

    public static final String TAG = HomePage.class.getSimpleName();
    /**
     * 服务列表
     */
    public static final int SERLIST_REQUEST_CODE = 1;
    /*
     * 搓搓整整报
     */
    public static final int TECH_LIST_REQUEST_CODE = 2;
    /*
     * 门店列表
     */
    public static final int STORE_LIST_REQUEST_CODE = 3;

    /**
     * 团队预约
     */
    public static final int TEAM_APP_REQUEST_CODE = 4;

    /**
     * 服务详情
     */
    public static final int SERDET_REQUEST_CODE = 5;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.homepager_fragment1;
    }

    /**
     * Wires pull-to-refresh to refreshHomeView; the other setup runs later in onFragmentCreated.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshHomeView();
                // refreshHomeView only starts asynchronous requests, so the spinner is closed
                // after a fixed 1500 ms whether or not they have answered.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        prScrollView.onRefreshComplete();

                    }
                }, 1500);
            }

        });
    }

    /**
     * homeContext and app are assigned first because initAutoPager skips all work when homeContext
     * is null, and the loaders read app.getLoginUser() for request headers.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        homeContext = getActivity();
        app = (App) homeContext.getApplication();
        initAutoPager();
        initOnClickListener();
        initBaiduMap();
        // A placeholder label is replaced with the default city at once, before any location
        // result can set a matched one.
        if ("未选择".equals(city.getLabel()))
            city.setLabel("厦门");
    }

    /**
     * Assigned in onFragmentCreated; every request, dialog and built view below uses it as its
     * context.
     */
    Activity homeContext;

    /**
     * Repeats onFragmentCreated except for the context setup. Each call stops the previous
     * BaiduLocationHelper and builds a new one, and the newest is stopped in onDestroy.
     */
    private void refreshHomeView() {
        initAutoPager();
        initOnClickListener();
        initBaiduMap();
        if ("未选择".equals(city.getLabel()))
            city.setLabel("厦门");
    }

    /**
     * The previous helper is stopped before a new one is made, so only one location listener stays
     * active after a refresh.
     */
    private void initBaiduMap() {
        if (baidu != null)
            baidu.stop();
        baidu = new BaiduLocationHelper(homeContext);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(final BDLocation location, double latitude, double lontitude) {
                // Only a fix that carries a city name is used; it is stored as coordinates and may
                // start the one-time city lookup.
                if (location != null && location.getCity() != null) {
                    baidu.setTime(5000);
                    final Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    // The flag is set before the request returns, so a second fix that arrives
                    // meanwhile does not send a duplicate request.
                    if (!isFrist) {
                        isFrist = true;
                        ApiService.getInstance().service.allCity(HeaderUtil.getHeader(homeContext, app.getLoginUser()),
                                new ApiResponHandler() {
                                    @Override
                                    public void onData(JSONObject response) throws JSONException {
                                        // Non-OK responses are ignored, leaving the current label
                                        // and cityData unchanged.
                                        int status = response.getJSONObject("meta").getInt("status");
                                        if (status == ApiStatusCode.OK) {
                                            cityData = response;
                                            JSONArray arr = response.getJSONArray("response");
                                            boolean isContent = false;
                                            City data1 = null;
                                            // Every server city is compared by substring. A
                                            // reported city "厦门市" contains the list name "厦门", so
                                            // the label becomes "厦门". If several names match, each
                                            // call to setLocCity replaces the last, so the final
                                            // match wins.
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr.getJSONObject(i);
                                                City data = new Gson().fromJson(obj.toString(), City.class);

                                                if (location.getCity().contains(data.getCityName())) {
                                                    data1 = data;
                                                    city.setLabel(data.getCityName());
                                                    isContent = true;
                                                    app.setLocCity(data);
                                                }
                                            }
                                            // Repeats the label of the last match found in the
                                            // loop; when nothing matched, the label stays as it
                                            // was.
                                            if (isContent && data1 != null) {
                                                city.setLabel(data1.getCityName());
                                            }
                                        }

                                    }

                                });
                    }
                    // Coordinates are stored on every fix with a city, whether or not the city
                    // lookup runs.
                    app.setLocation(data);

                } else {
                    // A fix without a city still updates app with coordinates 0.0, 0.0.
                    Location location1 = new Location();
                    location1.setLatitude(0.0);
                    location1.setLontitude(0.0);
                    app.setLocation(location1);
                }
            }

            @Override
            public void onError() {

                // On a location error the label is set to a fixed city name.
                city.setLabel("厦门市");

            }
        });
        baidu.start();
    }

    /**
     * Every button routes to onClick below; calling this again on refresh only replaces the same
     * listener.
     */
    private void initOnClickListener() {
        // 拨打热线
        call.setOnClickListener(this);
        city.setOnClickListener(this);

        // 预约门店
        appointmentStoreLayout.setOnClickListener(this);
        // 指定技士
        technicianDirect.setOnClickListener(this);
        // 服务列表
        serviceProjectLayout.setOnClickListener(this);
        // 团队预约
        teamAppointmentLayout.setOnClickListener(this);
    }

    /**
     * 加载广告栏和主要模块
     */
    private void initAutoPager() {
        // Both lists are replaced on each load, so carousel positions restart at zero instead of
        // adding to the previous banners.
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();
        if (homeContext != null) {
            // Online, the home configuration is fetched; offline, the JSON saved under
            // BANNERADS_JSON_KEY by the last successful fetch is used, and nothing changes if none
            // was saved.
            if (NetworkUtil.isNetworkAvailable(homeContext)) {
                ApiService.getInstance().service.GetHomeConfigure(HeaderUtil.getHeader(homeContext, app.getLoginUser()),
                        new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                int status = response.getJSONObject("meta").getInt("status");
                                if (status == ApiStatusCode.OK) {
                                    // The loading view is hidden only for an OK response; on any
                                    // other status it stays visible and no content is built.
                                    loading.setVisibility(View.GONE);
                                    JSONObject obj = response.getJSONObject("response");
                                    // The response is cached before parsing, so the offline path
                                    // later reuses exactly this object.
                                    JsonDataUtil.updataJsonData(homeContext, "BANNERADS_JSON_KEY", obj);
                                    // Banners and services have separate try blocks, so a bad
                                    // banner array still lets the recommended services load.
                                    try {
                                        initBannerAds(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        initRecommendationService(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                        });
            } else {
                JSONObject obj = JsonDataUtil.getJson(homeContext, "BANNERADS_JSON_KEY");
                if (obj != null) {
                    // Offline, one try block covers both, so a banner parse error skips the
                    // service tiles as well.
                    try {
                        loading.setVisibility(View.GONE);
                        initBannerAds(obj);
                        initRecommendationService(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 推荐服务加载方法
     *
     * @param obj
     * @throws JSONException
     */

    private void initRecommendationService(JSONObject obj) throws JSONException {

        // getJSONArray throws JSONException when the key is missing, which goes to the caller. An
        // empty array leaves the static service layout as it is.
        final JSONArray serviceArr = obj.getJSONArray("recommendServices");
        if (serviceArr != null && serviceArr.length() > 0) {
            // The static service block is swapped for the dynamic tile container once there is at
            // least one recommendation.
            service.setVisibility(View.GONE);
            addroot.setVisibility(View.VISIBLE);
            // Both the list and the container are emptied before filling, so nothing from an
            // earlier load is kept.
            serviecsList.clear();
            addroot.removeAllViews();
            for (int i = 0; i < serviceArr.length(); i++) {
                JSONObject serviceObj = serviceArr.getJSONObject(i);
                RecommendServices services = new Gson().fromJson(serviceObj.toString(), RecommendServices.class);
                // serviecsList and addroot are cleared above, so each refresh rebuilds the tiles.
                serviecsList.add(services);
            }

            for (int i = 0; i < serviecsList.size(); i++) {
                final RecommendServices data = serviecsList.get(i);
                RecommendServicesFrameLayout linear = new RecommendServicesFrameLayout(homeContext);
                // Each tile is a third of the screen width minus one pixel, leaving room for the
                // 1px dividers. For example, 1080 px gives 359 px tiles, and three tiles plus two
                // dividers take 1079 px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ScreenUtil.getScreenWidth(homeContext) / 3 - 1,
                        (int) homeContext.getResources().getDimension(R.dimen.homepage_service_image_height));
                lp.gravity = Gravity.CENTER_HORIZONTAL;

                linear.setLayoutParams(lp);
                linear.setImage(data.getPhotoPath());
                linear.setTv(data.getName());
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeated taps are dropped so the detail screen is not opened twice.
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(homeContext, ServiceProjectDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("projectId", data.getId());
                            intent.putExtras(bundle);
                            // Request code 58 is matched in onActivityResult, where result code 2
                            // sends the main page broadcast.
                            startActivityForResult(intent, 58);
                        }

                    }
                });
                addroot.addView(linear);

                // 除最后一项外，每项后加一条竖分隔线
                if (i != serviecsList.size() - 1) {
                    View view = new View(homeContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                    view.setBackgroundColor(homeContext.getResources().getColor(R.color.driving_line_color));
                    addroot.addView(view);
                }

            }
        }

    }

    /**
     * 动态轮播广告设置
     *
     * @param obj
     * @throws JSONException
     */
    private void initBannerAds(JSONObject obj) throws JSONException {
        // Appends to the lists reset by initAutoPager; this relies on that reset to avoid
        // duplicate banners.
        JSONArray arr = obj.getJSONArray("roundImageList");

        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.getJSONObject(i);
            BannerAds bannerAds = new Gson().fromJson(json.toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        // AdcolumnUtil builds the carousel from mImageUrl and calls back here to draw each image
        // and to handle taps.
        AdcolumnUtil.autoPager(homeContext, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (imageURL != null || !"".equals(imageURL)) {
                    // The options show a placeholder for an empty URI, cache in memory and on
                    // disk, use RGB_565 and stretch the image to the view.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.banner_load_icon).cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .cacheOnDisc(true).build();
                    ImageUILUtils.displayImageOptions(imageURL, imageView, options);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // The bounds check keeps taps within bannerAdsList. The carousel gets mImageUrl,
                // which is filled in step with bannerAdsList, so a tap position maps to the
                // matching banner.
                if (!KeyboardUtil.isFastDoubleClick() && position < bannerAdsList.size()) {
                    BannerAds data = bannerAdsList.get(position);
                    int id = data.getAdvId();

                    // advCd picks the target screen, and advId is passed under the extra key that
                    // screen reads. Code 5 passes linkUrl instead, and any other code does
                    // nothing.
                    switch (data.getAdvCd()) {

                    // 指定门店
                    case 1:
                        Intent StoreDetailIntent = new Intent(getActivity(), StoreDetailActivity.class);
                        StoreDetailIntent.putExtra("storeId", id);
                        startActivity(StoreDetailIntent);
                        break;

                    // 搓搓整装报
                    case 2:
                        Intent TechnicianDetailIntent = new Intent(getActivity(), TechnicianDetailActivity.class);
                        TechnicianDetailIntent.putExtra("technicianId", id);
                        startActivity(TechnicianDetailIntent);
                        break;

                    // 服务项目
                    case 3:
                        Intent ServiceProjectDetailIntent = new Intent(getActivity(), ServiceProjectDetailActivity.class);
                        ServiceProjectDetailIntent.putExtra("projectId", id);
                        startActivity(ServiceProjectDetailIntent);
                        break;

                    // INFORMATION
                    case 4:
                        Intent informationDetailIntent = new Intent(getActivity(), InformationDetailsActivity.class);
                        informationDetailIntent.putExtra("id", id);
                        startActivity(informationDetailIntent);
                        break;

                    // Propaganda
                    case 5:
                        Intent propagandaIntent = new Intent(getActivity(), PropagandaActivity.class);
                        propagandaIntent.putExtra("linkUrl", data.getLinkUrl());
                        startActivity(propagandaIntent);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * Fast repeated taps are ignored, then the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.local_city:
                cityListener();
                break;

            case R.id.call:
                DialogUtil.callDialog(homeContext);
                break;
            case R.id.serviceProjectLayout:
                // 服务列表
                goServiceProjectAct();
                break;

            case R.id.technicianDirect:
                // 指定技士
                goTechDirectAct();
                break;

            case R.id.appointmentStoreLayout:
                // 预约门店
                goAppointmentStoreAct();
                break;

            case R.id.teamAppointmentLayout:
                // 团队预约
                goTeamAppointmentAct();
                break;
            default:
                break;
            }

        }
    }

    /**
     * Four paths: online on first use fetches and builds the popup; online later reshows it;
     * offline with no cityData loads the saved CITY_JSON_KEY copy or shows the no-network dialog;
     * offline with cityData reshows mPop.
     */
    private void cityListener() {
        if (NetworkUtil.isNetworkAvailable(homeContext)) {
            if (!cityShow) {
                ApiService.getInstance().service.allCity(HeaderUtil.getHeader(homeContext, app.getLoginUser()),
                        new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                // The response is kept in memory and saved before its status is
                                // checked, so a non-OK response is stored as well.
                                cityData = response;
                                JsonDataUtil.updataJsonData(homeContext, "CITY_JSON_KEY", response);
                                int status = response.getJSONObject("meta").getInt("status");
                                if (status == ApiStatusCode.OK) {
                                    initCity(response);
                                    // Only a successful build marks the popup as ready for
                                    // reshowing.
                                    cityShow = true;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                // A transport failure shows the no-network dialog, and cityShow
                                // stays false so the next tap retries.
                                DialogUtil.NoNetWorkDialog(homeContext);
                            }
                        });
            } else {
                if (mPop != null) {
                    mPop.showAsDropDown(city);
                }
            }
        } else {
            if (cityData == null) {
                // The offline fallback builds the popup from the saved copy, but cityShow stays
                // false, so once the network returns the list is fetched again.
                cityData = JsonDataUtil.getJson(homeContext, "CITY_JSON_KEY");
                if (cityData == null)
                    DialogUtil.NoNetWorkDialog(homeContext);
                else if (cityData != null) {
                    try {
                        initCity(cityData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                if (mPop != null) {
                    mPop.showAsDropDown(city);
                }
            }
        }

    }

    /**
     * 传入城市在InitCity中比较当前市
     *
     * @param response
     * @throws JSONException
     */

    private void initCity(JSONObject response) throws JSONException {
        // Each call creates a new PopupWindow and replaces mPop; the earlier instance is not
        // reused.
        final JSONArray arr = response.getJSONArray("response");

        final ArrayList<City> cityArrayList = new ArrayList<City>();

        for (int i = 0; i < arr.length(); i++) {
            final JSONObject obj = arr.getJSONObject(i);
            cityArrayList.add(new Gson().fromJson(obj.toString(), City.class));
        }

        View contentView = LayoutInflater.from(homeContext).inflate(R.layout.homepager_choose_city, null);
        mPop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set, the focusable popup can close on a touch outside it.
        mPop.setBackgroundDrawable(new BitmapDrawable());

        RadioGroup cityGroup = (RadioGroup) contentView.findViewById(R.id.cityGroup);

        // 判断所在城市是否在城市列表
        boolean isContent = false;
        for (int i = 0; i < cityArrayList.size(); i++) {
            RadioButton radio;
            // The last city is the only one created with a false flag; every other button gets
            // true.
            if (i == cityArrayList.size() - 1) {
                radio = CityRadioButtonUtil.NewRadioButton(homeContext, cityGroup, cityArrayList.get(i).getCityName(), false);
            } else {
                radio = CityRadioButtonUtil.NewRadioButton(homeContext, cityGroup, cityArrayList.get(i).getCityName(), true);
            }

            // A button starts checked when its text equals the current label exactly; for example,
            // a label of "厦门" checks the "厦门" button.
            if (city.getLabel().equals(radio.getText())) {
                radio.setChecked(true);
                isContent = true;
            } else {
                radio.setChecked(false);
            }
            final RadioButton finalRadio = radio;
            // The loop index is captured so the click handler stores the City object that matches
            // its button.
            final int count = i;
            if (finalRadio != null) {
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalRadio.setChecked(true);
                        city.setLabel(finalRadio.getText().toString());
                        app.setLocCity(cityArrayList.get(count));
                        mPop.dismiss();
                    }
                });
            }

        }
        // When no city name matches the label, it becomes the placeholder, which the next refresh
        // turns back into the default city.
        if (!isContent)
            city.setLabel("未选择");
        // The popup is shown right away, so the first tap both loads the list and opens it.
        mPop.showAsDropDown(city);

    }

    /**
     * Each request code expects its own result code: 1 with 2, 2 with 3, 3 with 3, 4 with 4, and
     * tile code 58 with 2. A match sends the same broadcast to the main page receiver, and any
     * other pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("HomePage", "服务列表=onActivityResult=requestCode=" + requestCode + " resultCode=" + resultCode);
        if (requestCode == SERLIST_REQUEST_CODE) {
            if (resultCode == 2) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }
        } else if (requestCode == TECH_LIST_REQUEST_CODE) {
            if (resultCode == 3) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }

        } else if (requestCode == STORE_LIST_REQUEST_CODE) {
            if (resultCode == 3) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }
        } else if (requestCode == TEAM_APP_REQUEST_CODE) {
            if (resultCode == 4) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }
        }

        // 进入详情确认预约广播
        if (requestCode == 58 && resultCode == 2) {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
            getActivity().sendBroadcast(intent);
        }
    }

    // 搓搓整整报
    private void goTechDirectAct() {
        // Result code 3 from this screen triggers the main page broadcast.
        Intent intent = new Intent(getActivity(), TechnicianListActivity.class);
        startActivityForResult(intent, TECH_LIST_REQUEST_CODE);
    }

    // 服务列表
    private void goServiceProjectAct() {
        // Result code 2 from this screen triggers the main page broadcast.
        Intent intent = new Intent(getActivity(), ServiceProjectActivity.class);
        startActivityForResult(intent, SERLIST_REQUEST_CODE);
    }

    // 预约门店列表
    private void goAppointmentStoreAct() {
        // Result code 3 from this screen triggers the main page broadcast.
        Intent intent = new Intent(getActivity(), StoreListActivity.class);
        startActivityForResult(intent, STORE_LIST_REQUEST_CODE);
    }

    // 团队预约
    private void goTeamAppointmentAct() {
        // Result code 4 from this screen triggers the main page broadcast.
        Intent intent = new Intent(getActivity(), TeamAppointmentActivity.class);
        startActivityForResult(intent, TEAM_APP_REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        // Only the helper created last is still running; earlier ones were stopped on refresh.
        if (baidu != null)
            baidu.stop();
        super.onDestroy();
    }

}
