/*
 * Supplies a new MyWearableEquipmentRecordFragment as content; onInitView adds nothing beyond
 * super.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWearableEquipmentRecordFragment;

/**
 * 历史记录
 */
public class MyWearableEquipmentRecordActivity extends BaseFragmentActivity {
	/**
	 * Creates the fragment fresh each call, with no arguments.
	 */
	@Override
	protected Fragment onLoadFragment() {
		return new MyWearableEquipmentRecordFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
