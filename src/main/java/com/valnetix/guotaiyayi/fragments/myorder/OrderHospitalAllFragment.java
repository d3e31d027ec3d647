/*
 * Shows the user's hospital orders in a pull-to-refresh list that is loaded from the order API one
 * page at a time and held in mOrderInfoList for the adapter to render. Each reload or next page
 * goes through doOrderListByTypeTask: the initial view setup, pull gestures, the retry text,
 * returns from launched screens and the refresh broadcast first reset or advance pageIndex and
 * then call it. Row taps and adapter buttons route an order by status to detail, payment,
 * re-booking, a support-dial dialog or cancellation. A successful cancel broadcasts reload
 * requests, and the first flag limits this list to one broadcast-driven reload until re-armed.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHospitalActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHospitalAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.HospitalPayActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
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

public class OrderHospitalAllFragment extends BaseFragment {
    /**
     * TAG
     */
    private static final String Tag = OrderHospitalAllFragment.class.getSimpleName();
    /**
     * rlLoading stays visible over the list while a first page loads or after a failure; inside it
     * rlLoading0 is shown while a first page loads and rlLoading60 after a failure.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Empty-state block, made visible by updateView only when mOrderInfoList is empty after a data
     * reply.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    /**
     * 订单ListView
     */
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    /**
     * 订单OrderListAdapter
     */
    private OrderListHospitalAdapter adapter;
    /**
     * Page number sent with each request, starting at 1; every full reload resets it to 1 and only
     * pull-up increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private Activity activity;
    /**
     * Request code used for screens launched through startActivityForResult; onActivityResult
     * reloads the list from page 1 when it comes back.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    private int lastQueryValidateCode = -2;
    /**
     * 加载框
     */
    private Dialog mDialog = null;
    /**
     * Model_全部订单
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    OrderListAllBroadcastReceiver receiver;

    /**
     * Gate for the refresh broadcast: while true the next broadcast reloads the list and sets it
     * to false; onResume and sendReflashOrderListBrocast set it back to true.
     */
    private boolean first = true;
    /**
     * totalSize is TotalSize from the latest reply, and getSize counts orders received since the
     * last first-page load; pull-up stops when the two are equal. Example: TotalSize 23 with
     * pageSize 10 gives getSize 10, 20, then 23 after page 3, so the next pull-up only shows the
     * no-more-data toast. Before any reply both are 0, which also counts as equal.
     */
    private int totalSize = 0;
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    /**
     * （初始化）
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // Registered on the host activity here and unregistered in onDestroy, so broadcasts are
        // received for the fragment's whole life, not only while it is visible.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    /**
     * 加载中界面
     */
    private void initLoadingUi() {
        // The spinner GIF is cached on disk in its source form.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry keeps pageIndex unchanged, so after a failed pull-up it requests the same next
        // page instead of starting again from page 1.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    /**
     * 初始化视图
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        // 暂无订单
        order_list_war_layout.setVisibility(View.GONE);
        // Action buttons lead to doOrderAction, skipped when KeyboardUtil.isFastDoubleClick
        // returns true; the cancel button calls doCancelOrderTask directly with the tapped order.
        adapter = new OrderListHospitalAdapter(activity, mOrderInfoList);
        adapter.setHospitalFlag(true);
        adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {

            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                doCancelOrderTask(activity, orderInfo);

            }
        });
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // position - 1 turns the ListView position into a list index, so the row at
                    // position 1 is element 0; an order with serviceId 0 shows the expiry toast
                    // instead of opening detail.
                    if (mOrderInfoList.get(position - 1).getServiceId() == 0) {
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), Toast.LENGTH_SHORT);
                    } else {
                        goOrderDetailAct(mOrderInfoList.get(position - 1));
                    }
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
                // No request is made in this branch, so onRefreshComplete is called here to end
                // the pull-up indicator.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex = pageIndex + 1;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // The list is emptied before the first request, so a recreated view starts without orders
        // left in the field from an earlier view.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from detail, payment or re-booking, the list reloads from the first page.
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
        if (receiver != null && activity != null) {
            try {
                // Exceptions from unregistering, such as the IllegalArgumentException for a
                // receiver that is not registered, are ignored so super.onDestroy is always
                // reached.
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * 订单的相应操作
     *
     * @param mOrderInfo
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            // Status 3 or 4 re-books unless serviceId is 0, which shows the expiry toast; 2 and 7
            // to 10 open the support-call dialog; 6 re-books without the serviceId check; 1 opens
            // payment and 5 opens detail; any other status does nothing. The status 5 check is a
            // separate if, but no value reaches both it and the chain above.
            int status = mOrderInfo.getStatus();
            if (status == 4) {
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire),
                            Toast.LENGTH_SHORT, 400);
                } else {
                    doReAppointmentOrderRoute(mOrderInfo);
                }
            } else if (status == 3) {
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire),
                            Toast.LENGTH_SHORT, 400);
                } else {
                    doReAppointmentOrderRoute(mOrderInfo);
                }
            } else if ((status == 2) || (status == 7) || (status == 8)
                    || (status == 9) || (status == 10)) {
                showMesDialog(this.getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 6) {
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 1) {
                goOrderPaymenAct(mOrderInfo);
            }
            if (status == 5) {
                goOrderDetailAct(mOrderInfo);
            }
        }
    }

    /**
     * 弹出android信息框
     *
     * @param phoneNum
     */
    private void showMesDialog(String phoneNum) {
        LayoutInflater factory = LayoutInflater.from(this.getActivity());
        final View contentView = factory.inflate(R.layout.dialog_message2, null);

        // Dialog width is 5/6 of the default display width, e.g. 1080 px gives 900 px; the content
        // view is added after show(), and touching outside does not close it.
        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(this.getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);
            }
        });
        Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
        bt_dialog_cancle.setText("取消");
        bt_dialog_cancle.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
        tv_mes_message.setText(phoneNum);
        tv_dialog_mes_title.setText("联系客服");

    }

    /**
     * 项目复购
     *
     * @param orderInfo
     */
    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
        orderInfo.getOrderCd();
        // Re-booking reuses the project detail screen with type 3.
        goServiceDetailAct(orderInfo, 3);
    }

    private void goServiceDetailAct(OrderInfo orderInfo, int type) {
        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        // serviceId goes in as projectId, hospId as hospitalId and itemCd as hosType; because it
        // is started for a result, coming back reloads the list.
        bundle.putInt("projectId", orderInfo.getServiceId());
        bundle.putInt("type", type);
        bundle.putInt("hospitalId", orderInfo.getHospId());
        bundle.putInt("hosType", orderInfo.getItemCd());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);

    }

    ;

    /**
     * 进入订单详情页面
     */
    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailHospitalActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen gets only the order id; it is started for a result so the list reloads
        // on return and shows any change made there.
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    ;

    /**
     * 进入评价页面
     */
    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        // Started without requesting a result, so returning from the evaluation screen does not
        // reload the list.
        activity.startActivity(intent);
    }

    /**
     * 进入订单支付页面
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HospitalPayActivity.class);
        Bundle bundle = new Bundle();
        // The payment screen gets the order id and type 1 and is started through the hosting
        // activity with the same request code.
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }


    /**
     * 跟新视图
     */
    private void updateView() {
        // Called after every data reply, so the empty-state block matches the list after that page
        // has been merged.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Full reload used by the refresh broadcast: empties the list, returns to page 1 and
        // requests it, locking on the fragment instance and ignoring any exception.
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
     * Requests page pageIndex of pageSize orders using the logged-in user's header; callers set
     * pageIndex first and pass the view whose refresh indicator must be ended. A first page shows
     * the in-layout spinner, later pages a dialog.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetHospOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 0, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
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
                // Any failure brings the overlay back with the failure panel instead of the
                // spinner, even when earlier pages are already loaded.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                hidenLoadingDialog();
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject jsonData) throws JSONException {
                JSONObject meta = jsonData.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    // getJSONArray throws for a missing or non-array Response; that is ignored and
                    // responseObj stays null, so the reply is handled as carrying no orders.
                    responseObj = jsonData.getJSONArray("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // optInt gives 0 when TotalSize is absent.
                totalSize = jsonData.optInt("TotalSize");
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }
                // Orders are added only when Meta.Status is OK and Response is present; status 100
                // shows the server message and opens login, and any other status leaves the list
                // unchanged.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<OrderInfo>>() {
                        }.getType();
                        List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                        // 第一页时重新计数
                        getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
                        // Page 1 replaces the list and later pages append, so after a pull-down
                        // the old rows stay on screen until the new page arrives.
                        if (pageIndex == 1) {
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
                updateView();
                // This runs on every data callback, including non-zero statuses, so the pull
                // indicator never stays stuck after a reply; onFailure calls it as well.
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // A new dialog is built on each call and becomes the one hidenLoadingDialog dismisses.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载
     */
    private void hidenLoadingDialog() {
        // Setting mDialog to null makes a repeat call do nothing, so the cancel flow can call this
        // from several callbacks.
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
        // Cancels the order by id; on success it sends the refresh broadcasts so the order lists
        // reload, and on failure it only shows a toast.
        ApiService.service.CancelHospOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {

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
                // Status code 0 shows the no-network message and any other code the data-error
                // message.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject jsonData) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = jsonData.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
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
     * 更新源数据列表
     */
    public void sendReflashOrderListBrocast() {
        // first is set before sending, so this fragment's own receiver accepts the broadcast even
        // if it already reloaded once; two other order-list actions are sent as well.
        first = true;
        {
            Intent intent = new Intent();
            intent.setAction(OrderListAllBroadcastReceiver.Name);
            activity.sendBroadcast(intent);
        }
        {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver");
            activity.sendBroadcast(intent);
        }
        {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalPayedBroadcastReceiver");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the receiver on each resume, allowing one broadcast-driven reload per resume.
        first = true;
    }

    /**
     * Non-static inner receiver, so it reads and clears this fragment's first flag; only the first
     * broadcast after re-arming reloads, and later ones are ignored until first is true again.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHospitalAllBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (first) {
                updateResetList();
                first = false;
            }

        }
    }
}
