/*
 * Hosts AddFamiliarityNumFargment as this screen's only fragment; the onInitView override just
 * defers to the base activity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.AddFamiliarityNumFargment;

/**
 * 手表 添加亲情号；已有号码列表由Intent的extras带给AddFamiliarityNumFargment
 */
public class AddFamiliarityNumActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new AddFamiliarityNumFargment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
