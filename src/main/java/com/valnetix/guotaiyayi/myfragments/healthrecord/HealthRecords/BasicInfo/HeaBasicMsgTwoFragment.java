/*
 * Second basic-info step, covering ABO and Rh blood type. Each is chosen from a fixed list in this
 * class and kept as a code on record. A tap opens the picker with options from the list and the
 * current code. onOptions stores the chosen id on record and refreshes the rows, and showModel
 * maps codes back to text with nameOf over the same list.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.widget.TextView;

import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgTwoActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgThreeActivity;

import java.util.List;

/**
 * 健康档案-基本信息-第二步 血型
 */
public class HeaBasicMsgTwoFragment extends HeaBasicMsgStepFragment {
	/**
	 * BLOOD and RH each serve both as the picker's choices and as the lookup that shows a stored
	 * code, so one edit affects both the offer and the display.
	 */
	private static final String[] BLOOD = {"A型", "B型", "O型", "AB型", "不详"};
	private static final String[] RH = {"阳性", "阴性", "不详"};

	private TextView bloodcd_text;
	private TextView rhbldcd_text;

	@Override
	protected String stepTitle() {
		return "血型";
	}

	@Override
	protected void buildRows() {
		bloodcd_text = addChoiceRow("ABO血型", 1);
		rhbldcd_text = addChoiceRow("Rh血型", 2);
	}

	@Override
	protected void showModel() {
		bloodcd_text.setText(nameOf(BLOOD, record.getBloodcd()));
		rhbldcd_text.setText(nameOf(RH, record.getRhbldcd()));
	}

	@Override
	protected void readForm() {
		// 本步只有选项，选中时已写入档案
	}

	@Override
	protected void onRowClick(int key) {
		switch (key) {
		case 1:
			setOnGoInten("ABO血型", "", 1, 0, 0, options(BLOOD, record.getBloodcd()), 1);
			break;
		case 2:
			setOnGoInten("Rh血型", "", 1, 0, 0, options(RH, record.getRhbldcd()), 2);
			break;
		}
	}

	@Override
	protected void onOptions(int requestCode, List<BasicOptionsOneBeas> options) {
		switch (requestCode) {
		case 1:
			record.setBloodcd(GetAddPacdIDINT(options));
			break;
		case 2:
			record.setRhbldcd(GetAddPacdIDINT(options));
			break;
		}
		showModel();
	}

	@Override
	protected Class<? extends Activity> nextStep() {
		return HeaBasicMsgThreeActivity.class;
	}

	@Override
	protected void register(boolean on) {
		HeaBasicMsgTwoActivity.setFragment(on ? this : null);
	}
}
