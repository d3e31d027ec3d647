/*
 * Hosts a PublicMoneyFragment and keeps a reference to it, so code holding the activity can reach
 * that fragment.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.PublicMoneyFragment;

// 公益基金
public class PublicMoneyActivity extends BaseFragmentActivity {
	private PublicMoneyFragment fragment;
	@Override
	protected Fragment onLoadFragment() {
		fragment=new PublicMoneyFragment();
		return fragment;
	}
	/**
	 * Returns null until onLoadFragment has run, and after that the instance created there.
	 */
	public PublicMoneyFragment getFragment() {
		return fragment;
	}
	
	

}
