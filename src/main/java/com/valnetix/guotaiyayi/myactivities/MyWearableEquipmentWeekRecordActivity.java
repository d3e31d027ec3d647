/*
 * Hosts a new MyWearableEquipmentWeekRecordFragment; the activity's only logic is creating that
 * fragment.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWearableEquipmentWeekRecordFragment;

/**
 * 历史记录
 */
public class MyWearableEquipmentWeekRecordActivity extends
		BaseFragmentActivity {
	/**
	 * No intent extras are forwarded to the fragment.
	 */
	@Override
	protected Fragment onLoadFragment() {
		return new MyWearableEquipmentWeekRecordFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
