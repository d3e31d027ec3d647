/*
 * Shows an expert doctor's profile screen inside its host activity. It takes a doctor id or a
 * serialized doctor bean from the activity's intent and draws what it can at once. It then loads
 * the full record from the server and redraws the name, price, service length, online state and
 * purchase status. Each finished detail load chains into a paged load of the reward list, and a
 * broadcast with the receiver's action string reloads the details. Clicks lead to chat,
 * appointment, follow/unfollow, rewards and order creation, and the `doctor` field shared by these
 * paths is replaced on every successful detail load.
 */
package com.valnetix.guotaiyayi.myfragments.ExpertDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.valnetix.guotaiyayi.beans.MindRewardBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.ThankBagActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.myadapters.MindRewardListAdapter;
import com.valnetix.guotaiyayi.mybeans.ConsultBean;
import com.valnetix.guotaiyayi.mybeans.ExpertDoctorBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button. It is also handed to MindRewardListAdapter as the
 * ExpertDetaInterface callback, whose oncli loads the next reward page.
 */
public class ExpertDoctorDetailFragment extends BaseFragment implements View.OnClickListener, ExpertDetaInterface {

    private static final String Tag = ExpertDoctorDetailFragment.class.getSimpleName();
    // ================View==============================
    @InjectView(R.id.doctor_detail_img_coll)
    private TextView doctor_detail_img_coll;
    @InjectView(R.id.leveTextView0)
    private LinearLayout leveTextView0;
    @InjectView(R.id.doctor_buy_lay)
    private LinearLayout doctor_buy_lay;
    @InjectView(R.id.photoPathIv)
    private RoundAngleImageView photoPathIv;
    @InjectView(R.id.doctor_detail_back)
    private LinearLayout doctor_detail_back;
    @InjectView(R.id.photoPathIv_fr)
    private RoundAngleImageView photoPathIv_fr;
    @InjectView(R.id.offline_icon)
    private ImageView offline_icon;
    @InjectView(R.id.nameTextView)
    private TextView nameTextView;
    @InjectView(R.id.DepTextView)
    private TextView DepTextView;
    @InjectView(R.id.postTextView)
    private TextView postTextView;
    @InjectView(R.id.intro_job_tv)
    private TextView intro_job_tv;
    @InjectView(R.id.good_job_tv)
    private TextView good_job_tv;
    @InjectView(R.id.serv_price_text)
    private TextView serv_price_text;
    @InjectView(R.id.serv_length_text)
    private TextView serv_length_text;
    @InjectView(R.id.hosp_name_text)
    private TextView hosp_name_text;
    /**
     * btgo_zidd opens chat in a mode chosen by the service status, and btgo_but asks the server
     * whether an order may be created before opening the order screen.
     */
    @InjectView(R.id.btgo_zidd)
    private TextView btgo_zidd;
    @InjectView(R.id.btgo_but)
    private TextView btgo_but;
    /**
     * Both consult buttons start disabled in onInitView and are enabled only when
     * getInfoBydoctorId finds a non-null chat account for the doctor.
     */
    @InjectView(R.id.free_consult_Button)
    private Button free_consult_Button;
    @InjectView(R.id.appointment_doc_Button)
    private Button appointment_doc_Button;

    //心灵奖励
    @InjectView(R.id.mind_reward_listview)
    private MyListView mind_reward_listview;
    @InjectView(R.id.tvThank)
    private TextView tvThank;

    /**
     * rlLoading is the overlay shown while the detail request runs. Inside it, rlLoading0 holds
     * the animated spinner and rlLoading60 holds the retry panel, whose tvAgain repeats the
     * request after a failure.
     */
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

    /**
     * Holds the auto-end reminder built from the service begin time. It is hidden only for
     * purchase status 0.
     */
    @InjectView(R.id.server_tishi)
    private TextView server_tishi;


    /**
     * Both labels sit inside doctor_buy_lay, which is shown only for purchase statuses 0, 1 and 2.
     */
    @InjectView(R.id.service_status)
    private TextView service_status;
    @InjectView(R.id.service_content)
    private TextView service_content;

    /**
     * Wraps the reward section. It is hidden when the first reward page comes back empty.
     */
    @InjectView(R.id.mind_raly)
    private RelativeLayout mind_raly;
    /**
     * Separate from mDialog. It is created by the reward and follow requests and dismissed in
     * their callbacks or on the offline early return.
     */
    Dialog loadingDialog;

    /**
     * Stays 0 when the intent carries neither "Docbean" nor "DocId". The detail, reward and follow
     * requests use this id, while chat, appointment and order paths read doctor.getId().
     */
    private int DocId;

    /**
     * Cached in onInitView and set to null in onDestroy, so callbacks that check it skip their
     * work once the fragment is gone.
     */
    Activity activity;
    App app;
    // ====================心灵奖励集合===============================
    private MindRewardListAdapter mindRewardListAdapter = null;
    /**
     * Holds only the visible prefix of the rewards and is handed to the adapter. mindRewardBeenTWO
     * accumulates every reward fetched across pages.
     */
    private List<MindRewardBean> mindRewardBeen = new ArrayList<>();
    private List<MindRewardBean> mindRewardBeenTWO = new ArrayList<>();
    /**
     * PageIndex is the next server page to request: it starts at 1, rises after each successful
     * page and is reset to 1 when the reward screen returns. PageSize is the per-request count,
     * and PageSizeTWO is how many accumulated rewards are shown.
     */
    int PageIndex = 1;
    int PageSize = 10;
    int PageSizeTWO = 2;
    int type = 0;


    /**
     * Result code applied to the host activity in onDestroy. It is 0 by default, 1 after an order
     * screen returns result 1, and 2 after a profile or login screen returns with a user logged
     * in.
     */
    int ResultIne = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.expert_doctor_detail_layout;
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Prefers a serialized "Docbean" so the header can be drawn before the network answers.
     * Otherwise only the int "DocId" is read, and `doctor` stays null until GetDocInfoByID
     * succeeds.
     */
    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        if (getActivity().getIntent().getSerializableExtra("Docbean") != null) {
            doctor = (ExpertDoctorBean) getActivity().getIntent().getSerializableExtra("Docbean");
            DocId = doctor.getId();
        } else {
            DocId = getActivity().getIntent().getIntExtra("DocId", 0);
        }
        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    /**
     * Order matters here. Views are wired first and the three action buttons are disabled. Fields
     * are then prefilled from any intent bean, the adapter is bound, the spinner starts and the
     * detail request is sent. Last, the refresh receiver is registered, to be unregistered in
     * onDestroy.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        doctor_detail_back.setOnClickListener(this);
        appointment_doc_Button.setOnClickListener(this);
        free_consult_Button.setOnClickListener(this);
        doctor_detail_img_coll.setOnClickListener(this);
        tvThank.setOnClickListener(this);
        // The follow button is enabled only after a successful detail load. The appointment and
        // consult buttons are enabled only after the chat-account lookup.
        appointment_doc_Button.setEnabled(false);
        free_consult_Button.setEnabled(false);
        doctor_detail_img_coll.setEnabled(false);
        btgo_zidd.setOnClickListener(this);
        btgo_but.setOnClickListener(this);
        // Runs only when a bean came through the intent. It draws the same fields that
        // GetDocInfoByID redraws later from server data.
        if (doctor != null) {
            if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), photoPathIv);
            }
            nameTextView.setText(doctor.getDoctName());
            DepTextView.setText(doctor.getTwoDepName());
            if (StringUtil.isEmpty(doctor.getTwoDepName())){
                DepTextView.setVisibility(View.GONE);
            }else {
                DepTextView.setVisibility(View.VISIBLE);
            }
            postTextView.setText(doctor.getPostName());
            intro_job_tv.setText(doctor.getExp());
            good_job_tv.setText(doctor.getSkill());
            if (doctor.getIsCollection() == 1) {
                doctor_detail_img_coll.setText("已关注");
            } else {
                doctor_detail_img_coll.setText("关注");
            }
        }

        // The adapter starts bound to the empty mindRewardBeen list. GetMindRewardListByDoctId
        // later swaps in new lists through setDatas.
        mindRewardListAdapter = new MindRewardListAdapter(mindRewardBeen, activity,this);
        mind_reward_listview.setAdapter(mindRewardListAdapter);

        initLoadingUi();
        // Its onFinish chains into GetMindRewardListByDoctId, so the reward list loads after the
        // details.
        GetDocInfoByID();


        // Registered on the activity context. Any broadcast with ExDocHomeBroadcastReceiver.Name
        // reloads the doctor details.
        docHomeBroadcastReceiver = new ExDocHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ExDocHomeBroadcastReceiver.Name);
        activity.registerReceiver(docHomeBroadcastReceiver, filter);
    }

    /**
     * Plays the ball GIF in the spinner view through Glide. It also makes the retry text rerun the
     * whole detail load, which again chains into the reward list.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {// 重新请求
            @Override
            public void onClick(View v) {
                GetDocInfoByID();

            }
        });
    }

    /**
     * Request codes in use: 7 from the reward screen (tvThank), and 1 from
     * ExpertDoctorCreatOrderActivity, started by btgo_but and by the low-time dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data from the reward screen restarts paging at page 1. At page 1,
        // GetMindRewardListByDoctId discards the accumulated list and refetches, so a new reward
        // appears.
        if (requestCode == 7 && data != null) {
            PageIndex=1;
            GetMindRewardListByDoctId();
        }
        // When the order screen returns result 1, that result is passed to the host and the
        // activity closes. ResultIne is set too, so onDestroy applies the same code again.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            ResultIne = 1;
            activity.setResult(1, intent);
            activity.finish();
        }
        // Request code 100 is the profile screen opened by showDialog1, LOGIN_REQUEST_CODE the login.
        // If the user is logged in, the doctor is reloaded and result 2 is recorded.
        if ((requestCode == 100 || requestCode == LOGIN_REQUEST_CODE) && app.isUserLogin()) {
            ResultIne = 2;
            Intent intent = new Intent();
            activity.setResult(ResultIne, intent);
            GetDocInfoByID();
        }
    }

    /**
     * Unregistering is wrapped in try because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered, and the exception is ignored. The final result code
     * is then set from ResultIne, and `activity` is cleared so pending reward callbacks stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (activity != null && docHomeBroadcastReceiver != null) {
                activity.unregisterReceiver(docHomeBroadcastReceiver);
            }
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        activity.setResult(ResultIne, intent);
        activity = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_consult_Button:
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                // A profile counts as incomplete when the nickname is empty, the birthday is 0 or
                // the sex is 0. An incomplete profile gets the prompt from showDialog1 instead of
                // chat.
                if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
                    showDialog1();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChattingActivity.class);
                intent.putExtra("doctorId", doctor.getId());
                // TechCd 3 is the same value getInfoBydoctorId sends when looking up the chat
                // account.
                intent.putExtra("TechCd", 3);
                getActivity().startActivity(intent);
                break;
            case R.id.doctor_detail_back:
                getActivity().finish();
                break;
            case R.id.tvThank:// 心灵奖励
                // tvThank is clickable from the start. When only "DocId" was passed, `doctor` is
                // null until the detail load succeeds, so the click does nothing until then.
                if (doctor == null) break;
                Intent itMessage = new Intent(getActivity(), ThankBagActivity.class);
                itMessage.putExtra("techId", doctor.getId());
                itMessage.putExtra("recipients", doctor.VoipAccount);
                startActivityForResult(itMessage, 7);
                break;
            case R.id.doctor_detail_img_coll://关注
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }

                // `doctor` is non-null here because this button is enabled only at the end of a
                // successful detail load.
                if (doctor.getIsCollection() == 1) {
                    deleteCollection();
                } else {
                    addCollection();
                }
                return;
            case R.id.appointment_doc_Button:
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                Intent ca = new Intent(getActivity(), DoctorAppointActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Docbean", doctor);
                // Stored as a Serializable Integer rather than an int extra, so the receiving
                // screen must read it accordingly.
                bundle.putSerializable("appo_entry", 1);
                ca.putExtras(bundle);
                startActivity(ca);
                break;
            case R.id.btgo_zidd:// 点击自诊诊断
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                if (doctor != null) {
                    // With 3 or fewer minutes left, the low-time dialog appears instead of chat.
                    // For example, 3 opens the dialog and 4 goes straight to chat.
                    if (doctor.getLeftSevTime() <= 3) {
                        showDialogtime(doctor, doctor.getId());
                    } else {
                        // Statuses -1 and 0 both open chat in state 0, while 1 and 2 pass through
                        // unchanged. Any other status does nothing.
                        switch (doctor.getServStatus()) {
                            case -1: //没有购买服务

                                GoChatting(doctor, 0);
                                break;
                            case 0://已购买 结束
                                GoChatting(doctor, 0);
                                break;
                            case 1://正在咨询
                                GoChatting(doctor, 1);
                                break;
                            case 2://服务
                                GoChatting(doctor, 2);
                                break;
                        }
                    }
                }
                break;
            case R.id.btgo_but://预约
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                if (doctor != null)
                    getOrderStatues(doctor.getId());
                break;
        }
    }

    /**
     * mDialog is shared by both helpers. hidenLoadingDialog clears it after dismissing, so a later
     * show creates a fresh dialog.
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
     * 获取当前状态
     */
    private void getOrderStatues(int docId) {
        ApiService.getInstance();
        ApiService.service.CreateExpertOrderValid(
                HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                docId,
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
                        // The loading dialog is hidden on every parsed response, and onFailure
                        // hides it on a failed request.
                        hidenLoadingDialog();
                        if (status == ApiStatusCode.OK) {
                            if (doctor.getServStatus() == -1 ) {
                                startActivityForResult(new Intent(getActivity(), ExpertDoctorCreatOrderActivity.class).putExtra("docId", doctor.getId()), 1);
                            }

                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());

                        } else if (status == 116) {
                            // This local NormalDialog shadows the field mDialog, so the
                            // loading-dialog helpers never see it.
                            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout2);
                            mDialog.setOkButtonText("查看订单");
                            mDialog.setListener(new NormalDialog.NormalDialogListener() {
                                @Override
                                public void onOkButtonClick(NormalDialog dialog) {
                                    // The OK button broadcasts the refreshes, reports result 1 to
                                    // the host and closes the activity.
                                    sendReflashOrderListBrocast();//刷新订单列表
                                    activity.setResult(1);
                                    activity.finish();
                                }

                                @Override
                                public void onCancleButtonClick(NormalDialog dialog) {
                                }
                            });
                            mDialog.show();
                        } else if (status == 117) {
                            NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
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
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * 发送刷新订单列表的广播
     */
    private void sendReflashOrderListBrocast() {
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver08");
        getActivity().sendBroadcast(intent1);
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.yuanchengwenzhen");
        getActivity().sendBroadcast(intent11);

        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderDrug123");
        activity.sendBroadcast(intent3);
    }

    private Dialog mDialog = null;

    /**
     * Opens chat with the doctor's order id, the given state, and the service length and end time
     * read straight from the bean's fields. RECEIVESTATE 5 and TechCd 3 are fixed.
     */
    private void GoChatting(ExpertDoctorBean doctor, int state) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), ChattingActivity.class);
        intent.putExtra("RECEIVESTATE", 5);
        intent.putExtra("RECEIVEORDERID", doctor.getRefOrderId());
        intent.putExtra("ORDERSTATEEXPERT", state);
        intent.putExtra("ORDERTIME", doctor.ServLength);
        intent.putExtra("ORDERENDTIME", doctor.ServEndTime);
        intent.putExtra("doctorId", doctor.getId());
        intent.putExtra("TechCd", 3);
        getActivity().startActivity(intent);
    }

    /**
     * Prompts the user to complete the profile. OK opens UserCenterActivity with userCentype 3
     * under request code 100, and onActivityResult reloads the doctor on return if a user is
     * logged in.
     */
    private void showDialog1() {

        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View dialog_item = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
        TextView dialog_item_03 = (TextView) dialog_item.findViewById(R.id.ok);
        dialog_item.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_item_03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Inflates the layout into the given dialog, centers it, sizes it to wrap its content, shows
     * it and blocks dismissal by outside touch. It returns the inflated root so the caller can
     * find the buttons.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view1 = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view1);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return view1;
    }

    /**
     * 获取专家详情
     */
    public void GetDocInfoByID() {
        ApiService.getInstance();
        ApiService.service.GetExpertDet(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.optJSONObject("Response");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The overlay is hidden for every parsed response, even a non-OK status, which is
                // then reported only by the toast.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {

                        // Replaces any bean that came through the intent. Every later click
                        // handler reads this new object.
                        doctor = (new Gson()).fromJson(responseObjStr.toString(), ExpertDoctorBean.class);

                        if (!StringUtil.isEmpty(doctor.getPhotoPath())) {
                            ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), photoPathIv);
                        }
                        nameTextView.setText(doctor.getDoctName());
                        DepTextView.setText(doctor.getTwoDepName());
                        if (StringUtil.isEmpty(doctor.getTwoDepName())){
                            DepTextView.setVisibility(View.GONE);
                        }else {
                            DepTextView.setVisibility(View.VISIBLE);
                        }
                        postTextView.setText(doctor.getPostName());
                        intro_job_tv.setText(doctor.getExp());
                        good_job_tv.setText(doctor.getSkill());

                        if (doctor.getIsCollection() == 1) {
                            doctor_detail_img_coll.setText("已关注");
                        } else {
                            doctor_detail_img_coll.setText("关注");
                        }
                        hosp_name_text.setText(doctor.getHospName());
                        // This second request decides whether the consult and appointment buttons
                        // become usable.
                        getInfoBydoctorId(doctor.getId(), 3);
                        serv_length_text.setText("共" + doctor.getServLength() + "分钟");

                        // The price goes through its string form so that PriceUtil.subZeroAndDot
                        // can format it.
                        serv_price_text.setText(PriceUtil.subZeroAndDot("" + doctor.getServPrice()));

                        doctor_detail_img_coll.setEnabled(true);


                        //是否在线
                        if (doctor.getOnlineStatus() == 1) {// 在线
                            photoPathIv_fr.setVisibility(View.GONE);
                            offline_icon.setVisibility(View.GONE);
                            free_consult_Button.setText("免费咨询");
                        } else {
                            photoPathIv_fr.setVisibility(View.VISIBLE);
                            offline_icon.setVisibility(View.VISIBLE);
                            free_consult_Button.setText("留言咨询");
                        }

                        // These defaults are reset on every load before the switch adjusts them:
                        // the appointment button and buy layout are hidden, btgo_but is gray and
                        // the reminder is visible. A status outside -1 to 2 keeps the defaults.
                        appointment_doc_Button.setVisibility(View.GONE);

                        doctor_buy_lay.setVisibility(View.GONE);
                        btgo_but.setBackgroundResource(R.drawable.bg_bt_health_pay_nl_two);
                        server_tishi.setVisibility(View.VISIBLE);
                        switch (doctor.getServStatus()) {
                            case -1: //没有购买服务
                                btgo_but.setBackgroundResource(R.drawable.bt_health_pay);
                                break;
                            case 0://已购买
                                service_status.setText("已购买:");
                                doctor_buy_lay.setVisibility(View.VISIBLE);
                                service_content.setText("请主动与医生确定视频的时间");
                                server_tishi.setVisibility(View.GONE);
                                break;
                            case 1://正在咨询
                                service_status.setText("视频中...");
                                doctor_buy_lay.setVisibility(View.VISIBLE);
                                service_content.setText("");
                                break;
                            case 2://服务
                                service_status.setText("服务进行中：");
                                doctor_buy_lay.setVisibility(View.VISIBLE);
                                // Used minutes are the total length minus what is left. For
                                // example, a length of 30 with 12 left reads 18 used and 12
                                // remaining.
                                service_content.setText("已使用" + (doctor.getServLength() - doctor.getLeftSevTime()) + "分钟，剩余" + doctor.getLeftSevTime() + "分钟");
                                break;
                        }
                        // 1000 * 60 * 60 * 24 is 86,400,000 ms, or one day. A service begun at
                        // 09:30 therefore shows 09:30 on the next day.
                        server_tishi.setText("温馨提醒：" + DateTimeUtil.format2String2((doctor.getServBeginTime() + 1000 * 60 * 60 * 24), "yyyy-MM-dd HH:mm") + "后系统将自动结束本次服务");
                    }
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
                if (activity != null) GetMindRewardListByDoctId();
            }
        });
    }


    /**
     * Null until an intent bean arrives or a detail load succeeds. Several click paths read it,
     * some with null checks and some relying on disabled buttons.
     */
    ExpertDoctorBean doctor = null;

    /**
     * 获取心灵奖励列表
     */
    public void GetMindRewardListByDoctId() {
        // Page 1 discards all accumulated rewards, so a reload after a new reward starts clean.
        if (PageIndex == 1) {
            PageSizeTWO = 2;
            mindRewardBeenTWO = new ArrayList<>();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // When offline, it returns without touching PageIndex, so the same page is requested next
        // time.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            return;
        }

        ApiService.getInstance();
        ApiService.service.GetMindRewardListByDoctId(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, PageIndex, PageSize, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Skips the update if onDestroy has already run, since the views and adapter
                // belong to a dead screen.
                if (activity != null) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONArray object = response.getJSONArray("Response");
                        Type type = new TypeToken<List<MindRewardBean>>() {
                        }.getType();
                        List<MindRewardBean> rewardBeen = (new Gson()).fromJson(object.toString(), type);
                        //当前页
                        if (PageIndex == 1) {
                            // An empty first page hides the section and returns before
                            // PageIndex++, so the next call asks for page 1 again.
                            if (rewardBeen.size() <= 0) {
                                mind_raly.setVisibility(View.GONE);
                                return;
                            } else {
                                mind_raly.setVisibility(View.VISIBLE);
                            }
                            mindRewardBeenTWO = rewardBeen;
                            PageSizeTWO = 2;
                        } else {
                            for (MindRewardBean rewardBean : rewardBeen) {
                                mindRewardBeenTWO.add(rewardBean);
                            }
                            PageSizeTWO = PageSizeTWO + 10;
                        }
                        // A surplus beyond the visible count turns on the adapter's "more" row.
                        // Otherwise the count is capped at the list size, so the copy loop below
                        // never reads past the end.
                        if (mindRewardBeenTWO.size() > PageSizeTWO) {
                            mindRewardListAdapter.setIsmore(true);
                        } else {
                            PageSizeTWO = mindRewardBeenTWO.size();
                            mindRewardListAdapter.setIsmore(false);
                        }
                        // A fresh list is built for every update and passed to the adapter through
                        // setDatas.
                        mindRewardBeen = new ArrayList<>();
                        for (int i = 0; i < PageSizeTWO; i++) {
                            mindRewardBeen.add(mindRewardBeenTWO.get(i));
                        }
                        mindRewardListAdapter.setDatas(mindRewardBeen);
                        mindRewardListAdapter.notifyDataSetChanged();
                        // The page advances only after a successful response.
                        PageIndex++;
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            }
        });

    }

    /**
     * The position is ignored, and every call fetches and reveals the next page.
     */
    @Override
    public void oncli(int position) {
        GetMindRewardListByDoctId();
    }

    /**
     * 加入关注
     */
    private void addCollection() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            return;
        }
        ApiService.getInstance();
        ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, 8, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) loadingDialog.dismiss();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(activity, "关注成功");
                    doctor_detail_img_coll.setText("已关注");
                    doctor.setIsCollection(1);
                    app.setWatchlistType(1);
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void deleteCollection() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            return;
        }
        ApiService.getInstance();
        ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, 8, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) loadingDialog.dismiss();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(activity, "取消关注成功");
                    doctor_detail_img_coll.setText("关注");
                    doctor.setIsCollection(0);
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    private void islogin() {
        if (!app.isUserLogin()) {
            goLoginAct(getActivity());
        }
    }


    /**
     * Fetches the chat-user record for TechCd 3. Only a null VoipAccount disables and grays the
     * consult buttons, so any non-null value, even an empty one, enables them. A non-OK status
     * leaves the buttons as they were.
     */
    private void getInfoBydoctorId(int doctorId, int TechCd) {

        ApiService.getInstance();
        ApiService.service.GetChatUserDetail(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), doctorId, TechCd, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONObject obj = response.getJSONObject("Response");
                    ConsultBean userConsultDetail = (new Gson()).fromJson(obj.toString(), ConsultBean.class);
                    String voipcount = userConsultDetail.getVoipAccount();
                    if (voipcount == null) {
                        appointment_doc_Button.setEnabled(false);
                        free_consult_Button.setEnabled(false);
                        free_consult_Button.setBackgroundResource(R.drawable.bg_doctor_consult_gray_btn);
                    } else {
                        appointment_doc_Button.setEnabled(true);
                        free_consult_Button.setEnabled(true);
                        free_consult_Button.setBackgroundResource(R.drawable.bg_doctor_consult_btn);
                    }
                }
            }
        });
    }

    /**
     * The string array holds the title, the message with the remaining minutes, and two button
     * labels. sure opens the order screen under request code 1. cancle opens chat for statuses 0
     * to 2 and does nothing for any other status, such as -1.
     */
    private void showDialogtime(final ExpertDoctorBean doctortime, final int docId) {
        DialogUtil.showNormalDialogTitleColo(
                activity,
                new String[]{"温馨提示", "服务仅剩" + doctortime.getLeftSevTime() + "分钟，为保证视频通话\n顺利进行，建议您结束本次服务\n重新购买", "继续咨询", "重新购买"},
                activity.getResources().getColor(
                        R.color.textcolor_666666),
                activity.getResources().getColor(
                        R.color.textcolor_666666),
                new DialogOnClickListenter() {

                    @Override
                    public void sure(Dialog dialog) {
                        startActivityForResult(new Intent(getActivity(), ExpertDoctorCreatOrderActivity.class).putExtra("docId", docId), 1);


                    }

                    @Override
                    public void cancle(Dialog dialog) {

                        switch (doctortime.getServStatus()) {
                            case 0:
                                GoChatting(doctortime, 0);
                                break;
                            case 1://正在咨询
                                GoChatting(doctortime, 1);
                                break;
                            case 2://服务
                                GoChatting(doctortime, 2);
                                break;
                        }

                    }
                });
    }

    // ==================刷新广播===================================
    private ExDocHomeBroadcastReceiver docHomeBroadcastReceiver;

    /**
     * A non-static inner class, so it can call the fragment's GetDocInfoByID. Name can be static
     * inside it because it is a compile-time constant.
     */
    public class ExDocHomeBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.ExDocHomeBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, and the check repeats that rule before the
            // reload.
            if (intent.getAction().equals(ExDocHomeBroadcastReceiver.Name)) {
                GetDocInfoByID();
            }
        }
    }
}
