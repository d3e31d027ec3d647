/*
 * Builds the order-confirmation screen for one home service item: it loads the item's price,
 * details and the user's default address from the server, lets the user pick a quantity, address
 * and remark and accept the disclaimer, then submits the order. Loading starts in onInitView with
 * the ServiceId extra. The response fills baseBean, and only then does showServiceProject wire the
 * confirm button, address rows and quantity counter. Confirming runs createOrder, which checks
 * login, item id and address before doCreateRegularOrderTask posts the order. An order returned
 * with status 2 closes the host after a one-second delay through handler2, any other opens the
 * payment screen, and onActivityResult applies returned remarks and addresses and closes the host
 * when payment reports success.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceCreateOrderBean;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpOldHosServiceCreatOrderFragment extends BaseFragment {

    private static final String Tag = HelpOldHosServiceCreatOrderFragment.class
            .getSimpleName();

    /**
     * Used both as the success result code checked on returning screens and as the request code
     * for the payment screen, so requestCode 1 in onActivityResult means a return from payment.
     */
    public static final int APP_RESULT_CODE_OK = 1;

    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;
    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;
    @InjectView(R.id.addressWarmLayout)
    private LinearLayout addressWarmLayout;
    @InjectView(R.id.addressDetailLayout)
    private LinearLayout addressDetailLayout;
    @InjectView(R.id.addressFullNameTv)
    private TextView addressFullNameTv;
    @InjectView(R.id.addressTelephoneTv)
    private TextView addressTelephoneTv;
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;

    @InjectView(R.id.numCountorView)
    private NumCountorView numCountorView;

    @InjectView(R.id.orderOrgCountPriceTv)
    private TextView orderOrgCountPriceTv;// 原价
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;

    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;

    /**
     * Item data parsed from the load response; it stays null until that request succeeds, and the
     * confirm button that leads to order creation is wired only after it is set.
     */
    private HelpOldServiceCreateOrderBean baseBean = null;

    /**
     * Host activity captured in onInitView; the item request, the order request and the dialogs
     * use it afterwards, so it must be set before any request starts.
     */
    private Activity activity;
    App app;
    /**
     * 上门点检地址
     */
    private Address mAddress = null;
    private Location gpsLocation1;
    @InjectView(R.id.tvPriceHow)
    private TextView tvPriceHow;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    private int flag = 1;// 我同意免责条款：同意。flag=1,不同意：2
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    /**
     * Read from the ServiceId extra; it stays 0 when the extra is absent, and createOrder then
     * does nothing on confirm.
     */
    private int id = 0;//项目id
    private int TypeId = 0;
    /**
     * Text from the PriceType extra, shown unchanged in tvPriceHow; null when the extra is absent.
     */
    private String strPriceType = "";

    private int orderType = 1;

    private double payCoupon = 0;
    /**
     * Money amount covered by points, starting at 0; the order request converts it back to a whole
     * point count.
     */
    private double payJifen = 0;
    /**
     * 订单备注框
     */
    @InjectView(R.id.llRemark)
    private LinearLayout llRemark;
    @InjectView(R.id.remarkHintTv)
    private TextView remarkHintTv;
    /**
     * 用户输入的服务备注
     */
    private String strRemark = "";
    /**
     * Loading dialog for the order submission, created in the request's onStart and dismissed in
     * onFinish or onFailure when it is showing.
     */
    Dialog dialog;

    private static final int ToastMarginButtom = 20;

    /**
     * Request code for the address picker; its APP_RESULT_CODE_OK result carries the chosen
     * Address under the "address" key.
     */
    private static final int ADDRESS_REQUEST_CODE = 3;
    private static final int PAY_REQUEST_CODE = 4;
    /**
     * Held between showLoadingDialog and hidenLoadingDialog, and set back to null on dismissal so
     * a second hide does nothing; the order response also dismisses it when it is set.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_help_old_hos_creat_order;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Reads the item id and price-type text from the host's intent, starts the item request and
     * wires the remark row, disclaimer checkbox and disclaimer link. The activity and app fields
     * are set first because the item request reads them.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();

        // A missing ServiceId gives 0, which still sends a request but later blocks ordering in
        // createOrder.
        id = getActivity().getIntent().getIntExtra("ServiceId", 0);
        strPriceType = getActivity().getIntent()
                .getStringExtra("PriceType");

        // The retry listener and spinner GIF are set up before the first request, so a failure can
        // be retried at once.
        initLoadingUi();
        getDefaultParamForCreateOrder(id);

        // The current remark is passed in so the editor opens with it; the edited text comes back
        // in onActivityResult under REMARK_REQUEST_CODE.
        llRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到 CreatOrderRemarkActivity
                Intent intent = new Intent(activity,
                        CreatOrderRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("strRemark", strRemark);
                intent.putExtras(bundle);
                startActivityForResult(intent, REMARK_REQUEST_CODE);
            }
        });

        // Keeps flag in step with the box: checked gives 1, unchecked gives 2, and the confirm
        // button refuses to order while it is 2. flag starts at 1, so ordering is allowed until
        // the box is unchecked.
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
                // Requires the host activity to be HelpOldServiceOrderPayActivity, since the
                // disclaimer fragment is shown through its showFragment; any other host makes this
                // cast throw ClassCastException.
                HelpOldServiceOrderPayActivity c = (HelpOldServiceOrderPayActivity) getActivity();
                FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("fragmType", 2);
                familyMianzeFragment.setArguments(bundle);
                c.showFragment(familyMianzeFragment);
            }
        });
        // The receiver stays registered on the host activity until onDestroy unregisters it; the
        // filter's action equals Name0, so only that broadcast clears the address.
        receiver = new AppointmentHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver");
        this.activity.registerReceiver(receiver, filter);
    }

    /**
     * Plays the ball GIF in the loading overlay and makes the retry text reissue the item request
     * for the same id.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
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

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    // 获取下单所需的项目信息
    private void getDefaultParamForCreateOrder(int projectId) {
        // Loads the item's order data for the current city with the login headers. The overlay
        // layouts switch between the spinner (rlLoading0), the retry panel (rlLoading60) and a
        // hidden overlay as the request starts, fails or answers.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetCreateNusingItemOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                app.getLocCity().getCityId(), projectId, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Start shows the overlay with the spinner and hides the retry panel,
                        // which also resets the panel after a failed attempt.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        // Failure keeps the overlay up but swaps the spinner for the retry panel,
                        // whose tvAgain restarts the request.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject Meta = response.getJSONObject("Meta");
                        int Status = Meta.getInt("Status");
                        Meta.getString("Message");

                        // The overlay is hidden for any answered request, including one whose
                        // Status is not OK; in that case nothing is filled in and the confirm
                        // button stays unwired.
                        rlLoading.setVisibility(View.GONE);
                        if (Status == ApiStatusCode.OK) {
                            JSONObject ResponseObj = response
                                    .getJSONObject("Response");
                            // Gson maps the Response object onto the bean, and showServiceProject
                            // then fills the screen from it.
                            baseBean = new Gson().fromJson(
                                    ResponseObj.toString(),
                                    HelpOldServiceCreateOrderBean.class);
                            if (baseBean != null) {
                                showServiceProject();
                            }
                        }
                    }
                });
    }

    /**
     * Clears the selected address whenever its broadcast arrives, empties the three address texts
     * and switches back to the add-address prompt because mAddress is now null.
     */
    public class AppointmentHomeBroadcastReceiver extends BroadcastReceiver {
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // 删除地址
            mAddress = null;
            addressFullNameTv.setText("");
            addressTelephoneTv.setText("");
            detAddressTv.setText("");
            showAddress(0);
        }
    }

    private static final int REMARK_REQUEST_CODE = 7;
    AppointmentHomeBroadcastReceiver receiver;

    /**
     * Dispatches on the request code: remark (7) and city (99) are checked independently, while
     * address (3) and payment (1) share one if/else-if chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 跳转到备注之后
        if (requestCode == REMARK_REQUEST_CODE
                && resultCode == APP_RESULT_CODE_OK) {
            // Stores the edited remark so it is reopened in the editor and sent with the order.
            strRemark = data.getStringExtra("remark");
            remarkHintTv.setText(strRemark);
        }
        // An OK result from GetCityActivity broadcasts the home-page and main-refresh actions,
        // then finishes the host with APP_RESULT_CODE_OK.
        if (requestCode == 99
                && resultCode == getActivity().RESULT_OK) {

            Intent intent0 = new Intent();
            // 按照指定的action与intent-filter进行广播
            intent0.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
            getActivity().sendBroadcast(intent0);
            Intent intent6 = new Intent();
            intent6.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
            getActivity().sendBroadcast(intent6);
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }
        // An address picker result replaces mAddress only when it returns APP_RESULT_CODE_OK; any
        // other result keeps the current address.
        if (requestCode == ADDRESS_REQUEST_CODE) {
            // 填写体检地址返回
            if (resultCode == APP_RESULT_CODE_OK) {
                mAddress = (Address) data.getExtras().getSerializable("address");
                showAddress(0);
            }
        } else if (requestCode == 1
                && resultCode == APP_RESULT_CODE_OK) {
            // Request 1 is the payment screen opened by goOrderPaymenAct; its OK result closes
            // this screen with the same code.
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    /**
     * Each successful load resets mAddress to the default address that arrived with the item data;
     * a null default leaves the add-address prompt visible.
     */
    private void reqUserDefalutAddress() {
        mAddress = baseBean.getDefaultAddress();
        showAddress(1);
    }

    /**
     * Shows either the filled address block or the add-address prompt, depending only on whether
     * mAddress is null.
     */
    private void showAddress(int type) {
        if (mAddress != null) {
            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);

            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());

            // The located address and the detail text are joined with no separator between them.
            detAddressTv.setText(mAddress.getCoorAddress()
                    + mAddress.getDetAddress());

        } else {
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);
        }
    }

    private void isLocalCity() {
        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
        double lon = Double
                .parseDouble(PriceUtil.price(mAddress.getLongitude()));
        String localCity = "";
        List<android.location.Address> addList = null;// 解析经纬度
        Geocoder geocoder = new Geocoder(getActivity());
        try {
            addList = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {

            for (int i = 0; i < addList.size(); i++) {// 如果有多个记录就循环遍历
                android.location.Address ad = addList.get(i);
                String locality = ad.getLocality();
                localCity = locality;
            }
        }
        // 判断localCity 与 app.getLocCity().getCityName() 是否相同
        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
            showDialogMes2(localCity);
        }
    }

    private void showDialogMes2(String localCity) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info5_layout, dialog);
        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setTextColor(0xff4d4d4d);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xff4d4d4d);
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

                // 取当前城市
                if (app.getBaiduLocCity() != null) {
                    intent.putExtra("local_city", app.getBaiduLocCity());
                } else {
                    City localCity = new City();
                    localCity.setCityId(0);
                    localCity.setCityName("定位失败");
                    app.setBaiduLocCity(localCity);
                    intent.putExtra("local_city", app.getBaiduLocCity());
                }
                startActivityForResult(intent, 99);
            }
        });
    }

    /**
     * Places the warning toast just above the confirm button: the bottom margin is the distance
     * from the button's top to the screen bottom plus 60, e.g. a 1920-pixel screen with the button
     * top at 1780 gives 140 + 60 = 200.
     */
    private void showToast(String text) {

        int mScreenHight = ScreenUtil.getScreenHeight(activity);
        int[] location = new int[2];
        qrxdButton.getLocationOnScreen(location);
        int toastMaginBottomHeight = (mScreenHight - location[1])
                + 60;
        ToastUtils.showWarmBottomToast(activity, text, 1,
                toastMaginBottomHeight);
    }

    private void showDialogMes2(String firstMes, String secMes, final int type) {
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
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 4) {

                    // - type == 4 使用 积分
                    if (numCountorView.getNum() * baseBean.getPrice()
                            * baseBean.getDeduRate() <= baseBean.getMaxDeduAmt()) {
                        if ((baseBean.getLeftScore() * baseBean.getConvRate()) < numCountorView
                                .getNum() * baseBean.getPrice()
                                * baseBean.getDeduRate()) {// 积分
                            payJifen = baseBean.getLeftScore()
                                    * baseBean.getConvRate();

                        } else {
                            payJifen = numCountorView.getNum()
                                    * baseBean.getPrice()
                                    * baseBean.getDeduRate();
                        }
                    } else {
                        if ((baseBean.getLeftScore() * baseBean.getConvRate()) < baseBean
                                .getMaxDeduAmt()) {
                            payJifen = baseBean.getLeftScore()
                                    * baseBean.getConvRate();

                        } else {
                            payJifen = baseBean.getMaxDeduAmt();
                        }
                    }
                    orderCountPriceTv.setText(PriceUtil.price(numCountorView
                            .getNum() * baseBean.getPrice()
                            - payJifen));
                }
            }
        });
    }

    /**
     * Fills the item fields and wires the confirm button, address rows and quantity counter. It
     * runs only after the item data has loaded, so these views have no handler from this class
     * before then, and it ends by showing the default address.
     */
    private void showServiceProject() {
        projectNameTv.setText(baseBean.getItemName());
        projectTargetTv.setText(baseBean.getItemDesc());
        projectPriceTv.setText(PriceUtil.price(baseBean.getPrice()));

        // The photo is loaded only for a non-empty path; otherwise the image view keeps what the
        // layout gives it.
        if (!StringUtil.isEmpty(baseBean.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(baseBean.getPhotoPath(),
                    projectPhotoPathIv);
        }
        tvPriceHow.setText(strPriceType);

        qrxdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确认订单:
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Reached only for a tap not flagged as a fast double click; flag 2 means the
                    // disclaimer box is unchecked, so a warning toast is shown and no order is
                    // sent.
                    if (flag == 2) {
                        ToastUtils.showWarmToast(getActivity(), "您未同意上门康复理疗服务免责条款",
                                2);
                    } else {
                        createOrder();
                    }
                }

            }
        });

        // Both the empty prompt and the filled address block open the same picker, behind the same
        // double-click guard.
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
                // 选择地址
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goSelecteAddressAct();
                }
            }
        });

        // Shows the total as quantity times unit price before any change event arrives.
        orderCountPriceTv.setText(PriceUtil.price(numCountorView.getNum()
                * baseBean.getPrice()));
        order_count = 1;
        // setFlags replaces the paint's flags, so the original-price text gets only strike-through
        // and anti-aliasing.
        orderOrgCountPriceTv.getPaint()
                .setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // 数量
        numCountorView.setMinNum(order_count);
        numCountorView.setNum(order_count);
        numCountorView.setMaxNum(999);
        // Each change records the count, clears the coupon amount and recomputes the total as
        // count times unit price, e.g. 3 at 120.5 gives 361.5 before PriceUtil.price formats it.
        // When id is 0 only the count is recorded.
        numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {
            @Override
            public void onChange(int num) {
                order_count = num;
                if (id != 0) {
                    // 优惠券 代金券 不能使用
                    payCoupon = 0;
                    orderCountPriceTv.setText(PriceUtil.price(num
                            * baseBean.getPrice()));
                }
            }
        });

        // Shows the default address from the loaded data, replacing any address chosen before this
        // load.
        reqUserDefalutAddress();
    }

    /**
     * Quantity from the counter: set to 1 on each load, updated on every counter change and
     * re-read just before submitting.
     */
    private int order_count = 1;

    /**
     * Validates before submitting: with no activity nothing happens, a logged-out user gets a
     * toast and the login screen, id 0 does nothing, and a missing address shows a toast above the
     * confirm button. Otherwise the current counter value is submitted with the city, item id and
     * address.
     */
    private void createOrder() {
        if (activity != null) {
            final App app = (App) activity.getApplication();
            if (app.isUserLogin()) {
                if (id != 0) {
                    if (mAddress == null) {
                        showToast("请添加服务地址");
                    } else {
                        if (orderType == 1) {
                            double lat = Double.parseDouble(PriceUtil
                                    .price(mAddress.getLatitude()));
                            double lon = Double.parseDouble(PriceUtil
                                    .price(mAddress.getLongitude()));
                            List<android.location.Address> addList = null;
                            Geocoder geocoder = new Geocoder(getActivity());
                            try {
                                addList = geocoder.getFromLocation(lat, lon, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (addList != null && addList.size() > 0) {
                                for (int i = 0; i < addList.size(); i++) {// 如果有多个记录就循环遍历
                                    android.location.Address ad = addList.get(i);
                                    ad.getLocality();
                                }
                            }
                        }

                        // The count is re-read from the counter so the submitted quantity matches
                        // what is on screen.
                        order_count = numCountorView.getNum();
                        doCreateRegularOrderTask(app.getLoginUser(), app
                                .getLocCity().getCityId(), id, mAddress,
                                order_count);
                    }
                }
            } else {
                ToastUtils.showToastShort(activity, "请先登录！");
                goLoginAct(getActivity());
            }
        }
    }

    /**
     * Opens the address picker with fixed mode extras and the current address id, which is 0 when
     * no address is chosen; the result returns under ADDRESS_REQUEST_CODE.
     */
    private void goSelecteAddressAct() {
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SpecialFlag", 2);
        bundle.putInt("type", 1);
        bundle.putInt("where", 1);
        int addressId = 0;
        if (this.mAddress != null)
            addressId = this.mAddress.getAddressId();
        bundle.putInt("addressId", addressId);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    /**
     * Opens the payment screen for the new order id with fixed type extras. APP_RESULT_CODE_OK (1)
     * serves as the request code, which onActivityResult treats as the payment return.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {

        Intent intent = new Intent(activity,
                HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId()); // 订单号
        bundle.putInt("type", 3);
        bundle.putInt("showtype", 2);
        bundle.putInt("serviceType", 4);
        intent.putExtras(bundle);
        startActivityForResult(intent, APP_RESULT_CODE_OK);
    }

    /**
     * Sends four refresh broadcasts with no extras, one for projects and three for order lists.
     */
    public void sendReflashOrderListBrocast() {
        // 刷新项目
        Intent intent6 = new Intent();
        // 按照指定的action与intent-filter进行广播
        intent6.setAction("com.valnetix.guotaiyayi.broadcast.project123");
        // getActivity() is null once the fragment is detached, so this must run while the fragment
        // is attached.
        getActivity().sendBroadcast(intent6);
        // 发送广播
        Intent intent5 = new Intent();
        // 按照指定的action与intent-filter进行广播
        intent5.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent5);

        Intent intent3 = new Intent();
        // 按照指定的action与intent-filter进行广播
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent3);

        Intent intent4 = new Intent();
        // 按照指定的action与intent-filter进行广播
        intent4.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent4);
    }

    /**
     * Maps a non-OK order Status to a reaction: 116 offers a go-to-pay dialog that refreshes the
     * main page and projects and then closes the host, 117 offers a phone-booking dialog, and 100
     * shows a toast and opens login. Any other status shows the server message above the confirm
     * button.
     */
    private void doOrderErrorSwitch(int errorCode, String message) {
        if (errorCode == 116) {
            // A local NormalDialog, separate from the mDialog field despite the shared name.
            NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent intent0 = new Intent();
                    // 按照指定的action与intent-filter进行广播
                    intent0.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver07");
                    getActivity().sendBroadcast(intent0);
                    // 刷新项目
                    Intent intent6 = new Intent();
                    // 按照指定的action与intent-filter进行广播
                    intent6.setAction("com.valnetix.guotaiyayi.broadcast.project123");
                    getActivity().sendBroadcast(intent6);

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
            showToast(message);
        }

    }

    /**
     * Posts the order with the merchant id from the loaded item, the quantity, address id, item
     * id, an empty coupon-id list, the point count and the remark. When reached from createOrder,
     * baseBean and address are non-null because of its checks and because the confirm button is
     * wired only after loading.
     */
    public void doCreateRegularOrderTask(User user, int cityId, int serviceId,
                                         Address address, int num) {
        int addressId = address.getAddressId();
        // 使用的代金券Id，例如：1，2，3，4
        String couponIds = "";
        couponIds = couponIds.substring(0, couponIds.length());
        ApiService.getInstance();
        // The point argument is payJifen divided by the item's conversion rate and cast to int,
        // which truncates, e.g. 2.5 at a rate of 0.5 gives 5 and 2.4 at 0.5 gives 4.
        ApiService.service.SetCreateNursingOrder(HeaderUtil.getHeader(activity,
                                app.getLoginUser()), baseBean.getMercId(), num,
                        addressId, serviceId, couponIds,
                        (int) (payJifen / baseBean.getConvRate()), strRemark,
                        new ApiResponHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog is created here and dismissed in onFinish or
                                // onFailure when it is showing.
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
                            public void onFailure(int errorCode) {
                                super.onFailure(errorCode);
                                // The dialog is dismissed here as well, so it is gone before any
                                // error dialog or toast appears.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // Status 116 opens a go-to-pay dialog; the toast below still runs
                                // for it and shows the data-error text, since the code is not 0.
                                if (errorCode == 116) {
                                    NormalDialog mDialog = new NormalDialog(
                                            activity,
                                            R.layout.dialog_canno_order_nopay_layout);
                                    mDialog.setOkButtonText("去支付");
                                    mDialog.setListener(new NormalDialog.NormalDialogListener() {

                                        @Override
                                        public void onOkButtonClick(NormalDialog dialog) {
                                            Intent intent0 = new Intent();
                                            // 按照指定的action与intent-filter进行广播
                                            intent0.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver07");
                                            getActivity().sendBroadcast(intent0);
                                            // 刷新项目
                                            sendReflashOrderListBrocast();
                                            activity.setResult(APP_RESULT_CODE_OK,
                                                    intent0);
                                            activity.finish();
                                        }

                                        @Override
                                        public void onCancleButtonClick(NormalDialog dialog) {

                                        }
                                    });
                                    mDialog.show();
                                }
                                // errorCode 0 selects the no-network message; every other code,
                                // including 116, selects the data-error message.
                                if (errorCode == 0) {
                                    ToastUtils.showToastLong(activity,
                                            R.string.network_status_no_network_error);
                                } else {
                                    ToastUtils.showToastLong(activity,
                                            R.string.network_status_data_error);
                                }
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                JSONObject Meta = response.getJSONObject("Meta");
                                int Status = Meta.getInt("Status");
                                String Message = Meta.getString("Message");

                                // An OK Status returns an OrderInfo; an empty Response string or a
                                // null parse result ends handling without any message.
                                if (Status == ApiStatusCode.OK) {
                                    JSONObject ResponseObj = response.getJSONObject("Response");
                                    String responseObjStr = ResponseObj.toString();
                                    if (StringUtil.isEmpty(responseObjStr)) {
                                        return;
                                    }
                                    OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr,
                                            OrderInfo.class);
                                    if (mOrderInfo == null) {
                                        return;
                                    }
                                    // Status 2 on the returned order skips the payment screen: a
                                    // success toast is shown and handler2 finishes the host one
                                    // second later. Any other status opens the payment screen.
                                    if (mOrderInfo.getStatus() == 2) {
                                        ToastUtils.showWarmToast(getActivity(), "支付成功",
                                                1);
                                        handler2.sendEmptyMessageDelayed(1, 1000);
                                    } else {
                                        // 进行跳转到订单支付页面
                                        goOrderPaymenAct(mOrderInfo);
                                    }
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                } else {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    // Non-OK statuses go through doOrderErrorSwitch, which uses
                                    // the server message for its fallback toast.
                                    doOrderErrorSwitch(Status, Message);
                                }
                            }
                        });
    }

    /**
     * Handles the delayed message sent after an order returns with status 2: it broadcasts a
     * main-page refresh plus the order-list refreshes, then finishes the host with
     * APP_RESULT_CODE_OK. msg.what is not checked, so any message posted here closes the screen.
     */
    Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 发送广播
            Intent intent0 = new Intent();
            // 按照指定的action与intent-filter进行广播
            intent0.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver07");
            getActivity().sendBroadcast(intent0);
            // 刷新项目
            sendReflashOrderListBrocast();
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }
    };

    private void showDialogMes(String Mes) {
        Dialog dialog1 = new Dialog(getActivity(), R.style.NormalDialog);
        View view1 = DialogUtil.showDialog(activity,
                R.layout.dialog_info3_layout, dialog1);
        TextView text1 = (TextView) view1.findViewById(R.id.text);
        text1.setText(Mes);
    }

    /**
     * Drops pending handler2 messages so the delayed close cannot run after the fragment is gone,
     * then unregisters the receiver. Any exception from unregistering, such as for a receiver that
     * is not registered, is caught and ignored.
     */
    @Override
    public void onDestroy() {
        handler2.removeCallbacksAndMessages(null);
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
