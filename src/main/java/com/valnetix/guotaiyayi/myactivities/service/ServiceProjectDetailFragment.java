/*
 * Shows the detail page of one service project and lets the user book or collect it. onInitView
 * reads its parameters, either from fragment arguments or from the host activity's intent, and
 * builds a list whose inflated header holds most of the widgets. It then loads the detail through
 * one of two loaders, chosen by type 3 or 4 versus other values. Each loader renders a cached JSON
 * copy first and then the server response, and both pass every payload through reflashView.
 * reflashView parses the payload into the shared project bean and redraws price, level choices,
 * banner and booking buttons. The booking buttons call an order-validation endpoint, and
 * doOrderErrorSwitch maps its status to the appointment screen, a dialog or login. Fields such as
 * type, hosType, TypeId and gotoWhere are set during setup and by taps, and are read later when
 * the appointment intent is built.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myadapters.HorListViewAdapter;
import com.valnetix.guotaiyayi.myadapters.ServiceDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceDetailBean;
import com.valnetix.guotaiyayi.mybeans.ServicePathListBean;
import com.valnetix.guotaiyayi.mybeans.TechLevelListBean;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.widget.HorizontalListView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * project stays null until the first payload is parsed, and several handlers read it.
 * collectionService checks for null, but goAppointmentHomeAct dereferences it directly, so it
 * assumes a detail has loaded before the validation call succeeds.
 */
public class ServiceProjectDetailFragment extends BaseFragment {
    private static final String Tag = ServiceProjectDetailFragment.class.getSimpleName();
    @InjectView(R.id.back)  private ImageView back;
    @InjectView(R.id.other) private TextView other;
    /**
     * Pull-to-refresh wrapper around the detail list. Its mode is set to DISABLED in onInitView,
     * so its refresh callbacks are never meaningful here.
     */
    @InjectView(R.id.deListView) private PullToRefreshListView deListView;
    /**
     * Pinned copy of the level/tab bar outside the list. It is shown by the scroll listener once
     * the header rows scroll away, and it is a different view from llLevel2 inside the header.
     */
    @InjectView(R.id.llLevel) private LinearLayout llLevel;
    /**
     * These three and the other header widgets below are not injected; addHeaderView assigns them,
     * so they are null until it runs.
     */
    private TextView tvTime, tvNum, tvProInfo;
    private ListView listView;
    private HorizontalListView mHlistView;
    private FixedAspectRatioFrameLayout adcolumnRoot;
    @InjectView(R.id.serviceStatusLayout) private LinearLayout serviceStatusLayout;
    private TextView projectNameTv, projectPriceTv, tvLevelTitle;
    private LinearLayout ll_doc_level;
    /**
     * Result code this screen returns to its caller when an appointment completes or the user
     * chooses to go and pay.
     */
    public static final int SERDET_RESULT_CODE_OK = 2;
    @InjectView(R.id.appointmentButton) private Button appointmentButton;
    @InjectView(R.id.appointmentButton2) private Button appointmentButton2;
    Bitmap bitmap;
    /**
     * Self reference handed to ServiceDetailAdapter so the adapter can call back into this
     * fragment.
     */
    ServiceProjectDetailFragment f;
    /**
     * Loading overlay container. rlLoading0 is its in-progress state and rlLoading60 its retry
     * state; exactly one of the two is made visible whenever the container is shown.
     */
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading) private ImageView ivLoading;
    @InjectView(R.id.tvAgain) private TextView tvAgain;
    private Activity activity;
    private LinearLayout llLevel2;
    @InjectView(R.id.drag_icon) private ImageView drag_icon;

    /**
     * Signed drag distance summed over one touch gesture on drag_icon. ACTION_UP compares it with
     * 10 pixels to tell a tap from a drag.
     */
    int dx1;
    int dy1;

    private View vLevel;
    private CheckBox cb1, cb2, cb3;
    private TextView tv1, tv2, tv3;

    /**
     * Loading in onInitView is skipped only when this still equals -1.
     */
    private int projectId = -1;
    private ServiceDetailBean project = null;
    /**
     * Backing list of the adapter. reflashView clears it and adds the single parsed bean, so it
     * holds at most one entry.
     */
    private List<ServiceDetailBean> outBean = new ArrayList<>();
    private ServiceDetailAdapter adapter;
    /**
     * Banner image URLs, rebuilt from the project's service paths on every initBannerAds call.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * postId of the chosen tech level, sent as "TypeId" to the appointment screen. It stays 0 when
     * the project has no tech levels.
     */
    private int TypeId = 0;
    /**
     * 1 and 2 are the single-button kinds and 3 and 4 the hospital kinds with a second button. Any
     * other value (default 0) gets neither button label set.
     */
    private int type = 0;
    /**
     * Passed to both collection calls. After a successful add, 1 maps to collection type 0 and any
     * other value to 2.
     */
    private int collId = -1;
    App app;
    /**
     * Loading dialog for the order-validation calls. It is set back to null once dismissed, so a
     * second hide call does nothing.
     */
    private Dialog mDialog = null;
    @InjectView(R.id.bt_all) private TextView bt_all;
    @InjectView(R.id.bt_server) private TextView bt_server;
    @InjectView(R.id.bt_done) private TextView bt_done;
    @InjectView(R.id.v_all) private View v_all;
    @InjectView(R.id.v_server) private View v_server;
    @InjectView(R.id.v_done) private View v_done;

    /**
     * Hospital data read from the activity intent only for types 3 and 4, and forwarded to the
     * appointment screen.
     */
    private int hospitalId = 0;
    private String hospitalName = "";
    private double price = 0.00;
    private int mAppointMentType = 0;
    /**
     * 1 selects the first title/button text pair and anything else the second. It keeps this
     * initial 1 when fragment arguments are present, but defaults to 0 when read from the intent.
     */
    private int hosType = 1;
    /**
     * Sent as "gotoWhere" to the appointment screen. appointmentButton2 sets it to 1, the first
     * button resets it to 0 when where is 1, and onResume resets it to 0.
     */
    private int gotoWhere = 0;
    private int hosId = 0;
    private int where = 0;
    /**
     * Currently selected content tab, from 1 to 3. It starts at 1, so tapping the first tab before
     * any other does nothing.
     */
    int index = 1;

    /**
     * Request code for the appointment screen, matched in onActivityResult.
     */
    private static final int APP_REQUEST_CODE = 2;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.service_project_detail_fragment;
    }

    /**
     * Read only from the activity intent, so it stays 0 when fragment arguments were supplied.
     */
    private int IsHelp;
    /**
     * Set by the retry link so that a failed offline load shows the no-network toast only on
     * user-initiated retries, not on the first load.
     */
    private boolean again = false;
    private int id = 1;

    /**
     * Created lazily by getProgressDialog. progressShow is cleared when the dialog is cancelled.
     */
    private ProgressDialog progressDialog;
    private boolean progressShow;

    /**
     * True when no cached copy existed at load time. The loaders' onStart reads it to decide
     * whether to show the spinner over an empty screen.
     */
    private boolean isNoData = false;

    /**
     * Order matters here. Parameters are read first, then the list and header are built, then the
     * type-specific labels are set on header views. The click handlers are wired next, and the
     * network load starts last, so that reflashView finds every view assigned.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // With arguments, only projectId, appointment type, type and collId come from the bundle.
        // Without them, these plus hosType, hosId, IsHelp and where come from the activity intent.
        // The hospital name and price are read from the intent later in either case.
        Bundle b = getArguments();
        if (b != null) {
            this.projectId = b.getInt("projectId");
            this.mAppointMentType = b.getInt("AppointMentType");
            this.type = b.getInt("type", 0);
            this.collId = b.getInt("collId", 0);
        } else {
            hosType = getActivity().getIntent().getIntExtra("hosType", 0);
            hosId = getActivity().getIntent().getIntExtra("hospitalId", 0);
            IsHelp = getActivity().getIntent().getIntExtra("isHelp", 0);
            where = getActivity().getIntent().getIntExtra("where", 0);
            type = getActivity().getIntent().getIntExtra("type", 0);
            projectId = getActivity().getIntent().getIntExtra("projectId", 0);
            collId = getActivity().getIntent().getIntExtra("collId", 0);
        }

        activity = getActivity();
        app = (App) activity.getApplication();
        f = this;
        // Refresh gestures are turned off, which is why both refresh callbacks below are empty.
        deListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = deListView.getRefreshableView();
        // The adapter shares outBean, so reflashView only has to refill that list and call
        // notifyDataSetChanged.
        adapter = new ServiceDetailAdapter(outBean, activity, f);
        deListView.setAdapter(adapter);
        deListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
            }
        });
        deListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Must run before the type block below, which writes to ll_doc_level and tvLevelTitle from
        // the header and would throw on null otherwise.
        addHeaderView();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows 0 and 1 hold the header area containing the in-list level bar. While either
                // is the first visible row the pinned llLevel is hidden; from row 2 on it is
                // shown. The tabs' setSelection(2) jumps exactly to this boundary.
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    llLevel.setVisibility(View.GONE);
                } else {
                    llLevel.setVisibility(View.VISIBLE);
                }
            }
        });

        // These labels and visibilities are provisional. Once data arrives, reflashView applies
        // them again and adjusts the buttons by the project's hospital and visit flags and status.
        if (type == 3 || type == 4) {
            appointmentButton2.setVisibility(View.VISIBLE);
            ll_doc_level.setVisibility(View.VISIBLE);
            // Collection is disabled for hospital services, so other can neither be seen nor
            // tapped.
            other.setVisibility(View.INVISIBLE);
            other.setEnabled(false);
            if (hosType == 1) {
                tvLevelTitle.setText("康复医师等级");
                appointmentButton2.setText("预约上门康复");
            } else {
                tvLevelTitle.setText("护理护师等级");
                appointmentButton2.setText("预约上门护理");
            }

            appointmentButton.setText("预约医院康复");
            // Read from the intent even when fragment arguments were used. getStringExtra returns
            // null if the extra is absent, and that null is passed on in the appointment bundle.
            hospitalId = activity.getIntent().getIntExtra("hospitalId", 0);
            hospitalName = activity.getIntent().getStringExtra("hospitalName");
            price = activity.getIntent().getDoubleExtra("price", 0.00);
        } else {
            appointmentButton2.setVisibility(View.GONE);
            ll_doc_level.setVisibility(View.VISIBLE);
            if (type == 1) {
                tvLevelTitle.setText("康复医师等级");
                appointmentButton.setText("预约上门康复");
            } else if (type == 2) {
                tvLevelTitle.setText("护理护师等级");
                appointmentButton.setText("预约上门护理");
            }
        }
        // Wires the three content tabs; the adapter starts on tab 1, matching index.
        chooseContent();
        
        adapter.notifyDataSetChanged();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.finish();
            }
        });
        // The collection toggle. project may still be null if tapped before loading finishes,
        // which collectionService handles by doing nothing.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    collectionService(activity, project);
                }
            }
        });
        appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in leads to the login screen, and no validation call is made.
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    if (!KeyboardUtil.isFastDoubleClick()) {
                        // Hospital kinds validate through the hospital endpoint; all other kinds
                        // validate through the visit endpoint. The result is routed through
                        // doOrderErrorSwitch in both cases.
                        if (type == 3 || type == 4) {


                            // With where equal to 1, any earlier home-visit choice is cleared so
                            // the appointment screen opens the hospital booking.
                            if (where == 1) {
                                gotoWhere = 0;
                            }
                            doCreateOrderValidTaskHos(activity);

                        } else {

                            doCreateOrderValidTask(activity);


                        }

                    }
                }
            }
        });
        appointmentButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    if (!KeyboardUtil.isFastDoubleClick()) {
                        // Marks the request as a home visit before validating. The flag reaches
                        // the appointment screen only if validation returns 0.
                        gotoWhere = 1;

                        doCreateOrderValidTask(activity);
                    }
                }
            }
        });

        // The retry link depends on type and projectId, which are already set at this point.
        initLoadingUi();
        initDrag();
        if (projectId != -1) {

            // Hospital kinds use the hospital detail endpoint and cache key; every other type uses
            // the plain service detail.
            if (type == 3 || type == 4) {
                GetHospServiceDetail(activity, projectId);
            } else {
                doServiceDetailTask(activity, projectId);
            }

        }
    }

    /**
     * Each tab is a no-op when already selected. Otherwise it records the new index, scrolls the
     * list to row 2, highlights its own text and underline in blue while greying the others, and
     * asks the adapter to show that content. For example, with index 1, tapping bt_server sets
     * index 2 and calls chooseContentOutside(2).
     */
    private void chooseContent() {
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (index != 1) {
                    index = 1;
                    listView.setSelection(2);
                    bt_all.setTextColor(0xff3998e9);

                    bt_server.setTextColor(0xff888888);
                    bt_done.setTextColor(0xff888888);

                    v_all.setBackgroundColor(0xff3998e9);

                    v_server.setBackgroundColor(0xffe8e8e8);
                    v_done.setBackgroundColor(0xffe8e8e8);

                    adapter.chooseContentOutside(1);

                }
            }
        });
        bt_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (index != 2) {
                    index = 2;
                    listView.setSelection(2);
                    bt_all.setTextColor(0xff888888);
                    bt_server.setTextColor(0xff3998e9);
                    bt_done.setTextColor(0xff888888);

                    v_all.setBackgroundColor(0xffe8e8e8);
                    v_server.setBackgroundColor(0xff3998e9);
                    v_done.setBackgroundColor(0xffe8e8e8);
                    adapter.chooseContentOutside(2);
                }
            }
        });
        bt_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (index != 3) {
                    index = 3;
                    listView.setSelection(2);
                    bt_all.setTextColor(0xff888888);
                    bt_server.setTextColor(0xff888888);
                    bt_done.setTextColor(0xff3998e9);

                    v_all.setBackgroundColor(0xffe8e8e8);
                    v_server.setBackgroundColor(0xffe8e8e8);
                    v_done.setBackgroundColor(0xff3998e9);
                    adapter.chooseContentOutside(3);
                }
            }
        });

    }

    /**
     * Updates only the highlight and index, without scrolling or telling the adapter. It suits a
     * caller that has already changed the adapter's content itself. Values other than 1 to 3
     * change nothing.
     */
    public void chooseContent2(int index0) {

        if (index0 == 1) {
            index = 1;
            bt_all.setTextColor(0xff3998e9);
            bt_server.setTextColor(0xff888888);
            bt_done.setTextColor(0xff888888);
            v_all.setBackgroundColor(0xff3998e9);
            v_server.setBackgroundColor(0xffe8e8e8);
            v_done.setBackgroundColor(0xffe8e8e8);
        }
        if (index0 == 2) {
            index = 2;
            bt_all.setTextColor(0xff888888);
            bt_server.setTextColor(0xff3998e9);
            bt_done.setTextColor(0xff888888);

            v_all.setBackgroundColor(0xffe8e8e8);
            v_server.setBackgroundColor(0xff3998e9);
            v_done.setBackgroundColor(0xffe8e8e8);
        }
        if (index0 == 3) {
            index = 3;
            bt_all.setTextColor(0xff888888);
            bt_server.setTextColor(0xff888888);
            bt_done.setTextColor(0xff3998e9);

            v_all.setBackgroundColor(0xffe8e8e8);
            v_server.setBackgroundColor(0xffe8e8e8);
            v_done.setBackgroundColor(0xff3998e9);
        }

    }

    /**
     * Starts the animated spinner in ivLoading. The retry link sets again and reruns the same
     * loader that onInitView chose for this type.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                again = true;
                if (type == 3 || type == 4) {
                    GetHospServiceDetail(activity, projectId);
                } else {
                    doServiceDetailTask(activity, projectId);
                }

            }
        });
    }


    /**
     * Only the appointment request code is handled. A success result from the appointment screen
     * is passed up as SERDET_RESULT_CODE_OK before finishing, and result 100 finishes without
     * setting a result. Other results leave this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case APP_REQUEST_CODE:
                if (resultCode == AppointmentHomeFragment.APP_RESULT_CODE_OK) {
                    Intent intent = new Intent();
                    activity.setResult(SERDET_RESULT_CODE_OK, intent);
                    activity.finish();
                }
                if (resultCode == 100) {
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Packs the state gathered on this screen into the appointment screen's bundle. Type 3 sends
     * the project's own min and max price, while type 4 sends the intent price as price, minPrice
     * and maxPrice alike. Other types send no hospital keys at all.
     */
    private void goAppointmentHomeAct() {
        Intent intent = new Intent(activity, AppointmentHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Id", project.getId());
        bundle.putInt("TypeId", TypeId);
        bundle.putInt("gotoWhere", gotoWhere);
        bundle.putInt("from", 1);
        bundle.putInt("Type", type);
        bundle.putInt("itemCd", project.getItemCd());
        bundle.putInt("where", where);
        bundle.putInt("hosId", hosId);
        bundle.putInt("hosType", hosType);
        bundle.putInt("IsHelp", IsHelp);
        if (type == 3) {
            bundle.putInt("hospitalId", hospitalId);
            bundle.putString("hospitalName", hospitalName);
            bundle.putDouble("price", price);
            bundle.putDouble("minPrice", project.getMinPrice());
            bundle.putDouble("maxPrice", project.getMaxPrice());
        } else if (type == 4) {
            bundle.putInt("hospitalId", hospitalId);
            bundle.putString("hospitalName", hospitalName);
            bundle.putDouble("price", price);
            bundle.putDouble("minPrice", price);
            bundle.putDouble("maxPrice", price);
        }
        bundle.putInt("AppointMentType", mAppointMentType);
        // ordercd and from are fixed values for every booking started from this screen.
        bundle.putInt("ordercd", 3);
        intent.putExtras(bundle);
        startActivityForResult(intent, APP_REQUEST_CODE);

    }

    /**
     * The header is inflated without a parent and added to the inner ListView. Every non-injected
     * widget field is looked up from it, including llLevel2, which is the header's own llLevel
     * rather than the injected one.
     */
    private void addHeaderView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_service_detail_head, null);
        listView.addHeaderView(hearderViewLayout);

        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);

        projectNameTv = (TextView) hearderViewLayout.findViewById(R.id.projectNameTv);
        projectPriceTv = (TextView) hearderViewLayout.findViewById(R.id.projectPriceTv);
        ll_doc_level = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_doc_level);
        tvLevelTitle = (TextView) hearderViewLayout.findViewById(R.id.tvLevelTitle);
        mHlistView = (HorizontalListView) hearderViewLayout.findViewById(R.id.mHlistView);
        vLevel = hearderViewLayout.findViewById(R.id.vLevel);
        llLevel2 = (LinearLayout) hearderViewLayout.findViewById(R.id.llLevel);
        cb1 = (CheckBox) hearderViewLayout.findViewById(R.id.cb1);
        cb2 = (CheckBox) hearderViewLayout.findViewById(R.id.cb2);
        cb3 = (CheckBox) hearderViewLayout.findViewById(R.id.cb3);
        tv1 = (TextView) hearderViewLayout.findViewById(R.id.tv1);
        tv2 = (TextView) hearderViewLayout.findViewById(R.id.tv2);
        tv3 = (TextView) hearderViewLayout.findViewById(R.id.tv3);

        tvTime = (TextView) hearderViewLayout.findViewById(R.id.tvTime);
        tvNum = (TextView) hearderViewLayout.findViewById(R.id.tvNum);
        tvProInfo = (TextView) hearderViewLayout.findViewById(R.id.tvProInfo);
    }

    /**
     * Parses the payload with Gson into project and refills the adapter list. If the result is
     * non-null, it redraws time, order count, target, level checkboxes, button labels and
     * visibilities, collection text, banner, name and price. It is called for both the cached and
     * the fresh copy, so it can run twice per load.
     */
    private void reflashView(String strObj) {
        Gson gson = new Gson();
        project = gson.fromJson(strObj, ServiceDetailBean.class);
        outBean.clear();
        outBean.add(project);
        adapter.notifyDataSetChanged();
        if (project != null) {
            tvTime.setText(project.getServiceTime() + "分钟");
            tvNum.setText(project.getOrderNum() + "人选择");
            tvProInfo.setText(project.getTarget());
            // Names are comma separated and only the first three are used. For example, "A,B"
            // fills tv1 with A and tv2 with B and shows cb1 and cb2, while cb3 keeps its earlier
            // state. Views are only ever made visible here, never hidden again.
            if (project.getLevelNames() != null && !project.getLevelNames().equals("")) {
                String aa[] = project.getLevelNames().split(",");
                if (aa.length > 0) {
                    vLevel.setVisibility(View.VISIBLE);
                    llLevel2.setVisibility(View.VISIBLE);

                    cb1.setVisibility(View.VISIBLE);
                    tv1.setText(aa[0]);
                }
                if (aa.length > 1) {
                    cb2.setVisibility(View.VISIBLE);
                    tv2.setText(aa[1]);
                }
                if (aa.length > 2) {
                    cb3.setVisibility(View.VISIBLE);
                    tv3.setText(aa[2]);
                }

            }
            if (type == 3 || type == 4) {
                if (hosType == 1) {
                    tvLevelTitle.setText("康复医师等级");
                    appointmentButton2.setText("预约上门康复");
                } else {
                    tvLevelTitle.setText("护理护师等级");
                    appointmentButton2.setText("预约上门护理");
                }

                appointmentButton2.setVisibility(View.VISIBLE);
                ll_doc_level.setVisibility(View.VISIBLE);
                // hospFlag 1 allows hospital booking on the first button, and visitFlag 1 allows
                // home booking on the second.
                if (project.getHospFlag() == 1) {
                    appointmentButton.setVisibility(View.VISIBLE);
                } else {
                    appointmentButton.setVisibility(View.GONE);
                }

                if (project.getVisitFlag() == 1) {
                    appointmentButton2.setVisibility(View.VISIBLE);
                } else {
                    appointmentButton2.setVisibility(View.GONE);
                }
                // When home visit is the only option, the second button takes the filled
                // white-text style; otherwise it keeps the outlined grey style.
                if (project.getVisitFlag() == 1 && project.getHospFlag() != 1) {
                    appointmentButton2.setBackgroundResource(R.drawable.bt_health_pay);
                    appointmentButton2.setTextColor(0xffffffff);
                } else {
                    appointmentButton2.setBackgroundResource(R.drawable.bg_health_more_radius);
                    appointmentButton2.setTextColor(0xff555555);
                }

                appointmentButton.setText("预约医院康复");
            } else {
                ll_doc_level.setVisibility(View.VISIBLE);
                appointmentButton2.setVisibility(View.GONE);
                if (type == 1) {
                    tvLevelTitle.setText("康复医师等级");
                    appointmentButton.setText("预约上门康复");
                } else if (type == 2) {
                    tvLevelTitle.setText("护理护师等级");
                    appointmentButton.setText("预约上门护理");
                }
            }

            // Status 1 keeps booking possible. Any other status hides the booking buttons and
            // shows serviceStatusLayout instead. This block runs after the flag logic above and
            // overrides it.
            int status = project.getStatus();
            if (status == 1) {
                serviceStatusLayout.setVisibility(View.GONE);
                // For types other than 1 to 4, for example 0, the first button ends up hidden here
                // even when status is 1.
                if ((type == 3 || type == 4) && project.getHospFlag() == 1) {
                    appointmentButton.setVisibility(View.VISIBLE);
                } else if (type == 1 || type == 2) {
                    appointmentButton.setVisibility(View.VISIBLE);
                } else {
                    appointmentButton.setVisibility(View.GONE);
                }

                if (type == 3 || type == 4) {
                    if (project.getVisitFlag() == 1) {
                        appointmentButton2.setVisibility(View.VISIBLE);
                    } else {
                        appointmentButton2.setVisibility(View.GONE);
                    }
                }

            } else {
                appointmentButton.setVisibility(View.GONE);
                if (type == 3 || type == 4) {
                    appointmentButton2.setVisibility(View.GONE);
                }
                serviceStatusLayout.setVisibility(View.VISIBLE);
            }
            // Collection state comes from the server copy, so the optimistic change made by the
            // collection calls is replaced on the next load.
            updateCollection(project.getIsCollection());

            // The banner is rebuilt only when a service path list is present; otherwise the
            // previous banner stays.
            if (project.getServicePath() != null) {

                initBannerAds(project.getServicePath());
            }
            projectNameTv.setText(project.getName());
            // A single tech level needs no picker, so the level row is hidden. The first level
            // sets the starting price and TypeId. An empty list leaves both as they were.
            if (project.getTechLevelList() != null && project.getTechLevelList().size() > 0) {
                if (project.getTechLevelList().size() == 1) {
                    ll_doc_level.setVisibility(View.GONE);
                }
                // The starting price is the first level's price, formatted by PriceUtil. Tapping a
                // level in chooseDocLevel replaces it.
                projectPriceTv.setText(PriceUtil.price(project.getTechLevelList().get(0).getPrice()));
                TypeId = project.getTechLevelList().get(0).getPostId();
                chooseDocLevel();
            }


        }
    }

    /**
     * Rebuilds the horizontal level list from project's tech levels on every reflashView. A tap at
     * position p shows that level's price, sets TypeId to its postId, and passes p to the
     * adapter's setFlag before redrawing it.
     */
    private void chooseDocLevel() {
        final HorListViewAdapter mAdapterAssistFunction = new HorListViewAdapter(project.getTechLevelList());
        mHlistView.setAdapter(mAdapterAssistFunction);
        mHlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                projectPriceTv.setText(PriceUtil.price(project.getTechLevelList().get(position).getPrice()));
                TypeId = project.getTechLevelList().get(position).getPostId();
                mAdapterAssistFunction.setFlag(position);
                mAdapterAssistFunction.notifyDataSetChanged();
            }
        });

    }

    /**
     * 0 shows the collect label and 1 the collected label. Any other value leaves the text
     * unchanged.
     */
    private void updateCollection(final int value) {
        if (value == 0) {
            other.setText("收藏");
        } else if (value == 1) {

            other.setText("已收藏");
        }
    }

    /**
     * Collects each service path's photo URL in list order and hands them to
     * AdcolumnUtil.autoPager. Each image is loaded through Glide with a project placeholder, and
     * taps on images do nothing.
     */
    private void initBannerAds(List<ServicePathListBean> obj) {
        mImageUrl = new ArrayList<>();
        for (int i = 0; i < obj.size(); i++) {
            mImageUrl.add(obj.get(i).getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (imageURL != null || !"".equals(imageURL)) {
                    Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.pic_project).into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {

            }
        });

    }

    /**
     * Each call creates a new dialog and overwrites mDialog.
     */
    private void showLoadingDialog(Context context) {

        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();

    }

    /**
     * Called from both onFailure and onFinish of the validation calls. After the first call
     * mDialog is null, so the second does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * Login is checked first. With a loaded bean, isCollection 0 starts an add and 1 starts a
     * delete; any other value, or a null bean, does nothing.
     */
    private void collectionService(Context context, ServiceDetailBean service) {
        App app = (App) activity.getApplication();
        if (!app.isUserLogin()) {
            ToastUtils.showToastShort(activity, "请先登录！");
            goLoginAct(getActivity());
        } else {
            if (service != null) {
                int isCollect = service.getIsCollection();
                if (isCollect == 0) {
                    doAddCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), service.getId(), collId);
                }
                if (isCollect == 1) {
                    doDeleteCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), service.getId(), collId);
                }
            }
        }
    }

    /**
     * Maps the validation status to an action. 0 opens the appointment screen. 116 offers a pay
     * dialog whose OK button sends two app-defined broadcasts, returns SERDET_RESULT_CODE_OK and
     * finishes. 117 offers a dialog that opens the call dialog. 100 prompts login. Any other
     * status is ignored.
     */
    private void doOrderErrorSwitch(int errorCode, String msg) {

        if (errorCode == 0) {
            goAppointmentHomeAct();
        } else if (errorCode == 116) {
            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                    activity.sendBroadcast(intent2);
                    Intent intent123 = new Intent();
                    intent123.setAction("com.valnetix.guotaiyayi.broadcast.project123");
                    activity.sendBroadcast(intent123);
                    Intent intent = new Intent();
                    activity.setResult(SERDET_RESULT_CODE_OK, intent);
                    activity.finish();
                }
            });
            mDialog.show();
        } else if (errorCode == 117) {
            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
            mDialog.setOkButtonText("电话预约");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    DialogUtil.callDialog(getActivity());
                }
            });
            mDialog.show();
        } else if (errorCode == 100) {
            ToastUtils.showToastShort(activity, "请先登录！");
            goLoginAct(getActivity());
        }
    }


    /**
     * Cache-then-network loader keyed by "api/service/ServiceDetail" plus the id, so id 42 uses
     * the key "api/service/ServiceDetail42". Online, a cached copy is rendered at once and the
     * request still goes out. Offline, only the cache is used, and without it the retry overlay
     * appears.
     */
    public void doServiceDetailTask(Context mContext, int projectId) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = JsonDataUtil.getJson(activity, "api/service/ServiceDetail" + projectId);
            if (obj == null) {
                isNoData = true;
            } else {
                isNoData = false;
                String objStr = obj.toString();
                reflashView(objStr);
            }
            final JSONObject finalObj = obj;
            App app = (App) activity.getApplication();
            ApiService.getInstance();
            ApiService.service.serviceDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), projectId, app.getLocCity().getCityId(), new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The spinner overlay appears only when nothing was rendered from the cache.
                    if (isNoData) {
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // Shows the retry state over the page even when a cached copy was already
                    // rendered.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    // The overlay is hidden for every parsed response, including non-OK statuses,
                    // which leave the page as it was.
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        if (responseObj != null) {

                            // With no cache, the response is stored and rendered.
                            if (finalObj == null) {
                                JsonDataUtil.updataJsonData(activity, "api/service/ServiceDetail" + projectId, responseObj);
                                String objStr = responseObj.toString();
                                reflashView(objStr);
                            }
                            // org.json's JSONObject does not override equals, so this is a
                            // reference comparison between the cached object and the freshly
                            // parsed response, not a comparison of their contents.
                            if (finalObj != null && !finalObj.equals(responseObj)) {
                                JsonDataUtil.updataJsonData(activity, "api/service/ServiceDetail" + projectId, responseObj);

                                String objStr = responseObj.toString();
                                reflashView(objStr);
                            }

                        }
                    }
                }
            });


        } else {
            JSONObject obj = JsonDataUtil.getJson(activity, "api/service/ServiceDetail" + projectId);
            if (obj != null) {
                String objStr = obj.toString();
                reflashView(objStr);
            } else {
                // The no-network toast appears only for retries, but the retry overlay appears in
                // both cases.
                if (again) {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Same cache-then-network flow as doServiceDetailTask, but with its own cache key prefix and
     * hosId sent with the request. A hospital detail is therefore cached separately from a plain
     * detail with the same id.
     */
    public void GetHospServiceDetail(Context mContext, int projectId) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

            JSONObject obj = JsonDataUtil.getJson(activity, "api/service/GetHospServiceDetail" + projectId);
            if (obj == null) {
                isNoData = true;
            } else {
                isNoData = false;
                String objStr = obj.toString();
                reflashView(objStr);
            }
            final JSONObject finalObj = obj;
            App app = (App) activity.getApplication();
            ApiService.getInstance();

            ApiService.service.GetHospServiceDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), projectId, app.getLocCity().getCityId(), hosId, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (isNoData) {
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    rlLoading.setVisibility(View.GONE);

                    if (status == ApiStatusCode.OK) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        if (responseObj != null) {


                            if (finalObj == null) {
                                JsonDataUtil.updataJsonData(activity, "api/service/GetHospServiceDetail" + projectId, responseObj);

                                String objStr = responseObj.toString();
                                reflashView(objStr);
                            }
                            if (finalObj != null && !finalObj.equals(responseObj)) {
                                JsonDataUtil.updataJsonData(activity, "api/service/GetHospServiceDetail" + projectId, responseObj);
                                String objStr = responseObj.toString();
                                reflashView(objStr);
                            }


                        }
                    }


                }
            });

        } else {
            JSONObject obj = JsonDataUtil.getJson(activity, "api/service/GetHospServiceDetail" + projectId);
            if (obj != null) {
                String objStr = obj.toString();
                reflashView(objStr);
            } else {
                if (again) {
                    ToastUtils.showToastShort(activity, "当前无网络");
                }
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the project collected and updates the label before the request is sent. A network
     * failure only shows a toast and leaves the local mark in place until the next load. A non-OK
     * status shows the server message and sends the user to login.
     */
    public void doAddCollectionTask(final Context mContext, String token, int userId, int objId, final int collId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
            return;
        }
        project.setIsCollection(1);
        updateCollection(project.getIsCollection());
        ApiService.getInstance();
        ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), objId, collId, new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    if (collId == 1) {
                        app.setCollectionType(0);
                    } else {
                        app.setCollectionType(2);
                    }

                    ToastUtils.showToastShort(mContext, "收藏成功");
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                    ToastUtils.showToastShort(activity, "请先登录！");
                    goLoginAct(getActivity());
                }
            }
        });
    }

    /**
     * Mirror of the add call. It unmarks the project before the request and leaves the app's
     * collection type unchanged on success. A non-OK status shows the message and opens login.
     */
    public void doDeleteCollectionTask(final Context mContext, String token, int userId, int objId, int collId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
            return;
        }
        project.setIsCollection(0);
        updateCollection(project.getIsCollection());
        ApiService.getInstance();
        ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), objId, collId, new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(mContext, "取消收藏成功");
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                    goLoginAct(getActivity());
                }
            }
        });
    }

    /**
     * Validates a home-visit order. The loading dialog covers the request from onStart until
     * onFinish or onFailure, and the Meta status is passed to doOrderErrorSwitch.
     */
    public void doCreateOrderValidTask(final Context mContext) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CreateVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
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
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                doOrderErrorSwitch(status, msg);

            }
        });
    }

    /**
     * Hospital counterpart of doCreateOrderValidTask, differing only in the endpoint called.
     */
    public void doCreateOrderValidTaskHos(final Context mContext) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CreateHospOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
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
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                doOrderErrorSwitch(status, msg);

            }
        });
    }

    /**
     * Recycles bitmap only if one is held and not yet recycled, before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }

        super.onDestroy();

    }

    /**
     * Makes drag_icon movable inside the screen bounds and treats a near-motionless touch as a tap
     * that opens customer service.
     */
    @SuppressWarnings("deprecation")
    private void initDrag() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        drag_icon.setOnTouchListener(new View.OnTouchListener() {

            int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int ea = event.getAction();
                switch (ea) {
                    case MotionEvent.ACTION_DOWN:
                        // Resets the gesture's summed distance and records the starting raw
                        // position.
                        dy1 = 0;
                        dx1 = 0;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The step since the last event moves all four edges. For example, a move
                        // from (100,200) to (130,190) gives dx 30 and dy -10.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        dy1 += dy;
                        dx1 += dx;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Clamping keeps the view's size. For example, a left edge of -5 becomes 0
                        // and the right edge becomes the view's width.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        v.layout(left, top, right, bottom);

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Uses the signed sums, so a drag that ends close to where it started also
                        // counts as a tap.
                        if (Math.abs(dy1) < 10 && Math.abs(dx1) < 10) {
                            CustomerUtil.getInstance().GoCustomer(getActivity());
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch event, so drag_icon handles its own taps
                // here rather than through a click listener.
                return true;
            }

        });

    }


    /**
     * Creates the progress dialog once and reuses it. Touches outside do not cancel it, but a
     * cancel clears progressShow.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
        }
        return progressDialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any home-visit choice when the screen returns to the foreground, so a later
        // hospital booking starts from 0.
        gotoWhere = 0;
    }

}
