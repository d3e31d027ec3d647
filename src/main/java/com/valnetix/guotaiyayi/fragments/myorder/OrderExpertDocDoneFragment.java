/*
 * Shows a paged, pull-to-refresh list of orders fetched from ApiService.GetExpertOrderListByType
 * with a fixed type argument of 2 and ten orders per page, stored in mOrderInfoList and rendered
 * by OrderListExpertDocAdapter. Page 1 replaces the list and shows the full-screen loading
 * overlay, while later pages append and show a loading dialog. Tapping a row opens the order
 * detail screen. The adapter's action button routes by edo_status, and its cancel button asks for
 * confirmation before calling CancelExpertOrder and reloading. Reloads come from pull-down, the
 * retry text, a result with request code 2, or the registered broadcast; the last two are gated by
 * the first flag that onResume sets.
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

/**
 * desc: 专家指定的已完成的订单
 */

public class OrderExpertDocDoneFragment extends BaseFragment {
    /**
     * onActivityResult reloads the list only for this request code, which the order detail and
     * payment screens are started with.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;

    private static final String Tag =
            OrderExpertDocDoneFragment.class.getSimpleName();
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    private Activity activity;
    /**
     * One-based page number. The value 1 decides both that a response replaces the list and that
     * the overlay, not a dialog, shows while loading.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    /**
     * Holds the loading dialog currently shown; hidenLoadingDialog dismisses it and sets it back
     * to null.
     */
    private Dialog mDialog = null;
    private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    private OrderListExpertDocAdapter adapter;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    /**
     * Set true in onResume and cleared by whichever of onActivityResult or the broadcast receiver
     * reloads first, so at most one of them reloads per resume.
     */
    private boolean first = false;
    /**
     * TotalSize from the last response; pull-up compares it with getSize to decide whether another
     * page exists.
     */
    private int totalSize = 0;
    /**
     * Number of orders loaded so far: page 1 sets it to that page's size and later pages add
     * theirs. With TotalSize 23, pages give 10, 20, then 23, and the next pull-up stops with a
     * toast.
     */
    private int getSize = 0;
    App app;
    //BroadCast
    OrderListAllBroadcastReceiver receiver;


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
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // Registered on the host activity here and unregistered in onDestroy, so the receiver
        // lives as long as the fragment.
        receiver = new OrderListAllBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
        app = (App) activity.getApplication();
    }

    private void initLoadingUi() {
        // Plays the animated ball drawable in the overlay's loading panel.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        // Retry re-requests the current pageIndex, so a failed first load retries page 1 with the
        // full overlay again.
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
        adapter = new OrderListExpertDocAdapter(activity, mOrderInfoList);
        // The double-click guard keeps rapid taps from opening the target screen twice.
        adapter.setActionButtonOnClickListener(new OrderListExpertDocAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(OrderInfo orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });

        adapter.setCancelActionButtonOnClickListener(new OrderListExpertDocAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
                // Opens a yes/no dialog; the cancel request is sent only when the user confirms.
                showBeforHouse2Dialog2(orderInfo);
            }
        });

        // BOTH enables pull-down refresh and pull-up paging, handled by the listener below.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The click position is shifted by one, so position 1 maps to the first order
                    // in mOrderInfoList.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });

        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // When every order counted by TotalSize is already loaded, the pull-up gesture is
                // ended without a request.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    // Advances to the next page before requesting it; onData then appends the
                    // results.
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }
            }
        });
        // Initial load: starts from an empty list on page 1.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
        // This local dialog shadows the loading-dialog field, so dismissing it never affects the
        // loading dialog.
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
                mDialog.dismiss();
                doCancelOrderTask(activity, orderInfo);
            }
        });
        mDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens only if first is still set, meaning no broadcast has already reloaded
        // the list since the last onResume.
        if (requestCode == ORDERDET_REQUEST_CODE) {
            if (first) {
                first = false;
                try {
                    mOrderInfoList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    doOrderListByTypeTask(orderListView);
                } catch (Exception ex) {

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only when both it and the activity exist; any exception
        // from unregistering is ignored.
        if (receiver != null) {
            if (activity != null) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (Exception ex) {

                }
            }
        }
        super.onDestroy();
    }

    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            // Routing by edo_status: 0 opens payment, 1 opens order detail, and 2 through 5 open
            // the detail screen keyed by edo_cont_id. Any other value does nothing.
            int status = mOrderInfo.getEdo_status();
             if (status == 4) {
                goServiceDetailAct(mOrderInfo);
            } else if (status == 3) {
                goServiceDetailAct(mOrderInfo);
            } else if (status == 1) {
                 goOrderDetailAct(mOrderInfo);
            } else if (status == 5) {
                 goServiceDetailAct(mOrderInfo);
            } else if (status == 2) {
                 goServiceDetailAct(mOrderInfo);
            } else if (status == 0) {
                 goOrderPaymenAct(mOrderInfo);
            }
        }
    }

    private void goServiceDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, ExpertDoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        // The id is passed under "DocId" with request code 1, which onActivityResult does not
        // react to.
        bundle.putSerializable("DocId", orderInfo.getEdo_cont_id());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    private void goOrderDetailAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailDepertDocActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getEdo_id());
        intent.putExtras(bundle);
        // Request code 2 makes the return from this screen eligible for a reload in
        // onActivityResult.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        // The payment screen receives the order id plus fixed type, showtype and serviceType
        // values. It is started from the activity, so its result goes to the host activity rather
        // than straight to this fragment.
        bundle.putInt("orderId", orderInfo.getEdo_id()); // 订单
        bundle.putInt("type", 1);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 7);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void updateView() {
        // Shows the empty-list warning layout when no orders are loaded and hides it otherwise; it
        // runs after every data response.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        }else{
            order_list_war_layout.setVisibility(View.GONE);
        }
    }



    public void updateResetList() {
        // Locks on the fragment instance, clears the visible list at once, then requests page 1
        // again; exceptions are swallowed.
        synchronized (OrderExpertDocDoneFragment.this) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception ex) {
            }
        }
    }

    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        ApiService.getInstance();
        // The arguments are the login header, the current page, a page size of 10, and a constant
        // type of 2.
        ApiService.service.GetExpertOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 2, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // On page 1 the overlay shows its loading panel and hides the error panel; later
                // pages keep the list visible under a loading dialog.
                if (pageIndex == 1){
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
                // On failure the overlay shows the error panel that holds tvAgain, whichever page
                // was requested.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try{
                     // A missing or non-array Response leaves responseObj null; no orders are
                     // added, but Meta is still handled.
                     responseObj = response.getJSONArray("Response");
                } catch (Exception ex){

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // optInt gives 0 when TotalSize is absent.
                totalSize =  response.optInt("TotalSize");
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.GONE);

                } else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }
                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfo>>() {
                            }.getType();
                            List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
                            // Adds to the running count; for page 1 the next line overwrites it
                            // with this page's size.
                            getSize += list.size();
                            if (pageIndex == 1) {
                                // first page replaces the list, so the loaded count restarts
                                getSize = list.size();
                                mOrderInfoList.clear();
                            }
                            for (OrderInfo technician : list) {
                                mOrderInfoList.add(technician);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (100 == status) {
                    // login expired
                    ToastUtils.showToastShort(activity, msg);
                    // A status of 100 shows the server message and then goes to login.
                    goLoginAct(getActivity());
                }
                // Runs for every parsed response, whatever its status, so the empty warning and
                // the pull gesture always settle.
                updateView();
                refreshView.onRefreshComplete();
            }

        });
    }

    private void showLoadingDialog(Context context) {
        // DialogUtil builds a new dialog on each call, replacing any reference held before.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // Dismisses only a dialog that is showing, then clears the field so a second call does
        // nothing.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void doCancelOrderTask(final Context mContext, OrderInfo orderInfo) {
        // A local App reference shadows the field; both come from the same activity's application.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CancelExpertOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getEdo_id(), new ApiResponHandler() {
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
                // Status code 0 is reported as no network, and any other failure code as a data
                // error.
                if (statusCode == 0){
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {

                // The dialog is also hidden in onFinish; the null and showing check makes the
                // repeat harmless.
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(mContext, "取消订单成功");
                    // On success the list reloads from page 1 before the broadcast method runs.
                    updateResetList();
                    sendReflashOrderListBrocast();
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

    public void sendReflashOrderListBrocast() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arms the single reload that a later detail result or broadcast may trigger.
        first = true;
    }

    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string matched by the IntentFilter built in onFragmentCreated.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when first is set and then clears it, so repeated broadcasts before the
            // next onResume are ignored.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }
}
