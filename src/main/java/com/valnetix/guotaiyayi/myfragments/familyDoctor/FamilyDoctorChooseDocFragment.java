/*
 * Lets the user pick an online doctor for a family-doctor service order and send the order.
 * onFragmentCreated reads the order details from the host activity's intent, shows them according
 * to the service type, registers a broadcast receiver and then calls getDataByPage. getDataByPage
 * fills llContent with one row per doctor. A row's button calls sendOrder for that doctor, while
 * dialog_btn and a successful cancelOrder call it with no doctor and a null button, which makes a
 * success open FamilyDoctorSendOrderFragment. The type and the intent-derived fields feed every
 * order request, and mDialog holds the one loading dialog that the request callbacks show and
 * hide.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorChooseDocActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDoctorChooseDocFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cached in onFragmentCreated; the request callbacks and the broadcast receiver
     * use it after that.
     */
    Activity activity;
    App app;

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.tvType)
    private TextView tvType;
    @InjectView(R.id.tvZhengzhuang)
    private TextView tvZhengzhuang;
    @InjectView(R.id.llAdd)
    private LinearLayout llAdd;
    @InjectView(R.id.tvAddress)
    private TextView tvAddress;
    @InjectView(R.id.llTime)
    private LinearLayout llTime;
    @InjectView(R.id.tvTime)
    private TextView tvTime;
    @InjectView(R.id.tvIndo)
    private TextView tvIndo;
    @InjectView(R.id.llContent)
    private LinearLayout llContent;

    /**
     * OrderNo, ItemId, PacgId and PacgOrderId come from the intent and are sent unchanged with
     * every SetEmployOrder request.
     */
    private String OrderNo;
    private int ItemId;
    private int PacgId;
    private int PacgOrderId;
    private String tel;
    private String name;
    /**
     * Service type from the intent: 3 shows 上门服务 with address and time, 1 shows 视频咨询, and any
     * other value shows 电话咨询.
     */
    private int type = 1;
    private int serviceId = 0;

    /**
     * Holds every doctor received so far. Each successful page response is appended to it, and
     * then the whole list is redrawn into llContent.
     */
    private List<DoctorBean> datas = new ArrayList<>();

    private String sympDesc = "";
    private String add = "";
    private String time = "";
    /**
     * Expected start and end of a home visit, read as doubles from the intent; they are sent
     * unchanged with type-3 orders.
     */
    private double ExptTime = 0;
    private double ExptendTime = 0;
    private double lat;
    private double lon;
    /**
     * 其他控件
     */

    private static final String Tag = FamilyDoctorChooseDocFragment.class.getSimpleName();

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    /**
     * Starts the animated GIF in the loading overlay. The retry text gets a listener whose body is
     * empty.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * True until the first doctor request starts, so only that first request switches the loading
     * overlay into its loading state.
     */
    boolean fresh = true;
    /**
     * The loading dialog currently showing, or null once hidenLoadingDialog has dismissed it.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doctor_choose_doc;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Attaches the back listener, so the injected views must already be bound at this point.
        this.onClick();
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();
        String title = getActivity().getIntent().getStringExtra("title");
        // A missing extra gives a default of 1 for ItemId, PacgId, OrderId and type, and 0 for
        // serviceId. The intent key "OrderId" is stored in PacgOrderId.
        ItemId = getActivity().getIntent().getIntExtra("ItemId", 1);
        PacgId = getActivity().getIntent().getIntExtra("PacgId", 1);
        OrderNo = getActivity().getIntent().getStringExtra("OrderNo");
        PacgOrderId = getActivity().getIntent().getIntExtra("OrderId", 1);
        type = getActivity().getIntent().getIntExtra("type", 1);
        serviceId = getActivity().getIntent().getIntExtra("serviceId", 0);
        sympDesc = getActivity().getIntent().getStringExtra("zz");
        tvZhengzhuang.setText(sympDesc);
        // Only home visits read the patient name, phone, address, coordinates and time window.
        // Other types keep the field defaults, and their orders send empty strings and zeros
        // instead.
        if (type == 3) {
            name = getActivity().getIntent().getStringExtra("name");
            tel = getActivity().getIntent().getStringExtra("tel");
            add = getActivity().getIntent().getStringExtra("add");
            lat = getActivity().getIntent().getDoubleExtra("lat", 0);
            lon = getActivity().getIntent().getDoubleExtra("lon", 0);
            time = getActivity().getIntent().getStringExtra("time");
            ExptTime = getActivity().getIntent().getDoubleExtra("ExptTime", 0);
            ExptendTime = getActivity().getIntent().getDoubleExtra("ExptendTime", 0);

            llAdd.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
            tvType.setText("上门服务");

            tvAddress.setText(add);
            // The cast binds before the division, so the double is truncated to a long and then
            // integer-divided by 1000. For example, 1234567890123.0 becomes 1234567890 before it
            // is formatted. The end time shows only hours and minutes, because it is assumed to
            // fall on the same day.
            String time1 = DateTimeUtil.format2String((long) ExptTime / 1000, "yyyy-MM-dd HH:mm");
            String time2 = DateTimeUtil.format2String((long) ExptendTime / 1000, "HH:mm");
            tvTime.setText(time1 + "-" + time2);
        } else if (type == 1) {
            tvType.setText("视频咨询");

            llAdd.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);

        } else {
            tvType.setText("电话咨询");

            llAdd.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
        }
        tvTitle.setText(title);

        dialog_btn.setOnClickListener(this);

        // The receiver is registered on the activity, not on the fragment, so a matching broadcast
        // can close the whole screen.
        receiver = new MyFamilyDocChooseDocBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyFamilyDocChooseDocBroadcastReceiver.Name1);
        activity.registerReceiver(receiver, filter);

        // Runs last, after the labels and listeners above are set, so a quick response finds the
        // views ready.
        getDataByPage();

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

    }

    /**
     * Requests the online doctors with fixed literal arguments, the located city and the current
     * coordinates. It then updates the three loading panels and the doctor list from the response.
     */
    public void getDataByPage() {
        ApiService.getInstance();
        ApiService.service.GetTechnicianOnlineByPage(
                HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 3,
                app.getLocCity().getCityId(), 1,
                app.getLocation().getLontitude(), app.getLocation().getLatitude(), new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (fresh) {
                            fresh = false;
                            // rlLoading0 and rlLoading60 are alternative contents of the rlLoading
                            // overlay. The first is shown while loading, and the second replaces
                            // it on failure.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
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
                        // A missing or non-array "Response" is swallowed here and leaves
                        // responseObj null. The check below then treats the response like a failed
                        // status and shows the server message.
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden on any parsed response, including an error status.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<DoctorBean>>() {
                                }.getType();
                                List<DoctorBean> list = new Gson().fromJson(responseObjStr, lt);
                                for (DoctorBean shop : list) {
                                    datas.add(shop);
                                }
                                if (datas.size() > 0) {
                                    // Only the first doctor's IsService flag picks the heading.
                                    // For example, three doctors with the first flagged 1 give
                                    // "3位曾服务过您的医生在线", and with it flagged 0 they give
                                    // "3位附近的医生刚好在线".
                                    if (datas.get(0).getIsService() == 1) {
                                        tvIndo.setText(datas.size() + "位曾服务过您的医生在线");
                                    } else {
                                        tvIndo.setText(datas.size() + "位附近的医生刚好在线");
                                    }
                                    // Clearing llContent first means each redraw shows every entry
                                    // in datas exactly once in the layout, even though datas keeps
                                    // growing.
                                    llContent.removeAllViews();
                                    for (int i = 0; i < datas.size(); i++) {
                                        llContent.addView(getItemView(datas.get(i)));
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Builds one doctor row. The row's button sends a targeted order with SendType 1 and passes
     * itself in, so a success changes this button instead of opening a new screen.
     */
    private View getItemView(DoctorBean doctorBean) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_list_mydoctor2, null, false);
        RectangleImageView doctor_list_img = (RectangleImageView) view.findViewById(R.id.doctor_list_img);
        TextView item_text_docname = (TextView) view.findViewById(R.id.item_text_docname);
        TextView tv_doc_dep = (TextView) view.findViewById(R.id.tv_doc_dep);
        TextView tv_doc_post = (TextView) view.findViewById(R.id.tv_doc_post);
        TextView doc_hos_name = (TextView) view.findViewById(R.id.doc_hos_name);
        TextView btAdd = (TextView) view.findViewById(R.id.btAdd);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 3) {
                    // For home visits the patient fields from the intent go along; for the other
                    // types they are blanked to empty strings and zeros.
                    sendOrder(name, tel, add, ExptTime, ExptendTime, lat, lon, doctorBean.getId(), doctorBean.getFullName(), 1, btAdd);
                } else {
                    sendOrder("", "", "", 0, 0, 0, 0, doctorBean.getId(), doctorBean.getFullName(), 1, btAdd);
                }
            }
        });
        if (!StringUtil.isEmpty(doctorBean.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(doctorBean.getPhotoPath(), doctor_list_img);
        }
        item_text_docname.setText(doctorBean.getFullName());
        tv_doc_dep.setVisibility(View.GONE);
        tv_doc_post.setVisibility(View.GONE);
        // The department and title views start hidden and are shown only when their text is not
        // the empty string.
        if (!doctorBean.getDepName().equals("")) {
            tv_doc_dep.setVisibility(View.VISIBLE);
            tv_doc_dep.setText(doctorBean.getDepName());
        }
        if (!doctorBean.getPostName().equals("")) {
            tv_doc_post.setVisibility(View.VISIBLE);
            tv_doc_post.setText(doctorBean.getPostName());
        }
        doc_hos_name.setText(doctorBean.getHospName());
        return view;
    }

    /**
     * The ExptTime and ExptendTime parameters shadow the fields of the same name, so the body uses
     * whatever the caller passed. The btAdd argument decides what a success does: when it is
     * non-null the button shows "待接单" and is disabled, and when it is null
     * FamilyDoctorSendOrderFragment opens with the type and the new order id.
     */
    private void sendOrder(String PattName, String PattTel, String PattAddr, double ExptTime, double ExptendTime, double Lat, double Lng, int TechId, String TechName, int SendType, TextView btAdd) {
        ApiService.getInstance();
        ApiService.service.SetEmployOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()), PacgOrderId,
                OrderNo, PacgId, ItemId, PattName, PattTel, PattAddr, ExptTime,
                ExptendTime, Lat, Lng, sympDesc, app.getLocCity().getCityId(), TechId,
                TechName, SendType, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each call shows a new loading dialog, and both onFailure and onData
                        // dismiss it.
                        showLoadingDialog(getActivity());
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        // optJSONObject gives null if "Response" is missing, but status 0 and
                        // status 1 both expect an object that carries OrderId. optInt returns 0
                        // when OrderId is absent.
                        JSONObject responseObj = response.optJSONObject("Response");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        hidenLoadingDialog();
                        if (status == ApiStatusCode.OK) {
                            int orderId = responseObj.optInt("OrderId");
                            responseObj.optString("OrderNo");
                            // Type 3 shows no toast on success; only the video and phone
                            // invitations get a toast.
                            if (type == 1) {
                                ToastUtils.showToastLong(getActivity(), "视频邀请已经发出，请等待医生接受");
                            } else if (type == 2) {
                                ToastUtils.showToastLong(getActivity(), "电话邀请已经发出，请等待医生接受");
                            }
                            if (btAdd != null) {
                                btAdd.setText("待接单");
                                btAdd.setTextColor(0xFF00A7FF);
                                btAdd.setBackgroundColor(Color.WHITE);
                                btAdd.setEnabled(false);
                            } else {
                                FamilyDoctorChooseDocActivity c = (FamilyDoctorChooseDocActivity) getActivity();
                                FamilyDoctorSendOrderFragment f = new FamilyDoctorSendOrderFragment();
                                Bundle b = new Bundle();
                                b.putInt("type", type);
                                b.putInt("orderId", orderId);
                                f.setArguments(b);
                                c.showFragment(f);
                            }
                        } else if (1 == status) {
                            int orderId = responseObj.optInt("OrderId");
                            showDialogMes(orderId);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            // An expired token shows a login prompt and then sends the user to the
                            // login screen.
                            ToastUtils.showToastShort(activity, "请先登录！");
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }

                });
    }

    /**
     * The cancle callback cancels the existing order, which leads to a resend once the cancel
     * succeeds. The sure callback opens the order detail fragment; it also passes the address,
     * symptom text and time, which the other navigation in sendOrder does not pass.
     */
    private void showDialogMes(final int orderId) {
        String[] dialogTexts = new String[]{"您有订单未处理，确定要取消吗？", " ", "确定", "查看详情"};
        DialogUtil.showNormalDialog(getActivity(), dialogTexts, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                cancelOrder(orderId);
            }

            @Override
            public void sure(Dialog dialog) {
                FamilyDoctorChooseDocActivity c = (FamilyDoctorChooseDocActivity) getActivity();
                FamilyDoctorSendOrderFragment f = new FamilyDoctorSendOrderFragment();
                Bundle b = new Bundle();
                b.putInt("type", type);
                b.putString("add", add);
                b.putString("zz", sympDesc);
                b.putString("time", time);
                b.putInt("orderId", orderId);
                f.setArguments(b);
                c.showFragment(f);
            }
        });
    }

    /**
     * On success it immediately resends the current order with no doctor, SendType 0 and a null
     * button. So a successful resend opens FamilyDoctorSendOrderFragment, and another status 1
     * shows the dialog again.
     */
    private void cancelOrder(int orderId) {
        ApiService.getInstance();
        ApiService.service.SetCancelOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()), orderId,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(getActivity());
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        hidenLoadingDialog();
                        if (status == ApiStatusCode.OK) {
                            if (type == 3) {
                                sendOrder(name, tel, add, ExptTime, ExptendTime, lat, lon, 0, "", 0, null);
                            } else {
                                sendOrder("", "", "", 0, 0, 0, 0, 0, "", 0, null);
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    @InjectView(R.id.dialog_btn)
    private Button dialog_btn;

    /**
     * Only the back view is wired here; dialog_btn gets this listener in onFragmentCreated.
     */
    private void onClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that KeyboardUtil counts as a fast double click are ignored, so one tap cannot
        // send two orders.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.dialog_btn:

                    // dialog_btn sends an order without choosing a doctor (TechId 0, empty name,
                    // SendType 0). The null button means a success navigates to the send-order
                    // fragment.
                    if (type == 3) {
                        sendOrder(name, tel, add, ExptTime, ExptendTime, lat, lon, 0, "", 0, null);
                    } else {
                        sendOrder("", "", "", 0, 0, 0, 0, 0, "", 0, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(Context context) {
        // Overwrites mDialog without dismissing an earlier dialog, so hidenLoadingDialog can only
        // close the latest one.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hidenLoadingDialog() {
        // Clearing the field makes repeated calls do nothing, which matters because both failure
        // and data callbacks call it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    MyFamilyDocChooseDocBroadcastReceiver receiver;

    /**
     * Inner, non-static receiver, so it can reach the fragment's activity field.
     */
    public class MyFamilyDocChooseDocBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocChooseDocBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the single registered action it returns result code 100 with an empty intent and
            // finishes the host activity.
            if (intent.getAction().equals(Name1)) {
                Intent intent1 = new Intent();
                activity.setResult(100, intent1);
                activity.finish();
            }
        }
    }
}
