/*
 * Shows the logged-in user's saved items of collection type 7 as a paged, pull-to-refresh list,
 * fetched with the device's coordinates and city. On view creation it sets up the loading overlay
 * and list, then gets a location, either cached on App or from a one-shot Baidu fix, and calls
 * initApi. initApi requests page `pager` of 10 items and appends the parsed rows to the shared
 * list that backs the adapter. Pull-down, setRef and a return from the detail screen reset `pager`
 * to 1 and reload, while pull-up fetches the next page. A broadcast receiver, registered only
 * while resumed, switches the adapter in and out of edit mode.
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

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.DoctorGoserverLisrAdapter;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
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

public class CollectionNurseFragment extends BaseFragment implements View.OnClickListener {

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

    /**
     * Renders doctorGoListdata directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    DoctorGoserverLisrAdapter adapter;
    /**
     * Created in initListView, which onInitView runs before initBaiduMap, so it is not null when
     * the location code clears it.
     */
    ArrayList<DoctorGoListBen> doctorGoListdata;

    Dialog dialog;
    /**
     * Next page number to request. It starts at 1 and initApi increments it after each non-empty
     * page, so after two successful loads a pull-up asks for page 3.
     */
    int pager = 1;
    /**
     * Set after the first usable location fix, so later fixes reported by the helper do not start
     * further fetches.
     */
    boolean isStop;
    private BaiduLocationHelper baidu;

    /**
     * x holds longitude and y latitude. While either is 0 the location is treated as unknown, and
     * the refresh paths do not call the API.
     */
    double x, y;
    Activity activity;
    App app;
    public CollectionTechnicianEditBroadcastReceiver receiver;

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
        // Records the same type value, 7, that this fragment sends in its list request, detail
        // extras and adapter calls.
        CollectionFragment.tabId_02 = 7;
        initLoadingUi();
        initListView();
        initBaiduMap();
        //注册广播 (registered in onResume, unregistered in onPause)
        receiver = new CollectionTechnicianEditBroadcastReceiver();
    }

    private void initLoadingUi() {
        // Plays the bundled GIF in the loading spinner.
        Glide.with(this).load(Integer.valueOf(R.drawable.ball)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed request. pager is unchanged on failure, so this requests
                // the same page again.
                initApi(x, y);
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initBaiduMap() {
        // If App already holds a location, it is used at once and no Baidu helper is created, so
        // baidu stays null and onDestroy skips stopping it.
        if (app.isLocation()) {
            Location data = app.getLocation();
            x = data.getLontitude();
            y = data.getLatitude();
            doctorGoListdata.clear();
            initApi(x, y);
        } else {
            baidu = new BaiduLocationHelper(activity);
            baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

                @Override
                public void onError() {
                }

                @Override
                public void onChange(BDLocation location, double latitude, double lontitude) {
                    if (location == null)
                        return;
                    // A fix with a zero latitude or longitude is ignored and the helper keeps
                    // running until a non-zero fix arrives.
                    if (latitude != 0 && lontitude != 0) {
                        // The helper is stopped on the first non-zero fix. isStop also guards
                        // against a callback that is already queued starting a second request.
                        baidu.stop();
                        if (!isStop) {
                            Location data = new Location();
                            data.setLatitude(latitude);
                            data.setLontitude(lontitude);
                            // Caches the fix on App, so other screens that check isLocation skip
                            // their own lookup.
                            app.setLocation(data);
                            x = lontitude;
                            y = latitude;
                            doctorGoListdata.clear();
                            initApi(x, y);
                            isStop = true;
                        }
                    }
                }
            });
            baidu.start();
        }

    }

    /**
     * 对话框不在线
     */
    private void showDialogMes() {

        // A local dialog is created for each call and is closed only by its OK button.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

    }

    private void initListView() {
        doctorGoListdata = new ArrayList<>();
        adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The clicked position is reduced by one before indexing the backing list.
                    DoctorGoListBen dB = doctorGoListdata.get(position - 1);
                    // A row with validFlag 0 shows the message dialog instead of opening the
                    // detail screen.
                    if (dB.getValidFlag() == 0) {
                        showDialogMes();
                    } else {
                        goTechnicianDetailAct(dB);
                    }
                }
            }
        });
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator must still be completed on this early return, or the list
                // would stay in its refreshing state.
                if (x == 0 || y == 0) {
                    listView.onRefreshComplete();
                    return;
                }
                pager = 1;
                if (doctorGoListdata != null) {
                    doctorGoListdata.clear();
                    adapter.notifyDataSetChanged();
                }
                initApi(x, y);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (x == 0 || y == 0) {
                    listView.onRefreshComplete();
                    return;
                }
                // No reset here: pager already points at the page after the last one loaded.
                initApi(x, y);
            }
        });
    }

    private void initApi(double x, double y) {
        // activity is assigned in onInitView, so a call before the view is initialised does
        // nothing.
        if (activity == null) {
            return;
        }
        // Without a logged-in user no request is sent. The refresh indicator is completed so a
        // pull gesture does not hang.
        if (!app.isUserLogin()) {
            listView.onRefreshComplete();
            return;
        }
        ApiService.getInstance();
        // Arguments after the header are page number, page size 10, collection type 7, longitude,
        // latitude and the current city id.
        ApiService.service.getUserCollectionListByPage(
                HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10,
                7, x, y, app.getLocCity()
                        .getCityId(), new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // rlLoading0 (spinner) and rlLoading60 (retry with tvAgain) are
                        // alternative contents of the rlLoading overlay. A start shows the spinner
                        // and a failure swaps in the retry view.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        listView.onRefreshComplete();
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
                        // Any parsed reply hides the overlay, including a non-OK status.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONArray arr = null;
                            try {
                                // If "Response" is missing or not an array, arr stays null and the
                                // empty-page branch below runs.
                                arr = response.getJSONArray("Response");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (arr != null && arr.length() != 0) {
                                String responseObjStr = arr.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {

                                    Type listType = new TypeToken<List<DoctorGoListBen>>() {

                                    }.getType();
                                    List<DoctorGoListBen> list = new Gson().fromJson(
                                            responseObjStr, listType);
                                    // The first page replaces the current rows, and later pages
                                    // are appended after them.
                                    if (pager == 1) {
                                        doctorGoListdata.clear();
                                    }
                                    for (DoctorGoListBen technician : list) {
                                        doctorGoListdata.add(technician);
                                    }
                                    // Advanced only when a non-empty page arrives, so an empty
                                    // reply leaves the next pull-up asking for the same page.
                                    pager++;
                                    adapter.notifyDataSetChanged();
                                    noMessage.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An empty page shows the empty-state view only when nothing is
                                // loaded. Running past the last page keeps the existing rows
                                // visible.
                                if (doctorGoListdata.size() == 0) {
                                    noMessage.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    noMessage.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // On a non-OK status the server's Message text is shown as a toast and
                            // the list is left unchanged.
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void goTechnicianDetailAct(DoctorGoListBen doctorGoListBen) {
        Intent intent = new Intent(activity, TechnicianDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passes the same collection type 7 used by the list request, along with the row's objId.
        bundle.putInt("collId", 7);
        bundle.putInt("technicianId", doctorGoListBen.getObjId());
        intent.putExtras(bundle);
        // Started for a result so that onActivityResult can reload the list when the detail screen
        // returns.
        startActivityForResult(intent, ActivityCode.Technician_REQUESTCODE);
    }

    @Override
    public void onDestroy() {
        // baidu is only created when no cached location existed.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // receiver is created in onInitView, so registration is skipped until the view exists.
        // Registering here and unregistering in onPause pairs each registration with exactly one
        // removal.
        if (activity != null && receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
            filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
            activity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null) {
            if (receiver != null) {
                // unregisterReceiver throws if the receiver was never registered, for example when
                // onResume skipped registration. The catch absorbs that exception.
                try {
                    activity.unregisterReceiver(receiver);
                } catch (Exception e) {

                }
            }
        }
    }

    public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            // The edit action turns edit mode on. Any other action, which with the registered
            // filter can only be Name1, turns it off.
            if (intent.getAction().equals(Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(7);
                adapter.notifyDataSetChanged();

            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(7);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Public reset-and-reload: clears the rows and sets pager to 1 before fetching. It does
     * nothing while the location is still unknown.
     */
    public void setRef() {
        if (x == 0 || y == 0) {
            return;
        }
        pager = 1;
        if (doctorGoListdata != null) {
            doctorGoListdata.clear();
            adapter.notifyDataSetChanged();
        }
        initApi(x, y);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the detail screen reloads from page 1, whatever the result code.
        if (ActivityCode.Technician_REQUESTCODE == requestCode) {
            setRef();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
