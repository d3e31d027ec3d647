/*
 * Shows a paged list of technician records for the user's city and lets the user filter and sort
 * it. initBaiduMap runs a location lookup, and its callback calls getGetTechnicianByPage; the JSON
 * reply goes through updateData into doctorGoListdata, which the list adapter draws. Page 1 is
 * cached on disk under one JsonDataUtil key. That copy is shown before the network reply arrives,
 * and it is used alone when offline or when no location fix arrives. The filter panel stages a
 * service project and a title level in ServiceChooseId and ChooseTypeId, and only CheckButton
 * copies them into ServiceListId and TypeId; sort items set orderBy. Each filter or sort change
 * resets pageIndex to 1 and restarts the location lookup, so the request carries the current
 * filters, page and coordinates.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.CommonDataBean;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.DocLevelAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorGoserverLisrAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorGridViewAdapter;
import com.valnetix.guotaiyayi.mybeans.DocLevelListBean;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NursingDoctorFragment extends BaseFragment implements View.OnClickListener {

    // 本地log标记
    public static final String TAG = NursingDoctorFragment.class.getSimpleName();
    /**
     * Request code for the detail screen opened from the list; onActivityResult checks for it.
     */
    public static final int TECH_DET_REQUEST_CODE = 2;
    /**
     * When the detail screen returns this result code, onActivityResult finishes the hosting
     * activity.
     */
    public static final int TECH_LIST_RESULT_CODE_OK = 3;
    // 数据列表相关
    private List<CommonDataBean> listdata = new ArrayList<CommonDataBean>();
    /**
     * 1-based page sent with every list request. A pull-up raises it, and a sort or filter change
     * resets it to 1. A failed or offline later page lowers it again, so the next pull-up asks for
     * the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Service projects behind the filter grid; once loaded, index 0 is a synthetic "全部" entry with
     * id 0 and the server items follow in order.
     */
    private List<ServiceListBean> ProjectList = new ArrayList<ServiceListBean>();
    /**
     * Title levels behind lvLevel; once loaded, index 0 is a synthetic "全部" entry with id 0,
     * followed by the server items.
     */
    private List<DocLevelListBean> DocLevelList = new ArrayList<DocLevelListBean>();

    // UI
    @InjectView(R.id.doctor_goserver_listview)
    private PullToRefreshListView doctor_goserver_listview;
    @InjectView(R.id.doctor_server_gridView)
    private GridView doctor_server_gridView;
    @InjectView(R.id.filtrate_lay)
    private LinearLayout filtrate_lay;
    @InjectView(R.id.filtrate_img)
    private ImageView filtrate_img;
    @InjectView(R.id.filtrate_text)
    private TextView filtrate_text;
    @InjectView(R.id.rank_lay)
    private LinearLayout rank_lay;
    @InjectView(R.id.rank_img)
    private ImageView rank_img;
    @InjectView(R.id.rank_text)
    private TextView rank_text;
    @InjectView(R.id.filtrate_rank_lay)
    private LinearLayout filtrate_rank_lay;
    @InjectView(R.id.doctor_rank_lay)
    private LinearLayout doctor_rank_lay;
    @InjectView(R.id.doctor_type_lay)
    private LinearLayout doctor_type_lay;
    @InjectView(R.id.doctor_rank__item1_text)
    private TextView doctor_rank__item1_text;
    @InjectView(R.id.doctor_rank__item1_lay)
    private LinearLayout doctor_rank__item1_lay;
    @InjectView(R.id.doctor_rank__item2_text)
    private TextView doctor_rank__item2_text;
    @InjectView(R.id.doctor_rank__item2_lay)
    private LinearLayout doctor_rank__item2_lay;
    @InjectView(R.id.doctor_rank__item3_text)
    private TextView doctor_rank__item3_text;
    @InjectView(R.id.doctor_rank__item3_lay)
    private LinearLayout doctor_rank__item3_lay;
    @InjectView(R.id.choose_sort_fr)
    private FrameLayout choose_sort_fr;
    @InjectView(R.id.recovery_tv)
    private TextView recovery_tv;
    @InjectView(R.id.recovery_tv1)
    private TextView recovery_tv1;
    @InjectView(R.id.type_tv)
    private TextView type_tv;
    @InjectView(R.id.CheckButton)
    private TextView CheckButton;
    /**
     * 加载动画控件
     */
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

    /**
     * Reads doctorGoListdata directly, so any change to that list shows after
     * notifyDataSetChanged.
     */
    private DoctorGoserverLisrAdapter adapter;
    private DoctorGridViewAdapter doctorGridViewAdapter;
    private DocLevelAdapter levelAdapter;
    Activity activity;
    App app;
    int checkNumber;
    @InjectView(R.id.lvLevel)
    private ListView lvLevel;
    @InjectView(R.id.total_rl_01)
    private RelativeLayout total_rl_01;
    @InjectView(R.id.total_rl_02)
    private RelativeLayout total_rl_02;
    @InjectView(R.id.total_rl_001)
    private RelativeLayout total_rl_001;
    @InjectView(R.id.total_rl_002)
    private RelativeLayout total_rl_002;
    /**
     * Rows behind the list adapter. They are cleared before page 1 is shown, and updateData
     * appends to them for every page.
     */
    private List<DoctorGoListBen> doctorGoListdata = new ArrayList<DoctorGoListBen>();// 数据
    /**
     * Dialog shown while a filter list loads; hidenLoadingDialog dismisses it and clears the
     * reference.
     */
    private Dialog mDialog = null;
    /**
     * initBaiduMap sets it true and the first usable fix clears it, so repeated callbacks from one
     * lookup send only one list request.
     */
    boolean isFrist;// 执行一次百度位置信息
    boolean isFristState = false;
    /**
     * Applied title-level filter sent with each list request; CheckButton copies it from
     * ChooseTypeId.
     */
    private int TypeId = 0;
    private boolean infoboo = true;
    /**
     * Which header panel is open: 0 for the filter panel, 1 for the sort panel, 222 for none.
     * buttononclick compares it to decide whether a header tap opens or closes.
     */
    private int clickint = 222;
    private int orderBy = 0;// 0：距离、1：星级、2：服务次数
    /**
     * Applied service project filter sent with each list request; CheckButton copies it from
     * ServiceChooseId.
     */
    private int ServiceListId = 0;
    // 0：全部
    private int ServiceChooseId = 0;
    /**
     * Staged level picked in lvLevel; like ServiceChooseId, it is applied only by CheckButton.
     */
    private int ChooseTypeId = 0;
    /**
     * Set true after the project list loads. A failed fetch leaves it false, so opening the
     * project panel again repeats the request.
     */
    private boolean ProjectListState = false;
    /**
     * Set true after the level list loads; while false, each opening of the level panel fetches
     * again.
     */
    private boolean LevelstState = false;
    /**
     * Set by the retry tap. It lets the "当前无网络" toast appear when there is no cached page to fall
     * back on.
     */
    private boolean isAgain = false;
    /**
     * In the no-fix path, lets cached page 1 load at most once; the retry tap sets it true again.
     */
    boolean into = true;
    /**
     * TotalSize from the last parsed list reply; used by the pull-up end check.
     */
    private int totalSize = 0;
    /**
     * Rows received since page 1. When it equals totalSize, pull-up stops with "无更多数据！". Example:
     * TotalSize 23 and pages of 10, 10 and 3 rows give 10, 20 and 23, so the fourth pull-up
     * requests nothing.
     */
    private int getSize = 0;
    /**
     * Current location helper. initBaiduMap stops the old one before making a new one, and
     * onDestroy stops the last one.
     */
    private BaiduLocationHelper baidu;
    //判断无数据
    private boolean isNoData = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.doctor_goserver_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        // Kept for the handlers. onDestroy nulls activity, and the response handlers check it
        // before updating the list.
        activity = getActivity();
        app = (App) activity.getApplication();
        // Each of these views is handled by the switch in onClick.
        filtrate_lay.setOnClickListener(this);
        rank_lay.setOnClickListener(this);
        doctor_rank__item1_lay.setOnClickListener(this);
        doctor_rank__item2_lay.setOnClickListener(this);
        doctor_rank__item3_lay.setOnClickListener(this);
        filtrate_rank_lay.setOnClickListener(this);
        choose_sort_fr.setOnClickListener(this);
        total_rl_01.setOnClickListener(this);
        total_rl_02.setOnClickListener(this);
        CheckButton.setOnClickListener(this);
        // Builds the adapters and starts the first location lookup, so the first load begins as
        // soon as the fragment is created.
        init();

    }

    private void init() {
        // Only pulling from the end is enabled; it loads the next page.
        doctor_goserver_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
        doctor_goserver_listview.setAdapter(adapter);
        doctor_goserver_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fast double taps are ignored, so the detail screen opens once.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // 跳转护士详情
                    Intent intent = new Intent(activity, TechnicianDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The list reports positions one higher than indexes in doctorGoListdata, so
                    // position - 1 picks the tapped row.
                    bundle.putInt("technicianId", doctorGoListdata.get(position - 1).getId());
                    bundle.putInt("Type", 2);
                    bundle.putInt("collId", 7);
                    intent.putExtras(bundle);
                    // Started for a result, so a TECH_LIST_RESULT_CODE_OK reply can close this
                    // screen.
                    startActivityForResult(intent, TECH_DET_REQUEST_CODE);
                }

            }
        });
        doctor_goserver_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reruns the lookup with pageIndex unchanged.
                initBaiduMap();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The toast does not stop the load. getGetTechnicianByPage handles offline itself,
                // falling back to the cache and lowering pageIndex again.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
                // Every row counted in getSize has reached TotalSize, so no request is sent.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    // The page is raised before the lookup, so the request asks for the next page;
                    // the failure and offline paths undo this.
                    pageIndex = pageIndex + 1;
                    initBaiduMap();

                }
            }
        });

        doctorGridViewAdapter = new DoctorGridViewAdapter(activity);
        doctor_server_gridView.setAdapter(doctorGridViewAdapter);
        doctor_server_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A grid pick returns from the project sub-panel to the filter panel
                // (choose_sort_fr) and marks no header panel open.
                clickint = 222;
                filtrate_img.setImageResource(R.drawable.screening_icon);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                choose_sort_fr.setVisibility(View.VISIBLE);
                filtrate_rank_lay.setVisibility(View.GONE);
                // Only stages the choice. Grid positions match ProjectList because the adapter was
                // given this same list through setFiltratename.
                ServiceChooseId = ProjectList.get(position).getId();
                recovery_tv.setText(ProjectList.get(position).getName());
                // Exactly one item ends up selected, so the grid highlights the pick and the
                // preselected "全部" entry loses its mark.
                for (int i = 0; i < ProjectList.size(); i++) {
                    if (i == position) {
                        ProjectList.get(i).setIsSelect(1);
                    } else {
                        ProjectList.get(i).setIsSelect(0);
                    }
                }

                doctorGridViewAdapter.notifyDataSetChanged();
            }

        });


        levelAdapter = new DocLevelAdapter(activity);
        lvLevel.setAdapter(levelAdapter);
        lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Guarded against fast double taps like the list rows. A pick closes the level
                // sub-panel and returns to the filter panel.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.VISIBLE);
                    // Stages the level and shows its title in type_tv; CheckButton applies it.
                    type_tv.setText(DocLevelList.get(position).getPostName());
                    ChooseTypeId = DocLevelList.get(position).getId();
                    for (int i = 0; i < DocLevelList.size(); i++) {
                        if (i == position) {
                            DocLevelList.get(i).setIsSelect(1);
                        } else {
                            DocLevelList.get(i).setIsSelect(0);
                        }
                    }
                    levelAdapter.notifyDataSetChanged();
                }
            }
        });
        // The loading UI is set up before the first lookup, because a cache miss can show the
        // overlay right away.
        initLoadingUi();
        initBaiduMap();

    }

    private void initLoadingUi() {
        // Animated GIF for the loading state; its source is cached on disk by Glide.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap re-allows the cache fallback (into) and enables the no-network
                // toast (isAgain), then reruns the lookup.
                isAgain = true;
                into = true;
                initBaiduMap();
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    // 开始定位
    private void initBaiduMap() {
        // Allows this lookup to send one list request.
        isFrist = true;
        if (baidu != null) {
            // Stops the previous helper, so an older listener cannot send a second request.
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(activity);
        // The callback stops the instance it was registered on, even after baidu is replaced by a
        // newer lookup.
        final BaiduLocationHelper helper = baidu;
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // A fix counts as usable only when it carries a city; anything else goes to the
                // cache fallback.
                if (location != null && location.getCity() != null) {
                    helper.stop();
                    Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    // Coordinates are saved in app, but the city id sent comes from
                    // app.getLocCity(), not from this fix.
                    app.setLocation(data);
                    if (isFrist) {
                        isFrist = false;
                        // Longitude is passed before latitude, matching the parameter order of
                        // getGetTechnicianByPage.
                        getGetTechnicianByPage(app.getLocCity().getCityId(), lontitude, latitude);
                    }
                } else {
                    // No usable fix: the refresh indicator stops, and only page 1 falls back to
                    // the cache.
                    doctor_goserver_listview.onRefreshComplete();

                    if (pageIndex == 1) {
                        // Cleared at once, so repeated fixless callbacks load the cache only once
                        // per retry.
                        if (into){
                            into = false;
                            JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "api/technician/GetNewTechnicianByPage/02");
                            if (obj != null) {
                                if (pageIndex == 1) {
                                    updateData(obj.toString());
                                } else {
                                    ToastUtils.showToastShort(activity, "当前无网络");
                                }
                            } else {
                                if (isAgain) {
                                    ToastUtils.showToastShort(activity, "当前无网络");
                                }
                                // With no cache, the overlay shows the rlLoading60 state in place
                                // of the rlLoading0 animation.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }

            }

            @Override
            public void onError() {
                // A location error still loads the list, with 0.0 for both coordinates.
                helper.stop();
                getGetTechnicianByPage(app.getLocCity().getCityId(), 0.0, 0.0);
            }
        });
        baidu.start();
    }

    // 技师列表： 请求
    private void getGetTechnicianByPage(int cityId, double lontitude, double latitude) {
        // The indicator stops up front; the rows appear when the reply or the cache is applied.
        doctor_goserver_listview.onRefreshComplete();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            //为了有缓存数据
            JSONArray obj = null;
            // On page 1 the cached copy is shown right away while the request runs; isNoData
            // records whether one existed.
            if (pageIndex == 1) {
                obj = JsonDataUtil.getJsonArray(getActivity(), "api/technician/GetNewTechnicianByPage/02");
                if (obj == null)
                    isNoData = true;
                else {
                    isNoData = false;
                    doctorGoListdata.clear();
                    updateData(obj.toString());
                }
            }

            // Passed to the handler, which uses it to tell whether page 1 started from a cached
            // copy.
            final JSONArray finalObj = obj;

            // Sends the current page, the applied level, the coordinates, the city, orderBy and
            // the applied project.
            ApiService.getInstance().service.GetNewTechnicianByPage(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    pageIndex, TypeId, lontitude, latitude, cityId, orderBy, ServiceListId, 2, new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The overlay appears only when nothing is already on screen.
                            if (isNoData) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            // A later page's failure keeps the rows shown; the next pull-up asks
                            // for that page again.
                            if (pageIndex > 1) {
                                pageIndex = pageIndex - 1;
                            } else {
                                // A page 1 failure shows the rlLoading60 state over the list.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }
                        }

                        public void onData(JSONObject response) throws JSONException {

                            JSONObject meta = response.getJSONObject("Meta");
                            // TotalSize is read first and drives the pull-up end check. If Meta or
                            // TotalSize is missing, JSONException is thrown before any view
                            // changes.
                            totalSize = response.getInt("TotalSize");
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            // The overlay hides for any parsed reply, including a non-OK status.
                            rlLoading.setVisibility(View.GONE);
                            if (null != activity) {
                                if (status == ApiStatusCode.OK) {
                                    // A page 1 OK reply replaces every row, including cached ones.
                                    if (pageIndex == 1) {
                                        doctorGoListdata.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // For an OK status the Response array is parsed. Any other status
                                // only toasts the server Message and leaves the rows as they are.
                                if (status == ApiStatusCode.OK) {
                                    JSONArray responseObj = null;
                                    // A missing or non-array Response leaves responseObj null, so
                                    // nothing is added.
                                    try {
                                        responseObj = response.getJSONArray("Response");
                                    } catch (Exception e) {
                                    }

                                    if (responseObj != null) {
                                        String responseObjStr;
                                        // Page 1 replies are written to the cache before drawing;
                                        // later pages are only appended. The two inner branches
                                        // exclude each other, because one needs finalObj null and
                                        // the other needs it non-null.
                                        if (pageIndex == 1) {
                                            if (finalObj == null) {
                                                JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/technician/GetNewTechnicianByPage/02", responseObj);
                                                responseObjStr = responseObj.toString();
                                                updateData(responseObjStr);
                                            }
                                            if (finalObj != null && !finalObj.equals(responseObj)) {
                                                JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/technician/GetNewTechnicianByPage/02", responseObj);
                                                responseObjStr = responseObj.toString();
                                                updateData(responseObjStr);
                                            }
                                        } else
                                            updateData(responseObj.toString());
                                    }
                                } else if (status != ApiStatusCode.OK)
                                    ToastUtils.showToastLong(getActivity(), msg);

                            }
                        }
                    });
        } else {
            // Offline: the request is not sent, and the cache decides what is shown.
            doctor_goserver_listview.onRefreshComplete();
            JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "api/technician/GetNewTechnicianByPage/02");
            if (obj != null) {
                // Offline page 1 shows the cached copy. A later page cannot come from the cache,
                // so pageIndex is lowered to undo the pull-up's increment.
                if (pageIndex == 1) {
                    doctorGoListdata.clear();
                    updateData(obj.toString());
                } else {
                    pageIndex = pageIndex - 1;
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
            } else {
                // The toast appears only after a retry tap; the first load shows the error state
                // without it.
                if (isAgain) {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses a JSON array of rows and appends them. It never clears doctorGoListdata, so callers
     * clear it before showing page 1.
     */
    private void updateData(String responseObjStr) {

        // An empty string is skipped, leaving the rows and getSize unchanged.
        if (!StringUtil.isEmpty(responseObjStr)) {
            Type lt = new TypeToken<List<DoctorGoListBen>>() {
            }.getType();
            List<DoctorGoListBen> list = new Gson().fromJson(responseObjStr,
                    lt);
            // Page 1 restarts the count. Example: page 1 with 10 rows and then page 2 with 4 rows
            // leave getSize at 14.
            if (pageIndex == 1)
                getSize = 0;
            getSize = getSize + list.size();
            for (DoctorGoListBen technician : list) {
                doctorGoListdata.add(technician);
            }
            adapter.notifyDataSetChanged();
        }
    }

    // 项目列表 ： 请求
    public void doServiceProjectListTask(Context mContext) {
        // Fetches every service project for the filter grid. ToRecoveryList calls it until one
        // load succeeds.
        ApiService.getInstance().service.GetServiceListAll(HeaderUtil.getHeader(activity, app.getLoginUser()),
                2, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is built on the context passed in.
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Hidden here as well; a repeat hide finds mDialog null and does nothing.
                        hidenLoadingDialog();
                        // Status code 0 is reported as no network; any other code is reported as a
                        // data error.
                        if (statusCode == 0)
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        else
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                    }

                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }

                        int status = meta.getInt("Status");
                        meta.getString("Message");
                        // Only an OK status with an array Response rebuilds the list; otherwise
                        // ProjectList and ProjectListState stay as they were.
                        if ((null != activity) && (status == ApiStatusCode.OK && responseObj != null)) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<ServiceListBean>>() {
                                }.getType();
                                List<ServiceListBean> list = new Gson().fromJson(responseObjStr,
                                        lt);
                                // Rebuilt with "全部" at index 0, with id 0 and preselected, so grid
                                // position 0 stages ServiceChooseId 0.
                                ProjectList.clear();
                                ServiceListBean shop1 = new ServiceListBean();
                                shop1.setId(0);
                                shop1.setName("全部");
                                shop1.setIsSelect(1);
                                ProjectList.add(shop1);
                                for (ServiceListBean shop : list) {
                                    ProjectList.add(shop);
                                }
                                // Marks the list loaded, so later openings of the project panel
                                // skip the request.
                                ProjectListState = true;
                                doctorGridViewAdapter.setFiltratename(ProjectList);
                                doctorGridViewAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                });
    }

    // 职称列表 ： 请求
    public void doDocLevelListTask(Context mContext) {
        // Fetches the title levels for lvLevel, handled the same way as the project list;
        // getTypeChoose calls it until one load succeeds.
        ApiService.getInstance().service.getGetTechPosition(HeaderUtil.getHeader(activity, app.getLoginUser()),
                2, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        if (statusCode == 0)
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        else
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                    }

                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }

                        int status = meta.getInt("Status");
                        meta.getString("Message");
                        if ((null != activity) && (status == ApiStatusCode.OK && responseObj != null)) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<DocLevelListBean>>() {
                                }.getType();
                                List<DocLevelListBean> list = new Gson().fromJson(responseObjStr, lt);
                                // Same layout as ProjectList: a preselected "全部" with id 0 comes
                                // first, so position 0 stages ChooseTypeId 0.
                                DocLevelListBean shop1 = new DocLevelListBean();
                                shop1.setId(0);
                                shop1.setPostName("全部");
                                shop1.setIsSelect(1);
                                DocLevelList.clear();
                                DocLevelList.add(shop1);
                                for (DocLevelListBean shop : list) {
                                    DocLevelList.add(shop);

                                }
                                LevelstState = true;
                                levelAdapter.setFiltratename(DocLevelList);
                                levelAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's TECH_LIST_RESULT_CODE_OK closes the hosting activity; other
        // results leave the list as it is.
        if (requestCode == TECH_DET_REQUEST_CODE && resultCode == TECH_LIST_RESULT_CODE_OK) {
            activity.finish();
        }

    }

    // 正在加载提醒
    private void showLoadingDialog(Context context) {
        // Builds a new dialog on each call and keeps it in mDialog, so hidenLoadingDialog can
        // dismiss it.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    // 隐藏加载提醒
    private void hidenLoadingDialog() {
        // After dismissing it clears mDialog, so a second call does nothing.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps toggle panels, sub-panel rows open the project or level choice, CheckButton
        // applies filters, and sort rows reload.
        switch (v.getId()) {
            case R.id.filtrate_lay:
                buttononclick(0);
                break;

            case R.id.rank_lay:
                buttononclick(1);
                break;
            case R.id.total_rl_01:
                ToRecoveryList();
                break;
            case R.id.total_rl_02:
                getTypeChoose();
                break;
            case R.id.CheckButton:
                // Applying filters hides the filter panel, copies the staged choices and reloads
                // from page 1 through a new lookup.
                choose_sort_fr.setVisibility(View.GONE);
                ServiceListId = ServiceChooseId;
                TypeId = ChooseTypeId;
                pageIndex = 1;
                initBaiduMap();

                break;
            case R.id.filtrate_rank_lay:
                // A tap on this layer closes both panels and resets the header icons, without
                // changing the sort or the filters.
                clickint = 222;
                filtrate_img.setImageResource(R.drawable.screening_icon);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                filtrate_rank_lay.setVisibility(View.GONE);
                choose_sort_fr.setVisibility(View.GONE);

                break;

            case R.id.doctor_rank__item1_lay:
                // Each sort row sets orderBy, reloads from page 1 and then updates the header
                // through buttononclick.
                orderBy = 0;
                pageIndex = 1;
                initBaiduMap();
                buttononclick(3);
                break;
            case R.id.doctor_rank__item2_lay:
                orderBy = 1;
                pageIndex = 1;
                initBaiduMap();
                buttononclick(4);
                break;

            case R.id.doctor_rank__item3_lay:
                orderBy = 2;
                pageIndex = 1;
                initBaiduMap();
                buttononclick(5);
                break;

        }
    }

    /**
     * Switches the shared panel to the level list, hiding the filter panel, the project grid and
     * the sort list.
     */
    private void getTypeChoose() {
        filtrate_rank_lay.setVisibility(View.VISIBLE);
        choose_sort_fr.setVisibility(View.GONE);
        doctor_type_lay.setVisibility(View.VISIBLE);
        total_rl_002.setVisibility(View.VISIBLE);
        total_rl_001.setVisibility(View.GONE);
        doctor_server_gridView.setVisibility(View.GONE);
        doctor_rank_lay.setVisibility(View.GONE);
        // Fetched only until one load succeeds.
        if (!LevelstState) {
            doDocLevelListTask(activity);
        }

    }

    /**
     * Switches the shared panel to the project grid, hiding the filter panel, the level list and
     * the sort list.
     */
    private void ToRecoveryList() {
        filtrate_rank_lay.setVisibility(View.VISIBLE);
        choose_sort_fr.setVisibility(View.GONE);
        total_rl_001.setVisibility(View.VISIBLE);
        doctor_server_gridView.setVisibility(View.VISIBLE);
        doctor_type_lay.setVisibility(View.GONE);
        total_rl_002.setVisibility(View.GONE);
        doctor_rank_lay.setVisibility(View.GONE);
        // Fetched only until one load succeeds.
        if (!ProjectListState) {
            doServiceProjectListTask(activity);
        }

    }

    /**
     * Resets the header labels, icons and sort row colors and closes the shared panel. orderBy,
     * the filters and pageIndex keep their values.
     */
    public void filtratechu() {
        clickint = 222;
        doctor_rank__item1_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        doctor_rank__item2_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        doctor_rank__item3_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        filtrate_img.setImageResource(R.drawable.screening_icon);
        filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        filtrate_text.setText("筛选服务项目");
        rank_img.setImageResource(R.drawable.sort_icon);
        rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        rank_text.setText("排序");
        filtrate_rank_lay.setVisibility(View.GONE);

    }

    /**
     * Updates the headers and panels for a tap: 0 and 1 toggle the filter and sort panels, and 3
     * to 5 show the chosen sort.
     */
    public void buttononclick(int type) {
        switch (type) {
            case 0:
                // A second tap on the open filter header closes everything.
                if (clickint == 0) {
                    clickint = 222;
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.GONE);
                    filtrate_img.setImageResource(R.drawable.screening_icon);
                    filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                } else {
                    // Opening the filter panel closes the sort list and unhighlights the sort
                    // header.
                    clickint = 0;
                    filtrate_img.setImageResource(R.drawable.screening_icon_hl);
                    filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    rank_img.setImageResource(R.drawable.sort_icon);
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                // A second tap on the open sort header closes it.
                if (clickint == 1) {
                    clickint = 222;
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.GONE);
                    rank_img.setImageResource(R.drawable.sort_icon);
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                } else {
                    clickint = 1;
                    filtrate_img.setImageResource(R.drawable.screening_icon);
                    filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                    rank_img.setImageResource(R.drawable.sort_icon_hl);
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    // The sort list shares filtrate_rank_lay with the filter sub-panels, so those
                    // are hidden here.
                    filtrate_rank_lay.setVisibility(View.VISIBLE);
                    doctor_rank_lay.setVisibility(View.VISIBLE);
                    choose_sort_fr.setVisibility(View.GONE);
                    total_rl_001.setVisibility(View.GONE);
                    doctor_server_gridView.setVisibility(View.GONE);
                    total_rl_002.setVisibility(View.GONE);
                    doctor_type_lay.setVisibility(View.GONE);
                }
                break;

            // Cases 3, 4 and 5 match orderBy 0, 1 and 2 set in onClick: each labels the sort
            // header, highlights its row and closes the panel.
            case 3:
                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                rank_text.setText("距离由近到远");
                filtrate_rank_lay.setVisibility(View.GONE);
                doctor_rank__item1_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                doctor_rank__item2_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                doctor_rank__item3_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                clickint = 222;
                break;
            case 4:
                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                rank_text.setText("按照星级排序");
                filtrate_rank_lay.setVisibility(View.GONE);
                doctor_rank__item1_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                doctor_rank__item2_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                doctor_rank__item3_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                clickint = 222;
                break;
            case 5:
                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                rank_text.setText("服务次数由高到低");
                filtrate_rank_lay.setVisibility(View.GONE);
                clickint = 222;
                doctor_rank__item1_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                doctor_rank__item2_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                doctor_rank__item3_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                break;

            // Any other value, including 2, changes nothing.
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates, so no callback sends a request after destroy.
        if (baidu != null) {
            baidu.stop();
        }
        // The response handlers check activity and skip their UI updates once it is null.
        activity = null;
    }

}
