/*
 * Shows the signed-in user's collected service projects as a paged, pull-to-refresh list.
 * onInitView builds the list and adapter, then registers the edit-mode receiver for the fragment's
 * lifetime, unregistering it in onDestroy. It requests page 1 at once, using the location and city
 * already stored in App. initApi fetches 10 items per page, converts each item separately, appends
 * it to projectList and advances pager. Pull-down, setRef and most returns from the project detail
 * screen clear the list and start again at page 1.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceHospitalListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目服务
 */
public class CollectionToHospitalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Adapter over projectList; initApi also hands it the same list again before each redraw.
     */
    ServiceHospitalListAdapter adapter;
    /**
     * Rows collected across pages; initApi only appends, so every reload clears it and resets
     * pager beforehand.
     */
    ArrayList<ServiceListBean> projectList;
    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    Activity activity;
    App app;
    /**
     * Next page to request, 1-based; advanced only after a non-empty successful page, so an empty
     * page is asked for again next time.
     */
    int pager = 1;
    int editType = 0;
    Dialog dialog;
    public CollectionEditBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.collection_techcian_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        pager = 1;
        // Sets CollectionFragment's shared tab marker to 6, the same fixed value used below for
        // the service call and as collId.
        CollectionFragment.tabId_01 = 6;
        // The list and adapter must exist before the receiver can fire or initApi can add rows.
        initListView();

        receiver = new CollectionEditBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CollectionEditBroadcastReceiver.Name);
        intentFilter.addAction(CollectionEditBroadcastReceiver.Name1);
        // Registered here and unregistered in onDestroy, so edit broadcasts still reach this tab
        // while it is paused.
        getActivity().registerReceiver(receiver, intentFilter);
        initLoadingUi();
        // The first load starts immediately and reads its coordinates from App rather than waiting
        // for a fix.
        initApi();
    }


    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    private void initLoadingUi() {
        // Animated loading indicator, with the source GIF cached on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request with the unchanged pager, so the failed page is asked
                // for again.
                initApi();
            }
        });

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initApi() {
        // Guards against calls made before onInitView has stored the activity.
        if (activity == null) return;
        // Logged-out users get no request; only the refresh gesture is ended.
        if (!app.isUserLogin()) {
            listView.onRefreshComplete();
            return;
        } else {
            ApiService.getInstance();
            // Arguments: auth header, page, page size 10, the fixed value 6, App's stored
            // longitude and latitude, and the current city id; getLocation() is dereferenced
            // directly, so App must hold a location here.
            ApiService.service.getUserCollectionListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 6, app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The refresh is ended before parsing, so it completes for every parsed
                    // response, including error statuses.
                    listView.onRefreshComplete();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // The loading overlay is hidden for any parsed response.
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        JSONArray arr = null;
                        try {
                            // A missing or non-array Response field is treated like an empty page.
                            arr = response.getJSONArray("Response");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (arr == null || arr.length() == 0) {
                            // On an empty page the empty view replaces the list only when nothing
                            // is loaded yet; otherwise the rows stay and pager is not advanced.
                            if (projectList.size() == 0) {
                                noMessage.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                noMessage.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            for (int i = 0; i < arr.length(); i++) {
                                // Each element is converted on its own so its id can be set from
                                // the item's ObjId after Gson fills the rest; an item with ObjId
                                // 57 gets id 57, which is later sent as projectId.
                                JSONObject itemObj = arr.getJSONObject(i);
                                ServiceListBean serviceListBean = new Gson().fromJson(itemObj.toString(), ServiceListBean.class);
                                serviceListBean.setId(itemObj.getInt("ObjId"));
                                projectList.add(serviceListBean);
                            }
                            // Advanced once per non-empty page, whatever the number of items on
                            // it.
                            pager++;
                            adapter.setProjectList(projectList);
                            adapter.notifyDataSetChanged();
                            noMessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a non-OK status the server's Message is shown as a toast and nothing
                        // else changes.
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Before the request the overlay is shown with the loading child visible and
                    // the failure child hidden.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    listView.onRefreshComplete();
                    // On a failed request the overlay stays up, switched to the rlLoading60 child;
                    // list and pager keep their values.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void initListView() {
        projectList = new ArrayList<>();
        adapter = new ServiceHospitalListAdapter(activity, projectList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps arriving too quickly after a previous one are ignored.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is reduced by one before indexing, so position 1 maps to
                    // the first bean.
                    ServiceListBean serviceListBean = projectList.get(i - 1);
                    //无效项目 0
                    if (serviceListBean.getValidFlag() == 0) {
                        // Only an information dialog opens; projects with any other valid flag go
                        // to the detail screen.
                        showDialogMes();
                    } else {
                        goServiceProjectDetailAct(serviceListBean);
                    }
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                // There is no location check here, since initApi reads App's location itself; the
                // list is emptied and page 1 requested.
                pager = 1;
                if (projectList != null) {
                    projectList.clear();
                    adapter.notifyDataSetChanged();
                }
                initApi();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
                // Uses the current pager, already advanced by the last successful page.
                initApi();
            }
        });
    }

    private void showDialogMes() {
        // A new dialog is built on every tap of a flagged row and is closed through its OK button.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View mesView = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
        View ivMesOk = mesView.findViewById(R.id.bt_dialog_mes_ok);
        ivMesOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        view.getId();

    }


    /**
     * 服务项目详情
     */
    private void goServiceProjectDetailAct(ServiceListBean project) {
        // projectId is the ObjId-based id, type is the item's code and collId is the fixed 6; the
        // screen is started for a result so onActivityResult can react.
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", project.getId());
        bundle.putInt("type", project.getItemCd());
        bundle.putInt("collId", 6);
        intent.putExtras(bundle);
        intent.putExtras(bundle);
        startActivityForResult(intent, ActivityCode.Project_REQUESTCODE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null && receiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so any exception is
                // swallowed; this pairs with the registration in onInitView.
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void setRef() {
        // Resets to page 1 and empties the list before requesting, because initApi only ever
        // appends.
        pager = 1;
        if (projectList != null) {
            projectList.clear();
            adapter.notifyDataSetChanged();
        }
        initApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityCode.Project_REQUESTCODE) {
            // Result code 2 closes the host activity; any other result reloads from page 1.
            if (resultCode == 2) {
                activity.finish();
            } else {
                setRef();
            }
        }
    }

    /**
     * 收藏编辑状态 广播
     */
    public class CollectionEditBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String bledate = intent.getAction();
            // The edit action sets edit status 1, and any other received action sets 0; collId is
            // set to 6 in both cases before redrawing.
            if (bledate.equals(Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(6);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(6);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
