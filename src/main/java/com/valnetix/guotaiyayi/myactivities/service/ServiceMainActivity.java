/*
 * Hosts ServiceMainFragment as its only content; the back key finishes the activity outright
 * instead of popping the tab fragments pushed onto the back stack.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class ServiceMainActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new ServiceMainFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();

	}

	@Override
	public void onBackPressed() {
		 finish();
	}
}
