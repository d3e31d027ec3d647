/*
 * Shows a paged, pull-to-refresh list of orders fetched with GetHskpOrderTypeList (type argument
 * 1), and lets the user open an order's details or cancel it. Loading flows from onInitView or a
 * refresh gesture into doOrderListByTypeTask, which replaces or extends mOrderInfoList and toggles
 * the loading, retry and empty-state views. Cancelling takes two server calls:
 * doCancelOrderValidTask asks whether the cancel is allowed and routes the status to a confirm
 * dialog or an error handler, and lastQueryValidateCode lets a confirmed code go straight on to
 * doCancelOrderTask. A successful cancel sends broadcasts, one of which this fragment's own
 * receiver catches, so the list reloads from page 1.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHelpOldAdapter;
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

public class OrderHelpOldDealyServiceFragment extends BaseFragment {

    private static final String Tag = OrderHelpOldDealyServiceFragment.class.getSimpleName();

    private Activity activity;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    private OrderListHelpOldAdapter adapter;

    /**
     * One-based page sent with the next list request. It is set back to 1 on the first load, on
     * pull-down and on reset, and raised by one on pull-up. A value of 1 also picks the
     * full-screen loading view and makes the response replace the list instead of extending it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The adapter holds this same list object, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<>();


    /**
     * Status code of the last validation dialog the user confirmed, with -2 meaning none yet.
     * Example: validation returns OK and the dialog is shown; the user taps OK, so this becomes OK
     * and validation runs again; the second OK now matches, so the dialog is skipped and the
     * cancel request is sent.
     */
    private int lastQueryValidateCode = -2;

    /**
     * The detail screen is started with this code, and onActivityResult only reacts to results
     * that carry it.
     */
    public static final int ORDER_DET_REQUEST_CODE = 6;

    /**
     * Covers the list during a first-page load or after any failed load; its children rlLoading0
     * and rlLoading60 are switched for the loading and failure states.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;


    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;


    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    /**
     * Retry button inside the failure state. It reloads the current pageIndex.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Empty-state panel that updateView shows whenever mOrderInfoList is empty after a response.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * Pull-up compares these two counts: once the items received since the last page-1 load equal
     * the server's total, no further page is requested.
     */
    private int totalSize = 0; //后台获取到的总数据大小
    private int getSize = 0;//实际拿到的数据大小

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        // The host activity is kept so the receiver is registered and later unregistered on the
        // same object, and so that API headers and intents can use it.
        this.activity = getActivity();

        // The receiver is registered when the fragment is created, not when its view is, and stays
        // registered until onDestroy.
        receiver = new OrderListServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListServiceBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    OrderListServiceBroadcastReceiver receiver;

    private void initLoadingUi() {
        // Loads the animated loading image as a GIF and caches the source file on disk.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        // Retry reuses pageIndex as it stands, so after a failed pull-up the same next page is
        // requested again.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderListByTypeTask(orderListView);
            }
        });
    }
    /**
     * Handle to the one loading dialog; showLoadingDialog stores a new dialog here and
     * hidenLoadingDialog dismisses it and clears the field.
     */
    private Dialog mDialog = null;
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        initLoadingUi();
        // The empty state stays hidden until the first response has been handled.
        order_list_war_layout.setVisibility(View.GONE);
        order_list_war_one.setText("订单都已经完成啦~");
        order_list_war_two.setText("您可以再次下单");

        adapter = new OrderListHelpOldAdapter(activity, mOrderInfoList);

        adapter.setActionButtonOnClickListener(new OrderListHelpOldAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                // Ignores taps that come too soon after the previous one, so one tap can't open
                // two detail screens.
                if (KeyboardUtil.isFastDoubleClick())
                    return;

                if (orderInfo != null)
                    goOrderDetailAct(orderInfo);
            }
        });

        adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo,int position) {
                if (KeyboardUtil.isFastDoubleClick())
                    return;

                if (orderInfo != null) {
                    // Clears any earlier confirmation, so a code the user confirmed for another
                    // order can't skip this order's dialog.
                    lastQueryValidateCode = -2;
                    doCancelOrderValidTask(activity, orderInfo);
                }
            }
        });

        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick())
                    return;

                // The list's position counts one leading row before the data, so item i of
                // mOrderInfoList sits at position i + 1.
                goOrderDetailAct(mOrderInfoList.get(position - 1));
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
                // Example: with TotalSize 23 and pages of 10, getSize reaches 10, 20 and 23; after
                // the third page the counts match, so the spinner is stopped and a no-more-data
                // toast is shown.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                    return;
                }
                // The page number goes up before the request, so onStart sees a value above 1 and
                // shows the loading dialog instead of the overlay.
                pageIndex++;
                doOrderListByTypeTask(refreshView);
            }
        });

        // First load: the list is cleared and page 1 is requested with the list view as its
        // refresh target.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    /**
     * Confirm dialog shown when validation passes for an order whose status is 2; it displays the
     * order number, or an empty string when no order is given.
     */
    private void showBeforHouse2Dialog(final int errorCode, String msg, final OrderInfo mOrderInfo) {
        final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
        TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
        TextView view1 = (TextView) mDialog.findContenViewById(R.id.tv1);
        TextView view2 = (TextView) mDialog.findContenViewById(R.id.tv2);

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
                // The first OK for a code records it and validates again; an OK for a code that is
                // already recorded sends the cancel request at once.
                if (lastQueryValidateCode != errorCode) {
                    lastQueryValidateCode = errorCode;
                    doCancelOrderValidTask(activity, mOrderInfo);
                } else {
                    doCancelOrderTask(activity, mOrderInfo);
                }
            }
        });
        // After a revalidation returns a code the user has already confirmed, no dialog is shown
        // and the order is cancelled directly.
        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo);
        } else {
            mDialog.show();
        }
    }

    /**
     * Yes/no confirm dialog used when validation passes for a status-1 order and for status 129.
     * It follows the same two-step rule as showBeforHouse2Dialog.
     */
    private void showBeforHouse2Dialog2(final int errorCode, String msg, final OrderInfo mOrderInfo) {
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
                if (lastQueryValidateCode != errorCode) {
                    lastQueryValidateCode = errorCode;
                    doCancelOrderValidTask(activity, mOrderInfo);
                } else {
                    doCancelOrderTask(activity, mOrderInfo);
                }
            }
        });

        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo);
        } else {
            mDialog.show();
        }
    }

    /**
     * Asks the server whether the order may be cancelled, then picks the next step from the
     * status. OK with order status 1 leads to the yes/no dialog and OK with status 2 to the
     * order-number dialog; OK with any other order status does nothing. Status 129 also leads to
     * the yes/no dialog, and every other status goes to doCancleOrderErrorSwitch. The order must
     * be non-null, because its id is read before the request is sent.
     */
    public void doCancelOrderValidTask(final Context mContext, final OrderInfo order) {

        App app = ((App) activity.getApplication());

        // The returned instance is discarded; the request is made through the static
        // ApiService.service.
        ApiService.getInstance();

        ApiService.service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), order.getOrderId(),
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The dialog is hidden in onFinish, onFailure and onData; repeated calls
                        // do no harm because hidenLoadingDialog checks that the dialog exists and
                        // is showing.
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

                        // A status code of 0 is reported as no network, and any other failure code
                        // as a data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(final JSONObject response) throws JSONException {
                        hidenLoadingDialog();

                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        if (status == ApiStatusCode.OK) {
                            if (order.getStatus() == 1) {
                                showBeforHouse2Dialog2(status, msg, order);
                            } else if (order.getStatus() == 2) {
                                showBeforHouse2Dialog(status, msg, order);
                            }
                        } else if (status == 129) {
                            showBeforHouse2Dialog2(status, msg, order);
                        } else {
                            doCancleOrderErrorSwitch(status, msg, order);
                        }
                    }
                });
    }

    /**
     * Handles validation statuses that are neither OK nor 129. 100 means the login has expired and
     * opens the login screen. 121 either shows an info dialog or a confirm dialog that follows the
     * two-step rule. 113 only shows an info dialog and never cancels. Any other status shows the
     * server's message as a toast.
     */
    private void doCancleOrderErrorSwitch(final int errorCode, String msg, final OrderInfo mOrderInfo) {
        switch (errorCode) {
            case 100:
                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                goLoginAct(getActivity());
                break;
            case 121: {
                // Orders with a positive cash package id only get an informational dialog for 121,
                // with no way to go on to cancel.
                if (mOrderInfo.getCashPackageId() > 0) {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                } else {
                    NormalDialog mDialog2 = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
                    TextView orderNoTv2 = (TextView) mDialog2.findContenViewById(R.id.orderNoTv);
                    if (mOrderInfo != null) {
                        orderNoTv2.setText(mOrderInfo.getOrderNo());
                    } else {
                        orderNoTv2.setText("");
                    }
                    mDialog2.setListener(new NormalDialog.NormalDialogListener() {
                        @Override
                        public void onCancleButtonClick(NormalDialog dialog) {
                        }

                        @Override
                        public void onOkButtonClick(NormalDialog dialog) {
                            if (lastQueryValidateCode != errorCode) {
                                lastQueryValidateCode = errorCode;
                                doCancelOrderValidTask(activity, mOrderInfo);
                            } else {
                                doCancelOrderTask(activity, mOrderInfo);
                            }
                        }
                    });
                    // Same rule as in showBeforHouse2Dialog: a 121 the user has already confirmed
                    // skips the dialog and cancels.
                    if (lastQueryValidateCode == errorCode) {
                        doCancelOrderTask(activity, mOrderInfo);
                    } else {
                        mDialog2.show();
                    }
                }
            }
            break;
            case 113:
                if (mOrderInfo.getCashPackageId() > 0) {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                } else {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_min5_layout);
                }
                break;
            default:
                ToastUtils.showToastShort(getActivity(), msg);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the detail screen returns result code 3, an OrderProject123 broadcast is sent. That
        // action differs from the one this fragment's receiver filters on.
        if (ORDER_DET_REQUEST_CODE == requestCode && 3 == resultCode) {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering, for example when the receiver is no longer registered,
        // is swallowed so that destruction goes on.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    private void goOrderDetailAct(OrderInfo orderInfo) {
        // Started for a result so that onActivityResult can recognise the detail screen by
        // ORDER_DET_REQUEST_CODE; the order id is passed as a Serializable extra.
        Intent intent = new Intent(activity, OrderDetailHelpOldActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
    }

    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 6);
        bundle.putInt("serviceId", orderInfo.getServiceId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }


    private void updateView() {
        // Called after every list response, whatever its status, so the empty state matches the
        // list's contents.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the refresh broadcast arrives. It clears the list and reloads page 1 while holding
     * this fragment's lock, and any exception is swallowed, for example if it runs before the
     * adapter is created.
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
     * Requests page pageIndex of size pageSize and merges the result into mOrderInfoList.
     * refreshView is the widget whose refresh spinner is stopped when the request ends.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {

        App app = ((App) activity.getApplication());

        ApiService.getInstance();

        ApiService.service.GetHskpOrderTypeList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize,1,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A first page gets the full-screen loading panel; later pages keep the
                        // list visible and show a modal loading dialog.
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
                        hidenLoadingDialog();
                        // Any failure stops the spinner and shows the retry panel over the list,
                        // even when the failed request was for a later page.
                        refreshView.onRefreshComplete();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;

                        // When Response is missing or is not an array, responseObj stays null; the
                        // data is skipped, but the empty state and the spinner are still updated
                        // below.
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // optInt gives 0 when TotalSize is missing, so an empty first page leaves
                        // both counts at 0 and pull-up then stops at once.
                        totalSize = response.optInt("TotalSize");

                        // Both branches hide the overlay; only later pages also dismiss the
                        // loading dialog opened in onStart.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            hidenLoadingDialog();
                        }

                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();

                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfo>>() {
                                }.getType();
                                List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);

                                // The running count is extended first and then reset for page 1.
                                // Example: page 1 with 10 items sets it to 10, and page 2 with 10
                                // more makes it 20.
                                getSize = getSize + list.size();
                                if (pageIndex == 1) {
                                    // first page replaces the list, so the count starts over
                                    getSize = list.size();
                                    mOrderInfoList.clear();
                                }
                                for (OrderInfo technician : list) {
                                    mOrderInfoList.add(technician);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        } else if (100 == status) {
                            goLoginAct(getActivity());
                        }
                        updateView();
                        refreshView.onRefreshComplete();
                    }
                });
    }

    private void showLoadingDialog(Context context) {
        // Each call replaces the stored dialog; only the one held in mDialog can later be
        // dismissed.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // The field is cleared only after a dismiss, which makes repeated hide calls harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //点击取消订单按钮，服务器直接取消
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {

        // Sends the actual cancel request. On OK it shows a toast and broadcasts a list refresh;
        // status 100 opens login; any other status shows the server's message.
        App app = ((App) activity.getApplication());

        ApiService.getInstance();

        ApiService.service.CancelHskpOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(),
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
                    public void onData(final JSONObject response) throws JSONException {
                        hidenLoadingDialog();

                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            // The broadcast includes this fragment's own action, so its list
                            // reloads from page 1 after a successful cancel.
                            sendReflashOrderListBrocast();
                        } else if (100 == status) {
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }


    /**
     * Sends the OrderListHelpOldSer action twice and the OrderListHelpOldAll action once. The Ser
     * action equals OrderListServiceBroadcastReceiver.Name, so each Ser broadcast can trigger this
     * fragment's reset.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldSerBroadcastReceiver");
        activity.sendBroadcast(intent);
        intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldAllBroadcastReceiver");
        activity.sendBroadcast(intent);
        intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldSerBroadcastReceiver");
        activity.sendBroadcast(intent);
    }

    /**
     * Inner, non-static receiver, so it holds this fragment and can call updateResetList directly.
     */
    public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHelpOldSerBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter reloads the list from page 1; the intent's
            // contents are ignored.
            updateResetList();
        }
    }
}
