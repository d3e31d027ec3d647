/*
 * Inflates view_public_money once in the constructor and keeps its two text views, so setData can
 * later fill in the fund amount and help count. getView returns the inflated root, which the fund
 * screen attaches as its list header.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

public class PublicMoneyHeadView {
	private Activity activity;
	private View view;
	private TextView public_money_money;
	private TextView public_money_number;

	public PublicMoneyHeadView(Activity activity) {
		view = View.inflate(activity, R.layout.view_public_money, null);
		public_money_money = (TextView) view.findViewById(R.id.public_money_money);
		public_money_number = (TextView) view.findViewById(R.id.public_money_number);
	}

	public void setData(String money, String number) {
		public_money_money.setText(money);
		public_money_number.setText(number);
	}

	public View getView() {
		return view;
	}
}
