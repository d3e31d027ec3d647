/*
 * Hosts a new MyWearableEquipmentMainFragment and otherwise relies on BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWearableEquipmentMainFragment;

public class MyWearableEquipmentMainActivity extends BaseFragmentActivity {

	/**
	 * The fragment is returned without an arguments bundle.
	 */
	@Override
	protected Fragment onLoadFragment() {
		return new MyWearableEquipmentMainFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}



}
