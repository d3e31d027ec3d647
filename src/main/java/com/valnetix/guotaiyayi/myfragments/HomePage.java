/*
 * Runs the app's home screen. It fetches a home configuration and a city-filtered banner list from
 * the API and caches each JSON response under its own key. When the network is down it renders
 * from those cached copies instead. showUi fills fixed doctor, recovery and drug image slots from
 * the parsed HomePageOutBean, and onClick and the banner click handler send taps to other screens,
 * several of them reading that same shared baseBean. A Baidu location callback matches the
 * reported city against the server's city list to set the current city or offer a switch, and
 * choosing a city reloads the banners. A broadcast receiver and onResume both sum four stored
 * unread counters to show or hide the message badge.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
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
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.SearchActivity;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPlistActivity;
import com.valnetix.guotaiyayi.myactivities.chinesem.ChineseMedicineActiviyt;
import com.valnetix.guotaiyayi.myactivities.doctorgoserver.DoctorGoserverActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.RecoveryProjectActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageOutBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.scan.MipcaCaptureActivity;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CityRadioButtonUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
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
 * 首页
 */
public class HomePage extends BaseFragment implements OnClickListener {
    public static final String TAG = HomePage.class.getSimpleName();

    /**
     * Banner photo URLs in the same order as bannerAdsList, so one pager position indexes both
     * lists; initAutoPager replaces both lists with new empty ones before every banner load.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;// 广告栏
    private ArrayList<RecommendServices> serviecsList = new ArrayList<RecommendServices>();

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Hidden once banner data arrives with an OK status or is read from the BANNERADS_JSON_KEY
     * cache in initAutoPager; it stays visible if neither happens.
     */
    @InjectView(R.id.loading)
    private LinearLayout loading;
    /**
     * Made visible once a home configuration has been parsed, from the network or from the cache;
     * pulling it down calls refreshHomeView.
     */
    @InjectView(R.id.prScrollView)
    private PullToRefreshScrollView prScrollView;
    // 无网络
    @InjectView(R.id.llNonet)
    private LinearLayout llNonet;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    //Home页面
    @InjectView(R.id.iv)
    private ImageView iv;
    /**
     * Shows the help config's anonymous count, converted to text by string concatenation; showUi
     * sets it on every render, whether or not the help image is shown.
     */
    @InjectView(R.id.tvActionNum)
    private TextView tvActionNum;
    /**
     * Opens InterestActionActivity through goInterestAction, which does nothing until baseBean is
     * loaded.
     */
    @InjectView(R.id.llInterestAction)
    private RelativeLayout llInterestAction;//梦想基金
    /**
     * Both this row and llAllDoctor open the VIP web page with vipLinkUrl, the link copied from
     * the home configuration.
     */
    @InjectView(R.id.llDoctor)
    private LinearLayout llDoctor;
    @InjectView(R.id.llAllDoctor)
    private LinearLayout llAllDoctor;//找医生全部
    /**
     * Both doctor image slots open VIPlistActivity whichever doctor they show; showUi fills them
     * from doctor list indexes 0 and 1.
     */
    @InjectView(R.id.ivDocList1)
    private ImageView ivDocList1;
    @InjectView(R.id.ivDocList2)
    private ImageView ivDocList2;

    /**
     * The five recovery image views map in order to serviceList indexes 0 to 4, both for the
     * picture showUi loads and for the item goDetailAct opens on click.
     */
    @InjectView(R.id.llAllRecovery)
    private LinearLayout llAllRecovery;//康复全部
    @InjectView(R.id.ivRecoveryFirst)
    private ImageView ivRecoveryFirst;
    @InjectView(R.id.ivRecoverySecond)
    private ImageView ivRecoverySecond;
    @InjectView(R.id.ivRecoveryThird)
    private ImageView ivRecoveryThird;
    @InjectView(R.id.ivRecoveryFourth)
    private ImageView ivRecoveryFourth;
    @InjectView(R.id.ivRecoveryFifth)
    private ImageView ivRecoveryFifth;

    /**
     * The six drug image views map to drugsList indexes 0 to 5; this all-drugs row instead opens
     * the full list with type 0 and ID 0.
     */
    @InjectView(R.id.llAllDrug)
    private LinearLayout llAllDrug;//配药全部
    @InjectView(R.id.ivDrug1)
    private ImageView ivDrug1;
    @InjectView(R.id.ivDrug2)
    private ImageView ivDrug2;
    @InjectView(R.id.ivDrug3)
    private ImageView ivDrug3;
    @InjectView(R.id.ivDrug4)
    private ImageView ivDrug4;
    @InjectView(R.id.ivDrug5)
    private ImageView ivDrug5;
    @InjectView(R.id.ivDrug6)
    private ImageView ivDrug6;

    @InjectView(R.id.llNursing)
    private LinearLayout llNursing;
    @InjectView(R.id.llRecovery)
    private LinearLayout llRecovery;
    @InjectView(R.id.llDrug)
    private LinearLayout llDrug;
    @InjectView(R.id.llHospital)
    private LinearLayout llHospital;
    @InjectView(R.id.llHealthCard)
    private LinearLayout llHealthCard;
    @InjectView(R.id.llGuidance)
    private LinearLayout llGuidance;
    @InjectView(R.id.llRecord)
    private LinearLayout llRecord;

    @InjectView(R.id.llSearch)
    private LinearLayout llSearch;
    @InjectView(R.id.ivScan)
    private ImageView ivScan;

    /**
     * Opens the message screen for a logged-in user and the login screen otherwise.
     */
    @InjectView(R.id.menuButton)
    private RelativeLayout menuButton;
    /**
     * Its label holds the current city name, the unselected text, or the location-failure text;
     * initCity compares it with each popup entry to decide which radio button is checked.
     */
    @InjectView(R.id.local_city)
    private IconTextButton city;//置顶城市

    @InjectView(R.id.message)
    private TextView message;
    /**
     * Unread badge, visible only while the four stored message counters sum to more than zero.
     */
    @InjectView(R.id.message_icon)
    private TextView message_icon;


    /**
     * Application object holding the login user, the chosen city (getLocCity) and the located city
     * (getBaiduLocCity), which this screen reads and writes.
     */
    App app;
    Dialog loadingDialog;
    /**
     * Set in onFragmentCreated; the network checks and JSON cache calls use it, and initAutoPager
     * does nothing at all while it is null.
     */
    Activity homeContext;
    /**
     * Last city list response, from the API or the CITY_JSON_KEY cache; cityListener only loads
     * from the cache while it is still null.
     */
    JSONObject cityData;
    /**
     * onActivityResult broadcasts the main page action for SERLIST with result 2 and TECH_LIST
     * with result 3; SCAN_REQUEST_CODE is used to start the scanner but has no branch there.
     */
    public static final int SERLIST_REQUEST_CODE = 1;//服务项目列表
    public static final int TECH_LIST_REQUEST_CODE = 2;//钟点技师列表
    public static final int STORE_LIST_REQUEST_CODE = 3;//门店列表
    public static final int TEAM_APP_REQUEST_CODE = 4;//组队申请
    public static final int SERDET_REQUEST_CODE = 5;//服务项目详情
    public static final int SCAN_REQUEST_CODE = 6;
    /**
     * Used when starting MyHelpActivity; its value equals TECH_LIST_REQUEST_CODE, so
     * onActivityResult handles that screen's result in the technician-list branch.
     */
    public int SERDEC_REQUEST_CODE = 2;

    /**
     * City popup built by initCity; cityListener shows the same instance again on later taps
     * instead of rebuilding it.
     */
    PopupWindow mPop;
    public MessageBroadcastReceiver receiver;
    private Activity activity;
    /**
     * Set after a successful online city load; from then on cityListener only shows mPop again
     * without a request.
     */
    boolean cityShow;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; Prorunnable runs through it and onDestroy removes pending posts.
     */
    Handler handler = new Handler();
    /**
     * This polls every 2 seconds while the network is down. When the network returns it hides the
     * no-network bar and stops. Each offline GetHomeConfigure call restarts the single poll.
     */
    Runnable Prorunnable = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isNetworkAvailable(homeContext)) {
                llNonet.setVisibility(View.GONE);
                handler.removeCallbacks(Prorunnable);
                return;
            }
            handler.postDelayed(Prorunnable, 2000);
        }
    };
    /**
     * Parsed home configuration; null until the first successful load, and the click handlers that
     * read it do nothing, or fall back to defaults, while it is null.
     */
    private HomePageOutBean baseBean = null;
    /**
     * Copied from baseBean in showUi; it stays null before that and is passed as the link for the
     * VIP page.
     */
    private String vipLinkUrl;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.v4_homepager_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // A pull reloads banners and configuration; the refresh spinner is closed after a fixed
        // 1.5 seconds, independent of when the requests finish.
        prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshHomeView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新完成
                        prScrollView.onRefreshComplete();

                    }
                }, 1500);

            }
        });
        // activity and app must be set before initBaiduMap, since its callback and the HeaderUtil
        // calls read both.
        activity = getActivity();
        app = (App) activity.getApplication();
        initBaiduMap();
        // Only the unselected placeholder is replaced, using the name of the app's current city.
        if ("未选择".equals(city.getLabel())) {
            city.setLabel(app.getLocCity().getCityName());
        }

        //注册更改消息数量广播监听
        receiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageBroadcastReceiver.Name);
        getActivity().registerReceiver(receiver, filter);

        city.setOnClickListener(this);
        llNonet.setOnClickListener(this);
        menuButton.setOnClickListener(this);

    }

    /**
     * Recomputes the badge whenever another screen broadcasts the Name action. The four counters
     * come from shared preferences and the badge shows if their sum is above zero, for example 0 +
     * 2 + 0 + 1 = 3 shows it, while all zeros hide it.
     */
    public class MessageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Must match both the filter built in onInitView and the action on the sender's intent, or
         * the badge never updates from a broadcast.
         */
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name)) {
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
        }
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        homeContext = getActivity();

        app = (App) homeContext.getApplication();
        // Stores the screen's pixel width and height in screenWidth and screenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int gridWidth = screenWidth / 2;

        initLoadingUi();
        initAutoPager();

        GetHomeConfigure();

        initOnClickListener();
    }

    /**
     * Plays the ball GIF in the loading view with its source cached on disk, and makes the retry
     * text run the same reload as pull-to-refresh.
     */
    private void initLoadingUi() {

        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshHomeView();
            }
        });
    }

    /**
     * Repeats the whole load sequence; calling initOnClickListener again replaces each view's
     * listener with this same fragment, so nothing is doubled.
     */
    private void refreshHomeView() {
        initAutoPager();
        GetHomeConfigure();
        initOnClickListener();


    }

    /**
     * Online, it fetches the configuration, caches the Response object under HOME_JSON_KEY and
     * renders it; a request failure shows the no-network bar and leaves what is on screen.
     * Offline, it shows the bar, restarts the poll and renders from the cached copy if one exists.
     */
    private void GetHomeConfigure() {
        if (NetworkUtil.isNetworkAvailable(homeContext)) {
            ApiService.getInstance().service.GetHomeConfigure(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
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
                    llNonet.setVisibility(View.VISIBLE);

                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // Meta carries the status; only ApiStatusCode.OK leads to caching and
                    // rendering, and any other status leaves the screen unchanged without a
                    // message.
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    meta.getString("Message");
                    if (status == ApiStatusCode.OK) {
                        llNonet.setVisibility(View.GONE);
                        JSONObject responseObj = response.getJSONObject("Response");
                        // Cached before parsing, so the offline branch and later starts can render
                        // the same data without the network.
                        JsonDataUtil.updataJsonData(homeContext, "HOME_JSON_KEY", responseObj);

                        // Gson maps the JSON onto the bean; the null check below guards showUi.
                        baseBean = new Gson().fromJson(responseObj.toString(), HomePageOutBean.class);
                        prScrollView.setVisibility(View.VISIBLE);
                        if (baseBean != null) {
                            showUi();
                        }
                    }
                }
            });
        } else {
            llNonet.setVisibility(View.VISIBLE);
            handler.removeCallbacks(Prorunnable);
            handler.post(Prorunnable);

            // Offline rendering needs an earlier successful online load to have stored
            // HOME_JSON_KEY; with no cache the scroll view keeps whatever visibility it had.
            JSONObject obj = JsonDataUtil.getJson(homeContext, "HOME_JSON_KEY");
            if (obj != null) {

                baseBean = new Gson().fromJson(obj.toString(), HomePageOutBean.class);

                prScrollView.setVisibility(View.VISIBLE);

                if (baseBean != null) {
                    showUi();
                }
            }
        }

    }

    /**
     * Copies the VIP link, sizes and loads the help image, shows the anonymous count, then fills
     * up to 2 doctor, 5 recovery and 6 drug images. A slot is filled only when the list has that
     * index and its photo path is non-null and non-empty, so with a 3-item drug list ivDrug4 to
     * ivDrug6 keep their previous pictures.
     */
    private void showUi() {

        if (baseBean != null) {
            vipLinkUrl = baseBean.getVipLinkUrl();

            // The help image block runs only when the help config title is non-null; the count
            // below is set either way.
            if (baseBean.getHelpConfig().getTitle() != null) {

                // The image is loaded asynchronously, only to read its aspect ratio. The view
                // height is then screen width times height over width. For example, a 750x300
                // image on a 1080-pixel-wide screen gives a height of 432.
                ImageLoader.getInstance().loadImage(baseBean.getHelpConfig().getPhotoPath(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            int ih = iv.getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
                            iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ih));
                        }
                    }
                });

                // This second call actually puts the picture into iv; the load above only reads
                // its size.
                ImageLoader.getInstance().displayImage(baseBean.getHelpConfig().getPhotoPath(), iv);
            }

            tvActionNum.setText(baseBean.getHelpConfig().getAnonNum() + "");

            // Doctor slots: index 0 fills ivDocList1 and index 1 fills ivDocList2, each only with
            // a non-empty photo path.
            if (baseBean.getDoctList() != null && baseBean.getDoctList().size() > 0) {

                if (baseBean.getDoctList().size() > 0 && baseBean.getDoctList().get(0).getPhotoPath() != null && !baseBean.getDoctList().get(0).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDoctList().get(0).getPhotoPath(), ivDocList1);
                }

                if (baseBean.getDoctList().size() > 1 && baseBean.getDoctList().get(1).getPhotoPath() != null && !baseBean.getDoctList().get(1).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDoctList().get(1).getPhotoPath(), ivDocList2);
                }
            }

            // Recovery slots follow the same index rule; serviceList index i is also the item that
            // goDetailAct(i) opens on click.
            if (baseBean.getServiceList() != null && baseBean.getServiceList().size() > 0) {
                if (baseBean.getServiceList().size() > 0 && baseBean.getServiceList().get(0).getPhotoPath() != null && !baseBean.getServiceList().get(0).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getServiceList().get(0).getPhotoPath(), ivRecoveryFirst);
                }

                if (baseBean.getServiceList().size() > 1 && baseBean.getServiceList().get(1).getPhotoPath() != null && !baseBean.getServiceList().get(1).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getServiceList().get(1).getPhotoPath(), ivRecoverySecond);
                }

                if (baseBean.getServiceList().size() > 2 && baseBean.getServiceList().get(2).getPhotoPath() != null && !baseBean.getServiceList().get(2).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getServiceList().get(2).getPhotoPath(), ivRecoveryThird);
                }
                if (baseBean.getServiceList().size() > 3 && baseBean.getServiceList().get(3).getPhotoPath() != null && !baseBean.getServiceList().get(3).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getServiceList().get(3).getPhotoPath(), ivRecoveryFourth);
                }

                if (baseBean.getServiceList().size() > 4 && baseBean.getServiceList().get(4).getPhotoPath() != null && !baseBean.getServiceList().get(4).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getServiceList().get(4).getPhotoPath(), ivRecoveryFifth);
                }

            }


            // Drug slots: drugsList index i is also the item goDeliveryDrugList(1, i) looks up on
            // click.
            if (baseBean.getDrugsList() != null && baseBean.getDrugsList().size() > 0) {
                if (baseBean.getDrugsList().size() > 0 && baseBean.getDrugsList().get(0).getPhotoPath() != null && !baseBean.getDrugsList().get(0).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDrugsList().get(0).getPhotoPath(), ivDrug1);
                }
                if (baseBean.getDrugsList().size() > 1 && baseBean.getDrugsList().get(1).getPhotoPath() != null && !baseBean.getDrugsList().get(1).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDrugsList().get(1).getPhotoPath(), ivDrug2);
                }

                if (baseBean.getDrugsList().size() > 2 && baseBean.getDrugsList().get(2).getPhotoPath() != null && !baseBean.getDrugsList().get(2).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDrugsList().get(2).getPhotoPath(), ivDrug3);
                }
                if (baseBean.getDrugsList().size() > 3 && baseBean.getDrugsList().get(3).getPhotoPath() != null && !baseBean.getDrugsList().get(3).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDrugsList().get(3).getPhotoPath(), ivDrug4);
                }
                if (baseBean.getDrugsList().size() > 4 && baseBean.getDrugsList().get(4).getPhotoPath() != null && !baseBean.getDrugsList().get(4).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDrugsList().get(4).getPhotoPath(), ivDrug5);
                }

                if (baseBean.getDrugsList().size() > 5 && baseBean.getDrugsList().get(5).getPhotoPath() != null && !baseBean.getDrugsList().get(5).getPhotoPath().equals("")) {

                    ImageLoader.getInstance().displayImage(baseBean.getDrugsList().get(5).getPhotoPath(), ivDrug6);
                }

            }
        }
    }

    /**
     * Points every section row and image slot at onClick, which dispatches on the view id.
     */
    private void initOnClickListener() {

        llRecovery.setOnClickListener(this);
        llNursing.setOnClickListener(this);
        llDrug.setOnClickListener(this);
        llHospital.setOnClickListener(this);
        llHealthCard.setOnClickListener(this);
        llDoctor.setOnClickListener(this);
        llGuidance.setOnClickListener(this);
        llRecord.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);

        llInterestAction.setOnClickListener(this);
        llAllDoctor.setOnClickListener(this);
        ivDocList1.setOnClickListener(this);
        ivDocList2.setOnClickListener(this);
        llAllRecovery.setOnClickListener(this);
        ivRecoveryFirst.setOnClickListener(this);
        ivRecoverySecond.setOnClickListener(this);
        ivRecoveryThird.setOnClickListener(this);
        ivRecoveryFourth.setOnClickListener(this);
        ivRecoveryFifth.setOnClickListener(this);

        llAllDrug.setOnClickListener(this);
        ivDrug1.setOnClickListener(this);
        ivDrug2.setOnClickListener(this);
        ivDrug3.setOnClickListener(this);
        ivDrug4.setOnClickListener(this);
        ivDrug5.setOnClickListener(this);
        ivDrug6.setOnClickListener(this);

    }

    /**
     * Fetches banners for the current city name, or an empty name when no city is set, caches the
     * Response array under BANNERADS_JSON_KEY and builds the pager; offline it builds from that
     * cache. The lists are recreated before the request so a reload does not append to old
     * banners.
     */
    private void initAutoPager() {
        String CityName = "";
        if (app.getLocCity() != null) {
            CityName = app.getLocCity().getCityName();
        }
        //list初始化
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();

        if (homeContext != null) {
            if (NetworkUtil.isNetworkAvailable(homeContext)) {

                ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName, 1, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        int status = response.getJSONObject("Meta").getInt("Status");

                        if (status == ApiStatusCode.OK) {
                            loading.setVisibility(View.GONE);
                            JSONArray obj = response.getJSONArray("Response");
                            // Cached before the pager is built, so the offline branch can rebuild
                            // the same banners later.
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
                // Offline with no cached array nothing is built and the loading view stays
                // visible.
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
     * Parses each array element into BannerAds and appends it with its photo URL, keeping both
     * lists index-aligned, then hands the URLs to AdcolumnUtil.autoPager. A JSONException partway
     * leaves the lists partly filled and the pager not built.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {

        for (int i = 0; i < obj.length(); i++) {

            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());

        }
        AdcolumnUtil.autoPager(homeContext, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void displayImage(String imageURL, ImageView imageView) {

                if (imageURL != null || !"".equals(imageURL)) {

                    // Glide shows banner_pic while the picture loads and keeps the downloaded
                    // source on disk.
                    Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
                }

            }

            @Override
            public void onImageClick(int position, View imageView) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                } else {
                    if (position < bannerAdsList.size()) {
                        BannerAds data = bannerAdsList.get(position);

                        int id = data.getAdvId();
                        switch (data.getAdvCd()) {
                            // Technician detail, keyed by the banner's AdvId.
                            case 2://技师
                                Intent TechnicianDetailIntent = new Intent(getActivity(), TechnicianDetailActivity.class);
                                TechnicianDetailIntent.putExtra("technicianId", id);
                                startActivity(TechnicianDetailIntent);
                                break;
                            case 3://家庭护理
                                // projectId is written directly and again through the bundle; both
                                // land in the same extras map with the same value, next to type 1.
                                Intent FamilyServiceActivity = new Intent(getActivity(), ProjectDetailActivity.class);
                                FamilyServiceActivity.putExtra("projectId", id);
                                Bundle b = new Bundle();
                                b.putInt("type", 1);
                                b.putInt("projectId", id);
                                FamilyServiceActivity.putExtras(b);
                                startActivity(FamilyServiceActivity);


                                break;
                            case 26://健康档案
                                goHealthUserRecord();

                                break;
                            case 25://健康资讯
                                goAllInformation();

                                break;
                            case 24://配药到家
                                goDeliveryDrugList(0, 0);

                                break;

                            case 23://护理服务
                                goFamilyServiceAct(1);

                                break;
                            case 22://康复服务
                                goFamilyServiceAct(0);

                                break;
                            case 21://我的梦想
                                // Logged-out users get the fund intro with bftype 1; logged-in
                                // users go through ValidIsHelp, which picks the screen from the
                                // server's review status.
                                if (!app.isUserLogin()) {
                                    Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                                    Bundle bundlebf = new Bundle();
                                    bundlebf.putInt("bftype", 1);
                                    bfintent.putExtras(bundlebf);
                                    startActivity(bfintent);
                                } else {
                                    ValidIsHelp();


                                }

                                break;

                            case 16://找医院
                                goRehabilitationHospital();
                                break;

                            case 19://行动
                                // Opens the fund screen with bftype 2 with no login check.
                                Intent bfaintent = new Intent(activity, MyBenefitFundNOActivity.class);
                                Bundle bfbundle = new Bundle();
                                bfbundle.putInt("bftype", 2);
                                bfaintent.putExtras(bfbundle);
                                startActivity(bfaintent);
                                break;

                            case 5://本地H5广告
                                // Codes 5 and 12 are handled the same way: the web page gets the
                                // banner's link, its code and its name as title.
                                Intent propagandaIntent = new Intent(getActivity(), PropagandaActivity.class);
                                propagandaIntent.putExtra("linkUrl", data.getLinkUrl());
                                propagandaIntent.putExtra("AdvCd", data.getAdvCd());
                                propagandaIntent.putExtra("title", data.getAdvName());
                                startActivity(propagandaIntent);
                                break;
                            case 12://公司H5广告(代理)
                                Intent propagandaIntent1 = new Intent(getActivity(), PropagandaActivity.class);
                                propagandaIntent1.putExtra("linkUrl", data.getLinkUrl());
                                propagandaIntent1.putExtra("AdvCd", data.getAdvCd());
                                propagandaIntent1.putExtra("title", data.getAdvName());
                                startActivity(propagandaIntent1);
                                break;


                            case 4:
                                // Information detail, keyed by AdvId under the extra name id.
                                Intent informationDetailIntent = new Intent(getActivity(), InformationDetailsActivity.class);
                                informationDetailIntent.putExtra("id", id);
                                startActivity(informationDetailIntent);
                                break;

                            case 7://专业中医
                                Intent cad = new Intent(getActivity(), ChineseMedicineActiviyt.class);
                                Bundle bundld = new Bundle();
                                bundld.putInt("type", 1);
                                bundld.putInt("ID", id);
                                cad.putExtras(bundld);
                                startActivity(cad);

                                break;
                            case 8://指定康复专科医院
                                // Codes 8 and 17 both open the rehab hospital detail with type 1
                                // and the banner id.
                                Intent ca = new Intent(getActivity(), RehabHospDetailActivity.class);
                                Bundle bundl = new Bundle();
                                bundl.putInt("type", 1);
                                bundl.putInt("ID", id);
                                ca.putExtras(bundl);
                                startActivity(ca);

                                break;

                            case 17://指定康复专科医院
                                Intent ca3 = new Intent(getActivity(), RehabHospDetailActivity.class);
                                Bundle bund3 = new Bundle();
                                bund3.putInt("type", 1);
                                bund3.putInt("ID", id);
                                ca3.putExtras(bund3);
                                startActivity(ca3);

                                break;

                            case 27:
                                goInterestAction();

                                break;
                            case 29:
                                Intent chooseIntent = new Intent(getActivity(), DoctorListChooseActivity.class);
                                Bundle chooseBundle = new Bundle();
                                chooseBundle.putInt("type", 4);
                                chooseIntent.putExtras(chooseBundle);
                                startActivity(chooseIntent);

                                break;
                            case 18:

                                startActivity(new Intent(getActivity(), InterestActionDetailActivity.class).putExtra("Id", id));

                                break;

                            case 28:
                                // Uses the banner's own link instead of vipLinkUrl, which is why
                                // goVipAct takes the link as a parameter.
                                goVipAct(data.getLinkUrl());

                                break;

                            case 11:
                                //跳主页,健康

                                Intent fca = new Intent(getActivity(), HealthActivity.class);
                                startActivity(fca);
                                break;

                            case 13://健康课
                                // Started through activity rather than the fragment, with the
                                // video id and the health class list label as the previous page.
                                Intent intent1 = new Intent(activity, HealthClassDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("VIDEO_ID", id);
                                bundle.putString("lastPage", "健康课列表");
                                intent1.putExtras(bundle);

                                activity.startActivity(intent1);

                                break;

                            default:
                                break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Shows a loading dialog, then asks the server for the user's help review status and copies it
     * into the stored login user before choosing a screen. Offline it closes the dialog at once
     * and shows the no-network toast.
     */
    private void ValidIsHelp() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }

        ApiService.getInstance().service.ValidIsHelp(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {


            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {

                    JSONObject responseObj = response.getJSONObject("Response");
                    // Parsed into a User only to read the review fields, which are then copied
                    // onto the logged-in user object.
                    User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);

                    User user = app.getLoginUser();

                    user.setIsHelp(ValidUser.getIsHelp());

                    // FirstStatus is copied here only when the status is not 2. For status 2 the
                    // old value picks the branch and the new one is stored afterwards: stored 0
                    // and server 1 opens CheckStatusActivity, then saves 1, so the next tap opens
                    // MyHelpActivity.
                    if (ValidUser.getIsHelp() != 2) {
                        user.setFirstStatus(ValidUser.getFirstStatus());
                    }

                    user.setRejReason(ValidUser.getRejReason());
                    user.setRejRID(ValidUser.getId());
                    app.setLoginUser(user);
                    // Persisted so the updated review fields survive an app restart.
                    TokenSpUtil.saveUser(activity, user);

                    //(审核状态 (0未提交 1审核中 2通过 3驳回) )
                    Bundle bundle = new Bundle();

                    // Status 0 opens the fund intro, 1 and 3 the status screen, and 2 depends on
                    // FirstStatus; any other value starts nothing.
                    switch (user.getIsHelp()) {
                        case 0:
                            Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                            Bundle bundlebf = new Bundle();
                            bundlebf.putInt("bftype", 1);
                            bfintent.putExtras(bundlebf);
                            startActivity(bfintent);
                            break;
                        case 1:
                        case 3:
                            Intent chea = new Intent(activity, CheckStatusActivity.class);
                            bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                            chea.putExtras(bundle);
                            // Request code 1 equals SERLIST_REQUEST_CODE, so a result code 2 from
                            // this screen triggers the main page broadcast in onActivityResult.
                            startActivityForResult(chea, 1);


                            break;
                        case 2:
                            if (user.getFirstStatus() == 0) {
                                Intent chea1 = new Intent(activity, CheckStatusActivity.class);
                                bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                                chea1.putExtras(bundle);
                                startActivityForResult(chea1, 1);
                            } else {
                                startActivityForResult(new Intent(getActivity(), MyHelpActivity.class), SERDEC_REQUEST_CODE);
                            }
                            User user2 = app.getLoginUser();
                            user2.setFirstStatus(ValidUser.getFirstStatus());
                            app.setLoginUser(user2);
                            TokenSpUtil.saveUser(activity, user2);
                            break;
                    }


                } else {
                    ToastUtil.show(msg);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        } else {

            switch (v.getId()) {
                case R.id.call:
                    DialogUtil.callDialog(homeContext);

                    break;
                case R.id.llHealthCard:
                    goHealthAct();

                    break;
                case R.id.llHospital:
                    goRehabilitationHospital();

                    break;

                case R.id.local_city:
                    ToCityList();

                    break;
                case R.id.llSearch:
                    goSearchAct();
                    break;
                case R.id.ivScan:
                    goScanAct();
                    break;

                case R.id.menuButton:
                    if (!KeyboardUtil.isFastDoubleClick()) {
                        if (!app.isUserLogin()) {
                            goLoginAct(getActivity());
                        } else {
                            this.startActivity(new Intent(getActivity(), MessageActivity.class));
                        }
                    }

                    break;
                case R.id.llNonet:
                    setNet();
                    break;

                case R.id.llInterestAction:
                    goInterestAction();
                    break;

                // Drug image slots pass type 1 with their index; the drug rows pass type 0 and
                // position 0 for the full list.
                case R.id.ivDrug1:
                    goDeliveryDrugList(1, 0);
                    break;

                case R.id.ivDrug2:

                    goDeliveryDrugList(1, 1);
                    break;


                case R.id.llAllDoctor:
                    goVipAct(vipLinkUrl);


                    break;
                // Started through the host activity, so the result goes to the activity's
                // onActivityResult rather than this fragment's.
                case R.id.ivDocList1:
                    Intent itDocList1 = new Intent(getActivity(), VIPlistActivity.class);
                    activity.startActivityForResult(itDocList1, 1);

                    break;

                case R.id.ivDocList2:
                    Intent itDocList2 = new Intent(getActivity(), VIPlistActivity.class);
                    activity.startActivityForResult(itDocList2, 1);
                    break;

                case R.id.llAllDrug:
                    goDeliveryDrugList(0, 0);

                    break;
                case R.id.ivDrug3:
                    goDeliveryDrugList(1, 2);
                    break;

                case R.id.ivDrug4:
                    goDeliveryDrugList(1, 3);
                    break;
                case R.id.ivDrug5:
                    goDeliveryDrugList(1, 4);
                    break;

                case R.id.ivDrug6:
                    goDeliveryDrugList(1, 5);
                    break;

                case R.id.llRecovery:
                    goFamilyServiceAct(0);

                    break;
                case R.id.llNursing:
                    goFamilyServiceAct(1);
                    break;

                case R.id.llDoctor:
                    goVipAct(vipLinkUrl);


                    break;
                case R.id.llDrug:

                    goDeliveryDrugList(0, 0);

                    break;
                case R.id.llGuidance:

                    goAllInformation();


                    break;
                case R.id.llRecord:

                    goHealthUserRecord();


                    break;

                case R.id.llAllRecovery:

                    goFamilyServiceAct(0);

                    break;

                case R.id.ivRecoveryFirst:

                    goDetailAct(0);
                    break;

                case R.id.ivRecoverySecond:

                    goDetailAct(1);
                    break;
                case R.id.ivRecoveryThird:

                    goDetailAct(2);
                    break;
                case R.id.ivRecoveryFourth:

                    goDetailAct(3);
                    break;

                case R.id.ivRecoveryFifth:

                    goDetailAct(4);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Opens the wireless settings screen: the settings action on API levels above 10, otherwise
     * the settings component by its class name.
     */
    private void setNet() {
        Intent intent;
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        startActivity(intent);

    }

    private void goSearchAct() {
        Intent propagandaIntent = new Intent(getActivity(), SearchActivity.class);
        startActivity(propagandaIntent);

    }

    /**
     * Opens the recovery project detail for serviceList[position], passing its object id with type
     * 1.
     */
    private void goDetailAct(int position) {
        // The position is bounds-checked against the service list, so an image slot without a
        // matching item does nothing when clicked. Before baseBean is loaded, clicks do nothing.
        if (baseBean != null && baseBean.getServiceList() != null && baseBean.getServiceList().size() > position) {

            int id = baseBean.getServiceList().get(position).getObjId();
            Intent FamilyServiceActivity = new Intent(getActivity(), ProjectDetailActivity.class);
            FamilyServiceActivity.putExtra("projectId", id);
            Bundle b = new Bundle();
            b.putInt("type", 1);
            b.putInt("projectId", id);
            FamilyServiceActivity.putExtras(b);
            startActivity(FamilyServiceActivity);

        }

    }

    /**
     * Passes the help config's headline as title and its anonymous count; does nothing until
     * baseBean is loaded.
     */
    private void goInterestAction() {
        if (baseBean != null) {
            String title = baseBean.getHelpConfig().getHeadLine();
            startActivity(new Intent(getActivity(), InterestActionActivity.class).putExtra("AnonNum", baseBean.getHelpConfig().getAnonNum()).putExtra("title", title));
        }
    }

    /**
     * Reuses the web page screen with AdvCd 5 and a fixed title; the parameter shadows the field
     * so banner case 28 can pass a different link.
     */
    private void goVipAct(String vipLinkUrl) {
        Intent propagandaIntent = new Intent(getActivity(), PropagandaActivity.class);
        propagandaIntent.putExtra("linkUrl", vipLinkUrl);
        propagandaIntent.putExtra("AdvCd", 5);
        propagandaIntent.putExtra("title", "就医全程VIP");
        startActivity(propagandaIntent);

    }

    //扫一扫
    private void goScanAct() {
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {
                // 允许使用拍照权限：
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        // 允许使用写入数据权限：
                        startActivityForResult(new Intent(getActivity(), MipcaCaptureActivity.class), SCAN_REQUEST_CODE);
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

        // The label, the app's city and the banners are updated in that order, so the banner
        // request uses the new city name.
        if (requestCode == 99 && data != null) {// 选择
            City cityobj = (City) data.getSerializableExtra("city");

            city.setLabel(cityobj.getCityName());
            app.setLocCity(cityobj);

            initAutoPager();
        }
    }


    private void goTechDirectAct() {
        // Its result returns with TECH_LIST_REQUEST_CODE, and result code 3 triggers the main page
        // broadcast.
        startActivityForResult(new Intent(getActivity(), TechnicianListActivity.class), TECH_LIST_REQUEST_CODE);

    }

    private void goServiceProjectAct() {
        // Its result returns with SERLIST_REQUEST_CODE, and result code 2 triggers the main page
        // broadcast.
        startActivityForResult(new Intent(getActivity(), RecoveryProjectActivity.class), SERLIST_REQUEST_CODE);
    }


    private void goHealthAct() {
        startActivity(new Intent(getActivity(), HealthActivity.class));
    }

    private void goFamilyServiceAct(int tabId) {
        // tabId 0 is passed for recovery entries and 1 for nursing entries, matching banner codes
        // 22 and 23.
        startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", tabId));
    }

    private void goChineseMedicine() {
        startActivity(new Intent(getActivity(), ChineseMedicineActiviyt.class));
    }

    private void goRehabilitationHospital() {
        startActivity(new Intent(getActivity(), RehabilitationHospitalActivity.class));
    }

    /**
     * Type 0 opens the full list with ID 0. Type 1 reads the item id from drugsList at position
     * and returns without starting anything if the list is null or too short, so with a 3-item
     * list a tap on ivDrug5 (position 4) does nothing. Before baseBean loads, type 1 starts the
     * list with ID 0.
     */
    private void goDeliveryDrugList(int type, int position) {
        int id = 0;
        if (type == 1 && baseBean != null) {
            if (baseBean.getDrugsList() == null || baseBean.getDrugsList().size() <= position) {
                return;
            }
            id = baseBean.getDrugsList().get(position).getObjId();
        }

        Intent drugintent = new Intent(getActivity(), DeliveryDrugListActivity.class);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("ID", id);
        b.putString("title", "");
        drugintent.putExtras(b);
        startActivity(drugintent);
    }

    private void goDoctorGoserver() {
        startActivity(new Intent(getActivity(), DoctorGoserverActivity.class));
    }

    private void goHealthUserRecord() {

        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
        } else {
            startActivity(new Intent(getActivity(), HealthUserRecordActivity.class));
        }
    }

    private void goAllInformation() {
        startActivity(new Intent(getActivity(), MyAllInformationActivity.class));
    }

    /**
     * Shows the city popup. Online it loads and caches the list once, then reuses mPop; offline it
     * warns, builds from the cache if no list is held yet, or shows mPop again. The online
     * response is stored and cached before its status is checked.
     */
    private void cityListener() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (!cityShow) {
                ApiService.getInstance().service.allCity(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        cityData = response;
                        JsonDataUtil.updataJsonData(activity, "CITY_JSON_KEY", response);
                        int status = response.getJSONObject("Meta").getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            initCity(response);
                            cityShow = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
            ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0);
            // Only the first offline tap builds from the cache; afterwards cityData is non-null
            // and the existing popup is shown.
            if (cityData == null) {
                cityData = JsonDataUtil.getJson(activity, "CITY_JSON_KEY");
                if (cityData == null) {
                    DialogUtil.NoNetWorkDialog(activity);
                } else {
                    if (cityData != null) {
                        try {
                            initCity(cityData);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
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
     * Builds a new popup of radio buttons from the Response array; the last button is created with
     * false and the others with true. The button matching the current label is checked; if none
     * match, the label becomes the unselected text. A tap sets the label and the app's city and
     * closes the popup without reloading banners.
     */
    private void initCity(JSONObject response) throws JSONException {
        JSONArray arr = response.getJSONArray("Response");
        final ArrayList<City> cityArrayList = new ArrayList<City>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            cityArrayList.add(new Gson().fromJson(obj.toString(),
                    City.class));
        }
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.homepager_choose_city, null);
        mPop = new PopupWindow(contentView,
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, true);
        // Gives the popup a background drawable, which older PopupWindow versions need before
        // outside taps can dismiss it.
        BitmapDrawable d = new BitmapDrawable();
        mPop.setBackgroundDrawable(d);
        RadioGroup cityGroup = (RadioGroup) contentView
                .findViewById(R.id.cityGroup);
        boolean isContent = false;
        for (int i = 0; i < cityArrayList.size(); i++) {
            RadioButton radio;
            if (i == cityArrayList.size() - 1) {
                radio = CityRadioButtonUtil.NewRadioButton(activity,
                        cityGroup, cityArrayList.get(i).getCityName(),
                        false);
            } else {
                radio = CityRadioButtonUtil.NewRadioButton(activity,
                        cityGroup, cityArrayList.get(i).getCityName(),
                        true);
            }

            if (city.getLabel().equals(radio.getText())) {
                radio.setChecked(true);
                isContent = true;
            } else {
                radio.setChecked(false);
            }
            final RadioButton finalRadio = radio;
            // count captures the loop index so each listener picks its own City from
            // cityArrayList.
            final int count = i;
            if (finalRadio != null) {
                radio.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finalRadio.setChecked(true);
                        city.setLabel(finalRadio.getText()
                                .toString());


                        app.setLocCity(cityArrayList.get(count));

                        mPop.dismiss();
                    }
                });
            }

        }
        if (!isContent) {
            city.setLabel("未选择");
        }
        this.mPop.showAsDropDown(city);

    }

    /**
     * Location helper, started by initBaiduMap and stopped in onDestroy.
     */
    private BaiduLocationHelper baidu;
    private Location data = null;
    private BDLocation d_location = null;
    /**
     * Guards the city list request so it runs for the first located update with a city; later
     * updates only refresh the stored coordinates.
     */
    boolean isFrist;


    /**
     * Starts location. Each update with a city sets the interval to 5000 and stores the
     * coordinates; the first such update also fetches the server city list and matches
     * location.getCity() against each name, the last match winning. An error sets the label to the
     * failure text.
     */
    private void initBaiduMap() {
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onChange(final BDLocation location,
                                 double latitude, double lontitude) {
                if (location != null && location.getCity() != null) {
                    d_location = location;
                    baidu.setTime(5000);
                    data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    if (!isFrist) {
                        isFrist = true;
                        //去请求城市列表并定位
                        ApiService.getInstance().service.allCity(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                            @Override
                            public void onData(JSONObject response)
                                    throws JSONException {
                                int status = response.getJSONObject("Meta").getInt("Status");
                                if (status == ApiStatusCode.OK) {
                                    cityData = response;
                                    JSONArray arr = response.getJSONArray("Response");
                                    boolean isContent = false;
                                    City data1 = null;
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = arr.getJSONObject(i);
                                        City data = new Gson().fromJson(obj.toString(), City.class);
                                        if ("厦门市".contains(data.getCityName())) {

                                        }
                                        // Substring match: a located name that contains a server
                                        // city name counts, so a longer located name still matches
                                        // the shorter list entry.
                                        if (location.getCity().contains(
                                                data.getCityName())) {
                                            data1 = data;
                                            isContent = true;
                                        }
                                    }
                                    // With no stored located city, the match becomes both current
                                    // and located city. With a stored one of the same id, the
                                    // label shows the current city. With a different non-zero id
                                    // the user is asked whether to switch.
                                    if (isContent && data1 != null) {
                                        if (app.getBaiduLocCity() != null) {
                                            if (app.getBaiduLocCity()
                                                    .getCityId() == data1
                                                    .getCityId()) {
                                                city.setLabel(app
                                                        .getLocCity().getCityName());
                                                app.setLocCity(app.getLocCity());
                                                app.setBaiduLocCity(app
                                                        .getBaiduLocCity());
                                            } else {
                                                if (app.getBaiduLocCity().getCityId() != 0) {
                                                    InCityListDialog(getActivity(), data1);
                                                }
                                            }
                                        } else {
                                            city.setLabel(data1.getCityName());
                                            app.setLocCity(data1);
                                            app.setBaiduLocCity(app.getLocCity());
                                        }
                                    } else {
                                        // No match: a notice is shown, the label keeps the current
                                        // city, and the located city is stored with id 0 and the
                                        // raw located name, which later skips the switch prompt
                                        // through the non-zero check.
                                        NoInCityListDialog(getActivity());
                                        app.setLocCity(app.getLocCity());
                                        city.setLabel(app
                                                .getLocCity().getCityName());
                                        City city = new City();
                                        city.setCityName(location.getCity());
                                        city.setCityId(0);
                                        app.setBaiduLocCity(city);
                                    }
                                }
                            }
                        });
                    }
                    // Stored on every update that has a city, not only the first one.
                    app.setLocation(data);
                }
            }

            @Override
            public void onError() {
                city.setLabel("定位失败");

            }

        });
        baidu.start();

    }
    /**
     * Offers the located city; OK makes it both the current and located city and reloads banners,
     * while cancel only closes the dialog.
     */
    public void InCityListDialog(Context context, final City citydata) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        final View view1 = showDialog(context, R.layout.incity_dialog, dialog);
        final TextView alert_city_tv = (TextView) view1
                .findViewById(R.id.alert_city_tv);
        alert_city_tv.setText("您当前定位的城市是" + citydata.getCityName() + ",是否切换?");
        view1.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view1.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                city.setLabel(citydata.getCityName());

                app.setLocCity(citydata);

                app.setBaiduLocCity(app.getLocCity());
                initAutoPager();


            }
        });
    }

    /**
     * Shows the not-in-list notice; its only button closes it.
     */
    private void NoInCityListDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        final View view1 = showDialog(context, R.layout.noin_dialog, dialog);
        view1.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates the layout into the dialog, centers it at wrap-content size, shows it and turns off
     * cancelling by outside taps. With a null context it returns null and shows nothing, and the
     * callers above then call findViewById on that result.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view1 = null;
        if (context != null) {
            view1 = LayoutInflater.from(context).inflate(layout, null);
            dialog.setContentView(view1);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        return view1;
    }

    /**
     * Sends the OpenSlidingMenuBroadcastReceiver action with no extras attached.
     */
    private void CheckTokenApi() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OpenSlidingMenuBroadcastReceiver");
        getActivity().sendBroadcast(intent);

    }

    @Override
    public void onDestroy() {
        if (baidu != null) {
            baidu.stop();
        }
        handler.removeCallbacks(Prorunnable);
        if (this != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(255);
        }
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

        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    private void ToCityList() {
        Intent intent = new Intent(activity, GetCityActivity.class);
        if (app.getBaiduLocCity() != null) {
            intent.putExtra("local_city", app.getBaiduLocCity());
        } else {
            City city = new City();
            city.setCityId(0);
            city.setCityName("定位失败");
            app.setBaiduLocCity(city);
            intent.putExtra("local_city", city);
        }
        startActivityForResult(intent, 99);

    }
}
