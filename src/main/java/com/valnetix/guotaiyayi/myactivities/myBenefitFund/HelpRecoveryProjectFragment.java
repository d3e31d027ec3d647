/*
 * Lists service projects from ApiService.serviceList with type 1, page by page, in a
 * pull-to-refresh list; a tapped row opens the project detail screen for a result. The first view
 * creation loads page 1. Pull-down reloads from page 1, and pull-up asks for the next page while
 * the items received so far fall short of the server's TotalSize. One response handler owns the
 * loading overlay, the paging dialog, the counters and projectList, clearing the list for page 1
 * and appending for later pages. A success result from the detail screen is passed to the host
 * activity, which is then finished.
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
 * 专科康复
 */
public class HelpRecoveryProjectFragment extends BaseFragment
{

    private static final String Tag = HelpRecoveryProjectFragment.class
            .getSimpleName();
    @InjectView(R.id.projectListView)
    private PullToRefreshListView projectListView;

    private Activity activity;
    private ServiceProjectListAdapter adapter;
    /**
     * The adapter keeps this exact list, so it is only cleared and appended to, followed by
     * notifyDataSetChanged.
     */
    private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
    private int pageIndex = 1;
    private int pageSize = 10;
    private static final int SERVICE_TYPE = 1;

    /**
     * Only the first paging request in this fragment's life shows the blocking dialog; the flag
     * never returns to true.
     */
    private boolean isFristLoad = true;//首次加载标记
    /**
     * Null unless a dialog from showLoadingDialog is still showing.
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
		// Taken from the host activity's intent, defaulting to 0 when the extra is missing.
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
                // Index position - 1 is used, so tapped position 1 opens projectList element 0.
                // Double taps in quick succession are dropped so only one detail screen starts.
                if (!KeyboardUtil.isFastDoubleClick())
                    goServiceProjectDetailAct(projectList.get(position - 1));
            }
        });
        projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes the handler reset getSize and replace projectList instead of
                // appending.
                pageIndex = 1;
                doServiceProjectListTask(activity, refreshView);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // A next page is fetched only while getSize differs from totalSize. For example,
                // TotalSize 12 with page size 10 gives getSize 10 after page 1, so page 2 follows;
                // after it getSize is 12, and the next pull just shows the toast.
                if (!(totalSize == getSize)) {
                    pageIndex++;
                    doServiceProjectListTask(activity, refreshView);
                } else {
                    // Without a request nothing else would end the pull, so it is completed here.
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                }

            }

        });
        // first is cleared by the first response, so a later view creation reuses projectList and
        // skips the loading setup and the fetch.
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
        // Retries the current pageIndex, passing the list view as the refresh target.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doServiceProjectListTask(getActivity(), projectListView);
            }
        });
    }

    private boolean first = true;
    /**
     * Latest TotalSize from the server and the number of items received since page 1; equality
     * means no more pages.
     */
    private int totalSize = 0;
    private int getSize = 0;

    /**
     * Both equal 2; a matching code from the detail screen is re-sent to the host activity.
     */
    public static final int SERDEC_REQUEST_CODE = 2;
    public static final int SERLIST_RESULT_CODE_OK = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success from the detail screen, the host activity receives the same result with an
        // empty intent and finishes.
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
        // Waits 350 ms before dismissing, on a Handler for the calling thread's looper; with no
        // dialog showing, or on a repeated call, the runnable does nothing.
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
        // Launches the detail screen for a result with the project's id and fixed extras type 1,
        // collId 1 and isHelp 1.
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", project.getId());
        bundle.putInt("type", 1);
        bundle.putInt("collId", 1);
        bundle.putInt("isHelp", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, SERDEC_REQUEST_CODE);
    }

    /**
     * 获取服务项目列表
     */
    public void doServiceProjectListTask(Context mContext,
                                         final PullToRefreshBase<ListView> refreshView) {

        int type = 1;
        ApiService.getInstance();
        // Request arguments are the header for the logged-in user, pageIndex, type, the located
        // city's id and 1; each callback reads pageIndex when it runs.
        ApiService.service
                .serviceList(
                        HeaderUtil.getHeader(activity, app.getLoginUser()),
                        pageIndex, type, app.getLocCity().getCityId(), 1,
                        new ApiResponHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The first page uses the full overlay with rlLoading0 visible and
                                // rlLoading60 hidden; other pages go through showLoadingDialog.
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
                                // For any page, failure swaps rlLoading0 for rlLoading60 on the
                                // visible overlay, then hides the dialog and ends the pull.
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
                                // If Response is absent or not an array, responseObj stays null
                                // and only the counters and loading views change.
                                try {
                                    responseObj = response
                                            .getJSONArray("Response");
                                } catch (Exception e) {

                                }

                                // getInt throws JSONException when TotalSize or Status is missing,
                                // ending onData here.
                                totalSize = response.getInt("TotalSize");
                                int status = meta.getInt("Status");
                                meta.getString("Message");
                                if (pageIndex == 1) {
                                    rlLoading.setVisibility(View.GONE);
                                } else {
                                    hidenLoadingDialog();
                                }
                                // Set whatever the status, so the next onInitView does not fetch
                                // again.
                                first = false;

                                // Rows change only when the status is OK and the Response array
                                // text is non-empty.
                                if (status == ApiStatusCode.OK) {
                                    if (responseObj != null) {
                                        String responseObjStr = responseObj
                                                .toString();
                                        if (!StringUtil.isEmpty(responseObjStr)) {
                                            // Gson needs the TypeToken to build
                                            // List<ServiceListBean> from the array text.
                                            Type lt = new TypeToken<List<ServiceListBean>>() {
                                            }.getType();
                                            List<ServiceListBean> list = new Gson()
                                                    .fromJson(responseObjStr,
                                                            lt);
                                            // 刷新第一页时重新计数
                                            if (pageIndex == 1)
                                                getSize = 0;
                                            // Accumulates the received count; for example, pages
                                            // of 10 and 2 give 10 and then 12.
                                            getSize = getSize + list.size();
                                            // The list is cleared only after parsing succeeded, so
                                            // a Gson error keeps the previous rows.
                                            if (pageIndex == 1)
                                                projectList.clear();
                                            for (ServiceListBean shop : list)
                                                projectList.add(shop);

                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                // Ends the pull indicator after every parsed response.
                                refreshView.onRefreshComplete();
                            }
                        });
    }
}
