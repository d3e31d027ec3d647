/*
 * Drives the first step of a hypertension follow-up entry form: it fills the patient header from
 * the record summary passed in the launching intent, collects visit address, dates, vitals and
 * four option-list answers into a HighbloodBean, and hands that bean to the second-step activity.
 * In add mode a fresh bean is built; in show mode the record is fetched by id from the API and
 * rendered read-only, and the done button can switch it into modify mode. Every edit path writes
 * into the shared bean field: text inputs are copied in by initEdit, and pickers write through
 * their callbacks or onActivityResult. OldString holds a Gson snapshot of the bean, and back
 * navigation, mode toggling and the next button compare a fresh serialization against it to decide
 * whether to finish, prompt, or return to read-only. onInitView wires the click listeners and then
 * runs setChuShi, which reads the intent and creates the date pickers that later clicks depend on.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.Highbloods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HighbloodBean;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Highbloods.HighbloodOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Highbloods.HighbloodTwoActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.EditTextUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.ProvinceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;
import com.valnetix.guotaiyayi.widget.view.picker.PickerPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案-慢病信息录入-高血压-第一步
 */

public class HighbloodOneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intent extra key under which the bean travels to step two; onActivityResult reads the
     * returned bean with the literal "MODEL" key, so the two must stay equal.
     */
    public static final String MODEL = "MODEL";
    /**
     * Mode value for editing an existing record; the shown code enters it only from SHOW through
     * the done button, and setChuShi has no case for it.
     */
    private static final int MODIFY = 2;
    /**
     * Intent extra key for the mode; setChuShi falls back to ADD when the extra is absent.
     */
    public static final String TYPE = "TYPE";
    /**
     * Add mode; the value 1 is also matched as the request code of the visit-way picker in
     * onActivityResult's switch.
     */
    public static final int ADD = 1;
    /**
     * Request code for the step-two activity; at 10 it cannot collide with the option-picker codes
     * 1 to 4.
     */
    public static final int REQUEST_TWO = 10;
    /**
     * Read-only mode, in which the record is loaded from the API by ID.
     */
    public static final int SHOW = 3;
    /**
     * Intent extra key for the record id loaded in SHOW mode; a missing extra reads as 0.
     */
    public static final String ID = "ID";
    /**
     * Intent extra key for the HealthRecordAbstractBeans summary; setChuShi needs it at once, and
     * it is forwarded unchanged to step two.
     */
    public static final String ABSTRACTBEANS = "abstractBeans";
    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.tv_record_class_more_done)
    private TextView more_done;
    @InjectView(R.id.basic_one_name_edt)
    private EditText basic_one_name_edt;
    @InjectView(R.id.basic_one_sex_lay)
    private LinearLayout basic_one_sex_lay;
    @InjectView(R.id.basic_one_sex_text)
    private TextView basic_one_sex_text;
    @InjectView(R.id.add_persee_pho_edt)
    private EditText add_persee_pho_edt;
    @InjectView(R.id.add_persee_sex_check_one)
    private CheckBox add_persee_sex_check_one;
    @InjectView(R.id.add_persee_sex_lay_one)
    private LinearLayout add_persee_sex_lay_one;
    @InjectView(R.id.add_persee_sex_check_two)
    private CheckBox add_persee_sex_check_two;
    @InjectView(R.id.add_persee_sex_lay_two)
    private LinearLayout add_persee_sex_lay_two;
    @InjectView(R.id.huji_dizhi_one_lay)
    private LinearLayout huji_dizhi_one_lay;
    @InjectView(R.id.huji_dizhi_one_text)
    private TextView huji_dizhi_one_text;
    @InjectView(R.id.huji_dizhi_one_img)
    private ImageView huji_dizhi_one_img;
    @InjectView(R.id.huji_jiedao_one_lay)
    private LinearLayout huji_jiedao_one_lay;
    @InjectView(R.id.huji_jiedao_one_text)
    private TextView huji_jiedao_one_text;
    @InjectView(R.id.huji_jiedao_one_img)
    private ImageView huji_jiedao_one_img;
    @InjectView(R.id.suoshu_jigou_one_edt)
    private EditText suoshu_jigou_one_edt;
    @InjectView(R.id.suifang_leixing_one_edt)
    private EditText suifang_leixing_one_edt;
    @InjectView(R.id.suifang_zhulaoyuan_one_edt)
    private EditText suifang_zhulaoyuan_one_edt;
    @InjectView(R.id.suifang_fangshi_lay)
    private LinearLayout suifang_fangshi_lay;
    @InjectView(R.id.suifang_fangshi_text)
    private TextView suifang_fangshi_text;
    @InjectView(R.id.suifang_fangshi_img)
    private ImageView suifang_fangshi_img;
    @InjectView(R.id.suifang_shijian_lay)
    private LinearLayout suifang_shijian_lay;
    @InjectView(R.id.suifang_shijian_text)
    private TextView suifang_shijian_text;
    @InjectView(R.id.suifang_shijian_img)
    private ImageView suifang_shijian_img;
    @InjectView(R.id.suifang_shijian_ag_lay)
    private LinearLayout suifang_shijian_ag_lay;
    @InjectView(R.id.suifang_shijian_ag_text)
    private TextView suifang_shijian_ag_text;
    @InjectView(R.id.suifang_shijian_ag_img)
    private ImageView suifang_shijian_ag_img;
    @InjectView(R.id.xuetang_jiance_lay)
    private LinearLayout xuetang_jiance_lay;
    @InjectView(R.id.xuetang_jiance_text)
    private TextView xuetang_jiance_text;
    @InjectView(R.id.xuetang_jiance_img)
    private ImageView xuetang_jiance_img;
    @InjectView(R.id.zuoshou_xueya_edt)
    private EditText zuoshou_xueya_edt;
    @InjectView(R.id.youshou_xueya_edt)
    private EditText youshou_xueya_edt;
    @InjectView(R.id.shengao_edt)
    private EditText shengao_edt;
    @InjectView(R.id.tizhong_edt)
    private EditText tizhong_edt;
    @InjectView(R.id.tizhi_zhishu_edt)
    private EditText tizhi_zhishu_edt;
    @InjectView(R.id.zubei_bodong_lay)
    private LinearLayout zubei_bodong_lay;
    @InjectView(R.id.zubei_bodong_text)
    private TextView zubei_bodong_text;
    @InjectView(R.id.zubei_bodong_img)
    private ImageView zubei_bodong_img;
    @InjectView(R.id.xinlv_edt)
    private EditText xinlv_edt;
    @InjectView(R.id.zhuangtai_lay)
    private LinearLayout zhuangtai_lay;
    @InjectView(R.id.zhuangtai_text)
    private TextView zhuangtai_text;
    @InjectView(R.id.zhuangtai_img)
    private ImageView zhuangtai_img;
    /**
     * Next-step button; its click validates the required fields before step two is started.
     */
    @InjectView(R.id.hea_basic_one_btn_go)
    private Button hea_basic_one_btn_go;
    @InjectView(R.id.name)
    private TextView name;

    /**
     * The tvXing01 to tvXing09 markers are shown by Modify and hidden by Show, so they appear only
     * while the form is editable.
     */
    @InjectView(R.id.tvXing01)
    private TextView tvXing01;
    @InjectView(R.id.tvXing02)
    private TextView tvXing02;
    @InjectView(R.id.tvXing03)
    private TextView tvXing03;
    @InjectView(R.id.tvXing04)
    private TextView tvXing04;
    @InjectView(R.id.tvXing05)
    private TextView tvXing05;
    @InjectView(R.id.tvXing06)
    private TextView tvXing06;
    @InjectView(R.id.tvXing07)
    private TextView tvXing07;
    @InjectView(R.id.tvXing08)
    private TextView tvXing08;
    @InjectView(R.id.tvXing09)
    private TextView tvXing09;

    /**
     * Loading overlay for SHOW mode: rlLoading stays until a load succeeds, and on error or
     * failure rlLoading0 is hidden and rlLoading60 shown.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Receives the animated gif set up in initLoadingUi.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Tapping this repeats the detail request with the same id.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Root view from onInitView; showStart and showEnd look up the picker anchor in it.
     */
    View view;
    App app;

    /**
     * Host activity cached in onInitView; used for the option-picker intent, keyboard hiding and
     * dialogs.
     */
    Activity activity;

    /**
     * Record id from the intent, default 0; sent with the detail request in SHOW mode.
     */
    private int id;

    /**
     * Starts at 0 and is set to 1 or 2 by the two sex rows.
     */
    private int sexint = 0;

    /**
     * Current selections for the four option pickers, indexed by request code and pageint: 01
     * visit way, 02 blood-sugar test, 03 symptoms, 04 dorsalis pulse. Each is replaced wholesale
     * by a picker result or rebuilt by setAddOption in disModel, and is sent back to the picker so
     * it reopens with the previous choices.
     */
    private List<BasicOptionsOneBeas> optiona01 = new ArrayList<BasicOptionsOneBeas>();
    private List<BasicOptionsOneBeas> optiona02 = new ArrayList<BasicOptionsOneBeas>();
    private List<BasicOptionsOneBeas> optiona03 = new ArrayList<BasicOptionsOneBeas>();
    private List<BasicOptionsOneBeas> optiona04 = new ArrayList<BasicOptionsOneBeas>();

    /**
     * Patient info taken from abstractBeans; supplies the header text and the patt_id written into
     * the bean.
     */
    private PerSeekbean perSeekbean;
    private HealthRecordAbstractBeans abstractBeans;
    /**
     * The record being edited; it stays null in SHOW mode until the detail request succeeds, which
     * onDownK checks before touching it.
     */
    private HighbloodBean bean;
    private int screenWidth;
    /**
     * Reads the launch intent and sets the form up for its mode. In ADD mode the new bean is
     * seeded with patient and health-record ids, initEdit copies whatever the text inputs hold,
     * and the result becomes the OldString snapshot, so an untouched form compares equal on back.
     * In SHOW mode the form is locked, the done button appears only when the record's editable
     * flag is 1, and the bean and snapshot arrive later from GetHighbloodVisitDet.
     */
    private void setChuShi() {
        abstractBeans = (HealthRecordAbstractBeans) getActivity().getIntent().getSerializableExtra(ABSTRACTBEANS);
        perSeekbean = abstractBeans.getPattInfo();
        BianJiType = getActivity().getIntent().getIntExtra(TYPE, ADD);
        switch (BianJiType) {
            case ADD:
                Modify();
                more_done.setVisibility(View.GONE);
                bean = new HighbloodBean();
                bean.patt_id = perSeekbean.getId();
                bean.hvh_hrb_id = abstractBeans.getHealthId();
                initEdit();
                OldString = new Gson().toJson(bean);
                break;
            case SHOW:
                Show();
                if(abstractBeans.getEditable()==1){
                    more_done.setVisibility(View.VISIBLE);
                }else{
                    more_done.setVisibility(View.GONE);
                }
                // The id must be read before GetHighbloodVisitDet runs, since the request sends
                // it.
                id = getActivity().getIntent().getIntExtra(ID, 0);
                initLoadingUi();
                GetHighbloodVisitDet();
                break;
        }
        // Sex code 1 shows male; any other value, including 0, shows female.
        if(perSeekbean!=null){
            basic_one_name_edt.setText(perSeekbean.getPattName());
            add_persee_pho_edt.setText(perSeekbean.getTelephone());
            if(perSeekbean.getSex()==1){
                basic_one_sex_text.setText("男");
            }else{
                basic_one_sex_text.setText("女");
            }
        }

        // The same current timestamp caps the visit-date picker and is the floor of the next-visit
        // picker, so a visit cannot be dated after setup time and the next visit cannot be dated
        // before it.
        time = DateTimeUtil.getCurrenTimeStamp();
        sfPickerPop = new PickerPop(getActivity());
        sfPickerPop.setMaxTime(time);
        // Picker callbacks write straight into the bean and show the day as yyyy-MM-dd, so a
        // chosen date counts in the snapshot comparison.
        sfPickerPop.setTimeBack(new PickerPop.TimeBack() {
            @Override
            public void getTime(long times) {
                bean.hvh_visit_time = times;
                suifang_shijian_text.setText(DateTimeUtil.format2String2(times, "yyyy-MM-dd"));
            }
        });
        sfAGPickerPop = new PickerPop(getActivity());
        sfAGPickerPop.setMinTime(time);
        // Upper bound for the next visit is a fixed calendar day parsed from text.
        long timeyear = DateTimeUtil.getDayStampThirteen("2028-01-01");
        sfAGPickerPop.setMaxTime(timeyear);
        sfAGPickerPop.setTimeBack(new PickerPop.TimeBack() {
            @Override
            public void getTime(long times) {
                bean.hvh_next_time = times;
                suifang_shijian_ag_text.setText(DateTimeUtil.format2String2(times, "yyyy-MM-dd"));
            }
        });

        // Input limits go through EditTextUtil. The bounds passed are 0–100000 for both blood
        // pressures, 0–900 for shengao_edt and tizhi_zhishu_edt, 0–9000 for tizhong_edt, and
        // 0–3000 for xinlv_edt, which is set up for integers.
        EditTextUtil.getInstance().setRegion(suoshu_jigou_one_edt);
        EditTextUtil.getInstance().setRegion(suifang_leixing_one_edt);
        EditTextUtil.getInstance().setRegion(suifang_zhulaoyuan_one_edt);
        EditTextUtil.getInstance().setRegionDouble(youshou_xueya_edt,0,100000);
        EditTextUtil.getInstance().setRegionDouble(zuoshou_xueya_edt,0,100000);
        EditTextUtil.getInstance().setRegionDouble(shengao_edt,0,900);
        EditTextUtil.getInstance().setRegionDouble(tizhong_edt,0,9000);
        EditTextUtil.getInstance().setRegionDouble(tizhi_zhishu_edt,0,900);
        EditTextUtil.getInstance().setRegionInt(xinlv_edt,0,3000);
        // The name header is shown only when the patient has a non-empty name.
        if(!TextUtils.isEmpty(perSeekbean.getPattName()))
        {
            name.setText(perSeekbean.getPattName());
            name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes every tappable row and button to onClick; onInitView calls this before setChuShi.
     */
    private void setOnClicInit() {
        iv_back.setOnClickListener(this);
        more_done.setOnClickListener(this);
        hea_basic_one_btn_go.setOnClickListener(this);
        add_persee_sex_lay_one.setOnClickListener(this);
        add_persee_sex_lay_two.setOnClickListener(this);
        huji_dizhi_one_lay.setOnClickListener(this);
        huji_jiedao_one_lay.setOnClickListener(this);
        suifang_fangshi_lay.setOnClickListener(this);
        suifang_shijian_lay.setOnClickListener(this);
        suifang_shijian_ag_lay.setOnClickListener(this);
        xuetang_jiance_lay.setOnClickListener(this);
        zhuangtai_lay.setOnClickListener(this);
        zubei_bodong_lay.setOnClickListener(this);

    }

    /**
     * Layout that BaseFragment inflates for this step.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.highblood_sfmeg_one_frg;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);

        // root is kept for later view lookups, and the activity is cast to reach App.
        view = root;
        activity = (Activity) getActivity();
        app = (App) activity.getApplication();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Listeners are wired first, then setup runs, which in SHOW mode starts the network load.
        setOnClicInit();
        setChuShi();

    }

    private void initLoadingUi() {

        // Animates the loading image as a gif and wires the retry text to repeat the detail
        // request with the same id.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetHighbloodVisitDet();
            }
        });

    }

    /**
     * Single dispatcher for all rows; each case either changes mode, writes into the bean or opens
     * a picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_record_class_more_back:
                onDownK();
                break;
            // From SHOW, the done button unlocks editing and relabels itself as save. Otherwise it
            // copies the inputs and, only if the bean still matches the snapshot, relocks and
            // relabels as modify; a changed bean leaves the mode as it is here.
            case R.id.tv_record_class_more_done:
                if(BianJiType == SHOW){
                    BianJiType = MODIFY;
                    Modify();
                    more_done.setText("保存");
                }else{
                    initEdit();
                    if(OldString.equals(new Gson().toJson(bean))){
                        BianJiType = SHOW;
                        Show();
                        more_done.setText("修改");
                    }
                }

                break;
            // The two sex rows act as a radio pair: each checks its own box, clears the other, and
            // stores 1 or 2 in sexint.
            case R.id.add_persee_sex_lay_one:
                add_persee_sex_check_one.setChecked(true);
                add_persee_sex_check_two.setChecked(false);
                sexint = 1;

                break;
            case R.id.add_persee_sex_lay_two:
                add_persee_sex_check_one.setChecked(false);
                add_persee_sex_check_two.setChecked(true);
                sexint = 2;
                break;
            // Choosing a new province, city and county resets the street to 0 and clears its text,
            // because streets are listed per county; the next-step check then asks for a street
            // again.
            case R.id.huji_dizhi_one_lay:
                KeyboardUtil.hintKbTwo(getActivity());
                ProvinceUtil.getInstance(getActivity()).requestprovinceList(rootView, new ProvinceUtil.CdBack() {
                    @Override
                    public void cd(int ProvCd, int CityCd, int ContCd, String address) {
                        bean.hvh_prov = ProvCd;
                        bean.hvh_city = CityCd;
                        bean.hvh_cout = ContCd;
                        bean.hvh_addr = address;
                        bean.hvh_street = 0;
                        huji_dizhi_one_text.setText(address);
                        huji_jiedao_one_text.setText("");
                    }
                });
                break;
            case R.id.huji_jiedao_one_lay:
                KeyboardUtil.hintKbTwo(activity);
                // Streets are fetched for the chosen county, so hvh_cout must be set first; with 0
                // the row only shows a toast.
                if (bean.hvh_cout != 0) {
                    ProvinceUtil.getInstance(getActivity()).GetStreetList(getActivity(), rootView, bean.hvh_cout, new ProvinceUtil.StreetBack() {
                        @Override
                        public void cd(int mCurrentDistrictId, String mCurrentDistrictName) {
                            bean.hvh_street = mCurrentDistrictId;
                            huji_jiedao_one_text.setText(mCurrentDistrictName);
                        }
                    });
                } else {
                    ToastUtil.show("请先选择随访地址");
                }
                break;
            // Picker launches pass a request code 1–4 that onActivityResult uses to pick the list
            // and bean field. Only symptoms passes QiTaShow 1, which goes with the free-text other
            // entry carrying id -1.
            case R.id.suifang_fangshi_lay:
                setOnGoInten("随访方式", "随访方式", 0, 0, 0, optiona01, 1);
                break;
            case R.id.suifang_shijian_lay:
                showStart();
                break;
            case R.id.suifang_shijian_ag_lay:
                showEnd();
                break;
            case R.id.xuetang_jiance_lay:
                setOnGoInten("血糖检测", "血糖检测", 0, 0, 0, optiona02, 2);
                break;
            case R.id.zhuangtai_lay:
                setOnGoInten("症状", "糖尿病症状", 0, 1, 0, optiona03, 3);
                break;
            case R.id.zubei_bodong_lay:
                setOnGoInten("足背动脉搏动", "足背动脉搏动", 0, 0, 0, optiona04, 4);
                break;
            // Inputs are copied in first, then required fields are checked in this order, and only
            // the first missing one is reported: address, street, visit type, visitor, visit way,
            // visit time.
            case R.id.hea_basic_one_btn_go:
                initEdit();
                if (bean.hvh_prov == 0) {
                    ToastUtil.show("请选择随访地址");
                } else if (bean.hvh_street == 0) {
                    ToastUtil.show("请选择随访街道");
                } else if (TextUtils.isEmpty(bean.hvh_visit_cd)) {
                    ToastUtil.show("请输入随访类型");
                } else if (TextUtils.isEmpty(bean.hvh_visitor)) {
                    ToastUtil.show("请输入随访助老员");
                }
                else if (bean.hvh_visit_way==0) {
                    ToastUtil.show("请选择随访方式");
                } else if (bean.hvh_visit_time==0) {
                    ToastUtil.show("请选择随访时间");
                } else {
                    // In MODIFY mode an unchanged bean drops back to SHOW and continues; a changed
                    // one opens the save prompt and returns, so step two is not started.
                    if(BianJiType == MODIFY){
                        if(OldString.equals(new Gson().toJson(bean))){
                            BianJiType = SHOW;
                            Show();
                            more_done.setText("修改");
                        }else{
                            showModifyDialog();
                            return;
                        }
                    }
                    // Step two receives the current mode, the summary and the bean; its result
                    // comes back under REQUEST_TWO.
                    Intent intent_two = new Intent(getActivity(), HighbloodTwoActivity.class);
                    intent_two.putExtra(TYPE,BianJiType);
                    intent_two.putExtra(ABSTRACTBEANS,abstractBeans);
                    intent_two.putExtra(MODEL,bean);
                    startActivityForResult(intent_two, REQUEST_TWO);
                }
                break;
        }
    }

    /**
     * 初始化需要保存的数据
     */
    private void initEdit(){
        // Copies every free-text input into the bean, trimmed. Numeric inputs fall back to 0 when
        // blank, so "72" gives 72 and "" gives 0. Picker-based fields are not touched here; their
        // own callbacks write them. This runs before every snapshot comparison so typed text is
        // counted.
        bean.hvh_institution = suoshu_jigou_one_edt.getText().toString().trim();//hvh_institution
        bean.hvh_visit_cd = suifang_leixing_one_edt.getText().toString().trim();//hvh_visit_cd
        bean.hvh_visitor = suifang_zhulaoyuan_one_edt.getText().toString().trim();//hvh_visitor

        if (!TextUtils.isEmpty(zuoshou_xueya_edt.getText().toString().trim())) {
            bean.hvh_bloodpre_l = Double.valueOf(zuoshou_xueya_edt.getText().toString().trim());
        } else {
            bean.hvh_bloodpre_l = 0d;
        }
        if (!TextUtils.isEmpty(youshou_xueya_edt.getText().toString().trim())) {
            bean.hvh_bloodpre_r = Double.valueOf(youshou_xueya_edt.getText().toString().trim());
        } else {
            bean.hvh_bloodpre_r = 0d;
        }
        if (!TextUtils.isEmpty(shengao_edt.getText().toString().trim())) {
            bean.hvh_height = Double.valueOf(shengao_edt.getText().toString().trim());
        } else {
            bean.hvh_height = 0d;
        }
        if (!TextUtils.isEmpty(tizhong_edt.getText().toString().trim())) {
            bean.hvh_weight = Double.valueOf(tizhong_edt.getText().toString().trim());
        } else {
            bean.hvh_weight = 0d;
        }
        if (!TextUtils.isEmpty(tizhi_zhishu_edt.getText().toString().trim())) {
            bean.hvh_physical = Double.valueOf(tizhi_zhishu_edt.getText().toString().trim());
        } else {
            bean.hvh_physical = 0d;
        }
        if (!TextUtils.isEmpty(xinlv_edt.getText().toString().trim())) {
            bean.hvh_heart_rate = Integer.valueOf(xinlv_edt.getText().toString().trim());
        } else {
            bean.hvh_heart_rate = 0;
        }

    }

    /**
     * 显示
     *
     * @param bean
     */
    private void disModel(HighbloodBean bean) {
        // Renders a loaded bean. The area codes go to ProvinceUtil.SetCd, and the three area names
        // are joined into one line with no separator.
        ProvinceUtil.getInstance(getActivity()).SetCd(bean.hvh_prov, bean.hvh_city, bean.hvh_cout, bean.hvh_street);
        huji_dizhi_one_text.setText(bean.hvh_prov_name + bean.hvh_city_name + bean.hvh_cout_name);
        huji_jiedao_one_text.setText(bean.hvh_street_name);
        suoshu_jigou_one_edt.setText(bean.hvh_institution);
        suifang_leixing_one_edt.setText(bean.hvh_visit_cd);
        suifang_zhulaoyuan_one_edt.setText(bean.hvh_visitor);
        suifang_fangshi_text.setText(bean.hvh_visit_way_name);
        // A date of 0 counts as unset: its text is left alone and the picker keeps its default.
        if (bean.hvh_visit_time != 0) {
            suifang_shijian_text.setText(DateTimeUtil.format2String2(bean.hvh_visit_time, "yyyy-MM-dd"));
            sfPickerPop.setSelectedTime(bean.hvh_visit_time);
        }
        if (bean.hvh_next_time != 0) {
            suifang_shijian_ag_text.setText(DateTimeUtil.format2String2(bean.hvh_next_time, "yyyy-MM-dd"));
            sfAGPickerPop.setSelectedTime(bean.hvh_next_time);
        }
        xuetang_jiance_text.setText(bean.hvh_sugar_test_name);
        EditTextUtil.getInstance().setZeroText(zuoshou_xueya_edt,bean.hvh_bloodpre_l);
        EditTextUtil.getInstance().setZeroText(youshou_xueya_edt,bean.hvh_bloodpre_r);
        EditTextUtil.getInstance().setZeroText(shengao_edt,bean.hvh_height);
        EditTextUtil.getInstance().setZeroText(tizhong_edt,bean.hvh_weight);
        EditTextUtil.getInstance().setZeroText(tizhi_zhishu_edt,bean.hvh_physical);
        // Dorsalis value 1 reads as palpable; any other value, 0 included, reads as not palpable.
        String topString;
        if(bean.hvh_dorsalis==1){
            topString = "触及";
        }else{
            topString = "未触及";
        }
        zubei_bodong_text.setText(topString);

        // The four option lists are rebuilt from the bean so a reopened picker shows the loaded
        // choices. Symptoms use the overload that can add a separate id -1 entry for the other
        // text.
        setAddOption(bean.hvh_visit_way,bean.hvh_visit_way_name,1);
        setAddOption(bean.hvh_sugar_test,bean.hvh_sugar_test_name,2);
        setAddOption(bean.hvh_symptoms,bean.hvh_symptoms_name,bean.hvh_other_symptoms,3);
        setAddOption(bean.hvh_dorsalis,topString,4);

        // Heart rate is always written, so a stored 0 shows as "0" rather than blank.
        xinlv_edt.setText(bean.hvh_heart_rate + "");
        // Symptom text is built from the rebuilt list, joining the named choice and any other
        // text; name A plus other text B gives "A,B".
        String topStrings = getStringOption(optiona03);
        zhuangtai_text.setText(topStrings);

    }

    /**
     * 模式转换-可编辑
     */

    private void Modify() {
        // Editable mode: restores placeholder hints, enables inputs and picker rows, and shows the
        // arrow icons and tvXing markers. Name and phone stay unfocusable because they are filled
        // from perSeekbean.
        huji_dizhi_one_text.setHint("请选择");// 随访地址 文本
        huji_jiedao_one_text.setHint("请选择");// 随访街道 右侧文本
        suifang_fangshi_text.setHint("请选择");// 随访方式 右侧文本
        suifang_shijian_text.setHint("请选择");// 随访时间 右侧文本
        suifang_shijian_ag_text.setHint("请选择");//  下次随访 右侧文本
        zhuangtai_text.setHint("请选择");// 症状 右侧文本
        xuetang_jiance_text.setHint("请选择");//  血糖检测 右侧文本
        zubei_bodong_text.setHint("请选择");//  足背动脉搏动 右侧文本
        suoshu_jigou_one_edt.setHint("请输入");// 所属机构 文本输入
        suifang_leixing_one_edt.setHint("请输入");// 随访类型 文本输入
        suifang_zhulaoyuan_one_edt.setHint("请输入");// 随访助老员 文本输入
        suifang_zhulaoyuan_one_edt.setHint("请输入");
        zuoshou_xueya_edt.setHint("请输入");//左手血压 文本输入
        youshou_xueya_edt.setHint("请输入");//  右手血压 文本输入
        shengao_edt.setHint("请输入");//   身高 文本输入
        tizhong_edt.setHint("请输入");//   体重 文本输入
        tizhi_zhishu_edt.setHint("请输入");//  体质指数 文本输入
        xinlv_edt.setHint("请输入");//  心率 文本输入


        basic_one_name_edt.setFocusable(false);//姓名
        add_persee_pho_edt.setFocusable(false);//电话

        basic_one_sex_text.setVisibility(View.VISIBLE);
        huji_dizhi_one_img.setVisibility(View.VISIBLE);
        huji_jiedao_one_img.setVisibility(View.VISIBLE);
        suifang_fangshi_img.setVisibility(View.VISIBLE);
        suifang_shijian_img.setVisibility(View.VISIBLE);
        suifang_shijian_ag_img.setVisibility(View.VISIBLE);
        xuetang_jiance_img.setVisibility(View.VISIBLE);
        zhuangtai_img.setVisibility(View.VISIBLE);
        zubei_bodong_img.setVisibility(View.VISIBLE);

        zuoshou_xueya_edt.setEnabled(true);
        youshou_xueya_edt.setEnabled(true);
        shengao_edt.setEnabled(true);
        tizhong_edt.setEnabled(true);
        tizhi_zhishu_edt.setEnabled(true);
        xinlv_edt.setEnabled(true);
        // 随访地址 文本
        huji_dizhi_one_lay.setEnabled(true);
        // 随访街道 右侧文本
        huji_jiedao_one_lay.setEnabled(true);
        // 随访方式 右侧文本
        suifang_fangshi_lay.setEnabled(true);
        // 随访时间 右侧文本
        suifang_shijian_lay.setEnabled(true);
        //  下次随访 右侧文本
        suifang_shijian_ag_lay.setEnabled(true);
        // 症状 右侧文本
        zhuangtai_lay.setEnabled(true);
        //  血糖检测 右侧文本
        xuetang_jiance_lay.setEnabled(true);
        //  足背动脉搏动 右侧文本
        zubei_bodong_lay.setEnabled(true);

        // 所属机构 文本输入
        suoshu_jigou_one_edt.setEnabled(true);
        // 随访类型 文本输入
        suifang_leixing_one_edt.setEnabled(true);
        // 随访助老员 文本输入
        suifang_zhulaoyuan_one_edt.setEnabled(true);
        tvXing01.setVisibility(View.VISIBLE);
        tvXing02.setVisibility(View.VISIBLE);
        tvXing03.setVisibility(View.VISIBLE);
        tvXing04.setVisibility(View.VISIBLE);
        tvXing05.setVisibility(View.VISIBLE);
        tvXing06.setVisibility(View.VISIBLE);
        tvXing07.setVisibility(View.VISIBLE);
        tvXing08.setVisibility(View.VISIBLE);
        tvXing09.setVisibility(View.VISIBLE);

    }

    /**
     * 模式转换-只读
     */

    private void Show() {
        // Read-only mode: clears hints so empty fields show nothing, disables inputs and rows so
        // their clicks stop reaching onClick, and hides the arrows, the tvXing markers and
        // basic_one_sex_lay.
        huji_dizhi_one_text.setHint("");// 随访地址 文本
        huji_jiedao_one_text.setHint("");// 随访街道 右侧文本
        suifang_fangshi_text.setHint("");// 随访方式 右侧文本
        suifang_shijian_text.setHint("");// 随访时间 右侧文本
        suifang_shijian_ag_text.setHint("");//  下次随访 右侧文本
        zhuangtai_text.setHint("");// 症状 右侧文本
        xuetang_jiance_text.setHint("");//  血糖检测 右侧文本
        zubei_bodong_text.setHint("");//  足背动脉搏动 右侧文本
        suoshu_jigou_one_edt.setHint("");// 所属机构 文本输入
        suifang_leixing_one_edt.setHint("");// 随访类型 文本输入
        suifang_zhulaoyuan_one_edt.setHint("");// 随访助老员 文本输入
        suifang_zhulaoyuan_one_edt.setHint("");
        zuoshou_xueya_edt.setHint("");//左手血压 文本输入
        youshou_xueya_edt.setHint("");//  右手血压 文本输入
        shengao_edt.setHint("");//   身高 文本输入
        tizhong_edt.setHint("");//   体重 文本输入
        tizhi_zhishu_edt.setHint("");//  体质指数 文本输入
        xinlv_edt.setHint("");//  心率 文本输入

        basic_one_name_edt.setFocusable(false);//姓名
        add_persee_pho_edt.setFocusable(false);//电话

        basic_one_sex_text.setVisibility(View.VISIBLE);
        basic_one_sex_lay.setVisibility(View.GONE);
        huji_dizhi_one_img.setVisibility(View.GONE);
        huji_jiedao_one_img.setVisibility(View.GONE);
        suifang_fangshi_img.setVisibility(View.GONE);
        suifang_shijian_img.setVisibility(View.GONE);
        suifang_shijian_ag_img.setVisibility(View.GONE);
        xuetang_jiance_img.setVisibility(View.GONE);
        zhuangtai_img.setVisibility(View.GONE);
        zubei_bodong_img.setVisibility(View.GONE);

        zuoshou_xueya_edt.setEnabled(false);
        youshou_xueya_edt.setEnabled(false);
        shengao_edt.setEnabled(false);
        tizhong_edt.setEnabled(false);
        tizhi_zhishu_edt.setEnabled(false);
        xinlv_edt.setEnabled(false);
        // 随访地址 文本
        huji_dizhi_one_lay.setEnabled(false);
        // 随访街道 右侧文本
        huji_jiedao_one_lay.setEnabled(false);
        // 随访方式 右侧文本
        suifang_fangshi_lay.setEnabled(false);
        // 随访时间 右侧文本
        suifang_shijian_lay.setEnabled(false);
        //  下次随访 右侧文本
        suifang_shijian_ag_lay.setEnabled(false);
        // 症状 右侧文本
        zhuangtai_lay.setEnabled(false);
        //  血糖检测 右侧文本
        xuetang_jiance_lay.setEnabled(false);
        //  足背动脉搏动 右侧文本
        zubei_bodong_lay.setEnabled(false);

        // 所属机构 文本输入
        suoshu_jigou_one_edt.setEnabled(false);
        // 随访类型 文本输入
        suifang_leixing_one_edt.setEnabled(false);
        // 随访助老员 文本输入
        suifang_zhulaoyuan_one_edt.setEnabled(false);
        tvXing01.setVisibility(View.GONE);
        tvXing02.setVisibility(View.GONE);
        tvXing03.setVisibility(View.GONE);
        tvXing04.setVisibility(View.GONE);
        tvXing05.setVisibility(View.GONE);
        tvXing06.setVisibility(View.GONE);
        tvXing07.setVisibility(View.GONE);
        tvXing08.setVisibility(View.GONE);
        tvXing09.setVisibility(View.GONE);
    }

    ///sfPickerPop 随访时间第一个弹出框
    private PickerPop sfPickerPop;
    /**
     * Timestamp taken once in setChuShi; it bounds both pickers and is their default selection
     * when the bean has no date.
     */
    private long time;
    /**
     * Opens the visit-date picker at the bean's date, or at setup time when none is set, anchored
     * to the bottom of root_view_record_info.
     */
    public void showStart() {
        if(bean.hvh_visit_time !=0){
            sfPickerPop.setSelectedTime(bean.hvh_visit_time);
        }else{
            sfPickerPop.setSelectedTime(time);
        }
        sfPickerPop.showAtLocation((View) view.findViewById(R.id.root_view_record_info), Gravity.BOTTOM, 0, 0);
    }

    // 下次随访弹出框
    private PickerPop sfAGPickerPop;
    /**
     * Works like showStart, for the next-visit date.
     */
    public void showEnd() {
        if(bean.hvh_next_time != 0){
            sfAGPickerPop.setSelectedTime(bean.hvh_next_time);
        }else{
            sfAGPickerPop.setSelectedTime(time);
        }
        sfAGPickerPop.showAtLocation((View) view.findViewById(R.id.root_view_record_info), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 跳转类别
     *
     * @param TitleText      标题文本
     * @param KeyWord        关键字
     * @param DanXInt        类型
     * @param QiTaShow       其他
     * @param YouWuInt       是否、有无
     */
    private void setOnGoInten(String TitleText, String KeyWord, int DanXInt, int QiTaShow, int YouWuInt, List<BasicOptionsOneBeas> optionsOneBeas, int RequestCode) {
        // Starts the option picker with its title, keyword, three mode flags and the current list,
        // so earlier picks are carried in; RequestCode comes back in onActivityResult to route the
        // result.
        Intent intent = new Intent(activity, HeaBasicOptionsOneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TitleText", TitleText);// 标题文本
        bundle.putString("KeyWord", KeyWord);// 关键字
        bundle.putInt("DanXInt", DanXInt);// 类型
        bundle.putInt("QiTaShow", QiTaShow);// 其他
        bundle.putInt("YouWuInt", YouWuInt);// 是否、有无
        bundle.putSerializable("optionsOneBeas", (Serializable) optionsOneBeas);
        intent.putExtras(bundle);
        startActivityForResult(intent, RequestCode);
    }

    /**
     * Builds the display text of a list: selected entries in list order, comma-joined, using
     * qitaname for the id -1 other entry and basicname for the rest. A null or empty list gives an
     * empty string. Selected ids 4 and -1 with name A and other text B give "A,B".
     */
    private String getStringOption(List<BasicOptionsOneBeas> optionsOneBeas) {
        String stringOptions = "";
        if (optionsOneBeas != null) {
            if (optionsOneBeas.size() > 0) {
                for (int ii = 0; ii < optionsOneBeas.size(); ii++) {
                    if (optionsOneBeas.get(ii).getSelect() == 1) {
                        if (optionsOneBeas.get(ii).getBasicid() == -1) {
                            if (StringUtil.isEmpty(stringOptions)) {
                                stringOptions = optionsOneBeas.get(ii).getQitaname();
                            } else {
                                stringOptions = stringOptions + "," + optionsOneBeas.get(ii).getQitaname();
                            }
                        } else {
                            if (StringUtil.isEmpty(stringOptions)) {
                                stringOptions = optionsOneBeas.get(ii).getBasicname();
                            } else {
                                stringOptions = stringOptions + "," + optionsOneBeas.get(ii).getBasicname();
                            }
                        }
                    }
                }
            }
        }
        return stringOptions;
    }

    /**
     * 带逗号
     * @param optionsOneBeas
     * @return
     */
    private String GetAddPacdNAME(List<BasicOptionsOneBeas> optionsOneBeas) {
        // Like getStringOption but with names only, skipping the other entry; selected ids 2 and 5
        // named A and B give "A,B".
        String stringOptions = "";
        if (optionsOneBeas != null) {
            if (optionsOneBeas.size() > 0) {
                for (int ii = 0; ii < optionsOneBeas.size(); ii++) {
                    if (optionsOneBeas.get(ii).getSelect() == 1 && optionsOneBeas.get(ii).getBasicid() != -1) {
                        if (StringUtil.isEmpty(stringOptions)) {
                            stringOptions = "" + optionsOneBeas.get(ii).getBasicname();
                        } else {
                            stringOptions = stringOptions + "," + optionsOneBeas.get(ii).getBasicname();
                        }
                    }
                }
            }
        }
        return stringOptions;
    }
    /**
     * Counterpart that keeps only selected id -1 entries and returns their free text,
     * comma-joined.
     */
    private String GetAddPacdQiTaNAME(List<BasicOptionsOneBeas> optionsOneBeas) {
        String stringOptions = "";
        if (optionsOneBeas != null) {
            if (optionsOneBeas.size() > 0) {
                for (int ii = 0; ii < optionsOneBeas.size(); ii++) {
                    if (optionsOneBeas.get(ii).getSelect() == 1 && optionsOneBeas.get(ii).getBasicid() == -1) {
                        if (StringUtil.isEmpty(stringOptions)) {
                            stringOptions = "" + optionsOneBeas.get(ii).getQitaname();
                        } else {
                            stringOptions = stringOptions + "," + optionsOneBeas.get(ii).getQitaname();
                        }
                    }
                }
            }
        }
        return stringOptions;
    }

    /**
     * Returns one id for single-choice fields: the last selected entry that is not the other
     * entry, or 0 when none is selected. Selected ids 2 then 5 give 5.
     */
    private int GetAddPacdIDINT(List<BasicOptionsOneBeas> optionsOneBeas) {
        int PacdID = 0;
        if (optionsOneBeas != null) {
            if (optionsOneBeas.size() > 0) {
                for (int ii = 0; ii < optionsOneBeas.size(); ii++) {
                    if (optionsOneBeas.get(ii).getBasicid() != -1) {
                        if (optionsOneBeas.get(ii).getSelect() == 1) {
                            PacdID = optionsOneBeas.get(ii).getBasicid();
                        }
                    }
                }
            }
        }
        return PacdID;
    }

    /**
     * Comma-joined ids of selected entries other than the other entry, for example "2,5"; empty
     * when nothing qualifies.
     */
    private String GetAddPacdID(List<BasicOptionsOneBeas> optionsOneBeas) {
        String stringOptions = "";
        if (optionsOneBeas != null) {
            if (optionsOneBeas.size() > 0) {
                for (int ii = 0; ii < optionsOneBeas.size(); ii++) {
                    if (optionsOneBeas.get(ii).getSelect() == 1 && optionsOneBeas.get(ii).getBasicid() != -1) {
                        if (StringUtil.isEmpty(stringOptions)) {
                            stringOptions = "" + optionsOneBeas.get(ii).getBasicid();
                        } else {
                            stringOptions = stringOptions + "," + optionsOneBeas.get(ii).getBasicid();
                        }
                    }
                }
            }
        }
        return stringOptions;
    }

    ///用于控制是否是编辑状态 1新增  2编辑  3查看
    private int BianJiType = 0;
    /**
     * Back handling. Without a bean, as in SHOW before the load finishes, it just closes.
     * Otherwise inputs are copied in and the bean is compared with the snapshot: a difference in
     * ADD asks whether to abandon, in MODIFY asks whether to save, and in SHOW simply closes.
     */
    public void onDownK() {
        if (bean == null) {
            getActivity().finish();
            return;
        }
        initEdit(); //没有编辑就直接关闭，没有弹窗
        if (OldString.equals(new Gson().toJson(bean))) {
            getActivity().finish();
        } else {
            if (BianJiType == ADD) {
                showAddDialog();
            } else if (BianJiType == MODIFY) {   //表示正在编辑
                showDialog();
            } else {
                getActivity().finish();
            }
        }

    }

    /**
     * Handles step-two and option-picker results; a cancelled result skips the step-two branch but
     * can still update an option list if it carries a bundle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            // From step two in ADD mode, code 123 hands back the bean for this step to keep
            // editing; any other result reports RESULT_OK to the caller and closes. In other modes
            // the returned bean replaces the current one and becomes the new snapshot.
            if (requestCode == REQUEST_TWO) {
                if (BianJiType == ADD) {
                    if (resultCode == 123) {
                        bean = (HighbloodBean) data.getSerializableExtra("MODEL");
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else {
                    bean = (HighbloodBean) data.getSerializableExtra("MODEL");
                    OldString = new Gson().toJson(bean);
                }

            }
        }
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String stringOptions;
                // Request codes 1–4 map to the four option lists, with case ADD matching 1, the
                // visit-way picker. Each case stores the list, derives the bean id with
                // GetAddPacdIDINT and updates the row text.
                switch (requestCode) {
                    case ADD:
                        optiona01 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                        stringOptions = getStringOption(optiona01);
                        bean.hvh_visit_way = GetAddPacdIDINT(optiona01);
                        suifang_fangshi_text.setText(stringOptions);
                        break;
                    case 2:
                        optiona02 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                        stringOptions = getStringOption(optiona02);
                        bean.hvh_sugar_test = GetAddPacdIDINT(optiona02);
                        xuetang_jiance_text.setText(stringOptions);
                        break;
                    // Symptoms also store the comma-joined names and the other text separately,
                    // while hvh_symptoms keeps only the last selected id.
                    case 3:
                        optiona03 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                        stringOptions = getStringOption(optiona03);
                        bean.hvh_symptoms = GetAddPacdIDINT(optiona03);
                        bean.hvh_symptoms_name = GetAddPacdNAME(optiona03);
                        bean.hvh_other_symptoms = GetAddPacdQiTaNAME(optiona03);
                        zhuangtai_text.setText(stringOptions);
                        break;
                    case 4:
                        optiona04 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                        stringOptions = getStringOption(optiona04);
                        bean.hvh_dorsalis = GetAddPacdIDINT(optiona04);
                        zubei_bodong_text.setText(stringOptions);
                        break;
                }
            }
        }
    }


    /**
     * 加载完成时数据的快照，用于判断返回时是否有未保存的编辑
     */
    private String OldString;

    /**
     * Abandon prompt for ADD mode: the cancle callback closes the activity, and sure does nothing
     * further.
     */
    private void showAddDialog() {
        DialogUtil.showNormalDialog(activity, new String[]{"", "是否放弃此次编辑?", "是", "否"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                getActivity().finish();
            }

            @Override
            public void sure(Dialog dialog) {
            }
        });
    }

    /**
     * Save prompt shown by the next button in MODIFY mode when the bean differs; both callbacks
     * are empty.
     */
    private void showModifyDialog() {
        DialogUtil.showNormalDialog(activity, new String[]{"", "是否保存该次编辑内容?", "是", "否"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
            }

            @Override
            public void sure(Dialog dialog) {
            }
        });
    }

    /**
     * Save prompt on back in MODIFY mode: sure closes the activity, and cancle does nothing
     * further.
     */
    private void showDialog(){
        DialogUtil.showNormalDialog(activity, new String[]{"", "是否保存该次编辑内容?", "是", "否"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
            }

            @Override
            public void sure(Dialog dialog) {
                getActivity().finish();
            }
        });
    }

    /**
     * Loading dialog handle; null when no dialog is showing.
     */
    private Dialog mDialog = null;

    /**
     * Replaces mDialog with a new loading dialog and shows it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, then clears the handle, so extra calls do nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /******************************************请求接口区*************************************************/
    /**
     * 获取高血压随访详情
     */
    private void GetHighbloodVisitDet() {
        // Fetches the record by id with the login header. Meta carries Status and Message;
        // Response may be absent, and a failure reading it is swallowed so the status still
        // decides the branch.
        ApiService.getInstance();
        ApiService.service.GetHighbloodVisitDet(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject jsonObjectHeader = response.getJSONObject("Meta");
                        int status = jsonObjectHeader.getInt("Status");
                        String msg = jsonObjectHeader.getString("Message");

                        JSONObject responseText = null;
                        try {
                            responseText = response.getJSONObject("Response");
                        } catch (Exception e) {

                        }
                        // On success the overlay is hidden, the bean parsed and patt_id taken from
                        // the patient info, and only then is the snapshot taken, so patt_id is
                        // part of it before disModel fills the views.
                        if (status == ApiStatusCode.OK) {
                            rlLoading.setVisibility(View.GONE);
                            bean = new Gson().fromJson(responseText.toString(), HighbloodBean.class);
                            bean.patt_id = perSeekbean.getId();
                            OldString = new Gson().toJson(bean);
                            disModel(bean);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            // Status 100 sends the user to the login screen. Any other non-zero
                            // status shows the server message and the retry layer.
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A transport failure makes sure the overlay is visible and switches it to
                        // its rlLoading60 state.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity holds this fragment only while it is started or resumed; pause, stop and
        // destroy set it back to null.
        HighbloodOneActivity.setFragment(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HighbloodOneActivity.setFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        HighbloodOneActivity.setFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HighbloodOneActivity.setFragment(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the ProvinceUtil instance that disModel and the address pickers used.
        ProvinceUtil.getInstance(getActivity()).Clean();

        HighbloodOneActivity.setFragment(null);
    }

    /**
     * Resets the list for pageint and adds one selected entry with the given id and name, even
     * when the id is 0.
     */
    private void setAddOption(int basicid, String basiname, int pageint) {
        setNewACCti(pageint);
        BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
        beas.setBasicname(basiname);
        beas.setBasicid(basicid);
        beas.setSelect(1);
        setNewACCtiString(beas, pageint);
    }

    /**
     * Resets the list, then adds the named entry if the name is non-empty, and an id -1 other
     * entry carrying QiTa if that is non-empty; both, one or neither may be added.
     */
    private void setAddOption(int basicid, String basiname, String QiTa, int pageint) {
        setNewACCti(pageint);
        if (!StringUtil.isEmpty(basiname)) {
            BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
            beas.setBasicname(basiname);
            beas.setBasicid(basicid);
            beas.setSelect(1);
            setNewACCtiString(beas, pageint);
        }
        if (!StringUtil.isEmpty(QiTa)) {
            BasicOptionsOneBeas beas02 = new BasicOptionsOneBeas();
            beas02.setBasicname("其他");
            beas02.setBasicid(-1);
            beas02.setSelect(1);
            beas02.setQitaname(QiTa);
            setNewACCtiString(beas02, pageint);
        }
    }

    /**
     * String-id variant: splits id and name with StringUtil.StringToList and pairs them by index,
     * so a name list shorter than the id list leaves later entries without a name. Each id goes
     * through Integer.parseInt, and the other text is added as in the int variant.
     */
    private void setAddOption(String id, String name, String QiTa, int pageint) {
        setNewACCti(pageint);
        if (!StringUtil.isEmpty(id)) {
            List<String> stringlist = StringUtil.StringToList(id);
            List<String> stringlistName = StringUtil.StringToList(name);
            if (stringlist != null && stringlistName != null) {
                for (int ii = 0; ii < stringlist.size(); ii++) {
                    BasicOptionsOneBeas beas = new BasicOptionsOneBeas();
                    if (stringlistName.size() > ii) {
                        beas.setBasicname(stringlistName.get(ii));
                    }
                    beas.setBasicid(Integer.parseInt(stringlist.get(ii)));
                    beas.setSelect(1);
                    setNewACCtiString(beas, pageint);
                }
            }
        }
        if (!StringUtil.isEmpty(QiTa)) {
            BasicOptionsOneBeas beas02 = new BasicOptionsOneBeas();
            beas02.setBasicname("其他");
            beas02.setBasicid(-1);
            beas02.setSelect(1);
            beas02.setQitaname(QiTa);
            setNewACCtiString(beas02, pageint);
        }
    }

    /**
     * Appends to the list chosen by pageint 1–4; any other value is ignored.
     */
    private void setNewACCtiString(BasicOptionsOneBeas beas, int pageint) {
        switch (pageint) {
            case 1:
                optiona01.add(beas);
                break;
            case 2:
                optiona02.add(beas);
                break;
            case 3:
                optiona03.add(beas);
                break;
            case 4:
                optiona04.add(beas);
                break;
        }
    }

    /**
     * Replaces the list for pageint with a new empty one rather than clearing it in place, so an
     * earlier list object keeps its contents.
     */
    private void setNewACCti(int pageint) {
        switch (pageint) {
            case 1:
                optiona01 = new ArrayList<BasicOptionsOneBeas>();
                break;
            case 2:
                optiona02 = new ArrayList<BasicOptionsOneBeas>();
                break;
            case 3:
                optiona03 = new ArrayList<BasicOptionsOneBeas>();
                break;
            case 4:
                optiona04 = new ArrayList<BasicOptionsOneBeas>();
                break;
        }
    }

}
