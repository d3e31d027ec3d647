/*
 * Runs the order-creation screen for one service item. It loads the item's details and the user's
 * default address from the server, lets the user pick an address, service time and remark through
 * other activities, and submits the order. onInitView reads ServiceId and PriceType from the host
 * activity's intent and starts the detail request; its success path calls showServiceProject,
 * which wires the submit and address handlers and then shows the default address. Child activity
 * results come back through onActivityResult by request code and update the shared fields
 * mAddress, mServiceTime and strRemark. Before submitting, the address's geocoded locality is
 * compared with the app's selected city; a created order then either opens payment or, when
 * already paid, broadcasts refreshes and closes the activity after a delay.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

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
import com.valnetix.guotaiyayi.activities.appointment.SelecteAppoTimeActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldCreatOrderActivity;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceCreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HelpOldCreatOrderActivity, because the terms link casts getActivity() to that
 * type to call showFragment.
 */
public class HelpOldCreatOrderFragment extends BaseFragment {
    private static final String Tag = HelpOldCreatOrderFragment.class.getSimpleName();
	/* 跳转到地址列表 */

    private static final int ADDRESS_REQUEST_CODE = 3;
    /**
     * Request codes pair each startActivityForResult call with its branch in onActivityResult;
     * payment is launched with the literal 1 and the city picker with 99 rather than with these
     * constants.
     */
    private static final int REMARK_REQUEST_CODE = 7;
    private static final int SERVICE_TIME_REQUEST_CODE = 2;
    private static final int PAY_REQUEST_CODE = 4;
    /**
     * Compared against the resultCode of every child activity, and also set as this activity's own
     * result whenever it finishes after an order.
     */
    public static final int APP_RESULT_CODE_OK = 1;

	/* ToastUrils 的边距 */

    private static final int ToastMarginButtom = 20;

    private Activity activity;
    /* 添加服务地址 */
    @InjectView(R.id.addressWarmLayout)
    private LinearLayout addressWarmLayout;
    /* 详细服务地址 */
    @InjectView(R.id.addressDetailLayout)
    private LinearLayout addressDetailLayout;

    @InjectView(R.id.addressFullNameTv)
    private TextView addressFullNameTv;

    /* 地址联系人电话 */
    @InjectView(R.id.addressTelephoneTv)
    private TextView addressTelephoneTv;

    /* 地址详细地址 */
    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;

    /* 选择服务时间布局 */
    @InjectView(R.id.selectServiceTimeLayout)
    private RelativeLayout selectServiceTimeLayout;

    /* 服务时间 */
    @InjectView(R.id.serviceTimeTv)
    private TextView serviceTimeTv;

    /* 服务项目名称 */
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;

    /* 服务项目标签 */
    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;

    /* 服务项目价格 */
    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;

    /* 服务项目图片 */
    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;

    /* 折扣服务原价 */
    @InjectView(R.id.orderOrgCountPriceTv)
    private TextView orderOrgCountPriceTv;

    /* 合计价格 */
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;

    /* 确认下单 */
    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;

    /* titltBar */
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;

    /* 同意条款 */
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;

    /* 客户的服务留言 */
    @InjectView(R.id.remarkHintTv)
    private TextView remarkHintTv;

    /* 点击服务留言空白处 */
    @InjectView(R.id.llRemark)
    private LinearLayout llRemark;

    /* 免责/约定条款 */
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;

    /**
     * Terms state: 1 means accepted and 2 means declined. It starts at 1, so submitting is allowed
     * until the checkbox is unchecked at least once.
     */
    private int flag = 1;

    /**
     * Date text returned by the time picker; it is shown in front of the HH:mm part of
     * mServiceTime.
     */
    String day = "";

    private int order_count = 1;

    /**
     * The chosen service address, or null when none is chosen. It is filled from the server
     * default or the address picker and cleared by the broadcast receiver. While it is null the
     * time picker and order submission both refuse to proceed.
     */
    private Address mAddress = null;

    /**
     * Item details parsed from the detail response. It stays null until that request succeeds, so
     * the submit handler, which reads getMercId from it, is only attached once it exists.
     */
    private HelpOldServiceCreateOrderBean baseBean = null;

    /**
     * Item id from the launching intent, defaulting to 0 when absent; createOrder silently returns
     * when it is 0. It is also sent to the time picker as technicianId.
     */
    private int serviceId;

    private Location gpsLocation1;

    /**
     * 0表示未选择服务时间
     */
    private Long mServiceTime = 0L;

    /**
     * Passed as the second argument when the retry text reloads the item details; the first load
     * passes 1 directly.
     */
    private int TypeId = 0;
    private int hosId = 0;
    /**
     * 服务留言
     */
    private String strRemark = "";
    /**
     * 以收费标准计价（原价）
     */
    private String strPriceType = "";

    /**
     * Shows the animated ball GIF loaded by initLoadingUi.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Overlay shown while the detail request runs or after it fails; onData hides it whatever
     * status the server returns.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * Loading panel, visible during the request.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    /**
     * Failure panel, visible after a failed request; it holds the retry text tvAgain.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * 用于显示Dialog
     */
    private Dialog mDialog = null;

    /**
     * 支付成功后刷新相关页面并关闭当前页面
     */
    Handler handler2 = new Handler() {
        // Runs one second after an order comes back already paid. It notifies the main page, sends
        // the order-list refresh broadcasts, returns APP_RESULT_CODE_OK to the caller and closes
        // the activity. Any message content is ignored, so any message triggers this path.
        @Override
        public void handleMessage(Message msg) {
            Intent mainPageIntent = new Intent();
            mainPageIntent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver06");
            getActivity().sendBroadcast(mainPageIntent);

            sendReflashOrderListBrocast();
            Intent resultIntent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, resultIntent);
            activity.finish();
        }
    };

    /**
     * 清空已选地址的广播
     */
    AppointmentHomeBroadcastReceiver receiver;

    /**
     * Application object set in onInitView; it supplies the logged-in user for request headers and
     * the selected city used in the city check and the order request.
     */
    App app;

    @InjectView(R.id.vRemark)
    private View vRemark;

    /**
     * 计价方式
     */
    @InjectView(R.id.tvPriceHow)
    private TextView tvPriceHow;

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_help_old_creat_order;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // Cached because the request callbacks and click handlers all use this activity reference.
        activity = getActivity();
        app = (App) activity.getApplication();
        // The remark divider stays hidden for the life of the screen; nothing in this class shows
        // it again.
        vRemark.setVisibility(View.GONE);

        remarkHintTv.setHint("");

        // Both extras come from the host activity's intent, not from fragment arguments; a missing
        // PriceType leaves strPriceType null, which is then shown as empty text.
        serviceId = getActivity().getIntent().getIntExtra("ServiceId", 0);
        strPriceType = getActivity().getIntent().getStringExtra("PriceType");

        // The loading UI must be set up before the request starts, because the request's onStart
        // toggles these views.
        initLoadingUi();
        getDefaultParamForCreateOrder(serviceId, 1);

        // The current remark is passed to the remark editor so it opens pre-filled; the edited
        // text returns under REMARK_REQUEST_CODE.
        llRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CreatOrderRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("strRemark", strRemark);
                intent.putExtras(bundle);
                startActivityForResult(intent, REMARK_REQUEST_CODE);
            }
        });

        // Keeps flag in step with the checkbox; the submit handler reads flag rather than the
        // checkbox itself.
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {// 同意
                    flag = 1;
                } else {
                    flag = 2;
                }
            }
        });

        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpOldCreatOrderActivity helpOldActivity = (HelpOldCreatOrderActivity) getActivity();
                FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                Bundle bundle = new Bundle();
                // fragmType 2 selects which terms text FamilyMianzeFragment shows; the fragment is
                // pushed by the host activity on top of this one.
                bundle.putInt("fragmType", 2);
                familyMianzeFragment.setArguments(bundle);
                helpOldActivity.showFragment(familyMianzeFragment);
            }
        });

        // 注册清空地址的广播
        receiver = new AppointmentHomeBroadcastReceiver();
        // Registered on the activity, not the fragment, and paired with the unregister call in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppointmentHomeBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);

        // A service time can only be picked after an address exists; otherwise a warning toast
        // appears above the submit button.
        selectServiceTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtil.isFastDoubleClick() == false) {
                    if (mAddress == null) {
                        showToast("\u8bf7\u5148\u6dfb\u52a0\u670d\u52a1\u5730\u5740");
                    } else {
                        goSelecteServiceTimeAct(null);
                    }
                }
            }
        });
    }

    /**
     * The techObj argument is not read. The picker receives serviceId as technicianId, type 3, a
     * count of 1 and a starting time of 0, and returns its choice under SERVICE_TIME_REQUEST_CODE.
     */
    private void goSelecteServiceTimeAct(Technician techObj) {
        Intent intent = new Intent(activity, SelecteAppoTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("technicianId", serviceId);
        bundle.putInt("technicianType", 3);
        bundle.putInt("num", 1);
        bundle.putLong("ServiceTime", 0L);

        intent.putExtras(bundle);
        startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
    }

    private void initLoadingUi() {
        // Glide is told to cache only the source GIF on disk, so the animation is not re-encoded
        // for each size.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//只缓存原始图片
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same detail request for the same serviceId; onStart switches
                // the overlay back from the failure panel to the loading panel.
                getDefaultParamForCreateOrder(serviceId, TypeId);
            }
        });
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Nulling mDialog after dismissing makes repeated calls harmless, since a null or hidden
     * dialog is skipped.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Dialog held by the order request callbacks; it is separate from mDialog, which createOrder
     * shows before submitting.
     */
    Dialog dialog;

    /**
     * Http请求，获取项目详情
     *
     * @param projectId
     */
    private void getDefaultParamForCreateOrder(final int projectId, int TypeId) {
        // Loads the item with the login header and projectId. onStart shows the loading panel,
        // onFailure swaps it for the retry panel, and onData hides the overlay and, on an OK
        // status, parses Response into baseBean and fills the screen.
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetHoKeepingItemsOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), projectId, new ApiResponHandler() {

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
                // Meta.Status and Meta.Message are required; getJSONObject and getInt throw
                // JSONException when they are missing, so the code after them is skipped.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // Hidden before checking the status, so a non-OK reply leaves an empty form with
                // no retry panel and no message.
                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    // Only a non-null parse result continues; showServiceProject then also loads
                    // the default address.
                    baseBean = new Gson().fromJson(responseObj.toString(), HelpOldServiceCreateOrderBean.class);
                    if (baseBean != null) {
                        showServiceProject();
                    }
                }

            }

        });
    }

    /**
     * 跳转地址返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks both the request code and APP_RESULT_CODE_OK before reading data,
        // because a cancelled child can return null data.
        super.onActivityResult(requestCode, resultCode, data);
        // 确认下单的留言
        if (requestCode == REMARK_REQUEST_CODE && resultCode == APP_RESULT_CODE_OK) {
            strRemark = data.getStringExtra("remark");
            remarkHintTv.setText(strRemark);
        }

        // mServiceTime is in milliseconds, and dividing by 1000 gives format2String seconds. For
        // example, 3600000 ms becomes 3600 s before being formatted as HH:mm.
        if (requestCode == SERVICE_TIME_REQUEST_CODE && resultCode == APP_RESULT_CODE_OK) {
            Bundle bundle = data.getExtras();
            mServiceTime = bundle.getLong("serviceTime");
            day = bundle.getString("day");

            String tsStr = DateTimeUtil.format2String(mServiceTime / 1000, "HH:mm");
            serviceTimeTv.setText(day + " " + tsStr);
        }

        // A newly picked address goes through showAddress, which runs the city check again for the
        // new coordinates.
        if (requestCode == ADDRESS_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                Bundle mBundle = data.getExtras();
                mAddress = (Address) mBundle.getSerializable("address");
                showAddress(0);
            }
        }
        // 支付页面返回
        if (requestCode == 1 && resultCode == APP_RESULT_CODE_OK) {
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    /**
     * 获取用户的默认地址
     */
    private void reqUserDefalutAddress() {
        // The default address comes from the detail response; if it is null, showAddress shows the
        // add-address prompt instead.
        mAddress = baseBean.getDefaultAddress();
        showAddress(1);
    }

    /**
     * 显示地址
     */
    private void showAddress(int addressSource /*0,选择地址，1默认地址*/) {
        // The addressSource argument does not change behaviour; both sources are displayed and
        // checked the same way.
        if (mAddress != null) {
            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());
            // The coordinate address and the detail address are joined with no separator.
            detAddressTv.setText(mAddress.getCoorAddress() + mAddress.getDetAddress());
            isLocalCity();
        } else {
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse-geocodes the address coordinates and shows the city-mismatch dialog when a locality
     * is found that does not contain the app's selected city name. The coordinates pass through
     * PriceUtil.price to text and are parsed back to double.
     */
    private void isLocalCity() {
        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
        double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));
        String localCity = "";
        // 经纬度
        List<android.location.Address> addList = null;
        Geocoder ge = new Geocoder(getActivity());
        try {
            // At most one result is requested. On IOException addList stays null, localCity stays
            // empty, and no dialog is shown.
            addList = ge.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            // With a single result this loop runs once; with more, the last locality would win.
            for (int i = 0; i < addList.size(); i++) {
                android.location.Address ad = addList.get(i);
                localCity = ad.getLocality() == null ? "" : ad.getLocality();
            }
        }

        // This is a substring check, so a geocoded locality that contains the chosen city's name
        // counts as a match. A null locality is kept as an empty string.
        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
            showDialogMes2(localCity);
        }
    }

    /**
     * 地址所在城市与所选城市不符时的提示
     * @param localCity
     */
    private void showDialogMes2(String localCity) {
        // Builds a two-button dialog naming both the geocoded locality and the selected city.
        // Cancel only closes it. OK opens the city picker so the user can switch cities.
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info5_layout, dialog);

        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setTextColor(0xff4d4d4d);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xff4d4d4d);

        // The message is built from localCity and the app's current city name, so it always
        // reflects the values that failed the containment check.
        second_desc.setText("\u68c0\u6d4b\u5230\u60a8\u586b\u5199\u7684\u4e0a\u95e8\u5730\u5740\u5728" + localCity + "\uff0c\u4e0e\u521d\u59cb\u9009\u62e9\u57ce\u5e02\uff08" + app.getLocCity().getCityName() + "\uff09\u4e0d\u7b26\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u5e76\u786e\u8ba4\u3002");

        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        ok.setText("\u66f4\u6362\u57ce\u5e02");
        cancel.setText("\u53d6\u6d88");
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
                // When no location-based city exists, a placeholder City with id 0 is stored back
                // into App before being passed, so later reads of getBaiduLocCity see that
                // placeholder.
                if (app.getBaiduLocCity() != null) {
                    intent.putExtra("local_city", app.getBaiduLocCity());
                } else {
                    City city = new City();
                    city.setCityId(0);
                    city.setCityName("\u5b9a\u4f4d\u5931\u8d25");
                    app.setBaiduLocCity(city);
                    intent.putExtra("local_city", app.getBaiduLocCity());
                }
                // Launched with request code 99 for the city picker.
                startActivityForResult(intent, 99);
            }
        });
    }

    /**
     * Places the warning toast just above the submit button. With a 1920 px screen and the
     * button's top at y 1800, the bottom margin is 1920 - 1800 + 60 = 180 px.
     */
    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrxdButton.getLocationOnScreen(locations);
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
    }

    /**
     * 显示管家服务项目
     */
    private void showServiceProject() {
        // Fills the item views from baseBean and only then attaches the submit and address
        // handlers, so none of them can run before the details exist.
        projectNameTv.setText(baseBean.getItemName());
        projectTargetTv.setText(baseBean.getItemDesc());
        projectPriceTv.setText(PriceUtil.price(baseBean.getPrice()));
        // Shows the PriceType text from the launching intent, not a server value.
        tvPriceHow.setText(strPriceType);//以收费标准计价（原价）

        // The image is only requested when a photo path exists, so an empty path leaves the view's
        // default image.
        if (!StringUtil.isEmpty(baseBean.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(baseBean.getPhotoPath(), projectPhotoPathIv);
        }

        qrxdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtil.isFastDoubleClick() == false) {
                    // A declined checkbox (flag 2) blocks submission with a warning toast; every
                    // other flag value goes on to createOrder.
                    if (flag == 2) {
                        ToastUtils.showWarmToast(HelpOldCreatOrderFragment.this.getActivity(), "\u60a8\u672a\u540c\u610f\u4e0a\u95e8\u5eb7\u590d\u7406\u7597\u670d\u52a1\u514d\u8d23\u6761\u6b3e", 2);
                    } else {
                        createOrder();
                    }
                }
            }
        });

        // Both the empty-address prompt and the filled address block open the same picker, so the
        // address can be added or changed from either state.
        addressWarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtil.isFastDoubleClick() == false) {
                    goSelecteAddressAct();
                }
            }
        });

        addressDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtil.isFastDoubleClick() == false) {
                    goSelecteAddressAct();
                }
            }
        });

        // The total equals the unit price because order_count is fixed at 1.
        orderCountPriceTv.setText(PriceUtil.price(baseBean.getPrice()));
        order_count = 1;
        // Sets strike-through plus anti-aliasing on the original-price view; no text is set on it
        // here.
        orderOrgCountPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Runs last, so the city check and any mismatch dialog come after the item is on screen.
        reqUserDefalutAddress();
    }

    /**
     * The checks run in order: host activity present, user logged in, serviceId non-zero, address
     * chosen, service time chosen, then the city check. Only when all pass is the loading dialog
     * shown and the request sent.
     */
    private void createOrder() {
        if (activity != null) {
            App app = (App) activity.getApplication();
            if (!app.isUserLogin()) {
                ToastUtils.showToastShort(activity, "\u8bf7\u5148\u767b\u5f55\uff01");
                // goLoginAct comes from BaseFragment; the order is not retried automatically after
                // login.
                goLoginAct(getActivity());
            } else {
                if (serviceId == 0) {
                    return;
                }
                if (mAddress == null) {
                    showToast("\u8bf7\u6dfb\u52a0\u670d\u52a1\u5730\u5740");
                } else if (mServiceTime == 0L) {
                    showToast("\u8bf7\u9009\u62e9\u670d\u52a1\u65f6\u95f4");
                } else {
                    // Repeats the city check from isLocalCity, so an order is never sent while a
                    // found address locality fails to contain the selected city's name. On a mismatch
                    // only the dialog is shown and no request is made.
                    double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
                    double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));
                    String localCity = "";
                    // 经纬度
                    List<android.location.Address> addList = null;
                    Geocoder ge = new Geocoder(getActivity());
                    try {
                        addList = ge.getFromLocation(lat, lon, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addList != null && addList.size() > 0) {
                        for (int i = 0; i < addList.size(); i++) {
                            android.location.Address ad = addList.get(i);
                            localCity = ad.getLocality() == null ? "" : ad.getLocality();
                        }
                    }

                    if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
                        showDialogMes2(localCity);
                    } else {
                        // This mDialog is dismissed later by onData, or by hidenLoadingDialog in
                        // onFailure.
                        mDialog = DialogUtil.loadingDialog(getActivity());
                        mDialog.show();

                        order_count = 1;

                        doCreateRegularOrderTask(serviceId, mAddress);
                    }
                }
            }
        }
    }

    /**
     * 跳转到地址选择（详细/修改）
     */
    private void goSelecteAddressAct() {
        // The current address id, or 0 when none is chosen, is sent so the picker knows which
        // entry is selected; the choice returns under ADDRESS_REQUEST_CODE.
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SpecialFlag", 2);
        bundle.putInt("type", 1);
        bundle.putInt("where", 1);
        int addressId = 0;
        if (mAddress != null) {
            addressId = mAddress.getAddressId();
        }
        bundle.putInt("addressId", addressId);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    /**
     * 选择付款方式
     *
     * @param orderInfo
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        // Opens the payment screen for the new order id with request code 1, which
        // onActivityResult treats as payment finished.
        Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 3);
        bundle.putInt("showtype", 2);
        bundle.putInt("serviceType", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 重新定位首页的标志（刷新首页数据）
     */
    public void sendReflashOrderListBrocast() {
        // 重新定位首页的标志 刷新首页的数据
        Intent project123Intent = new Intent();
        // Sends four fixed broadcasts: home refresh, all orders, awaiting review and awaiting
        // service. Each goes through the activity so that receivers in other screens can reload.
        project123Intent.setAction("com.valnetix.guotaiyayi.broadcast.project123");
        getActivity().sendBroadcast(project123Intent);

        // 我的订单
        Intent orderListAllIntent = new Intent();
        orderListAllIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(orderListAllIntent);
        // 已完成待评价的广播
        Intent delayEvaluateIntent = new Intent();
        delayEvaluateIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(delayEvaluateIntent);
        // 待服务的广播
        Intent delayServiceIntent = new Intent();
        delayServiceIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(delayServiceIntent);
    }

    /**
     * 下单异常分支，根据服务端返回的错误码分别处理
     *
     * @param errorCode
     * @param msg
     */
    private void doOrderErrorSwitch(int errorCode, String msg) {
        // Called from the order request's onData with Meta.Status when it is not OK. Codes 116 and
        // 117 get their own dialogs, 100 sends the user to login, and any other code shows the
        // server message as a toast.
        if (errorCode == 116) {// 存在未支付订单，需要去支付

            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("\u53bb\u652f\u4ed8");
            // Going to pay closes this screen with an OK result after refreshing the main page,
            // leaving the unpaid order to be paid elsewhere. Cancel does nothing, so the user
            // stays on the form.
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent mainPageIntent = new Intent();
                    mainPageIntent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver06");
                    getActivity().sendBroadcast(mainPageIntent);

                    // 重新定位首页的标志 刷新首页的数据
                    Intent project123Intent = new Intent();
                    project123Intent.setAction("com.valnetix.guotaiyayi.broadcast.project123");
                    getActivity().sendBroadcast(project123Intent);

                    Intent resultIntent = new Intent();
                    activity.setResult(APP_RESULT_CODE_OK, resultIntent);
                    activity.finish();
                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {

                }
            });
            mDialog.show();

        } else if (errorCode == 117) {// 无可用的服务时间，提示电话预约

            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
            mDialog.setOkButtonText("\u7535\u8bdd\u9884\u7ea6");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    // The OK button opens the phone-booking dialog from DialogUtil; the form stays
                    // open.
                    DialogUtil.callDialog(getActivity());
                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {

                }
            });
            mDialog.show();

        } else if (errorCode == 100) {// 登录凭证过期
            ToastUtils.showToastShort(activity, "\u7528\u6237\u767b\u5f55\u51ed\u8bc1\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
            goLoginAct(getActivity());
        } else {

            // Falls back to the server's Meta.Message, placed above the submit button.
            showToast(msg);
        }
    }

    /**
     * 具体请求
     */
    public void doCreateRegularOrderTask(int serviceId, Address address) {
        // Sends the address id, serviceId, the merchant id from baseBean, the chosen time in
        // milliseconds, a fixed 0 as the next long argument, the remark and the selected city id.
        // The callbacks close the loading dialogs and route the reply.
        int addressId = address.getAddressId();

        ApiService.getInstance().service.SetCreateHoKeepingOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                addressId, serviceId, baseBean.getMercId(), mServiceTime, 0L, strRemark, app.getLocCity().getCityId(), new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This dialog is assigned here but not shown; onFinish and onFailure only
                        // dismiss it when it is showing.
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
                        // Closes the mDialog that createOrder opened before the request.
                        hidenLoadingDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Here 116 is the transport status passed to onFailure. Because it is not
                        // 0, the data-error toast after this block is shown as well as the pay
                        // dialog.
                        if (statusCode == 116) {// 存在未支付订单，需要去支付
                            NormalDialog  mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
                            mDialog.setOkButtonText("\u53bb\u652f\u4ed8");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    Intent mainPageIntent = new Intent();
                                    mainPageIntent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver06");
                                    getActivity().sendBroadcast(mainPageIntent);

                                    sendReflashOrderListBrocast();
                                    // This reuses the broadcast intent as the result data.
                                    activity.setResult(APP_RESULT_CODE_OK, mainPageIntent);
                                    activity.finish();
                                }

                                @Override
                                public void onCancleButtonClick(NormalDialog dialog) {

                                }
                            });
                            mDialog.show();

                        }
                        // Status 0 is treated as no network; every other failure status gets the
                        // generic data-error toast.
                        if (statusCode == 0) {// 无网络
                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // An empty Response string or a null parse leaves mDialog open, since the
                        // dismissal is inside those checks.
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr, OrderInfo.class);
                                if (mOrderInfo != null) {
                                    // 状态为2表示订单已支付，无需跳转到支付页面
                                    if (mOrderInfo.getStatus() == 2) {
                                        ToastUtils.showWarmToast(HelpOldCreatOrderFragment.this.getActivity(), "\u652f\u4ed8\u6210\u529f", 1);
                                        // The one-second delay gives the success toast time to
                                        // show before handler2 closes the activity.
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
                            // The loading dialog is closed before any error dialog so the two do
                            // not overlap.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            doOrderErrorSwitch(status, msg);
                        }
                    }
                });
    }

    /**
     * 显示提示信息
     */
    private void showDialogMes(String Mes) {
        // Shows a one-text info dialog built by DialogUtil; no buttons are wired here.
        Dialog dialog = new Dialog(this.getActivity(), R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_info3_layout, dialog);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(Mes);
    }


    /**
     * Clears the chosen address when another screen broadcasts Name0.
     */
    public class AppointmentHomeBroadcastReceiver extends BroadcastReceiver {
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // With mAddress null, the time picker and the submit path both reject until a new
            // address is chosen. showAddress(0) then shows the add-address prompt and skips the
            // city check.
            mAddress = null;
            addressFullNameTv.setText("");
            addressTelephoneTv.setText("");
            detAddressTv.setText("");
            showAddress(0);
        }
    }

    /**
     * Removing pending messages stops the delayed handler2 from finishing the activity after this
     * fragment is destroyed. unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered, which the empty catch absorbs.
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
