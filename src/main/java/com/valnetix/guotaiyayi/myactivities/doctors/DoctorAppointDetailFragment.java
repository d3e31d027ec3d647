/*
 * Fragment for an appointment booking form, either for one given doctor (intent extra appo_entry
 * 1) or at a hospital where the department and doctor are picked next (appo_entry 2). onInitView
 * reads the host activity's intent, fills the header views and loads the patient list through
 * GetPattInfoList. When the appo_type extra is 1, that request's onFinish then loads an existing
 * order, and reflashView overwrites the ids and views from it. Picks made in other activities come
 * back through onActivityResult, keyed by request codes 99, 88, 5 and 6, and are kept in fields
 * that the submit button checks in a fixed order before NewAddMakeAnAppointmentInfo posts them.
 * After a successful booking the login user is updated and saved, refresh broadcasts are sent, and
 * MainActivity is brought back.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.appointment.SelecteAppoTimeActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.AppManager;
import com.valnetix.guotaiyayi.beans.DoctorAppointBean;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyPersonSeekingmActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.OrderDetailInfoStethoscope;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.datepicker.MonthDateView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick, switching on the view id, handles every
 * view registered in onInitView.
 */
public class DoctorAppointDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final int ADDMYPESON = 17682;

    /**
     * Fields marked InjectView are looked up in the layout by id; the code reads them from
     * onInitView onward, including in result and network callbacks that run later.
     */
    @InjectView(R.id.topBar)
    private TopBarView topBar;
    @InjectView(R.id.hospital_tv)
    private TextView hospital_tv;
    @InjectView(R.id.add_tv)
    private TextView add_tv;
    @InjectView(R.id.doc_tv)
    private TextView doc_tv;
    @InjectView(R.id.hos_tv)
    private TextView hos_tv;
    @InjectView(R.id.hos_add_tv)
    private TextView hos_add_tv;
    @InjectView(R.id.appo_time)
    private TextView appo_time;
    @InjectView(R.id.appo_text)
    private TextView appo_text;
    @InjectView(R.id.appo_social_card)
    private TextView appo_social_card;
    @InjectView(R.id.remark_editText)
    private EditText remark_editText;
    @InjectView(R.id.remark_editText_num)
    private TextView remark_editText_num;
    @InjectView(R.id.free_duty_iv)
    private ImageView free_duty_iv;
    @InjectView(R.id.free_duty_tv)
    private TextView free_duty_tv;
    @InjectView(R.id.free_consult_Button)
    private Button free_consult_Button;
    @InjectView(R.id.self_text)
    private TextView self_text;
    @InjectView(R.id.insure_text)
    private TextView insure_text;
    @InjectView(R.id.insure_line)
    private TextView insure_line;
    @InjectView(R.id.insure_ll)
    private LinearLayout insure_ll;
    @InjectView(R.id.self_lay)
    private LinearLayout self_lay;
    @InjectView(R.id.insure_lay)
    private LinearLayout insure_lay;
    @InjectView(R.id.appo_user)
    private LinearLayout appo_user;
    /**
     * Appointment time in epoch milliseconds, where 0 means not chosen. It is set from the
     * "serviceTime" extra of SelecteAppoTimeActivity or by dateDialog. Submit rejects 0 and any
     * value earlier than System.currentTimeMillis().
     */
    private long appo_time_stamp = 0;
    private static final String Tag = DoctorAppointDetailFragment.class.getSimpleName();
    @InjectView(R.id.shengming_ll)
    private LinearLayout shengming_ll;
    @InjectView(R.id.doc_layout)
    private RelativeLayout doc_layout;
    @InjectView(R.id.hos_layout)
    private RelativeLayout hos_layout;
    @InjectView(R.id.hos_dep_tv)
    private TextView hos_dep_tv;
    @InjectView(R.id.hos_doc_tv)
    private TextView hos_doc_tv;
    Activity activity;
    App app;
    @InjectView(R.id.add_regamt_layou)
    private LinearLayout add_regamt_layou;
    @InjectView(R.id.add_regamt_text)
    private TextView add_regamt_text;
    DoctorBean doctor;
    RehabilitationHospitalListBen hosbean;
    /**
     * Ids sent with the booking, where 0 means unset. TypeId is 2 for doctor entry and 1 for
     * hospital entry. In doctor entry the doctor's getDepId lands in DepTwoId while DepId stays 0
     * unless an order or a department pick sets it.
     */
    private int HospId, DepId, DepTwoId, DoctId, TypeId;
    /**
     * Request code shared by the patient picker in onClick and the edit button of the serverSer
     * dialog, so both results land in the same onActivityResult branch.
     */
    private static final int REQUEST_CODE_SEEK = 6;//选择就诊人
    /**
     * Patient details copied from pBean just before submit, or from an order in reflashView, and
     * written into the login user after a successful booking.
     */
    private String appo_name, appo_id_num, appo_insure_num, appo_phone, appo_hos, appo_doc, appo_addr, appo_todate;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout inflated for this fragment.
        return R.layout.doctor_appointment_detail_layout2;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplicationContext();
        // The default of 1 means a missing extra is treated as doctor entry. Any value other than
        // 1 or 2 leaves both header layouts as the XML sets them and all ids at 0.
        appo_entry = activity.getIntent().getIntExtra("appo_entry",1);
        if(appo_entry==1) {
            TypeId = 2;
            doc_layout.setVisibility(View.VISIBLE);
            hos_layout.setVisibility(View.GONE);
            // Doctor entry expects a serializable "Docbean" extra and fills the doctor, hospital
            // and department ids from it straight away, so the doctor and department checks in
            // submit already pass.
            doctor = (DoctorBean) activity.getIntent().getSerializableExtra("Docbean");
            DoctId = doctor.getId();
            HospId = doctor.getHospId();
            DepTwoId = doctor.getDepId();
            doc_tv.setText(doctor.getDoctName() + " " + doctor.getPostName());
            hos_tv.setText(doctor.getHospName() + " " + doctor.getDepName());
            hos_add_tv.setText(doctor.getHospAddress());
            // The registration amount row shows only for a nonzero amount; the double is
            // concatenated as text, so 15.0 is shown as "15.0".
            if (doctor.getRegAmt() != 0.0) {
                add_regamt_layou.setVisibility(View.VISIBLE);
                add_regamt_text.setText(doctor.getRegAmt() + "");
            } else {
                add_regamt_layou.setVisibility(View.GONE);
            }
        }else if(appo_entry==2){
            TypeId = 1;
            hos_layout.setVisibility(View.VISIBLE);
            doc_layout.setVisibility(View.GONE);
            // Hospital entry takes only the hospital id from the "HospitalBen" extra. Department
            // and doctor stay 0 until hos_dep_tv and hos_doc_tv return results.
            hosbean= (RehabilitationHospitalListBen) activity.getIntent().getSerializableExtra("HospitalBen");
            HospId=hosbean.getId();
            hospital_tv.setText(hosbean.getHospName());
            add_tv.setText(hosbean.getAddress());
        }
        // An appo_type extra of 1 loads an existing order. The order id is handed to
        // GetPattInfoList so that the order request starts from its onFinish, one after the other,
        // instead of both replacing the single mDialog reference at once.
        addGotype = activity.getIntent().getIntExtra("appo_type", 0);
        if (addGotype == 1) {
            int appo_orderid = activity.getIntent().getIntExtra("appo_orderid", 0);
            GetPattInfoList(appo_orderid);
        } else {
            // The argument is only read in onFinish when addGotype is 1, so 0 here just loads the
            // patient list.
            GetPattInfoList(0);
            User user = app.getLoginUser();
            if (user != null && !StringUtil.isEmpty(user.getMedCardName())) {

            }
        }
        // The top bar's left button closes the whole host activity, not only this fragment.
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        appo_user.setOnClickListener(this);
        appo_time.setOnClickListener(this);
        self_lay.setOnClickListener(this);
        insure_lay.setOnClickListener(this);
        free_consult_Button.setOnClickListener(this);
        free_duty_tv.setOnClickListener(this);
        shengming_ll.setOnClickListener(this);
        // The insurance row and its divider start hidden, and nothing in this class shows them
        // again.
        insure_ll.setVisibility(View.GONE);
        insure_line.setVisibility(View.GONE);
        hos_dep_tv.setOnClickListener(this);
        hos_doc_tv.setOnClickListener(this);
        // Keeps the remark counter in step with every edit of the remark field.
        remark_editText.addTextChangedListener(watcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns early, so the earlier selection for that request
        // code stays as it was.
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Department picker result: DepTwoId is what hos_doc_tv and submit check, so setting
            // it unlocks choosing a doctor.
            case 99:
                DepId = data.getIntExtra("DepId", 0);
                DepTwoId = data.getIntExtra("DepTwoId", 0);
                hos_dep_tv.setText(data.getStringExtra("DepName"));
                break;
            // Doctor picker result: updates DoctId, which the time picker needs, and redraws the
            // registration amount row with the same nonzero rule as onInitView.
            case 88:
                DoctId = data.getIntExtra("DocId", 0);
                hos_doc_tv.setText(data.getStringExtra("DocName"));
                double RegAmt = data.getDoubleExtra("RegAmt", 0.0);
                if (RegAmt != 0.0) {
                    add_regamt_layou.setVisibility(View.VISIBLE);
                    add_regamt_text.setText(RegAmt + "");
                } else {
                    add_regamt_layou.setVisibility(View.GONE);
                }
                break;
            // Time picker result, shown as date plus hours and minutes.
            case SERVICE_TIME_REQUEST_CODE:
                appo_time_stamp = data.getLongExtra("serviceTime", 0);
                appo_time.setText(DateTimeUtil.format2String2(appo_time_stamp, "yyyy-MM-dd HH:mm"));
                break;
            // An id of -1 from the patient list clears the selection, so pBean becomes null and
            // submit will ask for a patient again.
            case REQUEST_CODE_SEEK:
                if (resultCode == Activity.RESULT_OK) {
                    pBean = (PerSeekbean) data.getSerializableExtra("PerSeekbean");
                    if (pBean.getId() == -1) {
                        appo_text.setText("");
                        pBean = null;
                    } else {
                        appo_text.setText(pBean.getPattName() + "（" + pBean.getTelephone() + "）");
                    }
                }
                break;
        }
    }

    /**
     * Payment mode: 2 when self_lay is tapped and by default, 1 when insure_lay is tapped or the
     * order's PayCd is 1. Mode 1 requires the patient to have a MedCardNo and is also passed to
     * the patient list as addfltype 4 instead of 3.
     */
    private int appo_type = 2;
    /**
     * State of the disclaimer checkbox toggled by shengming_ll. It starts true, and submit stops
     * while it is false.
     */
    private boolean isGree = true;
    /**
     * Entry mode read from the intent: 1 for doctor, 2 for hospital. reflashView uses it to pick
     * which header views to fill.
     */
    private int appo_entry;

    /**
     * Shows the loading dialog and requests the patient list. On an OK status it rebuilds
     * perSeekbeen from the "Response" array and takes the first entry as the default patient. An
     * empty list leaves pBean unchanged, and any other status shows the server message.
     */
    public void GetPattInfoList(final int appo_orderid) {
        showLoadingDialog(activity);
        ApiService.getInstance().service.GetPattInfoList(HeaderUtil.getHeader(activity, app.getLoginUser()), 1, new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    // Clearing first means a repeated call replaces the list rather than appending
                    // duplicate patients.
                    perSeekbeen.clear();
                    JSONArray arrData = response.getJSONArray("Response");
                    for (int i = 0; i < arrData.length(); i++) {
                        perSeekbeen.add(new Gson().fromJson(arrData.getJSONObject(i).toString(), PerSeekbean.class));
                    }
                    // Only the first patient becomes the default; the user can change it later
                    // through appo_user.
                    if (perSeekbeen != null && perSeekbeen.size() > 0) {
                        pBean = perSeekbeen.get(0);
                        appo_text.setText(pBean.getPattName() + "（" + pBean.getTelephone() + "）");
                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the list request ends, whether it succeeded or failed, so an order
                // still loads even when the patient list fails.
                if (addGotype == 1) {
                    doOrderDetailByIdTask(appo_orderid);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addGotype == 1) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the department list for the current hospital; its result returns on request
            // code 99.
            case R.id.hos_dep_tv:
                Intent dep = new Intent(getActivity(), DoctorDepActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("hos_id", HospId);
                dep.putExtras(bundle);
                startActivityForResult(dep, 99);
                break;
            case R.id.hos_doc_tv:
                // A doctor can only be listed once a department exists; the toast asks for a
                // department first.
                if(DepTwoId==0){
                    ToastUtil.show("请选择就诊科室");
                    return;
                }
                Intent ca = new Intent(getActivity(), DoctorListChooseActivity.class);
                Bundle bundl = new Bundle();
                // Sends type 3, the department id, a result flag of 1 and the hospital bean; the
                // chosen doctor returns on request code 88.
                bundl.putInt("type", 3);
                bundl.putInt("DepId", DepTwoId);
                bundl.putInt("result", 1);
                bundl.putSerializable("HospitalBen",hosbean);
                ca.putExtras(bundl);
                startActivityForResult(ca, 88);
                break;
            // Switches to mode 2 and swaps the highlight colour from the insurance label to the
            // self label.
            case R.id.self_lay:
                appo_type = 2;
                self_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                insure_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                break;
            case R.id.insure_lay:
                appo_type = 1;
                self_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                insure_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                // When a patient is shown but has no MedCardNo, the serverSer dialog offers to
                // complete that patient's details.
                if (!StringUtil.isEmpty(appo_text.getText().toString().trim()) && StringUtil.isEmpty(pBean.getMedCardNo())) {
                    serverSer(pBean.getId());
                }
                break;
            // Opens the patient list with addfltype 3 for mode 2 or 4 for mode 1, plus the current
            // patient's id when one is selected; the pick returns on REQUEST_CODE_SEEK.
            case R.id.appo_user:
                int type=0;
                if(appo_type==2){
                    type = 3;
                }else{
                    type = 4;
                }
                Intent perinten = new Intent(activity, MyPersonSeekingmActivity.class);
                Bundle b = new Bundle();
                b.putInt("addfltype", type);
                if(pBean!=null){
                    b.putInt("PerbeanID",pBean.getId());
                }
                perinten .putExtras(b);
                startActivityForResult(perinten, REQUEST_CODE_SEEK);
                break;
            // The time picker receives DoctId as technicianId, so a doctor must be chosen before
            // times can be loaded.
            case R.id.appo_time:
                //选择时间日期
                if(DoctId==0){
                    ToastUtil.show("请先选择预约医生");
                    return;
                }
                goSelecteAppoTimeAct();
                break;
            // Each tap flips isGree and swaps the checkbox image between the gray nl and hl
            // drawables.
            case R.id.shengming_ll:
                if (isGree) {
                    free_duty_iv.setImageResource(R.drawable.select_title_gray_nl);
                    isGree = false;
                } else {
                    free_duty_iv.setImageResource(R.drawable.select_title_gray_hl);
                    isGree = true;
                }
                break;
            // Casts the host to DoctorAppointActivity and shows the disclaimer fragment inside it,
            // so this branch assumes that host class.
            case R.id.free_duty_tv:
                DoctorAppointActivity c = (DoctorAppointActivity) activity;
                DoctorMianzeFragment fm = new DoctorMianzeFragment();
                c.showFragment(fm);
                break;
            // Submit checks run in this order and the first failure returns: login, department,
            // doctor, time set, time not in the past, patient chosen, card number for mode 1, then
            // disclaimer agreed. A time one minute ago fails the fifth check. A missing card in
            // mode 1 opens serverSer instead of showing a toast.
            case R.id.free_consult_Button:
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                    return;
                }
                if(DepTwoId==0){
                    ToastUtil.show("请选择就诊科室");
                    return;
                }
                if(DoctId==0){
                    ToastUtil.show("请选择预约医生");
                    return;
                }
                if(appo_time_stamp==0){
                    ToastUtil.show("就诊日期不能为空");
                    return;
                }
                if(appo_time_stamp<System.currentTimeMillis()){
                    ToastUtil.show("就诊日期不能早于当前时间");
                    return;
                }
                if (pBean == null) {
                    ToastUtil.show("应选择就诊人");
                    return;
                }else{
                    // A pBean can exist while appo_text is empty, so the shown text is checked as
                    // well.
                    if(StringUtil.isEmpty(appo_text.getText().toString().trim())){
                        ToastUtil.show("应选择就诊人");
                        return;
                    }
                }
                // Assigned before the mode check so that the card number, even an empty one in
                // mode 2, is what gets saved into the user after booking.
                appo_insure_num = pBean.getMedCardNo();
                if (appo_type == 1 && StringUtil.isEmpty(appo_insure_num)) {
                    serverSer(pBean.getId());
                    return;
                }
                if (!isGree) {
                    ToastUtil.show("应同意免责条款");
                    return;
                }
                // Copied here because the success callback writes these fields into the login
                // user.
                appo_name = pBean.getPattName();
                appo_phone = pBean.getTelephone();
                appo_id_num = pBean.getIdcardNo();
                NewAddMakeAnAppointmentInfo();
                break;
        }
    }

    /**
     * Builds a bottom dialog with a month calendar. Confirming pads month and day to two digits
     * (month 3 and day 7 become "03" and "07") and converts the yyyy-MM-dd text to a millisecond
     * stamp at the start of that day. Days before today are refused with a toast; otherwise the
     * date and weekday are shown and the dialog closes.
     */
    public void dateDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View view = showDialog(context, R.layout.dialog_appointment_date_layout, dialog);
        TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
        TextView tv_date = (TextView) view.findViewById(R.id.date_text);
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
        TextView close_dialog = (TextView) view.findViewById(R.id.close_dialog);
        Button date_Button = (Button) view.findViewById(R.id.date_Button);
        final MonthDateView monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
        monthDateView.setTextView(tv_date);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {

            }
        });
        date_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String monthFormat;
                if (monthDateView.getmSelMonth() < 10) {
                    monthFormat = "0" + monthDateView.getmSelMonth();
                } else {
                    monthFormat = "" + monthDateView.getmSelMonth();
                }
                String dayFormat;
                if (monthDateView.getmSelDay() < 10) {
                    dayFormat = "0" + monthDateView.getmSelDay();
                } else {
                    dayFormat = "" + monthDateView.getmSelDay();
                }
                appo_time_stamp = DateTimeUtil.getDayStampThirteen(monthDateView.getmSelYear() + "-" + monthFormat + "-" + dayFormat);
                // Compared against the start of today, so any day from today onward is accepted
                // here.
                if (appo_time_stamp < DateTimeUtil.getTodayStamp2("yyyy-MM-dd")) {
                    ToastUtil.show("所选日期不可预约");
                } else {
                    String treattime =DateTimeUtil.format2String2(appo_time_stamp,"yyyy-MM-dd");
                    appo_time.setText(treattime + " " + DateTimeUtil.getWeek(treattime));
                    dialog.dismiss();
                }
            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
            }
        });
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();
            }
        });
    }

    /**
     * Inflates the given layout into the dialog, anchors the window to the bottom at full width
     * and content height, shows it and lets a tap outside close it. It returns the inflated view
     * so the caller can find child views.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view1 = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view1);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.horizontalMargin = 10;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //设置窗口高度为包裹内容
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        return view1;
    }

    /**
     * Updates the counter as "n/140" after each edit, for example "25/140" for 25 characters; an
     * empty field shows "0/140".
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmpty(s.toString())) {
                remark_editText_num.setText("0/140");
            } else {
                remark_editText_num.setText(s.length() + "/140");
            }
        }
    };
    /**
     * The one loading dialog reference. showLoadingDialog replaces it, and hidenLoadingDialog
     * dismisses it only while showing and then nulls it, so extra hide calls do nothing.
     */
    private Dialog mDialog = null;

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
     * Selected patient, null when none is chosen. GetPattInfoList, patient picker results and the
     * -1 clear case set it.
     */
    private PerSeekbean pBean;
    ArrayList<PerSeekbean> perSeekbeen = new ArrayList<>();
    /**
     * Copy of the appo_type intent extra, where 1 means an existing order is loaded after the
     * patient list.
     */
    private int addGotype = 0;
    Dialog dialog1;
    /**
     * Shows the loading dialog before checking the network, so the no-network path hides it again.
     * It then posts the hospital, department, doctor and patient ids, time stamp, payment mode,
     * TypeId, remark text and a final 0.
     */
    public void NewAddMakeAnAppointmentInfo() {
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
            return;
        }
        ApiService.getInstance().service.NewAddMakeAnAppointmentInfo(HeaderUtil.getHeader(activity, app.getLoginUser()),
                HospId, DepId, DepTwoId, DoctId,
                pBean.getId(),
                appo_time_stamp,
                appo_type,
                TypeId,
                remark_editText.getText().toString(),
                0, new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            DoctorAppointBean bean = new Gson().fromJson(response.getString("Response"), DoctorAppointBean.class);
                            // On success the booking's patient details replace those on the login
                            // user, which is stored in the App and saved through TokenSpUtil.
                            User user = app.getLoginUser();
                            user.setIdcardNo(appo_id_num);
                            user.setMedCardName(appo_name);
                            user.setMedCardNo(appo_insure_num);
                            user.setMedTelePhone(appo_phone);
                            app.setLoginUser(user);
                            TokenSpUtil.saveUser(activity, user);
                            ToastUtil.show("预约成功!");
                            // Sends one refresh broadcast now and a second one 100 ms later
                            // through handler.
                            Intent intent1 = new Intent();
                            intent1.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver04");
                            getActivity().sendBroadcast(intent1);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setAction("com.valnetix.guotaiyayi.broadcast.ste123");
                                    getActivity().sendBroadcast(intent);
                                }
                            },100);
                            // Calls AppManager's finishOthersActivity with MainActivity and starts
                            // a new MainActivity only when it returns true.
                            if(AppManager.getInstance().finishOthersActivity(MainActivity.class)){
                                startActivity(new Intent(getActivity(),MainActivity.class));
                            }
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Handler created with the Looper of the thread that builds the fragment, used for the delayed
     * broadcast after booking.
     */
    Handler handler = new Handler();

    // 发送订单列表刷新广播
    public void sendReflashOrderListBrocast() {
        Intent intent11 = new Intent();
        intent11.setAction("com.valnetix.guotaiyayi.broadcast.ste123");
        getActivity().sendBroadcast(intent11);
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeAllBroadcastReceiver");
        activity.sendBroadcast(intent1);
        Intent intent21 = new Intent();
        intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeDoneBroadcastReceiver");
        activity.sendBroadcast(intent21);
        Intent intent31 = new Intent();
        intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeYuyueBroadcastReceiver");
        activity.sendBroadcast(intent31);
    }

    /**
     * Request code for SelecteAppoTimeActivity, handled in onActivityResult.
     */
    private static final int SERVICE_TIME_REQUEST_CODE = 5;

    /**
     * Passes DoctId as technicianId; the returned "serviceTime" extra becomes appo_time_stamp.
     */
    private void goSelecteAppoTimeAct() {
        Intent intent = new Intent(activity, SelecteAppoTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("technicianId", DoctId);
        intent.putExtras(bundle);
        startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
    }

    /**
     * Order loaded by doOrderDetailByIdTask and read only by reflashView.
     */
    private OrderDetailInfoStethoscope mOrderInfo;

    /**
     * Loads one existing appointment by id, showing the loading dialog in onStart. An OK status
     * parses "Response" into mOrderInfo and redraws; an expired token shows a toast and opens
     * login.
     */
    public void doOrderDetailByIdTask(int id) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetMakeAnAppointmentDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(activity);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderDetailInfoStethoscope.class);
                    reflashView();
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    /**
     * Copies the order's hospital, department and doctor ids into the fields that submit sends,
     * and sets payment mode and label colours from PayCd, where 1 means mode 1. It fills the
     * doctor or hospital header according to appo_entry. appo_time_stamp is not set, so a time
     * must still be picked before submit.
     */
    private void reflashView() {
        if (mOrderInfo != null) {
            HospId=mOrderInfo.getHospId();
            DepId=mOrderInfo.OneDepId;
            DepTwoId=mOrderInfo.TwoDepId;
            DoctId=mOrderInfo.getDoctId();
            if (mOrderInfo.getPayCd() == 1) {
                appo_type = 1;
                self_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                insure_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
            } else {
                appo_type = 2;
                self_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                insure_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
            }
            appo_insure_num = mOrderInfo.getMedCardNo();
            appo_name = mOrderInfo.getMedCardName();
            appo_id_num = mOrderInfo.getIdcardNo();
            appo_phone = mOrderInfo.getTelePhone();
            if(appo_entry==1){
                doc_tv.setText(mOrderInfo.getDoctName() + " " + mOrderInfo.getPostName());
                hos_tv.setText(mOrderInfo.getHospName() + " " + mOrderInfo.TwoDetName);
                hos_add_tv.setText(mOrderInfo.getHospAddress());
            }else{
                hospital_tv.setText(mOrderInfo.getHospName());
                add_tv.setText(mOrderInfo.getHospAddress());
                hos_dep_tv.setText(mOrderInfo.TwoDetName);
                hos_doc_tv.setText(mOrderInfo.getDoctName());
            }
            if (mOrderInfo.getRegAmt() != 0.0) {
                add_regamt_layou.setVisibility(View.VISIBLE);
                add_regamt_text.setText(mOrderInfo.getRegAmt() + "");
            } else {
                add_regamt_layou.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows a prompt that the chosen patient's details are incomplete. Cancel only closes it. Edit
     * opens MyPersonSeekingmActivity with addfltype 2 and that patient's id, and the result
     * returns on REQUEST_CODE_SEEK, where it replaces pBean.
     */
    private void serverSer(final int id) {
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
        dialog_ok.setText("编辑");
        TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
        dialog_cancle.setText("取消");
        title.setTextColor(activity.getResources().getColor(R.color.seletct_servicetime_text));
        title.setText("您选择的就诊人信息未完善，\n请完善相关信息。");
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                Intent perinten = new Intent(activity, MyPersonSeekingmActivity.class);
                Bundle b = new Bundle();
                b.putInt("addfltype", 2);
                b.putInt("PerbeanID",id);
                perinten .putExtras(b);
                startActivityForResult(perinten, REQUEST_CODE_SEEK);
            }
        });
    }
}
