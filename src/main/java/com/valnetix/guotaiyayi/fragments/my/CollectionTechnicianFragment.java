/*
 * Shows the signed-in user's collected technicians as a paged, pull-to-refresh list that is
 * queried with the user's coordinates. During view setup it builds the list and adapter first. It
 * then takes coordinates from the location cached on App, or waits for the first usable
 * BaiduLocationHelper fix, and only then requests page 1. Every request goes through initApi,
 * which asks the service for 10 items at the current pager value, appends the parsed beans to the
 * shared doctorGoListdata list and advances pager. Pull-down, setRef and returning from the detail
 * screen reset pager to 1 and clear the list first, while a nested receiver registered during
 * resume switches the adapter between edit and normal display.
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

/**
 * 技师  --2
 */
public class CollectionTechnicianFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built over the doctorGoListdata instance itself, so list changes appear after
     * notifyDataSetChanged; the edit-mode receiver also sets its edit status and collId.
     */
    DoctorGoserverLisrAdapter adapter;
    /**
     * Rows accumulated across pages; emptied whenever pager returns to 1 and appended to by each
     * non-empty successful page.
     */
    ArrayList<DoctorGoListBen> doctorGoListdata;
    @InjectView(R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    Activity activity;
    App app;
    /**
     * Next page to request, 1-based. It advances only after a non-empty successful page: after two
     * loads it is 3, so a pull-up asks for page 3, while an empty page leaves it unchanged and the
     * same page is asked for again.
     */
    int pager = 1;
    /**
     * 定位 经度
     */
    double x;
    /**
     * 定位 纬度
     */
    double y;
    /**
     * 定位
     */
    private BaiduLocationHelper baidu;
    Dialog dialog;
    /**
     * Created in onInitView; onResume registers it only once it exists and the activity is cached.
     */
    public CollectionTechnicianEditBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.collection_techcian_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The activity and App are cached here; initApi does nothing while activity is still null.
        activity = getActivity();
        app = (App) activity.getApplication();
        pager = 1;
        // Sets the shared tab marker on CollectionFragment to 2, the same fixed value this
        // fragment passes to the service and as collId.
        CollectionFragment.tabId_02 = 2;
        initLoadingUi();
        initListView();
        // Must follow initListView, because both location paths clear doctorGoListdata and call
        // initApi, which needs the list and adapter.
        initBaiduMap();
        receiver = new CollectionTechnicianEditBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null && receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
            intentFilter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
            // Registered here for the edit and non-edit actions; the matching unregister is in
            // onPause, so the tab follows edit-mode broadcasts while it is resumed.
            activity.registerReceiver(receiver, intentFilter);
        }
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
                // Retry repeats the request with the last known coordinates and the unchanged
                // pager, so the page that failed is asked for again.
                initApi(x, y);
            }
        });

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initBaiduMap() {
        // A location already held by App is used at once; otherwise the helper is started and the
        // first load waits for a fix.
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
                public void onChange(BDLocation bdLocation, double latitude, double longitude) {
                    if (bdLocation != null) {
                        // A coordinate of exactly 0.0 counts as no fix yet, so the helper keeps
                        // running until both values are non-zero.
                        if ((latitude != 0.0) && (longitude != 0.0)) {
                            // The helper is stopped on the first usable fix, and isStop also keeps
                            // any later callback from storing a location or starting a second
                            // load.
                            baidu.stop();
                            if (!isStop) {
                                Location loca = new Location();
                                loca.setLatitude(latitude);
                                loca.setLontitude(longitude);
                                // Storing the fix in App lets later setups take the cached branch
                                // above.
                                app.setLocation(loca);
                                // x always holds longitude and y latitude, the order in which
                                // initApi passes them to the service.
                                x = longitude;
                                y = latitude;
                                doctorGoListdata.clear();
                                initApi(x, y);
                                isStop = true;
                            }
                        }
                    }
                }

                // With no fix, no load is made and both coordinates stay 0.0, which also disables
                // the refresh gestures and setRef.
                @Override
                public void onError() {
                }
            });
            baidu.start();
        }
    }

    private void initListView() {
        // The only list instance the adapter sees: it is cleared and refilled, never reassigned.
        doctorGoListdata = new ArrayList<>();
        adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps arriving too quickly after a previous one are ignored.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is reduced by one before indexing, so position 1 maps to
                    // the first bean.
                    DoctorGoListBen doctorGoListBen = doctorGoListdata.get(i - 1);
                    //无效技师 0
                    if (doctorGoListBen.getValidFlag() == 0) {
                        // A valid flag of 0 opens only an information dialog; any other value
                        // opens the detail screen.
                        showDialogMes();
                    } else {
                        goTechnicianDetailAct(doctorGoListBen);
                    }
                }

            }
        });
        // Both directions are enabled: pulling down reloads from page 1, pulling up fetches the
        // next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a location no request is sent, but onRefreshComplete is still called so
                // the pull gesture is ended.
                if (x != 0.0 && y != 0.0) {
                    pager = 1;
                    if (doctorGoListdata != null) {
                        // Clearing and notifying first empties the visible list at once; with
                        // pager at 1, onData clears again before adding.
                        doctorGoListdata.clear();
                        adapter.notifyDataSetChanged();
                    }
                    initApi(x, y);
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (x != 0.0 && y != 0.0) {
                    // Uses the current pager, which the last successful page has already advanced.
                    initApi(x, y);
                } else {
                    listView.onRefreshComplete();
                }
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

    private void initApi(double x, double y) {
        // Guards against calls made before onInitView has stored the activity.
        if (activity == null) return;
        // Logged-out users get no request and no empty view; only the refresh gesture is ended.
        if (!app.isUserLogin()) {
            listView.onRefreshComplete();
            return;
        } else {
            ApiService.getInstance();
            // Arguments: auth header for the logged-in user, page number, page size 10, the fixed
            // value 2, longitude, latitude and the id of App's current city.
            ApiService.service.getUserCollectionListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 2, x, y, app.getLocCity().getCityId(), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The refresh is ended before any parsing, so it completes even when the
                    // status is not OK.
                    listView.onRefreshComplete();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // The loading overlay is hidden for any parsed response, error statuses
                    // included.
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        JSONArray arr = null;
                        // A missing or non-array Response field is treated like an empty page.
                        try {
                            arr = response.getJSONArray("Response");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (arr == null || arr.length() == 0) {
                            // On an empty page the empty view replaces the list only when nothing
                            // is loaded yet; with earlier rows present the list stays and pager is
                            // not advanced.
                            if (doctorGoListdata.size() == 0) {
                                noMessage.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                noMessage.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String responseObjStr = arr.toString();
                            if (StringUtil.isEmpty(responseObjStr)) {
                                return;
                            }
                            // The TypeToken keeps the element type of the generic List so that
                            // Gson builds DoctorGoListBen objects.
                            Type type = new TypeToken<List<DoctorGoListBen>>() {
                            }.getType();
                            List<DoctorGoListBen> list = new Gson().fromJson(responseObjStr, type);
                            // Page 1 replaces the current rows, so a repeated page-1 load does not
                            // duplicate them.
                            if (pager == 1) {
                                doctorGoListdata.clear();
                            }
                            for (DoctorGoListBen doctorGoListBen : list) {
                                doctorGoListdata.add(doctorGoListBen);
                            }
                            pager++;
                            adapter.notifyDataSetChanged();
                            noMessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a non-OK status the server's Message is shown as a toast and the list
                        // and pager stay unchanged.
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
                    // pager and list are untouched, so a retry asks for the same page.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    /**
     * Set once the first usable location fix has been applied, so that no later fix is handled.
     */
    boolean isStop;

    /**
     * 技师详情
     */
    private void goTechnicianDetailAct(DoctorGoListBen doctorGoListBen) {
        // Opens the detail screen with the fixed collId 2 and the bean's object id; it is started
        // for a result so that onActivityResult can reload the list afterwards.
        Intent intent = new Intent(activity, TechnicianDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("collId", 2);
        bundle.putInt("technicianId", doctorGoListBen.getObjId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ActivityCode.Technician_REQUESTCODE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only when App had no location at setup; stopping it here ends updates
        // if no fix ever arrived.
        if (baidu != null) {
            baidu.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null && receiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so any exception is
                // swallowed; this pairs with the registration in onResume.
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    public void setRef() {
        // Reloads from page 1, but only once both coordinates are known, since the request needs
        // them.
        if (x != 0.0 && y != 0.0) {
            pager = 1;
            if (doctorGoListdata != null) {
                doctorGoListdata.clear();
                adapter.notifyDataSetChanged();
            }
            initApi(x, y);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the technician detail request triggers a reload whatever its result code.
        if (ActivityCode.Technician_REQUESTCODE == requestCode) {
            setRef();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 集合广播
     */
    public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String bledate = intent.getAction();
            // The edit action sets edit status 1, and any other received action sets 0; collId is
            // set to 2 in both cases before redrawing.
            if (bledate.equals(Name)) {
                adapter.setEditStatus(1);
                adapter.setCollId(2);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEditStatus(0);
                adapter.setCollId(2);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
