/*
 * Builds the drug purchase order screen and submits the order. Drug ids come either from one drug
 * in the fragment arguments or from the ticked, valid items of a shopping cart in the host
 * activity's intent, and they are sent to the server to fetch default order parameters: drugs,
 * pharmacy, default address, delivery range and fee. That response fills the list adapter and
 * calls showmoney, which totals the goods and uses the distance from the address to the pharmacy
 * to choose between same-city delivery (first checkbox, CarryType 2) and the other carry option
 * (second checkbox, CarryType 0). Address choice, remark entry and payment run in child activities
 * whose results come back through onActivityResult, and a broadcast receiver clears the chosen
 * address. Submitting needs the disclaimer ticked and, for delivery, an address; the created order
 * then either finishes the host activity or opens the payment screen.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.appointment.CreatOrderRemarkActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.myadapters.DrugMoreListThreeAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.mybeans.DrugMorePurchaseBean;
import com.valnetix.guotaiyayi.mybeans.DrugsDetailByBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.mybeans.PurchaseDrugBean;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDrugFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.address_layou)
    private LinearLayout address_layou;
    @InjectView(R.id.addressWarmLayout)
    private LinearLayout addressWarmLayout;
    @InjectView(R.id.addressFullNameTv)
    private TextView addressFullNameTv;
    @InjectView(R.id.addressTelephoneTv)
    private TextView addressTelephoneTv;
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;
    @InjectView(R.id.addressDetailLayout)
    private LinearLayout addressDetailLayout;
    @InjectView(R.id.pur_drug_one_checkBox)
    private CheckBox pur_drug_one_checkBox;
    @InjectView(R.id.pur_drug_two_checkBox)
    private CheckBox pur_drug_two_checkBox;
    @InjectView(R.id.purchase_drug_listview)
    private MyListView purchase_drug_listview;
    @InjectView(R.id.text_purch_Num)
    private TextView text_purch_Num;
    @InjectView(R.id.purches_drug_PriceTv)
    private TextView purches_drug_PriceTv;
    @InjectView(R.id.drug_order_Button)
    private Button drug_order_Button;
    @InjectView(R.id.purchase_pharname)
    private TextView purchase_pharname;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.checkBox_drug)
    private CheckBox checkBox_drug;
    @InjectView(R.id.llHealthCard)
    private LinearLayout llHealthCard;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.llRemark)
    private LinearLayout llRemark;
    @InjectView(R.id.remarkHintTv)
    private TextView remarkHintTv;
    /**
     * Host activity, cached in onInitView; it registers the receiver, sends broadcasts and is
     * finished with result 1 once an order is done.
     */
    private Activity activity;
    /**
     * Chosen delivery address; null means none, which makes showAddress show the prompt layout and
     * sends showmoney to the second option.
     */
    private Address mAddress = null;
    /**
     * Rows shown and ordered; it starts empty, is replaced by the server list, and showmoney
     * re-reads it from the adapter so quantity edits there are what CreateDrugOrder sends.
     */
    private List<DrugMoreListBean> DrugsList = new ArrayList<DrugMoreListBean>();
    /**
     * Loading dialog for order creation; showLoadingDialog sets it and hidenLoadingDialog clears
     * it.
     */
    private Dialog mDialog = null;

    /**
     * Request codes matched in onActivityResult; the remark screen uses the literal 7 instead of a
     * constant.
     */
    private static final int ADDRESS_REQUEST_CODE = 3;
    public static final int PAY_REQUEST_CODE = 4;
    public static final int SERDET_RESULT_CODE_OK = 2;

    /**
     * 1 means a single drug taken from the arguments; any other value means a cart read from the
     * activity intent; it is also sent with the default-parameter request.
     */
    int purtype = 1;
    /**
     * Pharmacy id, taken from the drug or from the cart's merchant id, sent with both requests.
     */
    int PharId = 0;
    /**
     * Comma-separated drug or service ids such as "5,9"; it stays null if no cart item qualifies.
     */
    String DrugIdList = null;
    /**
     * Running total recomputed from zero by each showmoney call, including the delivery fee when
     * delivery is chosen.
     */
    double mony = 0;
    /**
     * Carry mode sent with the order: 2 for same-city delivery, 0 for the second option.
     */
    int CarryType = 0;
    /**
     * Which checkbox is active: 1 for delivery, 2 for the second option; onClick decides from it
     * whether an address is required.
     */
    private int checkBoxint = 1;
    /**
     * Order type sent to CreateDrugOrder; both purtype branches set it to 1.
     */
    private int Type = 1;


    private BaiduLocationHelper baidu;
    boolean isFrist;

    DrugMoreListThreeAdapter listThreeAdapter;
    PurchaseDrugBean purchaseDrugBean;
    ShoppingCartListBean shoppingCartListBean;
    DrugsDetailByBean drugsDetailByBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.purchase_drug_fragment;
    }

    /**
     * Application object supplying the login user for request headers and the located city (id and
     * name) used in ordering and the city check.
     */
    App app;
    /**
     * Remark text from CreatOrderRemarkActivity, sent with the order; it stays null until the user
     * enters one.
     */
    String strRemark;

    @Override
    public void onDestroy() {

        // The receiver is registered on the activity in onInitView, so it is unregistered here;
        // the catch absorbs the error Android raises if it was never registered.
        if (activity != null && receiver != null) {

            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        // Stops location updates if initBaiduMap created the helper.
        if (baidu != null) {
            baidu.stop();
        }

        super.onDestroy();

    }

    PurchaseDrugBroadcastReceiver receiver;

    //清空已选地址
    public class PurchaseDrugBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string the receiver is registered for in onInitView; any sender must use exactly
         * this action to clear the address.
         */
        public final static String Name0 = "com.valnetix.guotaiyayi.broadcast.PurchaseDrugBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the text and then calling showAddress(1) with a null address swaps back to
            // the prompt layout and skips the city check; the price is not recomputed here.
            mAddress = null;
            addressFullNameTv.setText("");
            addressTelephoneTv.setText("");
            detAddressTv.setText("");
            showAddress(1);
        }

    }

    /**
     * City-mismatch dialog, kept so showDialogMes2 does not stack a second copy over one that is
     * showing.
     */
    Dialog dialogMes2;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {

        super.onInitView(view, savedInstanceState);

        // The activity and app must be cached before anything else because the request, adapter
        // and receiver below all use them.
        activity = getActivity();
        app = (App) activity.getApplication();

        addressWarmLayout.setOnClickListener(this);
        addressDetailLayout.setOnClickListener(this);

        pur_drug_one_checkBox.setOnClickListener(this);
        pur_drug_two_checkBox.setOnClickListener(this);
        drug_order_Button.setOnClickListener(this);
        tvTiaokuan.setOnClickListener(this);

        Bundle bundle = getArguments();

        // Bundle.getInt returns 0 for a missing key, so a bundle without "purtype" takes the cart
        // branch.
        purtype = bundle.getInt("purtype");
        if (purtype == 1) {
            Type = 1;
            // Single-drug path: the id becomes the whole list, e.g. drug id 57 gives "57".
            drugsDetailByBean = (DrugsDetailByBean) bundle
                    .getSerializable("drugsDetailByBean");

            if (drugsDetailByBean != null) {
                PharId = drugsDetailByBean.getPharId();
                DrugIdList = drugsDetailByBean.getId() + "";
            }

        } else {
            Type = 1;

            // The cart comes from the host activity's intent, not from the fragment arguments.
            shoppingCartListBean = (ShoppingCartListBean) getActivity().getIntent()
                    .getSerializableExtra("shoppingCartListBean");

            if (shoppingCartListBean != null) {
                PharId = shoppingCartListBean.getMercId();
                for (int t = 0; t < shoppingCartListBean.getCartsList().size(); t++) {
                    // Only items with isCollection 1 and a non-zero validFlag count; their service
                    // ids are joined with commas, e.g. 5 then 9 gives "5,9".
                    if (shoppingCartListBean.getCartsList().get(t).getIsCollection() == 1 && shoppingCartListBean.getCartsList().get(t).getValidFlag() != 0) {
                        if (DrugIdList == null) {
                            DrugIdList = shoppingCartListBean.getCartsList().get(t).getServiceId() + "";
                        } else {
                            DrugIdList = DrugIdList + "," + shoppingCartListBean.getCartsList().get(t).getServiceId();
                        }
                    }

                }
            }
        }

        // The adapter starts with the empty list; rows arrive when the default-parameter response
        // calls setDrugMoreListBeans.
        listThreeAdapter = new DrugMoreListThreeAdapter(activity, DrugsList);
        listThreeAdapter.setPurchaseDrugFragment(this);
        purchase_drug_listview.setAdapter(listThreeAdapter);
        initLoadingUi();

        // The adapter must exist before this request because the response handler writes into it.
        GetDefaultParamForCreateDrugOrder();

        llRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CreatOrderRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("strRemark", strRemark);
                intent.putExtras(bundle);
                // The result comes back with request code 7 and resultCode 1, carrying the text
                // under "remark".
                startActivityForResult(intent, 7);
            }
        });


        // Registered against the host activity's lifecycle and removed in onDestroy.
        receiver = new PurchaseDrugBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PurchaseDrugBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);

        checkBox_drug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Mirrors the disclaimer checkbox; the order button reads this field instead of
                // the checkbox.
                ischecked = isChecked;
            }
        });


    }

    private void initLoadingUi() {
        // Animated loading graphic for the full-screen loading overlay.
        Glide.with(this).load(R.drawable.ball)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed load resends the same PharId, DrugIdList and purtype.
                GetDefaultParamForCreateDrugOrder();
            }
        });

    }

    private void reqUserDefalutAddress() {
        // Passes 1 so the server's default address is shown without the geocoder city check.
        showAddress(1);
    }

    /**
     * checkLocal 0 also runs isLocalCity to compare the address city with the located city; any
     * other value only updates the views.
     */
    private void showAddress(int checkLocal) {

        if (mAddress != null) {

            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);

            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());
            // The displayed address is the map address followed directly by the detail address,
            // with no separator.
            detAddressTv.setText(mAddress.getCoorAddress()
                    + mAddress.getDetAddress());

            if (checkLocal == 0)
                isLocalCity();
        } else {
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Opens the address picker with the current address id, or 0 when none is set; the choice
     * returns under ADDRESS_REQUEST_CODE with resultCode 1.
     */
    private void goSelecteAddressAct() {
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("where", 1);
        bundle.putInt("SpecialFlag", 2);
        int addressId = 0;
        if (mAddress != null) {
            addressId = mAddress.getAddressId();
        }
        bundle.putInt("addressId", addressId);

        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }


    /**
     * Starts a location lookup that shows the loading dialog and, on the first fix that has a
     * city, stops the helper and stores the latitude and longitude in the app.
     */
    private void initBaiduMap() {
        isFrist = true;
        showLoadingDialog(activity);
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onError() {

            }

            @Override
            public void onChange(BDLocation location, double latitude,
                                 double lontitude) {
                // A fix without a city only hides the dialog; the helper is left running so a
                // later fix can arrive.
                if (location == null || location.getCity() == null) {
                    hidenLoadingDialog();
                } else {
                    baidu.stop();
                    Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    app.setLocation(data);

                    if (isFrist) {
                        isFrist = false;
                    }
                }
            }
        });
        baidu.start();
    }

    /**
     * AddressId is 0 for the second option and the chosen address id for delivery; the request
     * also carries Type, the located city id, PharId, CarryType and the remark.
     */
    private void CreateDrugOrder(int AddressId) {
        showLoadingDialog(activity);

        List<DrugMorePurchaseBean> purchaseBeans = new ArrayList<DrugMorePurchaseBean>();
        // Only id and quantity of each row are sent, so prices and the fee shown on screen are not
        // part of the request.
        for (int i = 0; i < DrugsList.size(); i++) {
            DrugMorePurchaseBean drugMorePurchaseBean = new DrugMorePurchaseBean();
            drugMorePurchaseBean.setNum(DrugsList.get(i).getNum());
            drugMorePurchaseBean.setId(DrugsList.get(i).getId());

            purchaseBeans.add(drugMorePurchaseBean);
        }

        ApiService.getInstance();
        ApiService.service.CreateDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                Type, AddressId, app.getLocCity().getCityId(), PharId, CarryType, purchaseBeans, strRemark,
                new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = null;
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception ex) {
                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // A payload is parsed only when Status is OK and a Response object exists;
                        // a missing Response is swallowed above and ends in no action here.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr, OrderInfo.class);
                                if (mOrderInfo != null) {
                                    // Order status 2 skips payment: it broadcasts the main-page
                                    // refresh and finishes the host with result 1; any other
                                    // status opens the payment screen.
                                    if (mOrderInfo.getStatus() == 2) {
                                        Intent intent2 = new Intent();
                                        intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                        getActivity().sendBroadcast(intent2);
                                        Intent intent = new Intent();
                                        activity.setResult(1, intent);
                                        activity.finish();
                                    } else {
                                        goOrderPaymenAct(mOrderInfo);
                                    }
                                    // Dismisses without clearing mDialog, so hidenLoadingDialog in
                                    // onFinish finds it not showing and leaves the reference in
                                    // place.
                                    if (mDialog != null)
                                        mDialog.dismiss();
                                }
                            }
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            // On an expired token the user is sent to login; onActivityResult
                            // reloads the default parameters after a successful login.
                            hidenLoadingDialog();
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            hidenLoadingDialog();
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // HTTP status 116 offers a go-pay dialog whose OK button refreshes the
                        // main page and finishes the host with result 1; since 116 is not 0, the
                        // data-error toast below also shows.
                        if (statusCode == 116) {
                            final NormalDialog mDialog = new NormalDialog(activity,
                                    R.layout.dialog_canno_order_nopay_layout);
                            mDialog.setOkButtonText("去支付");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                                @Override
                                public void onCancleButtonClick(NormalDialog dialog) {
                                }

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    Intent intent1 = new Intent();
                                    intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                    getActivity().sendBroadcast(intent1);
                                    activity.setResult(1, intent1);
                                    activity.finish();
                                }
                            });
                            mDialog.show();

                        }
                        // Status 0 means no response was received, so the no-network message is
                        // shown; any other failure code gets the data-error message.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(activity,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity,
                                    R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the loading dialog is hidden whatever
                        // happened.
                        hidenLoadingDialog();
                        super.onFinish();
                    }

                });

    }

    /**
     * Payment opens for result PAY_REQUEST_CODE; when it returns resultCode 1, onActivityResult
     * finishes the host with result 1 as well.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 3);
        bundle.putInt("showtype", 2);
        bundle.putInt("serviceType", 3);
        intent.putExtras(bundle);
        startActivityForResult(intent, PAY_REQUEST_CODE);
    }


    //刷新订单列表
    public void sendReflashOrderListBrocast() {
        //刷新我订单列表
        Intent intent1 = new Intent();
        // Every refresh is a separate implicit broadcast keyed only by its action string; a list
        // refreshes only if its receiver registers that exact action.
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
        getActivity().sendBroadcast(intent1);
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.drug123");
        getActivity().sendBroadcast(intent11);

        //刷新全部订单列表
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugAllBroadcastReceiver");
        activity.sendBroadcast(intent3);

        //刷新待收货栏
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayArriveBroadcastReceiver");
        activity.sendBroadcast(intent2);
        //刷新待支付栏
        Intent intent21 = new Intent();
        intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent21);
        //刷新待发货栏
        Intent intent31 = new Intent();
        intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
        activity.sendBroadcast(intent31);
        //刷新已完成栏
        Intent intent41 = new Intent();
        intent41.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDoneBroadcastReceiver");
        activity.sendBroadcast(intent41);


    }


    /**
     * otype 1 re-evaluates the carry option and may add the delivery fee; otype 0 only totals the
     * goods. Example: rows 12.50 x 2 and 8.00 x 1 give 33.00, and delivery within range with a fee
     * of 5 gives 38.00.
     */
    public void showmoney(int otype) {
        mony = 0;
        DecimalFormat df = new DecimalFormat("0.00");

        // Reads the adapter's current list so quantity changes made there are included.
        DrugsList = listThreeAdapter.getDrugMoreListBeans();
        for (int i = 0; i < DrugsList.size(); i++) {
            DrugMoreListBean bean = DrugsList.get(i);
            // Goods total is the sum of price times quantity over every row; an empty list gives
            // 0.
            mony = mony + bean.getPrice() * bean.getNum();
        }

        if (otype == 1) {
            // Only the delivery option is re-evaluated; when checkBoxint is 2 the total stays
            // goods only.
            if (checkBoxint == 1) {
                if (mAddress != null) {
                    llHealthCard.setVisibility(View.VISIBLE);
                    showAddress(1);
                    // Relies on purchaseDrugBean already being loaded, since the pharmacy's
                    // coordinates, range and fee come from it.
                    LatLng p1LL = new LatLng(mAddress.getLatitude(), mAddress.getLongitude());
                    LatLng p2LL = new LatLng(purchaseDrugBean.getLatitude(), purchaseDrugBean.getLongitude());
                    double distance = 0;
                    // DistanceUtil returns metres; dividing by 1000 compares kilometres with
                    // getCityKm, e.g. 6200 m is 6.2 km, which exceeds a 5 km range.
                    distance = DistanceUtil.getDistance(p1LL, p2LL) / 1000;
                    // 超出同城配送范围时改为另一种取药方式
                    if (distance > purchaseDrugBean.getCityKm()) {
                        llHealthCard.setVisibility(View.GONE);
                        // Out of range: falls back to the second option, hides llHealthCard and
                        // adds no fee.
                        CarryType = 0;
                        checkBoxint = 2;
                        pur_drug_one_checkBox.setChecked(false);
                        pur_drug_two_checkBox.setChecked(true);

                    } else {
                        checkBoxint = 1;
                        pur_drug_one_checkBox.setChecked(true);
                        pur_drug_two_checkBox.setChecked(false);
                        // In range: delivery mode 2, the city fee is added to the total and shown
                        // on its own in text_purch_Num.
                        CarryType = 2;
                        if (checkBoxint == 1)
                            mony = mony + purchaseDrugBean.getCityPrice();
                        text_purch_Num.setText(df.format(purchaseDrugBean.getCityPrice()));
                    }

                } else {
                    // Without an address, delivery cannot be checked, so the second option is
                    // selected and llHealthCard stays visible.
                    checkBoxint = 2;
                    CarryType = 0;
                    pur_drug_one_checkBox.setChecked(false);
                    pur_drug_two_checkBox.setChecked(true);
                    llHealthCard.setVisibility(View.VISIBLE);
                }
            }
        }

        // DecimalFormat "0.00" always shows two decimals, e.g. 33 becomes "33.00" and 7.456
        // becomes "7.46".
        purches_drug_PriceTv.setText(df.format(mony));
    }


    /**
     * Loads the order defaults for the current PharId, DrugIdList and purtype; it runs on first
     * view, on retry and after login.
     */
    private void GetDefaultParamForCreateDrugOrder() {


        ApiService.getInstance();
        ApiService.service.GetDefaultParamForCreateDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                PharId, DrugIdList, purtype,
                new ApiResponHandler() {


                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = null;
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception ex) {
                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden as soon as any response is parsed, whatever its
                        // status.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<PurchaseDrugBean>() {
                                }.getType();
                                purchaseDrugBean = new Gson().fromJson(responseObjStr, lt);
                                if (purchaseDrugBean != null) {
                                    listThreeAdapter.setPurchaseDrugBean(purchaseDrugBean);
                                    // The server list replaces the rows only when it is non-empty;
                                    // otherwise the adapter keeps what it had.
                                    if (purchaseDrugBean.getDrugsList() != null && purchaseDrugBean.getDrugsList().size() > 0) {
                                        DrugsList = purchaseDrugBean.getDrugsList();
                                        listThreeAdapter.setDrugMoreListBeans(DrugsList);
                                        listThreeAdapter.notifyDataSetChanged();
                                    }
                                    // The default address is applied before showmoney so the
                                    // distance check can use it.
                                    if (purchaseDrugBean.getDefaultAddress() != null) {
                                        mAddress = purchaseDrugBean.getDefaultAddress();
                                        reqUserDefalutAddress();
                                    }
                                    // Each successful load recomputes the total and re-chooses the
                                    // carry option from scratch.
                                    showmoney(1);
                                    purchase_pharname.setText(purchaseDrugBean.getPharName());
                                }


                            }
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            hidenLoadingDialog();
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            hidenLoadingDialog();
                            ToastUtils.showToastShort(getActivity(), msg);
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
                });
    }

    /**
     * Each call creates a new dialog and overwrites mDialog; only the dialog it currently refers
     * to can later be hidden.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Clearing the reference after dismissal lets the next showLoadingDialog start fresh.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Address result: resets the choice to delivery so showmoney re-runs the distance check
        // for the new address.
        if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 1) {

            // With resultCode 1 the picker is expected to return extras with "address" and
            // optionally "isDelete".
            Bundle bundle = data.getExtras();
            mAddress = (Address) bundle.getSerializable("address");
            int isDelete = bundle.getInt("isDelete", 0);
            checkBoxint = 1;

            // isDelete 1 means the returned address was removed, so the selection is cleared even
            // if an address object came back.
            if (isDelete == 1) {
                mAddress = null;
                addressFullNameTv.setText("");
                addressTelephoneTv.setText("");
                detAddressTv.setText("");
            }
            // Passes 0 so a newly picked address also goes through the geocoder city check.
            showAddress(0);
            showmoney(1);
        }
        // Remark result: stored for the order request and shown in place of the hint.
        if (requestCode == 7 && resultCode == 1) {
            strRemark = data.getStringExtra("remark");
            remarkHintTv.setText(strRemark);
        }
        // After a successful login the defaults are reloaded, because the earlier request failed
        // on the expired token.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
            GetDefaultParamForCreateDrugOrder();
        }

        // Payment result 1 finishes the host with result 1; other results leave this screen open.
        if (requestCode == PAY_REQUEST_CODE) {
            if (resultCode == 1) {
                Intent intent = new Intent();
                activity.setResult(1, intent);
                activity.finish();
            }
        }

    }

    /**
     * Disclaimer flag; it starts true and changes only through the checkbox listener in
     * onInitView.
     */
    private boolean ischecked = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressWarmLayout:
            case R.id.addressDetailLayout:
                // The fast double-click guard keeps two taps from opening two address pickers.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goSelecteAddressAct();
                }
                break;

            case R.id.tvTiaokuan:
                // The host activity type depends on purtype: 1 is DeliveryDrugListActivity,
                // anything else PurchaseDrugActivity; the cast fails with any other host.
                if (purtype == 1) {
                    DeliveryDrugListActivity c = (DeliveryDrugListActivity) getActivity();
                    FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                    Bundle bundle = new Bundle();
                    // fragmType 20 is passed to FamilyMianzeFragment, which the host shows through
                    // its own showFragment.
                    bundle.putInt("fragmType",20 );
                    familyMianzeFragment.setArguments(bundle);
                    c.showFragment(familyMianzeFragment);
                } else {
                    PurchaseDrugActivity c = (PurchaseDrugActivity) getActivity();
                    FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragmType",20 );
                    familyMianzeFragment.setArguments(bundle);
                    c.showFragment(familyMianzeFragment);
                }
                break;

            case R.id.drug_order_Button:

                // Submission checks come in order: disclaimer first, then the second option sends
                // address 0 without needing one, and delivery requires a chosen address.
                if(ischecked){
                    if (checkBoxint == 2) {
                        CreateDrugOrder(0);
                    } else {
                        if (mAddress != null) {
                            CreateDrugOrder(mAddress.getAddressId());
                        } else {
                            ToastUtil.show("请选择地址");
                        }
                    }
                }else {
                    ToastUtil.show("您未勾选免责条款");
                }



                break;
            case R.id.pur_drug_one_checkBox:
                // Both boxes are set by hand so exactly one stays checked, whatever the tap itself
                // toggled.
                pur_drug_one_checkBox.setChecked(true);
                pur_drug_two_checkBox.setChecked(false);
                checkBoxint = 1;
                address_layou.setVisibility(View.VISIBLE);
                // Re-running showmoney(1) can switch straight back to the second option if there
                // is no address or it is out of range.
                showmoney(1);
                break;
            case R.id.pur_drug_two_checkBox:
                pur_drug_one_checkBox.setChecked(false);
                pur_drug_two_checkBox.setChecked(true);
                // The second option drops the fee: CarryType 0 and showmoney(0) total the goods
                // only, with no distance check.
                checkBoxint = 2;
                CarryType = 0;
                showmoney(0);
                break;

        }

    }

    /**
     * Reverse-geocodes the chosen address and warns when its locality does not contain the located
     * city's name; it requires mAddress to be non-null.
     */
    private void isLocalCity() {

        // Coordinates pass through PriceUtil.price and are parsed back to double before geocoding.
        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
        double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));

        String localCity = "";

        List<android.location.Address> addList = null;

        Geocoder geocoder = new Geocoder(getActivity());

        try {
            // Asks for at most one result; an IOException leaves the list null, so no check and no
            // dialog follow.
            addList = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                android.location.Address ad = addList.get(i);
                // The last result with a non-null locality wins; if none has one, localCity stays
                // empty and no warning is shown.
                if (ad.getLocality() != null)
                    localCity = ad.getLocality();
            }
        }

        // Uses a containment test, so a locality that contains the city name in a longer form
        // counts as a match.
        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName()))
            showDialogMes2(localCity);
    }

    private void showDialogMes2(String localCity) {
        // The dialog is built only when none is showing, so repeated checks never stack copies.
        if (dialogMes2 == null || !dialogMes2.isShowing()) {
            dialogMes2 = new Dialog(getActivity(), R.style.NormalDialog);
            View view = DialogUtil.showDialog(activity, R.layout.dialog_info5_layout, dialogMes2);
            TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
            TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
            frist_desc.setTextColor(-11711155);
            frist_desc.setTextSize(18);
            second_desc.setTextColor(-11711155);
            second_desc.setText("检测到您填写的上门地址在" + localCity + "，与初始选择城市（" + app.getLocCity().getCityName() + "）不符，请重新选择并确认。");
            TextView ok = (TextView) view.findViewById(R.id.ok);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            ok.setText("更换地址");
            cancel.setText("取消");
            // Cancel keeps the address; the OK button dismisses the dialog and reopens the picker
            // so the user can choose another address.
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogMes2.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogMes2.dismiss();
                    goSelecteAddressAct();
                }
            });
        }
    }

}
