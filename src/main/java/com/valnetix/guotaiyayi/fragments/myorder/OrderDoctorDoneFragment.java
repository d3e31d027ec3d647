/*
 * Shows a paged, pull-to-refresh list of orders fetched with list type 4, and lets the user open
 * an order's details or take an action that depends on the order's status. onFragmentCreated
 * registers a broadcast receiver, and onDestroy unregisters it. onInitView wires the adapter and
 * listeners and then loads page 1. doOrderListByTypeTask requests the current pageIndex and merges
 * the result into mOrderInfoList, which the adapter displays. totalSize and getSize decide whether
 * pulling up can load another page. A refresh broadcast triggers at most one reload per resume,
 * gated by the first flag.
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
import android.util.Log;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDoctorActivity;
import com.valnetix.guotaiyayi.adapters.OrderListVipAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPpayActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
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
 * Fragment whose list, paging counters and dialogs are shared between the UI listeners and the API
 * callbacks, so every reload must reset pageIndex and the list together.
 */
public class OrderDoctorDoneFragment extends BaseFragment {

    private static final String Tag = OrderDoctorDoneFragment.class.getSimpleName();
    /**
     * Used both as the request code for the payment screen and as the result code that is set
     * before the host activity finishes; onActivityResult reloads the list when it sees this
     * value.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    /**
     * Loading overlay with two inner states: rlLoading0 is shown while the first page loads, and
     * rlLoading60 is shown after a failed request, when tapping tvAgain retries.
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
    /**
     * Empty-state panel; it is hidden at start and updateView shows it only when no orders are
     * held.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * One-based page counter. Every full reload sets it back to 1, and onData treats page 1 as a
     * replacement of the list rather than an append.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Read only by the two cancel-dialog helpers: when the error code they are given equals this
     * value, they cancel at once instead of asking.
     */
    private int lastQueryValidateCode = -2;
    /**
     * Loading dialog for later pages and for cancellation. hidenLoadingDialog sets it to null, so
     * it is only non-null while a dialog is up.
     */
    private Dialog mDialog = null;
    /**
     * Separate loading dialog used only by requestCreatOrder.
     */
    Dialog loadingDialog;

    /**
     * Passed to the adapter when it is constructed. The code only mutates this same instance,
     * clearing and appending, and then calls notifyDataSetChanged.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    private OrderListVipAdapter adapter;
    /**
     * Cached in onFragmentCreated so that the receiver is registered and unregistered on the same
     * activity.
     */
    private Activity activity;
    OrderListAllBroadcastReceiver receiver;

    /**
     * 重新加载 Api请求标记
     */
    private boolean first = true;

    /**
     * totalSize holds the server's TotalSize and getSize the number of orders received so far;
     * when they are equal, pull-up stops paging. For example, with 23 orders and pages of 10,
     * getSize goes 10, 20, 23 and the next pull-up only shows the no-more-data toast.
     */
    private int totalSize = 0;
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    /**
     * Registers the refresh receiver once per fragment creation, before any view exists; onDestroy
     * undoes it.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();

        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Plays the loading GIF with Glide, caching the decoded source. The retry text reloads with
     * whatever pageIndex currently holds, so a failed page 3 is retried as page 3.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    /**
     * The order matters: the loading UI and adapter must exist before the first request, because
     * the request callbacks touch the overlay views and notify the adapter.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListVipAdapter(activity, mOrderInfoList);
        adapter.setVipFlag(true);
        adapter.setActionButtonOnClickListener(new OrderListVipAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListVipAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
            }
        });
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Positions from the pull-to-refresh list are offset by one, so the first
                    // order arrives as position 1 and maps to list index 0.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Resetting to page 1 makes onData clear the list and restart getSize.
                        pageIndex = 1;
                        doOrderListByTypeTask(refreshView);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // This also holds before anything is loaded, when both counters are 0, so
                        // an empty result never pages further.
                        if (totalSize == getSize) {
                            refreshView.onRefreshComplete();
                            ToastUtil.show("无更多数据！");
                        } else {
                            pageIndex++;
                            doOrderListByTypeTask(refreshView);
                        }
                    }
                });
        // Starts from an empty list and page 1, the same reset used by onActivityResult and
        // updateResetList.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on this request code whatever the result code is; any exception from the reload
        // is swallowed.
        if (requestCode == ORDERDET_REQUEST_CODE) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception e) {}
        }
    }

    /**
     * Unregisters before super.onDestroy. The try block absorbs the exception that
     * unregisterReceiver throws when the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Maps status to an action: 4 reorders through the service, or shows an expiry toast when
     * ServiceId is 0; 2 and 3 offer a call to customer service; 5 reorders without the ServiceId
     * check; 1 opens payment. Any other status, or a null order, does nothing.
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getStatus();
            if (status == 4) {
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity,getActivity().getResources().getString(R.string.info_expire),0,400);
                } else {
                    requestCreatOrder(mOrderInfo.getServiceId());
                }
            } else if (status == 2 || status == 3) {
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 5) {
                requestCreatOrder(mOrderInfo.getServiceId());
            } else if (status == 1) { // 去付款
                goOrderPaymenAct(mOrderInfo);
            }
        }
    }

    /**
     * Creates a VIP order for a service id. The loading dialog is created before the network
     * check, so the offline branch must dismiss it itself; otherwise onData dismisses it.
     */
    private void requestCreatOrder(final int id) {
        final App app = (App) activity.getApplication();
        loadingDialog = DialogUtil.loadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } else {
            ApiService.getInstance();
            ApiService.service.CreateVipOrder(HeaderUtil.getHeader(activity,
                            app.getLoginUser()),
                    id, new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();

                            // Reads Meta.Status and Meta.Message first; getJSONObject and getInt
                            // throw JSONException when a key is missing.
                            JSONObject meta = response
                                    .getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");

                            if (status == ApiStatusCode.OK) {
                                JSONObject object = response.getJSONObject("Response");
                                if (object != null) {
                                    // OrderId falls back to 0 when it is absent, but TrueAmt is
                                    // required.
                                    int orderId = object.optInt("OrderId",0);
                                    int amt =  object.getInt("TrueAmt");
                                    // A zero amount means there is nothing to pay: it broadcasts a
                                    // main-page refresh, sets the result, and finishes the host
                                    // activity. Any other amount opens the payment screen with the
                                    // service id, the new order id and type 1, without waiting for
                                    // a result.
                                    if(amt == 0) {
                                        ToastUtils.showToastShort(activity,"支付完成");
                                        Intent intent2 = new Intent();
                                        intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                        activity.sendBroadcast(intent2); //发送刷新广播
                                        Intent intent1 = new Intent();
                                        activity.setResult(ORDERDET_REQUEST_CODE, intent1);

                                        activity.finish();
                                    }else {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", id);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("type", 1);
                                        intent.setClass(activity, VIPpayActivity.class);
                                        activity.startActivity(intent);
                                    }
                                }
                            } else if (status == 116) {//未支付完成的
                                messageDialog();
                            } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }
                    });
        }
    }

    /**
     * Dialog whose OK button does what a zero-amount order does: it broadcasts a main-page
     * refresh, sets result code 2 and finishes the host activity. The cancel callback takes no
     * action of its own.
     */
    private void messageDialog() {
        NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
        mDialog.setOkButtonText("去支付");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
            }

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                Intent intent2 = new Intent();
                intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                activity.sendBroadcast(intent2); //发送刷新广播
                Intent intent1 = new Intent();
                activity.setResult(ORDERDET_REQUEST_CODE, intent1);

                activity.finish();
            }
        });
        mDialog.show();
    }

    /**
     * Customer-service dialog: the content is sized to five sixths of the screen width, so a width
     * of 1080 px gives 900 px. Tapping outside does not close it, and confirming dismisses it
     * before opening the dialer with a tel: URI.
     */
    private void showMesDialog(final String phoneNum) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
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

    /**
     * Opens the detail screen keyed by the order id, without waiting for a result, so returning
     * from it does not trigger a reload.
     */
    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(getActivity(), OrderDetailDoctorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Passes the service id as id together with the order id, and starts the activity through the
     * host activity for a result with code 2.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
            Intent intent = new Intent(activity, VIPpayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", orderInfo.getServiceId());
            bundle.putInt("orderId", orderInfo.getOrderId());
            bundle.putInt("type",1);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * Called after every successful response, whether or not the data changed, so the empty panel
     * always tracks the list.
     */
    private void updateView() {
        if (mOrderInfoList.isEmpty())
            order_list_war_layout.setVisibility(View.VISIBLE);
        else
            order_list_war_layout.setVisibility(View.GONE);
    }

    /**
     * 　更新列表
     */
    public void updateResetList() {
        // The same page-1 reset as pull-down, guarded by the fragment's own monitor. The receiver
        // calls it, and exceptions are swallowed.
        synchronized (OrderDoctorDoneFragment.this) {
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
     * 获取订单列表请求
     *
     * @param refreshView
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // Sends the current page number, the page size of 10 and the fixed type argument 4, with
        // headers built from the logged-in user.
        final App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetVipOrderListByType(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), pageIndex, pageSize, 4,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The first page gets the full-screen overlay; later pages keep the list
                        // visible and show a modal dialog instead.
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
                        // Shows the retry state for any page. pageIndex is not rolled back, so a
                        // retry repeats the page that failed.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        if (pageIndex != 1) {
                            hidenLoadingDialog();
                        }
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        // The Response array is optional: if it is missing or not an array,
                        // responseObj stays null and the status branch below skips the merge.
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // optInt yields 0 when TotalSize is absent.
                        totalSize = response.optInt("TotalSize");
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                            rlLoading.setVisibility(View.GONE);
                        }

                        // Only status 100 has handling here (a toast and then login); other errors
                        // leave the list as it was. Both paths still reach updateView and
                        // onRefreshComplete.
                        if ((status != ApiStatusCode.OK) || responseObj == null) {
                            if (100 == status){
                                ToastUtils.showToastShort(activity, msg);
                                goLoginAct(getActivity());
                            }
                        } else {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfo>>() {
                                }.getType();
                                List<OrderInfo> list = new Gson().fromJson(
                                        responseObjStr, lt);
                                // For a later page the new count is added to the running total;
                                // for page 1 the total is replaced by the page's size, because the
                                // list is cleared first.
                                getSize = getSize + list.size();
                                if (pageIndex == 1) {
                                    mOrderInfoList.clear();
                                    // the first page starts the count anew
                                    getSize = list.size();
                                }

                                // Appends in server order, so pages stay in sequence as long as
                                // they arrive in order.
                                for (OrderInfo technician : list) {
                                    mOrderInfoList.add(technician);
                                }
                                adapter.notifyDataSetChanged();

                            }
                        }
                        updateView();
                        refreshView.onRefreshComplete();
                    }

                });
    }

    /**
     * Always builds a new dialog through DialogUtil and keeps it in mDialog so that
     * hidenLoadingDialog can close it.
     */
    private void showLoadingDialog(Context context) {

        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Setting mDialog to null after dismissing makes repeated calls harmless; doCancelOrderTask
     * calls this from several callbacks for one request.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Cancels an order by its id. The loading dialog appears in onStart and is hidden again in
     * onFinish, onFailure or onData. A failure status code of 0 is reported as no network, and any
     * other code as a data error.
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        final App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderInfo.getOrderId(),
                new ApiResponHandler() {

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
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response
                                .getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // On success it broadcasts refreshes for three order lists, this one among
                        // them.
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            sendReflashOrderListBrocast();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }


    /**
     * 发送刷新订单列表广播事件
     */
    public void sendReflashOrderListBrocast() {
        // The first action equals OrderListAllBroadcastReceiver.Name, so this fragment also
        // reloads if its first flag is set.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDoneBroadcastReceiver");
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    /**
     * Confirmation dialog that shows the order number, or an empty string when the order is null;
     * OK cancels the order. When errorCode equals lastQueryValidateCode, which starts at -2, the
     * cancellation runs at once without the dialog.
     */
    private void showBeforHouse2Dialog(int errorCode, String msg, final OrderInfo mOrderInfo) {
        final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
        TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
        if (mOrderInfo != null) {
            orderNoTv.setText(mOrderInfo.getOrderNo());
        } else {
            orderNoTv.setText("");
        }
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onCancleButtonClick(NormalDialog dialog) {

            }

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                doCancelOrderTask(activity, mOrderInfo);
            }
        });
        if (lastQueryValidateCode == errorCode)
            doCancelOrderTask(activity, mOrderInfo);
        else mDialog.show();
    }

    /**
     * Yes/no variant of the same confirmation with the same bypass rule; No dismisses the dialog
     * explicitly.
     */
    private void showBeforHouse2Dialog2(int errorCode, String msg, final OrderInfo mOrderInfo) {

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
                doCancelOrderTask(activity, mOrderInfo);
            }
        });
        if (lastQueryValidateCode == errorCode)
            doCancelOrderTask(activity, mOrderInfo);
        else mDialog.show();
    }

    /**
     * Re-arms the receiver gate, so each resume allows one broadcast-triggered reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        first = true;
    }

    /**
     * Inner, non-static receiver, so it reaches the fragment's list, adapter and first flag
     * directly.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDoctorDoneBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after a resume reloads; later ones are ignored until
            // onResume sets first back to true.
            if (first) {
                Log.i("ApiResponHandler", "-----------------");
                updateResetList();
                first = false;
            }

        }
    }
}
