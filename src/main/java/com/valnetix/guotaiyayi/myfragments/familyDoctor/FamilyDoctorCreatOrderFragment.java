/*
 * Drives an order-confirmation screen for a service package. It fetches the package's order
 * parameters from the server and shows its name, price and photo. The user picks a service
 * address, a quantity, either a coupon or a points deduction, and a remark. It then posts the
 * order and either opens a payment screen or finishes the host activity. The fetched bean in
 * baseBean feeds every price and points calculation, so the handlers that read it are wired in
 * showServiceProject after it arrives. Coupon and points are kept exclusive through payCoupon,
 * payJifen, couponChooseList and cbJifen, which several handlers and dialogs reset together.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.valnetix.guotaiyayi.activities.appointment.CreatOrderRemarkActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorCreatOrderActivity;
import com.valnetix.guotaiyayi.mybeans.FamilyDocServiceCreatBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown inside FamilyDoctorCreatOrderActivity. The terms link casts getActivity() to that
 * class, so any other host fails with a ClassCastException when the link is tapped. Results from
 * the address, coupon, remark and payment screens all come back through onActivityResult, keyed by
 * request code.
 */
public class FamilyDoctorCreatOrderFragment extends BaseFragment {
    private static final String Tag = FamilyDoctorCreatOrderFragment.class
            .getSimpleName();
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;
    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;
    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;
    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;
    @InjectView(R.id.addressTelephoneTv)
    private TextView addressTelephoneTv;
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;
    @InjectView(R.id.addressFullNameTv)
    private TextView addressFullNameTv;
    @InjectView(R.id.addressWarmLayout)
    private LinearLayout addressWarmLayout;
    @InjectView(R.id.addressDetailLayout)
    private LinearLayout addressDetailLayout;
    @InjectView(R.id.numCountorView)
    private NumCountorView numCountorView;
    @InjectView(R.id.orderOrgCountPriceTv)
    private TextView orderOrgCountPriceTv;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.coupHintTv)
    private TextView coupHintTv;
    @InjectView(R.id.remarkHintTv)
    private TextView remarkHintTv;
    @InjectView(R.id.llConpon0)
    private LinearLayout llConpon0;
    @InjectView(R.id.llCoupon)
    private LinearLayout llCoupon;
    @InjectView(R.id.llRemark)
    private LinearLayout llRemark;
    /**
     * Points-deduction checkbox. Its state decides whether payJifen is kept or zeroed when the
     * quantity changes. It also makes choosing a coupon go through the type 6 confirmation dialog.
     */
    @InjectView(R.id.cbJifen)
    private CheckBox cbJifen;
    @InjectView(R.id.llJifenMoney)
    private LinearLayout llJifenMoney;
    @InjectView(R.id.tvJifenMoney)
    private TextView tvJifenMoney;
    @InjectView(R.id.tvJifen)
    private TextView tvJifen;
    @InjectView(R.id.llJifenCheck)
    private LinearLayout llJifenCheck;

    /**
     * Terms-agreement checkbox. Its listener copies its state into flag, which the confirm button
     * checks before creating an order.
     */
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    /**
     * 1 while the terms box is checked and 2 after it is unchecked. Starts at 1, so it counts as
     * agreed until the listener first reports an uncheck.
     */
    private int flag = 1;// 勾不勾
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * rlLoading is the loading overlay, rlLoading0 is the spinner state and rlLoading60 is the
     * state shown on failure. getDefaultParamForCreateOrder switches among the three as its
     * request starts, fails or answers.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * showToast multiplies this by three, so it adds 60 to the toast's bottom margin above the
     * confirm button.
     */
    private static final int ToastMarginButtom = 20;
    /**
     * 支付 4
     */
    private static final int PAY_REQUEST_CODE = 4;
    /**
     * Request code for the coupon picker. onActivityResult accepts its result only when the result
     * code is 2, not APP_RESULT_CODE_OK.
     */
    private static final int COUNPON_REQUEST_CODE = 4;
    /**
     * Request code for the address picker. Only an APP_RESULT_CODE_OK result replaces mAddress; a
     * cancelled pick keeps the previous address.
     */
    private static final int ADDRESS_REQUEST_CODE = 3;
    /**
     * 用户备注 7
     */
    private static final int REMARK_REQUEST_CODE = 7;
    /**
     * Quantity mirrored from numCountorView. showServiceProject resets it to 1 and uses it as the
     * counter's minimum. The change listener updates it, and createOrder reads the counter into it
     * again just before posting.
     */
    private int order_count = 1;
    private Activity activity;
    /**
     * The chosen service address. null means none chosen: the warning layout is shown, the coupon
     * entry refuses to open, and createOrder stops with a toast. It is set from the server default
     * and the address picker, and the broadcast receiver clears it.
     */
    private Address mAddress = null;
    /**
     * Server parameters for this package: name, price, photo, points balance, conversion and
     * deduction rates, deduction cap and default address. It stays null until a fetch succeeds.
     * Most price code dereferences it without a check, so that code must only run after
     * showServiceProject.
     */
    private FamilyDocServiceCreatBean baseBean = null;
    /**
     * Package id read from the host activity's intent extra "id". 0 means it was not passed. In
     * that case createOrder returns silently and the quantity listener skips its recalculation.
     */
    private int id = 0;
    private int TypeId = 0;
    App app;
    /**
     * Never reassigned in this class, so the reverse-geocoding block in createOrder always runs.
     */
    private int orderType = 1;
    private Location gpsLocation1;
    /**
     * Sum of the chosen coupons' amounts, subtracted from the displayed total. It is reset to 0
     * whenever points are switched on or the quantity changes.
     */
    private double payCoupon = 0;
    /**
     * Money amount covered by points. When the order is posted it is turned back into a points
     * count by dividing by convRate.
     */
    private double payJifen = 0;
    /**
     * User remark, empty by default. It is handed to the remark screen for editing and sent with
     * the order.
     */
    private String strRemark = "";
    /**
     * Full coupon list as last returned by the picker, with each item's isChecked flag. It is sent
     * back to the picker on the next open, so the picker receives the previous choice.
     */
    private ArrayList<OrderCoupon> mCouponList = new ArrayList<OrderCoupon>();
    /**
     * Items of mCouponList whose isChecked is 1. payCoupon sums all of them. Only the first one is
     * drawn in llConpon0 and sent as the coupon id.
     */
    private ArrayList<OrderCoupon> couponChooseList = new ArrayList<OrderCoupon>();
    /**
     * Dialog from showLoadingDialog. hidenLoadingDialog sets it back to null after dismissing it.
     */
    private Dialog mDialog = null;
    /**
     * Result code this screen expects from its child screens for success. It also sets this code
     * on the host before finishing after an order.
     */
    public static final int APP_RESULT_CODE_OK = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doc_creat_order;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    /**
     * Opens the coupon picker with the package id, the current coupon list and the pre-discount
     * amount, quantity × price (for example 2 × 100.0 = 200.0). The result comes back under
     * COUNPON_REQUEST_CODE. baseBean must be non-null here. The llCoupon handler checks this;
     * coupon rows only exist after updateCounpView has read baseBean.
     */
    private void goSelecteCounponAct() {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("ServiceId", baseBean.getId());
        intent.putExtra("TechId", 0);
        intent.putExtra("CouponList", mCouponList);
        intent.putExtra("money", numCountorView.getNum()
                * baseBean.getPrice());
        intent.putExtra("num", 1);
        startActivityForResult(intent, COUNPON_REQUEST_CODE);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Created and registered on the activity in onInitView, and unregistered in onDestroy. It
     * clears the chosen address when its action arrives.
     */
    AppointmentHomeBroadcastReceiver receiver;

    /**
     * Resolves the host activity and App, reads the package id and starts the parameter fetch. It
     * wires the listeners that do not depend on the fetched bean. The listeners that read baseBean
     * directly are attached later in showServiceProject.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // A missing extra gives 0. The fetch on the next lines still runs with that id.
        id = getActivity().getIntent().getIntExtra("id", 0);
        initLoadingUi();
        getDefaultParamForCreateOrder(id);

        llRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        CreatOrderRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("strRemark", strRemark);
                intent.putExtras(bundle);
                startActivityForResult(intent, REMARK_REQUEST_CODE);
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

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
                // The terms page is shown through the host's showFragment method, with fragmType 2
                // in its arguments.
                FamilyDoctorCreatOrderActivity c = ((FamilyDoctorCreatOrderActivity) getActivity());
                FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                Bundle bundle22 = new Bundle();
                bundle22.putInt("fragmType", 2);
                familyMianzeFragment.setArguments(bundle22);
                c.showFragment(familyMianzeFragment);
            }
        });

        receiver = new AppointmentHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppointmentHomeBroadcastReceiver.Name0);
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // from that same activity.
        activity.registerReceiver(receiver, filter);
        llCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps for which isFastDoubleClick returns true are ignored. Otherwise the picker
                // needs an address chosen first and a loaded baseBean.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (mAddress == null) {
                        ToastUtils.showToastLong(getActivity(),
                                "请先选择地址");
                        return;
                    }
                    if (baseBean != null) {
                        goSelecteCounponAct();
                    }
                }
            }
        });
    }

    /**
     * Plays the ball drawable as a GIF in ivLoading, caching the source on disk. tvAgain reruns
     * the parameter fetch with the same id, which gives the user a way back from the failure
     * state.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDefaultParamForCreateOrder(id);
            }
        });

    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference so a repeated call does
     * nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fetches the order parameters for this package id in the App's current city. onStart shows
     * the overlay with the spinner, and onFailure swaps the spinner for the failure state. Only
     * Status OK with a non-null parsed bean goes on to showServiceProject. Any other status leaves
     * baseBean as it was.
     */
    private void getDefaultParamForCreateOrder(int id) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetParamForCreateOrder(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), app.getLocCity().getCityId(), id,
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
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden for every status, so a non-OK reply leaves the
                        // form visible without the failure state.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response
                                    .getJSONObject("Response");
                            baseBean = new Gson().fromJson(
                                    responseObj.toString(),
                                    FamilyDocServiceCreatBean.class);

                            if (baseBean != null) {
                                showServiceProject();
                            }
                        }
                    }

                });

    }

    /**
     * Dispatches on request code. The remark screen answers under 7 and the coupon picker under 4
     * with result 2. The address picker answers under 3 and the payment screen under 1, both with
     * APP_RESULT_CODE_OK. A successful payment result is passed on to the host's caller, and the
     * host is closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REMARK_REQUEST_CODE
                && resultCode == APP_RESULT_CODE_OK) {
            // data is read without a null check, so the remark screen must return an intent
            // carrying a "remark" extra whenever it sets APP_RESULT_CODE_OK.
            strRemark = data.getStringExtra("remark");
            remarkHintTv.setText(strRemark);
        }

        if (requestCode == COUNPON_REQUEST_CODE
                && resultCode == 2) {
            // The picker's list replaces the stored one completely, so its isChecked flags become
            // the new selection.
            mCouponList = (ArrayList<OrderCoupon>) data.getExtras()
                    .getSerializable("orderCouponList");
            // Selection and total are rebuilt from scratch on every return: clear both, then
            // collect the checked coupons.
            couponChooseList.clear();
            payCoupon = 0;
            for (int i = 0; i < mCouponList.size(); i++) {
                if (mCouponList.get(i).getIsChecked() == 1) {
                    couponChooseList.add(mCouponList.get(i));
                }
            }
            // If points are already on, payCoupon is left at 0 and the type 6 dialog decides. OK
            // there sums these coupons and switches points off; cancel discards the coupon choice.
            if (couponChooseList.size() > 0) {
                if (cbJifen.isChecked()) {
                    showDialogMes2("选择使用优惠券", "将无法同时使用积分", 6);
                    return;
                }

                // For example, two checked coupons of 10.0 and 5.0 give payCoupon 15.0.
                for (int i = 0; i < couponChooseList.size(); i++) {
                    payCoupon = payCoupon + couponChooseList.get(i).getAmt();
                }
            }

            updateCounpView();
        }
        if (requestCode == ADDRESS_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                mAddress = (Address) data.getExtras().getSerializable("address");
                showAddress(0);
            }
        } else if (requestCode == 1 && resultCode == APP_RESULT_CODE_OK) {
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    /*
     * 更新优惠券view
     */
    private void updateCounpView() {
        // Replaces the coupon entry row with a row for the first chosen coupon, or brings the
        // entry row back when none is chosen. The total is quantity × price − payCoupon, floored
        // at 0. For example, 1 × 30.0 − 50.0 would be −20.0, so 0.0 is shown.
        llConpon0.removeAllViews();
        if (couponChooseList.size() > 0) {
            llCoupon.setVisibility(View.GONE);
            llConpon0.addView(getConponListView(couponChooseList.get(0), 1));
        } else {
            llCoupon.setVisibility(View.VISIBLE);
        }
        if (numCountorView.getNum() * baseBean.getPrice() - payCoupon < 0) {
            orderCountPriceTv.setText(PriceUtil.price(0.0));
        } else {
            orderCountPriceTv.setText(PriceUtil.price(numCountorView.getNum()
                    * baseBean.getPrice() - payCoupon));
        }

    }

    /**
     * Inflates a coupon row that shows the amount saved, with its checkbox ticked. Tapping the row
     * reopens the coupon picker with the current list, so the user can change or drop the choice.
     */
    private View getConponListView(OrderCoupon orderCoupon, int num) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_cope, null, false);
        RelativeLayout couponLayout = (RelativeLayout) view
                .findViewById(R.id.couponLayout);
        TextView coupHintTv = (TextView) view.findViewById(R.id.coupHintTv);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.llCheck);
        CheckBox cbCoupon1 = (CheckBox) view.findViewById(R.id.cbCoupon);
        coupHintTv.setText("已优惠" + orderCoupon.getAmt() + "元");
        cbCoupon1.setChecked(true);
        couponLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goSelecteCounponAct();
            }
        });
        return view;
    }

    /**
     * 自动获取默认地址
     */
    private void reqUserDefalutAddress() {
        // Uses the default address that came with the order parameters instead of making a
        // separate request. A null default leaves the warning layout showing.
        mAddress = baseBean.getDefaultAddress();
        showAddress(1);

    }

    /**
     * Drops any coupon choice, including unticking every item in mCouponList. It then shows
     * quantity × price − payJifen, floored at 0.
     */
    private void updateOrderCountPriceView() {
        DecimalFormat df = new DecimalFormat("0");
        int num = numCountorView.getNum();
        payCoupon = 0;
        couponChooseList.clear();
        llConpon0.removeAllViews();
        llCoupon.setVisibility(View.VISIBLE);
        for (int i = 0; i < mCouponList.size(); i++) {
            mCouponList.get(i).setIsChecked(0);
        }
        if (num * baseBean.getPrice() - payJifen < 0) {
            orderCountPriceTv.setText(PriceUtil.price(0.0));
        } else {
            orderCountPriceTv.setText(PriceUtil.price(num * baseBean.getPrice()
                    - payJifen));
        }
    }

    private void showAddress(int i) {
        // A non-null address shows its name, phone, and coordinate address followed directly by
        // the detail address. null brings back the warning layout that prompts the user to pick an
        // address.
        if (mAddress != null) {
            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());
            detAddressTv.setText(mAddress.getCoorAddress()
                    + mAddress.getDetAddress());
        } else {
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reverse-geocodes the address's coordinates with the platform Geocoder, after passing them
     * through PriceUtil.price and back to double. If the found locality does not contain the App's
     * city name, it shows the change-city dialog. An IOException is printed and leaves localCity
     * empty, which skips the check. With several results, the last non-null locality wins.
     */
    private void isLocalCity() {
        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
        double lon = Double.parseDouble(PriceUtil.price(mAddress
                .getLongitude()));
        String localCity = "";
        List<android.location.Address> addList = null;
        Geocoder geocoder = new Geocoder(getActivity());
        try {
            addList = geocoder.getFromLocation(lat, lon, 1); // 解析经纬度
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                android.location.Address ad = addList.get(i);
                if (ad.getLocality() != null)
                    localCity = ad.getLocality();
            }
        }
        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
            showDialogMes2(localCity);
        }
    }

    private void showDialogMes2(String localCity) {
        // Warns that the address lies in a different city from the one chosen at the start. OK
        // opens GetCityActivity with request code 99 and passes the App's located city. If that
        // city is null, a City with id 0 and name "定位失败" is stored in App first and passed
        // instead.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info5_layout, dialog);

        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setTextColor(0xff4D4D4D);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xff4D4D4D);
        second_desc.setText("检测到您填写的上门地址在" + localCity + "，与初始选择城市（"
                + app.getLocCity().getCityName() + "）不符，请重新选择并确认。");

        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        ok.setText("更换城市");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, GetCityActivity.class);
                if (app.getBaiduLocCity() != null) {
                    intent.putExtra("local_city", app.getBaiduLocCity());
                } else {
                    City city = new City();
                    city.setCityId(0);
                    city.setCityName("定位失败");
                    app.setBaiduLocCity(city);
                    intent.putExtra("local_city", app.getBaiduLocCity());
                }
                startActivityForResult(intent, 99);

            }
        });
    }

    private void showToast(String text) {
        // The toast's bottom margin is the distance from the confirm button's top to the screen
        // bottom, plus 60. For example, screen height 1920 and button top at 1780 give 140 + 60 =
        // 200.
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrxdButton.getLocationOnScreen(locations);
        int toastMaginBottomHeight = screenHight - locations[1]
                + ToastMarginButtom * 3;

        ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
    }

    private void showDialogMes2(String firstMes, String secMes, int type) {
        // Confirmation dialog for switching between coupon and points. Type 4 comes from switching
        // points on while a coupon is active, and type 6 from choosing coupons while points are
        // on. Cancel for 5 or 6 discards the coupon choice. Cancel for 4 changes nothing, so the
        // points box stays off as its click handler left it.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);

        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info2_layout, dialog);
        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setText(firstMes);
        second_desc.setText(secMes);

        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        ok.setText("仍然选择使用");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 5 || type == 6) {
                    payCoupon = 0;
                    couponChooseList.clear();
                    for (int i = 0; i < mCouponList.size(); i++) {
                        mCouponList.get(i).setIsChecked(0);
                    }
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Switching to points: every coupon is dropped and the coupon entry row comes back
                // before the deduction is computed.
                if (type == 4) {
                    cbJifen.setChecked(true);
                    payCoupon = 0;
                    couponChooseList.clear();
                    llConpon0.removeAllViews();
                    llCoupon.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mCouponList.size(); i++) {
                        mCouponList.get(i).setIsChecked(0);
                    }
                    // Deduction = min(leftScore × convRate, min(quantity × price × deduRate,
                    // maxDeduAmt)). For example, price 100.0, quantity 2 and deduRate 0.25 give
                    // 50.0, which is under a cap of 80.0. 60 points at 0.5 give 30.0, which is
                    // smaller, so payJifen = 30.0.
                    if (numCountorView.getNum() * baseBean.getPrice()
                            * baseBean.getDeduRate() <= baseBean
                            .getMaxDeduAmt()) {
                        if (baseBean.getLeftScore() * baseBean.getConvRate() < numCountorView
                                .getNum() * baseBean.getPrice()
                                * baseBean.getDeduRate()) {
                            payJifen = baseBean.getLeftScore()
                                    * baseBean.getConvRate();
                        } else {
                            payJifen = numCountorView.getNum()
                                    * baseBean.getPrice()
                                    * baseBean.getDeduRate();
                        }
                    } else {
                        if (baseBean.getLeftScore() * baseBean.getConvRate() < baseBean
                                .getMaxDeduAmt()) {
                            payJifen = baseBean.getLeftScore()
                                    * baseBean.getConvRate();
                        } else {
                            payJifen = baseBean.getMaxDeduAmt();
                        }
                    }
                    orderCountPriceTv
                            .setText(PriceUtil.price(numCountorView.getNum()
                                    * baseBean.getPrice() - payJifen));
                } else if (type == 6) {
                    // Switching to coupons: points go off and are zeroed, then the chosen coupons
                    // are summed, since onActivityResult left payCoupon at 0 for this case.
                    cbJifen.setChecked(false);
                    payJifen = 0;
                    for (int i = 0; i < couponChooseList.size(); i++) {
                        payCoupon = payCoupon + couponChooseList.get(i).getAmt();
                    }
                    updateCounpView();

                }
            }
        });
    }

    private void showServiceProject() {
        // The points row appears only when both the points balance and the deduction cap are above
        // 0; otherwise payJifen is forced to 0. The label gives the usable points and their money
        // value by the same min rule as the deduction. This only sets text; payJifen is set once
        // points are switched on.
        if (baseBean.getLeftScore() > 0 && baseBean.getMaxDeduAmt() > 0) {
            llJifenMoney.setVisibility(View.VISIBLE);
            if (numCountorView.getNum() * baseBean.getPrice()
                    * baseBean.getDeduRate() <= baseBean.getMaxDeduAmt()) {
                if (baseBean.getLeftScore() * baseBean.getConvRate() < numCountorView
                        .getNum() * baseBean.getPrice()
                        * baseBean.getDeduRate()) {

                    tvJifen.setText("可用" + baseBean.getLeftScore() + "积分抵扣");
                    tvJifenMoney.setText(""
                            + PriceUtil.price(baseBean.getLeftScore()
                            * baseBean.getConvRate()));

                } else {
                    // Points that cover the rate-limited amount. With the example numbers but 200
                    // points, 200 × 0.5 = 100.0 ≥ 50.0, so 50.0 / 0.5 = 100 points are shown. The
                    // int cast truncates any fraction.
                    tvJifen.setText("可用"
                            + (int) (numCountorView.getNum()
                            * baseBean.getPrice() * baseBean.getDeduRate() / baseBean
                            .getConvRate()) + "积分抵扣");
                    tvJifenMoney.setText(""
                            + PriceUtil.price(numCountorView.getNum()
                            * baseBean.getPrice()
                            * baseBean.getDeduRate()));

                }
            } else {
                if (baseBean.getLeftScore() * baseBean.getConvRate() < baseBean
                        .getMaxDeduAmt()) {
                    tvJifen.setText("可用" + baseBean.getLeftScore() + "积分抵扣");
                    tvJifenMoney.setText(""
                            + PriceUtil.price(baseBean.getLeftScore()
                            * baseBean.getConvRate()));
                } else {
                    // Cap branch: quantity 4 gives 4 × 100.0 × 0.25 = 100.0 > 80.0, so with enough
                    // points 80.0 / 0.5 = 160 points are shown.
                    tvJifen.setText("可用"
                            + (int) (baseBean.getMaxDeduAmt() / baseBean
                            .getConvRate()) + "积分抵扣");
                    tvJifenMoney.setText(""
                            + PriceUtil.price(baseBean.getMaxDeduAmt()));
                }
            }
        } else {
            llJifenMoney.setVisibility(View.GONE);
            payJifen = 0;
        }
        // By the time this runs, the click has already toggled the box. Turning it off zeroes
        // payJifen and shows the full price. Turning it on first unticks it again. With a coupon
        // active, the type 4 dialog decides; otherwise the box is ticked and the deduction is
        // computed with the min rule.
        cbJifen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!cbJifen.isChecked()) {
                    cbJifen.setChecked(false);
                    payJifen = 0;
                    orderCountPriceTv.setText(PriceUtil.price(numCountorView
                            .getNum() * baseBean.getPrice()));
                } else {
                    cbJifen.setChecked(false);
                    if (payCoupon > 0) {
                        showDialogMes2("选择使用积分", "将无法同时使用优惠券", 4);
                    } else {
                        cbJifen.setChecked(true);
                        if (numCountorView.getNum() * baseBean.getPrice()
                                * baseBean.getDeduRate() <= baseBean
                                .getMaxDeduAmt()) {
                            if (baseBean.getLeftScore()
                                    * baseBean.getConvRate() < numCountorView
                                    .getNum() * baseBean.getPrice()
                                    * baseBean.getDeduRate()) {
                                payJifen = baseBean.getLeftScore()
                                        * baseBean.getConvRate();
                            } else {
                                payJifen = numCountorView.getNum()
                                        * baseBean.getPrice()
                                        * baseBean.getDeduRate();
                            }
                        } else {
                            if (baseBean.getLeftScore()
                                    * baseBean.getConvRate() < baseBean
                                    .getMaxDeduAmt()) {
                                payJifen = baseBean.getLeftScore()
                                        * baseBean.getConvRate();
                            } else {
                                payJifen = baseBean.getMaxDeduAmt();
                            }
                        }
                        orderCountPriceTv.setText(PriceUtil
                                .price(numCountorView.getNum()
                                        * baseBean.getPrice() - payJifen));
                    }
                }
            }
        });
        // Runs the same branches as the checkbox click, keyed on the box's state at the moment the
        // row is tapped.
        llJifenMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!cbJifen.isChecked()) {
                    cbJifen.setChecked(false);
                    payJifen = 0;
                    orderCountPriceTv.setText(PriceUtil.price(numCountorView
                            .getNum() * baseBean.getPrice()));
                } else {
                    cbJifen.setChecked(false);
                    if (payCoupon > 0) {
                        showDialogMes2("选择使用积分", "将无法同时使用优惠券", 4);
                    } else {
                        cbJifen.setChecked(true);
                        if (numCountorView.getNum() * baseBean.getPrice()
                                * baseBean.getDeduRate() <= baseBean
                                .getMaxDeduAmt()) {
                            if (baseBean.getLeftScore()
                                    * baseBean.getConvRate() < numCountorView
                                    .getNum() * baseBean.getPrice()
                                    * baseBean.getDeduRate()) {
                                payJifen = baseBean.getLeftScore()
                                        * baseBean.getConvRate();
                            } else {
                                payJifen = numCountorView.getNum()
                                        * baseBean.getPrice()
                                        * baseBean.getDeduRate();
                            }
                        } else {
                            if (baseBean.getLeftScore()
                                    * baseBean.getConvRate() < baseBean
                                    .getMaxDeduAmt()) {
                                payJifen = baseBean.getLeftScore()
                                        * baseBean.getConvRate();
                            } else {
                                payJifen = baseBean.getMaxDeduAmt();
                            }
                        }
                        orderCountPriceTv.setText(PriceUtil
                                .price(numCountorView.getNum()
                                        * baseBean.getPrice() - payJifen));
                    }
                }
            }
        });
        projectNameTv.setText(baseBean.getName());
        projectPriceTv.setText(PriceUtil.price(baseBean.getPrice()));

        if (!StringUtil.isEmpty(baseBean.getPhotoPath())) {
            // The photo is loaded only when its path is non-empty, so the image view keeps its
            // layout default otherwise.
            ImageLoader.getInstance().displayImage(baseBean.getPhotoPath(),
                    projectPhotoPathIv);
        }
        // Ignores fast repeat taps. While flag is 2 the terms warning is shown and no order is
        // made; otherwise createOrder runs its own checks.
        qrxdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (flag == 2) {
                        ToastUtils
                                .showWarmToast(
                                        getActivity(),
                                        "您未同意上门康复理疗服务免责条款",
                                        2);
                    } else {
                        createOrder();
                    }
                }

            }
        });
        // Both the empty-address prompt and the filled address block open the same address picker.
        addressWarmLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goSelecteAddressAct();
                }


            }
        });
        addressDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goSelecteAddressAct();
                }

            }
        });

        // The starting total is quantity × price, before any coupon or points.
        orderCountPriceTv.setText(PriceUtil
                .price(numCountorView.getNum() * baseBean.getPrice()));

        order_count = 1;

        // Draws the original-price text with strike-through and anti-aliasing.
        orderOrgCountPriceTv.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);

        // The counter runs from 1 to 999 and starts at 1, matching order_count.
        numCountorView.setMinNum(order_count);
        numCountorView.setNum(order_count);
        numCountorView.setMaxNum(999);
        numCountorView
                .setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {

                    // On each quantity change with a package id, the coupon choice and the whole
                    // cached coupon list are dropped, so the picker next receives an empty list.
                    // The points label and payJifen are then recomputed for the new quantity with
                    // the min rule.
                    @Override
                    public void onChange(int num) {
                        order_count = num;
                        if (id != 0) {
                            payCoupon = 0;
                            couponChooseList.clear();
                            llConpon0.removeAllViews();
                            llCoupon.setVisibility(View.VISIBLE);
                            mCouponList.clear();
                            if (numCountorView.getNum() * baseBean.getPrice()
                                    * baseBean.getDeduRate() <= baseBean
                                    .getMaxDeduAmt()) {
                                if (baseBean.getLeftScore()
                                        * baseBean.getConvRate() < numCountorView
                                        .getNum() * baseBean.getPrice()
                                        * baseBean.getDeduRate()) {

                                    tvJifen.setText("可用"
                                            + baseBean.getLeftScore()
                                            + "积分抵扣");
                                    tvJifenMoney.setText(""
                                            + PriceUtil.price(baseBean
                                            .getLeftScore()
                                            * baseBean.getConvRate()));
                                    payJifen = baseBean.getLeftScore()
                                            * baseBean.getConvRate();
                                } else {
                                    tvJifen.setText("可用"
                                            + (int) (numCountorView.getNum()
                                            * baseBean.getPrice()
                                            * baseBean.getDeduRate() / baseBean
                                            .getConvRate()) + "积分抵扣");
                                    tvJifenMoney.setText(""
                                            + PriceUtil.price(numCountorView
                                            .getNum()
                                            * baseBean.getPrice()
                                            * baseBean.getDeduRate()));
                                    payJifen = numCountorView.getNum()
                                            * baseBean.getPrice()
                                            * baseBean.getDeduRate();
                                }
                            } else {
                                if (baseBean.getLeftScore()
                                        * baseBean.getConvRate() < baseBean
                                        .getMaxDeduAmt()) {
                                    tvJifen.setText("可用"
                                            + baseBean.getLeftScore()
                                            + "积分抵扣");
                                    tvJifenMoney.setText(""
                                            + PriceUtil.price(baseBean
                                            .getLeftScore()
                                            * baseBean.getConvRate()));
                                    payJifen = baseBean.getLeftScore()
                                            * baseBean.getConvRate();
                                } else {
                                    tvJifen.setText("可用"
                                            + (int) (baseBean.getMaxDeduAmt() / baseBean
                                            .getConvRate()) + "积分抵扣");
                                    tvJifenMoney.setText(""
                                            + PriceUtil.price(baseBean
                                            .getMaxDeduAmt()));
                                    payJifen = baseBean.getMaxDeduAmt();
                                }
                            }
                            // The deduction is always worked out for the label, but kept only
                            // while points are switched on.
                            if (!cbJifen.isChecked()) {
                                payJifen = 0;
                            }
                            // The shown total is floored at 0.
                            if (num * baseBean.getPrice() - payJifen < 0) {
                                orderCountPriceTv.setText(PriceUtil.price(0.0));
                            } else {
                                orderCountPriceTv.setText(PriceUtil.price(num
                                        * baseBean.getPrice() - payJifen));
                            }

                        }
                    }
                });

        // The default address is applied last, after every listener has been attached.
        reqUserDefalutAddress();

    }

    /**
     * Runs when any message arrives; onData sends one a second after an order comes back with
     * status 2. It notifies the main page and the order lists, then finishes the host with
     * APP_RESULT_CODE_OK.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent2 = new Intent();
            intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver05");
            activity.sendBroadcast(intent2);
            sendReflashOrderListBrocast();
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }
    };
    /**
     * Loading dialog for the order request. It is created in onStart and dismissed in onFinish or
     * onFailure if it is showing.
     */
    Dialog dialog;

    /**
     * 生成订单
     */
    private void createOrder() {
        // Checks run in order: a host is attached, the user is logged in (otherwise the login
        // screen opens), a package id exists, and an address is chosen. Only then is the quantity
        // read and the order posted.
        if (activity == null) {
            return;
        }

        App app = (App) activity.getApplication();
        if (!app.isUserLogin()) {
            ToastUtils.showToastShort(activity, "请先登录！");
            goLoginAct(getActivity());
            return;
        }

        if (id == 0) {
            return;
        }
        if (mAddress == null) {
            showToast("请添加服务地址");
            return;
        }
        if (orderType == 1) {

            // Reverse-geocodes the address's coordinates into localCity, taking the last result's
            // locality. A lookup IOException is printed and the order still proceeds.
            double lat = Double.parseDouble(PriceUtil.price(mAddress
                    .getLatitude()));
            double lon = Double.parseDouble(PriceUtil.price(mAddress
                    .getLongitude()));

            String localCity = "";
            List<android.location.Address> addList = null;
            Geocoder geocoder = new Geocoder(getActivity());
            try {
                addList = geocoder.getFromLocation(lat, lon, 1); // 解析经纬度
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addList != null && addList.size() > 0) {
                for (int i = 0; i < addList.size(); i++) {
                    android.location.Address ad = addList.get(i);
                    localCity = ad.getLocality();
                }
            }

        }
        order_count = numCountorView.getNum();
        doCreateRegularOrderTask(app.getLoginUser(), app.getLocCity()
                .getCityId(), id, mAddress, order_count);

    }

    /**
     * 跳至选择地址页
     */
    private void goSelecteAddressAct() {
        // Sends 0 as addressId when no address is chosen yet. SpecialFlag 2, type 1 and where 1
        // are fixed values passed to the picker. The result returns under ADDRESS_REQUEST_CODE.
        int addressId = 0;
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SpecialFlag", 2);
        bundle.putInt("type", 1);
        bundle.putInt("where", 1);// 区别是穿过来的
        if (mAddress != null) {
            addressId = mAddress.getAddressId();
        }
        bundle.putInt("addressId", addressId);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity,
                HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        // Opens payment for the new order id under request code 1. An APP_RESULT_CODE_OK from it
        // makes onActivityResult finish this screen too.
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 3);
        bundle.putInt("showtype", 2);
        bundle.putInt("serviceType", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 发起广播，刷新订单列表
     */
    public void sendReflashOrderListBrocast() {
        // Sends four broadcasts with no extras, one for each listener action string, so the
        // screens registered for them can reload their order lists.
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.project123");
        activity.sendBroadcast(intent11);
        Intent intent1 = new Intent();

        intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent1);

        Intent intent2 = new Intent();
        intent2
                .setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3
                .setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    /**
     * 订单异常分类处理
     */
    private void doOrderErrorSwitch(int errorCode, final String msg) {
        // Handles a non-OK Meta status from the order reply. 116 opens a dialog whose OK notifies
        // the main page and project listeners, then finishes the host with APP_RESULT_CODE_OK. 117
        // opens a dialog whose OK starts the call dialog. 100 shows a re-login toast and opens
        // login. Any other status shows the server's message above the confirm button.
        if (errorCode == 116) {
            NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver05");
                    getActivity().sendBroadcast(intent2);
                    Intent intent11 = new Intent();
                    intent11.setAction("com.valnetix.guotaiyayi.broadcast.project123");
                    getActivity().sendBroadcast(intent11);
                    Intent intent = new Intent();
                    activity.setResult(APP_RESULT_CODE_OK, intent);
                    activity.finish();
                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }
            });
            mDialog.show();
        } else if (errorCode == 117) {
            NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_canno_order_time3_layout);
            mDialog.setOkButtonText("电话预约");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    DialogUtil.callDialog(getActivity());
                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }
            });
            mDialog.show();
        } else if (errorCode == 100) {
            ToastUtils.showToastShort(activity, "用户登录凭证过期，请重新登录!");
            goLoginAct(getActivity());
        } else {
            showToast(msg);
        }
    }

    public void doCreateRegularOrderTask(User user, int cityId, int serviceId,
                                         Address address, int num) {
        // Posts the order with service id, quantity, address id and city id. It also sends at most
        // one coupon id as a string (empty when none), the remark, and the points count payJifen /
        // convRate cast to int. For example, 30.0 / 0.5 sends 60. The address must be non-null;
        // createOrder checks this before calling.
        int addressId = address.getAddressId();
        String couponIds = "";
        if (couponChooseList.size() > 0) {
            couponIds = "" + couponChooseList.get(0).getId();
        }
        couponIds = couponIds.substring(0, couponIds.length());

        ApiService.getInstance();
        ApiService.service.CreatePackOrder(HeaderUtil.getHeader(activity,
                        app.getLoginUser()), serviceId, num, addressId, cityId,
                couponIds, (int) (payJifen / baseBean.getConvRate()), strRemark,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loader is created when the request starts, and every end path
                        // dismisses it if it is showing.
                        dialog = DialogUtil
                                .loadingDialog(activity);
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
                        // Transport-level failure. The loader is dismissed, and status 116 also
                        // opens the same dialog as in doOrderErrorSwitch. Every failure then shows
                        // a toast: the no-network text for status 0 and the data-error text for
                        // any other status.
                        super.onFailure(statusCode);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (statusCode == 116) {
                            NormalDialog mDialog = new NormalDialog(
                                    activity, R.layout.dialog_canno_order_nopay_layout);
                            mDialog.setOkButtonText("去支付");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    Intent intent1 = new Intent();
                                    intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver05");
                                    getActivity().sendBroadcast(intent1);
                                    sendReflashOrderListBrocast();
                                    activity.setResult(APP_RESULT_CODE_OK,
                                            intent1);
                                    activity.finish();
                                }

                                @Override
                                public void onCancleButtonClick(
                                        NormalDialog dialog) {
                                }
                            });
                            mDialog.show();
                        }
                        if (statusCode == 0) {
                            ToastUtils
                                    .showToastLong(
                                            activity,
                                            R.string.network_status_no_network_error);
                        } else {
                            ToastUtils
                                    .showToastLong(activity,
                                            R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response
                                    .getJSONObject("Response");
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr,
                                        OrderInfo.class);
                                if (mOrderInfo != null) {
                                    if (mOrderInfo.getStatus() == 2) {
                                        ToastUtils
                                                .showWarmToast(
                                                        getActivity(),
                                                        "支付成功",
                                                        1);
                                        handler2.sendEmptyMessageDelayed(1, 1000);
                                    } else {
                                        goOrderPaymenAct(mOrderInfo);
                                    }
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            doOrderErrorSwitch(status, msg);
                        }
                    }

                });
    }

    /**
     * Puts the message into the text view of a dialog_info3_layout dialog built by
     * DialogUtil.showDialog.
     */
    private void showDialogMes(String Mes) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info3_layout, dialog);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(Mes);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on. Any exception, such
        // as the one thrown for a receiver that is not registered, is swallowed so teardown goes
        // on.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 清空已选地址
     */
    public class AppointmentHomeBroadcastReceiver extends BroadcastReceiver {
        /**
         * The only action the receiver is registered for in onInitView.
         */
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the chosen address and its texts, so the coupon entry and order creation ask
            // for an address again until a new one is picked.
            mAddress = null;
            addressFullNameTv.setText("");
            addressTelephoneTv.setText("");
            detAddressTv.setText("");
            showAddress(0);
        }
    }
}
