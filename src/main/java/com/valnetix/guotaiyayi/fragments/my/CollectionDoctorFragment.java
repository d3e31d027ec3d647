/*
 * Shows the logged-in user's followed doctors in a paged list with pull-to-refresh, load-more and
 * swipe-to-delete rows. onInitView creates the adapter over the shared doctorGoListdata list and
 * fetches the first page. Each initApi call requests page `pager` of 10 items, and onData appends
 * the parsed beans and advances `pager`. Pull-to-refresh, returning from the detail screen and
 * either edit broadcast all reset `pager` to 1, so the next response clears the list first. The
 * receiver is registered in onResume and unregistered in onPause.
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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myadapters.BaseRecyclerAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorList2Adapter;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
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

public class CollectionDoctorFragment extends BaseFragment implements View.OnClickListener {

    Activity activity;
    DoctorList2Adapter adapter;
    /**
     * Backs the adapter. It is filled by onData, cleared when a page-1 response succeeds, and
     * shrunk by deleteCol.
     */
    ArrayList<DoctorBean> doctorGoListdata;
    @InjectView(R.id.no_message)
    private FrameLayout noMessage;
    @InjectView(R.id.recyclerview)
    private SwipeMenuRecyclerView listView;
    @InjectView(R.id.ivNO)
    private ImageView ivNO;

    @InjectView(R.id.tvNO)
    private TextView tvNO;
    public CollectionTechnicianEditBroadcastReceiver receiver;
    App app;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    Dialog dialog;
    /**
     * One-based number of the next page to request. It advances only after a non-empty page
     * arrives, so a failed or empty load repeats the same page.
     */
    int pager = 1;
    private int totalSize = 0;
    /**
     * Running count of items received, compared with totalSize to decide whether load-more stays
     * enabled. It is reset on refresh and on every resume.
     */
    private int getSize = 0;
    /**
     * True until the first pull or load-more. While true, a page-1 request shows the full-screen
     * loading layer instead of relying on the list's own indicator.
     */
    boolean fresh = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.collection_doc_fragment;
    }


    private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts at page 1 with a zero count, so the successful response clears and
            // rebuilds the list. Clearing `fresh` keeps the full-screen loading layer hidden.
            pager = 1;
            getSize = 0;
            fresh = false;
            initApi();
        }

        @Override
        public void onLoadMore() {
            // `pager` already points past the last page received, so load-more just fetches again.
            fresh = false;
            initApi();
        }

    };

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        pager = 1;
        // Must run before initAdapterLister, which sets callbacks on the adapter created here.
        initListView();
        tvNO.setText("您还没有关注的医生哦~");
        ivNO.setImageResource(R.drawable.noneperson_icon);
        initAdapterLister();

        //广播 刷新编辑
        receiver = new CollectionTechnicianEditBroadcastReceiver();
        // The receiver listens for both edit broadcasts. It is created once per view creation,
        // registered in onResume and unregistered in onPause.
        initLoadingUi();
        // First load: `pager` is 1 and `fresh` is still true, so onStart shows the loading layer.
        initApi();
    }


    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // The retry text re-requests the current `pager`, which is still the page that failed.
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

    private void initAdapterLister() {
        adapter.setConsultClickBack(new DoctorList2Adapter.ConsultClickBack() {
            @Override
            public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder) {
                //关闭侧拉面板
                itemView.smoothCloseMenu();//关闭侧拉栏目

                // Uses the bean's id, which onData copied from its objId. deleteCol matches the
                // row on that id after the server confirms.
                deleteCol(doctorGoListdata.get(position).getId(), position);


            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

                // Ignores rapid repeat taps so the detail screen is not opened twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Doctors with validFlag 0 open only an info dialog, not the detail screen.
                    if (doctorGoListdata.get(position).getValidFlag() == 0) {
                        showDialogMes();

                    } else {
                        goDoctorDetailAct(doctorGoListdata.get(position));

                    }

                }
            }
        });

    }

    private void showDialogMes() {
        // A local dialog separate from the `dialog` field. Its OK button just dismisses it.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View viewById = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog).findViewById(R.id.bt_dialog_mes_ok);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void initListView() {
        doctorGoListdata = new ArrayList<>();
        adapter = new DoctorList2Adapter(activity, doctorGoListdata);
        listView.setLoadingListener(onRefreshListener);
        listView.setLoadingMoreEnabled(true);
        listView.setPullRefreshEnabled(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list shows noMessage when the adapter has no rows.
        listView.setEmptyView(noMessage);
        listView.setAdapter(adapter);
    }


    private void initApi() {
        if (activity == null) {
            return;
        }

        // Without a logged-in user nothing is requested. Completing the refresh stops a pull
        // indicator that would otherwise keep spinning.
        if (!app.isUserLogin()) {
            listView.refreshComplete();
            return;
        }
        ApiService.getInstance();
        // Sends the auth header, page `pager`, page size 10, the value 8 (also used by deleteCol
        // and the detail extras), the current longitude and latitude, and the city id.
        ApiService.service.getUserCollectionListByPage2(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 10, 8, app.getLocation().getLontitude(), app.getLocation().getLatitude(), app.getLocCity().getCityId(), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading layer appears only on the first page of the initial load, not on
                // pulls, load-more or retries after a pull.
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
                // Only a failed first page swaps the loading layer to rlLoading60. A failed later
                // page just stops the indicator and keeps the rows.
                if (pager == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                listView.refreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // optInt gives 0 when TotalSize is missing.
                totalSize = response.optInt("TotalSize");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {

                    // A missing Response array leaves arr null, which takes the empty branch
                    // below.
                    JSONArray arr = null;
                    try {
                        arr = response.getJSONArray("Response");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Old rows are cleared only when the new page-1 data has arrived, so they stay
                    // visible during the request.
                    if (pager == 1 && doctorGoListdata != null) {
                        doctorGoListdata.clear();
                    }

                    if (arr != null && arr.length() != 0) {
                        String responseObjStr = arr.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<DoctorBean>>() {
                            }.getType();
                            List<DoctorBean> list = new Gson().fromJson(responseObjStr, lt);
                            for (DoctorBean technician : list) {
                                // The id that the delete callback and deleteCol rely on is taken
                                // from objId.
                                technician.setId(technician.getObjId());
                                doctorGoListdata.add(technician);
                            }

                            // Moves to the next page only after rows were added.
                            pager++;
                            adapter.addDatas(doctorGoListdata);
                            adapter.notifyDataSetChanged();
                            //每次调用完加上size值
                            getSize += list.size();
                            //如果请求的总数等于获取的总数,说明已经没有更多的数据了
                            if (totalSize == getSize) {
                                // With TotalSize 23, successive pages give getSize 10, 20, 23. At
                                // 23 it equals totalSize and load-more turns off. A mismatch, such
                                // as a reset getSize, leaves load-more on.
                                listView.setLoadingMoreEnabled(false);
                            } else {
                                listView.setLoadingMoreEnabled(true);
                            }
                        }

                    } else {
                        // An empty page on a first load shows noMessage. When earlier rows exist,
                        // for example an empty later page, the list stays visible.
                        if (doctorGoListdata.size() == 0) {
                            noMessage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noMessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // A non-OK status only shows the server message and leaves the list and
                    // `pager` unchanged.
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks routed here do nothing.
        switch (v.getId()) {
        }
    }

    private void goDoctorDetailAct(DoctorBean technician) {
        Intent intent = new Intent(activity, DoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the bean under "Docbean" and the value 8 under "collId".
        bundle.putSerializable("Docbean", technician);
        bundle.putInt("collId", 8);
        intent.putExtras(bundle);
        // Request code 51 makes onActivityResult reload the list on return.
        startActivityForResult(intent, 51);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null && receiver != null) {
            try {
                // Android throws if a receiver that is not registered is unregistered. That
                // exception is swallowed here.
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads from page 1 for any result code, so edits made on the detail screen show up.
        if (51 == requestCode) {
            pager = 1;
            initApi();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {
        /**
         * Both actions are added to the filter in onResume, and each triggers the same page-1
         * reload.
         */
        public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload keeps the current `fresh` and getSize. The list is replaced only when the
            // response arrives.
            pager = 1;
            initApi();
        }
    }

    /*取消关注*/
    public void deleteCol(final int id, final int position) {
        ApiService.getInstance();
        // Asks the server to remove follow `id`, using the same value 8 as the list request.
        // `position` is not used after this.
        ApiService.service.deleteCollection(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id, 8, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");

                // On success the row is dropped locally without re-fetching. Because the row is
                // found by id, a position that shifted since the swipe does not remove the wrong
                // entry.
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(getActivity(), "取消关注成功");

                    // The row is removed locally by id instead of reloading the list. Only the
                    // deleted entry disappears.
                    for (int i = 0; i < doctorGoListdata.size(); i++) {
                        if (doctorGoListdata.get(i).getId() == id) {
                            doctorGoListdata.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // On a server refusal the message is shown and the list is untouched.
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

            // A transport failure only calls the base handler, so the row stays in place.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the received count on every resume, including the first one after onInitView.
        getSize = 0;
        // Registration pairs with the unregister call in onPause, so the receiver is active only
        // while the fragment is resumed.
        if (activity != null && receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
            filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
            activity.registerReceiver(receiver, filter);
        }

    }
}
