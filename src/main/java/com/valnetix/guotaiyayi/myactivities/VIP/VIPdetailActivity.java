/*
 * Hosts the order detail doctor fragment for VIP details, reusing the myorder package's screen
 * instead of a VIP fragment.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailDoctorFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class VIPdetailActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailDoctorFragment();
	}

	/**
	 * Adds nothing beyond the base class's view setup.
	 */
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
