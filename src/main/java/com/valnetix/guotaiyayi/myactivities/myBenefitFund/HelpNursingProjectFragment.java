/*
 * Shows a paged, pull-to-refresh list of service projects fetched from ApiService.serviceList with
 * a fixed type of 2, and opens the project detail screen when a row is tapped. onInitView wires
 * the list and, on first creation, requests page 1. Pulling down resets pageIndex to 1; pulling up
 * requests the next page until the counted items reach the server's TotalSize. The response
 * handler shares pageIndex, getSize, totalSize and projectList with those listeners: it replaces
 * the list on page 1 and appends on later pages. When the detail screen reports success, the host
 * activity is finished with the same result code.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通护理
 */
public class HelpNursingProjectFragment extends BaseFragment
{

    private static final String Tag = HelpNursingProjectFragment.class
            .getSimpleName();
    @InjectView(R.id.projectListView)
    private PullToRefreshListView projectListView;

    private Activity activity;
    private ServiceProjectListAdapter adapter;
    /**
     * Backing list handed to the adapter in onInitView; it is changed in place and the adapter is
     * notified, so this same instance must be kept rather than reassigned.
     */
    private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
    private int pageIndex = 1;
    private int pageSize = 10;
    private static final int SERVICE_TYPE = 1;

    /**
     * Guards showLoadingDialog: once false it is never set back, so the blocking dialog appears
     * for at most one paging request in this fragment's life.
     */
    private boolean isFristLoad = true;//首次加载标记
    /**
     * Set by showLoadingDialog and cleared by hidenLoadingDialog; null when no dialog is showing.
     */
    private Dialog mDialog = null;

    private int mAppointMentType = 0;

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
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.service_project_fagment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
		// Reads the extra from the host activity's intent rather than from fragment arguments; an
		// absent extra gives 0.
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType",0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();
        adapter = new ServiceProjectListAdapter(getActivity(), projectList);
        projectListView.setMode(PullToRefreshBase.Mode.BOTH);
        projectListView.setAdapter(adapter);

        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read at position - 1, so tapped position 1 maps to projectList index 0.
                // Fast repeated taps are ignored so the detail screen is not started twice.
                if (!KeyboardUtil.isFastDoubleClick())
                    goServiceProjectDetailAct(projectList.get(position - 1));
            }
        });
        projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging; the page 1 response then resets getSize and clears
                // projectList before adding the fresh items.
                pageIndex = 1;
                doServiceProjectListTask(activity, refreshView);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // More pages exist while the accumulated count differs from TotalSize. For
                // example, with TotalSize 25, pages 1 and 2 of 10 give getSize 20, so page 3 is
                // requested; the next pull finds 25 == 25 and only ends the refresh with a toast.
                if (!(totalSize == getSize)) {
                    pageIndex++;
                    doServiceProjectListTask(activity, refreshView);
                } else {
                    // No request is made on this path, so no callback would stop the pull
                    // indicator; it must be ended here.
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                }

            }

        });
        // first turns false after the first response, so a rebuilt view shows the retained
        // projectList without refetching or re-initialising the loading UI.
        if (first) {
            initLoadingUi();
            doServiceProjectListTask(getActivity(), projectListView);
        }
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball) // 将图片转换成二进制流，缓存到本地
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry button that repeats the request for the current pageIndex, using the list view
        // itself as the refresh target.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doServiceProjectListTask(getActivity(), projectListView);
            }
        });
    }

    private boolean first = true;
    /**
     * totalSize holds TotalSize from the latest response; getSize counts items received since page
     * 1. Paging stops when the two are equal.
     */
    private int totalSize = 0;
    private int getSize = 0;

    /**
     * Both codes are 2: the request code tags the detail launch, and the result code is both
     * expected back and passed on to the host activity.
     */
    public static final int SERDEC_REQUEST_CODE = 2;
    public static final int SERLIST_RESULT_CODE_OK = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a success result from the detail screen: the host activity gets the same code
        // with an empty intent and is finished.
        if (requestCode == SERDEC_REQUEST_CODE
                && resultCode == SERLIST_RESULT_CODE_OK) {
            Intent intent = new Intent();
            activity.setResult(SERLIST_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    /**
     * 显示禁止操作Loading
     */
    private void showLoadingDialog(Context context) {
        if (isFristLoad) {
            isFristLoad = false;
            mDialog = DialogUtil.loadingDialog(context);
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // Dismissal is posted 350 ms later on a Handler bound to the calling thread's looper. The
        // null and isShowing checks make a call with no dialog, or a repeated call, do nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, 350);
    }

    /**
     * 跳转到服务项目详情页面
     *
     * @param project 服务项目Bean
     */
    private void goServiceProjectDetailAct(ServiceListBean project) {
        // Opens the detail screen for a result, passing the project's id and fixed extras type 2,
        // collId 5 and isHelp 1, so onActivityResult can react when it returns.
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", project.getId());
        bundle.putInt("type", 2);
        bundle.putInt("collId", 5);
        bundle.putInt("isHelp", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, SERDEC_REQUEST_CODE);
    }

    /**
     * 获取服务项目列表
     */
    public void doServiceProjectListTask(Context mContext,
                                         final PullToRefreshBase<ListView> refreshView) {

        int type = 2;
        ApiService.getInstance();
        // Sends the header built from the logged-in user, the current pageIndex, type, the located
        // city's id and a constant 1. The callbacks read the pageIndex field at the time each one
        // runs.
        ApiService.service
                .serviceList(
                        HeaderUtil.getHeader(activity, app.getLoginUser()),
                        pageIndex, type, app.getLocCity().getCityId(), 1,
                        new ApiResponHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // Page 1 covers the list with rlLoading, showing rlLoading0 and
                                // hiding rlLoading60; later pages use the blocking dialog instead.
                                if (pageIndex == 1) {
                                    rlLoading.setVisibility(View.VISIBLE);
                                    rlLoading0.setVisibility(View.VISIBLE);
                                    rlLoading60.setVisibility(View.GONE);
                                } else {
                                    showLoadingDialog(getActivity());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                                // Failure on any page shows the overlay with rlLoading60 in place
                                // of rlLoading0, hides the dialog and stops the pull indicator.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                                hidenLoadingDialog();
                                refreshView.onRefreshComplete();
                            }

                            @Override
                            public void onData(JSONObject response)
                                    throws JSONException {
                                JSONObject meta = response
                                        .getJSONObject("Meta");
                                JSONArray responseObj = null;
                                // A missing or non-array Response leaves responseObj null, so the
                                // list is unchanged while totalSize, status and the loading views
                                // are still updated.
                                try {
                                    responseObj = response
                                            .getJSONArray("Response");
                                } catch (Exception e) {

                                }

                                // TotalSize and Status are required: getInt throws JSONException
                                // if either is absent, ending onData here.
                                totalSize = response.getInt("TotalSize");
                                int status = meta.getInt("Status");
                                meta.getString("Message");
                                // Marks the initial load done whatever the status, so onInitView
                                // does not refetch on a later view creation.
                                first = false;

                                if (pageIndex == 1) {
                                    rlLoading.setVisibility(View.GONE);
                                } else {
                                    hidenLoadingDialog();
                                }

                                // Items are applied only for an OK status with a non-empty
                                // Response array; otherwise only the refresh is ended.
                                if (status == ApiStatusCode.OK) {
                                    if (responseObj != null) {
                                        String responseObjStr = responseObj
                                                .toString();
                                        if (!StringUtil.isEmpty(responseObjStr)) {
                                            // The TypeToken keeps the generic
                                            // List<ServiceListBean> element type for Gson when
                                            // parsing the array text.
                                            Type lt = new TypeToken<List<ServiceListBean>>() {
                                            }.getType();
                                            List<ServiceListBean> list = new Gson()
                                                    .fromJson(responseObjStr,
                                                            lt);
                                            // 刷新第一页时重新计数
                                            if (pageIndex == 1)
                                                getSize = 0;
                                            // Running count for the TotalSize check; for example,
                                            // pages of 10, 10 and 5 give 10, 20 and 25.
                                            getSize = getSize + list.size();
                                            // Clearing happens only after parsing succeeded, so
                                            // the old rows remain if Gson throws.
                                            if (pageIndex == 1)
                                                projectList.clear();
                                            for (ServiceListBean shop : list)
                                                projectList.add(shop);

                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                // Stops the pull indicator for every parsed response, whatever its
                                // status.
                                refreshView.onRefreshComplete();
                            }
                        });
    }
}
