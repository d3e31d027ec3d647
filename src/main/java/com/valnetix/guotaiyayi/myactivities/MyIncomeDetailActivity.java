/*
 * Hosts a new IncomeDetailFragment and leaves setup to BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.IncomeDetailFragment;

public class MyIncomeDetailActivity extends BaseFragmentActivity {
	/**
	 * Creates the fragment without arguments on each call.
	 */
	@Override
	protected Fragment onLoadFragment() {
		return new IncomeDetailFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
