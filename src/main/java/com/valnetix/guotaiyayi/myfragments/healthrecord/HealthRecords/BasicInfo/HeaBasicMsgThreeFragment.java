/*
 * Third basic-info step, covering marital status and medical payment method. Each is chosen from a
 * fixed list in this class and stored as a code on record. Tapping a row opens the picker with
 * options built from the list and the current code. The result returns through onOptions as
 * GetAddPacdIDINT of the chosen options, and showModel turns each stored code back into text with
 * nameOf over the same list.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo;

import android.app.Activity;
import android.widget.TextView;

import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgThreeActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgFourActivity;

import java.util.List;

/**
 * 健康档案-基本信息-第三步 婚姻状况、医疗费用支付方式
 */
public class HeaBasicMsgThreeFragment extends HeaBasicMsgStepFragment {
	/**
	 * Each list feeds both options, which sets what the picker offers, and nameOf, which sets how
	 * a stored code is shown. Editing a list therefore changes the offer and the display at once.
	 */
	private static final String[] MARRY = {"已婚", "未婚", "离婚", "丧偶", "其他"};
	private static final String[] COST = {"城镇职工基本医疗保险", "城镇居民基本医疗保险", "新型农村合作医疗", "全公费", "全自费", "贫困救助", "商业医疗保险", "其他"};

	private TextView marrycd_text;
	private TextView medcpaycd_text;

	@Override
	protected String stepTitle() {
		return "婚姻及医疗费用";
	}

	@Override
	protected void buildRows() {
		marrycd_text = addChoiceRow("婚姻状况", 1);
		medcpaycd_text = addChoiceRow("医疗费用支付方式", 2);
	}

	@Override
	protected void showModel() {
		marrycd_text.setText(nameOf(MARRY, record.getMarrycd()));
		medcpaycd_text.setText(nameOf(COST, record.getMedcpaycd()));
	}

	@Override
	protected void readForm() {
		// 本步只有选项，选中时已写入档案
	}

	@Override
	protected void onRowClick(int key) {
		switch (key) {
		case 1:
			setOnGoInten("婚姻状况", "", 1, 0, 0, options(MARRY, record.getMarrycd()), 1);
			break;
		case 2:
			setOnGoInten("医疗费用支付方式", "", 1, 0, 0, options(COST, record.getMedcpaycd()), 2);
			break;
		}
	}

	@Override
	protected void onOptions(int requestCode, List<BasicOptionsOneBeas> options) {
		switch (requestCode) {
		case 1:
			record.setMarrycd(GetAddPacdIDINT(options));
			break;
		case 2:
			record.setMedcpaycd(GetAddPacdIDINT(options));
			break;
		}
		showModel();
	}

	@Override
	protected Class<? extends Activity> nextStep() {
		return HeaBasicMsgFourActivity.class;
	}

	@Override
	protected void register(boolean on) {
		HeaBasicMsgThreeActivity.setFragment(on ? this : null);
	}
}
