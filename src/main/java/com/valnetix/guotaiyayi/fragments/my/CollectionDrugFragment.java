/*
 * Loads and shows the user's collection list of type 11 from the API in a pull-to-refresh list,
 * ten items per page, and opens a detail screen for a tapped row. onInitView builds the adapter,
 * registers a broadcast receiver that toggles the adapter's edit status, and calls initApi, which
 * is also the loader for retry, pull-down, pull-up and return from the detail screen. pager,
 * Drugdata, totalSize and getSize are shared by all these paths. Setting pager to 1 before calling
 * initApi makes the next successful response replace the list and reset the item count.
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
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myadapters.DrugListAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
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

public class CollectionDrugFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    Activity activity;
    App app;
    DrugListAdapter adapter;
    ArrayList<DrugMoreListBean> Drugdata;
    /**
     * Next page number to request. It starts at 1 and advances only after a successful non-empty
     * page, so a failed or empty response requests the same page again next time.
     */
    int pager = 1;
    /**
     * Server's TotalSize from the latest response, read with optInt, so a missing field gives 0.
     */
    private int totalSize = 0;
    /**
     * Number of items received since the last page-1 load. Pull-up stops requesting once this
     * equals totalSize.
     */
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.collection_techcian_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = ((App) activity.getApplication());
        pager = 1;

        // Stores 11 in a static field of CollectionFragment, the same value sent as the request's
        // type argument and passed to the adapter's setCollId.
        CollectionFragment.tabId_04 = 11;
        initListView();

        receiver = new CollectionTechnicianEditBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
        filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
        // Registered on the host activity and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, filter);

        initLoadingUi();
        initApi();
    }

    private void initLoadingUi() {
        // Plays the looping GIF inside the loading overlay.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps the current pager, so it re-requests the page that failed rather
                // than starting over.
                initApi();
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initListView() {
        Drugdata = new ArrayList<>();
        adapter = new DrugListAdapter(activity, Drugdata);
        adapter.setView(noMessage, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that come too soon after the previous one are ignored.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // position is offset by the pull-to-refresh header
                    if (Drugdata.get(position - 1).getValidFlag() == 0) {
                        // Rows whose validFlag is 0 only show an information dialog and never open
                        // the detail screen.
                        showDialogMes();
                    } else {

                        goDrugDetailAct(Drugdata.get(position - 1));
                    }
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and empties the list at once, so stale rows disappear
                // before the reload. Drugdata is always non-null after initListView, so the reload
                // always runs.
                pager = 1;
                if (Drugdata != null) {
                    Drugdata.clear();
                    adapter.notifyDataSetChanged();
                    initApi();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: pages of 10, 10 and 3 against a TotalSize of 23 give getSize 23. The
                // pull-up then ends its animation and toasts "no more data" without sending a
                // request.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    initApi();
                }
            }
        });


    }

    private void showDialogMes() {
        // The dialog has a single OK button that only dismisses it.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private Dialog mDialog = null;

    private void initApi() {
        if (activity != null) {
            // When no user is logged in, this only stops the refresh animation. No request is made
            // and the list stays as it is.
            if (!app.isUserLogin()) {
                listView.onRefreshComplete();
            } else {
                // Requests page pager with page size 10 and type 11. It sends the header built for
                // the logged-in user plus the App's current longitude, latitude and city id.
                ApiService.getInstance().service.getUserCollectionListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 11,
                        app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The first page shows the full-screen overlay in its loading
                                // state, while later pages show a modal loading dialog instead.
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
                                super.onFailure(statusCode);
                                listView.onRefreshComplete();
                                hidenLoadingDialog();
                                // On failure, both indicators are cleared and the overlay switches
                                // from the rlLoading0 panel to the rlLoading60 panel.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onData(JSONObject jsonObject) throws JSONException {
                                listView.onRefreshComplete();
                                // getJSONObject and getString/getInt throw if Meta or its fields
                                // are missing, and the JSONException leaves onData before status
                                // is checked.
                                JSONObject meta = jsonObject.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                totalSize = jsonObject.optInt("TotalSize");
                                // Hides whichever indicator onStart chose. pager has not changed
                                // since onStart, so both use the same test.
                                if (pager == 1) {
                                    rlLoading.setVisibility(View.GONE);
                                } else {
                                    hidenLoadingDialog();
                                }
                                if (status == ApiStatusCode.OK) {
                                    JSONArray arr = null;
                                    try {
                                        arr = jsonObject.getJSONArray("Response");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // An empty page shows the empty view only when nothing is
                                    // loaded yet. Otherwise the rows already shown stay visible.
                                    if (arr == null || arr.length() == 0) {
                                        if (Drugdata.size() == 0) {
                                            noMessage.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        } else {
                                            noMessage.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        String responseObjStr = arr.toString();
                                        if (!StringUtil.isEmpty(responseObjStr)) {
                                            Type lt = new TypeToken<List<DrugMoreListBean>>() {
                                            }.getType();

                                            List<DrugMoreListBean> list = new Gson().fromJson(responseObjStr, lt);
                                            // Page 1 replaces the list and restarts the count, so
                                            // a pager reset works even when the list was not
                                            // cleared beforehand, as on retry.
                                            if (pager == 1) {
                                                Drugdata.clear();
                                                getSize = 0;
                                            }
                                            for (DrugMoreListBean technician : list) {
                                                // Copies objId into id, which goDrugDetailAct sends
                                                // as the "ID" extra.
                                                technician.setId(technician.getObjId());
                                                Drugdata.add(technician);
                                            }
                                            // With pages of 10, 10 and 3, getSize ends at 23 and
                                            // pager at 4.
                                            getSize = getSize + list.size();
                                            pager++;
                                            adapter.notifyDataSetChanged();
                                            noMessage.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);

                                        }
                                    }

                                } else {
                                    // A non-OK status only toasts the server's message, leaving
                                    // the list, pager and counters unchanged.
                                    ToastUtils.showToastShort(activity, msg);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Each call builds a new dialog and overwrites mDialog, so hidenLoadingDialog can only dismiss
     * the most recent one.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Clears mDialog after dismissing, so a second call does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    /**
     * Sends type 2, the row's id, its drug name as title and the bean itself. Request code 51 is
     * matched in onActivityResult.
     */
    private void goDrugDetailAct(DrugMoreListBean mDrugInf) {

        int drugID = mDrugInf.getId();

        Intent drugintent = new Intent(getActivity(), DeliveryDrugListActivity.class);

        Bundle b = new Bundle();
        b.putInt("type", 2);
        b.putInt("ID", drugID);
        b.putString("title", mDrugInf.getDrugName());
        b.putSerializable("drugMoreListBeans", mDrugInf);

        drugintent.putExtras(b);
        startActivityForResult(drugintent, 51);
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so that any exception it throws is swallowed and
        // super.onDestroy still runs.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public CollectionTechnicianEditBroadcastReceiver receiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the detail screen reloads from page 1, whatever the resultCode, so
        // changes made there show up in the list.
        if (51 == requestCode) {
            pager = 1;
            if (Drugdata != null) {
                Drugdata.clear();
                adapter.notifyDataSetChanged();
            }
            initApi();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Action Name puts the adapter into edit status 1, and any other action (only Name1 is
     * registered) sets 0. Both branches set collId 11 and redraw the rows.
     */
    public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(11);
                adapter.notifyDataSetChanged();

            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(11);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
