/*
 * Loads the order parameters for one service (chosen by the host activity's `serviceId` and
 * `itemType` intent extras and the current city), shows its photo, name and prices, and then
 * submits an order. The user picks a patient and symptoms in other activities, and their results
 * come back through `onActivityResult` into `per`, `ids` and `listBens`. The disclaimer checkbox
 * sets `flag`. The submit button needs a patient and an accepted disclaimer before `createOreder`
 * posts them all. The server's `Ho_status` then decides between opening the payment screen and
 * finishing right away after sending refresh broadcasts.
 */
package com.valnetix.guotaiyayi.myfragments.MedicalHelpAged;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MedicalServerCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalServerCreatOrderzzActivity;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.mybeans.ChoosezzBean;
import com.valnetix.guotaiyayi.mybeans.MecailServiceBaseBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button, the patient row and the symptoms row. The
 * terms link and the retry text use their own anonymous listeners.
 */
public class MedicalServerCreatOrderFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MedicalServerCreatOrderFragment.class.getSimpleName();
    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;
    @InjectView(R.id.llChoose)
    private LinearLayout llChoose;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.tvPrice2)
    private TextView tvPrice2;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.llzhengzhuang)
    private LinearLayout llzhengzhuang;
    @InjectView(R.id.projectPhotoPathIv)
    private ImageView photoPathIv;
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;
    @InjectView(R.id.tvInfo)
    private TextView tvInfo;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvZhengzhuang)
    private TextView tvZhengzhuang;
    @InjectView(R.id.tvPer)
    private TextView tvPer;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    // 1 = disclaimer accepted, 2 = not accepted
    private int flag = 1;
    /**
     * Request code for the patient picker. It is kept apart from the codes 1 (payment screen) and
     * 2 (symptoms picker) that `onActivityResult` also checks.
     */
    private static final int GETNAMEPHONE = 3;
    /**
     * Stays 0 when the host intent lacks the extra, and 0 is then sent to both API calls.
     */
    private int serviceId = 0;
    int itemType = 0;
    int OrderSource = 1;
    /**
     * Opaque string returned by the symptoms picker and passed unchanged to `CreateHelpAgeOrder`.
     * It stays empty until the user picks symptoms.
     */
    String ids = "";
    /**
     * Stays null until `GetParamForCreateOrder` succeeds. The terms link checks it so that a tap
     * before loading does nothing.
     */
    MecailServiceBaseBean baseBean = null;
    /**
     * The selected patient. Null means none is chosen, which blocks submission. It is set by the
     * picker result or by the server default in `initUi`.
     */
    PerSeekbean per;

    Activity activity;
    App app;
    /**
     * The symptoms chosen earlier. The list is sent to the picker so it can show the current
     * selection, and the picker's returned list replaces it.
     */
    private ArrayList<ChoosezzBean> listBens = new ArrayList<ChoosezzBean>();
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_creat_order_medical_server;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Both values come from the host activity's intent, not from the fragment's arguments. A
        // missing extra defaults to 0.
        serviceId = getActivity().getIntent().getIntExtra("serviceId", 0);
        itemType = getActivity().getIntent().getIntExtra("itemType", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        llChoose.setOnClickListener(this);
        qrxdButton.setOnClickListener(this);
        // Maps the checkbox to `flag`: checked gives 1, unchecked gives 2. Because `flag` starts
        // at 1, submission treats the disclaimer as accepted until the box is first unchecked.
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 1;
                } else {
                    flag = 2;
                }
            }
        });
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the fragment to be hosted by `MedicalServerCreatOrderActivity`,
                // which then shows the terms page, built from the clause URL, as a child fragment.
                if (baseBean!=null && baseBean.getOrderPar()!=null){
                    String url=baseBean.getOrderPar().getClause();
                    MedicalServerCreatOrderActivity c = ((MedicalServerCreatOrderActivity) getActivity());
                    FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragmType", 100);
                    bundle.putString("url",url);
                    familyMianzeFragment.setArguments(bundle);
                    c.showFragment(familyMianzeFragment);
                }

            }
        });
        llzhengzhuang.setOnClickListener(this);
        initLoadingUi();
        // Parameter loading starts as soon as the views are bound. The retry text set up in
        // `initLoadingUi` reissues the same request.
        GetParamForCreateOrder();
    }

    private void initLoadingUi() {
        // Animated GIF shown in the loading overlay while `GetParamForCreateOrder` is in flight.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetParamForCreateOrder();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);
        // The patient picker returns a `PerSeekbean`. An id of -1 means the selection was cleared,
        // so `per` goes back to null and the label is emptied, which blocks submission again.
        if (requestCode == GETNAMEPHONE && resultCode == Activity.RESULT_OK) {
            per = (PerSeekbean) data.getSerializableExtra("PerSeekbean");
            if (per.getId() == -1) {
                tvPer.setText("");
                per = null;
            } else {
                tvPer.setText(per.getPattName() + " " + per.getTelephone());
            }
        }
        // Request 1 is the payment screen. When it reports result 1, this activity passes result 1
        // on to its own caller and finishes, the same outcome as the direct-success path in
        // `createOreder`.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            activity.setResult(1, intent);
            activity.finish();
        }
        // The symptoms picker reports result code 2 and returns the full new selection, which
        // replaces the list, the shown names and `ids` together.
        if (requestCode == 2 && resultCode == 2) {
            listBens = (ArrayList<ChoosezzBean>) data.getExtras().getSerializable("zzList");
            tvZhengzhuang.setText(data.getStringExtra("names"));
            ids=data.getStringExtra("ids");

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loading dialog for `createOreder`. It is created in `onStart` and dismissed in `onFinish` or
     * `onFailure`, whichever runs.
     */
    Dialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrxdButton:
                // `isFastDoubleClick` drops rapid repeat taps so one double tap cannot create two
                // orders. The patient is checked first, then the disclaimer, so a missing patient
                // is reported even when the disclaimer is unchecked.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (per==null){
                        ToastUtils.showWarmToast(getActivity(), "就诊人不能为空！", 2);
                    }else{
                        if (flag == 2) {
                            ToastUtils.showWarmToast(getActivity(), "您尚未同意上门康复理疗服务免责条款", 2);
                        } else {
                            createOreder();
                        }
                    }

                }
                break;
            case R.id.llChoose:
                // Sends `addfltype` 3 to the picker, and `PerbeanID` only when a patient is
                // already chosen, so the picker can mark it.
                Intent perinten = new Intent(activity, MyPersonSeekingmActivity.class);
                Bundle b = new Bundle();
                b.putInt("addfltype", 3);
                if (per != null) {
                    b.putInt("PerbeanID", per.getId());
                }
                perinten.putExtras(b);
                startActivityForResult(perinten, GETNAMEPHONE);
                break;
            case R.id.llzhengzhuang:
                // Request code 2 matches the symptoms branch in `onActivityResult`.
                startActivityForResult(new Intent(activity, MedicalServerCreatOrderzzActivity.class).putExtra("zzList", listBens).putExtra("ServiceId", serviceId ), 2);
                break;

        }
    }

    /**
     * Needs `per` to be non-null, which `onClick` ensures. It sends the login header, `itemType`,
     * `serviceId`, a literal quantity-like 1, the patient's name, phone and id, `OrderSource` (1),
     * the symptom `ids` and the current city id.
     */
    private void createOreder() {
        ApiService.getInstance();
        ApiService.service.CreateHelpAgeOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), itemType, serviceId,
                1, per.getPattName(), per.getTelephone(), OrderSource,ids,per.getId(),app.getLocCity().getCityId(),new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = DialogUtil.loadingDialog(activity);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A status code of 0 is shown as a no-network error. Any other failure
                        // code is shown as a data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The response is an envelope: `Meta` carries `Status` and `Message`, and
                        // `Response` carries the order payload.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            OrderInfo mOrderInfo;
                            JSONObject responseObj = response.getJSONObject("Response");
                            String responseObjStr = responseObj.toString();
                            if (StringUtil.isEmpty(responseObjStr)) {
                                return;
                            }
                            mOrderInfo = new Gson().fromJson(responseObjStr, OrderInfo.class);
                            if (mOrderInfo != null) {
                                // `Ho_status` 0 means the order still needs payment, so the
                                // payment screen opens for result 1. Any other value means the
                                // order is complete: three broadcasts tell other screens to
                                // refresh, then the activity returns result 1 and finishes.
                                if (mOrderInfo.getHo_status() == 0) {// 去支付界面
                                    goOrderPaymenAct(mOrderInfo);
                                } else {//订单创建成功；
                                    Intent intent = new Intent();
                                    intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver09");
                                    getActivity().sendBroadcast(intent);
                                    Intent intent1 = new Intent();
                                    intent1.setAction("com.valnetix.guotaiyayi.broadcast.yiyangzhongxin");
                                    getActivity().sendBroadcast(intent1);
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
                                    activity.sendBroadcast(intent2);
                                    Intent intent3 = new Intent();
                                    activity.setResult(1, intent3);
                                    activity.finish();
                                }
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        } else {

                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            // An expired token sends the user to the login screen. Any other
                            // non-OK status shows the server's message as it is.
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                ToastUtils.showToastShort(activity, "用户登录凭证过期，请重新登录!");
                                goLoginAct(getActivity());
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }
                    }
                });
    }

    /**
     * Passes the new order's `Ho_id` with the fixed extras `type` 3, `showtype` 2 and
     * `serviceType` 8. It starts for request code 1 so that a paid result closes this screen in
     * `onActivityResult`.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getHo_id());
        bundle.putInt("type", 3);
        bundle.putInt("showtype", 2);
        bundle.putInt("serviceType", 8);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }


    Dialog loadingDialog;
    private Dialog mDialog = null;


    /**
     * Drives a three-state overlay. `onStart` shows the overlay with the spinner panel
     * (`rlLoading0`). `onFailure` keeps the overlay but swaps in the retry panel (`rlLoading60`),
     * whose `tvAgain` calls this method again. `onData` hides the overlay.
     */
    public void GetParamForCreateOrder() {
        ApiService.getInstance();
        ApiService.service.GetParamForCreateOrderMed(HeaderUtil.getHeader(activity, app.getLoginUser()), serviceId,
                itemType,app.getLocCity().getCityId(), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = response.getJSONObject("Response");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden before the status is checked, so a non-OK status
                        // leaves an unfilled form with only a toast and no retry panel.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (StringUtil.isEmpty(responseObjStr)) {
                                return;
                            }
                            // Stores the parsed parameters in `baseBean`, which the terms link and
                            // `initUi` read.
                            baseBean = new Gson().fromJson(responseObjStr.toString(), MecailServiceBaseBean.class);
                            initUi();

                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }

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
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Reads `getOrderPar()` and `getVipInfo()` of `baseBean` directly, so both must be present in
     * the parsed response. An `itemType` of 1 adds a per-visit "/次" suffix to the list price.
     */
    private void initUi() {
        if (!StringUtil.isEmpty(baseBean.getOrderPar().getHel_photo_path())) {
            ImageLoader.getInstance().displayImage(baseBean.getOrderPar().getHel_photo_path(),
                    photoPathIv);
        }
        projectNameTv.setText(baseBean.getOrderPar().getHel_item_name());
        if (itemType == 1) {
            projectPriceTv.setText(PriceUtil.price(baseBean.getOrderPar().getHel_price()) + "/次");
        } else {
            projectPriceTv.setText(PriceUtil.price(baseBean.getOrderPar().getHel_price()));
        }
        // `tvPrice2` shows the price the user pays. With VIP grade 2 it shows `Hel_mem_price`;
        // with grade 0 it falls back to `Hel_price`, the same value as the list price.
        if (baseBean.getVipInfo().getVipGrade()> 0) {
            tvPrice2.setText(PriceUtil.price(baseBean.getOrderPar().getHel_mem_price()));
        } else {
            tvPrice2.setText(PriceUtil.price(baseBean.getOrderPar().getHel_price()));
        }
        // A server default patient with a non-empty name fills `per`, so the user can submit
        // without opening the picker. It replaces any patient already chosen when the parameters
        // are reloaded.
        if (baseBean.getDefaultPatt() != null && !baseBean.getDefaultPatt().getPattName().equals("")) {
            per = baseBean.getDefaultPatt();
            tvPer.setText(per.getPattName() + " " + per.getTelephone());
        }
    }
}
