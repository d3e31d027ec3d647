/*
 * Screen for typing free text for an option's 其他 entry. The title and any earlier text come from
 * the TitleText and QiTaText extras. The done button returns the trimmed text under QiTaText with
 * RESULT_OK, and back closes without setting a result. While resumed, the fragment is registered
 * on HeaBasicOptionsTwoActivity, and it is cleared again on pause.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.OptionsItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.HeaBasicOptionsTwoActivity;

/**
 * 健康档案-选项的"其他"内容填写：TitleText标题，QiTaText原有内容；确定后以"QiTaText"返回
 */
public class HeaBasicOptionsTwoFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.imv_record_class_more_back)
	private ImageView iv_back;
	@InjectView(R.id.imv_record_class_more_title)
	private TextView more_title;
	@InjectView(R.id.tv_record_class_more_done)
	private TextView more_done;
	@InjectView(R.id.etQiTa)
	private EditText etQiTa;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.hea_basic_options_two_frg;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		more_title.setText(getActivity().getIntent().getStringExtra("TitleText"));
		etQiTa.setText(getActivity().getIntent().getStringExtra("QiTaText"));
		iv_back.setOnClickListener(this);
		more_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_record_class_more_back:
			onDownK();
			break;
		case R.id.tv_record_class_more_done:
			Intent intent = new Intent();
			// The text is trimmed, so leading and trailing spaces are dropped and an input of only
			// spaces returns an empty string.
			intent.putExtra("QiTaText", etQiTa.getText().toString().trim());
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;
		}
	}

	/**
	 * 返回不带回内容
	 */
	public void onDownK() {
		// No setResult is called here, so the caller gets RESULT_CANCELED and no QiTaText unless a
		// result was set earlier.
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		HeaBasicOptionsTwoActivity.setOneFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		HeaBasicOptionsTwoActivity.setOneFragment(null);
	}
}
