/*
 * Shows the detail page of one VIP consultation order and drives the next action on it. onInitView
 * reads the order id from the host activity's intent, wires the loading overlay and calls
 * requestData. requestData fetches the detail, parses it with Gson into the shared bean field and
 * hands it to initUI to fill the views. The single payButton then branches on the bean's order
 * status in doOrderAction: dial customer service, open VIPpayActivity for payment, or create a new
 * order through requestCreatOrder. Paying returns through onActivityResult, which reloads the
 * detail; the other outcomes send a broadcast and finish the host activity.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.VIP.MyVipConsulationDetailBean;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPpayActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is the click listener only for the back arrow; the pay button and the retry text get
 * their own anonymous listeners in onInitView and initLoadingUi.
 */
public class OrderDetailDoctorFragment extends BaseFragment implements
        View.OnClickListener {

    public static final String TAG = OrderDetailDoctorFragment.class
            .getSimpleName();
    /**
     * Each view field carries its resource id in InjectView; onInitView and the callbacks use them
     * directly, so they must be bound before onInitView runs.
     */
    @InjectView(R.id.ivBack)
    private ImageView ivBack;
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.itemcd_tv)
    private TextView itemcd_tv;
    @InjectView(R.id.projectMonyTv)
    private TextView projectMonyTv;
    @InjectView(R.id.projectImageIv)
    private ImageView projectImageIv; // 项目图片
    @InjectView(R.id.service_time)
    private TextView service_time;// 服务时间

    @InjectView(R.id.tvName)
    private TextView tvName; // 患者姓名
    @InjectView(R.id.tvCure)
    private TextView tvCure;// 疾病描述

    @InjectView(R.id.tvDocName)
    private TextView tvDocName;// 专家名称
    @InjectView(R.id.tvPostName)
    private TextView tvPostName;// 专家职称
    @InjectView(R.id.tvCity)
    private TextView tvCity;// 所在城市
    @InjectView(R.id.tvHos)
    private TextView tvHos;// 工作医院

    @InjectView(R.id.tvBEtime)
    private TextView tvBEtime;// 会诊起始时间
    @InjectView(R.id.tvGoCity)
    private TextView tvGoCity;// 会诊地点
    @InjectView(R.id.tvArriveTime)
    private TextView tvArriveTime;// 抵达时间
    @InjectView(R.id.tvPeopleNum)
    private TextView tvPeopleNum;// 陪护人数
    @InjectView(R.id.tvKeepPeoName)
    private TextView tvKeepPeoName;// 陪护人
    @InjectView(R.id.tvTele)
    private TextView tvTele;// 联系方式

    /**
     * requestData's callbacks toggle these panels: rlLoading0 is shown while a request runs,
     * rlLoading60 replaces it after a failure, and rlLoading is hidden once any response arrives.
     */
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

    @InjectView(R.id.llDetail)
    private LinearLayout llDetail;

    @InjectView(R.id.order_num)
    private TextView order_num;

    @InjectView(R.id.orderStatusTv)
    private TextView orderStatusTv;
    @InjectView(R.id.tvStatusMes)
    private TextView tvStatusMes;

    /**
     * initUI sets this button's caption from the order status, and doOrderAction branches on the
     * same status when it is clicked, so the two mappings must stay in step.
     */
    @InjectView(R.id.payButton)
    private Button payButton;

    /**
     * Cached in onInitView because the network callbacks use it to build dialogs, toasts and
     * intents and to finish the page.
     */
    Activity activity;
    /**
     * Replaced on every requestCreatOrder call; each path of that request dismisses it.
     */
    Dialog loadingDialog;
    /**
     * Starts as an empty instance so doOrderAction has an object to read before the first load.
     * Each successful requestData replaces it, and it becomes null if Gson yields null, which is
     * why doOrderAction checks it.
     */
    private MyVipConsulationDetailBean bean = new MyVipConsulationDetailBean();
    /**
     * Key for GetServiceDetail, taken from the host intent's "id" extra with 0 as the default.
     */
    private int id = 0;
    /**
     * Used both as the request code for VIPpayActivity and as the result code this page passes to
     * setResult before finishing.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_vip_consulation_detail;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached before any request starts, since every callback below relies on it.
        activity = getActivity();

        ivBack.setOnClickListener(this);
        // Must be read before requestData, which sends it as the detail key.
        id = getActivity().getIntent().getIntExtra("id", 0);

        // Wires the retry text before the first request, so a failure can be retried at once.
        initLoadingUi();
        requestData();

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doOrderAction();
            }
        });
    }

    /**
     * 加載UI
     */
    private void initLoadingUi() {
        // The animated ball drawable is loaded as a GIF and its source data cached on disk.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retrying simply repeats requestData; its onStart puts the panels back into the loading
        // state.
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    /**
     * 订单操作
     */
    private void doOrderAction() {
        // Status 2 or 3 offers to dial the customer service number, 1 opens payment for the loaded
        // order, and 4 or 5 creates a new order from the same VIP item; any other value does
        // nothing. For example, a bean with order status 5 calls requestCreatOrder with
        // bean.getId().
        if (bean != null) {
            int status = bean.getOrderStatus();
            if (status == 2 || status == 3) {
                showMesDialog(getActivity().getResources().getString(
                        R.string.customer_service_phone));
            } else if (status == 1) {
                goVipPayAct(bean);
            } else if (status == 4 || status == 5) {
                requestCreatOrder(bean.getId());
            }
        }
    }

    /**
     * 生成订单
     *
     */
    private void requestCreatOrder(final int id) {
        // The logged-in user from the App instance is turned into request headers by HeaderUtil.
        App app = ((App) activity.getApplication());
        // The dialog is created before the network check, so the no-network branch has to dismiss
        // it as well.
        loadingDialog = DialogUtil.loadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToastLong(activity,
                    R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            // getInstance is called before the static service field is used.
            ApiService.getInstance();
            // The id sent here is the parameter, which shadows the field; doOrderAction passes the
            // bean's id.
            ApiService.service.CreateVipOrder(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                    new ApiResponHandler() {

                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {

                            // Dismissed before any parsing, so a JSONException thrown below cannot
                            // leave the dialog on screen.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            final JSONObject meta = response
                                    .getJSONObject("Meta");
                            final String msg = meta.getString("Message");
                            final int status = meta.getInt("Status"); // 0正常返回，100请重新登录
                            if (status == ApiStatusCode.OK) {
                                final JSONObject object = response
                                        .getJSONObject("Response");
                                if (object != null) {
                                    // optInt yields 0 when "OrderId" is absent instead of
                                    // throwing.
                                    int orderId = object.optInt("OrderId", 0); // 订单id

                                    // A TrueAmt of 0 is treated as already paid: the page
                                    // broadcasts, sets its result and finishes. Any other amount
                                    // opens VIPpayActivity with the VIP id and the new order id,
                                    // without waiting for a result, and this page stays open.
                                    if (object.getInt("TrueAmt") == 0) {
                                        ToastUtils.showToastShort(activity, "支付完成");
                                        Intent intent2 = new Intent();
                                        // The action string must match the one the main page's
                                        // receiver listens for; messageDialog sends the same one.
                                        intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                        activity.sendBroadcast(intent2);

                                        Intent intent = new Intent();
                                        activity.setResult(ORDERDET_REQUEST_CODE,
                                                intent);
                                        activity.finish();
                                    } else {
                                        final Intent intent = new Intent();
                                        intent.putExtra("id", id);
                                        intent.putExtra("orderId", orderId);
                                        intent.setClass(activity,
                                                VIPpayActivity.class);
                                        activity.startActivity(intent);

                                    }
                                }
                            } else if (status == 116) { // 未处理VIP订单
                                // Status 116 does not show the server message; it offers the
                                // pending-order dialog instead.
                                messageDialog();
                            } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                // A timed-out token sends the user to the login screen instead of
                                // showing the message.
                                goLoginAct(getActivity());
                            } else {
                                ToastUtils
                                        .showToastShort(activity, msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // Any transport failure dismisses the dialog and shows a fixed network
                            // warning rather than the server's text.
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
                                    0);
                        }

                    });
        }
    }

    /**
     * 提示弹出框
     */
    private void messageDialog() {
        // The OK button repeats the zero-amount path: it broadcasts to the main page, sets the
        // result and finishes the host activity. The cancel callback is empty.
        final NormalDialog mDialog = new NormalDialog(activity,
                R.layout.dialog_canno_order_nopay_layout);
        mDialog.setOkButtonText("去支付");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                Intent intent2 = new Intent();
                intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                activity.sendBroadcast(intent2);

                Intent intent = new Intent();
                activity.setResult(ORDERDET_REQUEST_CODE, intent);
                activity.finish();
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {

            }
        });
        mDialog.show();
    }

    /**
     * 跳转支付
     *
     */
    private void goVipPayAct(MyVipConsulationDetailBean orderInfo) {
        // The bundle carries the VIP id, the fragment's id field as "orderId" and type 1. It is
        // started for a result so onActivityResult can refresh this page.
        final Intent intent = new Intent(getActivity(), VIPpayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", orderInfo.getId());
        bundle.putInt("orderId", id);
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDERDET_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from VIPpayActivity with result code 104 reloads the detail; every other
        // result is ignored.
        if (requestCode == ORDERDET_REQUEST_CODE
                && resultCode == 104) {// 返回
            requestData();
        }

    }

    /**
     * 接通Dialog
     */
    private void showMesDialog(final String phoneNum) {
        // The content view is added after show with a width of five sixths of the screen, e.g.
        // 1080 px wide gives 900 px.
        final View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(),
                R.style.NormalDialog);
        // Touching outside does not close the dialog; only its two buttons dismiss it.
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView,
                new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView tv_mes_message = (TextView) contentView
                .findViewById(R.id.tv_dialog_mes_message);
        final TextView tv_dialog_mes_title = (TextView) contentView
                .findViewById(R.id.tv_dialog_mes_title);
        final Button bt_mes_ok = (Button) contentView
                .findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mesDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);
            }
        });
        final Button bt_dialog_cancle = (Button) contentView
                .findViewById(R.id.bt_dialog_cancle);
        bt_dialog_cancle.setText("取消");
        bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mesDialog.dismiss();
            }
        });
        tv_mes_message.setText(phoneNum);
        tv_dialog_mes_title.setText("联系客服");
    }

    /**
     * 加载数据
     */
    private void requestData() {
        // The detail request uses the same header building as requestCreatOrder and the field id
        // as key.
        App app = ((App) activity.getApplication());
        ApiService.getInstance();
        ApiService.service.GetServiceDetail(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), id,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each attempt shows the overlay in its loading state and hides the retry
                        // panel.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // A failed request keeps the overlay up but swaps the loading panel for
                        // rlLoading60.
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        final JSONObject meta = response.getJSONObject("Meta");
                        final String msg = meta.getString("Message");
                        final int status = meta.getInt("Status"); // 0正常返回，100请重新登录
                        // The overlay is hidden for every status once a response arrives,
                        // including errors that only show a toast.
                        rlLoading.setVisibility(View.GONE);

                        if (status == ApiStatusCode.OK) {
                            final JSONObject object = response
                                    .getJSONObject("Response");
                            Gson gson = new Gson();
                            if (object != null) {

                                // The parsed detail replaces the shared bean, so later pay-button
                                // clicks act on the latest data.
                                bean = gson.fromJson(object.toString(),
                                        MyVipConsulationDetailBean.class);
                                if (bean != null) {

                                    initUI(bean);
                                }
                            }
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils
                                    .showToastShort(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * 初始化界面
     */
    private void initUI(MyVipConsulationDetailBean bean) {
        // The detail block is shown only when the bean's status is 1.
        if (bean.getStatus() == 1) {
            llDetail.setVisibility(View.VISIBLE);
        } else {
            llDetail.setVisibility(View.GONE);
        }
        order_num.setText(bean.getOrderNo());
        int OrderStatus = bean.getOrderStatus();// 1未支付2已支付待通知3已通知待服务4已完成5已退款
        if (OrderStatus == 1) {
            payButton.setText("立即支付");
            orderStatusTv.setText("待支付");
            tvStatusMes.setText("请尽快支付，以便锁定医生~");
        } else if (OrderStatus == 2) {
            orderStatusTv.setText("已支付");
            payButton.setText("联系客服");
            // For order status 2 with any status other than 0, and for order statuses outside 1 to
            // 5, the message text keeps whatever it held before.
            if (bean.getStatus() == 0) {// 未确认订单
                tvStatusMes.setText("您尚未确认订单具体事宜，请等待客服联系您~");
            }
        } else if (OrderStatus == 3) {
            payButton.setText("联系客服");
            orderStatusTv.setText("待服务");
            tvStatusMes.setText("如遇问题可致电 " + getActivity().getResources().getString(
                    R.string.customer_service_phone) + "~");
        } else if (OrderStatus == 4) {
            payButton.setText("再次购买");
            orderStatusTv.setText("已完成");
            tvStatusMes.setText("服务已完成，您可以再次购买~");
        } else if (OrderStatus == 5) {
            payButton.setText("再次购买");
            orderStatusTv.setText("已退款");
            tvStatusMes.setText("您的订单已成功退款，可再次购买~");
        }

        projectNameTv.setText(bean.getVipName());
        // Stays empty when formatting throws, so the service time view then shows an empty string.
        String tsStr = "";
        try {
            // The order time is divided by 1000 before formatting, while the begin, end and
            // arrival times below go straight into Date as milliseconds.
            tsStr = DateTimeUtil.format2String(bean.getOrderTime() / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        service_time.setText(tsStr);
        itemcd_tv.setText(bean.getVipSubName());
        // Prefixing with "" makes this the text overload of setText rather than the one that
        // expects a resource id; tvPeopleNum does the same.
        projectMonyTv.setText("" + bean.getServPrice());
        tvName.setText(bean.getPattName());
        tvCure.setText(bean.getDisease());
        tvDocName.setText(bean.getDoctName());
        tvPostName.setText(bean.getPostName());
        tvCity.setText(bean.getDoctCityName());
        tvHos.setText(bean.getHospName());
        // Begin and end times are formatted with the same pattern in the default time zone and
        // joined with "~".
        tvBEtime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                bean.getBeginTime()))
                + "~"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                bean.getEndTime())));
        tvGoCity.setText(bean.getDiagCityName());
        tvArriveTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(bean.getArrivateTime())));
        tvPeopleNum.setText("" + bean.getAccoNum());
        tvKeepPeoName.setText(bean.getAccpDiagName());
        tvTele.setText(bean.getAccpDiagTel());

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here; it finishes the host activity.
        switch (v.getId()) {
            case R.id.ivBack:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

}
