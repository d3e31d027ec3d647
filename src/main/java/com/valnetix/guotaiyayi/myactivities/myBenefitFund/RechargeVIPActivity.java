/*
 * Shows a RechargeVIPFragment as its content. On destroy it logs "onDestroy" under tag "now" at
 * error level and asks for a garbage collection.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.RechargeVIPFragment;

public class RechargeVIPActivity extends BaseFragmentActivity{

	@Override
	protected Fragment onLoadFragment() {
		return new RechargeVIPFragment();
	}
	@Override
	protected void onInitView()
	{
		super.onInitView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Error level makes the line visible even when lower log levels are filtered out.
		Log.e("now", "onDestroy");
		System.gc();
	}

}
