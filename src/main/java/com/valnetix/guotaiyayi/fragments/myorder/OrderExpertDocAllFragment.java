/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh, and routes each row's
 * buttons to a detail screen, a payment screen or a cancel confirmation. doOrderListByTypeTask
 * asks the API for page pageIndex of pageSize orders. Its onData parses the "Response" array with
 * Gson and either replaces or extends mOrderInfoList, which the adapter renders, and then
 * updateView toggles the empty-list notice. Every full reload resets to page 1; these run on view
 * creation, after a cancel, on return from order detail, and on the refresh broadcast. The first
 * flag, set in onResume, lets only one of the last two run per resume.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDepertDocActivity;
import com.valnetix.guotaiyayi.adapters.OrderListExpertDocAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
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

public class OrderExpertDocAllFragment extends BaseFragment {

    private static final String Tag = OrderExpertDocAllFragment.class.getSimpleName();

    private Activity activity;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;

    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    private OrderListExpertDocAdapter adapter;

    /**
     * One-based page number sent with every list request: reset to 1 for a full reload,
     * incremented on pull-up, and decremented again when a later page fails so that the same page
     * is asked for next time.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    private int lastQueryValidateCode = -2;

    private static final int ORDERDET_REQUEST_CODE = 2;

    private Dialog mDialog = null;

    /**
     * The adapter was built around this exact instance, so it must be changed in place (cleared
     * and appended) and never reassigned, or the list view would keep showing the old object.
     */
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

    OrderListAllBroadcastReceiver receiver;

    /**
     * Set true in onResume and cleared by whichever of onActivityResult or the broadcast receiver
     * reloads first, so at most one of them reloads per resume.
     */
    private boolean first = false;// 防止重复更新数据

    /**
     * Read with optInt, so it becomes 0 when the response has no "TotalSize" field.
     */
    private int totalSize = 0; // 接口返回的条数

    /**
     * Running count of orders loaded so far; pull-up compares it with totalSize to decide whether
     * another page exists.
     */
    private int getSize = 0; // 现在总共有的条数

    App app;

    @Override protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // The receiver is registered on the activity here and unregistered in onDestroy, so it
        // only reacts while this fragment exists.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
        app = (App) activity.getApplication();
    }

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private void initLoadingUi() {
        // Plays the loading animation shown in rlLoading while the first page is fetched.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retries with whatever pageIndex holds now; after a first-page failure that is
                // still 1.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        initLoadingUi();
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListExpertDocAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListExpertDocAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(OrderInfo mOrderInfo, int position) {
                // Ignores a second tap that comes too quickly, so one click does not open two
                // screens.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(mOrderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListExpertDocAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo mOrderInfo, int position) {
                showBeforHouse2Dialog2(mOrderInfo);
            }
        });
        // BOTH turns on pull-down (reload page 1) and pull-up (next page), handled by the listener
        // below.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //调转到订单详情界面
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Subtracts one from the list position before indexing mOrderInfoList, so list
                    // position 0 never maps to an order.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with TotalSize 23 and pages of 10, getSize goes 10, 20, 23; once it
                // equals 23, pull-up just ends the refresh and shows the no-more-data toast.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");

                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // Initial load: empties any earlier rows and fetches page 1, which also shows the
        // full-screen loading panel.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }


    private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
        final NormalDialog mDialog = new NormalDialog(getActivity(),
                R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
            }

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
                doCancelOrderTask(activity, orderInfo);
            }
        });
        mDialog.show();
    }


    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the order-detail screen (request code 2) reload, and only if first has
        // not yet been used since the last resume.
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

    @Override public void onDestroy() {
        // The try keeps a receiver that is no longer registered from throwing out of onDestroy.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }


    // 处理点击按钮事件
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getEdo_status();
            // Statuses 3, 4, 5 and 7 open the detail screen by content id, 1 opens order detail,
            // and 0 opens payment; any other status does nothing.
            if (status == 4 || status == 7 || status == 3 || status == 5) {
                // 跳转到服务详情
                goServiceDetailAct(mOrderInfo);
            } else if (status == 1) {
                // 跳转到订单详情页面
                goOrderDetailAct(mOrderInfo);
            } else if (status == 0) {
                // 跳转到支付页面
                goOrderPaymenAct(mOrderInfo);
            }
        }
    }


    /**
     * 跳转到服务详情页面
     *
     * @param orderInfo
     */
    private void goServiceDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, ExpertDoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        // Started with request code 1, which onActivityResult does not match, so coming back from
        // this screen does not reload the list.
        bundle.putSerializable("DocId", orderInfo.getEdo_cont_id());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }


    /**
     * 跳转到订单详情页面
     *
     * @param orderInfo
     */
    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailDepertDocActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getEdo_id());
        intent.putExtras(bundle);
        // Request code 2 is the one onActivityResult watches for a reload.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    /**
     * 跳转到订单支付
     *
     * @param orderInfo
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        // The order id goes in as an int here, where the detail screen gets it as a Serializable,
        // and three fixed int extras follow it.
        bundle.putInt("orderId", orderInfo.getEdo_id());
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 7);
        intent.putExtras(bundle);
        // Started from the activity, not the fragment, so this result reaches the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    // 更新页面视图
    private void updateView() {
        // Shows the notice whenever no orders are held, whether the server returned none or the
        // request failed before any loaded.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    // 更新订单列表数据
    public void updateResetList() {
        // Locks on the fragment while it clears the rows and starts a page-1 reload; any exception
        // thrown there is swallowed.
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
     * 获取订单列表数据
     *
     * @param refreshView 请求结束后需要停止刷新的列表控件
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // Passes -1 as the type argument; the handler below uses pageIndex as it stands when each
        // callback runs, not when the call was made.
        ApiService.getInstance().service.GetExpertOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, -1, new ApiResponHandler() {
            @Override public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen loading panel with its first inner view; later pages
                // use a modal loading dialog and keep the rows in view.
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                } else {
                    showLoadingDialog(getActivity());
                }
            }

            //获取不到数据时
            @Override public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // A page-1 failure keeps the panel up but switches to the rlLoading60 view; a
                // later-page failure closes the dialog and steps pageIndex back.
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                } else {
                    hidenLoadingDialog();
                    pageIndex--;
                }
                // Always ends the pull gesture, success or failure, so the list does not stay in
                // refreshing state.
                refreshView.onRefreshComplete();
            }

            @Override public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    // A missing or non-array "Response" is swallowed and leaves responseObj null,
                    // so the rows stay unchanged but the empty notice and refresh end still run.
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // Updated from every response, even those whose status is not OK.
                totalSize = response.optInt("TotalSize");
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    hidenLoadingDialog();
                }
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<OrderInfo>>() {
                        }.getType();
                        List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                        // Adds the page size to the running count, but page 1 then overwrites it:
                        // a reload after 30 rows with 10 new ones gives 10, not 40.
                        getSize = getSize + list.size();
                        if (pageIndex == 1) {
                            getSize = list.size();
                            // Clearing here rather than before the request keeps the old rows
                            // visible until page 1 actually arrives.
                            mOrderInfoList.clear();
                        }
                        for (OrderInfo technician : list) {
                            mOrderInfoList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (100 == status) {
                    // Status 100 shows the server message and hands off to goLoginAct.
                    ToastUtils.showToastShort(activity, msg);
                    goLoginAct(getActivity());
                }
                updateView();
                refreshView.onRefreshComplete();
            }
        });
    }

    /*
        * 显示dialog
        */
    private void showLoadingDialog(Context context) {
        // Builds a new dialog on each call and overwrites mDialog, so hidenLoadingDialog only
        // dismisses the latest one.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /*
        * 销毁dialog
        */
    private void hidenLoadingDialog() {
        // The null and showing checks let the cancel flow call this from onData, onFailure and
        // onFinish without harm.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /*
        * 取消订单
        */
    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
        App app = ((App) activity.getApplication());
        // Uses the order's id; the handler owns the loading dialog from start to finish.
        ApiService.getInstance().service.CancelExpertOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getEdo_id(), new ApiResponHandler() {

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
                // Status code 0 is reported as a network problem, and every other failure code as
                // a data error.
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
                    // Reloads this list at once, then broadcasts so that other registered lists
                    // can refresh too.
                    updateResetList();
                    sendReflashOrderListBrocast();
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }


    // 更新订单列表数据
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllEXBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while first is true, so a burst of broadcasts after one resume triggers a
            // single reload.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }

    /*
        * 更新订单列表
        */
    public void sendReflashOrderListBrocast() {
        // This action also reaches this fragment's own receiver, which reloads again if first is
        // still set.
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);
        Intent intent3 = new Intent();
        // Second action, aimed at whichever receiver is registered under that name elsewhere in
        // the app.
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    @Override public void onResume() {
        super.onResume();
        // Arms the one-shot reload for the next order-detail result or refresh broadcast.
        first = true;
    }
}
