/*
 * Screen that shows ServiceAllFragment, created new each time the base activity asks for its
 * fragment.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class ServiceAllActivity extends BaseFragmentActivity{

	@Override
	protected Fragment onLoadFragment() {
		return new ServiceAllFragment();
	}

}
