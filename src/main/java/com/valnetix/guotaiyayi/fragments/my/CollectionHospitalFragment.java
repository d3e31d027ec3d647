/*
 * Shows a paged list of hospitals the logged-in user follows, fetched around the user's location,
 * with swipe-to-unfollow and tap-to-open-detail. onInitView builds the list and adapter, then gets
 * a location either from the App cache or from a one-shot Baidu fix, and passes it to initApi.
 * initApi fetches page `pager`, appends the parsed rows to RedHospitalListData and advances
 * `pager`, and turns load-more off once the rows received reach TotalSize. Pull-to-refresh, the
 * edit broadcast, returning from the detail screen and setRef all reset `pager` to 1 and fetch
 * again. Every path shares x, y, pager, getSize and the list that the adapter displays.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myadapters.BaseRecyclerAdapter;
import com.valnetix.guotaiyayi.myadapters.RetionHospitalList2Adapter;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionHospitalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onInitView; initApi does nothing while this is null.
     */
    Activity activity;
    @InjectView(R.id.recyclerview)
    private SwipeMenuRecyclerView listView;

    private RetionHospitalList2Adapter adapter;
    /**
     * initListView replaces this with a new list and hands that same instance to the adapter, so
     * clear, add and remove on this field change what the adapter shows once notifyDataSetChanged
     * runs.
     */
    private List<RehabilitationHospitalListBen> RedHospitalListData = new ArrayList<>();
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    /**
     * One-based page index sent with each request; it advances only after a successful, non-empty
     * page.
     */
    int pager = 1;
    /**
     * x holds the longitude and y the latitude, in the order initApi passes them; a 0 in either
     * means no location yet, and every reload path then skips the request.
     */
    double x;
    double y;
    private BaiduLocationHelper baidu;
    /**
     * Becomes true after the first accepted location fix, so later fixes do not reload the list
     * again.
     */
    boolean isStop;
    @InjectView(R.id.ivNO)
    private ImageView ivNO;
    @InjectView(R.id.tvNO)
    private TextView tvNO;
    App app;
    /**
     * totalSize is the server's TotalSize, and getSize counts the rows received since its last
     * reset; load-more is disabled when they are equal.
     */
    private int totalSize = 0;
    private int getSize = 0;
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

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.collection_doc_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        app.setWatchlistType(1);
        tvNO.setText("您还没有关注的医院哦~");
        ivNO.setImageResource(R.drawable.hospite_icon);
        pager = 1;
        // Order matters: initListView must create the adapter before initAdapterLister uses it,
        // and initBaiduMap may call initApi at once with a cached location, which needs listView
        // and the adapter.
        initLoadingUi();
        initListView();
        initBaiduMap();
        initAdapterLister();
        // The receiver is created on view init, registered in onResume and unregistered in onPause.
        // The exception is swallowed there so that a second unregister does not crash.
        receiver = new CollectionTechnicianEditBroadcastReceiver();
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current coordinates and page, so a failed first page is
                // requested again as page 1.
                initApi(x, y);
            }
        });

    }

    Dialog dialog;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initAdapterLister() {
        adapter.setConsultClickBack(new RetionHospitalList2Adapter.ConsultClickBack() {
            @Override
            public void onDelBack(int position, SwipeMenuLayout se, RecyclerView.ViewHolder holder) {
                // Closes the swipe menu first, so the row does not stay open while the delete
                // request runs.
                se.smoothCloseMenu();
                deleteCol(RedHospitalListData.get(position).getId(), position);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, Object data) {
                // Ignores a tap that follows the previous one too quickly.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    RehabilitationHospitalListBen data1 = RedHospitalListData.get(position);
                    // Rows whose validFlag is 0 show a message dialog instead of opening the
                    // detail screen.
                    if (data1.getValidFlag() == 0) {
                        showDialogMes();
                        return;
                    }
                    goHospitalDetailAct(data1);

                }
            }
        });

    }

    private void showDialogMes() {
        // Uses a local dialog, separate from the dialog field, so the OK button dismisses exactly
        // the dialog it belongs to.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog)
                .findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    private void initBaiduMap() {
        // A location cached on the App skips the Baidu lookup and loads the list right away.
        if (app.isLocation()) {
            Location data = app.getLocation();
            x = data.getLontitude();
            y = data.getLatitude();
            initApi(x, y);
            return;
        }
        baidu = new BaiduLocationHelper(activity);

        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // Null fixes and fixes with a zero coordinate are ignored, and the helper keeps
                // running until a usable fix arrives.
                if (location == null) {
                    return;
                }
                if (latitude == 0 || lontitude == 0) {
                    return;
                }
                // Stops the helper, then checks isStop, so only the first usable fix triggers a
                // load.
                baidu.stop();
                if (isStop) return;
                // 保存定位结果并加载列表
                Location data = new Location();
                data.setLatitude(latitude);
                data.setLontitude(lontitude);
                app.setLocation(data);
                x = lontitude;
                y = latitude;
                // Clears the list before the first load so that rows from an earlier load are not
                // kept.
                RedHospitalListData.clear();
                initApi(x, y);
                isStop = true;
            }

            @Override
            public void onError() {

            }

        });
        baidu.start();
    }

    private void initListView() {
        RedHospitalListData = new ArrayList<>();
        adapter = new RetionHospitalList2Adapter(activity, RedHospitalListData);
        //设置上拉刷新和加载更多的监听
        listView.setLoadingListener(onRefreshListener);
        listView.setLoadingMoreEnabled(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's backing list and the empty view are set here; initApi also toggles
        // noMessage by hand.
        listView.setEmptyView(noMessage);
        listView.setAdapter(adapter);


    }

    /**
     * True until the first pull-to-refresh or load-more; while true, a page-1 request shows the
     * full-screen loading overlay. No code in this class sets it back to true.
     */
    boolean fresh = true;

    private void initApi(double x, double y) {
        if (activity == null) {
            return;
        }

        // With no logged-in user, no request is sent; the refresh spinner is stopped so it does
        // not keep spinning.
        if (!app.isUserLogin()) {
            listView.refreshComplete();
            return;
        }
        ApiService.getInstance();
        ApiService.service.getUserCollectionListByPage2(HeaderUtil.getHeader(activity, app.getLoginUser()), pager,
                10, 10, x, y, app.getLocCity().getCityId(),
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        listView.refreshComplete();
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        // optInt yields 0 when TotalSize is missing.
                        totalSize = response.optInt("TotalSize");

                        // Hides the loading overlay on any parsed response, successful or not.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONArray arr = null;
                            // If Response is missing, arr stays null and the page is handled as
                            // empty.
                            try {
                                arr = response.getJSONArray("Response");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Page 1 replaces the list instead of appending to it; this is how
                            // every reset-to-page-1 path drops stale rows.
                            if (pager == 1) {
                                if (RedHospitalListData != null) {
                                    RedHospitalListData.clear();
                                }
                            }
                            // An empty page shows the empty view only when no rows are held at
                            // all; otherwise the rows already loaded stay visible.
                            if (arr == null || arr.length() == 0) {
                                if (RedHospitalListData.size() == 0) {
                                    noMessage.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    noMessage.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                String responseObjStr = arr.toString();
                                if (StringUtil.isEmpty(responseObjStr)) return;

                                Type lt = new TypeToken<List<RehabilitationHospitalListBen>>() {
                                }.getType();
                                List<RehabilitationHospitalListBen> list = new Gson().fromJson(responseObjStr, lt);
                                for (RehabilitationHospitalListBen bean : list) {
                                    // Copies objId into id; deleteCol and the detail screen both
                                    // read getId, so both receive the objId value.
                                    bean.setId(bean.getObjId());
                                    RedHospitalListData.add(bean);
                                }
                                adapter.addDatas(RedHospitalListData);
                                // Advanced only here, so an empty or failed page is requested
                                // again on the next load.
                                pager++;
                                adapter.notifyDataSetChanged();
                                getSize = getSize + list.size();
                                // Example: TotalSize 23 with pages of 10, 10 and 3 gives getSize
                                // 10, 20, then 23, and load-more is turned off after the third
                                // page.
                                if (totalSize == getSize) {
                                    listView.setLoadingMoreEnabled(false);
                                } else {
                                    listView.setLoadingMoreEnabled(true);
                                }
                            }

                        } else {
                            // On a non-OK status the list is left unchanged and the server message
                            // is shown.
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only a first page requested while fresh is still true shows the overlay;
                        // after a pull-to-refresh, the list's own spinner is used instead.
                        if (pager == 1 && fresh) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        listView.refreshComplete();
                        // A failed first page switches the overlay from the rlLoading0 layout to
                        // the rlLoading60 layout; later pages just stop the spinner.
                        if (pager == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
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

    //跳转医院详情
    private void goHospitalDetailAct(RehabilitationHospitalListBen data) {
        Intent intent = new Intent(activity, RehabHospDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ID", data.getId());
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        // Request code 51 is matched in onActivityResult, which reloads the list when the detail
        // screen returns.
        startActivityForResult(intent, 51);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates if the Baidu helper was started; it stays null when a cached
        // location was used.
        if (baidu != null) {
            baidu.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity == null) {
            return;
        }
        // Pairs with the registration in onResume.
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registered for both action names; either one reloads the list from page 1.
     */
    public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until a location is known, because initApi needs the coordinates.
            if (x == 0 || y == 0) {
                return;
            }
            pager = 1;

            if (RedHospitalListData != null) {
                RedHospitalListData.clear();
            }
            initApi(x, y);
        }
    }

    public CollectionTechnicianEditBroadcastReceiver receiver;

    /**
     * Reloads from page 1 without clearing first; the page-1 branch of onData clears the list when
     * the response arrives.
     */
    public void setRef() {
        if (x == 0 || y == 0) {

            return;
        }
        pager = 1;

        initApi(x, y);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any result code for request 51, whether the detail screen returned OK or was
        // cancelled.
        if (51 == requestCode) {
            if (x == 0 || y == 0) {
                return;
            }
            pager = 1;
            initApi(x, y);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 删除关注
     *
     * @param id
     * @param position
     */
    public void deleteCol(final int id, final int position) {
        // Sends the hospital id with a fixed value of 10; on failure the list is left as it was.
        ApiService.getInstance();
        ApiService.service.deleteCollection(HeaderUtil.getHeader(getActivity(),
                App.getInstance().getLoginUser()), id, 10,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            // The list changes only after the server confirms the removal.
                            ToastUtils.showToastShort(getActivity(), "取消关注成功");
                            // The row is removed by id, so a reload since the swipe cannot drop
                            // a different row.
                            for (int i = 0; i < RedHospitalListData.size(); i++) {
                                if (RedHospitalListData.get(i).getId() == id) {
                                    RedHospitalListData.remove(i);
                                    break;
                                }
                            }
                            // A full notify is used because the position of the removed row is
                            // found by id, not taken from the swipe.
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);

                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);

                    }
                }
        );
    }

    private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Without a location, the pull-to-refresh spinner is ended at once so it does not
            // hang.
            if (x == 0 || y == 0) {
                listView.refreshComplete();
                return;
            }
            pager = 1;
            // Resets the count so the TotalSize comparison starts again from the new first page.
            getSize = 0;
            fresh = false;
            initApi(x, y);
        }

        @Override
        public void onLoadMore() {
            // Keeps pager, which already points at the next unseen page after the last successful
            // load.
            if (x == 0 || y == 0) {
                return;
            }
            fresh = false;

            initApi(x, y);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Resets the received count each time the fragment becomes visible.
        getSize = 0;
        // The receiver is registered for both action names only while the fragment is resumed.
        if (receiver != null && getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
            filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
            getActivity().registerReceiver(receiver, filter);
        }
    }
}
