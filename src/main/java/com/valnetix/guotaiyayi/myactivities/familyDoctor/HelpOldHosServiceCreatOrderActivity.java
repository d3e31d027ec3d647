/*
 * Order screen for a nursing-home package, hosting HelpOldHosServiceCreatOrderFragment in
 * BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldHosFragment.HelpOldHosServiceCreatOrderFragment;

/**
 * 养老院套餐下单
 */
public class HelpOldHosServiceCreatOrderActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		// A new fragment on each call.
		return new HelpOldHosServiceCreatOrderFragment();
	}

	@Override
	protected void onInitView() {
		// Only defers to the base class, so view setup is exactly the base behaviour.
		super.onInitView();
	}
}
