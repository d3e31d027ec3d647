/*
 * Loads one order by the id in the host activity's intent, shows its details, and offers one
 * status-dependent action plus a QR code of the order's code. onArguments reads orderId, then
 * onInitView wires the buttons, starts the loading animation and calls doOrderDetailByIdTask. That
 * request toggles three loading layouts, parses the "Response" object into mOrderInfo with Gson
 * and calls reflashView to fill the views. The pay button goes through doOrderAction to payment,
 * service detail or a dial dialog, and results from those screens come back through
 * onActivityResult, which fetches again. mOrderInfo and orderId are the state shared by all these
 * paths.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import com.valnetix.guotaiyayi.myactivities.MedicalServerDetailActivity;
import com.valnetix.guotaiyayi.mybeans.HelpageItemListBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 订单详情
 */
public class OrderDetailMedicalHelpCenterFragment extends BaseFragment implements
        OnClickListener {

    /**
     * Request code checked in onActivityResult; paired with result code 9 it makes the host
     * activity finish with ORDER_DET_RESULT_CODE_OK.
     */
    public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
    /**
     * Result code set on the host activity just before it finishes after the
     * ORDER_EVALUATE_REQUEST_CODE / 9 result.
     */
    public static final int ORDER_DET_RESULT_CODE_OK = 3;
    private static final String Tag = OrderDetailMedicalHelpCenterFragment.class
            .getSimpleName();
    @InjectView(R.id.topBar)
    private TopBarView topBar;
    @InjectView(R.id.servicePothpoIv)
    private RoundAngleImageView servicePothpoIv;
    // 服务名称
    @InjectView(R.id.serviceNameTv)
    private TextView serviceNameTv;
    @InjectView(R.id.servicePriceTv)
    private TextView servicePriceTv;
    /**
     * Animated gif shown inside the loading overlay; initLoadingUi loads it once so the overlay is
     * animated whenever a request shows it.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Loading overlay container: onStart and onFailure make it visible, and onData hides it
     * whatever the status.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * Shown while a request is in flight (onStart) and hidden on failure.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    /**
     * Shown only after a failed request, in place of rlLoading0; tvAgain retries the fetch.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.orderStatusTv)
    private TextView orderStatusTv;

    @InjectView(R.id.tvZhengzhuang)
    private TextView tvZhengzhuang;
    @InjectView(R.id.tvCode)
    private TextView tvCode;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.orderStatusWarmTv)
    private TextView orderStatusWarmTv;
    @InjectView(R.id.orderNoTv)
    private TextView orderNoTv;
    @InjectView(R.id.techNameTv)
    private TextView techNameTv;
    @InjectView(R.id.contactNameTv)
    private TextView contactNameTv;
    @InjectView(R.id.contactPhoneTv)
    private TextView contactPhoneTv;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.line_04)
    private View line_04;
    @InjectView(R.id.line_05)
    private View line_05;
    @InjectView(R.id.order_time)
    private TextView order_time;
    @InjectView(R.id.money_ll)
    private LinearLayout money_ll;
    @InjectView(R.id.yueAmtTv)
    private TextView yueAmtTv;
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;
    @InjectView(R.id.numTv)
    private TextView numTv;
    @InjectView(R.id.moneyAmtTv)
    private TextView moneyAmtTv;

    @InjectView(R.id.llYue)
    private LinearLayout llYue;
    @InjectView(R.id.tv005)
    private TextView tv005;

    //二维码
    @InjectView(R.id.llCode)
    private LinearLayout llCode;
    @InjectView(R.id.viewCode)
    private View viewCode;

    //症状
    @InjectView(R.id.llzhengzhuang)
    private LinearLayout llzhengzhuang;
    @InjectView(R.id.viwZhengzhuang)
    private View viwZhengzhuang;

    @InjectView(R.id.llServices)
    private LinearLayout llServices;
    @InjectView(R.id.llContent)
    private LinearLayout llContent;
    @InjectView(R.id.payButton)
    private Button payButton;

    /**
     * Null until the first successful response; reflashView and doOrderAction do nothing while it
     * is null.
     */
    private OrderInfo mOrderInfo;
    private Dialog mDialog = null;
    private Activity activity;
    /**
     * 0 means no id was passed; the fetch calls in onInitView and onActivityResult check for 0 and
     * show a toast instead of requesting.
     */
    private int orderId = 0;

    /**
     * Side lengths in pixels of the generated QR bitmap, so its pixel array holds 500 * 500 =
     * 250000 ints.
     */
    private int QR_WIDTH = 500;
    private int QR_HEIGHT = 500;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_detail_madecal_help_center_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Read from the host activity's intent, not from fragment arguments; a missing extra
        // yields 0.
        orderId = getActivity().getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // Back in the top bar closes the whole host activity.
        topBar.setLeftButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        // The button's meaning depends on the order status, so the handler defers to
        // doOrderAction, which reads mOrderInfo at click time.
        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doOrderAction();
            }
        });

        // Set up before the first request so the overlay already animates when onStart shows it.
        initLoadingUi();
        if (orderId != 0) {
            doOrderDetailByIdTask(activity, orderId);
        } else {
            ToastUtils.showToastShort(activity, "订单ID不能为空~");
        }

        // The fragment itself handles this row's click, dispatched in onClick by view id.
        llCode.setOnClickListener(this);
    }

    private void initLoadingUi() {
        // 加载动画
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        // 重新加载点击事件
        tvAgain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry uses the same orderId without the 0 check done in onInitView.
                doOrderDetailByIdTask(activity, orderId);

            }
        });
    }

    /**
     * Sends two broadcasts whose actions name order list receivers, letting those lists reload;
     * each intent carries only an action, no extras.
     */
    public void sendReflashOrderListBrocast() {
        Intent broadcastIntent1 = new Intent();
        broadcastIntent1
                .setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(broadcastIntent1);

        Intent broadcastIntent2 = new Intent();
        broadcastIntent2
                .setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(broadcastIntent2);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the login (LOGIN_REQUEST_CODE), result 104 reloads the detail. Any other result closes
        // this screen.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE){
                if (orderId != 0) {
                    doOrderDetailByIdTask(activity, orderId);
                } else {
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
                }
            }else{
                activity.finish();
            }
        }
        // Closes this screen and reports ORDER_DET_RESULT_CODE_OK (3) to whoever started the host
        // activity.
        if (requestCode == ORDER_EVALUATE_REQUEST_CODE
                && resultCode == 9) {
            Intent returnIntent = new Intent();
            activity.setResult(ORDER_DET_RESULT_CODE_OK, returnIntent);
            activity.finish();
        }
        // Request code 1 is used by both goServiceDetailAct and goOrderPaymenAct, so result 1 from
        // either screen refetches the order to show its new status.
        if (requestCode == 1 && resultCode == 1) {
            if (orderId != 0) {
                doOrderDetailByIdTask(activity, orderId);
            } else {
                ToastUtils.showToastShort(activity, "订单ID不能为空~");
            }
        }
    }

    /**
     * 刷新订单详情列表
     */
    private void reflashView() {
        if (mOrderInfo != null) {
            // Clearing first keeps service rows from piling up when reflashView runs again after a
            // refetch.
            llContent.removeAllViews();
            // Only package orders (type 2) with at least one item list services; for example 3
            // items add 3 rows through addListView.
            if(mOrderInfo.getHo_order_type() == 2 && mOrderInfo.getServ_items().size() > 0) {
                llServices.setVisibility(View.VISIBLE);
                for(int i=0;i<mOrderInfo.getServ_items().size();i++){
                    llContent.addView(addListView(mOrderInfo.getServ_items().get(i)));
                }
            }else{
                llServices.setVisibility(View.GONE);
            }
            //默认不显示二维码和症状
            llCode.setVisibility(View.GONE);
            llzhengzhuang.setVisibility(View.GONE);
            viwZhengzhuang.setVisibility(View.GONE);

            // 订单编号
            orderNoTv.setText(mOrderInfo.getHo_order_no());

            // Only statuses 0 and 1 change these texts; any other status leaves whatever the
            // status views and button held before.
            int status = mOrderInfo.getHo_status();
            if (status == 1) {// 已支付
                orderStatusTv.setText("已支付");
                orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);
                payButton.setText("联系客服");
            } else if (status == 0) {// 待支付
                orderStatusTv.setText(R.string.order_status_pay);
                orderStatusWarmTv.setText(R.string.order_status_hint_pay_doc);
                payButton.setText(R.string.order_status_button_pay);
            }

            tvCode.setText(mOrderInfo.getHo_cons_code());

            //订单类型，1：单品，2：套餐
            if (mOrderInfo.getHo_order_type() == 1) {
                // 服务名称
                serviceNameTv.setText(mOrderInfo.getHo_item_name());
            } else {
                // 服务名称
                serviceNameTv.setText(mOrderInfo.getHo_pack_name());
            }
            // Package orders show the count with a "份" suffix and a plain price; others show a
            // bare count and a "/次" price, so a count of 2 reads "2份" or "2".
            if (mOrderInfo.getHo_order_type() == 2) {
                servicePriceTv.setText(PriceUtil.price(mOrderInfo
                        .getHo_serv_price()));
                numTv.setText(String.valueOf(mOrderInfo
                        .getHo_num())+"份");
            }else{
                numTv.setText(String.valueOf(mOrderInfo
                        .getHo_num()));
                servicePriceTv.setText(PriceUtil.price(mOrderInfo
                        .getHo_serv_price())+"/次");
            }

            // An empty photo path skips loading, so the image view keeps its previous or default
            // image.
            if (!StringUtil.isEmpty(mOrderInfo.getPhoto_path())) {
                ImageLoader.getInstance().displayImage(
                        mOrderInfo.getPhoto_path(), servicePothpoIv);
            }

            moneyAmtTv.setText(""
                    + PriceUtil.price(mOrderInfo
                    .getHo_cash_val()));
            contactNameTv.setText(mOrderInfo.getHo_patt_name());//联系人
            contactPhoneTv.setText(mOrderInfo.getHo_patt_tel());//联系电话
            techNameTv.setText(mOrderInfo.getHo_hc_name());//护工名称
            detAddressTv.setText(mOrderInfo.getHo_patt_addr());//地址

            // The order time is divided by 1000 before formatting as yyyy-MM-dd HH:mm; any
            // exception is swallowed and leaves the time text empty.
            String tsStr = "";
            try {
                tsStr = DateTimeUtil.format2String(mOrderInfo.getHo_order_time() / 1000, "yyyy-MM-dd HH:mm");
            } catch (Exception e) {

            }
            order_time.setText(tsStr);//时间
            // An empty address hides the row; it is not set visible again in this method.
            if ((mOrderInfo.getHo_patt_addr()).equals("")) {
                detAddressTv.setVisibility(View.GONE);

            }
            // The test compares PriceUtil's formatted string, so the cash row hides only when that
            // string is exactly "0" or empty, and shows otherwise.
            if ((PriceUtil.price(mOrderInfo
                    .getHo_cash_val())).equals("0") || (PriceUtil.price(mOrderInfo
                    .getHo_cash_val())).equals("")) {
                money_ll.setVisibility(View.GONE);
                line_04.setVisibility(View.GONE);
            } else {
                money_ll.setVisibility(View.VISIBLE);
                line_04.setVisibility(View.VISIBLE);
            }

            // Same rule for the balance row and its divider, applied to the account balance.
            if ((PriceUtil.price(mOrderInfo
                    .getHo_acct_bal())).equals("0") || (PriceUtil.price(mOrderInfo
                    .getHo_acct_bal())).equals("")) {
                llYue.setVisibility(View.GONE);
                line_05.setVisibility(View.GONE);
            } else {
                llYue.setVisibility(View.VISIBLE);
                line_05.setVisibility(View.VISIBLE);
            }
            yueAmtTv.setText(PriceUtil.price(mOrderInfo
                    .getHo_acct_bal()));//余额
            // A non-zero health care amount forces the balance row and divider visible even when
            // the balance check above hid them; tv005 then also shows the balance value.
            if ((PriceUtil.price(mOrderInfo
                    .getHo_health_care())).equals("0") || (PriceUtil.price(mOrderInfo
                    .getHo_health_care())).equals("")) {
            } else {
                llYue.setVisibility(View.VISIBLE);
                line_05.setVisibility(View.VISIBLE);
                yueAmtTv.setText(PriceUtil.price(mOrderInfo
                        .getHo_acct_bal()));//余额
                tv005.setText(PriceUtil.price(mOrderInfo
                        .getHo_acct_bal()));//余额
            }
            // Total amount is always set, with no visibility rule.
            trueAmtTv.setText(PriceUtil.price(mOrderInfo
                    .getHo_true_amt()));//总金额


        }
    }

    /**
     * Inflates one row per service item showing its name and a count with a "次" suffix, e.g. a
     * count of 4 reads "4次"; the row is returned unattached for the caller to add.
     */
    private View addListView(HelpageItemListBean helpageItemListBean){
        View itemview= LayoutInflater.from(getActivity()).inflate(R.layout.item_service_list,null,false);
        TextView tvServiceName = (TextView) itemview.findViewById(R.id.tvServiceName);
        TextView tvServiceTimes = (TextView) itemview.findViewById(R.id.tvServiceTimes);
        tvServiceName.setText(helpageItemListBean.getItemName());
        tvServiceTimes.setText(helpageItemListBean.getItemCnt()+"次");
        return itemview;
    }
    /**
     * @Title: doOrderAction
     * @Description: 订单各种操作
     * @return void
     */
    private void doOrderAction() {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getHo_status();

            // Statuses 2, 3, 5 and 6 open the service detail screen, 1 and 4 offer to dial
            // customer service, 0 opens payment; any other value does nothing.
            switch (status) {
                case 3:
                    doReAppointmentOrderRoute(mOrderInfo);
                    break;
                case 1:
                    showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
                    break;
                case 2:
                    doReAppointmentOrderRoute(mOrderInfo);
                    break;
                case 4:
                    showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
                    break;
                case 5:
                    doReAppointmentOrderRoute(mOrderInfo);
                    break;
                case 6:
                    doReAppointmentOrderRoute(mOrderInfo);
                    break;
                case 0: // 待付款
                    goOrderPaymenAct(mOrderInfo);
                    break;
            }
        }
    }

    /**
     * @Title: showMesDialog
     * @Description: 联系客服对话框
     * @return void
     */
    private void showMesDialog(final String phoneNum) {
        // Builds a confirm/cancel dialog whose content is added after show(), sized to 5/6 of the
        // display width, e.g. 1080 px gives 900 px.
        final View contentView = LayoutInflater.from(
                getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        // Touching outside does not dismiss it; only the two buttons close it.
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(
                width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_mes_message = (TextView) contentView
                .findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView
                .findViewById(R.id.tv_dialog_mes_title);
        Button bt_mes_ok = (Button) contentView
                .findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(phoneIntent);
            }
        });
        Button bt_dialog_cancle = (Button) contentView
                .findViewById(R.id.bt_dialog_cancle);
        bt_dialog_cancle.setText("取消");
        bt_dialog_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
        tv_mes_message.setText(phoneNum);
        tv_dialog_mes_title.setText("联系客服");
    }

    /**
     * @Title: doReAppointmentOrderRoute
     * @Description: 再次预定
     * @return void
     */
    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
        // Routes to the service detail screen for the order's item with a fixed second argument of
        // 1.
        int orderCd = orderInfo.getOrderCd();
        goServiceDetailAct(orderInfo, 1);

    }

    /**
     * 跳转服务详情
     */
    private void goServiceDetailAct(OrderInfo orderInfo, int serviceCd) {
        // Passes the order's item id as "serviceId" and starts with request code 1, so result 1
        // from that screen refreshes this order.
        Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("serviceId", orderInfo.getHo_item_id());
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 跳转订单支付
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        // Passes the order's ho_id as "orderId" with fixed type 2, showtype 1 and serviceType 8;
        // request code 1 makes result 1 refetch the order.
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("orderId", orderInfo.getHo_id());
        mBundle.putInt("type", 2);
        mBundle.putInt("showtype", 1);
        mBundle.putInt("serviceType", 8);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1);
    }

    /**
     * @Title: doOrderDetailByIdTask
     * @Description: 请求订单详情
     * @param mContext
     * @param id
     * @return void
     */
    public void doOrderDetailByIdTask(final Context mContext, int id) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // Sends the request with a header built from the logged-in user; the three callbacks drive
        // the loading layouts, and only onData with an OK status changes mOrderInfo.
        ApiService.service.GetHelOrderDet(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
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
                // The body is expected as Meta {Status, Message} plus Response; a missing key
                // throws JSONException out of onData.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // The overlay is hidden before checking the status, so error statuses also remove
                // the loading view.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    // Gson maps the Response object's fields onto OrderInfo, replacing any earlier
                    // order before the views are redrawn.
                    mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderInfo.class);
                    reflashView();// 刷新订单详情界面
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // llCode is the only view registered with this listener; other ids fall through to
        // default.
        switch (view.getId()) {
            case R.id.llCode:
                showDialogCode();
                break;
            default:
                break;
        }
    }

    private void showDialogCode() {
        // DialogUtil inflates dialog_code into this dialog and returns its root, from which the
        // close button, image and code text are looked up.
        Dialog dialog = new Dialog(getActivity(),R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,R.layout.dialog_code,dialog);
        ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
        ImageView ivCode = (ImageView)view.findViewById(R.id.ivCode);
        TextView tvCode = (TextView)view.findViewById(R.id.tvCode);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Shows the consumption code as text and as a QR image built from the same string.
        tvCode.setText(mOrderInfo.getHo_cons_code());
        createQRImage(mOrderInfo.getHo_cons_code(),ivCode);
    }

    public void createQRImage(String url, ImageView imageView) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 encoding hint lets non-ASCII characters in the code be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Pixels are stored row by row: index y * QR_WIDTH + x, so x=10, y=2 lands at 1010.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and the rest opaque white, matching the
                    // ARGB_8888 bitmap created below.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // 显示到一个ImageView上面
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only printed, and the image view keeps its previous content.
            e.printStackTrace();
        }
    }

}
