/*
 * Lists housekeeping service items for the user's located city, 20 per page, in a pull-to-refresh
 * list. Pulling down reloads page 1 and pulling up asks for the next page; both go through
 * doServiceProjectListTask, whose response either replaces the list (page 1) or appends to it.
 * pageIndex, lastLoadFailed and isNoData are shared by the pull handlers and the response
 * callbacks, so a failed or empty page is requested again instead of being skipped. Tapping an
 * item opens its detail screen for a result, and a success result closes this screen too, passing
 * the same result upward.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.HelpOldServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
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
 * 助老家政项目列表(当前城市)，每页20条；下拉刷新第1页，上拉加载下一页，点击进入项目详情
 */
public class HelpOldServiceProjectFragment extends BaseFragment {

    private static final String Tag = HelpOldServiceProjectFragment.class.getSimpleName();
    private Activity activity;
    App app;

    /**
     * Request code for the detail screen; onActivityResult checks only results under this code.
     */
    public final static int SERDEC_REQUEST_CODE = 1;
    /**
     * Result code the detail screen returns on success, and also the code this screen hands to its
     * own caller before finishing.
     */
    public final static int SERLIST_RESULT_CODE_OK = 1;

    @InjectView(R.id.projectListView)
    private PullToRefreshListView projectListView;
    @InjectView(R.id.llBlank)
    private LinearLayout llBlank;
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
     * The adapter holds this same list instance, so the list is changed in place and never
     * reassigned.
     */
    private List<HelpOldServiceListBean> projectList = new ArrayList<>();
    private HelpOldServiceProjectListAdapter adapter;
    /**
     * 1-based number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * True until the first response arrives. onInitView starts the initial load only while it is
     * still true, so a recreated view keeps the loaded items without a new request.
     */
    private boolean first = true;
    /**
     * True until the first response; while it is true, onStart shows the full loading panel
     * instead of relying on the pull indicator alone.
     */
    private boolean isNoData = true;
    /**
     * Set when the last request failed or returned a non-OK status, so the next pull-up repeats
     * the current page instead of moving past it.
     */
    private boolean lastLoadFailed = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.help_old_service_project_fagment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        adapter = new HelpOldServiceProjectListAdapter(activity, projectList);
        // BOTH enables pull-down refresh as well as pull-up loading.
        projectListView.setMode(PullToRefreshBase.Mode.BOTH);
        projectListView.setAdapter(adapter);
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新的头部占第0行
                if (!KeyboardUtil.isFastDoubleClick() && position > 0 && position <= projectList.size()) {
                    // Position 1 maps to projectList index 0, and the bound check drops taps on
                    // the header and on any row past the list.
                    goServiceProjectDetailAct(projectList.get(position - 1));
                }
            }
        });
        projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes updateData replace the list instead of appending to it.
                pageIndex = 1;
                doServiceProjectListTask(activity, refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上次请求失败时重新请求同一页
                if (!lastLoadFailed) {
                    // After page 2 loads, pageIndex becomes 3. If page 3 fails, pageIndex stays 3
                    // and the next pull-up asks for page 3 again.
                    pageIndex++;
                }
                doServiceProjectListTask(activity, refreshView);
            }
        });
        if (first) {
            // The loading GIF and the retry button are set up only for the first load.
            initLoadingUi();
            doServiceProjectListTask(activity, projectListView);
        }
    }

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading panel.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry uses the current pageIndex, which is still 1 until a load succeeds.
                doServiceProjectListTask(activity, projectListView);
            }
        });
    }

    private void goServiceProjectDetailAct(HelpOldServiceListBean project) {
        Intent intent = new Intent(activity, HelpOldServiceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", project.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, SERDEC_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页下单成功后一并关闭
        if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
            // Passes the same result code upward with an empty intent before finishing.
            activity.setResult(SERLIST_RESULT_CODE_OK, new Intent());
            activity.finish();
        }
    }

    /**
     * 查询家政项目
     */
    public void doServiceProjectListTask(Context mContext, final PullToRefreshBase<ListView> refreshView) {
        // Without a network the request is never sent. The pull indicator is stopped, the page is
        // marked failed, and the rlLoading60 panel is shown instead of the rlLoading0 panel.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            refreshView.onRefreshComplete();
            lastLoadFailed = true;
            ToastUtils.showToastShort(activity, "当前无网络");
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }
        ApiService.getInstance();
        ApiService.service.GetHoKeepingItemsList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                app.getLocCity().getCityId(), pageIndex, 20, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Applies only before the first response; later requests rely on the
                        // pull-to-refresh indicator.
                        if (isNoData) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        refreshView.onRefreshComplete();
                        lastLoadFailed = true;
                        // Shows the same panel pair as the no-network branch, and lastLoadFailed
                        // makes the next pull-up retry this page.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        refreshView.onRefreshComplete();
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        // Any non-OK status counts as a failure for the pull-up page logic, even
                        // though it is only reported with a toast.
                        lastLoadFailed = status != ApiStatusCode.OK;
                        String msg = meta.getString("Message");
                        // The loading overlay is hidden for every response, including non-OK ones.
                        rlLoading.setVisibility(View.GONE);
                        isNoData = false;
                        first = false;
                        if (status == ApiStatusCode.OK) {
                            JSONArray responseObj = response.optJSONArray("Response");
                            if (responseObj != null && responseObj.length() > 0) {
                                updateData(responseObj.toString());
                            } else if (pageIndex > 1) {
                                // An empty later page is undone so the next pull-up asks for it
                                // again: an empty page 4 sets pageIndex back to 3, and the next
                                // pull-up requests 4 again.
                                pageIndex--;
                                ToastUtil.show("无更多数据！");
                            } else {
                                // An empty first page clears any earlier items and shows the blank
                                // view.
                                projectList.clear();
                                adapter.notifyDataSetChanged();
                                llBlank.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    private void updateData(String responseObjStr) {
        if (StringUtil.isEmpty(responseObjStr)) {
            return;
        }
        Type t = new TypeToken<List<HelpOldServiceListBean>>() {
        }.getType();
        List<HelpOldServiceListBean> list = new Gson().fromJson(responseObjStr, t);
        // Page 1 replaces the list and any later page is appended. notifyDataSetChanged is enough
        // because the adapter shares projectList.
        if (pageIndex == 1) {
            projectList.clear();
        }
        projectList.addAll(list);
        adapter.notifyDataSetChanged();
        // The blank view follows the list size after the merge.
        llBlank.setVisibility(projectList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
