/*
 * Shows a paged, pull-to-refresh list of evaluations for the id passed in the hosting activity's
 * intent. The intent's typeId picks one of four loader methods, each calling a different
 * ApiService endpoint. All four share pageIndex, technicianList, the adapter and the loading
 * dialog. Each one parses the Meta/Response JSON into Evaluate objects, appends them, advances
 * pageIndex and switches between the list and the empty-state layout. Pull-down resets pageIndex
 * to 1 so the list is replaced, while pull-up keeps pageIndex so the next page is appended.
 */
package com.valnetix.guotaiyayi.fragments.technician;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.CustomEvaluateListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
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
 * Layout and views come from the BaseFragment hooks: onViewRes, then onArguments, then onInitView,
 * where the injected views are already bound and used.
 */
public class CustomEvaluateFragment extends BaseFragment {

    /**
     * Pull-to-refresh wrapper around the ListView; it is passed to the loaders as their
     * refreshView on the first load.
     */
    @InjectView(R.id.customEvaluateListView)
    private PullToRefreshListView customEvaluateListView;
    private static final String Tag = CustomEvaluateFragment.class
            .getSimpleName();
    /**
     * Set in onInitView and used to read the login user for every request header.
     */
    App app;
    // 资料
    private List<Evaluate> technicianList = new ArrayList<Evaluate>();

    // 加载中
    private Dialog mDialog = null;
    // 分页
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Id sent with every request; -1 means the intent carried none, and then onInitView starts no
     * load.
     */
    private int technicianId = -1;
    /**
     * Picks the loader: 1 is doEvaluateListTaskHelpOld, 2 is doEvaluateListTaskFamilyDoc, 3 is
     * GetOrderEvalListMore, and any other value is doEvaluateListTask; non-zero values are also
     * handed to the adapter.
     */
    private int typeId = 0;

    /**
     * Assigned in onInitView before any request, because HeaderUtil and the failure toasts read
     * it.
     */
    private Activity activity;
    /**
     * Built over technicianList itself, so changes to that list plus notifyDataSetChanged redraw
     * the rows.
     */
    private CustomEvaluateListAdapter adapter;
    /**
     * Back control; tapping it finishes the hosting activity.
     */
    @InjectView(R.id.custom_med_back)
    private LinearLayout custom_med_back;
    /**
     * Empty-state view that updateView shows in place of the list when technicianList has no
     * items.
     */
    @InjectView(R.id.evaluate_list_war_layout)
    private LinearLayout evaluate_list_war_layout;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.custom_evaluate_fagment;
    }

    /**
     * Values are read from the activity's intent, not from fragment arguments, with -1 and 0 as
     * defaults when the extras are absent.
     */
    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        technicianId = getActivity().getIntent().getIntExtra("technicianId", -1);
        typeId = getActivity().getIntent().getIntExtra("typeId", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Must run before any loader call, since each request builds its header from activity and
        // app.
        activity = getActivity();
        app = (App) activity.getApplication();

        custom_med_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // BOTH enables pull-down (reload from page 1) and pull-up (next page), handled by the
        // listener below.
        customEvaluateListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CustomEvaluateListAdapter(getActivity(), technicianList);
        // With typeId 0 the adapter keeps whatever default it has; only explicit types are
        // forwarded.
        if (typeId != 0) {
            adapter.setTypeId(typeId);
        }
        customEvaluateListView.setAdapter(adapter);
        customEvaluateListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onData clear technicianList before adding rows, so
                // pull-down replaces rather than appends.
                pageIndex = 1;
                if (typeId == 1) {
                    doEvaluateListTaskHelpOld(getActivity(), refreshView);
                }else if (typeId == 2) {
                    doEvaluateListTaskFamilyDoc(getActivity(), refreshView);
                }else if (typeId == 3) {
                    GetOrderEvalListMore(getActivity(), refreshView);
                }else{
                    doEvaluateListTask(getActivity(), refreshView);
                }

            }

            // Do work to refresh the list here.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left alone here: it already holds the next page, for example 2
                // after page 1 loaded, so this request fetches page 2.
                if (typeId == 1) {
                    doEvaluateListTaskHelpOld(getActivity(), refreshView);
                }else if (typeId == 2) {
                    doEvaluateListTaskFamilyDoc(getActivity(), refreshView);
                }else if (typeId == 3) {
                    GetOrderEvalListMore(getActivity(), refreshView);
                }else{
                    doEvaluateListTask(getActivity(), refreshView);
                }
            }

        });
        // The unbraced if covers the whole else-if chain, so with no id nothing is requested and
        // updateView never runs on entry.
        if (technicianId != -1)
            if (typeId == 1) {
                doEvaluateListTaskHelpOld(getActivity(), customEvaluateListView);
            }else if (typeId == 2) {
                doEvaluateListTaskFamilyDoc(getActivity(), customEvaluateListView);
            }else if (typeId == 3) {
            GetOrderEvalListMore(getActivity(), customEvaluateListView);
        }else{
                doEvaluateListTask(getActivity(), customEvaluateListView);
            }
    }


    /**
     * Each call creates a new dialog from DialogUtil and keeps it in mDialog so hidenLoadingDialog
     * can dismiss it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Called from both onFailure and onFinish; the null and isShowing checks make the second call
     * a no-op.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Called after every onData, so an empty result page 1 hides the list and shows the
     * empty-state layout.
     */
    private void updateView() {
        if (technicianList.isEmpty()) {
            customEvaluateListView.setVisibility(View.GONE);
            evaluate_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            customEvaluateListView.setVisibility(View.VISIBLE);
            evaluate_list_war_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the current pageIndex and technicianId; the handler callbacks drive the dialog, the
     * list contents and the refresh state.
     */
    public void doEvaluateListTask(final Context mContext, final PullToRefreshBase<ListView> refreshView) {
        // Called before reading ApiService.service; its return value is ignored.
        ApiService.getInstance();
        ApiService.service.getEvalListByTechId(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
                technicianId, new ApiResponHandler() {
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
                // Status code 0 is shown as a no-network message and any other code as a data
                // error; pageIndex is unchanged, so a retry asks for the same page.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response)
                    throws JSONException {
                // A missing Meta object makes getJSONObject throw JSONException, which leaves
                // onData before updateView and onRefreshComplete.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // A missing or non-array Response leaves responseObj null, which sends the flow to
                // the toast branch below.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                // Read from the same "Status" key as status, so the toast shows the status value
                // as text.
                String msg = meta.getString("Status");
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    // An empty array serializes as "[]", so it still parses to an empty list: on
                    // page 1 the list is cleared, nothing is added and pageIndex becomes 2.
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<Evaluate>>() {
                        }.getType();
                        List<Evaluate> list = (List<Evaluate>) new Gson()
                                .fromJson(responseObjStr, lt);
                        // Only the first page clears, which is what lets pull-up append later
                        // pages to earlier ones.
                        if (pageIndex == 1) {
                            technicianList.clear();
                        }
                        for (Evaluate technician : list) {
                            technicianList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                        // Advanced only after a page was parsed, e.g. 1 becomes 2, so the next
                        // pull-up requests the following page.
                        pageIndex++;
                    }
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }

                // Both the success and the non-OK branch refresh the empty-state switch and stop
                // the pull-to-refresh spinner.
                updateView();
                refreshView.onRefreshComplete();

            }
        });
    }



    /**
     * Same request and parsing flow as doEvaluateListTask, but against GetHoKeepingItemsList; the
     * rows are still parsed as Evaluate.
     */
    public void doEvaluateListTaskHelpOld(final Context mContext, final PullToRefreshBase<ListView> refreshView) {
        ApiService.getInstance();
        ApiService.service.GetHoKeepingItemsList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
                technicianId, new ApiResponHandler() {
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
                        // Ends the refresh gesture even on failure so the list can be pulled
                        // again.
                        refreshView.onRefreshComplete();
                        hidenLoadingDialog();
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {

                        }
                        // An OK status with a null Response still falls to the toast branch
                        // because both conditions are required.
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Status");
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<Evaluate>>() {
                                }.getType();
                                List<Evaluate> list = (List<Evaluate>) new Gson()
                                        .fromJson(responseObjStr, lt);
                                // Page 1 replaces the current rows; any later page appends to
                                // them.
                                if (pageIndex == 1) {
                                    technicianList.clear();
                                }
                                for (Evaluate technician : list) {
                                    technicianList.add(technician);
                                }
                                adapter.notifyDataSetChanged();
                                // Skipped on failure or a non-OK status, so the same page is
                                // requested again next time.
                                pageIndex++;
                            }
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }

                        updateView();
                        refreshView.onRefreshComplete();

                    }
                });
    }


    // 获取家庭医生套餐的评价列表
    public void doEvaluateListTaskFamilyDoc(final Context mContext, final PullToRefreshBase<ListView> refreshView) {
        // Same flow as doEvaluateListTask, but this endpoint also takes a page size, passed as 20.
        ApiService.getInstance();
        ApiService.service.GetHomeDoctorPackEvalPage(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, 20,technicianId, new ApiResponHandler() {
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
                // A code of 0 gives the no-network text and anything else the data-error text.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response)
                    throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Status");
                // Rows are added only when Meta.Status equals ApiStatusCode.OK and Response was an
                // array.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<Evaluate>>() {
                        }.getType();
                        List<Evaluate> list = (List<Evaluate>) new Gson()
                                .fromJson(responseObjStr, lt);
                        // Clearing here, after the response arrived, keeps the old rows visible
                        // while a pull-down is loading.
                        if (pageIndex == 1) {
                            technicianList.clear();
                        }
                        for (Evaluate technician : list) {
                            technicianList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                        // Page counter advances once per parsed page, e.g. from 3 to 4.
                        pageIndex++;
                    }
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }

                // Runs for the non-OK branch too, so the empty-state view reflects whatever
                // technicianList now holds.
                updateView();
                refreshView.onRefreshComplete();

            }
        });
    }


    // 获取订单的评价列表
    public void GetOrderEvalListMore(final Context mContext, final PullToRefreshBase<ListView> refreshView) {
        // Same flow again against GetOrderEvalListMore, with page size 20 passed explicitly; it is
        // the loader for typeId 3.
        ApiService.getInstance();
        ApiService.service.GetOrderEvalListMore(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, 20,technicianId, new ApiResponHandler() {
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
                // Completes the refresh and hides the dialog before showing the error toast.
                refreshView.onRefreshComplete();
                hidenLoadingDialog();
                if (statusCode == 0) {
                    ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response)
                    throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Status");
                // Any other status, or a missing Response array, shows the status value as a short
                // toast and keeps the current rows.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<Evaluate>>() {
                        }.getType();
                        List<Evaluate> list = (List<Evaluate>) new Gson()
                                .fromJson(responseObjStr, lt);
                        // Only page 1 clears the shared list, so a pull-down on this type replaces
                        // the rows.
                        if (pageIndex == 1) {
                            technicianList.clear();
                        }
                        for (Evaluate technician : list) {
                            technicianList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                        // Next pull-up uses this incremented value as its page number.
                        pageIndex++;
                    }
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }

                updateView();
                // Stops the spinner of whichever view started the request, the list itself on the
                // first load or the refreshView from a pull gesture.
                refreshView.onRefreshComplete();

            }
        });
    }


}
