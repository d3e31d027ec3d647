/*
 * Fills the family history step of the health record's basic info: four rows, for father, mother,
 * siblings and children, each showing whether that relative has a disease. Tapping a row opens an
 * option picker through setOnGoInten, with the row key as the request code. onOptions writes the
 * returned choice into the matching record flag and calls showModel to refresh the texts. register
 * links this fragment to the step's activity, and nextStep leads to step six.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.widget.TextView;

import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgFiveActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgSixActivity;

import java.util.List;

/**
 * 健康档案-基本信息-第五步 家族史(父亲、母亲、兄弟姐妹、子女有无疾病)
 */
public class HeaBasicMsgFiveFragment extends HeaBasicMsgStepFragment {
	private TextView daddissflag_text;
	private TextView momdissflag_text;
	private TextView bsdissflag_text;
	private TextView chddissflag_text;

	@Override
	protected String stepTitle() {
		return "家族史";
	}

	@Override
	protected void buildRows() {
		// The keys 1 to 4 given here must match the cases in onRowClick and onOptions, because the
		// same number routes both a tap and its result.
		daddissflag_text = addChoiceRow("父亲", 1);
		momdissflag_text = addChoiceRow("母亲", 2);
		bsdissflag_text = addChoiceRow("兄弟姐妹", 3);
		chddissflag_text = addChoiceRow("子女", 4);
	}

	@Override
	protected void showModel() {
		daddissflag_text.setText(youWu(record.getDaddissflag()));
		momdissflag_text.setText(youWu(record.getMomdissflag()));
		bsdissflag_text.setText(youWu(record.getBsdissflag()));
		chddissflag_text.setText(youWu(record.getChddissflag()));
	}

	@Override
	protected void readForm() {
		// 本步只有选项，选中时已写入档案
	}

	@Override
	protected void onRowClick(int key) {
		switch (key) {
		case 1:
			// The last argument, equal to the row key, is the request code that onOptions switches
			// on to choose which record field to set.
			setOnGoInten("父亲", "", 1, 0, 1, selected(record.getDaddissflag(), youWu(record.getDaddissflag()), null), 1);
			break;
		case 2:
			setOnGoInten("母亲", "", 1, 0, 1, selected(record.getMomdissflag(), youWu(record.getMomdissflag()), null), 2);
			break;
		case 3:
			setOnGoInten("兄弟姐妹", "", 1, 0, 1, selected(record.getBsdissflag(), youWu(record.getBsdissflag()), null), 3);
			break;
		case 4:
			setOnGoInten("子女", "", 1, 0, 1, selected(record.getChddissflag(), youWu(record.getChddissflag()), null), 4);
			break;
		}
	}

	@Override
	protected void onOptions(int requestCode, List<BasicOptionsOneBeas> options) {
		switch (requestCode) {
		case 1:
			record.setDaddissflag(GetAddPacdIDINT(options));
			break;
		case 2:
			record.setMomdissflag(GetAddPacdIDINT(options));
			break;
		case 3:
			record.setBsdissflag(GetAddPacdIDINT(options));
			break;
		case 4:
			record.setChddissflag(GetAddPacdIDINT(options));
			break;
		}
		// Redraws all four rows after any result. An unknown request code changes no field but
		// still triggers the redraw.
		showModel();
	}

	@Override
	protected Class<? extends Activity> nextStep() {
		return HeaBasicMsgSixActivity.class;
	}

	@Override
	protected void register(boolean on) {
		// Passes this fragment to the activity class when on is true, and null otherwise.
		HeaBasicMsgFiveActivity.setFragment(on ? this : null);
	}
}
