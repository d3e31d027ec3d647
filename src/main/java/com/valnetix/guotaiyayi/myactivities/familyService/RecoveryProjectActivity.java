/*
 * Home rehabilitation project list screen, hosting RecoveryProjectFragment in BaseFragmentActivity
 * with no extra logic.
 */
package com.valnetix.guotaiyayi.myactivities.familyService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.RecoveryProjectFragment;

/**
 * 上门康复项目列表
 */
public class RecoveryProjectActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		// A new fragment on each call.
		return new RecoveryProjectFragment();
	}

	@Override
	protected void onInitView() {
		// Base view setup only.
		super.onInitView();
	}
}
