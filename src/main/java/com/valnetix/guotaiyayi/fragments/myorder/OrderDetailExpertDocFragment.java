/*
 * Loads one expert-doctor consultation order from the server and shows its details, status text
 * and a single action button whose meaning depends on the order status. onArguments reads the
 * order id from the host activity's intent, onInitView wires the buttons and loading overlay and
 * starts doOrderDetailByIdTask, and a successful response is parsed into mOrderInfo and drawn by
 * reflashView. doOrderAction routes the button to the doctor detail screen, a customer-service
 * dial dialog or the payment screen, and results from those screens reload the order. Cancellation
 * runs through doCancelOrderValidTask, its confirmation dialogs and doCancelOrderTask, which share
 * lastQueryValidateCode to decide whether a dialog is shown or the cancel request is sent
 * directly.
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked InjectView carry the ids of views in the layout that onViewRes returns; the code
 * reads them only from onInitView and the later callbacks.
 */
public class OrderDetailExpertDocFragment extends BaseFragment {

    private static final String Tag =OrderDetailExpertDocFragment.class.getSimpleName();
    /**
     * Set in onInitView and used for every request, intent and toast afterwards, so it is null
     * before the view is created.
     */
    private Activity activity;
    /**
     * Loading dialog opened by showLoadingDialog; hidenLoadingDialog sets it back to null after
     * dismissing, so extra hide calls from onFinish, onFailure and onData do nothing.
     */
    private Dialog mDialog = null;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.topBar)
    private TopBarView topBar;
    @InjectView(R.id.projectNameTv)
    private TextView serviceNameTv;
    @InjectView(R.id.projectMonyTv)
    private TextView servicePriceTv;
    @InjectView(R.id.doctor_list_img)
    private RectangleImageView servicePothpoIv;
    @InjectView(R.id.service_time)
    private TextView service_time;
    @InjectView(R.id.tvHos)
    private TextView tvHos;//医院
    @InjectView(R.id.tv_doc_post)
    private TextView tv_doc_post;//职称
    @InjectView(R.id.tv_doc_dep)
    private TextView tv_doc_dep;//科室
    @InjectView(R.id.orderNoTv)
    private TextView orderNoTv;
    @InjectView(R.id.orderTime)
    private TextView orderTime;//下单时间
    @InjectView(R.id.moneyAmtTv)
    private TextView moneyAmtTv;
    @InjectView(R.id.yueAmtTv)
    private TextView yueAmtTv;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.orderStatusTv)
    private TextView orderStatusTv;
    @InjectView(R.id.orderStatusWarmTv)
    private TextView orderStatusWarmTv;
    @InjectView(R.id.payButton)
    private Button payButton;
    /**
     * rlLoading is the overlay over the content; onStart shows it with the spinner in rlLoading0,
     * and onFailure swaps the spinner for rlLoading60, which holds the tvAgain retry link.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.llYue)
    private LinearLayout llYue;
    @InjectView(R.id.money_ll)
    private LinearLayout money_ll;
    @InjectView(R.id.line_04)
    private View line_04;
    @InjectView(R.id.line_05)
    private View line_05;
    /**
     * Null until the first successful detail response; reflashView and doOrderAction do nothing
     * while it is null, and each new response replaces it.
     */
    private OrderInfo mOrderInfo;
    /**
     * Holds the Status code for which the user last confirmed a cancel dialog; when a later dialog
     * is raised for the same code it is skipped and the cancel request is sent at once. It starts
     * at -2, so a code the server sends is shown as a dialog the first time, unless that code is
     * -2.
     */
    private int lastQueryValidateCode = -2;
    /**
     * Zero means the intent carried no id; every load path checks for zero and shows a toast
     * instead of calling the server.
     */
    private int orderId = 0;

    public static final int ORDER_DET_RESULT_CODE_OK = 3;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_detail_expert_doc_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // The id comes from the host activity's intent, not from fragment arguments, and defaults
        // to 0 when the extra is absent.
        orderId = this.getActivity().getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = this.getActivity();
        // The top bar's left button closes the whole host activity, not only this fragment.
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailExpertDocFragment.this.getActivity().finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrderAction();
            }
        });

        // The retry link is wired before the first request, so it already works if that request
        // fails.
        initLoadingUi();

        if (orderId != 0) {
            doOrderDetailByIdTask(activity, orderId);
        } else {
            ToastUtils.showToastShort(activity, "订单ID不能为空~");
        }
    }

    private void initLoadingUi() {
        // Glide plays the gif from the drawable, with the source data kept in its disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request with the stored orderId, and its onStart brings the
                // spinner back.
                doOrderDetailByIdTask(activity, orderId);
            }
        });
    }

    /**
     * Each intent carries only an action string and no extras, so a receiver registered for one of
     * these actions learns only that it should reload its order list; it is called after a
     * successful cancel.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllEXBroadcastReceiver");
        activity.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent2);
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent3);
        Intent intent4 = new Intent();
        intent4.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent4);
    }

    /**
     * The login (LOGIN_REQUEST_CODE) reloads only on result 104 and closes the screen on any other
     * result. Request 1 reloads only on result 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
                if (orderId != 0) {
                    doOrderDetailByIdTask(activity, orderId);
                } else {
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
                }
            } else {
                activity.finish();
            }
        }
        // goServiceDetailAct starts its screen from this fragment with request 1, so its result is
        // delivered here; goOrderPaymenAct starts with request 1 from the activity instead.
        if (requestCode == 1 && resultCode == 1) {
            if (orderId != 0) {
                doOrderDetailByIdTask(activity, orderId);
            } else {
                ToastUtils.showToastShort(activity, "订单ID不能为空~");
            }
        }

    }

    /**
     * Maps the numeric order status to the status label, the hint line and the button text, then
     * fills the order, doctor and amount fields.
     */
    private void reflashView() {
        if (mOrderInfo != null) {
            orderNoTv.setText(mOrderInfo.getEdo_order_no());
            int status = mOrderInfo.getEdo_status();
            // The status meanings follow doOrderAction: 4 cancelled, 7 payment timeout, 3
            // completed, 1 in service, 0 awaiting payment, 5 refunded, 6 refund in progress. A
            // status outside these branches leaves the three texts as they were.
            if (status == 4) {
                // 已取消
                orderStatusTv.setText(R.string.order_status_cancle);
                orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
                payButton.setText(R.string.order_status_button_complete_doc);
            } else if (status == 7) {
                orderStatusTv.setText(R.string.order_status_cancle);
                orderStatusWarmTv.setText("支付超时，订单已取消");
                payButton.setText(R.string.order_status_button_complete_doc);
            } else if (status == 3) {
                orderStatusTv.setText(R.string.order_status_complete);
                orderStatusWarmTv.setText("交易完成，您可再次购买~");
                payButton.setText(R.string.order_status_button_complete_doc);
            } else if (status == 1) {
                orderStatusTv.setText(R.string.order_status_service);
                orderStatusWarmTv.setText("您已下单成功，如有问题可联系客服~");
                payButton.setText("联系客服");
            } else if (status == 0) {
                orderStatusTv.setText(R.string.order_status_pay);
                orderStatusWarmTv.setText("您已确认下单，请尽快支付~");
                payButton.setText(R.string.order_status_button_pay);
            } else if (status == 2) {
                orderStatusTv.setText(R.string.order_status_playing);
                orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
                payButton.setText(R.string.order_status_playing);
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
            } else if (status == 5) {
                orderStatusTv.setText(R.string.order_status_hased_payback);
                orderStatusWarmTv.setText("您的订单已成功退款，可再次购买~");
                payButton.setText(R.string.order_status_button_complete_doc);
            } else if (status == 6) {
                orderStatusTv.setText(R.string.order_status_payback);
                orderStatusWarmTv.setText(R.string.order_status_hint_payback);
                payButton.setText("联系客服");
            }

            serviceNameTv.setText(mOrderInfo.getEdo_cont_name());
            servicePriceTv.setText(PriceUtil.price(mOrderInfo.getEdo_serv_price()));
            // The photo is loaded only when a path is present; otherwise the image view keeps
            // whatever the layout gives it.
            if (!StringUtil.isEmpty(mOrderInfo.getEdo_photo_path())) {// 图片
                ImageLoader.getInstance().displayImage(mOrderInfo.getEdo_photo_path(), servicePothpoIv);
            }
            // The service length is shown in minutes as the server sends it, for example 30
            // becomes "视频咨询：30分钟 ".
            service_time.setText("视频咨询：" + mOrderInfo.getEdo_time_int() + "分钟 ");
            tvHos.setText(mOrderInfo.getEdo_hosp_name());
            tv_doc_post.setText(mOrderInfo.getPost_name());
            tv_doc_dep.setText(mOrderInfo.getEdo_sdep_name());
            String tsStr = "";
            // The order time arrives in milliseconds and is divided by 1000 before formatting, for
            // example 86400000 becomes 86400 seconds; if formatting throws, tsStr stays empty and
            // the field is blank.
            try{
                tsStr = DateTimeUtil.format2String(mOrderInfo.getEdo_order_time()/1000L, "yyyy-MM-dd");
            }catch (Exception ex){

            }
            orderTime.setText(tsStr);
            moneyAmtTv.setText("" + PriceUtil.price(mOrderInfo.getEdo_cash_val()));
            // The cash row and its divider are hidden when the formatted price is "0" or empty,
            // and shown again otherwise, so a later refresh shows a new amount.
            if (PriceUtil.price(mOrderInfo.getEdo_cash_val()).equals("0")
                    || PriceUtil.price(mOrderInfo.getEdo_cash_val()).equals("")) {
                money_ll.setVisibility(View.GONE);
                line_04.setVisibility(View.GONE);
            } else {
                money_ll.setVisibility(View.VISIBLE);
                line_04.setVisibility(View.VISIBLE);
            }
            // Same rule as the cash row: the account balance row and its divider show only when
            // the formatted balance is neither "0" nor empty, and are shown again on a later
            // refresh.
            if (PriceUtil.price(mOrderInfo.getEdo_acct_bal()).equals("0")
                    || PriceUtil.price(mOrderInfo.getEdo_acct_bal()).equals("")) {
                llYue.setVisibility(View.GONE);
                line_05.setVisibility(View.GONE);
            } else {
                llYue.setVisibility(View.VISIBLE);
                line_05.setVisibility(View.VISIBLE);
            }
            yueAmtTv.setText(PriceUtil.price(mOrderInfo.getEdo_acct_bal()));
            trueAmtTv.setText(PriceUtil.price(mOrderInfo.getEdo_true_amt()));

        }
    }

    /**
     * Does nothing before the order is loaded; status 2 and unknown statuses fall through every
     * branch, so the click has no effect.
     */
    private void doOrderAction() {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getEdo_status();

            // Finished, refunded or timed-out orders open the doctor's detail page so the user can
            // book again.
            if (status == 4 // 已取消
                    || status == 3 // 已完成
                    || status == 5 // 已退款
                    || status == 7) {// 支付超时
                goServiceDetailAct(mOrderInfo);
            } else if (status == 1 // 服务中
                    || status == 6) {// 退款中
                // Open orders and pending refunds offer a call to the customer-service number from
                // string resources.
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 0) {// 待支付
                goOrderPaymenAct(mOrderInfo);
            }
        }
    }
    /**
     * Builds a two-button dialog whose content is 5/6 of the display width, for example 900 px on
     * a 1080 px display; the dialog is shown before its content view is added, and touching
     * outside does not close it.
     */
    private void showMesDialog(final String phoneNum) {
        View contentView = LayoutInflater.from(getActivity()).
                inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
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
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                        phoneNum));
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
    /****
     * 去服务详情页面
     *
     * @param orderInfo
     */
    private void goServiceDetailAct(OrderInfo orderInfo) {
        // The doctor id goes in as a Serializable under "DocId", and request code 1 makes
        // onActivityResult reload the order when that screen returns result 1.
        Intent intent = new Intent(activity, ExpertDoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DocId", orderInfo.getEdo_cont_id());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);

    }
    /**
     * Replaces mDialog with a new loading dialog; if one is already showing, the old one is no
     * longer referenced and will not be dismissed by hidenLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /****
     * 付款
     *
     * @param orderInfo
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        // The payment screen gets the order's getEdo_id plus fixed type, showtype and serviceType
        // extras; it is started from the activity, not the fragment.
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getEdo_id());
        bundle.putInt("type", 2);
        bundle.putInt("showtype", 1);
        bundle.putInt("serviceType", 7);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);

    }

    private void doCancleOrder(final Context mContext, OrderInfo orderInfo) {
        doCancelOrderTask(activity, mOrderInfo.getEdo_id());
    }

    /**
     * Confirmation shown when cancel validation returns OK. Trace from the start:
     * lastQueryValidateCode is -2 and validation returns OK, so the dialog shows; pressing OK
     * stores OK in lastQueryValidateCode and validates again; that answer arrives here with the
     * same code, the dialog is skipped and doCancelOrderTask runs. Because the stored code lasts
     * for the fragment's life, a later cancel that validates OK skips the dialog.
     */
    private void showBeforHouse2Dialog(int errorCode, String msg) {
        final int errorCode2 = errorCode;
        final OrderInfo orderInfo = mOrderInfo;
        final NormalDialog mDialog = new NormalDialog(getActivity(),
                R.layout.dialog_canno_cancle_before_house2_layout);
        TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
        TextView tv1 = (TextView) mDialog.findContenViewById(R.id.tv1);
        TextView tv2 = (TextView) mDialog.findContenViewById(R.id.tv2);
        if (orderInfo != null) {
            orderNoTv.setText(orderInfo.getOrderNo());
        } else {
            orderNoTv.setText("");
        }
        // With a package card on the order, the two hint lines are replaced by a single line
        // saying the card uses will be returned.
        if(mOrderInfo.getCashPackageId()>0){
            tv1.setText("您使用的套餐卡次数将退回");
            tv2.setText("");
        }

        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                if (lastQueryValidateCode != errorCode2) {
                    lastQueryValidateCode = errorCode2;
                    doCancelOrderValidTask(activity, mOrderInfo.getOrderId());
                } else {
                    doCancelOrderTask(activity, mOrderInfo.getOrderId());
                }
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {

            }

        });

        // Decided after the listener is set: a code already confirmed goes straight to the cancel
        // request without showing the dialog.
        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo.getOrderId());
        } else {
            mDialog.show();
        }
    }

    /**
     * Handles a validation Status other than OK and 129: 100 sends the user to log in, 113 shows a
     * fixed message dialog whose layout depends on whether a package card was used, 121 does the
     * same with a package card and otherwise shows a confirmation dialog, and any other code is
     * shown as the server message.
     */
    private void doCancleOrderErrorSwitch(final int errorCode, String msg) {
        switch (errorCode) {
            case 100:
                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                goLoginAct(getActivity());
                break;
            case 113:
                if(mOrderInfo.getCashPackageId()>0){
                    DialogUtil.showMesDialog(this.getActivity(),mOrderInfo,R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);

                }else{
                    DialogUtil.showMesDialog(this.getActivity(),mOrderInfo,R.layout.dialog_canno_cancle_min5_layout);
                }

                break;
            case 121:
                if(mOrderInfo.getCashPackageId()>0){
                    DialogUtil.showMesDialog(this.getActivity(),mOrderInfo,R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                    break;
                }
                // Without a package card, code 121 uses the same two-step confirmation as
                // showBeforHouse2Dialog: the first OK stores 121 and validates again, and the
                // repeated 121 then sends the cancel request without a dialog.
                final NormalDialog mDialog3 = new NormalDialog(getActivity(),
                        R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
                TextView dialogOrderNoTv = (TextView) mDialog3.findContenViewById(R.id.orderNoTv);
                if (mOrderInfo != null) {
                    dialogOrderNoTv.setText(mOrderInfo.getOrderNo());
                } else {
                    dialogOrderNoTv.setText("");
                }
                mDialog3.setListener(new NormalDialog.NormalDialogListener() {
                    @Override
                    public void onOkButtonClick(NormalDialog dialog) {
                        if (lastQueryValidateCode != errorCode) {
                            lastQueryValidateCode = errorCode;
                            doCancelOrderValidTask(activity, mOrderInfo.getOrderId());
                        } else {
                            doCancelOrderTask(activity, mOrderInfo.getOrderId());
                        }
                    }

                    @Override
                    public void onCancleButtonClick(NormalDialog dialog) {

                    }

                });

                if (lastQueryValidateCode == errorCode) {
                    doCancelOrderTask(activity, mOrderInfo.getOrderId());
                } else {
                    mDialog3.show();
                }
                break;
            default:
                ToastUtils.showToastShort(getActivity(), msg);
                break;
        }
    }

    /**
     * Fetches the order detail with the logged-in user's header; mContext is used only for the
     * error toast, while the views and the order come from the fragment's fields.
     */
    public void doOrderDetailByIdTask(final Context mContext, int id) {
        App app = (App) activity.getApplication();

        ApiService.getInstance().service.GetExpertOrderDet(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                new ApiResponHandler() {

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
                        JSONObject meta = response.getJSONObject("Meta"); // 数据头
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden as soon as any response arrives, whatever its
                        // Status, so an error leaves the content area visible with its previous
                        // data.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            // Gson maps the Response object onto OrderInfo, replacing the previous
                            // order before the view is redrawn.
                            mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderInfo.class);
                            reflashView();
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * Asks the server whether the order can be cancelled, using getOrderId; OK leads to the
     * confirmation dialog, 129 to the yes/no dialog, and any other Status to
     * doCancleOrderErrorSwitch.
     */
    public void doCancelOrderValidTask(final Context mContext, int id) {
        App app = (App) activity.getApplication();

        ApiService.getInstance().service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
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
                        // A status code of 0 is reported as no network, any other failure code as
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
                        JSONObject meta = response.getJSONObject("Meta"); // 数据头
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            showBeforHouse2Dialog(status, msg);

                        } else if (status == 129) {
                            showBeforHouse2Dialog2(status, msg);
                        } else {
                            doCancleOrderErrorSwitch(status, msg);

                        }
                    }
                });
    }

    /**
     * Yes/no cancel dialog for validation code 129; pressing yes stores the code and sends the
     * cancel request directly, without another validation round, and once the code is stored the
     * dialog is skipped.
     */
    private void showBeforHouse2Dialog2(final int errorCode, String msg) {
        final NormalDialog mDialog = new NormalDialog(getActivity(),
                R.layout.dialog_order_cancle_layout);
        mDialog.setOkButtonText("是");
        mDialog.setCancelButtonText("否");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                if (lastQueryValidateCode != errorCode) {
                    lastQueryValidateCode = errorCode;
                    doCancelOrderTask(activity, mOrderInfo.getOrderId());
                } else {
                    doCancelOrderTask(activity, mOrderInfo.getOrderId());
                }
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
                mDialog.dismiss();
            }

        });

        if (lastQueryValidateCode == errorCode) {
            doCancelOrderTask(activity, mOrderInfo.getOrderId());
        } else {
            mDialog.show();
        }
    }

    /**
     * Sends the cancel request; on OK it tells the order lists to reload and reloads this screen
     * using the orderId field rather than the id argument, so the status and button change to the
     * cancelled state.
     */
    public void doCancelOrderTask(final Context mContext, int id) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.CancelExpertOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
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
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta"); // 数据头
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(mContext, "取消订单成功");
                            sendReflashOrderListBrocast();
                            doOrderDetailByIdTask(activity, orderId);
                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }
}
