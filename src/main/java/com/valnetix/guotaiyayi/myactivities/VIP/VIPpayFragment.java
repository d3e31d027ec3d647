/*
 * Runs the checkout screen for a VIP service. It loads the service and any existing order, shows
 * the price and content rows, lets the user pick a payment method and then pays. Pressing pay
 * either creates an order or, for an existing unpaid order, first checks the login token. Both
 * routes then go to Alipay, WeChat, the ICBC activity, or a password-protected balance payment
 * whose remainder goes to the chosen online method. Shared fields such as orderId, orderNo,
 * payType, payCash and password carry state between these asynchronous callbacks. Every finished
 * path posts to handler2, which after one second broadcasts list refreshes and finishes the
 * activity with result code 2.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the terms link, the intro row and the pay button;
 * every other view gets an anonymous listener.
 */
public class VIPpayFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = VIPpayFragment.class.getSimpleName();
    @InjectView(R.id.rlIntro)
    private RelativeLayout rlIntro;
    /**
     * What code carried by mHandler messages whose obj is the Alipay result string produced in
     * pay().
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Request code for ICBCpayActivity; onActivityResult treats any return with this code as paid,
     * whatever the result code.
     */
    private static final int ICBCPAY = 10;
    private static final int COUNPON_REQUEST_CODE = 4;


    @InjectView(R.id.servicePriceTv)
    private TextView servicePriceTv;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
    /**
     * Existing order id from the intent (0 means no order yet). It is overwritten from the detail
     * response and again after CreateVipOrder, and every payment call reads it.
     */
    private int orderId;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    /**
     * Service id from the intent, sent when loading the details, creating the order and querying
     * status.
     */
    private int id;
    /**
     * Account balance taken from the detail response; compared with payMoney to size the balance
     * payment.
     */
    private double payCashLeft = 0;
    /**
     * Amount due, taken from mData's order by updateTrueAmtView.
     */
    private double payMoney = 0;
    /**
     * Set when the order already carries a cash value. That hides the balance option and makes
     * both pay routes skip the balance branch.
     */
    private boolean dazhe = false;//打折
    /**
     * Gates the balance checkbox logic in showPayType. When true, choosing the balance clears the
     * online methods and choosing an online method clears the balance. When false, the balance box
     * stays as it is next to one online method.
     */
    private boolean cashEnough;//现金足够
    private int type;
    /**
     * Amount and status of an order that existed when the screen loaded; the pay button only
     * proceeds for such an order when orderStatus is 1.
     */
    private double orderTrueAmt;
    private int orderStatus;

    /**
     * Order number passed to WeChat payment; filled from the detail response or from
     * CreateVipOrder.
     */
    private String orderNo;
    @InjectView(R.id.pay_btn)
    private Button pay_btn;
    @InjectView(R.id.llContent)
    private LinearLayout llContent;

    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;

    @InjectView(R.id.llNoPayYue)
    private LinearLayout llNoPayYue;
    @InjectView(R.id.llIncomePay)
    private LinearLayout llIncomePay;
    @InjectView(R.id.llHnew)
    private LinearLayout llHnew;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;


    @InjectView(R.id.vipname)
    private TextView vipname;

    /**
     * 支付方式
     */
    private int payType = 1; // 1:支付宝,2:微信,3:工行
    /**
     * Parsed detail response; null until requestData succeeds. initUi, the terms link and the
     * balance route all read it.
     */
    private VipConsultDataBean mData = null;

    /**
     * Progress dialog shared by the network calls; each call replaces the reference, so only the
     * most recent one can be dismissed through it.
     */
    Dialog loadingDialog;
    //微信支付api
    private IWXAPI api;

    /**
     * Built anew for each WeChat payment, only to check that the WeChat client is installed.
     */
    UMWXHandler wxCircleHandler;

    Activity activity;
    App app;


    @InjectView(R.id.checkBox)
    private CheckBox checkBox;
    /**
     * Terms agreement state driven by checkBox: 1 means agreed (the default) and 2 means not
     * agreed, which blocks the pay button.
     */
    private int flag = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.frament_vip_consult;
    }

    /**
     * Wires the views, reads the intent extras, starts the detail request and registers the
     * payment-result receiver; mData stays null until that request answers.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app= (App) activity.getApplication();
        //创建微信api
        api= WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        //应用程序自动注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        pay_btn.setOnClickListener(this);
        rlIntro.setOnClickListener(this);
        mTvFuwutiaokuan.setOnClickListener(this);

        // Defaults: Alipay selected and the balance box unchecked, with the balance, income and
        // no-pay rows hidden until initUi decides.
        payType = 1;
        llHnew.setVisibility(View.GONE);
        llCashPay.setVisibility(View.GONE);
        llIncomePay.setVisibility(View.GONE);
        llNoPay.setVisibility(View.GONE);
        llNoPayYue.setVisibility(View.GONE);

        initCommonTitle("订单支付", "", true);
        // Missing extras default to 0, so an orderId of 0 means the order will be created on pay.
        id = getActivity().getIntent().getIntExtra("id", 0);
        type = getActivity().getIntent().getIntExtra("type", 0);
        orderId = getActivity().getIntent().getIntExtra("orderId", 0);
        cbCashPay.setChecked(false);
        cbAipay.setChecked(true);
        initLoadingUi();
        requestData(id);
        // Registration here is paired with unregisterReceiver in onDestroy; it listens for three
        // actions, but onReceive only acts on Name1 and Name2.
        receiver = new VIPConsultFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VIPConsultFragmentBroadcastReceiver.Name);
        filter.addAction(VIPConsultFragmentBroadcastReceiver.Name1);
        filter.addAction(VIPConsultFragmentBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
        // Tracks agreement as the flag value that onClick checks before paying.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 1;
                } else {
                    flag = 2;
                }
            }
        });
    }

    /**
     * Starts the animated loading image and wires the retry text, which repeats the detail request
     * with the same service id after a failure.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(id);
            }
        });
    }


    /**
     * Loads the service detail and order and drives the loading overlay. On success it fills mData
     * and the content rows, takes the order fields, sets the price and then runs initUi. Status
     * 100 sends the user to login, and any other status shows the server message.
     */
    private void requestData(int id) {
        ApiService.getInstance();
        ApiService.service.GetVIPServiceDetail2(HeaderUtil.getHeader(activity,app.getLoginUser()),id,orderId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // While loading, the overlay shows the spinner panel and hides the retry panel.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the overlay stays up with the retry panel (rlLoading60) in place of
                // the spinner, so the user can tap tvAgain.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws org.json.JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // Any answer, whatever its status, removes the overlay.
                rlLoading.setVisibility(View.GONE);
                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    if (object != null) {
                        mData = new Gson().fromJson(object.toString(), VipConsultDataBean.class);
                        if (mData != null) {
                            // Old rows are cleared first so a retry does not add the content rows
                            // twice.
                            llContent.removeAllViews();
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            if (mData.getService().getContentList() != null && mData.getService().getContentList().size() > 0) {
                                for (int i = 0; i < mData.getService().getContentList().size(); i++) {
                                    ContentListBean item = mData.getService().getContentList().get(i);

                                    llContent.addView(getContentView(inflater, item));
                                }
                            }


                        }
                        // org.json's getJSONObject throws if "Order" is missing, which stops the
                        // rest of this handler.
                        JSONObject order = object.getJSONObject("Order");
                        // The server's order id replaces the intent's value, and the following
                        // branch depends on it.
                        orderId = order.getInt("OrderId");

                        vipname.setText(mData.getService().getVipName());
                        vipsubname.setText(mData.getService().getVipSubName());

                        double d = mData.getService().getPrice();
                        String value;
                        // Whole prices drop the decimal part: 199.0 gives "199", while 199.5 gives
                        // "199.5".
                        if (Math.round(d) - d == 0) {
                            value = String.valueOf((int)d);
                        }else {
                            value = String.valueOf(d);
                        }
                        servicePriceTv.setText(value);
                        // With no order yet the method listeners are wired now; initUi wires them
                        // again below, which only replaces the same listeners.
                        if (orderId == 0) {

                            showPayType();
                        } else {
                            // An existing order's own amount, status and number are kept for the
                            // pay button, and its amount replaces the displayed service price.
                            orderTrueAmt = order.getDouble("TrueAmt");
                            orderStatus = order.getInt("Status");
                            orderNo = order.getString("OrderNo");
                            servicePriceTv.setText(PriceUtil.subZeroAndDot("" + orderTrueAmt));
                            trueAmtTv.setText(PriceUtil.price(orderTrueAmt));
                        }
                        // initUi then rewrites trueAmtTv from mData's order through
                        // updateTrueAmtView.
                        initUi();
                    }
                } else if (status == 100) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);


                }
            }
        });
    }

    @InjectView(R.id.vipsubname)
    private TextView vipsubname;

    /**
     * Decides whether the balance can be used. An order with a cash value above 0 is marked dazhe
     * and loses the balance option. Otherwise the balance is shown, and a zero balance disables
     * the box and falls back to Alipay.
     */
    private void initUi() {
        if (mData.getOrder().getCashVal() > 0) {
            dazhe = true;
            cbCashPay.setVisibility(View.GONE);
            tvCashLeft.setText("已支付" + mData.getOrder().getCashVal() + "元");
        } else {
            // payCashLeft is only set in this branch; it stays 0 when dazhe is true, where the
            // balance is never used.
            payCashLeft = mData.getLeftAmt();
            tvCashLeft.setText("余额：" + mData.getLeftAmt() + "元");
            if (mData.getLeftAmt() == 0) {
                cbCashPay.setChecked(false);
                cbCashPay.setEnabled(false);
                cbAipay.setChecked(true);
            }
        }
        // The amount due must be set before paying, because the balance route compares payCashLeft
        // with payMoney.
        updateTrueAmtView();
        showPayType();
    }

    /**
     * Reads the amount due from mData's order into payMoney and shows it formatted by
     * PriceUtil.price.
     */
    private void updateTrueAmtView() {
        payMoney = mData.getOrder().getTrueAmt();
        String tempPayMony = PriceUtil.price(payMoney);
        trueAmtTv.setText(tempPayMony);
    }

    /**
     * Wires the method checkboxes and their rows. Alipay, WeChat and ICBC (payType 1, 2, 3) always
     * exclude each other, and each one clears the balance box only when cashEnough is true.
     * Calling it again just replaces the same listeners.
     */
    private void showPayType() {
        // A CheckBox toggles itself before its click listener runs, so isChecked here is the new
        // state; unchecking keeps it unchecked only when cashEnough is false.
        cbCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbCashPay.isChecked() == false) {
                    if (cashEnough == false) {
                        cbCashPay.setChecked(false);
                    } else {
                        cbCashPay.setChecked(true);
                    }
                } else {
                    cbCashPay.setChecked(true);
                    if (cashEnough) {
                        cbAipay.setChecked(false);
                        cbWeixinPay.setChecked(false);
                        cbPostPay.setChecked(false);
                    }
                }
            }
        });
        // Alipay selected: payType 1 is what the pay routes read when dispatching.
        cbAipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                if (cashEnough) {
                    cbCashPay.setChecked(false);
                }
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        // WeChat selected: payType 2 routes payment through GetWxParameter.
        cbWeixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                if (cashEnough) {
                    cbCashPay.setChecked(false);
                }
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        // ICBC selected: payType 3 routes payment to ICBCpayActivity.
        cbPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                if (cashEnough) {
                    cbCashPay.setChecked(false);
                }
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });
        // A row click does not toggle the box, so isChecked is the current state. A checked box is
        // unchecked only when cashEnough is false; an unchecked box is checked, and it clears the
        // online methods when cashEnough is true.
        llCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbCashPay.isChecked()) {
                    if (cashEnough == false) {
                        cbCashPay.setChecked(false);
                    } else {
                        cbCashPay.setChecked(true);
                    }
                } else {
                    cbCashPay.setChecked(true);
                    if (cashEnough) {
                        cbAipay.setChecked(false);
                        cbWeixinPay.setChecked(false);
                        cbPostPay.setChecked(false);
                    }
                }
            }
        });

        // Same as the Alipay checkbox, for taps on the surrounding row.
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                if (cashEnough) {
                    cbCashPay.setChecked(false);
                }
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        // Same as the WeChat checkbox, for taps on the surrounding row.
        llWeiChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                if (cashEnough) {
                    cbCashPay.setChecked(false);
                }
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        // Same as the ICBC checkbox, for taps on the surrounding row.
        llPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                if (cashEnough) {
                    cbCashPay.setChecked(false);
                }
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });
    }

    /**
     * Builds one key/content row for llContent. It is inflated with no parent, so the layout
     * root's XML layout params are not applied and addView uses the container's defaults.
     */
    private View getContentView(LayoutInflater inflater, ContentListBean item) {
        View view = inflater.inflate(R.layout.price_detail_layout_vip, null, false);
        TextView tvKey = (TextView) view.findViewById(R.id.tvKey);
        TextView tvContent = (TextView) view.findViewById(R.id.tvVipCont);
        tvKey.setText(item.getKey());
        tvContent.setText(item.getContent());
        return view;
    }
    @InjectView(R.id.textView61)
    private TextView mTvFuwutiaokuan;

    /**
     * Handles the terms link and the pay button; the pay button needs the terms box ticked, then
     * either creates the order or pays the existing one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the VIP terms page with channel 2 and the service id from mData, so it relies
            // on the detail request having succeeded.
            case R.id.textView61:
                //服务条款
                Intent itMessage = new Intent(getActivity(),VIPinstructionActivity.class);
                itMessage.putExtra("channel",2);
                itMessage.putExtra("vipId",mData.getService().getId());
                startActivity(itMessage);
                break;
            case R.id.pay_btn:
                // Agreement unticked: nothing is sent.
                if (flag==2){
                    ToastUtils.showToastLong(activity,"您还未同意服务条款！");
                } else {
                    // No order yet, so one is created first and the payment follows from its
                    // response.
                    if (orderId == 0) {
                        requestCreatOrder(id);
                    } else {
                        // An existing order is only paid when its status is 1; any other status
                        // makes the button do nothing.
                        if (orderStatus == 1) {
                            requestToken(orderId, orderNo, orderTrueAmt);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ICBCPAY) {
            //支付过了
            isPayed = true;
            handler2.sendEmptyMessageDelayed(1, 1000L);

        }
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
            if (mData == null) {
                ToastUtils.showToastShort(activity, "订单ID不能为空~");
            }
        }
    }

    /**
     * Queries the service detail with a loading dialog up. On status 0 it closes the page after a
     * second, and any other status shows the server message.
     */
    private void getOrderStatus() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetServiceDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws org.json.JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    object.getInt("OrderStatus");

                    handler2.sendEmptyMessageDelayed(1, 1000L);
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });
    }

    private Dialog mDialog = null;

    /**
     * Replaces mDialog with a new loading dialog and shows it; hidenLoadingDialog dismisses it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was still showing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    //创建订单接口
    private void requestCreatOrder(int id) {
        App app = (App) activity.getApplication();
        loadingDialog = DialogUtil.loadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance();
            ApiService.service.CreateVipOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
                public void onData(JSONObject response) throws org.json.JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");

                    if (status == 0) {
                        JSONObject object = response.getJSONObject("Response");
                        if (object != null) {
                            // The new order's id and number are kept in the fields so later calls
                            // (ICBC, WeChat, the balance password dialog) use them.
                            orderId = object.optInt("OrderId", 0);
                            orderNo = object.optString("OrderNo");

                            double amt = object.getDouble("TrueAmt");
                            // A zero amount means nothing is left to pay, so the activity finishes
                            // without any payment call.
                            if (amt == 0) {
                                ToastUtils.showToastShort(activity, "支付完成");
                                activity.finish();
                            } else {
                                // An online method is used when the order already had cash paid
                                // (dazhe) or the balance box is unticked; otherwise the balance
                                // route is taken.
                                if (dazhe || !cbCashPay.isChecked()) {
                                    //现金支付没有选
                                    if (payType == 1) {
                                        AlipayOrder(orderId);
                                    } else if (payType == 2) {
                                        GetWxParameter(orderNo, amt);
                                    } else if (payType == 3) {
                                        startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId).putExtra("channel", 3), ICBCPAY);
                                    }
                                } else {
                                    if (cbCashPay.isChecked()) {
                                        //现金支付完全够
                                        if (payCashLeft > payMoney) {
                                            payCash = payMoney;
                                        } else {
                                            payCash = payCashLeft;
                                        }
                                        showDialog(payCash);
                                    } else {
                                        payCash = 0;
                                        password = "";
                                        doOrderDiscountWithCouponTask(activity, mData.getOrder().getOrderId());
                                    }
                                }
                            }
                        }
                    } else if (status == 116) {
                        messageDialog();
                    } else if (status == 100) {
                        goLoginAct(getActivity());
                    } else {
                        ToastUtils.showToastShort(activity, msg);

                    }
                }
            });
        }
    }

    /**
     * Shows the prompt for status 116. Its OK button broadcasts to the main page receiver and
     * finishes the activity with result code 2; cancel does nothing.
     */
    private void messageDialog() {
        final NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
        mDialog.setOkButtonText("去支付");
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onCancleButtonClick(NormalDialog dialog) {

            }

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                Intent intent2 = new Intent();
                intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                activity.sendBroadcast(intent2);
                Intent intent1 = new Intent();
                activity.setResult(2, intent1);
                activity.finish();
            }
        });
        mDialog.show();
    }

    //    申请token网络请求
    private void requestToken(final int orderId, final String orderNo, final double payAmt) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.validUserToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws org.json.JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    if (dazhe || cbCashPay.isChecked() == false) {
                        //现金支付没有选
                        if (payType == 1) {
                            AlipayOrder(orderId);
                        } else if (payType == 2) {
                            GetWxParameter(orderNo, payAmt);
                        } else if (payType == 3) {
                            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId).putExtra("channel", 3), ICBCPAY);
                        }
                    } else {
                        if (cbCashPay.isChecked()) {
                            //现金支付完全够
                            if (payCashLeft > payMoney) {
                                payCash = payMoney;
                            } else {
                                payCash = payCashLeft;
                            }
                            showDialog(payCash);
                        } else {
                            payCash = 0;
                            password = "";
                            doOrderDiscountWithCouponTask(activity, mData.getOrder().getOrderId());
                        }
                    }
                } else if (status == 100) {
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });

    }

    //现金抵用券接口下单
    private String password = "";

    /**
     * Pays payCash from the balance with the hashed password. If the response's TrueAmt is 0 the
     * order counts as paid and the page closes after a second. Otherwise the remainder goes to the
     * method in payType: a balance of 50 on 80, with TrueAmt 30 returned, sends 30 to WeChat.
     */
    public void doOrderDiscountWithCouponTask(final Context mContext, final int orderId) {
        // An empty password is sent as is and not hashed.
        if (!password.equals("")) {
            password = Md5Util.md5(password);
        }
        ApiService.getInstance();
        ApiService.service.VipOrderPayWithCash(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, payCash, password, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created on start and dismissed in onFinish or onFailure.
                loadingDialog = DialogUtil.loadingDialog(getActivity());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A status code of 0 is reported as no network; any other code is reported as a
                // data error.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws org.json.JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    // A missing TrueAmt defaults to 0 and is treated as fully paid.
                    double trueAmt = object.optDouble("TrueAmt", 0);
                    ToastUtils.showToastShort(mContext, "优惠券打折成功");
                    if (trueAmt == 0) {
                        isPayed = true;
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        handler2.sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        if (payType == 1) {
                            AlipayOrder(orderId);
                        } else if (payType == 2) {
                            GetWxParameter(orderNo, trueAmt);
                        } else if (payType == 3) {
                            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", orderId).putExtra("channel", 3), ICBCPAY);
                        }
                    }
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

    /**
     * Amount taken from the balance in VipOrderPayWithCash: the smaller of balance and amount due,
     * or 0.
     */
    private double payCash;

    /**
     * Asks for the balance password before paying. Only a non-empty entry closes the dialog and
     * calls doOrderDiscountWithCouponTask for orderId; cancel just closes it.
     */
    private void showDialog(double payCash) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_password, null);

        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // The dialog content is five sixths of the screen width: 1080 px gives 900.
        int width = wm.getDefaultDisplay().getWidth();

        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        // Only the buttons close the dialog; touching outside it does not.
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvMoney = (TextView) contentView.findViewById(R.id.tvMoney);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
        TextView tvCancle = (TextView) contentView.findViewById(R.id.tvCancle);
        final EditText etPassword = (EditText) contentView.findViewById(R.id.etPassword);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows a warning and leaves the dialog open.
                if (etPassword.getText().toString().equals("")) {
                    ToastUtils.showWarmToast(getActivity(), "请输入密码！", 2);
                } else {
                    password = etPassword.getText().toString();
                    mesDialog.dismiss();
                    doOrderDiscountWithCouponTask(activity, orderId);
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
        // The amount is shown with Java's default double text, so 50 appears as "50.0".
        tvMoney.setText(payCash + "");
    }

    /**
     * 返回销毁此页面刷新订单列表
     */
    public void sendReflashOrderListBrocast() {
        // The paid-refresh broadcast only goes out when isPayed is set (Alipay result, ICBC return
        // or a fully paid balance); the other two refresh broadcasts always go out.
        if (isPayed) {
            Intent intent1 = new Intent();
            intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver01");
            getActivity().sendBroadcast(intent1);
        }
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.doctor123");
        getActivity().sendBroadcast(intent11);
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorAllBroadcastReceiver");
        activity.sendBroadcast(intent1);
    }

 /*
 ==============================微信支付宝支付=========================================
  */

    private void GetWxParameter(String orderNo, double payAmt) {
        // Starts a WeChat payment. It first checks that WeChat is installed and the network is up,
        // then fetches the payment parameters. The order number and amount are added to them and
        // WeixinPayHelper is called with the shared api.
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            // Without a network the dialog is dismissed right away and no request is sent.
            loadingDialog = DialogUtil.loadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                ApiService.getInstance();
                ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                    public void onData(JSONObject response) throws org.json.JSONException {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");

                        if (status == 0) {
                            JSONObject object = response.getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                // The parsed parameters replace the bean field, which then also
                                // carries this order's number and amount.
                                bean = gson.fromJson(object.toString(), WeixinBean.class);
                                if (bean != null) {
                                    bean.setOrderNo(orderNo);
                                    bean.setMoney(payAmt);
                                    // Set before launching, so the receiver only reacts to results
                                    // of a payment this fragment started.
                                    beginWeixinPay = true;
                                    WeixinPayHelper.weixinPay(bean, getActivity(), api);

                                }
                            }
                        } else if (status == 100) {
                            ToastUtils.showToastShort(getActivity(), msg);
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * True from launching a WeChat payment until its result broadcast arrives; results that arrive
     * while false are ignored.
     */
    boolean beginWeixinPay = false;

    /**
     * Receives WeChat payment results. Name1 means success and Name2 means failure; both close the
     * page after a second and reset beginWeixinPay.
     */
    public class VIPConsultFragmentBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gukedayisheng.broadcast.VIPConsultFragmentBroadcastReceiver";
        public static final String Name1 = "com.valnetix.gukedayisheng.broadcast.VIPConsultFragmentBroadcastReceiver1";
        public static final String Name2 = "com.valnetix.gukedayisheng.broadcast.VIPConsultFragmentBroadcastReceiver2";


        @Override
        public void onReceive(Context context, Intent intent) {

            // Other actions, including Name, are ignored.
            if (intent.getAction().equals(Name1)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(getActivity(), "支付成功");
                    handler2.sendEmptyMessageDelayed(1, 1000L);
                    beginWeixinPay = false;
                }
            } else if (intent.getAction().equals(Name2)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(getActivity(), "支付失败");
                    handler2.sendEmptyMessageDelayed(1, 1000L);
                    beginWeixinPay = false;
                }
            }
        }
    }

    /**
     * Registered in onInitView and unregistered in onDestroy.
     */
    public VIPConsultFragmentBroadcastReceiver receiver;

    /**
     * Unregisters the receiver before the fragment is destroyed, but only while it is still
     * attached to an activity.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            if (receiver != null) getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private WeixinBean bean = new WeixinBean();
    /**
     * Controls whether sendReflashOrderListBrocast sends the paid-refresh broadcast.
     */
    private boolean isPayed=false;

    /**
     * Handles the Alipay result posted by pay(). It shows success or failure from the result code,
     * then always marks the order paid and closes the page after a second.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The result is expected to split into three parts, the first starting with
                    // resultStatus, e.g. "resultStatus={9000};memo={};result={...}" yields the
                    // code "9000".
                    String[] arr = String.valueOf(msg.obj).split(";");
                    if (arr != null && arr.length == 3 && arr[0].startsWith("resultStatus")) {
                        String codeStr = arr[0].substring(arr[0].indexOf("{") + 1, arr[0].indexOf("}"));
                        // Only 9000 counts as success; every other code shows the failure toast.
                        switch (Integer.valueOf(codeStr)) {
                            //成功
                            case 9000: {
                                ToastUtils.showToastShort(getActivity(), "支付成功");

                            }
                            break;
                            //失败
                            default: {
                                // On failure the memo and result parts are extracted but not
                                // displayed.
                                ToastUtils.showToastShort(getActivity(), "支付失败");
                                if (arr[1].startsWith("memo")) {
                                    String message = arr[1].substring(arr[1].indexOf("{") + 1, arr[1].indexOf("}"));
                                    if (!TextUtils.isEmpty(message)) {
                                    }
                                }
                                arr[2].substring(arr[2].indexOf("{") + 1, arr[2].indexOf("}"));
                            }
                            break;
                        }
                    }
                    // Runs whatever the outcome, even when the string did not have the expected
                    // shape.
                    isPayed=true;
                    handler2.sendEmptyMessageDelayed(1, 1000L);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /*
        ==============================支付宝支付=========================================
         */
    private void AlipayOrder(int orderId) {
        // Asks the server for the signed Alipay order string ("Res") and hands it to pay(). An
        // empty string stops the flow silently; status 100 sends the user to login.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance();
            ApiService.service.AlipayVipOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),orderId, new ApiResponHandler() {
                public void onData(JSONObject response) throws org.json.JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");

                    if (status == 0) {
                        JSONObject object = response.getJSONObject("Response");
                        if (object != null) {
                            String res = object.getString("Res");
                            if (!StringUtil.isEmpty(res)) {
                                pay(res);
                            }
                        }
                    } else if (status == 100) {
                        goLoginAct(getActivity());
                    } else {
                        ToastUtils.showToastShort(getActivity(), msg);
                    }
                }
            });
        }
    }

    /**
     * Runs the Alipay SDK on a new thread, because PayTask.pay blocks until the user finishes in
     * the Alipay UI. The result goes to mHandler to be handled on the thread mHandler was created
     * on.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        // The thread is not kept; the result only comes back through mHandler.
        payThread.start();
    }


    /**
     * Shows a message in the dialog_info3_layout dialog built by DialogUtil.showDialog.
     */
    private void showDialogMes(String Mes) {
        Dialog mesDialog;
        mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        View container = DialogUtil.showDialog(activity, R.layout.dialog_info3_layout, mesDialog);
        TextView text = (TextView) container.findViewById(R.id.text);
        text.setText(Mes);
    }

    /**
     * Sends the refresh broadcasts first, then finishes the activity with result code 2, the same
     * code messageDialog uses.
     */
    private void closePage() {
        sendReflashOrderListBrocast();
        Intent intent = new Intent();
        activity.setResult(2, intent);
        activity.finish();
    }

    /**
     * Every message, whatever its what, closes the page; the payment paths post to it with a
     * one-second delay.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closePage();
        }
    };
}
