/*
 * Shows a medical help center order detail by returning a new
 * OrderDetailMedicalHelpCenterFragment, and onInitView only runs the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailMedicalHelpCenterFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailMedicalHelpCenterActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailMedicalHelpCenterFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
