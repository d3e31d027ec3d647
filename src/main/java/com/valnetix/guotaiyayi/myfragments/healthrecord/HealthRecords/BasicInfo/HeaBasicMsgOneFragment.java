/*
 * First basic-info step. It shows the patient's name, sex, birth date, phone and address from
 * record as plain text; only the ID card number can be typed. readForm copies that field back to
 * record. onGo refuses to continue while the stored ID card number is empty, except in SHOW mode;
 * otherwise it defers to the base onGo, and nextStep names HeaBasicMsgTwoActivity.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgOneActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgTwoActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

/**
 * 健康档案-基本信息-第一步 基本资料：就诊人的姓名、性别、出生日期、电话、住址(只显示)和身份证号
 */
public class HeaBasicMsgOneFragment extends HeaBasicMsgStepFragment {
	private TextView basic_one_name_text;
	private TextView basic_one_sex_text;
	private TextView basic_one_birthday_text;
	private TextView basic_one_phone_text;
	private EditText basic_one_idcard_edt;
	private TextView basic_one_address_text;

	@Override
	protected String stepTitle() {
		return "基本资料";
	}

	@Override
	protected void buildRows() {
		basic_one_name_text = addTextRow("姓名");
		basic_one_sex_text = addTextRow("性别");
		basic_one_birthday_text = addTextRow("出生日期");
		basic_one_phone_text = addTextRow("联系电话");
		basic_one_idcard_edt = addEditRow("身份证号", "", false, 0);
		basic_one_address_text = addTextRow("现住址");
	}

	@Override
	protected void showModel() {
		basic_one_name_text.setText(record.getPattName());
		// Sex code 1 shows 男 and 2 shows 女; any other value, such as 0, shows nothing.
		basic_one_sex_text.setText(record.getSex() == 1 ? "男" : record.getSex() == 2 ? "女" : "");
		// A birthday of 0 counts as unset and shows an empty field instead of a formatted date.
		basic_one_birthday_text.setText(record.getBirthday() != 0 ? DateTimeUtil.format2String2(record.getBirthday(), "yyyy-MM-dd") : "");
		basic_one_phone_text.setText(record.getTelephone());
		basic_one_idcard_edt.setText(record.getIdcardNo());
		String address = "";
		// Parts are joined with no separator and empty ones are skipped, so province A, an empty
		// city and address B give AB.
		for (String part : new String[]{record.getProvName(), record.getCityName(), record.getCoutName(), record.getStreetName(), record.getAddress()}) {
			if (!StringUtil.isEmpty(part)) {
				address = address + part;
			}
		}
		basic_one_address_text.setText(address);
	}

	@Override
	protected void readForm() {
		if (record != null) {
			record.setIdcardNo(getText(basic_one_idcard_edt));
		}
	}

	@Override
	protected void onGo() {
		// The check reads the ID number stored on record, which readForm fills from the edit
		// field, not the field itself.
		if (BianJiType != SHOW && record != null && StringUtil.isEmpty(record.getIdcardNo())) {
			ToastUtil.show("请输入身份证号");
			return;
		}
		super.onGo();
	}

	@Override
	protected Class<? extends Activity> nextStep() {
		return HeaBasicMsgTwoActivity.class;
	}

	@Override
	protected void register(boolean on) {
		HeaBasicMsgOneActivity.setOneFragment(on ? this : null);
	}
}
