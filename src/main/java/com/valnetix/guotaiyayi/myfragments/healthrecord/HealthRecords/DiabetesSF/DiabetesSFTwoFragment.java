/*
 * Second step of a diabetes follow-up form, editing a HighbloodBean that arrives in the Intent
 * under MODEL or starts empty. Numeric and text fields reach the bean only through readForm. Date,
 * choice and drug-list rows write to the bean as soon as their picker, the option screen or
 * DrugQingKuangActivity returns. Going back runs readForm and returns the bean with RESULT_BACK,
 * while the go button ends with RESULT_OK. OldString is a JSON snapshot of the bean taken in
 * onSetup before anything is shown or edited.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.DiabetesSF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HeaDrugListTwoBeas;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HighbloodBean;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DiabetesSFTwoActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DrugQingKuangActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HeaRecordFormFragment;
import com.valnetix.guotaiyayi.utils.EditTextUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.picker.PickerPop;

import java.io.Serializable;
import java.util.List;

/**
 * 健康档案-慢病信息录入-糖尿病随访-第二步：生活方式、辅助检查、服药与用药情况、随访分类；
 * 返回时以结果码123带回记录(MODEL)，完成时以RESULT_OK关闭
 */
public class DiabetesSFTwoFragment extends HeaRecordFormFragment {
	/**
	 * These are row keys that double as request codes. DRUG_LIST is handled before the others in
	 * onActivityResult because its result carries a drug list instead of options. TEST_DATE never
	 * reaches onActivityResult, since its picker answers through a callback.
	 */
	private static final int MEDIC_AD = 1, DRUG_REACT = 2, LBLOOD_REACT = 3, VISIT_CLASS = 4, TEST_DATE = 5, DRUG_LIST = 505;

	private HighbloodBean bean;

	private EditText ri_xiyan_edt;
	private EditText ri_yinjiu_edit;
	private EditText yundong_cishu_edt;
	private EditText yundong_shijian_edt;
	private EditText zhushi_edt;
	private EditText xinli_tiaozheng_edt;
	private EditText zunyi_xingwei_edt;
	private EditText kongfu_xuetang_edt;
	private EditText tanghua_xuedanbai_edt;
	private TextView jiancha_riqi_text;
	private TextView fuyao_yichongxing_text;
	private TextView yaopin_blfy_text;
	private TextView dixuetang_fy_text;
	private TextView cici_sffl_text;
	private TextView yongyao_qk_text;

	@Override
	protected void onSetup() {
		more_title.setText("糖尿病随访");
		ri_xiyan_edt = addEditRow("日吸烟量", "支", true, 100000);
		ri_yinjiu_edit = addEditRow("日饮酒量", "两", true, 100000);
		yundong_cishu_edt = addEditRow("运动", "次/周", true, 100000);
		yundong_shijian_edt = addEditRow("每次运动", "分钟", true, 100000);
		zhushi_edt = addEditRow("主食", "克/天", true, 100000);
		xinli_tiaozheng_edt = addEditRow("心理调整", "", false, 0);
		zunyi_xingwei_edt = addEditRow("遵医行为", "", false, 0);
		kongfu_xuetang_edt = addEditRow("空腹血糖", "mmol/L", true, 100000);
		tanghua_xuedanbai_edt = addEditRow("糖化血红蛋白", "%", true, 100000);
		jiancha_riqi_text = addChoiceRow("检查日期", TEST_DATE);
		fuyao_yichongxing_text = addChoiceRow("服药依从性", MEDIC_AD);
		yaopin_blfy_text = addChoiceRow("药物不良反应", DRUG_REACT);
		dixuetang_fy_text = addChoiceRow("低血糖反应", LBLOOD_REACT);
		cici_sffl_text = addChoiceRow("此次随访分类", VISIT_CLASS);
		yongyao_qk_text = addChoiceRow("用药情况", DRUG_LIST);

		// A missing MODEL extra gives an empty bean, so the later reads and writes need no null
		// checks.
		bean = (HighbloodBean) activity.getIntent().getSerializableExtra(MODEL);
		if (bean == null) {
			bean = new HighbloodBean();
		}
		setMode(activity.getIntent().getIntExtra(TYPE, ADD), false);
		hea_basic_one_btn_go.setText(BianJiType == SHOW ? "完成" : "保存");
		// The snapshot is taken after the mode is set and before disModel fills the fields, so it
		// reflects the bean exactly as received.
		OldString = modelJson();
		disModel();
	}

	private void disModel() {
		EditTextUtil.getInstance().setZeroText(ri_xiyan_edt, bean.hvh_daysmok);
		EditTextUtil.getInstance().setZeroText(ri_yinjiu_edit, bean.hvh_daydrink);
		EditTextUtil.getInstance().setZeroText(yundong_cishu_edt, bean.hvh_movecnt);
		EditTextUtil.getInstance().setZeroText(yundong_shijian_edt, bean.hvh_movelong);
		EditTextUtil.getInstance().setZeroText(zhushi_edt, bean.hvh_staple_food);
		xinli_tiaozheng_edt.setText(bean.hvh_psychol_adjust);
		zunyi_xingwei_edt.setText(bean.hvh_accord_medical);
		EditTextUtil.getInstance().setZeroText(kongfu_xuetang_edt, bean.hvh_empty_sugar);
		EditTextUtil.getInstance().setZeroText(tanghua_xuedanbai_edt, bean.hvh_glycate_hem);
		jiancha_riqi_text.setText(showDate(bean.hvh_test_date));
		fuyao_yichongxing_text.setText(bean.hvh_medic_ad_name);
		// A reaction flag of 1 shows the stored description. Otherwise an empty description shows
		// nothing and any other shows 无, so flag 0 with description 无 shows 无.
		yaopin_blfy_text.setText(bean.hvh_drug_react == 1 ? bean.hvh_react_desc : StringUtil.isEmpty(bean.hvh_react_desc) ? "" : "无");
		dixuetang_fy_text.setText(bean.hvh_lblood_react_name);
		cici_sffl_text.setText(bean.hvh_visit_class_name);
		yongyao_qk_text.setText(drugNames(bean.drug_list));
	}

	/**
	 * Joins non-empty drug names with commas. A null list gives an empty string, and names A,
	 * empty, B give A,B.
	 */
	private static String drugNames(List<HeaDrugListTwoBeas> list) {
		String names = "";
		if (list != null) {
			for (HeaDrugListTwoBeas beas : list) {
				if (!StringUtil.isEmpty(beas.getD_name())) {
					names = StringUtil.isEmpty(names) ? beas.getD_name() : names + "," + beas.getD_name();
				}
			}
		}
		return names;
	}

	@Override
	protected void readForm() {
		bean.hvh_daysmok = getDouble(ri_xiyan_edt);
		bean.hvh_daydrink = getDouble(ri_yinjiu_edit);
		// Exercise count and minutes are stored as ints, so the cast drops the fraction: 2.7
		// becomes 2.
		bean.hvh_movecnt = (int) getDouble(yundong_cishu_edt);
		bean.hvh_movelong = (int) getDouble(yundong_shijian_edt);
		bean.hvh_staple_food = getDouble(zhushi_edt);
		bean.hvh_psychol_adjust = getText(xinli_tiaozheng_edt);
		bean.hvh_accord_medical = getText(zunyi_xingwei_edt);
		bean.hvh_empty_sugar = getDouble(kongfu_xuetang_edt);
		bean.hvh_glycate_hem = getDouble(tanghua_xuedanbai_edt);
	}

	@Override
	protected String modelJson() {
		return new Gson().toJson(bean);
	}

	@Override
	protected void onRowClick(int key) {
		switch (key) {
		case TEST_DATE:
			// The callback writes the picked time to the bean and to the row together, so no
			// readForm is needed for the date.
			pickDate(bean.hvh_test_date, 0, 0, new PickerPop.TimeBack() {
				@Override
				public void getTime(long times) {
					bean.hvh_test_date = times;
					jiancha_riqi_text.setText(showDate(times));
				}
			});
			break;
		case MEDIC_AD:
			setOnGoInten("服药依从性", "服药依从性", 1, 0, 0, selected(bean.hvh_medic_ad, bean.hvh_medic_ad_name, null), MEDIC_AD);
			break;
		case DRUG_REACT:
			// An existing reaction is offered as code -1, with its description as the third
			// argument. Otherwise it is offered as code 0, labelled 无 only when the description is
			// non-null.
			setOnGoInten("药品不良反应", "药物不良反应", 1, 1, 1,
					bean.hvh_drug_react == 1 ? selected(-1, null, bean.hvh_react_desc) : selected(0, bean.hvh_react_desc == null ? null : "无", null), DRUG_REACT);
			break;
		case LBLOOD_REACT:
			setOnGoInten("低血糖反应", "低血糖反应", 1, 0, 0, selected(bean.hvh_lblood_react, bean.hvh_lblood_react_name, null), LBLOOD_REACT);
			break;
		case VISIT_CLASS:
			setOnGoInten("此次随访分类", "随访分类", 1, 0, 0, selected(bean.hvh_visit_class, bean.hvh_visit_class_name, null), VISIT_CLASS);
			break;
		case DRUG_LIST:
			Intent drugqingk = new Intent(activity, DrugQingKuangActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("BianJiType", BianJiType);
			bundle.putInt("Gotype", 2);
			// The current list, possibly null, goes out under the same key it comes back under.
			// DrugQingKuangFragment replaces a null list with an empty one.
			bundle.putSerializable("drugListJiuDeBeas", (Serializable) bean.drug_list);
			drugqingk.putExtras(bundle);
			startActivityForResult(drugqingk, DRUG_LIST);
			break;
		}
	}

	/**
	 * 保存：记录交回第一步的调用方(RESULT_OK)；查看时完成
	 */
	@Override
	protected void onGo() {
		// Unlike onDownK, no readForm runs and no data Intent is set, so the caller receives only
		// the result code.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * 返回第一步并带回本步编辑过的记录
	 */
	@Override
	public void onDownK() {
		// readForm runs first so typed values reach the bean before the bean is put in the Intent.
		readForm();
		Intent intent = new Intent();
		intent.putExtra(MODEL, bean);
		activity.setResult(RESULT_BACK, intent);
		activity.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without extras, such as DrugQingKuangFragment closing in SHOW mode, leaves the
		// bean unchanged.
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		if (requestCode == DRUG_LIST) {
			// The whole list is replaced by the returned one, which holds only drugs that have a
			// name.
			bean.drug_list = (List<HeaDrugListTwoBeas>) bundle.getSerializable("drugListJiuDeBeas");
			yongyao_qk_text.setText(drugNames(bean.drug_list));
			return;
		}
		List<BasicOptionsOneBeas> options = (List<BasicOptionsOneBeas>) bundle.getSerializable("optionsOneBeas");
		switch (requestCode) {
		case MEDIC_AD:
			bean.hvh_medic_ad = GetAddPacdIDINT(options);
			bean.hvh_medic_ad_name = GetAddPacdNAME(options);
			fuyao_yichongxing_text.setText(bean.hvh_medic_ad_name);
			break;
		case DRUG_REACT:
			// "有"即"其他"(-1)，带填写的描述；否则为无
			String desc = GetAddPacdQiTaNAME(options);
			// For example, other-text rash gives flag 1 with description rash, while empty or
			// missing text gives flag 0 with description 无.
			if (!StringUtil.isEmpty(desc)) {
				bean.hvh_drug_react = 1;
				bean.hvh_react_desc = desc;
			} else {
				bean.hvh_drug_react = 0;
				bean.hvh_react_desc = "无";
			}
			yaopin_blfy_text.setText(bean.hvh_react_desc);
			break;
		case LBLOOD_REACT:
			bean.hvh_lblood_react = GetAddPacdIDINT(options);
			bean.hvh_lblood_react_name = GetAddPacdNAME(options);
			dixuetang_fy_text.setText(bean.hvh_lblood_react_name);
			break;
		case VISIT_CLASS:
			bean.hvh_visit_class = GetAddPacdIDINT(options);
			bean.hvh_visit_class_name = GetAddPacdNAME(options);
			cici_sffl_text.setText(bean.hvh_visit_class_name);
			break;
		}
	}

	@Override
	protected void register(boolean on) {
		DiabetesSFTwoActivity.setFragment(on ? this : null);
	}
}
