/*
 * Last basic-info step, with two choice rows for hereditary disease history and disability, each
 * set on record from the option picker. onRowClick opens the picker with the current value.
 * onOptions stores the chosen id on record and redraws through showModel. readForm has nothing to
 * copy.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.widget.TextView;

import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgSixActivity;

import java.util.List;

/**
 * 健康档案-基本信息-第六步 遗传病史、残疾情况，保存整份基本信息
 */
public class HeaBasicMsgSixFragment extends HeaBasicMsgStepFragment {
	private TextView gentdisshist_text;
	private TextView disaflag_text;

	@Override
	protected String stepTitle() {
		return "遗传病史及残疾";
	}

	@Override
	protected void buildRows() {
		gentdisshist_text = addChoiceRow("遗传病史", 1);
		disaflag_text = addChoiceRow("残疾情况", 2);
	}

	@Override
	protected void showModel() {
		gentdisshist_text.setText(youWu(record.getGentdisshist()));
		disaflag_text.setText(youWu(record.getDisaflag()));
	}

	@Override
	protected void readForm() {
		// 本步只有选项，选中时已写入档案
	}

	@Override
	protected void onRowClick(int key) {
		// The case numbers match the keys given to addChoiceRow and the request codes read back in
		// onOptions.
		switch (key) {
		case 1:
			setOnGoInten("遗传病史", "", 1, 0, 1, selected(record.getGentdisshist(), youWu(record.getGentdisshist()), null), 1);
			break;
		case 2:
			setOnGoInten("残疾情况", "", 1, 0, 1, selected(record.getDisaflag(), youWu(record.getDisaflag()), null), 2);
			break;
		}
	}

	@Override
	protected void onOptions(int requestCode, List<BasicOptionsOneBeas> options) {
		switch (requestCode) {
		case 1:
			record.setGentdisshist(GetAddPacdIDINT(options));
			break;
		case 2:
			record.setDisaflag(GetAddPacdIDINT(options));
			break;
		}
		showModel();
	}

	@Override
	protected Class<? extends Activity> nextStep() {
		// Each earlier step names the following step's activity here; this one returns null.
		return null;
	}

	@Override
	protected void register(boolean on) {
		HeaBasicMsgSixActivity.setFragment(on ? this : null);
	}
}
