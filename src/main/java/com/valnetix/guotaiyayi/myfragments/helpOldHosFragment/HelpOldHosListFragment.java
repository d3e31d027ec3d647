/*
 * Shows a paged, pull-to-refresh list of nursing homes, fetched from the API for the user's city
 * after a fresh location fix. Every load first sets pageIndex and then runs initBaiduMap. This
 * covers the first show, pull-down, pull-up and retry. Its location callback stores the position
 * in App and then calls doServiceProjectListTask once. That task requests page pageIndex, replaces
 * projectList on page 1 or appends to it otherwise, and refreshes the adapter, while the flags
 * first, again and into decide which of the loading, failure and blank panels appear. Tapping a
 * row opens a detail screen, and an OK result from it closes this activity as well.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.myadapters.HelpOldHosListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosListBean;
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

public class HelpOldHosListFragment extends BaseFragment {

    /**
     * Request code for the detail screen; a result coming back with SERLIST_RESULT_CODE_OK makes
     * onActivityResult close this activity.
     */
    public final static int SERDEC_REQUEST_CODE = 2;
    public final static int SERLIST_RESULT_CODE_OK = 2;
    private static final String Tag = HelpOldHosListFragment.class.getSimpleName();
    /**
     * Sent as the detail screen's type extra with every row tap.
     */
    private static final int SERVICE_TYPE = 1;
    @InjectView(R.id.projectListView)
    private PullToRefreshListView projectListView;
    private HelpOldHosListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter must keep this same instance.
     */
    private List<HelpOldHosListBean> projectList = new ArrayList<HelpOldHosListBean>();
    /**
     * Page to request, starting at 1; pull-down sets it to 1, pull-up adds 1, and a failed load of
     * a later page takes the 1 back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Lets showLoadingDialog create and show the dialog only on its first call.
     */
    private boolean isFristLoad = true;
    private Dialog mDialog = null;
    private int mAppointMentType = 0;
    private Activity activity;
    private BaiduLocationHelper baidu;
    /**
     * Set in initBaiduMap and cleared by the first usable fix, so one location session starts at
     * most one list request even if the helper reports several fixes.
     */
    boolean isFrist;
    App app;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.llBlank)
    private LinearLayout llBlank;
    /**
     * True until the first parsed reply; while it is true, onStart shows the full loading panel
     * and onInitView starts a load.
     */
    private boolean first = true;
    private boolean again = false;
    /**
     * Cleared the first time a location fix fails on page 1, so that path shows the failure panel
     * at most once per fragment instance.
     */
    boolean into = true;
    /**
     * totalSize holds the server's TotalSize from the last reply; getSize counts the rows received
     * since the last page 1 load.
     */
    private int totalSize = 0;
    private int getSize = 0;
    private boolean isNoData = false;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.service_project_fagment;
    }
    @Override
    protected void onArguments(Bundle savedInstanceState) {

        super.onArguments(savedInstanceState);

        // Read from the hosting activity's intent, and 0 when the extra is absent.
        mAppointMentType = getActivity().getIntent().getIntExtra(
                "AppointMentType", 0);
    }
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {

        super.onInitView(view, savedInstanceState);
        activity = getActivity();

        app = (App) activity.getApplication();

        adapter = new HelpOldHosListAdapter(getActivity(), projectList);

        // BOTH enables pull-down refresh and pull-up load-more, which the listener below handles.
        projectListView.setMode(PullToRefreshBase.Mode.BOTH);
        projectListView.setAdapter(adapter);
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is reduced by one before indexing projectList, so row 1 maps
                // to element 0; fast repeated taps are dropped so the detail screen opens once.
                if (!KeyboardUtil.isFastDoubleClick())
                    goServiceProjectDetailAct(projectList.get(position - 1));
            }
        });

        projectListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            final PullToRefreshBase<ListView> refreshView) {
                        pageIndex = 1;
                        initBaiduMap();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        pageIndex += 1;
                        initBaiduMap();
                    }
                });
        // The loading UI is set up and a load started only while no reply has been parsed; after
        // that, a rebuilt view shows the retained list until the user pulls.
        if (first) {
            initLoadingUi();
            initBaiduMap();
        }
    }

    private void initLoadingUi() {

        // 使用 Glide 加载 gif 图
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // again marks a user-triggered retry, so the "no network" toast is shown only on
                // retries and not on the first automatic attempt. A retry reloads from page 1, so
                // a page already shown is not appended a second time.
                again = true;
                pageIndex = 1;
                initBaiduMap();
            }
        });

    }

    /**
     * Starts a new location helper for every load; the list request is issued only from its
     * callback, after the fix has been stored in App.
     */
    private void initBaiduMap() {

        isFrist = true;
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onError() {

            }

            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {

                // A missing fix, or a fix without a city, ends the pull animation. On page 1, and
                // only while into is still set, it also switches to the failure panel with its
                // retry text, showing a toast only if the user pressed retry.
                if (location == null
                        || location.getCity() == null) {
                    projectListView.onRefreshComplete();
                    if (pageIndex == 1&&into) {

                        into = false;

                        if (again) {
                            ToastUtils.showToastShort(activity, "当前无网络");
                        }
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Stopping the helper once a usable fix arrives ends further updates for this
                    // load.
                    baidu.stop();

                    Location mloction = new Location();
                    mloction.setLatitude(latitude);
                    mloction.setLontitude(lontitude);

                    app.setLocation(mloction);

                    if (isFrist) {
                        isFrist = false;
                        doServiceProjectListTask(projectListView);
                    }
                }
            }
        });
        baidu.start();
    }

    @Override
    public void onDestroy() {
        // Stops the last helper started so its callbacks no longer touch this fragment's views.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen finished with the OK code, so the result is passed up with the same
        // code and this activity is closed too.
        if (requestCode == SERDEC_REQUEST_CODE
                && resultCode == SERLIST_RESULT_CODE_OK) {
            Intent intent = new Intent();
            activity.setResult(SERLIST_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    /**
     * Shows a loading dialog once per fragment instance; later calls do nothing because
     * isFristLoad is already false.
     */
    private void showLoadingDialog(Context context) {

        if (isFristLoad) {
            isFristLoad = false;
            mDialog = DialogUtil.loadingDialog(context);
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {

        // Dismissal waits 350 ms on a Handler bound to the calling thread's looper; mDialog is set
        // to null so a later call finds nothing to dismiss.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, 350);
    }

    /**
     * Passes the row's id and SERVICE_TYPE to the detail screen and starts it for a result, which
     * onActivityResult handles.
     */
    private void goServiceProjectDetailAct(HelpOldHosListBean project) {

        Intent intent = new Intent(activity, HelpOldHosDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", project.getId());
        bundle.putInt("type", SERVICE_TYPE);
        intent.putExtras(bundle);
        startActivityForResult(intent, SERDEC_REQUEST_CODE);
    }

    public void doServiceProjectListTask(final PullToRefreshBase<ListView> refreshView) {

        // With no network nothing is requested: the pull animation stops and the failure panel is
        // shown, with a toast only on user retries.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

            // Requests page pageIndex with a fixed size of 20 for the city stored in App, sending
            // the header built from the logged-in user.
            ApiService.getInstance().service.GetNusingList(HeaderUtil.getHeader(activity, app.getLoginUser()),app.getLocCity().getCityId(), pageIndex,
                    20, new ApiResponHandler() {

                        @Override
                        public void onStart() {

                            super.onStart();
                            // The full-screen loading panel appears only for page 1 before any
                            // reply has been parsed; later loads rely on the pull animation.
                            if (pageIndex == 1&&first) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode) {

                            super.onFailure(statusCode);

                            refreshView.onRefreshComplete();
                            // Undoes the pull-up increment so the same page is requested again;
                            // for example, a failed page 3 leaves pageIndex at 2, and the next
                            // pull-up asks for page 3 again. Page 1 stays at 1.
                            if (pageIndex > 1) {
                                pageIndex -= 1;
                            }
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {

                            refreshView.onRefreshComplete();

                            // Meta, Status, TotalSize and Message are read first; a reply missing
                            // any of them throws JSONException out of onData before the panels or
                            // list change.
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            totalSize = response.getInt("TotalSize");
                            final String msg = meta.getString("Message");
                            rlLoading.setVisibility(View.GONE);
                            // Cleared for any parsed reply, whatever its status, so later loads
                            // skip the full-screen loading panel.
                            first = false;
                            if (status == ApiStatusCode.OK) {
                                JSONArray responseObj = null;
                                // A missing or non-array Response field is swallowed, which leaves
                                // responseObj null and leads to the server message toast below.
                                try {
                                    responseObj = response
                                            .getJSONArray("Response");
                                } catch (Exception e) {
                                }
                                if (responseObj != null) {
                                    // An empty array ends the data: on a later page it shows a
                                    // toast that there is no more, and on page 1 it shows the
                                    // blank view.
                                    if (StringUtil.isEmpty(responseObj.toString())
                                            || responseObj.toString().equals("[]")) {
                                        if (pageIndex > 1) {
                                            ToastUtil.show("无更多数据！");
                                        } else {
                                            llBlank.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        Type listType = new TypeToken<List<HelpOldHosListBean>>() {
                                        }.getType();
                                        List<HelpOldHosListBean> list = new Gson().fromJson(
                                                responseObj.toString(), listType);
                                        // getSize restarts on page 1 and adds each page's count;
                                        // for example, 20 rows on page 1 and then 5 on page 2 give
                                        // 25.
                                        if (pageIndex == 1) {
                                            getSize = 0;
                                        }
                                        getSize += list.size();
                                        // Page 1 replaces the list so a pull-down refresh does not
                                        // duplicate rows; later pages append.
                                        if (pageIndex == 1) {
                                            projectList.clear();
                                        }
                                        for (HelpOldHosListBean shop : list) {
                                            projectList.add(shop);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Shows the server's Message when Status is OK but no Response
                                    // array could be read.
                                    ToastUtils.showToastLong(getActivity(),msg);
                                }
                            }
                        }
                    });
        } else {
            refreshView.onRefreshComplete();
            if (again) {
                ToastUtils.showToastShort(activity, "当前无网络");
            }
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        }

    }
}
