/*
 * Edits a patient's health record. The fragment receives a PerSeekbean and an add/edit flag in its
 * arguments, fills the header fields from that record, and in edit mode pre-checks each CheckBox
 * group from the record's codes. Each group acts as a single choice: a tap on a row or its box
 * sets an int code field and calls setCheBLi so that one box stays checked. Done validates the
 * required codes and the ID card text, then PattInfoEdit posts every code together with address
 * values from the record, reports success to the target fragment and pops the page. Back compares
 * the codes with their starting values and asks before discarding, and lifecycle callbacks
 * register or clear this instance with HealthUserRecordActivity.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.IDCardValidate;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@describe: 病人信息页面
 */


public class AddHealthInForMationFragment extends BaseFragment implements View.OnClickListener{
	
	public static final String  TAG  = AddHealthInForMationFragment.class.getSimpleName();
	
    //标题
	@InjectView(R.id.imv_record_class_more_title)
	private TextView more_title;
	//返回箭头
	@InjectView(R.id.imv_record_class_more_back)
	private ImageView iv_back;
	//完成
	@InjectView(R.id.tv_record_class_more_done)
	private TextView more_done;
	
	/**
	 * Host activity cached in onInitView; onClick casts it to HealthUserRecordActivity on every
	 * click, so this fragment must be hosted by that activity or the cast throws
	 * ClassCastException.
	 */
	private Activity activity;
	//名字
	@InjectView(R.id.add_infor_name)
	private TextView add_infor_name;
	//性别
	@InjectView(R.id.add_infor_sex)
	private TextView add_infor_sex;
	//电话
	@InjectView(R.id.add_infor_phone)
	private TextView add_infor_phone;
	//生日
	@InjectView(R.id.add_infor_birthday)
	private TextView add_infor_birthday;
	//身份证
	@InjectView(R.id.add_persee_idcar_edt)
	private EditText add_persee_idcar_edt;
	
	/***************血型********************/
	@InjectView(R.id.blood_lay_one)
	private LinearLayout blood_lay_one;
	/**
	 * Each option is a LinearLayout row paired with its CheckBox; both ids fall through to the
	 * same case in onClick, so a tap on either selects the option.
	 */
	@InjectView(R.id.blood_cheb_one)
	private CheckBox blood_cheb_one;
	@InjectView(R.id.blood_lay_two)
	private LinearLayout blood_lay_two;
	@InjectView(R.id.blood_cheb_two)
	private CheckBox blood_cheb_two;
	@InjectView(R.id.blood_lay_three)
	private LinearLayout blood_lay_three;
	@InjectView(R.id.blood_cheb_three)
	private CheckBox blood_cheb_three;
	@InjectView(R.id.blood_lay_four)
	private LinearLayout blood_lay_four;
	@InjectView(R.id.blood_cheb_four)
	private CheckBox blood_cheb_four;
	@InjectView(R.id.blood_lay_five)
	private LinearLayout blood_lay_five;
	@InjectView(R.id.blood_cheb_five)
	private CheckBox blood_cheb_five;
	
	/********************Rh血型*******************/
	@InjectView(R.id.rh_blood_lay_one)
	private LinearLayout rh_blood_lay_one;
	@InjectView(R.id.rh_blood_cheb_one)
	private CheckBox rh_blood_cheb_one;
	@InjectView(R.id.rh_blood_lay_two)
	private LinearLayout rh_blood_lay_two;
	@InjectView(R.id.rh_blood_cheb_two)
	private CheckBox rh_blood_cheb_two;
	@InjectView(R.id.rh_blood_lay_three)
	private LinearLayout rh_blood_lay_three;
	@InjectView(R.id.rh_blood_cheb_three)
	private CheckBox rh_blood_cheb_three;
	
	/******************婚姻状态********************/
	@InjectView(R.id.marriage_lay_one)
	private LinearLayout marriage_lay_one;
	@InjectView(R.id.marriage_cheb_one)
	private CheckBox marriage_cheb_one;
	@InjectView(R.id.marriage_lay_two)
	private LinearLayout marriage_lay_two;
	@InjectView(R.id.marriage_cheb_two)
	private CheckBox marriage_cheb_two;
	@InjectView(R.id.marriage_lay_three)
	private LinearLayout marriage_lay_three;
	@InjectView(R.id.marriage_cheb_three)
	private CheckBox marriage_cheb_three;
	@InjectView(R.id.marriage_lay_four)
	private LinearLayout marriage_lay_four;
	@InjectView(R.id.marriage_cheb_four)
	private CheckBox marriage_cheb_four;
	@InjectView(R.id.marriage_lay_five)
	private LinearLayout marriage_lay_five;
	@InjectView(R.id.marriage_cheb_five)
	private CheckBox marriage_cheb_five;
	
	/*******************医疗费用****************/
	@InjectView(R.id.cost_lay_one)
	private LinearLayout cost_lay_one;
	@InjectView(R.id.cost_cheb_one)
	private CheckBox cost_cheb_one;
	@InjectView(R.id.cost_lay_two)
	private LinearLayout cost_lay_two;
	@InjectView(R.id.cost_cheb_two)
	private CheckBox cost_cheb_two;
	@InjectView(R.id.cost_lay_three)
	private LinearLayout cost_lay_three;
	@InjectView(R.id.cost_cheb_three)
	private CheckBox cost_cheb_three;
	@InjectView(R.id.cost_lay_four)
	private LinearLayout cost_lay_four;
	@InjectView(R.id.cost_cheb_four)
	private CheckBox cost_cheb_four;
	@InjectView(R.id.cost_lay_five)
	private LinearLayout cost_lay_five;
	@InjectView(R.id.cost_cheb_five)
	private CheckBox cost_cheb_five;
	@InjectView(R.id.cost_lay_six)
	private LinearLayout cost_lay_six;
	@InjectView(R.id.cost_cheb_six)
	private CheckBox cost_cheb_six;
	@InjectView(R.id.cost_lay_seven)
	private LinearLayout cost_lay_seven;
	@InjectView(R.id.cost_cheb_seven)
	private CheckBox cost_cheb_seven;
	@InjectView(R.id.cost_lay_eight)
	private LinearLayout cost_lay_eight;
	@InjectView(R.id.cost_cheb_eight)
	private CheckBox cost_cheb_eight;

	/*************过敏史，手术史，输血史，以及三类遗传病**************************/
	@InjectView(R.id.allergy_lay_one)
	private LinearLayout allergy_lay_one;
	@InjectView(R.id.allergy_cheb_one)
	private CheckBox allergy_cheb_one;
	@InjectView(R.id.allergy_lay_two)
	private LinearLayout allergy_lay_two;
	@InjectView(R.id.allergy_cheb_two)
	private CheckBox allergy_cheb_two;
	
	@InjectView(R.id.surgery_lay_one)
	private LinearLayout surgery_lay_one;
	@InjectView(R.id.surgery_cheb_one)
	private CheckBox surgery_cheb_one;
	@InjectView(R.id.surgery_lay_two)
	private LinearLayout surgery_lay_two;
	@InjectView(R.id.surgery_cheb_two)
	private CheckBox surgery_cheb_two;
	
	@InjectView(R.id.transfusion_lay_one)
	private LinearLayout transfusion_lay_one;
	@InjectView(R.id.transfusion_cheb_one)
	private CheckBox transfusion_cheb_one;
	@InjectView(R.id.transfusion_lay_two)
	private LinearLayout transfusion_lay_two;
	@InjectView(R.id.transfusion_cheb_two)
	private CheckBox transfusion_cheb_two;
	
	@InjectView(R.id.father_lay_one)
	private LinearLayout father_lay_one;
	@InjectView(R.id.father_cheb_one)
	private CheckBox father_cheb_one;
	@InjectView(R.id.father_lay_two)
	private LinearLayout father_lay_two;
	@InjectView(R.id.father_cheb_two)
	private CheckBox father_cheb_two;
	
	@InjectView(R.id.mother_lay_one)
	private LinearLayout mother_lay_one;
	@InjectView(R.id.mother_cheb_one)
	private CheckBox mother_cheb_one;
	@InjectView(R.id.mother_lay_two)
	private LinearLayout mother_lay_two;
	@InjectView(R.id.mother_cheb_two)
	private CheckBox mother_cheb_two;
	
	@InjectView(R.id.brothers_lay_one)
	private LinearLayout brothers_lay_one;
	@InjectView(R.id.brothers_cheb_one)
	private CheckBox brothers_cheb_one;
	@InjectView(R.id.brothers_lay_two)
	private LinearLayout brothers_lay_two;
	@InjectView(R.id.brothers_cheb_two)
	private CheckBox brothers_cheb_two;
	
	@InjectView(R.id.children_lay_one)
	private LinearLayout children_lay_one;
	@InjectView(R.id.children_cheb_one)
	private CheckBox children_cheb_one;
	@InjectView(R.id.children_lay_two)
	private LinearLayout children_lay_two;
	@InjectView(R.id.children_cheb_two)
	private CheckBox children_cheb_two;
	
	@InjectView(R.id.genetic_lay_one)
	private LinearLayout genetic_lay_one;
	@InjectView(R.id.genetic_cheb_one)
	private CheckBox genetic_cheb_one;
	@InjectView(R.id.genetic_lay_two)
	private LinearLayout genetic_lay_two;
	@InjectView(R.id.genetic_cheb_two)
	private CheckBox genetic_cheb_two;
	
	@InjectView(R.id.disability_lay_one)
	private LinearLayout disability_lay_one;
	@InjectView(R.id.disability_cheb_one)
	private CheckBox disability_cheb_one;
	@InjectView(R.id.disability_lay_two)
	private LinearLayout disability_lay_two;
	@InjectView(R.id.disability_cheb_two)
	private CheckBox disability_cheb_two;
	
	//判断现在是添加还是修改  1，添加 2，修改
	private int AddType = 1;
	
	int sexInt = 0;//性别
	/**
	 * Selection codes for the groups; -1 means nothing chosen yet. onClick and setInit write the
	 * chosen code, PattInfoEdit sends the values as they are, and onDownK compares them with -1 or
	 * with the record.
	 */
	int ABOBloodInt = -1;
	int RHBloodInt = -1;
	int marriageInt = -1;
	int costInt = -1;
	
	/**
	 * Yes/no groups hold 0 for the first box and 1 for the second, and stay -1 until one is
	 * picked.
	 */
	int allergyInt = -1;
	int surgeryInt = -1;
	int transfusionInt = -1;
	
	int fatherInt = -1;
	int motherInt = -1;
	int brothersInt = -1;
	int childrenInt = -1;
	int geneticInt = -1;
	int disabilityInt = -1;
	
	/**
	 * Record being edited, read from the arguments; setInit, PattInfoEdit and the edit branch of
	 * onDownK dereference it, so those paths need it non-null.
	 */
	PerSeekbean perSeOne;
	/**
	 * Application instance, used by PattInfoEdit to fetch the logged-in user for the request
	 * header.
	 */
	App app;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState)
	{
		return R.layout.add_health_infor_mation_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		// Cast to App so that getLoginUser is reachable later.
		app = (App) activity.getApplication();
		// The fragment must be created with arguments, or the following dereference throws
		// NullPointerException.
		Bundle bundle = getArguments();
		perSeOne = (PerSeekbean) bundle.getSerializable("perSeOne");
		// Bundle.getInt yields 0 when the key is absent; only the value 2 triggers setInit, and
		// onDownK treats every value other than 1 like edit mode.
		AddType = bundle.getInt("AddType");
		
		// Header fields are filled from the record only when one was passed.
		if(perSeOne != null){
			more_title.setText(perSeOne.getPattName());
			add_infor_name.setText(perSeOne.getPattName());
			// A birthday of 0 leaves the field as laid out; any other value is formatted with the
			// yyyy-MM-dd pattern.
			if(perSeOne.getBirthday() != 0){
				String DiagDateString = DateTimeUtil.format2String2(perSeOne.getBirthday(), "yyyy-MM-dd");
				add_infor_birthday.setText(DiagDateString);
			}
			add_persee_idcar_edt.setText(perSeOne.getIdcardNo());
			add_infor_phone.setText(perSeOne.getTelephone());
			
			// Sex codes 1 and 2 map to the two labels; any other code leaves the text view
			// unchanged.
			switch (perSeOne.getSex()) {
			case 1:
				add_infor_sex.setText("男");
				break;
			case 2:
				add_infor_sex.setText("女");
				break;
			default:
				break;
			}
		}

		// Listeners are attached before setInit runs, but setInit uses setChecked, which does not
		// fire OnClickListener, so pre-filling never passes through onClick.
		onClickLis();
		// Only edit mode copies the record's codes into the fields; in add mode every group stays
		// at -1 with no box checked.
		if(AddType ==2){
			setInit();
		}
	}
	
	/**
	 * Copies each coded field of perSeOne into its int field and checks the matching box. For
	 * example, a getBloodcd() of 3 sets ABOBloodInt to 3, checks blood_cheb_three and unchecks the
	 * other four. A code outside a group's cases reaches default, so that field keeps -1 and no
	 * box in that group is checked.
	 */
	private void setInit(){
		//ABO血型
		switch (perSeOne.getBloodcd()) {
		case 1:
			ABOBloodInt = 1;
			setCheBLi(blood_cheb_one,blood_cheb_two,blood_cheb_three,blood_cheb_four,blood_cheb_five,null,null,null);
			break;
		case 2:
			ABOBloodInt = 2;
			setCheBLi(blood_cheb_two,blood_cheb_one,blood_cheb_three,blood_cheb_four,blood_cheb_five,null,null,null);
		break;
		case 3:
			ABOBloodInt = 3;
			setCheBLi(blood_cheb_three,blood_cheb_two,blood_cheb_one,blood_cheb_four,blood_cheb_five,null,null,null);
		break;
		case 4:
			ABOBloodInt = 4;
			setCheBLi(blood_cheb_four,blood_cheb_two,blood_cheb_three,blood_cheb_one,blood_cheb_five,null,null,null);
		break;
		case 5:
			ABOBloodInt = 5;
			setCheBLi(blood_cheb_five,blood_cheb_two,blood_cheb_three,blood_cheb_four,blood_cheb_one,null,null,null);
		break;
		default:
		break;
		}
		//Rh血型
		switch (perSeOne.getRhbldcd()) {
		case 1:
			RHBloodInt = 1;
			setCheBLi(rh_blood_cheb_one,rh_blood_cheb_two,rh_blood_cheb_three,null,null,null,null,null);
		break;
		case 2:
			RHBloodInt = 2;
			setCheBLi(rh_blood_cheb_two,rh_blood_cheb_one,rh_blood_cheb_three,null,null,null,null,null);
		break;
		case 3:
			RHBloodInt = 3;
			setCheBLi(rh_blood_cheb_three,rh_blood_cheb_two,rh_blood_cheb_one,null,null,null,null,null);
		break;
		default:
		break;
		}
		//婚姻
		switch (perSeOne.getMarrycd()) {
		case 1:
			marriageInt = 1;
			setCheBLi(marriage_cheb_one,marriage_cheb_two,marriage_cheb_three,marriage_cheb_four,marriage_cheb_five,null,null,null);
		break;
		case 2:
			marriageInt = 2;
			setCheBLi(marriage_cheb_two,marriage_cheb_one,marriage_cheb_three,marriage_cheb_four,marriage_cheb_five,null,null,null);
		break;
		case 3:
			marriageInt = 3;
			setCheBLi(marriage_cheb_three,marriage_cheb_two,marriage_cheb_one,marriage_cheb_four,marriage_cheb_five,null,null,null);
		break;
		case 4:
			marriageInt = 4;
			setCheBLi(marriage_cheb_four,marriage_cheb_two,marriage_cheb_three,marriage_cheb_one,marriage_cheb_five,null,null,null);
		break;
		case 5:
			marriageInt = 5;
			setCheBLi(marriage_cheb_five,marriage_cheb_two,marriage_cheb_three,marriage_cheb_four,marriage_cheb_one,null,null,null);
		break;
		default:
		break;
		}
		//医疗费用
		switch (perSeOne.getMedcpaycd()) {
		case 1:
			costInt = 1;
			setCheBLi(cost_cheb_one,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case 2:
			costInt = 2;
			setCheBLi(cost_cheb_two,cost_cheb_one,cost_cheb_three,cost_cheb_four,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case 3:
			costInt = 3;
			setCheBLi(cost_cheb_three,cost_cheb_two,cost_cheb_one,cost_cheb_four,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case 4:
			costInt = 4;
			setCheBLi(cost_cheb_six,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_five,cost_cheb_seven,cost_cheb_eight);
		break;
		case 5:
			costInt = 5;
			setCheBLi(cost_cheb_seven,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_five,cost_cheb_six,cost_cheb_eight);
		break;
		case 6:
			costInt = 6;
			setCheBLi(cost_cheb_four,cost_cheb_two,cost_cheb_three,cost_cheb_one,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case 7:
			costInt = 7;
			setCheBLi(cost_cheb_five,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case 8:
			costInt = 8;
			setCheBLi(cost_cheb_eight,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_five,cost_cheb_six,cost_cheb_seven);
		break;
		default:
		break;
		}
		//过敏
		switch (perSeOne.getAllgflag()) {
		case 0:
			allergyInt = 0;
			setCheBLi(allergy_cheb_one,allergy_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			allergyInt = 1;
			setCheBLi(allergy_cheb_two,allergy_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}
		//手术史
		switch (perSeOne.getSurgflag()) {
		case 0:
			surgeryInt = 0;
			setCheBLi(surgery_cheb_one,surgery_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			surgeryInt = 1;
			setCheBLi(surgery_cheb_two,surgery_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}
		//输血史
		switch (perSeOne.getBldflag()) {
		case 0:
			transfusionInt = 0;
			setCheBLi(transfusion_cheb_one,transfusion_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			transfusionInt = 1;
			setCheBLi(transfusion_cheb_two,transfusion_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}
		//父亲
		switch (perSeOne.getDaddissflag()) {
		case 0:
			fatherInt = 0;
			setCheBLi(father_cheb_one,father_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			fatherInt = 1;
			setCheBLi(father_cheb_two,father_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}
		//母亲
		switch (perSeOne.getMomdissflag()) {
		case 0:
			motherInt = 0;
			setCheBLi(mother_cheb_one,mother_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			motherInt = 1;
			setCheBLi(mother_cheb_two,mother_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}
		//兄弟姐妹
		switch (perSeOne.getBsdissflag()) {
		case 0:
			brothersInt = 0;
			setCheBLi(brothers_cheb_one,brothers_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			brothersInt = 1;
			setCheBLi(brothers_cheb_two,brothers_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}		
		//子女
		switch (perSeOne.getChddissflag()) {
		case 0:
			childrenInt = 0;
			setCheBLi(children_cheb_one,children_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			childrenInt = 1;
			setCheBLi(children_cheb_two,children_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}
		//遗传病史
		switch (perSeOne.getGentdisshist()) {
		case 0:
			geneticInt = 0;
			setCheBLi(genetic_cheb_one,genetic_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			geneticInt = 1;
			setCheBLi(genetic_cheb_two,genetic_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}	
		//残疾
		switch (perSeOne.getDisaflag()) {
		case 0:
			disabilityInt = 0;
			setCheBLi(disability_cheb_one,disability_cheb_two,null,null,null,null,null,null);
		break;
		case 1:
			disabilityInt = 1;
			setCheBLi(disability_cheb_two,disability_cheb_one,null,null,null,null,null,null);
		break;
		default:
		break;
		}	
	}

	/**
	 * Both the row layout and the CheckBox of every option get this fragment as their listener, so
	 * onClick handles a tap on either; the done text and the back arrow are routed through onClick
	 * as well.
	 */
	private void onClickLis(){
		more_done.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		blood_cheb_one.setOnClickListener(this);
		blood_cheb_two.setOnClickListener(this);
		blood_cheb_three.setOnClickListener(this);
		blood_cheb_four.setOnClickListener(this);
		blood_cheb_five.setOnClickListener(this);
		blood_lay_one.setOnClickListener(this);
		blood_lay_two.setOnClickListener(this);
		blood_lay_three.setOnClickListener(this);
		blood_lay_four.setOnClickListener(this);
		blood_lay_five.setOnClickListener(this);
		rh_blood_cheb_one.setOnClickListener(this);
		rh_blood_cheb_two.setOnClickListener(this);
		rh_blood_cheb_three.setOnClickListener(this);
		rh_blood_lay_one.setOnClickListener(this);
		rh_blood_lay_two.setOnClickListener(this);
		rh_blood_lay_three.setOnClickListener(this);
		marriage_cheb_one.setOnClickListener(this);
		marriage_cheb_two.setOnClickListener(this);
		marriage_cheb_three.setOnClickListener(this);
		marriage_cheb_four.setOnClickListener(this);
		marriage_cheb_five.setOnClickListener(this);
		marriage_lay_one.setOnClickListener(this);
		marriage_lay_two.setOnClickListener(this);
		marriage_lay_three.setOnClickListener(this);
		marriage_lay_four.setOnClickListener(this);
		marriage_lay_five.setOnClickListener(this);
		cost_cheb_one.setOnClickListener(this);
		cost_cheb_two.setOnClickListener(this);
		cost_cheb_three.setOnClickListener(this);
		cost_cheb_four.setOnClickListener(this);
		cost_cheb_five.setOnClickListener(this);
		cost_lay_one.setOnClickListener(this);
		cost_lay_two.setOnClickListener(this);
		cost_lay_three.setOnClickListener(this);
		cost_lay_four.setOnClickListener(this);
		cost_lay_five.setOnClickListener(this);
		cost_cheb_six.setOnClickListener(this);
		cost_lay_six.setOnClickListener(this);
		cost_cheb_seven.setOnClickListener(this);
		cost_lay_seven.setOnClickListener(this);
		cost_cheb_eight.setOnClickListener(this);
		cost_lay_eight.setOnClickListener(this);
		allergy_lay_one.setOnClickListener(this);
		allergy_cheb_one.setOnClickListener(this);
		allergy_lay_two.setOnClickListener(this);
		allergy_cheb_two.setOnClickListener(this);
		surgery_lay_one.setOnClickListener(this);
		surgery_cheb_one.setOnClickListener(this);
		surgery_lay_two.setOnClickListener(this);
		surgery_cheb_two.setOnClickListener(this);
		transfusion_lay_one.setOnClickListener(this);
		transfusion_cheb_one.setOnClickListener(this);
		transfusion_lay_two.setOnClickListener(this);
		transfusion_cheb_two.setOnClickListener(this);
		father_lay_one.setOnClickListener(this);
		father_cheb_one.setOnClickListener(this);
		father_lay_two.setOnClickListener(this);
		father_cheb_two.setOnClickListener(this);
		mother_lay_one.setOnClickListener(this);
		mother_cheb_one.setOnClickListener(this);
		mother_lay_two.setOnClickListener(this);
		mother_cheb_two.setOnClickListener(this);
		brothers_lay_one.setOnClickListener(this);
		brothers_cheb_one.setOnClickListener(this);
		brothers_lay_two.setOnClickListener(this);
		brothers_cheb_two.setOnClickListener(this);
		children_lay_one.setOnClickListener(this);
		children_cheb_one.setOnClickListener(this);
		children_lay_two.setOnClickListener(this);
		children_cheb_two.setOnClickListener(this);
		genetic_lay_one.setOnClickListener(this);
		genetic_cheb_one.setOnClickListener(this);
		genetic_lay_two.setOnClickListener(this);
		genetic_cheb_two.setOnClickListener(this);
		disability_lay_one.setOnClickListener(this);
		disability_cheb_one.setOnClickListener(this);
		disability_lay_two.setOnClickListener(this);
		disability_cheb_two.setOnClickListener(this);
	}

	/**
	 * Dispatches on the view id. When a CheckBox is tapped it has already toggled itself before
	 * this listener runs; setCheBLi then forces it back to checked, so tapping a selected box
	 * keeps it selected rather than clearing the group.
	 */
	@Override
	public void onClick(View v)
	{
		HealthUserRecordActivity activityMain = (HealthUserRecordActivity)activity;
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.imv_record_class_more_back:
			onDownK();
			break;
		case R.id.tv_record_class_more_done://完成
			// The required inputs are sexInt, the ABO, Rh, marriage and cost codes, and a
			// non-empty ID field; the yes/no groups may still be -1 and are sent as -1.
			if(sexInt == -1 || ABOBloodInt == -1 || RHBloodInt == -1 
					|| marriageInt == -1 || costInt == -1 || add_persee_idcar_edt.getText().length() == 0){
				ToastUtil.show("必填项需全部填写");	
			}else{
				if(StringUtil.isEmpty(add_persee_idcar_edt.getText().toString())){
					ToastUtil.show("必填项需全部填写");	
				}else{
					try {
						// A failed check shows a toast, and this break leaves the switch, so
						// PattInfoEdit is not reached. If the validator throws ParseException, the
						// stack trace is printed and control continues to PattInfoEdit.
						if(!IDCardValidate.IDCardValidate(add_persee_idcar_edt.getText().toString())){
							ToastUtil.show("请输入正确的身份证");	
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				PattInfoEdit();
			}
			break;
		case R.id.blood_lay_one:
		case R.id.blood_cheb_one:
			// Row and box share this case; the code is stored first, then the five ABO boxes are
			// set so only box one stays checked.
			ABOBloodInt = 1;
			setCheBLi(blood_cheb_one,blood_cheb_two,blood_cheb_three,blood_cheb_four,blood_cheb_five,null,null,null);
			break;
		case R.id.blood_lay_two:
		case R.id.blood_cheb_two:
			ABOBloodInt = 2;
			setCheBLi(blood_cheb_two,blood_cheb_one,blood_cheb_three,blood_cheb_four,blood_cheb_five,null,null,null);
			break;
		case R.id.blood_lay_three:
		case R.id.blood_cheb_three:
			ABOBloodInt = 3;
			setCheBLi(blood_cheb_three,blood_cheb_two,blood_cheb_one,blood_cheb_four,blood_cheb_five,null,null,null);
			break;
		case R.id.blood_lay_four:
		case R.id.blood_cheb_four:
			ABOBloodInt = 4;
			setCheBLi(blood_cheb_four,blood_cheb_two,blood_cheb_three,blood_cheb_one,blood_cheb_five,null,null,null);
			break;
		case R.id.blood_lay_five:
		case R.id.blood_cheb_five:
			ABOBloodInt = 5;
			setCheBLi(blood_cheb_five,blood_cheb_two,blood_cheb_three,blood_cheb_four,blood_cheb_one,null,null,null);
			break;
		case R.id.rh_blood_lay_one:
		case R.id.rh_blood_cheb_one:
			RHBloodInt = 1;
			setCheBLi(rh_blood_cheb_one,rh_blood_cheb_two,rh_blood_cheb_three,null,null,null,null,null);
		break;
		case R.id.rh_blood_lay_two:
		case R.id.rh_blood_cheb_two:
			RHBloodInt = 2;
			setCheBLi(rh_blood_cheb_two,rh_blood_cheb_one,rh_blood_cheb_three,null,null,null,null,null);
		break;
		case R.id.rh_blood_lay_three:
		case R.id.rh_blood_cheb_three:
			RHBloodInt = 3;
			setCheBLi(rh_blood_cheb_three,rh_blood_cheb_two,rh_blood_cheb_one,null,null,null,null,null);
		break;
		case R.id.marriage_lay_one:
		case R.id.marriage_cheb_one:
			marriageInt = 1;
			setCheBLi(marriage_cheb_one,marriage_cheb_two,marriage_cheb_three,marriage_cheb_four,marriage_cheb_five,null,null,null);
			break;
		case R.id.marriage_lay_two:
		case R.id.marriage_cheb_two:
			marriageInt = 2;
			setCheBLi(marriage_cheb_two,marriage_cheb_one,marriage_cheb_three,marriage_cheb_four,marriage_cheb_five,null,null,null);
		break;
		case R.id.marriage_lay_three:
		case R.id.marriage_cheb_three:
			marriageInt = 3;
			setCheBLi(marriage_cheb_three,marriage_cheb_two,marriage_cheb_one,marriage_cheb_four,marriage_cheb_five,null,null,null);
		break;
		case R.id.marriage_lay_four:
		case R.id.marriage_cheb_four:
			marriageInt = 4;
			setCheBLi(marriage_cheb_four,marriage_cheb_two,marriage_cheb_three,marriage_cheb_one,marriage_cheb_five,null,null,null);
		break;
		case R.id.marriage_lay_five:
		case R.id.marriage_cheb_five:
			marriageInt = 5;
			setCheBLi(marriage_cheb_five,marriage_cheb_two,marriage_cheb_three,marriage_cheb_four,marriage_cheb_one,null,null,null);
		break;
		case R.id.cost_lay_one:
		case R.id.cost_cheb_one:
			costInt = 1;
			setCheBLi(cost_cheb_one,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case R.id.cost_lay_two:
		case R.id.cost_cheb_two:
			costInt = 2;
			setCheBLi(cost_cheb_two,cost_cheb_one,cost_cheb_three,cost_cheb_four,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case R.id.cost_lay_three:
		case R.id.cost_cheb_three:
			costInt = 3;
			setCheBLi(cost_cheb_three,cost_cheb_two,cost_cheb_one,cost_cheb_four,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case R.id.cost_lay_four:
		case R.id.cost_cheb_four:
			// Box four stores 6 and box five stores 7, while boxes six and seven below store 4 and
			// 5; setInit uses the same pairing to restore them.
			costInt = 6;
			setCheBLi(cost_cheb_four,cost_cheb_two,cost_cheb_three,cost_cheb_one,cost_cheb_five,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case R.id.cost_lay_five:
		case R.id.cost_cheb_five:
			costInt = 7;
			setCheBLi(cost_cheb_five,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_six,cost_cheb_seven,cost_cheb_eight);
		break;
		case R.id.cost_lay_six:
		case R.id.cost_cheb_six:
			costInt = 4;
			setCheBLi(cost_cheb_six,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_five,cost_cheb_seven,cost_cheb_eight);
		break;
		case R.id.cost_lay_seven:
		case R.id.cost_cheb_seven:
			costInt = 5;
			setCheBLi(cost_cheb_seven,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_five,cost_cheb_six,cost_cheb_eight);
		break;
		case R.id.cost_lay_eight:
		case R.id.cost_cheb_eight:
			costInt = 8;
			setCheBLi(cost_cheb_eight,cost_cheb_two,cost_cheb_three,cost_cheb_four,cost_cheb_one,cost_cheb_five,cost_cheb_six,cost_cheb_seven);
		break;
		case R.id.allergy_lay_one:
		case R.id.allergy_cheb_one:
			// In each yes/no group the first box stores 0 and the second stores 1.
			allergyInt = 0;
			setCheBLi(allergy_cheb_one,allergy_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.allergy_lay_two:
		case R.id.allergy_cheb_two:
			allergyInt = 1;
			setCheBLi(allergy_cheb_two,allergy_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.surgery_lay_one:
		case R.id.surgery_cheb_one:
			surgeryInt = 0;
			setCheBLi(surgery_cheb_one,surgery_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.surgery_lay_two:
		case R.id.surgery_cheb_two:
			surgeryInt = 1;
			setCheBLi(surgery_cheb_two,surgery_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.transfusion_lay_one:
		case R.id.transfusion_cheb_one:
			transfusionInt = 0;
			setCheBLi(transfusion_cheb_one,transfusion_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.transfusion_lay_two:
		case R.id.transfusion_cheb_two:
			transfusionInt = 1;
			setCheBLi(transfusion_cheb_two,transfusion_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.father_lay_one:
		case R.id.father_cheb_one:
			fatherInt = 0;
			setCheBLi(father_cheb_one,father_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.father_lay_two:
		case R.id.father_cheb_two:
			fatherInt = 1;
			setCheBLi(father_cheb_two,father_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.mother_lay_one:
		case R.id.mother_cheb_one:
			motherInt = 0;
			setCheBLi(mother_cheb_one,mother_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.mother_lay_two:
		case R.id.mother_cheb_two:
			motherInt = 1;
			setCheBLi(mother_cheb_two,mother_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.brothers_lay_one:
		case R.id.brothers_cheb_one:
			brothersInt = 0;
			setCheBLi(brothers_cheb_one,brothers_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.brothers_lay_two:
		case R.id.brothers_cheb_two:
			brothersInt = 1;
			setCheBLi(brothers_cheb_two,brothers_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.children_lay_one:
		case R.id.children_cheb_one:
			childrenInt = 0;
			setCheBLi(children_cheb_one,children_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.children_lay_two:
		case R.id.children_cheb_two:
			childrenInt = 1;
			setCheBLi(children_cheb_two,children_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.genetic_lay_one:
		case R.id.genetic_cheb_one:
			geneticInt = 0;
			setCheBLi(genetic_cheb_one,genetic_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.genetic_lay_two:
		case R.id.genetic_cheb_two:
			geneticInt = 1;
			setCheBLi(genetic_cheb_two,genetic_cheb_one,null,null,null,null,null,null);
		break;
		case R.id.disability_lay_one:
		case R.id.disability_cheb_one:
			disabilityInt = 0;
			setCheBLi(disability_cheb_one,disability_cheb_two,null,null,null,null,null,null);
		break;
		case R.id.disability_lay_two:
		case R.id.disability_cheb_two:
			disabilityInt = 1;
			setCheBLi(disability_cheb_two,disability_cheb_one,null,null,null,null,null,null);
		break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the edit request through the static ApiService.service. The value passed right after
	 * the record id is the ID card field text; the rest are the current codes, followed by chronic
	 * disease and address values copied unchanged from perSeOne. A loading dialog is shown before
	 * the call and hidden in the handler's onFinish.
	 */
	public void PattInfoEdit(){
		final String phone = add_persee_idcar_edt.getText().toString();
			
		showLoadingDialog(activity);
		// The return value of getInstance() is discarded; the call is made before the static
		// ApiService.service field is read.
		ApiService.getInstance();
		// The request header is built by HeaderUtil from the activity and the logged-in user held
		// by App.
		ApiService.service.PattInfoEdit(HeaderUtil.getHeader(activity, app.getLoginUser()),
				perSeOne.getId(),
				phone,
				ABOBloodInt,
				RHBloodInt,
				marriageInt,
				costInt,
				allergyInt,
				surgeryInt,
				transfusionInt,
				fatherInt,
				motherInt,
				brothersInt,
				childrenInt,
				geneticInt,
				disabilityInt,
				perSeOne.getChronicDisFlag(),
				perSeOne.getChronicDis(),
				perSeOne.getProvCd(),
				perSeOne.getCityCd(),
				perSeOne.getCoutCd(),
				perSeOne.getStreetCd(),
				perSeOne.getAddress(),
		
		new ApiResponHandler() {
			// Status 0 in Meta counts as success. The target fragment then gets ADDFORMYPESON
			// with RESULT_OK, and this page is popped. Any other status shows the server Message
			// and keeps the page open so the user can retry.
			@Override
			public void onData(JSONObject response) throws JSONException {
				// getJSONObject, getInt and getString throw JSONException when Meta, Status or
				// Message is missing, which is why onData declares it.
				JSONObject Meta = response.getJSONObject("Meta");
				int Status = Meta.getInt("Status");
				String Message = Meta.getString("Message");
				
				if(Status == ApiStatusCode.OK){
					Intent intentadd = new Intent();
					// getTargetFragment() must have been set by the code that opened this page, or
					// this call throws NullPointerException; the result carries an empty Intent.
					getTargetFragment().onActivityResult(HealthInForMationFragment.ADDFORMYPESON, Activity.RESULT_OK, intentadd);
					getActivity().getSupportFragmentManager().popBackStack();
				}else{
					ToastUtils.showToastLong(getActivity(), Message);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Hides the loading dialog that PattInfoEdit showed before sending.
				hidenLoadingDialog();
			}
		});
	}
	
	/**
	 * Current loading dialog; showLoadingDialog replaces it with a new one, and hidenLoadingDialog
	 * nulls it after dismissing.
	 */
	private Dialog mDialog = null;
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	
	private void hidenLoadingDialog() {
		// Only a dialog that is still showing is dismissed and released; a dialog that is no
		// longer showing keeps its reference.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	//单选设定
	private void setCheBLi(CheckBox cheb_one,CheckBox cheb_two,CheckBox cheb_three
			,CheckBox cheb_four,CheckBox cheb_five,CheckBox cheb_six,CheckBox cheb_seven,CheckBox cheb_eight){
		// Checks the first box and unchecks the rest. The first two arguments must be non-null,
		// and later slots accept null for groups with fewer options; for example, a yes/no group
		// passes two boxes and six nulls, so slots three to eight are skipped.
		cheb_one.setChecked(true);
		cheb_two.setChecked(false);
		if(cheb_three != null){
			cheb_three.setChecked(false);
		}
		if(cheb_four != null){
			cheb_four.setChecked(false);
		}
		if(cheb_five != null){
			cheb_five.setChecked(false);
		}
		if(cheb_six != null){
			cheb_six.setChecked(false);
		}
		if(cheb_seven != null){
			cheb_seven.setChecked(false);
		}
		if(cheb_eight != null){
			cheb_eight.setChecked(false);
		}
	}
	

	/**
	 * Handles leaving the page. In add mode it pops at once only when every code field still
	 * equals -1 and the ID field is empty, and otherwise asks first. In any other mode each code
	 * must equal the record's value and the ID text must equal getIdcardNo() through equals, so a
	 * null record ID never matches and the prompt appears.
	 */
	public void onDownK() {
		if (AddType == 1) {
			if (sexInt == -1 && ABOBloodInt == -1 && RHBloodInt == -1
					&& marriageInt == -1 && costInt == -1 && allergyInt == -1 && surgeryInt == -1
					&& transfusionInt == -1 && fatherInt == -1 && motherInt == -1 && brothersInt == -1
					&& childrenInt == -1 && geneticInt == -1 && disabilityInt == -1 && add_persee_idcar_edt.getText().length() <= 0) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				showDialog();
			}
		}else{
			if(ABOBloodInt == perSeOne.getBloodcd()
				&& RHBloodInt == perSeOne.getRhbldcd()
				&& marriageInt == perSeOne.getMarrycd()
				&& costInt == perSeOne.getMedcpaycd()
				&& allergyInt == perSeOne.getAllgflag()
				&& surgeryInt == perSeOne.getSurgflag()
				&& transfusionInt == perSeOne.getBldflag()
				&& fatherInt == perSeOne.getDaddissflag()
				&& motherInt == perSeOne.getMomdissflag()
				&& brothersInt == perSeOne.getBsdissflag()
				&& childrenInt == perSeOne.getChddissflag()
				&& geneticInt == perSeOne.getGentdisshist()
				&& disabilityInt == perSeOne.getDisaflag()
				&& add_persee_idcar_edt.getText().toString().equals(perSeOne.getIdcardNo())){
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
				showDialog();
			}
		}
	}
	
	private void showDialog(){
		// The array holds two message lines followed by the cancel and confirm labels; confirm
		// pops the page, while cancel does nothing, so the page stays open with its edits intact.
		String[] content = new String[4];
		content[0] = "您编辑的内容未保存，";
		content[1] = "是否放弃此次编辑？";
		content[2] = "取消";
		content[3] = "确定";
		DialogUtil.showNormalDialog(activity, content, new DialogOnClickListenter() {
			@Override
			public void sure(Dialog dialog) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			@Override
			public void cancle(Dialog dialog) {
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registers this instance with the activity through a static setter. onPause, onStop and
		// onDestroy clear it, and onResume sets it again, so a pause then resume restores the
		// registration.
		HealthUserRecordActivity.setAddHealthInForMationFragment(AddHealthInForMationFragment.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		HealthUserRecordActivity.setAddHealthInForMationFragment(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		HealthUserRecordActivity.setAddHealthInForMationFragment(AddHealthInForMationFragment.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared as soon as the page pauses, so the activity's static reference is null while
		// this fragment is not in the foreground.
		HealthUserRecordActivity.setAddHealthInForMationFragment(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared once more on destroy, so the static reference does not point at a destroyed
		// fragment.
		HealthUserRecordActivity.setAddHealthInForMationFragment(null);
	}
}
