/*
 * Shows and edits one HighbloodBean follow-up record that the host activity passes in its Intent
 * (lifestyle amounts, exercise, blood-sugar values, test date, option choices and a drug list).
 * setChuShi reads the extras, sets the screen to editable (Modify) or read-only (Show), and fills
 * the form through disModel. initEdit copies the form back into the bean. Option rows open
 * HeaBasicOptionsOneActivity and the drug row opens DrugQingKuangActivity, and onActivityResult
 * writes their answers into the bean. On back, onDownK compares the bean's Gson JSON with the
 * OldString snapshot taken at load to decide whether to hand the bean back, ask, or just finish.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HeaDrugListTwoBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HealthRecordAbstractBeans;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HighbloodBean;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DrugQingKuangActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Highbloods.HighbloodTwoActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.EditTextUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.picker.PickerPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click itself through onClick, keyed by view id. The field `bean` is the single
 * record that the form, the pickers and the result handlers all read and write.
 */
public class HighbloodTwoFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.tv_record_class_more_done)
    private TextView more_done;
    @InjectView(R.id.hea_basic_one_btn_go)
    private Button hea_basic_one_btn_go;
    @InjectView(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    /**
     * The host Application cast to App in onInitView. Nothing in the shown code reads it after
     * that.
     */
    App app;
    /**
     * Comes from the ABSTRACTBEANS extra. It supplies the patient info shown in `name` and the
     * editable flag checked in SHOW mode.
     */
    private HealthRecordAbstractBeans abstractBeans;
    @InjectView(R.id.ri_xiyan_edt)
    private EditText ri_xiyan_edt;
    @InjectView(R.id.ri_yinjiu_edit)
    private EditText ri_yinjiu_edit;
    @InjectView(R.id.qw_ri_xiyan_edt)
    private EditText qw_ri_xiyan_edt;
    @InjectView(R.id.qw_ri_yinjiu_edt)
    private EditText qw_ri_yinjiu_edt;
    @InjectView(R.id.yundong_cs_edt)
    private EditText yundong_cs_edt;
    @InjectView(R.id.yundong_sc_edt)
    private EditText yundong_sc_edt;
    @InjectView(R.id.qw_yundong_cs_edt)
    private EditText qw_yundong_cs_edt;
    @InjectView(R.id.qw_yundong_sc_edt)
    private EditText qw_yundong_sc_edt;
    @InjectView(R.id.zunyi_xingwei_edt)
    private EditText zunyi_xingwei_edt;
    @InjectView(R.id.xinli_tiaozheng_edt)
    private EditText xinli_tiaozheng_edt;
    @InjectView(R.id.zhushi_edt)
    private EditText zhushi_edt;
    @InjectView(R.id.kongfu_xuetang_edt)
    private EditText kongfu_xuetang_edt;
    @InjectView(R.id.xiaoshi_xuetang_edt)
    private EditText xiaoshi_xuetang_edt;
    @InjectView(R.id.suiji_xuetang_edt)
    private EditText suiji_xuetang_edt;
    @InjectView(R.id.tanghua_xuedanbai_edt)
    private EditText tanghua_xuedanbai_edt;

    @InjectView(R.id.jiancha_riqi_lay)
    private LinearLayout jiancha_riqi_lay;
    @InjectView(R.id.jiancha_riqi_img)
    private ImageView jiancha_riqi_img;
    @InjectView(R.id.jiancha_riqi_text)
    private TextView jiancha_riqi_text;

    @InjectView(R.id.fuyao_yichongxing_lay)
    private LinearLayout fuyao_yichongxing_lay;
    @InjectView(R.id.fuyao_yichongxing_img)
    private ImageView fuyao_yichongxing_img;
    @InjectView(R.id.fuyao_yichongxing_text)
    private TextView fuyao_yichongxing_text;


    @InjectView(R.id.yaopin_blfy_lay)
    private LinearLayout yaopin_blfy_lay;
    @InjectView(R.id.yaopin_blfy_img)
    private ImageView yaopin_blfy_img;
    @InjectView(R.id.yaopin_blfy_text)
    private TextView yaopin_blfy_text;


    @InjectView(R.id.dixuetang_fy_lay)
    private LinearLayout dixuetang_fy_lay;
    @InjectView(R.id.dixuetang_fy_img)
    private ImageView dixuetang_fy_img;
    @InjectView(R.id.dixuetang_fy_text)
    private TextView dixuetang_fy_text;


    @InjectView(R.id.cici_sffl_lay)
    private LinearLayout cici_sffl_lay;
    @InjectView(R.id.cici_sffl_img)
    private ImageView cici_sffl_img;
    @InjectView(R.id.cici_sffl_text)
    private TextView cici_sffl_text;


    @InjectView(R.id.yongyao_qk_lay)
    private LinearLayout yongyao_qk_lay;
    @InjectView(R.id.yongyao_qk_img)
    private ImageView yongyao_qk_img;
    @InjectView(R.id.yongyao_qk_text)
    private TextView yongyao_qk_text;


    @InjectView(R.id.sheyan_qk_edt)
    private EditText sheyan_qk_edt;
    @InjectView(R.id.qw_sheyan_qk_edt)
    private EditText qw_sheyan_qk_edt;


    /**
     * Cached from getActivity() in onInitView and used as the Context for starting child
     * activities and for dialogs.
     */
    Activity activity;
    /**
     * Date picker for the test date. It is created in setChuShi before disModel runs, because
     * disModel calls setSelectedTime on it.
     */
    private PickerPop jcPickerPop;
    /**
     * Timestamp taken once in setChuShi. showStart preselects it when the bean has no test date
     * yet.
     */
    private long time;
    /**
     * Gson JSON of the bean as loaded by disModel. The done button and onDownK compare the current
     * bean's JSON against it to detect edits.
     */
    private String OldString;
    private int screenWidth;
    /**
     * Option lists for request codes 1 to 4 (medication adherence, drug reaction, low-blood-sugar
     * reaction, visit class). The lists are handed to HeaBasicOptionsOneActivity, and its result
     * replaces them.
     */
    private List<BasicOptionsOneBeas> optiona01 = new ArrayList<BasicOptionsOneBeas>();
    private List<BasicOptionsOneBeas> optiona02 = new ArrayList<BasicOptionsOneBeas>();
    private List<BasicOptionsOneBeas> optiona03 = new ArrayList<BasicOptionsOneBeas>();
    private List<BasicOptionsOneBeas> optiona04 = new ArrayList<BasicOptionsOneBeas>();
    /**
     * Drug entries shown in the drug row. disModel sets this to bean.drug_list, so it holds the
     * bean's own list reference, and result 505 replaces it.
     */
    private List<HeaDrugListTwoBeas> drugListJiuDeBeas = new ArrayList<HeaDrugListTwoBeas>();
    @InjectView(R.id.name)
    private TextView name;

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.highblood_sfmeg_two_frg;
    }

    /**
     * Runs setOnClicInit before setChuShi. The listeners are in place before any mode change,
     * although the Modify/Show calls only toggle enabled state.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Reads the display width through the deprecated Display.getWidth. The value is kept in
        // screenWidth.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        setOnClicInit();
        setChuShi();
    }

    /**
     * Reads the extras in order: abstract bean, mode (defaulting to ADD), then the HighbloodBean.
     * The MODEL extra must hold a bean, because disModel and the picker callback dereference it
     * with no null check.
     */
    private void setChuShi() {
        //初始化数据
        abstractBeans = (HealthRecordAbstractBeans) getActivity().getIntent().getSerializableExtra(ABSTRACTBEANS);
        // perSeekbean must be non-null, because its patient name is read at the end of this
        // method.
        perSeekbean = abstractBeans.getPattInfo();
        BianJiType = getActivity().getIntent().getIntExtra(TYPE, ADD);
        bean = (HighbloodBean) getActivity().getIntent().getSerializableExtra(MODEL);
        // Only ADD and SHOW are handled on entry. MODIFY is reached only from the done button, and
        // any other TYPE value leaves the views in their layout state.
        switch (BianJiType) {
            case ADD://新增
                Modify();
                more_done.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.VISIBLE);
                break;
            case SHOW://查看
                Show();
                // In view mode, the done ("修改"/modify) button appears only when the abstract
                // record reports editable == 1.
                if (abstractBeans.getEditable() == 1) {
                    more_done.setVisibility(View.VISIBLE);
                } else {
                    more_done.setVisibility(View.GONE);
                }
                bottom_layout.setVisibility(View.GONE);
                break;
        }
        time = DateTimeUtil.getCurrenTimeStamp();
        jcPickerPop = new PickerPop(getActivity());
        // Picking a date writes the timestamp straight into the bean and shows it as yyyy-MM-dd.
        // Until initEdit or onDownK runs, nothing else is updated.
        jcPickerPop.setTimeBack(new PickerPop.TimeBack() {

            @Override
            public void getTime(long times) {
                bean.hvh_test_date = times;
                jiancha_riqi_text.setText(DateTimeUtil.format2String2(bean.hvh_test_date, "yyyy-MM-dd"));
            }
        });
        // Passes the bounds 0.0 and 100000.0 to EditTextUtil for the four blood-sugar inputs.
        EditTextUtil.getInstance().setRegionDouble(kongfu_xuetang_edt, 0.0, 100000.0);
        EditTextUtil.getInstance().setRegionDouble(xiaoshi_xuetang_edt, 0.0, 100000.0);
        EditTextUtil.getInstance().setRegionDouble(suiji_xuetang_edt, 0.0, 100000.0);
        EditTextUtil.getInstance().setRegionDouble(tanghua_xuedanbai_edt, 0.0, 100000.0);
        EditTextUtil.getInstance().setRegion(sheyan_qk_edt);
        EditTextUtil.getInstance().setRegion(qw_sheyan_qk_edt);
        //初始化展示
        disModel(bean);

        // The patient-name label stays in its layout visibility unless the name is non-empty.
        if(!TextUtils.isEmpty(perSeekbean.getPattName()))
        {
            name.setText(perSeekbean.getPattName());
            name.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only these six rows and three buttons get listeners. The drug row (yongyao_qk_lay) is never
     * disabled in Show(), so it stays clickable in view mode.
     */
    private void setOnClicInit() {
        iv_back.setOnClickListener(this);
        more_done.setOnClickListener(this);
        hea_basic_one_btn_go.setOnClickListener(this);

        jiancha_riqi_lay.setOnClickListener(this);
        fuyao_yichongxing_lay.setOnClickListener(this);
        yaopin_blfy_lay.setOnClickListener(this);
        dixuetang_fy_lay.setOnClickListener(this);
        cici_sffl_lay.setOnClickListener(this);
        yongyao_qk_lay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is built per click. Only the drug-row branch fills it, because
        // setOnGoInten builds its own.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.imv_record_class_more_back:
                onDownK();
                break;
            case R.id.tv_record_class_more_done://编辑保存
                // The first press switches SHOW to MODIFY and relabels the button "保存" (save). A
                // later press copies the form into the bean. If the JSON still equals OldString,
                // it returns to SHOW. If it differs, the screen stays in MODIFY.
                if (BianJiType == SHOW) {//进入修改
                    BianJiType = MODIFY;
                    Modify();
                    more_done.setText("保存");
                } else {
                    // The form must be copied into the bean before the JSON comparison, or typed
                    // edits would not show up in it.
                    initEdit();
                    if (OldString.equals(new Gson().toJson(bean))) {
                        BianJiType = SHOW;
                        Show();
                        more_done.setText("修改");
                    }

                }
                break;
            // Only copies the form into the bean. Handing the bean back to the activity happens in
            // onDownK.
            case R.id.hea_basic_one_btn_go://保存到数据
                initEdit();
                break;
            case R.id.jiancha_riqi_lay:
                showStart();
                break;
            case R.id.fuyao_yichongxing_lay:
                // The last argument is the request code. It must match the case in
                // onActivityResult and the index used by setNewACCti/setNewACCtiString (1 to 4).
                setOnGoInten("服药依从性", "服药依从性", 0, 0, 0, optiona01, 1);
                break;
            case R.id.yaopin_blfy_lay:
                // This is the only option row that passes 1 for QiTaShow and YouWuInt. Its result
                // is read by id rather than by name in onActivityResult case 2.
                setOnGoInten("药品不良反应", "药物不良反应", 0, 1, 1, optiona02, 2);
                break;
            case R.id.dixuetang_fy_lay:
                setOnGoInten("低血糖反应", "低血糖反应", 0, 0, 0, optiona03, 3);
                break;
            case R.id.cici_sffl_lay:
                setOnGoInten("此次随访分类", "随访分类", 0, 0, 0, optiona04, 4);
                break;
            // Passes the current mode, because Show() leaves this row enabled. The list is sent as
            // a Serializable, and the reply arrives under request code 505.
            case R.id.yongyao_qk_lay:
                Intent drugqingk = new Intent(activity, DrugQingKuangActivity.class);
                bundle.putInt("BianJiType", BianJiType);
                bundle.putInt("Gotype", 1);
                bundle.putSerializable("drugListJiuDeBeas", (Serializable) drugListJiuDeBeas);
                drugqingk.putExtras(bundle);
                startActivityForResult(drugqingk, 505);
                break;
        }
    }

    /**
     * Opens the picker on the bean's saved date if it is positive, otherwise on the time captured
     * at setup. The picker is anchored at the bottom of root_view_record_info.
     */
    public void showStart() {
        if (bean.hvh_test_date > 0) {
            jcPickerPop.setSelectedTime(bean.hvh_test_date);
        } else {
            jcPickerPop.setSelectedTime(time);
        }

        jcPickerPop.showAtLocation((View) getView().findViewById(R.id.root_view_record_info), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Copies the form into the bean. A blank numeric field stores 0 rather than keeping the bean's
     * previous value. Non-numeric text makes Double.valueOf or Integer.valueOf
     * throw NumberFormatException. The two free-text fields are always overwritten, even with an
     * empty string.
     */
    private void initEdit() {
        // Each value is trimmed before parsing, so "  12 " stores 12. Fields without a range
        // limit, such as the smoking and drinking counts, still parse only what the user typed.
        if (!TextUtils.isEmpty(ri_xiyan_edt.getText().toString().trim())) {
            bean.hvh_daysmok = Double.valueOf(ri_xiyan_edt.getText().toString().trim());
        } else {
            bean.hvh_daysmok = 0d;
        }
        if (!TextUtils.isEmpty(ri_yinjiu_edit.getText().toString().trim())) {
            bean.hvh_daydrink = Double.valueOf(ri_yinjiu_edit.getText().toString().trim());
        } else {
            bean.hvh_daydrink = 0d;
        }
        if (!TextUtils.isEmpty(qw_ri_xiyan_edt.getText().toString().trim())) {
            bean.hvh_exp_daysmok = Double.valueOf(qw_ri_xiyan_edt.getText().toString().trim());
        } else {
            bean.hvh_exp_daysmok = 0d;
        }
        if (!TextUtils.isEmpty(qw_ri_yinjiu_edt.getText().toString().trim())) {
            bean.hvh_exp_daydrink = Double.valueOf(qw_ri_yinjiu_edt.getText().toString().trim());
        } else {
            bean.hvh_exp_daydrink = 0d;
        }
        if (!TextUtils.isEmpty(yundong_cs_edt.getText().toString().trim())) {
            bean.hvh_movecnt = Integer.valueOf(yundong_cs_edt.getText().toString().trim());
        } else {
            bean.hvh_movecnt = 0;
        }
        if (!TextUtils.isEmpty(yundong_sc_edt.getText().toString().trim())) {
            bean.hvh_movelong = Integer.valueOf(yundong_sc_edt.getText().toString().trim());
        } else {
            bean.hvh_movelong = 0;
        }
        if (!TextUtils.isEmpty(qw_yundong_cs_edt.getText().toString().trim())) {
            bean.hvh_exp_movecnt = Integer.valueOf(qw_yundong_cs_edt.getText().toString().trim());
        } else {
            bean.hvh_exp_movecnt = 0;
        }
        if (!TextUtils.isEmpty(qw_yundong_sc_edt.getText().toString().trim())) {
            bean.hvh_exp_movelong = Integer.valueOf(qw_yundong_sc_edt.getText().toString().trim());
        } else {
            bean.hvh_exp_movelong = 0;
        }
        if (!TextUtils.isEmpty(zhushi_edt.getText().toString().trim())) {
            bean.hvh_staple_food = Double.valueOf(zhushi_edt.getText().toString().trim());
        } else {
            bean.hvh_staple_food = 0d;
        }
        if (!TextUtils.isEmpty(sheyan_qk_edt.getText().toString().trim())) {
            bean.hvh_salt = Double.valueOf(sheyan_qk_edt.getText().toString().trim());
        } else {
            bean.hvh_salt = 0d;
        }
        if (!TextUtils.isEmpty(qw_sheyan_qk_edt.getText().toString().trim())) {
            bean.hvh_exp_salt = Double.valueOf(qw_sheyan_qk_edt.getText().toString().trim());
        } else {
            bean.hvh_exp_salt = 0d;
        }
        if (!TextUtils.isEmpty(kongfu_xuetang_edt.getText().toString().trim())) {
            bean.hvh_empty_sugar = Double.valueOf(kongfu_xuetang_edt.getText().toString().trim());
        } else {
            bean.hvh_empty_sugar = 0d;
        }
        if (!TextUtils.isEmpty(xiaoshi_xuetang_edt.getText().toString().trim())) {
            bean.hvh_dinner_sugar = Double.valueOf(xiaoshi_xuetang_edt.getText().toString().trim());
        } else {
            bean.hvh_dinner_sugar = 0d;
        }
        if (!TextUtils.isEmpty(suiji_xuetang_edt.getText().toString().trim())) {
            bean.hvh_rand_sugar = Double.valueOf(suiji_xuetang_edt.getText().toString().trim());
        } else {
            bean.hvh_rand_sugar = 0d;
        }
        if (!TextUtils.isEmpty(tanghua_xuedanbai_edt.getText().toString().trim())) {
            bean.hvh_glycate_hem = Double.valueOf(tanghua_xuedanbai_edt.getText().toString().trim());
        } else {
            bean.hvh_glycate_hem = 0d;
        }
        // A cleared numeric box above stores 0; these two text fields store "".
        bean.hvh_accord_medical = zunyi_xingwei_edt.getText().toString().trim();
        bean.hvh_psychol_adjust = xinli_tiaozheng_edt.getText().toString().trim();


    }

    /**
     * Fills every view from the bean, rebuilds the four option lists, and snapshots OldString. It
     * then runs initEdit so the bean holds the values as the form now shows them.
     */
    private void disModel(HighbloodBean bean) {
        EditTextUtil.getInstance().setZeroText(ri_xiyan_edt, bean.hvh_daysmok);
        EditTextUtil.getInstance().setZeroText(ri_yinjiu_edit, bean.hvh_daydrink);
        EditTextUtil.getInstance().setZeroText(qw_ri_xiyan_edt, bean.hvh_exp_daysmok);
        EditTextUtil.getInstance().setZeroText(qw_ri_yinjiu_edt, bean.hvh_exp_daydrink);
        EditTextUtil.getInstance().setZeroText(yundong_cs_edt, bean.hvh_movecnt);
        EditTextUtil.getInstance().setZeroText(yundong_sc_edt, bean.hvh_movelong);
        EditTextUtil.getInstance().setZeroText(qw_yundong_cs_edt, bean.hvh_exp_movecnt);
        EditTextUtil.getInstance().setZeroText(qw_yundong_sc_edt, bean.hvh_exp_movelong);
        zunyi_xingwei_edt.setText(bean.hvh_accord_medical);
        xinli_tiaozheng_edt.setText(bean.hvh_psychol_adjust);
        EditTextUtil.getInstance().setZeroText(zhushi_edt, bean.hvh_staple_food);
        EditTextUtil.getInstance().setZeroText(kongfu_xuetang_edt, bean.hvh_empty_sugar);
        EditTextUtil.getInstance().setZeroText(xiaoshi_xuetang_edt, bean.hvh_dinner_sugar);
        EditTextUtil.getInstance().setZeroText(suiji_xuetang_edt, bean.hvh_rand_sugar);
        EditTextUtil.getInstance().setZeroText(tanghua_xuedanbai_edt, bean.hvh_glycate_hem);

        // A zero test date leaves the text empty, so the hint from Modify/Show stays visible.
        if (bean.hvh_test_date != 0) {
            jiancha_riqi_text.setText(DateTimeUtil.format2String2(bean.hvh_test_date, "yyyy-MM-dd"));
            jcPickerPop.setSelectedTime(bean.hvh_test_date);
        }
        fuyao_yichongxing_text.setText(bean.hvh_medic_ad_name);
        // text carries the adverse-reaction label into both the view and setAddOption. For
        // hvh_drug_react = 1 it is the stored description. For 0 it is "无" (none). Any other value
        // leaves it empty.
        String text = "";
        optiona02 = new ArrayList<BasicOptionsOneBeas>();
        if (bean.hvh_drug_react == 1) {
            BasicOptionsOneBeas optionsOne111 = new BasicOptionsOneBeas();
            optionsOne111.setBasicname("有");
            optionsOne111.setBasicid(-1);
            optionsOne111.setSelect(1);
            optionsOne111.setQitaname(bean.hvh_react_desc);
            optiona02.add(optionsOne111);

            text = bean.hvh_react_desc;
        }
        // Builds a single "无" (none) entry with id 0. The entry built above for value 1 uses id -1
        // so that onActivityResult treats it as a custom answer.
        if (bean.hvh_drug_react == 0) {
            BasicOptionsOneBeas optionsOne111 = new BasicOptionsOneBeas();
            optionsOne111.setBasicname("无");
            optionsOne111.setBasicid(0);
            optionsOne111.setSelect(1);
            optionsOne111.setQitaname("");
            optiona02.add(optionsOne111);
            text = "无";

        }
        yaopin_blfy_text.setText(text);


        dixuetang_fy_text.setText(bean.hvh_lblood_react_name);
        cici_sffl_text.setText(bean.hvh_visit_class_name);
        // Each call first replaces its option list with a new one holding a single selected entry
        // (the stored id and name). For option 2, this replaces the list built just above, so
        // afterwards optiona02 holds one entry whose id is hvh_drug_react.
        setAddOption(bean.hvh_medic_ad, bean.hvh_medic_ad_name, 1);
        setAddOption(bean.hvh_drug_react, text, 2);
        setAddOption(bean.hvh_lblood_react, bean.hvh_lblood_react_name, 3);
        setAddOption(bean.hvh_visit_class, bean.hvh_visit_class_name, 4);

        // The snapshot is taken before the drug list and the salt fields below are written and
        // before initEdit normalises the numbers. Later comparisons in the done button and onDownK
        // measure against this state.
        OldString = new Gson().toJson(bean);

        drugListJiuDeBeas = bean.drug_list;
        String drugname = "";
        // Joins non-empty drug names with commas, skipping blank ones. For example, names "A", ""
        // and "B" display as "A,B".
        if (drugListJiuDeBeas != null && drugListJiuDeBeas.size() > 0) {
            for (int m = 0; m < drugListJiuDeBeas.size(); m++) {
                if (!StringUtil.isEmpty(drugListJiuDeBeas.get(m).getD_name())) {
                    if (StringUtil.isEmpty(drugname)) {
                        drugname = drugListJiuDeBeas.get(m).getD_name();
                    } else {
                        drugname = drugname + "," + drugListJiuDeBeas.get(m).getD_name();
                    }
                }
            }

        }
        yongyao_qk_text.setText(drugname);
        // Uses string concatenation rather than setZeroText, so a salt value of 3.5 shows as
        // "3.5", and zero shows as "0.0" rather than blank.
        sheyan_qk_edt.setText(bean.hvh_salt + "");
        qw_sheyan_qk_edt.setText(bean.hvh_exp_salt + "");

        // Runs last so the bean matches the form exactly, for example turning blank boxes into 0
        // before the user edits anything.
        initEdit();
    }


    /**
     * 可以编辑
     */
    private void Modify() {
        // Hints mark inputs as "请输入" (enter) and pickers as "请选择" (choose). Show() clears them, so
        // empty read-only fields look blank.
        ri_xiyan_edt.setHint("请输入");
        ri_yinjiu_edit.setHint("请输入");
        qw_ri_xiyan_edt.setHint("请输入");
        qw_ri_yinjiu_edt.setHint("请输入");
        yundong_cs_edt.setHint("请输入");
        yundong_sc_edt.setHint("请输入");
        qw_yundong_cs_edt.setHint("请输入");
        qw_yundong_sc_edt.setHint("请输入");
        zunyi_xingwei_edt.setHint("请输入");
        xinli_tiaozheng_edt.setHint("请输入");
        zhushi_edt.setHint("请输入");
        kongfu_xuetang_edt.setHint("请输入");
        xiaoshi_xuetang_edt.setHint("请输入");
        suiji_xuetang_edt.setHint("请输入");
        tanghua_xuedanbai_edt.setHint("请输入");
        jiancha_riqi_text.setHint("请选择");
        fuyao_yichongxing_text.setHint("请选择");
        yaopin_blfy_text.setHint("请选择");
        dixuetang_fy_text.setHint("请选择");
        cici_sffl_text.setHint("请选择");
        // Both salt inputs are enabled here, although their hints are not set in this method.
        ri_xiyan_edt.setEnabled(true);
        ri_yinjiu_edit.setEnabled(true);
        qw_ri_xiyan_edt.setEnabled(true);
        qw_ri_yinjiu_edt.setEnabled(true);
        yundong_cs_edt.setEnabled(true);
        yundong_sc_edt.setEnabled(true);
        qw_yundong_cs_edt.setEnabled(true);
        qw_yundong_sc_edt.setEnabled(true);
        zunyi_xingwei_edt.setEnabled(true);
        xinli_tiaozheng_edt.setEnabled(true);
        zhushi_edt.setEnabled(true);
        kongfu_xuetang_edt.setEnabled(true);
        xiaoshi_xuetang_edt.setEnabled(true);
        suiji_xuetang_edt.setEnabled(true);
        tanghua_xuedanbai_edt.setEnabled(true);
        sheyan_qk_edt.setEnabled(true);
        qw_sheyan_qk_edt.setEnabled(true);

        // Each picker row is enabled and its arrow image shown. The drug row is left untouched
        // because it is never disabled.
        jiancha_riqi_lay.setEnabled(true);
        jiancha_riqi_img.setVisibility(View.VISIBLE);
        fuyao_yichongxing_lay.setEnabled(true);
        fuyao_yichongxing_img.setVisibility(View.VISIBLE);
        yaopin_blfy_lay.setEnabled(true);
        yaopin_blfy_img.setVisibility(View.VISIBLE);
        dixuetang_fy_lay.setEnabled(true);
        dixuetang_fy_img.setVisibility(View.VISIBLE);
        cici_sffl_lay.setEnabled(true);
        cici_sffl_img.setVisibility(View.VISIBLE);
    }

    /**
     * 只看
     */
    private void Show() {
        // The reverse of Modify: hints are cleared, all inputs and the five picker rows are
        // disabled, and the arrow images are hidden with GONE.
        ri_xiyan_edt.setHint("");
        ri_yinjiu_edit.setHint("");
        qw_ri_xiyan_edt.setHint("");
        qw_ri_yinjiu_edt.setHint("");
        yundong_cs_edt.setHint("");
        yundong_sc_edt.setHint("");
        qw_yundong_cs_edt.setHint("");
        qw_yundong_sc_edt.setHint("");
        zunyi_xingwei_edt.setHint("");
        xinli_tiaozheng_edt.setHint("");
        zhushi_edt.setHint("");
        kongfu_xuetang_edt.setHint("");
        xiaoshi_xuetang_edt.setHint("");
        suiji_xuetang_edt.setHint("");
        tanghua_xuedanbai_edt.setHint("");
        jiancha_riqi_text.setHint("");
        fuyao_yichongxing_text.setHint("");
        yaopin_blfy_text.setHint("");
        dixuetang_fy_text.setHint("");
        cici_sffl_text.setHint("");
        sheyan_qk_edt.setHint("");
        sheyan_qk_edt.setEnabled(false);
        qw_sheyan_qk_edt.setHint("");
        qw_sheyan_qk_edt.setEnabled(false);
        ri_xiyan_edt.setEnabled(false);
        ri_yinjiu_edit.setEnabled(false);
        qw_ri_xiyan_edt.setEnabled(false);
        qw_ri_yinjiu_edt.setEnabled(false);
        yundong_cs_edt.setEnabled(false);
        yundong_sc_edt.setEnabled(false);
        qw_yundong_cs_edt.setEnabled(false);
        qw_yundong_sc_edt.setEnabled(false);
        zunyi_xingwei_edt.setEnabled(false);
        xinli_tiaozheng_edt.setEnabled(false);
        zhushi_edt.setEnabled(false);
        kongfu_xuetang_edt.setEnabled(false);
        xiaoshi_xuetang_edt.setEnabled(false);
        suiji_xuetang_edt.setEnabled(false);
        tanghua_xuedanbai_edt.setEnabled(false);
        jiancha_riqi_lay.setEnabled(false);
        jiancha_riqi_img.setVisibility(View.GONE);
        fuyao_yichongxing_lay.setEnabled(false);
        fuyao_yichongxing_img.setVisibility(View.GONE);
        yaopin_blfy_lay.setEnabled(false);
        yaopin_blfy_img.setVisibility(View.GONE);
        dixuetang_fy_lay.setEnabled(false);
        dixuetang_fy_img.setVisibility(View.GONE);
        cici_sffl_lay.setEnabled(false);
        cici_sffl_img.setVisibility(View.GONE);
    }

    /**
     * Packs the title, keyword, three int flags and the current selections into a Bundle for
     * HeaBasicOptionsOneActivity. The result comes back to onActivityResult under RequestCode.
     */
    private void setOnGoInten(String TitleText, String KeyWord, int DanXInt,
                              int QiTaShow, int YouWuInt, List<BasicOptionsOneBeas> optionsOneBeas, int RequestCode) {
        Intent zjlei012 = new Intent(activity, HeaBasicOptionsOneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TitleText", TitleText);
        bundle.putString("KeyWord", KeyWord);
        bundle.putInt("DanXInt", DanXInt);
        bundle.putInt("QiTaShow", QiTaShow);
        bundle.putInt("YouWuInt", YouWuInt);
        // The cast to Serializable relies on the list being an ArrayList. Every list kept in
        // optiona01 to optiona04 is created as an ArrayList in this class or comes back from the
        // child activity.
        bundle.putSerializable("optionsOneBeas", (Serializable) optionsOneBeas);
        zjlei012.putExtras(bundle);
        startActivityForResult(zjlei012, RequestCode);
    }

    /**
     * Applies any returned extras for request codes 1 to 4 and 505. resultCode is not checked, so
     * any reply carrying extras is applied. Unknown codes do nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity usually returns no Intent. The early returns keep the bean
        // unchanged in that case.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        String text;
        switch (requestCode) {
            case 1://服药依从性
                // The returned list replaces the stored one, so reopening the picker shows these
                // selections. The bean gets the last selected standard id and the joined names.
                optiona01 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                text = getStringOption(optiona01);
                bean.hvh_medic_ad = GetAddPacdIDINT(optiona01);
                bean.hvh_medic_ad_name = text;
                fuyao_yichongxing_text.setText(text);
                break;
            case 2://药物反应
                optiona02 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                // For the drug-reaction option only custom ("other", id -1) texts form the
                // description. id006 ends as the id of the last selected entry, or 0 if none is
                // selected.
                text = GetAddPacdQiTaNAME(optiona02);
                int id006 = 0;
                if (optiona02 != null && optiona02.size() > 0) {
                    for (int i = 0; i < optiona02.size(); i++) {
                        if (optiona02.get(i).getSelect() == 1) {
                            id006 = optiona02.get(i).getBasicid();
                        }
                    }
                }
                // A last selection of -1 means a reaction was described and its text kept. Any
                // other id (the 0 "无" entry or nothing selected) stores 0 and the text "无" (none).
                if (id006 == -1) {
                    bean.hvh_drug_react = 1;
                } else {
                    text = "无";
                    bean.hvh_drug_react = 0;
                }
                bean.hvh_react_desc = text;
                yaopin_blfy_text.setText(text);
                break;
            case 3://低血糖反应
                optiona03 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                text = getStringOption(optiona03);
                bean.hvh_lblood_react = GetAddPacdIDINT(optiona03);
                bean.hvh_lblood_react_name = text;
                dixuetang_fy_text.setText(text);
                break;
            case 4://此次随访分类
                optiona04 = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
                text = getStringOption(optiona04);
                bean.hvh_visit_class = GetAddPacdIDINT(optiona04);
                bean.hvh_visit_class_name = text;
                cici_sffl_text.setText(text);
                break;
            case 505://用药情况
                // The returned list replaces both the field and bean.drug_list, and the label is
                // rebuilt with the same comma join as in disModel.
                drugListJiuDeBeas = (List<HeaDrugListTwoBeas>) bundle.getSerializable("drugListJiuDeBeas");
                String drugname = "";
                if (drugListJiuDeBeas != null && drugListJiuDeBeas.size() > 0) {
                    for (int m = 0; m < drugListJiuDeBeas.size(); m++) {
                        if (!StringUtil.isEmpty(drugListJiuDeBeas.get(m).getD_name())) {
                            if (StringUtil.isEmpty(drugname)) {
                                drugname = drugListJiuDeBeas.get(m).getD_name();
                            } else {
                                drugname = drugname + "," + drugListJiuDeBeas.get(m).getD_name();
                            }
                        }
                    }

                }
                yongyao_qk_text.setText(drugname);
                bean.drug_list = drugListJiuDeBeas;
                break;
        }
    }

    /**
     * Returns the id of the last selected entry whose id is not -1, or 0 when there is none. For
     * example, selected ids 2 and 5 give 5, and a lone custom entry gives 0.
     */
    private int GetAddPacdIDINT(List<BasicOptionsOneBeas> optionsList) {
        int id = 0;
        if (optionsList != null && optionsList.size() > 0) {
            for (int i = 0; i < optionsList.size(); i++) {
                if (optionsList.get(i).getBasicid() != -1 && optionsList.get(i).getSelect() == 1) {
                    id = optionsList.get(i).getBasicid();
                }
            }

        }
        return id;
    }

    /**
     * Joins the names of selected entries with commas, using the custom text for id -1 and the
     * standard name otherwise. For example, selected "A" (id 1) plus custom "x" gives "A,x". An
     * empty or null list gives "".
     */
    private String getStringOption(List<BasicOptionsOneBeas> optionsList) {
        String string = "";
        if (optionsList != null && optionsList.size() > 0) {
            for (int i = 0; i < optionsList.size(); i++) {
                if (optionsList.get(i).getSelect() == 1) {
                    if (optionsList.get(i).getBasicid() == -1) {//自定义
                        if (StringUtil.isEmpty(string)) {
                            string = optionsList.get(i).getQitaname();
                        } else {
                            string = string + "," + optionsList.get(i).getQitaname();
                        }
                    } else {
                        if (StringUtil.isEmpty(string)) {
                            string = optionsList.get(i).getBasicname();
                        } else {
                            string = string + "," + optionsList.get(i).getBasicname();
                        }
                    }

                }
            }

        }
        return string;
    }

    /**
     * Assigned in setChuShi and shared by the form, the picker callback and every result handler.
     * All of them write into this one instance.
     */
    private HighbloodBean bean;
    /**
     * Holds one of ADD, MODIFY or SHOW after setup. The initial 0 matches none of them.
     */
    private int BianJiType = 0;
    /**
     * Intent extra keys. The host must supply MODEL and ABSTRACTBEANS, and TYPE defaults to ADD.
     */
    public static final String MODEL = "MODEL";
    public static final String TYPE = "TYPE";
    public static final String ABSTRACTBEANS = "abstractBeans";
    public static final int ADD = 1;// 新增
    private static final int MODIFY = 2;// 修改
    public static final int SHOW = 3;// 查看
    private PerSeekbean perSeekbean;
    /**
     * Created by showLoadingDialog and set back to null by hidenLoadingDialog once dismissed.
     */
    private Dialog mDialog = null;


    /**
     * Back handling. The form is copied into the bean first. If its JSON differs from OldString,
     * ADD returns the bean, MODIFY asks through a dialog, and SHOW just finishes. With no change,
     * the activity finishes.
     */
    public void onDownK() {
        initEdit();
        if (!OldString.equals(new Gson().toJson(bean))) {
            if (BianJiType == ADD) {//添加
                showAddDialog();
            } else if (BianJiType == MODIFY) {
                showDialog();
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * 新增后返回编辑结果并退出
     */
    private void showAddDialog() {
        // Returns the bean under the MODEL key with result code 123, then closes the host
        // activity.
        Intent intent = new Intent();
        intent.putExtra(HighbloodTwoFragment.MODEL, bean);
        getActivity().setResult(123, intent);
        getActivity().finish();
    }

    /**
     * 修改后返回时弹出对话框
     */
    private void showDialog() {
        // The four strings are passed to DialogUtil as title, message ("save this edit?"),
        // positive ("是", yes) and negative ("否", no) labels, in that order.
        DialogUtil.showNormalDialog(
                activity,
                new String[]{"", "是否保存该次编辑内容?", "是", "否"},
                new DialogOnClickListenter() {
                    @Override
                    public void sure(Dialog dialog) {
                        // "是" (yes) only finishes the activity. It sets no result and does not
                        // return the edited bean.
                        getActivity().finish();

                    }

                    // "否" (no) runs nothing here, so the user stays on the screen.
                    @Override
                    public void cancle(Dialog dialog) {
                    }
                });
    }

    /**
     * 显示 加载对话框
     */
    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and overwrites mDialog, so only the latest one can be
        // hidden through hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏 加载对话框
     */
    private void hidenLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden. Clearing mDialog lets the
        // next show start fresh.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The fragment registers with HighbloodTwoActivity in onStart and onResume and clears the
     * registration in onPause, onStop and onDestroy. So the activity's static reference points
     * here only between onStart and onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        HighbloodTwoActivity.setFragment(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HighbloodTwoActivity.setFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        HighbloodTwoActivity.setFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HighbloodTwoActivity.setFragment(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HighbloodTwoActivity.setFragment(null);
    }


    /**
     * Rebuilds the list for slot OPTiona (1 to 4) with one selected entry holding the given id and
     * name.
     */
    private void setAddOption(int hrb_profe_cd, String hrb_profe_cd_name, int OPTiona) {
        setNewACCti(OPTiona);
        BasicOptionsOneBeas optionsOne111 = new BasicOptionsOneBeas();
        optionsOne111.setBasicname(hrb_profe_cd_name);
        optionsOne111.setBasicid(hrb_profe_cd);
        optionsOne111.setSelect(1);
        setNewACCtiString(optionsOne111, OPTiona);
    }

    /**
     * Rebuilds slot OPTiona from parallel id and name strings split by StringUtil.StringToList. A
     * non-empty `other` adds a selected "其他" (other) entry with id -1 that carries the custom
     * text.
     */
    private void setAddOption(String hrb_profe_cd, String hrb_profe_cd_name, String other, int OPTiona) {
        setNewACCti(OPTiona);
        if (!StringUtil.isEmpty(hrb_profe_cd)) {
            List<String> cdid = StringUtil.StringToList(hrb_profe_cd);
            List<String> cdname = StringUtil.StringToList(hrb_profe_cd_name);
            if (cdid != null && cdname != null) {
                for (int i = 0; i < cdid.size(); i++) {
                    BasicOptionsOneBeas optionsOne111 = new BasicOptionsOneBeas();
                    if (cdname.size() > i)
                        optionsOne111.setBasicname(cdname.get(i));
                    // Integer.parseInt throws NumberFormatException on any id that is not numeric.
                    // A name is set only when the name list is long enough for index i, so extra
                    // ids get entries with no name.
                    optionsOne111.setBasicid(Integer.parseInt(cdid.get(i)));
                    optionsOne111.setSelect(1);
                    setNewACCtiString(optionsOne111, OPTiona);
                }
            }
        }
        if (!StringUtil.isEmpty(other)) {
            BasicOptionsOneBeas optionsOne111 = new BasicOptionsOneBeas();
            optionsOne111.setBasicname("其他");
            optionsOne111.setBasicid(-1);
            optionsOne111.setSelect(1);
            optionsOne111.setQitaname(other);
            setNewACCtiString(optionsOne111, OPTiona);
        }
    }

    /**
     * Appends to the slot for OPTiona. Values outside 1 to 4 are ignored.
     */
    private void setNewACCtiString(BasicOptionsOneBeas optionsOne111, int OPTiona) {
        switch (OPTiona) {
            case 1://服药依从性
                optiona01.add(optionsOne111);
                break;
            case 2://药品不良反应
                optiona02.add(optionsOne111);
                break;
            case 3://低血糖反应
                optiona03.add(optionsOne111);
                break;
            case 4://此次随访分类
                optiona04.add(optionsOne111);
                break;
        }
    }

    /**
     * Replaces, rather than clears, the slot's list. A list already handed to a child activity or
     * referenced elsewhere is left untouched.
     */
    private void setNewACCti(int OPTiona) {
        switch (OPTiona) {
            case 1://服药依从性
                optiona01 = new ArrayList<BasicOptionsOneBeas>();
                break;
            case 2://药品不良反应
                optiona02 = new ArrayList<BasicOptionsOneBeas>();
                break;
            case 3://低血糖反应
                optiona03 = new ArrayList<BasicOptionsOneBeas>();
                break;
            case 4://此次随访分类
                optiona04 = new ArrayList<BasicOptionsOneBeas>();
                break;
        }
    }

    /**
     * Joins with commas the custom texts of selected entries whose id is -1. Standard entries are
     * ignored, so a list with only the "无" (none) entry yields "".
     */
    private String GetAddPacdQiTaNAME(List<BasicOptionsOneBeas> optionsList) {
        String qitaName = ""; // qita name
        if (optionsList != null && optionsList.size() > 0) {
            for (int i = 0; i < optionsList.size(); i++) {
                if (optionsList.get(i).getSelect() == 1 && optionsList.get(i).getBasicid() == -1) {
                    if (StringUtil.isEmpty(qitaName)) {
                        qitaName = "" + optionsList.get(i).getQitaname();
                    } else {
                        qitaName = qitaName + "," + optionsList.get(i).getQitaname();
                    }

                }
            }

        }
        return qitaName;
    }
}
