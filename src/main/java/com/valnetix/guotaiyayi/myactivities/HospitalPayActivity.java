/*
 * Hosts HospitalPayFragment as this screen's fragment; the onInitView override only calls the
 * base.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.HospitalPayFragment;

/**
 * 到院康复订单支付
 */
public class HospitalPayActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new HospitalPayFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
