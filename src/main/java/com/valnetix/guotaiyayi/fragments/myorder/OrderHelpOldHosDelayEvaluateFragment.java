/*
 * Shows one type of order (type 3 in the list request) as a paged list with pull-to-refresh in
 * both directions. It loads pages through doOrderListByTypeTask, appends them to mOrderInfoList,
 * and tracks totalSize and getSize to decide when no more pages remain. Row clicks open the order
 * detail screen, the action button opens the evaluation screen, and the cancel button confirms and
 * then cancels the order on the server. A successful cancel sets the shared first flag and
 * broadcasts to this fragment's own receiver. That receiver, or a detail-screen result, then
 * reloads page 1 once.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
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

public class OrderHelpOldHosDelayEvaluateFragment extends BaseFragment {
    private static final String Tag = OrderHelpOldHosDelayEvaluateFragment.class
            .getSimpleName();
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
    private Activity activity;
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * Page number sent to the server, starting at 1; pull-down and every reset put it back to 1,
     * and pull-up increments it before loading.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    /**
     * Request code shared by the detail and payment screens; onActivityResult reloads only for
     * this code, and only while first is set.
     */
    private final static int ORDERDET_REQUEST_CODE = 2;

    private OrderListHelpOldHosAdapter adapter;
    private Dialog mDialog = null;
    /**
     * Backing list owned by this fragment and handed to the adapter, so every change here is
     * followed by notifyDataSetChanged.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    OrderListAllBroadcastReceiver receiver;
    App app;
    /**
     * One-shot reload permit: onResume and a successful cancel set it, and the receiver or a
     * detail result consumes it.
     */
    private boolean first = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    /**
     * The receiver is registered against the hosting activity here and unregistered in onDestroy,
     * so it lives as long as the fragment.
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
     * The animated loading image and the retry text belong to the full-screen loading panel that
     * doOrderListByTypeTask shows and hides.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry reloads with the current pageIndex; after a failed first load this is page 1.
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
        order_list_war_layout.setVisibility(View.GONE);
        // 取得数据

        adapter = new OrderListHelpOldHosAdapter(activity, mOrderInfoList);
        // The action button always opens evaluation; the fast double click check stops two
        // evaluation screens from opening on quick taps.
        adapter.setActionButtonOnClickListener(new OrderListHelpOldHosAdapter.ActionButtonOnClickListener() {

            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goOrderEvaluateAct(orderInfo);
                }

            }
        });
        // Cancel does not call the server at once; the dialog must be confirmed first.
        adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldHosAdapter.CancelActionButtonOnClickListener() {

            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                showBeforHouse2Dialog2(orderInfo);
            }
        });
        // BOTH enables pull-down (reload page 1) and pull-up (next page), handled by the listener
        // below.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);

        orderListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            // The list position is one ahead of the index in mOrderInfoList, so
                            // position 1 reads index 0; orders with packId 0 show an expired
                            // message instead of opening details.
                            if (mOrderInfoList.get(position - 1).getPackId() == 0) {
                                ToastUtils
                                        .showWarmBottomToast(
                                                activity,
                                                getActivity()
                                                        .getResources()
                                                        .getString(
                                                                R.string.info_expire),
                                                0);
                            } else {
                                goOrderDetailAct(mOrderInfoList
                                        .get(position - 1));
                            }
                        }
                    }
                });

        orderListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting to page 1 makes onData clear the list and restart getSize
                        // before adding the new rows.
                        pageIndex = 1;
                        doOrderListByTypeTask(refreshView);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // All items are loaded when the count matches the server total; for
                        // example with 23 in total and pages of 10, getSize goes 10, 20, 23, and
                        // the fourth pull-up stops here.
                        if(totalSize==getSize){
                            refreshView.onRefreshComplete();
                            ToastUtil.show("无更多数据！");
                        }else{
                            pageIndex++;
                            doOrderListByTypeTask(refreshView);
                        }
                    }
                });

        // The first load on view creation starts from an empty list and page 1.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    /**
     * The dialog variable shadows the field mDialog, so dismissing it here never touches the
     * loading dialog.
     */
    private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {

        final NormalDialog mDialog = new NormalDialog(getActivity(),
                R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                // The dialog is dismissed before the request starts, so the cancel call's loading
                // dialog is not shown on top of it.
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

        // The first flag is set in onResume or by a successful cancel and cleared after one
        // reload, so a detail screen result and the broadcast together trigger at most one
        // reload per resume or cancel.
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
        // The evaluation screen is started with request code 3; a result of 9 reloads page 1 with
        // no check of the first flag.
        if (requestCode == 3 && resultCode == 9) {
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
        // Unregistering is wrapped so that a receiver that is not registered does not break
        // destruction.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * The order id goes in as a Serializable under "orderId"; the detail result comes back under
     * ORDERDET_REQUEST_CODE.
     */
    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailHelpOldHosActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * Passes the order id, a fixed type of 7 and the order's packId as serviceId to the evaluation
     * screen.
     */
    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getId());
        bundle.putInt("type",7);
        bundle.putInt("serviceId", orderInfo.getPackId());
        intent.putExtras(bundle);
        // Started on the activity with request code 3, the code checked together with result 9 in
        // onActivityResult.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Sends the order id with fixed type, showtype and serviceType values; it uses
     * ORDERDET_REQUEST_CODE, so its result follows the detail screen's reload rule.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getId());
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 4);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * Shows the empty-state layout when nothing is loaded; it runs after every response that
     * reaches onData.
     */
    private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the broadcast receiver to discard all pages and load page 1 again.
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
     * Requests page pageIndex of size pageSize with list type 3; refreshView receives
     * onRefreshComplete in both onData and onFailure so the pull spinner always ends.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        ApiService.getInstance().service.GetOrderList(
                HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 3, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 uses the full-screen loading panel; later pages keep the list
                        // visible and show a loading dialog instead.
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
                        // On failure the panel switches from the loading view to the retry view,
                        // whatever page was requested.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        hidenLoadingDialog();
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        // A missing or non-array "Response" leaves responseObj null, so the list
                        // is left unchanged and only the empty-state check runs.
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // optInt gives 0 when "TotalSize" is absent; getSize is compared against
                        // this value on pull-up.
                        totalSize = response.optInt("TotalSize");

                        // Both branches hide the panel; only later pages have a dialog to dismiss.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            hidenLoadingDialog();
                        }

                        // Rows are parsed only when the status is OK and an array came back; other
                        // statuses leave the list as it was.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfo>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<OrderInfo> list = gson.fromJson(responseObjStr, lt);

                                // Later pages add to the running count; for example a second page
                                // of 10 after a first page of 10 gives getSize 20.
                                getSize = getSize + list.size();

                                if (pageIndex == 1) {
                                    mOrderInfoList.clear();
                                    // a first page restarts the count of loaded items
                                    getSize = list.size();
                                }
                                // New rows are appended after the existing ones, so later pages
                                // extend the list in server order.
                                for (OrderInfo technician : list) {
                                    mOrderInfoList.add(technician);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Status 100 shows the server message and sends the user to login;
                            // other failing statuses are silent.
                            if (100 == status) {
                                ToastUtils.showToastShort(activity, msg);
                                goLoginAct(getActivity());
                            }
                        }
                        updateView();

                        // The refresh spinner is completed here on data; on failure it is
                        // completed in onFailure and the retry panel is shown.
                        refreshView.onRefreshComplete();
                    }
                }
        );
    }

    /**
     * Each call creates a new dialog and replaces the field, so only the latest dialog can be
     * dismissed by hidenLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * totalSize is the server's item count from the last response; getSize is the count of items
     * loaded since the last page-1 load.
     */
    private int totalSize = 0;
    private int getSize = 0;

    /**
     * Clearing the field after dismissing makes repeat calls harmless, as in the cancel flow where
     * onData and onFinish both hide the dialog.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The loading dialog uses the passed context, while the request header is built from the
     * fragment's activity.
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.CancelNursingOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                orderInfo.getId(), new ApiResponHandler() {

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
                        // Status code 0 is reported as a missing network; any other failure code
                        // is reported as a data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext,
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

                        // On success first is set before broadcasting, so the receiver will reload
                        // this list once.
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            first = true;
                            sendReflashOrderListBrocast();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * The first intent targets this fragment's own receiver; the other two use fixed action
     * strings, so any receiver registered for them is notified too.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);


        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);

    }

    /**
     * Inner class so it can read first and call updateResetList on the fragment that registered
     * it.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListEvaHelpOldHosBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts only reload once after each resume or successful cancel; a second
            // broadcast before the next one is ignored.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }

    /**
     * Each return to this fragment allows one broadcast-driven or detail-result reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        first = true;
    }
}
