/*
 * Hosts a MyBenefitFundNOFragment inside the base fragment activity and publishes the running
 * instance through a static field so other code can reach it. It also reads an integer "bftype"
 * from the launching intent's extras, defaulting to 0.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.MyBenefitFundNOFragment;

public class MyBenefitFundNOActivity extends BaseFragmentActivity
{
	/**
	 * Holds the live instance from onLoadFragment until onDestroy and is null at other times, so
	 * readers must check for null first.
	 */
	static public MyBenefitFundNOActivity myBenefitFundNOActivity;
	int bftype=0;
	@Override
	protected Fragment onLoadFragment()
	{
		myBenefitFundNOActivity=this;
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null ){
			// Missing extras or a missing key both leave bftype at 0.
			bftype=bundle.getInt("bftype",0);
		}
		
		return new MyBenefitFundNOFragment();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onDestroy()
	{
		myBenefitFundNOActivity = null;
		super.onDestroy();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	@Override
	protected void onInitView()
	{
		super.onInitView();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
}
