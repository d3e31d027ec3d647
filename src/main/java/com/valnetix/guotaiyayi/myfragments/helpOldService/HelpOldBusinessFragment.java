/*
 * Shows a paged list of merchants for the user's located city, fetched 20 per page through
 * ApiService.GetHoKeepingMerchList and drawn by HelpOldServiceBusinessListAdapter over
 * projectList. Pull-down reloads page 1, pull-up moves to a later page, and the retry text repeats
 * the current page. Every one of these paths calls doServiceProjectListTask, whose callbacks
 * switch three loading panels and pass non-empty JSON arrays to updateData. The flags first and
 * isNoData stay true until a response is handled, and lastLoadFailed decides whether the next
 * pull-up asks for a new page.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.HelpOldServiceBusinessListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldBusinessListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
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

public class HelpOldBusinessFragment extends BaseFragment {

    private static final String Tag = HelpOldBusinessFragment.class.getSimpleName();
    private Activity activity;
    App app;

    /**
     * Request and result codes matched in onActivityResult; both equal 1, and a result carrying
     * both closes the host activity.
     */
    public final static int SERDEC_REQUEST_CODE = 1;
    public final static int SERLIST_RESULT_CODE_OK = 1;

    @InjectView(R.id.projectListView)
    private PullToRefreshListView projectListView;

    /**
     * Rows handed to the adapter when it is built; updateData and the empty-page branch change
     * this list in place and then call notifyDataSetChanged.
     */
    private List<HelpOldBusinessListBean> projectList = new ArrayList<>();
    private HelpOldServiceBusinessListAdapter adapter;
    @InjectView(R.id.llBlank)
    private LinearLayout llBlank;
    /**
     * 1-based page number sent with each request; pull-down resets it to 1 and pull-up raises it.
     */
    private int pageIndex = 1;
    private boolean isFristLoad = true;
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.help_old_service_project_fagment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        adapter = new HelpOldServiceBusinessListAdapter(getActivity(), projectList);
        // BOTH turns on pull-down and pull-up, so both callbacks of the listener below can fire.
        projectListView.setMode(PullToRefreshBase.Mode.BOTH);
        projectListView.setAdapter(adapter);
        projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes updateData clear projectList before adding rows
                // instead of appending to them.
                pageIndex = 1;
                doServiceProjectListTask(activity, refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request unless the previous request
                // failed, in which case the same page is asked for again; an empty page is not
                // rolled back, so the next pull-up asks for the page after it.
                if (!lastLoadFailed) {
                    pageIndex++;
                }
                doServiceProjectListTask(activity, refreshView);
            }
        });
        // Auto-loads only while no response has been handled; onData clears first, so a view built
        // again after a successful load sends no request until the user pulls.
        if (first) {
            initLoadingUi();
            doServiceProjectListTask(getActivity(), projectListView);
        }
    }

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    /**
     * Starts the animated ball in ivLoading and wires tvAgain to request the current pageIndex
     * again, with the list as the refresh view.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // pageIndex is left as it is, so after a failed pull-up the same page is asked for
                // again.
                doServiceProjectListTask(getActivity(), projectListView);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with SERDEC_REQUEST_CODE returns SERLIST_RESULT_CODE_OK, the host
        // activity gets the same result code with an empty Intent and is finished.
        if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
            Intent intent = new Intent();
            activity.setResult(SERLIST_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    private void showLoadingDialog(Context context) {
        if (this.isFristLoad) {
            this.isFristLoad = false;
            this.mDialog = DialogUtil.loadingDialog(context);
            this.mDialog.show();
        }

    }

    private void hidenLoadingDialog() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, 350L);

    }

    /**
     * 查询数据
     */
    public void doServiceProjectListTask(Context mContext, final PullToRefreshBase<ListView> refreshView) {
        // Sends one request for pageIndex with a fixed page size of 20, built from the login
        // header and the located city's id; the outcome arrives only through the handler callbacks
        // below.
        if (NetworkUtil.isNetworkAvailable(this.getActivity())) {
            ApiService.getInstance();
            ApiService.service.GetHoKeepingMerchList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    app.getLocCity().getCityId(),
                    pageIndex,
                    20,
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The full-screen loading panel is shown only before the first
                            // response; later loads show only the pull-to-refresh indicator.
                            if (isNoData) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            // Closing the indicator and setting lastLoadFailed keeps the next
                            // pull-up on the same page; the overlay then shows rlLoading60 in
                            // place of rlLoading0.
                            refreshView.onRefreshComplete();
                            lastLoadFailed = true;
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // The indicator is closed before any field is read, so it stops even
                            // if a later getJSONObject or getInt throws JSONException for a
                            // missing key.
                            refreshView.onRefreshComplete();
                            lastLoadFailed = false;
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            // Meta.Status and TotalSize are required keys; if either is missing,
                            // getInt throws before the overlay is hidden.
                            totalSize = response.getInt("TotalSize");
                            meta.getString("Message");
                            rlLoading.setVisibility(View.GONE);
                            // These flags are cleared for any status, so from here on onStart
                            // leaves the overlay hidden and onInitView no longer auto-loads.
                            isNoData = false;
                            first = false;
                            // A non-OK status leaves projectList and the blank view as they were.
                            if (status == ApiStatusCode.OK) {
                                JSONArray responseObj = null;
                                // getJSONArray throws when Response is missing or not an array;
                                // the exception is swallowed, responseObj stays null and nothing
                                // on screen changes.
                                try {
                                    responseObj = response.getJSONArray("Response");
                                } catch (Exception localException) {
                                }
                                if (responseObj != null) {
                                    // An empty JSONArray prints as "[]", so only arrays with at
                                    // least one element reach updateData.
                                    if (!StringUtil.isEmpty(responseObj.toString()) &&
                                            !(responseObj.toString().equals("[]"))) {

                                        updateData(responseObj.toString());
                                    } else {
                                        // An empty later page only raises a toast and keeps the
                                        // rows already shown; an empty first page clears the old
                                        // rows in projectList and shows the blank view.
                                        if (pageIndex > 1) {
                                            ToastUtil.show("无更多数据！");
                                        } else {
                                            projectList.clear();
                                            adapter.notifyDataSetChanged();
                                            llBlank.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                        }
                    });
        } else {
            // Without a network no request is sent: the indicator is closed, lastLoadFailed keeps
            // the next pull-up on the same page, and the failure panel is shown.
            refreshView.onRefreshComplete();
            lastLoadFailed = true;
            ToastUtils.showToastShort(activity, "当前无网络");

            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);

        }
    }

    /**
     * first and isNoData both drop to false on the first handled response; lastLoadFailed records
     * whether the latest attempt failed or was skipped for lack of network.
     */
    private boolean first = true;
    private int totalSize = 0;
    /**
     * Rows received since the last page-1 load.
     */
    private int getSize = 0;
    private boolean isNoData = true;
    private boolean lastLoadFailed = false;

    /**
     * Parses the JSON array into beans with Gson, replaces the rows on page 1 and appends on later
     * pages. Example: page 1 with 20 rows and then page 2 with 5 gives getSize 25 and 25 rows; a
     * pull-down then resets both to the new page-1 count.
     */
    private void updateData(String responseObjStr) {
        if (!StringUtil.isEmpty(responseObjStr)) {
            Type t = new TypeToken<List<HelpOldBusinessListBean>>() {
            }.getType();
            List<HelpOldBusinessListBean> list = new Gson().fromJson(responseObjStr, t);
            if (pageIndex == 1) {
                getSize = 0;
            }
            getSize = getSize + list.size();

            if (pageIndex == 1) {
                projectList.clear();
            }

            for (HelpOldBusinessListBean shop : list) {
                projectList.add(shop);
            }

            adapter.notifyDataSetChanged();

            // The blank view follows getSize, so it hides again as soon as a load delivers rows.
            if (getSize == 0) {
                llBlank.setVisibility(View.VISIBLE);
            } else {
                llBlank.setVisibility(View.GONE);
            }
        }
    }
}
