/*
 * Shows a hospital order's payment page and then carries out the payment. onInitView reads the
 * order id from the activity intent and getOrderInfo loads the order. initUi copies the order's
 * amounts into payCashLeft, yue and payMoney, and showPayType then picks the default method and
 * wires the check boxes and rows. The pay button runs doPayTask, which either posts a card or
 * balance payment to the server or starts Alipay, WeChat or ICBCpayActivity according to payType.
 * Every path that ends a payment posts a delayed message to handler2, which calls closePage to
 * return PAY_RESULT_CODE_OK and finish the activity.
 */
package com.valnetix.guotaiyayi.myactivities.service;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valnetix.guotaiyayi.mybeans.Order8Bean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalPayFragment extends BaseFragment {
    private static final String Tag = HospitalPayFragment.class.getSimpleName();
    public static final int PAY_RESULT_CODE_NO = 0;
    /**
     * Result code closePage hands back to the host activity whenever a payment flow ends,
     * including the Alipay failure and WeChat failure paths, so it does not by itself mean the
     * order was paid.
     */
    public static final int PAY_RESULT_CODE_OK = 1;
    /**
     * WeChat API handle, created and registered in onInitView and later passed to
     * WeixinPayHelper.weixinPay when a WeChat payment starts.
     */
    private IWXAPI api;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.tvCashYouhui)
    private TextView tvCashYouhui;
    @InjectView(R.id.tvCashYouhui2)
    private TextView tvCashYouhui2;


    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;

    @InjectView(R.id.llIncomePay)
    private LinearLayout llIncomePay;
    @InjectView(R.id.cbIncomePay)
    private CheckBox cbIncomePay;

    @InjectView(R.id.tvIncomeLeft)
    private TextView tvIncomeLeft;

    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;

    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;

    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;

    /**
     * Pay button. Besides starting doPayTask, its on-screen position is used by showToast to place
     * warning toasts just above it.
     */
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;

    /**
     * Loading overlay parts: rlLoading covers the page, rlLoading0 is shown while the order loads,
     * and rlLoading60 (with the tvAgain retry text) replaces it when the request fails.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;


    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;//没有任何支付方式时候才显示的ui
    @InjectView(R.id.llNoPayYue)
    private LinearLayout llNoPayYue;//没有任何支付方式时候才显示的ui
    @InjectView(R.id.tvCardLeft0)
    private TextView tvCardLeft0;
    @InjectView(R.id.tvIncomeLeft0)
    private TextView tvIncomeLeft0;

    @InjectView(R.id.trueAmtTv2)
    private TextView trueAmtTv;
    /**
     * At most one loading dialog is tracked at a time; hidenLoadingDialog dismisses it and clears
     * this reference.
     */
    private Dialog mDialog = null;
    /**
     * Message.what used by the Alipay worker thread in pay() and matched in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Selected online method: 1 is Alipay, 2 is WeChat and 3 starts ICBCpayActivity; showPayType
     * sets 0 when the card amount alone covers the order. It starts as Alipay.
     */
    int payType = 1;
    /**
     * Amount still to pay for the order (TrueAmt), set by initUi and compared against payCashLeft
     * and yue in showPayType.
     */
    private double payMoney = 0;
    boolean beginWeixinPay = false;//开始微信支付到时候将它置为true，否则为false
    /**
     * Password sent with card or balance payments; doOrderDiscountWithCouponTask replaces it with
     * its MD5 hash when it is not empty.
     */
    private String password = "";

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.hospital_pay_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    /**
     * True when the card amount (LeftAmt) covers payMoney on its own. While true, choosing cash
     * clears the online methods and choosing an online method clears cash, so the two are never
     * combined.
     */
    private boolean cashEnough;
    /**
     * Same rule as cashEnough, but for the balance (BalAmt) against payMoney.
     */
    private boolean incomeEnough;


    private Order8Bean mOrderBean;
    /**
     * True when the intent type is 1; showPayType then hides the card and balance rows and forces
     * an online method.
     */
    private boolean fromOrder = false;
    private Activity activity;
    /**
     * Order id taken from the intent. It is used to load the order, to retry, and for Alipay and
     * ICBC payments.
     */
    private int orderId;
    App app;
    /**
     * Balance amount (BalAmt) of the loaded order.
     */
    private double yue = 0;
    /**
     * Card amount (LeftAmt) of the loaded order.
     */
    private double payCashLeft = 0;
    UMWXHandler wxCircleHandler;

    /**
     * Also read by closePage, which sends the order-list refresh broadcasts only when it is 3, and
     * by sendReflashOrderListBrocast, which skips the main-page broadcast when it is 1 or 2.
     */
    int type = 0;//1来自订单页

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) getActivity().getApplication();
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // The receiver is registered before the order is requested, so refresh and WeChat result
        // broadcasts are heard for the whole life of the page; onDestroy unregisters it.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name);
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
        // For type 1 the id is read with getIntExtra. Any other type reads it through getExtras(),
        // so the intent must carry an extras bundle in that case.
        type = getActivity().getIntent().getIntExtra("type", 0); //1来自订单页
        if (type == 1) {
            orderId = getActivity().getIntent().getIntExtra("orderId", 0);
            fromOrder = true;
        } else {
            orderId = getActivity()
                    .getIntent().getExtras().getInt("orderId", 0);
        }
        // The loading UI and its retry listener are set up before the first request, so a failed
        // load can be retried at once.
        initLoadingUi();
        getOrderInfo(orderId);
        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored so one tap cannot send the same payment twice.
                if (!KeyboardUtil.isFastDoubleClick())
                    doPayTask();
            }
        });
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存未经处理的原数据到本地
                .into(ivLoading);
        // Retry reloads the same orderId. getOrderInfo's callbacks switch the overlay back from
        // the failure panel to the loading panel.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderInfo(orderId);
            }
        });
    }


    /**
     * Loads the payable order. onStart shows the loading panel and onFailure shows the retry
     * panel. onData hides the overlay for every status: 0 parses Response into mOrderBean and
     * builds the UI, 100 sends the user to login, and any other status shows the server message.
     */
    private void getOrderInfo(int orderId) {
        ApiService.getInstance();
        ApiService.service.GetForPayHospOrderNew(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId,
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
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        rlLoading.setVisibility(View.GONE);
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == 0) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            mOrderBean = gson.fromJson(responseObj.toString(),
                                    Order8Bean.class);
                            // initUi must follow the parse because it reads mOrderBean to fill the
                            // amounts that showPayType compares.
                            initUi();
                        } else if (status == 100) {
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Picks the default method from the amounts. With payMoney 100 and card 150, cash alone is
     * checked and payType is 0. With card 40, cash and Alipay are both checked, so the card pays
     * 40 and Alipay pays the remaining 60. With card 0 and balance 30, the balance row is shown
     * and checked, and Alipay is checked as well because 30 is less than 100.
     */
    private void showPayType() {
        if (payCashLeft >= payMoney) {
            cashEnough = true;
            cbCashPay.setChecked(true);
            cbAipay.setChecked(false);
            cbWeixinPay.setChecked(false);
            cbPostPay.setChecked(false);
            llIncomePay.setVisibility(View.GONE);
            payType = 0;
            llNoPay.setVisibility(View.GONE);
        } else {
            cashEnough = false;
            // Card covers only part of the order, so it is combined with Alipay. The balance row
            // is hidden, so balance and card are never offered together.
            if (payCashLeft > 0) {
                llNoPay.setVisibility(View.GONE);
                cbCashPay.setChecked(true);
                cbAipay.setChecked(true);
                payType = 1;
                cbIncomePay.setChecked(false);
                llIncomePay.setVisibility(View.GONE);
            } else {
                if (yue > 0) {
                    llIncomePay.setVisibility(View.VISIBLE);
                    cbIncomePay.setChecked(true);
                    if (yue >= payMoney)
                        incomeEnough = true;
                    else {
                        incomeEnough = false;
                        cbAipay.setChecked(true);
                        payType = 1;
                    }
                } else {
                    cbAipay.setChecked(true);
                    payType = 1;
                    cbIncomePay.setChecked(false);
                    llIncomePay.setVisibility(View.GONE);
                }
                // No card amount at all, so the card row is hidden and unchecked and the llNoPay
                // row is shown in its place.
                llNoPay.setVisibility(View.VISIBLE);
                llCashPay.setVisibility(View.GONE);
                cbCashPay.setChecked(false);
            }
        }
        // The balance placeholder row shows only when there is no balance but some card amount is
        // left.
        if (yue > 0)
            llNoPayYue.setVisibility(View.GONE);
        else if (payCashLeft > 0)
            llNoPayYue.setVisibility(View.VISIBLE);
         else
            llNoPayYue.setVisibility(View.GONE);

        // Orders opened from the order page may only use online payment. These settings override
        // everything chosen above; tapping the placeholder rows explains why through
        // showDialogMes.
        if (fromOrder) {
            cbCashPay.setChecked(false);
            cbIncomePay.setChecked(false);
            cbAipay.setChecked(true);
            payType = 1;
            llCashPay.setVisibility(View.GONE);
            llIncomePay.setVisibility(View.GONE);
            llNoPay.setVisibility(View.VISIBLE);
            if (mOrderBean.getLeftAmt() > 0) {
                llNoPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialogMes();
                    }
                });
            }
            // The balance placeholder shows when no card amount was used on the order, and either
            // some balance exists with a zero card amount or balance was already used. For
            // example, BalAmt 20, LeftAmt 0 and UseCashAmt 0 shows it.
            if (((mOrderBean.getBalAmt() > 0 && mOrderBean.getLeftAmt() == 0) || mOrderBean.getUseBalAmt() > 0) && mOrderBean.getUseCashAmt() == 0) {
                llNoPayYue.setVisibility(View.VISIBLE);
                if (mOrderBean.getBalAmt() > 0) {
                    llNoPayYue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialogMes();
                        }
                    });
                }
            } else {
                llNoPayYue.setVisibility(View.GONE);
            }
        }

        // A CheckBox toggles itself before this listener runs. When the card covers the order the
        // listener forces it back on and clears the online methods; otherwise the plain toggle
        // stands, so cash can be combined with an online method.
        cbCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashEnough) {
                    cbCashPay.setChecked(true);
                    cbAipay.setChecked(false);
                    cbWeixinPay.setChecked(false);
                    cbPostPay.setChecked(false);
                }
            }
        });
        cbIncomePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (incomeEnough) {
                    cbIncomePay.setChecked(true);
                    cbAipay.setChecked(false);
                    cbWeixinPay.setChecked(false);
                    cbPostPay.setChecked(false);
                }
            }
        });
        // The online-method listeners set payType and clear cash or balance only when that source
        // alone covers the order. A partial card or balance choice stays checked and is paid first
        // in doPayTask.
        cbAipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                if (cashEnough)
                    cbCashPay.setChecked(false);
                if (incomeEnough)
                    cbIncomePay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbWeixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                if (cashEnough)
                    cbCashPay.setChecked(false);
                if (incomeEnough)
                    cbIncomePay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                if (cashEnough)
                    cbCashPay.setChecked(false);
                if (incomeEnough)
                    cbIncomePay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });

        // Row taps mirror the check boxes. When the card is not enough on its own, the row simply
        // toggles the cash box.
        llCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashEnough) {
                    cbCashPay.setChecked(true);
                    cbAipay.setChecked(false);
                    cbWeixinPay.setChecked(false);
                    cbPostPay.setChecked(false);
                } else {
                    if (cbCashPay.isChecked())
                        cbCashPay.setChecked(false);
                    else
                        cbCashPay.setChecked(true);
                }
            }
        });
        llIncomePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (incomeEnough) {
                    cbIncomePay.setChecked(true);
                    cbAipay.setChecked(false);
                    cbWeixinPay.setChecked(false);
                    cbPostPay.setChecked(false);
                } else{
                    if (cbIncomePay.isChecked())
                        cbIncomePay.setChecked(false);
                    else
                        cbIncomePay.setChecked(true);
                }
            }
        });
        // Row listeners for the online methods repeat the logic of the matching check-box
        // listeners, so a tap on the row or on the box gives the same state.
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                if (cashEnough)
                    cbCashPay.setChecked(false);
                if (incomeEnough)
                    cbIncomePay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llWeiChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                if (cashEnough)
                    cbCashPay.setChecked(false);
                if (incomeEnough)
                    cbIncomePay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                if (cashEnough)
                    cbCashPay.setChecked(false);
                if (incomeEnough)
                    cbIncomePay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });
    }

    /**
     * Tells the user that the order already exists and this payment method cannot be chosen for
     * it; the OK button only dismisses the dialog.
     */
    private void showDialogMes() {
        Dialog dialog = new Dialog(getActivity(),
                R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_message4, dialog);
        TextView textView = (TextView) view.findViewById(R.id.tv_dialog_mes_message);
        View ok = view.findViewById(R.id.bt_dialog_mes_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textView.setText("该订单已生成，无法选择该支付方式，否则请取消订单后重新下单。");
    }

    /**
     * Copies the order's amounts into the fields and views. showPayType runs last so its
     * comparisons use the new amounts; the refresh broadcast also calls this again with the
     * current mOrderBean.
     */
    private void initUi() {

        if (mOrderBean != null) {
            tvCashYouhui.setText(mOrderBean.getCashRemain());
            tvCashYouhui2.setText(mOrderBean.getCashRemain());

            payCashLeft = mOrderBean.getLeftAmt();
            yue = mOrderBean.getBalAmt();
            tvCashLeft.setText("余额：" + mOrderBean.getLeftAmt() + "元");
            tvIncomeLeft.setText("余额：" + mOrderBean.getBalAmt() + "元");


            tvCardLeft0.setText("余额：" + mOrderBean.getLeftAmt() + "元");
            tvIncomeLeft0.setText("余额：" + mOrderBean.getBalAmt() + "元");
            payMoney = mOrderBean.getTrueAmt();
            trueAmtTv.setText(String.valueOf(mOrderBean.getTrueAmt()));
        } else {
            ToastUtils.showToastShort(activity, "订单ID不能为空~");
        }
        showPayType();
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is still showing and then drops the reference, so calling this
     * twice (for example from onFailure and then onFinish) does no harm.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * Places the toast relative to the pay button. With a 1920-pixel screen and the button's top
     * at 1700, the bottom margin is 1920 - 1700 + 60 = 280, so the toast sits 60 pixels above the
     * button.
     */
    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrpayButton.getLocationOnScreen(locations);
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity,
                text, Toast.LENGTH_LONG,
                toastMaginBottomHeight);
    }

    /**
     * Asks the order list pages to refresh after a payment. The main-page broadcast is skipped
     * when type is 1 or 2; the hospital, all-orders and unpaid-orders broadcasts are always sent.
     */
    public void sendReflashOrderListBrocast() {
        if (type != 1 && type != 2) {
            Intent intent1 = new Intent();
            intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver02");
            getActivity().sendBroadcast(intent1);
        }
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.hospital123");
        getActivity().sendBroadcast(intent11);


        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalAllBroadcastReceiver");
        activity.sendBroadcast(intent1);

        Intent intent21 = new Intent();
        intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent21);

    }

    /**
     * Ends the page after any payment flow. Only type 3 sends the refresh broadcasts first; the
     * result is always PAY_RESULT_CODE_OK.
     */
    private void closePage() {
        if (type == 3) {
            sendReflashOrderListBrocast();
        }
        Intent intent = new Intent();
        activity.setResult(PAY_RESULT_CODE_OK, intent);
        activity.finish();
    }


    /**
     * After a login, a missing order only produces a toast and nothing is reloaded. Returning from
     * the ICBC activity closes the page after one second whatever result code it gave.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE && mOrderBean == null) {
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
                }
                break;
            case ICBCPAY:
                isPayed = true;
                handler2.sendEmptyMessageDelayed(1, 1000);
                break;
        }
    }

    /**
     * Request code used when starting ICBCpayActivity and matched in onActivityResult.
     */
    private static final int ICBCPAY = 10;

    //调用接口
    public void doOrderDiscountWithCouponTask(double payCash, double yue, final Context mContext, final int orderId) {
        if (!password.equals("")) {
            password = Md5Util.md5(password);
        }
        ApiService.getInstance();
        ApiService.service.HospOrderPayWithCashAndScore(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                orderId, payCash, 0, password, yue, new ApiResponHandler() {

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
                        // A status code of 0 is reported as no network and any other failure as a
                        // data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(mContext,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(mContext, R.string.network_status_data_error);

                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == 0) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            double trueAmt = responseObj.optDouble("TrueAmt", 0);
                            if (trueAmt == 0) {
                                //付款成功
                                isPayed = true;
                                ToastUtils.showWarmToast(getActivity(), "支付成功", Toast.LENGTH_LONG);
                                handler2.sendEmptyMessageDelayed(1, 1000);
                            } else if(mOrderBean!=null){
                                DecimalFormat df = new DecimalFormat("#0.00");
                                df.format(trueAmt);
                                if (payType == 1) {
                                    // Alipay is requested by order id, so the server prepares the
                                    // Alipay order itself, while WeChat below is given the
                                    // remaining trueAmt directly.
                                    alipayOrder(orderId);
                                } else if (payType == 2) {
                                    GetWxParameter(mOrderBean.getOrderNo(), trueAmt);
                                } else if (payType == 3) {
                                    startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class)
                                            .putExtra("id", orderId).putExtra("channel", 2), ICBCPAY);
                                }
                            }

                        } else {
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                });
    }

    /**
     * Cash is checked before balance, so when both are ticked only the card amount is sent. The
     * full LeftAmt is passed rather than payMoney, and the server's TrueAmt then decides whether
     * an online step follows. With neither ticked, the whole payMoney goes straight to the online
     * method.
     */
    public void doPayTask() {
        if (payType == -1) {
            showToast("请选择支付方式");
        } else {
            if (mOrderBean != null) {
                if (cbCashPay.isChecked()) {
                    doOrderDiscountWithCouponTask(mOrderBean.getLeftAmt(), 0, activity, mOrderBean.getOrderId());
                } else if (cbIncomePay.isChecked()) {
                    doOrderDiscountWithCouponTask(0, yue, activity, mOrderBean.getOrderId());
                } else {
                    if (payType == 1) {
                        // The online branches use the intent's orderId, while the card and balance
                        // branches use the id from the loaded order.
                        alipayOrder(orderId);
                    } else if (payType == 2) {
                        GetWxParameter(mOrderBean.getOrderNo(), payMoney);
                    } else if (payType == 3) {
                        startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class)
                                .putExtra("id", orderId).putExtra("channel", 2), ICBCPAY);
                    }
                }
            } else {
                showToast("订单不能为空~");
            }
        }
    }

    private void showDialog(final double payCash) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_password, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(),
                R.style.NormalDialog);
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
                if (etPassword.getText().toString().equals("")) {
                    ToastUtils.showWarmToast(getActivity(), "请输入密码！", 2);
                } else {
                    password = etPassword.getText().toString();
                    mesDialog.dismiss();
                    //做支付操作
                    doOrderDiscountWithCouponTask(payCash, 0, activity, mOrderBean.getOrderId());
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                mesDialog.dismiss();
            }
        });

        tvMoney.setText(payCash + "");
    }

    /**
     * Starts a WeChat payment. It checks that the WeChat client is installed and the network is
     * available, fetches payment parameters from the server, adds this order's number and amount,
     * and hands them to WeixinPayHelper. The outcome arrives later as a RefreshBroadcastReceiver
     * broadcast.
     */
    private void GetWxParameter(String orderNo, double payAmt) {
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            // The loading dialog is shown before the network check, so both branches below are
            // responsible for hiding it.
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(),
                        R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {
                ApiService.getInstance();
                ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            JSONObject object = response.getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
                                if (weixinbean != null) {
                                    weixinbean.setOrderNo(orderNo);
                                    weixinbean.setMoney(payAmt);
                                    WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
                                    // Setting this flag lets the receiver act on the next WeChat
                                    // success or failure broadcast.
                                    beginWeixinPay = true;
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
     * Asks the server for the Alipay order string ("Res") for this order and passes it to pay().
     * If the string is empty nothing else happens; the loading dialog has already been hidden by
     * then.
     */
    private void alipayOrder(int Id) {
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(),
                    R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.AlipayHospOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONObject responseObj = null;
                    // A failed reply may have no Response object; the lookup error is caught so
                    // the Meta message can still be shown.
                    try {
                        responseObj = response.getJSONObject("Response");
                    } catch (Exception e) {
                        responseObj = null;
                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == 0 && responseObj != null) {
                        String res = responseObj.getString("Res");
                        if (!StringUtil.isEmpty(res)) {
                            pay(res);
                        }
                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread and receives the Alipay result from the worker thread in pay().
     * Success and failure both close the page after one second.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                    } else {
                        // “8000”代表支付结果还在等待确认，这里同样提示支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                        }
                        ToastUtils.showToastShort(getActivity(), "支付失败");
                    }
                    isPayed = true;
                    handler2.sendEmptyMessageDelayed(1, 1000);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Unregisters the receiver registered in onInitView, so no broadcasts reach this fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null && receiver != null)
            activity.unregisterReceiver(receiver);
    }

    /**
     * Replaced by the parsed server reply on each WeChat request before the order number and
     * amount are set on it.
     */
    private WeixinBean weixinbean = new WeixinBean();

    /**
     * Handles three actions. Name rebuilds the UI from the already loaded order without asking the
     * server again. Name1 and Name2 report the WeChat result and close the page, but only while
     * beginWeixinPay is set. The flag is cleared on the first one, so a repeated broadcast or one
     * from another flow is ignored.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gtyy.broadcast.refreshpay";//刷新支付页面
        public static final String Name1 = "com.valnetix.gtyy.broadcast.refreshpayweixin";//微信支付成功
        public static final String Name2 = "com.valnetix.gtyy.broadcast.refreshpayweixin2";//微信支付失败

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name)) {
                if (mOrderBean != null) {
                    initUi();
                } else
                    ToastUtils.showToastShort(activity, "订单ID不能为空~");
            } else if (intent.getAction().equals(Name1)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(getActivity(), "支付成功");
                    handler2.sendEmptyMessageDelayed(1, 1000);
                    beginWeixinPay = false;
                }
            } else if (intent.getAction().equals(Name2)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(getActivity(), "支付失败");
                    handler2.sendEmptyMessageDelayed(1, 1000);
                    beginWeixinPay = false;
                }
            }
        }
    }

    public RefreshBroadcastReceiver receiver;
    private boolean isPayed = false;
    /**
     * Any message closes the page. Senders post with a 1000 ms delay, so the page closes one
     * second after the result toast appears.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            closePage();
        }
    };

    /**
     * PayTask.pay blocks until the user leaves the Alipay screen, so it runs on its own thread.
     * The result string is posted to mHandler because UI work must happen on the main thread.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showDialogMes(String Mes) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info3_layout, dialog);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(Mes);
    }

}
