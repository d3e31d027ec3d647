/*
 * Shows a paged, pull-to-refresh list of family doctor orders, requested with a fixed type
 * argument of 1, and lets the user open an order's details or cancel it. onInitView wires the
 * adapter and list listeners and loads page 1 through doOrderListByTypeTask, whose callbacks parse
 * the "Response" array with Gson into mOrderInfoList, the list the adapter renders. pageIndex,
 * totalSize and getSize are shared between the refresh listener and the response callbacks to
 * decide whether to replace the list, append to it or stop paging. A confirmed cancel broadcasts a
 * refresh that this fragment's own receiver, registered in onFragmentCreated and unregistered in
 * onDestroy, turns into a page-1 reload.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailFamilyDocActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.adapters.OrderListFamilyDocAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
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

/**
 * 待服务订单
 */
public class OrderFamilyDocDealyServiceFragment extends BaseFragment {

    private static final String Tag = OrderFamilyDocDealyServiceFragment.class.getSimpleName();

    /**
     * Empty-state panel; updateView shows it only when mOrderInfoList is empty after a response.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    /**
     * Passed by goOrderDetailAct; onActivityResult reacts only to this code combined with result
     * code 3.
     */
    public static final int ORDER_DET_REQUEST_CODE = 6;

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Loading overlay container: page-1 requests show it with rlLoading0 visible, failures switch
     * to rlLoading60, and a successful response hides it.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;

    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    private Activity activity;

    private OrderListFamilyDocAdapter adapter;
    /**
     * 1-based page number sent with each request; the callbacks read it at response time, so page
     * 1 replaces the list and any higher page appends.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The same list instance is handed to the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<>();

    OrderListServiceBroadcastReceiver receiver;

    private int lastQueryValidateCode = -2; // 最后一次请求返回数据code

    /**
     * Server-reported total from "TotalSize"; optInt yields 0 when the key is absent.
     */
    private int totalSize = 0;

    /**
     * Number of orders received across the pages loaded so far, compared with totalSize to stop
     * pull-up paging.
     */
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    /**
     * The receiver is registered on the host activity here and unregistered in onDestroy, so
     * reload broadcasts reach it for the fragment's whole lifetime.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        receiver = new OrderListServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListServiceBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    /**
     * The retry text reloads with whatever pageIndex currently holds, so after a failed pull-up it
     * requests that same page again.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        initLoadingUi();

        // Hidden until the first response lets updateView decide whether the list is empty.
        order_list_war_layout.setVisibility(View.GONE);

        order_list_war_one.setText("订单都已经完成啦~");
        order_list_war_two.setText("您可以再次下单");

        adapter = new OrderListFamilyDocAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListFamilyDocAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                // isFastDoubleClick filters rapid repeat taps so the detail screen is not opened
                // twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (orderInfo != null) {
                        goOrderDetailAct(orderInfo);
                    }
                }
            }
        });

        adapter.setCancelActionButtonOnClickListener(new OrderListFamilyDocAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (orderInfo != null) {
                        showBeforHouse2Dialog2(orderInfo);
                    }
                }
            }
        });

        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is shifted by one before indexing the data list, so the
                    // row at position 1 maps to index 0.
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
                // Stops paging once every reported order is loaded: with totalSize 23 and pageSize
                // 10, pages 1 to 3 bring getSize to 10, 20 and 23, and the next pull-up only shows
                // the toast.
                if (totalSize == getSize){
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // Starts from an empty list and page 1 so the first request replaces rather than appends.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    /**
     * 取消订单确认框
     *
     * @param orderInfo
     */
    private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
        // Confirmation dialog: "是" dismisses it and sends the cancel request, "否" only dismisses
        // it.
        final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
                doCancelOrderTask(activity, orderInfo);
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen finishing with result code 3 is relayed as an app-wide broadcast for
        // other receivers to handle.
        if (requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3) {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so destruction always reaches super.onDestroy.
        if (activity != null) {
            if (receiver != null) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
        }
        super.onDestroy();
    }

    // 去订单详情
    private void goOrderDetailAct(OrderInfo orderInfo) {
        // Started through the fragment's startActivityForResult, so the result comes back to this
        // fragment's onActivityResult.
        Intent intent = new Intent(activity, OrderDetailFamilyDocActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent,ORDER_DET_REQUEST_CODE);
    }

    // 评价订单
    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        // Sends the order id, a fixed type of 5 and the service id; started from the activity, so
        // no result returns here.
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 5);
        bundle.putInt("serviceId", orderInfo.getServiceId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // 去支付界面
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        // The order id goes in as an int here, whereas the detail and evaluate screens receive it
        // through putSerializable.
        bundle.putInt("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // 判断是订单是否有数据显示
    private void updateView() {
        if (mOrderInfoList.isEmpty() == true) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Triggered by the receiver; it clears the list, resets to page 1 and reloads, and any
     * exception is swallowed, for example if adapter is still null before onInitView ran.
     */
    public void updateResetList() {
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
    /**
     * 获取订单列表
     *
     * @param refreshView
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // The header is built from the logged-in user held by the App instance; the request
        // carries pageIndex, pageSize and the fixed type 1.
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetFamilyDocOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, pageSize, 1, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen overlay with its progress view; later pages keep the
                // list visible and show a modal loading dialog.
                if(pageIndex == 1){
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }else{
                    showLoadingDialog(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // Every failure shows the failure overlay, even on later pages, and ends the
                // pull-to-refresh animation so the list can be pulled again.
                super.onFailure(statusCode);
                hidenLoadingDialog();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // "Meta" is required, so getJSONObject throws if it is missing; a missing or
                // malformed "Response" is tolerated and leaves responseObj null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                totalSize = response.optInt("TotalSize");

                // The overlay is hidden for every page; only later pages also own a loading dialog
                // that must be dismissed.
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }

                if (status == ApiStatusCode.OK) { // 成功
                    if (null != responseObj) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfo>>() {
                            }.getType();
                            List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                            // getSize restarts on page 1 and accumulates otherwise: pages of 10
                            // and 4 items give 10 and then 14.
                            getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
                            if (pageIndex == 1) {
                                mOrderInfoList.clear();
                            }
                            for (OrderInfo technician : list) {
                                mOrderInfoList.add(technician);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Status 100 means the login expired and sends the user to the login screen;
                    // other error statuses leave the list unchanged.
                    if (100 == status) { // 登录过期
                        goLoginAct(getActivity());
                    }
                }

                // 更新空列表提示
                updateView();
                // The pull-to-refresh spinner is stopped here and in onFailure.
                refreshView.onRefreshComplete();
            }
        });
    }
    /**
     * Holds the most recently shown loading dialog, shared by the list and cancel requests.
     */
    private Dialog mDialog = null;
    private void showLoadingDialog(Context context){
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }
    private void hidenLoadingDialog(){
        // Dismisses and clears the dialog only while it is showing, so repeated calls after
        // onData, onFailure and onFinish do nothing extra.
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * 取消订单
     *
     * @param orderInfo
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        App app = (App) activity.getApplication();
        // Cancels one order by id, shows the loading dialog for the duration and reports the
        // outcome with toasts.
        ApiService.getInstance().service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderInfo.getOrderId(), new ApiResponHandler() {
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
                // Status code 0 is shown as a missing-network error; any other failure code is
                // shown as a data error.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) { // 成功
                    ToastUtils.showToastShort(mContext, "取消订单成功");
                    // After a successful cancel both order lists are told to reload instead of
                    // removing the row locally.
                    sendReflashOrderListBrocast();
                } else {
                    if (100 == status) { // 登录过期
                        goLoginAct(getActivity());
                    } else {
                        // Non-login errors show the server's Message text to the user.
                        ToastUtils.showToastShort(mContext, msg);
                    }
                }
            }
        });
    }

    /// 刷新订单列表广播 ///
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        // The first broadcast targets a receiver with another action; the second matches this
        // fragment's own filter, so it comes back here and reloads page 1.
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction(OrderListServiceBroadcastReceiver.Name);
        activity.sendBroadcast(intent2);
    }

    /**
     * 广播接受者
     */
    public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action string matched by the IntentFilter registered in onFragmentCreated and sent by
         * sendReflashOrderListBrocast.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast."
                + "OrderListFamilyDocDelayServiceBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast discards the loaded pages and reloads from page 1.
            updateResetList();
        }
    }

}
