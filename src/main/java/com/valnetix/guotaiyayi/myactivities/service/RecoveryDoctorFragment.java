/*
 * Shows a paged list of doctors near the user, opens a doctor's detail screen on tap, and lets the
 * user filter by service item and job title and change the sort order. Each load starts in
 * initBaiduMap, which waits for one location fix and then calls getGetTechnicianByPage. That
 * method shows a stored copy of page 1 right away, then requests the page for the current
 * pageIndex, TypeId, ServiceListId and OrderBy, and appends the rows through updateData. Paging
 * state (pageIndex, totalSize, getSize) is shared by the pull-up handler, the location callbacks
 * and the response handlers, which roll pageIndex back on failure. The service and title lists for
 * the filter panels are fetched only when a panel is first opened.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

/**
 * Every toolbar, panel and confirm view registers this fragment as its click listener, so onClick
 * switches on the view id.
 */
public class RecoveryDoctorFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RecoveryDoctorFragment.class.getSimpleName();
    /**
     * Request code for the detail screen; onActivityResult checks it together with
     * TECH_LIST_RESULT_CODE_OK.
     */
    public static final int TECH_DET_REQUEST_CODE = 2;
    /**
     * When the detail screen returns this result code, onActivityResult finishes the host
     * activity.
     */
    public static final int TECH_LIST_RESULT_CODE_OK = 3;
    @InjectView(R.id.filtrate_img)
    private ImageView filtrate_img;
    @InjectView(R.id.filtrate_text)
    private TextView filtrate_text;
    @InjectView(R.id.filtrate_lay)
    private LinearLayout filtrate_lay;
    @InjectView(R.id.rank_img)
    private ImageView rank_img;
    @InjectView(R.id.rank_text)
    private TextView rank_text;
    @InjectView(R.id.rank_lay)
    private LinearLayout rank_lay;
    @InjectView(R.id.doctor_goserver_listview)
    private PullToRefreshListView doctor_goserver_listview;
    @InjectView(R.id.doctor_rank__item1_lay)
    private LinearLayout doctor_rank__item1_lay;
    @InjectView(R.id.doctor_rank__item2_lay)
    private LinearLayout doctor_rank__item2_lay;
    @InjectView(R.id.doctor_rank__item3_lay)
    private LinearLayout doctor_rank__item3_lay;
    @InjectView(R.id.doctor_rank_lay)
    private LinearLayout doctor_rank_lay;//排序筛选条
    @InjectView(R.id.doctor_type_lay)
    private LinearLayout doctor_type_lay;//职称筛选条
    @InjectView(R.id.doctor_rank__item1_text)
    private TextView doctor_rank__item1_text;
    @InjectView(R.id.doctor_rank__item2_text)
    private TextView doctor_rank__item2_text;
    @InjectView(R.id.doctor_rank__item3_text)
    private TextView doctor_rank__item3_text;
    @InjectView(R.id.filtrate_rank_lay)
    private LinearLayout filtrate_rank_lay;//筛选排序栏
    @InjectView(R.id.choose_sort_fr)
    private FrameLayout choose_sort_fr;//选项组件
    @InjectView(R.id.doctor_server_gridView)
    private GridView doctor_server_gridView;//能够提供的服务项目
    @InjectView(R.id.CheckButton)
    private TextView CheckButton;
    @InjectView(R.id.lvLevel)
    private ListView lvLevel;//职称列表
    @InjectView(R.id.total_rl_01)
    private RelativeLayout total_rl_01;
    @InjectView(R.id.total_rl_02)
    private RelativeLayout total_rl_02;
    @InjectView(R.id.total_rl_001)
    private RelativeLayout total_rl_001;
    @InjectView(R.id.total_rl_002)
    private RelativeLayout total_rl_002;
    @InjectView(R.id.recovery_tv)
    private TextView recovery_tv;
    @InjectView(R.id.recovery_tv1)
    private TextView recovery_tv1;
    @InjectView(R.id.type_tv)
    private TextView type_tv;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    private List<CommonDataBean> listdata = new ArrayList<>();
    /**
     * One-based page number sent with each list request. A pull-up increments it, failed or empty
     * fetches of a later page decrement it, and any filter or sort change resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Backs the service grid. Once loaded, element 0 is a synthetic "全部" entry with id 0 and is
     * selected; the server items follow.
     */
    private List<ServiceListBean> projectList = new ArrayList<>();
    /**
     * Backs the job-title list and has the same shape as projectList: element 0 is a synthetic
     * "全部" entry with id 0.
     */
    private List<DocLevelListBean> docLevelList = new ArrayList<>();
    private List<DoctorGoListBen> doctorGoListdata = new ArrayList<>();
    private DocLevelAdapter levelAdapter;
    private DoctorGoserverLisrAdapter adapter;
    private DoctorGridViewAdapter doctorGridViewAdapter;
    private Dialog mDialog = null;
    boolean isFristState = false;
    private BaiduLocationHelper baidu;
    /**
     * Title filter that the list request actually sends. It only changes when CheckButton copies
     * in chooseTypeId.
     */
    private int TypeId = 0;
    private boolean infoboo = true;
    Activity activity;
    /**
     * Which toolbar panel is open: 0 for the filter panel, 1 for the sort panel, 222 for none.
     * buttononclick uses it to open a panel on the first tap and close it on the second.
     */
    private int clickint = 222;
    private int OrderBy = 0;//排序：0 距离由近到远；1 按照星级排序；2 服务次数由高到低
    /**
     * Service filter sent with the request. ServiceChooseId holds the grid selection until
     * CheckButton copies it here.
     */
    private int ServiceListId = 0;
    private int ServiceChooseId = 0;
    private int chooseTypeId = 0;
    /**
     * Set only after a successful service-list fetch, so ToRecoveryList keeps retrying the fetch
     * until one succeeds.
     */
    private boolean hasProjectListData = false;
    private boolean hasLevelListData = false;
    App app;
    /**
     * Set by the retry button. When it is set, a load that finds no network and no stored page
     * shows a "no network" toast in addition to the error overlay.
     */
    private boolean again = false;
    /**
     * Lets the location-failure path fall back to the stored page 1 once. The retry button sets it
     * again.
     */
    boolean into = true;
    /**
     * Total number of rows the server reports in TotalSize. It is compared with getSize to decide
     * whether a pull-up should fetch another page.
     */
    private int totalSize = 0;
    /**
     * Number of rows appended since the last page-1 load. With TotalSize 23 and pages of 10, 10
     * and 3 it reaches 23, and the next pull-up reports that there is no more data.
     */
    private int getSize = 0;
    /**
     * True when no stored copy of page 1 existed at the last page-1 load. onStart then shows the
     * full loading overlay, because the list has nothing to show yet.
     */
    private boolean isNoData = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.doctor_goserver_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        // Every clickable view here goes through onClick. The listeners are set before init so the
        // toolbar works while the first load is still running.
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
        init();
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only pulling from the end is enabled, so the list grows through onPullUpToRefresh.
        doctor_goserver_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
        doctor_goserver_listview.setAdapter(adapter);
        doctor_goserver_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a rapid second tap so the detail screen is not opened twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, TechnicianDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The clicked position is one ahead of the data index: row position 1 maps to
                    // doctorGoListdata element 0.
                    bundle.putInt("technicianId", doctorGoListdata.get(position - 1).getId());
                    bundle.putInt("Type", 1);
                    bundle.putInt("collId",2);
                    intent.putExtras(bundle);
                    // Started for a result so onActivityResult can close this screen when the
                    // detail screen returns TECH_LIST_RESULT_CODE_OK.
                    startActivityForResult(intent, TECH_DET_REQUEST_CODE);
                }
            }
        });
        doctor_goserver_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                initBaiduMap();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
                // Both counters start at 0, so a pull-up before any response also reports no more
                // data. They also match once every row counted by TotalSize has been appended.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    // The page is advanced before the location is requested. Every failure path
                    // later decrements it, so the next pull-up asks for the same page again.
                    pageIndex++;
                    initBaiduMap();
                }


            }
        });

        doctorGridViewAdapter = new DoctorGridViewAdapter(activity);
        doctor_server_gridView.setAdapter(doctorGridViewAdapter);
        doctor_server_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a service closes the service grid and returns to the filter frame with
                // the chosen name shown. The choice stays pending in ServiceChooseId until
                // CheckButton applies it.
                clickint = 222;
                filtrate_img.setImageResource(R.drawable.screening_icon);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                choose_sort_fr.setVisibility(View.VISIBLE);
                filtrate_rank_lay.setVisibility(View.GONE);
                ServiceChooseId = projectList.get(position).getId();
                recovery_tv.setText(projectList.get(position).getName());
                // Single selection: only the tapped item gets isSelect 1, and all others are reset
                // to 0 so the adapter highlights exactly one cell.
                for (int i = 0; i < projectList.size(); i++) {
                    if (i == position) {
                        projectList.get(i).setIsSelect(1);
                    } else {
                        projectList.get(i).setIsSelect(0);
                    }
                }
                doctorGridViewAdapter.notifyDataSetChanged();
            }
        });

        levelAdapter = new DocLevelAdapter(activity);
        lvLevel.setAdapter(levelAdapter);
        lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the service grid. The tapped title becomes pending in
                // chooseTypeId and is marked as the only selected row.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.VISIBLE);
                    type_tv.setText(docLevelList.get(position).getPostName());
                    chooseTypeId = docLevelList.get(position).getId();
                    for (int i = 0; i < docLevelList.size(); i++) {
                        if (i == position) {
                            docLevelList.get(i).setIsSelect(1);
                        } else {
                            docLevelList.get(i).setIsSelect(0);
                        }
                    }
                    levelAdapter.notifyDataSetChanged();
                }
            }
        });

        initLoadingUi();
        // Starts the first load as soon as the views are wired.
        initBaiduMap();
    }

    private void initLoadingUi() {
        // Plays the animated loading image inside the overlay. SOURCE caching keeps the original
        // GIF data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed load: it turns on the "no network" toast and allows the
                // stored-page fallback again before restarting location.
                again = true;
                into = true;
                initBaiduMap();
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

    }

    /**
     * One-shot guard for each initBaiduMap call, so that one location request leads to at most one
     * list request or one page rollback even if fixes keep arriving.
     */
    boolean isFrist = false;

    private void initBaiduMap() {
        isFrist = true;
        // Stops any earlier helper before creating a new one, so two listeners never answer the
        // same load.
        if (baidu != null) {
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // A fix counts only if it carries a city. The helper is stopped at once, and the
                // coordinates are stored on the App object before the list is requested.
                if (location != null && location.getCity() != null) {
                    baidu.stop();
                    Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    app.setLocation(data);
                    if (isFrist) {
                        isFrist = false;
                        // The city id comes from the App's current city, not from this fix; only
                        // the coordinates come from the fix.
                        getGetTechnicianByPage(app.getLocCity().getCityId(), lontitude, latitude);
                    }
                } else {
                    // No usable fix: end the pull spinner, and if this was a pull-up for a later
                    // page, undo the page increment.
                    doctor_goserver_listview.onRefreshComplete();
                    if (isFrist && pageIndex > 1) {
                        isFrist = false;
                        pageIndex--;
                    }
                    // On page 1 this shows the stored copy of page 1, if any, but only once until
                    // the retry button sets into again. With no stored copy, the error overlay is
                    // shown.
                    if (pageIndex == 1 && into) {
                        into = false;
                        JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "api/technician/GetNewTechnicianByPage/01");
                        if (obj != null) {
                            if (pageIndex == 1) {
                                updateData(obj.toString());
                            } else {
                                ToastUtils.showToastShort(activity, "当前无网络");
                            }
                        } else {
                            if (again) {
                                ToastUtils.showToastShort(activity, "当前无网络");
                            }

                            // rlLoading with rlLoading60 visible is the failure overlay that holds
                            // the retry button. onStart uses rlLoading0 for the in-progress state.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }
                    }


                }
            }

            @Override
            public void onError() {
                // If location fails entirely, the list is still requested, with coordinates 0, 0
                // and the App's current city.
                baidu.stop();
                getGetTechnicianByPage(app.getLocCity().getCityId(), 0, 0);
            }
        });
        baidu.start();

    }

    private void getGetTechnicianByPage(final int cityId, final double lontitude, final double latitude) {
        // Ends the pull spinner before the request, so a slow response does not leave it spinning.
        doctor_goserver_listview.onRefreshComplete();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            JSONArray obj = null;
            // For page 1, the stored copy is shown immediately and kept in obj so the response
            // handler can decide whether it needs refreshing.
            if (pageIndex == 1) {
                obj = JsonDataUtil.getJsonArray(getActivity(), "api/technician/GetNewTechnicianByPage/01");
                if (obj == null) {
                    isNoData = true;
                } else {
                    isNoData = false;
                    doctorGoListdata.clear();
                    updateData(obj.toString());
                }
            }

            // The handler is an anonymous class, so it needs a final copy of the stored page; null
            // means nothing was stored.
            final JSONArray finalObj = obj;
            ApiService.getInstance();
            // Arguments in order: header, page, title filter, longitude, latitude, city, sort
            // order, service filter, and a constant 1.
            ApiService.service.GetNewTechnicianByPage(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
                    TypeId,
                    lontitude,
                    latitude, cityId, OrderBy, ServiceListId, 1, new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // On later pages isNoData keeps the value from the last page-1 load,
                            // so the overlay appears only when the list was empty from the start.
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
                                pageIndex--;
                            } else {
                                // A failed page 1 leaves nothing fresh to show, so the retry
                                // overlay appears.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // A missing Meta object or TotalSize throws JSONException out of
                            // onData. TotalSize is read before the status check, so it updates
                            // even on a non-OK status.
                            JSONObject meta = response
                                    .getJSONObject("Meta");
                            totalSize = response.getInt("TotalSize");
                            JSONArray responseObj = null;
                            try {
                                // A missing or non-array Response is tolerated and leaves
                                // responseObj null, so the rows stay as they were.
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            // Any parsed response hides the overlay, whether its status is OK or
                            // not.
                            rlLoading.setVisibility(View.GONE);
                            if (activity != null) {
                                if (status == ApiStatusCode.OK && pageIndex == 1) {
                                    // A successful page 1 clears the list, including rows taken
                                    // from the stored copy, before the branches below add rows
                                    // again.
                                    doctorGoListdata.clear();
                                    adapter.notifyDataSetChanged();

                                }
                                if (status == ApiStatusCode.OK) {
                                    if (responseObj != null) {
                                        if (pageIndex == 1) {
                                            if (finalObj == null) {
                                                // First successful load: the page is stored under
                                                // the same key that getGetTechnicianByPage and the
                                                // location fallback read from, then shown.
                                                JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/technician/GetNewTechnicianByPage/01", responseObj);
                                                updateData(responseObj.toString());
                                            }
                                            //原来缓存不为空
                                            if (finalObj != null) {
                                                // With a stored copy present, the page is re-stored
                                                // and re-shown only when the new array is not equal
                                                // to the stored one.
                                                if (!finalObj.equals(responseObj)) {
                                                    JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/technician/GetNewTechnicianByPage/01", responseObj);
                                                    updateData(responseObj.toString());
                                                }
                                            }
                                        } else {
                                            // Later pages are appended to the rows already shown
                                            // and are never stored.
                                            updateData(responseObj.toString());
                                        }
                                    }
                                } else if (status != ApiStatusCode.OK) {
                                    // On a non-OK status the page increment is undone so the same
                                    // page can be requested again, and the server message is
                                    // shown.
                                    if (pageIndex > 1) {
                                        pageIndex--;
                                    }
                                    ToastUtils.showToastLong(getActivity(), msg);
                                }
                            }
                        }
                    });
        } else {
            doctor_goserver_listview.onRefreshComplete();
            // Offline path: page 1 falls back to the stored copy. A later page only shows a toast,
            // because the stored copy holds page 1 only.
            JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "api/technician/GetNewTechnicianByPage/01");
            if (obj != null) {
                if (pageIndex == 1) {
                    doctorGoListdata.clear();
                    updateData(obj.toString());
                } else {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
            } else {
                if (again) {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
            // Undoes the pull-up increment, because no new page was fetched offline.
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    /**
     * Appends rows and never clears them; callers clear doctorGoListdata first for page 1. On page
     * 1 getSize restarts from 0, so two pages of 10 give 10 and then 20.
     */
    private void updateData(String responseObjStr) {
        if (!StringUtil.isEmpty(responseObjStr)) {
            // The TypeToken carries the generic element type, so Gson builds DoctorGoListBen
            // objects rather than maps.
            Type lt = new TypeToken<List<DoctorGoListBen>>() {
            }.getType();
            List<DoctorGoListBen> list = new Gson().fromJson(responseObjStr, lt);
            if (pageIndex == 1) {
                getSize = 0;
            }
            getSize = getSize + list.size();
            for (DoctorGoListBen technician : list) {
                doctorGoListdata.add(technician);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发起服务项目列表任务
     */
    public void doServiceProjectListTask(final Context mContext) {

        // Fetches every service item once for the filter grid and shows a blocking dialog while
        // the request runs.
        ApiService.getInstance();
        ApiService.service.GetServiceListAll(
                HeaderUtil.getHeader(activity, app.getLoginUser()), 1,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFailure also dismisses the dialog; the null and isShowing check in
                        // hidenLoadingDialog makes the second call do nothing.
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        // Status 0 is reported as a missing network; any other failure code is
                        // reported as bad data.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response
                                .getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (activity != null) {
                            if (status == ApiStatusCode.OK) {// 获取数据成功
                                if (responseObj != null) {
                                    String responseObjStr = responseObj.toString();
                                    if (!StringUtil.isEmpty(responseObjStr)) {
                                        Type lt = new TypeToken<List<ServiceListBean>>() {
                                        }.getType();
                                        List<ServiceListBean> list = new Gson().fromJson(responseObjStr, lt);
                                        // Rebuilt from scratch so repeated fetches do not
                                        // duplicate entries. The leading id 0 entry matches
                                        // ServiceListId's default, so selecting it brings back the
                                        // unfiltered request.
                                        projectList.clear();
                                        ServiceListBean shop1 = new ServiceListBean();
                                        shop1.setId(0);
                                        shop1.setName("全部");
                                        shop1.setIsSelect(1);
                                        projectList.add(shop1);
                                        for (ServiceListBean shop : list) {
                                            projectList.add(shop);
                                        }
                                        // Set only after items are stored, so a failed fetch is
                                        // tried again the next time the service tab is opened.
                                        hasProjectListData = true;
                                        doctorGridViewAdapter.setFiltratename(projectList);
                                        doctorGridViewAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * 发起职称列表任务
     */
    public void doDocLevelListTask(final Context mContext) {

        ApiService.getInstance();
        // Fetches the job titles for the title list, with the same dialog and error handling as
        // doServiceProjectListTask.
        ApiService.service.getGetTechPosition(
                HeaderUtil.getHeader(activity, app.getLoginUser()), 1,
                new ApiResponHandler() {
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
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response
                                .getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {

                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (activity != null) {
                            if (status == ApiStatusCode.OK) {// 获取数据成功
                                if (responseObj != null) {
                                    String responseObjStr = responseObj.toString();
                                    if (!StringUtil.isEmpty(responseObjStr)) {
                                        Type lt = new TypeToken<List<DocLevelListBean>>() {
                                        }.getType();
                                        List<DocLevelListBean> list = new Gson().fromJson(responseObjStr, lt);
                                        // The leading "全部" entry has id 0 and matches TypeId's
                                        // default, so selecting it removes the title filter.
                                        DocLevelListBean level = new DocLevelListBean();
                                        level.setId(0);
                                        level.setPostName("全部");
                                        level.setIsSelect(1);
                                        docLevelList.clear();
                                        docLevelList.add(level);
                                        for (DocLevelListBean shop : list) {
                                            docLevelList.add(shop);
                                        }

                                        hasLevelListData = true;
                                        levelAdapter.setFiltratename(docLevelList);
                                        levelAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * 技师详情返回结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's request code is handled. Result code 3 closes the host
        // activity, so the user returns past this list.
        if (requestCode == TECH_DET_REQUEST_CODE) {
            if (resultCode == TECH_LIST_RESULT_CODE_OK) {
                activity.finish();
            }
        }
    }

    /**
     * 显示dialog
     */
    private void showLoadingDialog(Context context) {
        // A new dialog is built for each request and kept in mDialog so hidenLoadingDialog can
        // dismiss it.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏dialog
     */
    private void hidenLoadingDialog() {

        // Clearing the field after dismissing makes repeated calls harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filtrate_lay:// 筛选
                buttononclick(0);
                break;
            case R.id.rank_lay:// 排序
                buttononclick(1);
                break;
            case R.id.total_rl_01:// 名字选项卡
                ToRecoveryList();
                break;
            case R.id.total_rl_02:// 名字选项卡
                getTypeChoose();
                break;
            case R.id.CheckButton:// 筛选选中
                // Applies both pending filter choices together, then restarts from page 1 with a
                // new location fix.
                choose_sort_fr.setVisibility(View.GONE);
                ServiceListId = ServiceChooseId;
                TypeId = chooseTypeId;
                pageIndex = 1;
                initBaiduMap();
                break;
            case R.id.filtrate_rank_lay:// 筛选排序条面板
                // Tapping the panel background closes both panels and returns both toolbar buttons
                // to their normal look, without changing any filter or sort.
                clickint = 222;
                filtrate_img.setImageResource(R.drawable.screening_icon);
                filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                filtrate_rank_lay.setVisibility(View.GONE);
                choose_sort_fr.setVisibility(View.GONE);
                break;
            //距离
            case R.id.doctor_rank__item1_lay:
                // Sort choices take effect at once without CheckButton: page 1 is reloaded first,
                // then the labels are updated.
                OrderBy = 0;
                pageIndex = 1;
                initBaiduMap();
                buttononclick(3);
                break;
            //按照星级排序
            case R.id.doctor_rank__item2_lay:
                OrderBy = 1;
                pageIndex = 1;
                initBaiduMap();
                buttononclick(4);
                break;
            //服务次数由高到低
            case R.id.doctor_rank__item3_lay:
                OrderBy = 2;
                pageIndex = 1;
                initBaiduMap();
                buttononclick(5);
                break;
            default:
                break;
        }

    }

    /**
     * 类型选择
     */
    private void getTypeChoose() {
        // Opens the job-title list in the shared panel and hides the service grid and sort
        // options. The titles are fetched only if they have not loaded yet.
        filtrate_rank_lay.setVisibility(View.VISIBLE);
        choose_sort_fr.setVisibility(View.GONE);
        doctor_type_lay.setVisibility(View.VISIBLE);
        total_rl_002.setVisibility(View.VISIBLE);
        total_rl_001.setVisibility(View.GONE);
        doctor_server_gridView.setVisibility(View.GONE);
        doctor_rank_lay.setVisibility(View.GONE);
        if(!hasLevelListData){
            doDocLevelListTask(activity);
        }
    }

    /**
     * 项目
     */
    private void ToRecoveryList() {
        // Opens the service grid in the shared panel and hides the title list and sort options.
        // The services are fetched only if they have not loaded yet.
        filtrate_rank_lay.setVisibility(View.VISIBLE);
        choose_sort_fr.setVisibility(View.GONE);
        total_rl_001.setVisibility(View.VISIBLE);
        doctor_server_gridView.setVisibility(View.VISIBLE);
        doctor_type_lay.setVisibility(View.GONE);
        total_rl_002.setVisibility(View.GONE);
        doctor_rank_lay.setVisibility(View.GONE);
        if(!hasProjectListData){
            doServiceProjectListTask(activity);
        }

    }




    /**
     * 筛选初始化
     */
    public void filtratechu() {
        // Returns the sort items and both toolbar buttons to normal colours, restores the default
        // labels and closes the panel.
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
     * 排序筛选点击事件
     */
    public void buttononclick(int action) {
        // Action 0 toggles the filter frame and action 1 toggles the sort panel. Actions 3 to 5
        // mark the chosen sort in the labels. For example, tapping the filter button twice moves
        // clickint from 222 to 0, which opens the frame, and then back to 222, which closes it.
        switch (action) {
            case 0:// 筛选
                if (clickint == 0) {
                    clickint = 222;
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.GONE);
                    filtrate_img.setImageResource(R.drawable.screening_icon);
                    filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                } else {
                    // Opening the filter frame resets the sort button's highlight, because only
                    // one panel can be open at a time.
                    clickint = 0;
                    filtrate_img.setImageResource(R.drawable.screening_icon_hl);
                    filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    rank_img.setImageResource(R.drawable.sort_icon);
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.VISIBLE);
                }
                break;
            case 1:// 排序
                if (clickint == 1) {
                    clickint = 222;
                    filtrate_rank_lay.setVisibility(View.GONE);
                    choose_sort_fr.setVisibility(View.GONE);
                    rank_img.setImageResource(R.drawable.sort_icon);
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                } else {
                    // Opening the sort panel hides every filter part of the shared panel, so only
                    // the sort rows show.
                    clickint = 1;
                    filtrate_img.setImageResource(R.drawable.screening_icon);
                    filtrate_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                    rank_img.setImageResource(R.drawable.sort_icon_hl);
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    filtrate_rank_lay.setVisibility(View.VISIBLE);
                    doctor_rank_lay.setVisibility(View.VISIBLE);
                    choose_sort_fr.setVisibility(View.GONE);
                    total_rl_001.setVisibility(View.GONE);
                    doctor_server_gridView.setVisibility(View.GONE);
                    total_rl_002.setVisibility(View.GONE);
                    doctor_type_lay.setVisibility(View.GONE);
                }
                break;
            case 3:
                rank_img.setImageResource(R.drawable.sort_icon);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                // Shows the chosen order on the sort button and highlights only its row.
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


            default:
                break;
        }
    }

    /*
     * destroy的时候释放activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so no fix arrives after the fragment is gone. Clearing activity
        // makes the response handlers skip their updates, because they check for null.
        if (baidu != null) {
            baidu.stop();
        }
        activity = null;
    }
}
