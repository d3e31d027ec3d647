/*
 * Reuses the general order payment screen for drug orders. It writes serviceType 3 into the host
 * activity's intent and only then runs the parent's view setup, so the value is already present
 * during that setup.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.os.Bundle;
import android.view.View;

import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServiceOrderPayFragment;

/**
 * 药品订单支付：订单列表中的药品订单(orderId, type=1)按服药订单(serviceType=3)走通用支付页
 */
public class DrugOrderPayFragment extends HelpOldServiceOrderPayFragment {

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		getActivity().getIntent().putExtra("serviceType", 3);
		super.onInitView(view, savedInstanceState);
	}
}
