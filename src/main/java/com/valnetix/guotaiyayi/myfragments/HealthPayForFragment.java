/*
 * Sells one health package: it shows the package from the "healthListBean" argument, gathers the
 * buyer's name and an optional friend's phone, then creates an order and pays through the channel
 * picked in the radio group. Name and phone come back by broadcast from the edit fragments, not
 * through return values. createOrder stores orderId and flag, and later steps read them. Alipay
 * runs on a worker thread and reports to mHandler, WeChat reports by broadcast, and the bank
 * channel returns through onActivityResult and then polls the server. On success the host goes to
 * MyHealthActivity and finishes, and the receiver registered in onInitView is released in
 * onDestroy.
 */
package com.valnetix.guotaiyayi.myfragments;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.mybeans.CreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.HealthListBean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthPayForFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Marks the message that the Alipay worker thread posts with the raw pay result; mHandler acts
     * on this value and nothing else.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static final String Tag = HealthPayForFragment.class.getSimpleName();
    /**
     * Cached in onInitView and used for the Application, request headers and the HealthActivity
     * cast in onClick, so it must be set before any of those run.
     */
    Activity activity;
    @InjectView(R.id.ll_edite_name)
    private LinearLayout ll_edite_name;
    @InjectView(R.id.ll_friend)
    private LinearLayout ll_friend;
    @InjectView(R.id.bt_pay_for)
    private Button bt_pay_for;
    @InjectView(R.id.tv_my_name)
    private TextView tv_my_name;
    @InjectView(R.id.tv_friend_phone)
    private TextView tv_friend_phone;
    @InjectView(R.id.tv_name)
    private TextView tv_name;
    @InjectView(R.id.tv_prcie_pre)
    private TextView tv_prcie_pre;
    @InjectView(R.id.rl_price_pre)
    private RelativeLayout rl_price_pre;
    @InjectView(R.id.tv_price_now)
    private TextView tv_price_now;
    @InjectView(R.id.tv_nums)
    private TextView tv_nums;
    @InjectView(R.id.tv_time)
    private TextView tv_time;

    @InjectView(R.id.tv_pay_need)
    private TextView tv_pay_need;


    @InjectView(R.id.pay_rg)
    private RadioGroup pay_rg;

    @InjectView(R.id.pay_alipay_rbtn)
    private RadioButton pay_alipay_rbtn;

    // 1.支付宝 2.微信 3.网银
    private int payType = 1;
    /**
     * Replaced by the Gson result in GetWxParameter before it is used, so this initial instance
     * only fills the field until then.
     */
    private WeixinBean Weixinbean = new WeixinBean();
    /**
     * Created again on each WeChat payment, only to check whether the WeChat client is installed.
     */
    UMWXHandler wxCircleHandler;
    /**
     * myName is set only by the receiver when a non-empty name arrives, and payFor refuses to pay
     * while it is empty. friendPhone is always either the literal "" (buying for oneself) or a
     * non-empty number, which is sent with the order and chooses the success screen.
     */
    private String myName = "", friendPhone = "";
    /**
     * 加载dialog
     */
    private Dialog mDialog = null;
    /**
     * flag is 1 when the created order has a positive giveId and 2 otherwise, and goMyHealthAct
     * forwards it. orderId is the id of the last created order, which getOrderStatus queries.
     */
    private int flag, orderId;
    /**
     * Overlay for the order-status check: rlLoading0 holds the spinner while the request runs, and
     * rlLoading60 holds the retry text after a failure.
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


    /**
     * Request code for ICBCpayActivity, matched in onActivityResult.
     */
    private static final int ICBCPAY = 10;

    /**
     * Stays null when the fragment has no arguments; createOrder and the friend fragment both read
     * it, so the arguments must carry it.
     */
    private HealthListBean bean = null;
    /**
     * Set only after a WeChat payment has been launched; the receiver ignores WeChat result
     * broadcasts while it is false.
     */
    boolean beginWeixinPay = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_pay_for;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        Bundle b = getArguments();
        if (b != null) {
            // Same key as the one used when passing the bean on to
            // HealthPayForEditeFriendFragment.
            bean = (HealthListBean) b.getSerializable("healthListBean");
            initUi(bean);// 初始化界面
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), "WEIXIN_APP_ID_PLACEHOLDER");

        // 将该app注册到微信
        api.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
        // The no-argument overload only wires the three clickable views to onClick(View).
        onClick();

        // Resets to Alipay and checks the matching radio button, so the field and the UI agree
        // before the user touches anything.
        payType = 1;

        pay_alipay_rbtn.setChecked(true);
        // An id not listed leaves payType unchanged.
        pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pay_alipay_rbtn:
                        payType = 1;
                        break;
                    case R.id.pay_weixin_rbtn:
                        payType = 2;
                        break;
                    case R.id.pay_online_rbtn:
                        payType = 3;
                        break;
                }
            }
        });
        initLoadingUi();

        // Registered on the host activity for all three actions; onDestroy unregisters it from the
        // same activity.
        receiver = new HealthPayForFragmentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HealthPayForFragmentReceiver.Name);
        filter.addAction(HealthPayForFragmentReceiver.Name1);
        filter.addAction(HealthPayForFragmentReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
    }

    private void initLoadingUi() {
        // Loads the animated ball GIF into the spinner, caching the source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // The retry text runs the same status query again with the same orderId.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderStatus();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every resultCode, including a cancel, because the payment outcome is read from
        // the server and not from the Intent.
        if (requestCode == ICBCPAY) {
            getOrderStatus();
        }
    }

    /**
     * Asks the server for the order's detail. onStart shows the spinner, a failure swaps in the
     * retry panel, and onData hides the overlay and treats any non-zero order Status as paid. For
     * example Status 0 shows the failure toast, while Status 1 or 3 counts as success.
     */
    private void getOrderStatus() {
        App app = ((App) activity.getApplication());
        ApiService.getInstance();
        ApiService.service.GetOrderDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), orderId, new ApiResponHandler() {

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
                JSONObject responseObj = null;
                // getJSONObject throws when "Response" is missing or not an object; the catch
                // leaves responseObj null, so only the meta status is trusted.
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The overlay is hidden even when the meta status is non-zero, and in that case no
                // toast appears.
                rlLoading.setVisibility(View.GONE);
                if (status == 0 && responseObj != null) {
                    int orderStatus = responseObj.optInt("Status");
                    if (orderStatus != 0) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        // The reference comparison holds because friendPhone is only ever the
                        // literal "" or a non-empty string. Buying for oneself opens
                        // MyHealthActivity without a flag extra, while buying for a friend goes
                        // through goMyHealthAct, which passes flag.
                        if (friendPhone == "" && friendPhone.equals("")) {
                            startActivity(new Intent(getActivity(), MyHealthActivity.class));
                            getActivity().finish();
                        } else {
                            goMyHealthAct();
                        }
                    } else {
                        ToastUtils.showToastShort(getActivity(), "支付失败");
                    }
                }
            }
        });
    }

    /**
     * Maps unit codes 1 to 5 to day, week, month, quarter and year suffixes; any other code shows
     * the term with no suffix.
     */
    private void initUi(HealthListBean bean) {
        tv_name.setText(bean.getPackName());
        tv_nums.setText(bean.getUseNum() + "次");
        String unit = "";
        if (bean.getUnit() == 1) {
            unit = "天";
        } else if (bean.getUnit() == 2) {
            unit = "周";
        } else if (bean.getUnit() == 3) {
            unit = "月";
        } else if (bean.getUnit() == 4) {
            unit = "季度";
        } else if (bean.getUnit() == 5) {
            unit = "年";
        }
        tv_time.setText(bean.getValidTerm() + unit);
        // The cast truncates the price instead of rounding it, e.g. 99.9 is shown as "99".
        tv_pay_need.setText("" + (int) bean.getPackPrice());// 需支付的价格
        // A favFlag other than 0 or 1 leaves both price views unset.
        if (bean.getFavFlag() == 1) {// 有优惠
            tv_prcie_pre.setText("" + (int) bean.getOldPrice());
            tv_price_now.setText("" + (int) bean.getPackPrice());
        } else if (bean.getFavFlag() == 0) {// 没有优惠
            // INVISIBLE hides the old-price row but keeps its space in the layout.
            rl_price_pre.setVisibility(View.INVISIBLE);
            tv_price_now.setText("" + (int) bean.getPackPrice());
        }
    }

    private void onClick() {
        ll_edite_name.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        bt_pay_for.setOnClickListener(this);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so a double tap on pay does not create two orders.
        if (!KeyboardUtil.isFastDoubleClick()) {
            // The cast needs this fragment to be hosted by HealthActivity; any other host throws
            // ClassCastException on the first click.
            HealthActivity c = (HealthActivity) activity;
            switch (v.getId()) {
                case R.id.ll_edite_name:
                    c.showFragment(new HealthPayForEditeNameFragment());
                    break;
                case R.id.ll_friend:
                    HealthPayForEditeFriendFragment f = new HealthPayForEditeFriendFragment();
                    Bundle b = new Bundle();
                    // The friend fragment receives type 1 and the package, and its result returns
                    // through the receiver's Name action.
                    b.putInt("type", 1);
                    b.putSerializable("healthListBean", bean);
                    f.setArguments(b);
                    c.showFragment(f);
                    break;
                case R.id.bt_pay_for:
                    payFor();
                    break;
            }
        }
    }

    private void payFor() {
        // The name actually sent to the server is the text of tv_my_name, which the receiver sets
        // together with myName.
        if (myName.equals("")) {
            ToastUtils.showWarmToastCircle(getActivity(), "请填写您的姓名", 3);
        } else {// 支付
            createOrder();
        }
    }

    private void showLoadingDialog(Context context) {
        // Each call replaces mDialog with a new dialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null) {
            // mDialog is cleared only when it was showing; a dialog that was already closed keeps
            // its reference.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * Sends the package id, the displayed name, friendPhone and the constant 1. On success it
     * parses CreateOrderBean, records flag and orderId, and then starts the channel chosen by
     * payType; a non-zero meta status shows the server message.
     */
    private void createOrder() {
        App app = ((App) activity.getApplication());
        showLoadingDialog(getActivity());
        // The dialog is shown before the offline check so that every path, including the offline
        // one, ends by dismissing it.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.createOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), bean.getId(), tv_my_name.getText().toString(), friendPhone, 1, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONObject responseObj = null;
                    try {
                        responseObj = response.getJSONObject("Response");
                    } catch (Exception e) {

                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == 0 && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Gson gson = new Gson();
                            CreateOrderBean datas = gson.fromJson(responseObjStr, CreateOrderBean.class);
                            // For example giveId 7 gives flag 1, while 0 or a negative value gives
                            // flag 2.
                            if (datas.getGiveId() > 0) {
                                flag = 1;
                            } else {
                                flag = 2;
                            }
                            // Must be set before any channel starts, because getOrderStatus reads
                            // it after ICBCpayActivity returns.
                            orderId = datas.getId();
                            if (payType == 1) {
                                alipayOrder(datas.getId());
                            } else if (payType == 2) {
                                // WeChat is given the order number and the package price from the
                                // bean, not the order id.
                                GetWxParameter(datas.getOrderNo(), bean.getPackPrice());
                            } else if (payType == 3) {
                                // Passes the order id and channel 5; the result comes back to
                                // onActivityResult under ICBCPAY.
                                startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", datas.getId()).putExtra("channel",5), ICBCPAY);
                            }
                        }
                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hidenLoadingDialog();
                }
            });
        }
    }


    /**
     * wx
     */
    private IWXAPI api;

    /**
     * Checks that the WeChat client is installed, then fetches payment parameters that do not
     * depend on the order. It adds orderNo and the amount to them and launches the payment with
     * the api registered in onInitView. The outcome arrives later through the receiver, not
     * through this method.
     */
    private void GetWxParameter(String orderNo, double payAmt) {
        wxCircleHandler = new UMWXHandler(getActivity(), "WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");

        Boolean is = wxCircleHandler.isClientInstalled();
        if (!is) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            App app = ((App) activity.getApplication());
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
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
                            // Unlike the other handlers, "Response" is read without a try, so when
                            // it is missing a JSONException leaves onData.
                            JSONObject object = response.getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                Weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
                                if (Weixinbean != null) {
                                    Weixinbean.setOrderNo(orderNo);
                                    Weixinbean.setMoney(payAmt);
                                    WeixinPayHelper.weixinPay(Weixinbean, getActivity(), api);
                                    // Set only after the launch call, so the receiver reacts only
                                    // to a payment that this fragment started.
                                    beginWeixinPay = true;
                                }
                            }
                        } else if (status == 100) {// 用户未登录
                            ToastUtils.showToastShort(getActivity(), msg);
                            // Besides the message, this status also leads to the login screen.
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hidenLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Asks the server for the Alipay payment string of order Id and hands the non-empty "Res"
     * value to pay; an empty Res stops silently after the dialog has been hidden.
     */
    private void alipayOrder(int Id) {
        App app = ((App) activity.getApplication());
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.alipayOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONObject responseObj = null;
                    try {
                        responseObj = response.getJSONObject("Response");
                    } catch (Exception e) {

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
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hidenLoadingDialog();
                    // This is the only failure handler here that shows a network warning.
                    ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor on the thread that builds the fragment, so results
     * posted from the pay thread are handled on that thread's Looper, where the views and
     * navigation calls run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask into its status and
                    // result parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        if (friendPhone == "" && friendPhone.equals("")) {
                            startActivity(new Intent(getActivity(), MyHealthActivity.class));
                            getActivity().finish();
                        } else {
                            goMyHealthAct();
                        }
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToastShort(getActivity(), "支付结果确认中");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * @param payInfo 进行支付请求的paryInfo
     *                 <p>
     *                 支付宝
     */
    private void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a separate thread
        // and reports back through mHandler.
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
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends flag to MyHealthActivity and finishes the host, so Back does not return to the payment
     * page.
     */
    private void goMyHealthAct() {
        Intent intent2 = new Intent(getActivity(), MyHealthActivity.class);
        intent2.putExtra("flag", flag);// 1.赠送。2，支付
        startActivity(intent2);
        getActivity().finish();
    }

    /**
     * Assigned in onInitView; a null value makes onDestroy skip unregistering.
     */
    public HealthPayForFragmentReceiver receiver;

    @Override
    public void onDestroy() {
        // Unregistering happens only while the fragment is still attached to an activity.
        if (getActivity() != null) {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
        super.onDestroy();
    }

    /**
     * 接收微信支付结果以及姓名、手机号填写结果的广播
     *
     */
    public class HealthPayForFragmentReceiver extends BroadcastReceiver {
        /**
         * Name carries the "name" and "phone" extras from the edit fragments, Name1 signals WeChat
         * success and Name2 signals WeChat failure.
         */
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.HealthPayForFragmentReceiver";
        public static final String Name1 = "com.valnetix.gukedayisheng.broadcast.HealthPayWeixin";
        public static final String Name2 = "com.valnetix.gukedayisheng.broadcast.HealthPayWeixinfail";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name1)) {
                // A success broadcast is ignored unless this fragment launched a WeChat payment.
                if (beginWeixinPay) {
                    if (friendPhone == "" && friendPhone.equals("")) {
                        startActivity(new Intent(getActivity(), MyHealthActivity.class));
                        getActivity().finish();
                    } else {
                        goMyHealthAct();
                    }
                }
            } else if (intent.getAction().equals(Name2)) {
                if (beginWeixinPay) {
                    // After a failure, later success broadcasts are ignored until a new WeChat
                    // payment sets the flag again.
                    beginWeixinPay = false;
                }
            } else if (intent.getAction().equals(Name)) {
                String name = intent.getStringExtra("name");
                // friendPhone is overwritten on every Name broadcast, even one with only a name; a
                // null or empty phone becomes "", while tv_friend_phone keeps the number it last
                // showed.
                friendPhone = intent.getStringExtra("phone");
                if (name != null && !name.equals("")) {
                    tv_my_name.setText(name);
                    myName = name;
                }
                if (friendPhone != null && !friendPhone.equals("")) {
                    tv_friend_phone.setText(friendPhone);
                } else {
                    friendPhone = "";
                }
            }
        }
    }
}
