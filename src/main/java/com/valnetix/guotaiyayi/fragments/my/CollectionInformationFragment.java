/*
 * Shows the logged-in user's collected information items in a two-column pull-to-refresh grid,
 * loaded ten at a time from the collection list API with type 3. The request's callbacks and the
 * refresh listeners share state: the pager, the accumulated informationList, and the totalSize and
 * getSize counters. Pulling down or calling setRef clears the list and reloads from page 1.
 * Pulling up asks for the next page until the loaded count reaches the server total. A broadcast
 * receiver switches the adapter in and out of edit mode. The first page shows an inline loading
 * overlay, later pages show a dialog, and a failure shows a retry panel.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.adapters.InformationAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Information;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionInformationFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.gridview)
    private PullToRefreshGridView gridView;

    /**
     * Holds the same list object as informationList, and setView also gives it the empty view and
     * the grid.
     */
    InformationAdapter adapter;

    /**
     * Items from every page loaded so far; it is cleared only by a pull-down refresh or by setRef.
     */
    ArrayList<Information> informationList;
    /**
     * Registered on the host activity in onInitView and unregistered in onDestroy.
     */
    public CollectionInformationEditBroadcastReceiver receiver;
    /**
     * Next page to request. It starts at 1 and advances only after a successful page that has
     * items, so a failed or empty request retries the same page.
     */
    int pager = 1;
    Activity activity;
    App app;
    @InjectView(R.id.no_message)//没数据是显示
    private FrameLayout noMessage;

    /**
     * Server's "TotalSize"; optInt leaves it at 0 when the key is missing.
     */
    private int totalSize = 0;
    /**
     * List size after the last page that had items. When it equals totalSize, pull-up stops, e.g.
     * a total of 23 with pages of 10, 10 and 3 loaded.
     */
    private int getSize = 0;
     /*首次进入显示*/
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    /**
     * Shown together with rlLoading while the first page loads.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    /**
     * Shown inside rlLoading after a request fails, in place of rlLoading0.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * 显示dialog
     */
    private Dialog mDialog = null;

    protected int onViewRes(Bundle paramBundle) {
        return R.layout.information_collect_fragment;
    }

    /**
     * initGridView must run before initApi, because the response callback writes to
     * informationList and the adapter.
     */
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        pager = 1;
        // Stores 3 in a static field of CollectionFragment; 3 is also the collection type sent to
        // the API and passed to setCollId.
        CollectionFragment.tabId_05 = 3;
        initGridView();
        receiver = new CollectionInformationEditBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CollectionInformationEditBroadcastReceiver.Name);
        filter.addAction(CollectionInformationEditBroadcastReceiver.Name1);
        getActivity().registerReceiver(receiver, filter);
        initLoadingUi();
        initApi();

    }

    private void initLoadingUi() {
        // Plays the ball GIF in the loading overlay; SOURCE keeps the original file in Glide's
        // disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pager, so after a failure it requests the same page
                // again.
                initApi();
            }
        });
    }

    private void initApi() {
        // The activity is set in onInitView, so nothing can be requested before that.
        if (null == activity) {
            return;
        }
        // A logged-out user gets no request; only the refresh indicator is stopped.
        if (!app.isUserLogin()) {
            gridView.onRefreshComplete();
            return;
        }
        // Arguments are the auth header, page number, page size 10, type 3, the longitude and
        // latitude, and the selected city id.
        ApiService.getInstance().service.getUserCollectionListByPage(HeaderUtil.getHeader(this.activity, app.getLoginUser()), pager, 10, 3, app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Stops the pull indicator before the status is checked, so it stops even on an
                // error status.
                gridView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int code = meta.getInt("Status");
                totalSize = response.optInt("TotalSize");
                // Both branches hide the overlay; only later pages dismiss the dialog, since
                // onStart shows it only when pager is above 1.
                if (pager == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }
                if (code == ApiStatusCode.OK) {
                    JSONArray arr = response.optJSONArray("Response");
                    // A page with no items leaves pager and getSize unchanged. The empty view is
                    // shown only when nothing has been loaded at all.
                    if (arr == null || arr.length() == 0) {
                        if (informationList.size() == 0) {
                            noMessage.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            noMessage.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Information information = new Gson().fromJson(obj.toString(),
                                Information.class);
                        informationList.add(information);
                    }
                    getSize = informationList.size();
                    // The next request will fetch the following page; this is the only place the
                    // page advances.
                    pager++;
                    adapter.setInformationList(informationList);
                    adapter.notifyDataSetChanged();
                    noMessage.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    // On a non-OK status the server message is toasted, and the list and pager are
                    // left as they were.
                    ToastUtils.showToastShort(activity, msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The indicator is chosen from pager: the full overlay for page 1, a dialog for
                // later pages.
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
                // Any failure, on any page, shows the overlay with the retry panel visible.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                gridView.onRefreshComplete();
                hidenLoadingDialog();
            }
        });
    }


    /**
     * 显示 Dialog
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // A new dialog is built on every call and replaces the earlier reference.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏 Dialog
     */
    private void hidenLoadingDialog() {
        // Clearing the reference makes a second call do nothing.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    private void initGridView() {
        informationList = new ArrayList<>();
        adapter = new InformationAdapter(activity, informationList);
        adapter.setView(noMessage, gridView);
        gridView.getRefreshableView().setNumColumns(2);
        // BOTH enables pull-down (reload) and pull-up (next page).
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click that comes right after another, so only one details screen
                // opens.
                if (KeyboardUtil.isFastDoubleClick())
                    return;
                Information information = (Information) parent.getItemAtPosition(position);
                // An item whose valid flag is 0 opens a message dialog instead of its details.
                if (information.getValidFlag() == 0) {
                    showDialogMes();
                    return;
                }
                Intent intent = new Intent(activity, InformationDetailsActivity.class);
                intent.putExtra("id", information.getObjId());
                // This request code makes onActivityResult reload the list from page 1.
                startActivityForResult(intent, ActivityCode.Information_REQUESTCODE);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resets to page 1 and empties the grid first, so the new pages are not appended
                // to the old ones.
                pager = 1;
                if (informationList != null) {
                    informationList.clear();
                    adapter.notifyDataSetChanged();
                }
                initApi();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Equal counts mean every item is loaded. Both are also 0 before any item arrives,
                // so pulling up on an empty list ends at once.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");

                    return;
                }
                initApi();
            }
        });
    }

    private void showDialogMes() {
        // The OK button is found in the view that DialogUtil.showDialog returns for this dialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);

        View myView = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);

        myView.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Reloads from page 1. The list is cleared at once and the adapter is notified.
     */
    public void setRef() {
        pager = 1;
        if (informationList != null) {
            informationList.clear();
            adapter.notifyDataSetChanged();
        }
        initApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ActivityCode.Information_REQUESTCODE) {
            // Any result from the details screen, even a cancel, reloads the list from page 1.
            setRef();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Without an activity, onInitView never registered the receiver, so there is nothing to
        // unregister.
        if (activity == null) {
            super.onDestroy();
            return;
        }
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch lets super.onDestroy still run.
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

    /**
     * Name turns on edit status 1 and any other action turns it off (0). Only Name and Name1 are
     * registered, and both paths set collection id 3 and redraw the grid.
     */
    public class CollectionInformationEditBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionInformationEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionInformationNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CollectionInformationEditBroadcastReceiver.Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(3);
                adapter.notifyDataSetChanged();

            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(3);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
