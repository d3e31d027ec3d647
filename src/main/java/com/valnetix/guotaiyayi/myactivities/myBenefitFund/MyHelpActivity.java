/*
 * Shows a MyHelpFragment as the only content of the base fragment activity, and asks the runtime
 * for a garbage collection once the activity is destroyed.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.MyHelpFragment;

public class MyHelpActivity extends BaseFragmentActivity{
	@Override
	protected Fragment onLoadFragment()
	{
		return new MyHelpFragment();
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
		System.gc();
	}

}
