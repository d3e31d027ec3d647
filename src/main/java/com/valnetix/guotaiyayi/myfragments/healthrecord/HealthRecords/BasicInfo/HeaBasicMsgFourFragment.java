/*
 * Fourth basic-info step. It shows three choice rows for drug allergy, surgery and transfusion
 * history, each stored on the record field. Tapping a row opens the option picker through
 * setOnGoInten with that row's current value. The picked options come back through onOptions,
 * which stores GetAddPacdIDINT of them on record and then redraws all three rows with showModel.
 * Nothing here is typed, so readForm has nothing to copy.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.widget.TextView;

import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgFourActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgFiveActivity;

import java.util.List;

/**
 * 健康档案-基本信息-第四步 药物过敏史、手术史、输血史
 */
public class HeaBasicMsgFourFragment extends HeaBasicMsgStepFragment {
	private TextView allgflag_text;
	private TextView surgflag_text;
	private TextView bldflag_text;

	@Override
	protected String stepTitle() {
		return "既往史";
	}

	@Override
	protected void buildRows() {
		allgflag_text = addChoiceRow("药物过敏史", 1);
		surgflag_text = addChoiceRow("手术史", 2);
		bldflag_text = addChoiceRow("输血史", 3);
	}

	@Override
	protected void showModel() {
		allgflag_text.setText(youWu(record.getAllgflag()));
		surgflag_text.setText(youWu(record.getSurgflag()));
		bldflag_text.setText(youWu(record.getBldflag()));
	}

	@Override
	protected void readForm() {
		// 本步只有选项，选中时已写入档案
	}

	@Override
	protected void onRowClick(int key) {
		// Each case number is the key given to addChoiceRow in buildRows and also the request code
		// passed last to setOnGoInten. A row, its picker and its branch in onOptions therefore
		// share one number, and changing it in one place means changing it in all three.
		switch (key) {
		case 1:
			setOnGoInten("药物过敏史", "", 1, 0, 1, selected(record.getAllgflag(), youWu(record.getAllgflag()), null), 1);
			break;
		case 2:
			setOnGoInten("手术史", "", 1, 0, 1, selected(record.getSurgflag(), youWu(record.getSurgflag()), null), 2);
			break;
		case 3:
			setOnGoInten("输血史", "", 1, 0, 1, selected(record.getBldflag(), youWu(record.getBldflag()), null), 3);
			break;
		}
	}

	@Override
	protected void onOptions(int requestCode, List<BasicOptionsOneBeas> options) {
		switch (requestCode) {
		case 1:
			record.setAllgflag(GetAddPacdIDINT(options));
			break;
		case 2:
			record.setSurgflag(GetAddPacdIDINT(options));
			break;
		case 3:
			record.setBldflag(GetAddPacdIDINT(options));
			break;
		}
		showModel();
	}

	@Override
	protected Class<? extends Activity> nextStep() {
		return HeaBasicMsgFiveActivity.class;
	}

	@Override
	protected void register(boolean on) {
		HeaBasicMsgFourActivity.setFragment(on ? this : null);
	}
}
