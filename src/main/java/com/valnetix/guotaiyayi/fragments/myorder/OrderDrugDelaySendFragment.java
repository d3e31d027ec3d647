/*
 * Shows one paged list of drug orders in a pull-to-refresh list, fetched through
 * ApiService.GetDrugOrderListByType with a fixed type argument of 3 and kept in mOrderInfoList
 * behind OrderListDrugAdapter. Every load goes through doOrderListByTypeTask and reads the shared
 * pageIndex. Page 1 replaces the rows and resets the loaded count getSize, later pages append, and
 * the server's TotalSize decides when pull-up stops. The adapter's buttons route an order by its
 * status to payment, re-purchase or a customer-service dial dialog, or cancel it through
 * CancelDrugOrder. A successful cancel broadcasts refresh actions, and the receiver registered in
 * onFragmentCreated then resets this list to page 1.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDrugActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.adapters.OrderListDrugAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrug;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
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
 * 待发货的订单
 */
public class OrderDrugDelaySendFragment extends BaseFragment {

    /**
     * 日志用的标签
     */
    private static final String Tag = OrderDrugDelaySendFragment.class.getSimpleName();
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    /**
     * 订单列表
     */
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    /**
     * 当前页码(从1开始)
     */
    private int pageIndex = 1;
    /**
     * 每页容纳最大记录数
     */
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    /**
     * Set in onFragmentCreated; requests, intents and broadcasts read it, and onDestroy uses it to
     * unregister the receiver from the same activity.
     */
    private Activity activity;
    /**
     * Holds the dialog opened by showLoadingDialog; hidenLoadingDialog sets it back to null after
     * dismissing it.
     */
    private Dialog mDialog = null;
    /**
     * Handed to the adapter in onInitView; it is only changed in place by clear and add, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<OrderInfoDrug> mOrderInfoList = new ArrayList<OrderInfoDrug>();
    private OrderListDrugAdapter adapter;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Outer loading overlay: a page-1 load shows it with rlLoading0, a failure shows it with
     * rlLoading60, and any parsed response hides it.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    /**
     * Retry control inside the failure panel.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Cached before registering, because the receiver must later be unregistered from this
        // same activity.
        activity = getActivity();
        /**
         * 广播注册
         */
        receiver = new OrderListAllBroadcastReceiver();
        // Only the OrderListAllBroadcastReceiver.Name action is matched, so the receiver reacts to
        // nothing else.
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    private void initLoadingUi() {
        // Loads the ball drawable as an animated GIF, caching the decoded source on disk.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current pageIndex, so a failed page-1 load is requested as page
                // 1 again.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // 初始化UI交互
        initLoadingUi();
        // Stays hidden until updateView finds the list empty after a response.
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListDrugAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListDrugAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(OrderInfoDrug orderInfo, int position) {
                // Taps that isFastDoubleClick reports as too quick are dropped, so a double tap
                // does not start the action twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListDrugAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoDrug orderInfo, int position) {
                // Cancels without a confirmation step; the list is refreshed later through the
                // broadcast sent on success.
                doCancelOrderTask(activity, orderInfo);
            }
        });
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is one higher than the index in mOrderInfoList, so
                    // position 1 maps to the first order.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onData clear the rows and reset getSize instead of appending.
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // All rows are loaded once the received count matches the server total. Example:
                // TotalSize 23 with pages of 10 gives getSize 10, 20 and then 23, so the fourth
                // pull-up only shows the toast.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // Starts empty on page 1 so the first response fills the list from scratch.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    /**
     * Request code for the detail and payment screens; onActivityResult reloads page 1 for it
     * whatever the resultCode.
     */
    private static final int ORDERDET_REQUEST_CODE = 0x02;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDERDET_REQUEST_CODE) {
            try {
                // The catch absorbs any exception thrown while resetting, so a result can never
                // crash the fragment.
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The catch absorbs the IllegalArgumentException that unregisterReceiver throws for a
        // receiver that is not registered.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    private void doOrderAction(OrderInfoDrug mOrderInfo) {
        if (mOrderInfo != null) {
            // Status 1 opens payment, 4 and 5 offer to dial the customer-service number, and 2, 3,
            // 6 and 7 rebuild the order as a new purchase; other statuses and a null order do
            // nothing.
            int status = mOrderInfo.getStatus();
            if (status == 1) {
                goOrderPaymenAct(mOrderInfo);
            } else if (status == 2) {
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 3) {
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 4) {
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 5) {
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 6) {
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 7) {
                doReAppointmentOrderRoute(mOrderInfo);
            }
        }
    }

    /**
     * 客服提示框
     */
    private void showMesDialog(final String phoneNum) {
        // The dialog is shown before its content is added. The content width is five sixths of the
        // display width, e.g. 900 px on a 1080 px screen.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams((width * 5) / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);
            }
        });
        Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
        bt_dialog_cancle.setText("取消");
        bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
        tv_mes_message.setText(phoneNum);
        tv_dialog_mes_title.setText("联系客服");
    }

    private void doReAppointmentOrderRoute(OrderInfoDrug orderInfo) {
        // Rebuilds a cart from the order: the pharmacy id becomes the merchant id, and each
        // order-detail line becomes one entry that carries only the drug id and a collection flag
        // of 1.
        ShoppingCartListBean shoppingCartListBean = new ShoppingCartListBean();
        shoppingCartListBean.setMercId(orderInfo.getPharId());
        List<CartsListTwoBean> CartsList = new ArrayList<>();
        for (int i = 0; i < orderInfo.getOrderDetail().size(); i++) {
            CartsListTwoBean drugMoreListBean = new CartsListTwoBean();
            drugMoreListBean.setServiceId(orderInfo.getOrderDetail().get(i).getDrugId());
            drugMoreListBean.setIsCollection(1);
            CartsList.add(drugMoreListBean);
        }
        shoppingCartListBean.setCartsList(CartsList);


        Bundle bundle = new Bundle();
        // PurchaseDrugActivity receives purtype 3 and the cart; putSerializable requires
        // ShoppingCartListBean to be Serializable.
        bundle.putInt("purtype", 3);
        bundle.putSerializable("shoppingCartListBean", shoppingCartListBean);
        Intent intent = new Intent(activity, PurchaseDrugActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void goOrderDetailAct(OrderInfoDrug orderInfo) {
        Intent intent = new Intent(activity, OrderDetailDrugActivity.class);
        Bundle bundle = new Bundle();
        // getOrderId yields an int (it goes to putInt in goOrderPaymenAct), so putSerializable
        // stores it boxed as an Integer.
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        // Started from the fragment, so this fragment's onActivityResult gets
        // ORDERDET_REQUEST_CODE back and reloads the list.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void goOrderPaymenAct(OrderInfoDrug orderInfo) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void updateView() {
        // Toggles the empty-state layout from the current rows; it is called after every parsed
        // response.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // If the adapter does not exist yet, notifyDataSetChanged throws before the request and
        // the catch swallows it, so no load is sent and onReceive does not fail.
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
     * Server TotalSize from the latest response; it is 0 when the field is missing.
     */
    private int totalSize = 0;

    /**
     * Orders received since the last page-1 load; pull-up compares it with totalSize.
     */
    private int getSize = 0;

    /**
     * 请求当前页的订单列表，无论返回的状态码如何都会刷新布局
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // The request uses the logged-in user's headers, the shared pageIndex and pageSize, and
        // the fixed type argument 3.
        ApiService.service.GetDrugOrderListByType(
                HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 3,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 covers the list with the overlay, while later pages use a modal
                        // dialog so the loaded rows stay visible.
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
                        // A failure always shows the retry panel (rlLoading60) over the list, even
                        // for a later page. The loading dialog and pull spinner are finished here.
                        hidenLoadingDialog();
                        refreshView.onRefreshComplete();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(org.json.JSONObject response) throws JSONException {
                        // Meta is required, since getJSONObject throws if it is absent, but a
                        // missing or non-array Response is tolerated and leaves responseObj null,
                        // so no rows change.
                        org.json.JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception _e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Read before the status check, so a response without TotalSize sets
                        // totalSize to 0.
                        totalSize = response.optInt("TotalSize");
                        // Both branches hide the overlay; a later page also closes the dialog that
                        // onStart opened.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                            rlLoading.setVisibility(View.GONE);
                        }
                        if (status == ApiStatusCode.OK)// 正常返回
                        {
                            if (responseObj != null)// 正常返回且有数据
                            {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<OrderInfoDrug>>() {
                                    }.getType();
                                    // The Gson TypeToken gives the generic element type, so each
                                    // array entry becomes an OrderInfoDrug.
                                    List<OrderInfoDrug> list = new Gson().fromJson(responseObjStr,
                                            lt);
                                    // For page 1 the count is reset and the old rows are cleared
                                    // before the new ones are added; later pages only add to both.
                                    if (pageIndex == 1) {
                                        getSize = 0;
                                    }
                                    getSize = getSize + list.size();
                                    if (pageIndex == 1) {
                                        mOrderInfoList.clear();
                                    }
                                    for (OrderInfoDrug technician : list) {
                                        mOrderInfoList.add(technician);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (100 == status) {
                            // The server message is shown and the user is sent to login, leaving
                            // the rows unchanged.
                            ToastUtils.showToastShort(activity, msg);
                            goLoginAct(getActivity());
                        }
                        updateView();
                        // Ends the pull spinner on every parsed response, whatever the status.
                        refreshView.onRefreshComplete();
                    }
                });

    }

    /**
     * Each call creates a new dialog and overwrites mDialog, so only the latest one is tracked for
     * dismissal.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // Does nothing when no dialog is tracked; a tracked dialog that is not showing keeps its
        // reference.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    public void doCancelOrderTask(final Context mContext, OrderInfoDrug orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // Sends the cancel request for the order's id with the logged-in user's headers.
        ApiService.service.CancelDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderInfo.getOrderId(), new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish, onFailure and onData all hide the dialog; after the first
                        // dismissal mDialog is null, so later calls do nothing.
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        // Status code 0 shows the no-network message, and any other code shows the
                        // data-error message.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(org.json.JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        org.json.JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            // Set before broadcasting so that the next broadcast this fragment
                            // receives reloads the list.
                            first = true;
                            sendReflashOrderListBrocast();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    public void sendReflashOrderListBrocast() {
        // 这个是刷新这个界面的订单
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);
        // 这个是刷新待支付界面的订单
        Intent intent2 = new Intent();
        // Refresh action for the pay-pending list, written as a literal string.
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent2);
        Intent intent3 = new Intent();
        intent3.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-arms the receiver, as does each successful cancel, so one broadcast per
        // re-arm triggers a reload.
        first = true;
    }

    /**
     * Shared by onResume, the cancel callback and the receiver; true lets the next received
     * broadcast reload the list.
     */
    private boolean first = true;
    /**
     * 我的广播
     */
    OrderListAllBroadcastReceiver receiver = null;

    /**
     * Inner class, so onReceive can read and clear the fragment's first flag and call
     * updateResetList.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action used both to register the receiver and to send the refresh broadcasts after a
         * cancel.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag lets only the first broadcast after onResume or a successful cancel reload
            // the list.
            // sendReflashOrderListBrocast sends this action twice, and without the flag each copy
            // would clear the list and start its own page-1 load.
            if (first) {
                updateResetList();
                first = false;
            }
        }

    }

}
