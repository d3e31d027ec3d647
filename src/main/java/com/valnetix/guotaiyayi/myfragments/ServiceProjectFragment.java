/*
 * Shows a paged list of home-service projects for the current city in a pull-to-refresh list, and
 * opens a detail fragment for a tapped item. onInitView binds the adapter to projectList and sends
 * the first request. Pulling down resets pageIndex to 1 and pulling up keeps the current
 * pageIndex, and both go through doServiceProjectListTask. Its response callback turns the
 * Response array into beans, replaces or extends the shared projectList, advances pageIndex and
 * refreshes the adapter. A loading dialog appears only for the first request, and a matching
 * activity result closes the host activity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.FamilyServiceActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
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
 * Description:  项目选择的碎片
 *
 */
public class ServiceProjectFragment extends BaseFragment {
    private static final String Tag = ServiceProjectFragment.class.getSimpleName();
    private Activity activity;

    @InjectView(R.id.rootLayout)
    private LinearLayout rootLayout;
    @InjectView(R.id.projectListView)
    private PullToRefreshListView projectListView;

    /**
     * Built over the same projectList instance, so changes to that list show up once
     * notifyDataSetChanged is called.
     */
    private ServiceProjectListAdapter adapter;



    // 分页查询
    private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();

    /**
     * Next page to request; starts at 1 and goes up by one after each successful response.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    // 服务类型
    @SuppressWarnings("unused")
    private static final int SERVICE_TYPE = 1;


    /**
     * Cleared by the first showLoadingDialog call, so only the initial request shows a dialog and
     * later refreshes rely on the pull indicator.
     */
    private boolean isFristLoad = true;
    /**
     * Non-null only between the first dialog being shown and its delayed dismissal.
     */
    private Dialog mDialog = null;

    /**
     * Read from the host activity's intent (default 0) and passed unchanged to the detail
     * fragment.
     */
    private int mAppointMentType = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.service_project_fagment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // getActivity() must already be attached here, because the extra comes from the activity's
        // own intent.
        mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
    }
    App app;
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();

        app = (App) activity.getApplication();

        adapter = new ServiceProjectListAdapter(getActivity(), projectList);

        projectListView.setMode(PullToRefreshBase.Mode.BOTH);
        projectListView.setAdapter(adapter);

        // item click
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is reduced by one before indexing projectList, so list
                    // rows are taken to sit one position after their data index.
                    goServiceProjectDetailAct(projectList.get(position - 1));
                }
            }
        });

        // listview
        projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(Tag, "ListView onPullDownToRefresh()");
                pageIndex = 1;
                // With pageIndex back at 1, the response handler clears projectList before adding,
                // so a pull-down replaces the list instead of appending.
                doServiceProjectListTask(activity, refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(Tag, "ListView onPullUpToRefresh()");
                // pageIndex is left as it is, so this asks for the page after the last one loaded
                // and its items are appended.
                doServiceProjectListTask(activity, refreshView);
            }
        });

        // 家政服务项目  列表
        doServiceProjectListTask(getActivity(),projectListView);
    }

    /**
     * 请求对应的requestCode时,对应的ResultCode
     */
    public static final int SERLIST_RESULT_CODE_OK = 0x02;
    public static final int SERDEC_REQUEST_CODE = 0x02;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(Tag, "服务列表=onActivityResult=requestCode=" + requestCode + " resultCode=" + resultCode);

        // SERDEC_REQUEST_CODE and SERLIST_RESULT_CODE_OK are both 0x02. When this pair matches,
        // the host activity passes an OK result to its own caller and closes.
        if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERDEC_REQUEST_CODE) {
            Intent intent = new Intent();
            activity.setResult(SERLIST_RESULT_CODE_OK, intent);
            activity.finish();
        }

    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(Context context) {
        if (isFristLoad) {
            isFristLoad = false;
            mDialog = DialogUtil.loadingDialog(context);
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void hidenLoadingDialog() {
        // The dismissal is delayed by 350 ms. Both onFailure and onFinish may call this, and the
        // null and isShowing checks make the second run do nothing. new Handler() binds to the
        // calling thread's looper, so this must run on a looper thread.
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

    // 进入 家政服务 详情
    private void goServiceProjectDetailAct(ServiceListBean project) {
        // The cast throws if this fragment is hosted by any activity other than
        // FamilyServiceActivity.
        FamilyServiceActivity familyActivity = (FamilyServiceActivity) activity;
        ServiceProjectDetailFragment detailFragment = new ServiceProjectDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", project.getId());
        bundle.putInt("AppointMentType", mAppointMentType);
        detailFragment.setArguments(bundle);
        familyActivity.showFragment(detailFragment);
    }

    /**
     * 家政服务项目服务列表
     */
    public void doServiceProjectListTask(final Context mContext, final PullToRefreshBase<ListView> refreshView) {

        // The returned instance is ignored. The call comes before the static ApiService.service
        // field is read.
        ApiService.getInstance();
        //分页查询
        ApiService.service.serviceList(HeaderUtil.getHeader(activity,app.getLoginUser()),pageIndex, 1, app.getLocCity().getCityId(), 0,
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
                refreshView.onRefreshComplete();
                hidenLoadingDialog();
                // A status code of 0 is shown as a no-network message, and any other code as a
                // data error.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext,R.string.network_status_data_error);
                }
            }

            public void onData(JSONObject response) throws JSONException {
                Log.i(Tag, "===onData===" +response.toString());
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    // A missing or non-array Response is swallowed and leaves responseObj null, so
                    // the list stays unchanged.
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }

                int status  = meta.getInt("Status");
                // getString throws JSONException if Message is absent, even though the value is
                // discarded.
                meta.getString("Message");

                // response
                if(status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if(!StringUtil.isEmpty(responseObjStr)) {
                        Type listType = new TypeToken<List<ServiceListBean>>() {}.getType();
                        List<ServiceListBean> list = new Gson().fromJson(responseObjStr, listType);
                        // Example: the first load fetches page 1, fills the list and sets
                        // pageIndex to 2. A pull-up then appends page 2 and sets it to 3. A
                        // pull-down resets to 1 and replaces everything.
                        if(pageIndex == 1) {
                            projectList.clear();
                        }
                        for(ServiceListBean shop : list) {
                            projectList.add(shop);
                        }
                        adapter.notifyDataSetChanged();
                        pageIndex ++ ;
                    }
                }

                // Ends the pull indicator after any response that parses this far, whatever the
                // status.
                refreshView.onRefreshComplete();
            };
        });
    }
}
