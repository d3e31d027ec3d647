/*
 * Shows the user's income balance and drives the withdrawal, membership-fee refund and recharge
 * flows from it. On start, the balance is seeded from the activity's "money" extra. requestData
 * then loads the income info into mInfo and money and chains requestVIPData, which fills mVIPInfo
 * and the membership panel. A shared overlay (rlLoading with its loading and error panels) covers
 * the screen during that chain. Withdrawal goes through a password dialog and clickBean, which
 * branches on the identity-check state. The branches either validate the password on the server or
 * start an activity with request code 10101. onActivityResult reloads the data for that code and
 * may switch the host MyIncomeActivity to IncomeGetMoneyFragment.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.valnetix.guotaiyayi.beans.GetMoneyInfoBean;
import com.valnetix.guotaiyayi.beans.GetMoneyVIPInfoBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyIncomeActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeDetailActivity;
import com.valnetix.guotaiyayi.myactivities.UploadIdActivity;
import com.valnetix.guotaiyayi.myactivities.VIPMoneyGetbackActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.RechargeActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 我的收益
 */
public class IncomeMoneyFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = IncomeMoneyFragment.class.getSimpleName();

    /**
     * Application object, read on every request for the logged-in user that builds the header and,
     * for the refund, supplies the user id.
     */
    App app;
    /**
     * Loading dialog shared by the refund and password requests; showLoadingDialog replaces it and
     * hidenLoadingDialog dismisses and clears it.
     */
    Dialog mDialog;
    /**
     * Set only when requestData gets an OK status; while null, a withdrawal tap reloads the data
     * instead of opening the password dialog.
     */
    GetMoneyInfoBean mInfo;
    /**
     * Set only when requestVIPData gets an OK status; while null, the refund button does nothing.
     */
    GetMoneyVIPInfoBean mVIPInfo;
    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.llDetail)
    private LinearLayout llDetail;
    @InjectView(R.id.llVIP)
    private LinearLayout llVIP;

    @InjectView(R.id.llTixian)
    private LinearLayout llTixian;

    @InjectView(R.id.tvMoneyIn)
    private TextView tvMoneyIn;

    @InjectView(R.id.tvMoneyOut)
    private TextView tvMoneyOut;
    @InjectView(R.id.tvMoney)
    private TextView tvMoney;

    /**
     * Starts from the "money" extra passed to the activity and is updated whenever the server
     * returns a new balance; the withdrawal check reads this value.
     */
    private double money = 0.00;

    @InjectView(R.id.tvGetBackMoney)
    private TextView tvGetBackMoney;

    @InjectView(R.id.tvRecharge)
    private TextView tvRecharge;

    /**
     * Full-screen overlay: during a request rlLoading0 is visible and rlLoading60 hidden, after an
     * error the reverse, and on VIP data arrival the whole overlay is hidden.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_money;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Registers this fragment as the listener for the five clickable views; the retry text
        // gets its own listener in initLoadingUi.
        onClick();//初始化事件

        // A missing extra gives 0, which blocks withdrawal until the balance loads from the
        // server.
        money = getActivity().getIntent().getDoubleExtra("money", 0);
        // The label shows the formatted amount followed by the yuan sign, the same format used
        // after the server reply.
        tvMoney.setText(PriceUtil.price(money) + "元");
        app = (App) getActivity().getApplication();

        // The spinner and retry handler are set up before the first request shows the overlay.
        initLoadingUi();
        requestData();
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF, caching the source data on disk.
        Glide.with(this).load(R.drawable.ball)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        // Retry restarts the whole chain, so the VIP data is reloaded too.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

    }

    private void onClick() {
        back.setOnClickListener(this);
        llDetail.setOnClickListener(this);
        llTixian.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvGetBackMoney.setOnClickListener(this);
    }

    /**
     * The three checks are independent. For example, request 10101 with result 1 reloads the data
     * and then shows the withdrawal fragment, while request 10101 with any other result only
     * reloads. Request 1 (recharge) reloads only when the result is 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x1 && requestCode == 1) {
            requestData();
        }
        if (requestCode == 10101) {
            requestData();
        }
        if (requestCode == 10101 && resultCode == 0x1) {
            // The host must be MyIncomeActivity because showFragment is called on it.
            MyIncomeActivity activity = (MyIncomeActivity) getActivity();
            IncomeGetMoneyFragment fragment = new IncomeGetMoneyFragment();
            Bundle bundle = new Bundle();
            // The bank info is attached only when income data has already been loaded; otherwise
            // the fragment gets an empty bundle.
            if (mInfo != null) {
                bundle.putSerializable("bankInfo", mInfo);
            }
            fragment.setArguments(bundle);
            activity.showFragment(fragment);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick reports as rapid repeats are ignored for every button.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.llTixian://提现
                    // Exact comparison against zero: a balance that never loaded from the extra or
                    // the server counts as zero and blocks withdrawal.
                    if (money == 0.0) {
                        ToastUtils.showToastLong(getActivity(), "余额为0，不可提现");
                        break;
                    } else {
                        // Without income data the tap only triggers a reload; the user has to tap
                        // again once mInfo is set.
                        if (mInfo == null) {
                            requestData();
                            break;
                        } else {
                            showDialog();
                            break;
                        }
                    }
                case R.id.llDetail://收益明细
                    Intent income = new Intent(getActivity(), MyIncomeDetailActivity.class);
                    startActivity(income);
                    break;
                case R.id.tvGetBackMoney://会员退款
                    if (mVIPInfo != null) {
                        // An overdue value of 1 offers the refund confirmation; any other value
                        // shows when a refund becomes possible.
                        if (mVIPInfo.getIsOverdue() == 1) {//已过期
                            showDialogMes2();
                        } else {//未过期
                            String tsStr = "";
                            try {
                                // The refund time is cast to long and formatted with two trailing
                                // spaces. If formatting throws, the empty string is kept, so the
                                // dialog still opens with no date after the label.
                                tsStr = DateTimeUtil.format2String2((long) mVIPInfo.getCanRefundTime(), "yyyy-MM-dd  ");
                            } catch (Exception e) {
                            }
                            showDialogMes3(tsStr);
                        }
                    }
                    break;
                case R.id.tvRecharge://充值
                    // Request code 1 pairs with the recharge check in onActivityResult, which
                    // reloads the balance on result 1.
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class), 1);
                    break;
            }
        }

    }

    /**
     * 退还会员
     */
    private void showDialogMes2() {
        // Confirmation for an overdue membership; the button roles are inverted, so the view with
        // id cancel performs the refund and ok only closes.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_info5_layout, dialog);
        final TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        final TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setTextColor(0xFF4D4D4D);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xFF4D4D4D);
        second_desc.setText("退会员费后将无法继续享受医养中心的会员价，确定要退吗？");

        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText("退会员费");
        ok.setText("不退了");
        // Dismisses first, then sends the refund request, whose own loading dialog takes over.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestGetBackMoney();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 距离提现时间
     */
    private void showDialogMes3(String backTime) {
        // Shows a single-button notice. The time text is either the formatted refund date or, for
        // refund status 88, the server's message.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_message5,
                dialog);
        final TextView second_desc = (TextView) view.findViewById(R.id.tv_dialog_mes_message);
        TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        second_desc.setTextColor(0xFF4D4D4D);
        second_desc.setText("您的会员费存放时间不满365天，无法退款");
        tvInfo.setText("可退时间：" + backTime);

        final TextView ok = (TextView) view.findViewById(R.id.bt_dialog_mes_ok);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * 退会员费
     */
    private void requestGetBackMoney() {
        // getInstance is called before the static service field is read, as in every request in
        // this class.
        ApiService.getInstance();
        ApiService.service.RefundHelVip(
                HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                app.getLoginUser().getId(),
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the request starts and is hidden on
                        // failure or once data arrives.
                        showLoadingDialog(getActivity());
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        hidenLoadingDialog();
                        // On success the refund amount is passed to VIPMoneyGetbackActivity under
                        // request code 10101, so returning from it reloads the balance.
                        if (status == ApiStatusCode.OK) {
                            startActivityForResult(new Intent(getActivity(), VIPMoneyGetbackActivity.class)
                                    .putExtra("money", mVIPInfo.getVipRefund()), 10101);

                        } else if (status == 88) {//距离提现时间
                            showDialogMes3(msg);
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                            // A token-timeout status shows the message and then sends the user to
                            // log in.
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                        }

                    }
                });
    }

    /**
     * 初始化数据 包括 用户的余额等信息
     */
    private void requestData() {
        ApiService.getInstance();
        ApiService.service.GetIncomeUserInfo(HeaderUtil.getHeader(getActivity(), app.getLoginUser())
                , new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A new request always returns the overlay to its loading state, including
                        // after a retry from the error panel.
                        rlLoading.setVisibility(View.VISIBLE);//加载中
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);//请求错误
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            // The Response object is mapped to GetMoneyInfoBean with Gson; the
                            // withdrawal logic reads the authorization state and default bank card
                            // from it.
                            mInfo = new Gson().fromJson(responseObj.toString(), GetMoneyInfoBean.class);
                            // Replaces the balance from the intent in both the label and the
                            // money field.
                            money = mInfo.getRemainAmt();
                            tvMoney.setText(PriceUtil.price(mInfo.getRemainAmt()) + "元");
                            // The VIP request starts only after income data succeeds, and only its
                            // onData hides the overlay, so the spinner covers both requests.
                            requestVIPData();
                        } else {
                            // A non-OK status keeps the overlay on the error panel, where tvAgain
                            // allows a retry.
                            rlLoading.setVisibility(View.VISIBLE);//请求错误
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                            ToastUtils.showToastLong(getActivity(), msg);
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                        }
                    }
                });
    }

    /**
     * 会员服务
     */
    private void requestVIPData() {
        ApiService.getInstance();
        ApiService.service.GetHelVipGrade(HeaderUtil.getHeader(getActivity(), app.getLoginUser())
                , new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);//请求错误
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden for any status the server returns, OK or not; only
                        // onFailure switches it to the error panel.
                        rlLoading.setVisibility(View.GONE);//请求成功
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            mVIPInfo = new Gson().fromJson(responseObj.toString(), GetMoneyVIPInfoBean.class);
                            // The membership panel appears only for a grade above zero.
                            if (mVIPInfo.getVipGrade() > 0) {//会员
                                llVIP.setVisibility(View.VISIBLE);
                            } else {//非会员
                                llVIP.setVisibility(View.GONE);
                            }
                            // Fee and refund amounts are formatted without the yuan suffix used
                            // for the balance.
                            tvMoneyIn.setText(PriceUtil.price(mVIPInfo.getVipFee()));
                            tvMoneyOut.setText(PriceUtil.price(mVIPInfo.getVipRefund()));
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                        }
                    }
                });
    }


    /**
     * 对话框
     * 提现
     */
    private void showDialog() {
        // Builds the withdrawal password dialog at five sixths of the screen width, for example
        // 900 px on a 1080 px screen.
        final View contentView = LayoutInflater.from(
                getActivity()).inflate(R.layout.dialog_income_password, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        mesDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content is added, and touches outside it do not close it.
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(
                5 * width / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
        TextView tvCancle = (TextView) contentView.findViewById(R.id.tvCancle);
        final EditText etPassword = (EditText) contentView.findViewById(R.id.etPassword);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password shows a warning and keeps the dialog open, so clickBean always
                // receives a non-empty password from here.
                if (etPassword.getText().toString().equals("")) {
                    ToastUtils.showWarmToast(getActivity(), "请输入密码！", 2);
                } else {
                    String password = etPassword.getText().toString();
                    mesDialog.dismiss();
                    clickBean(password);
                }

            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
    }

    /**
     * 对话框
     * 提现时的业务处理
     */
    private void clickBean(String password) {

        // Entered only after the password dialog, which requires mInfo to be non-null. States 0 to
        // 3 are handled, and any other authorization value does nothing. The password is used only
        // in the branches that call ValidPassWord.
        switch (mInfo.getAuthorization()) {
            case 0://未上传身份信息
                showDialogMes();
                break;
            case 1://身份信息已通过
                // Because the first clause already requires the bank info to be non-null, a
                // default card counts as present when its card number is not empty. For example, a
                // bank info with number "" falls through to password validation.
                if (mInfo.getDefaultBankInfo() != null && (mInfo.getDefaultBankInfo() == null || !mInfo.getDefaultBankInfo().getBankCardNo().equals(""))) {//有默认卡
                    Intent chea = new Intent(getActivity(), CheckStatusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("CheckStatus", mInfo.getAuthorization());
                    chea.putExtras(bundle);
                    // Code 10101 makes the return path reload the data and, on result 1, open the
                    // withdrawal fragment.
                    startActivityForResult(chea, 10101);
                } else {//无默认卡
                    ValidPassWord(password);
                }
                break;
            case 2://已上传图片未审核
                ValidPassWord(password);
                break;
            case 3://上传图片未通过
                // A rejected upload sends the rejection reason, type 1 and the full income info to
                // the status screen.
                Intent chea = new Intent(getActivity(), CheckStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CheckStatus", mInfo.getAuthorization());
                bundle.putString("Reason", mInfo.getReason());
                bundle.putInt("Type", 1);
                bundle.putSerializable("bankInfo", mInfo);
                chea.putExtras(bundle);
                startActivityForResult(chea, 10101);
                break;
        }

    }

    /**
     * 校验密码
     */
    public void ValidPassWord(String password) {

        // Non-empty passwords are sent as their MD5 hash; an empty string is sent unchanged.
        if (!password.equals("")) {
            password = Md5Util.md5(password);
        }
        ApiService.getInstance();
        ApiService.service.ValidPassWord(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                password,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is hidden in both onFinish and onFailure; the null check in
                        // hidenLoadingDialog makes the second call harmless.
                        showLoadingDialog(IncomeMoneyFragment.this.getActivity());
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

                        // A status code of 0 is shown as a no-network error; any other failure
                        // code is shown as a data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // A valid password switches the host activity to the withdrawal fragment
                        // without a bank-info bundle, unlike the onActivityResult path.
                        if (status == ApiStatusCode.OK) {
                            MyIncomeActivity activity = (MyIncomeActivity) getActivity();
                            IncomeGetMoneyFragment fragment = new IncomeGetMoneyFragment();
                            activity.showFragment(fragment);
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                        }

                    }
                });
    }

    /**
     * 对话框
     * 提示框
     * 去上传
     */
    private void showDialogMes() {
        // No dialog is shown here: the upload screen opens directly with the income info, under
        // code 10101 so returning reloads the data.
        Intent intent = new Intent(getActivity(), UploadIdActivity.class);
        intent.putExtra("bankInfo", mInfo);
        startActivityForResult(intent, 10101);
    }

    /**
     * 访问数据时的加载框
     */
    private void showLoadingDialog(Context mContext) {
        // Each call replaces the stored dialog reference with a new loading dialog.
        mDialog = DialogUtil.loadingDialog(mContext);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is no longer
        // showing stays referenced until the next showLoadingDialog.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
