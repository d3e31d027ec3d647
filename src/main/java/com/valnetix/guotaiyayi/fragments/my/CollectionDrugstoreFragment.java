/*
 * Shows the logged-in user's collected pharmacies in a pull-to-refresh list, loaded ten per page
 * with the user's coordinates and city sent along. onInitView builds the list first, then gets
 * coordinates from the App's cached location or from a one-shot Baidu fix, and only then calls
 * initApi. Each successful response fills pharmacyList, the list the adapter reads, and advances
 * pager. A broadcast receiver switches the adapter between edit and normal mode. Coming back from
 * the detail screen (request 51) reloads from page one.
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.PharmacyListAdapter;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.PharmacyDateilActivity;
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

public class CollectionDrugstoreFragment extends BaseFragment implements
        View.OnClickListener {
    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Built over pharmacyList, so the adapter and this fragment must keep sharing that same list
     * instance.
     */
    private PharmacyListAdapter adapter;
    Dialog dialog;
    App app;
    /**
     * initListView replaces this list before any request is sent, so every later clear or add acts
     * on the list the adapter holds.
     */
    private List<PharmacyListByBean> pharmacyList = new ArrayList<PharmacyListByBean>();
    private BaiduLocationHelper baidu;
    Activity activity;
    /**
     * Next page to request, starting at 1; it goes up after each non-empty page and is reset to 1
     * by pull-down and setRef.
     */
    int pager = 1;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    public CollectionTechnicianEditBroadcastReceiver receiver;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * x is longitude and y is latitude. A value of 0.0 in either means no location yet, and the
     * refresh handlers then send no request.
     */
    double x, y;
    /**
     * Set after the first valid location fix, so later callbacks from the helper do not start more
     * loads.
     */
    boolean isStop;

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
        // Stores 9 in CollectionFragment's static tabId_03; the same 9 is passed to the adapter
        // and the list API.
        CollectionFragment.tabId_03 = 9;

        // initListView must run before initBaiduMap, because a cached location makes initBaiduMap
        // call initApi at once, and the response handler uses listView and adapter.
        initLoadingUi();
        initListView();
        initBaiduMap();

        // The receiver is registered on the activity and removed in onDestroy.
        receiver = new CollectionTechnicianEditBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
        filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
        getActivity().registerReceiver(receiver, filter);
    }

    @SuppressWarnings("unchecked")
    private void initLoadingUi() {
        // Plays the animated ball GIF in the loading overlay.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);


        // The retry button sends the same request again with the stored coordinates and the
        // current pager.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initApi(x, y);
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    private void initBaiduMap() {
        // With a cached location the list loads at once; otherwise loading waits for the first fix
        // from BaiduLocationHelper.
        if (app.isLocation()) {
            Location data = app.getLocation();
            x = data.getLontitude();
            y = data.getLatitude();
            pharmacyList.clear();
            initApi(x, y);
        } else {
            baidu = new BaiduLocationHelper(activity);
            baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
                @Override
                public void onChange(BDLocation location, double latitude,
                                     double lontitude) {
                    if (location != null) {
                        // A latitude or longitude of exactly 0.0 is treated as no fix, and the
                        // helper keeps running.
                        if (latitude != 0.0 && lontitude != 0.0) {
                            // Location updates stop after the first valid fix; the location is
                            // also cached in App for later screens.
                            baidu.stop();

                            if (!isStop) {
                                Location data = new Location();
                                data.setLatitude(latitude);
                                data.setLontitude(lontitude);
                                app.setLocation(data);
                                x = lontitude;
                                y = latitude;
                                pharmacyList.clear();
                                initApi(x, y);
                                isStop = true;
                            }
                        }
                    }

                }

                @Override
                public void onError() {

                }
            });
            baidu.start();
        }

    }

    /**
     * 提示弹框
     */
    private void showDialogMes() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View main_view = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
        View bt_dialog_mes_ok = main_view.findViewById(R.id.bt_dialog_mes_ok);

        // The OK button only closes the dialog.
        bt_dialog_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initListView() {
        pharmacyList = new ArrayList<PharmacyListByBean>();
        adapter = new PharmacyListAdapter(activity, pharmacyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // Rapid repeat taps are ignored, so the detail screen is not opened twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Row positions are one ahead of pharmacyList indexes, so position 1 maps to
                    // the first entry.
                    PharmacyListByBean data = pharmacyList.get(position - 1);
                    // An entry whose validFlag is 0 shows the message dialog instead of opening
                    // its details.
                    if (data.getValidFlag() == 0) {
                        showDialogMes();
                    }else{
                        goDrugstoreDetailAct(data);
                    }
                }
            }
        });
        // BOTH turns on pull-down and pull-up.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from page 1 and empties the list and the adapter count
                // before asking again, so old rows are not shown while the request runs.
                if (x != 0.0 && y != 0.0) {
                    pager = 1;
                    if (pharmacyList != null) {
                        pharmacyList.clear();
                        adapter.setCount(0);
                        adapter.notifyDataSetChanged();
                    }
                    initApi(x, y);
                } else {
                    // Without a location the refresh indicator is ended here; otherwise it would
                    // keep spinning.
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page pager now points to. Example: after page 1 has loaded,
                // pager is 2, and page 2 is appended.
                if (x != 0.0 && y != 0.0) {
                    initApi(x, y);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    private void initApi(double x, double y) {
        // activity is null until onInitView runs, so an early retry does nothing.
        if (activity == null) {
            return;
        }

        // For a guest, no request is made and only the refresh indicator is stopped.
        if (app.isUserLogin()) {
            //用户登录
            ApiService.getInstance();
            // Arguments in order: auth header, page, page size 10, collection type 9, longitude,
            // latitude and the current city id.
            ApiService.service.getUserCollectionListByPage(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 9, x, y, app.getLocCity().getCityId(),
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The overlay shows the spinner panel (rlLoading0) and hides the retry
                            // panel (rlLoading60).
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            super.onFailure(errorCode);
                            listView.onRefreshComplete();
                            // On failure the overlay stays up but switches to the retry panel,
                            // whose tvAgain button calls initApi again.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject data) throws JSONException {
                            listView.onRefreshComplete();
                            String msg = "";
                            int status = 0;
                            // Status and Message come from Meta; if Meta is missing, the
                            // JSONException is thrown out of onData.
                            JSONObject meta = data.getJSONObject("Meta");
                            msg = meta.getString("Message");
                            status = meta.getInt("Status");
                            // The overlay is hidden for every status that comes with a readable
                            // Meta.
                            rlLoading.setVisibility(View.GONE);
                            if (status == ApiStatusCode.OK) {
                                JSONArray arr = null;
                                // A missing Response is caught and leaves arr null, which is
                                // handled like an empty page.
                                try {
                                    arr = data.getJSONArray("Response");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (arr != null && arr.length() != 0) {
                                    String responseObjStr = arr.toString();
                                    if (!StringUtil.isEmpty(responseObjStr)) {
                                        Type lt = new TypeToken<List<PharmacyListByBean>>() {
                                        }.getType();
                                        List<PharmacyListByBean> list = new Gson().fromJson(responseObjStr, lt);
                                        // Page 1 replaces the list and later pages append.
                                        // Example: ten items on page 1 give ten rows and pager 2;
                                        // ten more on page 2 give twenty rows and pager 3.
                                        if (pager == 1) {
                                            pharmacyList.clear();
                                        }
                                        for (PharmacyListByBean technician : list) {
                                            // objId is copied into id for each item before it is
                                            // added.
                                            technician.setId(technician.getObjId());
                                            pharmacyList.add(technician);
                                        }
                                        pager++;
                                        // The adapter's count is set by hand, so it must be kept
                                        // equal to pharmacyList's size.
                                        adapter.setCount(pharmacyList.size());
                                        adapter.notifyDataSetChanged();
                                        noMessage.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // An empty page shows the empty view only if nothing has
                                    // loaded yet. pager does not go up, so the next pull-up asks
                                    // for the same page again.
                                    if (pharmacyList.size() == 0) {
                                        noMessage.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        noMessage.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A non-OK status shows the server message as a toast and leaves
                                // the list unchanged.
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }
                    });
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the id but does nothing with it.
        v.getId();
    }

    private void goDrugstoreDetailAct(PharmacyListByBean pharmacyListByBean) {
        Intent intent = new Intent(activity, PharmacyDateilActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pharmacyList", pharmacyListByBean);
        intent.putExtras(bundle);
        // Request code 51 is the one onActivityResult checks to reload the list.
        startActivityForResult(intent, 51);
    }

    /**
     * The Name action puts the adapter in edit mode (status 1). Any other registered action,
     * including Name1, sets status 0. Both set collection id 9 and redraw.
     */
    public class CollectionTechnicianEditBroadcastReceiver extends
            BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action
                    .equals(CollectionTechnicianEditBroadcastReceiver.Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(9);

                adapter.notifyDataSetChanged();
            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(9);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The location helper may still be running if no valid fix ever arrived.
        if (baidu != null) {
            baidu.stop();
        }
        if (activity != null && receiver != null) {
            // Any exception from unregistering is ignored, so super.onDestroy still runs.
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

    public void setRef() {
        // Does the same reset as pull-down but does nothing without a location. It does not end a
        // refresh indicator.
        if (x != 0.0 && y != 0.0) {
            pager = 1;
            if (pharmacyList != null) {
                pharmacyList.clear();
                adapter.setCount(0);
                adapter.notifyDataSetChanged();
            }
            initApi(x, y);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads for any result code, not only a success result.
        if (51 == requestCode) {
            //刷新数据
            setRef();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
