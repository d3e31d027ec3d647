/*
 * Shows the donation passed in the host activity's intent and pays for it through the channel held
 * in payType. For Alipay it asks the server for an order string by donation id, runs the SDK on a
 * worker thread and gets the result back through mHandler. For WeChat it fetches pay parameters,
 * opens the WeChat client and relies on onResume to notice the return, while the third channel
 * opens an ICBC payment activity. A confirmed Alipay payment or a return from WeChat opens
 * ShareActivity with the id, and when that returns the host activity finishes with
 * PAY_RESULT_CODE_OK.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ShareActivity;
import com.valnetix.guotaiyayi.mybeans.CreatMyDonaBean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 捐款添加支付方式
 */
public class DonaPayFragment extends BaseFragment {
    private static final String Tag = DonaPayFragment.class.getSimpleName();
    /**
     * Host activity captured in onInitView; it is the context for request headers and PayTask, and
     * the one finished in onActivityResult, so it is null until the view is set up.
     */
    private Activity activity;
    @InjectView(R.id.servicePothpoIv)
    private RoundAngleImageView servicePothpoIv;     //服务的图片
    @InjectView(R.id.servicePriceTv)
    private TextView servicePriceTv;      //服务的价格
    @InjectView(R.id.serviceNameTv)
    private TextView serviceNameTv;       //服务的标题
    @InjectView(R.id.serviceTargetTv)
    private TextView serviceTargetTv;    //服务的描述
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;

    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.llIncomePay)
    private LinearLayout llIncomePay;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.llNoPayYue)
    private LinearLayout llNoPayYue;
    @InjectView(R.id.llHnew)
    private LinearLayout llHnew;

    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;

    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;

    InformationDetail informationDetail;
    /**
     * Donation read from the intent extra "bean"; its id drives the Alipay and ICBC requests and
     * its order number the WeChat one, so it must be present or iniUi and doPayTask throw.
     */
    private CreatMyDonaBean myDonaBean;

    /**
     * Single loading dialog shared by both network requests; showLoadingDialog overwrites it and
     * hidenLoadingDialog clears it once dismissed.
     */
    private Dialog mDialog = null;
    /**
     * Selected channel: 1 Alipay, 2 WeChat, 3 the ICBC activity; changed only by the checkbox and
     * row listeners, and starts at Alipay to match the checked cbAipay.
     */
    int payType = 1;//1是支付宝 2是微信
    private double payMoney = 0.00;
    /**
     * Set after the WeChat client is launched and consumed by the next onResume, so the share page
     * opens once on return.
     */
    boolean beginWeixinPay = false;
    int type = 0;
    /**
     * Read from the intent extra "id", 0 if absent, and forwarded unchanged to ShareActivity.
     */
    int id=0;//传到分享页面的id

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.dona_pay_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) getActivity().getApplication();
        // One IWXAPI is created and registered here and handed to WeixinPayHelper for every WeChat
        // payment from this fragment.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
        cbAipay.setChecked(true);
        // Of the channel rows only llAliPay stays visible, which matches the default payType of 1.
        llWeiChatPay.setVisibility(View.GONE);
        llPostPay.setVisibility(View.GONE);
        cbAipay.setChecked(true);
        llHnew.setVisibility(View.GONE);
        llCashPay.setVisibility(View.GONE);
        llIncomePay.setVisibility(View.GONE);
        llNoPay.setVisibility(View.GONE);
        llNoPayYue.setVisibility(View.GONE);
        id=getActivity().getIntent().getIntExtra("id",0);
        myDonaBean=(CreatMyDonaBean)getActivity().getIntent().getSerializableExtra("bean");
        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPayTask();
            }
        });
        // Listeners are attached before iniUi; iniUi dereferences myDonaBean, so a missing "bean"
        // extra fails there.
        showPayType();
        iniUi(myDonaBean);
    }

    /**
     * Glide loads the activity photo with a placeholder while it downloads, the name fills both
     * title and description, and the donated amount, formatted by PriceUtil, fills both the price
     * label and the amount to pay.
     */
    private void iniUi(CreatMyDonaBean bean) {
        Glide.with(getActivity())
                .load(bean.getActvPhotoPath())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.doctor_list_pic)
                .into(servicePothpoIv);
        serviceNameTv.setText(bean.getActvName());
        serviceTargetTv.setText(bean.getActvName());
        servicePriceTv.setText(PriceUtil.price(bean.getDonaAmt()));
        trueAmtTv.setText(PriceUtil.price(bean.getDonaAmt()));
    }


    /**
     * Makes the three checkboxes and their rows behave as a single-choice group, each listener
     * setting payType and unchecking the other two boxes.
     */
    private void showPayType() {
        cbAipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                // A CheckBox toggles itself before onClick runs, so a tap on an already checked
                // box arrives here unchecked; the else branch checks it again, so a chosen channel
                // cannot be cleared. Example: cbAipay is checked, the user taps it, isChecked() is
                // false, it is set back to true and payType stays 1.
                if (cbAipay.isChecked()) {
                    cbAipay.setChecked(true);
                    cbWeixinPay.setChecked(false);
                    cbPostPay.setChecked(false);
                } else {
                    cbAipay.setChecked(true);
                }
            }
        });
        cbWeixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                if (cbWeixinPay.isChecked()) {
                    cbWeixinPay.setChecked(true);
                    cbAipay.setChecked(false);
                    cbPostPay.setChecked(false);
                } else {
                    cbWeixinPay.setChecked(true);
                }
            }
        });
        cbPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                if (cbPostPay.isChecked()) {
                    cbPostPay.setChecked(true);
                    cbAipay.setChecked(false);
                    cbWeixinPay.setChecked(false);
                } else {
                    cbPostPay.setChecked(true);
                }
            }
        });
        // A tap on a whole row sets the three checkbox states directly, so it needs no toggle
        // handling.
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llWeiChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payType = 2;
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });

    }


    /**
     * Replaces any earlier dialog reference without dismissing it; each caller hides the dialog on
     * every exit path: no network, data received or failure.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * A second call does nothing because the reference is cleared after the first dismissal; a
     * dialog that is not showing keeps its reference.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * Opens the share page with the donation id, using PAY_RESULT_CODE_OK as the request code so
     * onActivityResult recognizes its return.
     */
    private void closePage() {
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        startActivityForResult(new Intent(getActivity(), ShareActivity.class).putExtras(bundle), PAY_RESULT_CODE_OK);
    }

    public static final int PAY_RESULT_CODE_OK = 1;

    /**
     * Any return from ShareActivity, whatever its resultCode, finishes the host activity with
     * PAY_RESULT_CODE_OK; the ICBCPAY request code falls to default and does nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PAY_RESULT_CODE_OK: {
                if (activity != null) {
                    Intent intent = new Intent();
                    activity.setResult(PAY_RESULT_CODE_OK, intent);
                    activity.finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Routes the pay button to the channel in payType: Alipay needs only the donation id, WeChat
     * the order number and payMoney, and the ICBC activity gets the id plus channel 2 under
     * request code ICBCPAY.
     */
    public void doPayTask() {

        if (payType == -1) {
            ToastUtils.showToastShort(getActivity(), "请选择支付方式");
        } else {
            DecimalFormat df = new DecimalFormat("#0.00");
            df.format(payMoney);
                if (payType == 1) {
                    alipayOrder(myDonaBean.getId());
                } else if (payType == 2) {
                    GetWxParameter(myDonaBean.getOrderNo(), payMoney);
                } else if (payType == 3) {
                    startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", myDonaBean.getId()).putExtra("channel", 2), ICBCPAY);
                }

        }
    }



    /**
     * Replaced by each WeChat response: Gson fills the server fields, then the order number and
     * amount are set locally before the client is launched.
     */
    private WeixinBean weixinbean = new WeixinBean();
    UMWXHandler wxCircleHandler;
    private IWXAPI api;
    App app;

    /**
     * 微信支付
     */
    private void GetWxParameter(final String orderNo, final double payAmt) {
        // Built for each payment to check that the WeChat client is installed; without it no
        // request is sent.
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            showLoadingDialog(getActivity());
            // The dialog is already showing, so the no-network path must hide it before returning.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                hidenLoadingDialog();
                return;
            }
            ApiService.getInstance();
            ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 means the response carries pay parameters, 100 shows the message
                    // and calls goLoginAct, and any other status only shows the server message.
                    if (status == 0) {
                        JSONObject object = response.getJSONObject("Response");
                        if (object != null) {
                            Gson gson = new Gson();
                            weixinbean = gson.fromJson(object.toString(), WeixinBean.class);

                            if (weixinbean != null) {
                                weixinbean.setOrderNo(orderNo);
                                weixinbean.setMoney(payAmt);
                                WeixinPayHelper.weixinPay(weixinbean,getActivity(),api);
                                // Set only after the WeChat client has been launched, so onResume
                                // treats the next resume as the return from WeChat.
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

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    hidenLoadingDialog();
                }
            });
        }
    }

    private static final int ICBCPAY = 10;//工行支付


    /***
     * 创建支付宝订单
     *
     * @param Id
     */
    private void alipayOrder(int Id) {
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
            return;
        }
        ApiService.getInstance();
        ApiService.service.AlipayDonatOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                // getJSONObject throws when Response is missing or not an object; catching it
                // leaves responseObj null, so the branch below shows the server message instead.
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception ex) {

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

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built with the no-argument constructor, it delivers on the looper of the thread that creates
     * the fragment, which lets the worker thread in pay hand the Alipay result back for toasts and
     * navigation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; only its status code is read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Per the toasts, 9000 means paid and opens the share page, 8000 means the
                    // result is still being confirmed and only informs the user, and any other
                    // status gives no feedback and leaves the user on this page.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        closePage();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToastShort(getActivity(), "支付结果确认中");

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Wraps the blocking PayTask.pay call in a new thread so it stays off the UI thread; its
     * result reaches the UI only through mHandler.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The raw result string travels in obj tagged SDK_PAY_FLAG so mHandler can tell it
                // from other messages.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs when the user comes back from the WeChat client; the flag is cleared first so later
     * resumes do nothing, then after 100 ms the share page opens. No payment result is checked on
     * this path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(beginWeixinPay){
            beginWeixinPay = false;
            handler.sendEmptyMessageDelayed(1,100);
        }
    }

    /**
     * Handles the delayed message from onResume; it ignores msg.what and always opens the share
     * page.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            closePage();
        }
    };
}
