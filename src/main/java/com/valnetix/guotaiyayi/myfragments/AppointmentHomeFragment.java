/*
 * Builds and submits a home-visit service order for one service item and hands it on to payment
 * when needed. The host activity's intent supplies the order type, order code, service id, type id
 * and an optional preset technician. onInitView requests default order data, and
 * showServiceProject then fills the project views, wires the click handlers, applies any package
 * card, loads the default address and works out the technician's distance fee. Address, technician
 * and time pickers are started for a result; onActivityResult stores what they return and
 * refreshes the time, fee, price and maximum count. The confirm button validates the shared
 * selections and posts the order, which either finishes the host activity or opens the payment
 * screen.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTimeActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.mybeans.FamilyCreateOrderBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs inside AppointmentHomeActivity; the clause link casts getActivity() to that class to swap
 * in FamilyMianzeFragment.
 */
public class AppointmentHomeFragment extends BaseFragment {

    private static final String Tag = AppointmentHomeFragment.class
            .getSimpleName();

    /**
     * These request codes tell the picker and payment results apart in onActivityResult.
     */
    private static final int TECHNICIAN_REQUEST_CODE = 1;
    private static final int SERVICE_TIME_REQUEST_CODE = 2;
    private static final int ADDRESS_REQUEST_CODE = 3;
    private static final int PAY_REQUEST_CODE = 4;
    /**
     * Success result code expected from the child activities; it is also set on the host activity
     * when an order is finished or paid, before that activity closes.
     */
    public static final int APP_RESULT_CODE_OK = 1;
    private static final int ToastMarginButtom = 20;

    /**
     * Set in onInitView. createOrder checks it for null, but the other helpers assume onInitView
     * has already run.
     */
    private Activity activity;

    // 服务时间View
    @InjectView(R.id.selectServiceTimeLayout)
    private RelativeLayout selectServiceTimeLayout;
    @InjectView(R.id.rankTv)
    private TextView rankTv;

    // 技师View
    @InjectView(R.id.selectTechnicianLayout)
    private RelativeLayout selectTechnicianLayout;
    @InjectView(R.id.technicianNameTv)
    private TextView technicianNameTv;
    @InjectView(R.id.technicianRankTv)
    private TextView technicianRankTv;

    // 项目View
    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;
    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;
    @InjectView(R.id.projectServiceTimeTv)
    private TextView projectServiceTimeTv;
    @InjectView(R.id.serviceTimeTv)
    private TextView serviceTimeTv;
    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;

    @InjectView(R.id.numCountorView)
    private NumCountorView numCountorView;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.orderOrgCountPriceTv)
    private TextView orderOrgCountPriceTv;

    // 地址View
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

    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;

    @InjectView(R.id.checkBox)
    private CheckBox checkBox;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;//免责条款单选框

    @InjectView(R.id.llHealthCard)
    private LinearLayout llHealthCard;

    @InjectView(R.id.tvCardNum)
    private TextView tvCardNum;
    @InjectView(R.id.tvCardTitle)
    private TextView tvCardTitle;

    @InjectView(R.id.tvDis)
    private TextView tvDis;

    @InjectView(R.id.tvDisFee)
    private TextView tvDisFee;

    @InjectView(R.id.llDisFee)
    private LinearLayout llDisFee;

    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;

    /**
     * Follows checkBox2: 1 lets the confirm button submit and 2 blocks it with a warning. It
     * starts at 1, so submitting is allowed until the box is unchecked.
     */
    private int flag=1;//1.同意免责请求 2.不同意提示

    /**
     * Whole kilometres between the address and the technician. Only the coordinate branch of
     * showTechnician (where == 1) writes it, and createOrder refuses orders above 10.
     */
    private int distance;
    private Location gpsLocation1;

    private Technician mTechnician = null;
    private ServiceTime mServiceTime = null;
    /**
     * Mirrors numCountorView: reset to 1 in showServiceProject, updated by its change listener and
     * read again in createOrder right before submitting.
     */
    private int order_count = 1;
    private Address mAddress = null;
    /**
     * Date label returned by the time picker. showServiceTime puts it in front of the HH:mm time
     * in rankTv.
     */
    String day = "";
    /**
     * Parsed default order data. It stays null until the first request succeeds, and the pricing,
     * fee and max-count methods dereference it without a check.
     */
    private FamilyCreateOrderBean baseBean = null;
    /**
     * True while a package card covers part of the count. Its remaining uses are then taken off
     * the count before the price is computed.
     */
    private boolean chooseCard = false;

    /**
     * Pricing mode from the intent: 0 charges the list price plus the distance fee; 1 shows the
     * list price struck through and charges 90% of it, with no distance fee.
     */
    private int mAppointMentType = 0;
    /**
     * Order code from the "ordercd" extra (3 by default), sent unchanged as orderCd when the order
     * is created.
     */
    private int mAppointMentTypeOrderCd = 3;

    /**
     * Service id from the intent. When it is 0, max-count updates, price updates on count change,
     * technician selection and order creation all do nothing.
     */
    private int id = 0;//服务id
    private int TypeId = 0;
    /**
     * Card id sent with the order; 0 when no card exists or the card checkbox is unchecked.
     */
    private int packageId = 0;//社區卡id

    App app;

    /**
     * True after a technician comes back from the picker, so the fee uses the distance the
     * technician carries. It is reset when the address changes, so the distance is recomputed from
     * coordinates.
     */
    private boolean rechooseT = false;
    /**
     * Whole-number distance fee. updateOrderCountPriceView adds it to the total only in pricing
     * mode 0.
     */
    int disFee = 0;//上门费

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.appointment_home_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);

        // Values come from the host activity's intent, not from fragment arguments. The technician
        // extra may be absent, leaving mTechnician null.
        mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
        mAppointMentTypeOrderCd = getActivity().getIntent().getIntExtra("ordercd", 3);
        id = getActivity().getIntent().getIntExtra("Id", 0);
        TypeId = getActivity().getIntent().getIntExtra("TypeId", 0);
        mTechnician = (Technician) getActivity().getIntent().getSerializableExtra("technician");
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        // Starts the request before the listeners below are attached; the remaining views are
        // filled only once the response arrives.
        getDefaultParamForCreateOrder(id,TypeId);


        /**
         * 选择是否同意上门康复理疗服务免责条款
         */
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the disclaimer box sets flag to 2, which the confirm handler in
                // showServiceProject checks.
                if (isChecked){
                    flag = 1;
                }else {
                    flag = 2;
                }
            }
        });

        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointmentHomeActivity c = (AppointmentHomeActivity) getActivity();
                c.showFragment(new FamilyMianzeFragment());
            }
        });
    }

    /**
     * Loading dialog for the order-creation request, kept apart from mDialog, which belongs to the
     * default-data request.
     */
    Dialog dialog;


    /**
     * Replaces mDialog with a new loading dialog. A dialog still held in mDialog is not dismissed
     * here.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Clearing the field after dismissing lets onFinish and onFailure both call this without
        // dismissing twice.
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void getDefaultParamForCreateOrder(int projectId,int TypeId){
        App app = (App) activity.getApplication();
        // The return value is ignored; the call comes before the static service field is used.
        ApiService.getInstance();
        // The header is built from the logged-in user and the city id from the located city, so
        // getLocCity() must already be set.
        ApiService.service.getDefaultParamForCreateOrder(HeaderUtil.getHeader(activity,app.getLoginUser()),app.getLocCity().getCityId(),projectId,TypeId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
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
                // A status code of 0 is reported as having no network; any other code as a data
                // error.
                if (statusCode == 0) {
                    ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                }
            }
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status =  meta.getInt("Status");
                String msg = meta.getString("Message");
                // Only an OK meta status has its Response parsed; any other status shows the
                // server's message as a short toast.
                if(status==ApiStatusCode.OK){
                    JSONObject responseObj = response.getJSONObject("Response");

                    baseBean = new Gson().fromJson(responseObj.toString(), FamilyCreateOrderBean.class);

                    if(baseBean!=null){
                        // The views are filled only after a successful parse, because
                        // showServiceProject and everything it calls read baseBean.
                        showServiceProject();
                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(Tag, "=onActivityResult=requestCode=" + requestCode
                + " resultCode=" + resultCode);
        // Routes each picker result by request code; non-OK results are ignored except for result
        // 2 from the technician picker.
        if (requestCode == TECHNICIAN_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                // The technician picker returns the selected Technician under the "technician"
                // key.
                mTechnician = (Technician) data.getExtras().getSerializable(
                        "technician");
                // Branch 2 uses the distance the picker's technician carries, because that list
                // was searched from the address coordinates.
                showTechnician(2);
                rechooseT = true;

                //选择技师后重置mServiceTime
                mServiceTime = null;
                showServiceTime();
            } else if (resultCode == 2) {
                // 转跳到选择地址
                goSelecteAddressAct();
            }
        } else if (requestCode == SERVICE_TIME_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                Bundle bundle = data.getExtras();
                mServiceTime = (ServiceTime) bundle.getSerializable("serviceTime");
                // day is stored so showServiceTime can label the chosen time.
                day = bundle.getString("day");
                showServiceTime();
            }
        } else if (requestCode == ADDRESS_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                mAddress = (Address) data.getExtras().getSerializable("address");
                // A new address makes the technician's carried distance stale, so showAddress goes
                // back to coordinate-based distance.
                rechooseT = false;
                showAddress();
            }
        }else if(requestCode == PAY_REQUEST_CODE){
            // A completed payment passes the OK result up and closes the host activity.
            if(resultCode == APP_RESULT_CODE_OK){
                Intent intent = new Intent();
                activity.setResult(APP_RESULT_CODE_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * @param startTime      当前时间
     * @param endTime        预约结束时间
     * @param singleServiceTiem 单次服务时长
     * @return 最大购买次数
     */
    private int memuseMaxNum(long startTime, long endTime, long singleServiceTiem) {
        // Whole service slots that fit between the two second-based timestamps. Example: 20:00 to
        // 22:00 is 7200 s; a 60-minute service is 3600 s, so 7200/3600 = 2. A start after the end
        // gives a negative value, which is clamped to 0. A service length of 0 makes the long
        // division throw ArithmeticException.
        int num = (int) ((endTime - startTime) / singleServiceTiem);
        if (num < 0) {
            num = 0;
        }
        return num;
    }

    private void reqUserDefalutAddress() {
        // Takes the address from the default data, not from a separate request. If it is null,
        // showAddress shows the prompt layout.
        mAddress = baseBean.getDefaultAddress();
        showAddress();
    }

    private void updateOrderMaxNumView() {
        if (id != 0) {
            if (mServiceTime == null) {
                // No time chosen yet: count slots from now until 22:00 today. The service time is
                // multiplied by 60 so it is in seconds, like the timestamps.
                long startTime = DateTimeUtil.getCurrenTimeStamp();
                // The 22:00 cutoff is built by appending a fixed time to today's date and parsing
                // it back to a timestamp.
                String endTimeStr = DateTimeUtil.format2String(startTime, "yyyy-MM-dd") + " 22:00:00";
                long endTime = DateTimeUtil.getTimeStamp(endTimeStr);
                int maxNum = memuseMaxNum(startTime, endTime, baseBean.getServiceItem().getServiceTime() * 60);
                numCountorView.setMaxNum(maxNum);
                Log.i(Tag, "endTimeStr=" + endTimeStr + " maxNum=" + maxNum);
            } else {
                // With a time chosen, slots are counted from that appointment's start to 22:00 on
                // the appointment's own day.
                String endTimeStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp() / 1000, "yyyy-MM-dd") + " 22:00:00";
                int maxNum = memuseMaxNum(mServiceTime.getPointTimeStamp() / 1000, DateTimeUtil.getTimeStamp(endTimeStr), baseBean.getServiceItem().getServiceTime() * 60);
                numCountorView.setMaxNum(maxNum);
                Log.i(Tag, "maxNum=" + maxNum);
            }
        }
    }

    /**
     * 计算订单总价
     */
    private void updateOrderCountPriceView() {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        int num = numCountorView.getNum();
        // Card handling, example: 5 uses left and a count of 2 shows 3 remaining and charges 0
        // units; 2 left and a count of 3 shows 0 and charges 1 unit. When the uses left equal the
        // count, the else branch runs, which shows 0 remaining and charges 0 units.
        if(chooseCard){
            if (baseBean.getPackageOrder().getLeftNum()>num) {
                tvCardNum.setText(""+(baseBean.getPackageOrder().getLeftNum()-num));
                tvCardTitle.setText("使用"+num+"次"+baseBean.getPackageOrder().getPackName());
                num = 0;
            }else {
                tvCardNum.setText("0");
                tvCardTitle.setText("使用"+baseBean.getPackageOrder().getLeftNum()+"次"+baseBean.getPackageOrder().getPackName());
                num = num - baseBean.getPackageOrder().getLeftNum();
            }
        }
        if(mAppointMentType==0){
            // Mode 0 total is units charged × unit price + distance fee. With the card covering
            // every unit, only disFee is charged.
            orderCountPriceTv.setText(PriceUtil.price(num * baseBean.getServiceItem().getPrice()+disFee));

        } else if (mAppointMentType == 1) {
            // Mode 1 shows the undiscounted total (struck through by the paint flags set in
            // showServiceProject) and then charges 90% of the unit price per unit; disFee is not
            // added.
            orderOrgCountPriceTv.setText(PriceUtil.price((float) num * baseBean.getServiceItem().getPrice()));
            double vipPrice = baseBean.getServiceItem().getPrice() * 0.9;
            orderCountPriceTv.setText(PriceUtil.price((float) num * vipPrice));
        }
    }

    /**
     * Besides filling the address views, this re-runs the technician fee because the distance
     * depends on the address. rechooseT decides which distance source is used.
     */
    private void showAddress() {
        if (mAddress != null) {
            addressWarmLayout.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressFullNameTv.setText(mAddress.getFullName());
            addressTelephoneTv.setText(mAddress.getTelephone());
            // The displayed address is the map address followed by the detail text, with nothing
            // in between.
            detAddressTv.setText(mAddress.getCoorAddress() + mAddress.getDetAddress());
            if (mTechnician != null) {
                if (rechooseT) {
                    showTechnician(2);
                } else {
                    showTechnician(1);
                }
            }
        } else {
            addressWarmLayout.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param where:1.按地址与技师坐标计算距离;2.使用技师自带的距离
     */
    private void showTechnician(int where) {
        if (mTechnician != null) {
            if (where == 1) {
                technicianRankTv.setText(mTechnician.getFullName());

                if (mAddress != null) {
                    // Example: the helper's result is divided by 1000 (12,345 → 12). With 10 free
                    // km, 12 > 10, so 12 + 1 − 10 = 3 km are charged at 3 × (int) kmPrice. With no
                    // address, only the name is set and disFee is left as it was.
                    double dis = BaiduLocationHelper.getDistanceFromXtoY(mAddress.getLatitude(), mAddress.getLongitude(), mTechnician.getLatitude(), mTechnician.getLongitude());
                    distance = (int) dis / 1000;
                    if (distance > baseBean.getFreeKm()) {
                        llDisFee.setVisibility(View.VISIBLE);
                        tvDis.setText("超出免里程费范围"+(distance + 1 - baseBean.getFreeKm())+"公里");
                        disFee = (distance + 1 - baseBean.getFreeKm()) * (int) baseBean.getKmPrice();
                        tvDisFee.setText(disFee + "");
                        updateOrderCountPriceView();
                    } else {
                        disFee = 0;
                        llDisFee.setVisibility(View.GONE);
                        updateOrderCountPriceView();
                    }
                }

            } else {
                technicianRankTv.setText(mTechnician.getFullName());

                // Uses the technician's own distance in metres. Example: 10,500 m is 10.5 km > 10
                // free, so (int)(10.5 + 1 − 10) = 1 km is charged. This branch does not write the
                // distance field used by createOrder.
                if ((mTechnician.getDistance()/1000.0) > baseBean.getFreeKm()) {
                    llDisFee.setVisibility(View.VISIBLE);
                    tvDis.setText("超出免里程费范围"+((int)((mTechnician.getDistance()/1000.0)+1-baseBean.getFreeKm()))+"公里");
                    disFee = ((int)((mTechnician.getDistance()/1000.0)+1-baseBean.getFreeKm())) * (int) baseBean.getKmPrice();
                    tvDisFee.setText(disFee + "");
                    updateOrderCountPriceView();
                } else {
                    disFee = 0;
                    llDisFee.setVisibility(View.GONE);
                    updateOrderCountPriceView();
                }

            }
        } else {
            // With no technician, the label turns grey and the name text is cleared; disFee is
            // left unchanged.
            technicianNameTv.setTextColor(Color.parseColor("#808080"));
            technicianRankTv.setText("");
        }
    }


    private void showServiceTime() {
        if (mServiceTime != null) {
            // The point timestamp is in milliseconds: it is divided by 1000 for the second-based
            // DateTimeUtil here and in updateOrderMaxNumView, and sent unchanged in the order request.
            String tsStr = DateTimeUtil.format2String(mServiceTime.getPointTimeStamp() / 1000, "HH:mm");
            // The existing comment covers the millisecond-to-second conversion; the label is the
            // picker's day followed by HH:mm.
            rankTv.setText(day + " " + tsStr);
        } else {
            rankTv.setText("");
        }
        // A different start time changes how many slots fit before 22:00, so the maximum count is
        // refreshed on every time change, including a reset to null.
        updateOrderMaxNumView();
    }

    /**
     * @param text 气泡文字
     */
    private void showToast(String text) {
        // Places a bubble above the confirm button by using the distance from the button's top to
        // the screen bottom, plus 60, as the bottom margin. Example: a 1920 px screen with the
        // button top at 1800 gives a 180 px margin.
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrxdButton.getLocationOnScreen(locations);
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
    }

    private void showServiceProject() {
        // Fills the item views from the default data. The service time is shown as a bare number,
        // and the photo is loaded only when a path is present.
        projectNameTv.setText(baseBean.getServiceItem().getName());
        projectTargetTv.setText(baseBean.getServiceItem().getTarget());
        projectServiceTimeTv.setText(String.valueOf(baseBean.getServiceItem().getServiceTime()));
        projectPriceTv.setText(PriceUtil.price(baseBean.getServiceItem().getPrice()));
        if (!StringUtil.isEmpty(baseBean.getServiceItem().getPhotoPath())) {
            ImageLoader.getInstance().displayImage(baseBean.getServiceItem().getPhotoPath(), projectPhotoPathIv);
        }

        // The double-click guard applies to every handler here. The confirm button submits only
        // while the disclaimer box has not been unchecked (flag != 2).
        qrxdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (flag == 2){
                        ToastUtils.showWarmToast(getActivity(),"您尚未同意上门康复理疗服务免责条款",2);
                    }else {
                        createOrder();
                    }
                }
            }
        });
        selectTechnicianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A technician can only be picked with a service id and an address, because the
                // picker receives the address coordinates.
                if (!KeyboardUtil.isFastDoubleClick() && id!=0) {
                    if (mAddress == null) {
                        showToast("请先添加服务地址");
                    } else {

                        goTechnicianListAct(id);

                    }
                }
            }
        });
        selectServiceTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Time selection needs an address and a technician, checked in that order,
                    // because slots are requested per technician.
                    if (mAddress == null) {
                        showToast("请先添加服务地址");
                    } else if (mTechnician == null) {
                        showToast("请先添加康复师");
                    } else {
                        goSelecteServiceTimeAct(mTechnician);
                    }
                }
            }
        });

        // The prompt layout and the detail layout open the same address picker; showAddress keeps
        // only one of them visible at a time.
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

        // When a card exists, it is applied by default. One use is shown as spent and the total is
        // set to the bare disFee, without PriceUtil formatting, because that one unit is covered.
        if(baseBean.getPackageOrder()!=null){
            packageId = baseBean.getPackageOrder().getId();
            orderCountPriceTv.setText(disFee+"");
            llHealthCard.setVisibility(View.VISIBLE);
            tvCardNum.setText(""+(baseBean.getPackageOrder().getLeftNum()-1));
            tvCardTitle.setText("使用1次"+baseBean.getPackageOrder().getPackName());
            chooseCard = true;
            // Toggling the card changes packageId for the order request and recomputes the total
            // with or without the card deduction.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        chooseCard = true;
                        packageId = baseBean.getPackageOrder().getId();
                    }else {
                        chooseCard = false;
                        packageId = 0;
                    }
                    updateOrderCountPriceView();
                }
            });
        }else {
            // Without a card the first total is one unit plus disFee. disFee is still 0 at this
            // point on the first load, because showTechnician runs later.
            orderCountPriceTv.setText(PriceUtil.price(baseBean.getServiceItem().getPrice()+disFee));
        }


        // The count starts at and cannot go below 1. The maximum comes from updateOrderMaxNumView.
        order_count = 1;

        orderOrgCountPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG); // 加中划线并抗锯齿

        // 设置购买人数
        numCountorView.setMinNum(order_count);
        numCountorView.setNum(order_count);

        // 更新剩余的可预约次数
        updateOrderMaxNumView();

        // Count changes reprice only when a service id is set; order_count is tracked either way.
        numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {

            @Override
            public void onChange(int num) {

                order_count = num;

                if (id != 0) {
                    updateOrderCountPriceView();
                }

            }
        });

        // The address is loaded before the technician fee, so the coordinate branch has an address
        // to measure from. With a preset technician, showAddress already runs that branch once.
        reqUserDefalutAddress();
        showTechnician(1);
    }

    /**
     * Checks login, then the service id, address, technician and time in turn, each with its own
     * bubble. An order more than 10 km away (by the last coordinate-based distance) is stopped by
     * a dialog instead of being sent.
     */
    private void createOrder() {
        if (activity != null) {
            App app = (App) activity.getApplication();
            if (!app.isUserLogin()) {
                goLoginAct();
            } else {
                if (id != 0) {
                    if (mAddress == null) {
                        showToast("请添加服务地址");
                    } else if (mTechnician == null) {
                        showToast("请选择康复师");
                    } else if (mServiceTime == null) {
                        showToast("请选择服务时间");
                    } else {
                        // The count is read from the widget at submit time, not taken from the
                        // listener's last value.
                        order_count = numCountorView.getNum();
                        if(distance>10){
                            showAddressDianceToLargeDialog();
                        }else {
                            doCreateRegularOrderTask(app.getLoginUser(), app.getLocCity().getCityId(), id, mAddress, mTechnician, mServiceTime, order_count, mAppointMentType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Address picker opened with type 1; its result comes back under ADDRESS_REQUEST_CODE.
     */
    private void goSelecteAddressAct() {
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }


    /**
     * Callers check mAddress first, so its coordinates can be passed for the picker's distance
     * search along with the service and type ids.
     */
    private void goTechnicianListAct(int id) {
        Intent intent = new Intent(activity, TechnicianSelecteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ServiceId", id);
        bundle.putInt("TypeId", TypeId);
        bundle.putDouble("Longitude", mAddress.getLongitude());
        bundle.putDouble("Latitude", mAddress.getLatitude());

        intent.putExtras(bundle);
        startActivityForResult(intent, TECHNICIAN_REQUEST_CODE);
    }

    /**
     * A missing technician is sent as id 0; the time-slot request is keyed by this id.
     */
    private void goSelecteServiceTimeAct(Technician techObj) {
        int techId = 0;
        if (techObj != null) {
            techId = techObj.getId();
        }
        Intent intent = new Intent(activity, SelecteServiceTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("technicianId", techId);
        intent.putExtras(bundle);
        startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
    }

    /**
     * Started without a result, so the user has to press confirm again after logging in.
     */
    private void goLoginAct() {
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Payment screen with type 2 and the service id. An OK result under PAY_REQUEST_CODE closes
     * the host activity.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderInfo", orderInfo);
        bundle.putInt("ServiceId",id);
        bundle.putInt("type",2);
        intent.putExtras(bundle);
        startActivityForResult(intent, PAY_REQUEST_CODE);
    }

    /**
     * Loading dialog held by showLoadingDialog and hidenLoadingDialog. The order callbacks also
     * dismiss it; the dialogs built in the methods below are locals that shadow this name.
     */
    private Dialog mDialog = null;

    /**
     * Offers only the change-address action; the cancel view and the divider view are hidden, and
     * OK opens the address picker.
     */
    private void showAddressDianceToLargeDialog() {
        NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_distance10_layout);
        mDialog.setOkButtonText("更换地址");
         mDialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        mDialog.findViewById(R.id.view).setVisibility(View.GONE);

        mDialog.setListener(new NormalDialog.NormalDialogListener() {

            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                goSelecteAddressAct();
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {
            }
        });
        mDialog.show();
    }

    /**
     * Sends three broadcasts by action string so the order lists can refresh after a new order; no
     * extras are attached.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }

    /**
     * Maps a non-OK meta status to a response. Code 116 shows a dialog whose OK sends the
     * main-page broadcast and finishes the host activity with OK; 117 offers a call dialog; 100
     * shows an expired-login toast and opens login; any other code shows the server message as a
     * bubble.
     */
    private void doOrderErrorSwitch(int errorCode, String msg) {
        if (errorCode == 116) {
            NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                    getActivity().sendBroadcast(intent2);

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
            NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_time3_layout);
            mDialog.setOkButtonText("电话预约");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    DialogUtil.callDialog(activity);
                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }
            });
            mDialog.show();
        } else if (errorCode == 100) {
            ToastUtils.showToastShort(activity, "用户登录凭证过期，请重新登录!");
            goLoginAct();
        } else {
            showToast(msg);
        }
    }

    /**
     * 创建预约单
     */
    public void doCreateRegularOrderTask(User user, int cityId, int serviceId, Address address, Technician technician, ServiceTime serviceTime, int num, int groupFlag) {
        // The order code comes from the intent, not from groupFlag. The appointment timestamp is
        // sent in milliseconds, as returned by the time picker.
        int orderCd = mAppointMentTypeOrderCd;
        int addressId = address.getAddressId();
        int techId = 0;
        if (technician != null) {
            techId = technician.getId();
        }
        long appointTime = serviceTime.getPointTimeStamp();

        Log.i("1111111111", "serviceId=" + serviceId
                + " techId=" + techId
                + " orderCd=" + orderCd
                + " addressId=" + addressId
                + " cityId=" + cityId
                + " packageId=" + packageId
                + " num=" + num
                + " appointTime=" + appointTime
        );

        ApiService.getInstance();
        // packageId is sent as it currently stands, so unchecking the card sends 0. The number of
        // services is the num argument, read from the counter.
        ApiService.service.createRegularOrder(HeaderUtil.getHeader(activity,app.getLoginUser()), serviceId, num, techId,  addressId, cityId,packageId, appointTime,orderCd, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is stored in the dialog field so onFinish and onFailure can
                // dismiss it.
                dialog = DialogUtil.loadingDialog(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // A 116 transport status shows the unpaid-order dialog. Since 116 is not 0, the
                // data-error toast below is shown as well.
                if (statusCode == 116) {
                    NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_nopay_layout);
                    mDialog.setOkButtonText("去支付");
                    mDialog.setListener(new NormalDialog.NormalDialogListener() {

                        @Override
                        public void onOkButtonClick(NormalDialog dialog) {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                            getActivity().sendBroadcast(intent2);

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

                // On success the order lists are refreshed first. Status 2 needs no payment, so
                // the host activity finishes with OK; any other status goes to the payment screen.
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");

                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr, OrderInfo.class);
                        if (mOrderInfo != null) {

                            sendReflashOrderListBrocast();

                            if (mOrderInfo.getStatus() == 2) {
                                Intent intent2 = new Intent();
                                intent2.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                getActivity().sendBroadcast(intent2);

                                // 订单提交成功不需要支付
                                Intent intent = new Intent();
                                activity.setResult(APP_RESULT_CODE_OK, intent);
                                activity.finish();

                            } else {
                                // 订单提交成功去支付
                                goOrderPaymenAct(mOrderInfo);
                            }
                            // Dismisses the loading dialog held in the mDialog field, not the
                            // order-creation dialog field.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // Any non-OK meta status, including 116 and 117 sent as meta codes, is routed
                    // to doOrderErrorSwitch with the server message.
                    doOrderErrorSwitch(status, msg);
                }
            }

        });


    }
}
