/*
 * Shows a hospital order detail: onLoadFragment returns a new OrderDetailHospitalFragment, and
 * onInitView only runs the base class setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailHospitalFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailHospitalActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailHospitalFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
