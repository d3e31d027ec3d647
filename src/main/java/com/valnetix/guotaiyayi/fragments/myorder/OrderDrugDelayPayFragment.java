/*
 * Shows a paged, pull-to-refresh list of drug orders fetched from ApiService with the list type
 * argument fixed at 1, and lets each row open its details, pay, reorder, call customer service or
 * cancel. Initial load, pull-down, return from the detail screen and the order-list broadcast all
 * reset pageIndex to 1 and call doOrderListByTypeTask. Its onData either replaces or appends to
 * mOrderInfoList, which the adapter reads directly. A receiver registered in onFragmentCreated and
 * unregistered in onDestroy reloads the list when the order-list action arrives, gated by the
 * first flag. A successful cancel sends that action, so the list reloads through the receiver
 * rather than directly.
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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDrugActivity;
import com.valnetix.guotaiyayi.adapters.OrderListDrugAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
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

public class OrderDrugDelayPayFragment extends BaseFragment {
    private static final String Tag = OrderDrugDelayPayFragment.class.getSimpleName();
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    private Activity activity;

    private OrderListDrugAdapter adapter;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    //无订单提示浮层
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    /**
     * Page number sent with the next request, starting at 1; pull-up increments it before
     * fetching, and every reset path sets it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private int lastQueryValidateCode = -2;

    /**
     * Holds only the most recent loading dialog; showLoadingDialog replaces it on each call and
     * hidenLoadingDialog dismisses and clears it.
     */
    private Dialog mDialog = null;

    /**
     * The adapter is built over this same list object, so it is only mutated in place and followed
     * by notifyDataSetChanged; reassigning it would leave the adapter showing a stale list.
     */
    private List<OrderInfoDrug> mOrderInfoList = new ArrayList<OrderInfoDrug>();

    OrderListAllBroadcastReceiver receiver;
    /**
     * Lets only one reload through per resume or successful cancel. It is set true in onResume and
     * by a successful cancel, and cleared by the first matching broadcast, so repeated broadcasts
     * do not each restart the list.
     */
    private boolean first = true;

    /**
     * Matched in onActivityResult so that coming back from the detail screen reloads the list from
     * page 1.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;

    /**
     * Server total from the latest response's TotalSize; optInt makes it 0 when the field is
     * absent.
     */
    private int totalSize = 0;

    /**
     * Number of orders loaded so far, reset to the first page's count on page 1. Pull-up stops
     * when it equals totalSize, e.g. a total of 23 loaded as 10, 10 and 3 gives 23 and the next
     * pull-up only shows the no-more-data toast.
     */
    private int getSize = 0;

    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // Registered on the host activity rather than the fragment, which is why onDestroy must
        // unregister it through the same activity.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    private void initLoadingUi() {
        // Animated loading image shown inside the full-screen loading layer used for first-page
        // requests.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // The retry text repeats the request with the current pageIndex, so after a failed pull-up
        // it asks for that same page again.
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

        // The empty-order overlay stays hidden until a response arrives and updateView decides.
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListDrugAdapter(activity, mOrderInfoList);

        adapter.setActionButtonOnClickListener(new OrderListDrugAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(OrderInfoDrug orderInfo, int position) {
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
        // BOTH enables pull-down to reload and pull-up to load the next page through the listener
        // below.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Item positions here are offset by one from list indexes, so position 1 maps
                    // to mOrderInfoList index 0.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are not cleared here; onData clears them for page 1, so the old rows stay
                // visible until the new page arrives.
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When TotalSize is missing, totalSize is 0, and an empty first page also leaves
                // getSize at 0, so pull-up reports no more data.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }

            }
        });

        // Initial load: the list is emptied and page 1 requested as soon as the views are set up.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen arrive here, and the result code is ignored. The
        // payment screen is started from the activity with code 1, so Android delivers its result
        // to the activity instead.
        if (requestCode == ORDERDET_REQUEST_CODE) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception err) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // The try absorbs the exception unregisterReceiver throws when the receiver is not
        // registered.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception err) {
            }
        }
        super.onDestroy();
    }

    /*按订单状态：去支付、再次购买、联系客服*/
    private void doOrderAction(OrderInfoDrug mOrderInfo) {
        if (mOrderInfo == null) {
            return;
        }
        // Status 1 opens payment, 2, 3, 6 and 7 rebuild the order for purchase, 4 and 5 offer a
        // call to customer service, and any other value does nothing.
        int status = mOrderInfo.getStatus();
        if (status == 1) {
            goOrderPaymenAct(mOrderInfo);
        } else if (status == 2) {
            doReAppointmentOrderRoute(mOrderInfo);
        } else if (status == 3) {
            doReAppointmentOrderRoute(mOrderInfo);
        } else if (status == 4) {
            showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
        } else if (status == 5) {
            showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
        } else if (status == 6) {
            doReAppointmentOrderRoute(mOrderInfo);
        } else if (status == 7) {
            doReAppointmentOrderRoute(mOrderInfo);
        }
    }

    private void showMesDialog(final String phoneNum) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The dialog is sized to five sixths of the screen width, e.g. 1080 pixels gives 900.
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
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
     * Rebuilds a cart from the order: the pharmacy id becomes the merchant id and each detail line
     * contributes one entry carrying its drug id. The purtype value 3 and the collection flag 1
     * are passed to PurchaseDrugActivity as they stand.
     */
    private void doReAppointmentOrderRoute(OrderInfoDrug orderInfo) {
        ShoppingCartListBean shoppingCartListBean = new ShoppingCartListBean();
        shoppingCartListBean.setMercId(orderInfo.getPharId());
        List<CartsListTwoBean> CartsList = new ArrayList<CartsListTwoBean>();
        // An order with no detail lines produces an empty cart list.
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

    private void goOrderDetailAct(OrderInfoDrug orderInfo) {
        Intent intent = new Intent(activity, OrderDetailDrugActivity.class);
        Bundle bundle = new Bundle();
        // The order id is stored with putSerializable here, while the payment screen receives it
        // with putInt, so each receiving screen must read it the matching way.
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        // Started from the fragment so that the result comes back to this fragment's
        // onActivityResult with ORDERDET_REQUEST_CODE.
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void goOrderPaymenAct(OrderInfoDrug orderInfo) {
        Intent intent0 = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle0 = new Bundle();
        bundle0.putInt("orderId", orderInfo.getOrderId());
        bundle0.putInt("type", 1);
        bundle0.putInt("showtype", 1);
        bundle0.putInt("serviceType", 3);
        intent0.putExtras(bundle0);
        activity.startActivityForResult(intent0, 1);
    }

    private void updateView() {
        // Shows the no-orders overlay whenever the list is empty after a response, including after
        // a rejected or unparsable one.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Calls on the main thread, such as the one from the receiver, run one at a time, but the
        // request itself finishes later on its own callbacks.
        synchronized (this) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception err) {
            }
        }
    }

    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        // The return value is ignored; the call runs for its effect before the static
        // ApiService.service field is read.
        ApiService.getInstance();
        ApiService.service.GetDrugOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 1, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen loading layer, while later pages show a loading
                // dialog over the existing rows.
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
                // Any failure, whatever the page, shows the loading layer with its retry view and
                // ends the pull gesture so the list can be pulled again.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                hidenLoadingDialog();
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta is required and a missing one throws JSONException, but a missing or
                // non-array Response is caught and left null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception err) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                totalSize = response.optInt("TotalSize");
                rlLoading.setVisibility(View.GONE);
                if (pageIndex != 1) {
                    hidenLoadingDialog();
                }
                // Rows change only when Status is 0 and Response is an array. Status 100 shows the
                // server message and sends the user to login; other statuses leave the rows as
                // they are.
                if (0 == status && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<OrderInfoDrug>>() {
                        }.getType();
                        List<OrderInfoDrug> list = new Gson().fromJson(responseObjStr, lt);
                        // Adds the page count first and overwrites it for page 1. For example,
                        // page 1 with 10 orders gives getSize 10, and page 2 with 10 more gives
                        // 20.
                        getSize += list.size();
                        if (pageIndex == 1) {
                            // Clearing happens only once page-1 data has arrived, which replaces
                            // the old rows instead of appending duplicates.
                            mOrderInfoList.clear();
                            getSize = list.size();
                        }
                        for (OrderInfoDrug technician : list) {
                            mOrderInfoList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (100 == status) {
                    ToastUtils.showToastShort(activity, msg);
                    goLoginAct(getActivity());
                }
                updateView();
                // Ends the refresh animation on every parsed response, whether or not rows
                // changed.
                refreshView.onRefreshComplete();
            }
        });

    }

    private void showLoadingDialog(Context context) {
        // A new dialog is created on every call, and any earlier one is no longer referenced by
        // mDialog.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // Clearing mDialog after dismissing makes later calls no-ops, so calling this from several
        // callbacks is harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void doCancelOrderTask(final Context mContext, final OrderInfoDrug orderInfo) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // The same login header as the list request is sent, with the order's id identifying the
        // order to cancel.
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
                // Also called from onFinish; the null check in hidenLoadingDialog makes the second
                // call do nothing.
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (0 == status) {
                    ToastUtils.showToastShort(mContext, "取消订单成功");
                    // Re-arms the receiver so the following broadcast reloads the list even if one
                    // reload already went through since the last resume.
                    first = true;
                    sendReflashOrderListBrocast();
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

    /**
     * Sends the order-list action twice and then another action. The first copy reloads this list
     * and clears first, so this receiver ignores the second copy. The third action is not in this
     * fragment's filter.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent2);
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume allows one more broadcast-driven reload.
        first = true;
    }

    /**
     * Declared as an inner class so that it can read first and call updateResetList on this
     * fragment instance.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after first is armed reloads the list; later ones are
            // dropped until onResume or a successful cancel sets it again.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }

}
