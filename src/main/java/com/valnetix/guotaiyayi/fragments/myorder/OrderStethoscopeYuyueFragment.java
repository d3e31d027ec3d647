/*
 * Shows a paged, pull-to-refresh list of OrderInfoStethoscope orders fetched through
 * ApiService.GetMakeAnAppointmentListByType, and routes taps on rows and on row action buttons.
 * Every load goes through doOrderListByTypeTask, whose callback toggles the loading views, merges
 * the Gson-parsed page into mOrderInfoList and refreshes the adapter. A load is triggered by
 * onInitView, pull-down, pull-up, the retry text, a return from the detail screen, or a broadcast.
 * Callers set pageIndex before calling the task, and the callback reads pageIndex to decide
 * between replacing and appending; totalSize and getSize decide when pull-up stops. A receiver
 * registered in onFragmentCreated and unregistered in onDestroy triggers at most one reset per
 * onResume.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailStethoscopeActivity;
import com.valnetix.guotaiyayi.adapters.OrderListStethoscopeAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfoStethoscope;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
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

public class OrderStethoscopeYuyueFragment extends BaseFragment {

    private static final String Tag = OrderStethoscopeYuyueFragment.class.getSimpleName();
    /**
     * Request code for the detail screen; onActivityResult reloads from page 1 only when this code
     * comes back.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    private Activity activity;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * One-based; set back to 1 before every full reload and raised only by pull-up.
     */
    private int pageIndex = 1;                                // 页编码
    private int pageSize = 10;                                // 每页的个数
    private Dialog mDialog = null;
    /**
     * Passed to the adapter in onInitView and only ever changed in place (clear/add), followed by
     * notifyDataSetChanged.
     */
    private List<OrderInfoStethoscope> mOrderInfoList = new ArrayList<OrderInfoStethoscope>();
    // 加载视图
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * Inside rlLoading, rlLoading0 is shown while the first page loads and rlLoading60 is shown
     * after a failed request.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    // 无订单提示视图
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    // 订单列表
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    private OrderListStethoscopeAdapter adapter;
    // 全部列表广播收收听器
    OrderListAllBroadcastReceiver receiver;
    /**
     * Set true on every onResume and cleared by the receiver after one reset, so several
     * broadcasts between two resumes cause a single reload.
     */
    private boolean first = true;
    /**
     * totalSize comes from the response's TotalSize (0 when absent, via optInt) and getSize counts
     * the orders received so far. Pull-up stops when they match: with TotalSize 25 and pageSize
     * 10, getSize goes 10, 20, 25, and the next pull-up only shows the no-more-data toast.
     */
    private int totalSize = 0;
    private int getSize = 0;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // Cached here because doOrderAction reads login state and the profile from it.
        app = (App) activity.getApplication();
        // The filter matches only the Name action, which sendReflashOrderListBrocast also sends;
        // unregistration happens in onDestroy.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    private void initLoadingUi() {
        // 加载动画
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retries with whatever pageIndex is current, so after a failed pull-up it asks again for
        // the page that failed.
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
        // 全单列表加载数据
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListStethoscopeAdapter(activity, mOrderInfoList);
        adapter.setActionButtonOnClickListener(new OrderListStethoscopeAdapter.ActionButtonOnClickListener() {

            @Override
            public void onClick(int type, OrderInfoStethoscope orderInfo, int position) {
                // isFastDoubleClick drops rapid repeat taps so one action is not started twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListStethoscopeAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoStethoscope orderInfo, int position) {
            }
        });
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Click positions are offset by one from mOrderInfoList indices, so position 1
                    // maps to the first order.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting to page 1 makes the callback replace the list and restart getSize.
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


                // When every record reported by TotalSize has been received, the pull indicator is
                // closed without a request.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    doOrderListByTypeTask(refreshView);
                }

            }
        });

        // Initial load: clear any old rows, then request page 1.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        doOrderListByTypeTask(orderListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the detail screen reloads from page 1 whatever the resultCode is.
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
        // Both are set in onFragmentCreated; unregistering an unknown receiver throws, which the
        // empty catch absorbs.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 订单操作路由
     */
    private void doOrderAction(OrderInfoStethoscope mOrderInfo) {
        if (mOrderInfo != null) {
            // Status 0 and 2 go to doReAppointmentOrderRoute, 1 opens chat after login and profile
            // checks, and 3 offers to dial customer service; any other status does nothing.
            int status = mOrderInfo.getStatus();
            if (status == 0) {// 预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 2) {
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 1) {// 进入聊天
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
                    showDialog1();
                } else {
                Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingActivity.class);
                    // The chat screen gets the order's doctor id and a fixed TechCd of 3.
                    intent.putExtra("doctorId", mOrderInfo.getDoctId());
                    intent.putExtra("TechCd", 3);
                getActivity().startActivity(intent);
                }
            } else if (status == 3) {// 联系客服
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            }
        }
    }

    /**
     * The OK button opens UserCenterActivity with userCentype 3 under request code 100.
     * onActivityResult does not reload for that code, because it acts only on
     * ORDERDET_REQUEST_CODE.
     */
    private void showDialog1() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
        TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);

            }
        });
    }
    /**
     * Inflates the layout into the dialog, centres a wrap-content window and shows it, then
     * returns the inflated view so the caller can bind the buttons.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();// 显示对话框
        dialog.setCanceledOnTouchOutside(false);
        return view;
    }
    /**
     * Confirmation dialog showing the phone number; confirming starts ACTION_DIAL with a tel: URI,
     * which opens the dialer with the number filled in rather than placing the call.
     */
    private void showMesDialog(final String phoneNum) {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);

        // The content is 5/6 of the screen width; for example, 1080 px gives 900 px.
        int width = wm.getDefaultDisplay().getWidth();

        final Dialog mesDialog = new Dialog(getActivity(),
                R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        // The content view is added after show(), with the computed width.
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(
                width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_mes_message = (TextView) contentView
                .findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView
                .findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView
                .findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                Intent intent = new Intent(android.content.Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);
            }
        });

        Button bt_dialog_cancle = (Button) contentView
                .findViewById(R.id.bt_dialog_cancle);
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
     * 订单预约
     *
     * @param orderInfo
     */
    private void doReAppointmentOrderRoute(final OrderInfoStethoscope orderInfo) {
        // Forwards the order and its order code to goServiceDetailAct.
        goServiceDetailAct(orderInfo, orderInfo.getOrderCd());
    }

    // 暂无操作
    private void goServiceDetailAct(OrderInfoStethoscope orderInfo, int orderCd) {
    }

    /**
     * 订单详细页
     *
     * @param orderInfo
     */
    private void goOrderDetailAct(OrderInfoStethoscope orderInfo) {
        Intent intent = new Intent(activity, OrderDetailStethoscopeActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the order id under the "orderId" key; its return is handled
        // in onActivityResult.
        bundle.putSerializable("orderId", orderInfo.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    private void updateView() {
        // The empty-list hint is shown whenever no orders are held after a response.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Locks on the fragment only while clearing and issuing the request; the response arrives
        // later in the callback, outside the lock.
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
     * 全部订单请求
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {

        App app = (App) activity.getApplication();
        // Sends a header built from the logged-in user, the current pageIndex and pageSize, and a
        // fixed type argument of 1.
        ApiService.getInstance().service.GetMakeAnAppointmentListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 1, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen loading view, while later pages keep the list
                // visible and show a modal loading dialog.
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
                // Shows the failure state inside rlLoading and closes both the dialog and the pull
                // indicator, so a retry starts from a clean UI.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
                hidenLoadingDialog();
                refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // A missing or non-array Response leaves responseObj null, which skips the merge
                // below while the loading views are still cleaned up.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e){

                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // 总共记录条数
                totalSize = response.optInt("TotalSize");

                // Both branches hide rlLoading; only later pages have a loading dialog to dismiss.
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }

                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {

                        Type lt = new TypeToken<List<OrderInfoStethoscope>>() {
                        }.getType();
                        List<OrderInfoStethoscope> list = new Gson().fromJson(responseObjStr, lt);
                        // getSize adds each page's count; on page 1 the count is then overwritten,
                        // so a reload starts counting again.
                        getSize += list.size();
                        if (pageIndex == 1) {
                            // 第一页重新计数
                            getSize = list.size();
                            // The old rows are cleared only once page 1 has arrived successfully,
                            // so a failed reload keeps the previous list.
                            mOrderInfoList.clear();
                        }
                        for (OrderInfoStethoscope technician : list) {
                            mOrderInfoList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (100 == status) {
                    ToastUtils.showToastShort(activity, msg);
                    goLoginAct(getActivity());
                }
                // These two steps run for every parsed response, whatever its status, so the empty
                // hint and the pull indicator always match the current list.
                updateView();
                refreshView.onRefreshComplete();
            }
        });
    }

    private void showLoadingDialog(Context context) {
        // Each call builds a new dialog and replaces the mDialog reference.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // mDialog is cleared after dismissing, so later hide calls do nothing until another dialog
        // is shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Sends this fragment's own Name action, picked up by its receiver, plus two other action
     * strings meant for other order-list receivers.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the receiver so that the next broadcast after this resume triggers one reset.
        this.first = true;
    }

    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeYuyueBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after a resume reloads; later ones are ignored until
            // onResume sets first again.
            if (first) {
                updateResetList();
                first = false;
            }
        }
    }

}
