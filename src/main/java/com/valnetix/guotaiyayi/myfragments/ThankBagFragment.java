/*
 * Shows a doctor's thank-you options for the techId intent extra and turns the chosen amount and a
 * message into an order that ThankPayActivity pays. getThankConfig loads ThankBagBeans, and showUi
 * builds one RadioButton per MoneyList entry, each tagged with its ThankBagBean. The RadioGroup
 * listener copies the checked button's Money into money, which createMindReword sends along with
 * the message. A created order starts ThankPayActivity for a result; when it returns
 * ThankPayFragment.PAY_RESULT_CODE_OK this screen hands the same code to its own caller and
 * closes. The config request drives the rlLoading panels, while the order request shows a modal
 * dialog instead.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.ThankPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.ThankBagOrderBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.service.ThankPayFragment;
import com.valnetix.guotaiyayi.mybeans.ThankBagBean;
import com.valnetix.guotaiyayi.mybeans.ThankBagBeans;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答谢包：选择心意金额、留言，生成心意订单后去支付(ThankPayActivity)
 * intent：techId 医生Id
 */
public class ThankBagFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult; only results returned under it are forwarded.
     */
    private static final int THANK_PAY_REQUEST_CODE = 1;

    @InjectView(R.id.llThankBack)
    private LinearLayout llBack;
    @InjectView(R.id.svThankBag)
    private ScrollView svThankBag;
    @InjectView(R.id.ivThankDocPhoto)
    private RectangleImageView ivThankDocPhoto;
    @InjectView(R.id.tvThankDocName)
    private TextView tvThankDocName;
    @InjectView(R.id.tvThankDocDep)
    private TextView tvThankDocDep;
    @InjectView(R.id.rgThankMoney)
    private RadioGroup rgThankMoney;
    @InjectView(R.id.etThankMessage)
    private EditText etThankMessage;
    @InjectView(R.id.btThankSend)
    private Button btThankSend;
    // 加载界面
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private Activity activity;
    App app;
    /**
     * Doctor id from the intent, 0 when absent; sent with both GetThankConfig and
     * CreateMindReword.
     */
    private int techId;
    /**
     * Config from the last OK GetThankConfig reply; showUi reads it and it is also passed to
     * ThankPayActivity as tecBean.
     */
    private ThankBagBeans beans;
    /**
     * 选中的心意金额
     */
    private String money;
    /**
     * Created in each order request's onStart and dismissed in onFinish, only when it exists and
     * is still showing.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_thank_bag;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        techId = activity.getIntent().getIntExtra("techId", 0);
        llBack.setOnClickListener(this);
        btThankSend.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // This listener is the only writer of money. When the selection is cleared checkedId is
        // -1, findViewById finds nothing, and money keeps its previous value.
        rgThankMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                if (checked != null) {
                    // The cast holds because showUi tags every button it adds with a ThankBagBean.
                    money = ((ThankBagBean) checked.getTag()).Money;
                }
            }
        });
        getThankConfig();
    }

    /**
     * 医生信息和可选的心意金额
     */
    private void getThankConfig() {
        ApiService.getInstance();
        // Unlike the order request, every non-OK status here, token expiry included, lands in the
        // failed panel with the server's Message.
        ApiService.service.GetThankConfig(HeaderUtil.getHeader(activity, app.getLoginUser()), techId, new ApiResponHandler() {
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
                if (status == ApiStatusCode.OK) {
                    rlLoading.setVisibility(View.GONE);
                    // Gson maps the Response object into ThankBagBeans; the overlay is hidden
                    // first so the form is uncovered when showUi runs.
                    beans = new Gson().fromJson(response.getJSONObject("Response").toString(), ThankBagBeans.class);
                    showUi();
                } else {
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    private void showUi() {
        svThankBag.setVisibility(View.VISIBLE);
        // ImageLoader loads the doctor's PhotoPath into the photo view.
        ImageLoader.getInstance().displayImage(beans.PhotoPath, ivThankDocPhoto);
        tvThankDocName.setText(beans.TechName);
        // Null parts become empty strings: DepartName "外科" with PostName null gives "外科  ".
        tvThankDocDep.setText((beans.DepartName == null ? "" : beans.DepartName) + "  "
                + (beans.PostName == null ? "" : beans.PostName));
        // Clearing first keeps a repeated load through tvAgain from adding a second set of
        // buttons.
        rgThankMoney.removeAllViews();
        if (beans.MoneyList != null) {
            for (ThankBagBean bean : beans.MoneyList) {
                RadioButton rb = new RadioButton(activity);
                // generateViewId gives each button built at runtime its own id, which RadioGroup
                // needs in order to check it and report it to the listener.
                rb.setId(View.generateViewId());
                rb.setTag(bean);
                // Label joins name and amount, e.g. Name "A" and Money "20" give "A  20元".
                rb.setText(bean.Name + "  " + bean.Money + "元");
                rgThankMoney.addView(rb);
            }
            if (rgThankMoney.getChildCount() > 0) {
                // Checking the first button fires the listener, so money already holds the first
                // option's Money before any tap; an empty MoneyList leaves money null.
                rgThankMoney.check(rgThankMoney.getChildAt(0).getId());
            }
        }
    }

    /**
     * 生成心意订单
     */
    private void createMindReword() {
        // Guards run in order login, amount, network; each stops before any request is made.
        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
            return;
        }
        if (money == null) {
            ToastUtils.showToastShort(activity, "请选择心意金额");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToastShort(activity, "当前无网络");
            return;
        }
        ApiService.getInstance();
        // The message is trimmed, so a box holding only spaces sends an empty string.
        ApiService.service.CreateMindReword(HeaderUtil.getHeader(activity, app.getLoginUser()), techId, money,
                etThankMessage.getText().toString().trim(), new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // DialogUtil.loadingDialog may return null, hence the check before show.
                        mDialog = DialogUtil.loadingDialog(activity);
                        if (mDialog != null) {
                            mDialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            // The order parsed from Response goes to ThankPayActivity as
                            // OrderInfo, together with the loaded config as tecBean.
                            ThankBagOrderBean orderBean = new Gson().fromJson(response.getJSONObject("Response").toString(),
                                    ThankBagOrderBean.class);
                            Intent intent = new Intent(activity, ThankPayActivity.class);
                            intent.putExtra("OrderInfo", orderBean);
                            intent.putExtra("tecBean", beans);
                            // The outcome arrives in onActivityResult under
                            // THANK_PAY_REQUEST_CODE.
                            startActivityForResult(intent, THANK_PAY_REQUEST_CODE);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            // Other statuses only toast; the form stays as filled in for another
                            // try.
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 心意已送到：通知医生详情刷新心意列表
        if (requestCode == THANK_PAY_REQUEST_CODE && resultCode == ThankPayFragment.PAY_RESULT_CODE_OK) {
            // Passes PAY_RESULT_CODE_OK up with an empty Intent; any other result code or request
            // code leaves this screen open.
            activity.setResult(ThankPayFragment.PAY_RESULT_CODE_OK, new Intent());
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llThankBack:
                activity.finish();
                break;
            case R.id.btThankSend:
                // Taps that KeyboardUtil.isFastDoubleClick flags are ignored, so one press starts
                // at most one order request.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    createMindReword();
                }
                break;
            case R.id.tvAgain:
                getThankConfig();
                break;
        }
    }
}
