/*
 * Edits a list of drugs, each with a name, usage and dosage, received and returned under the
 * drugListJiuDeBeas extra. drugEdits keeps one array of three edit fields per list entry, at the
 * same index as the entry. buildRows rebuilds every row from the list, so edits must be copied
 * back with readForm before the list changes. Delete rows carry the key DELETE plus the entry
 * index, and the go button appends a blank entry.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.DiabetesSF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.HeaDrugListTwoBeas;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF.DrugQingKuangActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HeaRecordFormFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案-随访-用药情况：每种药的名称、用法、用量，可添加和删除。
 * Intent的BianJiType为查看(3)时只显示；返回时以"drugListJiuDeBeas"带回药物列表(没有名称的不带)
 */
public class DrugQingKuangFragment extends HeaRecordFormFragment {
	/**
	 * Delete keys start here. The third drug, index 2, gets key 1002, and onRowClick removes index
	 * 1002 − 1000 = 2.
	 */
	private static final int DELETE = 1000;

	private List<HeaDrugListTwoBeas> drugListJiuDeBeas;
	private List<EditText[]> drugEdits = new ArrayList<EditText[]>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onSetup() {
		more_title.setText("用药情况");
		Bundle bundle = activity.getIntent().getExtras();
		// Without extras an empty bundle is used, so the list starts empty and the mode defaults
		// to ADD.
		if (bundle == null) {
			bundle = new Bundle();
		}
		drugListJiuDeBeas = (List<HeaDrugListTwoBeas>) bundle.getSerializable("drugListJiuDeBeas");
		if (drugListJiuDeBeas == null) {
			drugListJiuDeBeas = new ArrayList<HeaDrugListTwoBeas>();
		}
		BianJiType = bundle.getInt("BianJiType", ADD);
		// 新增时先给一种空的药可填
		if (drugListJiuDeBeas.isEmpty() && BianJiType != SHOW) {
			drugListJiuDeBeas.add(new HeaDrugListTwoBeas());
		}
		hea_basic_one_btn_go.setText("添加药物");
		buildRows();
		// The snapshot is taken after the blank entry has been added.
		OldString = modelJson();
	}

	private void buildRows() {
		clearRows();
		drugEdits.clear();
		for (int i = 0; i < drugListJiuDeBeas.size(); i++) {
			HeaDrugListTwoBeas beas = drugListJiuDeBeas.get(i);
			EditText name = addEditRow("药物" + (i + 1) + "名称", "", false, 0);
			EditText usage = addEditRow("用法", "", false, 0);
			EditText dosage = addEditRow("用量", "", false, 0);
			name.setText(beas.getD_name());
			usage.setText(beas.getD_usage());
			dosage.setText(beas.getD_dosage());
			drugEdits.add(new EditText[]{name, usage, dosage});
			if (BianJiType != SHOW) {
				addChoiceRow("删除药物" + (i + 1), DELETE + i);
			}
		}
		setMode(BianJiType, false);
		// The add button is hidden in SHOW mode, which also has no delete rows.
		hea_basic_one_btn_go.setVisibility(BianJiType == SHOW ? android.view.View.GONE : android.view.View.VISIBLE);
	}

	@Override
	protected void readForm() {
		for (int i = 0; i < drugEdits.size() && i < drugListJiuDeBeas.size(); i++) {
			EditText[] edits = drugEdits.get(i);
			HeaDrugListTwoBeas beas = drugListJiuDeBeas.get(i);
			beas.setD_name(getText(edits[0]));
			beas.setD_usage(getText(edits[1]));
			beas.setD_dosage(getText(edits[2]));
		}
	}

	@Override
	protected String modelJson() {
		return new Gson().toJson(drugListJiuDeBeas);
	}

	/**
	 * 添加一种药
	 */
	@Override
	protected void onGo() {
		drugListJiuDeBeas.add(new HeaDrugListTwoBeas());
		buildRows();
	}

	@Override
	protected void onRowClick(int key) {
		if (key >= DELETE) {
			// Typed values are saved to the list before the removal; otherwise the rebuild would
			// reset the other rows to their stored text.
			readForm();
			drugListJiuDeBeas.remove(key - DELETE);
			buildRows();
		}
	}

	/**
	 * 返回时带回填好的药物
	 */
	@Override
	public void onDownK() {
		// In SHOW mode nothing is returned, so the caller's result has no data.
		if (BianJiType == SHOW) {
			activity.finish();
			return;
		}
		readForm();
		List<HeaDrugListTwoBeas> list = new ArrayList<HeaDrugListTwoBeas>();
		for (HeaDrugListTwoBeas beas : drugListJiuDeBeas) {
			// Unnamed entries are dropped. Three entries with the second one unnamed return two,
			// and those two are the same objects held in the list.
			if (beas.getD_name() != null && beas.getD_name().length() > 0) {
				list.add(beas);
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("drugListJiuDeBeas", (Serializable) list);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
	protected void register(boolean on) {
		DrugQingKuangActivity.setFragment(on ? this : null);
	}
}
