/*
 * Builds and drives the app's home screen. It fetches a home configuration and a banner list from
 * ApiService, caches each response through JsonDataUtil, and falls back to those caches when there
 * is no network. The configuration becomes baseBean; showUi turns its ConfigType list into section
 * views added to container in server order, and the four- and five-button rows route taps through
 * clickPosition to other activities. A Baidu location helper matches the located city against the
 * server city list and updates the city kept on App, which the banner request and the city label
 * read. A broadcast receiver, a 2-second network poll and a popup ad gated by a stored ads_time
 * complete the screen, and onDestroy stops the helper, the poll and the receiver.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianListActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.HelpOldHosLabActivity;
import com.valnetix.guotaiyayi.myactivities.HouseKeepActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalhelpAgedActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.SearchActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerActivity;
import com.valnetix.guotaiyayi.myactivities.chinesem.ChineseMedicineActiviyt;
import com.valnetix.guotaiyayi.myactivities.doctorgoserver.DoctorGoserverActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.RecoveryProjectActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageBeanNew;
import com.valnetix.guotaiyayi.mybeans.HomePageTopArtBean;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageAdvertView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageDoctView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageFiveView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageFourView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageHeadView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageHospView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageHouseKeepView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageKnowledgeView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageMarqueeView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageNusingView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePagePostView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageServerView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageVideoView;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.scan.MipcaCaptureActivity;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CityRadioButtonUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshScrollView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.IconTextButton;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns every home-page view and is also the click listener for the city label,
 * search, scan, message button and no-network bar wired in onFragmentCreated and initView.
 */
public class HomePageNew extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HomePageNew.class.getSimpleName();
    /**
     * Static handle to the most recently created instance, assigned in onFragmentCreated so other
     * classes can reach this fragment.
     */
    public static HomePageNew homePageNew = null;
    App app;
    /**
     * Last city-list response, kept by cityListener and by the first location match so the city
     * popup can be rebuilt offline without reading the cache again.
     */
    JSONObject cityData;
    private HomePageServerView serverView;
    private HomePageHospView hospView;
    private HomePageHospView hospView1;
    private HomePageNusingView nusingView;
    private HomePageNusingView nusingView1;
    private HomePageVideoView videoView;
    private HomePageKnowledgeView knowView;
    private HomePageHouseKeepView houseKeepView;
    private HomePagePostView postView;
    private HomePageHeadView headView;
    private HomePageMarqueeView kmarqueeView;
    private HomePageDoctView doctView;
    private HomePageAdvertView advertView;
    private HomePageFourView fourView;
    private HomePageFiveView fiveView;

    Activity homeContext;
    /**
     * City chooser popup built by initCity and shown again by cityListener once cityShow is true.
     */
    PopupWindow mPop;
    /**
     * Progress dialog used only by ValidIsHelp; each exit path of that request dismisses it.
     */
    Dialog loadingDialog;
    /**
     * Set after the online city list has built the popup once; later calls reuse mPop instead of
     * requesting again.
     */
    boolean cityShow;
    /**
     * Guards the location callback so the server city list is fetched and matched only on the
     * first usable fix of this fragment instance.
     */
    boolean isFrist;
    /**
     * Parsed home configuration; null until GetHomeConfigureNew succeeds or loads a cached copy,
     * and handlers that read it either check it or expect it to be loaded.
     */
    private HomePageBeanNew baseBean = null;
    private BaiduLocationHelper baidu;
    public MessageBroadcastReceiver receiver;

    /*****************************
     * 首页UI
     *****************************/

    // 轮播图
    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;

    // 四个按钮入口
    @InjectView(R.id.four_layout)
    private LinearLayout four_layout;

    // 五个按钮入口
    @InjectView(R.id.five_layout)
    private LinearLayout five_layout;
    /**
     * Holds the dynamic sections; showUi empties it through ClearView and refills it in ConfigType
     * order.
     */
    @InjectView(R.id.container)
    private LinearLayout container;
    // 头部选择城市
    @InjectView(R.id.local_city)
    private IconTextButton city;
    // 搜索布局
    @InjectView(R.id.llSearch)
    private ImageView llSearch;

    /**
     * Opens the QR scanner through goScanAct, which asks for camera and storage permissions first.
     */
    @InjectView(R.id.ivScan)
    private LinearLayout ivScan;

    // 消息按钮
    @InjectView(R.id.menuButton)
    private RelativeLayout menuButton;
    // 消息
    @InjectView(R.id.message)
    private TextView message;
    /**
     * Unread badge, shown by MessageBroadcastReceiver when the summed message counters are above
     * zero.
     */
    @InjectView(R.id.message_icon)
    private TextView message_icon;
    /**
     * Pull-to-refresh wrapper; a pull reloads banners and configuration, and its spinner is closed
     * after a fixed delay rather than when the requests finish.
     */
    @InjectView(R.id.prScrollView)
    private PullToRefreshScrollView prScrollView;
    /**
     * Banner placeholder, hidden once banner data arrive from the network or are read from cache.
     */
    @InjectView(R.id.loading)
    private LinearLayout loading;

    /*----使用自定义Loading----*/
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * In-progress state of the loading overlay; a failed configuration request hides it and shows
     * rlLoading60 instead.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    /**
     * Failure state of the loading overlay, shown with rlLoading0 hidden when the configuration
     * request fails.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Target for the animated GIF loaded by initLoadingUi.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Retry label; its listener shows rlLoading again and calls refreshHomeView.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * No-network bar; tapping it opens the system wireless settings through setNet, and
     * Prorunnable hides it once connectivity returns.
     */
    @InjectView(R.id.llNonet)
    private LinearLayout llNonet;
    /**
     * Main-thread handler that runs the Prorunnable poll; onDestroy removes any pending post.
     */
    Handler handler = new Handler();
    // 无网络时每2秒检查一次网络是否恢复
    Runnable Prorunnable = new Runnable() {
        @Override

        public void run() {
            // On recovery the bar is hidden and the chain ends; removeCallbacks also drops any
            // other queued copy, so at most one poll survives. The page itself is not reloaded
            // here.
            if (NetworkUtil.isNetworkAvailable(homeContext)) {
                llNonet.setVisibility(View.GONE);
                handler.removeCallbacks(Prorunnable);
                return;
            }
            // Still offline, so it reschedules itself; a poll started by GetHomeConfigureNew keeps
            // running every 2000 ms until the network returns or onDestroy removes it.
            handler.postDelayed(Prorunnable, 2000);
        }
    };

    /**
     * Banner image URLs, index-aligned with bannerAdsList; initAutoPager replaces both lists and
     * initBannerAds appends to them.
     */
    private ArrayList<String> mImageUrl = null;

    /**
     * Banner records in the same order as mImageUrl, so a carousel tap at index i opens
     * bannerAdsList.get(i).
     */
    private ArrayList<BannerAds> bannerAdsList = null;

    /**
     * Host activity captured in onFragmentCreated; the request callbacks use it for headers,
     * dialogs and intents.
     */
    private Activity activity;
    // 请求码标识
    public static final int SERLIST_REQUEST_CODE = 1;
    /**
     * Request codes passed to startActivityForResult; onActivityResult acts on SERLIST and
     * TECH_LIST here, plus the literal codes 58 and 99.
     */
    public static final int TECH_LIST_REQUEST_CODE = 2;
    public static final int STORE_LIST_REQUEST_CODE = 3;
    public static final int TEAM_APP_REQUEST_CODE = 4;
    public static final int SERDET_REQUEST_CODE = 5;
    public static final int SCAN_REQUEST_CODE = 6;
    /**
     * Used for MyHelpActivity in ValidIsHelp; its value 2 equals TECH_LIST_REQUEST_CODE, so that
     * result goes through the TECH_LIST branch of onActivityResult and sends its broadcast when
     * resultCode is 3.
     */
    public int SERDEC_REQUEST_CODE = 2;

    /**
     * Latest latitude and longitude, rebuilt on each usable fix and handed to App.setLocation.
     */
    private Location data = null;

    /**
     * Last usable Baidu location fix, stored by the location callback.
     */
    private BDLocation d_location = null;

    /**
     * Set to false when showHeightLight(View) scrolls the page for the guide highlight.
     */
    private boolean isScroll = true;

    /**
     * Second handler; its runnable calls the parameterless showHeightLight.
     */
    Handler handler1 = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showHeightLight();
        }
    };

    /**
     * Link copied from baseBean in showUi; clickPosition type 7 reads it and initDoct hands it to
     * each doctor view. It stays null until a configuration has been rendered.
     */
    private String vipLinkUrl;

    /**
     * Public form of the popup ad check. A new ad is requested when today's stamp is at or past
     * the stored ads_time, or when the stored value is at least 24*60*60 = 86400 beyond today's
     * stamp. For example, a stored value of 0 is never above today's stamp, so the request fires.
     */
    public void HomePageAds() {
        if (DateTimeUtil
                .getTodayStamp() >= SharedPreUtils.getLong("ads_time",
                getActivity())
                || SharedPreUtils.getLong("ads_time",
                getActivity()) >= DateTimeUtil.getTodayStamp()
                + 24 * 60 * 60) {
            // 今天还没展示过首页广告
            GetHomePageAds();
        }
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_homepage_new;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

    }

    /**
     * Setup order matters: initLoadingUi wires the retry label first, app must be set before any
     * request builds headers, the receiver is registered on the host activity and removed in
     * onDestroy, and initView creates fourView and fiveView before initData so showUi can fill
     * them.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();
        homeContext = getActivity();
        homePageNew = this;
        app = (App) homeContext.getApplication();
        prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshHomeView();
                // The pull spinner closes after 1500 ms whether or not the two requests have
                // answered.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        prScrollView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        activity = getActivity();
        app = (App) activity.getApplication();
        // Starts location updates; the callback later compares the fix with the server city list.
        initBaiduMap();
        receiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageBroadcastReceiver.Name);
        filter.addAction(MessageBroadcastReceiver.Name1);
        // Listens for the unread-count and refresh actions that MessageBroadcastReceiver handles.
        getActivity().registerReceiver(receiver, filter);
        city.setOnClickListener(this);
        llNonet.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        initView();
        initData();
        // Same ads_time test as HomePageAds, run once when the fragment is created.
        if (DateTimeUtil
                .getTodayStamp() >= SharedPreUtils.getLong("ads_time",
                getActivity())
                || SharedPreUtils.getLong("ads_time",
                getActivity()) >= DateTimeUtil.getTodayStamp()
                + 24 * 60 * 60) {
            // 今天还没展示过首页广告
            GetHomePageAds();
        }
    }

    /**
     * 获取UI控件对象
     */
    private void initView() {
        llSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        fourView = new HomePageFourView(getActivity());
        // The position indexes TopModuleConfigure, the list initFour gives the view, so a tap
        // expects baseBean to be loaded.
        fourView.setCallBack(new HomePageFourView.ClickCallBack() {
            @Override
            public void clickBack(int position) {
                clickPosition(baseBean.TopModuleConfigure.get(position));
            }
        });
        four_layout.addView(fourView.getView());

        fiveView = new HomePageFiveView(getActivity());
        // The position indexes ButtonConfigure, the list initFive gives the view, so a tap expects
        // baseBean to be loaded.
        fiveView.setCallBack(new HomePageFiveView.ClickCallBack() {
            @Override
            public void clickBack(int position) {
                clickPosition(baseBean.ButtonConfigure.get(position));
            }
        });
        five_layout.addView(fiveView.getView());
    }

    /**
     * 接口数据请求
     */
    private void initData() {
        // Shows the overlay in its in-progress state before the first requests go out.
        rlLoading.setVisibility(View.VISIBLE);
        rlLoading0.setVisibility(View.VISIBLE);
        rlLoading60.setVisibility(View.GONE);
        // Expects App to already hold a current city; its name labels the city button before any
        // location fix arrives.
        city.setLabel(app.getLocCity().getCityName());
        refreshHomeView();
    }

    private void initLoadingUi() {
        // Loads the loading animation as a GIF into ivLoading and caches the decoded source on
        // disk.
        Glide.with(this).load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rlLoading.setVisibility(View.VISIBLE);
                refreshHomeView();

            }
        });
    }

    /**
     * Reloads both data sources: banners through initAutoPager and the section configuration
     * through GetHomeConfigureNew. The two requests run independently, and either may answer
     * first.
     */
    private void refreshHomeView() {


        initAutoPager();
        GetHomeConfigureNew();
    }

    /**
     * 获取首页接口
     */
    private void GetHomeConfigureNew() {

        // The online path requests fresh data; the offline path shows cached data and starts the
        // connectivity poll.
        if (NetworkUtil.isNetworkAvailable(homeContext)) {

            ApiService.getInstance().service
                    .GetHomeConfigureNew(
                            HeaderUtil.getHeader(activity, app.getLoginUser()),
                            new ApiResponHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                                @Override
                                public void onFailure(int statusCode) {
                                    super.onFailure(statusCode);
                                    // A failed request keeps the overlay up but switches it to its
                                    // failure state, from which tvAgain retries.
                                    llNonet.setVisibility(View.VISIBLE);
                                    rlLoading.setVisibility(View.VISIBLE);
                                    rlLoading0.setVisibility(View.GONE);
                                    rlLoading60.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onData(JSONObject response) throws JSONException {

                                    // The envelope holds a Meta.Status that decides success and a
                                    // Response with the payload; any other status leaves the
                                    // current UI and overlay as they are.
                                    JSONObject meta = response
                                            .getJSONObject("Meta");
                                    int status = meta.getInt("Status");
                                    meta.getString("Message");
                                    if (status == ApiStatusCode.OK) {

                                        llNonet.setVisibility(View.GONE);
                                        JSONObject responseObj = response
                                                .getJSONObject("Response");
                                        // Response is parsed with Gson into HomePageBeanNew and,
                                        // when that yields a bean, cached under HOME_JSON_KEY for
                                        // the offline branch below.
                                        baseBean = new Gson().fromJson(
                                                responseObj.toString(),
                                                HomePageBeanNew.class);
                                        prScrollView.setVisibility(View.VISIBLE);
                                        rlLoading.setVisibility(View.GONE);
                                        if (baseBean != null) {
                                            JsonDataUtil
                                                    .updataJsonData(
                                                            homeContext,
                                                            "HOME_JSON_KEY",
                                                            responseObj);
                                            showUi();

                                        }
                                    }

                                }


                            });
        } else {
            rlLoading.setVisibility(View.GONE);
            llNonet.setVisibility(View.VISIBLE);
            // Removing before posting keeps a single poll chain even if this branch runs on every
            // pull.
            handler.removeCallbacks(Prorunnable);
            handler.post(Prorunnable);
            // Last cached successful Response; when present it is parsed and rendered exactly like
            // fresh data, and when absent the page is left as it is.
            JSONObject obj = JsonDataUtil.getJson(homeContext,
                    "HOME_JSON_KEY");
            if (obj != null) {
                baseBean = new Gson().fromJson(obj.toString(),
                        HomePageBeanNew.class);
                prScrollView.setVisibility(View.VISIBLE);
                if (baseBean != null) {
                    showUi();

                }
            }
        }

    }

    /**
     * Copies vipLinkUrl first because initDoct reads it, fills the two button rows, then clears
     * and rebuilds container. Each ConfigType entry adds one section, so the server's list order
     * is the on-screen order and a type listed twice is built twice.
     */
    private void showUi() {
        vipLinkUrl = baseBean.VipLinkUrl;
        initFour(baseBean.TopModuleConfigure);
        initFive(baseBean.ButtonConfigure);
        ClearView();
        // Types 1 to 9 build advert, doctor, service, hospital, marquee, video, post, housekeeping
        // and nursing sections; each builder adds nothing when its list is null or empty, and
        // unknown types are skipped.
        if (baseBean.ConfigType != null) {
            for (int i = 0; i < baseBean.ConfigType.size(); i++) {

                switch (baseBean.ConfigType.get(i).Type) {
                    case 1:
                        if (baseBean.AdvertList != null
                                && baseBean.AdvertList.size() > 0) {
                            // Kept in advertView so ClearView can call clear on it before the next
                            // rebuild.
                            advertView = new HomePageAdvertView(getActivity());
                            advertView.setAdvertData(baseBean.AdvertList);
                            advertView
                                    .setOnClickBack(new HomePageAdvertView.OnClickBack() {
                                        @Override
                                        public void onClickBack(BannerAds ads) {
                                            ImageOnclick(ads);
                                        }
                                    });
                            container.addView(advertView.getView());
                        }
                        break;
                    case 2:
                        initDoct();
                        break;
                    case 3:
                        initService();
                        break;
                    case 4:
                        initHosp();
                        break;
                    case 5:
                        // The section index is passed so a marquee placed first hides its divider
                        // line.
                        initMarquee(i);
                        break;
                    case 6:
                        initVideo();
                        break;
                    case 7:
                        initPost();
                        break;
                    case 8:
                        initHouseKeep();
                        break;
                    case 9:
                        initNusing();
                        break;
                    default:
                        break;
                }
            }
            // Scrolls back to the top after the rebuild.
            prScrollView.scrollTo(0, 0);
        }

    }

    /**
     * 解析广告位数据并显示轮播图
     */
    private void initBannerAds(JSONArray obj) throws JSONException {

        // Each element becomes a BannerAds and its photo path is appended, keeping the two lists
        // aligned by index before the carousel is built from mImageUrl.
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i)
                    .toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        // Builds the carousel in adcolumnRoot from mImageUrl, with a listener that loads each
        // image and handles taps.
        AdcolumnUtil.autoPager(homeContext, adcolumnRoot, mImageUrl,
                new ImageCycleView.ImageCycleViewListener() {
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        if (imageURL != null || !"".equals(imageURL)) {
                            // Glide shows banner_pic until the image arrives and caches the source
                            // on disk.
                            Glide.with(getActivity())
                                    .load(imageURL)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.banner_pic)
                                    .into(imageView);
                        }
                    }

                    @Override
                    public void onImageClick(int position, View imageView) {
                        // Fast double taps are dropped, and the bounds check keeps a tap from
                        // indexing past bannerAdsList.
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            if (position < bannerAdsList.size()) {
                                BannerAds data = bannerAdsList.get(position);
                                ImageOnclick(data);
                            }
                        }

                    }
                }, R.drawable.main_indicaor_hl, R.drawable.main_indicaor);

    }

    /**
     * Requests banners for App's current city name, or an empty name when App has no city, and
     * renders them through initBannerAds. Both lists are replaced first, so each call starts
     * empty. Offline it renders the cached BANNERADS_JSON_KEY array, and with no cache nothing
     * changes. Nothing happens before homeContext is set in onFragmentCreated.
     */
    private void initAutoPager() {
        String CityName = "";
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<>();

        if (homeContext != null) {
            if (NetworkUtil.isNetworkAvailable(homeContext)) {
                // Same getAdvertPath call as GetHomePageAds, differing in the number argument: 1
                // here, 17 there.
                ApiService.getInstance().service.getAdvertPath(
                        HeaderUtil.getHeader(activity, app.getLoginUser()),
                        CityName,
                        1, new ApiResponHandler() {

                            @Override
                            public void onData(JSONObject response)
                                    throws JSONException {
                                JSONObject meta = response
                                        .getJSONObject("Meta");
                                int status = meta.getInt("Status");
                                if (status == ApiStatusCode.OK) {
                                    loading.setVisibility(View.GONE);
                                    JSONArray obj = response
                                            .getJSONArray("Response");
                                    // The raw array is cached before parsing so the offline branch
                                    // can replay it; a parse error is only logged.
                                    JsonDataUtil.updataJsonDataJsonarray(
                                            homeContext,
                                            "BANNERADS_JSON_KEY", obj);
                                    try {
                                        initBannerAds(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
            } else {
                JSONArray obj = JsonDataUtil.getJsonArray(homeContext,
                        "BANNERADS_JSON_KEY");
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

    /****************************** 首页图片 *********************************/
    /**
     * 首页图片点击
     *
     * @param data
     */
    public void ImageOnclick(BannerAds data) {
        // This depends on baseBean.HelpConfig, which is available only after a home configuration
        // has loaded. Until then, the click is ignored.
        if (baseBean == null) {
            return;
        }
        // BannerAdsClick decides what a banner opens, given the banner and the current
        // configuration's HelpConfig.
        BannerAdsClick.getInstance(getActivity()).onClick(data,
                baseBean.HelpConfig);
    }

    /*****************************
     * 获取数据
     *****************************/
    /**
     * 校验互助状态并跳转对应页面
     */
    private void ValidIsHelp() {
        // With a network it asks the server for the user's mutual-help state, merges it into the
        // logged-in user, saves that user with TokenSpUtil and opens a page chosen by the state.
        // It reads app.getLoginUser(), so it expects a logged-in user. Without a network the
        // dialog is dismissed at once and a warning toast is shown.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(
                    getActivity(),
                    getActivity().getResources().getString(
                            R.string.network_status_no_network_error), 150);
        } else {

            ApiService.getInstance().service.ValidIsHelp(HeaderUtil.getHeader(
                    activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONObject responseObj = response
                                .getJSONObject("Response");
                        // Only some fields are merged: IsHelp always, FirstStatus unless IsHelp is
                        // 2, the rejection reason, and the response Id stored as RejRID.
                        User ValidUser = new Gson().fromJson(
                                responseObj.toString(), User.class);
                        User user = app.getLoginUser();
                        user.setIsHelp(ValidUser.getIsHelp());
                        // For state 2 the saved FirstStatus is left alone here, so the switch
                        // below routes on the previously saved value; it is updated after routing.
                        if (ValidUser.getIsHelp() != 2) {
                            user.setFirstStatus(ValidUser.getFirstStatus());
                        }
                        user.setRejReason(ValidUser.getRejReason());
                        user.setRejRID(ValidUser.getId());
                        app.setLoginUser(user);
                        TokenSpUtil.saveUser(activity, user);

                        Bundle bundle = new Bundle();
                        // State 0 opens MyBenefitFundNOActivity with bftype 1; states 1 and 3 open
                        // CheckStatusActivity with the state; state 2 opens CheckStatusActivity
                        // when the saved FirstStatus is 0 and MyHelpActivity otherwise; other
                        // values open nothing.
                        switch (user.getIsHelp()) {
                            case 0:
                                Intent bfintent = new Intent(activity,
                                        MyBenefitFundNOActivity.class);
                                bundle.putInt("bftype", 1);
                                bfintent.putExtras(bundle);
                                startActivity(bfintent);
                                break;
                            case 1:
                            case 3:
                                Intent chea = new Intent(activity,
                                        CheckStatusActivity.class);
                                bundle.putInt("CheckStatus", app
                                        .getLoginUser().getIsHelp());
                                chea.putExtras(bundle);
                                startActivityForResult(chea, SERLIST_REQUEST_CODE);
                                break;
                            case 2:
                                // Example: a saved FirstStatus of 0 and a server FirstStatus of 1
                                // open CheckStatusActivity now and, because of the update below,
                                // MyHelpActivity on the next call.
                                if (user.getFirstStatus() == 0) {
                                    Intent chea1 = new Intent(activity,
                                            CheckStatusActivity.class);
                                    bundle.putInt("CheckStatus", app
                                            .getLoginUser().getIsHelp());
                                    chea1.putExtras(bundle);
                                    startActivityForResult(chea1,
                                            SERLIST_REQUEST_CODE);
                                } else {
                                    startActivityForResult(new Intent(
                                                    getActivity(), MyHelpActivity.class),
                                            SERDEC_REQUEST_CODE);
                                }
                                // Stores the server FirstStatus that was skipped above, after the
                                // routing decision has been made.
                                User user1 = app.getLoginUser();
                                user1.setFirstStatus(ValidUser.getFirstStatus());
                                app.setLoginUser(user1);
                                TokenSpUtil.saveUser(activity, user1);
                                break;

                            default:
                                break;
                        }
                    } else {
                        // A non-OK status shows the server Message and leaves the user unchanged.
                        ToastUtil.show(msg);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString,
                            throwable);
                    // A transport failure also dismisses the dialog and shows the no-network
                    // warning.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    ToastUtils
                            .showWarmBottomToast(
                                    getActivity(),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.network_status_no_network_error),
                                    150);
                }
            });
        }
    }

    /************************************* 事件监听 *********************************************/

    @Override
    public void onClick(View v) {
        // Every click passes the fast-double-click filter; the message button tests it a second
        // time before the login check.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.local_city: // 更换城市
                    ToCityList();
                    break;
                case R.id.llSearch: // 搜索
                    goSearchAct();
                    break;
                case R.id.ivScan: // 扫描
                    goScanAct();
                    break;
                case R.id.menuButton: // 消息
                    if (!KeyboardUtil.isFastDoubleClick()) {
                        // Logged-out users are sent to login instead of messages.
                        if (!app.isUserLogin()) {

                            goLoginAct(getActivity());
                        } else {
                            startActivity(new Intent(getActivity(),
                                    MessageActivity.class));
                        }
                    }
                    break;
                case R.id.llNonet:
                    setNet();
                    break;
                case R.id.call: // 呼叫客服
                    DialogUtil.callDialog(getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网络设置
     */
    private void setNet() {
        // SDK versions above 10 use the standard wireless settings action; older ones name the
        // settings component by class.
        Intent intent;
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
    }

    /**
     * 跳转到搜索
     */
    private void goSearchAct() {
        Intent propagandaIntent = new Intent(getActivity(),
                SearchActivity.class);
        startActivity(propagandaIntent);
    }

    /**
     * 跳转到互助
     */
    private void goInterestAction() {
        // Does nothing until baseBean is loaded; HelpConfig supplies the headline passed as the
        // title and the AnonNum extra.
        if (baseBean != null) {
            String title = baseBean.HelpConfig.getHeadLine();
            startActivity(new Intent(getActivity(), InterestActionActivity.class)
                    .putExtra("AnonNum", baseBean.HelpConfig.getAnonNum()).putExtra("title", title));
        }
    }

    /**
     * 跳转到就医VIP
     */
    private void goVipAct(String vipLinkUrl) {
        // Opens PropagandaActivity with the given link, AdvCd 5 and a fixed title.
        Intent propagandaIntent = new Intent(getActivity(),
                PropagandaActivity.class);
        propagandaIntent.putExtra("linkUrl", vipLinkUrl);
        propagandaIntent.putExtra("AdvCd", 5);
        propagandaIntent.putExtra("title", "就医全程VIP");
        startActivity(propagandaIntent);
    }

    /**
     * 跳转到扫描
     */
    private void goScanAct() {
        // Asks for CAMERA first and, only once that is granted, WRITE_EXTERNAL_STORAGE; the
        // scanner opens with SCAN_REQUEST_CODE only when both are granted, and a denial at either
        // step does nothing.
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        startActivityForResult(new Intent(getActivity(),
                                MipcaCaptureActivity.class), SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }

            @Override
            public void onDeniedPermission() {

            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are values agreed with the started activities: 2 for SERLIST and 58, 3 for
        // TECH_LIST. Each match sends the same MainPageBroadcastReceiver action so the host page
        // can react.
        super.onActivityResult(requestCode, resultCode, data);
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
        }
        if (requestCode == 58) {
            if (resultCode == 2) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                getActivity().sendBroadcast(intent);
            }
        }
        // Code 99 is the city picker started by ToCityList; a close without result data is
        // ignored.
        if (requestCode == 99 && data != null) {

            City cityobj = (City) data.getSerializableExtra("city");
            // If the picker returns the failed-location placeholder name that ToCityList uses, the
            // name is replaced with that of App's Baidu location city.
            if (cityobj.getCityName().equals("定位失败")) {
                cityobj.setCityName(app.getBaiduLocCity().getCityName());
            }
            city.setLabel(cityobj.getCityName());
            // Only the banners are reloaded for the new city; the section configuration is not
            // requested again.
            app.setLocCity(cityobj);
            initAutoPager();

        }
    }

    /**
     * 跳转到技师列表
     */
    private void goTechDirectAct() {
        // The result is handled by the TECH_LIST branch of onActivityResult.
        startActivityForResult(new Intent(getActivity(),
                TechnicianListActivity.class), TECH_LIST_REQUEST_CODE);
    }

    /**
     * 跳转到服务项目
     */
    private void goServiceProjectAct() {
        // Uses SERLIST_REQUEST_CODE, so resultCode 2 triggers the main-page broadcast.
        startActivityForResult(new Intent(getActivity(),
                RecoveryProjectActivity.class), SERLIST_REQUEST_CODE);
    }

    /**
     * 跳转到健康模块
     */
    private void goHealthAct() {
        startActivity(new Intent(getActivity(), HealthActivity.class));
    }

    /**
     * 上门服务
     */
    private void goFamilyServiceAct(int tabId) {
        // tabId picks the starting tab; clickPosition passes 0 for type 2 and 1 for type 3.
        startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", tabId));
    }

    /**
     * 中医医治
     */
    private void goChineseMedicine() {
        startActivity(new Intent(getActivity(), ChineseMedicineActiviyt.class));
    }

    /**
     * 康复中心
     */
    private void goRehabilitationHospital() {
        startActivity(new Intent(getActivity(),
                RehabilitationHospitalActivity.class));
    }

    /**
     * 名医义诊
     */
    private void goDoctorGoserver() {
        startActivity(new Intent(getActivity(), DoctorGoserverActivity.class));
    }

    /**
     * 健康档案
     */
    private void goHealthUserRecord() {
        // Login is required; logged-out users go to the login page.
        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
        } else
            startActivity(new Intent(getActivity(),
                    HealthUserRecordActivity.class));
    }

    /**
     * 全部资讯
     */
    private void goAllInformation(int flag) {
        startActivity(new Intent(getActivity(), MyAllInformationActivity.class)
                .putExtra("flag", flag));
    }

    /***************************** 城市列表 *********************************/
    private void cityListener() {
        // Shows the city popup, building it from the network at most once: online it fetches and
        // caches the list, builds the popup and sets cityShow, and later calls only reshow mPop.
        // Offline it shows a toast, then builds from cityData or the CITY_JSON_KEY cache, or shows
        // the no-network dialog when neither exists.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (!cityShow) {
                ApiService.getInstance().service.allCity(
                        HeaderUtil.getHeader(activity, app.getLoginUser()),
                        new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response)
                                    throws JSONException {
                                // The response is kept and cached before its status is checked, so
                                // the offline branch may later reuse a reply that was not OK.
                                cityData = response;
                                JsonDataUtil.updataJsonData(activity,
                                        "CITY_JSON_KEY", response);
                                int status = response.getJSONObject("Meta")
                                        .getInt("Status");
                                if (status == ApiStatusCode.OK) {
                                    initCity(response);
                                    cityShow = true;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers,
                                                  String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                                DialogUtil.NoNetWorkDialog(activity);
                            }
                        });
            } else {
                if (mPop != null) {
                    mPop.showAsDropDown(city);
                }
            }
        } else {

            ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0);
            if (cityData == null) {
                cityData = JsonDataUtil.getJson(activity,
                        "CITY_JSON_KEY");
                if (cityData == null) {
                    DialogUtil.NoNetWorkDialog(activity);
                } else if (cityData != null) {
                    try {
                        initCity(cityData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The location callback can set cityData without building the popup; mPop is then
                // still null and nothing is shown.
                if (mPop != null) {
                    mPop.showAsDropDown(city);
                }
            }
        }
    }

    /**
     * Parses Response into City objects, inflates homepager_choose_city into a focusable
     * wrap-content popup and adds one radio button per city. The button whose text equals the
     * current label is checked; if none matches, the label is reset to App's city name. The popup
     * is shown under the city button at the end.
     */
    private void initCity(JSONObject response) throws JSONException {
        JSONArray arr = response.getJSONArray("Response");
        final ArrayList<City> cityArrayList = new ArrayList<City>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            cityArrayList.add(new Gson().fromJson(obj.toString(), City.class));
        }
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.homepager_choose_city, null);
        mPop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The background drawable lets the focusable popup be dismissed by an outside touch or by
        // back on older platform versions.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        RadioGroup cityGroup = (RadioGroup) contentView
                .findViewById(R.id.cityGroup);
        boolean isContent = false;
        for (int i = 0; i < cityArrayList.size(); i++) {
            final RadioButton radio;
            // The last city gets false as the final argument and every earlier one gets true.
            if (i == cityArrayList.size() - 1) {
                radio = CityRadioButtonUtil.NewRadioButton(activity, cityGroup,
                        cityArrayList.get(i).getCityName(), false);
            } else {
                radio = CityRadioButtonUtil.NewRadioButton(activity, cityGroup,
                        cityArrayList.get(i).getCityName(), true);
            }

            // Example: cities A, B and C with label B check only B and set isContent; a label that
            // matches none leaves all of them unchecked.
            if (city.getLabel().equals(radio.getText())) {
                radio.setChecked(true);
                isContent = true;
            } else {
                radio.setChecked(false);
            }
            // count fixes the index for the listener, which stores the City at that index on App.
            final int count = i;
            if (radio != null) {
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A pick updates the label and App's city and closes the popup; banners
                        // are not reloaded here.
                        radio.setChecked(true);
                        city.setLabel(radio.getText().toString());
                        app.setLocCity(cityArrayList.get(count));
                        mPop.dismiss();
                    }
                });
            }
        }
        if (!isContent) {
            city.setLabel(app.getLocCity().getCityName());
        }
        mPop.showAsDropDown(city);
    }

    /**
     * 初始化定位
     */
    private void initBaiduMap() {
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onChange(final BDLocation location, double latitude,
                                 double lontitude) {
                // Fixes without a city are ignored entirely, including the App location update
                // below.
                if (location == null || location.getCity() == null) {
                    return;
                } else {
                    d_location = location;
                    // Passes 5 * 1000 to the helper once a usable fix has arrived.
                    baidu.setTime(5 * 1000);
                    data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    // Hospital and nursing views built before any fix get the location now; views
                    // that already have one are left alone.
                    if (hospView != null && hospView.getBDLocation() == null) {
                        hospView.setBDLocation();
                    }
                    if (hospView1 != null && hospView1.getBDLocation() == null) {
                        hospView1.setBDLocation();
                    }
                    if (nusingView != null
                            && nusingView.getBDLocation() == null) {
                        nusingView.setBDLocation();
                    }
                    if (nusingView1 != null
                            && nusingView1.getBDLocation() == null) {
                        nusingView1.setBDLocation();
                    }
                    // Runs once per fragment instance: the server city list is fetched and the
                    // located city matched against it.
                    if (!isFrist) {
                        isFrist = true;
                        ApiService.getInstance().service.allCity(
                                HeaderUtil.getHeader(activity,
                                        app.getLoginUser()),
                                new ApiResponHandler() {
                                    @Override
                                    public void onData(JSONObject response)
                                            throws JSONException {
                                        int status = response
                                                .getJSONObject("Meta")
                                                .getInt("Status");
                                        if (status == ApiStatusCode.OK) {
                                            cityData = response;
                                            JSONArray arr = response
                                                    .getJSONArray("Response");
                                            City data1 = null;
                                            boolean isContent = false;
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr
                                                        .getJSONObject(i);
                                                City data = new Gson()
                                                        .fromJson(
                                                                obj.toString(),
                                                                City.class);
                                                if ("厦门市".contains(data
                                                        .getCityName())) {
                                                }
                                                // A city matches when the located city string
                                                // contains its name, and with several matches the
                                                // last one wins. Example: a located name "X City"
                                                // matches an entry named "X".
                                                if (location.getCity()
                                                        .contains(
                                                                data.getCityName())) {
                                                    isContent = true;
                                                    data1 = data;
                                                }
                                            }
                                            // On a match: if App's Baidu city has the same id, the
                                            // current choice is kept; if it has a different
                                            // nonzero id, InCityListDialog offers a switch; an id
                                            // of 0 changes nothing. With no Baidu city yet, the
                                            // matched city becomes both the chosen and the located
                                            // city.
                                            if (isContent && data1 != null) {
                                                if (app.getBaiduLocCity() != null) {
                                                    if (app.getBaiduLocCity()
                                                            .getCityId() == data1
                                                            .getCityId()) {
                                                        // Each setter receives its own current value, so the
                                                        // state stays as it was.
                                                        city.setLabel(app
                                                                .getLocCity()
                                                                .getCityName());
                                                        app.setLocCity(app
                                                                .getLocCity());
                                                        app.setBaiduLocCity(app
                                                                .getBaiduLocCity());
                                                    } else if (app
                                                            .getBaiduLocCity()
                                                            .getCityId() != 0) {
                                                        InCityListDialog(
                                                                getActivity(),
                                                                data1);
                                                    }
                                                } else {
                                                    city.setLabel(data1
                                                            .getCityName());
                                                    app.setLocCity(data1);
                                                    app.setBaiduLocCity(app
                                                            .getLocCity());
                                                }
                                            } else {
                                                // With no match the user is told, the chosen city
                                                // stays, and the located name is saved with id 0,
                                                // which the id test above treats as having no usable
                                                // match.
                                                NoInCityListDialog(getActivity());
                                                app.setLocCity(app
                                                        .getLocCity());
                                                city.setLabel(app.getLocCity()
                                                        .getCityName());
                                                City city = new City();
                                                city.setCityName(location
                                                        .getCity());
                                                city.setCityId(0);
                                                app.setBaiduLocCity(city);
                                            }
                                        }
                                    }
                                });
                    }
                    // Saved on every usable fix, before the asynchronous city response arrives.
                    app.setLocation(data);
                }
            }

            @Override
            public void onError() {
                // On a location error the label falls back to App's current city.
                city.setLabel(app.getLocCity().getCityName());
            }
        });
        baidu.start();
    }

    /**
     * Asks whether to switch to the located city. Cancel only closes the dialog; OK makes that
     * city both the chosen and the located one and reloads the banners for it.
     */
    public void InCityListDialog(Context context, final City citydata) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View view = showDialog(context, R.layout.incity_dialog, dialog);
        TextView alert_city_tv = (TextView) view
                .findViewById(R.id.alert_city_tv);
        alert_city_tv.setText("您当前定位的城市是" + citydata.getCityName() + ",是否切换?");
        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        city.setLabel(citydata.getCityName());
                        app.setLocCity(citydata);
                        app.setBaiduLocCity(app.getLocCity());
                        initAutoPager();
                    }
                });

    }

    /**
     * Information dialog whose single OK button only closes it.
     */
    private void NoInCityListDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View view = showDialog(context, R.layout.noin_dialog, dialog);
        view.findViewById(R.id.ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Inflates layout into the dialog, centers it at wrap-content size, shows it and returns the
     * inflated view so callers can find its buttons. Outside touches do not cancel it, but back is
     * left enabled. With a null context nothing is shown and null is returned.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view = null;
        if (context != null) {
            view = LayoutInflater.from(context).inflate(layout, null);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        return view;
    }

    /**
     * Broadcasts the open-sliding-menu action with no extras.
     */
    private void CheckTokenApi() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OpenSlidingMenuBroadcastReceiver");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Stops location updates, removes the pending network poll, unregisters the receiver added in
     * onFragmentCreated and clears the section views before the base class finishes destruction.
     */
    @Override
    public void onDestroy() {
        if (baidu != null) {
            baidu.stop();
        }
        handler.removeCallbacks(Prorunnable);
        if (this != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        ClearView();
        super.onDestroy();
    }

    /**********************************
     * 监听广播
     ***************************************/
    public class MessageBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action names the receiver filters on: Name updates the unread badge, and Name1 reloads
         * the city label and banners.
         */
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";
        public static final String Name1 = "com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name)) {
                // The badge shows when the four stored counters add up to more than zero, for
                // example 0 + 2 + 0 + 1 = 3.
                int n1 = SharedPreUtils.getInt("system_num", getActivity());
                int n2 = SharedPreUtils.getInt("consult_num", getActivity());
                int n3 = SharedPreUtils.getInt("revisit_num", getActivity());
                int n4 = SharedPreUtils.getInt("mindRewardt_num", getActivity());
                int n = n1 + n2 + n3 + n4;
                if (n > 0) {
                    message_icon.setVisibility(View.VISIBLE);
                } else {
                    message_icon.setVisibility(View.GONE);
                }
            }
            if (intent.getAction().equals(Name1)) {
                // Re-reads App's city for the label and reloads banners only.
                city.setLabel(app.getLocCity().getCityName());
                initAutoPager();
            }
        }
    }

    /**
     * TargetApi covers setImageAlpha, added in API 16; 255 makes the floating view fully opaque.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(255);
        }

        // Logged-in users trigger getCreditInterface(0) on every resume.
        if (app.isUserLogin()) {
            getCreditInterface(0);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // The floating view is hidden while this page is paused.
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }

        super.onPause();
    }

    /**
     * 点击进入城市列表
     */
    private void ToCityList() {
        // Passes App's located city to GetCityActivity or, if there is none yet, a placeholder
        // City with id 0 and a failure name, which is also saved on App. Because of that save, a
        // later first location match finds a Baidu city with id 0 and leaves the choice unchanged.
        // The answer returns as request 99.
        Intent intent = new Intent(activity, GetCityActivity.class);
        if (app.getBaiduLocCity() != null) {
            intent.putExtra("local_city", app.getBaiduLocCity());
        } else {
            com.valnetix.guotaiyayi.beans.City city = new com.valnetix.guotaiyayi.beans.City();
            city.setCityId(0);
            city.setCityName("定位失败");
            app.setBaiduLocCity(city);
            intent.putExtra("local_city", city);
        }
        startActivityForResult(intent, 99);
    }

    private void clickPosition(ButtonConfigureBean bean) {
        // Maps a button Type to a destination, and types outside 1 to 15 are ignored. Types 2 and
        // 3 open the service screen on tabs 0 and 1, type 4 opens the drug list with type and id
        // 0, and type 7 opens the VIP page with vipLinkUrl.
        switch (bean.Type) {
            case 1:
                goRehabilitationHospital();
                break;
            case 2:
                goFamilyServiceAct(0);
                break;
            case 3:
                goFamilyServiceAct(1);
                break;
            case 4:
                goDeliveryDrugList(0, 0);
                break;
            case 5:
                goHealthUserRecord();
                break;
            case 6:
                goAllInformation(0);
                break;
            case 7:
                goVipAct(vipLinkUrl);
                break;
            case 8:
                goHealthAct();
                break;
            case 9:
                goInterestAction();
                break;
            case 10:
                startActivity(new Intent(getActivity(), HouseKeepActivity.class));
                break;
            case 11:
                startActivity(new Intent(getActivity(), FamilyDoctorActivity.class));
                break;
            case 12:
                startActivity(new Intent(getActivity(), MedicalhelpAgedActivity.class));
                break;
            case 13:
                startActivity(new Intent(getActivity(), HelpOldServiceLabActivity.class));
                break;
            case 14:
                startActivity(new Intent(getActivity(), VolunteerActivity.class));
                break;
            case 15:
                startActivity(new Intent(getActivity(), HelpOldHosLabActivity.class));
                break;
        }
    }

    /**
     * 跳转到配送药首页
     */
    private void goDeliveryDrugList(int type, int id) {
        Intent drugintent = new Intent(getActivity(),
                DeliveryDrugListActivity.class);
        // type and id travel in a Bundle under the keys type and ID, along with a title.
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("ID", id);
        b.putString("title", "");
        drugintent.putExtras(b);
        startActivity(drugintent);
    }

    private void initFour(List<ButtonConfigureBean> data) {
        // The row is shown and filled only when both the view and the data exist; with null data
        // it keeps its layout visibility.
        if (fourView != null && data != null) {
            four_layout.setVisibility(View.VISIBLE);
            fourView.setData(data);
        }
    }

    private void initFive(List<ButtonConfigureBean> data) {
        // Same rule as initFour, for the five-button row.
        if (fiveView != null && data != null) {
            five_layout.setVisibility(View.VISIBLE);
            fiveView.setData(data);
        }
    }

    /**
     * Removes every section view and drops the references that the location callback and showUi
     * reuse: the service, hospital and nursing views are nulled so a later fix does not touch
     * detached views, and the advert view is cleared first. Other section fields are overwritten
     * on the next build.
     */
    private void ClearView() {
        container.removeAllViews();
        if (serverView != null) {
            serverView = null;
        }
        if (hospView != null) {
            hospView = null;
        }
        if (hospView1 != null) {
            hospView1 = null;
        }
        if (nusingView != null) {
            nusingView = null;
        }
        if (nusingView1 != null) {
            nusingView1 = null;
        }
        if (advertView != null) {
            advertView.clear();
            advertView = null;
        }
    }

    /**
     * Requests the popup advert for App's city with the value 17, shows the first element in
     * MainAdsDialog and saves the current time as ads_time. The time is also saved when the status
     * is not OK, so that case does not retry until the ads_time test allows it; offline nothing is
     * requested or saved.
     */
    private void GetHomePageAds() {
        String CityName = "";
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance().service.getAdvertPath(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    CityName, 17,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            if (status == ApiStatusCode.OK) {
                                JSONArray obj = response
                                        .getJSONArray("Response");
                                // Only element 0 of the response array is used.
                                BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(0).toString(), BannerAds.class);
                                DialogUtil.MainAdsDialog(getActivity(), bannerAds);
                                SharedPreUtils.putLong("ads_time",
                                        DateTimeUtil.getCurrenTimeStamp(),
                                        getActivity());
                            } else {
                                SharedPreUtils.putLong("ads_time",
                                        DateTimeUtil.getCurrenTimeStamp(),
                                        getActivity());
                            }

                        }
                    });
        }
    }

    /**
     * Guide target view, saved by showHeightLight(View) or setContentView and read by the
     * parameterless showHeightLight.
     */
    private View view;

    /**
     * Starts the guide on the four-button row once a configuration exists: it scrolls the inner
     * ScrollView to y = 200 and highlights from fourView 50 ms later. The delay puts the highlight
     * in a later main-loop message, so it runs after the scroll request.
     */
    public void showHeightLight(View view) {
        this.view = view;
        if (baseBean != null) {
            if (fourView != null) {
                isScroll = false;
                prScrollView.getRefreshableView().scrollTo(0, 200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fourView.showHeightLight(view);
                    }
                }, 50);
            }
        }
    }

    /**
     * Repeats the four-button highlight only while the fragment is attached, a target view and
     * fourView exist, the stored KnowMain value is nonzero and FiveMain is still 0.
     */
    public void showHeightLight() {
        if (!isDetached()) {
            if (view != null && fourView != null) {
                if (SpfUtil.getInstance(getActivity()).get("KnowMain",
                        0) != 0) {
                    if (SpfUtil.getInstance(getActivity()).get(
                            "FiveMain", 0) == 0) {
                        prScrollView.getRefreshableView().scrollTo(0, 200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fourView.showHeightLight(view);
                            }
                        }, 50);
                    }
                }
            }
        }
    }

    /**
     * Moves the guide on: it scrolls to y = 300, lets fourView handle the step, then starts the
     * fiveView highlight 50 ms later.
     */
    public void clickKnown3(View view) {
        if (fourView != null) {
            prScrollView.getRefreshableView().scrollTo(0, 300);
            fourView.clickKnown3(view);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fiveView.showHeightLight(view);
                }
            }, 50);
        }
    }

    public void clickKnown5(View view) {
        // Passes the step to fiveView without scrolling.
        if (fiveView != null) {
            fiveView.clickKnown5(view);
        }
    }

    public void clickKnown6(View view) {
        // Scrolls back to the top, then passes the step to fiveView the same way as clickKnown5.
        if (fiveView != null) {
            prScrollView.getRefreshableView().scrollTo(0, 0);
            fiveView.clickKnown5(view);
        }
    }

    public void setContentView(View view) {
        this.view = view;

    }

    /**
     * Adds the post header (setData(6)) and one post view per TopArtList entry, each given the Id
     * of the last entry. Example: ids 3, 7 and 9 give three views, each with afterId 9.
     */
    private void initPost() {
        if (baseBean.TopArtList != null && baseBean.TopArtList.size() > 0) {
            headView = new HomePageHeadView(getActivity());
            headView.setData(6);
            container.addView(headView.getView());
            int id = baseBean.TopArtList.get(baseBean.TopArtList.size() - 1).Id;
            for (HomePageTopArtBean bean : baseBean.TopArtList) {
                postView = new HomePagePostView(getActivity());
                postView.setAfterId(id);
                postView.setData(bean);
                container.addView(postView.getView());
            }
        }
    }

    /**
     * Adds the housekeeping header (setData(7)) and one view per entry with its index, each given
     * the last entry's Id as afterId.
     */
    private void initHouseKeep() {
        if (baseBean.HouseKeepingList != null && baseBean.HouseKeepingList.size() != 0) {
            int id = baseBean.HouseKeepingList.get(baseBean.HouseKeepingList
                    .size() - 1).Id;
            headView = new HomePageHeadView(getActivity());
            headView.setData(7);
            container.addView(headView.getView());
            for (int i = 0; i < baseBean.HouseKeepingList.size(); i++) {
                houseKeepView = new HomePageHouseKeepView(getActivity());
                houseKeepView.setAfterId(id);
                houseKeepView
                        .setData(baseBean.HouseKeepingList.get(i), i);
                container.addView(houseKeepView.getView());
            }
        }
    }

    /**
     * Only the first two entries get views, kept in nusingView and nusingView1 so the location
     * callback can update them; later entries add no view but the last one still sets afterId.
     */
    private void initNusing() {
        if (baseBean.NusingList != null && baseBean.NusingList.size() != 0) {
            int id = baseBean.NusingList.get(baseBean.NusingList
                    .size() - 1).Id;
            headView = new HomePageHeadView(getActivity());
            headView.setData(9);
            container.addView(headView.getView());
            for (int i = 0; i < baseBean.NusingList.size(); i++) {
                if (i == 0) {
                    nusingView = new HomePageNusingView(getActivity());
                    nusingView.setAfterId(id);
                    nusingView.setData(baseBean.NusingList.get(i), i);
                    nusingView.setBDLocation();
                    container.addView(nusingView.getView());
                } else if (i == 1) {
                    nusingView1 = new HomePageNusingView(getActivity());
                    nusingView1.setAfterId(id);
                    nusingView1.setData(baseBean.NusingList.get(i), i);
                    nusingView1.setBDLocation();
                    container.addView(nusingView1.getView());
                }
            }
        }
    }

    /**
     * Adds one marquee over KnowledgeList; position is this section's index in ConfigType, so only
     * a first-placed marquee hides its line.
     */
    private void initMarquee(int position) {
        if (baseBean.KnowledgeList != null && baseBean.KnowledgeList.size() > 0) {
            kmarqueeView = new HomePageMarqueeView(getActivity());
            kmarqueeView.setView(baseBean.KnowledgeList);
            if (position == 0) {
                kmarqueeView.setLineVisible(View.GONE);
            } else {
                kmarqueeView.setLineVisible(View.VISIBLE);
            }
            container.addView(kmarqueeView.getView());
        }
    }

    /**
     * Adds the service header (setData(3)) and one view holding the whole ServiceList, kept in
     * serverView.
     */
    private void initService() {
        if (baseBean.ServiceList != null && baseBean.ServiceList.size() > 0) {
            headView = new HomePageHeadView(getActivity());
            headView.setData(3);
            container.addView(headView.getView());
            serverView = new HomePageServerView(getActivity());
            serverView.setData(baseBean.ServiceList);
            container.addView(serverView.getView());
        }
    }

    /**
     * Like initNusing, only the first two hospitals get views, held in hospView and hospView1, and
     * no afterId is set.
     */
    private void initHosp() {
        if (baseBean.HospList != null && baseBean.HospList.size() > 0) {
            headView = new HomePageHeadView(getActivity());
            headView.setData(4);
            container.addView(headView.getView());
            for (int i = 0; i < baseBean.HospList.size(); i++) {
                if (i == 0) {
                    hospView = new HomePageHospView(getActivity());
                    hospView.setData(baseBean.HospList.get(i), i);
                    hospView.setBDLocation();
                    container.addView(hospView.getView());
                } else if (i == 1) {
                    hospView1 = new HomePageHospView(getActivity());
                    hospView1.setData(baseBean.HospList.get(i), i);
                    hospView1.setBDLocation();
                    container.addView(hospView1.getView());
                }
            }
        }
    }

    /**
     * Adds a header with setData(5) and one view per KnowledgeList item with its index.
     */
    private void initKnowledge() {
        if (baseBean.KnowledgeList != null && baseBean.KnowledgeList.size() > 0) {
            headView = new HomePageHeadView(getActivity());
            headView.setData(5);
            container.addView(headView.getView());
            for (int i = 0; i < baseBean.KnowledgeList.size(); i++) {
                knowView = new HomePageKnowledgeView(getActivity());
                knowView.setData(baseBean.KnowledgeList.get(i), i);
                container.addView(knowView.getView());
            }
        }
    }

    /**
     * Each video view gets the whole list and a row index. The loop runs size / 2 times with
     * integer division, so 5 videos give rows 0 and 1, and a single video gives only the header.
     */
    private void initVideo() {
        if (baseBean.VideoList != null && baseBean.VideoList.size() > 0) {
            headView = new HomePageHeadView(getActivity());
            headView.setData(8);
            container.addView(headView.getView());
            for (int i = 0; i < baseBean.VideoList.size() / 2; i++) {
                videoView = new HomePageVideoView(getActivity());
                videoView.setData(baseBean.VideoList, i);
                container.addView(videoView.getView());
            }
        }
    }

    /**
     * Adds one doctor view per entry, each given the vipLinkUrl that showUi set before building
     * sections.
     */
    private void initDoct() {
        if (baseBean.DoctList != null && baseBean.DoctList.size() > 0) {
            headView = new HomePageHeadView(getActivity());
            headView.setData(2);
            container.addView(headView.getView());
            for (int i = 0; i < baseBean.DoctList.size(); i++) {
                doctView = new HomePageDoctView(getActivity());
                doctView.setData(baseBean.DoctList.get(i), vipLinkUrl, i);
                container.addView(doctView.getView());
            }
        }
    }
}
