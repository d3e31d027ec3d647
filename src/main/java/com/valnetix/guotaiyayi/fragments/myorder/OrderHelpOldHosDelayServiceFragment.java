/*
 * Shows a paged, pull-to-refresh list of orders fetched with GetOrderList, lets the user pay for
 * or cancel an order, and opens an order's details. onInitView wires the adapter and list
 * listeners, then loads page 1. Every response passes through doOrderListByTypeTask's handler,
 * which fills the shared mOrderInfoList and tracks totalSize and getSize for paging. A successful
 * cancel reloads page 1 and sends three refresh broadcasts, one of which this fragment also
 * receives. The first flag is set in onResume, and at most one reload, from a returned detail
 * screen or a broadcast, runs per resume.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldHosActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHelpOldHosAdapter;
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

public class OrderHelpOldHosDelayServiceFragment extends BaseFragment {
    private static final String Tag = OrderHelpOldHosDelayServiceFragment.class.getSimpleName();

    /**
     * The page number sent to the server starts at 1. Pull-down and each full reload reset it to
     * 1, and pull-up advances it by one before requesting.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private Activity activity;

    private int lastQueryValidateCode = -2;
    private Dialog mDialog = null;

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    private OrderListHelpOldHosAdapter adapter;
    /**
     * Owned by this fragment and handed by reference to the adapter, so every change must be
     * followed by adapter.notifyDataSetChanged().
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

    /**
     * The warning layout is shown only while mOrderInfoList is empty (see updateView).
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * Full-screen loading layer with two panels: rlLoading0 is shown while page 1 loads, and
     * rlLoading60 is shown after a failed request.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Set true in onResume and cleared by the first reload it allows, so onActivityResult and the
     * broadcast receiver together reload at most once per resume.
     */
    private boolean first = false;

    /**
     * The same request code is used when starting both the detail and the payment screens.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    App app;
    private int serviceId = 0;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // The receiver is registered here on the activity and unregistered in onDestroy, so it
        // lives for the whole fragment lifetime.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
        activity.registerReceiver(receiver, filter);
        app = (App) activity.getApplication();

    }

    private void initLoadingUi() {
        // Plays the ball GIF inside the loading layer. The retry text re-requests the current
        // pageIndex rather than resetting it to 1.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view,
                              Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        // Starts hidden; updateView decides its visibility after each successful response.
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListHelpOldHosAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListHelpOldHosAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                // isFastDoubleClick drops a tap that comes too soon after the last one, so the
                // payment screen is not opened twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goOrderPaymenAct(orderInfo);
                }
            }

        });

        // The cancel button first asks for confirmation; the network cancel runs only from the
        // dialog's OK button.
        adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldHosAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                showBeforHouse2Dialog2(orderInfo);
            }
        });

        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is shifted down by one before indexing mOrderInfoList, so
                    // position 3 reads the order at index 2. An order whose packId is 0 shows a
                    // warning toast instead of opening details.
                    if (mOrderInfoList.get(position - 1).getPackId() == 0) {
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0);
                    } else {
                        goOrderDetailAct(mOrderInfoList.get(position - 1));
                    }
                }
            }
        });
        orderListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts at page 1, and onData then clears the list
                        // before adding the new rows.
                        pageIndex = 1;
                        doOrderListByTypeTask(refreshView);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // When the loaded count equals the server's total, no request is made. For
                        // example, with TotalSize 23, pages of 10, 10 and 3 bring getSize to 23,
                        // so the next pull-up only ends the refresh and shows a toast.
                        if (totalSize == getSize) {
                            refreshView.onRefreshComplete();
                            ToastUtil.show("无更多数据！");
                        } else {
                            pageIndex++;
                            doOrderListByTypeTask(refreshView);
                        }

                    }
                });
        // Clears any rows left from an earlier view creation before the first page is requested.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    /**
     * Builds a yes/no dialog from the cancel layout. OK dismisses it, then calls doCancelOrderTask
     * with the order captured here.
     */
    private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
        final NormalDialog mDialog2 = new NormalDialog(getActivity(),
                R.layout.dialog_order_cancle_layout);
        mDialog2.setOkButtonText("是");
        mDialog2.setCancelButtonText("否");
        mDialog2.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                mDialog2.dismiss();
                //做取消订单的网络请求
                doCancelOrderTask(activity, orderInfo);
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }


    /**
     * TotalSize from the latest response; optInt gives 0 when the field is absent.
     */
    private int totalSize = 0;
    /**
     * Running count of rows loaded since the last page-1 response, compared with totalSize to stop
     * paging.
     */
    private int getSize = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when returning from a screen started with ORDERDET_REQUEST_CODE
        // and only once per resume. The resultCode is not checked, so a cancelled detail screen
        // also triggers the reload.
        if (requestCode == ORDERDET_REQUEST_CODE && first) {
            first = false;
            try {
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
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // and ignored.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailHelpOldHosActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen gets the id through putSerializable, while the payment screen gets it
        // through putInt under the same key.
        bundle.putSerializable("orderId", orderInfo.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void goOrderPaymenAct(OrderInfo orderInfo) {
        //跳转支付界面
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getId());
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 4);
        intent.putExtras(bundle);
        // Unlike goOrderDetailAct, this is started on the activity, so the result goes to the
        // activity first and not through this fragment's request-code routing.
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void updateView() {
        // Shows the warning layout when no orders are loaded and hides it otherwise; called after
        // every successful list response.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Full reset: empties the list, refreshes the adapter and requests page 1. Called after a
     * successful cancel and from the broadcast receiver.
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
     * 请求网络，获取数据
     *
     */
    public void doOrderListByTypeTask(
            final PullToRefreshBase<ListView> refreshView) {
        // getInstance() is called first, apparently so the static ApiService.service exists before
        // GetOrderList is called. pageIndex is read now, but the callbacks read the field again
        // when they run.
        ApiService.getInstance();
        ApiService.service.GetOrderList(
                HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
                pageSize, 2, new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 shows the full-screen loading layer, while later pages show a
                        // modal loading dialog over the existing list.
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
                        // Any failure, on any page, shows the loading layer with the rlLoading60
                        // panel instead of the spinner. The dialog is closed and the pull gesture
                        // is ended.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        hidenLoadingDialog();
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            // A missing or non-array Response leaves responseObj null, which skips
                            // the list update, but updateView and onRefreshComplete still run.
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Read on every response, including failed ones, so the pull-up check
                        // always compares against the latest total.
                        totalSize = response.optInt("TotalSize");
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            hidenLoadingDialog();
                        }

                        // Rows are added only for an OK status with a non-null array. Gson turns
                        // the JSON array into OrderInfo objects that are appended in server order.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfo>>() {
                                }.getType();
                                List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                                // the first page starts the loaded count over
                                if (pageIndex == 1) {
                                    getSize = 0;
                                }
                                getSize += list.size();
                                if (pageIndex == 1) {
                                    // Page 1 replaces the list; later pages append. For example,
                                    // page 2 adds rows 11 to 20 after the first ten.
                                    mOrderInfoList.clear();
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
                        // Runs for every response that is not a failure, so the gesture always
                        // ends and the empty-state layout matches the list.
                        updateView();
                        refreshView.onRefreshComplete();
                    }
                });
    }

    /**
     * Creates a new dialog on each call and keeps only the newest in mDialog, so
     * hidenLoadingDialog can close only that one.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Clears mDialog after dismissing it, so repeated calls from onData, onFinish and onFailure
     * are harmless.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 取消订单的方法
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        // This local app shadows the field, and both read the same Application object.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CancelNursingOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderInfo.getId(), new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish hides the dialog as well, so it closes whichever of onData or
                        // onFailure ran.
                        super.onFinish();
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        // Status code 0 is treated as having no network; any other failure code
                        // shows the data-error message.
                        if (statusCode == 0) {
                            ToastUtils
                                    .showToastLong(
                                            mContext,
                                            R.string.network_status_no_network_error);
                        } else {
                            ToastUtils
                                    .showToastLong(
                                            mContext,
                                            R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // On success, this list is reloaded from page 1 and the other order lists
                        // are told to refresh. Any other status shows the server message.
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            updateResetList();
                            sendReflashOrderListBrocast();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * 发送刷新订单的广播
     */
    public void sendReflashOrderListBrocast() {
        // The first action is the one this fragment registered for, so its own receiver also calls
        // updateResetList if first is still true. That can request page 1 a second time right
        // after a cancel.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent);

        intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent);

        intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListisGoingBroadcastReceiver");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the single reload allowed after returning to this screen.
        first = true;
    }

    /**
     * Created and registered in onFragmentCreated; onDestroy uses the null check before
     * unregistering.
     */
    OrderListAllBroadcastReceiver receiver;

    /**
     * 订单刷新的广播类
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        /**
         * Matches the action registered in onFragmentCreated and the first action sent by
         * sendReflashOrderListBrocast.
         */
        public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while first is true, then clears it, so later broadcasts are ignored
            // until onResume sets it again.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }
}
