/*
 * Shows a paged, pull-to-refresh list of hospital orders from GetHospOrderListByType, and routes
 * each order's action button by its status to payment, re-booking, a customer-service dial dialog
 * or the order detail screen. Every load goes through doOrderListByTypeTask. It reads the shared
 * pageIndex, replaces the list on page 1 and appends on later pages, and counts received rows in
 * getSize against the server's TotalSize to decide when pull-up has nothing left. A return to this
 * fragment's onActivityResult with ORDERDET_REQUEST_CODE reloads from page 1, and so does a
 * broadcast on the receiver's action. The receiver is registered in onFragmentCreated and
 * unregistered in onDestroy.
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

/**
 * 描述：订单状态
 */


public class OrderHospitalDealyPayFragment extends BaseFragment {

    private static final String Tag = OrderHospitalDealyPayFragment.class.getSimpleName();

    /**
     * Request code for screens whose return should reload the list; onActivityResult restarts from
     * page 1 whatever the result code.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;

    private Activity activity;

    /**
     * 1-based page to request. Refreshes reset it to 1 and pull-up increments it before the
     * request, so the response handler can tell a first page from a later one.
     */
    private int pageIndex = 1;

    /**
     * Rows per request; with a TotalSize of 23, pages 1, 2 and 3 return 10, 10 and 3 orders.
     */
    private int pageSize = 10;

    private int lastQueryValidateCode = -2;

    /**
     * Holds only the latest dialog created by showLoadingDialog; hidenLoadingDialog dismisses it
     * and clears the reference.
     */
    private Dialog mDialog = null; // Global Loading Dialog
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//加载动画

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;//加载布局
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//重新加载

    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout; // 警告

    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one; // 警告一

    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two; // 警告二

    /**
     * The same list instance is handed to the adapter, so changes here appear only after
     * adapter.notifyDataSetChanged().
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>(); // 订单集合

    private OrderListHospitalAdapter adapter;

    /**
     * An inner-class instance, so it holds a reference to this fragment; it is registered with the
     * activity, not with a local broadcast manager.
     */
    OrderListAllBroadcastReceiver receiver; // 接收器一,局部刷新数据

    /**
     * Gate for the receiver: only the first broadcast after this becomes true reloads the list,
     * and then it is set to false. onResume and sendReflashOrderListBrocast set it back to true.
     */
    private boolean first = true;

    /**
     * totalSize is TotalSize from the latest response, or 0 when that field is missing. getSize
     * counts orders received since the last page 1. Pull-up stops requesting when the two are
     * equal.
     */
    private int totalSize = 0;
    private int getSize = 0;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Kept in a field because the network callbacks and navigation methods use it after
        // creation.
        activity = this.getActivity();

        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    /**
     * 初始化加载动画ui
     */
    private void initLoadingUi() {
        // Animated GIF shown in the page-1 loading layout; SOURCE disk caching stores the original
        // GIF data.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageIndex, so after a failed pull-up it requests that
                // same later page again.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        // Hidden until updateView finds the list empty after a response.
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListHospitalAdapter(activity, mOrderInfoList);
        adapter.setHospitalFlag(true);
        // The type argument is ignored, because doOrderAction decides from the order's own status.
        // The fast-double-click check drops repeated taps so a screen is not opened twice.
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
            }
        });
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The list position is one higher than the index in mOrderInfoList, so
                    // position 1 maps to the first order. A serviceId of 0 shows the info_expire
                    // warning instead of opening the detail.
                    if (mOrderInfoList.get(position - 1).getServiceId() == 0) {
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0);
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
                // Example: TotalSize 23 with pageSize 10 gives getSize 10, then 20, then 23. Once
                // the two are equal, pull-up only ends the refresh animation and toasts, and
                // pageIndex stays unchanged.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                    return;
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }
            }

        });
        // First load starts from an empty list on page 1.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果从订单详细页面返回,更新ui
        if (requestCode == ORDERDET_REQUEST_CODE) {
            // Neither the result code nor the data is checked, so any return with this request
            // code reloads. Exceptions raised by the reload are swallowed.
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
        // Guarded and wrapped because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();

    }

    /**
     * Fun:处理订单操作(支付订单,重新预约,联系客服,查看订单)
     *
     * @param mOrderInfo
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            // Statuses 3 and 4 re-book unless serviceId is 0, which shows info_expire instead.
            // Status 6 re-books without that check. Statuses 2 and 7 open the customer-service
            // dialog, 1 opens payment and 5 opens the order detail. Any other status does nothing.
            int status = mOrderInfo.getStatus();
            if (status == 4) {
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                    return;
                }
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 3) {
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                } else {
                    doReAppointmentOrderRoute(mOrderInfo);
                }

            } else if (status == 2) {
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 6) {
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 7) {
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 1) {
                // 去支付
                goOrderPaymenAct(mOrderInfo);
            }

            // 医院订单，查看订单
            if (status == 5) {
                goOrderDetailAct(mOrderInfo);
            }

        }

    }

    private void showMesDialog(final String phoneNum) {

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        //初始化布局、设置点击事件
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The dialog content is 5/6 of the display width, for example 900 px on a 1080 px wide
        // display, and its height wraps the content.
        int width = wm.getDefaultDisplay().getWidth();
        //创建dialog
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        // Only the two buttons close the dialog; the confirm button also starts the dial intent.
        mesDialog.setCanceledOnTouchOutside(false);//点击边缘不消失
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
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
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
     * Fun:重新预约订单路线,
     *
     * @param orderInfo
     */
    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
        orderInfo.getOrderCd();
        // Re-booking always opens the service detail screen with type 3.
        goServiceDetailAct(orderInfo, 3);
    }

    /**
     * 跳转到服务详情界面
     * @param orderInfo
     */
    private void goServiceDetailAct(OrderInfo orderInfo, int type) {
        Intent intent = new Intent(this.getActivity(), ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        // The order's serviceId is passed under the projectId key.
        bundle.putInt("projectId", orderInfo.getServiceId());
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        // Because this uses the detail request code, returning from the service screen reloads the
        // list through onActivityResult.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE); // 用订单的详细请求码
    }


    /**
     * 跳转到订单详情页
     *
     * @param orderInfo
     */

    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailHospitalActivity.class);
        Bundle bundle = new Bundle();
        // The order id goes in as a Serializable here, while the payment screen receives it
        // through putInt.
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        // Started without a result, so returning from the evaluation screen does not reload this
        // list.
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HospitalPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        // The payment screen receives the order id as an int and a fixed type of 1.
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        // Started through the host activity, so the result goes to the activity's onActivityResult
        // with this request code, not directly to this fragment's.
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }



    private void updateView() {
        // Runs after every data response: the warning layout appears only when no orders are held.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }


    /**
     * fun:刷新列表
     */
    public void updateResetList() {
        // Synchronizes on the fragment while the list is cleared and the request is issued; the
        // response itself arrives later through the handler.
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
     * Fun:加载医院订单列表
     *
     * @param refreshView 下拉刷新列表
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // Sends the login header, the current pageIndex, pageSize and a fixed 1. The callbacks
        // below switch the loading UI and fill the shared list.
        ApiService.service.GetHospOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,pageSize, 1,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 shows the full loading layout with the animation (rlLoading0) and
                        // hides the retry view (rlLoading60). Later pages keep the list visible
                        // and show a dialog instead.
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
                        // Any failure shows the retry layout (rlLoading60), even on later pages.
                        // tvAgain reloads with the current pageIndex, and the refresh view is
                        // completed here.
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        // If Response is missing or not an array, responseObj stays null. Parsing
                        // is then skipped, but the refresh is still completed below.
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {

                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        totalSize = response.optInt("TotalSize");
                        // Both branches hide the loading layout; later pages also dismiss the
                        // dialog opened in onStart.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            hidenLoadingDialog();
                        }
                        // Only an OK status with an array updates the list. Other statuses leave
                        // the list and getSize unchanged.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfo>>() {
                                }.getType();
                                List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                                // 第一页时重新计数
                                getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
                                if (pageIndex == 1) {
                                    // Page 1 replaces the list, so a pull-down refresh does not
                                    // duplicate rows.
                                    mOrderInfoList.clear();
                                }
                                for (OrderInfo technician : list) {
                                    mOrderInfoList.add(technician);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (100 == status) {
                            // Token失效
                            ToastUtils.showToastShort(activity, msg);
                            // Shows the server message, then sends the user to login; the list is
                            // not touched.
                            goLoginAct(getActivity());
                        }
                        updateView();
                        // Ends the pull animation for every data response, including non-OK
                        // statuses.
                        refreshView.onRefreshComplete();

                    }
                });
    }

    /*==========================================    Loading加载      ===========================================*/

    /**
     * Fun: showLoadingDialog Dialog
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and replaces mDialog, so hidenLoadingDialog can dismiss
        // only the latest one.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Fun: hidenLoadingDialog Dialog
     */
    private void hidenLoadingDialog() {
        // Does nothing when no dialog is held or it is already closed, so the several callbacks
        // that call it may overlap.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fun:取消订单
     *
     * @param mContext  上下文
     * @param orderInfo 要取消的订单
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // The loading dialog opens in onStart and is hidden again in onFinish, onFailure and
        // onData.
        ApiService.service.CancelHospOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(),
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
                        // Status code 0 is reported as no network; every other failure code is
                        // reported as a data error.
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
                        // On success the row is not removed locally; the broadcast below triggers
                        // a reload from page 1 instead.
                        if (status == ApiStatusCode.OK) {
                            // 取消订单成功
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            // 移除后更新界面
                            sendReflashOrderListBrocast();
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * 通知订单列表刷新
     */
    public void sendReflashOrderListBrocast() {
        // Reopens the receiver gate. The same action is then sent twice, and the first delivery
        // reloads and closes the gate, so the second finds first already false.
        first = true;
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);


        Intent intentunPay = new Intent();
        intentunPay.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intentunPay);

        Intent intentPayed = new Intent();
        // A separate action that this fragment's filter does not match.
        intentPayed.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalPayedBroadcastReceiver");
        activity.sendBroadcast(intentPayed);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground lets the next broadcast reload the list once.
        first = true;
    }

    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a handler, so this runs on the main thread, where first and the
            // list are also changed.
            if (first) {
                updateResetList();
                first = false;
            }
        }

    }
}
