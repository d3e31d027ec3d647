/*
 * Supplies a fresh MyLoveWallFragment as its content each time the base fragment activity asks for
 * one.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.MyLoveWallFragment;

/**
 * 爱心墙
 *
 */
public class MyLoveWallActivity extends BaseFragmentActivity{

	@Override
	protected Fragment onLoadFragment() {
		return new MyLoveWallFragment();
	}

}
