/*
 * Shows the signed-in user's visit orders in a pull-to-refresh list, loaded page by page from
 * GetVisitOrderListByType with list type 0. Each order's action button is routed by its status to
 * payment, evaluation, order detail or a re-booking detail screen. Cancelling takes two server
 * calls: CancelVisitOrderValid first, then a confirmation dialog, then CancelVisitOrder, with
 * lastQueryValidateCode remembering which validation code the user already confirmed. A successful
 * cancel broadcasts a refresh that this fragment's own receiver picks up, and it sends two further
 * refresh actions. The first flag, set in onResume, allows one reload per resume from a returning
 * screen or a refresh broadcast.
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

public class OrderProjectAllFragment extends BaseFragment {

    private static final String Tag=OrderProjectAllFragment.class.getSimpleName();
    /**
     * Request code for the detail and re-booking screens started from this fragment, and also for
     * the payment screen started on the host activity. onActivityResult reloads the list when this
     * code comes back while first is set.
     */
    private final static int ORDERDET_REQUEST_CODE=2;
    public final static int ORDER_DET_RESULT_CODE_OK=3;
    /**
     * Request code for the evaluation screen. onActivityResult resets the list only when this code
     * returns with result code 9 while first is set.
     */
    public static final int ORDER_EVALUATE_REQUEST_CODE = 7;

    /**
     * Runs in BOTH mode, so a pull down reloads page 1 and a pull up asks for the next page.
     */
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    /**
     * Empty-state block. updateView shows it whenever the loaded list has no orders, and hides it
     * otherwise.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * 正在加载
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//正在加载gif
    /**
     * 数据加载提示UI
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;//正在加载view
    /**
     * 数据加载提示UI
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;//正在加载
    /**
     * Network-error panel shown by the list request's onFailure, together with the tvAgain retry
     * button.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;//请检查网络
    /**
     * initLoadingUi wires this to rerun the list request with whatever pageIndex currently holds.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//重新加载

    /**
     * 1-based page number sent to the list API. It is reset to 1 on pull-down and on every full
     * reload, and incremented before each pull-up request.
     */
    private int pageIndex=1;
    /**
     * Page size sent with every list request. With 10, a TotalSize of 23 needs three pages: 10, 10
     * and 3 orders.
     */
    private int pageSize=10;

    private OrderListAdapter adapter;
    private Activity activity;
    /**
     * Status code of the last cancel validation the user confirmed in a dialog. -2 is written
     * before each new cancel so the first dialog is always shown. When a later validation returns
     * the same code, the dialog methods skip the dialog and call doCancelOrderTask directly.
     */
    private int lastQueryValidateCode=-2;
    /**
     * Loading dialog shared by the list request and both cancel requests. showLoadingDialog stores
     * a new instance here, and hidenLoadingDialog clears it after dismissing.
     */
    private Dialog mDialog = null;
    /**
     * Backing list owned by the fragment and handed by reference to OrderListAdapter. Every change
     * must be followed by adapter.notifyDataSetChanged.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<>();
    /**
     * Set in onResume and by sendReflashOrderListBrocast, and cleared after one reload, so an
     * activity result or a broadcast reloads the list at most once per resume or refresh sent.
     */
    private boolean first = false;

    // 要获得的服务总数
    private int totalSize = 0;
    // 已经获得的服务总数
    private int getSize = 0;

    /**
     * Registered on the host activity in onFragmentCreated and unregistered in onDestroy.
     */
    OrderListAllBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout holding the list, the empty-state block and the loading and error panels.
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = this.getActivity();
        // Registers the receiver on the host activity so a broadcast with
        // OrderListAllBroadcastReceiver.Name reaches this fragment while it lives. app is assigned
        // here because the first list request in onInitView reads its login user for the headers.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
        app = ((App) activity.getApplication());
    }


    /**
     * 初始化加载ui
     */
    private void initLoadingUi() {
        // Plays the loading animation as a GIF and keeps its source data in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page and binds completion to orderListView.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();

        // Stays hidden until the first response decides whether the list is empty.
        order_list_war_layout.setVisibility(View.GONE);

        //订单Item里面按钮监听
        adapter = new OrderListAdapter(activity, mOrderInfoList);
        // Taps inside KeyboardUtil's fast-double-click window are dropped, so one button cannot
        // start two screens or two requests.
        adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener()
        {
            @Override
            public void onClick(int type, OrderInfo orderInfo,int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        //取消订单监听
        adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo,int position) {
                // Resetting to -2 before validating makes a fresh cancel always show its
                // confirmation first, even if an earlier cancel left a matching code behind.
                lastQueryValidateCode = -2;
                doCancelOrderValidTask(activity, orderInfo);
            }
        });
        // 初始化Adapter
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter reads mOrderInfoList directly, so the list callbacks only need to change
        // that list and notify.
        orderListView.setAdapter(adapter);
        // 设置点击事件
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted by one to index mOrderInfoList, so position 1
                // opens the order at index 0. An order with serviceId 0 shows the expired-service
                // toast instead of opening its details.
                if (!KeyboardUtil.isFastDoubleClick())
                {
                    if (mOrderInfoList.get(position - 1).getServiceId() == 0) // 服务已失效
                    {
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0);
                    } else
                        {
                        goOrderDetailAct(mOrderInfoList.get(position - 1));
                    }
                }
            }
        });
        // 设置刷新事件
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onData clear the list and restart getSize, so the pull replaces the
                // list rather than appending to it.
                pageIndex=1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                // 已全部加载
                if (totalSize == getSize) {
                    // When the count loaded so far equals the server's TotalSize, the pull ends
                    // without a request. For example, with TotalSize 23 and pages of 10, getSize
                    // reaches 10, 20 and then 23, and the fourth pull stops here.
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                    return;
                }
                // 分批获取数据
                pageIndex++;
                // pageIndex is advanced before the request, and onData appends that page to the
                // existing list.
                doOrderListByTypeTask(refreshView);
            }
        });

        //防止返回刷新状态
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex=1;
        // Initial load starts at page 1 through orderListView, so onStart shows the full-screen
        // loading panel rather than the dialog.
        doOrderListByTypeTask(orderListView);
    }
    /**
     * Application object taken from the host activity in onFragmentCreated. Its login user
     * supplies the request headers for the list request.
     */
    App app;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results only reload while first is still set. The try block discards any
        // exception thrown by the reload.
        if (requestCode == ORDERDET_REQUEST_CODE&&first)
        {

            first = false;
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex=1;
                doOrderListByTypeTask(orderListView);
            }catch (Exception e)
            {

            }
        }
        //返回结果处理
        if (requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9&&first) {
            // Result code 9 from the evaluation screen resets the list through updateResetList,
            // the same path the broadcast receiver uses.
            updateResetList();
                first = false;

        }
    }

    @Override
    public void onDestroy() {
        // 注销广播接收器
        if (receiver != null && activity != null) {
            // Any exception from unregistering is swallowed, so teardown still reaches
            // super.onDestroy.
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * The order's status picks the action. Status 1 opens payment, 2 and 5 open order details, and
     * 6 re-books. Status 3 evaluates or re-books, and 4 does the same after an expired-service
     * check. Status 7 or 8 re-books after that check. Evaluation is offered only when evalFlag and
     * hospId are both 0, and otherwise re-booking runs. A null order or any other status does
     * nothing.
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getStatus();
            if (status == 7 || status == 8) {
                if (mOrderInfo.getServiceId() == 0) // 服务已失效
                {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                } else {
                    doReAppointmentOrderRoute(mOrderInfo);
                }
            }
            else if (status == 4) {
                if (mOrderInfo.getServiceId() == 0) // 服务已失效
                {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                } else {
                    if (mOrderInfo.getEvalFlag() == 0 && mOrderInfo.getHospId() == 0) // 未评价
                    {
                        goOrderEvaluateAct(mOrderInfo);
                    } else // 已评价的重新预约
                    {
                        doReAppointmentOrderRoute(mOrderInfo);
                    }
                }
            }
            else if (status == 2) {
                goOrderDetailAct(mOrderInfo);
            }
            //重新预约
            else if (status == 6) {
                doReAppointmentOrderRoute(mOrderInfo);
            }
            //评价或重新预约
            else if (status == 3) {
                if (mOrderInfo.getEvalFlag() == 0 && mOrderInfo.getHospId() == 0) // 未评价
                {
                    goOrderEvaluateAct(mOrderInfo);
                } else // 已评价的重新预约
                {
                    doReAppointmentOrderRoute(mOrderInfo);
                }
            }
            //等待支付 跳转支付页面
            else if (status == 1) {
                goOrderPaymenAct(mOrderInfo);
            }

            if (status == 5) {
                goOrderDetailAct(mOrderInfo);
            }
        }
    }

    /**
     * 重新预约操作路由
     * @param orderInfo 订单基本信息
     */
    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
        // orderCd picks the screen and its type. Codes 2, 4 and 5 open the project detail with
        // type 1, 2 and 4. Code 1 opens the technician detail with Type 1, and code 3 opens it
        // with Type 2. Any other code opens nothing.
        int orderCd = orderInfo.getOrderCd();
        //家庭服务提供商服务
        if (orderCd == 2) {
            goServiceDetailAct(orderInfo, 1);
        }
        //技师服务
        else if (orderCd == 1) {
            goTechnicianDetailAct(orderInfo, 1);
        }
        //门诊服务
        else if (orderCd == 4) {
            goServiceDetailAct(orderInfo, 2);
        }
        //月子中心
        else if (orderCd == 3) {
            goTechnicianDetailAct(orderInfo, 2);
        }//保险
        else if (orderCd == 5) {
            goServiceDetailAct(orderInfo, 4);
        }
    }

    private void goServiceDetailAct(OrderInfo orderInfo,int type) {
        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", orderInfo.getServiceId());
        bundle.putInt("type",type);
        //保险类
        if (orderInfo.getOrderCd()==5) {
            bundle.putInt("hospitalId",orderInfo.getHospId());
            bundle.putInt("hosType",orderInfo.getItemCd());
            bundle.putInt("where",1);
        }
        intent.putExtras(bundle);
        // The result comes back to this fragment's onActivityResult with ORDERDET_REQUEST_CODE,
        // which reloads the list if first is still set.
        startActivityForResult(intent,ORDERDET_REQUEST_CODE);// 跳转到服务详情页
    }

    private void goTechnicianDetailAct(OrderInfo orderInfo,int type) {
        Intent intent = new Intent(getActivity(), TechnicianDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("technicianId", orderInfo.getTechId());
        // The key is spelled "Type" here but "type" in goServiceDetailAct. Keep each spelling when
        // editing.
        bundle.putInt("Type",type);
        intent.putExtras(bundle);
        startActivityForResult(intent,ORDERDET_REQUEST_CODE);// 跳转到技师详情页
    }

    /**
     * 跳转订单详情页面
     * @param orderInfo 订单信息
     */
    private void goOrderDetailAct(OrderInfo orderInfo)
    {
        Intent intent = new Intent(activity, OrderDetailProjectActivity.class);
        Bundle bundle = new Bundle();
        // orderId goes in through putSerializable here, but through putInt for the evaluation and
        // payment screens, so the extra's type differs between screens.
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent,ORDERDET_REQUEST_CODE);// 跳转到订单详情页
    }

    /**
     * 跳转评价页面
     * @param orderInfo 订单信息
     */
    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        // serviceType is 1 for orderCd 2, 1 or any unlisted code, and 2 for orderCd 4 or 3. For
        // example, an orderCd 3 order is evaluated with type 2.
        int serviceType;
        //家政
        if (orderInfo.getOrderCd() == 2) {
            serviceType = 1;
        }
        //技师
        else if (orderInfo.getOrderCd() == 1) {
            serviceType = 1;
        }
        //门诊
        else if (orderInfo.getOrderCd() == 4) {
            serviceType = 2;
        }
        //月子中心
        else if (orderInfo.getOrderCd() == 3) {
            serviceType = 2;
        }else
            serviceType = 1;

        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId()); // 订单号
        bundle.putInt("type", serviceType); // 评价类型
        bundle.putInt("serviceId", orderInfo.getServiceId()); // 服务ID
        bundle.putInt("techId", orderInfo.getTechId()); // 技师ID

        intent.putExtras(bundle);
        // Started through the host activity, so the result is delivered to that activity's
        // onActivityResult with ORDER_EVALUATE_REQUEST_CODE.
        activity.startActivityForResult(intent, ORDER_EVALUATE_REQUEST_CODE);
    }

    /**
     *  跳转支付页面
     * @param orderInfo 订单信息
     */
    private void goOrderPaymenAct(OrderInfo orderInfo){
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        // type and showtype are both fixed at 1 for every order paid from this list.
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,ORDERDET_REQUEST_CODE);// 跳转到付款页面
    }

    /**
     * 改变显示与隐藏
     */
    private void updateView() {
        // Called after every list response, so the empty state follows the list's current
        // contents.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 重置订单列表
     */
    public  void updateResetList(){
        // Holds the fragment's monitor while it clears the list, resets the page and starts the
        // request. Any exception from these steps is discarded.
        synchronized (this) {
            try {
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex=1;
        doOrderListByTypeTask(orderListView);
            }catch (Exception e)
            {

            }
        }
    }

    /**
     * 订单列表
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        ApiService.getInstance();
        // Each call asks for page pageIndex of size pageSize with list type 0, using headers built
        // from the logged-in user. The callbacks read pageIndex when they run, not when the call
        // was made.
        ApiService.service.GetVisitOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 0, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen loading panel. Later pages keep the list visible and
                // show a modal loading dialog instead.
                if (pageIndex==1)
                {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }else
                {
                    showLoadingDialog(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode)
            {
                super.onFailure(statusCode);
                // A failure on any page switches the panel to its network-error state, dismisses
                // any dialog and ends the pull animation.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                hidenLoadingDialog();
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta carries Status and Message. A missing or non-array Response leaves
                // responseObj null, so that response adds nothing to the list.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e)
                {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // 要获得的服务总数
                totalSize = response.optInt("TotalSize");

                // rlLoading is hidden on every page. Only later pages also have a dialog to
                // dismiss.
                if (pageIndex==1)
                {
                    rlLoading.setVisibility(View.GONE);
                }else
                {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }
                // Orders are applied only when Status is OK and Response was read.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<OrderInfo>>() {
                        }.getType();
                        // getSize restarts on page 1 and otherwise accumulates. For example, pages
                        // of 10, 10 and 3 give 10, 20 and 23, which onPullUpToRefresh compares
                        // with TotalSize.
                        List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                        // 第一页时重新计数
                        getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
                        // Page 1 replaces the list, and later pages append to it in server order.
                        if (pageIndex==1)
                            mOrderInfoList.clear();
                        for (OrderInfo order : list) {
                            mOrderInfoList.add(order);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (100 == status)
                {
                    // Status 100 shows the server message and sends the user to the login screen.
                    ToastUtils.showToastShort(activity, msg);
                    goLoginAct(getActivity());
                }
                // Runs for every status, so the empty state matches the list even when nothing was
                // added.
                updateView();
                refreshView.onRefreshComplete();
            }
        });
    }



    /**
     * 显示Dialog
     *
     * @param context
     */
    private void showLoadingDialog(Context context)
    {
        // Each call builds a fresh dialog from DialogUtil and keeps it in mDialog for
        // hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    private void hidenLoadingDialog() {
        // mDialog is cleared only after a dismiss, so a second call finds null and does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 验证订单早取消
     *
     * @param mContext
     * @param order
     */
    public void doCancelOrderValidTask(final Context mContext, final OrderInfo order)
    {
        App app = ((App) activity.getApplication());
        ApiService.getInstance();
        // Asks the server whether the order may be cancelled. The response status and the order's
        // own status then choose which confirmation follows.
        ApiService.service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), order.getOrderId(), new ApiResponHandler() {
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
                // statusCode 0 shows the no-network message, and any other code shows the
                // data-error message.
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

                // OK on an unpaid order (status 1) shows the yes/no dialog, and OK on an unserved
                // order (status 2) shows the order-number dialog. OK on any other order status
                // shows nothing. Status 129 shows the yes/no dialog whatever the order status, and
                // every other code goes to doCancleOrderErrorSwitch.
                if (status == ApiStatusCode.OK) {
                    if (order.getStatus() == 1) // 未付款
                    {
                        showBeforHouse2Dialog2(status, msg, order);
                    } else if (order.getStatus() == 2) // 未服务
                    {
                        showBeforHouse2Dialog(status, msg, order);
                    }
                } else if (status == (129)) {
                    showBeforHouse2Dialog2(status, msg, order);
                } else {
                    doCancleOrderErrorSwitch(status, msg, order);
                }
            }
        });
    }

    /**
     * 取消订单失败按钮监听
     *
     * @param errorCode
     * @param msg
     * @param mOrderInfo
     */
    private void doCancleOrderErrorSwitch(int errorCode, String msg, final OrderInfo mOrderInfo) {
        // Code 100 sends the user to login. Code 113 shows a fixed message dialog whose layout
        // depends on cashPackageId. Code 121 shows that package dialog for package orders and
        // otherwise a confirm dialog. Any other code toasts the server message.
        switch (errorCode) {
            case 100: {
                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                goLoginAct(getActivity());
                break;
            }
            case 113:
                // A positive cashPackageId selects the package variant of the layout.
                if (mOrderInfo.getCashPackageId() > 0) {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo,R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                } else {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo,R.layout.dialog_canno_cancle_min5_layout);
                }
                break;
            case 121: {
                if (mOrderInfo.getCashPackageId() > 0) {
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo,R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                } else
                    {
                    NormalDialog normalDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
                    final TextView orderNoTv = (TextView) normalDialog.findContenViewById(R.id.orderNoTv); // 单号

                    if (mOrderInfo != null)
                    {
                        orderNoTv.setText(mOrderInfo.getOrderNo());
                    } else {
                        orderNoTv.setText("");
                    }

                    normalDialog.setListener(new NormalDialog.NormalDialogListener() {
                        @Override
                        public void onOkButtonClick(NormalDialog dialog) {
                            // Trace: the cancel tap sets -2, the server answers 121 and the dialog
                            // shows. OK stores 121 and validates again. A second 121 then finds
                            // the stored code equal and goes straight to doCancelOrderTask.
                            if (lastQueryValidateCode != errorCode) {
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
                    // The dialog is skipped only when this same code was already confirmed, which
                    // sends the request without asking again.
                    if (lastQueryValidateCode == errorCode) {
                        doCancelOrderTask(activity, mOrderInfo);
                    } else {
                        normalDialog.show();
                    }
                }
            }

            break;
            default: {
                ToastUtils.showToastShort(getActivity(), msg);
                break;
            }
        }
    }

    /**
     * 取消订单
     *
     * @param mContext
     * @param orderInfo
     */
    public void doCancelOrderTask(final Context mContext, OrderInfo orderInfo) {
        App app = ((App) activity.getApplication());

        ApiService.getInstance();
        // Performs the actual cancel once the user has confirmed a validation result.
        ApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {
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

                // On success the refresh broadcast reloads this list through its own receiver and
                // notifies the other order screens. Any other status only toasts the server
                // message.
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
     * 发射广播---刷新订单列表
     */
    public void sendReflashOrderListBrocast() {
        // first is set so this fragment's own receiver reloads once for this broadcast too.
        first = true;
        // 通知其它页面订单状态已改变
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        // Reaches OrderListAllBroadcastReceiver in this fragment and in any other registered
        // instance.
        activity.sendBroadcast(intent);

        // 通知其它页面订单状态已改变
        Intent dealyEvaluateIntent = new Intent();
        // A separate action string, so receivers registered for it refresh their own order lists
        // too.
        dealyEvaluateIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(dealyEvaluateIntent);

        // 通知其它页面订单状态已改变
        Intent delayServiceIntent = new Intent();
        delayServiceIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(delayServiceIntent);
    }

    /**
     * 取消订单二次提醒
     *
     * @param errorCode
     * @param mOrderInfo
     */
    private void showBeforHouse2Dialog(final int errorCode, String msg, OrderInfo mOrderInfo) {
        // Confirmation for an unserved order that passed validation. Here errorCode is
        // ApiStatusCode.OK.
        final OrderInfo orderInfo = mOrderInfo;
        NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
        final TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv); // 单号
        TextView tv1 = (TextView) mDialog.findContenViewById(R.id.tv1);
        TextView tv2 = (TextView) mDialog.findContenViewById(R.id.tv2);
        if (orderInfo != null) {
            orderNoTv.setText(orderInfo.getOrderNo());
        } else {
            orderNoTv.setText("");
        }

        // For a package order, the two info lines become the refund notice and an empty line.
        // Otherwise the layout's own text stays.
        if (mOrderInfo.getCashPackageId() > 0) {
            tv1.setText("您使用的套餐卡次数将退回");
            tv2.setText("");
        }
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                // The first OK stores ApiStatusCode.OK and validates again. The next OK response
                // finds the stored code equal and cancels without showing a dialog.
                if (lastQueryValidateCode != errorCode) {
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
        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo);
        } else {
            mDialog.show();
        }
    }

    /**
     * Yes/no confirmation for unpaid orders that passed validation and for status 129. It follows
     * the same confirm-then-revalidate pattern, and "否" just dismisses the dialog.
     */
    private void showBeforHouse2Dialog2(final int errorCode, String msg, OrderInfo mOrderInfo) {
        NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                if (lastQueryValidateCode != errorCode) {
                    lastQueryValidateCode = errorCode;
                    doCancelOrderValidTask(activity, mOrderInfo);
                } else {
                    doCancelOrderTask(activity, mOrderInfo);
                }
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
            }
        });
        // A repeat of the confirmed code cancels directly, so the user answers "是" only once per
        // cancel.
        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo);
        } else {
            mDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows one reload for the next returning screen result or refresh broadcast.
        first = true;
    }

    /**
     * 更新订单列表的监听接收器
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string shared by sendReflashOrderListBrocast and the filter registered in
         * onFragmentCreated.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the one reload are ignored until the next onResume or
            // this fragment's own sendReflashOrderListBrocast.
            if (first) {
                // Reloads from page 1 through the same path as an evaluation result.
                updateResetList();
                first = false;
            }
        }
    }
}
