/*
 * Shows the logged-in user's orders in a pull-to-refresh list, one page at a time, and turns each
 * order's action button into a reorder, a support call or a payment screen. doOrderListByTypeTask
 * fetches pages into mOrderInfoList, which the adapter renders. pageIndex, totalSize and getSize
 * are shared between the refresh listener and the response handler to decide which page to ask for
 * and when paging stops. Every full reload clears the list, sets pageIndex back to 1 and calls
 * doOrderListByTypeTask. These reloads come from the first view setup, a return from the detail
 * screen, the retry control or a broadcast. The broadcast receiver is registered in
 * onFragmentCreated and unregistered in onDestroy, and the first flag limits it to one reload at a
 * time.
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
 * Order list fragment whose page state, loading overlay and dialogs are driven by the asynchronous
 * API callbacks defined inside its methods.
 */
public class OrderDoctorAllFragment extends BaseFragment {

    private static final String Tag = OrderDoctorAllFragment.class.getSimpleName();


    @InjectView(value = R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(value = R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(value = R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(value = R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * rlLoading is the full loading overlay. While page 1 loads, rlLoading0 is the visible layer;
     * after page 1 fails, rlLoading60 is shown instead.
     */
    @InjectView(value = R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(value = R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(value = R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(value = R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(value = R.id.tvAgain)
    private TextView tvAgain;

    private Activity activity;
    /**
     * One-based page number. A pull-up raises it before the request is sent, and a failed later
     * page lowers it again.
     */
    private int pageIndex = 1;//当前页 默认1
    private int pageSize = 10;//页大小 默认10
    /**
     * When this equals the errorCode passed to either cancel-dialog method, the cancel request is
     * sent at once and no dialog is shown. It starts at -2.
     */
    private int lastQueryValidateCode = -2;
    /**
     * Loading dialog for later pages and for cancelling. It is kept apart from loadingDialog,
     * which the reorder request uses.
     */
    private Dialog mDialog = null;
    /**
     * Backing list handed to the adapter. Every change to it in this class is followed by
     * adapter.notifyDataSetChanged().
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    private OrderListVipAdapter adapter;
    /**
     * Used both as the request code for the detail screen and as the result code the host activity
     * sets before finishing.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    /**
     * Gate for OrderListAllBroadcastReceiver. It is re-armed in onResume and after a successful
     * cancel.
     */
    private boolean first = true;

    /**
     * totalSize is the server's TotalSize, and getSize counts rows loaded since the last page 1.
     * Pull-up stops when the two are equal. For example, with 23 orders and pageSize 10, getSize
     * goes 10, 20, 23, and then a pull-up only shows the no-more-data toast.
     */
    private int totalSize = 0;
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        // The receiver is registered on the host activity before any view exists, and onDestroy
        // undoes it.
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading overlay, caching the source
        // data.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // 请求失败，点击重新连接按钮请求数据
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reuses the current pageIndex. After a page 1 failure that value is still
                // 1, so the first page is requested again.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        initLoadingUi();
        // The empty-list warning stays hidden until a response arrives and updateView decides.
        order_list_war_layout.setVisibility(View.GONE);
        //listview
        adapter = new OrderListVipAdapter(activity, mOrderInfoList);
        adapter.setVipFlag(true);
        // Action-button taps are dropped if they come too quickly after the last one. Otherwise
        // they are dispatched by order status in doOrderAction.
        adapter.setActionButtonOnClickListener(new OrderListVipAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int index, OrderInfo orderInfo, int position) {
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
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Row positions are taken as one higher than the index in mOrderInfoList, so
                    // the first order arrives as position 1.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down does not clear the list here. The old rows stay on screen until the
                // page 1 response replaces them.
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any response both counters are 0, so a pull-up at that point also ends
                // with the no-more-data toast.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex += 1;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // First load when the view is built, starting from an empty list and page 1.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen reloads the list from page 1, whatever the result
        // code. Errors from the reload are swallowed.
        if (requestCode == ORDERDET_REQUEST_CODE) {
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
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // the error ignored.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * 订单操作
     *
     * @param mOrderInfo
     */
    private void doOrderAction(final OrderInfo mOrderInfo) {
        // Dispatch by status: 4 reorders, or shows the expiry toast when the service id is 0.
        // Statuses 2 and 3 open the support-call dialog, 5 reorders, and 1 opens payment. Any
        // other status does nothing.
        if (mOrderInfo != null) {

            int status = mOrderInfo.getStatus();
            if (status == 4) {
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                } else {
                    // 再次下单
                    requestCreatOrder(mOrderInfo.getServiceId());
                }

            } else if (status == 2 || status == 3) {
                // 转换完成和服务开始 ，服务过程中的 再次下单即为联系客服
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 5) {
                requestCreatOrder(mOrderInfo.getServiceId());
            } else if (status == 1) {
                goOrderPaymenAct(mOrderInfo);
            }
        }
    }

    private void requestCreatOrder(final int id) {

        // The loading dialog is created before the network check, so the no-network branch has to
        // dismiss it too.
        App app = (App) activity.getApplication();
        loadingDialog = DialogUtil.loadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToastLong(activity,
                    R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance();
            // Creates a new order for the given service id. The handler reads Meta.Status and
            // Meta.Message, and on success the Response object.
            ApiService.service.CreateVipOrder(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == ApiStatusCode.OK) {
                                JSONObject object = response.getJSONObject("Response");
                                if (object != null) {
                                    // OrderId falls back to 0 if absent. TrueAmt is required:
                                    // getInt throws JSONException when it is missing, and that
                                    // exception leaves onData.
                                    int orderId = object.optInt("OrderId", 0);
                                    int trueAmt = object.getInt("TrueAmt");
                                    // A zero amount needs no payment screen. The code notifies the
                                    // main page by broadcast, sets result code 2 and finishes the
                                    // host activity. Any other amount opens VIPpayActivity with
                                    // the service id, the new order id and type 1.
                                    if (trueAmt == 0) {
                                        ToastUtils.showToastShort(activity, "支付完成");
                                        //支付成功以后 发送广播通知列表显示/隐藏
                                        Intent intent = new Intent();
                                        intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                        activity.sendBroadcast(intent);
                                        Intent mIntent = new Intent();
                                        activity.setResult(OrderDoctorAllFragment.ORDERDET_REQUEST_CODE, mIntent);
                                        activity.finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", id);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("type", 1);
                                        intent.setClass(activity, VIPpayActivity.class);
                                        activity.startActivity(intent);
                                    }
                                }
                            } else if (status == 116) {
                                // Status 116 leads to the unfinished-order dialog. A token timeout
                                // sends the user to login, and any other status shows the server
                                // message.
                                messageDialog();
                            } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            } else {

                                ToastUtils.showToastShort(activity, msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // Status code 0 from the failure callback shows the no-network text.
                            // Every other code shows the data-error text.
                            if (statusCode == 0) {
                                ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                            } else {
                                ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                            }
                        }
                    });
        }
    }

    //你有订单未完成
    private void messageDialog() {
        // Pressing OK sends the same broadcast and result code as the zero-amount branch of
        // requestCreatOrder, then finishes the host activity.
        NormalDialog mDialog = new NormalDialog(activity,
                R.layout.dialog_canno_order_nopay_layout);
        mDialog.setOkButtonText("去支付");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                Intent intent = new Intent();
                intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                activity.sendBroadcast(intent);
                Intent mIntent = new Intent();
                activity.setResult(OrderDoctorAllFragment.ORDERDET_REQUEST_CODE, mIntent);
                activity.finish();
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
            }
        });
        mDialog.show();
    }

    /**
     * 联系客服
     */
    private void showMesDialog(final String phoneNum) {
        // Builds a confirm dialog for the support number, five sixths of the display width wide.
        // On a 1080-pixel-wide display that is 900 pixels.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        // Content is added after show(), and the buttons and texts are looked up in contentView
        // afterwards.
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call.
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

    /**
     * Started from the fragment with code 2, so onActivityResult here sees the return and reloads.
     */
    private void goOrderDetailAct(OrderInfo orderInfo) {

        Intent intent = new Intent(getActivity(), OrderDetailDoctorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * Passes the same extras as the nonzero-amount branch of requestCreatOrder: service id, order
     * id and type 1. It is started through the host activity with code 2.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, VIPpayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", orderInfo.getServiceId());
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Shows the warning layout only when no orders are loaded.
     */
    private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }


    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        /**
         * This action is also the first one sent by sendReflashOrderListBrocast, so a successful
         * cancel reaches this receiver.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDoctorAllBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first flag lets at most one broadcast reload the list between resumes; onResume
            // and a successful cancel re-arm it. Later broadcasts before then are ignored, which
            // keeps several order-list broadcasts sent together from starting several reloads.
            if (first) {
                Log.i("ApiResponHandler", "-----------------");
                updateResetList();
                first = false;
            }
        }
    }

    OrderListAllBroadcastReceiver receiver;

    /**
     * Full reset and reload. Any exception is caught and dropped, such as a call before onInitView
     * has created the adapter.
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
     * 全部订单列表
     *
     * @param refreshView
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // Requests page pageIndex of size pageSize with a type argument of 0. The callbacks read
        // pageIndex when they run, not when the request was made.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetVipOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 0, new
                ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The first page uses the full-screen overlay, and later pages use a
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
                        // A page 1 failure shows the retry layer, whose tvAgain reloads page 1. A
                        // later-page failure closes its dialog and steps pageIndex back, so the
                        // next pull-up asks for the same page again.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        } else {
                            hidenLoadingDialog();
                            pageIndex--;
                        }
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        // A missing or non-array Response leaves responseObj null. Nothing is
                        // added, but updateView and onRefreshComplete still run.
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // TotalSize is read from the top level of the response, not from Meta. If
                        // it is absent, the value is 0.
                        totalSize = response.optInt("TotalSize");
                        if (pageIndex == 1) {
                            // The overlay is hidden on every page. Later pages also close their
                            // dialog.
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
                                // Gson turns the Response array into OrderInfo objects using the
                                // list TypeToken.
                                List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                                // 第一页重新计数已加载条数
                                if (pageIndex == 1) {
                                    getSize = 0;
                                }
                                // For example, page 1 with 10 rows sets getSize to 10, and page 2
                                // with 10 more makes it 20.
                                getSize += list.size();
                                if (pageIndex == 1) {
                                    // Clearing only on page 1 makes pull-down replace the rows,
                                    // while later pages append.
                                    mOrderInfoList.clear();
                                }
                                for (OrderInfo technician : list) {
                                    mOrderInfoList.add(technician);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (100 == (status)) {
                            // 非法请求
                            ToastUtils.showToastShort(activity, msg);
                            // After the toast the user is sent to login.
                            goLoginAct(getActivity());
                        }
                        // These run for every parsed response, including non-OK statuses, so the
                        // refresh indicator always stops.
                        updateView();
                        refreshView.onRefreshComplete();
                    }
                });
    }

    /**
     * Loading dialog for requestCreatOrder. It is dismissed in that request's own callbacks.
     */
    Dialog loadingDialog;

    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and overwrites mDialog, so hidenLoadingDialog reaches only
        // the most recent one.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // The reference is cleared after dismissing, so repeated calls from onData, onFailure and
        // onFinish are harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 取消订单
     *
     * @param mContext
     * @param orderInfo
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // Cancels the given order by its order id, showing the shared loading dialog while the
        // request runs.
        ApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new
                ApiResponHandler() {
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
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            // first is re-armed before the broadcast so that this fragment's own
                            // receiver reloads the list.
                            first = true;
                            sendReflashOrderListBrocast();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * Sends three refresh actions. The first one matches OrderListAllBroadcastReceiver.Name.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorAllBroadcastReceiver");
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    /**
     * Shows a confirm dialog with the order number, blank when the order is null, and cancels on
     * OK. If errorCode equals lastQueryValidateCode, it cancels at once without showing the
     * dialog.
     */
    private void showBeforHouse2Dialog(final int errorCode, String msg, final OrderInfo mOrderInfo) {

        OrderInfo mOrderInfo2 = mOrderInfo;
        NormalDialog mDialog = new NormalDialog(getActivity(),
                R.layout.dialog_canno_cancle_before_house2_layout);
        TextView orderNoTv = (TextView) mDialog
                .findContenViewById(R.id.orderNoTv);
        if (mOrderInfo2 != null) {
            orderNoTv.setText(mOrderInfo2.getOrderNo());
        } else {

            orderNoTv.setText("");
        }
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                doCancelOrderTask(activity, mOrderInfo);
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
            }
        });
        if (lastQueryValidateCode == errorCode) {

            doCancelOrderTask(activity, mOrderInfo);
        } else {
            mDialog.show();
        }
    }

    /**
     * Yes/no variant of the cancel confirmation that follows the same lastQueryValidateCode
     * shortcut. "No" dismisses the dialog explicitly.
     */
    private void showBeforHouse2Dialog2(final int errorCode, String msg, final OrderInfo mOrderInfo) {

        final NormalDialog mDialog = new NormalDialog(getActivity(),
                R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                doCancelOrderTask(activity, mOrderInfo);
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
            }
        });
        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo);
        } else {
            mDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the broadcast gate so the next refresh broadcast reloads the list again.
        first = true;
    }
}
