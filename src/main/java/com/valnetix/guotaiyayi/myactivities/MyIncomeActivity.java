/*
 * Shows a new IncomeMoneyFragment; onInitView only defers to the base class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.IncomeMoneyFragment;

public class MyIncomeActivity extends BaseFragmentActivity {
	/**
	 * No extras are forwarded to the fragment.
	 */
	@Override
	protected Fragment onLoadFragment() {
		return new IncomeMoneyFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
