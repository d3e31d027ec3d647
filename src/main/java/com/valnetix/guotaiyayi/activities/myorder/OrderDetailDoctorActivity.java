/*
 * Shows a doctor order detail: onLoadFragment returns a new OrderDetailDoctorFragment, and
 * onInitView adds nothing beyond the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailDoctorFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailDoctorActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailDoctorFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
