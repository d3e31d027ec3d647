/*
 * Shows one order's details, loaded by the order id in the host activity's intent, and offers one
 * action button whose meaning follows the order status. onInitView sets up the top bar, the button
 * and the loading panels, then calls doOrderDetailByIdTask; a successful response is parsed with
 * Gson into mOrderInfo, and reflashView fills every text from it. doOrderAction reads the same
 * mOrderInfo status to open payment, evaluation or re-booking, or to offer a call to customer
 * service. Screens opened for a result report back through onActivityResult, which reloads the
 * order or closes the screen. Cancelling an order broadcasts a list refresh and then reloads the
 * detail.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailHelpOldHosFragment extends BaseFragment {

    /**
     * Result code handed to this screen's caller when the evaluation screen returns 9, just before
     * the activity finishes.
     */
    public static final int ORDER_DET_RESULT_CODE_OK = 3;
    private static final String Tag = OrderDetailHelpOldHosFragment.class.getSimpleName();
    /**
     * Request code for the evaluation screen; onActivityResult reacts to it only together with
     * result code 9.
     */
    public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
    /**
     * 医院
     */
    @InjectView(R.id.llHos)
    private RelativeLayout llHos;

    @InjectView(R.id.tvHosName)
    private TextView tvHosName;

    @InjectView(R.id.viewHos)
    private View viewHos;

    /**
     * 服务信息
     */
    @InjectView(R.id.servicePothpoIv)
    private RoundAngleImageView servicePothpoIv;

    @InjectView(R.id.serviceNameTv)
    private TextView serviceNameTv;

    @InjectView(R.id.servicePriceTv)
    private TextView servicePriceTv;

    @InjectView(R.id.numTv)
    private TextView numTv;

    @InjectView(R.id.techNameTv)
    private TextView techNameTv;

    @InjectView(R.id.appointTimeStampTv)
    private TextView appointTimeStampTv;

    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;

    /**
     * 订单信息
     */
    @InjectView(R.id.yueAmtTv)
    private TextView yueAmtTv;

    /**
     * fund_001 to fund_03, with their separators line_001 to line_03, are hidden by reflashView
     * for every order.
     */
    @InjectView(R.id.fund_001)
    private LinearLayout fund_001;

    @InjectView(R.id.fund_01)
    private LinearLayout fund_01;

    @InjectView(R.id.fund_02)
    private LinearLayout fund_02;

    @InjectView(R.id.fund_03)
    private LinearLayout fund_03;

    /**
     * Hidden in onInitView together with divier_01, whatever order is loaded.
     */
    @InjectView(R.id.sertime_ll)
    private RelativeLayout sertime_ll;

    @InjectView(R.id.divier_01)
    private View divier_01;

    /**
     * Shown only when the formatted cash value is neither "0" nor empty; line_04 is shown or
     * hidden along with it.
     */
    @InjectView(R.id.money_ll)
    private LinearLayout money_ll;

    @InjectView(R.id.qita_ll)
    private LinearLayout qita_ll;

    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;

    @InjectView(R.id.orderNoTv)
    private TextView orderNoTv;

    @InjectView(R.id.orderStatusTv)
    private TextView orderStatusTv;

    @InjectView(R.id.orderStatusWarmTv)
    private TextView orderStatusWarmTv;

    @InjectView(R.id.travel_fund_Tv)
    private TextView travel_fund_Tv;

    @InjectView(R.id.coupAmtTv)
    private TextView coupAmtTv;

    @InjectView(R.id.jifenAmtTv)
    private TextView jifenAmtTv;

    @InjectView(R.id.jijin_fund_Tv)
    private TextView jijin_fund_Tv;

    @InjectView(R.id.moneyAmtTv)
    private TextView moneyAmtTv;

    @InjectView(R.id.bottomLayout)
    private LinearLayout bottomLayout;

    @InjectView(R.id.topBar)
    private TopBarView topBar;

    // 联系人
    @InjectView(R.id.contactNameTv)
    private TextView contactNameTv;

    @InjectView(R.id.contactPhoneTv)
    private TextView contactPhoneTv;

    @InjectView(R.id.payButton)
    private Button payButton;

    @InjectView(R.id.order_time)
    private TextView order_time;

    /**
     * rlLoading covers the content while nothing has loaded. Inside it, rlLoading0 holds the
     * animated ball during a request, and rlLoading60 holds the retry text after a failed request.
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

    // 底部
    @InjectView(R.id.llTools)
    private LinearLayout llTools;

    /**
     * Balance row; it and line_05 are shown only when the formatted balance is neither "0" nor
     * empty.
     */
    @InjectView(R.id.llYue)
    private LinearLayout llYue;

    @InjectView(R.id.tv00)
    private TextView tv00;

    @InjectView(R.id.line_001)
    private View line_001;
    @InjectView(R.id.line_01)
    private View line_01;
    @InjectView(R.id.line_02)
    private View line_02;
    @InjectView(R.id.line_03)
    private View line_03;
    @InjectView(R.id.line_04)
    private View line_04;
    @InjectView(R.id.line_05)
    private View line_05;

    @InjectView(R.id.kangfu_title)
    private TextView kangfu_title;

    /**
     * Loading dialog for the cancel request. hidenLoadingDialog sets it back to null after
     * dismissing it, so a second hide call does nothing.
     */
    private Dialog mDialog = null;
    private Activity activity;

    /**
     * Order from the last successful response. It stays null until then, and both reflashView and
     * doOrderAction return early while it is null, so button taps before loading are ignored.
     */
    private OrderInfo mOrderInfo;
    private int lastQueryValidateCode = -2;
    /**
     * The value 0 means no id was passed; every place that would load the order checks for it and
     * shows a toast instead.
     */
    private int orderId = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_detail_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Read from the host activity's intent rather than the fragment's arguments; a missing
        // extra gives 0.
        orderId = getActivity().getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached so that network callbacks and the broadcast helper can reach the activity without
        // calling getActivity() again.
        activity = getActivity();
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The title, the hidden divider and the hidden service-time row are fixed for every order
        // this screen shows.
        kangfu_title.setText("养老院");
        divier_01.setVisibility(View.GONE);
        sertime_ll.setVisibility(View.GONE);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doOrderAction();
            }
        });
        // Runs before the first request so that the animation and the retry listener are ready
        // when onStart shows the loading panels.
        initLoadingUi();
        // With no id, no request is sent and the loading panels keep whatever visibility the
        // layout gives them.
        if (orderId != 0) {
            doOrderDetailByIdTask(activity, orderId);
        } else {
            ToastUtils.showToastShort(activity, "订单ID不能为空~");
        }
    }

    private void initLoadingUi() {
        // Plays the ball drawable as a GIF; SOURCE caching stores the undecoded original on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry repeats the same request with the current orderId and goes through the
                // same onStart, onFailure and onData steps.
                doOrderDetailByIdTask(activity, orderId);

            }
        });
    }

    // 发送刷新订单列表的广播
    public void sendReflashOrderListBrocast() {
        // Sends two broadcasts with different action strings, so any receiver registered for
        // either action can reload its order list.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent);
        // 通知养老
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The login (LOGIN_REQUEST_CODE) reloads the details when the result is 104. Any other result
        // closes the screen.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
                // 刷新状态
                if (orderId != 0) {
                    doOrderDetailByIdTask(activity, orderId);
                } else {
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
                }
            } else {
                activity.finish();
            }
        }

        // The evaluation screen returning 9 ends this screen as well, and passes
        // ORDER_DET_RESULT_CODE_OK (3) up to the caller.
        if (requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9) {
            Intent intent2 = new Intent();
            activity.setResult(ORDER_DET_RESULT_CODE_OK, intent2);
            activity.finish();
        }

        // Request code 1 is used by both the re-booking (service detail) and payment screens, so
        // result 1 from either one reloads this order.
        if (requestCode == 1 && resultCode == 1) {
            if (orderId != 0) {
                doOrderDetailByIdTask(activity, orderId);
            } else {
                ToastUtils.showToastShort(activity, "订单ID不能为空~");
            }
        }
    }

    /**
     * Maps mOrderInfo onto the views. The status picks the three texts at the top and the button
     * text, and the remaining fields fill the service, contact and money rows. For example, status
     * 5 sets the refund texts, a grey background and colour, and makes the button not clickable.
     */
    private void reflashView() {
        if (mOrderInfo != null) {
            // 底部
            llTools.setVisibility(View.GONE);
            orderNoTv.setText(mOrderInfo.getOrderNo());
            // 订单状态
            int status = mOrderInfo.getStatus();

            // Status values handled here: 0 awaiting payment, 1 customer service, 2 in service, 3
            // awaiting evaluation, 4 complete, 5 refund in progress, 6 refunded, 7 cancelled. Any
            // other value leaves the status texts and the button as they were.
            if (status == 7) {
                orderStatusTv.setText(R.string.order_status_cancle);
                orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
                payButton.setText(R.string.order_status_button_cancle_doc);
            } else if (status == 4) {
                orderStatusTv.setText(R.string.order_status_complete);
                orderStatusWarmTv.setText(R.string.order_status_hint_complete_doc2);
                payButton.setText(R.string.order_status_button_complete_doc);
            } else if (status == 1) {// 客服接入
                orderStatusTv.setText(R.string.order_status_service);
                orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);
                payButton.setText("联系客服");
            } else if (status == 3) {// 待评价
                orderStatusTv.setText(R.string.order_status_evaluate);
                orderStatusWarmTv.setText(R.string.order_status_hint_evaluate_doc);
                payButton.setText(R.string.order_status_button_evaluate);
            } else if (status == 0) {// 待支付
                orderStatusTv.setText(R.string.order_status_pay);
                orderStatusWarmTv.setText(R.string.order_status_hint_pay_doc);
                payButton.setText(R.string.order_status_button_pay);
            } else if (status == 5) {// 退单中
                orderStatusTv.setText(R.string.order_status_payback);
                orderStatusWarmTv.setText(R.string.order_status_hint_payback);
                payButton.setBackgroundResource(R.drawable.bg_bt_health_refund_nl);
                payButton.setText(R.string.order_status_button_payback);
                payButton.setTextColor(getResources().getColor(R.color.order_statusl_tuiding_unselect_textcolor));
                payButton.setClickable(false);
            } else if (status == 2) {// 服务中
                // EvalFlag 0 means the order has not been rated yet, so the button stays live and
                // doOrderAction opens evaluation. Any other value disables the button, so status 2
                // can no longer reach the evaluation screen.
                if (mOrderInfo.getEvalFlag() == 0) {
                    orderStatusTv.setText(R.string.order_status_playing);
                    orderStatusWarmTv.setText("服务进行中，请打个分吧~");
                    payButton.setText(R.string.order_status_button_evaluate);
                } else {
                    // 已评价
                    orderStatusTv.setText(R.string.order_status_playing);
                    orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate);
                    payButton.setText("已评价");
                    payButton.setEnabled(false);
                    payButton.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
                }
            } else if (status == 6) {
                orderStatusTv.setText(R.string.order_status_hased_payback);
                orderStatusWarmTv.setText(R.string.order_status_hint_haspayback_doc);
                payButton.setText(R.string.order_status_button_complete_doc);
            }

            // 服务
            serviceNameTv.setText(mOrderInfo.getPackName());

            // Image loading is skipped for an empty path, so the layout's default picture stays in
            // place.
            servicePriceTv.setText(PriceUtil.price(mOrderInfo.getPackPrice()));
            if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), servicePothpoIv);
            }

            // 订单信息
            moneyAmtTv.setText("" + PriceUtil.price(mOrderInfo.getCashVal()));
            contactNameTv.setText(mOrderInfo.getContName());
            contactPhoneTv.setText(mOrderInfo.getContTel());

            techNameTv.setText(mOrderInfo.getNursName());
            // Position and contact address are joined with no separator.
            detAddressTv.setText(mOrderInfo.getPosition() + mOrderInfo.getContAddr());
            numTv.setText(String.valueOf(mOrderInfo.getBuyNum()));

            // 日期时间
            order_time.setText(DateTimeUtil.format2String((long) mOrderInfo.getOrderTime() / 1000, "yyyy-MM-dd HH:mm"));

            // 底部支付相关文字
            mOrderInfo.getTrueAmt().doubleValue();
            // The fund rows and their separators are hidden on every refresh, whatever the amounts
            // are.
            fund_001.setVisibility(View.GONE);
            line_001.setVisibility(View.GONE);
            fund_01.setVisibility(View.GONE);
            line_01.setVisibility(View.GONE);
            fund_02.setVisibility(View.GONE);
            line_02.setVisibility(View.GONE);
            fund_03.setVisibility(View.GONE);
            line_03.setVisibility(View.GONE);
            // The test compares the formatted string, not the number. The row hides only when
            // PriceUtil.price returns exactly "0" or an empty string.
            if (PriceUtil.price(mOrderInfo.getCashVal()).equals("0") || PriceUtil.price(mOrderInfo.getCashVal()).equals("")) {
                money_ll.setVisibility(View.GONE);
                line_04.setVisibility(View.GONE);
            } else {
                money_ll.setVisibility(View.VISIBLE);
                line_04.setVisibility(View.VISIBLE);
            }

            if (PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("0") || PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("")) {
                llYue.setVisibility(View.GONE);
                line_05.setVisibility(View.GONE);
            } else {
                llYue.setVisibility(View.VISIBLE);
                line_05.setVisibility(View.VISIBLE);
            }
            // The balance text is set even when its row is hidden.
            yueAmtTv.setText(PriceUtil.price(mOrderInfo.getBalanceAmt()));
            // The total is computed here as unit price times quantity, not taken from the order's
            // own amount fields; a price of 50 and a buyNum of 2 give 100 before formatting.
            trueAmtTv.setText(PriceUtil.price(mOrderInfo.getPackPrice() * mOrderInfo.getBuyNum()));
        }

    }

    /**
     * 订单操作
     */
    private void doOrderAction() {
        // Actions by status: 4, 6 and 7 re-book the same package; 2 and 3 open evaluation; 1
        // offers to dial customer service; 0 opens payment; 5 does nothing.
        if (mOrderInfo != null) {
            int status = mOrderInfo.getStatus();
            if (status == 7) {// 重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 4) {// 重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 2 || status == 3) {// 评价护士
                goOrderEvaluateAct(mOrderInfo);
            } else if (status == 1) {// 客服接入
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 0) {// 立即支付
                goOrderPaymenAct(mOrderInfo);
            } else if (status == 5) {// 退单中，不做处理
            } else if (status == 6) {// 已退款，重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            }
        }
    }

    /**
     * Builds a confirm dialog sized to five sixths of the screen width; a 1080-pixel-wide display
     * gives 900. Confirm opens the dialer with the number filled in. ACTION_DIAL does not place
     * the call itself, so the user still has to press call.
     */
    private void showMesDialog(final String phoneNum) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View contentView = inflater.inflate(R.layout.dialog_message2, null);

        // 获取屏幕的宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);// 点击外部不让消失
        // show() comes before addContentView, so the content is added to a dialog that is already
        // on screen; the layout params fix its width.
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);

        // 确定
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);
            }
        });

        // 取消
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

    private void showBeforHouse2Dialog2(int errorCode, String msg) {
        // This local mDialog hides the field of the same name, so hidenLoadingDialog never touches
        // this dialog; its own listeners dismiss it.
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
                // Yes cancels the order in the orderId field, not any order passed in.
                doCancelOrderTask(activity, orderId);
            }

        });
        mDialog.show();
    }

    /**
     * 重新预约
     */
    private void doReAppointmentOrderRoute(OrderInfo mOrderInfo) {
        mOrderInfo.getOrderCd();
        // Re-booking opens the service detail screen with type 1 for the same package.
        goServiceDetailAct(mOrderInfo, 1);

    }

    /**
     * Passes the package id as projectId. Request code 1 means a result of 1 from that screen
     * reloads this order.
     */
    private void goServiceDetailAct(OrderInfo mOrderInfo, int tagPos) {
        Intent intent = new Intent(getActivity(), HelpOldHosServiceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", mOrderInfo.getPackId()); // 服务ID
        bundle.putInt("type", tagPos);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens evaluation with the order id, type 7 and the package id as serviceId. A result of 9
     * under ORDER_EVALUATE_REQUEST_CODE then closes this screen.
     */
    private void goOrderEvaluateAct(OrderInfo mOrderInfo) {
        Intent intent = new Intent(getActivity(), OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderInfo.getId());
        bundle.putInt("type", 7);
        bundle.putInt("serviceId", mOrderInfo.getPackId());

        intent.putExtras(bundle);
        startActivityForResult(intent, ORDER_EVALUATE_REQUEST_CODE);
    }

    private void showLoadingDialog(Context context) {
        // Overwrites the field. It pairs with hidenLoadingDialog, which dismisses only while the
        // dialog is showing.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Opens payment for this order with fixed type 2, showtype 1 and serviceType 4. Request code 1
     * means a result of 1 reloads the order so the new status appears.
     */
    private void goOrderPaymenAct(OrderInfo mOrderInfo) {
        // 预约待支付
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderInfo.getId());
        bundle.putInt("type", 2);
        bundle.putInt("showtype", 1);// 我的订单的支付
        bundle.putInt("serviceType", 4);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 根据订单ID 获取订单详情
     *
     * @param mContext
     */
    public void doOrderDetailByIdTask(final Context mContext, int id) {

        App app = (App) activity.getApplication();
        // The returned instance is discarded; the call comes before the static ApiService.service
        // field is read.
        ApiService.getInstance();
        ApiService.service.GetOrderInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }


            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // The overlay is hidden for every Meta status, so on a server error the view keeps
                // its previous contents, or stays empty on first load.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderInfo.class);
                    reflashView();
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    // 登陆过期
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }

        });

    }

    /**
     * 取消订单
     *
     * @param mContext
     */
    public void doCancelOrderTask(final Context mContext, int id) {
        // Cancels the order and manages a blocking loading dialog. It is shown in onStart and
        // hidden in onFinish, onFailure and onData; the repeat calls are harmless because
        // hidenLoadingDialog nulls the field after the first dismissal. In onFailure, status code
        // 0 is reported as no network and any other code as a data error.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CancelNursingOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {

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
                    // 通知服务
                    sendReflashOrderListBrocast();
                    doOrderDetailByIdTask(activity, orderId);
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

}
