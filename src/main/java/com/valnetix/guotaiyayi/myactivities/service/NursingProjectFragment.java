/*
 * Shows a paged list of service projects in a pull-to-refresh list that can be pulled both ways,
 * and keeps a cached copy of the first page under the key "api/service/GetServiceList/2".
 * onInitView wires up the list and, on the first view, starts doServiceProjectListTask. That
 * method shows cached rows for page 1, then requests the page from ApiService, and its callbacks
 * pass the rows to updateData, which replaces or appends rows in projectList and notifies the
 * adapter. pageIndex, totalSize and getSize are shared by the pull listeners, the request
 * callbacks and updateData, and a failed later page steps pageIndex back so the next pull-up asks
 * for it again. Tapping a row opens ProjectDetailActivity for result, and a matching result closes
 * the host activity with the same code.
 */
package com.valnetix.guotaiyayi.myactivities.service;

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
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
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

public class NursingProjectFragment extends BaseFragment {
        private static final String Tag = NursingProjectFragment.class.getSimpleName();
        private static final int SERVICE_TYPE=1;

        /**
         * Request code for the detail screen and result code that makes onActivityResult close the
         * host activity; both are 2, and onActivityResult requires both to match.
         */
        public static final int SERDEC_REQUEST_CODE = 2;
        public static final int SERLIST_RESULT_CODE_OK = 2;

        private Activity activity;

        /**
         * This is the same list instance the adapter is built on, so updateData changes it in
         * place and only has to call notifyDataSetChanged; assigning a new list here would leave
         * the adapter showing the old one.
         */
        private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
        private ServiceProjectListAdapter adapter;
        /**
         * 1-based page number sent with each request; the pull listeners change it before calling
         * doServiceProjectListTask, and failed or offline loads of later pages step it back.
         */
        private int pageIndex = 1;
        private int pageSize = 10;
        /**
         * Lets showLoadingDialog create and show its dialog at most once per fragment instance.
         */
        private boolean isFristLoad = true;
        private Dialog mDialog = null;
        App app;
        @InjectView(R.id.projectListView)
        private PullToRefreshListView projectListView;

        private int mAppointMentType = 0;
        @InjectView(R.id.rlLoading)
        private RelativeLayout rlLoading;
        @InjectView(R.id.ivLoading)
        private ImageView ivLoading;
        @InjectView(R.id.rlLoading0)
        private RelativeLayout rlLoading0;
        @InjectView(R.id.rlLoading60)
        private RelativeLayout rlLoading60;
        @InjectView(R.id.tvAgain)
        private TextView tvAgain;
        /**
         * first stays true until a response is parsed, so onInitView starts a load only while no
         * response has arrived; again marks that the retry text was tapped, which turns on the
         * offline toast when there is no cache.
         */
        private boolean first = true;
        private boolean again = false;

        /**
         * totalSize comes from each response's TotalSize, and getSize counts the rows added since
         * page 1 was last loaded. With 25 items and 10 rows a page, pages 1 to 3 give getSize
         * 10+10+5 = 25, equal to totalSize, so the next pull-up stops with a toast instead of
         * requesting page 4.
         */
        private int totalSize = 0;
        private int getSize = 0;

        /**
         * True when page 1 had no cached copy; onStart then shows the loading overlay, since the
         * list would otherwise be empty while the request runs.
         */
        private boolean isNoData = false;


        @Override
        protected int onViewRes(Bundle savedInstanceState) {
            return R.layout.service_project_fagment;
        }

        @Override
        protected void onArguments(Bundle savedInstanceState) {
            super.onArguments(savedInstanceState);
            // Read from the host activity's intent, not from the fragment's arguments; it is 0
            // when the extra is absent.
            mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
        }

        @Override
        protected void onInitView(View view, Bundle savedInstanceState) {
            super.onInitView(view, savedInstanceState);
            activity = getActivity();
            app = (App) activity.getApplication();

            adapter = new ServiceProjectListAdapter(getActivity(), projectList);
            // Mode BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the
            // next page, in the listener below.
            projectListView.setMode(PullToRefreshBase.Mode.BOTH);
            projectListView.setAdapter(adapter);

            projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(! KeyboardUtil.isFastDoubleClick()) {
                        // Positions count one row before the data, so position 1 maps to
                        // projectList index 0; the fast-double-click check keeps a double tap from
                        // opening the detail screen twice.
                        goServiceProjectDetailAct(projectList.get(position - 1));
                    }
                }
            });
            projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageIndex = 1;
                    doServiceProjectListTask(activity, refreshView);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Equal counts mean every row the server reported is already in the list;
                    // onRefreshComplete is still called to end the pull that triggered this.
                    if(totalSize==getSize){
                        refreshView.onRefreshComplete();
                        ToastUtil.show("无更多数据！");
                    }else {
                        pageIndex++;
                        doServiceProjectListTask(activity, refreshView);
                    }
                }
            });
            if (first){
                initLoadingUi();
                doServiceProjectListTask(getActivity(),projectListView);
            }
        }

        private void initLoadingUi() {
            // Loads the animated ball drawable as a GIF into the loading overlay, caching the
            // source data on disk.
            Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
            tvAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks a user retry before loading, so an offline attempt with no cache also
                    // shows the no-network toast.
                    again = true;
                    doServiceProjectListTask(getActivity(),projectListView);
                }
            });
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the detail screen's close result is acted on: the same code is handed to the
            // host activity, which is then finished.
            if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
                Intent intent = new Intent();
                activity.setResult(SERLIST_RESULT_CODE_OK, intent);
                activity.finish();
            }
        }

        private void showLoadingDialog(Context context) {
            if (isFristLoad) {
                isFristLoad = false;
                mDialog = DialogUtil.loadingDialog(context);
                mDialog.show();
            }
        }

        private void hidenLoadingDialog() {
            // Dismissal is posted 350 ms later on a Handler bound to the calling thread's looper;
            // mDialog is then cleared, so a later check finds no dialog.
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

        private void goServiceProjectDetailAct(ServiceListBean project) {
            Intent intent = new Intent(activity, ProjectDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", project.getId());
            bundle.putInt("type", 2);
            bundle.putInt("collId",5);
            bundle.putInt("isHelp",0);
            intent.putExtras(bundle);
            // Started for result with SERDEC_REQUEST_CODE so that onActivityResult can react to
            // the detail screen's result code.
            startActivityForResult(intent, SERDEC_REQUEST_CODE);
        }


        public void doServiceProjectListTask(Context mContext, final PullToRefreshBase<ListView> refreshView) {

            // Without a network the request is skipped and the cached first page is used instead,
            // in the else branch below.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {

                // Show the cached first page right away while the request runs
                JSONArray obj = null;
                if (pageIndex == 1) {
                    obj = JsonDataUtil.getJsonArray(getActivity(), "api/service/GetServiceList/2");
                    if (obj == null) {
                        isNoData = true;
                    } else {
                        isNoData = false;
                        updateData(obj.toString());
                    }
                }

                // Captured for the callback so that a fresh page 1 can be compared with what was
                // just shown from the cache; obj stays null for later pages.
                final JSONArray finalObj = obj;
                int type=2;
                ApiService.getInstance();
                ApiService.service
                        .serviceList(
                                HeaderUtil.getHeader(activity, app.getLoginUser()),
                                pageIndex, type,
                                app.getLocCity().getCityId(), 0, new ApiResponHandler() {

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        // The loading overlay, in its rlLoading0 state, is shown
                                        // only when nothing could be drawn from the cache.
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
                                        // A later page's failure keeps the rows shown; the next
                                        // pull-up asks for that page again.
                                        if (pageIndex > 1) {
                                            pageIndex--;
                                        } else {
                                            // Page 1 failed and there is nothing new to show, so
                                            // the overlay switches to its rlLoading60 state.
                                            rlLoading.setVisibility(View.VISIBLE);
                                            rlLoading0.setVisibility(View.GONE);
                                            rlLoading60.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onData(JSONObject response)
                                            throws JSONException {
                                        // Every parsed response ends the pull and hides the
                                        // overlay, whatever its status; rows change only when
                                        // Status equals ApiStatusCode.OK and a Response array is
                                        // present.
                                        refreshView.onRefreshComplete();
                                        JSONObject meta = response.getJSONObject("Meta");
                                        int status = meta.getInt("Status");
                                        // TotalSize is read before the status check, so it updates
                                        // even when the status is not OK.
                                        totalSize = response.getInt("TotalSize");
                                        meta.getString("Message");

                                        rlLoading.setVisibility(View.GONE);
                                        isNoData = false;
                                        first = false;

                                        if (status == ApiStatusCode.OK) {
                                            JSONArray responseObj = null;
                                            try {
                                                responseObj = response.getJSONArray("Response");
                                            } catch (Exception e) {

                                            }

                                            if (responseObj != null) {

                                                // updateData clears the list for page 1, so showing
                                                // the cached rows and then the fresh ones replaces
                                                // them rather than duplicating them.
                                                if (pageIndex == 1) {

                                                    // Refresh the cache and the list only when the first page changed
                                                    String responseObjStr;
                                                    if (finalObj == null) {
                                                        JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/service/GetServiceList/2", responseObj);
                                                        responseObjStr = responseObj.toString();
                                                        updateData(responseObjStr);
                                                    }

                                                    if (finalObj != null && !finalObj.equals(responseObj)) {
                                                        JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/service/GetServiceList/2", responseObj);
                                                        responseObjStr = responseObj.toString();
                                                        updateData(responseObjStr);

                                                    }
                                                } else {
                                                    // Later pages are appended to the list and are never
                                                    // written to the cache.
                                                    updateData(responseObj.toString());
                                                }


                                            }
                                        }
                                    }
                                });
            } else {
                refreshView.onRefreshComplete();
                // Offline, only the cached first page is available: page 1 shows it, and a request
                // for a later page is undone so the next pull-up asks for it again.
                JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "api/service/GetServiceList/2");
                if (obj != null) {
                    if (pageIndex == 1) {
                        updateData(obj.toString());
                    } else {
                        pageIndex--;
                        ToastUtils.showToastShort(activity, "当前无网络");
                    }
                } else {
                    // With no cache, a failed later page is undone as well, and the failure
                    // overlay is shown whatever the page.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    if (again){
                        ToastUtils.showToastShort(activity, "当前无网络");
                    }
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            }
        }

        private void updateData(String responseObjStr) {
            // Empty input changes nothing, not even getSize. For example, on page 2 with 10 rows
            // shown, a 7-item array makes getSize 17 and appends 7 rows; on page 1 the list and
            // the count are reset first, so the same array leaves 7 rows and getSize 7.
            if (!StringUtil.isEmpty(responseObjStr)) {
                Type lt = new TypeToken<List<ServiceListBean>>() {
                }.getType();
                List<ServiceListBean> list = new Gson().fromJson(responseObjStr, lt);
                if (pageIndex == 1){
                    getSize = 0;
                    projectList.clear();
                }
                getSize += list.size();
                for (ServiceListBean shop : list) {
                    projectList.add(shop);
                }
                adapter.notifyDataSetChanged();
            }
    }

}
