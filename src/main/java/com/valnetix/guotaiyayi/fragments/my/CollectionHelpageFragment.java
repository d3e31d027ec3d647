/*
 * Shows a paged, pull-to-refresh list of the logged-in user's collected items, fetched ten per
 * page through ApiService and parsed with Gson into CollFamilyDocListBean objects. onInitView
 * builds the list and adapter, registers a receiver that switches the adapter's edit mode, and
 * requests the first page. initApi is the single loader: the fields pager, getSize and totalSize
 * decide which page is asked for, whether rows are replaced or appended, and when paging stops.
 * Pulling down, or returning from the detail screen (request 51), resets pager to 1 and clears the
 * rows before reloading.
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
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.CollHelpageListAdapter;
import com.valnetix.guotaiyayi.mybeans.CollFamilyDocListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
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
 *
 * 功能描述：帮老服务
 *
 */
public class CollectionHelpageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Injected by the base fragment from the layout. Items are read back with position - 1 in the
     * click handler.
     */
    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;


    /**
     * Cached in onInitView. initApi returns early while this is null, so no request is made before
     * the view is set up.
     */
    Activity activity;
    /**
     * Holds the loading dialog shown only for pages after the first. It is set to null again once
     * dismissed.
     */
    private Dialog mDialog = null;

    CollHelpageListAdapter adapter;
    /**
     * The adapter is built over this same list instance, so the list is changed in place and
     * followed by notifyDataSetChanged.
     */
    ArrayList<CollFamilyDocListBean> familyDocListBeen;
    /**
     * The next page to request, starting at 1. It is incremented only after a successful,
     * non-empty page.
     */
    int pager = 1;
    App app;

    /**
     * TotalSize reported by the server on the last response. Together with getSize it decides
     * whether pulling up loads more.
     */
    private int totalSize = 0;
    /**
     * Count of rows received since the last first-page load. It is reset to 0 only when page 1
     * returns data.
     */
    private int getSize = 0;
    /**
     * The full-screen loading layer. rlLoading0 is its spinner state and rlLoading60 is its retry
     * state, toggled in initApi.
     */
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

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.collection_techcian_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) (activity.getApplication());
        pager = 1;
        // Sets a static field on CollectionFragment each time this view is initialised.
        CollectionFragment.tabId_04 = 11;

        initListView();

        // Listens for the two edit/no-edit actions. It stays registered until onDestroy
        // unregisters it.
        receiver = new CollectionTechnicianEditBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
        filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
        getActivity().registerReceiver(receiver, filter);
        initLoadingUi();
        initApi();

    }

    /**
     * Plays the ball GIF in the loading layer. The retry text simply calls initApi again with the
     * current pager.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initApi();
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initListView() {
        familyDocListBeen = new ArrayList<CollFamilyDocListBean>();
        adapter = new CollHelpageListAdapter(activity, familyDocListBeen);
        // The adapter receives the empty-state view and the list so it can manage their visibility
        // too.
        adapter.setView(noMessage, listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is one ahead of the data index. Items with validFlag 0
                    // only show a message dialog and never open the detail screen.
                    if (familyDocListBeen.get(position - 1).getValidFlag() == 0) {
                        showDialogMes();
                    } else {
                        goServiceProjectDetailAct(familyDocListBeen.get(position - 1));
                    }
                }
            }
        });

        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                pager = 1;
                // Clearing before the request means the list is empty while page 1 loads.
                if (familyDocListBeen != null) {
                    familyDocListBeen.clear();
                    adapter.notifyDataSetChanged();
                    initApi();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops paging once every row the server reported has arrived. For example, with
                // TotalSize 25 the loads add 10, 10 and 5, so getSize becomes 25 and the next
                // pull-up only shows the toast. Before any response both values are 0, which also
                // gives the toast.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    initApi();
                }
            }
        });
    }

    /**
     * 获取帮老服务数据
     */
    private void initApi() {
        // Guards against calls made before onInitView has run.
        if (activity == null) {
            return;
        }

        boolean isLog = app.isUserLogin();
        // When logged out, the refresh indicator is still completed so the pull gesture does not
        // stay stuck.
        if (!isLog) {
            listView.onRefreshComplete();
            return;
        }


        // Requests page pager with page size 10. Category 16 is the same value the receiver passes
        // to setCollId. The user's location and city are also sent.
        ApiService.getInstance().service.getUserCollectionListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 16, app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen loading layer, while later pages use a dialog so
                // existing rows stay visible.
                if (pager == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                } else {
                    showLoadingDialog(getActivity());
                }

            }

            // Any failure, whatever the page, shows the full-screen retry state over the list.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                listView.onRefreshComplete();
                hidenLoadingDialog();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }


            @Override
            public void onData(JSONObject response) throws JSONException {
                listView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // optInt yields 0 if TotalSize is absent.
                totalSize = response.optInt("TotalSize");
                // Hides whichever loading indicator onStart showed for this page.
                if (pager == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    hidenLoadingDialog();
                }
                if (status == ApiStatusCode.OK) {
                    // A missing Response array is logged and left as null, so the code falls
                    // through to the empty-handling branch below.
                    JSONArray jiosnarry = null;
                    try {
                        jiosnarry = response.getJSONArray("Response");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jiosnarry != null && jiosnarry.length() != 0) {
                        String responseObjStr = jiosnarry.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type listType = new TypeToken<List<CollFamilyDocListBean>>() {
                            }.getType();
                            List<CollFamilyDocListBean> list = new Gson().fromJson(responseObjStr, listType);
                            // A first page replaces all rows and restarts the count, so a refresh
                            // does not duplicate items.
                            if (pager == 1) {
                                familyDocListBeen.clear();
                                getSize = 0;
                            }
                            for (CollFamilyDocListBean docListBean : list) {
                                familyDocListBeen.add(docListBean);
                            }
                            // For example, after pages of 10 and 4 rows getSize is 14 and pager is
                            // 3.
                            getSize = getSize + list.size();
                            pager++;
                            adapter.notifyDataSetChanged();
                            noMessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty page only shows the no-message view if nothing has been loaded
                        // yet. Otherwise the existing rows stay.
                        if (familyDocListBeen.size() == 0) {
                            noMessage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noMessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-OK status only shows the server message and leaves the rows, pager and
                    // counts unchanged.
                    ToastUtils.showToastShort(activity, msg);
                }

            }

        });
    }

    /**
     * A new dialog is created on every call and replaces the reference in mDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dismisses only the dialog currently referenced, then clears the field so a repeated call
     * does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Shown for items whose validFlag is 0. Its only button closes it.
     */
    private void showDialogMes() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View v = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
        v.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //跳服务项目详情
    private void goServiceProjectDetailAct(CollFamilyDocListBean project) {
        Intent intent = null;
        intent = new Intent(activity, HelpOldServiceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", project.getObjId());
        intent.putExtras(bundle);
        // Request code 51 is checked in onActivityResult to reload the list whatever the result
        // code.
        startActivityForResult(intent, 51);
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering is ignored, so a receiver that was never registered
        // does not stop the fragment from being destroyed.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * Created and registered in onInitView and unregistered in onDestroy.
     */
    public CollectionTechnicianEditBroadcastReceiver receiver;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (51 == requestCode) {
            // Same reset as pull-down: restart from page 1 with an empty list, then reload.
            pager = 1;
            if (familyDocListBeen != null) {
                familyDocListBeen.clear();
                adapter.notifyDataSetChanged();
            }
            initApi();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class, so it works on this fragment's adapter directly.
     */
    public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Name turns edit status on. Every other action, Name1 included, sets it to 0,
            // and both branches set the same category 16.
            if (intent.getAction().equals(Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(16);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(16);
                adapter.notifyDataSetChanged();
            }
        }
    }


}
