/*
 * Shows a paged list of orders for the logged-in user, ten per request, in a pull-to-refresh list,
 * and lets each row open a detail, payment or service screen, or cancel the order after
 * confirmation. onInitView wires the adapter and pull listeners and starts the first load.
 * doOrderListByTypeTask is the single loader; its callback merges each page into mOrderInfoList
 * and updates pageIndex, getSize and totalSize, which pull-up paging reads. Reloads after
 * returning from order detail or on the refresh broadcast are gated by the first flag, which
 * onResume sets and each such reload clears.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailMedicalHelpCenterActivity;
import com.valnetix.guotaiyayi.adapters.OrderListMedicalHelpCenterAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MedicalServerDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMedicalHelpCenterDoneFragment extends BaseFragment {

    private static final String Tag = OrderMedicalHelpCenterDoneFragment.class.getSimpleName();
    /**
     * Pull-to-refresh list whose rows come from mOrderInfoList; it is also passed as the
     * refreshView for first-page and retry loads.
     */
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    /**
     * Empty-list notice, shown by updateView only when mOrderInfoList holds no orders after a
     * load.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    /**
     * Loading overlay: rlLoading0 shows inside it during a first-page load, and rlLoading60 with
     * the tvAgain retry button shows after a failure.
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
    private OrderListMedicalHelpCenterAdapter adapter;
    /**
     * 1-based page number sent with each list request; reset to 1 for full reloads and recomputed
     * from getSize on pull-up.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Current loading dialog, replaced by each showLoadingDialog call and nulled by
     * hidenLoadingDialog after dismissal.
     */
    private Dialog mDialog = null;
    /**
     * Backing list shared with the adapter by reference, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<>();
    private Activity activity;
    /**
     * Only results with this request code can trigger a reload in onActivityResult; the service
     * detail screen uses 1, so returning from it does not reload.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    /**
     * Captures the host activity and registers the refresh receiver, which stays registered until
     * onDestroy; activity and app are used by every later request.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
        app = (App) activity.getApplication();

    }

    /**
     * 初始化加载界面
     */
    private void initLoadingUi() {
        // Plays the looping loading GIF in ivLoading, caching its source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads with whatever pageIndex was in effect when the failed request ran.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        // Hidden until a load finishes, so the empty notice does not show before data arrives.
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListMedicalHelpCenterAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(OrderInfo orderInfo, int position) {
                // isFastDoubleClick filters repeated taps so one tap starts only one screen.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                // Cancel does not go straight to the server; the user must first confirm in
                // showBeforHouse2Dialog2.
                showBeforHouse2Dialog2(orderInfo);
            }
        });


        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The list's positions are one ahead of mOrderInfoList indexes, so position 1
                    // opens the first order.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getSize counts orders received so far; when it equals the server's TotalSize
                // there is nothing more to fetch.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    // The next page follows from how many orders are held: with pageSize 10 and
                    // getSize 20 this requests page 3, and with getSize 25 integer division also
                    // gives 3.
                    pageIndex = getSize / pageSize + 1;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // Starts from an empty list on page 1 so the first load fills rather than appends.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    /**
     * 显示取消订单确认框
     */
    private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
        // This local dialog shadows the mDialog field, so the loading-dialog helpers never touch
        // it.
        final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
            }

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
                // The cancel request starts only after the user presses OK.
                doCancelOrderTask(activity, orderInfo);
            }
        });
        mDialog.show();
    }

    /**
     * Set in onResume and cleared by the first reload it allows, so returning from order detail or
     * receiving the refresh broadcast reloads at most once per resume.
     */
    private boolean first = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ORDERDET_REQUEST_CODE:
                if (first) {
                    first = false;
                    // Any exception from clearing the list or starting the reload is ignored.
                    try {
                        mOrderInfoList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        doOrderListByTypeTask(orderListView);
                    } catch (Exception e) {
                    }
                }

                break;
            default:
                break;
        }
    }

    OrderListAllBroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        // Unregisters only if registration ran; a failure to unregister is ignored.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }

        }
        super.onDestroy();
    }

    /**
     * 按订单状态跳转：1 订单详情，0 支付，2/3/5 服务详情
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        // Statuses 2, 3 and 5 open the service detail, 1 the order detail and 0 the payment
        // screen; any other status, or a null order, does nothing.
        if (mOrderInfo != null) {
            int status = mOrderInfo.getHo_status();
            if (status == 3) {
                goServiceDetailAct(mOrderInfo);
            } else if (status == 2) {
                goServiceDetailAct(mOrderInfo);
            } else if (status == 1) {
                goOrderDetailAct(mOrderInfo);
            } else if (status == 5) {
                goServiceDetailAct(mOrderInfo);
            } else if (status == 0) { // go pay
                goOrderPaymenAct(mOrderInfo);
            }
        }
    }

    /**
     * go service detail act
     *
     * @param orderInfo service detail
     */
    private void goServiceDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
        Bundle bundle = new Bundle();
        // The service screen gets the order's ho_item_id, not its order id.
        bundle.putInt("serviceId", orderInfo.getHo_item_id());
        intent.putExtras(bundle);
        // Request code 1 falls to the default branch of onActivityResult, so coming back from this
        // screen does not reload the list.
        startActivityForResult(intent, 1);
    }

    /**
     * Go Order detail
     *
     * @param orderInfo
     */
    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailMedicalHelpCenterActivity.class);
        Bundle bundle = new Bundle();
        // The id is stored with putSerializable here, while the payment screen receives it with
        // putInt, so each receiving screen must read it with the matching getter.
        bundle.putSerializable("orderId", orderInfo.getHo_id());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * 订单支付activity
     *
     * @param orderInfo
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getHo_id());
        // These fixed extras are the same on every payment launch from this list.
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 8);
        intent.putExtras(bundle);
        // Launched through the host activity rather than the fragment, with ORDERDET_REQUEST_CODE.
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * Server-reported total count, read from TotalSize in each list response; optInt gives 0 when
     * the field is absent.
     */
    private int totalSize = 0;
    /**
     * Orders received across pages since the last page-1 load; compared with totalSize to stop
     * paging.
     */
    private int getSize = 0;

    private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * reset order List info
     */
    public void updateResetList() {
        // Synchronized on the fragment, and any exception while clearing or starting the reload is
        // ignored; the reload itself completes later in the request callback.
        synchronized (this) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception e) {
            }
        }
    }

    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // getInstance is called for its side effect before the static service field is used.
        ApiService.getInstance();
        // Requests page pageIndex of size pageSize; the fixed argument 2 is the order status this
        // list asks for.
        ApiService.service.GetHelOrderListByType(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), pageIndex, pageSize, 2,
                new ApiResponHandler() { // Order Status，required

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A first-page load covers the list with the loading overlay; later pages
                        // keep the list visible and show a dialog instead.
                        if (pageIndex == 1) {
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
                        // Shows the retry layer whose tvAgain button reloads with the current
                        // pageIndex; a later page's dialog is closed and the pull gesture is
                        // completed.
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Meta is required: if it is missing, getJSONObject throws and none of the
                        // steps below run.
                        JSONObject meta = response.getJSONObject("Meta");
                        // A missing or non-array Response leaves responseObj null, which skips the
                        // merge but still hides loading, updates the empty notice and completes
                        // the refresh.
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                            responseObj = null;
                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        totalSize = response.optInt("TotalSize");
                        // Both branches hide the overlay; only later pages also had a dialog to
                        // close.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            hidenLoadingDialog();
                        }
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type ltype = new TypeToken<List<OrderInfo>>() {
                                }.getType();
                                List<OrderInfo> list = new Gson().fromJson(responseObjStr, ltype);
                                // getSize is first increased and then overwritten on page 1: a
                                // page-1 load of 10 orders sets it to 10 whatever it held, while
                                // page 2 with 10 more raises it from 10 to 20.
                                getSize += list.size();
                                if (pageIndex == 1) {
                                    // Clearing here, once the new page has arrived, keeps the old
                                    // rows visible during a pull-down reload.
                                    mOrderInfoList.clear();
                                    getSize = list.size();
                                }
                                for (OrderInfo technician : list) {
                                    mOrderInfoList.add(technician);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (100 == status) {
                            ToastUtils.showToastShort(activity, msg);
                            goLoginAct(getActivity());
                        }
                        // Runs for every parsed response, so the empty notice matches the list
                        // even after an error status.
                        updateView();
                        refreshView.onRefreshComplete();
                    }
                });
    }

    /**
     * showLoadingDialog
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // A new dialog is built on each call and stored in mDialog.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * hidenLoadingDialog
     */
    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing, so the cancel callbacks can each call it without
        // harm.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 取消订单
     *
     * @param mContext
     * @param orderInfo orderid
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        // This local app shadows the field and is taken from the same activity.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CancelHelpAgeOrder(HeaderUtil.getHeader(activity,
                app.getLoginUser()), orderInfo.getHo_id(), new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(mContext);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hidenLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
                // A status code of 0 is reported as no network, any other as a data error.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext,
                            R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext,
                            R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(mContext, "取消订单成功");
                    // On success the list reloads from page 1 and the refresh broadcast goes out;
                    // that broadcast also reaches this fragment's own receiver, which reloads
                    // again only while first is still set.
                    updateResetList();
                    sendReflashOrderListBrocast();
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

    public void sendReflashOrderListBrocast() {/*刷新具体订单*/
        Intent intent = new Intent();
        // The first action matches this class's receiver; the second is sent for any receiver
        // registered under that other action string.
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rearms the one-shot reload gate each time the fragment resumes.
        first = true;
    }


    /**
     * 收到订单刷新广播时重新加载列表
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action string used both to register this receiver and by sendReflashOrderListBrocast.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllMHCBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only once per resume, then clears the gate so repeated broadcasts are
            // ignored until the next onResume.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }
}
