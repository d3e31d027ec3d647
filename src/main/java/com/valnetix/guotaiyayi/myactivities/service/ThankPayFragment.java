/*
 * Shows a payment page for a thank-you gift order and takes payment from the account balance,
 * Alipay, WeChat Pay or the ICBCpayActivity screen. onInitView reads the order and staff beans
 * from the host activity's intent, registers a receiver for WeChat results, and loads the order's
 * pay info; only once that load succeeds do initUi and showPayType fill the page and wire the
 * channel choice into payType. The confirm button goes through doPayTask to one channel. Each
 * success path (the Alipay result handler, the WeChat broadcast, the server recheck after
 * ICBCpayActivity, or a balance payment that leaves nothing owed) sets result 1 on the activity
 * and finishes it.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.myorder.ThankPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.ThankBagOrderBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.Order8Bean;
import com.valnetix.guotaiyayi.mybeans.ThankBagBeans;
import com.valnetix.guotaiyayi.mybeans.ThankDetailBean;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:感谢状支付
 */

public class ThankPayFragment extends BaseFragment {

    private static final String Tag = ThankPayFragment.class.getSimpleName();

    /**
     * What the Alipay worker thread puts in Message.what, so mHandler can tell the pay result
     * apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Request code for ICBCpayActivity; onActivityResult matches it and then asks the server
     * whether the order was paid.
     */
    private static final int ICBCPAY = 10;
    private android.app.Dialog mDialog = null;
    Dialog loadingDialog;
    private Activity activity; //当前activity

    @InjectView(R.id.doctor_list_img)
    private RectangleImageView doctor_list_img;//头像
    @InjectView(R.id.item_text_docname)
    private TextView item_text_docname;//姓名
    @InjectView(R.id.tv_doc_dep)
    private TextView tv_doc_dep;//科室
    @InjectView(R.id.tv_doc_post)
    private TextView tv_doc_post;

    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv; //总金额

    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv; //应付金额
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;//确认支付
    //付款方式
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay; //aliyPay chose
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay; //WeixinPay chose
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    @InjectView(R.id.cbIncomePay)
    private CheckBox cbIncomePay;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;//选择条款

    @InjectView(R.id.llIncomePay)
    private LinearLayout llIncomePay;//预约金支付
    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;//支付宝
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;//微信支付
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;//工行POST
    @InjectView(R.id.tvIncomeLeft)
    private TextView tvIncomeLeft;//余额1
    @InjectView(R.id.llNoPayYue)
    private LinearLayout llNoPayYue;//无余额
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;//现金支付


    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//重试
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//加载动画
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;  //免责条款
    @InjectView(R.id.tvIncomeLeft0)
    private TextView tvIncomeLeft0;  //余额2
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.llHnew)
    private LinearLayout llHnew;
    /**
     * Selected channel: 1 Alipay, 2 WeChat, 3 ICBCpayActivity. The balance box does not change it,
     * so after a partial balance payment the last chosen channel (Alipay by default) pays the
     * rest.
     */
    int payType = 1; //支付类型默认为支付宝
    /**
     * Set only after a WeChat payment has been launched from this page, so WeChat result
     * broadcasts that arrive before that are ignored.
     */
    boolean beginWeixinPay = false;
    App app;
    /**
     * 支付成功需要刷新UI的broadcast
     */
    public RefreshBroadcastReceiver receiver;

    /**
     * Server pay info loaded by getOrderInfo; initUi reads the balance from it.
     */
    private Order8Bean mOrderBean;
    /**
     * Order passed in the intent extra "OrderInfo". Its TrueAmt is parsed as a double in several
     * places, so it must hold a decimal number string.
     */
    private ThankBagOrderBean orderBean;
    /**
     * Staff bean from the intent extra "tecBean"; initUi uses it only for the header (photo, name,
     * department, post).
     */
    private ThankBagBeans beans;
    private int orderId;

    /**
     * Receives the app's payment broadcasts. Name1 and Name2 report a finished or unfinished
     * WeChat payment, and Name only checks that an order is present.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.refreshpay";
        public static final String Name1 = "com.valnetix.gtyy.broadcast.refreshpayweixin";
        public static final String Name2 = "com.valnetix.gtyy.broadcast.refreshpayweixinfail";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name)) {
                if(orderBean == null){
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
                }
            } else if (intent.getAction().equals(Name1)) {
                // A success broadcast ends the page with result 1, the same code as
                // PAY_RESULT_CODE_OK, so the caller gets the same result whichever channel paid.
                if(beginWeixinPay){
                    ToastUtils.showToastShort(activity, "恭喜您，心意已送到！");
                    Intent resultIntent = new Intent();
                    activity.setResult(1,resultIntent);
                    activity.finish();
                }

            }else  if (intent.getAction().equals(Name2)) {
                if(beginWeixinPay){
                    ToastUtils.showToastShort(activity, "支付未完成！");
                }

            }
        }
    } //BroadcastReceiver END


    /**
     * 微信支付需要的类
     */
    private WeixinBean weixinbean = new  WeixinBean();
    UMWXHandler wxCircleHandler;
    private IWXAPI api;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_thank_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    int type = 0;
    private double yue = 0.0;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = this.getActivity();
        app = (App) getActivity().getApplication();

        // The WeChat API object is registered once here, and GetWxParameter later passes it to
        // WeixinPayHelper to launch the payment.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name);
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        initLoadingUi();

        // From Android 13 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is where the WeChat
        // result broadcasts come from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }


        type = getActivity().getIntent().getIntExtra("type",0);

        // The host activity must supply both extras. orderBean is dereferenced two lines below, so
        // a missing "OrderInfo" fails right away.
        orderBean = (ThankBagOrderBean) getActivity().getIntent().getSerializableExtra("OrderInfo");
        beans = (ThankBagBeans) getActivity().getIntent().getSerializableExtra("tecBean");

        orderId = orderBean.OrderId;

        llHnew.setVisibility(View.GONE);

        // The pay controls are wired only after this request succeeds (inside onData). Until then
        // the payment channels keep no listeners and payType stays 1.
        getOrderInfo(orderId);
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThankPayActivity activity = (ThankPayActivity) getActivity();
                FamilyMianzeFragment f = new FamilyMianzeFragment();
                Bundle b = new Bundle();
                b.putInt("fragmType", 37);
                f.setArguments(b);
                activity.showFragment(f);
            }
        });

        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops a second tap in quick succession, so one tap cannot
                // start two payment requests.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (!checkBox2.isChecked()) {
                        showToast("您还未同意上门康复《免责条款》");
                        return;
                    }
                    doPayTask();
                }

            }
        });
    }



    private void initLoadingUi(){
        // Plays the GIF drawable as the loading animation in the loading overlay shown by
        // getOrderInfo.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        // The retry text is visible only in the failure state that getOrderInfo sets up, and
        // tapping it simply repeats the same request.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrderInfo(orderId);
            }
        });

    }

    /**
     * Loads the pay info for the order and switches the overlay between three states: loading
     * (rlLoading0), failed with retry (rlLoading60), and hidden once any server reply arrives.
     */
    private void getOrderInfo(int orderId){
        ApiService.getInstance();
        // The -1 argument is sent to GetVisitOrderPayNew unchanged; nothing in this class reads it
        // back.
        ApiService.service.GetVisitOrderPayNew(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, -1,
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

                        JSONObject header = response.getJSONObject("Meta");
                        int status = header.getInt("Status");
                        String msg = header.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        // Status 0 means success, 100 means an expired login token and sends the
                        // user to log in, and any other status shows the server's message.
                        if (status == 0) {
                            JSONObject body = response.getJSONObject("Response");
                            mOrderBean = new Gson().fromJson(body.toString(), Order8Bean.class);
                            // initUi must run before showPayType, because initUi sets yue from the
                            // loaded balance and showPayType compares yue with the amount due.
                            initUi();
                            showPayType();
                            hidenLoadingDialog();
                        } else if (status == 100) {
                            hidenLoadingDialog();
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            hidenLoadingDialog();
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Decides whether balance payment is offered and makes the four channel checkboxes, and their
     * row layouts, behave as one exclusive choice.
     */
    private void showPayType (){

        llNoPayYue.setVisibility(View.GONE);

        // Balance is offered only if it covers the whole amount. For example, with yue 50 and
        // TrueAmt "30.00" the balance row shows and is checked; with yue 20 it is hidden and
        // Alipay is checked with payType 1.
        if(yue > 0 &&  yue >= Double.parseDouble(orderBean.TrueAmt) ){
            llIncomePay.setVisibility(View.VISIBLE);
            cbIncomePay.setChecked(true);
        }else{
            payType = 1;
            cbAipay.setChecked(true);
            cbIncomePay.setChecked(false);
            llIncomePay.setVisibility(View.GONE);
        }

        // Each click handler re-checks its own box, so a tap can never leave every box unchecked,
        // and it clears the other three.
        cbIncomePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbIncomePay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbAipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                cbIncomePay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbWeixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
                cbIncomePay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 3;
                cbIncomePay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });

        // The row layouts repeat the checkbox handlers so that tapping anywhere in a row selects
        // that channel.
        llIncomePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbIncomePay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                cbIncomePay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llWeiChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
                cbIncomePay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 3;
                cbIncomePay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });
    }

    /**
     * Fills the header from beans and the amounts from orderBean, and copies the balance from the
     * loaded mOrderBean into yue for showPayType.
     */
    private void initUi(){
        llCashPay.setVisibility(View.GONE);
        llNoPay.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(beans.PhotoPath,doctor_list_img,App.imageOptionsDocHead);
        item_text_docname.setText(beans.TechName);
        if(beans.DepartName.equals("")){
            tv_doc_dep.setVisibility(View.GONE);
        }else{
            tv_doc_dep.setText(beans.DepartName);
        }
        tv_doc_post.setText(beans.PostName);

        // The total and the amount to pay both show orderBean.TrueAmt, formatted by PriceUtil.
        orderCountPriceTv.setText(PriceUtil.price(Double.parseDouble(orderBean.TrueAmt)));
        trueAmtTv.setText(PriceUtil.price(Double.parseDouble(orderBean.TrueAmt)));
        yue = mOrderBean.getBalAmt();
        tvIncomeLeft.setText("余额："+ mOrderBean.getBalAmt() +"元");

        tvIncomeLeft0.setText("余额："+ mOrderBean.getBalAmt() +"元");

    }



    /**
     * desc:显示提示框
     */
    private void showLoadingDialog(Context ctx) {
        // Replaces mDialog without checking it, so a dialog still showing from an earlier call is
        // no longer reachable through hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(ctx);
        mDialog.show();
    }

    /**
     * desc:隐藏提示框
     */
    private void hidenLoadingDialog() {
        // Clearing mDialog after dismiss makes a second call do nothing. Several callbacks rely on
        // this, calling it from both onFinish and onFailure.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Shows a warning toast placed just above the confirm button instead of at the default
     * position.
     */
    private void showToast(String msg) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrpayButton.getLocationOnScreen(locations);
        // Bottom margin is the distance from the button's top to the screen bottom plus 60. For
        // example, screen height 1920 and button top 1700 give 1920 - 1700 + 60 = 280.
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity, msg, Toast.LENGTH_LONG, toastMaginBottomHeight);
    }

    /**
     * Runs after ICBCpayActivity returns. It does not trust that screen's result code and asks the
     * server for the order state instead.
     */
    private void closePage() {
        //获取订单信息
        getThankDetail();
    }

    /**
     * Fetches the reward order by orderId and finishes the page only if the server reports status
     * 2 for it; any other status leaves the user on the page with a notice.
     */
    private void getThankDetail() {
        showLoadingDialog(activity);
        // With no network the request is not sent, and the dialog opened just above is closed
        // again at once.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
        } else {
            ApiService.getInstance();
            ApiService.service.GetMindRewardDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId
                    , new ApiResponHandler() {
                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {

                            JSONObject header = response.getJSONObject("Meta");
                            header.getString("Message");
                            int status = header.getInt("Status");
                            JSONObject body = null;
                            // A reply without "Response" leaves body null, so only the "Meta"
                            // status decides whether body is read below.
                            try {
                                body = response.getJSONObject("Response");
                            } catch (Exception e) {
                            }
                            hidenLoadingDialog();
                            if (status == 0) {//获取成功
                                String bodyStr = body.toString();
                                ThankDetailBean beans = new Gson().fromJson(bodyStr, ThankDetailBean.class);
                                if(beans.getStatus() == 2){
                                    ToastUtils.showToastShort(activity, "恭喜您，心意已送到！");
                                    Intent intent = new Intent();
                                    activity.setResult(1,intent);
                                    activity.finish();
                                }else{
                                    ToastUtils.showToastShort(activity, "支付未完成！");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login the order is not reloaded; the only check is whether orderBean is present.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if ( resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
              if(orderBean==null){
                  ToastUtils.showToastShort(activity, "订单ID不能为空~");
              }
            }
        }else if (requestCode == ICBCPAY) {
            closePage();
        }
    }

    /**
     * Sends the payment to one channel: the balance if its box is checked, otherwise the one
     * selected by payType.
     */
    public void doPayTask() {
        if (payType == -1) {
            showToast("请选择支付方式");
            return;
        }
        if (orderBean != null) {
            // The balance box is checked first because it does not change payType; payType then
            // only matters if the balance call reports an amount still owed.
            if (cbIncomePay.isChecked()) {
                doOrderDiscountWithCouponTask(activity, orderId);
            } else {
                if (payType == 1) { //支付宝
                    alipayOrder(orderId);
                } else if (payType == 2) {//微信
                    GetWxParameter(orderBean.OrderNo,Double.parseDouble(orderBean.TrueAmt));
                } else if (payType == 3) {//工行
                    // Channel 6 and the order id are sent as extras to ICBCpayActivity, and its
                    // return is handled under ICBCPAY.
                    startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId).putExtra("channel", 6), ICBCPAY);
                }
            }
        }
    }

    /**
     * 使用预约金支付
     *
     * @param mContext
     * @param orderId
     */
    public void doOrderDiscountWithCouponTask(final Context mContext, final int orderId) {

        ApiService.getInstance();
        ApiService.service.OrderPayWithBalance(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // The dialog opens in onStart and closes in onFinish and onFailure, so every
                // request path dismisses it.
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
                // A status code of 0 is treated as no network and shows the no-network message;
                // any other code shows the data-error message.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject header = response.getJSONObject("Meta");
                int status = header.getInt("Status");
                String msg = header.getString("Message");
                if (status == 0) {
                    JSONObject body = response.getJSONObject("Response");
                    // A missing TrueAmt is read as 0 and so counts as fully paid.
                    double trueAmt = body.optDouble("TrueAmt", 0);

                    if (trueAmt == 0) {  //付款成功
                        ToastUtils.showWarmToast(getActivity(), "支付成功", Toast.LENGTH_LONG);
                        ToastUtils.showToastShort(activity, "恭喜您，心意已送到！");
                        Intent intent = new Intent();
                        activity.setResult(1,intent);
                        activity.finish();
                    } else if(mOrderBean != null){ //付款失败 去别的支付方式
                        DecimalFormat df = new DecimalFormat("#0.00");
                        df.format(trueAmt);
                        if (payType == 1) { //支付宝
                            alipayOrder(orderId);
                        } else if (payType == 2) {//微信
                            GetWxParameter(orderBean.OrderNo,trueAmt);
                        } else if (payType == 3) {//工行

                            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId).putExtra("channel", 6), ICBCPAY);
                        }
                    }

                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }


            }
        });

    }


    /**
     * 获取微信支付参数
     *
     * @param orderNo
     * @param payAmt
     */
    private void GetWxParameter(final String orderNo,final double  payAmt) {
        // Builds a UMWXHandler just to check whether the WeChat client is installed; if it is not,
        // no request is made.
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID" , "YOUR_WX_APP_SECRET");
        // The loading dialog opens only after the client check passes, and every branch below
        // closes it again.
        if (wxCircleHandler.isClientInstalled()) {
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {//有网络的情况下
                ApiService.getInstance();
                ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject header = response.getJSONObject("Meta");
                        String msg = header.getString("Message");
                        int status = header.getInt("Status");
                        JSONObject body;
                        if (status == 0) {// 提交成功
                            body = response.getJSONObject("Response");
                            if (body != null) {
                                Gson gson = new Gson();
                                // The server reply gives the WeChat payment parameters. The order
                                // number and amount are added locally before WeixinPayHelper
                                // starts the payment through api.
                                weixinbean = gson.fromJson(body.toString(), WeixinBean.class);
                                if(weixinbean != null){
                                    weixinbean.setOrderNo(orderNo);
                                    weixinbean.setMoney(payAmt);
                                    WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
                                    // The flag is set after the WeChat call, so the receiver
                                    // reacts only to broadcasts that follow a launch from this
                                    // page.
                                    beginWeixinPay = true;
                                }
                            }
                        } else if (status == 100) {// 口令过期，重新登录
                            // Status 100 shows the server message and then opens the login screen,
                            // the same handling as in getOrderInfo.
                            ToastUtils.showToastShort(getActivity(), msg);
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });

            }
        } else {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        }
    }

    /**
     * 支付宝支付
     *
     * @param Id
     */
    private void alipayOrder(final int Id) {
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {//有网络的情况下
            ApiService.getInstance();
            ApiService.service.AlipayMindReword(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {
                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    hidenLoadingDialog();
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject header = response.getJSONObject("Meta");
                    JSONObject body = null;
                    try {
                        body = response.getJSONObject("Response");
                    } catch (Exception e) {
                    }
                    int status = header.getInt("Status");
                    String msg = header.getString("Message");
                    // Both a zero status and a "Response" object are needed; otherwise the server
                    // message is shown.
                    if (status == 0 && body != null) {// 提交成功
                        String res = body.getString("Res");
                        // An empty "Res" ends the flow with no message, and the dialog is already
                        // closed.
                        if (!(StringUtil.isEmpty(res))) {
                            pay(res);
                        }
                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set up in onInitView. The null checks cover a fragment
        // destroyed before onInitView ran.
        if(activity != null && receiver != null){
            activity.unregisterReceiver(receiver);
        }

    }

    /**
     * Runs the Alipay SDK payment on a new thread, because PayTask.pay blocks until the payment UI
     * returns. The result string goes back to mHandler as a SDK_PAY_FLAG message.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG; //1
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler made with no Looper uses the looper of the thread that constructs the fragment, so
     * the pay result is handled there rather than on the pay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" is taken as success and closes the page. "8000"
                    // adds a "result being confirmed" notice, and every other status just reports
                    // that payment is not complete.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        ToastUtils.showToastShort(activity, "恭喜您，心意已送到！");
                        Intent intent = new Intent();
                        activity.setResult(PAY_RESULT_CODE_OK,intent);
                        activity.finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToastShort(getActivity(), "支付结果确认中");
                        }
                        ToastUtils.showToastShort(activity, "支付未完成！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Result code set on the activity after a successful payment. The other success paths pass the
     * literal 1, which is the same value.
     */
    public static final int PAY_RESULT_CODE_OK = 1;


}
