/*
 * Shows the logged-in user's collected nursing items as a paged pull-to-refresh list, loaded one
 * page at a time through ApiService. onInitView builds the adapter and list, registers a receiver
 * for the edit broadcasts, then requests page 1. Each successful page that has rows is appended to
 * projectList and advances pager, while getSize counts the rows received so that pull-up stops
 * once it equals the server's TotalSize. Pull-down, setRef and a return from the detail screen all
 * reset pager and getSize and clear the list before requesting again. Tapping a row opens
 * ProjectDetailActivity, or shows a message dialog when the item's ValidFlag is 0.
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
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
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
 * 功能：护理项目
 */

public class CollectionNursingFragment extends BaseFragment implements View.OnClickListener {


    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;


    Activity activity;
    ServiceProjectListAdapter adapter;
    /**
     * Backing list shared with the adapter. Pages are appended to it, and on refresh it is cleared
     * rather than replaced, so the adapter keeps holding the same reference.
     */
    ArrayList<ServiceListBean> projectList;
    /**
     * Next page to request, starting at 1. It advances only after a page returns rows, so a failed
     * or empty response leaves it unchanged and a retry asks for the same page again.
     */
    int pager = 1;
    int editType = 0;
    Dialog dialog;

    App app;

    public CollectionNursingFragment() {
    }

    /**
     * Created and registered in onInitView and unregistered in onDestroy.
     */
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
        CollectionFragment.tabId_03 = 10;
        // Must run before initApi, because the response handler appends to projectList and calls
        // the adapter that initListView creates.
        initListView();
        receiver = new CollectionEditBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CollectionEditBroadcastReceiver.Name);
        filter.addAction(CollectionEditBroadcastReceiver.Name1);
        // Registered on the host activity, which is why onDestroy unregisters it there. Both
        // actions arrive at the same onReceive.
        getActivity().registerReceiver(receiver, filter);
        initLoadingUi();
        initApi();
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the current pager value, because a failure does not advance it.
                initApi();
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * 服务项目
     */
    private void initApi() {
        if (activity != null) {
            // Without a login, only the refresh indicator is stopped. No request is sent, and the
            // list and overlays are left as they were.
            if (!app.isUserLogin()) {
                listView.onRefreshComplete();
            } else {
                ApiService.getInstance().service.getUserCollectionListByPage(
                        HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 5, app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                listView.onRefreshComplete();
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                // optInt yields 0 when TotalSize is absent. The value is compared
                                // with getSize in onPullUpToRefresh.
                                totalSize = response.optInt("TotalSize");
                                // Page 1 showed the full-screen overlay in onStart and later pages
                                // showed the dialog, so the matching one is hidden here.
                                if (pager == 1) {
                                    rlLoading.setVisibility(View.GONE);
                                } else {
                                    hidenLoadingDialog();
                                }
                                if (status == ApiStatusCode.OK) {
                                    JSONArray arr = null;
                                    // A missing Response array leaves arr null, which is handled
                                    // the same way as an empty page.
                                    try {
                                        arr = response.getJSONArray("Response");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (arr != null && arr.length() != 0) {

                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            // Each element is mapped by Gson, then its id is
                                            // overwritten with ObjId, which the item click later
                                            // passes on as projectId.
                                            ServiceListBean project = (new Gson()).fromJson(obj.toString(), ServiceListBean.class);
                                            project.setId(obj.getInt("ObjId"));
                                            projectList.add(project);
                                        }

                                        // Example: TotalSize 13 with pages returning 10 and then 3
                                        // rows gives getSize 13 and pager 3, after which pull-up
                                        // stops without a request.
                                        getSize += arr.length();
                                        pager++;
                                        adapter.setProjectList(projectList);
                                        adapter.notifyDataSetChanged();
                                        noMessage.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        // The empty placeholder appears only when nothing has been
                                        // loaded at all. An empty later page keeps the existing
                                        // rows visible.
                                        if (projectList.size() == 0) {
                                            noMessage.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        } else {
                                            noMessage.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                } else {
                                    // On a non-OK status the server's Message is shown, and the
                                    // list and pager are left unchanged.
                                    ToastUtils.showToastShort(activity, msg);
                                }
                            }


                            @Override
                            public void onStart() {
                                super.onStart();
                                // The first page uses the full-screen overlay in its loading state
                                // (rlLoading0). Later pages keep the list visible and show a
                                // dialog instead.
                                if (pager == 1) {
                                    rlLoading.setVisibility(View.VISIBLE);
                                    rlLoading0.setVisibility(View.VISIBLE);
                                    rlLoading60.setVisibility(View.GONE);
                                } else {
                                    showLoadingDialog(getActivity());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                // Every failure, on the first page or a later one, shows the
                                // overlay in its rlLoading60 state and dismisses any page dialog.
                                super.onFailure(statusCode);
                                listView.onRefreshComplete();
                                hidenLoadingDialog();
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }

    private int totalSize = 0;
    private int getSize = 0;

    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        // A new dialog is built on each call and replaces mDialog, so hidenLoadingDialog can only
        // dismiss the most recent one.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference makes a second call do nothing.
            mDialog = null;
        }
    }

    /**
     * 列表控件
     */
    private void initListView() {
        projectList = new ArrayList<>();
        adapter = new ServiceProjectListAdapter(activity, projectList);
        // Gives the adapter the placeholder and list views to toggle as well.
        adapter.setView(noMessage, listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Positions are offset by one, so position 1 maps to projectList index 0.
                    // Nothing happens while isFastDoubleClick returns true.
                    ServiceListBean data = projectList.get(position - 1);
                    if (data.getValidFlag() == 0) {
                        showDialogMes();
                    } else {
                        goServiceProjectDetailAct(data);

                    }
                }
            }
        });

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the paging state and clears the list in place before the request, the
                // same steps as setRef.
                pager = 1;
                getSize = 0;
                if (projectList != null) {
                    projectList.clear();
                    adapter.notifyDataSetChanged();
                }
                initApi();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once every row reported by TotalSize has arrived, the refresh is ended with a
                // toast and no request is made.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else
                    initApi();
            }
        });
    }

    private void showDialogMes() {
        // Each invalid-item tap builds its own dialog, which its OK button dismisses.
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * 服务项目详情
     */
    private void goServiceProjectDetailAct(ServiceListBean project) {
        Intent intent = new Intent(activity, ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        // projectId comes from ObjId. The value 5 passed as collId is the same one sent with the
        // list request and set on the adapter.
        bundle.putInt("projectId", project.getId());
        bundle.putInt("type", 2);
        bundle.putInt("collId", 5);
        intent.putExtras(bundle);
        intent.putExtras(bundle);
        // The result comes back through onActivityResult under Project_REQUESTCODE.
        startActivityForResult(intent, ActivityCode.Project_REQUESTCODE);
    }

    /**
     * Public entry point that reloads the list from page 1 with cleared counters.
     */
    public void setRef() {
        pager = 1;
        getSize = 0;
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
            // Result code 2 closes the host activity. Any other result, including a cancel,
            // reloads the list from page 1.
            if (resultCode == 2) {
                activity.finish();
            } else {
                setRef();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null && receiver != null) {
            // Any exception from unregistering is caught and ignored, so destruction continues.
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Inner, non-static class, so it reaches this fragment's adapter directly.
     */
    public class CollectionEditBroadcastReceiver extends BroadcastReceiver {

        /**
         * 定义一个广播地址
         */
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionNoEditBroadcastReceiver";


        @Override
        public void onReceive(Context context, Intent intent) {
            // The Name action turns edit mode on. Any other action, which under this filter means
            // Name1, turns it off. collId is set to 5 in both cases before the adapter redraws.
            if (intent.getAction().equals(Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(5);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(5);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
