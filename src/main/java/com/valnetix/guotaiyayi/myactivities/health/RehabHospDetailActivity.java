/*
 * Hosts a RetionHospitalDetail fragment in the shared fragment-activity base. Unlike
 * RehabilitationHospitalActivity, it attaches no arguments bundle, so no ID or type reaches the
 * fragment from here.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.RetionHospitalDetail;

public class RehabHospDetailActivity extends BaseFragmentActivity {

	int type = 0;
	int id;
	@Override
	protected Fragment onLoadFragment() {
		return new RetionHospitalDetail();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
		
	}
}
