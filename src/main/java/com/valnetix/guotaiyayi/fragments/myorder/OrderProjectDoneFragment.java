/*
 * Shows the user's finished project orders in a pull-to-refresh list and sends each row's action
 * button to payment, evaluation, order detail or rebooking screens. onInitView wires the adapter
 * and listeners and then calls doOrderListByTypeTask for page 1. Pulling down reloads page 1, and
 * pulling up fetches the next page until the fetched count reaches the server's total. A receiver
 * registered in onFragmentCreated and unregistered in onDestroy reloads the list whenever its
 * action is broadcast, including by this fragment after a successful cancel. Cancelling first runs
 * a validation request, and lastQueryValidateCode decides whether its answer shows a confirmation
 * dialog or goes straight to the real cancel request.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailProjectActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.adapters.OrderListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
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

/***
 * 项目订单完成Fragment
 */
public class OrderProjectDoneFragment extends BaseFragment {

    // 进入项目或技师详情页面的请求码
    private static final int ORDERDET_REQUEST_CODE = 2;
    private static final String Tag = OrderProjectDoneFragment.class.getSimpleName();
    // 用于上下文引用
    private Activity activity;
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView; // 订单列表
    private OrderListAdapter adapter;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout; // 订单状态显示
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one; // 订单第一行描述
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two; // 订单第二行描述
    /**
     * The server page is 1-based. Pull-down and updateResetList reset it to 1 and pull-up
     * increments it before fetching. The list callbacks test pageIndex == 1 to choose the
     * full-screen loading panel over the dialog, and to replace the rows rather than append to
     * them.
     */
    private int pageIndex = 1; // 数据分页
    private int pageSize = 10; // 每页大小
    /**
     * The adapter is built on this same list instance, so clearing or appending here followed by
     * notifyDataSetChanged is what updates the visible rows.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<>();
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading; // 加载布局
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0; // 等待页面
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60; // 错误页面
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading; // 在等待页面中显示球转动的图
    @InjectView(R.id.tvAgain)
    private TextView tvAgain; // 再试一次的控件
    OrderListServiceBroadcastReceiver receiver;
    /**
     * -2 means no validation answer has been confirmed yet in the current cancel attempt; each
     * cancel tap resets it to -2. Once the user confirms a dialog it holds that response's status,
     * so the next matching response skips the dialog and cancels.
     */
    private int lastQueryValidateCode = -2; // 用于保存最后一次查询状态值
    /**
     * Taken from the response's TotalSize on every page; optInt gives 0 when the field is absent.
     */
    private int totalSize = 0; // 总数目
    /**
     * Running count of orders received. Example: total 23, pages of 10 give 10, 20, then 23; at
     * that point totalSize == getSize, and the next pull-up only shows the "no more data" toast.
     */
    private int getSize = 0; // 已获取数目
    // 用于等待效果
    private Dialog mDialog = null;

    /**
     * Used only by goOrderDetailAct and checked in onActivityResult. Screens opened with
     * ORDERDET_REQUEST_CODE (2) are not handled there.
     */
    public static final int  ORDER_DET_REQUEST_CODE=6 ;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // 获取activity
        activity = getActivity();
        // 注册广播监听器
        receiver = new OrderListServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // 订单列表
        filter.addAction(OrderListServiceBroadcastReceiver.Name);
        // Registered on the hosting activity, so the receiver has to be unregistered from that
        // same activity in onDestroy.
        activity.registerReceiver(receiver, filter);
    }

    /**
     * 加载页面
     */
    private void initLoadingUi() {
        // 加载转动的球的动图
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.ball))
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // 设置再试一次的监听器
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retry repeats the request for the current pageIndex without changing it, so a
                // failed later page is asked for again.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // 加载页面
        initLoadingUi();
        // 进行初始化
        order_list_war_layout.setVisibility(View.GONE); // 初始时不显示提示
        // These texts appear only when updateView finds the list empty.
        order_list_war_one.setText("订单都已经完成啦~"); // 初始化描述
        order_list_war_two.setText("您可以再次下单");
        // 自定义listView适配器
        adapter = new OrderListAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfo orderInfo, int position) {
                // The fast double-click guard stops a quick second tap from opening two screens or
                // sending two requests.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (orderInfo != null) {
                        doOrderAction(orderInfo);
                    }
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (orderInfo != null) {
                        // Resetting before validation makes sure the first validation answer shows
                        // its dialog instead of cancelling at once.
                        lastQueryValidateCode = -2;
                        doCancelOrderValidTask(activity, orderInfo);
                    }
                }
            }
        });

        // BOTH enables the pull-down and the pull-up callbacks below.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        // listView点击监听器，防止过快
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // List view positions are one ahead of mOrderInfoList, so position 1 maps to
                    // index 0.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        // 上拉下拉刷新监听器
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) { // 下拉去数据
                pageIndex = 1; // 获取第一页
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) { // 上拉取更多数据
                // Equal counts mean every order has arrived, so the refresh indicator is stopped
                // without making a request.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // 页面初始化数据
        mOrderInfoList.clear();
        // The list is emptied before the first request, so a view that is rebuilt starts without
        // stale rows. The onData call for page 1 clears it again anyway.
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView); // 获取订单数据
    }

    /**
     * 执行订单的动作，跳转不同页面
     *
     * @param mOrderInfo
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            // For statuses 7, 8 and 6 the button rebooks, and for 4 and 3 it evaluates or rebooks
            // depending on the evaluation flag. Statuses 2 and 5 open the detail page and status 1
            // opens payment. Any other status does nothing.
            int orderStatue = mOrderInfo.getStatus();
            if (orderStatue == 7 || orderStatue == 8) {

                // 重新预约 可以点击
                if (mOrderInfo.getServiceId() == 0) {
                    // A service id of 0 blocks both rebooking and evaluation here with the
                    // info_expire toast.
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), Toast.LENGTH_SHORT, 400);
                    return;
                }
                doReAppointmentOrderRoute(mOrderInfo);

            } else if (orderStatue == 4) {

                // 去评价
                if (mOrderInfo.getServiceId() == 0) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), Toast.LENGTH_SHORT, 400);
                    return;
                }
                // An evaluation flag of 0 sends the user to the evaluation form. Any other value
                // falls back to rebooking the same service.
                if (mOrderInfo.getEvalFlag() == 0) {
                    goOrderEvaluateAct(mOrderInfo); // 去填写评价
                } else {
                    doReAppointmentOrderRoute(mOrderInfo); // 走重新预约
                }

            } else if (orderStatue == 2) {

                // 查看详情
                goOrderDetailAct(mOrderInfo);

            } else if (orderStatue == 6) {
                // 重新预约
                doReAppointmentOrderRoute(mOrderInfo);

            } else if (orderStatue == 3) {

                // 去填写评价
                if (mOrderInfo.getEvalFlag() == 0) {
                    goOrderEvaluateAct(mOrderInfo); // 去填写评价
                } else {
                    doReAppointmentOrderRoute(mOrderInfo); // 走重新预约
                }
            } else if (orderStatue == 1) {
                goOrderPaymenAct(mOrderInfo);
            }

            // 状态为5时查看详情
            if (orderStatue == 5) {
                goOrderDetailAct(mOrderInfo);
            }
        }
    }

    /**
     * 执行重新预约路线
     *
     * @param mOrderInfo
     */
    private void doReAppointmentOrderRoute(OrderInfo mOrderInfo) {
        // The order category picks the screen and its type argument: 2 opens the project screen
        // with 1, 4 with 2, and 5 with 4, while 3 opens the technician screen with 2. Any other
        // value starts nothing.
        int orderCd = mOrderInfo.getOrderCd();
        if (orderCd == 2) {
            goServiceDetailAct(mOrderInfo, 1); // 项目初级预约

        } else if (orderCd == 4) {

            goServiceDetailAct(mOrderInfo, 2); // 项目高级预约

        } else if (orderCd == 3) {

            goTechnicianDetailAct(mOrderInfo, 2); // 技师预约

        } else if (orderCd == 5) {

            goServiceDetailAct(mOrderInfo, 4); // 管家预约

        }
    }

    /***
     * 进入项目预定详情页面
     */
    private void goServiceDetailAct(OrderInfo mOrderInfo, int type) {
        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        // The project screen reads the service id under "projectId" and the booking variant under
        // "type".
        bundle.putInt("projectId", mOrderInfo.getServiceId());
        bundle.putInt("type", type);
        // 如果点击管家跳转到预约管家服务二级页
        if (mOrderInfo.getOrderCd() == 5) {
            // The hospital id and item code are added only for category 5 orders.
            bundle.putInt("hospitalId", mOrderInfo.getHospId());
            bundle.putInt("hosType", mOrderInfo.getItemCd());
        }
        intent.putExtras(bundle);
        // The result of this request code is not acted on in onActivityResult.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /***
     * 进入技师预定详情页面
     */
    private void goTechnicianDetailAct(OrderInfo mOrderInfo, int type) {
        Intent intent = new Intent(getActivity(),
                TechnicianDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("technicianId", mOrderInfo.getTechId());
        // This screen receives the variant under the capitalised key "Type", unlike the "type" key
        // used for the project screen.
        bundle.putInt("Type", type);
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * 页面数据重载，如返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从订单详情返回结果码3时发送广播
        if (requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3) {

            // Only a detail page opened by goOrderDetailAct that returns result code 3 leads to
            // this broadcast.
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The check skips the call when registration never ran. Any exception from unregistering,
        // such as a second unregister, is swallowed.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * 进入订单详情页面
     *
     * @param mOrderInfo
     */
    private void goOrderDetailAct(OrderInfo mOrderInfo) {
        Intent intent = new Intent(activity, OrderDetailProjectActivity.class);
        Bundle bundle = new Bundle();
        // The order id is put with putSerializable here, while the evaluation and payment routes
        // use putInt for the same key.
        bundle.putSerializable("orderId", mOrderInfo.getOrderId());
        intent.putExtras(bundle);
        // Started for a result, so the detail page can trigger the broadcast in onActivityResult.
        startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
    }

    /**
     * 进入评价订单执行路由
     *
     * @param mOrderInfo
     */
    private void goOrderEvaluateAct(OrderInfo mOrderInfo) {
        int orderCd = mOrderInfo.getOrderCd();
        // Categories 1 and 2 map to evaluation type 1, and 3 and 4 map to type 2. Anything else,
        // such as 5, keeps the default of 1.
        int type = 1;
        if (orderCd == 2) {
            type = 1;
        } else if (orderCd == 1) {
            type = 1;
        } else if (orderCd == 4) {
            type = 2;
        } else if (orderCd == 3) {
            type = 2;
        }
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderInfo.getOrderId());
        bundle.putInt("type", type);
        bundle.putInt("serviceId", mOrderInfo.getServiceId());
        intent.putExtras(bundle);
        // Started from the activity without a result, so coming back from evaluation does not
        // reach this fragment's onActivityResult.
        activity.startActivity(intent);
    }

    /**
     * 进入支付订单的路由
     *
     * @param mOrderInfo
     */
    private void goOrderPaymenAct(OrderInfo mOrderInfo) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderInfo.getOrderId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 更新显示，当订单不为空时不显示的提示布局
     */
    private void updateView() {
        // The empty-state hint is shown only when no orders are held, whatever the reason,
        // including a failed status.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 重载订单操作,重新从后端获取最新订单数据
     */
    public void updateResetList() {
        // The list is cleared and page 1 requested as one block, and any exception in it is
        // swallowed, so a broadcast that arrives before the views exist fails silently.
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

    /***
     * 执行订单列表
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // 获取app实例参数
        App mApp = (App) activity.getApplication();
        // The singleton is fetched before the static service field is read.
        ApiService.getInstance();
        // Sends the login header, the current page and page size, and the fixed list type 4. The
        // handler's callbacks then drive the loading UI and fill the list.
        ApiService.service.GetVisitOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()), pageIndex, pageSize, 4, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // 判断是否为刷新还是获取更多数据
                if (pageIndex == 1) { // 刷新
                    // A first-page load covers the list with the loading panel, showing the
                    // waiting view and hiding the error view.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                } else { // 获取更多数据
                    // Later pages keep the list visible and show a modal loading dialog instead.
                    showLoadingDialog(getActivity()); // 显示加载中
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure, the retry layout is shown even for a later page. The dialog shown
                // for that page is dismissed here.
                hidenLoadingDialog();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject data) throws JSONException {
                // Meta is required; if it is missing, getJSONObject throws and the JSONException
                // leaves onData before the list is touched.
                JSONObject meta = data.getJSONObject("Meta");
                JSONArray list = null; // 数据
                try {
                    // A missing or non-array Response is tolerated and leaves list null, which
                    // skips parsing but still runs updateView.
                    list = data.getJSONArray("Response");
                } catch (Exception e) {
                }
                int Status = meta.getInt("Status");
                meta.getString("Message");
                // 获取总订单数
                totalSize = data.optInt("TotalSize");
                // The loading panel is hidden in both branches; only later pages also have a
                // dialog to dismiss.
                if (pageIndex == 1) { // 刷新
                    rlLoading.setVisibility(View.GONE);
                } else { // 获取更多数据
                    hidenLoadingDialog(); // 隐藏加载中
                    rlLoading.setVisibility(View.GONE);
                }

                // Only an OK status changes the list. Other statuses leave the rows as they were,
                // apart from the login redirect for 100.
                if (Status == ApiStatusCode.OK) { // 成功操作
                    if (list != null) {
                        String responseObj = list.toString();
                        if (!StringUtil.isEmpty(responseObj)) {
                            // 表示所需解析Json数据类型
                            Type lt = new TypeToken<List<OrderInfo>>() {
                            }.getType();
                            // 解析Json数据
                            List<OrderInfo> orderInfoList = (List<OrderInfo>) new Gson().fromJson(responseObj, lt);
                            // The count is added before the page-1 check, which then overwrites
                            // it. Example: getSize 20 and a fresh page 1 of 10 gives 30 first and
                            // then 10.
                            getSize += orderInfoList.size(); // 已获取数目增加
                            if (pageIndex == 1) {
                                mOrderInfoList.clear();
                                getSize = orderInfoList.size(); // 第一页时重新计数
                            }
                            for (OrderInfo mOrderInfo : orderInfoList) {
                                mOrderInfoList.add(mOrderInfo);
                            }
                            // 通知适配器数据更新
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Status 100 marks a missing or expired login and sends the user to log in
                    // again.
                    if (100 == Status) { // 没登录错误码
                        goLoginAct(getActivity()); // 重新登陆
                    }
                }
                // Runs on every response handled here, so the empty-state hint follows whatever
                // the list holds now.
                updateView(); // 更新
                // 结束刷新
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * The inner class holds the fragment, so onReceive can reload the list directly. Its Name is
     * the action registered in onFragmentCreated and sent by sendReflashOrderListBrocast.
     */
    public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListProjectDoneBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of Name clears the rows and fetches page 1 again.
            updateResetList();
        }

    }

    /**
     * 显示等待提示框
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // Each call replaces the field, so only the most recently shown dialog can be dismissed by
        // hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏等待提示框
     */
    private void hidenLoadingDialog() {
        // The field is nulled after dismissing, so the repeated calls from onFailure, onData and
        // onFinish do nothing after the first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 取消订单操作
     *
     * @param mContext
     * @param order
     */
    public void doCancelOrderValidTask(final Context mContext, final OrderInfo order) {
        // 获取app实例参数
        App mApp = (App) activity.getApplication();
        ApiService.getInstance();
        // Asks the server whether this order can be cancelled. The answer goes either to the
        // confirmation dialog or to doCancleOrderErrorSwitch.
        ApiService.service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, mApp.getLoginUser()), order.getOrderId(),
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog uses the passed context, which the list callbacks
                        // supply as the fragment's activity.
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
                        if (statusCode == 0) { // 网络错误的时候statusCode = 0
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject data) throws JSONException {
                        // The dialog is hidden here before showing a confirmation dialog, so the
                        // loading dialog never sits on top of it.
                        hidenLoadingDialog();
                        JSONObject meta = data.getJSONObject("Meta");
                        int Status = meta.getInt("Status");
                        String Message = meta.getString("Message");
                        if (Status == ApiStatusCode.OK) {
                            // The OK status itself is passed as the code to compare with
                            // lastQueryValidateCode, so confirming once and getting OK again
                            // performs the cancel.
                            showBeforHouse2Dialog(Status, Message, order);
                        } else {
                            doCancleOrderErrorSwitch(Status, Message, order);
                        }
                    }
                });
    }

    /**
     * 取消订单错误路由
     *
     * @param errorCode
     */
    private void doCancleOrderErrorSwitch(int errorCode, String message, final OrderInfo mOrderInfo) {
        // 121 asks for confirmation unless the order is part of a package, 100 asks for login
        // again, and 113 shows a fixed message dialog. Any other code shows the server's message.
        switch (errorCode) {
            case 121:// && 项目订单
                // A positive package id gets only an informational dialog, with no route to
                // cancelling.
                if (mOrderInfo.getPackageId() > 0) {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                } else {
                    // This dialog is a local value, separate from the loading-dialog field, so
                    // hidenLoadingDialog never closes it.
                    final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
                    TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
                    TextView call_phone = (TextView) mDialog.findContenViewById(R.id.call_phone);
                    call_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    call_phone.getPaint().setAntiAlias(true);//抗锯齿
                    call_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.callDialog(getActivity());
                        }
                    });

                    // 设置订单编号
                    if (mOrderInfo != null) {
                        orderNoTv.setText(mOrderInfo.getOrderNo());
                    } else {
                        orderNoTv.setText("");
                    }
                    mDialog.setListener(new NormalDialog.NormalDialogListener() {

                        @Override
                        public void onOkButtonClick(NormalDialog dialog) {
                            // The first confirmation stores the code and validates again. A later
                            // press with the same stored code cancels directly.
                            if (lastQueryValidateCode != errorCode) { // 第一次
                                lastQueryValidateCode = errorCode;
                                doCancelOrderValidTask(activity, mOrderInfo);
                            } else {
                                doCancelOrderTask(activity, mOrderInfo);
                            }
                        }

                        @Override
                        public void onCancleButtonClick(NormalDialog dialog) {
                        }
                    });
                    // 执行响应处理
                    if (lastQueryValidateCode == errorCode) {
                        // 执行同响应效果
                        doCancelOrderTask(activity, mOrderInfo);
                    } else {
                        // The dialog is shown only while lastQueryValidateCode differs. A repeated
                        // 121 after confirming goes straight to doCancelOrderTask.
                        mDialog.show();
                    }
                }
                break;
            case 100:
                // Both branches use the login redirect, but here a toast first tells the user the
                // login has expired.
                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                goLoginAct(getActivity());
                break;
            case 113:
                DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_min5_layout);
                break;
            default:
                ToastUtils.showToastShort(getActivity(), message);
                break;
        }
    }

    /**
     * 取消订单
     *
     * @param mContext
     * @param orderInfo
     */
    public void doCancelOrderTask(final Context mContext,
                                  final OrderInfo orderInfo) {
        // 获取app实例参数
        App mApp = (App) activity.getApplication();
        ApiService.getInstance();
        // The real cancel request. It is reached only after a validation response whose code
        // matches the one the user already confirmed.
        ApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity, mApp.getLoginUser()), orderInfo.getOrderId(),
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
                        if (statusCode == 0) { // 网络错误的时候statusCode = 0
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject data) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = data.getJSONObject("Meta");
                        int Status = meta.getInt("Status");
                        String Message = meta.getString("Message");
                        if (Status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            // On success the other order lists and this one are told to reload, so
                            // the cancelled order is refreshed everywhere.
                            sendReflashOrderListBrocast(); // 通知订单列表
                        } else if (100 == Status) { // 没登录错误码
                            goLoginAct(getActivity()); // 重新登陆
                        } else {
                            ToastUtils.showToastShort(mContext, Message);
                        }
                    }
                });
    }

    /**
     * 订单列表全部等更新广播
     */
    public void sendReflashOrderListBrocast() {
        // 发送项目订单列表全部更新广播
        Intent intent = new Intent();
        // Three actions are sent; the third is this fragment's own receiver action, which leads to
        // updateResetList here.
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent);
        // 发送待评价更新广播
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);
        // 更新项目已完成广播
        Intent intent31 = new Intent();
        intent31.setAction(OrderListServiceBroadcastReceiver.Name);
        activity.sendBroadcast(intent31);
    }

    /**
     * Called with the OK status from validation. It builds the confirmation dialog and uses the
     * same stored-code test as case 121 to show it or cancel at once.
     */
    private void showBeforHouse2Dialog(int errorCode, String message, final OrderInfo mOrderInfo) {
        final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
        TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
        TextView call_service = (TextView) mDialog.findContenViewById(R.id.call_phone);
        call_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.callDialog(getActivity());
            }
        });

        // 设置订单编号
        if (mOrderInfo != null) {
            orderNoTv.setText(mOrderInfo.getOrderNo());
        } else {
            orderNoTv.setText("");
        }
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                // The first press records the code and runs validation again; a second matching
                // answer cancels without showing the dialog again.
                if (lastQueryValidateCode != errorCode) { // 第一次
                    lastQueryValidateCode = errorCode;
                    doCancelOrderValidTask(activity, mOrderInfo);
                } else {
                    doCancelOrderTask(activity, mOrderInfo);
                }
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
            }
        });
        // 执行响应处理
        if (lastQueryValidateCode == errorCode) {
            // 执行同响应效果
            doCancelOrderTask(activity, mOrderInfo);
        } else {
            // The dialog is shown only when the stored code differs, that is on the first
            // validation answer of a cancel attempt.
            mDialog.show();
        }
    }
}
