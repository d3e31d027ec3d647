/*
 * Builds and submits a home-visit order for a service project passed in through the fragment's
 * arguments. The ids from that project drive a request for the order's default values. When that
 * request succeeds, the project details are shown, the action buttons are wired up, the counter is
 * reset and the default address is shown. The address and time pickers are separate activities
 * whose results come back through onActivityResult and update the shared fields mAddress,
 * mServiceTime and day. The confirm button runs createOrder, which checks login, address, time and
 * that the address lies in the current city before doCreateRegularOrderTask posts the order. A
 * broadcast receiver registered in onInitView clears the chosen address, and onDestroy unregisters
 * it and drops pending handler messages.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTime2Activity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Pickers;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.mybeans.FamilyCreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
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

public class MyHealthCreatOrderFragment extends BaseFragment {

    private static final String Tag = MyHealthCreatOrderFragment.class
            .getSimpleName();

    /**
     * rlLoading is the overlay that holds two panels: rlLoading0 with the animated spinner and
     * rlLoading60 with the retry text. getDefaultParamForCreateOrder switches between them as its
     * request starts, fails or returns.
     */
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

    /**
     * Result code expected back from the picker activities and set on the host activity when it
     * finishes after a successful order. The value 1 equals Activity.RESULT_FIRST_USER.
     */
    public static final int APP_RESULT_CODE_OK = 1;

    /**
     * Request codes that onActivityResult uses to tell the returning screens apart.
     */
    private final static int ADDRESS_REQUEST_CODE = 3;
    private final static int PAY_REQUEST_CODE = 4;
    private final static int SERVICE_TIME_REQUEST_CODE2 = 6;

    /**
     * Loading dialog created by showLoadingDialog. hidenLoadingDialog sets it back to null after
     * dismissing it.
     */
    private Dialog mDialog = null;
    private Activity activity;
    /**
     * Terms agreement state set by checkBox2: 1 when checked, 2 when unchecked. The confirm button
     * refuses to create the order while it is 2. It starts at 1, so it counts as agreed until the
     * box is unchecked.
     */
    private int flag = 1;
    @InjectView(R.id.numCountorView)
    private NumCountorView numCountorView;
    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;
    private Technician mTechnician = null;
    /**
     * Chosen time slot, null until the time picker returns OK. createOrder will not submit without
     * it. Its point timestamp, in milliseconds, is the start of a two-hour service window.
     */
    private ServiceTime mServiceTime = null;
    /**
     * Millisecond timestamp that caps the counter through memuseMaxNum. At 0 the cap falls back to
     * the project's remaining count.
     */
    private long serviceTimeNextUnuse = 0;
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;

    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;

    @InjectView(R.id.projectServiceTimeTv)
    private TextView projectServiceTimeTv;

    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;

    @InjectView(R.id.addressFullNameTv)
    private TextView addressFullNameTv;

    @InjectView(R.id.addressTelephoneTv)
    private TextView addressTelephoneTv;

    @InjectView(R.id.detAddressTv)
    private TextView detAddressTv;

    @InjectView(R.id.addressDetailLayout)
    private LinearLayout addressDetailLayout;

    @InjectView(R.id.addressWarmLayout)
    private LinearLayout addressWarmLayout;
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;

    @InjectView(R.id.selectServiceTimeDur)
    private RelativeLayout selectServiceTimeDur;

    @InjectView(R.id.tvTimeDur)
    private TextView tvTimeDur;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.viewTimeDur)
    private View viewTimeDur;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;

    /**
     * Mirrors the counter through its change listener. createOrder reads the counter again just
     * before submitting.
     */
    private int order_count = 1;
    /*
     * 服务地址
     */
    private Address mAddress = null;


    /**
     * Day label returned by the time picker and put in front of the "HH:mm-HH:mm" range shown in
     * tvTimeDur.
     */
    String day = "";

    /**
     * Parsed defaults response, null until the load succeeds. showServiceProject,
     * reqUserDefalutAddress and updateOrderMaxNumView all dereference it, so they run only after
     * the load succeeds.
     */
    private FamilyCreateOrderBean baseBean = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_health_creat_order;
    }

    /**
     * Passed to doCreateRegularOrderTask as groupFlag, and stays 0 in this class.
     */
    private int mAppointMentType = 0;
    /**
     * Service item id from the project. While it is 0, createOrder returns without doing anything
     * and the counter keeps its default maximum.
     */
    private int id = 0;
    /**
     * Sent in both the defaults request and the order request. Nothing in this class assigns it,
     * so it stays 0.
     */
    private int TypeId = 0;
    private boolean haveNextTime = false;
    /**
     * Item code from the project. 1 and 2 each pick a title, an orderCd and a terms page. Any
     * other value keeps the defaults.
     */
    private int Type = 0;
    /**
     * Order code sent with the order: 2 when Type is 1, 4 when Type is 2, and 0 otherwise.
     */
    private int orderCd = 0;
    private int orderType = 1;
    private int hosId = 0;
    /**
     * The project's own id, sent with the order alongside the service item id.
     */
    private int CashOrderItemId;
    /**
     * Loading dialog for the order request, opened in its onStart and dismissed in onFinish or
     * onFailure.
     */
    Dialog dialog;

    /**
     * Reads the serialized "project" argument. Without it, all the ids stay 0, so the screen loads
     * defaults for project 0 and createOrder later exits early.
     */
    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            project = (Pickers) b.getSerializable("project");
            if (project != null) {
                CashOrderItemId = project.getId();
                id = project.getServiceItemId();
                Type = project.getItemCd();
            }
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Caches the activity and App, which later methods dereference. For that reason this must run
     * before getDefaultParamForCreateOrder, which is called near the end of this method.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        if (Type == 1) {
            orderCd = 2;
            title_bar.setTitle("预约上门康复");
        } else if (Type == 2) {
            orderCd = 4;
            title_bar.setTitle("预约上门护理");
        }

        initLoadingUi();


        // Starts the only load of defaults. Retries come from the tvAgain listener with the same
        // ids.
        getDefaultParamForCreateOrder(id, TypeId);

        checkBox2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            flag = 1;
                        } else {
                            flag = 2;
                        }
                    }
                });

        // Opens the terms page inside the host, so the host must be a MyHealthActivity or the cast
        // throws ClassCastException. fragmType is 2 for Type 1 and 16 for Type 2. Any other Type
        // sends an empty bundle.
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyHealthActivity c = (MyHealthActivity) getActivity();
                FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                Bundle bundle = new Bundle();
                if (Type == 1) {
                    bundle.putInt("fragmType", 2);
                } else if (Type == 2) {
                    bundle.putInt("fragmType", 16);
                }

                familyMianzeFragment.setArguments(bundle);
                c.showFragment(familyMianzeFragment);

            }
        });

        // Registered on the activity for the Name0 action and unregistered in onDestroy. If
        // registration is skipped, the unregister call there is caught and ignored.
        receiver = new AppointmentHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
        filter.addAction(AppointmentHomeBroadcastReceiver.Name0);
        activity.registerReceiver(receiver, filter);// 注册Broadcast Receiver
    }

    /**
     * Loads the animated ball drawable into the spinner. DiskCacheStrategy.SOURCE caches the
     * source data rather than decoded frames. The retry text issues the defaults request again
     * with the same id and TypeId.
     */
    private void initLoadingUi() {

        Glide
                .with(MyHealthCreatOrderFragment.this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDefaultParamForCreateOrder(id, TypeId);
            }
        });
    }

    /**
     * Each call makes a new dialog and overwrites mDialog. hidenLoadingDialog dismisses and clears
     * the field only while that dialog is still showing.
     */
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
    /**
     * The callbacks drive the overlay: onStart shows the spinner panel, onFailure shows the retry
     * panel, and onData hides the overlay whatever the status. Only Status equal to
     * ApiStatusCode.OK parses "Response" into baseBean and fills the screen. Any other status
     * leaves the overlay hidden and the project views empty. app.getLocCity() must be non-null
     * here.
     */
    private void getDefaultParamForCreateOrder(int projectId,
                                               int TypeId) {
        App app = (App) activity.getApplication();
        // The returned instance is ignored. The request goes through the static
        // ApiService.service, which is read after this call.
        ApiService.getInstance();
        ApiService.service.GetDefaultParamForCreateVisitOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                app.getLocCity().getCityId(), projectId, TypeId, hosId,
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
                        // The message is discarded, but getString still throws JSONException when
                        // the key is missing, and onData passes that on.
                        meta.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response
                                    .getJSONObject("Response");
                            baseBean = new Gson().fromJson(
                                    responseObj.toString(),
                                    FamilyCreateOrderBean.class);
                            if (baseBean != null)
                                showServiceProject();
                        }
                    }
                });
    }

    /**
     * Dispatches on the request code. Code 99 only re-runs the city check, which needs mAddress to
     * be set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            isLocalCity();
        }
        // The shown range spans two hours from the chosen point. For example, a point at 09:00
        // gives "day 09:00-11:00". The division by 1000L turns milliseconds into the seconds that
        // format2String receives here. doCreateRegularOrderTask sends the same two-hour window.
        if (requestCode == SERVICE_TIME_REQUEST_CODE2) {
            // 选择服务时间
            if (resultCode == APP_RESULT_CODE_OK) {

                // With an OK result, the extras must hold "day" and "serviceTime". A null Intent
                // or a missing slot throws here.
                Bundle bundle = data.getExtras();
                day = bundle.getString("day");

                mServiceTime = (ServiceTime) bundle
                        .getSerializable("serviceTime");

                String tsStr = DateTimeUtil.format2String(
                        mServiceTime.getPointTimeStamp() / 1000L, "HH:mm");
                String tsStr2 = DateTimeUtil.format2String(
                        (mServiceTime.getPointTimeStamp() + 2 * 60 * 60 * 1000) / 1000L, "HH:mm");

                tvTimeDur.setText(day + " " + tsStr + "-" + tsStr2);
            }
        } else if (requestCode == ADDRESS_REQUEST_CODE) {
            // 选择地址
            if (resultCode == APP_RESULT_CODE_OK) {
                // showAddress(0) shows the new address and runs the city check on it. Choosing a
                // new address is the only way past a city mismatch.
                mAddress = (Address) data.getExtras().getSerializable("address");
                showAddress(0);
            }
        } else if (requestCode == PAY_REQUEST_CODE) {
            // 支付下单之后的界面
            if (resultCode == APP_RESULT_CODE_OK) {
                // Forwards success to whatever started the host activity, then closes it.
                Intent intent = new Intent();
                activity.setResult(APP_RESULT_CODE_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Counts how many whole service lengths fit between startTime and endTime, all in
     * milliseconds. When haveNextTime is true, 30 minutes (1,800,000 ms) come off the end first.
     * For example, start 10:00, end 12:00 and a 60-minute service give 7,200,000 / 3,600,000 = 2,
     * or 5,400,000 / 3,600,000 = 1 with haveNextTime. A service length of 0 returns 1, and a
     * negative span is clamped to 0.
     */
    private int memuseMaxNum(long startTime, long endTime, long serviceTime) {
        if (haveNextTime) {
            endTime = endTime - 1800000;
        }
        int num = 1;
        if (serviceTime != 0) {
            num = (int) ((endTime - startTime) / serviceTime);
        }
        if (num < 0) {
            num = 0;
        }
        return num;
    }

    /**
     * Takes the default address from the loaded defaults rather than making a request. A null
     * default shows the "add address" layout.
     */
    private void reqUserDefalutAddress() {
        mAddress = baseBean.getDefaultAddress();
        showAddress(1);
    }

    /*
     * 根据剩余的次数给numCountorView赋值
     */
    private void updateOrderMaxNumView() {
        if (id != 0) {
            if (mServiceTime == null) {
                numCountorView.setMaxNum(project.getNum());
                numCountorView.setToastStr("使用的数量不能超过剩余的次数");
            } else {
                if (serviceTimeNextUnuse != 0) {
                    int maxNum = memuseMaxNum(
                            mServiceTime.getPointTimeStamp(),
                            serviceTimeNextUnuse,
                            baseBean.getServiceItem().getServiceTime() * 60
                                    * 1000);
                    numCountorView.setMaxNum(maxNum); // 服务时间
                    numCountorView.setToastStr("您的预约与技师的服务时间有冲突，请重新选择时间");
                } else {
                    numCountorView.setMaxNum(project.getNum());
                    numCountorView.setToastStr("使用的数量不能超过剩余的次数");
                }
            }
        }
    }

    /**
     * The argument is not read. Showing a non-null address always runs the reverse-geocode check,
     * so a mismatch dialog can pop up right after the default address loads. The coordinate
     * address and the detail address are joined with no separator.
     */
    private void showAddress(int i) {
        if (mAddress != null) {
            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());
            detAddressTv.setText(mAddress.getCoorAddress()
                    + mAddress.getDetAddress());
            isLocalCity();
        } else {
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Reverse-geocodes the address coordinates and shows the mismatch dialog when the locality
     * does not contain the current city's name. The coordinates are passed through PriceUtil.price
     * before parsing. mAddress must be non-null here. On an IOException, or when there are no
     * results, localCity stays empty and no mismatch is shown.
     */
    private void isLocalCity() {
        // parseDouble throws NumberFormatException if PriceUtil.price returns text that is not
        // numeric. That exception is not caught here.
        double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
        double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));
        String localCity = "";
        List<android.location.Address> addList = null;
        Geocoder geocoder = new Geocoder(getActivity());
        try {
            // maxResults is 1, so the list holds at most one entry. The loop below keeps the
            // locality of the last entry, and a null locality counts as empty.
            addList = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                android.location.Address ad = addList.get(i);
                localCity = ad.getLocality() != null ? ad.getLocality() : "";
            }
        }
        // The check is containment, not equality. A locality of "Hangzhou City" passes for the
        // city name "Hangzhou", while "Shanghai" shows the dialog. A mismatch only shows the
        // dialog and changes no state.
        if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
            showDialogMes2(localCity);
        }

    }

    /**
     * Cancel only closes the dialog, so mAddress keeps the mismatched address and the next confirm
     * shows the dialog again. The change button opens the address picker, and that result re-runs
     * the check through showAddress.
     */
    private void showDialogMes2(String localCity) {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info5_layout, dialog);
        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        // 0xff4d4d4d is an opaque dark gray in ARGB form. setTextSize(float) takes the value in
        // scaled pixels.
        frist_desc.setTextColor(0xff4d4d4d);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xff4d4d4d);
        second_desc.setText("检测到您填写的上门地址在" + localCity + "，与初始选择城市（" + app.getLocCity().getCityName() + "）不符，请重新选择并确认。");
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        ok.setText("更换地址");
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
                goSelecteAddressAct();

            }
        });
    }

    /**
     * Places the toast just above the confirm button. The bottom margin is the screen height minus
     * the button's top on screen, plus 60. For example, a 1920-pixel screen with the button top at
     * 1800 gives 180.
     */
    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrxdButton.getLocationOnScreen(locations);
        int toastMarginButtom = (screenHight - locations[1]) + 60;
        ToastUtils.showWarmBottomToast(activity, text, 1,
                toastMarginButtom);
    }

    /**
     * Runs only after the defaults load, so the confirm, time and address controls do nothing
     * before then. The counter is reset before the default address is applied, and the address
     * step goes last so its city check follows the rest of the screen setup.
     */
    private void showServiceProject() {
        projectNameTv.setText(baseBean.getServiceItem().getName());
        projectTargetTv.setText(baseBean.getServiceItem().getTarget());
        projectServiceTimeTv.setText(String.valueOf(baseBean.getServiceItem()
                .getServiceTime()));
        if (!StringUtil.isEmpty(baseBean.getServiceItem().getPhotoPath())) {
            ImageLoader.getInstance().displayImage(
                    baseBean.getServiceItem().getPhotoPath(), projectPhotoPathIv);
        }

        qrxdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fast-double-click guard drops repeated taps so a single press cannot submit
                // twice. The terms check comes before any order validation.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (flag == 2) {
                        ToastUtils.showWarmToast(getActivity(), "您未同意上门康复理疗服务免责条款",
                                2);
                    } else {
                        createOrder();
                    }
                }
            }
        });

        // Needs an address first. An empty bundle is passed, so the picker gets no context from
        // this screen.
        selectServiceTimeDur.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (mAddress == null) {
                        showToast("请先添加服务地址");
                    } else {
                        Intent intent = new Intent(activity,
                                SelecteServiceTime2Activity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startActivityForResult(intent,
                                SERVICE_TIME_REQUEST_CODE2);
                    }
                }
            }
        });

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

        // Minimum and start value are both 1. The listener keeps order_count in step with later
        // changes.
        order_count = 1;
        numCountorView.setMinNum(order_count);
        numCountorView.setNum(order_count);
        updateOrderMaxNumView();
        numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {
            @Override
            public void onChange(int num) {
                order_count = num;
            }
        });


        reqUserDefalutAddress();
    }

    /**
     * Checks run in this order: login, then id, then address, then time, then city. The city check
     * repeats the reverse geocoding inline because submission goes in its else branch. A geocoder
     * failure or empty result leaves localCity empty, so the order is sent anyway.
     */
    private void createOrder() {
        if (activity != null) {
            App app = (App) activity.getApplication();
            if (!app.isUserLogin()) {
                ToastUtils.showToastShort(activity,
                        "请先登录！");
                goLoginAct(getActivity());
            } else {
                if (id == 0) {
                    return;
                }
                if (mAddress == null) {
                    showToast("请添加服务地址");
                } else if (mServiceTime == null) {
                    showToast("请选择服务时间");
                } else {
                    String localCity = "";
                    double lat = Double.parseDouble(PriceUtil.price(mAddress.getLatitude()));
                    double lon = Double.parseDouble(PriceUtil.price(mAddress.getLongitude()));
                    List<android.location.Address> addList = null;
                    Geocoder geocoder = new Geocoder(getActivity());
                    try {
                        addList = geocoder.getFromLocation(lat, lon, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addList != null && addList.size() > 0) {
                        for (int i = 0; i < addList.size(); i++) {
                            android.location.Address ad = addList.get(i);
                            localCity = ad.getLocality() != null ? ad.getLocality() : "";
                        }
                    }
                    if (!localCity.isEmpty() && !localCity.contains(app.getLocCity().getCityName())) {
                        showDialogMes2(localCity);
                    } else {
                        // Takes the counter's current value rather than relying only on the change
                        // listener.
                        order_count = numCountorView.getNum();

                        doCreateRegularOrderTask(app.getLoginUser(), app
                                        .getLocCity().getCityId(), id, mAddress,
                                mTechnician, mServiceTime, order_count,
                                mAppointMentType);

                    }
                }
            }
        }
    }

    /**
     * Sends the current address id, or 0 when none is chosen, along with fixed flags for the
     * address screen. The chosen address comes back as the "address" extra under
     * ADDRESS_REQUEST_CODE.
     */
    private void goSelecteAddressAct() {
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        //选择地址
        bundle.putInt("SpecialFlag", 2);
        bundle.putInt("type", 1);
        bundle.putInt("where", 1);
        bundle.putInt("addressId", mAddress != null ? mAddress.getAddressId(): 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    /**
     * Runs one second after a successful order. It tells the main page and the order lists to
     * refresh, then finishes the host with an OK result. It is built without an explicit Looper,
     * so it uses the looper of the thread that creates the fragment. onDestroy removes pending
     * messages so this does not run once getActivity() may return null.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent2 = new Intent();
            intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
            getActivity().sendBroadcast(intent2);
            sendReflashOrderListBrocast();
            Intent intent = new Intent();
            activity.setResult(APP_RESULT_CODE_OK, intent);
            activity.finish();
        }

    };
    AppointmentHomeBroadcastReceiver receiver;
    App app;
    private Pickers project = null;

    /**
     * Clears the address and its text, then shows the "add address" layout. mAddress is null at
     * that point, so showAddress skips the city check.
     */
    public class AppointmentHomeBroadcastReceiver extends BroadcastReceiver {

        public final static String Name0 = "com.valnetix.guotaiyayi.broadcast.AppointmentHomeBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            mAddress = null;
            addressFullNameTv.setText("");
            addressTelephoneTv.setText("");
            detAddressTv.setText("");
            showAddress(0);
        }
    }

    /**
     * Sends four implicit broadcasts by action name. Any receivers registered for those actions
     * get a signal to reload, and no data is attached.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.project123");
        getActivity().sendBroadcast(intent11);
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent1);

        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);

    }

    /**
     * Maps the server's Meta Status for an order. 116 offers a pay button that broadcasts and
     * finishes the host. 117 offers a phone booking through DialogUtil.callDialog. 100 means the
     * login has expired and opens the login screen. Any other value shows the server message above
     * the confirm button. In the 116 and 117 dialogs, the cancel button does nothing.
     */
    private void doOrderErrorSwitch(int errorCode, String msg) {
        if (errorCode == 116) {
            NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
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
            ToastUtils.showToastShort(activity,
                    "用户登录凭证过期，请重新登录!");
            goLoginAct(getActivity());
        } else {
            showToast(msg);
        }
    }

    /*
	 * 创建预约的普通订单
	 */
    public void doCreateRegularOrderTask(User user, int cityId, int serviceId,
                                         Address address, Technician technician, ServiceTime serviceTime,
                                         int num, int groupFlag) {

        int addressId = address.getAddressId();
        long beginTime = serviceTime.getPointTimeStamp();
        long endTime = serviceTime.getPointTimeStamp() + 2 * 60 * 60 * 1000;


        ApiService.getInstance();
        ApiService.service.CreateVisitOrder1(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                serviceId, num, 0, addressId, cityId, 0, 0, orderCd, 0,
                "", 0, orderType, TypeId, beginTime, endTime, CashOrderItemId, "", 1, "", new ApiResponHandler() {

                    // The new loading dialog goes into the dialog field, which onFinish and
                    // onFailure dismiss only while it is showing.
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

                    // For status 116 a pay dialog opens, and a long toast follows in every case:
                    // the no-network message for status 0, and the data-error message for any
                    // other status, 116 included.
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (statusCode == 116) {
                            NormalDialog mDialog = new NormalDialog(
                                    activity,
                                    R.layout.dialog_canno_order_nopay_layout);
                            mDialog.setOkButtonText("去支付");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                    getActivity().sendBroadcast(intent2);
                                    sendReflashOrderListBrocast();

                                    activity.setResult(APP_RESULT_CODE_OK, intent2);
                                    activity.finish();
                                }

                                @Override
                                public void onCancleButtonClick(NormalDialog dialog) {
                                }
                            });
                            mDialog.show();
                        }

                        if (statusCode == 0) {
                            ToastUtils.showToastLong(activity,
                                    R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity,
                                    R.string.network_status_data_error);
                        }
                    }

                    // With Status OK and an order status of 2, a success toast appears and the
                    // one-second handler message is queued to finish the screen. Any other order
                    // status leaves the user on this screen with no message. A non-OK Status goes
                    // to doOrderErrorSwitch along with the server's message.
                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response
                                    .getJSONObject("Response");
                            String responseObjStr = responseObj.toString();

                            if (!StringUtil.isEmpty(responseObjStr)) {
                                OrderInfo mOrderInfo = new Gson().fromJson(
                                        responseObjStr, OrderInfo.class);

                                if (mOrderInfo != null) {
                                    if (mOrderInfo.getStatus() == 2) {
                                        ToastUtils.showWarmToast(getActivity(),
                                                "支付成功", 1);

                                        handler2.sendEmptyMessageDelayed(1, 1000);
                                    }
                                    if (mDialog != null)
                                        mDialog.dismiss();
                                }

                            }
                        } else {
                            if (mDialog != null)
                                mDialog.dismiss();
                            doOrderErrorSwitch(status, msg);
                        }
                    }
                });
    }

    /**
     * Shows the given text in the dialog_info3 layout, with no buttons wired up.
     */
    private void showDialogMes(String Mes) {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity,
                R.layout.dialog_info3_layout, dialog);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(Mes);

    }


    /**
     * Drops the delayed finish message before the fragment goes away. Unregistering a receiver
     * that was never registered throws IllegalArgumentException, which the empty catch swallows.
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
