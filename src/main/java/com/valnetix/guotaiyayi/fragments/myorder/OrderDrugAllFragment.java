/*
 * Shows a paged, pull-to-refresh list of the user's drug orders and routes each order's buttons to
 * payment, reordering, a customer-service call prompt or cancellation. Every load goes through
 * doOrderListByTypeTask, whose callbacks read the shared pageIndex: page 1 replaces mOrderInfoList
 * and later pages append to it, while totalSize and getSize decide when pull-up stops. Returning
 * from the detail screen, a confirmed receipt, and a broadcast arriving while the first flag is
 * set all restart the list at page 1. The broadcast receiver is registered on the host activity at
 * creation and unregistered in onDestroy.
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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDrugActivity;
import com.valnetix.guotaiyayi.adapters.OrderListDrugAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrug;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrugListBean;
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
 * Holds the order rows, paging counters and loading dialog shared by the load, cancel and confirm
 * requests below.
 */
public class OrderDrugAllFragment extends BaseFragment {
    private static final String Tag = OrderDrugAllFragment.class.getSimpleName();
    /**
     * Request code for the detail screen; onActivityResult reloads only for this code.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    private Activity activity;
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
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    private OrderListDrugAdapter adapter;
    /**
     * Next page to request, counted from 1; pull-down resets it to 1 and pull-up increments it
     * before loading.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private int lastQueryValidateCode = -2;
    private Dialog mDialog = null;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<OrderInfoDrug> mOrderInfoList = new ArrayList<OrderInfoDrug>();
    OrderListAllBroadcastReceiver receiver;
    /**
     * While true, the next broadcast to OrderListAllBroadcastReceiver reloads the list; the
     * receiver sets it false, and onResume and a successful cancel set it true again.
     */
    private boolean first = true;
    /**
     * Server-reported total from the latest response's TotalSize; 0 when that field is absent.
     */
    private int totalSize = 0;
    /**
     * Number of orders loaded so far across pages; pull-up stops asking for more when it equals
     * totalSize.
     */
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();

        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        // Registered on the host activity rather than on the fragment, so onDestroy unregisters it
        // through the same activity.
        activity.registerReceiver(receiver, filter);
    }


    private void initLoadingUi() {
        // Animated GIF spinner for the full-screen loading overlay; DiskCacheStrategy.SOURCE
        // caches the original file.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads using whatever value pageIndex holds at that moment.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // initLoadingUi needs the injected views, so it runs here rather than in
        // onFragmentCreated.
        initLoadingUi();
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListDrugAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListDrugAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(OrderInfoDrug orderInfo, int position) {
                // Quick repeated taps are dropped whenever KeyboardUtil.isFastDoubleClick reports
                // true.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListDrugAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoDrug orderInfo, int position) {
                doCancelOrderTask(activity, orderInfo);
            }
        });


        // BOTH enables pull-down refresh and pull-up paging, which the listener below handles
        // separately.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is shifted down by one before indexing, so position 1
                    // opens the first order in mOrderInfoList.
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
                // Stops paging once every order the server reported is loaded; for example,
                // TotalSize 25 with pageSize 10 gives getSize 10, 20 and then 25, so the fourth
                // pull-up only shows the toast.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                    return;
                }
                // Incremented before the request because the response callbacks read pageIndex to
                // choose between appending and replacing.
                pageIndex += 1;

                doOrderListByTypeTask(refreshView);
            }
        });

        // Clears and reloads from page 1 so a recreated view starts from fresh rows.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for the detail request code whatever resultCode comes back, so the list reflects
        // anything changed on the detail screen.
        switch (requestCode) {
            case ORDERDET_REQUEST_CODE:
                // Any exception from the reset is swallowed so it does not escape the result
                // callback.
                try {
                    mOrderInfoList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    doOrderListByTypeTask(orderListView);
                } catch (Exception e) {
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null && activity != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch absorbs that.
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }


    /**
     * @param mOrderInfo
     * @description 操作订单真跟按钮
     */
    private void doOrderAction(OrderInfoDrug mOrderInfo) {
        if (mOrderInfo != null) {
            // Chooses the action by order status: 1 opens payment, 2, 3, 6 and 7 start a reorder,
            // 4 and 5 offer a call to customer service, and any other status or a null order does
            // nothing.
            int status = mOrderInfo.getStatus();
            if (status == 1) {
                goOrderPaymenAct(mOrderInfo);
            } else if (status == 2) {//重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 3) {//重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 4) {
                // The customer-service number string serves both as the dialog message and as the
                // number dialed.
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 5) {
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 6) {//重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 7) {//重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            }
        }
    }

    private void showMesDialog(String data) {
        final String phoneNum = data;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Dialog content is sized to five sixths of the screen width, for example 1080 * 5 / 6 =
        // 900 pixels.
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown first, then addContentView attaches the inflated layout to its
        // window.
        mesDialog.show();
        mesDialog.addContentView(view, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_mes_message = (TextView) view.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);

        Button bt_mes_ok = (Button) view.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mesDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);

            }
        });

        Button bt_dialog_cancle = (Button) view.findViewById(R.id.bt_dialog_cancle);

        bt_dialog_cancle.setText("取消");
        bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mesDialog.dismiss();
            }
        });

        tv_mes_message.setText(data);
        tv_dialog_mes_title.setText("联系客服");

    }

    private void doReAppointmentOrderRoute(OrderInfoDrug orderInfo) {
        // Rebuilds a cart from the past order for PurchaseDrugActivity: the pharmacy id becomes
        // the merchant id, and each order detail line adds one entry carrying its drug id with
        // isCollection set to 1.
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
        bundle.putInt("purtype", 3);//重新下订单

        bundle.putSerializable("shoppingCartListBean", shoppingCartListBean);

        Intent intent = new Intent(activity, PurchaseDrugActivity.class);
        intent.putExtras(bundle);
        // Started without a request code, so returning from the purchase screen does not reach
        // onActivityResult here.
        activity.startActivity(intent);
    }

    private void goOrderDetailAct(OrderInfoDrug mOrderInfo) {
        Intent intent = new Intent(activity, OrderDetailDrugActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", mOrderInfo.getOrderId());
        intent.putExtras(bundle);
        // Launched from the fragment with ORDERDET_REQUEST_CODE so the result reaches this
        // fragment's onActivityResult and page 1 is reloaded.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * @param mOrderInfo
     * @description 去支付订单
     */
    private void goOrderPaymenAct(OrderInfoDrug mOrderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderInfo.getOrderId());
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 3);
        intent.putExtras(bundle);
        // Started through the activity with request code 1, so the result goes to the host
        // activity's onActivityResult rather than through this fragment's switch.
        activity.startActivityForResult(intent, 1);
    }

    private void updateView() {
        // Runs after each parsed response; the warning layout shows only when no orders are held.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Locks on the fragment and clears the rows at once, so the list is empty while page 1
        // loads; the broadcast receiver calls this.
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


    public void sureGet(final OrderInfoDrug mOrderInfo) {
        // The loading dialog opened here is closed in onFinish, whatever the request outcome.
        showLoadingDialog(getActivity());
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.ReceiveConfirmDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                mOrderInfo.getOrderId(), new ApiResponHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // Reloads page 1 only when Status is OK and Response is a JSON array; rows
                        // are not cleared here because the page-1 response replaces them.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            pageIndex = 1;
                            doOrderListByTypeTask(orderListView);
                        }
                    }
                });

    }


    /**
     * @param refreshView
     * @description 获取订单列表
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        // Arguments are the login header, pageIndex, pageSize and a fixed 0, followed by the
        // handler.
        ApiService.getInstance().service.GetDrugOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, pageSize, 0,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The first page shows the full-screen overlay with rlLoading0 and hides
                        // rlLoading60; later pages keep the rows visible and show a modal loading
                        // dialog instead.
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
                        // A failure switches the overlay to rlLoading60, closes any paging dialog,
                        // and ends the pull gesture so the widget can be pulled again.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        hidenLoadingDialog();
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // getJSONObject throws JSONException if Meta is missing; Response is
                        // optional and stays null when absent or not an array.
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Updated from every response, whatever its status.
                        totalSize = response.optInt("TotalSize");
                        // Both branches hide the overlay; later pages also close the dialog opened
                        // in onStart.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                            rlLoading.setVisibility(View.GONE);
                        }

                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfoDrug>>() {
                                }.getType();
                                // Gson maps each element of the Response array to an
                                // OrderInfoDrug.
                                List<OrderInfoDrug> list = new Gson().fromJson(responseObjStr, lt);

                                // the first page starts the loaded count over
                                getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
                                // Page 1 replaces the rows only here, after a successful response,
                                // so a failed pull-down refresh keeps the rows already shown.
                                if (pageIndex == 1) {
                                    mOrderInfoList.clear();
                                }

                                for (OrderInfoDrug technician : list) {
                                    mOrderInfoList.add(technician);
                                }
                                adapter.notifyDataSetChanged();

                            }
                        } else if (100 == status) {
                            // Status 100 shows the server message and sends the user to the login
                            // screen through goLoginAct.
                            ToastUtils.showToastShort(activity, msg);
                            goLoginAct(getActivity());
                        }

                        updateView();
                        // Ends the pull gesture after every parsed response, including error
                        // statuses.
                        refreshView.onRefreshComplete();
                    }
                });
    }


    /**
     * @description 加载进度条
     */
    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and keeps it in mDialog, which hidenLoadingDialog later
        // dismisses.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 关闭加载进度条
     */
    private void hidenLoadingDialog() {
        // Setting mDialog to null makes a second call a no-op, so onData and onFinish can both
        // call it for one request.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * @description 取消订单
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfoDrug orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.CancelDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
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
                        // statusCode 0 is reported as no network; any other code as a data error.
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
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
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            // Re-arms the receiver so the broadcast sent next reloads this list.
                            first = true;
                            sendReflashOrderListBrocast();

                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * @description 发送刷新列表广播
     */
    public void sendReflashOrderListBrocast() {
        // Sends three broadcasts: this fragment's own action, handled by
        // OrderListAllBroadcastReceiver, and two other order-list actions for whatever receivers
        // registered them.
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent2);
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the receiver on each resume, so the next broadcast reloads the list once.
        first = true;
    }

    /**
     * Inner class, so onReceive calls updateResetList and reads first on this fragment instance.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action the receiver is registered for in onFragmentCreated and that
         * sendReflashOrderListBrocast sends.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDrugAllBroadcastReceiver";


        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reloads the list at most once per resume or successful cancel. Any
            // further broadcasts are ignored until the flag is set back to true.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }


}
