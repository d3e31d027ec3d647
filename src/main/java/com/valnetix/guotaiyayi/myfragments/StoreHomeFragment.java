/*
 * Builds an order-entry screen for one service item inside AppointmentHomeActivity. It reads the
 * item id, type and an optional technician from the host activity's intent, loads the item's
 * defaults from the server, and only then fills the item views and wires the order, technician and
 * time buttons. Child screens for contacts, technician, time and payment report back through
 * onActivityResult. That method updates shared fields such as mTechnician, mServiceTime,
 * serviceTimeNextUnuse and day, then refreshes the time text, the count cap and the price.
 * Confirming runs local checks before posting the order; the reply either closes the host with
 * result 1 or opens the payment screen, whose success closes it too.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTimeActivity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.GetContactsActivity;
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
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreHomeFragment extends BaseFragment{

    private static final String Tag=StoreHomeFragment.class.getSimpleName();
    /**
     * Result code the child screens return for success and that this fragment passes back to its
     * host. It is 1, unlike Activity.RESULT_OK, which is -1, so only the contacts result is
     * checked against RESULT_OK.
     */
    public static final int APP_RESULT_CODE_OK=1;
    private static final int ToastMarginButtom=20;

    /**
     * Request codes 1 to 4 keep the else-if chain in onActivityResult apart; GETPHONE is tested in
     * its own if before that chain.
     */
    private static final int TECHNICIAN_REQUEST_CODE = 1;
    private static final int SERVICE_TIME_REQUEST_CODE = 2;
    private static final int ADDRESS_REQUEST_CODE = 3;
    private static final int PAY_REQUEST_CODE = 4;



    @InjectView(R.id.imTel)
    private ImageView imTel;

    @InjectView(R.id.etName)
    private EditText etName;

    @InjectView(R.id.etTel)
    private EditText etTel;

    @InjectView(R.id.selectStore)
    private RelativeLayout selectStore;

    @InjectView(R.id.selectArriveTimeLayout)
    private RelativeLayout selectArriveTimeLayout;

    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;

    @InjectView(R.id.projectTargetTv)
    private TextView projectTargetTv;

    @InjectView(R.id.projectServiceTimeTv)
    private TextView projectServiceTimeTv;

    @InjectView(R.id.projectPriceTv)
    private TextView projectPriceTv;

    @InjectView(R.id.technicianNameTv)
    private TextView technicianNameTv;

    @InjectView(R.id.orderOrgCountPriceTv)
    private TextView orderOrgCountPriceTv;

    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;

    @InjectView(R.id.numCountorView)
    private NumCountorView numCountorView;

    @InjectView(R.id.tvTime)
    private TextView tvTime;

    @InjectView(R.id.qrxdButton)
    private Button qrxdButton;

    @InjectView(R.id.projectPhotoPathIv)
    private ImageView projectPhotoPathIv;

    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;

    /**
     * Mirrors checkBox2 and starts at 1, so until the box is toggled the terms count as accepted;
     * value 2 makes the order button warn instead of ordering.
     */
    private int flag =1;//1选中，2未选中

    private Technician mTechnician=null;
    private ServiceTime mServiceTime=null;
    /**
     * End limit in epoch milliseconds returned by the time screen. Zero means no limit, which
     * skips the conflict check in showServiceTime and leaves the count cap at 20.
     */
    private long serviceTimeNextUnuse=0;
    /**
     * Mirrors the counter's value; it is reset to 1 when the item loads and read again from the
     * counter right before ordering.
     */
    private int order_count=1;
    /**
     * 标示用户选择的哪一天
     */
    String day = "";

    /**
     * Server defaults for the item, null until the first load succeeds. The price, cap and
     * time-screen code dereference it, so their listeners are attached only in showServiceProject.
     */
    private FamilyCreateOrderBean baseBean=null;
    private boolean chooseCard = false;

    private int mAppointMentType=0;
    /**
     * Sent as orderCd with every order; it is 3 when the intent lacks the extra.
     */
    private int mAppointMentTypeOrderCd=3;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.store_home_fragment;
    }

    /**
     * Service item id from the intent. Zero, the default when the extra is missing, is treated as
     * not initialised and blocks price updates, cap updates and ordering.
     */
    private int id=0;
    private int TypeId = 0;
    /**
     * Sent with every order; nothing here changes it from 0.
     */
    private int packageId = 0;
    /**
     * Set from the time screen; when true, the conflict check in showServiceTime adds a 30 minute
     * margin to the service length.
     */
    private boolean haveNextTime = false;
    private static final int GETPHONE = 111;
    /**
     * Added to the total only for appointment type 0; nothing here changes it from 0.
     */
    int disFee = 0;



    /**
     *	接收传过来的数据
     */
    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Extras come from the host activity's intent rather than from fragment arguments. Missing
        // extras fall back to 0, 3, 0, 0 and null.
        mAppointMentType=getActivity().getIntent().getIntExtra("AppointMentType", 0);

        mAppointMentTypeOrderCd=getActivity().getIntent().getIntExtra("ordercd", 3);

        id=getActivity().getIntent().getIntExtra("Id", 0);

        TypeId = getActivity().getIntent().getIntExtra("TypeId", 0);

        // A technician passed in here satisfies the technician check in createOrder without
        // opening the technician screen; null means one must be picked.
        mTechnician=(Technician)getActivity().getIntent().getSerializableExtra("technician");

    }


    App app;
    private Activity activity;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     *	初始化
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // activity and app must be set before the load call below, because its callbacks and every
        // later handler use them.
        activity = getActivity();
        app = (App) activity.getApplication();
        // Starts the async load; the item views and action buttons stay unwired until onData
        // succeeds.
        getDefaultParamForCreateOrder(id, TypeId);
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag=1;
                } else {
                    flag=2;
                }
            }
        });
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is AppointmentHomeActivity; any other host throws
                // ClassCastException on tap.
                AppointmentHomeActivity appointmentActivity = (AppointmentHomeActivity) getActivity();
                FamilyMianzeFragment familyMianzeFragment = new FamilyMianzeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("fragmType", 2);
                familyMianzeFragment.setArguments(bundle);
                appointmentActivity.showFragment(familyMianzeFragment);
            }
        });
        imTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getPhone();
            }
        });

    }


    private void getPhone() {
        Intent intent = new Intent(activity,GetContactsActivity.class);
        // The answer arrives in onActivityResult under GETPHONE, carrying phone_num and phone_name
        // extras.
        startActivityForResult(intent, GETPHONE);
    }
    Dialog dialog;
    private Dialog mDialog = null;

    private void showLoadingDialog(Context ct) {
        // Each call makes a new dialog and keeps only the latest one in mDialog;
        // hidenLoadingDialog dismisses that one.
        mDialog = DialogUtil.loadingDialog(ct);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference makes a second call do nothing, as happens when onFailure and
            // then onFinish both hide it.
            mDialog = null;
        }
    }

    /**
     * 获取订单页面信息
     * @param projectId 服务项目id
     */
    private void getDefaultParamForCreateOrder(int projectId,int TypeId) {
        App app = (App) activity.getApplication();
        // The header is built from the logged-in user and the city from app.getLocCity(), so both
        // must be available when the view is created.
        ApiService.getInstance().service.getDefaultParamForCreateOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()), app.getLocCity().getCityId(),
                projectId, TypeId,
                new ApiResponHandler() {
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
                        // A status of 0 selects the no-network message; any other failing code
                        // selects the data-error message.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // 解析Meta
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Only an OK Meta status fills baseBean. Any other status is dropped
                        // silently, leaving the item views empty and the action buttons unwired.
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            baseBean = new Gson().fromJson(responseObj.toString(), FamilyCreateOrderBean.class);
                            if (baseBean != null) {
                                showServiceProject();
                            }
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked apart from the request-code chain below; 111 lies outside 1 to 4, so the two
        // never match the same result.
        if (requestCode == GETPHONE) {
            Activity activity = getActivity();
            if (resultCode == activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String phone = bundle.getString("phone_num");//手机号
                String name = bundle.getString("phone_name");//联系人姓名
                etName.setText(name);
                // Longer numbers are treated as spaced: removing the spaces turns "123 4567 8901"
                // (13 chars) into "12345678901". Exactly 11 chars is used as is; shorter numbers
                // leave etTel unchanged while the name is still filled.
                if (phone.length() > 11) {
                    String[] temp = phone.split(" ");
                    String pho = "";
                    for (int i = 0; i < temp.length; i++) {
                        pho += temp[i];
                    }
                    etTel.setText(pho);
                } else if (phone.length() == 11) {
                    etTel.setText(phone);
                }
            }
        }

        // Result 1 carries the chosen technician; result 2 opens the address screen instead.
        if (requestCode == TECHNICIAN_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                //获取选中的技师
                mTechnician = (Technician)data.getExtras().getSerializable("technician");
                showTechnician(2);
                // Dropping the time forces a new pick for the new technician; showServiceTime then
                // clears tvTime and resets the count cap to 20.
                mServiceTime = null;

                showServiceTime();
            }
            else if (resultCode == 2) {
                // 跳转地址选择界面
                goSelecteAddressAct();
            }
        }
        else if (requestCode == SERVICE_TIME_REQUEST_CODE) {
            if (resultCode == APP_RESULT_CODE_OK) {
                Bundle bundle =data.getExtras();
                mServiceTime = (ServiceTime)bundle.getSerializable("serviceTime");
                //下面是选中的下一个已预约订单
                serviceTimeNextUnuse=bundle.getLong("serviceTimeNextUnuse");
                haveNextTime = bundle.getBoolean("haveNextTime");
                // day is the date label put before the HH:mm time in tvTime.
                day = bundle.getString("day");
                showServiceTime();
            }

        } else if (requestCode == PAY_REQUEST_CODE) {
            // 支付成功后关闭当前界面
            if (resultCode == APP_RESULT_CODE_OK) {
                // Result 1 with an empty intent tells the host the order is done before it
                // finishes.
                Intent intent = new Intent();
                activity.setResult(APP_RESULT_CODE_OK, intent);
                activity.finish();

            }
        }

    }


    /**
     * 最大可预约次数
     * @param ServiceTimePontTime  当前预约的服务开始时间
     * @param serviceTimeNextUnuse 服务下次不可预约时间
     * @param serviceTimeUsed      本次预约服务的时长
     * @return 最大可预约次数
     */
    private int memuseMaxNum(long ServiceTimePontTime, long serviceTimeNextUnuse,
                             long serviceTimeUsed) {
        // Counts whole services that fit between start and limit. Start 0, limit 7,200,000 ms and
        // 3,600,000 ms per service give 2; a limit before the start gives a negative quotient,
        // clamped to 0. serviceTimeUsed must be nonzero, since long division by zero throws.
        int num = (int) ((serviceTimeNextUnuse - ServiceTimePontTime) / (serviceTimeUsed));
        if (num < 0) {
            num = 0;
        }
        return num;
    }


    /**
     * 更新订单最大服务次数视图
     */
    private void updateOrderMaxNumView() {
        if (id == 0) {// 数据未初始化 不操作
            return;
        }
        if (mServiceTime==null) {
            // 20 is the cap whenever no time is chosen or no limit is known.
            numCountorView.setMaxNum(20);

        }
        else {
            if (serviceTimeNextUnuse!=0) {
                // Service length is stored in minutes and converted to milliseconds to match the
                // timestamps. A 60 minute item starting 3 hours before the limit allows 3.
                int maxNum=memuseMaxNum(mServiceTime.getPointTimeStamp(), serviceTimeNextUnuse, baseBean.getServiceItem().getServiceTime()*60*1000);
                numCountorView.setMaxNum(maxNum);
            }
            else {
                numCountorView.setMaxNum(20);
            }
        }
    }

    /**
     * 更新订单价格显示
     */
    private void updateOrderCountPriceView() {

        DecimalFormat df=new DecimalFormat("0");
        int num=numCountorView.getNum();
        // Type 1 shows the struck-through full price and a 90% price: 2 sessions at 100 show 200
        // and 180. Type 0 shows count times price plus disFee; any other type leaves both texts
        // unchanged.
        if (mAppointMentType==1) {
            orderOrgCountPriceTv.setText(PriceUtil.price((float)num*baseBean.getServiceItem().getPrice()));

            orderCountPriceTv.setText(PriceUtil.price((float)num*(baseBean.getServiceItem().getPrice()*0.9)));
        }
        else if (mAppointMentType==0){
            orderCountPriceTv.setText(PriceUtil.price(num*baseBean.getServiceItem().getPrice()+disFee));
        }
    }


    /**
     * 显示技师信息（当前无操作）
     */
    private void showTechnician(int where) {
    }


    /**
     * 展示服务日期和时间
     */
    private void showServiceTime() {
        if (mServiceTime != null) {
            // No limit means no conflict check. The text is day plus the start time, with the
            // millisecond stamp divided by 1000 for format2String.
            if (0==serviceTimeNextUnuse) {
                String tsStr = DateTimeUtil.format2String(mServiceTime
                        .getPointTimeStamp()/1000, "HH:mm");
                tvTime.setText(day + " " + tsStr);
            }
            else {
                long time=0;
                // End of the booking is start plus service length, plus 30 minutes when
                // haveNextTime is set. For a 60 minute item starting at 10:00 with the flag set,
                // the end is 11:30, so a limit at 11:00 fails the check.
                if(haveNextTime) time = mServiceTime.getPointTimeStamp()+(baseBean.getServiceItem().getServiceTime() * 60 * 1000+30 * 60 * 1000);
                else{
                    time =mServiceTime.getPointTimeStamp()+(baseBean.getServiceItem().getServiceTime() * 60 * 1000);
                }
                if (time> serviceTimeNextUnuse) {
                    // On conflict the selection is discarded, so createOrder asks for a time
                    // again.
                    mServiceTime=null;
                    tvTime.setText("");

                    ToastUtils.showWarmToast(getActivity(),"您的预约与技师的服务时间有冲突，请重新选择时间",3);

                }
                else {
                    String tsStr = DateTimeUtil.format2String(mServiceTime
                            .getPointTimeStamp()/1000, "HH:mm");
                    tvTime.setText(day + " " + tsStr);
                }

            }

        } else {
            tvTime.setText("");
        }
        // Runs on every path, so the count cap always follows the current time selection.
        updateOrderMaxNumView();
    }

    private void showToast(String msg) {

        int height=ScreenUtil.getScreenHeight(activity);
        int[] positions=new int[2];
        qrxdButton.getLocationOnScreen(positions);
        // The margin puts the toast just above the order button: a screen height of 1920 and a
        // button top at 1700 give 1920 - 1700 + 60 = 280.
        int maginBottoms=height-positions[1]+60;

        ToastUtils.showWarmBottomToast(activity, msg, 1, maginBottoms);
    }

    /**
     * 显示服务项目
     */
    private void showServiceProject() {
        projectNameTv.setText(baseBean.getServiceItem().getName());
        projectTargetTv.setText(baseBean.getServiceItem().getTarget());
        // Shows the raw minute count.
        projectServiceTimeTv.setText(String.valueOf(baseBean.getServiceItem().getServiceTime()));
        projectPriceTv.setText(PriceUtil.price(baseBean.getServiceItem().getPrice()));


        // 图片
        if (!StringUtil.isEmpty(baseBean.getServiceItem().getPhotoPath())) {
            ImageLoader.getInstance().displayImage(baseBean.getServiceItem().getPhotoPath(),projectPhotoPathIv);
        }

        // Listeners are attached only here, after baseBean exists, because the time screen and the
        // price code read it. KeyboardUtil.isFastDoubleClick drops rapid repeat taps on each
        // button.
        qrxdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!KeyboardUtil.isFastDoubleClick()){
                    if (flag==2) {
                        ToastUtils.showWarmToast(getActivity(), "您尚未同意上门康复理疗服务免责条款", 2);
                    }else{
                        createOrder();
                    }

                }

            }

        });
        selectStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!KeyboardUtil.isFastDoubleClick()){
                    goTechnicianListAct(id);
                }

            }
        });
        selectArriveTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!KeyboardUtil.isFastDoubleClick()){
                    goSelecteServiceTimeAct(mTechnician);
                }

            }
        });


        // The counter starts at 1 and cannot go below it, then the price and cap are drawn for
        // that count.
        order_count = 1;
        // 划横线
        orderOrgCountPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        numCountorView.setMinNum(order_count);
        numCountorView.setNum(order_count);
        updateOrderCountPriceView();

        updateOrderMaxNumView();

        numCountorView.setOnNumChangeListener(new NumCountorView.OnNumChangeListener() {

            @Override
            public void onChange(int num) {
                order_count = num;

                // order_count is updated before the id guard, so it follows the counter even when
                // the price is not redrawn.
                if (id == 0) {
                    // 数据未初始化 不操作
                    return;
                }
                updateOrderCountPriceView();

            }
        });
        showTechnician(1);

    }


    /**
     * 创建订单
     */
    private void createOrder() {
        // Checks run in order: login, item id, technician, time. The first failure shows a message
        // or opens login and returns without posting.
        if (activity != null) {
            App app = (App) activity.getApplication();
            if (app.isUserLogin() == false) {
                ToastUtils.showToastShort(activity, "请先登录！");
                goLoginAct(getActivity());
                return;
            }
            if (id == 0) {
                // id有误 不执行任何操作
                return;
            }
            if (mTechnician==null) {
                showToast("请选择康复师");
                return;
            }
            if (mServiceTime==null) {
                showToast("请选择服务时间");
                return;
            }

            // Reads the counter directly, so the count sent is the one on screen.
            order_count=numCountorView.getNum();

            doCreateRegularOrderTask(app.getLoginUser(), app.getLocCity().getCityId(), id, mTechnician, mServiceTime, order_count, mAppointMentType);
        }

    }





    /**
     * 选择地址界面
     */
    private void goSelecteAddressAct() {
        Intent intent = new Intent(activity, AddressActivity.class);
        Bundle data = new Bundle();
        data.putInt("SpecialFlag",2);
        data.putInt("type", 1);
        intent.putExtras(data);
        startActivityForResult(intent,ADDRESS_REQUEST_CODE);
    }



    /**
     * 选择技师列表界面
     */
    private void goTechnicianListAct(int id) {
        Intent intent = new Intent(activity, TechnicianSelecteActivity.class);
        Bundle data = new Bundle();
        // The technician screen receives the item id and TypeId; its answer comes back under
        // TECHNICIAN_REQUEST_CODE.
        data.putInt("ServiceId", id);
        data.putInt("TypeId", TypeId);
        intent.putExtras(data);
        startActivityForResult(intent,TECHNICIAN_REQUEST_CODE);
    }


    /**
     * 选择服务日期和时间
     */
    private void goSelecteServiceTimeAct(Technician techObj) {
        // Zero is sent when no technician has been chosen yet.
        int techId=0;
        if (techObj!=null) {
            techId=techObj.getId();
        }
        Intent intent = new Intent(activity, SelecteServiceTimeActivity.class);
        Bundle data = new Bundle();
        data.putInt("technicianId", techId);
        // The service length in minutes and the current count go along. The reply fills
        // mServiceTime, serviceTimeNextUnuse, haveNextTime and day.
        data.putLong("ServiceTime", baseBean.getServiceItem().getServiceTime());
        data.putInt("num", numCountorView.getNum());
        intent.putExtras(data);
        startActivityForResult(intent,SERVICE_TIME_REQUEST_CODE);
    }



    /**
     * 跳转支付订单界面
     * @param orderInfo 订单对象
     */
    private void goOrderPaymenAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle data = new Bundle();
        // The payment result returns under PAY_REQUEST_CODE, where result 1 closes the host.
        data.putInt("orderId", orderInfo.getOrderId());
        data.putInt("type",2);
        intent.putExtras(data);
        startActivityForResult(intent,PAY_REQUEST_CODE);

    }

    /**
     * 发送更新所有“订单列表”数据广播
     */
    public void sendReflashOrderListBrocast(){
        // Three separate broadcasts, one per order-list receiver action, each with no extras.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
        activity.sendBroadcast(intent);

        Intent intentdelay = new Intent();
        intentdelay.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intentdelay);

        Intent intentdo = new Intent();
        intentdo.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
        activity.sendBroadcast(intentdo);
    }


    /**
     * Maps a non-OK Meta status to a reaction: 116 and 117 open a dialog, 100 sends the user to
     * login, and anything else shows the server message above the order button.
     */
    private void doOrderErrorSwitch(int errorCode,String errorMsg){
        // 未支付
        if (errorCode == 116) {

            // The OK button broadcasts to the main page and finishes the host with result 1;
            // cancel only closes the dialog.
            final NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_canno_order_nopay_layout);
            mDialog.setOkButtonText("去支付");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    Intent intent = new Intent();
                    intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                    getActivity().sendBroadcast(intent);

                    Intent broadIntent = new Intent();
                    activity.setResult(APP_RESULT_CODE_OK,
                            broadIntent);
                    activity.finish();

                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }
            });
            mDialog.show();
        }
        // 请致电预约
        else if (errorCode == 117) {

            final NormalDialog mDialog = new NormalDialog(activity,
                    R.layout.dialog_canno_order_time3_layout);
            mDialog.setOkButtonText("电话预约");
            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                @Override
                public void onOkButtonClick(NormalDialog dialog) {
                    // OK opens the call dialog while the order screen stays open.
                    DialogUtil.callDialog(getActivity());

                }

                @Override
                public void onCancleButtonClick(NormalDialog dialog) {
                }
            });
            mDialog.show();
        }
        // 登录凭证过期
        else if (errorCode == 100) {
            ToastUtils.showToastShort(activity, "用户登录凭证过期，请重新登录!");
            goLoginAct(getActivity());
        }
        else {
            showToast(errorMsg);
        }

    }

    /**
     * 常规预约订单
     *
     * @param user       用户对象
     * @param cityId     用户选择城市
     * @param serviceId  服务id
     * @param technician 选中的技師
     * @return void
     */
    public void doCreateRegularOrderTask(User user, int cityId, int serviceId,
                                         Technician technician, ServiceTime serviceTime, int num, int groupFlag) {


        final String token =user.getToken();
        int orderCd=mAppointMentTypeOrderCd;
        int techId=0;
        if (technician!=null) {
            techId=technician.getId();
        }
        // The chosen start in milliseconds. serviceTime must be non-null, which createOrder checks
        // before calling.
        long appointTime=serviceTime.getPointTimeStamp();

        // Arguments go in the API's order: item id, count, technician id (0 if none), the constant
        // 1, city, packageId and orderCd.
        ApiService.getInstance().service.createRegularOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                serviceId, num, techId, 1, cityId,
                packageId, appointTime, orderCd, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This loading dialog is kept in the field dialog, not mDialog; onFinish
                        // and onFailure dismiss it when it is showing.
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
                        // A 116 transport status opens the same dialog as doOrderErrorSwitch; a
                        // toast for the status follows in every case.
                        if (statusCode == 116) {

                            final NormalDialog mDialog = new NormalDialog(activity,
                                    R.layout.dialog_canno_order_nopay_layout);
                            mDialog.setOkButtonText("去支付");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {

                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                    getActivity().sendBroadcast(intent);

                                    activity.setResult(APP_RESULT_CODE_OK,
                                            intent);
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
                        // 解析Meta
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Only a non-empty Response that Gson turns into an OrderInfo triggers the
                        // refresh broadcasts and the next step.
                        if (status == ApiStatusCode.OK) {
                            JSONObject responseObj = response.getJSONObject("Response");
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr, OrderInfo.class);
                                if (mOrderInfo != null) {
                                    sendReflashOrderListBrocast();
                                    // Order status 2 closes the host right away with result 1; any
                                    // other status opens the payment screen.
                                    if (mOrderInfo.getStatus() == 2) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
                                        getActivity().sendBroadcast(intent);
                                        Intent broadIntent = new Intent();
                                        activity.setResult(APP_RESULT_CODE_OK,
                                                broadIntent);
                                        activity.finish();
                                    }else {
                                        // 转到订单支付界面
                                        goOrderPaymenAct(mOrderInfo);
                                    }
                                    // 关闭loading窗口
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }

                                }
                            }
                        } else {
                            // For a non-OK Meta status, the status and the server message go to
                            // doOrderErrorSwitch.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            doOrderErrorSwitch(status, msg);
                        }

                    }

                });
    }



}
