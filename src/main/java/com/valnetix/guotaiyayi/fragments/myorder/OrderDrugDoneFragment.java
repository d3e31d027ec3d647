/*
 * Shows the signed-in user's drug orders of list type 6 as a paged, pull-to-refresh list. Loading
 * and retry overlays report progress, and an empty-state layout appears when nothing loaded. Pages
 * are fetched through doOrderListByTypeTask, which appends results to mOrderInfoList, the list the
 * adapter also draws from. pageIndex, totalSize and getSize decide what the next request asks for
 * and when pulling up stops. Row buttons route each order by its status to payment, repurchase or
 * a dial dialog. A cancel sends broadcasts that make this fragment, gated by the first flag, and
 * two other order lists reload.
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
import com.valnetix.guotaiyayi.activities.myorder.DrugOrderPayActivity;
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

public class OrderDrugDoneFragment extends BaseFragment {
    private final static String Tag = OrderDrugDoneFragment.class.getSimpleName();

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    /**
     * Request code for the detail screen and the payment screen; onActivityResult reloads the list
     * from page 1 whenever this code comes back, whatever the result code.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    private Activity activity;
    /**
     * One-based page number sent with each request; pull-down resets it to 1 and pull-up
     * increments it before fetching.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    private Dialog mDialog = null;

    /**
     * The adapter is built over this same list object, so every change here must be followed by
     * notifyDataSetChanged to show up.
     */
    private List<OrderInfoDrug> mOrderInfoList = new ArrayList<>();
    private OrderListDrugAdapter adapter;

    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    /**
     * Gate for broadcast-driven reloads; the receiver clears it after one reload, and onResume and
     * a successful cancel set it again.
     */
    private boolean first = true;
    /**
     * totalSize is the server's TotalSize and getSize counts rows loaded so far; when they match,
     * pull-up stops fetching. With TotalSize 23, pages of 10, 10 and 3 bring getSize to 23, so the
     * next pull-up shows the no-more-data toast.
     */
    private int totalSize = 0;
    private int getSize = 0;

    /**
     * rlLoading is the overlay container; rlLoading0 holds the animated in-progress view and
     * rlLoading60 the failure view with the tvAgain retry text.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    /**
     * The receiver is registered here, before any view exists, and onDestroy unregisters it; a
     * broadcast arriving before onInitView reaches updateResetList with a null adapter, whose
     * exception is caught there.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        this.activity = getActivity();
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    private void initLoadingUi() {

        // Plays the ball GIF in the loading overlay, caching the source bytes on disk.
        Glide.with(this).load(com.valnetix.guotaiyayi.R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current pageIndex, so a failed later page is asked for again
                // rather than page 1.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        order_list_war_layout.setVisibility(View.GONE);

        // Builds the adapter and wires row actions, list taps and both refresh directions, then
        // loads page 1.
        adapter = new OrderListDrugAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListDrugAdapter.ActionButtonOnClickListener() {

            @Override
            public void onClick(OrderInfoDrug orderInfo, int position) {
                // Fast repeated taps are dropped so one click cannot open two screens.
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
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Positions are offset by one here: tapping position 1 opens
                    // mOrderInfoList.get(0).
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
                // With an empty list both counters are 0, so pull-up only shows the toast and
                // sends no request.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }

            }
        });


        // Initial load: clear any rows, start at page 1 and fetch.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ORDERDET_REQUEST_CODE:
                try{
                    mOrderInfoList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    doOrderListByTypeTask(orderListView);
                }catch (Exception e){

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is guarded and any exception is swallowed, so teardown continues to
        // super.onDestroy.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * Maps order status to an action: 1 opens payment, 2, 3, 6 and 7 rebuild a cart and open
     * purchase, 4 and 5 show the customer-service dial dialog; a null order or any other status
     * does nothing.
     */
    private void doOrderAction(OrderInfoDrug mOrderInfo) {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getStatus();
            if (status == 1) {
                //去支付
                goOrderPaymenAct(mOrderInfo);
            } else if (status == 2) {
                //重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 3) {
                //重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            }else if (status == 4) {
                //联系客服
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 5) {
                //联系客服
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 6) {
                //重新购买
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 7) {
                //重新购买
                doReAppointmentOrderRoute(mOrderInfo);
            }
        }
    }

    /**
     * The dialog is shown before its content is added, and the content is sized to five sixths of
     * the screen width. Confirm dismisses it and opens the dialer with the number filled in,
     * without placing the call; cancel only dismisses.
     */
    private void showMesDialog(String phoneNum) {
        //加载布局文件,让view_contentView为主要布局
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        //获得窗口管理器
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的宽度
        int width = wm.getDefaultDisplay().getWidth();
        //声明一个Dialog对象
        final Dialog mesDialog = new Dialog(this.getActivity(), R.style.NormalDialog);
        //设置点击其他地方不关闭对话框
        mesDialog.setCanceledOnTouchOutside(false);
        //显示对话框
        mesDialog.show();
        //将自定义的布局文件设置给dialog
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        //确认按钮的点击事件
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击之后消除对话框
                mesDialog.dismiss();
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
        //初始化布局各控件的显示
        tv_mes_message.setText(phoneNum);
        tv_dialog_mes_title.setText("联系客服");
    }


    /**
     * Rebuilds a cart from the order: the pharmacy id becomes the merchant id and each
     * order-detail line becomes one cart entry holding its drug id with isCollection set to 1. The
     * purchase screen is opened with purtype 3 and no request code, so returning from it does not
     * reload this list.
     */
    private void doReAppointmentOrderRoute(OrderInfoDrug orderInfo) {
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
        bundle.putInt("purtype", 3);
        bundle.putSerializable("shoppingCartListBean", shoppingCartListBean);


        Intent intent = new Intent(activity, PurchaseDrugActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * The order id goes in as a serializable extra, and the request code makes the list reload on
     * return.
     */
    private void goOrderDetailAct(OrderInfoDrug orderInfo) {
        Intent intent = new Intent(activity, OrderDetailDrugActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * Payment gets the order id, a ServiceId of 0 and type 1. It is started from the host
     * activity, so its result is delivered to the activity's onActivityResult.
     */
    private void goOrderPaymenAct(OrderInfoDrug orderInfo) {
        Intent intent = new Intent(activity, DrugOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("ServiceId",0);
        bundle.putInt("type",1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }


    OrderListAllBroadcastReceiver receiver;//广播

    /**
     * Shows the empty-state layout exactly when no orders are held, and hides it otherwise.
     */
    private void updateView() {

        if (mOrderInfoList.isEmpty()) {
//            加载フラグメントを空に表示
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {

            order_list_war_layout.setVisibility(View.GONE);

        }
    }

    //    重置页面
    public void updateResetList() {
        // Locks on the fragment while clearing rows, resetting to page 1 and starting a fetch; the
        // fetch itself finishes later on its callbacks. Any exception is swallowed.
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

    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action this receiver listens for; sendReflashOrderListBrocast sends it after a cancel.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDrugDoneBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after each onResume or successful cancel reloads the list.
            // Later broadcasts are ignored until one of those resets first to true.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }

    /**
     * Requests page pageIndex of size pageSize with list type 6. The callbacks update the
     * overlays, the shared list and the counters, and always end the refresh animation in
     * onFailure and onData.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        // getInstance is called first so that the static service field is ready before use.
        ApiService.getInstance();
        ApiService.service.GetDrugOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 6, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 covers the list with the full overlay; later pages keep the list visible
                // and show a modal loading dialog instead.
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
                refreshView.onRefreshComplete();
                // Any failure shows the retry view in the overlay, even for a later page, whose
                // loaded rows stay underneath.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    // A missing or non-array Response is tolerated and leaves responseObj null, so
                    // no rows change.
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
                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfoDrug>>() {
                            }.getType();
                            List<OrderInfoDrug> list = new Gson().fromJson(responseObjStr, lt);
                            // On page 1 the sum is overwritten, so stale counts from an earlier
                            // load are dropped. Page 1 with 10 rows gives getSize 10; page 2 with
                            // 10 more makes it 20.
                            getSize += list.size();
                            if (pageIndex == 1) {
                                mOrderInfoList.clear();
                                // first page restarts the loaded count
                                getSize = list.size();
                            }
                            for (OrderInfoDrug technician : list) {
                                mOrderInfoList.add(technician);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(100 == status){//凭证失效，需要重新登录
                    ToastUtils.showToastShort(activity,msg);
                    goLoginAct(getActivity());
                }
                // Runs for every status, so the empty-state layout reflects whatever the list now
                // holds.
                updateView();
                refreshView.onRefreshComplete();
            }
        });
    }
    //----dialog显示与隐藏
    //显示dialog
    private void showLoadingDialog(Context context) {
        // A new dialog is created on each call and stored in mDialog, which hidenLoadingDialog
        // dismisses.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
    //----------关闭dialog显示
    private void hidenLoadingDialog() {
        // Dismissing clears mDialog, so the repeated calls from onData, onFinish and onFailure
        // after one request do nothing after the first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Cancels one order by id behind a loading dialog. Failure toasts a no-network message for
     * status code 0 and a data-error message otherwise. A non-OK status toasts the server's
     * message.
     */
    public void doCancelOrderTask(final Context mContext, final OrderInfoDrug orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CancelDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {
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
//                    发送广播    订单列表
                    first = true;
                    sendReflashOrderListBrocast();

                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }

            }
        });
    }

    /**
     * Sends three broadcasts: this fragment's action, which reloads it if first is set, and the
     * actions for the awaiting-payment and awaiting-delivery order lists.
     */
    public void sendReflashOrderListBrocast() {
//        已完成
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);
//        待支付
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent2);
//        待送货
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground allows one more broadcast-driven reload.
        first = true;
    }
}
