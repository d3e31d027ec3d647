/*
 * Runs the home screen fragment. It shows a banner carousel fetched from the server, or read from
 * a local cache when offline, and five entry tiles sized from the screen width that open feature
 * screens. It also keeps a city label fed by Baidu location, a popup list or a picker screen, and
 * a menu button that checks the session before the sliding menu opens. onInitView wires
 * pull-to-refresh and starts location, and onFragmentCreated sizes the tiles and loads the banner.
 * The selected city, the located city and the last coordinates live on the shared App object,
 * while the city JSON and popup stay in fields here.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.activities.service.ServiceProjectActivity;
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
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.chinesem.ChineseMedicineActiviyt;
import com.valnetix.guotaiyayi.myactivities.doctorgoserver.DoctorGoserverActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.RecoveryProjectActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CityRadioButtonUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshScrollView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.IconTextButton;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views marked with InjectView are filled in by the base fragment's injection before onInitView
 * and onFragmentCreated touch them, so those methods assume they are non-null.
 */
public class HomePage2 extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HomePage2.class.getSimpleName();

    /**
     * Progress view shown until banner data arrives; it is hidden only after an OK response or a
     * cached array is found, so it stays visible on a non-OK status or an empty cache.
     */
    @InjectView(R.id.loading)
    private LinearLayout loading;
    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;
    @InjectView(R.id.prScrollView)
    private PullToRefreshScrollView prScrollView;

    @InjectView(R.id.homepage_ll)
    private LinearLayout homepage_ll;

    @InjectView(R.id.mid_ll)
    private LinearLayout mid_ll;
    @InjectView(R.id.linear_main_function_healthy)
    private LinearLayout linear_main_function_healthy;
    @InjectView(R.id.linear_main_function_home)
    private LinearLayout linear_main_function_home;
    @InjectView(R.id.linear_main_function_hostipal)
    private LinearLayout linear_main_function_hostipal;
    @InjectView(R.id.linear_main_function_special)
    private LinearLayout linear_main_function_special;

    @InjectView(R.id.linear_main_function_doc)
    private LinearLayout linear_main_function_doc;
    @InjectView(R.id.menuButton)
    private IconTextButton menuButton;

    @InjectView(R.id.local_city)
    private IconTextButton city;

    /**
     * Location helper created in initBaiduMap; it is stopped in onDestroy so fixes stop arriving
     * after the fragment is gone.
     */
    private BaiduLocationHelper baidu;

    /**
     * Layout params objects reused across the tile sizing steps in onFragmentCreated; each
     * assignment replaces the previous tile's params.
     */
    RelativeLayout.LayoutParams linearParams1;
    LinearLayout.LayoutParams linearParams;

    /**
     * Set in onFragmentCreated; initAutoPager does nothing while it is null, so the banner load
     * depends on that method having run.
     */
    Activity homeContext;

    //check city
    PopupWindow mPop;
    /**
     * Last city list response, from the network or the CITY_JSON_KEY cache; when non-null, the
     * offline path in cityListener reopens the popup instead of rebuilding it.
     */
    JSONObject cityData;
    /**
     * Becomes true after an online city list has built the popup, so later online taps only reshow
     * mPop without a new request.
     */
    boolean cityShow;
    /**
     * Guards the one-time city lookup in the location callback: only the first fix that carries a
     * city name sends the allCity request.
     */
    boolean isFrist;

    App app;

    /**
     * Parallel to bannerAdsList: index i of both lists describes the same banner, which the click
     * handler relies on when it maps a position back to an ad.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;

    private ArrayList<RecommendServices> serviecsList = new ArrayList<RecommendServices>();
    private Location data = null;
    /**
     * Most recent Baidu fix whose city was non-null; the coordinates are copied into data and
     * pushed to App on each such fix.
     */
    private BDLocation d_location = null;

    private Activity activity;

    /**
     * Request codes for screens opened with startActivityForResult; onActivityResult checks codes
     * 1 and 2 here, plus the literal codes 58 and 99.
     */
    public static final int SERLIST_REQUEST_CODE = 1; // 服务项目
    public static final int TECH_LIST_REQUEST_CODE = 2; // 技师专线
    public static final int STORE_LIST_REQUEST_CODE = 3; // 按摩门店
    public static final int TEAM_APP_REQUEST_CODE = 4; // 养生团队预约
    public static final int SERDET_REQUEST_CODE = 5; // 服务详情

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.v2_homepager_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // A pull reloads the banner and rebinds tile clicks, then the spinner is closed after a
        // fixed 1500 ms whether or not the banner request has answered.
        prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshHomeView();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        prScrollView.onRefreshComplete();
                    }
                }, 1500);
            }
        });

        // Caches the host activity and App for the click handlers and request headers used later.
        activity = getActivity();
        app = (App) activity.getApplication();
        initBaiduMap();// 监听定位
        // The city button may still show the text that initCity writes when no listed city
        // matched; in that case a fixed default city label is shown instead.
        if ("未选择".equals(city.getLabel())) {

            city.setLabel("厦门");

        }


        // Only the city and menu buttons are bound here; the five tiles get their listener from
        // initOnClickListener.
        city.setOnClickListener(this);
        menuButton.setOnClickListener(this);

    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        // Repeats the activity and App lookup, so homeContext is set before initAutoPager checks
        // it below.
        homeContext = getActivity();
        app = (App) homeContext.getApplication();

        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // All tiles derive from half the screen width. Example with a 1080 px wide screen:
        // layout_size is 540, so mid_ll becomes 1080 high and each of the four corner tiles 536
        // wide by 540 high.
        int layout_size = screenWidth / 2;
        //设置mid_ll的显示：
        linearParams = (LinearLayout.LayoutParams) mid_ll.getLayoutParams();
        linearParams.height = layout_size * 2;//2 * 屏幕宽度的1/2。
        mid_ll.setLayoutParams(linearParams);
        //设置 健康服务模块
        linearParams = (LinearLayout.LayoutParams) linear_main_function_healthy.getLayoutParams();
        // The 4 px taken off each width leaves room between the two tiles sharing a row.
        linearParams.width = layout_size - 4;
        linearParams.height = layout_size;
        linear_main_function_healthy.setLayoutParams(linearParams);
        //设置 社区医院模块
        linearParams = (LinearLayout.LayoutParams) linear_main_function_hostipal.getLayoutParams();
        linearParams.width = layout_size - 4;
        linearParams.height = layout_size;
        linear_main_function_hostipal.setLayoutParams(linearParams);

        //设置特色服务模块
        linearParams = (LinearLayout.LayoutParams) linear_main_function_special.getLayoutParams();
        linearParams.width = layout_size - 4;
        linearParams.height = layout_size;
        linear_main_function_special.setLayoutParams(linearParams);
        //设置 中医诊疗模块
        linearParams = (LinearLayout.LayoutParams) linear_main_function_doc.getLayoutParams();
        linearParams.width = layout_size - 4;
        linearParams.height = layout_size;
        linear_main_function_doc.setLayoutParams(linearParams);
        //设置家庭服务模块
        linearParams1 = (RelativeLayout.LayoutParams) linear_main_function_home.getLayoutParams();
        // The family service tile sits in a RelativeLayout and is drawn 6.5% larger than a half
        // width: with layout_size 540, (int)(35.1) = 35, giving a 575 by 575 tile.
        linearParams1.width = (int) (layout_size * 0.065) + layout_size;
        linearParams1.height = (int) (layout_size * 0.065) + layout_size;
        // Lifts the family tile by 41% of a half width above the parent's bottom; with layout_size
        // 540 that margin is (int)(221.4) = 221 px.
        linearParams1.setMargins(0, 0, 0, (int) (layout_size * 0.410));
        linear_main_function_home.setLayoutParams(linearParams1);

        // First banner load and tile binding; refreshHomeView repeats the same two steps on
        // pull-to-refresh.
        initAutoPager();
        initOnClickListener();
    }


    /**
     * Called from the pull-to-refresh listener; rebinding the tile listeners is harmless because
     * setOnClickListener replaces the previous one.
     */
    private void refreshHomeView() {
        initAutoPager();
        initOnClickListener();
    }

    private void initOnClickListener() {
        linear_main_function_home.setOnClickListener(this);//家庭服务
        linear_main_function_healthy.setOnClickListener(this);//健康服务
        linear_main_function_special.setOnClickListener(this);//特色服务
        linear_main_function_doc.setOnClickListener(this);//中医诊疗
        linear_main_function_hostipal.setOnClickListener(this);//社区医院
    }

    /**
     * Loads the banner list. Online it requests ads for the selected city name and caches the JSON
     * array; offline it rebuilds the carousel from that cache.
     */
    private void initAutoPager() {
        // With no selected city on App, the request is sent with an empty city name.
        String CityName = "";
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        // Both lists are replaced on every call so a refresh starts from empty instead of
        // appending to the previous banner set.
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();
        if (homeContext != null) {
            if (NetworkUtil.isNetworkAvailable(homeContext)) {
                ApiService.getInstance();
                ApiService.service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName, 1, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        int status = response.getJSONObject("Meta").getInt("Status");
                        // Any other status leaves the loading view visible and the carousel
                        // unchanged.
                        if (status == ApiStatusCode.OK) {
                            loading.setVisibility(View.GONE);
                            JSONArray obj = response.getJSONArray("Response");
                            // The array is stored under BANNERADS_JSON_KEY before parsing, which
                            // is what the offline branch reads back.
                            JsonDataUtil.updataJsonDataJsonarray(homeContext, "BANNERADS_JSON_KEY", obj);
                            try {
                                initBannerAds(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // When nothing was cached yet, the loading view stays visible and no carousel is
                // built.
                JSONArray obj = JsonDataUtil.getJsonArray(homeContext, "BANNERADS_JSON_KEY");
                if (obj != null) {
                    try {
                        loading.setVisibility(View.GONE);
                        initBannerAds(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Parses each array element into a BannerAds with Gson, collects its photo path, and hands the
     * URL list to the auto-pager. A JSONException from a bad element stops the loop, and the
     * callers catch it, so no carousel is built for that call.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        for (int i = 0; i < obj.length(); i++) {
            JSONObject item = obj.getJSONObject(i);
            BannerAds bannerAds = new Gson().fromJson(item.toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        // The listener supplies image loading and click routing; positions passed back are indices
        // into mImageUrl and therefore into bannerAdsList.
        AdcolumnUtil.autoPager(homeContext, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (imageURL != null || !"".equals(imageURL)) {
                    // A new options object is built per image: the banner placeholder for an empty
                    // URI, memory and disk caching, RGB_565 bitmaps at two bytes per pixel, and
                    // stretching to the view size.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.banner_load_icon)// 空Uri默认图
                            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true)
                            .build();
                    ImageUILUtils.displayImageOptions(imageURL, imageView, options);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Taps that follow another too quickly are dropped so one touch cannot open the
                // same screen twice.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // Positions outside the ad list are ignored, which covers a carousel built before
                // the lists were reset.
                if (position < bannerAdsList.size()) {
                    BannerAds data = bannerAdsList.get(position);
                    int id = data.getAdvId();
                    // The ad code picks the destination and the ad id is passed as that screen's
                    // key; codes with no case here, such as 1, 6, 9 or 10, do nothing on tap.
                    switch (data.getAdvCd()) {
                        case 2: // 技师专线
                            Intent TechnicianDetailIntent = new Intent(getActivity(), TechnicianDetailActivity.class);
                            TechnicianDetailIntent.putExtra("technicianId", id);
                            startActivity(TechnicianDetailIntent);
                            break;
                        case 3: // 计划套餐
                            Intent FamilyServiceActivity = new Intent(getActivity(), ProjectDetailActivity.class);
                            FamilyServiceActivity.putExtra("projectId", id);
                            Bundle b = new Bundle();
                            b.putInt("type", 1);
                            b.putInt("projectId", id);
                            // putExtras merges the bundle into the intent, so projectId appears
                            // once with the same id and type is set to 1.
                            FamilyServiceActivity.putExtras(b);
                            startActivity(FamilyServiceActivity);
                            break;
                        case 4: // 文章详情
                            Intent informationDetailIntent = new Intent(getActivity(), InformationDetailsActivity.class);
                            informationDetailIntent.putExtra("id", id);
                            startActivity(informationDetailIntent);
                            break;
                        case 5://url to webview
                            // Codes 5 and 12 both open the web page screen with the ad's link,
                            // code and name as title.
                            Intent propagandaIntent = new Intent(getActivity(), PropagandaActivity.class);
                            propagandaIntent.putExtra("linkUrl", data.getLinkUrl());
                            propagandaIntent.putExtra("AdvCd", data.getAdvCd());
                            propagandaIntent.putExtra("title", data.getAdvName());
                            startActivity(propagandaIntent);
                            break;
                        case 7://  中医诊疗 id is china doctor

                            Intent cad = new Intent(getActivity(), ChineseMedicineActiviyt.class);
                            Bundle bundld = new Bundle();
                            bundld.putInt("type", 1);
                            bundld.putInt("ID", id);
                            cad.putExtras(bundld);
                            startActivity(cad);
                            break;
                        case 8: // id 为康复医院id

                            Intent ca = new Intent(getActivity(), RehabHospDetailActivity.class);
                            Bundle bundl = new Bundle();
                            bundl.putInt("type", 1);
                            bundl.putInt("ID", id);
                            ca.putExtras(bundl);
                            startActivity(ca);

                            break;

                        case 11: // 健康服务
                            Intent fca = new Intent(getActivity(), HealthActivity.class);
                            startActivity(fca);
                            break;

                        case 12://  活动 id
                            Intent propagandaIntent1 = new Intent(getActivity(), PropagandaActivity.class);
                            propagandaIntent1.putExtra("linkUrl", data.getLinkUrl());
                            propagandaIntent1.putExtra("AdvCd", data.getAdvCd());
                            propagandaIntent1.putExtra("title", data.getAdvName());
                            startActivity(propagandaIntent1);
                            break;

                        case 13: // 健康课程
                            // Unlike the other cases, this one uses the activity cached in
                            // onInitView to start the screen.
                            Intent intent = new Intent(activity, HealthClassDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("VIDEO_ID", id);
                            bundle.putString("lastPage", "健康课列表");
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            break;
                    }
                }
            }
        });
    }


    /**
     * Routes taps from the five tiles, the city button and the menu button. A fast repeat tap is
     * dropped before any case runs.
     */
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_main_function_healthy://健康服务
                goHealthAct();
                break;
            case R.id.linear_main_function_hostipal://康复医院
                goRehabilitationHospital();
                break;
            case R.id.linear_main_function_special://特色服务（医生养师）
                goDoctorGoserver();
                break;
            case R.id.linear_main_function_doc://中医诊疗
                goChineseMedicine();
                break;
            case R.id.linear_main_function_home://家庭友情服务。
                goFamilyServiceAct();
                break;
            case R.id.local_city:
                ToCityList();
                break;
            case R.id.menuButton:
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Without a logged-in user the login screen opens with a short notice;
                    // otherwise the session is checked by CheckTokenApi before the menu opens.
                    if (app.getLoginUser() == null) {
                        goLoginAct(getActivity());
                        ToastUtils.showToastShort(activity, "未登录账号，请登录");
                    } else {
                        CheckTokenApi();

                    }
                }

                break;
            case R.id.call://咨询电话--热点
                DialogUtil.callDialog(homeContext);
                break;
        }
    }

    /**
     * Handles results from screens this fragment started. Some result pairs trigger a broadcast to
     * the main page receiver, and code 99 carries the city chosen in GetCityActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Service list returning result 2 and technician list returning result 3 both lead to the
        // same main page broadcast.
        if (requestCode == SERLIST_REQUEST_CODE) {
            if (resultCode == 2) {
                Intent intent = new Intent();
                //执行动作
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }
        } else if (requestCode == TECH_LIST_REQUEST_CODE) {
            if (resultCode == 3) {
                Intent intent = new Intent();
                //执行动作
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }
        }
        // Request code 58 with result 2 triggers the same broadcast; this check runs independently
        // of the chain above.
        if (requestCode == 58 && resultCode == 2) {
            Intent intent = new Intent();
            //执行动作
            intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
            getActivity().sendBroadcast(intent);
        }
        // A null intent, as when the picker is left without a choice, keeps the current city.
        if (requestCode == 99) {
            if (data != null) {
                // The picker returns a serializable City under the key city; its name becomes the
                // label and the object becomes App's selected city.
                City cityobj = (City) data.getSerializableExtra("city");
                city.setLabel(cityobj.getCityName());
                app.setLocCity(cityobj);
            }
        }
    }


    /**
     * Opens the technician list for a result, answered by the TECH_LIST_REQUEST_CODE branch in
     * onActivityResult.
     */
    private void goTechDirectAct() {
        Intent intent = new Intent(getActivity(), TechnicianListActivity.class);
        startActivityForResult(intent, TECH_LIST_REQUEST_CODE);
    }

    private void goServiceProjectAct() {
        Intent intent = new Intent(getActivity(), ServiceProjectActivity.class);
        startActivityForResult(intent, SERLIST_REQUEST_CODE);
    }

    private void goHealthAct() {
        Intent intent = new Intent(getActivity(), HealthActivity.class);
        startActivity(intent);
    }

    private void goFamilyServiceAct() {
        Intent intent = new Intent(getActivity(), RecoveryProjectActivity.class);
        startActivity(intent);
    }

    private void goChineseMedicine() {

        Intent intent = new Intent(getActivity(), ChineseMedicineActiviyt.class);
        startActivity(intent);
    }

    private void goRehabilitationHospital() {

        Intent intent = new Intent(getActivity(), RehabilitationHospitalActivity.class);
        startActivity(intent);
    }

    private void goDoctorGoserver() {
        Intent intent = new Intent(getActivity(), DoctorGoserverActivity.class);
        startActivity(intent);
    }


    /**
     * Opens the city popup. Online, the first call fetches the list, caches it under CITY_JSON_KEY
     * and builds the popup, and later calls reshow it. Offline, it shows a warning and builds the
     * popup from memory or cache, or shows the no-network dialog when neither exists.
     */
    private void cityListener() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // cityShow is set only after an OK online response, so failed or non-OK requests are
            // retried on the next tap.
            if (cityShow == false) {
                ApiService.getInstance();
                ApiService.service.allCity(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The response is kept and cached before its status is checked, so a
                        // non-OK reply also lands in cityData and the cache.
                        cityData = response;
                        JsonDataUtil.updataJsonData(activity, "CITY_JSON_KEY", response);
                        int status = response.getJSONObject("Meta").getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            initCity(response);
                            cityShow = true;
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        DialogUtil.NoNetWorkDialog(activity);
                    }
                });

            } else {
                if (mPop != null) {
                    mPop.showAsDropDown(city);
                }
            }
        } else {
            // The offline path never sets cityShow, so once the network returns the next tap
            // fetches a fresh list.
            ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0);
            if (cityData == null) {
                // Reads the copy cached by the online branch; a null result means the list was
                // never fetched on this device.
                cityData = JsonDataUtil.getJson(activity, "CITY_JSON_KEY");
                if (cityData == null) {
                    DialogUtil.NoNetWorkDialog(activity);
                } else {
                    if (cityData != null) {
                        try {
                            initCity(cityData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * Builds the city popup from the Response array. Each City becomes a radio button, the one
     * matching the current label is pre-checked, and the popup is shown under the city button.
     * When no name equals the label, the label is switched to the placeholder text.
     */
    private void initCity(JSONObject response) throws JSONException {
        JSONArray arr = response.getJSONArray("Response");
        final ArrayList<City> cityArrayList = new ArrayList<City>();

        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            cityArrayList.add(new Gson().fromJson(obj.toString(), City.class));
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.homepager_choose_city, null);
        // The final true makes the popup focusable, so it takes key events such as back while
        // shown.
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // An empty background drawable is set on the popup; PopupWindow uses its background when
        // handling outside touches on older platform versions.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        RadioGroup cityGroup = (RadioGroup) contentView.findViewById(R.id.cityGroup);
        boolean isContent = false;


        for (int i = 0; i < cityArrayList.size(); i++) {// 添加城市列表

            final RadioButton radio;// 城市列表
            // The last city is created with false and every other one with true; the flag is
            // handled inside CityRadioButtonUtil.
            if (i == cityArrayList.size() - 1) {
                radio = CityRadioButtonUtil.NewRadioButton(activity, cityGroup, cityArrayList.get(i).getCityName(), false);
            } else {
                radio = CityRadioButtonUtil.NewRadioButton(activity, cityGroup, cityArrayList.get(i).getCityName(), true);
            }
            // Exact match between the current label and the city name decides the pre-checked
            // button; several equal names would all be checked.
            if (city.getLabel().equals(radio.getText())) {
                radio.setChecked(true);
                isContent = true;

            } else {
                radio.setChecked(false);
            }

            // Final copy of the loop index for the click closure, so each button maps back to its
            // own City in cityArrayList.
            final int count = i;
            if (radio != null) {// 这里添加radioButton的OnclickListener
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radio.setChecked(true);
                        city.setLabel(radio.getText().toString());
                        app.setLocCity(cityArrayList.get(count));
                        mPop.dismiss();
                    }
                });
            }
        }
        // If no button matched, the label becomes the placeholder text that onInitView later swaps
        // for its default city.
        if (!isContent) {
            city.setLabel("未选择");
        }
        mPop.showAsDropDown(city);
    }

    /**
     * Starts Baidu location. Each fix with a city name stores coordinates on App, and only the
     * first such fix also matches the located city against the server city list.
     */
    private void initBaiduMap() {
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // Fixes with no location or no city name are ignored entirely, so neither
                // coordinates nor isFrist change.
                if (location != null && location.getCity() != null) {
                    d_location = location;
                    baidu.setTime(5000);
                    data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    // isFrist flips before the request is sent, so a failed or non-OK allCity
                    // reply is not retried on later fixes.
                    if (!isFrist) {
                        isFrist = true;
                        ApiService.getInstance();
                        ApiService.service.allCity(HeaderUtil.getHeader(activity, app.getLoginUser()),
                                new ApiResponHandler() {
                                    @Override
                                    public void onData(JSONObject response) throws JSONException {
                                        int status = response.getJSONObject("Meta").getInt("Status");
                                        if (status == ApiStatusCode.OK) {
                                            cityData = response;
                                            JSONArray arr = response.getJSONArray("Response");
                                            City data1 = null;
                                            boolean isContent = false;
                                            City data2 = null;
                                            // Every city is checked against both the fallback
                                            // literal and the located city; a later match
                                            // overwrites an earlier one, so the last matching
                                            // entry wins.
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr.getJSONObject(i);
                                                City data = new Gson().fromJson(obj.toString(), City.class);

                                                // The literal must contain the listed name, so a
                                                // listed name that is the literal itself or part of
                                                // it becomes the fallback.
                                                if ("厦门市".contains(data.getCityName())) {
                                                    data2 = data;
                                                }
                                                // The located city string must contain the listed
                                                // name, so a located name with an extra suffix still
                                                // matches a shorter listed name; each match is also
                                                // stored as App's selected city.
                                                if (location.getCity().contains(data.getCityName())) {
                                                    data1 = data;
                                                    city.setLabel(data.getCityName());
                                                    isContent = true;
                                                    app.setLocCity(data);
                                                }
                                            }
                                            // The label is set from the last match again; with no
                                            // match, the fallback entry from the literal becomes
                                            // both the label and App's city.
                                            if (isContent && data1 != null) {
                                                city.setLabel(data1.getCityName());
                                            } else if (data2 != null) {
                                                // The fallback takes whichever entry matched the
                                                // literal above. If none matched, the city stays
                                                // as it was.
                                                app.setLocCity(data2);
                                                city.setLabel(data2.getCityName());
                                            }
                                        }
                                    }
                                });
                        // Runs after allCity has been called, outside onData, and copies whatever
                        // City App holds at that moment as the located city used by ToCityList.
                        app.setBaiduLocCity(app.getLocCity());
                    }
                    // Coordinates are pushed on every accepted fix, not only the first.
                    app.setLocation(data);
                }
            }

            // A location failure only changes the label; App's selected city stays as it was.
            @Override
            public void onError() {
                city.setLabel("定位失败");
            }
        });

        baidu.start();
    }

    /**
     * Uses a first page of ten health packages as a session check. OK broadcasts the action that
     * opens the sliding menu, status 100 shows the server message and opens login, and any other
     * status only shows the message.
     */
    private void CheckTokenApi() {
        ApiService.getInstance();
        ApiService.service.getMyHealthPackageByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 10,
                new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Message is read before the status, so a Meta without Message throws
                        // JSONException before any branch runs.
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            Intent intent = new Intent();
                            intent.setAction("com.valnetix.guotaiyayi.broadcast.OpenSlidingMenuBroadcastReceiver");
                            getActivity().sendBroadcast(intent);

                        } else {

                            if (100 == status) {
                                ToastUtils.showToastShort(activity, msg);
                                goLoginAct(getActivity());
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }
                    }
                });
    }


    /**
     * Stops location updates before the base teardown so the listener cannot touch this fragment's
     * views afterwards.
     */
    @Override
    public void onDestroy() {
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    /**
     * The main activity's static float view is shown at full opacity (255) while this page is
     * resumed; setImageAlpha needs API 16, hence the TargetApi mark.
     */
    @Override
    @TargetApi(16)
    public void onResume() {
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(255);
        }
        super.onResume();
    }

    /**
     * Hides the same float view when the page leaves the foreground, paired with onResume.
     */
    @Override
    public void onPause() {
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * Opens the city picker with the located city. Without one it stores a placeholder City, id 0
     * with the failure text, on App, so later calls pass the same object.
     */
    private void ToCityList() {
        Intent intent = new Intent(activity, GetCityActivity.class);
        if (app.getBaiduLocCity() != null) {
            intent.putExtra("local_city", app.getBaiduLocCity());
        } else {
            City city = new City();
            city.setCityId(0);
            city.setCityName("定位失败");
            app.setBaiduLocCity(city);
            intent.putExtra("local_city", app.getBaiduLocCity());
        }
        // Code 99 is the one onActivityResult reads the chosen city for.
        startActivityForResult(intent, 99);
    }

}
